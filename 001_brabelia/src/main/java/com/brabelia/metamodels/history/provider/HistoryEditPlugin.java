package com.brabelia.metamodels.history.provider;

import com.brabelia.metamodels.history.HistoryPlugin;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * <!-- begin-user-doc -->
 * The singleton instance of the helper class for the edit time plugin.
 * <!-- end-user-doc -->
 * @generated
 */
public final class HistoryEditPlugin extends EMFPlugin {
    /**
     * <!-- begin-user-doc -->
     * A constant holding a copyright statement for this plug-in.
     * <!-- end-user-doc -->
     * @generated
     */
    public static final String copyright = "Copyright (c) 2000-2004 Example Vendor Ltd. All rights reserved."; //$NON-NLS-1$

    /**
     * <!-- begin-user-doc -->
     * A singleton instance for this helper class.
     * <!-- end-user-doc -->
     * @generated
     */
    public static final HistoryEditPlugin INSTANCE = new HistoryEditPlugin();

    /**
     * <!-- begin-user-doc -->
     * The singleton instance for the Plugin implementation.
     * <!-- end-user-doc -->
     * @generated
     */
    private static Implementation plugin;

    /**
     * <!-- begin-user-doc -->
     * Construct a non-activating PLugin.
     * <!-- end-user-doc -->
     * @generated
     */
    public HistoryEditPlugin() {
        super(new ResourceLocator[]{});
    }

    /**
     * <!-- begin-user-doc -->
     * Get the language ResourceLocator.
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
    public ResourceLocator getPluginResourceLocator() {
        return HistoryPlugin.getPluginResourceLocator();
    }

    /**
     * <!-- begin-user-doc -->
     * Get the one and only instance for the Plugin implementation.
     * <!-- end-user-doc -->
     * @generated
     */
    public static Implementation getPlugin() {
        return plugin;
    }

    /**
     * <!-- begin-user-doc -->
     * The actual implementation of the Eclipse<b>Plugin</b>.
     * <!-- end-user-doc -->
     * @generated
     */
    public static class Implementation extends EclipsePlugin {
        /**
         * <!-- begin-user-doc -->
         * Creates an instance.
         * <!-- end-user-doc -->
         * @generated
         */
        public Implementation() {
            super();

            // Remember the static instance.
            plugin = this;
        }

    }

}
