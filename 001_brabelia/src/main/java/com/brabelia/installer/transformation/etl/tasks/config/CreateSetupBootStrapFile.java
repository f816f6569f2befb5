/*
 * Builds the setup bootstrap file exactly as its parent does, except that the task properties are
 * first mapped by `TransformUtil.mapTargetToConfigProperties` before the parent derives connection
 * properties from them.
 */
package com.brabelia.installer.transformation.etl.tasks.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.etl.tasks.file.CreateMMSetupBootStrapFile;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.util.Properties;

public class CreateSetupBootStrapFile extends CreateMMSetupBootStrapFile {

    protected Properties getConnectionProperties(Properties props) throws BrabeLiaException {
        Properties configProps = TransformUtil.mapTargetToConfigProperties(props);
        return super.getConnectionProperties(configProps);
    }

}
