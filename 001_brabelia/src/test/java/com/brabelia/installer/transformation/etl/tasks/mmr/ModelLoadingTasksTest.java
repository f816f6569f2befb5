package com.brabelia.installer.transformation.etl.tasks.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.installer.server.tasks.LoadBuiltInDatatypesTask;
import com.brabelia.installer.server.tasks.LoadMetamodelsTask;
import com.brabelia.modeler.core.types.DatatypeConstants;
import com.brabelia.repository.IRepositoryConstants;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model loading tasks, each run by the engine as the task of an activity, load their
 * models through the indexing service into one model store (the shredder keeps its store for the
 * VM): the built-in models into the design time catalog, the metamodels of config/mmr into the
 * model store, and the model files of a folder into both.
 */
public class ModelLoadingTasksTest {

    /**
     * There is one installation for all tests of the class, so rows one test writes to the store
     * remain for the others.
     */
    private static ModelStoreInstall install;

    @BeforeClass
    public static void install() throws Exception {
        install = new ModelStoreInstall("loading"); //$NON-NLS-1$
    }

    /** A metamodel with one class and one attribute. */
    static String ecore(String name) {
        // Each generated package gives three index entries: the package, class Thing and attribute
        // label.
        return "<ecore:EPackage xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:ecore=\"http://www.eclipse.org/emf/2002/Ecore\" name=\"" + name //$NON-NLS-1$
            + "\" nsURI=\"http://test/" + name + "\" nsPrefix=\"" + name + "\"><eClassifiers xsi:type=\"ecore:EClass\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"Thing\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + "<eStructuralFeatures xsi:type=\"ecore:EAttribute\" name=\"label\" eType=\"ecore:EDataType http://www.eclipse.org/emf/2002/Ecore#//EString\"/></eClassifiers></ecore:EPackage>"; //$NON-NLS-1$
    }

