/*
 * Stands in for the ODBC server of the OpenAccess SDK (stubs/openaccess), the program that
 * ODBCServiceImpl starts as "<install dir>/odbc/MMODBC -i <ini file>".
 */
package oajava.server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import oajava.sql.sqlip;
import oajava.sql.sqlip_stmt;
import oajava.sql.xo_col_attribute;
import oajava.sql.xo_int;

/**
 * The ODBC server: listens on the <code>Port</code> of its ini file and serves each client on a
 * thread of its own through the IP classes BrabeLiaODBCIP and BrabeLiaODBCIP_stmt, as the SDK's
 * server does, over a line protocol (UTF-8) in place of the ODBC wire protocol:
 * <pre>
 * CONNECT user password connection-string   OK
 * EXECUTE sql                               COLUMNS{TAB name:type} for a query, else UPDATED count
 * FETCH n                                   up to n lines ROW{TAB value}, then MORE or END
 * CLOSE                                     OK, and the session ends
 * </pre>
 * A failure answers <code>ERROR state message</code> from the IP's sqlipError. Values are text,
 * null is <code>\N</code>, and a backslash, tab or line break in a value is escaped with a backslash.
 */
public class MMODBC implements Runnable {

    private static final String IP_CLASS = "com.brabelia.odbc.BrabeLiaODBCIP"; //$NON-NLS-1$
    private static final String IP_STMT_CLASS = "com.brabelia.odbc.BrabeLiaODBCIP_stmt"; //$NON-NLS-1$

    private final Socket socket;
    private PrintWriter out;
    private sqlip ip;
    private sqlip_stmt stmt;
    private int columns;

