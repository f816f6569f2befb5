/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

import com.iplanet.jato.model.Model;
import com.iplanet.jato.model.ValidationException;
import com.iplanet.jato.util.HtmlUtil;
import com.iplanet.jato.util.TypeConverter;

import java.util.Iterator;
import java.util.Map;

/**
 * Display field holding its own value or, when bound to a model, showing the model's value of the bound name
 * (its own value then serves as default while the model has none).
 */
public class DisplayFieldImpl implements DisplayField {
    private final ContainerViewBase parent;
    private final String name;
    private final Model model;
    private final String boundName;
    private Object value;

    public DisplayFieldImpl(View parent, Model model, String name, String boundName) {
        this(parent, model, name, boundName, null);
    }

    protected DisplayFieldImpl(View parent, Model model, String name, String boundName, Object value) {
        this.parent = (ContainerViewBase) parent;
        this.model = model;
        this.name = name;
        this.boundName = boundName;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public ContainerViewBase getParent() {
        return parent;
    }

    /** The request parameter name of this field, e.g. <code>Page.tiled[2].child</code>. */
    public String getQualifiedName() {
        return parent.getChildPrefix() + name;
    }

    public Object getValue() {
        Object result = model == null ? null : model.getValue(boundName);
        return result == null ? value : result;
    }

    public void setValue(Object value) {
        if (model == null) {
            this.value = value;
            return;
        }
        try {
            model.setValue(boundName, value);
        } catch (ValidationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String stringValue() {
        return TypeConverter.asString(getValue());
    }

    /** Takes the values that the request carries under this field's name. */
    public void acceptValues(String[] values) {
        setValue(values[0]);
    }

    /** Whether a request carrying this field calls its handle method. */
    public boolean isCommand() {
        return false;
    }

    /**
     * Markup of this field: its text, escaped unless told otherwise.
     * @param attributes further attributes of the element (the method may remove from it)
     * @param body markup between the tags, for fields that enclose some
     */
    public String toHtml(Map attributes, String body, boolean escape) {
        String text = stringValue();
        return text == null ? "" : escape ? HtmlUtil.escape(text) : text;
    }

    protected static String attributes(Map attributes) {
        StringBuffer result = new StringBuffer();
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            result.append(' ').append(entry.getKey()).append("=\"").append(HtmlUtil.escape(String.valueOf(entry.getValue()))).append('"');
        }
        return result.toString();
    }
}
