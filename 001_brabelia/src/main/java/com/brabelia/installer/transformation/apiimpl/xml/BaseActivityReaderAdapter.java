/*
 * Reads a transformation driver XML document and turns it into Activities, Actions and task
 * assignments. init loads the task definitions, gets the document root, adds any tasks the root
 * itself declares and reads the activity override list, so init must run before getActivities. The
 * first getActivities call reads the Activities section into actMap, activityOrder and the default
 * scenarioMap. It then reads each Target, creating Actions and attaching tasks from taskMap to
 * both the Action and its Activity. Later calls return the cached activityOrder, getActivity looks
 * activities up by name, and cleanup releases every task in taskMap.
 */
package com.brabelia.installer.transformation.apiimpl.xml;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.StringUtil;
import com.brabelia.installer.log.LogUtil;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Action;
import com.brabelia.installer.transformation.api.Activity;
import com.brabelia.installer.transformation.api.ActivityAdapter;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.api.TaskHolder;
import com.brabelia.installer.transformation.api.xml.ObjectArgumentAdapter;
import com.brabelia.installer.transformation.apiimpl.ActivityFactory;
import com.brabelia.installer.transformation.apiimpl.BasicAction;
import com.brabelia.installer.transformation.apiimpl.BasicActivity;
import com.brabelia.installer.transformation.apiimpl.BasicTaskHolder;
import com.brabelia.installer.transformation.util.TransformUtil;
import com.brabelia.installer.util.InstallerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;

public class BaseActivityReaderAdapter extends BaseXMLReader implements ActivityAdapter{

    /**
     * Property holding a comma-separated list of activity names; when set, only those activities
     * stay enabled.
     */
    private static final String ACTIVITY_OPTION = "brabelia.transformation.activity.override";

    private BasicTaskReader taskReader = null;
    private Element root = null;

    /**
     * Task name to TaskHolder, filled in init; used to resolve task names in loadTarget and
     * released in cleanup.
     */
    private Map taskMap = new HashMap();
    /**
     * Activity name to the task names listed under it in the Activities section; the fallback for
     * targets that list no tasks.
     */
    private Map scenarioMap = new HashMap();
    /**
     * Activity name to built Activity; a non-empty map also marks the driver as already read.
     */
    private Map actMap = new HashMap();

    /**
     * Built activities in document order, the collection that getActivities returns.
     */
    private LinkedList activityOrder = new LinkedList();
    
    /**
     * Null means no override filter applies.
     */
    private List activityOverrides=null;

    /**
     * @see com.brabelia.installer.transformation.api.ActivityAdapter#getName()
     */
    public String getName() {

        return this.getClass().getName();
    }

    /**
     * @see com.brabelia.installer.transformation.api.ActivityAdapter#init(java.util.Properties, com.brabelia.installer.log.LogWriter)
     */
    public void init(Properties props, LogWriter logwriter) throws BrabeLiaException {

        super.init("ActivityReaderAdapter",props,logwriter);
        PropertiesUtils.clone(System.getProperties(),false);

        this.taskReader = new BasicTaskReader();
        this.taskReader.init(props,logwriter);

        this.taskMap = this.taskReader.getTasks();
        // An absent or empty task map from the reader stops initialisation here.
        Assertion.isNotNull(taskMap, "Error: No task defined");
        Assertion.isNotEmpty(taskMap, "Error: No task defined");

        this.root = this.getRoot();

        //get addtional tasks if any
        Map additionalTasks = this.taskReader.getTasks(this.root);
        // Root tasks are merged in after the reader's own, so on a duplicate name the root's
        // definition replaces the reader's.
        if ( additionalTasks != null && additionalTasks.size() > 0  ) {
            taskMap.putAll(additionalTasks);
        }
        // Read before any activity is built, since buildActivity consults it.
        this.activityOverrides = getActivityOverrides();
        
    }


    /** Get activity override parameter, and return the ',' separated values
     * as java.util.List
     * @return List
     *
     */
    protected List getActivityOverrides(){
        String v = this.getProperties().getProperty(ACTIVITY_OPTION);
        List l = null;
        // A missing or blank property leaves the result null, which buildActivity reads as running
        // every activity; a value such as A,B is split at the commas into A and B.
        if ( v!=null && v.trim().length()>0 ) {
            l = StringUtil.getTokens(v,",");
            this.activityOverrides=l;
            this.logInfo("********************************************");
            this.logInfo("Activity Override, run only the following: \n");
            Iterator it = l.iterator();
            while ( it.hasNext() ) {
                String act = (String)it.next();
                this.logInfo("\t" + act);
            }
            this.logInfo("********************************************");
        }
        return l;
    }

