/*
 * Compares a source configuration model with a target model and merges the source's component
 * types, connector bindings, service properties and system properties into the target, printing a
 * column-aligned comparison report as it goes. init supplies both containers and an optional
 * report stream and must run before process. process runs the sections in a fixed order, resets
 * the shared column width between them and ends with a legend footer. The component type, binding
 * and system property flags only choose which of two editors receives the edits, while the
 * services, resources and deployment flags decide whether those sections run at all. Resources and
 * deployment are left to subclasses, and every property merge goes through one updateProperties
 * overload.
 */
package com.brabelia.installer.server.release;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.api.ComponentObject;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ComponentTypeDefn;
import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ConfigurationObjectEditor;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.api.ProductType;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.common.config.model.BasicConfigurationObjectEditor;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.apiimpl.BaseObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Subclasses supply processResources and processDeployment and can reuse the report line writers
 * and the property merge helpers.
 */
public abstract class BaseConfigUpdateAdapter extends BaseObject {

    /**
     * Starting width of the first report column, restored before each section because every
     * section can widen it.
     */
    private static final int DEFAULT_MAX_SOURCE_NAME_SIZE = 25;
    
    private static final String CONNCLASSPATH = "ConnectorClassPath";
    /**
     * Report markers placed between the source name and the target name; NO_ACTION is a run of
     * spaces so matched rows keep the same layout without a visible marker.
     */
    public static final String ADD_TYPE = "--- added -->";
	public static final String NO_ACTION = "           ";
    public static final String NEW_TYPE = "--- new ---";
    public static final String UPDATE_TYPE = "--- updated ---";
    /**
     * Receives edits when the matching update flag is set; the constructor casts the caller's
     * editor to the basic implementation, so any other editor type fails there.
     */
    private BasicConfigurationObjectEditor     updateEditor;
    /**
     * Built here with a false flag and returned by getEditor whenever an update flag is off.
     */
    private ConfigurationObjectEditor          noeditEditor;
    protected ConfigurationModelContainerImpl  sourceCMC;
    protected ConfigurationModelContainerImpl  targetCMC;
    /**
     * Stays null unless init receives a stream, and writeReport guards every use of it.
     */
    private PrintStream         reportWriter = null;
    
    /**
     * System properties, component types and connector bindings are processed on every run; their
     * flags only choose the editor. Services, resources and redeployment run only when their flags
     * are true.
     */
    protected boolean updateSystemProps     = true;
    protected boolean updateComponentTypes  = true;
    protected boolean updateConnectorBindings = true;
    protected boolean updateServices        = false;
    protected boolean updateResources       = false;
    protected boolean redeployHost          = false;

    private boolean writeReport = false;

    private static final String TAB = "\t";
    private static final String CR  = "\n";

    /**
     * Column width for names in report lines, grown by each section to its longest name so that
     * the markers line up.
     */
    public int maxSourceName = DEFAULT_MAX_SOURCE_NAME_SIZE;    

    public BaseConfigUpdateAdapter(ConfigurationObjectEditor configEditor) {
        super();
        this.updateEditor = (BasicConfigurationObjectEditor)configEditor;
        this.noeditEditor = new BasicConfigurationObjectEditor(false);
    }

    public void setUpdateSystemProperties(boolean update) {
        updateSystemProps = update;
    }

    public void setUpdateComponentTypes(boolean update) {
        updateComponentTypes = update;
    }

    public void setUpdateConnectorBindings(boolean update) {
        updateConnectorBindings = update;
    }

    public void setRedeployHosts(boolean update) {
        redeployHost = update;
    }
    
    public void setUpdateServices(boolean update) {
        updateServices = update;
    }

    public void setUpdateResources(boolean update) {
        updateResources = update;
    }

    /**
     * Opens the path relative to the working directory and truncates any existing file; the caller
     * owns the stream and must close it.
     */
    public PrintStream createPrintStream(String reportFile)
        throws Exception {
        FileOutputStream fos = null;
        PrintStream ps = null;
        fos = new FileOutputStream(new File(reportFile));
        ps = new PrintStream(fos);
        return ps;
    }

    
    /**
     * Both containers are cast to the implementation class, so other container types fail here,
     * and a null report stream leaves reporting switched off.
     */
    public void init(String name, Properties props, LogWriter logwriter, ConfigurationModelContainer sourceCMC, ConfigurationModelContainer targetCMC, PrintStream reportwriter) throws BrabeLiaException {
        super.init(name, props, logwriter);
        Assertion.isNotNull(sourceCMC, "Source configuration must be specified");
        Assertion.isNotNull(targetCMC, "Target configuration must be specified");
        this.sourceCMC = (ConfigurationModelContainerImpl) sourceCMC;
        this.targetCMC = (ConfigurationModelContainerImpl) targetCMC;
        if(reportwriter!=null){
            this.reportWriter = reportwriter;
            this.writeReport = true;
        }
    }


