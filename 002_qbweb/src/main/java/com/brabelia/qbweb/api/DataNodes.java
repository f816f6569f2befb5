/*
 * Builds a searchable metadata index from a connection. The constructor runs setUpModel, which
 * reads models, then groups, then procedures, then elements, then procedure parameters from result
 * sets supplied by QBConnectionWrap. Models go into modelsMap, and groups and procedures go into
 * groupsMap; each later fetch looks up its parent in those maps, so the fetch order matters. Every
 * group, procedure, element and parameter is also kept as a full-name pair, and these are copied
 * into nameToNode for getNodeForFullName. Each fetch catches and logs its own failures, and the
 * combined outcome is recorded in status.
 */
package com.brabelia.qbweb.api;

import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.tree.ElementInfo;
import com.brabelia.qbweb.tree.GroupInfo;
import com.brabelia.qbweb.tree.MetadataTreeNode;
import com.brabelia.qbweb.tree.ModelInfo;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IStatus;

public class DataNodes implements Serializable {
    /**
     * Text looked up from the localized bundle; in setUpModel, an SQLException whose message
     * contains this text marks the failure as an authorization problem.
     */
    public static final String UNAUTHORIZED_STRING_SNIPPET = QBWebPlugin.Util.getString("DataNodes.UNAUTHORIZED_STRING_SNIPPET"); //$NON-NLS-1$
    public static final int QUERY_TIMEOUT_SECONDS = 60;

    /**
     * Values of status after setUpModel; SUCCESS takes precedence over UNAUTHORIZED, which takes
     * precedence over OPERATION_FAILED.
     */
    public static final int SUCCESS = 1;
    public static final int UNAUTHORIZED = 2;
    public static final int OPERATION_FAILED = 3;
    
    public static final String BLANK = ""; //$NON-NLS-1$

    // node types for elements and procedure parameters
    public static final int ELEMENT = 0;
    public static final int PARAMETER_IN = 1;
    public static final int PARAMETER_OUT = 2;
    public static final int PARAMETER_INOUT = 3;
    public static final int PARAMETER_RETURN = 4;
    
    /**
     * Exact, case-sensitive strings that convertParameterType compares against the Type column of
     * a procedure parameter.
     */
    public static final String PARAMETER_IN_STRING = "In"; //$NON-NLS-1$
    public static final String PARAMETER_OUT_STRING = "Out"; //$NON-NLS-1$
    public static final String PARAMETER_INOUT_STRING = "InOut"; //$NON-NLS-1$
    public static final String PARAMETER_RETURN_STRING = "ReturnValue"; //$NON-NLS-1$

    public static final long serialVersionUID = 7526472295622776147L;

    /**
     * The connection is stored before setUpModel runs, so it is set even if loading fails. Any
     * Exception that escapes setUpModel is logged together with its chained causes and then
     * swallowed, so the object is still constructed; in that case status stays 0, which matches
     * none of the status constants.
     */
    public DataNodes(QBConnectionWrap conn) {
        connection = conn;
        try {
            this.setUpModel(conn);
        } catch (Exception e) {
        	Object [] params = new Object[]{getClass().getName(), e};
        	String msg = QBWebPlugin.Util.getString("DataNodes.DataNodes_Exception", params);  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
				// Each nested exception is logged under the same message, so one failure can
				// produce several log entries.
				Iterator exceptionsIter = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptionsIter.hasNext()){
					Throwable exc = (Throwable)exceptionsIter.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        }
    }

    /**
     * Scans nameToNode linearly, comparing names without regard to case, and returns the first
     * match or null. For example, "sales.orders" finds an entry named "Sales.Orders". Entries are
     * in fetch order (groups, procedures, elements, parameters), so when names repeat the earliest
     * entry wins. nameToNode must already be set.
     */
    public MetadataTreeNode getNodeForFullName(String name) {
        MetadataTreeNode node = null;
        int i = 0;
        while (i < nameToNode.length && node == null) {
            if ( (nameToNode[i].getFullName()).equalsIgnoreCase(name)) {
                node = nameToNode[i].getNode();
            } else {
                i++;
            }
        }
        return node;
    }

    public String getVirtualDatabaseName() {
        // Reads the database name from the connection's properties on every call.
        return connection.getConnProperties().getDbName();
    }

