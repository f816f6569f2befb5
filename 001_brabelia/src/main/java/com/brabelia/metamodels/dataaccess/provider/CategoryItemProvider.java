package com.brabelia.metamodels.dataaccess.provider;

import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.metamodels.dataaccess.DataAccessFactory;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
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
 * Item provider for Category: its tree children, property sheet, labels and new-child menu.
 */
public class CategoryItemProvider
	extends ItemProviderAdapter
	implements
		IEditingDomainItemProvider,
		IStructuredItemContentProvider,
		ITreeItemContentProvider,
		IItemLabelProvider,
		IItemPropertySource {
	/**
	 * This constructs an instance from a factory.
	 */
	public CategoryItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 */
	@Override
	public List getPropertyDescriptors(Object object) {
		// Built once on first call and cached, so later changes to these methods only apply to new
		// provider instances.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			addNamePropertyDescriptor(object);
			addNameInSourcePropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Name feature.
	 */
	protected void addNamePropertyDescriptor(Object object) {
		// The root adapter factory lets values be labelled by any provider in the composed
		// factory. adapterFactory must be a ComposeableAdapterFactory. The property is settable,
		// uses the generic value image, and has no category or filter flags.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_DataAccessEntity_name_feature"), //$NON-NLS-1$
				 getString("_UI_PropertyDescriptor_description", "_UI_DataAccessEntity_name_feature", "_UI_DataAccessEntity_type"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
				 DataAccessPackage.eINSTANCE.getDataAccessEntity_Name(),
				 true,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Name In Source feature.
	 */
	protected void addNameInSourcePropertyDescriptor(Object object) {
		// Same settings as the Name descriptor, for nameInSource.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_DataAccessEntity_nameInSource_feature"), //$NON-NLS-1$
				 getString("_UI_PropertyDescriptor_description", "_UI_DataAccessEntity_nameInSource_feature", "_UI_DataAccessEntity_type"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				 DataAccessPackage.eINSTANCE.getDataAccessEntity_NameInSource(),
				 true,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This specifies how to implement {@link #getChildren} and is used to deduce an appropriate feature for an
	 * {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
	 * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
	 */
	@Override
	public Collection getChildrenFeatures(Object object) {
		// The order added here is the order in which the kinds of children appear in the tree.
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(DataAccessPackage.eINSTANCE.getCategory_Groups());
			childrenFeatures.add(DataAccessPackage.eINSTANCE.getCategory_NestedCategories());
			childrenFeatures.add(DataAccessPackage.eINSTANCE.getCategory_Procedures());
			childrenFeatures.add(DataAccessPackage.eINSTANCE.getCategory_Indexes());
		}
		return childrenFeatures;
	}

	/**
	 * This returns the feature to use for adding the given child.
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		return super.getChildFeature(object, child);
	}

	/**
	 * This returns Category.gif.
	 */
	@Override
	public Object getImage(Object object) {
		// Uses this plugin's image, not a delegate's.
		return getResourceLocator().getImage("full/obj16/Category"); //$NON-NLS-1$
	}

	/**
	 * This returns the label text for the adapted class.
	 */
	@Override
	public String getText(Object object) {
		String label = ((Category)object).getName();
		// Only a null or empty name falls back to the type label. A whitespace-only name is shown
		// as it is.
		return label == null || label.length() == 0 ?
			getString("_UI_Category_type") : //$NON-NLS-1$
			label;
	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached children and by creating
	 * a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// Cached children are brought up to date before any viewer notification is fired.
		updateChildren(notification);

		// Feature IDs are taken relative to Category. The Class is looked up once and cached in
		// categoryClass.
		switch (notification.getFeatureID(categoryClass == null ? categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category") : categoryClass)) { //$NON-NLS-1$
			// 0 and 1 change only the label: no content refresh, label update.
			case 0:
			case 1:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
			// These change the children: content refresh, no label update.
			case 2:
			case 3:
			case 5:
			case 6:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		// Any other feature ID, including 4, goes to the superclass.
		super.notifyChanged(notification);
	}

	/**
	 * This adds Command objects describing the various kinds of objects that can be added to the list.
	 */
	@Override
	protected void collectNewChildDescriptors(Collection newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Each entry pairs a containment feature with a freshly created prototype for the
		// new-child menu.
		newChildDescriptors.add
			(createChildParameter
				(DataAccessPackage.eINSTANCE.getCategory_Groups(),
				 DataAccessFactory.eINSTANCE.createGroup()));

		newChildDescriptors.add
			(createChildParameter
				(DataAccessPackage.eINSTANCE.getCategory_NestedCategories(),
				 DataAccessFactory.eINSTANCE.createCategory()));

		newChildDescriptors.add
			(createChildParameter
				(DataAccessPackage.eINSTANCE.getCategory_Procedures(),
				 DataAccessFactory.eINSTANCE.createProcedure()));

		newChildDescriptors.add
			(createChildParameter
				(DataAccessPackage.eINSTANCE.getCategory_Indexes(),
				 DataAccessFactory.eINSTANCE.createIndex()));
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		return DataAccessEditPlugin.INSTANCE;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so the lookup can sit inline.
	 */
	static Class classForName( String className ) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	static Class categoryClass;
}
