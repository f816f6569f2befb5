package com.brabelia.metamodels.db.model.processing.command;

import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.UUID;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.ShredderRequestKey;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;
import com.brabelia.metamodels.db.model.processing.XMIModelProcessorHandler;
import com.brabelia.metamodels.db.model.processing.helper.IDHelper;
import com.brabelia.metamodels.db.model.processing.helper.ObjectToDBMappingHelper;
import com.brabelia.metamodels.db.model.statement.StatementTarget;
import com.brabelia.metamodels.db.model.statement.command.ParameterizedSingleSQLStatement;
import com.brabelia.metamodels.db.core.jdbc.JDBCTranslator;
import com.brabelia.repository.EcoreModelShredder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IStatus;

/**
 * Carries out a request: an add or update shreds the model into the model store (with the
 * shredder) and records it in the design time catalog (model, metamodel and relationship rows
 * through the statement target) in place of its earlier rows; a remove deletes it from both. The request completes once every
 * statement has run, or fails at the first error.
 */
public class Command {

    private static final int REMOVE = 1;

    private final MetabaseRepositoryShredderComponentRequest request;
    private final boolean useMMR;
    private final boolean useDTC;
    private final IDHelper idHelper;
    private final StatementTarget target;
    private final ConnectionPool pool;
    private EcoreModelShredder shredder;

    Command(MetabaseRepositoryShredderComponentRequest request, boolean enableMMR, boolean enableDTC, IDHelper idHelper, StatementTarget target,
            ConnectionPool pool) {
        ShredderRequestKey key = request.getShredderRequestKey();
        this.request = request;
        // Without a key, each store the config enables is used. A key can only turn a store off,
        // never on.
        this.useMMR = enableMMR && (key == null || key.isUseMMR());
        this.useDTC = enableDTC && (key == null || key.isUseDTC());
        this.idHelper = idHelper;
        this.target = target;
        this.pool = pool;
    }

    public void setMMRShredder(EcoreModelShredder shredder) {
        this.shredder = shredder;
    }

    /**
     * Runs the request. The command counts as a statement of the request until it ends, so the
     * request cannot complete while the command still adds statements.
     */
    public void execute() throws Exception {
        // The command counts as a statement until statementProcessed at the end, so the request
        // cannot complete while execute still adds statements.
        request.submitted();
        request.statementAdded();
        String path = request.getModelRepositoryPath();
        try {
            request.setTransactionState(MetabaseRepositoryShredderComponentRequest.STATE_PARSING_STARTED);
            // REMOVE is action 1. Every other action, add or update, reads and stores the model.
            if (request.getCommandType() == REMOVE) {
                if (useMMR) {
                    shredder.deleteModel(path, request.getModelVersion());
                }
                if (useDTC) {
                    deleteFromCatalog();
                }
            } else {
                // The contents are read into memory once, so each store parses the same bytes from
                // a stream of its own.
                byte[] contents = request.getModelStream().getBufferedInputStream().readAllBytes();
                if (useMMR) {
                    shredder.shredModel(path, new ByteArrayInputStream(contents), request.getModelVersion());
                }
                if (useDTC) {
                    // The earlier rows are removed first, so an update leaves no rows from the
                    // model's previous contents.
                    deleteFromCatalog();
                    loadIntoCatalog(new ByteArrayInputStream(contents));
                }
            }
            request.setTransactionState(MetabaseRepositoryShredderComponentRequest.STATE_PARSING_COMPLETE);
        } catch (Exception e) {
            String msg = DBModelPlugin.Util.getString("Command.Unable_to_process_the_model_{0}", path); //$NON-NLS-1$
            DBModelPlugin.Util.log(IStatus.ERROR, e, msg);
            request.addErrorStatus(msg, e);
            request.setTimeCompleted(System.currentTimeMillis());
            request.setTransactionState(MetabaseRepositoryShredderComponentRequest.STATE_ERROR);
            return;
        }
        request.setTimeCompleted(System.currentTimeMillis());
        request.statementProcessed();
    }

    private void loadIntoCatalog(InputStream contents) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // External entities and external DTDs are not loaded, so parsing reads no file or URL that
        // the model names.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        factory.newSAXParser().parse(contents, new CatalogHandler(idHelper, request, target));
        // Sends the statements the target still holds after the last element.
        target.flush();
    }

    /**
     * Deletes the model's rows before the command goes on: those of its objects in their detail
     * tables, then those of DELETE_MODEL.
     */
    private void deleteFromCatalog() throws Exception {
        // The one parameter of every delete: the model id as text.
        List data = Arrays.asList(new Object[] {request.getModelID().toString()});
        List statements = new ArrayList();
        Connection connection = pool.getConnection(request.getUserName());
        try {
            PreparedStatement select = connection.prepareStatement(JDBCTranslator.SELECT_DETAIL_TABLES_OF_MODEL);
            try {
                select.setString(1, (String)data.get(0));
                ResultSet tables = select.executeQuery();
                while (tables.next()) {
                    // Table names come from the database query and are formatted into the
                    // statement text, not bound as parameters.
                    statements.add(MessageFormat.format(JDBCTranslator.DELETE_DETAIL_ROWS_OF_MODEL, new Object[] {tables.getString(1)}));
                }
            } finally {
                select.close();
            }
        } finally {
            // The connection goes back before the deletes run; the deletes are given the pool
            // instead.
            pool.returnConnection(connection);
        }
        // The DELETE_MODEL statements run after every detail-table delete.
        statements.addAll(Arrays.asList(JDBCTranslator.DELETE_MODEL));
        for (int i = 0; i < statements.size(); i++) {
            new ParameterizedSingleSQLStatement(request, (String)statements.get(i), data, new int[] {Types.VARCHAR}).execute(pool);
        }
    }

    /**
     * Reads an XMI model file into the catalog; its objects are identified by their UUIDs
     * ("mmuuid:..."), else by new ones.
     */
    static class CatalogHandler extends XMIModelProcessorHandler {

        CatalogHandler(IDHelper idHelper, MetabaseRepositoryShredderComponentRequest request, StatementTarget target) {
            super(IDGenerator.getInstance(), idHelper, new ObjectToDBMappingHelper(), request, target);
        }

        /** @return the logical id and the UUID parts and text of the id (nulls for what is missing) */
        public List getDBIDToInsertDataList(Object dbID, String logicalID) {
            List data = new ArrayList(4);
            boolean uuid = dbID instanceof UUID;
            // Either the logical id or the three UUID values are set, and the rest are null: a
            // UUID gives [null, part1, part2, its text].
            data.add(uuid ? null : logicalID);
            data.add(uuid ? new Long(UUID.getPart1((UUID)dbID)) : null);
            data.add(uuid ? new Long(UUID.getPart2((UUID)dbID)) : null);
            data.add(uuid ? dbID.toString() : null);
            return data;
        }

        public boolean representsADBID(String stringID) {
            // Only strings with the UUID protocol prefix count as database ids; null never does.
            return stringID != null && stringID.startsWith(UUID.PROTOCOL + ':');
        }

        public Object getDBIDForString(String stringID) {
            try {
                return UUID.stringToObject(stringID);
            } catch (Exception e) {
                // A string that does not parse as a UUID is kept as it is and used as the id.
                return stringID;
            }
        }
    }
}
