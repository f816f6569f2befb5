/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.event;

/**
 * Passed to a view's beginDisplay when it is about to be displayed.
 */
public class DisplayEvent {
}