    protected String getDriverFile(Properties props) throws BrabeLiaException{
        String installPath = InstallerUtil.getInstallationPath(props);
        String driverFilePath = props.getProperty("brabelia.transformation.activity.file");

        // The property value is appended directly to the install path with nothing between them,
        // so any separator must come from one of the two values.
        String loc = installPath + driverFilePath;
        this.logInfo("Using activity file " + loc);

        return loc;
    }

    /**
     * @see com.brabelia.installer.transformation.api.ActivityAdapter#getActivity(java.lang.String)
     */
    public Activity getActivity(String activityName) throws BrabeLiaException {
        // Triggers the full read on first use, so getActivity works without a prior getActivities
        // call; an unknown name gives null.
        if(this.actMap.isEmpty()){
            getActivities();
        }
        if(this.actMap.containsKey(activityName)){
            Activity a = (Activity)this.actMap.get(activityName);
            return a;
        }
        return null;
    }
    /**
     * @see com.brabelia.installer.transformation.api.ActivityAdapter#writeActivities(java.util.Collection)
     */
    public void writeActivities(Collection activities) throws BrabeLiaException {
    }
    /**
     * 
     * @see com.brabelia.installer.transformation.api.ActivityAdapter#getActivities()
     */
    public Collection getActivities() throws BrabeLiaException {
        // Returning early keeps a second call from attaching targets and tasks to the activities
        // again.
        if ( !this.actMap.isEmpty() ) {
            return this.activityOrder;
        }
        //check if any Activities were defined else throw metamatrixexception
        this.logInfo("****************************");
        this.logInfo("Define Activity Scenarios");
        this.logInfo("****************************");

        this.loadActivitySecenario(root);

        this.logInfo("****************************");
        this.logInfo("Create Targets");
        this.logInfo("****************************");
        this.loadTargets(root);
        this.logInfo("****************************");

        return this.activityOrder;
    }

    //==================================================================
    // Internal implementation
    //==================================================================
    /**
     * Reads the Activities section, recording the default tasks of each activity
     * and building each activity not yet built.
     * @param root
     * @throws BrabeLiaException
     */
    protected void loadActivitySecenario(Element root) throws BrabeLiaException{

        Element element = root.getChild("Activities");
        if ( element == null) {
            throw new BrabeLiaException("No Activities section was defined.");
        }

        // Rebuilt on each read, so the default scenario reflects only the latest Activities
        // section.
        this.scenarioMap = new HashMap();

        List activities = element.getChildren("Activity");
        Iterator iterator = activities.iterator();
        while ( iterator.hasNext() ) {
            Element actElement = (Element)iterator.next();
            //get name
            String name = actElement.getAttributeValue("Name");
            //add Task to list
            List task = actElement.getChildren("Task");
            // Activities without Task children get no scenario entry, so targets that fall back to
            // the default scenario are never attached to them.
            if ( task!=null && !task.isEmpty() ) {
                Collection tasks = new ArrayList();
                Iterator it = task.iterator();
                while (it.hasNext()){
                    Element taskElement = (Element)it.next();
                    String tname = taskElement.getAttributeValue("Name");
                    tasks.add(tname);
                }
                // With two Activity elements of the same name, the later task list replaces the
                // earlier one here, while the Activity object and its properties come from the
                // first, because the check below skips building it again.
                this.scenarioMap.put(name,tasks);
            }
            //build Activity if not already built
            if ( actMap.containsKey(name) ) {
                //has already been defined so proceed to the next item
                continue;
            }

            //create this element
            Properties activityProps = TransformUtil.getElementProperties(actElement,null);
            // The element's properties are laid over the configuration properties inside
            // buildActivity.
            Activity a = buildActivity(name,actElement,activityProps,this.getProperties());
            actMap.put(name,a);
            this.activityOrder.add(a);

        }
    }


    protected Activity buildActivity(String name, Element actElement,Properties props, Properties configurationProperties) throws BrabeLiaException{
        //view if the Enabled attributes exists
        String enabledS = actElement.getAttributeValue("Enabled");
        boolean enabled = true;
        // Enabled=false, in any letter case, always disables; otherwise an override list, if
        // present, disables every activity it does not name. Example: with overrides A,B, activity
        // C with no Enabled attribute is disabled, and activity A with Enabled=false stays
        // disabled though listed.
        if ( enabledS!=null && enabledS.equalsIgnoreCase(Boolean.FALSE.toString())){
            enabled = false;
        } else if ( activityOverrides!=null) {
            //check to see if its part of the override list
            if ( !activityOverrides.contains(name) ){
                enabled = false;
            }
        }

        Properties actProps = new Properties();
        actProps.putAll(configurationProperties);
        // Element properties are put last so they override configuration values with the same key.
        actProps.putAll(props);

        // The cast requires ActivityFactory to return a BasicActivity, on which setEnabled here
        // and addTargetObject in loadTarget are called.
        BasicActivity ba = (BasicActivity)ActivityFactory.create(name,actProps,this.getLogWriter());
        ba.setEnabled(enabled);

        return ba;
    }

