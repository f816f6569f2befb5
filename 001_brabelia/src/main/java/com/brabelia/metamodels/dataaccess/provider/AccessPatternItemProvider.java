package com.brabelia.metamodels.dataaccess.provider;

import com.brabelia.metamodels.dataaccess.AccessPattern;
import com.brabelia.metamodels.relational.Table;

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

public class AccessPatternItemProvider
    extends com.brabelia.metamodels.relational.provider.AccessPatternItemProvider
    implements
        IEditingDomainItemProvider,
        IStructuredItemContentProvider,
        ITreeItemContentProvider,
        IItemLabelProvider,
        IItemPropertySource {
    /**
     * This constructs an instance from a factory.
     */
    public AccessPatternItemProvider( AdapterFactory adapterFactory ) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    @Override
    public List getPropertyDescriptors( Object object ) {
        // Descriptors are built once by the superclass and cached. This type adds none of its own.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This returns AccessPattern.gif.
     */
    @Override
    public Object getImage( Object object ) {
        // The image comes from this plugin's resources, not the relational plugin's.
        return getResourceLocator().getImage("full/obj16/AccessPattern"); //$NON-NLS-1$
    }

    /**
     * This returns the label text for the adapted class.
     */
    @Override
    public String getText( Object object ) {
        // A name that is null, empty or only whitespace shows the type label instead.
        String label = ((AccessPattern)object).getName();
        return (label == null || label.trim().length() == 0)
                                                                                   ? getString("_UI_AccessPattern_type") : label; //$NON-NLS-1$
    }

    /**
     * Unlike getText, this prefixes the type label and treats a whitespace-only name as a real
     * name.
     */
    public String getTextGen( Object object ) {
        String label = ((AccessPattern)object).getName();
        return label == null || label.length() == 0
                                                   ? getString("_UI_AccessPattern_type") : getString("_UI_AccessPattern_type") + " " + label; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update any cached children before passing
     * the notification on to the superclass.
     */
    @Override
    public void notifyChanged( Notification notification ) {
        // Cached children are refreshed before the superclass fires viewer updates, so viewers see
        // the current children.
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

    /**
     * Returns the columns of the table that owns the access pattern.
     */
    @Override
    protected List findAllowableColumns( AccessPattern ap ) {
        // Column choices are limited to the columns of the owning table.
        Table owner = ap.getTable();
        return owner.getColumns();
    }

}
