package com.brabelia.installer.transformation.apiimpl.xml;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.apiimpl.BaseTaskReader;
import com.brabelia.installer.transformation.apiimpl.BasicTaskFactory;
import com.brabelia.installer.transformation.apiimpl.BasicTaskHolder;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;

/**
 * Reads the task definitions of the task file named by
 * <code>brabelia.transformation.task.file</code> (relative to the installation directory):
 * <pre>
 * &lt;Tasks&gt;
 *   &lt;Task Name="..." ClassName="task class" Factory="TaskFactory class, optional"&gt;
 *     &lt;Property Name="..." Value="..."/&gt;
 *   &lt;/Task&gt;
 * &lt;/Tasks&gt;
 * </pre>
 * The same <code>Tasks</code> section may also appear in an activity file. Each task gets the
 * configuration properties overlaid with its own.
 */
public class BasicTaskReader extends BaseTaskReader {

    private Map tasks;

    public Map getTasks() throws BrabeLiaException {
        // Read once per reader; later changes to the file or properties are not seen.
        if (tasks == null) {
            tasks = getTasks(BaseXMLReader.readRoot(TransformUtil.getTaskDriverFile(getProperties())));
        }
        return tasks;
    }

    /**
     * Return the TaskHolders, by name, of the <code>Tasks</code> section of the given root element
     * (or of the element itself when it is that section); empty when there is none.
     */
    public Map getTasks(Element root) throws BrabeLiaException {
        Map result = new HashMap();
        // Accepts either a task file whose root is Tasks or an activity file holding a Tasks
        // child.
        Element section = "Tasks".equals(root.getName()) ? root : root.getChild("Tasks"); //$NON-NLS-1$ //$NON-NLS-2$
        if (section == null) {
            return result;
        }
        Iterator it = section.getChildren("Task").iterator(); //$NON-NLS-1$
        while (it.hasNext()) {
            Element e = (Element)it.next();
            String name = e.getAttributeValue("Name"); //$NON-NLS-1$
            String className = e.getAttributeValue("ClassName"); //$NON-NLS-1$
            // An empty attribute counts as missing.
            if (name == null || name.length() == 0 || className == null || className.length() == 0) {
                throw new BrabeLiaException("Each Task must have the Name and ClassName attributes."); //$NON-NLS-1$
            }
            // Without a Factory attribute, BasicTaskFactory creates the task.
            String factory = e.getAttributeValue("Factory", BasicTaskFactory.class.getName()); //$NON-NLS-1$
            // The task's own Property values win over configuration properties of the same name.
            Properties props = TransformUtil.getElementProperties(e, getProperties());
            // With a duplicate Name, the later Task replaces the earlier one; a HashMap keeps no
            // document order.
            result.put(name, new BasicTaskHolder(name, className, factory, props, getLogWriter()));
        }
        return result;
    }
}