    /**
     * Each section widens maxSourceName for its own names, so the reset after each one keeps a
     * long name in one section from padding the next section's columns.
     */
    public void process() throws BrabeLiaException {
        writeReportLine(CR + TAB + TAB + TAB + TAB + "Configuration Source and Target");
        writeReportLine(CR + TAB + TAB + TAB + TAB + "       Comparison Report       ");
        writeReportLine(CR + CR + CR);
        processComponentTypes();
        maxSourceName = DEFAULT_MAX_SOURCE_NAME_SIZE;
        processConnectorBindings();
        maxSourceName = DEFAULT_MAX_SOURCE_NAME_SIZE;
        if (updateServices) {
            processServices();
        }
        maxSourceName = DEFAULT_MAX_SOURCE_NAME_SIZE;
        if (updateResources) {
            processResources();
        }
        maxSourceName = DEFAULT_MAX_SOURCE_NAME_SIZE;
        processSystemProperties();
        maxSourceName = DEFAULT_MAX_SOURCE_NAME_SIZE;
        if (redeployHost) {
            processDeployment();
        }
        processFooter();
    }



    /**
     * Walks the source types by key, adds those the target lacks and updates those it has, and
     * stores the source type object into the target in both cases. The first loop only measures
     * key lengths to set the column width before any line is printed.
     */
    public void processComponentTypes() throws BrabeLiaException {
        logInfo("***** Processing component types...");
        Map sourceMap = this.sourceCMC.getComponentTypes();
        // A copy, so removing matched keys leaves the target container's own map untouched.
        Map targetMap = new HashMap(this.targetCMC.getComponentTypes());
        Iterator iterator = sourceMap.keySet().iterator();
        writeReportLine(CR + "----- Connector Types ------ ");
        while (iterator.hasNext()) {
            String sID = (String)iterator.next();
            if (sID.length() > maxSourceName) {
                maxSourceName = sID.length();
            }
        }
        iterator = sourceMap.keySet().iterator();
        while (iterator.hasNext()) {
            String sID = (String)iterator.next();
            ComponentType targetType = (ComponentType)targetMap.get(sID);
            if (targetType == null) {
                logInfo("\tAdded type: " + sID);
                writeComponentTypeLine(sID, ADD_TYPE, sID);
                ComponentType sourceType = (ComponentType)sourceMap.get(sID);
                ProductType pt = null;
                // A new type is copied only through its parent product type; with no parent,
                // processing of that key ends after the "added" report line.
                ComponentTypeID productType = sourceType.getParentComponentTypeID();
                if (productType == null) {
                    continue;
                }
                // The product type is resolved in the source model, and a missing one throws,
                // which aborts the whole process run.
                pt = sourceCMC.getProductType(productType.getName());
                if (pt == null) {
                    throw new BrabeLiaException("Unable to find Product Type for " + productType.getName());
                }
                // The new type is built from the source definition, registered with its product
                // type, and then the product type and the new type are both added to the target
                // container.
                sourceType = getEditor(this.updateComponentTypes).createComponentType(sourceType, sourceType.getFullName());
                pt = getEditor(this.updateComponentTypes).addServiceComponentType(pt, sourceType);
                this.targetCMC.addComponentType(pt);
                this.targetCMC.addComponentType(sourceType);
            } else {
                // An existing type is updated in place through the editor, and the source object
                // is then added to the target under the same key.
                ComponentType sType = (ComponentType)sourceMap.get(sID);
                updateCompentTypeDefns(targetType, sType);
                targetMap.remove(sID);
                this.targetCMC.addComponentType(sType);
            }
        }
        writeReportLine(CR + CR + "--------------------------------" + CR + " ");
        logInfo("***** Completed processing component types");
    }

