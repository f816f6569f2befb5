package com.brabelia.license.domain;

import java.util.Comparator;

/**
 * Orders product licenses by product name, then version spec, then UUID, so that licenses with
 * different UUIDs never compare equal.
 */
public class ProductVersionComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        ProductLicense a = (ProductLicense) o1;
        ProductLicense b = (ProductLicense) o2;
        int result = compare(a.getProductName(), b.getProductName());
        if (result == 0) {
            result = compare(a.getVersionSpec(), b.getVersionSpec());
        }
        // The UUID is compared last so that a sorted set keeps licenses of the same product and
        // version apart.
        return result != 0 ? result : compare(a.getUUID(), b.getUUID());
    }

    private static int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // A null sorts before any string, and two nulls are equal.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareTo(s2);
    }
}
