package com.brabelia.installer.anttask.web;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * The Ant task deploys a war into each hosts/* folder, unzipped or copied.
 */
public class InstallToTomcatTaskTest {

    @Test
    public void deploysIntoEveryHost() throws Exception {
        File inst = Files.createTempDirectory("tomcat").toFile(); //$NON-NLS-1$
        // Every folder under hosts must receive the deployment.
        new File(inst, "hosts/a").mkdirs(); //$NON-NLS-1$
        new File(inst, "hosts/b").mkdirs(); //$NON-NLS-1$
        File war = new File(inst, "app.war"); //$NON-NLS-1$
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
            out.putNextEntry(new ZipEntry("WEB-INF/web.xml")); //$NON-NLS-1$
            out.write("<web-app/>".getBytes()); //$NON-NLS-1$
        }
        // Three runs on the same installation: the war is copied, then unzipped, then unzipped
        // over the existing application.
        for (int i = 0; i < 3; i++) {
            InstallToTomcatTask task = new InstallToTomcatTask();
            Project project = new Project();
            project.init();
            task.setProject(project);
            task.setWarfile(war);
            task.setInstallationdir(inst);
            task.setRelativedeploymentroot("webapps"); //$NON-NLS-1$
            task.setRelativeapplicationdirectory("app"); //$NON-NLS-1$
            // Only the first run copies the war as it is.
            task.setUnzipwar(Boolean.valueOf(i > 0));
            task.execute();
            // first the war is copied, then unzipped, then unzipped again over a backed up web.xml
            assertTrue(new File(inst, "hosts/a/webapps/app.war").exists() == (i == 0)); //$NON-NLS-1$
            assertTrue(new File(inst, "hosts/b/webapps/app/WEB-INF/web.xml").exists() == (i > 0)); //$NON-NLS-1$
            // The web.xml backup appears only when an unzipped application was already in place.
            assertTrue(new File(inst, "hosts/a/webapps/bkupapp/web.xml").exists() == (i == 2)); //$NON-NLS-1$
        }
    }
}
