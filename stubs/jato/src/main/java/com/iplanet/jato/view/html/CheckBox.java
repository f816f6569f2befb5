/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.model.Model;
import com.iplanet.jato.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Check box whose value is its checked or its unchecked value. Its markup sends the unchecked value too, after
 * the box, so a form without the box checked unchecks it.
 */
public class CheckBox extends HtmlDisplayFieldBase {
    private final String checkedValue;
    private final String uncheckedValue;

    public CheckBox(View parent, String name, String checkedValue, String uncheckedValue, boolean checked) {
        this(parent, null, name, checkedValue, uncheckedValue, checked);
    }

    /** A box bound to the model's value of the same name. */
    public CheckBox(View parent, Model model, String name, String checkedValue, String uncheckedValue, boolean checked) {
        super(parent, model, name, name, checked ? checkedValue : uncheckedValue);
        this.checkedValue = checkedValue;
        this.uncheckedValue = uncheckedValue;
    }

    public boolean isChecked() {
        return checkedValue.equals(stringValue());
    }

    public void setChecked(boolean checked) {
        setValue(checked ? checkedValue : uncheckedValue);
    }

    public void acceptValues(String[] values) {
        setChecked(Arrays.asList(values).contains(checkedValue));
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        if (isChecked()) {
            attributes.put("checked", "checked");
        }
        return input("checkbox", checkedValue, attributes) + input("hidden", uncheckedValue, new HashMap());
    }
}
