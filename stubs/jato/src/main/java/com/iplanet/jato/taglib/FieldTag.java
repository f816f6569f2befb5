/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.taglib;

import com.iplanet.jato.view.DisplayFieldImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;

/**
 * <code>&lt;jato:field name="x"/&gt;</code>: a display field of the enclosing view, as its class shows it
 * (text, input, button, check box, link around the body, list or image). Further attributes go into its element;
 * <code>escape="false"</code> writes a text's markup as it is.
 */
public class FieldTag extends ContentTag implements DynamicAttributes {
    private final Map attributes = new LinkedHashMap();
    private boolean escape = true;

    public void setEscape(boolean escape) {
        this.escape = escape;
    }

    public void setDynamicAttribute(String uri, String name, Object value) {
        attributes.put(name, value);
    }

    protected String render(String body) throws Exception {
        return ((DisplayFieldImpl) getContainer().getChild(name)).toHtml(new LinkedHashMap(attributes), body, escape);
    }

    public int doEndTag() throws JspException {
        try {
            return super.doEndTag();
        } finally {
            attributes.clear();
            escape = true;
        }
    }
}
