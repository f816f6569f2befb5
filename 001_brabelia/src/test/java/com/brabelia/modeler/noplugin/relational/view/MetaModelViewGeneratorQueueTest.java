/*
 * Drives MetaModelViewGeneratorQueue end to end against a physical store model saved once in a
 * temporary directory. Each test builds a small Ecore package in memory, hands it to the queue and
 * reloads the generated views/<name>.xmi through a fresh container. The first test reads back the
 * views, their columns, their keys, their names in source, their SQL and their model imports. The
 * helpers turn these into strings that are easy to compare. The second test shows that a metamodel
 * queued while immediate generation is off is written together with the next one that arrives
 * while it is on. Both tests share the queue, the directory and the static generateImmediately
 * flag, and each sets the flag before it calls the queue.
 */
package com.brabelia.modeler.noplugin.relational.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brabelia.metamodels.core.ModelAnnotation;
import com.brabelia.metamodels.core.ModelImport;
import com.brabelia.metamodels.core.ModelType;
import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ForeignKey;
import com.brabelia.metamodels.relational.impl.RelationalPackageImpl;
import com.brabelia.modeler.internal.core.container.ContainerImpl;
import com.brabelia.modeler.internal.core.resource.MMXmiResource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A shredded Ecore metamodel becomes a relational view model (views/&lt;package&gt;.xmi beside the models
 * folder that holds the physical Store.xmi): a view per concrete class and enum, link views for many-to-many
 * references and many-valued attributes, keys, names in source and an SQL transformation per view.
 */
public class MetaModelViewGeneratorQueueTest {

    private static final String NS = "http://test/library"; //$NON-NLS-1$
    private static final EcoreFactory F = EcoreFactory.eINSTANCE;
    /**
     * Temporary root shared by all tests. It holds system/System.vdb, models/Store.xmi, the
     * <name>.ecore resources and the generated views folder.
     */
    private static File dir;
    /**
     * Built once from the properties and shared by both tests, so anything it has queued carries
     * over from one test to the next.
     */
    private static MetaModelViewGeneratorQueue queue;

