/*
 * Builds the History metamodel in code: six classes, the containment references and string
 * attributes of the logs, and a resource under the namespace URI. Classifier ids and feature
 * indexes follow the order of the cls, attr and ref calls, and both the factory switch and the
 * getters here depend on that order. The shared factory passed to the constructor becomes this
 * package's factory.
 */
package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.HistoryCriteria;
import com.brabelia.metamodels.history.HistoryFactory;
import com.brabelia.metamodels.history.HistoryLog;
import com.brabelia.metamodels.history.HistoryPackage;
import com.brabelia.metamodels.history.Label;
import com.brabelia.metamodels.history.LabelLog;
import com.brabelia.metamodels.history.Revision;
import com.brabelia.metamodels.history.RevisionLog;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Implementation of the History package. Classifier ids: HistoryLog 0, LabelLog 1, RevisionLog 2,
 * HistoryCriteria 3, Label 4, Revision 5.
 */
public class HistoryPackageImpl extends EPackageImpl implements HistoryPackage {

    /**
     * Kept so the getters can reach the log features; the other three classes are reached only
     * through the classifier list.
     */
    private EClass historyLog, labelLog, revisionLog;

    private HistoryPackageImpl() {
        super(eNS_URI, HistoryFactory.eINSTANCE);
    }

    /**
     * Creates, registers and freezes the package, or returns the one already registered.
     */
    public static HistoryPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        // A package already in the registry under the namespace URI is reused, so a later init
        // returns it and builds nothing.
        if (registered instanceof HistoryPackageImpl) return (HistoryPackage)registered;
        HistoryPackageImpl thePackage = new HistoryPackageImpl();
        thePackage.createContents();
        thePackage.freeze();
        return thePackage;
    }

    private void createContents() {
        setName("history"); //$NON-NLS-1$
        setNsPrefix("history"); //$NON-NLS-1$
        setNsURI(eNS_URI);
        // Adding a class before these shifts every later classifier id and breaks
        // HistoryFactoryImpl.create, which switches on them.
        historyLog = cls("HistoryLog", HistoryLog.class, true, null); //$NON-NLS-1$
        labelLog = cls("LabelLog", LabelLog.class, false, historyLog); //$NON-NLS-1$
        revisionLog = cls("RevisionLog", RevisionLog.class, false, historyLog); //$NON-NLS-1$
        EClass criteria = cls("HistoryCriteria", HistoryCriteria.class, false, null); //$NON-NLS-1$
        EClass label = cls("Label", Label.class, false, null); //$NON-NLS-1$
        EClass revision = cls("Revision", Revision.class, false, null); //$NON-NLS-1$
        // This call order gives HistoryLog's own features the indexes 0 historyCriteria, 1 name
        // and 2 uri, which the three HistoryLog getters rely on.
        ref(historyLog, "historyCriteria", criteria, 1); //$NON-NLS-1$
        attr(historyLog, "name"); //$NON-NLS-1$
        attr(historyLog, "uri"); //$NON-NLS-1$
        // An upper bound of -1 is EMF's unbounded multiplicity, so a label log holds any number of
        // labels. Each sub log's own list starts at index 0, because inherited features are not in
        // getEStructuralFeatures.
        ref(labelLog, "labels", label, -1); //$NON-NLS-1$
        ref(revisionLog, "firstRevision", revision, 1); //$NON-NLS-1$
        createResource(eNS_URI);
    }

    /**
     * Each call appends the class to the classifier list, so its id equals the number of classes
     * added before it.
     */
    private EClass cls(String name, Class instanceClass, boolean isAbstract, EClass superType) {
        EClass eClass = ecoreFactory.createEClass();
        eClass.setName(name);
        eClass.setInstanceClass(instanceClass);
        eClass.setAbstract(isAbstract);
        if (superType != null) eClass.getESuperTypes().add(superType);
        getEClassifiers().add(eClass);
        return eClass;
    }

    private void attr(EClass owner, String name) {
        EAttribute attribute = ecoreFactory.createEAttribute();
        attribute.setName(name);
        // Every attribute made here is typed as EString.
        attribute.setEType(ecorePackage.getEString());
        owner.getEStructuralFeatures().add(attribute);
    }

    /** Adds a containment reference. */
    private void ref(EClass owner, String name, EClass type, int upperBound) {
        EReference reference = ecoreFactory.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setUpperBound(upperBound);
        // Containment makes the criteria, labels and first revision belong to their log, and
        // proxies are not resolved for them.
        reference.setContainment(true);
        reference.setResolveProxies(false);
        owner.getEStructuralFeatures().add(reference);
    }

    private EStructuralFeature feature(EClass owner, int index) {
        // Indexes only the class's own features; an index past the end throws
        // IndexOutOfBoundsException.
        return owner.getEStructuralFeatures().get(index);
    }

    public EReference getHistoryLog_HistoryCriteria() {
        return (EReference)feature(historyLog, 0);
    }

    public EAttribute getHistoryLog_Name() {
        return (EAttribute)feature(historyLog, 1);
    }

    public EAttribute getHistoryLog_Uri() {
        return (EAttribute)feature(historyLog, 2);
    }

    public EReference getLabelLog_Labels() {
        return (EReference)feature(labelLog, 0);
    }

    public EReference getRevisionLog_FirstRevision() {
        return (EReference)feature(revisionLog, 0);
    }
}