    /**
     * Fills modelsMap, groupsMap, nameToNode and status. Each of the five fetches has its own try
     * block, so a failure in one is logged and the next fetch still runs. A fetch that reaches the
     * end of its loop counts as a success even if it returned no rows.
     */
    public void setUpModel(QBConnectionWrap connection) throws Exception {

        // Set by any fetch whose loop finishes without throwing; if true at the end, status
        // becomes SUCCESS.
        boolean anyRetrievalSucceeded = false;

        // Raised once any SQLException message contains UNAUTHORIZED_STRING_SNIPPET and never
        // cleared; it is only consulted when no fetch succeeded.
        boolean unauthorizedExceptionOccurred = false;

        //create the top 'Root' MetadataTreeNode node
        MetadataTreeNode root = new MetadataTreeNode("Root", null, -1); //$NON-NLS-1$

        // Collects the full-name pairs in the order they are read; copied into nameToNode at the
        // end.
        List nodesList = new ArrayList(100);

        ResultSet models = null;
        try {
            models = connection.getModels();

            while (models.next()) {

                //get the relevant fields from models

                String modelName = (String) models.getObject("Name"); //$NON-NLS-1$
                // Each flag goes through getBoolean, so the column may hold a Boolean or a string
                // such as "true".
                boolean isPhysical = getBoolean(models.getObject("IsPhysical")); //$NON-NLS-1$
                int nodeType;
                // Physical models get node type 1 and all others get 2, the same values as
                // MetaDataTreeNode.PHYSICAL_MODEL and VIRTUAL_MODEL.
                if (isPhysical) {
                    nodeType = 1;
                } else {
                    nodeType = 2;

                }
                boolean supportsDistinct = getBoolean(models.getObject("SupportsDistinct")); //$NON-NLS-1$

                boolean supportsJoin = getBoolean(models.getObject("SupportsJoin")); //$NON-NLS-1$

                boolean supportsNoCriteria = getBoolean(models.getObject("SupportsWhereAll")); //$NON-NLS-1$

                boolean supportsOrderBy = getBoolean(models.getObject("SupportsOrderBy")); //$NON-NLS-1$

                boolean supportsOuterJoin = getBoolean(models.getObject("SupportsOuterJoin")); //$NON-NLS-1$

                ModelInfo modelInfo = new ModelInfo(modelName, root, nodeType, isPhysical, supportsDistinct,
                                                     supportsJoin, supportsNoCriteria, supportsOrderBy,
                                                     supportsOuterJoin);

                // The map is a TreeMap keyed by model name. A repeated name replaces the earlier
                // ModelInfo, and a null name makes put throw, which ends this fetch through the
                // Exception handler.
                modelsMap.put(modelName, modelInfo);

            }

            // Reached only after every model row has been read.
            anyRetrievalSucceeded = true;
        } catch (SQLException se) {
            if(! unauthorizedExceptionOccurred ){
                String message = se.getMessage();
                // A substring test; a null message cannot raise the flag.
                if(message != null && message.indexOf(UNAUTHORIZED_STRING_SNIPPET) >= 0){
                    unauthorizedExceptionOccurred = true;
                }
            }
			String msg = "SQL Exception in get models";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } catch (Exception e) {
			String msg = "Exception in get models";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } finally {
            // Closed in finally, so the result set is released whether the loop ends normally or
            // by an exception.
            if (models != null) {
                try {
                    models.close();
                } catch (SQLException se) {
                    // A failure to close is printed to standard error, not written to the platform
                    // log.
                    System.err.println("closing models: " + se); //$NON-NLS-1$
                }
            }
        }

        ResultSet groups = null;
        try {
            groups = connection.getGroups();
            while (groups.next()) {
                String modelName = (String) groups.getObject("ModelName"); //$NON-NLS-1$
                // Groups whose model name was not returned by getModels find no entry here and are
                // dropped.
                ModelInfo modelInfo = (ModelInfo) modelsMap.get(modelName);
                
                // only if the model was created above from the models result
                if (modelInfo != null) {
                    //get the relevant fields from groups
                    String fullName = (String) groups.getObject("FullName"); //$NON-NLS-1$
                    String type = (String)groups.getObject("Type"); //$NON-NLS-1$
                    
                    // The full name serves both as the nameToNode name and as the groupsMap key
                    // that elements refer to through their GroupFullName column.
                    GroupInfo groupInfo = new GroupInfo(modelInfo, -1, fullName, type);
                    nodesList.add(new FullNameAndMetadataTreeNode(fullName, groupInfo));
                    String mapKey = fullName;
                    // A repeated full name replaces the map entry, but both pairs remain in
                    // nodesList.
                    groupsMap.put(mapKey, groupInfo);
                } // end if modelNode exists
            }
            anyRetrievalSucceeded = true;
        } catch (SQLException se) {
            if(! unauthorizedExceptionOccurred ){
                String message = se.getMessage();
                if(message != null && message.indexOf(UNAUTHORIZED_STRING_SNIPPET) >= 0){
                    unauthorizedExceptionOccurred = true;
                }
            }
			// The SQL message is appended directly to the log text; the procedure fetch does the
			// same.
			String msg =  new StringBuffer("SQL Exception in get groups").append(se.getMessage()).toString();  //$NON-NLS-1$



				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } catch (Exception e) {
			String msg = "Exception in get groups";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } finally {
            if (groups != null) {
                try {
                    groups.close();
                } catch (SQLException se) {
                    System.err.println("closing groups: " + se); //$NON-NLS-1$
                }
            }
        }

        ResultSet procs = null;
        try {
            procs = connection.getProcedures();

            while (procs.next()) {
                //must first try to find modelNode
                String modelName = (String)procs.getObject("ModelName"); //$NON-NLS-1$
                // Procedures share groupsMap with table groups under the full-name key, so a
                // procedure and a group with the same full name overwrite each other's map entry.
                ModelInfo modelInfo = (ModelInfo) modelsMap.get(modelName);

                if (modelInfo != null) {
                    //get the relevant fields from groups
                    String fullName = (String)procs.getObject("FullName"); //$NON-NLS-1$
                    
                    //Create GroupInfo for the Procedure
                    GroupInfo groupInfo = new GroupInfo(modelInfo, -1, fullName, "PROC"); //$NON-NLS-1$
                    nodesList.add(new FullNameAndMetadataTreeNode(fullName, groupInfo));
                    String mapKey = fullName;
                    groupsMap.put(mapKey, groupInfo);

                } //end if modelNode exists
            }

            anyRetrievalSucceeded = true;
        } catch (SQLException se) {
            if(! unauthorizedExceptionOccurred ){
                String message = se.getMessage();
                if(message != null && message.indexOf(UNAUTHORIZED_STRING_SNIPPET) >= 0){
                    unauthorizedExceptionOccurred = true;
                }
            }
			String msg =  new StringBuffer("SQL Exception in get procs").append(se.getMessage()).toString();  //$NON-NLS-1$



				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } catch (Exception e) {
			String msg = "Exception in get procs";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } finally {
            if (procs != null) {
                try {
                    procs.close();
                } catch (SQLException se) {
                    System.err.println("closing groups: " + se); //$NON-NLS-1$
                }
            }
        }

        ResultSet elements = null;
        try {
            
            // Runs after groups and procedures, so an element's GroupFullName can be resolved in
            // groupsMap.
            elements = connection.getElements();
            while (elements.next()) {

                // the group associated with this element
                String groupFullName = (String) elements.getObject("GroupFullName"); //$NON-NLS-1$
                String mapKey = groupFullName;
                GroupInfo groupInfo = (GroupInfo) groupsMap.get(mapKey);

                // skip elements whose group is unknown
                if (groupInfo != null) {

                    //get the relevant fields from elements
                    String elementName = (String)elements.getObject("Name"); //$NON-NLS-1$
                    boolean supportsSelect = getBoolean(elements.getObject("SupportsSelect")); //$NON-NLS-1$
                    boolean supportsAutoIncrement = getBoolean(elements.getObject("IsAutoIncremented")); //$NON-NLS-1$

                    String dataType = (String)elements.getObject("DataType"); //$NON-NLS-1$
                    // getInt accepts an Integer or a numeric string, so both 3 and "3" give
                    // position 3.
                    int position = getInt(elements.getObject("Position")); //$NON-NLS-1$

                    // Select support and auto-increment come from the row; the other three flags
                    // are always passed as true.
                    ElementInfo elementInfo = new ElementInfo(elementName, groupInfo, ELEMENT, supportsSelect, true,
                                                               true, true, supportsAutoIncrement, dataType, position);
                    
                    // The pair is stored under ElementInfo.getFullName() rather than under the
                    // bare column name.
                    nodesList.add(new FullNameAndMetadataTreeNode(elementInfo.getFullName(), elementInfo));

                }

            } //end while elements.next()
            anyRetrievalSucceeded = true;
        } catch (SQLException se) {
            if(! unauthorizedExceptionOccurred ){
                String message = se.getMessage();
                if(message != null && message.indexOf(UNAUTHORIZED_STRING_SNIPPET) >= 0){
                    unauthorizedExceptionOccurred = true;
                }
            }
			String msg = "SQL Exception in get elements";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } catch (Exception e) {
			String msg = "Exception in get elements";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } finally {
            if (elements != null) {
                try {
                    elements.close();
                    // The statement is closed only when the result set was opened, and only after
                    // the set itself closes; if closing the set throws, closeStatement is skipped.
                    connection.closeStatement();
                } catch (SQLException se) {
                    System.err.println("closing elements: " + se); //$NON-NLS-1$
                }
            }
        }
        // Reorders the root's children after all elements are read and before any parameters are
        // added.
        moveToLastChildOfRoot("System", root); //$NON-NLS-1$

        //fetch the procedure params and add them as elements of their procedure groups
        ResultSet parms = null;
        try {
			// Parameters are looked up by ProcedureName in groupsMap, so they attach only to
			// procedures or groups read earlier.
			parms = connection.getProcedureParams();
			while (parms.next()) {
				// the group associated with this parm
				String mapKey = (String)parms.getObject("ProcedureName"); //$NON-NLS-1$
				GroupInfo groupInfo = (GroupInfo)groupsMap.get(mapKey);

				// The display name combines name and type; for example, Name "id" with DataType
				// "integer" becomes "id (integer)".
				if (groupInfo != null) {

				    //get the relevant fields from elements
						String parmName = (String)parms.getObject("Name") + " (" //$NON-NLS-1$
								+ (String)parms.getObject("DataType") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                    // Position must arrive here as an Integer; a string value fails the cast and
                    // ends this fetch through the Exception handler.
                    Integer positionInt = (Integer)parms.getObject("Position");  //$NON-NLS-1$
                    int position = positionInt.intValue();
						String paramType = (String)parms.getObject("Type"); //$NON-NLS-1$
                    // Parameters become ElementInfo nodes whose node type comes from
                    // convertParameterType, with every flag true and an empty data type.
                    ElementInfo elementInfo = new ElementInfo(parmName, groupInfo, convertParameterType(paramType), true, true,
						                                           true, true, true, BLANK, position);
						nodesList.add(new FullNameAndMetadataTreeNode(elementInfo.getFullName(), elementInfo));
					}
				}
            anyRetrievalSucceeded = true;
        } catch (SQLException se) {
            if(! unauthorizedExceptionOccurred ){
                String message = se.getMessage();
                if(message != null && message.indexOf(UNAUTHORIZED_STRING_SNIPPET) >= 0){
                    unauthorizedExceptionOccurred = true;
                }
            }
			String msg = "SQL Exception in get parms";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } catch (Exception e) {
			String msg = "Exception in get parms";  //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()){
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
        } finally {
            if (parms != null) {
                try {
                    parms.close();
                    connection.closeStatement();
                } catch (SQLException se) {
                    System.err.println("closing parms: " + se); //$NON-NLS-1$
                }
            }
        }
        
        // The array is copied from nodesList once every fetch, parameters included, is done.
        nameToNode = new FullNameAndMetadataTreeNode[nodesList.size()];
        Iterator it = nodesList.iterator();
        int i = 0;
        while (it.hasNext()) {
            nameToNode[i] = (FullNameAndMetadataTreeNode)it.next();
            i++;
        }

        // Any single successful fetch gives SUCCESS even if the others failed. For example, if
        // models fails as unauthorized, the groups loop still completes with no matches, so status
        // becomes SUCCESS. With no success, an authorization message gives UNAUTHORIZED; otherwise
        // the result is OPERATION_FAILED.
        if(anyRetrievalSucceeded){
            status = SUCCESS;
        } else if (unauthorizedExceptionOccurred){
            status = UNAUTHORIZED;
        } else {
            status = OPERATION_FAILED;
        }
    }