    @BeforeClass
    public static void createStore() throws Exception {
        dir = Files.createTempDirectory("views").toFile(); //$NON-NLS-1$
        Properties props = new Properties();
        // This system VDB path, inside the temporary directory, is the only property given to the
        // queue.
        props.setProperty("shredder.systemVdb.path", new File(dir, "system/System.vdb").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        queue = new MetaModelViewGeneratorQueue(props);
        // The physical model of the store, whose columns type the views' columns.
        MMXmiResource store = (MMXmiResource)new ContainerImpl().createResource(URI.createFileURI(new File(dir, "models/Store.xmi").getAbsolutePath())); //$NON-NLS-1$
        store.getModelAnnotation().setModelType(ModelType.PHYSICAL_LITERAL);
        // These four store tables, with their columns, are what the view SQL selects from and what
        // gives the view columns their types.
        table(store, "ResolvedObjects", "objectId classId"); //$NON-NLS-1$ //$NON-NLS-2$
        table(store, "Objects", "id name path modelId"); //$NON-NLS-1$ //$NON-NLS-2$
        table(store, "StringAttributes", "objectId featureId value index"); //$NON-NLS-1$ //$NON-NLS-2$
        table(store, "References", "objectId featureId toid index"); //$NON-NLS-1$ //$NON-NLS-2$
        store.save(new HashMap());
    }

    /**
     * Adds a base table with one column per space-separated name. Columns named value or name are
     * typed EString and all others ELong; only value gets length 4000, the rest 0. For example,
     * "objectId featureId value index" gives ELong, ELong, EString(4000) and ELong columns.
     */
    private static void table(Resource store, String name, String columns) {
        // init returns the relational package, initialising and registering it on the first call,
        // so calling it once per table is harmless.
        RelationalPackageImpl pkg = RelationalPackageImpl.init();
        BaseTable table = (BaseTable)EcoreUtil.create(pkg.getBaseTable());
        table.setName(name);
        String[] names = columns.split(" "); //$NON-NLS-1$
        for (int i = 0; i < names.length; i++) {
            Column column = (Column)EcoreUtil.create(pkg.getColumn());
            column.setName(names[i]);
            column.setType(names[i].equals("value") || names[i].equals("name") ? EcorePackage.Literals.ESTRING : EcorePackage.Literals.ELONG); //$NON-NLS-1$ //$NON-NLS-2$
            column.setLength(names[i].equals("value") ? 4000 : 0); //$NON-NLS-1$
            table.getColumns().add(column);
        }
        // The table becomes a root object of the store resource.
        store.getContents().add(table);
    }

    private static EClass eClass(EPackage pkg, String name, boolean isAbstract) {
        EClass eClass = F.createEClass();
        eClass.setName(name);
        eClass.setAbstract(isAbstract);
        pkg.getEClassifiers().add(eClass);
        return eClass;
    }

    /**
     * An upper bound of -1 is EMF's unbounded multiplicity, which makes the attribute many-valued.
     */
    private static EAttribute attribute(EClass owner, String name, EClassifier type, int upperBound) {
        EAttribute attribute = F.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        attribute.setUpperBound(upperBound);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    /**
     * As with attributes, an upper bound of -1 makes the reference many-valued.
     */
    private static EReference reference(EClass owner, String name, EClass type, int upperBound) {
        EReference reference = F.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setUpperBound(upperBound);
        owner.getEStructuralFeatures().add(reference);
        return reference;
    }

    /** Package library: abstract Item (code), Book (title, tags*, genre, author, previous: Item, shelves* <-> Shelf.books*), Writer, Shelf, enum Genre. */
    private static Resource library(String name) {
        EPackage pkg = F.createEPackage();
        pkg.setName(name);
        pkg.setNsURI(NS);
        EClass item = eClass(pkg, "Item", true); //$NON-NLS-1$
        attribute(item, "code", EcorePackage.Literals.ESTRING, 1); //$NON-NLS-1$
        EClass book = eClass(pkg, "Book", false); //$NON-NLS-1$
        book.getESuperTypes().add(item);
        EClass writer = eClass(pkg, "Writer", false); //$NON-NLS-1$
        attribute(writer, "name", EcorePackage.Literals.ESTRING, 1); //$NON-NLS-1$
        EClass shelf = eClass(pkg, "Shelf", false); //$NON-NLS-1$
        EEnum genre = F.createEEnum();
        genre.setName("Genre"); //$NON-NLS-1$
        EEnumLiteral novel = F.createEEnumLiteral();
        novel.setName("NOVEL"); //$NON-NLS-1$
        genre.getELiterals().add(novel);
        pkg.getEClassifiers().add(genre);
        attribute(book, "title", EcorePackage.Literals.ESTRING, 1); //$NON-NLS-1$
        // Many-valued, so it gets no column in Book; instead it gets the BookTags view with
        // Object_ID, Value and Index columns.
        attribute(book, "tags", EcorePackage.Literals.ESTRING, -1); //$NON-NLS-1$
        attribute(book, "genre", genre, 1); //$NON-NLS-1$
        reference(book, "author", writer, 1); //$NON-NLS-1$
        // Typed by the abstract Item, which has no view, so Book gets Previous columns but no
        // foreign key for them.
        reference(book, "previous", item, 1); //$NON-NLS-1$
        EReference shelves = reference(book, "shelves", shelf, -1); //$NON-NLS-1$
        EReference books = reference(shelf, "books", book, -1); //$NON-NLS-1$
        // The opposites are set in both directions, making shelves and books a bidirectional
        // many-to-many; this yields both the BookToShelf and the ShelfToBook link views.
        shelves.setEOpposite(books);
        books.setEOpposite(shelves);
        // Each package lives in its own container's resource at <dir>/<name>.ecore; the resource
        // is only created here, not saved.
        Resource resource = new ContainerImpl().createResource(URI.createFileURI(new File(dir, name + ".ecore").getAbsolutePath())); //$NON-NLS-1$
        resource.getContents().add(pkg);
        return resource;
    }

    private static Resource load(String name) {
        // A fresh container with loadOnDemand set to true, so the view model is read from disk
        // exactly as the generator wrote it.
        return new ContainerImpl().getResource(URI.createFileURI(new File(dir, "views/" + name + ".xmi").getAbsolutePath()), true); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static BaseTable view(Resource model, String name) {
        for (Iterator i = model.getContents().iterator(); i.hasNext();) {
            Object root = i.next();
            if (root instanceof BaseTable && ((BaseTable)root).getName().equals(name)) {
                return (BaseTable)root;
            }
        }
        return null;
    }

    /**
     * Joins the column names in model order with single spaces, for example "Object_ID Value
     * Index".
     */
    private static String columns(BaseTable table) {
        StringBuffer names = new StringBuffer();
        for (Iterator i = table.getColumns().iterator(); i.hasNext();) {
            names.append(names.length() == 0 ? "" : " ").append(((Column)i.next()).getName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return names.toString();
    }

    /**
     * Formats each key as name(first column)->unique key@owning table and returns the list's
     * toString, for example "[FkBook(Object_ID)->PkBook@Book]". Only the first column of each key
     * is shown.
     */
    private static String foreignKeys(BaseTable table) {
        List keys = new ArrayList();
        for (Iterator i = table.getForeignKeys().iterator(); i.hasNext();) {
            ForeignKey key = (ForeignKey)i.next();
            keys.add(key.getName() + "(" + ((Column)key.getColumns().get(0)).getName() + ")->" //$NON-NLS-1$ //$NON-NLS-2$
                     + key.getUniqueKey().getName() + "@" + ((BaseTable)key.getUniqueKey().eContainer()).getName()); //$NON-NLS-1$
        }
        return keys.toString();
    }

    /** The SQL of the view's transformation. */
    private static String sql(Resource model, String view) {
        // Takes the last root of the model as the holder of the transformation mappings and reads
        // its features reflectively by name.
        EObject container = (EObject)model.getContents().get(model.getContents().size() - 1);
        for (Iterator i = ((List)container.eGet(container.eClass().getEStructuralFeature("transformationMappings"))).iterator(); i.hasNext();) { //$NON-NLS-1$
            EObject mapping = (EObject)i.next();
            // Picks the mapping whose target view has the given name; the method returns null when
            // none matches.
            if (((BaseTable)mapping.eGet(mapping.eClass().getEStructuralFeature("target"))).getName().equals(view)) { //$NON-NLS-1$
                return (String)mapping.eGet(mapping.eClass().getEStructuralFeature("selectSql")); //$NON-NLS-1$
            }
        }
        return null;
    }

    @Test
    public void shreddedMetamodelGetsViewModel() throws Exception {
        // Immediate generation makes the queue write the view model before load reads it.
        MetaModelViewGeneratorQueue.generateImmediately = true;
        queue.metamodelShredded(library("library")); //$NON-NLS-1$
        Resource model = load("library"); //$NON-NLS-1$

        assertNull(view(model, "Item")); //$NON-NLS-1$
        BaseTable book = view(model, "Book"); //$NON-NLS-1$
        assertFalse(book.isSupportsUpdate());
        // Inherited Code comes before Title. Each single-valued enum or reference attribute or
        // reference adds an _ID and a _Name column, while the many-valued tags and shelves add
        // none here.
        assertEquals("Object_ID Code Title Genre_ID Genre_Name Author_ID Author_Name Previous_ID Previous_Name", columns(book)); //$NON-NLS-1$
        assertEquals("PkBook", book.getPrimaryKey().getName()); //$NON-NLS-1$
        // No key for "previous": its type is abstract and has no view.
        assertEquals("[FkGenre(Genre_ID)->PkGenre@Genre, FkAuthor(Author_ID)->PkWriter@Writer]", foreignKeys(book)); //$NON-NLS-1$
        assertEquals("Object_ID Name Value", columns(view(model, "Genre"))); //$NON-NLS-1$ //$NON-NLS-2$
        // The many-valued tags attribute becomes its own view, keyed back to Book through
        // Object_ID.
        assertEquals("Object_ID Value Index", columns(view(model, "BookTags"))); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("[FkBook(Object_ID)->PkBook@Book]", foreignKeys(view(model, "BookTags"))); //$NON-NLS-1$ //$NON-NLS-2$
        BaseTable link = view(model, "BookToShelf"); //$NON-NLS-1$
        // A link view holds one ID column per side plus the Index of the entry within the
        // many-valued reference.
        assertEquals("BookObject_ID ShelfObject_ID Index", columns(link)); //$NON-NLS-1$
        assertEquals("[FkBook(BookObject_ID)->PkBook@Book, FkShelf(ShelfObject_ID)->PkShelf@Shelf]", foreignKeys(link)); //$NON-NLS-1$
        // Both directions of the many-to-many get a link view, and the concrete Writer gets a view
        // of its own.
        assertTrue(view(model, "ShelfToBook") != null && view(model, "Writer") != null); //$NON-NLS-1$ //$NON-NLS-2$

        // Columns are typed like the store columns they select; names in source are database names.
        Column title = (Column)book.getColumns().get(2);
        // Title selects StringAttributes.value, whose helper-made column is EString with length
        // 4000, and the view column copies both values.
        assertSame(EcorePackage.Literals.ESTRING, title.getType());
        assertEquals(4000, title.getLength());
        assertEquals("TITLE", title.getNameInSource()); //$NON-NLS-1$
        // Names in source are upper-case database names; the link's name combines the package and
        // both class names.
        assertEquals("MMR_LIBRARY_BOOK_TO_SHELF", link.getNameInSource()); //$NON-NLS-1$

        String sql = sql(model, "Book"); //$NON-NLS-1$
        // Each selected column has its own alias (v_1, v_2 and so on) in column order; the enum
        // also joins Objects as v_3_1 to get its literal's name.
        assertTrue(sql, sql.startsWith("SELECT objs.objectId as Object_ID, v_1.value AS Code, v_2.value AS Title, v_3.value AS Genre_ID, v_3_1.name AS Genre_Name, v_4.toid AS Author_ID")); //$NON-NLS-1$
        assertTrue(sql, sql.contains("(m.namespace = '" + NS + "') AND (o.name = 'Book')")); //$NON-NLS-1$ //$NON-NLS-2$
        // An inherited feature is found under the class that declares it.
        assertTrue(sql, sql.contains("(o1.name = 'code') AND (af1.index = 0) AND (o1.path = 'Item/')")); //$NON-NLS-1$
        assertTrue(sql, sql.contains("Store.EnumeratedAttributes AS v_3 INNER JOIN Store.Objects AS v_3_1")); //$NON-NLS-1$
        // The link view's SQL selects objectId and toid directly, without the per-column aliases
        // of a class view.
        assertTrue(sql(model, "BookToShelf").startsWith("SELECT  objectId as BookObject_ID, toid as ShelfObject_ID")); //$NON-NLS-1$ //$NON-NLS-2$

        // The model imports the store (and the Ecore model of the columns' types).
        ModelAnnotation annotation = (ModelAnnotation)model.getContents().get(0);
        ModelImport store = (ModelImport)annotation.getModelImports().get(1);
        // The location is relative to the views folder, so it steps up one level into models.
        assertEquals("../models/Store.xmi", store.getModelLocation()); //$NON-NLS-1$
        assertEquals(ModelType.PHYSICAL_LITERAL, store.eGet(store.eClass().getEStructuralFeature("modelType"))); //$NON-NLS-1$
        // Exactly two imports are expected: the Ecore model of the column types and the store.
        assertEquals(2, annotation.getModelImports().size());
    }

    /**
     * With immediate generation off, the first metamodel is only queued and no file is written.
     * Turning it on makes the next call generate both.
     */
    @Test
    public void queuedMetamodelsAreGeneratedWithTheNextImmediateOne() throws Exception {
        File first = new File(dir, "views/first.xmi"); //$NON-NLS-1$
        MetaModelViewGeneratorQueue.generateImmediately = false;
        queue.metamodelShredded(library("first")); //$NON-NLS-1$
        assertFalse(first.exists());
        MetaModelViewGeneratorQueue.generateImmediately = true;
        queue.metamodelShredded(library("second")); //$NON-NLS-1$
        assertTrue(first.exists() && new File(dir, "views/second.xmi").exists()); //$NON-NLS-1$
    }
}
