/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.model.Model;
import com.iplanet.jato.util.HtmlUtil;
import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Link to the page carrying this field's value; following it calls the field's handle method.
 */
public class HREF extends HtmlDisplayFieldBase {

    public HREF(View parent, String name, Object value) {
        super(parent, null, name, null, value);
    }

    /** A link bound to the model's value of the same name. */
    public HREF(View parent, Model model, String name, Object defaultValue) {
        super(parent, model, name, name, defaultValue);
    }

    /** @param descriptor unused, may be null */
    public HREF(View parent, Model model, String name, String boundName, Object defaultValue, Object descriptor) {
        super(parent, model, name, boundName, defaultValue);
    }

    public boolean isCommand() {
        return true;
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        return "<a href=\"" + HtmlUtil.escape(getParent().getRequestURL(getQualifiedName(), getValue())) + '"' + attributes(attributes)
            + getExtraHtml() + '>' + body + "</a>";
    }
}
