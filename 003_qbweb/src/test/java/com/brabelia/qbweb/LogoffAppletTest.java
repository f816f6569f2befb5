/*
 * Starts a loopback HTTP server that records each request's path and Cookie header. It then hosts
 * the applet through a stub that gives a document base and the parameters "url" and "session",
 * runs its life cycle, and checks that exactly one request arrived, carrying the session cookie.
 */
package com.brabelia.qbweb;

import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The applet's host calls destroy() on unload; the logoff request must reach the server with the session cookie.
 * Runs under a display (Xvfb), since Applet() refuses a headless environment.
 */
public class LogoffAppletTest {

    @Test
    public void destroySendsLogoffRequestWithSessionCookie() throws Exception {
        final List requests = new ArrayList();
        // Port 0 lets the system choose a free port, which is read back below to build the
        // document base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
        server.createContext("/", exchange -> { //$NON-NLS-1$
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie")); //$NON-NLS-1$ //$NON-NLS-2$
            // A length of -1 sends an empty body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The relative "url" parameter resolves against this base by replacing Main, giving
            // /qbweb/module/Title?Title.logoff.
            final URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/qbweb/module/Main"); //$NON-NLS-1$ //$NON-NLS-2$
            LogoffApplet applet = new LogoffApplet();
            applet.setStub(new AppletStub() {
                public boolean isActive() { return true; }
                public URL getDocumentBase() { return base; }
                public URL getCodeBase() { return base; }
                public String getParameter(String name) {
                    return "url".equals(name) ? "Title?Title.logoff" : "session".equals(name) ? "ABC123" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }
                public AppletContext getAppletContext() { return null; }
                public void appletResize(int width, int height) { }
            });
            applet.init();
            applet.start();
            applet.stop();
            applet.destroy();
            // The count is checked as soon as destroy() returns, so the request must have reached
            // the handler by then.
            assertEquals(1, requests.size());
            assertEquals("/qbweb/module/Title?Title.logoff JSESSIONID=ABC123;", requests.get(0)); //$NON-NLS-1$
        } finally {
            server.stop(0);
        }
    }
}
