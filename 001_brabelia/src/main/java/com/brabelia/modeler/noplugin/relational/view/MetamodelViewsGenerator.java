package com.brabelia.modeler.noplugin.relational.view;

import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.StringUtil;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.RelationalEntity;
import com.brabelia.metamodels.relational.Table;
import com.brabelia.modeler.core.util.ModelVisitor;
import com.brabelia.modeler.core.util.ModelVisitorProcessor;
import com.brabelia.modeler.noplugin.relational.RelationalDataFactory;
import com.brabelia.modeler.noplugin.relational.data.ColumnData;
import com.brabelia.modeler.noplugin.relational.data.ForeignKeyData;
import com.brabelia.modeler.noplugin.relational.data.PrimaryKeyData;
import com.brabelia.modeler.noplugin.relational.data.VirtualTableData;
import com.brabelia.modeler.noplugin.relational.editors.RelationalEObjectEditor;
import com.brabelia.modeler.noplugin.util.RelationalModelUtil;
import com.brabelia.query.sql.ReservedWords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.resource.Resource;

/** 
 * This class provides some functions to simplifies the procedure to create a models (views) which includes MetaModel Resource Objects,
 * Physical Relational Tables, and Transformations.
 */
public final class MetamodelViewsGenerator extends RelationalModelGenerator {
    
    //===============================================================================================================================
    // Variables
    private static final String TO = "To"; //$NON-NLS-1$

    /** OBJECT_ID column name. */
    public static final String UID = "Object_ID"; //$NON-NLS-1$
    
    /** Primary Key and Foreign Key ID column name suffix. */
    public static final String ID_SUFFIX = "_ID"; //$NON-NLS-1$
    
    /** Table name prefix for all generated tables. */
    private static final String MMR_SCHEMA_TABLE_PREFIX = "MMR"; //$NON-NLS-1$
    
    //===============================================================================================================================
    // Constructors
    
    /**
     * Construct an instance.
     * @throws Exception if exception happens during the initialization.
     */
    public MetamodelViewsGenerator() throws Exception {
        super();
    }
    
    /**
     * Builds a read-only view model from an Ecore resource. Each concrete EClass and each EEnum
     * becomes a view, and extra views are added for many-to-many references and many-valued
     * attributes. Views are generated and saved before any keys are added, and primary keys go in
     * before foreign keys.
     */
    public void generateViewModel(Resource resource) throws Exception {
        String nsURI = RelationalModelUtil.getNsURI(resource);
        
        /** Storage variables to hold data objects. */
        List views = new ArrayList();
        List pks = new ArrayList();
        List fks = new ArrayList();
        List manyToManyRefs = new ArrayList();
        List multivalueAttrs = new ArrayList();
        
        /** Visit the resource to generate Table and Transformation data objects. */
        for (TreeIterator iterator = resource.getAllContents(); iterator.hasNext();) {
            EObject obj = (EObject)iterator.next();
            if (obj instanceof EClass) {
                // Abstract classes get no view. Their features still appear in the views of
                // concrete subclasses, because getFeatures includes inherited features.
                if (((EClass)obj).isAbstract()) {
                    continue;
                }
                VirtualTableData table = createVirtualTableData((EClass) obj, nsURI, pks, fks, manyToManyRefs, multivalueAttrs);
                table.setSupportsUpdate(false);
                views.add(table);
            } else if (obj instanceof EEnum) {
                VirtualTableData table = createVirtualTableData((EEnum) obj, nsURI, pks);
                table.setSupportsUpdate(false);
                views.add(table);
            }
        }
        
        /** Create special tables for Objects references with Many multiplicity on both ends. */
        if (!manyToManyRefs.isEmpty()) {
            Iterator iter = manyToManyRefs.iterator();
            while (iter.hasNext()) {
                // Entries hold the table name, the reference and the container name, in that
                // order, as filled in by createVirtualTableData.
                Object[] obj = (Object[])iter.next();
                String tableName = (String)obj[0];
                EReference ref = (EReference)obj[1];
                String path = (String)obj[2];
                String sql = MetaModelViewSqlQueryGenerator.createReferenceViewSql(nsURI, tableName, ref, path);
                // Link view name is the table name plus "To" plus the referenced type name. For
                // example, "Foo" with a reference to type "Bar" gives "FooToBar".
                views.add(RelationalDataFactory.createVirtualTableData(getReferenceTableName(tableName, ref), null, null, sql));
            }
        }
        
        /** Create special tables for Objects with Multivalue attributes. */
        if (!multivalueAttrs.isEmpty()) {
            Iterator iter = multivalueAttrs.iterator();
            while (iter.hasNext()) {
                Object[] obj = (Object[])iter.next();
                String tableName = (String)obj[0];
                EAttribute attr = (EAttribute)obj[1];
                String sql = MetaModelViewSqlQueryGenerator.createAttributeViewSql(nsURI, attr);
                // Attribute view name joins the table name and the attribute name. For example,
                // "Foo" and "tags" give "FooTags".
                views.add(RelationalDataFactory.createVirtualTableData(getAttributeTableName(tableName, attr), null, null, sql));
            }
        }
        
        /** Generate view model with collected data objects. */
        String viewModelName = getViewModelName(resource);
        Resource modelResource = generateViewModel(viewModelName, views);
        // A metamodel without a concrete class or enumeration has no view model.
        if (modelResource == null) {
            return;
        }
        // Each foreign key targets its table's primary key by the name "Pk" plus the table name,
        // which is the same name used when the primary keys were created.
        addConstraints(modelResource, pks);
        addConstraints(modelResource, fks);
        
        /** Set nameInSource property. */
        setNameInSources(modelResource, viewModelName);
    }
    
