package com.brabelia.installer.transformation.apiimpl.xml;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.api.xml.ObjectArgumentAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * Builds a Map, by name, of name/value Maps, both in document order, from:
 * <pre>
 * &lt;Object ClassName="com.brabelia.installer.transformation.apiimpl.xml.PropertyMapAdapter"&gt;
 *   &lt;Map Name="..."&gt;
 *     &lt;Property Name="..." Value="..."/&gt;
 *   &lt;/Map&gt;
 * &lt;/Object&gt;
 * </pre>
 */
public class PropertyMapAdapter implements ObjectArgumentAdapter {

    public Object create(Element element) throws BrabeLiaException {
        Map result = new LinkedHashMap();
        Iterator maps = element.getChildren("Map").iterator(); //$NON-NLS-1$
        while (maps.hasNext()) {
            Element m = (Element)maps.next();
            Map values = new LinkedHashMap();
            Iterator props = m.getChildren("Property").iterator(); //$NON-NLS-1$
            while (props.hasNext()) {
                Element p = (Element)props.next();
                // A repeated Name takes the later Value but keeps its first position; a missing
                // Name gives a null key.
                values.put(p.getAttributeValue("Name"), p.getAttributeValue("Value")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // A repeated Map name likewise replaces the earlier values in the first position.
            result.put(m.getAttributeValue("Name"), values); //$NON-NLS-1$
        }
        return result;
    }
}
