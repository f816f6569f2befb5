package com.brabelia.core.plugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Plugin extensions through the Eclipse extension registry; outside OSGi there is no registry and
 * so no extensions.
 */
public class PluginUtilities {

    /** The extensions of the extension point (empty if it or the registry is absent). */
    public static IExtension[] getExtensions(String extensionPointId) {
        // Outside a running platform there is no registry, so every lookup ends in an empty array.
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = (registry == null ? null : registry.getExtensionPoint(extensionPointId));
        // A fresh empty array, never null, so callers can loop without checks.
        return (point == null ? new IExtension[0] : point.getExtensions());
    }

    /**
     * Creates the object named by the attribute of the extension's first element of the given name,
     * e.g. &lt;class name="..."/&gt;; null if the extension has no such element.
     */
    public static Object createExecutableExtension(IExtension extension, String elementName, String attributeName)
        throws CoreException {
        IConfigurationElement[] elements = extension.getConfigurationElements();
        for (int i = 0; i < elements.length; i++) {
            // Only the first element with that name is used; later ones are ignored.
            if (elements[i].getName().equals(elementName)) {
                // Throws CoreException when the named class cannot be created.
                return elements[i].createExecutableExtension(attributeName);
            }
        }
        return null;
    }
}
