package com.brabelia.server.admin.apiimpl.rmc;

import com.brabelia.common.object.ObjectDefinitionImpl;

/**
 * This class holds the information about a Ready Model Container that is necessary to be
 * able to provide information to the Console about to the RMC.  The critical value here is
 * the pathWithName of the RMC file, which is used as the name of this definition.
 */

public class RMCDefinition extends ObjectDefinitionImpl {

    private RMCEntry entry;

    /**
     * The definition takes its name from the entry's pathWithName, so two entries with the same
     * path compare and test equal even if their versions differ.
     */
    public RMCDefinition(RMCEntry entry) {
        super(entry.getPathWithName());
        this.entry = entry;
    }

    public RMCEntry getRMCEntry() {
        return this.entry;
    }

    public int compareTo(Object other) {
        // A null argument sorts after this one. Any other non-RMCDefinition argument throws
        // ClassCastException.
        if(other == null) { return -1; }
        RMCDefinition otherObj = (RMCDefinition)other;
        return this.getName().compareTo(otherObj.getName());
    }

    public boolean equals(Object other) {
        if(this == other) { return true; }

        // isInstance also accepts subclasses, so equality may hold in one direction only. No
        // hashCode override appears here, so hashing relies on the superclass.
        if(this.getClass().isInstance(other)) {
            RMCDefinition otherObj = (RMCDefinition)other;
            return this.getName().equals(otherObj.getName());
        }
        return false;
    }

}// END CLASS