    protected boolean includeTarget(TargetObject target){
        return true;
    }

    protected void loadTargets(Element root) throws BrabeLiaException{

        //get Targets section, if this section did not exist throw exception
        Collection targetElements = getTargetElements(root);
        // Targets are processed in document order, each through loadTarget.
        Iterator iterator = targetElements.iterator();

        while ( iterator.hasNext() ) {
            Element targetE = (Element)iterator.next();
            loadTarget(targetE);
        }

    }
    /**
     * Gets the Target elements of the Targets section, this is called by loadTargets
     * @return Collection
     * @throws BrabeLiaException
     */
    protected Collection getTargetElements(Element root) throws BrabeLiaException {

        Element targetElement = root.getChild("Targets");
        if ( targetElement == null ) {
            throw new BrabeLiaException("No root Targets defined.");
        }

        //get targets if none then throw BrabeLiaException
        List targets = targetElement.getChildren("Target");
        // A Targets section with no Target children fails just as a missing section does.
        if (targets == null || targets.isEmpty()) {
            throw new BrabeLiaException("No targets defined in the driver file.");
        }

        return targets;

    }

    /**
     * Process a Target element.  Each Activity child names a defined activity and
     * may list the tasks to run for this target; without any, the default scenario is used.
     * @param targetE the Target element
     * @throws BrabeLiaException
     */
    protected void loadTarget(Element targetE) throws BrabeLiaException{
        ArgCheck.isNotNull(targetE, "Target element must be passed in order to create");
        if(!targetE.getName().equals("Target")){
            throw new BrabeLiaException("A Target object cannot be created from a JDOM Element type: " + targetE.getName() + ".");
        }

        //create a scenario map
        Map scenario = new HashMap();
        //get activities
        List activities = targetE.getChildren("Activity");
        Iterator iterator = activities.iterator();
        while ( iterator.hasNext() ) {
            Element actElement = (Element)iterator.next();
            //get name
            String name = actElement.getAttributeValue("Name");

            //check if activity is registered
            if ( !actMap.containsKey(name) ) {
                // Every activity a target names must already be built from the Activities section,
                // so loadActivitySecenario has to run first.
                throw new BrabeLiaException("Target activity " + name + " is not a defined activity.");
            }

            //add Task to list
            List task = actElement.getChildren("Task");
            if ( task!=null && !task.isEmpty() ) {
                Collection tasks = new ArrayList();
                Iterator it = task.iterator();
                while (it.hasNext()){
                    Element taskElement = (Element)it.next();
                    String tname = taskElement.getAttributeValue("Name");
                    tasks.add(tname);
                }
                scenario.put(name,tasks);
            } else {
                // An Activity child with no Task children adds nothing; if that holds for every
                // child, the target falls back to the default scenario below.
                this.logWarning("No task are defined for activity "+name);
            }
        }

        //no custom activities defined for this target, use the default scenario
        if ( scenario == null || scenario.isEmpty() ) {
            // The shared scenarioMap is only read from here, never changed.
            scenario = this.scenarioMap;
        }


        // Supplies the target name for the log line; the loop builds a separate Action from the
        // same element for each activity, so each Action holds only that activity's tasks.
        Action targetAction = createAction(targetE);

        this.logInfo("*** Target: "+targetAction.getName());

        // Both scenario maps are HashMaps, so activities are visited in no fixed order.
        Iterator actIter = scenario.keySet().iterator();
        while (actIter.hasNext()){
            String actName = (String)actIter.next();
            Collection tasks = (Collection)scenario.get(actName);
            Action action = createAction(targetE);
            //register the target
            BasicActivity activity = (BasicActivity)this.actMap.get(actName);
            // A disabled activity receives neither the Action nor any tasks for this target.
            if ( activity.isEnabled() ) {
                activity.addTargetObject(action);
                //setup the activity
                Iterator tIter = tasks.iterator();
                while (tIter.hasNext()){
                    String tName = (String)tIter.next();
                    this.logInfo("\t <Activity> " + actName + "  <Task> " + tName);
                    BasicTaskHolder task = (BasicTaskHolder)this.taskMap.get(tName);
                    // Names missing from taskMap are logged and skipped rather than failing the
                    // target.
                    if ( task == null ) {
                        this.logInfo("\t Is Null <Task> " + tName);
                        continue;
                    }
                    action.addTask(task);
                    // If targets T1 and T2 both list task X under activity A, each of their
                    // Actions holds X, but A holds X only once.
                    if ( !activity.containsTask(task) ) {
                        activity.addTask(task);
                    }
                }

            }
        }

    }