    /**
     * Writes the report line before the editor call, so the report shows the update even if the
     * editor call fails afterwards.
     */
    private void updateCompentTypeDefns(ComponentType targetType, ComponentType sourceType) throws BrabeLiaException {
        writeComponentTypeLine(targetType.getFullName(), UPDATE_TYPE, targetType.getFullName());
        ((BasicConfigurationObjectEditor)getEditor(this.updateComponentTypes)).updateComponentType(targetType, sourceType);
        logInfo("\tUpdated type: " + targetType.getFullName());
    }


    /**
     * Bindings are matched by ID. Source-only bindings are created in the target; matched ones are
     * reported with the blank marker and their properties are not compared. Afterwards every
     * binding that was already in the target loses its connector classpath override.
     */
    public void processConnectorBindings() throws BrabeLiaException {
        logInfo("***** Processing connector bindings...");
        Collection sourcebindings = sourceCMC.getConfiguration().getConnectorBindings();
        Iterator it = sourcebindings.iterator();
        while (it.hasNext()) {
            ConnectorBinding scb = (ConnectorBinding) it.next();
            if (scb.getFullName().length() > maxSourceName) maxSourceName = scb.getFullName().length();
        }
        // Copied before any source binding is added, so the classpath reset below covers only
        // bindings that were in the target at the start.
        Collection targetBindings = new ArrayList(this.targetCMC.getConfiguration().getConnectorBindings());
        Map targetMap = new HashMap(targetBindings.size());
        Iterator tb = targetBindings.iterator();
        while (tb.hasNext()) {
            ConnectorBinding cb = (ConnectorBinding)tb.next();
            targetMap.put(cb.getID(), cb);
        }
        writeReportLine(CR + "----- Connector Bindings ------ ");
        Iterator it1 = sourcebindings.iterator();
        while (it1.hasNext()) {
            ConnectorBinding scb = (ConnectorBinding)it1.next();
            ConnectorBinding tcb = (ConnectorBinding) targetMap.get(scb.getID());
            if (tcb == null) {
                writeComponentTypeLine(scb.getFullName(), ADD_TYPE, scb.getFullName());
                logInfo("\tAdd connector binding: " + scb.getName());
                getEditor(this.updateConnectorBindings).createConnectorComponent(
                        this.targetCMC.getConfigurationID(), scb, scb.getName(), scb.getRoutingUUID());
                this.targetCMC.addObject(scb);
            } else {
                // The row shows the source name on the left and the target name on the right,
                // which lets a maintainer see where names differ under the same ID.
                writeComponentTypeLine(scb.getFullName(), NO_ACTION, tcb.getFullName());
                targetMap.remove(scb.getID());
            }
        }
        //reset the connector classpath property of the target bindings back to the default
        Iterator it2 = targetBindings.iterator();
        while (it2.hasNext()) {
            ConnectorBinding tcb = (ConnectorBinding)it2.next();
            if( tcb.getProperty(CONNCLASSPATH) != null ){
                // The clone without the classpath key is passed with SET, so the binding keeps all
                // its other properties.
                Properties props = PropertiesUtils.clone( tcb.getProperties(), false);
                props.remove(CONNCLASSPATH);
                getEditor(this.updateConnectorBindings).modifyProperties(tcb, props, ConfigurationObjectEditor.SET);
                logInfo("\tReset connector binding classpath back to default: " + tcb.getName());
                writeComponentTypeLine(tcb.getFullName(), UPDATE_TYPE, tcb.getFullName());
            }
        }
        writeReportLine(CR + CR + "--------------------------------" + CR + " ");
        logInfo("***** Completed processing connector bindings");
    }


