/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.util.HtmlUtil;
import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Field shown as a text input (give the tag <code>type="password"</code> for a password input, or
 * <code>type="textarea"</code> for a text area).
 */
public class TextField extends HtmlDisplayFieldBase {

    public TextField(View parent, String name, Object value) {
        super(parent, null, name, null, value);
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        if ("textarea".equals(attributes.get("type"))) {
            attributes.remove("type");
            String text = stringValue();
            return "<textarea name=\"" + HtmlUtil.escape(getQualifiedName()) + '"' + attributes(attributes) + getExtraHtml() + '>'
                + (text == null ? "" : HtmlUtil.escape(text)) + "</textarea>";
        }
        return input("text", getValue(), attributes);
    }
}
