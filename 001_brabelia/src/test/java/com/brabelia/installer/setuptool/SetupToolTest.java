package com.brabelia.installer.setuptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.common.util.PropertiesUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * J1 and J3: UIMMServerSetup runs on a copy of the shipped setup folder in its own VM, with the
 * answers on stdin: it writes the property files, creates the keystore and runs the activities
 * that use every file, general and web task.
 */
public class SetupToolTest {

    @Test
    public void setupRunsTheShippedActivities() throws Exception {
        File setup = new File("setup").exists() ? new File("setup") : new File("001_brabelia/setup"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Path inst = Files.createTempDirectory("inst"); //$NON-NLS-1$
        try (Stream<Path> s = Files.walk(setup.toPath())) {
            for (Path p : (Iterable<Path>)s::iterator) {
                Path to = inst.resolve(setup.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Process proc = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            UIMMServerSetup.class.getName(), ".", "tools/setup.xml") //$NON-NLS-1$ //$NON-NLS-2$
            .directory(inst.toFile()).redirectErrorStream(true).redirectOutput(inst.resolve("out.txt").toFile()).start(); //$NON-NLS-1$
        proc.getOutputStream().write("y\nhost1\n\n\n\n\n".getBytes()); //$NON-NLS-1$
        proc.getOutputStream().close();
        assertEquals(new String(Files.readAllBytes(inst.resolve("out.txt"))), 0, proc.waitFor()); //$NON-NLS-1$

        Properties config = PropertiesUtils.load(inst.resolve("config/mmconfig.properties").toString()); //$NON-NLS-1$
        assertEquals("app", config.getProperty("brabelia.transformation.target.Password")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(Files.exists(inst.resolve("lib/metamatrixpki.keystore"))); //$NON-NLS-1$
        assertTrue(Files.exists(inst.resolve("log/logging.properties"))); //$NON-NLS-1$
        assertTrue(Files.readAllLines(inst.resolve("config/server.properties")).contains("server.host=host1")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(Files.exists(inst.resolve("build/qbweb/WEB-INF/web.xml"))); //$NON-NLS-1$
        assertTrue(Files.exists(inst.resolve("patch/patch.jar"))); //$NON-NLS-1$
        assertTrue(!Files.exists(inst.resolve("scratch"))); //$NON-NLS-1$
        assertEquals("db/brabelia;create=true", PropertiesUtils.load(inst.resolve("lib/brabelia.properties").toString()) //$NON-NLS-1$ //$NON-NLS-2$
            .getProperty("brabelia.config.connection.Database")); //$NON-NLS-1$
        assertTrue(Files.exists(inst.resolve("hosts/localhost/webapps/qbweb/index.html"))); //$NON-NLS-1$
        assertTrue(Files.exists(inst.resolve("hosts/remote/webapps/qbweb.war"))); //$NON-NLS-1$
    }
}