    /**
     * Only services whose ID exists in both models are updated; source-only and target-only
     * services get no report line. The column width here comes from the target service names,
     * unlike the other sections.
     */
    private void processServices()throws BrabeLiaException {
        logInfo("***** Updating services...");
        Collection tgtservices = this.targetCMC.getConfiguration().getServiceComponentDefns();
        Map targetMap = new HashMap(tgtservices.size());
        Iterator it = tgtservices.iterator();

        while (it.hasNext()) {
            ServiceComponentDefn targetService = (ServiceComponentDefn)it.next();
            if (targetService.getFullName().length() > maxSourceName) {
                maxSourceName = targetService.getFullName().length();
            }
            targetMap.put(targetService.getID(), targetService);
        }
        writeReportLine(CR + "----- Services ------ ");
        Collection sourceServices = this.sourceCMC.getConfiguration().getServiceComponentDefns();
        Iterator it1 = sourceServices.iterator();
        while (it1.hasNext()) {
            ServiceComponentDefn sourceService = (ServiceComponentDefn)it1.next();
            ServiceComponentDefn targetService = (ServiceComponentDefn) targetMap.get(sourceService.getID());
            // The source defaults come from the source service's component type, so that values
            // left at that type's default are not pushed to the target.
            Properties sourceDefaultProps = this.sourceCMC.getDefaultPropertyValues(sourceService.getComponentTypeID());
            if (targetService != null) {
                writeComponentTypeLine(sourceService.getFullName(), UPDATE_TYPE, sourceService.getFullName());
                logInfo(new StringBuffer().append("\tUpdate service properties: ").append(sourceService.getName()).toString());
                updateService(sourceService, targetService, sourceDefaultProps, ConfigurationObjectEditor.SET);
                
            }
        }
        writeReportLine(CR + CR + "--------------------------------" + CR + " ");
        logInfo("***** Completed services");
    }

    /**
     * Merges the source service's properties into the target service using the caller's action;
     * with updateServices on, the edits go to the update editor.
     */
    protected void updateService(ServiceComponentDefn sourceDefn, ServiceComponentDefn targetDefn, Properties sourceDefaultProps, int action){
        updateProperties(sourceDefn.getProperties(), sourceDefaultProps, targetDefn.getProperties(), targetDefn, this.updateServices, action);

    }

    
    /**
     * Subclass hooks; process calls them only when updateResources or redeployHost is set.
     */
    public abstract void processResources()throws BrabeLiaException;

    public abstract void processDeployment()throws BrabeLiaException;

    /**
     * Merges the source configuration's own properties into the target configuration, using the
     * defaults of the source's "Configuration" component type to skip values left at their
     * default.
     */
    public void processSystemProperties() throws BrabeLiaException {
        writeReportLine(CR + "----- System Properties ------" + CR + " ");
        ComponentType sourceConfigType = this.sourceCMC.getComponentType("Configuration");
        Properties sourceDefaultConfigProps = this.sourceCMC.getDefaultPropertyValues((ComponentTypeID)sourceConfigType.getID());
        Properties sourceConfigProps = this.sourceCMC.getConfiguration().getProperties();
        Properties targetProps = this.targetCMC.getConfiguration().getProperties();
        updateProperties(sourceConfigProps, sourceDefaultConfigProps, targetProps, this.targetCMC.getConfiguration(), this.updateSystemProps);
        writeReportLine(CR + "--------------------------------" + CR + " ");
    }
    
    /**
     * Keys in this list are never copied from source to target by any updateProperties call.
     */
    private static List excludeProps = new ArrayList();
    static {
        excludeProps.add("vm.starter.command");
    }

    private static final String VM = "Process: ";
    private static final String HOST = "Host: ";
    private static final String SVCT = "Service: ";
    private static final String PROPERTY = "Property: ";
    private static final char CHAR_DEFAULT_FILL_VALUE = ' ';
    

    /**
     * Uses SET as the action; the overload below takes an explicit action.
     */
    protected void updateProperties(Properties sourceProps, Properties sourceDefaultProps, Properties targetProps, ComponentObject targetObject, boolean update) {
        // getDefnMap returns null when the target's type is missing. The full overload then
        // leaves the properties as they are.
        Properties targetDefaults = this.targetCMC.getDefaultPropertyValues(targetObject.getComponentTypeID());
        Map defnMap = getDefnMap(targetObject);
        updateProperties(sourceProps, sourceDefaultProps, targetProps, targetDefaults,targetObject, defnMap, update, ConfigurationObjectEditor.SET);
    }

    protected void updateProperties(Properties sourceProps, Properties sourceDefaultProps, Properties targetProps, ComponentObject targetObject, boolean update, int action) {
        Properties targetDefaults = this.targetCMC.getDefaultPropertyValues(targetObject.getComponentTypeID());
        Map defnMap = getDefnMap(targetObject);
        updateProperties(sourceProps, sourceDefaultProps, targetProps, targetDefaults,targetObject, defnMap, update, action);
    }
 
