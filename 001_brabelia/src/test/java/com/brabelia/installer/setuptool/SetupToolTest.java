package com.brabelia.installer.setuptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.installer.server.AbstractKeystoreTarget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * UIMMServerSetup runs on a copy of the shipped setup folder in its own VM, with the
 * answers on stdin: it writes the property files, creates the keystore and runs the activities
 * that use every file, general and web task.
 */
public class SetupToolTest {

    /**
     * A copy of the shipped setup folder.
     */
    private static Path copySetup() throws Exception {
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
        return inst;
    }

    /**
     * Runs UIMMServerSetup with tools/setup.xml in the installation, lib on the class path, and
     * checks that it ends with status 0.
     */
    private static void setup(Path inst, String input, String... options) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("java", "-cp", System.getProperty("java.class.path") + File.pathSeparator + "lib")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        cmd.addAll(Arrays.asList(options));
        cmd.addAll(Arrays.asList(UIMMServerSetup.class.getName(), ".", "tools/setup.xml")); //$NON-NLS-1$ //$NON-NLS-2$
        Process proc = new ProcessBuilder(cmd).directory(inst.toFile()).redirectErrorStream(true).redirectOutput(inst.resolve("out.txt").toFile()).start(); //$NON-NLS-1$
        proc.getOutputStream().write(input.getBytes());
        proc.getOutputStream().close();
        assertEquals(new String(Files.readAllBytes(inst.resolve("out.txt"))), 0, proc.waitFor()); //$NON-NLS-1$
    }

    @Test
    public void setupRunsTheShippedActivities() throws Exception {
        Path inst = copySetup();
        setup(inst, "y\nhost1\n\n\n\n\n"); //$NON-NLS-1$

        CryptoUtil.init(inst.resolve("lib/metamatrixpki.keystore").toString(), AbstractKeystoreTarget.DEFAULT_KEYSTORE_PASSWORD.toCharArray()); //$NON-NLS-1$
        Properties config = CryptoUtil.propertyDecryptEndsWith("PASSWORD", PropertiesUtils.load(inst.resolve("config/mmconfig.properties").toString())); //$NON-NLS-1$ //$NON-NLS-2$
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

    /**
     * A substitution driver entry with no Substitute child copies its file unchanged, and the
     * entries after it are still done.
     */
    @Test
    public void fileWithoutSubstitutesIsCopied() throws Exception {
        Path inst = copySetup();
        Path driver = inst.resolve("transform/substitution.xml"); //$NON-NLS-1$
        Files.write(driver, new String(Files.readAllBytes(driver)).replace("<Files>", //$NON-NLS-1$
            "<Files><File OrigName=\"transform/template.properties\" TargetName=\"config/copy.properties\" RelativeLoc=\"true\"/>").getBytes()); //$NON-NLS-1$
        setup(inst, "y\n", "-Dsilent=true"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Files.readAllLines(inst.resolve("transform/template.properties")), Files.readAllLines(inst.resolve("config/copy.properties"))); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(Files.exists(inst.resolve("config/server.properties"))); //$NON-NLS-1$
    }

    /**
     * A second run with a keystore password other than the default opens the keystore and
     * encrypts the bootstrap file with the key of the keystore that it leaves.
     */
    @Test
    public void secondRunKeepsAnotherKeystorePassword() throws Exception {
        Path inst = copySetup();
        setup(inst, "y\n", "-Dsilent=true", "-Dkeystore.new.pass=other"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        setup(inst, "y\n", "-Dsilent=true", "-Dkeystore.new.pass=other"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        CryptoUtil.init(inst.resolve("lib/metamatrixpki.keystore").toString(), "other".toCharArray()); //$NON-NLS-1$ //$NON-NLS-2$
        Properties boot = PropertiesUtils.load(inst.resolve("lib/brabelia.properties").toString()); //$NON-NLS-1$
        assertEquals("app", CryptoUtil.propertyDecryptEndsWith("PASSWORD", boot).getProperty("brabelia.config.connection.Password")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