    /**
     * Maps the Type text to a PARAMETER_ constant by exact, case-sensitive match; null or
     * unrecognized text, such as lower-case "out", falls back to PARAMETER_IN.
     */
    public static int convertParameterType(String parameterType) {
        int parameterTypeInt = PARAMETER_IN;
        if (parameterType != null) {
            if (parameterType.equals(PARAMETER_IN_STRING)) {
                parameterTypeInt = PARAMETER_IN;
            } else if (parameterType.equals(PARAMETER_OUT_STRING)) {
                parameterTypeInt = PARAMETER_OUT;
            } else if (parameterType.equals(PARAMETER_INOUT_STRING)) {
                parameterTypeInt = PARAMETER_INOUT;
            } else if (parameterType.equals(PARAMETER_RETURN_STRING)) {
                parameterTypeInt = PARAMETER_RETURN;
            }
        }
        return parameterTypeInt;
    }

    /**
     * Finds the first direct child of root whose node name equals nodeName exactly, and moves it
     * to the end by removing and re-adding it; if none matches, the tree is unchanged. For
     * example, children A, System, B become A, B, System.
     */
    private void moveToLastChildOfRoot(String nodeName, MetadataTreeNode root) {
        int nodeLoc = -1;

        int curLoc = 0;
        int numChildren = root.getChildCount();
        // curLoc advances only on a miss, so the loop stops at the first match with curLoc
        // pointing at it.
        while (curLoc < numChildren && nodeLoc < 0) {
            MetadataTreeNode curChild = (MetadataTreeNode) root.getChild(curLoc);
            String curChildName = curChild.getNodeName();
            if (curChildName.equals(nodeName)) {
                nodeLoc = curLoc;
            } else {
                curLoc++;
            }
        }

        if (nodeLoc >= 0) {
            MetadataTreeNode nodeToMove = (MetadataTreeNode) root.getChild(nodeLoc);
            root.removeChild(nodeLoc);
            root.addChild(nodeToMove);
        }
    }

    
    /**
     * Group or procedure full name to GroupInfo, sorted by key. Although declared after the
     * constructor, it is initialized before the constructor body runs, so setUpModel can fill it.
     */
    Map groupsMap = new TreeMap();

