package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.UUID;
import com.brabelia.core.util.DateUtil;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.core.util.StringUtil;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.LabelEntry;
import com.brabelia.metabase.repository.results.RepositoryHistoryResult;
import com.brabelia.metabase.repository.results.RepositoryResult;
import com.brabelia.metabase.repository.results.VersionEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * This command retrieves the versions and/or labels of an item by ID.
 * 
 * Depending on the parameters, it returns only labels, versions with their labels,
 * or versions without labels. The results may further be filtered by user and by
 * a from/to date range.
 */
public class GetItemLabelsByIdCommand extends AbstractJdbcCommand {
    
    /**
     * @param sqlResourceBundle
     * @param parameters
     * @param executionContext
     */
    protected GetItemLabelsByIdCommand(SqlResourceBundle sqlResourceBundle, RepositoryParameters parameters, JdbcConnectionContext executionContext) {
        super(sqlResourceBundle, parameters, executionContext);
    }

    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#canExecute()
     */
    @Override
    public boolean canExecute() {
        // Validation stops at the first failure, so the status holds only one error. The date
        // strings are parsed here only to reject bad formats early; postProcessResults parses them
        // again.
        boolean canExecute = true;
        
        if (this.params.getId() == null) {
            String msg = RepositoryPlugin.Util.getString("GetItemLabelsByIdCommand.The_RepositoryParameters_ID_reference_may_not_be_null_1"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        
        // An empty or null fromDate means no lower bound and is not checked.
        if (canExecute && !StringUtil.isEmpty(params.getFromDate())) {
            try {
                DateUtil.convertStringToDate(params.getFromDate());
            } catch (ParseException e) {
                String msg = RepositoryPlugin.Util.getString("GetItemLabelsByIdCommand.RepositoryParameter_fromDate_string,_is_not_standard_BrabeLia_pattern_1"); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 1, msg, e);
                canExecute = false;
            }
        }
        if (canExecute && !StringUtil.isEmpty(params.getToDate())) {
            try {
                DateUtil.convertStringToDate(params.getToDate());
            } catch (ParseException e) {
                String msg = RepositoryPlugin.Util.getString("GetItemLabelsByIdCommand.RepositoryParameter_toDate_string,_is_not_standard_BrabeLia_pattern_2"); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 1, msg, e);
                canExecute = false;
            }
        }
        return canExecute;
    } 
    
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    @Override
    public RepositoryResult execute() throws MetabaseCoreException {        
        Statement statement = null;
        String sql = null;

        try {
            // A failed precondition returns the unchanged result, and its status already carries
            // the error set by canExecute.
            if (!canExecute()) {
                return this.result;
            }
            
            // Builds and returns the SQL
            sql = lookUpSql();
            statement = getConnection().createStatement();            

            // a query that yields no result set is recorded as an error
            if( !statement.execute(sql) ) {
                // This records an error but does not return; getResultSet is still called, and for
                // an update count it yields null.
                String msg = new StringBuffer()
                .append(RepositoryPlugin.Util.getString("GetItemLabelsByIdCommand.Failed_to_execute_the_query__2")) //$NON-NLS-1$
                .append(sql)
                .toString();
                updateStatus(IStatus.ERROR, 3, msg, null);               
            }
            
            ResultSet sqlResults = statement.getResultSet();   
            
            // The returned history result replaces this.result. It is built with the shared
            // status, so errors recorded above stay visible on it.
            result = postProcessResults(sqlResults);                

        } catch (SQLException e) {
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("GetItemLabelsByIdCommand.Unable_to_execute_the_query,_and/or_process_the_results__3")).append(sql) //$NON-NLS-1$
            .toString();
            updateStatus(IStatus.ERROR, 3, msg, e);
        } catch (Throwable e) {
            String msg = new StringBuffer()
            .append(RepositoryPlugin.Util.getString("GetItemLabelsByIdCommand.Unexpected_error_trying_to_execute_command___4")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        } finally {
            // A failure while closing is only printed, so it cannot hide the result or status
            // gathered above.
            if (statement != null) {
                try {
                    statement.close();
                    statement = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return result;

    }
    
    /**
     * Builds the SQL for the requested kind of history (labels only, versions with labels,
     * or versions without labels) for the item in the parameters.
     * @return the SQL to execute
     */
    private String lookUpSql() {

        UUID itemuuid  = (UUID)this.params.getId();
        Object[] sqlParams = null;
        
        boolean includeLabels  = params.shouldIncludeLabels();
        boolean labelsOnly     = params.labelsOnly();
        
        // set the correct default key
        String key = null;
        // labelsOnly takes precedence over includeLabels, so the pair (true, false) still selects
        // the labels-only query.
        if(labelsOnly) {
            key = "GetItemLabelsByIdCommand.GetLabelsOnly"; //$NON-NLS-1$
        } else if(includeLabels) {
            key = "GetItemLabelsByIdCommand.GetItemLabels"; //$NON-NLS-1$
        } else {
            key = "GetItemLabelsByIdCommand.GetNoLabels"; //$NON-NLS-1$
        } 
        
        // insert the correct parameters
        sqlParams = new Object[] { new Long(UUID.getPart1(itemuuid)), new Long(UUID.getPart2(itemuuid)) };
        // The UUID is passed as its two long halves, which the bundle substitutes into the SQL
        // text as format arguments, not as bound parameters.
        return getBundle().getString(key, sqlParams);
    }
    
    /**
     * @param sqlResults
     * @return
     * @throws Exception
     */
    private RepositoryHistoryResult postProcessResults(ResultSet sqlResults) throws Exception {
        
        // This returns a fresh result rather than this.result, so the caller must assign it.
        RepositoryHistoryResult historyResult = new RepositoryHistoryResult(params.getId(), status, params.getPath());
        
        String version;
        String itemComment;
        String itemUser;
        String itemDate;

        String label;
        String labelComment;
        String labelUser;
        String labelDate;
        
        boolean includeLabels = params.shouldIncludeLabels();
        boolean labelsOnly    = params.labelsOnly();
        
        // convert the date filtering String's into actual Date's using the convertStringToDate method
        Date fromDate = (!StringUtil.isEmpty(params.getFromDate())) ? DateUtil.convertStringToDate(params.getFromDate()) : null; // from date filtering parameter
        Date toDate   = (!StringUtil.isEmpty(params.getToDate()))   ? DateUtil.convertStringToDate(params.getToDate()) : null; // to date filtering parameter
        
        // user filtering parameter; is null when not defined
        String historyUser = !StringUtil.isEmpty(params.getHistoryUser()) ? params.getHistoryUser() : null;

        VersionEntry currentVersion = null;             
        // Rows are read positionally: columns 1 to 4 describe the version and columns 5 to 8 the
        // label. Every bundled query must return this column order.
        while( sqlResults.next() ){
            
            // version columns
            version               = sqlResults.getString(1);  
            itemComment           = sqlResults.getString(2);
            itemUser              = sqlResults.getString(3);  
            itemDate              = sqlResults.getString(4);
            
            // label columns
            label                 = sqlResults.getString(5);   
            labelComment          = sqlResults.getString(6);
            labelUser             = sqlResults.getString(7);   
            labelDate             = sqlResults.getString(8);   
       
            // Convert to Date's; null when the column is empty
            Date dateItem  = (!StringUtil.isEmpty(itemDate))  ? DateUtil.convertStringToDate(itemDate)  : null;
            Date dateLabel = (!StringUtil.isEmpty(labelDate)) ? DateUtil.convertStringToDate(labelDate) : null;

            // if a user is used to filter, then every present user of the Version and of the Label must match
            if(historyUser != null) {                       
                // A row is dropped if either user is present and differs from the filter, ignoring
                // case. A row whose users are both null always passes.
                if ((itemUser != null && !itemUser.equalsIgnoreCase(historyUser)) ||
                    (labelUser != null && !labelUser.equalsIgnoreCase(historyUser))) {
                    continue;
                }
            }
            
            // if from date filtering is used, then every present Date of the Version and of the Label must not be earlier
            if(fromDate != null) {
                // The date bounds are inclusive. With fromDate 2000-01-02, a row dated 2000-01-02
                // is kept and one dated 2000-01-01 is skipped. Null dates never exclude a row.
                if ((dateItem  != null && fromDate.after(dateItem)) ||
                    (dateLabel != null && fromDate.after(dateLabel))) {
                    continue;
                }
            }
            
            // if to date filtering is used, then every present Date of the Version and of the Label must not be later
            if(toDate != null) {
                if ((dateItem != null && toDate.before(dateItem)) ||
                    (dateLabel != null && toDate.before(dateLabel))) {
                    continue;
                }
            }
            
            LabelEntry currentLabel = null;     
            boolean isLabel = false;
            
            // retrieve label information if present
            if(label == null) {                             // a null label means the row is a Version not a Label
                currentVersion = new VersionEntry();
                currentVersion.setComment(itemComment);     
                currentVersion.setVersion(version);
                currentVersion.setUser(itemUser);
                currentVersion.setTimeStamp(itemDate);
            } else {                                        // a present label means the row is a Label not a Version
                currentLabel = new LabelEntry();                        
                currentLabel.setLabel(label);
                currentLabel.setComment(labelComment);
                currentLabel.setVersion(version);
                currentLabel.setUser(labelUser);
                currentLabel.setTimeStamp(labelDate);
                isLabel = true;
            }           

            // With labelsOnly, a version row adds a null entry, because currentLabel stays null on
            // that path.
            if ( labelsOnly == true) {
                historyResult.addEntry(currentLabel);
                historyResult.setHasVersions(false);
            } else if (includeLabels == false) {
                historyResult.addEntry(currentVersion);
                historyResult.setHasVersions(true);
            } else if (includeLabels == true) { 
                // A label row attaches to the most recent version row that passed the filters.
                // This relies on the query ordering each version before its labels. A label
                // arriving first, or after its version was filtered out, either fails on a null
                // currentVersion or attaches to the wrong version.
                if ( isLabel == true ) { 
                    currentVersion.addLabelEntry(currentLabel);
                } else {
                    historyResult.addEntry(currentVersion);
                }
                historyResult.setHasVersions(true);
            }
        }
        
        return historyResult;
    }
    
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getCommandName()
     */
    public String getCommandName() {
        return GetItemLabelsByIdCommand.class.getName() ;
    }      
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
     */
    public String getLabel() {
        return getCommandName() ;
    }   
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
     */
    public String getDescription() {
        return null;
    }
}
