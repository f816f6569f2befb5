package com.brabelia.license.domain;

import com.brabelia.license.LicensePlugin;
import com.brabelia.license.exception.InvalidLicenseException;
import com.brabelia.license.exception.UnlicensedProductException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;

public class ProductLicenses {

    // days within a license end date to display about text
    private static final int DAYS_TO_WARN_EXPIRE = 10;

    public static final ProductVersionComparator COMPARATOR = new ProductVersionComparator();
    
    // set once an expiration warning has been issued
    private static boolean expireWarned = false;
    
    /**
     * Licenses are keyed by UUID, so adding a license whose UUID is already present replaces the
     * earlier one.
     */
    Map productLicenses = new TreeMap();
    
    /**
        Constructor
    */
    public ProductLicenses() {
    }
    
    /**
        Returns the number of licenses in this in memory license set
    */
    public int size() {
        return productLicenses.size();
    }

    /**
        Returns a ProductLicense given a UUID
    */
    public ProductLicense getLicense(String uuid){
    	return (ProductLicense) productLicenses.get(uuid);
    }
    
    /**
        Adds a license to this in memory license set
        @param ProductLicense license Object to add to set
    */
    public void addLicense(ProductLicense license) {    	
    	// Replaces any existing license with the same UUID.
    	productLicenses.put(license.getUUID(), license);
	}
    
    /**
        Returns an iterator of PrdouctLicense objects
    */
    public Iterator iterator() {
        return getLicenses().iterator();
    }

    /**
     * Resets the expiration warning indicator to false.
     */
    public static void resetExpireWarned() {
        expireWarned = false;
    }
    
    /**
        Returns the set of all product licenses.
    */
    public Set getLicenses() {

        // A fresh sorted set is built on each call. Changes to it do not affect the stored map.
        // Licenses that COMPARATOR ranks as equal keep only one entry.
        SortedSet list = new TreeSet(COMPARATOR);
        Iterator entries = productLicenses.entrySet().iterator(); 
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            ProductLicense license = (ProductLicense) entry.getValue();
            list.add(license);
        }

