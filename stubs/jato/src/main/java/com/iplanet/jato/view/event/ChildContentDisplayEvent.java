/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.event;

/**
 * Passed to an <code>end&lt;Child&gt;Display</code> hook with the markup the child produced.
 */
public class ChildContentDisplayEvent extends ChildDisplayEvent {
    private final String content;

    public ChildContentDisplayEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
