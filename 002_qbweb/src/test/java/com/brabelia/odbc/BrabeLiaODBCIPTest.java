/*
 * Tests the ODBC IP classes of 001 through the stand-ins for the OpenAccess ODBC server
 * (stubs/openaccess) and the product's query server (stubs/query-server).
 */
package com.brabelia.odbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import oajava.server.MMODBC;

import org.junit.Test;

/**
 * Starts MMODBC on a free port and, over loopback, logs in to the sample VDB (a wrong password is
 * refused), changes a row, reads rows with their columns and a null, and fails on an unknown table.
 */
public class BrabeLiaODBCIPTest {

    /**
     * The leading space separates the password from the connection properties when this string is
     * appended to the CONNECT line.
     */
    private static final String ODBC_CONNECTION = " PROTOCOL=mm;ADDRESS=localhost;MMPRT=31000;VDB=Parts"; //$NON-NLS-1$

    @Test
    public void runsQueriesAndUpdatesThroughTheODBCServer() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket closes right away so that the server
        // can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File ini = File.createTempFile("openrda", ".ini"); //$NON-NLS-1$ //$NON-NLS-2$
        ini.deleteOnExit();
        // The server reads its listening port from this ini file, passed with -i.
        try (FileWriter writer = new FileWriter(ini)) {
            writer.write("Port=" + port + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        Thread server = new Thread(() -> {
            try {
                MMODBC.main(new String[] {"-i", ini.getPath()}); //$NON-NLS-1$
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // As a daemon thread, the server does not keep the JVM running after the test ends.
        server.setDaemon(true);
        server.start();
        Socket socket = null;
        // This retries about every 100 ms while the server starts, and fails after 100 refused
        // attempts, roughly 10 seconds.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", port); //$NON-NLS-1$
            } catch (ConnectException e) {
                assertTrue(i < 100);
                Thread.sleep(100);
            }
        }
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.println("CONNECT qbuser wrong" + ODBC_CONNECTION); //$NON-NLS-1$
            assertEquals("ERROR NONE1 The user name or password is not valid", in.readLine()); //$NON-NLS-1$
            out.println("CONNECT qbuser qbpass" + ODBC_CONNECTION); //$NON-NLS-1$
            assertEquals("OK", in.readLine()); //$NON-NLS-1$
            // This sets row 2's Color to null, which the fetch below reads back as \N.
            out.println("EXECUTE UPDATE PartsModel.Parts SET Color = NULL WHERE PartId = 2"); //$NON-NLS-1$
            assertEquals("UPDATED 1", in.readLine()); //$NON-NLS-1$
            out.println("EXECUTE SELECT PartId, PartName, Color, Weight FROM PartsModel.Parts ORDER BY PartId"); //$NON-NLS-1$
            // Each column is given as name:type, using java.sql.Types codes: 4 INTEGER, 12
            // VARCHAR, 2 NUMERIC.
            assertEquals("COLUMNS\tPartId:4\tPartName:12\tColor:12\tWeight:2", in.readLine()); //$NON-NLS-1$
            out.println("FETCH 2"); //$NON-NLS-1$
            assertEquals("ROW\t1\tBolt\tSilver\t0.02", in.readLine()); //$NON-NLS-1$
            assertEquals("ROW\t2\tNut\t\\N\t0.01", in.readLine()); //$NON-NLS-1$
            // MORE means rows remain after this fetch. The next FETCH 10 returns the remaining
            // rows 3 to 5 and then END.
            assertEquals("MORE", in.readLine()); //$NON-NLS-1$
            out.println("FETCH 10"); //$NON-NLS-1$
            for (int i = 0; i < 3; i++) {
                assertTrue(in.readLine().startsWith("ROW\t" + (i + 3) + "\t")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            assertEquals("END", in.readLine()); //$NON-NLS-1$
            out.println("EXECUTE SELECT * FROM PartsModel.NoSuchTable"); //$NON-NLS-1$
            assertTrue(in.readLine().startsWith("ERROR 42S02 ")); //$NON-NLS-1$
            out.println("CLOSE"); //$NON-NLS-1$
            assertEquals("OK", in.readLine()); //$NON-NLS-1$
        }
    }
}
