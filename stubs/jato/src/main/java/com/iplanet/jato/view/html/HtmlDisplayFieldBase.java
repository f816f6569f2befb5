/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.model.Model;
import com.iplanet.jato.util.HtmlUtil;
import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Base of the fields shown as HTML elements; extra HTML set on the field is written into its element.
 */
public class HtmlDisplayFieldBase extends DisplayFieldImpl {
    private String extraHtml = "";

    protected HtmlDisplayFieldBase(View parent, Model model, String name, String boundName, Object value) {
        super(parent, model, name, boundName, value);
    }

    /** Attributes written into the field's element as they are. */
    public void setExtraHtml(String extraHtml) {
        this.extraHtml = extraHtml == null ? "" : ' ' + extraHtml;
    }

    protected String getExtraHtml() {
        return extraHtml;
    }

    /** An input element named after this field; a <code>type</code> attribute replaces the given type. */
    protected String input(String type, Object value, Map attributes) {
        Object givenType = attributes.remove("type");
        return "<input type=\"" + (givenType == null ? type : givenType) + "\" name=\"" + HtmlUtil.escape(getQualifiedName())
            + "\" value=\"" + (value == null ? "" : HtmlUtil.escape(value.toString())) + '"' + attributes(attributes) + extraHtml + '>';
    }
}