    /**
     * For each source key that the target type defines, copies the source value when it differs
     * from both the source default and the target's effective value. The target's effective value
     * is its own property, or the target default when the property is absent. Example: source 10,
     * source default 5, no target property, target default 5 gives "property changed from 5".
     */
    protected void updateProperties(Properties sourceProps, Properties sourceDefaultProps, Properties targetProps, Properties targetDefaultProps, ComponentObject targetObject, Map defnMap, boolean update, int action) {
        if (defnMap == null) {
            return;
        }
        // Starts from a copy of the target's current properties, so the final SET call writes the
        // merged full set rather than only the changed keys.
        Properties changedProps = new Properties();
        if(targetProps!=null){
            changedProps.putAll(targetProps);
        } else {
            // A missing target property set is treated as empty, so every qualifying source value
            // counts as new.
            targetProps = new Properties();
        }
        Iterator it = sourceProps.keySet().iterator();
        while (it.hasNext()) {
            String k = (String)it.next();
            if (excludeProps.contains(k)) continue;
            // Property names must match the definition full names keyed in defnMap; names the
            // target type does not define are only logged.
            if (defnMap.get(k) == null) {
                logInfo("\tProperty " + k + " is in source, but not in target " + targetObject);
            } else {
                String v = sourceProps.getProperty(k);

                if (v != null) {
                    // A value that contains both an opening and a closing parenthesis is never
                    // copied, whatever its other content.
                    if(v.indexOf("(") > -1 && v.indexOf(")") > -1){
                        continue;
                    }
                    String dv = sourceDefaultProps.getProperty(k);
                    // skip values equal to the source default
                    if (dv == null || !(v.equals(dv))) {
                        // Falls back to the target type's default, so a target that inherits 5
                        // from its default and a source holding 5 count as equal.
                        String tv = targetProps.getProperty(k);
                        if(tv==null){
                            tv = targetDefaultProps.getProperty(k);
                        }
                        // Changed values are recorded in both branches; the update flag changes
                        // only the report wording and which editor receives them.
                        if (tv != null) {
                            if (!(v.equals(tv))) {
                                changedProps.setProperty(k, v);
                                if (update) {
                                    writePropLine(k, v, "property changed from " + tv);
                                    logInfo("\tProperty changed for " + k + " to " + v + " from " + tv);
                                } else {
                                    writePropLine(k, v, "property requires manual update from " + tv);
                                    logInfo("\tProperty requires manual update for " + k + " to " + v + " from " + tv);
                                }
                            }
                        } else {
                            // "[space]" is only the report text for a value that is absent from
                            // the target properties and the target defaults.
                            tv = "[space]";
                            changedProps.setProperty(k, v);
                            if (update) {
                                writePropLine(k, v, "property changed from " + tv);
                                logInfo("\tProperty changed for " + k + " to " + v + " from " + tv);
                            } else {
                                writePropLine(k, v, "property requires manual update from " + tv);
                                logInfo("\tProperty requires manual update for " + k + " to " + v + " from " + tv);
                            }
                        }
                    }
                }
            }
        }

        // Called even when no value differed, in which case it writes back the target's own
        // properties.
        getEditor(update).modifyProperties(targetObject, changedProps, action);

    }

    /**
     * Legend for the report markers, printed once at the end of process.
     */
    protected void processFooter() {
        writeReportLine(CR + "----------------------------------------------------------------- ");
        writeReportLine(CR + "----- NOTES: ------" + CR);
        writeReportLine(CR + "--- added -->: indicates this existed in the source configuration but not the target,");
        writeReportLine(CR + TAB + "and therefore is added to the target.");
        writeReportLine(CR);
        writeReportLine(CR + "--- updated ---: indicates the properties for this item were updated to match the source configuration");
        writeReportLine(CR);
        writeReportLine(CR + "----------------------------------------------------------------- ");
    }

    /**
     * Looks up the target object's type in the target model by full name; a missing type is logged
     * as an error and yields null.
     */
    protected Map getDefnMap(ComponentObject targetObject) {
        ComponentType ct = this.targetCMC.getComponentType(targetObject.getComponentTypeID().getFullName());
        if (ct == null) {
            logError("ComponentType " + targetObject.getComponentTypeID().getFullName()+ " is not found in the configuration for component "+targetObject.getFullName()+", properties cannot be updated");
            return null;
        }
        return getDefnMap(targetObject, ct);
    }

