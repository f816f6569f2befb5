/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

/**
 * Base of tree models: keeps the cursor (current node, its level, whether an iteration is complete) and walks
 * the tree depth first with {@link #nextNode()} over the moves that subclasses supply.
 */
public abstract class TreeModelBase implements Model {
    private Object currentNode;
    private int nodeLevel;
    private boolean iterationComplete;
    /** False until nextNode has returned the node that the cursor was on when the iteration started. */
    private boolean started;

    public abstract void beforeRoot() throws ModelControlException;

    public abstract boolean firstChild() throws ModelControlException;

    public abstract boolean nextSibling() throws ModelControlException;

    public abstract boolean parent() throws ModelControlException;

    public abstract boolean isParentNode();

    /** Identifier of the current node, unique within the tree. */
    public abstract String getNodeID();

    protected Object getCurrentNode() {
        return currentNode;
    }

    protected void setCurrentNode(Object node) {
        currentNode = node;
    }

    public int getNodeLevel() {
        return nodeLevel;
    }

    protected void setNodeLevel(int level) {
        nodeLevel = level;
    }

    protected void incrementNodeLevel() {
        nodeLevel++;
    }

    protected void decrementNodeLevel() {
        nodeLevel--;
    }

    /** Marking the iteration incomplete restarts it: the next call of nextNode returns the current node. */
    protected void setIterationComplete(boolean value) {
        iterationComplete = value;
        started = value;
    }

    /**
     * Moves to the next node in depth-first order; the first call after beforeRoot (or root) stays on the node
     * the cursor is on.
     * @return false when every node has been visited
     */
    public boolean nextNode() throws ModelControlException {
        if (iterationComplete || currentNode == null) {
            return false;
        }
        if (!started) {
            started = true;
            return true;
        }
        return firstChild() || nextUp();
    }

    /** Moves to the next sibling of the current node or of its nearest ancestor that has one. */
    public boolean nextUp() throws ModelControlException {
        while (!nextSibling()) {
            if (!parent()) {
                iterationComplete = true;
                return false;
            }
        }
        return true;
    }
}
