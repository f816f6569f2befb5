/*
 * Builds a small DataAccess model in fields, saves it as XMI and loads it into a second resource
 * set, then checks that names, attributes, containment back-references and cross-references such
 * as keys, foreign keys and index columns come back from the file. A second test runs the
 * generated item providers over the same model, checking the labels, child order, property names
 * and the lists of columns offered as choices.
 */
package com.brabelia.metamodels.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brabelia.metamodels.dataaccess.provider.AccessPatternItemProvider;
import com.brabelia.metamodels.dataaccess.provider.CategoryItemProvider;
import com.brabelia.metamodels.dataaccess.provider.ElementItemProvider;
import com.brabelia.metamodels.dataaccess.provider.UniqueConstraintItemProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDUtil;
import org.junit.Test;

/**
 * A DataAccess model is created, saved as XMI and loaded back; its item providers give the labels,
 * children and property choices of the objects.
 */
public class DataAccessModelTest {

    /**
     * Every object in both tests comes from this single factory instance.
     */
    private static final DataAccessFactory FACTORY = DataAccessFactory.eINSTANCE;

    /**
     * These fields are set only by createModel, so each test calls it first; the second test then
     * reads and changes them directly.
     */
    private Category category;
    private Group customer, address;
    private Element custId, custName;
    private PrimaryKey pk;
    private UniqueConstraint uc;
    private AccessPattern ap;

    /**
     * The model has a Sales category holding a CUSTOMER group with columns CUST_ID (length 10) and
     * NAME (length 0). The group has a primary key on CUST_ID, a unique constraint on NAME and an
     * access pattern on CUST_ID. It also holds a nested ADDRESS group whose CUST_ID column is in a
     * foreign key to that primary key. The category also holds an index on NAME, a procedure with
     * one parameter and a result, and a nested category named Archive.
     */
    private void createModel() {
        category = FACTORY.createCategory();
        category.setName("Sales"); //$NON-NLS-1$
        customer = FACTORY.createGroup();
        customer.setName("CUSTOMER"); //$NON-NLS-1$
        // Cardinality and supportsUpdate are given values the load test checks, so a value that
        // was not saved would show up as a failure.
        customer.setCardinality(42);
        customer.setSupportsUpdate(false);
        category.getGroups().add(customer);
        custId = element(customer, "CUST_ID", 10); //$NON-NLS-1$
        // NAME has length 0 and never gets a type, and the label test expects its text to be the
        // bare name.
        custName = element(customer, "NAME", 0); //$NON-NLS-1$
        pk = FACTORY.createPrimaryKey();
        pk.setName("PK_CUSTOMER"); //$NON-NLS-1$
        customer.setPrimaryKey(pk);
        // After loading, id.getUniqueKeys() is expected to list this key, so adding the column
        // here must also set the reverse reference from the column back to the key.
        pk.getColumns().add(custId);
        uc = FACTORY.createUniqueConstraint();
        customer.getUniqueConstraints().add(uc);
        uc.getColumns().add(custName);
        ap = FACTORY.createAccessPattern();
        customer.getAccessPatterns().add(ap);
        ap.getColumns().add(custId);

        address = FACTORY.createGroup();
        address.setName("ADDRESS"); //$NON-NLS-1$
        customer.getNestedGroups().add(address);
        Element addrCust = element(address, "CUST_ID", 10); //$NON-NLS-1$
        ForeignKey fk = FACTORY.createForeignKey();
        fk.setName("FK_CUSTOMER"); //$NON-NLS-1$
        address.getForeignKeys().add(fk);
        fk.getColumns().add(addrCust);
        // The load test expects the key's getForeignKeys() to list this foreign key, so this one
        // setter must fill both sides.
        fk.setUniqueKey(pk);

        Index index = FACTORY.createIndex();
        index.setName("IX_NAME"); //$NON-NLS-1$
        index.setUnique(true);
        category.getIndexes().add(index);
        index.getColumns().add(custName);
        Procedure proc = FACTORY.createProcedure();
        proc.setName("GET_CUSTOMER"); //$NON-NLS-1$
        category.getProcedures().add(proc);
        ProcedureParameter param = FACTORY.createProcedureParameter();
        param.setName("ID"); //$NON-NLS-1$
        proc.getParameters().add(param);
        proc.setResult(FACTORY.createProcedureResult());
        Category nested = FACTORY.createCategory();
        nested.setName("Archive"); //$NON-NLS-1$
        category.getNestedCategories().add(nested);
    }

