package com.brabelia.qbweb.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/**
 * The tree rules that the metadata tree rests on: nodes join their parent in the order they are
 * made, elements are named after their group, and a node moved to the end comes last.
 */
public class MetadataTreeNodeTest {

    /**
     * The fields are made anew for each test, so every test starts with root's children being
     * [system, parts] in that order.
     */
    private final MetadataTreeNode root = new MetadataTreeNode("Root", null, -1); //$NON-NLS-1$
    private final ModelInfo system = new ModelInfo("System", root, 1, true, true, true, true, true, true); //$NON-NLS-1$
    private final ModelInfo parts = new ModelInfo("Parts", root, 2, false, true, true, true, true, true); //$NON-NLS-1$

    @Test
    public void nodesJoinTheirParentInOrder() {
        GroupInfo group = new GroupInfo(parts, -1, "Parts.Supplier", "Table"); //$NON-NLS-1$ //$NON-NLS-2$
        ElementInfo id = new ElementInfo("ID", group, 0, true, true, true, true, false, "integer", 1); //$NON-NLS-1$ //$NON-NLS-2$
        ElementInfo name = new ElementInfo("Name", group, 0, true, true, true, true, false, "string", 2); //$NON-NLS-1$ //$NON-NLS-2$

        assertEquals(Arrays.asList(system, parts), root.getChildren());
        assertSame(parts, group.getParent());
        assertEquals(Arrays.asList(id, name), group.getChildren());
        // An element's full name is its group's full name, a dot, and its own name.
        assertEquals("Parts.Supplier.Name", name.getFullName()); //$NON-NLS-1$
        // The group's full name is its own name as given; it is not prefixed with the model's
        // name.
        assertEquals("Parts.Supplier", group.getFullName()); //$NON-NLS-1$
    }

    @Test
    public void aRemovedChildAddedAgainComesLast() {
        // Index 0 is system, the first child made. addChild appends it after parts, and its parent
        // is root again.
        root.removeChild(0);
        root.addChild(system);

        assertEquals(Arrays.asList(parts, system), root.getChildren());
        assertSame(root, system.getParent());
    }
}
