package com.brabelia.qbweb.resources;

import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

/**
 * The release, build and build date of the web application, read from the
 * <code>build.properties</code> resource beside this class, which the build fills in. A value
 * that cannot be read is empty.
 */
public class SystemInfoHelper implements Serializable {

    private final Properties info = new Properties();

    public SystemInfoHelper() {
        // The name is resolved relative to this class's package.
        InputStream in = SystemInfoHelper.class.getResourceAsStream("build.properties"); //$NON-NLS-1$
        try {
            // A missing resource is not an error: nothing is logged and every value stays empty.
            if (in != null) {
                try {
                    info.load(in);
                } finally {
                    // Closing in finally releases the stream even when loading fails.
                    in.close();
                }
            }
        } catch (IOException e) {
            // Only a warning is logged, so the page still renders. Keys loaded before the failure
            // remain.
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e,
                QBWebPlugin.Util.getString("SystemInfoHelper.IOException_reading_build_info", e)); //$NON-NLS-1$
        }
    }

    public String getRelease() {
        // An absent key gives "" rather than null.
        return info.getProperty("release", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getBuild() {
        return info.getProperty("build", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getBuildDate() {
        return info.getProperty("buildDate", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
