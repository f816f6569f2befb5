package com.brabelia.metamodels.history.provider;

import com.brabelia.metamodels.history.HistoryFactory;
import com.brabelia.metamodels.history.HistoryPackage;
import com.brabelia.metamodels.history.RevisionLog;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * <!-- begin-user-doc -->
 * This is the item provider adapter for a {@link com.brabelia.metamodels.history.RevisionLog} object.
 * <!-- end-user-doc -->
 * @generated
 */
public class RevisionLogItemProvider extends HistoryLogItemProvider implements IEditingDomainItemProvider,
        IStructuredItemContentProvider, ITreeItemContentProvider, IItemLabelProvider, IItemPropertySource {
    /**
     * <!-- begin-user-doc -->
     * A constant holding a copyright statement for this plug-in.
     * <!-- end-user-doc -->
     * @generated
     */
    public static final String copyright = "Copyright (c) 2000-2004 Example Vendor Ltd. All rights reserved."; //$NON-NLS-1$

    /**
     * <!-- begin-user-doc -->
     * This constructs an instance from a factory and a notifier.
     * <!-- end-user-doc -->
     * @generated
     */
    public RevisionLogItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * <!-- begin-user-doc -->
     * This returns the property descriptors for the adapted class.
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
    public List getPropertyDescriptors(Object object) {
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

        }
        return itemPropertyDescriptors;
    }

    /**
     * <!-- begin-user-doc -->
     * This specifies how to implement {@link #getChildren} and is used to deduce an appropriate feature for an
     * {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
     * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
    public Collection getChildrenFeatures(Object object) {
        if (childrenFeatures == null) {
            super.getChildrenFeatures(object);
            childrenFeatures.add(HistoryPackage.eINSTANCE.getRevisionLog_FirstRevision());
        }
        return childrenFeatures;
    }

    /**
     * <!-- begin-user-doc -->
     * This returns the RevisionLog icon.
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
    public Object getImage(Object object) {
        return getResourceLocator().getImage("full/obj16/RevisionLog"); //$NON-NLS-1$
    }

    /**
     * <!-- begin-user-doc -->
     * This returns the label text for the adapted class.
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String getText(Object object) {
        String label = ((RevisionLog)object).getName();
        return label == null || label.trim().length() == 0 ? getString("_UI_RevisionLog_type") : label; //$NON-NLS-1$
    }

    /**
     * <!-- begin-user-doc -->
     * This returns the label text prefixed with the type name.
     * <!-- end-user-doc -->
     * @generated
     */
    public String getTextGen(Object object) {
        String label = ((RevisionLog)object).getName();
        return label == null || label.length() == 0 ? getString("_UI_RevisionLog_type") : //$NON-NLS-1$
                getString("_UI_RevisionLog_type") + " " + label; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * <!-- begin-user-doc -->
     * This handles model notifications by calling {@link #updateChildren} to update any cached children and by creating a viewer
     * notification, which it passes to {@link #fireNotifyChanged}. <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void notifyChanged(Notification notification) {
        updateChildren(notification);

        // Feature id 3 relative to RevisionLog is the first revision containment
        switch (notification.getFeatureID(revisionLogClass == null ? (revisionLogClass = loadClass("com.brabelia.metamodels.history.RevisionLog")) : revisionLogClass)) { //$NON-NLS-1$
            case 3:
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
                return;
        }
        super.notifyChanged(notification);
    }

    /**
     * <!-- begin-user-doc -->
     * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children that can be created under this
     * object. <!-- end-user-doc -->
     * @generated
     */
    @Override
    protected void collectNewChildDescriptors(Collection newChildDescriptors, Object object) {
        super.collectNewChildDescriptors(newChildDescriptors, object);

        newChildDescriptors.add(createChildParameter(HistoryPackage.eINSTANCE.getRevisionLog_FirstRevision(), HistoryFactory.eINSTANCE.createRevision()));
    }

    /**
     * <!-- begin-user-doc -->
     * Return the resource locator for this item provider's resources.
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
    public ResourceLocator getResourceLocator() {
        return HistoryEditPlugin.INSTANCE;
    }

    /**
     * <!-- begin-user-doc -->
     * Method to load a named class. <!-- end-user-doc -->
     * @generated
     */
    static Class loadClass( String className ) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    static Class revisionLogClass;

}
