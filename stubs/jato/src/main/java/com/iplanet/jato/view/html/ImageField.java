/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.util.HtmlUtil;
import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Image whose source is the field's value.
 */
public class ImageField extends HtmlDisplayFieldBase {

    public ImageField(View parent, String name, Object source) {
        super(parent, null, name, null, source);
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        String source = stringValue();
        return "<img src=\"" + HtmlUtil.escape(source == null ? "" : source) + "\" name=\"" + HtmlUtil.escape(getQualifiedName()) + '"'
            + attributes(attributes) + getExtraHtml() + '>';
    }
}