    @Test
    public void builtInModelsGoIntoTheCatalog() throws Exception {
        // a metamodel shredded while the view generation is off, which the built-ins switch on
        install.write("queued/samplePeople.ecore", new String(Files.readAllBytes(new File("setup/config/mmr/metamodels/People.ecore").toPath()), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // This is shredded before the built-ins are loaded, so its views depend on their switching
        // view generation on.
        install.run(LoadModelsToShredTask.class.getName(), LoadModelsToShredTask.DIR, install.dir + "/queued"); //$NON-NLS-1$
        install.run(LoadBuiltInDatatypesTask.class.getName());
        // loaded again, they replace their catalog rows
        install.run(LoadBuiltInDatatypesTask.class.getName());
        // No UUID occurs twice, so the second load replaced the rows of the first.
        assertEquals(0, install.count("SELECT COUNT(*) FROM (SELECT UUID_STRING FROM DD_MDL GROUP BY UUID_STRING HAVING COUNT(*) > 1) d")); //$NON-NLS-1$
        // seven XML Schema models of three namespaces, then the three resources of the class path
        assertEquals(10, install.count("SELECT COUNT(*) FROM DD_MDL m, DD_TXN_LOG t WHERE m.TXN_ID = t.ID AND t.TXN_STATE = 1 AND t.USER_NME = 'setupmm'")); //$NON-NLS-1$
        // The built-in datatypes model keeps its fixed UUID.
        assertEquals(1, install.count("SELECT COUNT(*) FROM DD_MDL WHERE NME = 'builtInDataTypes.xsd' AND UUID_STRING = ?", DatatypeConstants.BUILTIN_DATATYPES_MODEL_UUID.toString())); //$NON-NLS-1$
        // None of the built-ins may land in the model store under a ".metadata/" path.
        assertEquals(0, install.count("SELECT COUNT(*) FROM MMR_MODELS WHERE PATH LIKE '.metadata/%'")); //$NON-NLS-1$
        // the converted built-in datatypes keep their three types, with no DOM element written
        assertEquals(3, install.count("SELECT COUNT(*) FROM DD_XSD_XSDSIMPLE_TYPE_DEFINITION d, DD_INDEX i WHERE d.UUID_STRING = i.UUID_STRING AND d.\"ELEMENT\" IS NULL AND i.MDL_UUID_STRING = ?", DatatypeConstants.BUILTIN_DATATYPES_MODEL_UUID.toString())); //$NON-NLS-1$
        // This view file exists only because the built-ins were loaded after the queued metamodel.
        String views = new String(Files.readAllBytes(new File(install.dir, "transform/views/People.xmi").toPath()), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
        // views of the concrete classes (Person with the name of its abstract superclass) and a link view, over the Store tables
        assertTrue(views, views.contains("SELECT objs.objectId as Object_ID, v_1.value AS Name, v_2.value AS Age") && views.contains("name=\"PersonToGroup\"")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(views, views.contains("Store.Models AS m on ((o.modelId = m.id) AND (m.namespace = 'http://example.org/People') AND (o.name = 'Group')")); //$NON-NLS-1$
    }

    @Test
    public void metamodelsOfTheInstallationGoIntoTheModelStore() throws Exception {
        // Each bundled model is written below config/mmr at its path with BUNDLED_PATH cut off.
        String[] models = IRepositoryConstants.Initialization.MODELS;
        for (int i = 0; i < models.length; i++) {
            String path = models[i].substring(IRepositoryConstants.Initialization.BUNDLED_PATH.length());
            String name = path.substring(path.lastIndexOf('/') + 1);
            String content;
            if (name.endsWith(IRepositoryConstants.Metamodels.FILE_EXTENSION)) {
                // The name is cut at its first dot, so "a.b" plus the extension would give package
                // "a".
                content = ecore(name.substring(0, name.indexOf('.')));
            } else if (name.startsWith("XMLSchema")) { //$NON-NLS-1$
                content = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://www.w3.org/2001/XMLSchema-instance\">" //$NON-NLS-1$
                    + "<xs:attribute name=\"nil\" type=\"xs:boolean\"/></xs:schema>"; //$NON-NLS-1$
            } else {
                // The lookup uses the bare file name. A name missing from the system class path
                // gives a null stream, and the test fails here.
                try (InputStream in = ClassLoader.getSystemResourceAsStream(name)) {
                    content = new String(in.readAllBytes(), "UTF-8"); //$NON-NLS-1$
                }
            }
            install.write("config/mmr/" + path, content); //$NON-NLS-1$
        }
        install.run(LoadMetamodelsTask.class.getName());
        assertEquals(models.length, install.count("SELECT COUNT(*) FROM MMR_MODELS WHERE PATH LIKE '*MMR*/%' AND IS_INCOMPLETE = 0 AND VERSION IS NULL")); //$NON-NLS-1$
        assertEquals(1, install.count("SELECT COUNT(*) FROM MMR_MODELS WHERE NAME = 'primitiveTypes.xmi' AND NAMESPACE LIKE '%UmlPrimitiveTypes-instance'")); //$NON-NLS-1$
        // Metamodels of config/mmr go only to the model store, not into the catalog.
        assertEquals(0, install.count("SELECT COUNT(*) FROM DD_MDL WHERE NME = 'core.ecore'")); //$NON-NLS-1$
    }

    @Test
    public void modelFilesOfAFolderAreShredded() throws Exception {
        install.write("shred/shop.ecore", ecore("shop")); //$NON-NLS-1$ //$NON-NLS-2$
        // The Relational metamodel is loaded here so that orders.xmi, shredded later, can be read
        // against it.
        install.write("shred/relational.ecore", new String(Files.readAllBytes(new File("setup/config/mmr/metamodels/relational.ecore").toPath()), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        install.run(LoadModelsToShredTask.class.getName(), LoadModelsToShredTask.DIR, install.dir + "/shred"); //$NON-NLS-1$
        // A shredded model gets version '1', where the installation metamodels have none.
        assertEquals(1, install.count("SELECT COUNT(*) FROM MMR_MODELS WHERE NAME = 'shop.ecore' AND IS_INCOMPLETE = 0 AND VERSION = '1'")); //$NON-NLS-1$
        assertEquals(1, install.count("SELECT COUNT(*) FROM MMR_OBJECTS o, MMR_MODELS m WHERE o.MODEL_ID = m.ID AND m.NAME = 'shop.ecore' AND o.NAME = 'label'")); //$NON-NLS-1$
        assertEquals(1, install.count("SELECT COUNT(*) FROM DD_MDL WHERE NME = 'shop.ecore'")); //$NON-NLS-1$
        // the catalog's index: the package, its class and attribute each below its parent; both tokens of the eType value referenced
        assertEquals(3, install.count("SELECT COUNT(*) FROM DD_INDEX i, DD_MDL m WHERE i.MDL_UUID_STRING = m.UUID_STRING AND m.NME = 'shop.ecore'")); //$NON-NLS-1$
        // The two parent links are Thing below the package and label below Thing.
        assertEquals(2, install.count("SELECT COUNT(*) FROM DD_INDEX c, DD_INDEX p WHERE c.PARENT_UUID_STRING = p.UUID_STRING AND c.MDL_UUID_STRING = p.MDL_UUID_STRING AND c.NME IN ('Thing', 'label')")); //$NON-NLS-1$
        assertEquals(2, install.count("SELECT COUNT(*) FROM DD_RELATIONSHIPS r, DD_INDEX i WHERE r.REFERRER_UUID_STRING = i.UUID_STRING AND i.NME = 'label'")); //$NON-NLS-1$
        // a model of the product's Relational metamodel: its objects stored, indexed with their detail rows, the key's column referenced
        install.write("relational/orders.xmi", "<xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:relational=\"http://www.brabelia.com/metamodels/Relational\">" //$NON-NLS-1$ //$NON-NLS-2$
            + "<relational:BaseTable xmi:uuid=\"mmuuid:00000000-0000-0000-0000-000000000001\" name=\"Orders\"><columns xmi:uuid=\"mmuuid:00000000-0000-0000-0000-000000000002\" name=\"OrderId\"/>" //$NON-NLS-1$
            + "<primaryKey xmi:uuid=\"mmuuid:00000000-0000-0000-0000-000000000003\" name=\"PkOrders\" columns=\"mmuuid:00000000-0000-0000-0000-000000000002\"/></relational:BaseTable></xmi:XMI>"); //$NON-NLS-1$
        // This is a separate folder, run after the metamodel it needs is loaded.
        install.run(LoadModelsToShredTask.class.getName(), LoadModelsToShredTask.DIR, install.dir + "/relational"); //$NON-NLS-1$
        assertEquals(3, install.count("SELECT COUNT(*) FROM MMR_OBJECTS o, MMR_MODELS m WHERE o.MODEL_ID = m.ID AND m.NAME = ? AND m.IS_INCOMPLETE = 0 AND o.CLASS_NAME IN ('BaseTable', 'Column', 'PrimaryKey')", "orders.xmi")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(3, install.count("SELECT COUNT(*) FROM DD_INDEX i WHERE i.UUID_STRING IN (SELECT UUID_STRING FROM DD_RELATIONAL_BASE_TABLE UNION SELECT UUID_STRING FROM DD_RELATIONAL_COLUMN UNION SELECT UUID_STRING FROM DD_RELATIONAL_PRIMARY_KEY)")); //$NON-NLS-1$
        // The primary key references its column by the column's UUID.
        assertEquals(1, install.count("SELECT COUNT(*) FROM DD_RELATIONSHIPS WHERE REFERRER_UUID_STRING = ? AND REFEREE_UUID_STRING = ?", "mmuuid:00000000-0000-0000-0000-000000000003", "mmuuid:00000000-0000-0000-0000-000000000002")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
