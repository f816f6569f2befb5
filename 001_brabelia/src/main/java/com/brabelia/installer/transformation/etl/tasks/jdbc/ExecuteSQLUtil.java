/*
 * Turns a task's sql.file.* settings into inputs for running a SQL script. getExecutionProperties
 * renames the continue-on-error, commit-each-call and delimiter settings to short keys.
 * getFilePath resolves the script file name against a directory taken from the same properties and
 * checks that the file exists. All methods are static and keep no state.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.util.InstallerUtil;

import java.io.File;
import java.util.Properties;

public class ExecuteSQLUtil {

    private ExecuteSQLUtil() {
    }

    /**
     * Keys absent from props are left out of the result rather than given a default, so an empty
     * Properties comes back when none of the three is set.
     */
    public static Properties getExecutionProperties(Properties props) {
        Properties executeProps = new Properties();
        String coe = props.getProperty("sql.file.continue.on.error", null);
        if ( coe != null ) {
            executeProps.setProperty("continueOnError", coe); //$NON-NLS-1$  //non-nls           
        }
        String ces = props.getProperty("sql.file.commit.each.call", null);
        if ( ces != null ) {
            executeProps.setProperty("commitEachCall", ces);  //non-nls           
        }
        String del = props.getProperty("sql.file.delimiter", null);
        if ( del != null ) {
            executeProps.setProperty("delimiter", del); //$NON-NLS-1$   //non-nls
        }
        return executeProps;
    }

    /**
     * The target's own sql.file.name wins; the shared props value is used only when the target's
     * value is null or empty.
     */
    public static String getFilePath(TargetObject target, Properties props) throws BrabeLiaException {
        String fileName = target.getProperty("sql.file.name");
        if ( fileName == null || fileName.length() == 0 ) {
            fileName = props.getProperty("sql.file.name");
        }
        if ( fileName == null || fileName.length() == 0 ) {
            throw new BrabeLiaException("sql.file.name must be specified on the target " + target.getName() + " to perform task.");
        }
        String filePath = getFilePath(fileName, props);            
        return filePath;
    }

    private static String getFilePath(String fileName, Properties props) throws BrabeLiaException {
        String path = getDirectory(props);
        File f = null;
        // With no directory the name is used as given, so a relative name resolves against the
        // process working directory.
        if (path != null) {
            f = new File(path, fileName);
        } else {
            f = new File(fileName);
        }
        if ( !f.exists() ) {
            throw new BrabeLiaException("File " + f.getPath() + " does not exist." );
        }
        
        return f.getPath();
    }

    private static String getDirectory(Properties props) {
        // A non-empty sql.file.relative.dir takes precedence and is resolved under the
        // installation path; otherwise sql.file.dir is used, which may be null.
        String relativeDir = props.getProperty("sql.file.relative.dir");
        String path;
        if (relativeDir != null && relativeDir.length() > 0) {
            path = InstallerUtil.getInstallationPath(props, relativeDir);
        } else {
            path = props.getProperty("sql.file.dir");
        }
        
        return path;
    }
    
}
