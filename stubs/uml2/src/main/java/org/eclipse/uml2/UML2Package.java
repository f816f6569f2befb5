/*
 * Stands in for the UML2 1.x metamodel package (stubs/uml2).
 */
package org.eclipse.uml2;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The UML2 1.x metamodel package (namespace http://www.eclipse.org/uml2/1.0.0/UML), registered
 * with its own resource so that it serves as a built-in metamodel; the stand-in defines only one
 * of its classes, Class, which gets a view when the metamodel views are generated.
 */
public interface UML2Package extends EPackage {

    String eNS_URI = "http://www.eclipse.org/uml2/1.0.0/UML"; //$NON-NLS-1$

    UML2Package eINSTANCE = new Impl();

    /** The registered package instance. */
    class Impl extends EPackageImpl implements UML2Package {

        private Impl() {
            super(eNS_URI);
            setName("uml2"); //$NON-NLS-1$
            setNsPrefix("uml2"); //$NON-NLS-1$
            setNsURI(eNS_URI);
            EClass eClass = EcoreFactory.eINSTANCE.createEClass();
            eClass.setName("Class"); //$NON-NLS-1$
            getEClassifiers().add(eClass);
            createResource(eNS_URI);
        }
    }
}
