/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.View;

import java.util.Map;

/**
 * Field shown as a text input (give the tag <code>type="password"</code> for a password input).
 */
public class TextField extends HtmlDisplayFieldBase {

    public TextField(View parent, String name, Object value) {
        super(parent, null, name, null, value);
    }

    public String toHtml(Map attributes, String body, boolean escape) {
        return input("text", getValue(), attributes);
    }
}