    protected void setNameInSources(Resource modelResource, final String viewModelName) throws Exception {
        ModelVisitor visitor = new ModelVisitor(){
            public boolean visit(EObject object) {
                if (object instanceof RelationalEntity) {
                    RelationalEntity relEntity = (RelationalEntity)object;
                    RelationalEObjectEditor editor = new RelationalEObjectEditor(relEntity, modelResource);
                    String nameInSource = null;
                    if (relEntity instanceof Table) {
                        // Only tables and columns get a name in source. The table name also takes
                        // the "MMR" prefix and the view model name.
                        nameInSource = RelationalModelUtil.computeTableNameForDB(relEntity.getName(), MMR_SCHEMA_TABLE_PREFIX, viewModelName);
                    } else if (relEntity instanceof Column) {
                        nameInSource = RelationalModelUtil.computeColumnNameForDB(relEntity.getName());
                    }

                    if (nameInSource != null) {
                        editor.setNameInSource(nameInSource);
                    }
                }
                // Returning true keeps the walk going into children.
                return true;
            }
            public boolean visit(Resource resource) {
                return true;
            }
        };
        
        ModelVisitorProcessor processor = new ModelVisitorProcessor(visitor);
        processor.walk(modelResource, 2);
        modelResource.save(new HashMap());
    }

    private String getAttributeTableName(String tableName, EAttribute attr) {
        return new StringBuffer().append(StringUtil.firstLetterUppercase(tableName))
        .append(StringUtil.firstLetterUppercase(attr.getName()))
        .toString();
    }