    /**
     * Keys definitions by full name; if two definitions share a name, the later one in the
     * collection wins.
     */
    protected Map getDefnMap(ComponentObject targetObject, ComponentType type) {
        Map defnMap = null;
        Collection defns = type.getComponentTypeDefinitions();
        defnMap = new HashMap(defns.size());
        Iterator it = defns.iterator();
        while (it.hasNext()) {
            ComponentTypeDefn ctd = (ComponentTypeDefn)it.next();
            defnMap.put(ctd.getFullName(), ctd);
        }
        return defnMap;
    }

    /**
     * Pads the source name to the current width, then adds three spaces, the marker, three spaces
     * and the target name. Example: width 25 and the name "Oracle" of 6 characters give 19 padding
     * spaces before the separator.
     */
    void writeComponentTypeLine(String sType, String msg, String tType) {
        StringBuffer result = null;
        result = new StringBuffer(CR);
        result.append(sType);
        // The length check keeps fill from being asked for a negative size, which would throw;
        // names longer than the width are printed unpadded.
        if (sType.length() < maxSourceName) {
            result.append(fill(maxSourceName - sType.length()));
        }
        result.append(fill(3));
        result.append(msg);
        result.append(fill(3));
        result.append(tType);
        writeReportLine(result.toString());
    }

    /**
     * Host rows start with a blank line, process rows with one tab and service rows with two tabs,
     * nesting them in the report. Padding counts only the name and not the prefix, so rows line up
     * only with other rows of the same kind.
     */
    void writeHostLine(String sType, String msg, String tType) {
        StringBuffer result = null;
        result = new StringBuffer(CR + CR);
        result.append(HOST);
        result.append(sType);
        if (sType.length() < maxSourceName) {
            result.append(fill(maxSourceName - sType.length()));
        }
        result.append(fill(3));
        result.append(msg);
        result.append(fill(3));
        result.append(tType);
        writeReportLine(result.toString());
    }

    void writeVMLine(String sType, String msg, String tType) {
        StringBuffer result = null;
        result = new StringBuffer(CR);
        result.append(TAB);
        result.append(VM);
        result.append(sType);
        if (sType.length() < maxSourceName) {
            result.append(fill(maxSourceName - sType.length()));
        }
        result.append(fill(3));
        result.append(msg);
        result.append(fill(3));
        result.append(tType);
        writeReportLine(result.toString());
    }

    void writeSVCLine(String sType, String msg, String tType) {
        StringBuffer result = null;
        result = new StringBuffer(CR);
        result.append(TAB).append(TAB);
        result.append(SVCT);
        result.append(sType);
        if (sType.length() < maxSourceName) {
            result.append(fill(maxSourceName - sType.length()));
        }
        result.append(fill(3));
        result.append(msg);
        result.append(fill(3));
        result.append(tType);
        writeReportLine(result.toString());
    }

    /**
     * Unlike the other writers, the value sits in the middle column and the message comes last.
     */
    void writePropLine(String key, String value, String msg) {
        StringBuffer result = null;
        result = new StringBuffer(CR);
        result.append(TAB);
        result.append(PROPERTY);
        result.append(key);
        if (key.length() < maxSourceName) {
            result.append(fill(maxSourceName - key.length()));
        }
        result.append(fill(3));
        result.append(value);
        result.append(fill(3));
        result.append(msg);
        writeReportLine(result.toString());
    }

    /**
     * Every edit call goes through here, so a flag that is off sends the edits to the second
     * editor instead of skipping them. Container changes such as addComponentType or addObject are
     * still made directly on the target, whatever the flag.
     */
    ConfigurationObjectEditor getEditor(boolean update) {
        if (update) {
            return this.updateEditor;
        }
        return this.noeditEditor;
    }
    
    /**
     * Writes with print and no line terminator; each caller puts its own newline at the start of
     * the message.
     */
    void writeReportLine(String msg){
        if (this.writeReport) {
            this.reportWriter.print(msg);
        }        
    }
    
    public char[] fill(int s) {
        return fill(s, CHAR_DEFAULT_FILL_VALUE);
    }

    /**
     * Returns an array of s copies of fillvalue; zero gives an empty array and a negative s
     * throws.
     */
    public char[] fill(int s, char fillvalue) {
        char[] c = new char[s];
        for (int i = 0; i < s; i++) {
            c[i] = fillvalue;
        }
        return c;
    }


}
