/*
 * Reads the file or directory named by the task.file.dir property and submits each file to the
 * indexing service as its own request, placed under a metamodel or model folder; each submission
 * blocks until the model completes or times out. After each completion or incomplete notice, it
 * queries the repository database for flagged objects of the newest model row with that name and
 * collects any failure in a shared errors list. process throws if anything was collected;
 * otherwise it shuts the indexing service down.
 */
package com.brabelia.installer.transformation.etl.tasks.mmr;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.FileUtils;
import com.brabelia.installer.InstallerPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;
import com.brabelia.modeler.noplugin.relational.view.MetaModelViewGeneratorQueue;
import com.brabelia.repository.util.RepositoryUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * LoadModelsToShredTask loads a model file or all model files of a directory.
 */
public class LoadModelsToShredTask extends BasicIndexingServiceTask {

    public static final String DIR = "task.file.dir"; //$NON-NLS-1$

    /**
     * Only the newest model with the given name (highest ID) is checked, joined to its objects;
     * any returned row means at least one object is flagged incomplete or unresolved.
     */
    private static final String SQL_INCOMPLETE_CHECK = "Select MMR_MODELS.NAME " + //$NON-NLS-1$
                                               " From MMR_MODELS, MMR_OBJECTS " + //$NON-NLS-1$
                                               "WHERE " + //$NON-NLS-1$
                                               " MMR_MODELS.ID = MMR_OBJECTS.MODEL_ID " + //$NON-NLS-1$
                                               " AND (IS_INCOMPLETE = 1 OR IS_UNRESOLVED = 1) " + //$NON-NLS-1$                                         
                                               " AND MMR_MODELS.ID = (Select Max(ID) from MMR_MODELS WHERE NAME=?)"; //$NON-NLS-1$

    /**
     * Holds throwables from status checks plus exceptions added for incomplete models; a non-empty
     * list after all files makes process fail.
     */
    private List errors = new ArrayList(20);

    private String fileOrDir = null;

    /**
     * @see com.brabelia.installer.transformation.etl.tasks.mmr.BasicIndexingServiceTask#getBuiltInModelRepLocation()
     */
    protected String getBuiltInModelRepLocation() {
        // loadModel passes its folder explicitly to getResourceIndexingServiceRequest, so that
        // path never reads this value.
        return null;
    }

    /**
     * @see com.brabelia.installer.transformation.etl.tasks.mmr.BasicIndexingServiceTask#getUserName()
     */
    protected String getUserName() {
        // The fully qualified class name serves as the user name for registering the receiver,
        // sending, and each request.
        return LoadModelsToShredTask.class.getName();
    }

    /**
     * @see com.brabelia.installer.transformation.etl.tasks.mmr.BasicIndexingServiceTask#getDefaultModelVersion()
     */
    protected String getDefaultModelVersion() {
        return "1"; //$NON-NLS-1$
    }

    /**
     * @see com.brabelia.installer.transformation.apiimpl.BasicTask#process()
     */
    protected void process() throws BrabeLiaException {

        // getFilesToLoad throws when the property is missing or the directory holds no files, so
        // the loop always gets a non-empty array.
        File[] files = getFilesToLoad();

        logInfo("Loading model files ..."); //$NON-NLS-1$

        // A BrabeLiaException from one file stops the loop. Only status-check failures are
        // deferred through errors.
        for (int i = 0; i != files.length; i++) {
            File f = files[i];
            loadModel(f);
        }
        if (errors.size() > 0) {
            throw new BrabeLiaException(InstallerPlugin.Util.getString("LoadMetamodelsTask.Metamodel_didnt_complete"));   //$NON-NLS-1$
        }

        // Reached only when no errors were collected; the service finishes pending work before it
        // dies.
        shutDownIndexingService();
        
    }

    /**
     * getFilesToLoad overwrites fileOrDir from the properties, so a value set here does not
     * survive into loading.
     */
    protected void setFileOrDir( final String fileordir ) {
        this.fileOrDir = fileordir;
    }

