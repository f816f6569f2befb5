package com.brabelia.license.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * The license's named IP sets, which product licenses and other sets refer to by name.
 */
public class IPSets {

    private Map sets = new HashMap();

    /** Adds the set under its name, replacing a set of the same name. */
    public void addIPSet(IPSet set) {
        sets.put(set.getName(), set);
    }

    public boolean contains(String name) {
        return sets.containsKey(name);
    }

    /**
     * Returns null only for a name never added, since a null set cannot be added.
     */
    public IPSet getIPSet(String name) {
        return (IPSet) sets.get(name);
    }
}
