/*
 * Runs three named activities from the activity reader in a fixed order, DeleteData, then
 * ReadWriteData, then ValidateData, all through one ActivityManager initialized with that reader
 * and the log writer. For each stage, a missing activity logs a warning, a disabled one logs a
 * banner, and otherwise the work runs; none of these cases stops the later stages. The delete and
 * read/write stages hand the activity's target collection to processTargets, while the validate
 * stage passes the whole activity to processActivity.
 */
package com.brabelia.installer.transformation.etl.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Activity;
import com.brabelia.installer.transformation.api.ActivityAdapter;
import com.brabelia.installer.transformation.api.ActivityManager;
import com.brabelia.installer.transformation.api.ProcessAdapter;
import com.brabelia.installer.transformation.apiimpl.BasicProcessAdapter;

import java.util.Collection;
import java.util.Properties;

/**
 * ProcessAdapter that acts as a delete/insert adapter 
 */
public class DeleteInsertAdapter extends BasicProcessAdapter 
                                implements ProcessAdapter  {
    /**
     * Activity names looked up in the reader; performProcess works through them in the order
     * delete, read/write, validate regardless of declaration order here.
     */
    public static final String READ_WRITE_ACTIVITY = 
            "ReadWriteData";

    public static final String DELETE_ACTIVITY = "DeleteData";
    public static final String REPORT_ACTIVITY = "ValidateData";
    
    
    /**
     * Only the properties, the content adapter and the logger are forwarded to the base init.
     */
    public void init(Properties props, 
                     ActivityAdapter content, 
                     ActivityAdapter processed,
                     LogWriter logger) throws BrabeLiaException {
        super.init(props, content, logger);
    }
    
    public void performProcess() throws BrabeLiaException {
        Activity activity = null;
        ActivityAdapter aa = this.getActivityReader();
        // One manager serves all three stages, and it is initialized with the reader and log
        // writer before any processTargets or processActivity call.
        ActivityManager am = new ActivityManager();
        am.init(aa, getLogWriter());
        
        //delete data 
        activity = aa.getActivity(DELETE_ACTIVITY);
        // A null lookup means no such activity is defined; the stage is skipped with a warning and
        // processing carries on to the read/write stage.
        if (activity != null) {
            if (activity.isEnabled()) {
                logInfo("\n======================================================");
                logInfo("Processing Activity " + activity.getName());
                logInfo("====================================================== \n");
    
        
                Collection deleteTargets = activity.getTargetObjects();
                // A null or empty target collection is reported as a warning instead of being
                // passed to the manager.
                if (deleteTargets != null && deleteTargets.size() > 0) {
                    // Delete targets pass through reverseOrder before processing, unlike the
                    // read/write targets below, which go to the manager in the order the activity
                    // returns them.
                    Collection reverseOrder = reverseOrder(deleteTargets);
                    am.processTargets(reverseOrder);
                    logInfo(activity.getName() + " completed");
                }
                else {
                    logInfo("** WARNING ** " + activity.getName() + 
                    " has no targets defined.");
                }
            }
            else {
                logInfo("\n======================================================");
                logInfo("Activity " + activity.getName() + " has been disabled");
                logInfo("====================================================== \n");
            }
        }
        else {
            logInfo("** WARNING ** " + DELETE_ACTIVITY + " was not performed");
        }
        
        
        //read data and write it to the DB
        logInfo("\n\n======================================================");
        // Reached after the delete stage whether it ran, was disabled or was missing; only an
        // exception thrown from the manager stops the sequence before this point.
        activity = aa.getActivity(READ_WRITE_ACTIVITY);
        if (activity != null) {
            if (activity.isEnabled()) {
                logInfo("\n======================================================");
                logInfo("Processing Activity " + activity.getName());
                logInfo("====================================================== \n");
        
                Collection copyTargets = activity.getTargetObjects();
                if (copyTargets != null && copyTargets.size() > 0) {
                    am.processTargets(copyTargets);
                    logInfo(activity.getName() + " completed");
                }
                else {
                    logInfo("** WARNING ** " + activity.getName() + 
                    " has no targets defined.");
                }    
            }
            else {
                logInfo("\n======================================================");
                logInfo("Activity " + activity.getName() + " has been disabled");
                logInfo("====================================================== \n");
            }
        }
        else {
            logInfo("** WARNING ** " + READ_WRITE_ACTIVITY + " was not performed");
        }
        
        
        logInfo("\n\n======================================================");
        // Validation passes the whole activity to processActivity, so unlike the two earlier
        // stages no null or empty target check is made here.
        activity = aa.getActivity(REPORT_ACTIVITY);
        if (activity != null) {
            if (activity.isEnabled()) {
                logInfo("\n======================================================");
                logInfo("Processing Activity " + activity.getName());
                logInfo("====================================================== \n");
        
                am.processActivity(activity);
                logInfo(activity.getName() + " completed");
            }
            else {
                logInfo("\n======================================================");
                logInfo("Activity " + activity.getName() + " has been disabled");
                logInfo("====================================================== \n");
            }
        }
        else {
            logInfo("** WARNING ** " + REPORT_ACTIVITY + " was not performed");
        }
        
    }
    
    /**
     * Wraps the base cleanup with start and completion log lines; the completion line is not
     * written if the base cleanup throws.
     */
    public void cleanup() throws BrabeLiaException {
        logInfo("Performing Migrate30_to_31Adapter Cleanup...");
        super.cleanup();
        logInfo("Completed Migrate30_to_31Adapter Cleanup");
    }
}
