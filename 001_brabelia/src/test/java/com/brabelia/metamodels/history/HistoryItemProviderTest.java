/*
 * Tests the EMF item providers of the history metamodel by building models through reflective eSet
 * calls and reading them back through the providers. A label log gets one label and a criteria
 * object, and its provider is checked for its text before and after a name is set, for the order
 * of its children and for one property description. A revision log with a first revision is then
 * checked the same way through its own provider. Both providers share one composed adapter
 * factory, and the test ends by confirming that setting the labels made the log their container.
 */
package com.brabelia.metamodels.history;

import static org.junit.Assert.assertEquals;

import com.brabelia.metamodels.history.provider.LabelLogItemProvider;
import com.brabelia.metamodels.history.provider.RevisionLogItemProvider;

import java.util.Arrays;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.junit.Test;

/**
 * The History item providers give the labels, children and properties of label and revision logs.
 */
public class HistoryItemProviderTest {

    @Test
    public void labelsChildrenAndProperties() {
        HistoryPackage pkg = HistoryPackage.eINSTANCE;
        ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory();
        // The label log is made by the generic create call from the EClass looked up by name, not
        // by a typed factory method.
        LabelLog labelLog = (LabelLog)HistoryFactory.eINSTANCE.create((EClass)pkg.getEClassifier("LabelLog")); //$NON-NLS-1$
        Label label = HistoryFactory.eINSTANCE.createLabel();
        labelLog.eSet(pkg.getLabelLog_Labels(), Arrays.asList(label));
        HistoryCriteria criteria = HistoryFactory.eINSTANCE.createHistoryCriteria();
        labelLog.eSet(pkg.getHistoryLog_HistoryCriteria(), criteria);
        LabelLogItemProvider labelProvider = new LabelLogItemProvider(adapterFactory);
        assertEquals("Label Log", labelProvider.getText(labelLog)); //$NON-NLS-1$
        labelLog.eSet(pkg.getHistoryLog_Name(), "release"); //$NON-NLS-1$
        assertEquals("release", labelProvider.getText(labelLog)); //$NON-NLS-1$
        // The expected list puts the criteria before the label, although the labels were set
        // first.
        assertEquals(Arrays.asList(criteria, label), labelProvider.getChildren(labelLog));
        // Index 1 of the descriptor list must be the Uri descriptor; reordering the descriptors
        // would break this assertion.
        IItemPropertyDescriptor uri = (IItemPropertyDescriptor)labelProvider.getPropertyDescriptors(labelLog).get(1);
        assertEquals("The Uri of the History Log", uri.getDescription(labelLog)); //$NON-NLS-1$

        RevisionLog revisionLog = (RevisionLog)HistoryFactory.eINSTANCE.create((EClass)pkg.getEClassifier("RevisionLog")); //$NON-NLS-1$
        Revision first = HistoryFactory.eINSTANCE.createRevision();
        revisionLog.eSet(pkg.getRevisionLog_FirstRevision(), first);
        RevisionLogItemProvider revisionProvider = new RevisionLogItemProvider(adapterFactory);
        assertEquals("Revision Log", revisionProvider.getText(revisionLog)); //$NON-NLS-1$
        assertEquals(Arrays.asList(first), revisionProvider.getChildren(revisionLog));
        // Setting the labels feature made the label contained, so its container is the log that
        // holds it.
        assertEquals(labelLog, label.eContainer());
    }
}
