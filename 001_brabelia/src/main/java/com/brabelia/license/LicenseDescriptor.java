/*
 * Wraps a License and, when set, one of its ProductLicense entries, and exposes their fields as
 * strings, counts and sets. License-wide getters first call checkLicense and product getters first
 * call checkProductLicense, so each getter throws an IllegalStateException with a localized
 * message when the object it reads is null. Dates pass through License.dateToString before being
 * returned. The product part can be given to a constructor or looked up later by name and version
 * through setProduct.
 */
package com.brabelia.license;

import com.brabelia.license.domain.License;
import com.brabelia.license.domain.ProductLicense;
import com.brabelia.license.exception.InvalidLicenseException;
import com.brabelia.license.exception.UnlicensedProductException;

import java.util.Set;

/**
 * Read-only view of a License and, optionally, one of its product licenses.
 */
public class LicenseDescriptor {
    
    private License license;
    /**
     * Stays null after the single-argument constructor until setProduct runs, so the product
     * getters throw until then.
     */
    private ProductLicense productLicense;
    
    public LicenseDescriptor(License license) {
        this.license = license;
    }

    public LicenseDescriptor(License license, ProductLicense plicense) {
        this.license = license;
        this.productLicense = plicense;
    }
    
    /**
     * Chains to the single-argument constructor before the lookup, so license is set when
     * setProduct reads it; lookup exceptions from License.getProductLicense propagate to the
     * caller.
     */
    public LicenseDescriptor(License license, String productName, String version)
    throws UnlicensedProductException, InvalidLicenseException {
        this(license);
        setProduct(productName, version);
    }
    
    /**
     * Replaces any earlier product license with the one found for this name and version. If the
     * lookup throws, the field keeps its previous value.
     */
    public void setProduct(String productName, String version)
    throws UnlicensedProductException, InvalidLicenseException {
        productLicense = license.getProductLicense(productName, version);
    }
    
    public String getLicenseType() {
        checkLicense();
        return license.getLicenseInfo().getLicenseType();    
    }

    public String getCreatedBy() {
        checkLicense();
        return license.getLicenseInfo().getCreatedBy();    
    }

    public String getCreated() {
        checkLicense();
        return License.dateToString(license.getLicenseInfo().getCreated());    
    }
    
    public String getLastUpdatedBy() {
        checkLicense();
        return license.getLicenseInfo().getLastUpdatedBy();    
    }
    
    public String getLastUpdated() {
        checkLicense();
        return License.dateToString(license.getLicenseInfo().getLastUpdated());
    }

    public String getSignature() {
        checkLicense();
        return license.getLicenseInfo().getSignature();
    }
    
    public String getOrganization() {
        checkLicense();
        return license.getCustomer().getOrganization();
    }
    
    public String getOrganizationalUnit() {
        checkLicense();
        return license.getCustomer().getOrganizationalUnit();
    }

    public String getIssuanceDate() {
        checkProductLicense();
        return License.dateToString(productLicense.getIssuanceDate());
    }
    
    public String getEffectiveDate() {
        checkProductLicense();
        return License.dateToString(productLicense.getEffectiveDate());
    }
    
    public String getExpirationDate() {
        checkProductLicense();        
        return License.dateToString(productLicense.getExpirationDate());
    }
    
    public int getNumberOfUnits() {
        checkProductLicense();
        return productLicense.getNumberOfUnits();
    }
    
    /**
     * Returns whatever getFullSet gives from the product's IP set, as a raw Set.
     */
    public Set getIPAddresses() {
        checkProductLicense();
        return productLicense.getIPSet().getFullSet();
    }
    
    /**
     * Every value except the heading comes from a public getter, so this throws
     * IllegalStateException when either the license or the product license is null. For example, a
     * descriptor built with only a License fails at the first product getter, getIssuanceDate.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("BrabeLia License"); //$NON-NLS-1$
        buffer.append("\n"); //$NON-NLS-1$
        buffer.append(new StringBuffer().append("\nLicense Type ").append(getLicenseType()).toString()); //$NON-NLS-1$
        buffer.append("\n"); //$NON-NLS-1$
        buffer.append(new StringBuffer().append("\nIssued    : ").append(getIssuanceDate()).toString()); //$NON-NLS-1$
        buffer.append(new StringBuffer().append("\nEffective : ").append(getEffectiveDate()).toString()); //$NON-NLS-1$
        buffer.append(new StringBuffer().append("\nExpiration: ").append(getExpirationDate()).toString()); //$NON-NLS-1$
        buffer.append("\n"); //$NON-NLS-1$
        buffer.append(new StringBuffer().append("\nNumber of units: ").append(getNumberOfUnits()).toString()); //$NON-NLS-1$
        buffer.append(new StringBuffer().append("\nIP addresses: ").append(getIPAddresses()).toString()); //$NON-NLS-1$
        return buffer.toString();
    }

    /**
     * Guards the getters that read license info and customer data; the message text comes from the
     * plugin's resource lookup.
     */
    private void checkLicense() throws IllegalStateException {
        if( license == null ) {
            throw new IllegalStateException(LicensePlugin.Util.getString("ERR.003.016.0007"));                 //$NON-NLS-1$
        }
    }
    
    private void checkProductLicense() throws IllegalStateException {
        if( productLicense == null ) {
            throw new IllegalStateException(LicensePlugin.Util.getString("ERR.003.016.0008"));                 //$NON-NLS-1$
        }
    }

    /**
     * Builds a descriptor from License.example(key) and takes the first element its
     * product-license collection's iterator returns, casting it because that collection is
     * untyped.
     */
    public static LicenseDescriptor example(int key) {
        License lic = License.example(key);
        ProductLicense pl = (ProductLicense) (lic.getProductLicenses().iterator().next());
        LicenseDescriptor info = new LicenseDescriptor(lic, pl);
        return info;
    } 
    
    /**
     * Prints the descriptor for key 0 through toString.
     */
    public static void main(String[] args) {
        LicenseDescriptor info = example(0);
        System.out.println(info);
    }
}
