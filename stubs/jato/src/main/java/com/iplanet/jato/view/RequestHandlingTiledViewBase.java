/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.DisplayEvent;

import java.util.Enumeration;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

/**
 * View repeating its children once per row of its primary model (a tile). The children of a tile are named
 * <code>&lt;qualified name&gt;[&lt;model location&gt;].&lt;child&gt;</code>; fields bound to the model read and
 * write the row of their tile.
 */
public abstract class RequestHandlingTiledViewBase extends ContainerViewBase {
    private DatasetModel primaryModel;
    private int maxDisplayTiles;
    private int displayIndex = -1;
    private int displayedTiles;
    private int commandTile = -1;

    protected RequestHandlingTiledViewBase(View parent, String name) {
        super(parent, name);
    }

    public DatasetModel getPrimaryModel() {
        return primaryModel;
    }

    public void setPrimaryModel(DatasetModel model) {
        primaryModel = model;
    }

    /** Most tiles shown; zero or less shows every row. */
    public void setMaxDisplayTiles(int max) {
        maxDisplayTiles = max;
    }

    /** Model location of the tile being displayed or handled. */
    public int getDisplayIndex() {
        return displayIndex;
    }

    public String getChildPrefix() {
        return getQualifiedName() + '[' + displayIndex + "].";
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        primaryModel.beforeFirst();
        displayedTiles = 0;
    }

    /** Moves to the next row to display. @return false when no tile is left */
    public boolean nextTile() throws ModelControlException {
        if (maxDisplayTiles > 0 && displayedTiles >= maxDisplayTiles || !primaryModel.next()) {
            return false;
        }
        displayedTiles++;
        displayIndex = primaryModel.getLocation();
        return true;
    }

    /** Gives each tile's parameters to its children, with the model on that tile's row. */
    public Object acceptRequest(HttpServletRequest request) {
        String prefix = getQualifiedName() + '[';
        Object command = null;
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String parameter = (String) e.nextElement();
            int close = parameter.indexOf("].", prefix.length());
            if (parameter.startsWith(prefix) && close > 0) {
                try {
                    moveTo(Integer.parseInt(parameter.substring(prefix.length(), close)));
                } catch (NumberFormatException ex) {
                    continue;
                }
                Object accepted = acceptParameter(request, parameter, parameter.substring(close + 2), new HashSet());
                if (accepted != null) {
                    command = accepted;
                    commandTile = displayIndex;
                }
            }
        }
        return command;
    }

    /** Puts the model on the row of the tile whose button or link the request carries. @return that tile */
    public int selectCommandTile() {
        moveTo(commandTile);
        return commandTile;
    }

    private void moveTo(int tile) {
        try {
            primaryModel.setLocation(tile);
        } catch (ModelControlException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        displayIndex = tile;
    }
}
