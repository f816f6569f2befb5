package com.brabelia.platform.util;

import com.brabelia.common.properties.TextManager;

/**
 * Resources of a server VM.
 */
public final class VMResources {

    private VMResources() {
    }

    /**
     * Registers the VM's message bundle with TextManager.
     */
    public static void initResourceBundles() {
        // The bundle is named by its base name, as a dotted path.
        TextManager.INSTANCE.registerResourceBundle("com.brabelia.common.log.i18n"); //$NON-NLS-1$
    }
}