    /**
     * Model name to ModelInfo; setUpModel fills it first, and the group and procedure fetches read
     * it.
     */
    Map modelsMap = new TreeMap();

    private QBConnectionWrap connection;

    /**
     * @return Returns the groupsMap.
     */
    public Map getGroupsMap() {
        // Returns the map held by this object, so changes made by the caller affect it.
        return groupsMap;
    }

    /**
     * @return Returns the modelsMap.
     */
    public Map getModelsMap() {
        return modelsMap;
    }

    /**
     * @return Returns the nameToNode.
     */
    public FullNameAndMetadataTreeNode[] getNameToNode() {
        return nameToNode;
    }

    
    /**
     * Null until setUpModel reaches its copy step. This initializer runs before the constructor
     * body, so it does not erase what setUpModel stores.
     */
    private FullNameAndMetadataTreeNode[] nameToNode = null;

    /**
     * @param map The groupsMap to set.
     */
    public void setGroupsMap(Map map) {
        groupsMap = map;
    }

    /**
     * @param map The modelsMap to set.
     */
    public void setModelsMap(Map map) {
        modelsMap = map;
    }

    /**
     * @param nodes The nameToNode to set.
     */
    public void setNameToNode(FullNameAndMetadataTreeNode[] nodes) {
        nameToNode = nodes;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * 0 until setUpModel finishes, a value that matches none of the status constants.
     */
    private int status;

    /**
     * A String goes through Boolean.valueOf, so only "true" in any letter case gives true. Any
     * other value must be a Boolean; null throws NullPointerException on unboxing.
     */
    private boolean getBoolean(Object str) {
        if(str instanceof String){
            return Boolean.valueOf(str.toString()).booleanValue();
        }
        return ((Boolean)str).booleanValue();
    }//end method

    /**
     * A String goes through Integer.parseInt and throws NumberFormatException if it is not
     * numeric; any other value must be an Integer.
     */
    private int getInt(Object intStr) {
        if(intStr instanceof String){
            return Integer.parseInt(intStr.toString());
        }
        return ((Integer)intStr).intValue();
    }//end method
    
}
