package com.brabelia.installer.anttask.dtc;

import static org.junit.Assert.assertEquals;

import com.brabelia.installer.transformation.etl.tasks.mmr.ModelStoreInstall;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/**
 * The Ant task, declared by a build file's taskdef, loads the built-in models through the
 * indexing service of the installation's configuration.
 */
public class LoadBuiltInDatatypesTaskTest {

    @Test
    public void builtInModelsAreLoaded() throws Exception {
        ModelStoreInstall install = new ModelStoreInstall("anttask"); //$NON-NLS-1$
        Project project = new Project();
        // init loads Ant's default tasks and types before the build file is read.
        project.init();
        // The build file is written into the installation and declares the task by taskdef, so Ant
        // loads it by class name as a real build would.
        ProjectHelper.configureProject(project, install.write("build.xml", "<project default=\"load\"><taskdef name=\"loadbuiltins\" classname=\"" //$NON-NLS-1$ //$NON-NLS-2$
            + LoadBuiltInDatatypesTask.class.getName() + "\"/><target name=\"load\"><loadbuiltins/></target></project>")); //$NON-NLS-1$
        project.executeTarget("load"); //$NON-NLS-1$
        // seven XML Schema models of three namespaces, then the three resources of the class path
        assertEquals(10, install.count("SELECT COUNT(*) FROM DD_MDL m, DD_TXN_LOG t WHERE m.TXN_ID = t.ID AND t.TXN_STATE = 1 AND t.USER_NME = 'setupmm'")); //$NON-NLS-1$
        // All ten lie under .metadata/ and none is marked incomplete.
        assertEquals(10, install.count("SELECT COUNT(*) FROM MMR_MODELS WHERE PATH LIKE '.metadata/%' AND IS_INCOMPLETE = 0")); //$NON-NLS-1$
        assertEquals(1, install.count("SELECT COUNT(*) FROM MMR_MODELS WHERE NAME = 'primitiveTypes.xmi' AND NAMESPACE LIKE '%UmlPrimitiveTypes-instance'")); //$NON-NLS-1$
        // the converted built-in datatypes are read back from their XMI with all three types
        assertEquals(3, install.count("SELECT COUNT(*) FROM MMR_OBJECTS o, MMR_MODELS m WHERE o.MODEL_ID = m.ID AND m.PATH = '.metadata/' AND m.NAME = 'builtInDataTypes.xsd' AND o.NAME IN ('string', 'decimal', 'boolean')")); //$NON-NLS-1$
    }
}
