package com.brabelia.repository.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabelia.repository.log.Logger;
import com.brabelia.repository.store.ModelRecord;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.impl.NoOpLog;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Records persisted and found in an embedded Derby model store through the repository connector,
 * whose metadata comes from the store's DDL.
 */
public class ConnectorQueryProcessorTest {

    private static ConnectorQueryProcessor processor;

    @BeforeClass
    public static void createStore() throws Exception {
        String ddl = new File(ConnectorQueryProcessorTest.class.getResource("/com/brabelia/repository/store/Store.sql").toURI()).getPath(); //$NON-NLS-1$
        String url = "jdbc:derby:memory:cqpstore;create=true"; //$NON-NLS-1$
        try (Connection c = DriverManager.getConnection(url, "STORE", ""); Statement st = c.createStatement()) { //$NON-NLS-1$ //$NON-NLS-2$
            for (String sql : new String(Files.readAllBytes(Paths.get(ddl)), "UTF-8").replaceAll("(?m)^--.*$", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                if (sql.trim().length() > 0) {
                    st.execute(sql);
                }
            }
        }
        Logger.setPlatformLogger(new NoOpLog());
        Properties props = new Properties();
        props.setProperty("shredder.systemVdb.path", ddl); //$NON-NLS-1$
        props.setProperty("URL", url); //$NON-NLS-1$
        props.setProperty("User", "STORE"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("Password", ""); //$NON-NLS-1$ //$NON-NLS-2$
        ConnectorQueryProcessor.initialize(props);
        processor = new ConnectorQueryProcessor("test"); //$NON-NLS-1$
    }

    @Test
    public void insertedModelIsFoundByNameAndPathWithItsTypedValues() throws Exception {
        ModelRecord rec = new ModelRecord();
        rec.setModelId(7);
        rec.setName("a.xmi"); //$NON-NLS-1$
        rec.setPath("models/"); //$NON-NLS-1$
        rec.setIncomplete(true);
        rec.setShredTime(1000L);
        rec.makeInsert();
        List recs = new ArrayList();
        recs.add(rec);
        assertEquals(1, processor.persist(recs));

        ModelRecord request = new ModelRecord();
        request.setName("a.xmi"); //$NON-NLS-1$
        request.setPath("models/"); //$NON-NLS-1$
        ModelRecord found = (ModelRecord)processor.find(request);
        assertEquals(7, found.getModelId());
        assertEquals(Boolean.TRUE, found.getFieldValue(ModelRecord.INCOMPLETE_FIELD));
        assertEquals(1000L, found.getShredTime().getTime());
        assertTrue(found.isResult());
    }

    @Test
    public void findMissesGiveNull() throws Exception {
        ModelRecord request = new ModelRecord();
        request.setName("none.xmi"); //$NON-NLS-1$
        request.setPath("models/"); //$NON-NLS-1$
        assertNull(processor.find(request));
    }
}
