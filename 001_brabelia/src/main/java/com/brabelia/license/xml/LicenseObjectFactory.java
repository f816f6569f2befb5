/*
 * Each method yields one domain object of its declared type or a subclass of it. An implementation
 * thus picks the classes the license XML is read into, while callers depend only on these seven
 * methods.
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
 * Creates the domain objects that the LicenseReader fills from the license XML.
 */
public interface LicenseObjectFactory {

    License createLicense();

    LicenseInfo createLicenseInfo();

    Customer createCustomer();

    IPSets createIPSets();

    IPSet createIPSet();

    ProductLicenses createProductLicenses();

    ProductLicense createProductLicense();
}