    /**
     * Create a VirtualTableData instance based on the specified EClass object.
     * @param tableObj a EClass object.
     * @param nsURI which is the namespace of the EClass object.
     * @param pks list of PrimaryKeyData objects.
     * @param fks list of ForeignKeyData objects.
     * @param manyToManyRefs a list of Object array with size 3
     * <pre>
     *         Object[0]: String (tableName)
     *         object[1]: EReference 
     *         object[2]: String (container name)
     * </pre>
     * @param multivalueAttrs a list of Object array with size 2 (tableName, EAttribute).
     * @return a VirtualTableData object.
     */
    private VirtualTableData createVirtualTableData(EClass tableObj,
                                                    String nsURI,
                                                    List pks,
                                                    List fks,
                                                    List manyToManyRefs,
                                                    List multivalueAttrs) 
    {
        String tableName = getTableName(tableObj);
        // Every class view is keyed on a single Object_ID column. For example, table "Foo" gets
        // primary key "PkFoo".
        PrimaryKeyData pk = RelationalDataFactory.createPrimaryKeyData(new StringBuffer().append("Pk").append(tableName).toString(), //$NON-NLS-1$
                                                                       tableName,
                                                                       null);
        pk.addColumn(RelationalDataFactory.createColumnData(UID, null, null));
        pks.add(pk);
        List features =  getFeatures(tableObj);
        for (int i = 0; i < features.size(); i++) {
            Object obj = features.get(i);
            if (obj instanceof EReference) {
                EReference ref = (EReference)obj;
                // This is the name of the referenced type, not of the reference itself.
                String refTableName = getReferencedElementName(ref);
                if (shouldAddToView(ref)) {
                    // A single-valued reference becomes a column on this view. For example, a
                    // reference "owner" to type "Person" gives column "Owner_ID" and key
                    // "FkOwner", which targets "PkPerson".
                    fks.add(createForeignKeyData(tableName,
                                                 new StringBuffer().append("Fk").append(getElementName(ref)).toString(), //$NON-NLS-1$
                                                 getValidNameForSQL(new StringBuffer().append(getElementName(ref)).append(ID_SUFFIX).toString()),
                                                 new StringBuffer().append("Pk").append(refTableName).toString(), //$NON-NLS-1$
                                                 refTableName));
                } else if (shouldCreateReferenceView(ref)) {
                    // Link views are matched by name, ignoring case. A second many-to-many
                    // reference from the same table to the same type adds neither a view nor keys.
                    if (!isRefTableExisted(manyToManyRefs, tableName, ref)) {
                        manyToManyRefs.add(new Object[] {tableName, ref, RelationalModelUtil.getContainerName(tableObj)});
                        
                        // Add foreign key for the table
                        fks.add(createForeignKeyData(getReferenceTableName(tableName, ref),
                                                     new StringBuffer().append("Fk").append(tableName).toString(), //$NON-NLS-1$
                                                     new StringBuffer().append(tableName).append(UID).toString(),
                                                     new StringBuffer().append("Pk").append(tableName).toString(), //$NON-NLS-1$
                                                     tableName));
                        String fkColumnName = refTableName;
                        // On a self-reference both link columns would be "FooObject_ID". The
                        // second becomes "Foo_1Object_ID", with key "FkFoo_1".
                        if (refTableName.equalsIgnoreCase(tableName)) {
                            fkColumnName = new StringBuffer().append(refTableName).append("_1").toString(); //$NON-NLS-1$
                        }
                        
                        // Add foreign key for the ref table
                        fks.add(createForeignKeyData(getReferenceTableName(tableName, ref),
                                                     new StringBuffer().append("Fk").append(fkColumnName).toString(), //$NON-NLS-1$
                                                     new StringBuffer().append(fkColumnName).append(UID).toString(),
                                                     new StringBuffer().append("Pk").append(refTableName).toString(), //$NON-NLS-1$
                                                     refTableName));
                    }
                }
            }  else if (obj instanceof EAttribute) {
                EAttribute attr = (EAttribute)obj;
                // A many-valued attribute gets its own view, which links back to the owning table
                // through a plain Object_ID column.
                if (!shouldAddToView(attr)) {
                    multivalueAttrs.add(new Object[] {tableName, attr});
                    fks.add(createForeignKeyData(
                                                 getAttributeTableName(tableName, attr),
                                                 new StringBuffer().append("Fk").append(tableName).toString(), //$NON-NLS-1$
                                                 UID,
                                                 new StringBuffer().append("Pk").append(tableName).toString(), //$NON-NLS-1$
                                                 tableName));
                } else if (((EAttribute)obj).getEType() instanceof EEnum) {
                    // Enum views are named after the enum itself, so this key targets the view
                    // made by the EEnum overload.
                    String pkTableName = ((EAttribute)obj).getEType().getName();
                    fks.add(createForeignKeyData(tableName,
                                                 new StringBuffer().append("Fk").append(getElementName(attr)).toString(), //$NON-NLS-1$
                                                 getValidNameForSQL(new StringBuffer().append(getElementName(attr)).append(ID_SUFFIX).toString()),
                                                 new StringBuffer().append("Pk").append(pkTableName).toString(), //$NON-NLS-1$
                                                 pkTableName));
                }
            }
        }
        
        String sql = MetaModelViewSqlQueryGenerator.createSqlQuery(nsURI, tableObj.getName(), features);
        return RelationalDataFactory.createVirtualTableData(tableName, null, null, sql);
    }
    
    /**
     * Create a VirtualTableData instance based on an EEnum object.
     * @param enumObj an EEnum object.
     * @param nsURI The namespace that the passed EEnum exists.
     * @param pks The list of PrimaryKeyData objects.
     * @return A VirtualTableData object.
     */
    private VirtualTableData createVirtualTableData(EEnum enumObj, String nsURI, List pks) {
        // Enum views are keyed on Object_ID in the same way as class views.
        PrimaryKeyData pk = RelationalDataFactory.createPrimaryKeyData(new StringBuffer().append("Pk").append(enumObj.getName()).toString(), //$NON-NLS-1$
                                                                       enumObj.getName(),
                                                                       null);
        pk.addColumn(RelationalDataFactory.createColumnData(UID, null, null));
        pks.add(pk);
        String sql = MetaModelViewSqlQueryGenerator.createSqlQuery(nsURI, enumObj.getName());
        return RelationalDataFactory.createVirtualTableData(enumObj.getName(), null, null, sql);
    }
    
