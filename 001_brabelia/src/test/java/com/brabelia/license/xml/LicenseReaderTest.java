/*
 * Writes the licence XML below to a temporary file and reads it with LicenseReader, checking the
 * licence info, the customer, the IP sets and the two product licences. The same file passed to a
 * LicenseManager whose certificate path does not exist fails verification. After that, the
 * manager's validity query throws instead of answering. The last test expects the static
 * LicenseChecker, with no licence given to it, to report every product as unlicensed.
 */
package com.brabelia.license.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.license.LicenseChecker;
import com.brabelia.license.LicenseManager;
import com.brabelia.license.domain.IPSet;
import com.brabelia.license.domain.License;
import com.brabelia.license.domain.ProductLicense;
import com.brabelia.license.exception.LicenseVerificationException;
import com.brabelia.license.exception.UnverifiedLicenseException;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.junit.Test;

/**
 * Reads a licence file that the test writes; the same unsigned file is refused by the LicenseManager,
 * and with no licence at all the LicenseChecker refuses every product.
 */
public class LicenseReaderTest {

    /**
     * The file has an empty signature element and one product spec, "5.*", with two licences: u1
     * is Production with Unlimited units and an IP set that refers to the named office set and
     * adds a range; u2 is Evaluation with 3 units and no IP set.
     */
    private static final String LICENSE =
        "<license version=\"1.0\"><licenseInfo><licenseType>Test</licenseType><createdBy>me</createdBy>" //$NON-NLS-1$
        + "<created>2024-01-02</created><lastUpdatedBy>me</lastUpdatedBy><lastUpdated>2024-01-03</lastUpdated>" //$NON-NLS-1$
        + "<signature/></licenseInfo><customer><organization>Org</organization><organizationalUnit>Unit</organizationalUnit>" //$NON-NLS-1$
        + "<streetAddress/><city/><state/><countryCode/><postalCode/><contactName/><contactPhone/><contactEmail/></customer>" //$NON-NLS-1$
        + "<ipSets><ipSet name=\"office\"><ipAddress address=\"192.0.2.10\"/></ipSet></ipSets>" //$NON-NLS-1$
        + "<productLicenses><product name=\"Modeler\" version=\"5.*\">" //$NON-NLS-1$
        + "<licence uuid=\"u1\" type=\"Production\"><issuanceDate>2024-01-01</issuanceDate><effectiveDate>2024-01-01</effectiveDate>" //$NON-NLS-1$
        + "<expirationDate>2099-12-31</expirationDate><numberOfUnits>Unlimited</numberOfUnits>" //$NON-NLS-1$
        + "<ipSet name=\"p\"><ipSetRef name=\"office\"/><ipRange startAddress=\"198.51.100.1\" endAddress=\"198.51.100.9\"/></ipSet></licence>" //$NON-NLS-1$
        + "<licence uuid=\"u2\" type=\"Evaluation\"><issuanceDate>2024-01-01</issuanceDate><effectiveDate>2024-01-01</effectiveDate>" //$NON-NLS-1$
        + "<expirationDate>2024-02-01</expirationDate><numberOfUnits>3</numberOfUnits></licence></product></productLicenses></license>"; //$NON-NLS-1$

    private static String writeLicense() throws Exception {
        File file = File.createTempFile("license", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
        file.deleteOnExit();
        // The writer is closed before the path is returned, so the reader sees the whole content;
        // FileWriter uses the platform charset, which is fine because the text is plain ASCII.
        Writer writer = new FileWriter(file);
        writer.write(LICENSE);
        writer.close();
        return file.getPath();
    }

    @Test
    public void readsTheLicenseFile() throws Exception {
        LicenseReader reader = new LicenseReader(writeLicense());
        // init is called before loadLicense, in the order the reader is used here.
        reader.init();
        License license = reader.loadLicense();

        assertEquals("Test", license.getLicenseInfo().getLicenseType()); //$NON-NLS-1$
        assertEquals("2024-01-03", License.dateToString(license.getLicenseInfo().getLastUpdated())); //$NON-NLS-1$
        assertEquals("Unit", license.getCustomer().getOrganizationalUnit()); //$NON-NLS-1$
        ProductLicense production = license.getProductLicenses().getLicense("u1"); //$NON-NLS-1$
        assertEquals("Modeler", production.getProductName()); //$NON-NLS-1$
        assertEquals("5.*", production.getVersionSpec()); //$NON-NLS-1$
        // The text "Unlimited" in numberOfUnits is expected to be read as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, production.getNumberOfUnits());
        // The u1 set joins the referenced office set and its own range: the office address and the
        // range end are valid, and an address outside both is not.
        assertTrue(production.isIPValid("192.0.2.10")); //$NON-NLS-1$
        assertTrue(production.isIPValid("198.51.100.9")); //$NON-NLS-1$
        assertFalse(production.isIPValid("192.0.2.11")); //$NON-NLS-1$
        ProductLicense evaluation = license.getProductLicenses().getLicense("u2"); //$NON-NLS-1$
        assertEquals(3, evaluation.getNumberOfUnits());
        // A licence with no ipSet element is expected to get the shared UNDEFINED instance itself,
        // which assertSame checks by identity.
        assertSame(IPSet.UNDEFINED, evaluation.getIPSet());
        // Looking up version 5.5 through the license must return the same u1 object that
        // getLicense("u1") returned above.
        assertSame(production, license.getProductLicense("Modeler", "5.5")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void anUnsignedLicenseIsRefused() throws Exception {
        LicenseManager manager = new LicenseManager();
        manager.setLicenseFilename(writeLicense());
        // The certificate path points into a directory that does not exist, so the licence cannot
        // be verified and loadLicense throws.
        manager.setCertificateFilename(new File("no-such-dir", "brabelia.cert").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            manager.loadLicense();
            fail();
        } catch (LicenseVerificationException expected) {
        }
        try {
            // After the failed load, the manager throws UnverifiedLicenseException instead of
            // returning false.
            manager.isLicenseValid("Modeler", "5.5"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (UnverifiedLicenseException expected) {
        }
    }

    @Test
    public void withoutALicenseNoProductIsLicensed() throws Exception {
        // All three static calls should report "no licence": false, a null descriptor, and an
        // exception from the strict check.
        assertFalse(LicenseChecker.hasValidProductLicense("Modeler", "5.5")); //$NON-NLS-1$ //$NON-NLS-2$
        assertNull(LicenseChecker.getLicenseDescriptor("Modeler", "5.5")); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            LicenseChecker.checkProductLicense("Modeler", "5.5"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (LicenseVerificationException expected) {
        }
    }
}
