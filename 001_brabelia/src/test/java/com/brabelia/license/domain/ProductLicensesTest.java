/*
 * Calls ProductLicenses and ProductLicense directly, with licences dated relative to the current
 * time, to check four things: which licence is chosen for a product version, what the validity
 * checks return or throw as a licence nears or passes its expiry, how the units of several
 * licences add up, and how IP sets with addresses, ranges and included sets match. Each test fills
 * its own licence collection through add, and a static reset runs before every test.
 */
package com.brabelia.license.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.license.exception.InvalidLicenseException;
import com.brabelia.license.exception.UnlicensedProductException;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

/**
 * The licence rules behind the check, called directly: version matching, effective and expiry
 * dates, days left, IP sets and units.
 */
public class ProductLicensesTest {

    /**
     * JUnit makes a new test instance for each test method, so each test starts from an empty
     * collection holding only the licences it adds itself.
     */
    private final ProductLicenses licenses = new ProductLicenses();

    /**
     * resetExpireWarned is static, so the state it resets outlives any one test instance;
     * resetting it before each test keeps the order in which tests run from changing the messages
     * they check.
     */
    @Before
    public void resetWarning() {
        ProductLicenses.resetExpireWarned();
    }

    /** A license effective 'effective' days from today and expiring 'expires' days from today. */
    private ProductLicense add(String version, int effective, int expires, int units, IPSet ipSet) {
        // The product name is always "Modeler", and every lookup below uses that same name, so
        // only the version spec, dates, units and IP set vary between licences.
        ProductLicense license = new ProductLicense("Modeler", version); //$NON-NLS-1$
        license.setEffectiveDate(day(effective));
        license.setExpirationDate(day(expires));
        license.setNumberOfUnits(units);
        license.setIPSet(ipSet);
        licenses.addLicense(license);
        return license;
    }

