package com.brabelia.license.domain;

import com.brabelia.license.LicensePlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A named set of IPv4 addresses: single addresses, inclusive ranges and other sets it includes.
 */
public class IPSet {

    /** The set of a product license that names no IP set: it places no restriction on addresses. */
    public static final IPSet UNDEFINED = new IPSet("UNDEFINED"); //$NON-NLS-1$

    /**
     * Addresses and range ends are kept as the strings given. They are turned into numbers again
     * on each contains call.
     */
    private String name;
    private List addresses = new ArrayList();
    /**
     * Each range is a two-element String array with the lower address first.
     */
    private List ranges = new ArrayList();
    /**
     * Included sets are held by reference, so later changes to them show in this set.
     */
    private List includeSets = new ArrayList();

    public IPSet() {
    }

    public IPSet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addAddress(String address) {
        checked(address);
        addresses.add(address);
    }

    /** Adds the inclusive range from start to end, given in either order. */
    public void addRange(String start, String end) {
        // Both ends are checked before anything is added, so a bad end leaves the set unchanged.
        long a = checked(start);
        long b = checked(end);
        ranges.add(a <= b ? new String[] {start, end} : new String[] {end, start});
    }

    public void addIncludeSet(IPSet set) {
        includeSets.add(set);
    }

    /**
     * True if the address is one of the addresses, falls in a range, or is in an included set; an
     * address that is not a dotted IPv4 address is in no set.
     */
    public boolean contains(String address) {
        // A bad address gives -1, which matches no stored address or range, since all of those
        // were checked when added.
        long n = toNumber(address);
        for (Iterator i = addresses.iterator(); i.hasNext();) {
            if (toNumber((String) i.next()) == n) {
                return true;
            }
        }
        for (Iterator i = ranges.iterator(); i.hasNext();) {
            String[] range = (String[]) i.next();
            if (toNumber(range[0]) <= n && n <= toNumber(range[1])) {
                return true;
            }
        }
        for (Iterator i = includeSets.iterator(); i.hasNext();) {
            if (((IPSet) i.next()).contains(address)) {
                return true;
            }
        }
        return false;
    }

    /** The first address given to this set (or, lacking one, the start of its first range), else null. */
    public String getFirstAddress() {
        if (!addresses.isEmpty()) {
            return (String) addresses.get(0);
        }
        // Ranges count only when there are no single addresses.
        return ranges.isEmpty() ? null : ((String[]) ranges.get(0))[0];
    }

    /** All addresses and ranges ("start-end") of this set and of the sets it includes. */
    public Set getFullSet() {
        // TreeSet sorts the entries as strings and drops duplicates from included sets.
        Set result = new TreeSet(addresses);
        for (Iterator i = ranges.iterator(); i.hasNext();) {
            String[] range = (String[]) i.next();
            result.add(range[0] + "-" + range[1]); //$NON-NLS-1$
        }
        for (Iterator i = includeSets.iterator(); i.hasNext();) {
            result.addAll(((IPSet) i.next()).getFullSet());
        }
        return result;
    }

    public String toString() {
        return name + " " + getFullSet(); //$NON-NLS-1$
    }

    /** Dotted IPv4 address to its number, or -1 if it is not one. */
    private static long toNumber(String address) {
        // Limit -1 keeps trailing empty parts, so "1.2.3.4." has five parts and is rejected rather
        // than read as four.
        String[] parts = address == null ? new String[0] : address.trim().split("\\.", -1); //$NON-NLS-1$
        if (parts.length != 4) {
            return -1;
        }
        long n = 0;
        for (int i = 0; i < 4; i++) {
            try {
                int part = Integer.parseInt(parts[i]);
                if (part < 0 || part > 255) {
                    return -1;
                }
                n = n * 256 + part;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return n;
    }

    private static long checked(String address) {
        long n = toNumber(address);
        if (n < 0) {
            // A null address is rejected too, since toNumber gives -1 for it.
            throw new IllegalArgumentException(LicensePlugin.Util.getString("IPSet.badAddress", address)); //$NON-NLS-1$
        }
        return n;
    }

    /**
     * Example sets for testing: 0 holds two addresses, 1 a range, 2 an address and set 0.
     */
    public static IPSet example(int key) {
        // Any key other than 1 or 2 gives set 0.
        IPSet set = new IPSet("example" + key); //$NON-NLS-1$
        if (key == 1) {
            set.addRange("198.51.100.1", "198.51.100.50"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (key == 2) {
            set.addAddress("203.0.113.5"); //$NON-NLS-1$
            set.addIncludeSet(example(0));
        } else {
            set.addAddress("192.0.2.10"); //$NON-NLS-1$
            set.addAddress("192.0.2.11"); //$NON-NLS-1$
        }
        return set;
    }
}
