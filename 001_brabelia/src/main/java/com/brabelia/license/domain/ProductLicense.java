package com.brabelia.license.domain;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * The license of one product version spec: its dates, number of units and IP set. Day counts are
 * whole calendar days in the local time zone, counted from today.
 */
public class ProductLicense {

    /** Products that the examples and test drivers license. */
    public static final String[] PRODUCT_NAMES = {"Modeler", "Server", "Integration API/ODBC"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Every instance starts with a fresh random UUID. Two licenses built without setUUID therefore
     * never compare equal in ProductVersionComparator.
     */
    private String uuid = UUID.randomUUID().toString();
    private String type;
    private String productName;
    private String versionSpec;
    private Date issuanceDate;
    private Date effectiveDate;
    private Date expirationDate;
    private int numberOfUnits;
    /**
     * Only this shared constant admits every address, because isIPValid tests it by identity, not
     * by contents.
     */
    private IPSet ipSet = IPSet.UNDEFINED;

    public ProductLicense() {
    }

    public ProductLicense(String productName, String versionSpec) {
        this.productName = productName;
        this.versionSpec = versionSpec;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVersionSpec() {
        return versionSpec;
    }

    public void setVersionSpec(String versionSpec) {
        this.versionSpec = versionSpec;
    }

    public Date getIssuanceDate() {
        return issuanceDate;
    }

    public void setIssuanceDate(Date issuanceDate) {
        this.issuanceDate = issuanceDate;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /** The license takes effect on its issuance date. */
    public void setEffectiveDate() {
        // This shares the issuance Date object rather than copying it, so call it after
        // setIssuanceDate. If the issuance date is null, the effective date is left null.
        this.effectiveDate = issuanceDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getNumberOfUnits() {
        return numberOfUnits;
    }

    public void setNumberOfUnits(int numberOfUnits) {
        this.numberOfUnits = numberOfUnits;
    }

    public IPSet getIPSet() {
        return ipSet;
    }

    public void setIPSet(IPSet ipSet) {
        this.ipSet = ipSet;
    }

    /** True if the address is in the license's IP set; the UNDEFINED set admits every address. */
    public boolean isIPValid(String ipAddr) {
        return ipSet == IPSet.UNDEFINED || ipSet.contains(ipAddr);
    }

    /** Days from today to the expiration date: 0 on the last day, negative once expired. */
    public int getDaysToExpiration() {
        // Throws NullPointerException when the expiration date is unset. Expiring tomorrow gives
        // 1, today gives 0, and yesterday gives -1.
        return daysBetween(new Date(), expirationDate);
    }

    /** Days from the effective date to today: negative before the license takes effect. */
    public int getDaysEffective() {
        return daysBetween(effectiveDate, new Date());
    }

    public boolean isExpired() {
        return getDaysToExpiration() < 0;
    }

    /** True from the effective date up to and including the expiration date. */
    public boolean isEffective() {
        // Both ends count: on the effective date getDaysEffective is 0, and on the expiration date
        // getDaysToExpiration is 0.
        return getDaysEffective() >= 0 && !isExpired();
    }

    private static int daysBetween(Date from, Date to) {
        // Both dates are cut to local calendar days first, so the time of day never shifts the
        // count. From 23:59 to 00:01 the next day counts as 1.
        ZoneId zone = ZoneId.systemDefault();
        LocalDate start = from.toInstant().atZone(zone).toLocalDate();
        return (int) ChronoUnit.DAYS.between(start, to.toInstant().atZone(zone).toLocalDate());
    }

    public static String getLocalHostAddress() throws UnknownHostException {
        // Throws UnknownHostException when the local host name cannot be resolved.
        return InetAddress.getLocalHost().getHostAddress();
    }

    public String toString() {
        return productName + " " + versionSpec + " [" + uuid + "] " + type //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + " expires " + License.dateToString(expirationDate); //$NON-NLS-1$
    }

    public String toStringVerbose() {
        return toString() + "\n    issued " + License.dateToString(issuanceDate) //$NON-NLS-1$
            + ", effective " + License.dateToString(effectiveDate) //$NON-NLS-1$
            + ", units " + numberOfUnits + ", IP set " + ipSet; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Example license for testing: product PRODUCT_NAMES[key], version "2.*", issued and effective
     * ten days ago, expiring in key + 1 years, with key + 1 units and IPSet.example(key).
     */
    public static ProductLicense example(int key) {
        // The key must not be negative. It wraps over the three names, so key 3 licenses "Modeler"
        // again, with 4 units.
        ProductLicense license = new ProductLicense(PRODUCT_NAMES[key % PRODUCT_NAMES.length], "2.*"); //$NON-NLS-1$
        license.setType("Production"); //$NON-NLS-1$
        Calendar calendar = new GregorianCalendar();
        // For key 0 the license is issued ten days ago, expires one year from today and has one
        // unit.
        calendar.add(Calendar.DAY_OF_MONTH, -10);
        license.setIssuanceDate(calendar.getTime());
        license.setEffectiveDate();
        // The calendar returns to today before the years are added, so the expiry does not keep
        // the ten-day offset.
        calendar.add(Calendar.DAY_OF_MONTH, 10);
        calendar.add(Calendar.YEAR, key + 1);
        license.setExpirationDate(calendar.getTime());
        license.setNumberOfUnits(key + 1);
        license.setIPSet(IPSet.example(key));
        return license;
    }
}