        return list;
    }
    
    /**
        Returns the set of all product licenses for the given product name.
    
        @param productName Name of product - not null
    */
    public Set getLicenses(String productName)
        throws UnlicensedProductException {

        // Both null and the empty string are rejected before any search is made.
        if (productName == null || productName.length() == 0) {
            throw new IllegalArgumentException(LicensePlugin.Util.getString("ERR.003.016.0032"));
        }

        SortedSet list = new TreeSet(COMPARATOR);
        Iterator entries = productLicenses.entrySet().iterator(); 
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            ProductLicense license = (ProductLicense) entry.getValue();
            String name = license.getProductName();
            if (name.equals(productName)) {
                list.add(license);
            }
        }

        // An empty result is reported as an exception, never returned, so callers can rely on a
        // non-empty set.
        if (list.size() == 0) {
            throw new UnlicensedProductException(productName);
        }

        return list;
    }
    
    /**
        Returns the set of all product licenses for the given product name
        and version.
    
        @param productName Name of product - not null
        @param version Version of the product - not null
    */
    public Set getLicenses(String productName, String version)
        throws UnlicensedProductException {

        if (productName == null || productName.length() == 0) {
            throw new IllegalArgumentException(LicensePlugin.Util.getString("ERR.003.016.0032"));
        }
        if (version == null || version.length() == 0) {
            throw new IllegalArgumentException(LicensePlugin.Util.getString("ERR.003.016.0033"));
        }

        SortedSet list = new TreeSet(COMPARATOR);
        Iterator entries = productLicenses.entrySet().iterator(); 
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            ProductLicense license = (ProductLicense) entry.getValue();
            String name = license.getProductName();
            // The caller's version is matched against each license's spec, which may hold a
            // wildcard such as "2.*".
            if (name.equals(productName) && versionMatches(version, license.getVersionSpec())) {
                list.add(license);
            }
        }

        if (list.size() == 0) {
            throw new UnlicensedProductException(productName,version);
        }

        return list;
    }
    
    /**
        Returns the set of all product licenses for the given product name,
        version and type and having valid host address.  A null type
        or null IP address implies all values are valid.
        
        <P>
        
        Throws InvalidLicenseException if no license matches the type
        and IP address.

        @param productName Name of product - not null
        @param version Version of the product - not null
        @param type Type of the product
        @param ipAddr String representation of IP address
    */
    public Set getLicenses(String productName,
                           String version,
                           String type,
                           String ipAddr)
        throws UnlicensedProductException,
               InvalidLicenseException {

        SortedSet list = new TreeSet(COMPARATOR);
        // This delegates the name and version checks, so UnlicensedProductException arises before
        // the type and IP filters run.
        SortedSet matches = (SortedSet) getLicenses(productName,version);
        Iterator entries = matches.iterator(); 
        while (entries.hasNext()) {
            ProductLicense license = (ProductLicense) entries.next();
            // A null type or a null ipAddr disables that filter. The type comparison ignores case.
            if ( (type == null || license.getType().equalsIgnoreCase(type)) &&
                 (ipAddr == null || license.isIPValid(ipAddr)) ) {
                list.add(license);
            }
        }
        
        if (list.size() == 0) {
            String reason = null;
            // The message is chosen by which filter was active. Both null cannot reach here,
            // because the unfiltered set was already non-empty.
            if (type == null) {
                reason = LicensePlugin.Util.getString("ERR.003.016.0034", new Object[]{ipAddr, productName, version});
            }
            else if (ipAddr == null) {
                reason = LicensePlugin.Util.getString("ERR.003.016.0035", new Object[]{type, productName, version});
            }
            else {
                reason = LicensePlugin.Util.getString("ERR.003.016.0036", new Object[]{ipAddr, type, productName, version});
            }
            throw new InvalidLicenseException(productName,version,reason);
        }
        
        return list;
    }

    /**
        Returns the license with the greatest number of days
        before expiration, for the corresponding product and version.
        Throws InvalidLicenseException if product is expired.

        @param productName Name of product - not null
        @param version Version of the product - not null
    */
    public ProductLicense getBestLicense(String productName,
                                         String version)
        throws UnlicensedProductException,
               InvalidLicenseException {

        Set licenses = getLicenses(productName,version);
        return getBestLicense(licenses);
    }

    /**
        Returns the license with the greatest number of days
        before expiration, for the corresponding product, version,
        type and IP address.
        Throws InvalidLicenseException if the IP is invalid,
        or if the product is expired.

        @param productName Name of product - not null
        @param version Version of the product - not null
        @param type Type of the product
        @param ipAddr String representation of IP address
        @throws UnlicensedProductException if no license found for product
        @throws InvalidLicenseException if no valid license found for product
    */
    public ProductLicense getBestLicense(String productName,
                                         String version,
                                         String type,
                                         String ipAddr)
        throws UnlicensedProductException,
               InvalidLicenseException {

        Set licenses = getLicenses(productName,version,type,ipAddr);
        return getBestLicense(licenses);
    }

    /**
      Returns the license with the greatest number of days
        before expiration, from the given license set.
        Throws InvalidLicenseException if product is expired.

        @param licenses Set of licenses to choose from
    */
    public ProductLicense getBestLicense(Set licenses)
        throws InvalidLicenseException {

        // Find ProductLicense object with greatest number of days before expiration
        ProductLicense bestLicense = null;
        // Starting at Integer.MIN_VALUE lets any real day count win the first comparison. If no
        // license has become effective, it stays at MIN_VALUE, which counts as expired below.
        int maxDaysToExpiration = Integer.MIN_VALUE;
        Iterator iter = licenses.iterator();
        while (iter.hasNext()) {
            ProductLicense plicense = (ProductLicense) iter.next();
            int days = plicense.getDaysToExpiration();    
            // The strict '>' keeps the first license, in COMPARATOR order, when two licenses share
            // the same days to expiration.
            if (days > maxDaysToExpiration) {
                int daysEffective = plicense.getDaysEffective();
                // Ignore licenses that have not yet become effective
                if (daysEffective >= 0) {
                    maxDaysToExpiration = days;
                    bestLicense = plicense;
                }
            }
        }

        // Throw exception if found problems
        boolean expired = (maxDaysToExpiration < 0);
        if (expired) {
            // The product name and version spec reported are taken from the first license in
            // iteration order, not from the best candidate.
            ProductLicense pl = (ProductLicense) licenses.iterator().next();
            String productName = pl.getProductName();
            String versionSpec = pl.getVersionSpec();
            throw new InvalidLicenseException(productName,versionSpec,maxDaysToExpiration);
        }

        return bestLicense;
    }
    
    /**
        Returns the set of all effective licenses for a given product name and version.
        Throws InvalidLicenseException if there is no valid and effective license.

        @param productName Name of product - not null
        @param version Version of the product - not null
    */
    public Set getEffectiveLicenses(String productName,
                                    String version)
        throws UnlicensedProductException,
               InvalidLicenseException {

        Set licenses = getLicenses(productName,version);
        return getEffectiveLicenses(licenses);
    }

    /**
        Returns the set of all effective licenses from a given license set.
        Throws InvalidLicenseException if there is no valid and effective license.

        @param licenses Set of licenses find within
    */
    public Set getEffectiveLicenses(Set licenses)
        throws InvalidLicenseException {

        Set effective = new HashSet();

        // Find ProductLicense objects that are effective, if any
        int maxDaysToExpiration = Integer.MIN_VALUE;
        Iterator iter = licenses.iterator();
        while (iter.hasNext()) {
            ProductLicense plicense = (ProductLicense) iter.next();
            if (plicense.isEffective()) {
                effective.add(plicense);
            }
            else if (effective.size() == 0){
                int days = plicense.getDaysToExpiration();
                if (days > maxDaysToExpiration) {
                    int daysEffective = plicense.getDaysEffective();
                // Ignore licenses that have not yet become effective
                    if (daysEffective >= 0) {
                        maxDaysToExpiration = days;
                    }
                }
            }
        }

        // Throw exception if found no effective licenses
        if (effective.size() == 0) {
            ProductLicense pl = (ProductLicense) licenses.iterator().next();
            String productName = pl.getProductName();
            String versionSpec = pl.getVersionSpec();
            throw new InvalidLicenseException(productName,versionSpec,maxDaysToExpiration);
        }

        return effective;
    }

    /**
        Checks the validity of the license for the specified productName and
        version.
        
        <P>
        
        If the best license for the product and version is expired, then
        an InvalidLicenseException is thrown - otherwise the number of days
        before expiration and effectiveness is reported as a non empty string
        for warning/fyi purposes. An empty string indicates the license
        is good for a good number of days and has become effective.

        @param productName Name of product - not null
        @param version Version of the product - not null
    */
    public String checkLicenseValidity(String productName,
                                       String version)
    throws UnlicensedProductException,
           InvalidLicenseException {
    
        // Get best license for specified product and versions
        ProductLicense bestMatch = getBestLicense(productName, version);
        
        // Throws exception if license is expired, and so may get here if not expired
        int daysToExpire = bestMatch.getDaysToExpiration();
        return getEffectivityInfo(productName, version, daysToExpire, DAYS_TO_WARN_EXPIRE);
    }

    /**
    * Checks the validity of the license for the specified productName and
    * version and number of units.
    * 
    * <P>
    * 
    * Note that nUnits is the number that will be used in this invocation,
    * not the total over all sessions previously launched.
    * 
    * If the best license for the product and version is expired, then an
    * InvalidLicenseException is thrown - otherwise the number of days before
    * expiration and effectiveness is reported as a non empty string for
    * warning/fyi purposes. An empty string indicates the license is good for a
    * good number of days and has become effective.
    * 
    * @param productName
    *            Name of product - not null
    * @param version
    *            Version of the product - not null
    * @param nUnits
    *            - number of units to be used in this invocation
    */
    public String checkLicenseValidity(String productName, String version,
            int nUnits) throws UnlicensedProductException,
            InvalidLicenseException {

        // Get effective licenses for specified product and versions
        Set effective = getEffectiveLicenses(productName, version);
        // Find ProductLicense object with greatest number of days before
        // expiration
        int maxDaysToExpiration = Integer.MIN_VALUE;
        // can't have more than max, set to max if an effective license is
        // unlimited.
        int totalAvailable = 0;
        Iterator iter = effective.iterator();
        while (iter.hasNext()) {
            ProductLicense plicense = (ProductLicense) iter.next();
            // Once the total is unlimited, further unit counts are ignored.
            if (totalAvailable != Integer.MAX_VALUE) {
                int units = plicense.getNumberOfUnits();
                if (units != Integer.MAX_VALUE) {
                    totalAvailable += units;
                } else {
                    totalAvailable = Integer.MAX_VALUE;
                }
            }
            int days = plicense.getDaysToExpiration();
            if (days > maxDaysToExpiration) {
                int daysEffective = plicense.getDaysEffective();
                // Ignore licenses that have not yet become effective
                if (daysEffective >= 0) {
                    maxDaysToExpiration = days;
                }
            }
        }
        // nUnits is compared with the summed units of all effective licenses, not with any single
        // license. For example, two licenses of 5 units allow nUnits up to 10.
        if (nUnits > totalAvailable) {
            throw new InvalidLicenseException(productName, version,
                    LicensePlugin.Util.getString("ERR.003.016.0037", new Object[] {
                            new Integer(nUnits), new Integer(totalAvailable) }));
        }

        // If no effective license has become effective by getDaysEffective(), maxDaysToExpiration
        // is still Integer.MIN_VALUE, and the message says "not yet effective".
        return getEffectivityInfo(productName, version, maxDaysToExpiration,
                DAYS_TO_WARN_EXPIRE);
    }

    /**
        Checks the validity of the license for the specified productName,
        version, type, and local host IP address.
        
        <P>
        
        If this returns normally, then either the best license for the product,
        version, type and IP is expired, and an InvalidLicenseException
        is thrown, or the number of days before expiration and effectiveness
        is reported as a non empty string for warning/fyi purposes. An
        empty string indicates the license is good for a good # of days and has become effective.

        @param productName Name of product - not null
        @param version Version of the product - not null
        @param type Type of the product
        @param ipAddr String representation of IP address
        @throws UnlicensedProductException if no license found for product
        @throws InvalidLicenseException if no valid license found for product
    */
    public String checkLicenseValidity(String productName,
                                       String version,
                                       String type,
                                       String ipAddr)
    throws UnlicensedProductException,
           InvalidLicenseException {
    
        // Get best license for specified product, versions, type and IP address
        ProductLicense bestMatch = getBestLicense(productName, version, type, ipAddr);
        
        // Throws exception if license is expired, and so may get here if not expired
        int daysToExpire = bestMatch.getDaysToExpiration();
        return getEffectivityInfo(productName, version, daysToExpire, DAYS_TO_WARN_EXPIRE);
    }

    /**
        Checks the validity of the license for the specified productName,
        version of the active license having the greatest number of days
        left of expiration, with a non null IP for the localhost address,
        if checkIP is true.

        @param productName Name of product - not null
        @param version Version of the product - not null
        @param checkIP True if validating host address; False to ignore host address
        @return String containing validity check information
        @throws UnlicensedProductException if no license found for product
        @throws InvalidLicenseException if no valid, non-expired license found for product
    */
    public String checkLicenseValidity(String productName,
                                       String version,
                                       boolean checkIP)
    throws UnlicensedProductException,
           InvalidLicenseException {

        // Check validity for corresponding product and version and IP address
        if (checkIP) {
            // With checkIP set, the local host address is resolved here. A failure to resolve
            // becomes an unchecked IllegalStateException instead of a license exception.
            String ip = null;
            try {
                ip = ProductLicense.getLocalHostAddress();
            }
            catch (UnknownHostException e) {
                throw new IllegalStateException(LicensePlugin.Util.getString("ERR.003.016.0038"));
            }
            // The type is passed as null, so licenses of any type qualify.
            return checkLicenseValidity(productName,version,null,ip);
        }
        else {
            return checkLicenseValidity(productName,version);
        }
    }

    private static String getEffectivityInfo(String productName,
                                             String version,
                                             int daysToExpire,
                                             int limit) {

        // A warning is produced only within 'limit' days of expiry, and only once per process
        // until reset. For example, with limit 10, 11 days returns "" and 10 days returns a
        // message.
        if (daysToExpire > limit || expireWarned) {
            return "";
        }

        String msg = null;
        // Without an Eclipse product, a fixed message is used. Otherwise the product's "ownerName"
        // property is passed into the vendor message.
        if (Platform.getProduct() == null) {
            msg = LicensePlugin.Util.getString("ProductLicenses.BrabeLia_license_for_product");
        } else {
            Object vendor = Platform.getProduct().getProperty("ownerName");
            msg = LicensePlugin.Util.getString("ProductLicenses.vendorLicenseForProduct",vendor);
        }

        StringBuffer buffer = new StringBuffer(msg);
        buffer.append(productName);
        buffer.append(LicensePlugin.Util.getString("ProductLicenses.version"));
        buffer.append(version);

        if (daysToExpire == 0) { // Expires today
            buffer.append(LicensePlugin.Util.getString("ProductLicenses.expires_today"));
            // The flag is set only for the today and future expiry messages. Expired and
            // not-yet-effective messages can repeat on every call.
            expireWarned = true;
        }
        else if (daysToExpire > 0) {
            if (daysToExpire == 1) {
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expires_in_1_day")); //$NON-NLS-1$
                expireWarned = true;
            }
            else {
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expires_in") + daysToExpire + LicensePlugin.Util.getString("ProductLicenses.days")); //$NON-NLS-1$ //$NON-NLS-2$
                expireWarned = true;
            }
        } else if (daysToExpire != Integer.MIN_VALUE) {
            if (daysToExpire == -1) { // Expired one day ago
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expired_1_day_ago")); //$NON-NLS-1$
            }
            else { // Expired
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expired") + (-daysToExpire) + LicensePlugin.Util.getString("ProductLicenses.days_ago")); //$NON-NLS-1$ //$NON-NLS-2$
            }
                
        }else{
            // Otherwise has not become effective yet
            buffer.append(LicensePlugin.Util.getString("ProductLicenses.has_not_yet_become_effective")); //$NON-NLS-1$
        }

        return buffer.toString();
    }

    /**
     * This method has the same thresholds and text as getEffectivityInfo. However, it ignores and
     * never sets expireWarned, and it returns "" instead of throwing when no best license can be
     * found.
     */
    public String getEffectivityMessageForAboutDialog(String productName,
                                                      String version){

        ProductLicense bestMatch = null;
        int daysToExpire;

        try {
            // Get best license for specified product and version
            bestMatch = getBestLicense(productName, version);
        }
        catch ( Exception e ) {
            // Any failure, whether unlicensed, expired or invalid argument, yields an empty
            // string, so the about dialog shows nothing.
            System.err.println("Could not get license. ");
            return ""; //$NON-NLS-1$
        }

        daysToExpire = bestMatch.getDaysToExpiration();
        int limit = DAYS_TO_WARN_EXPIRE;
        if (daysToExpire > limit) {
            return ""; //$NON-NLS-1$
        }

        StringBuffer buffer = new StringBuffer(LicensePlugin.Util.getString("ProductLicenses.license_text")); //$NON-NLS-1$

        if (daysToExpire == 0) { // Expires today
            buffer.append(LicensePlugin.Util.getString("ProductLicenses.expires_today")); //$NON-NLS-1$
        }
        else if (daysToExpire > 0) {
            if (daysToExpire == 1) {
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expires_in_1_day")); //$NON-NLS-1$
            }
            else {
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expires_in") + daysToExpire + LicensePlugin.Util.getString("ProductLicenses.days")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (daysToExpire != Integer.MIN_VALUE) {
            if (daysToExpire == -1) { // Expired one day ago
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expired_1_day_ago")); //$NON-NLS-1$
            }
            else { // Expired
                buffer.append(LicensePlugin.Util.getString("ProductLicenses.expired") + (-daysToExpire) + LicensePlugin.Util.getString("ProductLicenses.days_ago")); //$NON-NLS-1$ //$NON-NLS-2$
            }
                
        }else{
            // Otherwise has not become effective yet
            buffer.append(LicensePlugin.Util.getString("ProductLicenses.has_not_yet_become_effective")); //$NON-NLS-1$
        } 
        return buffer.toString();
   	}
   	

    /**
     * Removes the license from the system
     * @param license 
     */
    public void removeLicense(ProductLicense license) {
        // A null license is ignored.
        if (license != null) {
            removeLicense(license.getUUID());
        }
    }
    
    /**
     * Removes a license with the given uuid from the system
     * @param uuid
     */
    public void removeLicense(String uuid) {
    	// Removing an unknown UUID has no effect.
    	productLicenses.remove(uuid);
    }
    
    /**
        Sets the list of product licenses of this instance
        to the given list of Product licenses
        
        @param productLicenses List of ProductLicense objects
    */
    public void setLicenses(List productLicenses) {

        // Entries are added to the existing map, not put in place of it. Duplicate UUIDs keep the
        // last one given.
        Iterator iter = productLicenses.iterator();
        while (iter.hasNext()) {
            ProductLicense productLicense = (ProductLicense) iter.next();
            addLicense(productLicense);
        }
    }


    // =============================================================================
    // 			Utility Methods 
    // =============================================================================     
    
    /**
     * Produces a detailed printed representation of this set of product licenses,
     * for each product.
     *
     * @return String Detailed string representation of this set of product licenses
     */
    public String toString() {

        StringBuffer buffer = new StringBuffer("Product licenses..."); //$NON-NLS-1$

        Iterator iter = iterator();
        while (iter.hasNext()) {
            buffer.append("\n    " + (((ProductLicense) iter.next()).toString())); //$NON-NLS-1$
        }

        return buffer.toString();
    }

    public String toString(String productName) {

        StringBuffer buffer = new StringBuffer();

        // Obtain list of corresponding product licenses, if any
        Set products = null;
        try {
            // Any lookup failure, including an unlicensed product, is reported as zero licenses.
            products = ((Set) getLicenses(productName));
        }
        catch (Exception e) {
            products = new TreeSet();
        }

        // Report on licenses
        buffer.append("  Product '" + productName + "' has " + products.size() + " licenses"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        Iterator iter = products.iterator();
        while (iter.hasNext()) {
            buffer.append("\n    " + (((ProductLicense) iter.next()).toString())); //$NON-NLS-1$
        }

        return buffer.toString();
    }
    
    /**
     * Produces a detailed printed representation of this set of product licenses,
     * for each product.
     *
     * @return String Detailed string representation of this set of product licenses
     */
    public String toStringVerbose() {

        StringBuffer buffer = new StringBuffer("Product licenses..."); //$NON-NLS-1$

        Iterator iter = iterator();
        while (iter.hasNext()) {
            buffer.append("\n    " + (((ProductLicense) iter.next()).toStringVerbose())); //$NON-NLS-1$
        }

        return buffer.toString();
    }

    public String toStringVerbose(String productName) {

        StringBuffer buffer = new StringBuffer();

        // Obtain list of corresponding product licenses, if any
        Set products = null;
        try {
            // Any lookup failure, including an unlicensed product, is reported as zero licenses.
            products = ((Set) getLicenses(productName));
        }
        catch (Exception e) {
            products = new TreeSet();
        }

        // Report on licenses
        buffer.append("  Product '" + productName + "' has " + products.size() + " licenses"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        Iterator iter = products.iterator();
        while (iter.hasNext()) {
            buffer.append("\n  " + (((ProductLicense) iter.next()).toStringVerbose())); //$NON-NLS-1$
        }

        return buffer.toString();
    }

    /**
     *  Returns true if version Spec matches the version.<br>
     *  Version cannot contain wildcards.<br>
     *  A spec with a wildcard matches when the part of the version before
     *  its first '.' equals the part of the spec before the ".*".
     *
     *  @param version Version to compare to spec
     *  @param versionSpec Specification of a version (possibly including a wild card)
     *  @return True if matches; False otherwise;
     */
    public static boolean versionMatches(String version,
                                         String versionSpec) {

        // Only the spec may hold a wildcard. A '*' in the version is rejected.
        if (version.indexOf('*') >= 0) {
            throw new IllegalArgumentException("Wildcard spec not allowed in application version."); //$NON-NLS-1$
        }

        // Strings match?
        if (version.equals(versionSpec)) {
            return true;
        }

        // Check for wild card "*" in version spec
        int splatPos = versionSpec.indexOf('*');
        if (splatPos < 0) {
            return false;
        }
        
        // Check if application version number (e.g. "2.1") specifies what we need
        int dotPos2 = splatPos - 1;
        int dotPos1 = version.indexOf('.');
        return version.substring(0,dotPos1).equals(versionSpec.substring(0,dotPos2));
    }

    // =============================================================================
    //
    //                            Test Routines
    //
    // =============================================================================
    
    /** 
     * Produces an example ProductLicenses object.  Useful for testing.
     * @return ProductLicenses example object.
     */
    public static ProductLicenses example(int key) {
    
        ProductLicenses licenses = new ProductLicenses();
        
        // Add several products
        for (int k = 0; k <= key; k++) {
            // Every iteration passes the same 'key', so each added license comes from
            // ProductLicense.example(key).
            licenses.addLicense(ProductLicense.example(key));
        }
        
        return licenses;
    }

    /**
     * Main routine to exercise class.
     * @param args
     */
    public static void main(String[] args) throws Exception {

        // Check if help is requested
        if (args.length != 0 &&
            args[0].equals("help")) { //$NON-NLS-1$
            System.out.println("\nusage: java com.brabelia.common.license.ProductLicenses [fileName] [ipCheck]\n"); //$NON-NLS-1$
            System.out.println("  where "); //$NON-NLS-1$
            System.out.println("    fileName is name of file to output results to"); //$NON-NLS-1$
            System.out.println("             (default is to write to stdout)"); //$NON-NLS-1$
            System.out.println("    ipCheck  is IP address to check"); //$NON-NLS-1$
            System.out.println("             (default is to check localhost)"); //$NON-NLS-1$
            System.exit(0);
        }

        // Parse command line arguments
        String filename = (args.length > 0 && !args[0].equals("-")) ? args[0] : null; //$NON-NLS-1$
        // When no IP argument is given, the first address of IPSet.example(0) is used. "localhost"
        // is replaced by the resolved local address.
        String ipCheck = (args.length > 1) ? args[1] : IPSet.example(0).getFirstAddress();
        if (ipCheck.equalsIgnoreCase("localhost")) { //$NON-NLS-1$
            ipCheck = ProductLicense.getLocalHostAddress();
        }
        PrintWriter pw = null;

        // Set up output file
        if (filename != null) {
            // Autoflush is on, so each println reaches the file even before close().
            pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)),true);
        }
        else {
            pw = new PrintWriter(System.out,true);
        }

        // Set up calendar
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());

        // Print header
        pw.println("\nPRODUCT LICENSE TEST\n\nToday's Date " + calendar.getTime()); //$NON-NLS-1$
        
        // Create the ProductLicenses object for testing
        ProductLicenses licenses = createProductLicenses(calendar);
        
        // Print license objects
        printLicenseInfos(licenses, pw);
        
        // Test validity checks
        testValidities(licenses, pw);
        testValidities(licenses, ipCheck, pw);

        // Close output file
        if (filename != null) {
            // Only a file writer is closed. System.out is left open.
            pw.close();
        }
    }

    /** 
      * Create the ProductLicenses object for testing; requires calendar
      * with today's date.
      */
    private static ProductLicenses createProductLicenses(Calendar calendar) {

        int effectiveDelta;
        
        ProductLicenses licenses = new ProductLicenses();
                
        // Construct test licenses.
        ProductLicense license[] = {
            new ProductLicense(ProductLicense.PRODUCT_NAMES[0], "2.0"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[0], "2.1"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[0], "2.*"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[1], "2.0"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[1], "2.1"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[1], "2.*"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[2], "2.0"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[2], "2.1"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[2], "2.*"), //$NON-NLS-1$
            new ProductLicense(ProductLicense.PRODUCT_NAMES[0], "9.0"), //$NON-NLS-1$
        };

        // Set product license dates using calendar constructed above.
        effectiveDelta = -10;
        // Each call shifts the shared calendar and then restores it, so every license is dated
        // relative to today. The issuance dates are 10 days before expiry.
        setDateDelta(license[0],calendar,Calendar.YEAR,     1, effectiveDelta);   // Expires one year from today
        setDateDelta(license[1],calendar,Calendar.DAY_OF_MONTH, 1, effectiveDelta);   // Expires tomorrow
        setDateDelta(license[2],calendar,Calendar.DAY_OF_MONTH,-1, effectiveDelta);   // Expired yesterday
        setDateDelta(license[3],calendar,Calendar.DAY_OF_MONTH, 7, effectiveDelta);   // Expires seven days from today
        setDateDelta(license[4],calendar,Calendar.DAY_OF_MONTH,-7, effectiveDelta);   // Expired seven days ago
        setDateDelta(license[5],calendar,Calendar.MONTH,    1, effectiveDelta);   // Expires one month from today
        setDateDelta(license[6],calendar,Calendar.MONTH,   -1, effectiveDelta);   // Expired one month ago
        setDateDelta(license[7],calendar,Calendar.YEAR,     1, effectiveDelta);   // Expires one year from today
        setDateDelta(license[8],calendar,Calendar.YEAR,    -1, effectiveDelta);   // Expired one year ago
        // This license is issued 30 days before an expiry 25 days away, so it reaches the warning
        // window only near its end.
        setDateDelta(license[9],calendar,Calendar.DAY_OF_MONTH, 25, -30);  // Expires in 25 days, issued 30 days before

        // Add licenses to licenses object, with IP addresses.
        for (int k=0; k < license.length; k++) {

            // Licenses for "Modeler" keep whatever IP set they already have. The others cycle
            // through example sets 0, 1 and 2.
            if (!license[k].getProductName().equals("Modeler")) { //$NON-NLS-1$
                license[k].setIPSet(IPSet.example(k % 3));
            }

            // The last license is tied to the local host address. If that cannot be resolved, it
            // keeps the IP set assigned just above.
            if (k == license.length-1) {
                IPSet ipSet = new IPSet("localhost"); //$NON-NLS-1$
                try {
                    ipSet.addAddress(ProductLicense.getLocalHostAddress());
                    license[k].setIPSet(ipSet);
                }
                catch (UnknownHostException e) {
                    System.err.println("Could not set local host IP address. "); //$NON-NLS-1$
                }
            }
            
            licenses.addLicense(license[k]);
        }

        return licenses;
    }

    /**
        Tests the validity of the given ProductLicenses object.
    */
    private static void testValidities(ProductLicenses licenses,
                                       PrintWriter pw)
        throws Exception {

        pw.println("\n\nTEST EXPIRATION...\n"); //$NON-NLS-1$

        String versions[] = {
            "2.0", "2.1", "3.0"
        };
    
        for (int j = 0; j < ProductLicense.PRODUCT_NAMES.length; ++j) {
            for (int k = 0; k < versions.length; ++k) {
                testValidity(licenses, ProductLicense.PRODUCT_NAMES[j],versions[k],pw);
            }
        }
        // The "9.0" license has a future expiry within the warning window, so this exercises the
        // warning text.
        testValidity(licenses, ProductLicense.PRODUCT_NAMES[0],"9.0",pw); //$NON-NLS-1$
        // This product has no licenses, so it exercises the UnlicensedProductException path.
        testValidity(licenses, "Dummy","2.0",pw); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
        Tests the validity of the given ProductLicenses object, for the
        given product and version.
    */
    private static void testValidity(ProductLicenses licenses,
                                     String productName,
                                     String version,
                                     PrintWriter pw)
        throws Exception {

        // Check expiration for host address
        pw.println("\nProduct " + productName + " version " + version + "..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try {
            int daysToExpire = licenses.getBestLicense(productName,version).getDaysToExpiration();
            pw.println("  Is expired?  " + (daysToExpire < 0) + "  [Max days to expiration: " + daysToExpire + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            String info = licenses.checkLicenseValidity(productName,version);
            if (info.length() > 0) {
                pw.println("  Validity check info string:\n  '" + info + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else {
                pw.println("  License is valid."); //$NON-NLS-1$
            }
        }
        catch (UnlicensedProductException e) {
            pw.println("  UnlicensedProductException: " + e.getMessage()); //$NON-NLS-1$
        }
        catch (InvalidLicenseException e) {
            pw.println("  InvalidLicenseException: " + e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
        Tests the validity of the given ProductLicenses object.
    */
    private static void testValidities(ProductLicenses licenses,
                                       String ip,
                                       PrintWriter pw)
        throws Exception {

        pw.println("\n\nTEST EXPIRATION for IP ADDRESS " + ip + "...\n"); //$NON-NLS-1$ //$NON-NLS-2$

        String versions[] = {
            "2.0", "2.1", "3.0"
        };
    
        for (int j = 0; j < ProductLicense.PRODUCT_NAMES.length; ++j) {
            for (int k = 0; k < versions.length; ++k) {
                testValidity(licenses, ProductLicense.PRODUCT_NAMES[j],versions[k],ip,pw);
            }
        }
        testValidity(licenses, ProductLicense.PRODUCT_NAMES[0],"9.0",ip,pw); //$NON-NLS-1$
        testValidity(licenses, "Dummy","2.0",ip,pw); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
        Tests the validity of the given ProductLicenses object, for the
        given product and version.
    */
    private static void testValidity(ProductLicenses licenses,
                                     String productName,
                                     String version,
                                     String ip,
                                     PrintWriter pw)
        throws Exception {

        // Check expiration for given host address
        pw.println("\nProduct " + productName + " version " + version + "..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try {
            // A null type means only the IP filter applies.
            int daysToExpire = licenses.getBestLicense(productName,version,null,ip).getDaysToExpiration();
            pw.println("  Is expired?  " + (daysToExpire < 0) + "  [Max days to expiration: " + daysToExpire + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

            String info = licenses.checkLicenseValidity(productName,version,null,ip);
            if (info.length() > 0) {
                pw.println("  Validity check info string for IP " + ip + ":\n  '" + info + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            else {
                pw.println("  License is valid for IP " + ip + "."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        catch (UnlicensedProductException e) {
            pw.println("  UnlicensedProductException: " + e.getMessage()); //$NON-NLS-1$
        }
        catch (InvalidLicenseException e) {
            pw.println("  InvalidLicenseException: " + e.getMessage()); //$NON-NLS-1$
        }


        // Check expiration for local host
        try {
            // This checks against the resolved local address, independent of the 'ip' argument.
            String info = licenses.checkLicenseValidity(productName,version,true);
            if (info.length() > 0) {
                pw.println("  Validity check info string for local IP:\n  '" + info + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else {
                pw.println("  License is valid."); //$NON-NLS-1$
            }
        }
        catch (UnlicensedProductException e) {
            pw.println("  UnlicensedProductException: " + e.getMessage()); //$NON-NLS-1$
        }
        catch (InvalidLicenseException e) {
            pw.println("  InvalidLicenseException: " + e.getMessage()); //$NON-NLS-1$
        }

    }

    /**
        Adjusts the expiration and effectivity dates of the given license,
        so that the expiration date is the current date ('calendar') plus
        some adjustment nCalendarDays, as determined by nCalendarConstant.
    */
    private static void setDateDelta(ProductLicense license,
                                     Calendar calendar,
                                     int nCalendarConstant,
                                     int nCalendarDays,
                                     int effectiveDelta) {

        // The expiry is set first. Issuance is then offset from that expiry date, not from today.
        calendar.add(nCalendarConstant,nCalendarDays);
        license.setExpirationDate(calendar.getTime());

        calendar.add(Calendar.DAY_OF_MONTH,effectiveDelta);
        license.setIssuanceDate(calendar.getTime());
        license.setEffectiveDate();

        // The two adds are undone in reverse order so that the caller's calendar returns to its
        // starting date for the next license.
        calendar.add(Calendar.DAY_OF_MONTH,-effectiveDelta);
        calendar.add(nCalendarConstant,-nCalendarDays);
    }

    /**
        Prints the set of licenses.
    */
    private static void printLicenseInfos(ProductLicenses licenses,
                                          PrintWriter pw) {

        pw.println("\n\nPRODUCT LICENSES...\n"); //$NON-NLS-1$

        Iterator iter = licenses.iterator();
        while (iter.hasNext()) {
            ProductLicense license = (ProductLicense) iter.next();
            printLicenseInfo(license,pw);
        }
    }

    /**
        Prints the given license.
    */
    private static void printLicenseInfo(ProductLicense license,
                                         PrintWriter pw) {

        pw.println("\nProduct " + license.getProductName() + " version " + license.getVersionSpec() + "..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
        pw.println("  UUID             " + license.getUUID()); //$NON-NLS-1$
        pw.println("  Type             " + license.getType()); //$NON-NLS-1$
        pw.println("  Issuance   Date  " + license.getIssuanceDate());        //$NON-NLS-1$
        pw.println("  Expiration Date  " + license.getExpirationDate());  //$NON-NLS-1$
        pw.println("  Effective  Date  " + license.getEffectiveDate());   //$NON-NLS-1$
        pw.println("    -- Number of days until expiration: " + license.getDaysToExpiration() + "\t [expired?   " + license.isExpired() + "]");    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        pw.println("    -- Number of days effective       : " + license.getDaysEffective() + "\t [effective? " + license.isEffective() + "]");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        pw.println("  Number of Units  " + license.getNumberOfUnits());    //$NON-NLS-1$
        pw.println("  IP Addresses     " + license.getIPSet());  //$NON-NLS-1$
    }

}
