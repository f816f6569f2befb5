/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.taglib;

import com.iplanet.jato.view.ContainerViewBase;

/**
 * A tag whose nested tags name children of its view.
 */
public interface ContainerTag {

    ContainerViewBase getContainerView();
}
