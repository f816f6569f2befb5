package com.brabelia.metamodels.core.extension.impl;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The Extension metamodel package (namespace http://www.brabelia.com/metamodels/Extension), registered for the
 * metamodels that depend on it.
 */
public class ExtensionPackageImpl extends EPackageImpl {

    public static final String eNS_URI = "http://www.brabelia.com/metamodels/Extension"; //$NON-NLS-1$

    private ExtensionPackageImpl() {
        super(eNS_URI);
        setName("extension"); //$NON-NLS-1$
        setNsPrefix("extension"); //$NON-NLS-1$
        setNsURI(eNS_URI);
        // Gives the package a resource under its namespace URI, so objects can refer to it by that
        // URI.
        createResource(eNS_URI);
    }

    /**
     * Creates, registers and freezes the package, or returns the one already registered.
     */
    public static EPackage init() {
        // A package already registered under eNS_URI is reused rather than built again.
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        // Fails both for no entry and for an entry of another class; either way a new package is
        // built.
        if (registered instanceof ExtensionPackageImpl) return (EPackage)registered;
        ExtensionPackageImpl thePackage = new ExtensionPackageImpl();
        // Frozen once fully built; nothing is added to it afterwards.
        thePackage.freeze();
        return thePackage;
    }
}
