package com.brabelia.metamodels.db.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.common.comm.api.Message;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.ObjectID;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.service.message.BasicIndexingServiceModelActionRequest;
import com.brabelia.modeler.noplugin.relational.view.MetaModelViewGeneratorQueue;
import com.brabelia.platform.resource.MessageReceiver;
import com.brabelia.repository.connector.ConnectorQueryProcessorTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A model sent to the indexing service is shredded into the model store and recorded in the
 * design time catalog of an embedded Derby database; the completed request comes back to the
 * sender's receiver.
 */
public class IndexingServiceTest {

    private static final String DB = "memory:indexing"; //$NON-NLS-1$
    private static IndexingService service;
    private static Connection store;
    private static final BlockingQueue answers = new ArrayBlockingQueue(10);

    static void runScript(Connection c, String resource) throws Exception {
        try (InputStream in = IndexingServiceTest.class.getResourceAsStream(resource)) {
            for (String sql : new String(in.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                if (sql.trim().length() > 0) {
                    c.createStatement().execute(sql);
                }
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        store = DriverManager.getConnection("jdbc:derby:" + DB + ";create=true", "STORE", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        runScript(store, "/com/brabelia/repository/store/Store.sql"); //$NON-NLS-1$
        runScript(store, "/com/brabelia/metamodels/db/model/DesignTimeCatalog.sql"); //$NON-NLS-1$
        // the bootstrap names the store, which also keeps the id sequences; there is no configuration model
        File lib = Files.createTempDirectory("indexing").toFile(); //$NON-NLS-1$
        Files.write(new File(lib, "brabelia.properties").toPath(), ("brabelia.config.connection.Protocol=derby\nbrabelia.config.connection.Database=" + DB //$NON-NLS-1$ //$NON-NLS-2$
            + "\nbrabelia.config.connection.User=STORE\n").getBytes()); //$NON-NLS-1$
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {lib.toURI().toURL()}, Thread.currentThread().getContextClassLoader()));
        System.setProperty("brabelia.config.none", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        Properties props = new Properties();
        props.setProperty("brabelia.common.pooling.jdbc.Protocol", "derby"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("brabelia.common.pooling.jdbc.Database", DB); //$NON-NLS-1$
        props.setProperty("brabelia.common.pooling.jdbc.User", "STORE"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("brabelia.common.pooling.jdbc.Password", ""); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("shredder.systemVdb.path", new File(ConnectorQueryProcessorTest.class.getResource("/com/brabelia/repository/store/Store.sql").toURI()).getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("turnoff.queue.checking", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("shredder.uriConversions", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // the metamodel views are generated later, by the view generator
        MetaModelViewGeneratorQueue.generateImmediately = false;
        service = new IndexingService();
        service.initForTest(props);
        service.setMessageReceiver(new MessageReceiver() {
            public void receive(String topic, Message message) {
                answers.add(new Object[] {topic, message});
            }
        }, new Properties(), "test"); //$NON-NLS-1$
    }

    @AfterClass
    public static void stop() throws Exception {
        service.die();
        System.clearProperty("brabelia.config.none"); //$NON-NLS-1$
    }

    private static int count(String sql) throws Exception {
        ResultSet rs = store.createStatement().executeQuery(sql);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void metamodelIsShreddedAndRecorded() throws Exception {
        String ecore = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ecore:EPackage xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"" //$NON-NLS-1$
            + " xmlns:ecore=\"http://www.eclipse.org/emf/2002/Ecore\" name=\"shop\" nsURI=\"http://test/shop\" nsPrefix=\"shop\">" //$NON-NLS-1$
            + "<eClassifiers xsi:type=\"ecore:EClass\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"Item\">" //$NON-NLS-1$
            + "<eStructuralFeatures xsi:type=\"ecore:EAttribute\" name=\"price\" eType=\"ecore:EDataType http://www.eclipse.org/emf/2002/Ecore#//EInt\"/>" //$NON-NLS-1$
            + "</eClassifiers></ecore:EPackage>"; //$NON-NLS-1$
        ObjectID id = IDGenerator.getInstance().create();
        service.send(new BasicIndexingServiceModelActionRequest(id, new ByteArrayInputStream(ecore.getBytes("UTF-8")), 0, "shop.ecore", "1", "tester", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                                                "*MMR*/metamodels/shop.ecore"), "topic", "test"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Object[] answer = (Object[])answers.poll(60, TimeUnit.SECONDS);
        assertEquals("topic", answer[0]); //$NON-NLS-1$
        MetabaseRepositoryShredderComponentRequest done = (MetabaseRepositoryShredderComponentRequest)answer[1];
        assertTrue(done.getStatus().toString(), done.isCompleted());
        service.waitTillFinishedProcessing();
        assertEquals(1, count("SELECT COUNT(*) FROM MMR_MODELS WHERE NAMESPACE = 'http://test/shop' AND IS_INCOMPLETE = 0")); //$NON-NLS-1$
        assertTrue(count("SELECT COUNT(*) FROM MMR_OBJECTS WHERE NAME = 'price'") > 0); //$NON-NLS-1$
        assertEquals(1, count("SELECT COUNT(*) FROM DD_TXN_LOG WHERE TXN_STATE = 1 AND USER_NME = 'tester'")); //$NON-NLS-1$
        assertEquals(1, count("SELECT COUNT(*) FROM DD_MDL WHERE UUID_STRING = '" + id + "'")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(count("SELECT COUNT(*) FROM DD_MDL_MTAMDL m, DD_MTAMDL t WHERE m.MTAMDL_ID = t.ID AND t.URI = 'http://www.eclipse.org/emf/2002/Ecore'") > 0); //$NON-NLS-1$
        assertEquals(0, count("SELECT COUNT(*) FROM DD_SHREDQUEUE")); //$NON-NLS-1$
        assertTrue(DBModelPlugin.Util.getString("Command.Unable_to_process_the_model_{0}", "x").endsWith("x")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
