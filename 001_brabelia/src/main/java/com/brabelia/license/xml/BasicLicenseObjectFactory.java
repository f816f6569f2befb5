/*
 * Each method returns a new object from its type's no-argument constructor. The factory keeps no
 * state, so no two calls share an object.
 */
package com.brabelia.license.xml;

import com.brabelia.license.domain.Customer;
import com.brabelia.license.domain.IPSet;
import com.brabelia.license.domain.IPSets;
import com.brabelia.license.domain.License;
import com.brabelia.license.domain.LicenseInfo;
import com.brabelia.license.domain.ProductLicense;
import com.brabelia.license.domain.ProductLicenses;

/**
 * The LicenseObjectFactory that creates the plain domain objects.
 */
public class BasicLicenseObjectFactory implements LicenseObjectFactory {

    public License createLicense() {
        return new License();
    }

    public LicenseInfo createLicenseInfo() {
        return new LicenseInfo();
    }

    public Customer createCustomer() {
        return new Customer();
    }

    public IPSets createIPSets() {
        return new IPSets();
    }

    public IPSet createIPSet() {
        return new IPSet();
    }

    public ProductLicenses createProductLicenses() {
        return new ProductLicenses();
    }

    public ProductLicense createProductLicense() {
        // The new product license has its own random UUID and the UNDEFINED IP set, which admits
        // every address. Its name, type, version and dates are null, and its unit count is zero,
        // until the reader sets them.
        return new ProductLicense();
    }
}
