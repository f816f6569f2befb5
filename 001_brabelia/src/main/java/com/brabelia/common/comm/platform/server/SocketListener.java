package com.brabelia.common.comm.platform.server;

import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.comm.api.ClientConnection;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.api.MessageHolder;
import com.brabelia.common.comm.api.ServerListener;
import com.brabelia.common.comm.exception.ApplicationException;
import com.brabelia.common.comm.exception.CommunicationException;
import com.brabelia.common.comm.platform.CommPlatformPlugin;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.TerminalServiceInterceptor;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's socket listener: it listens on a loopback port and serves the messages of its
 * clients with the services registered with it (see {@link MessageServiceAgent}). Over a
 * connection a client writes, as serialized objects, a message key (null for a plain request) and
 * a message; the listener writes back the key and the answer, a MessageHolder holding the result
 * or the ApplicationException.
 */
public class SocketListener implements ServerListenerRegistry, ServerListener, Runnable {

    /** The classes that keys and messages are made of; the listener reads no other class. */
    private static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.brabelia.**;!*"); //$NON-NLS-1$

    private final ServerSocket serverSocket;
    /** Registered name to the {@link MessageServiceAgent} of the service. */
    private final Map agents = new LinkedHashMap();

    /** Listens on the loopback port (0 for a free one) on a thread of its own. */
    public SocketListener(int port) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "SocketListener:" + serverSocket.getLocalPort()); //$NON-NLS-1$
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void registerServiceInterceptor(String name, Class serviceInterface, ServiceInterceptor[] interceptors,
                                                        TerminalServiceInterceptor terminal) {
        agents.put(name, new MessageServiceAgent(serviceInterface, interceptors, terminal));
    }

    public ServerListener getServerListener() {
        return this;
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public InetAddress getInetAddress() {
        return serverSocket.getInetAddress();
    }

    /** Processes the message with the registered service whose interface has the called method. */
    public Message receive(ClientConnection connection, Message message) throws ApplicationException {
        MessageServiceAgent agent = null;
        synchronized (this) {
            for (Iterator it = agents.values().iterator(); agent == null && it.hasNext();) {
                MessageServiceAgent next = (MessageServiceAgent)it.next();
                agent = next.getMethod(message) == null ? null : next;
            }
        }
        if (agent == null) {
            throw new ApplicationException(null, CommPlatformPlugin.Util.getString("SocketListener.No_service_for_message", message)); //$NON-NLS-1$
        }
        return agent.process(message);
    }

    public void receive(ClientConnection connection, Message message, String messageKey) {
        Message answer;
        try {
            answer = receive(connection, message);
        } catch (ApplicationException e) {
            MessageHolder failure = new MessageHolder();
            failure.contents = e;
            answer = failure;
        }
        try {
            connection.send(answer, messageKey);
        } catch (CommunicationException e) {
            // the client is gone; the reading of its connection ends
        }
    }

    /** Accepts connections until the socket is closed, and reads each on a thread of its own. */
    public void run() {
        try {
            while (true) {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                }, "SocketListener connection " + socket.getPort()); //$NON-NLS-1$
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket socket) {
        try {
            final ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            in.setObjectInputFilter(MESSAGE_CLASSES);
            ClientConnection connection = new ClientConnection() {
                public void send(Message message, Object messageKey) throws CommunicationException {
                    synchronized (out) {
                        try {
                            out.writeObject(messageKey);
                            out.writeObject(message);
                            out.reset();
                            out.flush();
                        } catch (IOException e) {
                            throw new CommunicationException(e, e.getMessage());
                        }
                    }
                }
            };
            while (true) {
                String messageKey = (String)in.readObject();
                receive(connection, (Message)in.readObject(), messageKey);
            }
        } catch (Exception e) {
            // the client closed the connection or sent something other than a key and a message
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // the connection is gone either way
            }
        }
    }
}
