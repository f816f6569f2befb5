package com.brabelia.license;

import org.eclipse.core.runtime.IStatus;

/**
 * Receives license messages; contributed through the extension point
 * com.brabelia.license.licenseListener and kept as a singleton by the LicensePlugin.
 */
public interface LicenseListener {

    /** Handles a license info or failure message. */
    void handleMessage(IStatus status);

    /** Called when the plugin stops. */
    void shutdown();
}