    /**
     * Adding the element to the group's columns sets its owner, which the load test checks with
     * getOwner(); every column gets the native type VARCHAR.
     */
    private static Element element(Group group, String name, int length) {
        Element element = FACTORY.createElement();
        element.setName(name);
        element.setLength(length);
        element.setNativeType("VARCHAR"); //$NON-NLS-1$
        group.getColumns().add(element);
        return element;
    }

    @Test
    public void savesAndLoadsModel() throws Exception {
        createModel();
        File file = File.createTempFile("dataaccess", ".xmi"); //$NON-NLS-1$ //$NON-NLS-2$
        file.deleteOnExit();
        ResourceSet saveSet = new ResourceSetImpl();
        // The XMI factory is registered on this resource set by file extension, so createResource
        // can make an XMI resource for the .xmi file.
        saveSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi", new XMIResourceFactoryImpl()); //$NON-NLS-1$
        Resource resource = saveSet.createResource(URI.createFileURI(file.getAbsolutePath()));
        resource.getContents().add(category);
        resource.save(Collections.EMPTY_MAP);

        // A second resource set forces a real parse of the file, so every object checked below was
        // read back from the XMI, and the assertSame checks compare loaded objects with each
        // other.
        ResourceSet loadSet = new ResourceSetImpl();
        loadSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi", new XMIResourceFactoryImpl()); //$NON-NLS-1$
        Resource loaded = loadSet.getResource(URI.createFileURI(file.getAbsolutePath()), true);
        Category sales = (Category)loaded.getContents().get(0);
        assertEquals("Sales", sales.getName()); //$NON-NLS-1$
        assertEquals("Archive", ((Category)sales.getNestedCategories().get(0)).getName()); //$NON-NLS-1$
        Group group = (Group)sales.getGroups().get(0);
        assertSame(sales, group.getCategory());
        assertEquals(42, group.getCardinality());
        assertEquals(false, group.isSupportsUpdate());
        Element id = (Element)group.getColumns().get(0);
        assertEquals("CUST_ID", id.getName()); //$NON-NLS-1$
        assertEquals(10, id.getLength());
        assertEquals("VARCHAR", id.getNativeType()); //$NON-NLS-1$
        assertSame(group, id.getOwner());
        PrimaryKey key = (PrimaryKey)group.getPrimaryKey();
        // The key's columns and the column's unique keys are compared as lists by equals, which
        // also checks their order.
        assertEquals(Arrays.asList(id), key.getColumns());
        assertEquals(Arrays.asList(key), id.getUniqueKeys());
        assertSame(group, key.getTable());
        assertEquals(Arrays.asList(id), ((AccessPattern)group.getAccessPatterns().get(0)).getColumns());
        Element name = (Element)group.getColumns().get(1);
        assertSame(name, ((UniqueConstraint)group.getUniqueConstraints().get(0)).getColumns().get(0));

        Group nested = (Group)group.getNestedGroups().get(0);
        assertSame(group, nested.getParentGroup());
        ForeignKey fk = (ForeignKey)nested.getForeignKeys().get(0);
        assertSame(key, fk.getUniqueKey());
        assertEquals(Arrays.asList(fk), key.getForeignKeys());
        assertSame(nested.getColumns().get(0), fk.getColumns().get(0));

        Index index = (Index)sales.getIndexes().get(0);
        assertTrue(index.isUnique());
        assertSame(sales, index.getCategory());
        assertEquals(Arrays.asList(name), index.getColumns());
        Procedure proc = (Procedure)sales.getProcedures().get(0);
        assertEquals("ID", ((ProcedureParameter)proc.getParameters().get(0)).getName()); //$NON-NLS-1$
        // The result points back to its procedure, showing that the containment link was restored
        // on load.
        assertSame(proc, proc.getResult().getProcedure());
        assertSame(sales, proc.getCategory());
    }