    protected File[] getFilesToLoad() throws BrabeLiaException {

        fileOrDir = getProperties().getProperty(DIR);
        if (null == fileOrDir) {
            throw new BrabeLiaException(InstallerPlugin.Util.getString("General.Property_is_not_specified_1", DIR)); //$NON-NLS-1$
        }

        final File f = new File(fileOrDir);
        if (f.isDirectory()) {
            File[] files = FileUtils.findAllFilesInDirectory(fileOrDir);
            if (null == files || 0 == files.length) {
                throw new BrabeLiaException(InstallerPlugin.Util.getString("General.No_files_found", fileOrDir)); //$NON-NLS-1$
            }
            return files;
        }
        // A path that is not a directory is returned as-is even if it does not exist; that case
        // fails later as a BrabeLiaException when the file stream is opened.
        return new File[] {f};
    }

    protected void loadModel( final File modelFile ) throws BrabeLiaException {

        // This static flag is shared by every user of MetaModelViewGeneratorQueue in the JVM.
        MetaModelViewGeneratorQueue.generateImmediately = false;
        IndexingServiceModelActionRequest metamodelRequest = null;

        try {
            String folder = null;
            if (RepositoryUtil.isMetamodel(modelFile.getName())) {
                folder = "*MMR*/metamodels/"; //$NON-NLS-1$
            } else {
                folder = "*MMR*/models/"; //$NON-NLS-1$
            }
            // Every file gets a freshly generated ID from getObjectID.
            metamodelRequest = getResourceIndexingServiceRequest(modelFile, getObjectID(), folder);
            submitIndexingServiceRequest(metamodelRequest, getIndexingService());
        } catch (BrabeLiaException mme) {
            throw mme;
        } catch (Throwable e) {
            throw new BrabeLiaException(e);
        }

    }

    protected void processNotificationOfCompletedModel( MetabaseRepositoryShredderComponentRequest request ) {
        checkStatus(request.getModelName());
    }

    private void checkStatus( String modelName ) {
        PreparedStatement statement = null;
        Connection conn = null;
        try{
            // A new pooled connection is opened for each check and closed in the finally block.
            conn = getConnectionForIndexingService();
            statement = conn.prepareStatement(SQL_INCOMPLETE_CHECK);
            statement.setString(1, modelName);
            statement.execute();
            final ResultSet set = statement.getResultSet();
            if (set.next()) {
                String message = InstallerPlugin.Util.getString("LoadMetamodelsTask.Metamodel_is_incomplete", modelName); //$NON-NLS-1$
                // Thrown only to be caught below, so an incomplete model is recorded like any
                // other failure.
                throw new BrabeLiaException(message);
            }
        }catch (Throwable e) {
                // Failures are collected instead of propagated, so the notification path keeps
                // running and process reports them together.
                errors.add(e);
                logError(e.getMessage());
                e.printStackTrace(getLogWriter().getOutputStream());
        }finally{
            // Each close is guarded separately, so a failing statement close still lets the
            // connection close.
            try {
                if(statement != null)statement.close();
            }catch(Exception err){}
            try {
                if(conn != null) conn.close();
            }catch(Exception err){}
        }
    }

    /**
     * @see com.brabelia.installer.transformation.etl.tasks.mmr.BasicIndexingServiceTask#processNotificationOfInCompletedModel(java.lang.String)
     */
    protected void processNotificationOfInCompletedModel( String name ) {
        // An incomplete or timed-out model is still checked against the database. An error is
        // always recorded, even if no stored row shows it as incomplete.
        int before = errors.size();
        checkStatus(name);
        // Example: with two errors before, a found row makes three and nothing is added; no row
        // leaves two, so one is added.
        if (errors.size() == before) {
            String message = InstallerPlugin.Util.getString("LoadMetamodelsTask.Metamodel_is_incomplete", name); //$NON-NLS-1$
            errors.add(new BrabeLiaException(message));
            logError(message);
        }
    }

}
