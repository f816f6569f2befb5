package com.brabelia.installer.transformation.etl.tasks.general;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.FileUtils;
import com.brabelia.core.util.ZipFileUtil;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.io.File;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * CheckVersionCompatibility is used to check the patch version is compatible with the system
 * version.  Properties for this task are:
 * 
 * brabelia.patch.fileordir    - Specifies the location of the patch jar
 * or directory containing the patch jars to be evaluated
 * 
 * brabelia.upgrade.fileordir  - Specifies the location of the upgrade jar
 * or directory containing the upgrade jars to be evaluated
 * 
 * brabelia.server.jar        - Specifies the location of the current brabelia.server.jar
 *
 */
public class CheckVersionCompatibility extends BasicTask {
	static final String MMJAR = "brabelia.server.jar"; //$NON-NLS-1$
	static final String PATCH_DIR = "brabelia.patch.fileordir"; //$NON-NLS-1$
    static final String UPGRADE_DIR = "brabelia.upgrade.fileordir"; //$NON-NLS-1$
	
	/**
	 * @throws BrabeLiaException  
	 */
	public void process() throws BrabeLiaException {
        
        Properties props = getProperties();
        String usedir = null;
        String useprop = null;
        
        String upgradedir = props.getProperty(UPGRADE_DIR);
        String patchdir = props.getProperty(PATCH_DIR);
        
        // The patch location wins when both properties are set; the chosen property name also
        // selects the comparison rule in versionsCompatible.
        if (patchdir != null && patchdir.length() != 0) {
            usedir = patchdir;
            useprop = PATCH_DIR;
        } else if (upgradedir != null && upgradedir.length() != 0) {
            usedir = upgradedir;
            useprop = UPGRADE_DIR;
        } else {
            throw new BrabeLiaException("Property " + PATCH_DIR + " or " + UPGRADE_DIR + " must be specified."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        String mmjar = props.getProperty(MMJAR);
        
        if (mmjar == null || mmjar.length() == 0) {
            throw new BrabeLiaException("Property " + MMJAR + " must be specified."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // A directory with no jar carrying a build number yields null here, which
        // versionsCompatible treats as incompatible rather than failing earlier.
        String jarVersion = getPatchBuildNumber(usedir, useprop);
        String mmVersion = getBuildNumber(mmjar, MMJAR);

        // The message reports null as "<empty>" so a missing build number is distinguishable from
        // an empty string.
        if ((!versionsCompatible(jarVersion, mmVersion, useprop))) { 
            throw new BrabeLiaException("The server patch version of " //$NON-NLS-1$
                    + (jarVersion != null ? jarVersion : "<empty>") //$NON-NLS-1$
                    + " is not compatible with the current serve version " + mmVersion); //$NON-NLS-1$
        } 
        logInfo("Requested version " + jarVersion + " matched to server version " + mmVersion);            //$NON-NLS-1$ //$NON-NLS-2$
	}
    
    /**
     * Returns false when either build number is null. For a patch, the patch build must begin with
     * the server build, so "1234.5" matches server "1234". For an upgrade, both must parse as
     * integers and the upgrade must be strictly greater, so 1235 over 1234 passes and equal builds
     * fail.
     */
    private boolean versionsCompatible(String patch, String mm, String useprop) throws BrabeLiaException {
        if (patch == null || mm == null) {
            return false;
        }
        
        
        if (useprop.equalsIgnoreCase(PATCH_DIR)) {
            // do a string compare on the build number starting positions
            if (patch.trim().startsWith(mm)) {
                return true;
            }
        } else {
            // A non-numeric build number throws NumberFormatException here, which is unchecked and
            // escapes process unwrapped.
            int mmversion = Integer.parseInt(mm);
            int upgradeversion = Integer.parseInt(patch);
            if (upgradeversion > mmversion) {
                return true;
            } 
        }
        return false;
    }
  	
    /**
     * Accepts either a single jar or a directory; in a directory, jars without readable version
     * information are skipped and the first jar that yields a build is used, so the order of files
     * from the directory listing decides which build wins.
     */
    protected String getPatchBuildNumber(String jarfile, String property) throws BrabeLiaException {
        String buildNumber = null;
        
        File f = new File(jarfile);
        
        if (!f.exists()) {
            throw new BrabeLiaException("The location " + jarfile + " for property property" + property + " is not found"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } 
        
        
        if (f.isDirectory()) {
            File[] files = FileUtils.findAllFilesInDirectoryHavingExtension(jarfile, ".jar"); //$NON-NLS-1$
            if (files != null && files.length > 0) {
                
                for (int i = 0; i < files.length; i++) {
                    try {
                        // A jar with a Product Information section but no Build value returns null
                        // without throwing, and the loop then moves on to the next jar.
                        buildNumber = getBuildNumber(files[i].getAbsolutePath(), property);
                    } catch (BrabeLiaException mme ) {
                        // Ignore, means the jars didn't have any version info so continue.
                    }
                    if (buildNumber != null) {
                        // return the first jar found with a build number.
                        return buildNumber;
                    }
                }
            }
        } else {
            // A single file is not tolerated the way directory entries are: any missing manifest
            // or section propagates as an exception.
            buildNumber = getBuildNumber(f.getAbsolutePath(), property);
            
        }   
        return buildNumber;
        
    }
    
    /**
     * Reads the Build attribute from the "Product Information" section of the jar manifest,
     * trimmed. Throws when the file, the manifest or a non-empty section is missing; returns null
     * only when the section exists without a Build entry.
     */
    protected String getBuildNumber(String jarfile, String property) throws BrabeLiaException {
        String buildNumber = null;
        
        File f = new File(jarfile);
        
        if (!f.exists()) {
            throw new BrabeLiaException("The " + property + " file property " + jarfile + " is not found"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } 
        
        Manifest manifest = ZipFileUtil.getManifest(f);
        
        if (manifest != null) {
            
            Attributes manifestAttributes = manifest.getAttributes("Product Information"); //$NON-NLS-1$
            
            if ( manifestAttributes != null && !manifestAttributes.isEmpty() ) {
                buildNumber = manifestAttributes.getValue("Build"); //$NON-NLS-1$
                   
                return buildNumber != null ? buildNumber.trim() : null;
            }
            
            throw new BrabeLiaException("The manifest file in " + jarfile + " did not contain the Product Information section"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        throw new BrabeLiaException("The manifest file in " + jarfile + " is not found"); //$NON-NLS-1$ //$NON-NLS-2$
        
    }


}