    protected Action createAction(Element e) throws BrabeLiaException{

        String name = e.getAttributeValue("Name");
        Properties elementProps = TransformUtil.getElementProperties(e,null);

        //view if the Enabled attributes exists
        String enabledS = e.getAttributeValue("Enabled");
        boolean enabled = true;
        // Same Enabled rule as for activities, but the override list does not apply to targets.
        if ( enabledS!=null && enabledS.equalsIgnoreCase(Boolean.FALSE.toString())){
            enabled = false;
        }

        BasicAction t = (BasicAction)this.instantiateAction(name, enabled, elementProps);
        Object o = createObjectArgument(e);
        // Set only when the element has an Object child.
        if ( o != null ) {
            t.setObjectArgument(o);
        }

        return t;
    }

    /**
     * createAction casts the result to BasicAction, so an overriding method must return one.
     */
    protected Action instantiateAction(String name, boolean isEnabled, Properties props) throws BrabeLiaException {

        BasicAction t = new BasicAction(name,isEnabled,props);
        return t;
    }

    /**
     * Creates the object argument described by the Object child of the element, if any.
     * @param e
     * @throws BrabeLiaException
     */
    protected Object createObjectArgument(Element e) throws BrabeLiaException{
        Element objectArgRoot = e.getChild("Object");
        if ( objectArgRoot == null  ){
            return null;
        }

        ObjectArgumentAdapter oaa = this.createObjectAdapterInstance(objectArgRoot);
        if ( oaa == null ) {
            return null;
        }

        // The adapter is given the Object element itself to build the argument from.
        return oaa.create(objectArgRoot);
    }

    protected Map getScenarioMap(){
        return this.scenarioMap;
    }
    protected Map getActivityMap(){
        return this.actMap;
    }
    protected Map getTaskMap(){
        return this.taskMap;
    }

    public void cleanup() throws BrabeLiaException {
        super.cleanup();
        //cleanup all tasks
        Iterator ts = this.taskMap.keySet().iterator();
        while ( ts.hasNext() ) {
            String name = (String)ts.next();
            TaskHolder task = (TaskHolder)this.taskMap.get(name);
            task.cleanup();
        }
    }

    public ObjectArgumentAdapter createObjectAdapterInstance(Element element) throws BrabeLiaException{

        //pull out the className attribute for the Object node
        String className = element.getAttributeValue("ClassName");
        // ClassName must name an ObjectArgumentAdapter with a public no-argument constructor; any
        // failure to load, instantiate or cast it becomes a BrabeLiaException.
        if ( className == null || className.length()==0 ) {
            throw new BrabeLiaException("ClassName attribute was not defined for Object.");
        }
        ObjectArgumentAdapter sr = null;
        try {
            sr = (ObjectArgumentAdapter)Class.forName(className).newInstance();
        }catch (Throwable e){
            throw new BrabeLiaException(e,"ERROR - Unable to create ObjectArgumentAdapter " + className);
        }

        return sr;
    }

    /**
     * Reads a driver file and logs each activity with its tasks and target objects, then exits.
     */
    public static void main(String[] args){
        BaseActivityReaderAdapter d = new BaseActivityReaderAdapter();
        Properties props = new Properties();
        String f = "e:\\products\\current\\projects\\installer\\data\\migration\\migration_test_driver.xml";
        props.setProperty("brabelia.transformation.activity.file",f);
        props.setProperty("brabelia.installationDir","d:\\apps\\metamatrix");
        LogWriter lw = LogUtil.createLogWriter();
        try {
            d.init(props,lw);

            Collection s = d.getActivities();
            Iterator it = s.iterator();
            while(it.hasNext()){
                Object o = it.next();
                lw.logInfo("\nObject" + o.getClass().getName());
                Activity a = (Activity)o;
                lw.logInfo("\n" + a);
                Collection tasks = a.getTasks();
                Iterator itt = tasks.iterator();
                while(itt.hasNext()){
                    TaskHolder t = (TaskHolder)itt.next();
                    lw.logInfo("\n" + t.toString());
                }
                Collection objs = a.getTargetObjects();
                Iterator itt1 = objs.iterator();
                while(itt1.hasNext()){
                    TargetObject to = (TargetObject)itt1.next();
                    lw.logInfo("\n" + to);
                }
            }
        }catch(BrabeLiaException mme){
            lw.logError(mme.getMessage());
        }

        System.exit(0);
    }
}
