/*
 * Stands in for the UML2 1.x metamodel package (stubs/uml2).
 */
package org.eclipse.uml2;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The UML2 1.x metamodel package (namespace http://www.eclipse.org/uml2/1.0.0/UML), registered
 * with its own resource so that it serves as a built-in metamodel; the stand-in defines only a few
 * of its classifiers: the abstract Element and NamedElement (name, visibility), Class, Package
 * (owned members) and the VisibilityKind enumeration.
 */
public interface UML2Package extends EPackage {

    String eNS_URI = "http://www.eclipse.org/uml2/1.0.0/UML"; //$NON-NLS-1$

    UML2Package eINSTANCE = new Impl();

    /** The registered package instance. */
    class Impl extends EPackageImpl implements UML2Package {

        private static final EcoreFactory F = EcoreFactory.eINSTANCE;

        private Impl() {
            super(eNS_URI);
            setName("uml2"); //$NON-NLS-1$
            setNsPrefix("uml2"); //$NON-NLS-1$
            setNsURI(eNS_URI);
            EEnum visibility = F.createEEnum();
            visibility.setName("VisibilityKind"); //$NON-NLS-1$
            String[] literals = {"public", "private", "protected", "package"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            for (int i = 0; i < literals.length; i++) {
                EEnumLiteral literal = F.createEEnumLiteral();
                literal.setName(literals[i]);
                literal.setValue(i);
                visibility.getELiterals().add(literal);
            }
            getEClassifiers().add(visibility);
            EClass named = eClass("NamedElement", eClass("Element", null, true), true); //$NON-NLS-1$ //$NON-NLS-2$
            attribute(named, "name", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
            attribute(named, "visibility", visibility); //$NON-NLS-1$
            attribute(eClass("Class", named, false), "isAbstract", EcorePackage.Literals.EBOOLEAN); //$NON-NLS-1$ //$NON-NLS-2$
            EReference owned = F.createEReference();
            owned.setName("ownedMember"); //$NON-NLS-1$
            owned.setEType(named);
            owned.setUpperBound(-1);
            owned.setContainment(true);
            eClass("Package", named, false).getEStructuralFeatures().add(owned); //$NON-NLS-1$
            createResource(eNS_URI);
        }

        private EClass eClass(String name, EClass superType, boolean isAbstract) {
            EClass eClass = F.createEClass();
            eClass.setName(name);
            eClass.setAbstract(isAbstract);
            if (superType != null) {
                eClass.getESuperTypes().add(superType);
            }
            getEClassifiers().add(eClass);
            return eClass;
        }

        private static void attribute(EClass owner, String name, EClassifier type) {
            EAttribute attribute = F.createEAttribute();
            attribute.setName(name);
            attribute.setEType(type);
            owner.getEStructuralFeatures().add(attribute);
        }
    }
}
