package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.common.util.commandline.ExecutionTarget;
import com.brabelia.installer.util.InstallerUtil;

import java.util.Properties;

/**
 * Runs a transformation from a command line tool: initializes the engine with the given
 * properties (process class and activity reader named by
 * <code>brabelia.transformation.process.class</code> and
 * <code>brabelia.transformation.activity.reader.class</code>) and starts it.
 */
public class TransformationController extends BasicTransformationController implements ExecutionTarget {

    public void run(Properties props) throws Exception {
        // Bundles are loaded first, and init reads the process and reader classes from props
        // before start runs them.
        InstallerUtil.initResourceBundles();
        init(props);
        start();
    }
}
