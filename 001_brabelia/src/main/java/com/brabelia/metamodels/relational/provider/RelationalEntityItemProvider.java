package com.brabelia.metamodels.relational.provider;

import com.brabelia.metamodels.relational.RelationalEntity;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * Base of the Relational item providers: the name and name-in-source properties (features 0 and 1), whose
 * changes refresh the label.
 */
public abstract class RelationalEntityItemProvider extends ItemProviderAdapter
    implements IEditingDomainItemProvider, IStructuredItemContentProvider, ITreeItemContentProvider, IItemLabelProvider,
    IItemPropertySource {

    public RelationalEntityItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List getPropertyDescriptors(Object object) {
        // Descriptors are built once, on the first call. The super call must come first because it
        // creates the list that the adds fill.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
            addPropertyDescriptor(object, "RelationalEntity", 0); //$NON-NLS-1$
            addPropertyDescriptor(object, "RelationalEntity", 1); //$NON-NLS-1$
        }
        return itemPropertyDescriptors;
    }

    /**
     * Adds the descriptor of the object's feature with the id, labelled by the keys
     * "_UI_&lt;typeKey&gt;_&lt;feature&gt;_feature" and "_UI_&lt;typeKey&gt;_type"; the values it may be set to
     * come from {@link #findChoices(Object, int)}.
     */
    protected void addPropertyDescriptor(Object object, String typeKey, final int featureID) {
        // The object must be a RelationalEntity. The id indexes all the class's features,
        // inherited ones included.
        EStructuralFeature feature = ((RelationalEntity)object).eClass().getEStructuralFeature(featureID);
        // For example, type key "UniqueKey" and a feature named columns give
        // "_UI_UniqueKey_columns_feature".
        String featureKey = "_UI_" + typeKey + '_' + feature.getName() + "_feature"; //$NON-NLS-1$ //$NON-NLS-2$
        // The adapter factory must be composeable, or the cast throws. The root factory lets the
        // values' labels come from any composed provider.
        itemPropertyDescriptors.add(new ItemPropertyDescriptor(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
                                                               getResourceLocator(), getString(featureKey),
                                                               getString("_UI_PropertyDescriptor_description", featureKey, "_UI_" + typeKey + "_type"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                                               feature, true, ItemPropertyDescriptor.GENERIC_VALUE_IMAGE) {
            @Override
            public Collection getChoiceOfValues(Object owner) {
                // featureID is final so that this inner class can read it.
                Collection choices = findChoices(owner, featureID);
                return choices != null ? choices : super.getChoiceOfValues(owner);
            }
        });
    }

    /**
     * The values that the owner's feature may be set to; null leaves the choice to the descriptor (every
     * object of the feature's type in the resource set).
     */
    protected Collection findChoices(Object owner, int featureID) {
        return null;
    }

    @Override
    public void notifyChanged(Notification notification) {
        // Children are refreshed before the label update is fired or the notification is passed
        // on.
        updateChildren(notification);
        // The feature id is taken relative to RelationalEntity, so 0 and 1 are name and
        // name-in-source in every subclass.
        switch (notification.getFeatureID(RelationalEntity.class)) {
            case 0:
            case 1:
                // The label only changes (no content refresh). The return keeps super from firing
                // a second notification.
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
                return;
        }
        super.notifyChanged(notification);
    }
}
