/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.taglib;

import com.iplanet.jato.view.ContainerViewBase;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.event.DisplayEvent;

import javax.servlet.jsp.JspException;

/**
 * <code>&lt;jato:tiledView name="x"&gt;</code>: the body once per tile of the enclosing view's tiled view x; the
 * tags inside name the tiled view's children.
 */
public class TiledViewTag extends ContentTag implements ContainerTag {
    protected ContainerViewBase view;
    private StringBuffer tiles;

    public ContainerViewBase getContainerView() {
        return view;
    }

    protected boolean start() throws Exception {
        view = (ContainerViewBase) getContainer().getChild(name);
        view.beginDisplay(new DisplayEvent());
        tiles = new StringBuffer();
        return next(true);
    }

    /** Moves to the first or the next repetition. @return false when there is none */
    protected boolean next(boolean first) throws Exception {
        return ((RequestHandlingTiledViewBase) view).nextTile();
    }

    public int doAfterBody() throws JspException {
        tiles.append(bodyContent.getString());
        bodyContent.clearBody();
        try {
            return next(false) ? EVAL_BODY_AGAIN : SKIP_BODY;
        } catch (Exception e) {
            throw jspException(e);
        }
    }

    protected String render(String body) {
        return tiles == null ? "" : tiles.toString();
    }
}
