package com.brabelia.metamodels.dataaccess.provider;

import com.brabelia.metamodels.dataaccess.UniqueConstraint;
import com.brabelia.metamodels.dataaccess.util.DataAccessUtil;
import com.brabelia.metamodels.relational.UniqueKey;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * This is the item provider adapter for a {@link com.brabelia.metamodels.dataaccess.UniqueConstraint} object.
 */
public class UniqueConstraintItemProvider extends com.brabelia.metamodels.relational.provider.UniqueConstraintItemProvider
 implements
    IEditingDomainItemProvider,
    IStructuredItemContentProvider,
    ITreeItemContentProvider,
    IItemLabelProvider,
    IItemPropertySource {
    /**
     * This constructs an instance from a factory.
     */
    public UniqueConstraintItemProvider(AdapterFactory adapterFactory) {
        // Image and string lookups go through getResourceLocator, which this class points at the
        // data access edit plugin rather than the relational one.
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    public List getPropertyDescriptors(Object object) {
        // The superclass call is made only to fill the inherited itemPropertyDescriptors list.
        // After the first call the same list is returned without being rebuilt.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This returns the UniqueConstraint image.
     */
    public Object getImage(Object object) {
        // The image path is resolved through DataAccessEditPlugin.INSTANCE, so the icon has to
        // exist among that plugin's resources.
        return getResourceLocator().getImage("full/obj16/UniqueConstraint"); //$NON-NLS-1$
    }

    /**
     * This returns the label text for the adapted class.
     */
    public String getText(Object object) {
        String label = ((UniqueConstraint)object).getName();
        // A null, empty or whitespace-only name falls back to the type label. Any other name is
        // shown untrimmed, so " UC1 " keeps its spaces.
        return label == null || label.trim().length() == 0 ? getString("_UI_UniqueConstraint_type") : label; //$NON-NLS-1$
    }
    
    /**
     * Unlike getText, this puts the type label in front, giving "<type label> UC1" for the name
     * "UC1". It also treats a whitespace-only name as a real name.
     */
    public String getTextGen(Object object) {
        String label = ((UniqueConstraint)object).getName();
        return label == null || label.length() == 0 ? getString("_UI_UniqueConstraint_type") : getString("_UI_UniqueConstraint_type") + " " + label; //$NON-NLS-2$ //$NON-NLS-1$
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update any cached children and then
     * delegating to the superclass.
     */
    public void notifyChanged(Notification notification) {
        // Cached children are refreshed before the superclass handles the notification, so its
        // listeners see the current children.
        updateChildren(notification);

        super.notifyChanged(notification);
    }

    /**
     * This adds to the collection of {@link org.eclipse.emf.edit.command.CommandParameter}s describing all the children that can
     * be created under this object.
     */
    protected void collectNewChildDescriptors(Collection newChildDescriptors, Object object) {
        super.collectNewChildDescriptors(newChildDescriptors, object);
    }

    /**
     * Return the resource locator for this item provider's resources.
     */
    public ResourceLocator getResourceLocator() {
        return DataAccessEditPlugin.INSTANCE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brabelia.metamodels.relational.provider.UniqueConstraintItemProvider#findAllowableColumns(com.brabelia.metamodels.relational.UniqueKey)
     */
    @Override
    protected List findAllowableColumns( UniqueKey key ) {
        return super.findAllowableColumns(key);
    }

    protected List findAllowableForeignKeys( UniqueKey key ) {
        // Candidates come from the whole resource that holds the key, not only from the key's own
        // table.
        Resource model = key.eResource();
        List results = DataAccessUtil.findForeignKeys(model);
        return results;
    }
}
