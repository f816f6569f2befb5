/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.util.HtmlUtil;
import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Selection list; without options of its own it offers the label for no selection.
 */
public class ComboBox extends HtmlDisplayFieldBase {
    private String labelForNoneSelected = "";

    public ComboBox(View parent, String name, Object value) {
        super(parent, null, name, null, value);
    }

    public void setLabelForNoneSelected(String label) {
        labelForNoneSelected = label;
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        return "<select name=\"" + HtmlUtil.escape(getQualifiedName()) + '"' + attributes(attributes) + getExtraHtml()
            + "><option value=\"\">" + HtmlUtil.escape(labelForNoneSelected) + "</option></select>";
    }
}
