/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.model.Model;
import com.iplanet.jato.view.View;

/**
 * Field shown as text.
 */
public class StaticTextField extends HtmlDisplayFieldBase {

    public StaticTextField(View parent, String name, Object value) {
        super(parent, null, name, null, value);
    }

    public StaticTextField(View parent, Model model, String name, String boundName) {
        super(parent, model, name, boundName, null);
    }

    /** @param descriptor unused, may be null */
    public StaticTextField(View parent, Model model, String name, String boundName, Object defaultValue, Object descriptor) {
        super(parent, model, name, boundName, defaultValue);
    }
}