    @Test
    public void itemProvidersGiveLabelsChildrenAndChoices() {
        createModel();
        // With an empty ComposedAdapterFactory, each item provider is made directly for the object
        // it is tested with.
        ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory();
        CategoryItemProvider categoryProvider = new CategoryItemProvider(adapterFactory);
        assertEquals("Sales", categoryProvider.getText(category)); //$NON-NLS-1$
        // An unnamed category is labelled with its type name.
        assertEquals("Category", categoryProvider.getText(FACTORY.createCategory())); //$NON-NLS-1$
        // Children come grouped by feature, in this order: groups, nested categories, procedures,
        // then indexes.
        assertEquals(Arrays.asList(customer, category.getNestedCategories().get(0), category.getProcedures().get(0),
                                   category.getIndexes().get(0)), categoryProvider.getChildren(category));
        IItemPropertyDescriptor nameProperty = (IItemPropertyDescriptor)categoryProvider.getPropertyDescriptors(category).get(0);
        assertEquals("Name", nameProperty.getDisplayName(category)); //$NON-NLS-1$
        assertEquals("The Name of the Data Access Entity", nameProperty.getDescription(category)); //$NON-NLS-1$

        ElementItemProvider elementProvider = new ElementItemProvider(adapterFactory);
        // With the string type from the XSD schema for schemas and a length of 10, the label
        // becomes "name : type(length)", that is, "CUST_ID : string(10)".
        custId.setType(XSDUtil.getSchemaForSchema(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001).resolveSimpleTypeDefinition("string")); //$NON-NLS-1$
        assertEquals("CUST_ID : string(10)", elementProvider.getText(custId)); //$NON-NLS-1$
        assertEquals("NAME", elementProvider.getText(custName)); //$NON-NLS-1$
        assertEquals("Element", elementProvider.getText(FACTORY.createElement())); //$NON-NLS-1$

        AccessPatternItemProvider apProvider = new AccessPatternItemProvider(adapterFactory);
        // A name of only spaces counts as no name, so the label falls back to the type name
        // "Access Pattern".
        ap.setName("  "); //$NON-NLS-1$
        assertEquals("Access Pattern", apProvider.getText(ap)); //$NON-NLS-1$
        // The third property descriptor is Columns; its choices are the columns of the owning
        // CUSTOMER group, in the order they were added.
        IItemPropertyDescriptor apColumns = (IItemPropertyDescriptor)apProvider.getPropertyDescriptors(ap).get(2);
        assertEquals("Columns", apColumns.getDisplayName(ap)); //$NON-NLS-1$
        assertEquals(Arrays.asList(custId, custName), apColumns.getChoiceOfValues(ap));

        UniqueConstraintItemProvider ucProvider = new UniqueConstraintItemProvider(adapterFactory);
        assertEquals("Unique Constraint", ucProvider.getText(uc)); //$NON-NLS-1$
        uc.setName("UC_NAME"); //$NON-NLS-1$
        assertEquals("UC_NAME", ucProvider.getText(uc)); //$NON-NLS-1$
        // The unique constraint also offers exactly its owning group's columns as choices.
        assertEquals(customer.getColumns(), ((IItemPropertyDescriptor)ucProvider.getPropertyDescriptors(uc).get(2)).getChoiceOfValues(uc));
    }
}
