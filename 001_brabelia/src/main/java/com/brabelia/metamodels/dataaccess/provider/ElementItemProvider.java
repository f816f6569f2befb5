package com.brabelia.metamodels.dataaccess.provider;

import com.brabelia.metamodels.dataaccess.Element;
import com.brabelia.metamodels.relational.provider.ColumnItemProvider;
import com.brabelia.modeler.core.ModelerCore;
import com.brabelia.modeler.core.types.DatatypeManager;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

public class ElementItemProvider
    extends ColumnItemProvider
    implements
        IEditingDomainItemProvider,
        IStructuredItemContentProvider,
        ITreeItemContentProvider,
        IItemLabelProvider,
        IItemPropertySource {
    /**
     * This constructs an instance from a factory.
     */
    public ElementItemProvider( AdapterFactory adapterFactory ) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    @Override
    public List getPropertyDescriptors( Object object ) {
        // Descriptors come from ColumnItemProvider and are cached on first call.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This returns Element.gif.
     */
    @Override
    public Object getImage( Object object ) {
        return getResourceLocator().getImage("full/obj16/Element"); //$NON-NLS-1$
    }

    /**
     * This returns the label text for the adapted class.
     */
    @Override
    public String getText( Object object ) {
        // Builds "name : datatype(length)". For example, name CUST_ID, datatype string and length
        // 10 give "CUST_ID : string(10)".
        Element element = (Element)object;
        String label = element.getName();
        if (label == null || label.length() == 0) {
            label = getString("_UI_Element_type");
        }

        // Retrieve the datatype for this element, and append its name ...
        EObject dt = element.getType();
        DatatypeManager dtMgr = ModelerCore.getDatatypeManager(element, true);
        String dtName = dtMgr.getName(dt);
        // A null or blank datatype name leaves the label without a type suffix.
        if (dtName != null && dtName.trim().length() != 0) {
            label += " : " + dtName; //$NON-NLS-1$
        }

        // Retrieve the length for this element, and append its value if it exists
        int length = element.getLength();
        // Length is shown only for character datatypes with a non-zero length, and only when a
        // datatype is set.
        if (dt != null && length != 0 && dtMgr.isCharacter(dt)) {
            label += "(" + length + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        return label;
    }

    /**
     * Older form: type label plus name, with no datatype or length.
     */
    public String getTextGen( Object object ) {
        String label = ((Element)object).getName();
        return label == null || label.length() == 0
                                                   ? getString("_UI_Element_type") : getString("_UI_Element_type") + " " + label; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update any cached children before passing
     * the notification on to the superclass.
     */
    @Override
    public void notifyChanged( Notification notification ) {
        // Cached children are refreshed before ColumnItemProvider handles the notification.
        updateChildren(notification);
        super.notifyChanged(notification);
    }

    /**
     * This adds Command objects describing the various kinds of objects that can be added to the list.
     */
    @Override
    protected void collectNewChildDescriptors( Collection newChildDescriptors,
                                               Object object ) {
        super.collectNewChildDescriptors(newChildDescriptors, object);
    }

    /**
     * Return the resource locator for this item provider's resources.
     */
    @Override
    public ResourceLocator getResourceLocator() {
        // Strings and images are looked up here first, then in the delegates set up in
        // DataAccessEditPlugin.
        return DataAccessEditPlugin.INSTANCE;
    }

}
