/*
 * Writes small task and activity XML files to a temporary installation directory and runs them
 * through TransformationController. A recording task shows which targets were performed, for
 * disabled targets and activities, unmet conditions, and a failing task. Each case passes its own
 * Target elements into the shared activity file. A separate case calls ActionHelper.okToPerform
 * directly, where null means the action may run and non-null means it is skipped.
 */
package com.brabelia.installer.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.apiimpl.ActionHelper;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.installer.transformation.apiimpl.TransformationController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * Activities, targets and tasks read from XML and run by the controller; the engine's
 * branches (conditions, disabled targets and activities, a failing task).
 */
public class EngineTest {

    /**
     * Static and shared by every RecordingTask instance; run clears it before each controller run,
     * so an assertion sees only that run's entries.
     */
    static final List performed = new ArrayList();

    /** Records the targets it is performed against; fails when the target says so. */
    public static class RecordingTask extends BasicTask {
        protected void process() throws BrabeLiaException {
            // Records the action's name, which the assertions compare with target names.
            performed.add(getAction().getName());
            // The "fail" value comes from a Property element on the target, so the target decides
            // whether this task throws.
            if ("true".equals(getProperties().getProperty("fail"))) { //$NON-NLS-1$ //$NON-NLS-2$
                throw new BrabeLiaException("task failed"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Activity A always runs the task, Off is disabled, and Cond's is.true condition is "false".
     * At most one entry per enabled target is therefore expected.
     */
    private static void run(String targets) throws Exception {
        File dir = Files.createTempDirectory("engine").toFile(); //$NON-NLS-1$
        Files.write(new File(dir, "tasks.xml").toPath(), ("<Tasks><Task Name=\"rec\" ClassName=\"" //$NON-NLS-1$ //$NON-NLS-2$
            + RecordingTask.class.getName() + "\"/></Tasks>").getBytes()); //$NON-NLS-1$
        Files.write(new File(dir, "activities.xml").toPath(), ("<ActivityDriver><Activities>" //$NON-NLS-1$ //$NON-NLS-2$
            + "<Activity Name=\"A\"><Task Name=\"rec\"/></Activity>" //$NON-NLS-1$
            + "<Activity Name=\"Off\" Enabled=\"false\"><Task Name=\"rec\"/></Activity>" //$NON-NLS-1$
            + "<Activity Name=\"Cond\"><Property Name=\"is.true\" Value=\"false\"/><Task Name=\"rec\"/></Activity>" //$NON-NLS-1$
            + "</Activities><Targets>" + targets + "</Targets></ActivityDriver>").getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
        Properties p = new Properties();
        // The activity and task file names below are relative; the files are written into this
        // directory.
        p.setProperty("brabelia.installationDir", dir.getPath()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.activity.file", "activities.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.task.file", "tasks.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.process.class", "com.brabelia.installer.transformation.apiimpl.BasicProcessAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.activity.reader.class", "com.brabelia.installer.transformation.apiimpl.xml.BaseActivityReaderAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        performed.clear();
        new TransformationController().run(p);
    }

    @Test
    public void runsEnabledTargetsOfEnabledActivities() throws Exception {
        // t2 is disabled and t3's existence check names a missing path, so only A on t1 records
        // anything.
        run("<Target Name=\"t1\"/><Target Name=\"t2\" Enabled=\"false\"/>" //$NON-NLS-1$
            + "<Target Name=\"t3\"><Property Name=\"file.doesexist\" Value=\"/no/such/file\"/></Target>"); //$NON-NLS-1$
        assertEquals(Arrays.asList(new Object[] {"t1"}), performed); //$NON-NLS-1$
    }

    @Test
    public void failingTaskStopsTheRun() throws Exception {
        try {
            run("<Target Name=\"bad\"><Property Name=\"fail\" Value=\"true\"/></Target><Target Name=\"next\"/>"); //$NON-NLS-1$
            // Reached only if the run returns normally; a BrabeLiaException from the task skips
            // it.
            fail();
        } catch (BrabeLiaException e) {
            // "next" is absent, so the exception from "bad" ended the run before later targets.
            assertEquals(Arrays.asList(new Object[] {"bad"}), performed); //$NON-NLS-1$
        }
    }

    @Test
    public void conditions() {
        Properties p = new Properties();
        p.setProperty(ActionHelper.IS_TRUE, "true"); //$NON-NLS-1$
        p.setProperty(ActionHelper.VERIFY_DOES_EXIST, "/no/such/file"); //$NON-NLS-1$
        assertNull(ActionHelper.okToPerform(p));
        // Any IS_TRUE value other than "true" gives a non-null result.
        p.setProperty(ActionHelper.IS_TRUE, "other"); //$NON-NLS-1$
        assertNotNull(ActionHelper.okToPerform(p));
        p.setProperty(ActionHelper.VERIFY_DOES_EXIST, System.getProperty("java.home")); //$NON-NLS-1$
        // java.home exists, so the doesn't-exist check fails even though the does-exist check
        // passes.
        p.setProperty(ActionHelper.VERIFY_DOESNT_EXIST, System.getProperty("java.home")); //$NON-NLS-1$
        assertNotNull(ActionHelper.okToPerform(p));
        p.remove(ActionHelper.VERIFY_DOESNT_EXIST);
        assertNull(ActionHelper.okToPerform(p));
        p.setProperty(ActionHelper.IS_OS, "beos"); //$NON-NLS-1$
        assertNotNull(ActionHelper.okToPerform(p));
        p.remove(ActionHelper.IS_OS);
        p.setProperty(ActionHelper.ISNOT_APPSERVER, "tomcat"); //$NON-NLS-1$
        // "tomcat" is excluded and the platform is "Tomcat", and the action is blocked, so this
        // comparison ignores case.
        p.setProperty("brabelia.deployment.platform", "Tomcat"); //$NON-NLS-1$ //$NON-NLS-2$
        assertNotNull(ActionHelper.okToPerform(p));
    }
}