    MMODBC(Socket socket) {
        this.socket = socket;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !args[0].equals("-i")) { //$NON-NLS-1$
            System.err.println("Usage: MMODBC -i <ini file>"); //$NON-NLS-1$
            System.exit(1);
        }
        Properties ini = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            ini.load(in);
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(ini.getProperty("Port").trim())); //$NON-NLS-1$
        System.out.println("MMODBC listening on port " + server.getLocalPort()); //$NON-NLS-1$
        while (true) {
            new Thread(new MMODBC(server.accept())).start();
        }
    }

    public void run() {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while ((line = in.readLine()) != null && command(line)) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Answers one line.
     * @return false after CLOSE
     */
    private boolean command(String line) throws Exception {
        String[] words = line.split(" ", 2); //$NON-NLS-1$
        String name = words[0].toUpperCase();
        String arg = words.length > 1 ? words[1] : ""; //$NON-NLS-1$
        if (name.equals("CONNECT")) { //$NON-NLS-1$
            close();
            String[] login = (arg + "  ").split(" ", 3); //$NON-NLS-1$ //$NON-NLS-2$
            ip = (sqlip)Class.forName(IP_CLASS).getConstructor(int.class, int.class, int.class).newInstance(0, 0, 0);
            if (ip.sqlipConnect(null, null, login[0], login[1], 0, login[2].trim(), null) != 0) {
                error(ip);
                ip = null;
            } else {
                out.println("OK"); //$NON-NLS-1$
            }
        } else if (name.equals("CLOSE")) { //$NON-NLS-1$
            close();
            out.println("OK"); //$NON-NLS-1$
            return false;
        } else if (ip == null) {
            out.println("ERROR 08003 Not connected"); //$NON-NLS-1$
        } else if (name.equals("EXECUTE")) { //$NON-NLS-1$
            execute(arg);
        } else if (name.equals("FETCH") && stmt != null) { //$NON-NLS-1$
            fetch(Integer.parseInt(arg.trim()));
        } else {
            out.println("ERROR 08S01 Unexpected command " + name); //$NON-NLS-1$
        }
        return true;
    }

    private void execute(String sql) throws Exception {
        closeStatement();
        stmt = (sqlip_stmt)Class.forName(IP_STMT_CLASS).getConstructor(sqlip.class, int.class, int.class).newInstance(ip, 0, 0);
        xo_int count = new xo_int();
        xo_int numcols = new xo_int();
        if (stmt.sqlipPrepareStmt(sql) != 0) {
            error(stmt);
            stmt = null;
            return;
        }
        if (stmt.sqlipOpenCursor(count) != 0 || stmt.sqlipGetNumcols(numcols) != 0) {
            error(stmt);
            return;
        }
        columns = numcols.getVal();
        if (columns == 0) {
            out.println("UPDATED " + count.getVal()); //$NON-NLS-1$
            return;
        }
        StringBuffer answer = new StringBuffer("COLUMNS"); //$NON-NLS-1$
        for (int i = 0; i < columns; i++) {
            xo_int type = new xo_int();
            StringBuffer columnName = new StringBuffer();
            if (stmt.sqlipGetColspec(i, type, new xo_int(), columnName, new xo_int(), new xo_int(), new xo_int(),
                                     new xo_col_attribute(), new xo_int()) != 0) {
                error(stmt);
                return;
            }
            answer.append('\t').append(escape(columnName.toString())).append(':').append(type.getVal());
        }
        out.println(answer);
    }

    private void fetch(int max) {
        int rc = 0;
        for (int rows = 0; rows < max && (rc = stmt.sqlipFetchRow()) != 1;) {
            if (rc == 2) {
                continue;
            }
            StringBuffer row = new StringBuffer("ROW"); //$NON-NLS-1$
            for (int i = 0; rc == 0 && i < columns; i++) {
                xo_int type = new xo_int();
                xo_int isNull = new xo_int();
                xo_int errorFlag = new xo_int();
                Object value = stmt.sqlipGetColval(i, type, isNull, errorFlag);
                rc = errorFlag.getVal();
                row.append('\t').append(isNull.getVal() == -1 ? "\\N" : escape(text(value, type.getVal()))); //$NON-NLS-1$
            }
            if (rc != 0) {
                error(stmt);
                return;
            }
            out.println(row);
            rows++;
        }
        out.println(rc == 1 ? "END" : "MORE"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The text of a value: dates, times and timestamps come as int arrays (second, minute, hour,
     * day, month from 0, year, and nanoseconds in slot 9), binary values as bytes.
     */
    private static String text(Object value, int type) {
        if (value instanceof byte[]) {
            StringBuffer hex = new StringBuffer();
            for (byte b : (byte[])value) {
                hex.append(String.format("%02x", Integer.valueOf(b & 0xff))); //$NON-NLS-1$
            }
            return hex.toString();
        }
        if (!(value instanceof int[])) {
            return String.valueOf(value);
        }
        int[] t = (int[])value;
        String date = String.format("%04d-%02d-%02d", Integer.valueOf(t[5]), Integer.valueOf(t[4] + 1), Integer.valueOf(t[3])); //$NON-NLS-1$
        String time = String.format("%02d:%02d:%02d", Integer.valueOf(t[2]), Integer.valueOf(t[1]), Integer.valueOf(t[0])); //$NON-NLS-1$
        return type == 9 ? date : type == 10 ? time : date + ' ' + time + String.format(".%09d", Integer.valueOf(t[9])); //$NON-NLS-1$
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    }

    /**
     * Answers the error that the connection or statement holds.
     */
    private void error(Object source) {
        StringBuffer state = new StringBuffer();
        StringBuffer message = new StringBuffer();
        if (source instanceof sqlip_stmt) {
            ((sqlip_stmt)source).sqlipError(state, new xo_int(), message);
        } else {
            ((sqlip)source).sqlipError(state, new xo_int(), message);
        }
        out.println("ERROR " + state + ' ' + escape(message.toString())); //$NON-NLS-1$
    }

    private void closeStatement() {
        if (stmt != null) {
            stmt.sqlipCloseCursor();
            stmt.sqlipCloseStmt();
            stmt = null;
        }
    }

    private void close() {
        closeStatement();
        if (ip != null) {
            ip.sqlipDisconnect();
            ip = null;
        }
    }
}
