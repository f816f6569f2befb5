/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.event;

/**
 * Passed to a <code>begin&lt;Child&gt;Display</code> hook before a child or content block is displayed.
 */
public class ChildDisplayEvent extends DisplayEvent {
}
