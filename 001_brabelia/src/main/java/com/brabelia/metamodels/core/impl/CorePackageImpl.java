/*
 * Builds the Core EMF package in code, for CorePackage.eINSTANCE. The constructor installs a
 * factory, then defines the ModelType data type and the ModelImport class. ModelImport has
 * optional single-valued modelLocation and modelType attributes. Last it defines ModelAnnotation,
 * with primaryMetamodelUri, modelType and a containment list of ModelImport objects. init reuses a
 * registered CorePackageImpl or builds and freezes a new one. Model objects are dynamic objects
 * subclassed to implement the typed interfaces, each accessor finding its feature by name on the
 * object's EClass.
 */
package com.brabelia.metamodels.core.impl;

import com.brabelia.metamodels.core.CorePackage;
import com.brabelia.metamodels.core.ModelAnnotation;
import com.brabelia.metamodels.core.ModelImport;
import com.brabelia.metamodels.core.ModelType;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The Core metamodel package (namespace http://www.brabelia.com/metamodels/Core), registered for the
 * metamodels that depend on it.
 */
public class CorePackageImpl extends EPackageImpl implements CorePackage {

    public static final String eNS_URI = "http://www.brabelia.com/metamodels/Core"; //$NON-NLS-1$

    private EClass modelAnnotation;
    private EClass modelImport;

    private CorePackageImpl() {
        // This factory decides which Java class backs each metaclass and how ModelType values are
        // read from strings.
        super(eNS_URI, new EFactoryImpl() {
            public EObject create(EClass eClass) {
                // Any class other than "ModelAnnotation" gets a ModelImportImpl. eSetClass makes
                // eClass() return the given class, which the accessors need to resolve features by
                // name.
                DynamicEObjectImpl result = eClass.getName().equals("ModelAnnotation") ? new ModelAnnotationImpl() : (DynamicEObjectImpl)new ModelImportImpl(); //$NON-NLS-1$
                result.eSetClass(eClass);
                return result;
            }

            public Object createFromString(EDataType eDataType, String value) {
                // An unknown name yields null, because ModelType.get returns null; other data
                // types fall back to the default conversion.
                return eDataType.getInstanceClass() == ModelType.class ? ModelType.get(value) : super.createFromString(eDataType, value);
            }
        });
        setName("core"); //$NON-NLS-1$
        setNsPrefix("core"); //$NON-NLS-1$
        setNsURI(eNS_URI);
        createResource(eNS_URI);
        // The data type is created before the classes because both modelType attributes take it as
        // their type.
        EDataType type = ecoreFactory.createEDataType();
        initEDataType(type, ModelType.class, "ModelType", true, false); //$NON-NLS-1$
        getEClassifiers().add(type);
        // ModelImport is created first because the modelImports reference of ModelAnnotation
        // targets it. The get(0), get(1) and get(2) calls rely on the features being created in
        // this order.
        modelImport = createEClass(0);
        initEClass(modelImport, ModelImport.class, "ModelImport", false, false, true); //$NON-NLS-1$
        createEAttribute(modelImport, 0);
        initEAttribute((org.eclipse.emf.ecore.EAttribute)modelImport.getEStructuralFeatures().get(0), EcorePackage.Literals.ESTRING, "modelLocation", null, 0, 1, ModelImport.class, false, false, true, false, false, true, false, true); //$NON-NLS-1$
        createEAttribute(modelImport, 1);
        initEAttribute((org.eclipse.emf.ecore.EAttribute)modelImport.getEStructuralFeatures().get(1), type, "modelType", null, 0, 1, ModelImport.class, false, false, true, false, false, true, false, true); //$NON-NLS-1$
        modelAnnotation = createEClass(1);
        initEClass(modelAnnotation, ModelAnnotation.class, "ModelAnnotation", false, false, true); //$NON-NLS-1$
        createEAttribute(modelAnnotation, 0);
        initEAttribute((org.eclipse.emf.ecore.EAttribute)modelAnnotation.getEStructuralFeatures().get(0), EcorePackage.Literals.ESTRING, "primaryMetamodelUri", null, 0, 1, ModelAnnotation.class, false, false, true, false, false, true, false, true); //$NON-NLS-1$
        createEAttribute(modelAnnotation, 1);
        initEAttribute((org.eclipse.emf.ecore.EAttribute)modelAnnotation.getEStructuralFeatures().get(1), type, "modelType", null, 0, 1, ModelAnnotation.class, false, false, true, false, false, true, false, true); //$NON-NLS-1$
        createEReference(modelAnnotation, 2);
        // Upper bound -1 makes modelImports a many-valued list; this reference is containment, so
        // the imports are owned by their annotation.
        initEReference((org.eclipse.emf.ecore.EReference)modelAnnotation.getEStructuralFeatures().get(2), modelImport, null, "modelImports", null, 0, -1, ModelAnnotation.class, false, false, true, true, false, false, true, false, true); //$NON-NLS-1$
    }

    /**
     * Creates, registers and freezes the package, or returns the one already registered.
     */
    public static EPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        // The registered instance is reused only when it is a CorePackageImpl; otherwise a new
        // package is built.
        if (registered instanceof CorePackageImpl) return (EPackage)registered;
        CorePackageImpl thePackage = new CorePackageImpl();
        thePackage.freeze();
        return thePackage;
    }

    public EClass getModelAnnotation() {
        return modelAnnotation;
    }

    public EClass getModelImport() {
        return modelImport;
    }

    /** A model annotation, its features held by the dynamic object. */
    static class ModelAnnotationImpl extends DynamicEObjectImpl implements ModelAnnotation {
        public EList getModelImports() {
            // The feature is looked up by name on every call, so a renamed feature in the
            // constructor breaks this accessor.
            return (EList)eGet(eClass().getEStructuralFeature("modelImports")); //$NON-NLS-1$
        }

        public void setModelType(ModelType type) {
            eSet(eClass().getEStructuralFeature("modelType"), type); //$NON-NLS-1$
        }

        public void setPrimaryMetamodelUri(String uri) {
            eSet(eClass().getEStructuralFeature("primaryMetamodelUri"), uri); //$NON-NLS-1$
        }
    }

    /** A model import, its features held by the dynamic object. */
    static class ModelImportImpl extends DynamicEObjectImpl implements ModelImport {
        public String getModelLocation() {
            return (String)eGet(eClass().getEStructuralFeature("modelLocation")); //$NON-NLS-1$
        }

        public void setModelLocation(String location) {
            eSet(eClass().getEStructuralFeature("modelLocation"), location); //$NON-NLS-1$
        }

        public void setModelType(ModelType type) {
            eSet(eClass().getEStructuralFeature("modelType"), type); //$NON-NLS-1$
        }
    }
}