    protected boolean isRefTableExisted(List manyToManyRefs, String tableName, EReference ref) {
        if (manyToManyRefs.isEmpty()) {
            return false;
        }
        
        Iterator iter = manyToManyRefs.iterator();
        while (iter.hasNext()) {
            Object[] obj = (Object[])iter.next();
            // Compares generated link view names, not the stored references.
            if (getReferenceTableName(tableName, ref).equalsIgnoreCase(getReferenceTableName((String)obj[0], (EReference)obj[1]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Build the name of the table holding a many to many reference.
     * @param tableName the name of the referencing table.
     * @param ref the reference.
     * @return the reference table name.
     */
    private String getReferenceTableName(String tableName, EReference ref) {
        return new StringBuffer().append(StringUtil.firstLetterUppercase(tableName))
                                 .append(TO)
                                 .append(getReferencedElementName(ref))
                                 .toString();
    }
    
    /**
     * Create ForeignKeyData object.
     * @param fkTableName the name of the key parent table.
     * @param fkName the name of the foreign key.
     * @param fkColumnName the name of the foreign key column.
     * @param pkName the name of the primary key.
     * @param pkLocation the table containg the primary key.
     * @return a ForeignKeyData object.
     */
    private ForeignKeyData createForeignKeyData(String fkTableName,
                                                String fkName,
                                                String fkColumnName,
                                                String pkName, 
                                                String pkLocation) 
    {
        ForeignKeyData fk = RelationalDataFactory.createForeignKeyData(fkName, fkTableName, null);
        ColumnData columnData = RelationalDataFactory.createColumnData(fkColumnName, null, null);
        fk.addColumn(columnData);
        // The target key here is described only by name, table and an Object_ID column. It is
        // separate from the PrimaryKeyData already placed in the pks list.
        PrimaryKeyData pk = RelationalDataFactory.createPrimaryKeyData(pkName, pkLocation, null);
        pk.addColumn(RelationalDataFactory.createColumnData(UID, null, null));
        fk.setUniqueKeyData(pk);
        return fk;
    }

    private String getTableName(EClass tableObj) {
        return tableObj.getName();
    }
    
    /**
     * Returns the name of the first root object if that object is an EPackage, and null otherwise,
     * including for an empty resource. A null first root fails ArgCheck.
     */
    public static String getViewModelName(Resource resource) {
        if (resource.getContents().iterator().hasNext()) {
            Object object = resource.getContents().iterator().next();
            ArgCheck.isNotNull(object);
            if (object instanceof EPackage) {
                return  ((EPackage)object).getName();
            }
        }
        return null;
    }

    /**
     * @param tableObj the EClass object.
     * @return a list of all structural features of the EClass object.
     */
    private List getFeatures(EClass tableObj) {
        List features = new ArrayList();
        // getEAllStructuralFeatures includes inherited features, so a subclass view repeats its
        // parents' columns.
        for (Iterator iterator = tableObj.getEAllStructuralFeatures().iterator(); iterator.hasNext();) {
            features.add(iterator.next());
        }
        return features;
    }
    
    /**
     * Determine if the passed EMF model object is single valued and can be added to the view itself.
     * @param ref the EMF model object to check.
     * @return <code>true</code> if the object is not many valued.
     */
    public static boolean shouldAddToView(ETypedElement ref) {
        return !ref.isMany();
    }

    public static boolean shouldCreateReferenceView(EReference ref) {
        // A reference whose opposite has the same name is left out, as are references whose
        // opposite is single-valued or absent.
        return ref.isMany() && (ref.getEOpposite() != null) && ref.getEOpposite().isMany() && (!ref.getName().equals(ref.getEOpposite().getName()));
    }
    
    public static String getReferencedElementName(ENamedElement element) {
        String name = element.getName();
        if (element instanceof EReference) {
            // For a reference this is the type name. A name equal to Object_ID, ignoring case,
            // gets "_1" so it cannot clash with the key column.
            name = ((EReference)element).getEType().getName();
        }
        if (UID.equalsIgnoreCase(name)) {
            name = new StringBuffer().append(name).append("_1").toString(); //$NON-NLS-1$
        }
        return StringUtil.firstLetterUppercase(name);
    }
    
    private String getElementName(ENamedElement element) {
        String name = element.getName();
        if (UID.equalsIgnoreCase(name)) {
            name = new StringBuffer().append(name).append("_1").toString(); //$NON-NLS-1$
        }
        return StringUtil.firstLetterUppercase(name);
    }
    
    /**
     * For example, an element named "object" yields "Object_ID", which becomes "Object_ID_1". A
     * reserved word comes back inside single quotes with its first letter uppercased.
     */
    public static String getValidNameForSQL(String name) {
        if (UID.equalsIgnoreCase(name)) {
            name = new StringBuffer().append(name).append("_1").toString(); //$NON-NLS-1$
        }
        if (!ReservedWords.isReservedWord(name)) {
            return name;
        }
        return new StringBuffer().append("'").append(StringUtil.firstLetterUppercase(name)).append("'").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
}
