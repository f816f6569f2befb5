/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.model.Model;
import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Field shown as a hidden input.
 */
public class HiddenField extends HtmlDisplayFieldBase {

    public HiddenField(View parent, String name, Object value) {
        super(parent, null, name, null, value);
    }

    /** A field bound to the model's value of the same name. */
    public HiddenField(View parent, Model model, String name, Object defaultValue) {
        super(parent, model, name, name, defaultValue);
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        return input("hidden", getValue(), attributes);
    }
}
