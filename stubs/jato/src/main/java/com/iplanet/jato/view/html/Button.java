/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Submit button; the form submitted with it calls its handle method.
 */
public class Button extends HtmlDisplayFieldBase {

    public Button(View parent, String name, Object label) {
        super(parent, null, name, null, label);
    }

    public boolean isCommand() {
        return true;
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        return input("submit", getValue(), attributes);
    }
}