    private static java.util.Date day(int offset) {
        // The calendar starts at the current time and only the day is shifted, so the time of day
        // is kept: an offset of 30 is thirty days from now, and -2 is two days ago.
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    @Test
    public void versionSpecsMatchExactlyOrByMajorWildcard() {
        assertTrue(ProductLicenses.versionMatches("5.5", "5.5")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(ProductLicenses.versionMatches("5.5", "5.*")); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(ProductLicenses.versionMatches("5.5", "4.*")); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(ProductLicenses.versionMatches("5.5", "5.4")); //$NON-NLS-1$ //$NON-NLS-2$
        // A wildcard is accepted only as the licence spec (the second argument); the test expects
        // a wildcard in the requested version to be rejected with IllegalArgumentException.
        try {
            ProductLicenses.versionMatches("5.*", "5.*"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theBestLicenseIsTheEffectiveOneWithMostDaysLeft() throws Exception {
        ProductLicense shortOne = add("5.*", -10, 30, 1, IPSet.UNDEFINED); //$NON-NLS-1$
        // This licence has more days left (400 against 30), but it only becomes effective in 5
        // days, so it is passed over and the wildcard licence is the one expected.
        add("5.5", 5, 400, 1, IPSet.UNDEFINED); // not effective yet //$NON-NLS-1$
        assertSame(shortOne, licenses.getBestLicense("Modeler", "5.5")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(30, shortOne.getDaysToExpiration());
        // The licence took effect 10 days ago, so its days effective are 10; its days to
        // expiration are 30.
        assertEquals(10, shortOne.getDaysEffective());
        // An empty string means the licence is valid with nothing to report; 30 days left is
        // outside the ten-day warning window.
        assertEquals("", licenses.checkLicenseValidity("Modeler", "5.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try {
            // No spec matches version 6.0, so the lookup is expected to throw
            // UnlicensedProductException instead of returning null.
            licenses.getBestLicense("Modeler", "6.0"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (UnlicensedProductException expected) {
        }
    }

    @Test
    public void expiryIsWarnedWithinTenDaysAndRefusedAfter() throws Exception {
        ProductLicense license = add("5.*", -10, 3, 1, IPSet.UNDEFINED); //$NON-NLS-1$
        // With 3 days left, which is inside the ten-day window, the check still passes, but it
        // returns a warning that ends with the days remaining.
        String info = licenses.checkLicenseValidity("Modeler", "5.5"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(info, info.endsWith("Modeler version 5.5 expires in 3 days.")); //$NON-NLS-1$
        // Moving the expiry two days into the past makes the licence both expired and no longer
        // effective, and the check then throws, with a message that counts the days since expiry.
        license.setExpirationDate(day(-2));
        assertTrue(license.isExpired());
        assertFalse(license.isEffective());
        try {
            licenses.checkLicenseValidity("Modeler", "5.5"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (InvalidLicenseException expected) {
            assertTrue(expected.getMessage().endsWith("expired 2 day(s) ago.")); //$NON-NLS-1$
        }
    }

    @Test
    public void unitsOfEffectiveLicensesAddUp() throws Exception {
        add("5.*", -1, 30, 5, IPSet.UNDEFINED); //$NON-NLS-1$
        add("5.5", -1, 30, 5, IPSet.UNDEFINED); //$NON-NLS-1$
        // The 100 units of this expired licence are not counted, so the total is 5 + 5 = 10: a
        // request for 10 passes and a request for 11 fails.
        add("5.*", -1, -1, 100, IPSet.UNDEFINED); // expired //$NON-NLS-1$
        assertEquals("", licenses.checkLicenseValidity("Modeler", "5.5", 10)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try {
            licenses.checkLicenseValidity("Modeler", "5.5", 11); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (InvalidLicenseException expected) {
            assertTrue(expected.getMessage().endsWith("11 units were requested, but only 10 are licensed.")); //$NON-NLS-1$
        }
    }

    @Test
    public void ipSetsHoldAddressesRangesAndIncludedSets() throws Exception {
        IPSet office = new IPSet("office"); //$NON-NLS-1$
        office.addAddress("192.0.2.10"); //$NON-NLS-1$
        // The range is given high end first; the test expects both ends to be contained, so the
        // two ends are accepted in either order.
        office.addRange("198.51.100.50", "198.51.100.1"); //$NON-NLS-1$ //$NON-NLS-2$
        IPSet site = new IPSet("site"); //$NON-NLS-1$
        site.addIncludeSet(office);
        assertTrue(site.contains("198.51.100.1")); //$NON-NLS-1$
        assertTrue(site.contains("198.51.100.50")); //$NON-NLS-1$
        assertFalse(site.contains("198.51.100.51")); //$NON-NLS-1$
        // An IPv6 address is not contained in a set built only from IPv4 entries.
        assertFalse(site.contains("::1")); //$NON-NLS-1$
        // getFullSet flattens the included office set into one list, with the single address first
        // and the range written low end to high end.
        assertEquals("[192.0.2.10, 198.51.100.1-198.51.100.50]", site.getFullSet().toString()); //$NON-NLS-1$

        add("5.*", -1, 30, 1, site); //$NON-NLS-1$
        // The third argument is null here, and only the address decides the result: an address in
        // the included set passes, and the next address up throws InvalidLicenseException.
        assertEquals("", licenses.checkLicenseValidity("Modeler", "5.5", null, "192.0.2.10")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        try {
            licenses.checkLicenseValidity("Modeler", "5.5", null, "192.0.2.11"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            fail();
        } catch (InvalidLicenseException expected) {
        }
        // A licence created with no IP set counts as UNDEFINED and accepts any address.
        assertTrue(new ProductLicense().isIPValid("192.0.2.11")); // UNDEFINED: no restriction //$NON-NLS-1$
        try {
            // An address with an octet above 255 is rejected with IllegalArgumentException when it
            // is added.
            office.addAddress("192.0.2.300"); //$NON-NLS-1$
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
