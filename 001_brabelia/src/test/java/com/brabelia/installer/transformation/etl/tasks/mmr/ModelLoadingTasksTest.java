package com.brabelia.installer.transformation.etl.tasks.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.installer.server.tasks.LoadBuiltInDatatypesTask;
import com.brabelia.installer.server.tasks.LoadMetamodelsTask;
import com.brabelia.modeler.core.types.DatatypeConstants;
import com.brabelia.repository.IRepositoryConstants;

import java.nio.file.Files;

import org.junit.Test;

/**
 * J9 dbg
 */
public class ModelLoadingTasksTest {

    static void dump(ModelStoreInstall in, String... qs) throws Exception {
        for (String q : qs) {
            java.sql.ResultSet rs = in.store.createStatement().executeQuery(q);
            while (rs.next()) { StringBuffer b = new StringBuffer(); for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) b.append(rs.getString(i)).append(" | "); System.out.println(b); }
        }
    }

    static String ecore(String name) {
        return "<ecore:EPackage xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:ecore=\"http://www.eclipse.org/emf/2002/Ecore\" name=\"" + name //$NON-NLS-1$
            + "\" nsURI=\"http://test/" + name + "\" nsPrefix=\"" + name + "\"><eClassifiers xsi:type=\"ecore:EClass\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"Thing\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + "<eStructuralFeatures xsi:type=\"ecore:EAttribute\" name=\"label\" eType=\"ecore:EDataType http://www.eclipse.org/emf/2002/Ecore#//EString\"/></eClassifiers></ecore:EPackage>"; //$NON-NLS-1$
    }

    @Test
    public void metamodelsAreLoaded() throws Exception {
        ModelStoreInstall in = new ModelStoreInstall("metamodels"); //$NON-NLS-1$
        for (int i = 0; i < IRepositoryConstants.Initialization.MODELS.length; i++) {
            String path = IRepositoryConstants.Initialization.MODELS[i].substring(6);
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".ecore")) {
                in.write("config/mmr/" + path, ecore(name.substring(0, name.length() - 6)));
            } else {
                in.write("config/mmr/" + path, new String(getClass().getResourceAsStream("/" + (name.startsWith("XMLSchema") ? "builtInDataTypes.xsd" : name)).readAllBytes(), "UTF-8"));
            }
        }
        in.run(LoadMetamodelsTask.class.getName());
        dump(in, "SELECT NAME, PATH, NAMESPACE, VERSION, IS_INCOMPLETE FROM MMR_MODELS", "SELECT COUNT(*) FROM MMR_OBJECTS", "SELECT COUNT(*) FROM DD_MDL");
    }

    @Test
    public void modelsAreShredded() throws Exception {
        ModelStoreInstall in = new ModelStoreInstall("models"); //$NON-NLS-1$
        in.write("shred/shop.ecore", ecore("shop"));
        in.run(LoadModelsToShredTask.class.getName(), LoadModelsToShredTask.DIR, in.dir + "/shred");
        dump(in, "SELECT NAME, PATH, NAMESPACE, VERSION, IS_INCOMPLETE FROM MMR_MODELS", "SELECT COUNT(*) FROM MMR_OBJECTS", "SELECT NME, VRSION FROM DD_MDL");
    }
}
