/*
 * Gathers a license's parts (info, customer, named IP sets and product licenses), which are set
 * one by one, and answers product questions by passing them to its ProductLicenses. The static
 * date helpers convert between Date and the license's text form. example builds a complete test
 * license around ProductLicenses.example.
 */
package com.brabelia.license.domain;

import com.brabelia.license.exception.InvalidLicenseException;
import com.brabelia.license.exception.UnlicensedProductException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A BrabeLia license: its info, customer, named IP sets and product licenses. Dates in the license
 * XML are written as yyyy-MM-dd.
 */
public class License {

    /**
     * A four-digit year, then a two-digit month and day, joined by dashes.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd"; //$NON-NLS-1$

    private String version;
    private LicenseInfo licenseInfo;
    private Customer customer;
    private IPSets ipSets;
    private ProductLicenses productLicenses;

    public void setVersion(String version) {
        this.version = version;
    }

    public LicenseInfo getLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(LicenseInfo licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public IPSets getIPSets() {
        return ipSets;
    }

    public void setIPSets(IPSets ipSets) {
        this.ipSets = ipSets;
    }

    public ProductLicenses getProductLicenses() {
        return productLicenses;
    }

    public void setProductLicenses(ProductLicenses productLicenses) {
        this.productLicenses = productLicenses;
    }

    /** The best (longest running, effective) license of the product version. */
    public ProductLicense getProductLicense(String productName, String version)
        throws UnlicensedProductException, InvalidLicenseException {
        // Every product query dereferences productLicenses, so setProductLicenses must be called
        // first or a NullPointerException follows.
        return productLicenses.getBestLicense(productName, version);
    }

    /** The best license of the product version for the type and IP address (null for any). */
    public ProductLicense getProductLicense(String productName, String version, String type, String ipAddr)
        throws UnlicensedProductException, InvalidLicenseException {
        // type and ipAddr are passed on unchanged, so the null-for-any rule is carried out by
        // ProductLicenses.
        return productLicenses.getBestLicense(productName, version, type, ipAddr);
    }

    public String checkValidity(String productName, String version)
        throws UnlicensedProductException, InvalidLicenseException {
        return productLicenses.checkLicenseValidity(productName, version);
    }

    public String checkValidity(String productName, String version, int nUnits)
        throws UnlicensedProductException, InvalidLicenseException {
        return productLicenses.checkLicenseValidity(productName, version, nUnits);
    }

    public String checkValidity(String productName, String version, boolean checkIP)
        throws UnlicensedProductException, InvalidLicenseException {
        return productLicenses.checkLicenseValidity(productName, version, checkIP);
    }

    public String getEffectivityMessageForAboutDialog(String productName, String version) {
        return productLicenses.getEffectivityMessageForAboutDialog(productName, version);
    }

    public void resetExpireWarned() {
        // This is a static call on ProductLicenses, so it works even when this license has no
        // product licenses set.
        ProductLicenses.resetExpireWarned();
    }

    public static String dateToString(Date date) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads. A null date gives null rather than an exception.
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static Date stringToDate(String text) throws ParseException {
        // Text that does not begin with a date in this form throws ParseException.
        // DateFormat.parse reads from the start and may ignore trailing text.
        return new SimpleDateFormat(DATE_FORMAT).parse(text);
    }

    /** Example license for testing, holding ProductLicenses.example(key). */
    public static License example(int key) {
        License license = new License();
        license.setVersion("1.0"); //$NON-NLS-1$
        LicenseInfo info = new LicenseInfo();
        info.setLicenseType("Example"); //$NON-NLS-1$
        info.setCreatedBy("example"); //$NON-NLS-1$
        // Created and last updated are both the moment example runs, so two calls give licenses
        // that differ in these dates.
        info.setCreated(new Date());
        info.setLastUpdatedBy("example"); //$NON-NLS-1$
        info.setLastUpdated(new Date());
        license.setLicenseInfo(info);
        Customer customer = new Customer();
        customer.setOrganization("Example Organization"); //$NON-NLS-1$
        customer.setOrganizationalUnit("Example Unit"); //$NON-NLS-1$
        license.setCustomer(customer);
        // An empty IPSets, so getIPSet returns null for every name in the example license.
        license.setIPSets(new IPSets());
        license.setProductLicenses(ProductLicenses.example(key));
        return license;
    }
}
