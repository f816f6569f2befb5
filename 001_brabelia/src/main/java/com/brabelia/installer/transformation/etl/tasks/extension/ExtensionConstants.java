package com.brabelia.installer.transformation.etl.tasks.extension;

/**
 * Names used by the extension module tasks.
 */
public interface ExtensionConstants {

    /**
     * The directory of the extension jars, relative to the installation directory.
     */
    String RELATIVE_DIR_PATH = "extensions/"; //$NON-NLS-1$

    /**
     * InstallExtensionFiles.init fails when this or extension.jar.path is unset.
     */
    String EXT_NAME = "extension.name"; //$NON-NLS-1$

    String EXT_JAR_PATH = "extension.jar.path"; //$NON-NLS-1$
}
