package com.brabelia.license.xml;

import com.brabelia.internal.core.xml.JdomHelper;
import com.brabelia.internal.core.xml.SAXBuilderHelper;
import com.brabelia.license.LicensePlugin;
import com.brabelia.license.domain.Customer;
import com.brabelia.license.domain.IPSet;
import com.brabelia.license.domain.IPSets;
import com.brabelia.license.domain.License;
import com.brabelia.license.domain.LicenseInfo;
import com.brabelia.license.domain.ProductLicense;
import com.brabelia.license.domain.ProductLicenses;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class provides the ability to read in a Glueware license file, and extract 
 * the license information into META/MATRIX Glueware License Domain Objects
 */
public class LicenseReader implements LicenseXMLTags {

    private LicenseObjectFactory factory;

    private String licenseFile;

    private InputStream licenseStream;

    private Document xmlDoc;

    private License license;

    /**
     * Construct a new LicenseReader after which the client should first call the <code>init</code>
     * method and then <code>getXMLDocument</code> to get the Document object that represents the XML file
     * @param fileName the name of the XML file to read
     */
    public LicenseReader(String fileName) {
        this.factory = new BasicLicenseObjectFactory();
        this.licenseFile = fileName;
    }

    /**
     * @param stream - input stream that will be read
     */
    public LicenseReader(InputStream stream) {
        this.factory = new BasicLicenseObjectFactory();
        this.licenseStream = stream;
    }

    /**
     * @param stream - input stream that will be read
     * @param factory - factory used to create the domain objects
     */
    public LicenseReader(InputStream stream, LicenseObjectFactory factory) {
        this.licenseStream = stream;
        this.factory = factory;
    }

    /**
     * This returns the XMLDocument representing the Glueware Lincense.  
     * @return the loaded document
     */
    public Document getXMLDocument() {
        return this.xmlDoc;
    }

    /**
     * This returns the License object object representing the Glueware Lincense.  
     * @return the loaded license
     */
    public License getLicense() {
        return this.license;
    }

    /**
     * Initialize the LicenseParser
     */
    public void init() throws java.io.IOException, org.jdom.JDOMException {
        // A file name takes precedence over a stream; a reader built with neither cannot be
        // initialized.
        if (this.licenseFile != null) {
            this.xmlDoc = loadDocument(this.licenseFile);
        } else if (this.licenseStream != null) {
            this.xmlDoc = loadDocument(this.licenseStream);
        } else {
            throw new IllegalStateException(LicensePlugin.Util.getString("ERR.003.016.0048"));
        }
    }

    /**
     * Read the XML document and create Domain Objects from them
     * @return License
     */
    public License loadLicense() throws Exception {
        // init must have run first; otherwise xmlDoc is null and this throws NullPointerException.
        Document doc = this.xmlDoc;
        Element rootElement = doc.getRootElement();
        Namespace ns = rootElement.getNamespace();

        // create the license
        this.license = factory.createLicense();
        String attValue = rootElement.getAttributeValue("version");
        this.license.setVersion(attValue);

        // parse the "licenseInfo" elements
        loadLicenseInfo(rootElement, ns);

        // parse the "customer" elements
        loadCustomer(rootElement, ns);

        // parse the "ipSets" elements
        loadIPSets(rootElement, ns);

        // parse the "productLicenses" elements
        loadProductLicenses(rootElement, ns);

        return this.license;
    }

    private LicenseInfo loadLicenseInfo(Element startElement, Namespace ns) throws Exception {
        LicenseInfo obj = factory.createLicenseInfo();
        // The object is attached to the license before its fields are filled, so a failure part
        // way leaves a partly filled object on the license.
        license.setLicenseInfo(obj);

        Element startElem = startElement.getChild("licenseInfo", ns);

        // licenseInfo and every child read below are required; a missing element makes getChild
        // return null and the next call throws NullPointerException.
        Element elem = startElem.getChild("licenseType", ns);
        String attValue = elem.getTextTrim();
        obj.setLicenseType(attValue);

        elem = startElem.getChild("createdBy", ns);
        attValue = elem.getTextTrim();
        obj.setCreatedBy(attValue);

        elem = startElem.getChild("created", ns);
        attValue = elem.getTextTrim();
        obj.setCreated(License.stringToDate(attValue));

        elem = startElem.getChild("lastUpdatedBy", ns);
        attValue = elem.getTextTrim();
        obj.setLastUpdatedBy(attValue);

        elem = startElem.getChild("lastUpdated", ns);
        attValue = elem.getTextTrim();
        obj.setLastUpdated(License.stringToDate(attValue));

        elem = startElem.getChild("signature", ns);
        attValue = elem.getTextTrim();
        obj.setSignature(attValue);

        return obj;
    }

    private Customer loadCustomer(Element startElement, Namespace ns) throws Exception {
        Customer obj = factory.createCustomer();
        license.setCustomer(obj);

        // As with licenseInfo, the customer element and each listed child must be present or the
        // load fails with a NullPointerException.
        Element startElem = startElement.getChild("customer", ns);

        Element elem = startElem.getChild("organization", ns);
        String attValue = elem.getTextTrim();
        obj.setOrganization(attValue);

        elem = startElem.getChild("organizationalUnit", ns);
        attValue = elem.getTextTrim();
        obj.setOrganizationalUnit(attValue);

        elem = startElem.getChild("streetAddress", ns);
        attValue = elem.getTextTrim();
        obj.setStreetAddress(attValue);

        elem = startElem.getChild("city", ns);
        attValue = elem.getTextTrim();
        obj.setCity(attValue);

        elem = startElem.getChild("state", ns);
        attValue = elem.getTextTrim();
        obj.setState(attValue);

        elem = startElem.getChild("countryCode", ns);
        attValue = elem.getTextTrim();
        obj.setCountryCode(attValue);

        elem = startElem.getChild("postalCode", ns);
        attValue = elem.getTextTrim();
        obj.setPostalCode(attValue);

        elem = startElem.getChild("contactName", ns);
        attValue = elem.getTextTrim();
        obj.setContactName(attValue);

        elem = startElem.getChild("contactPhone", ns);
        attValue = elem.getTextTrim();
        obj.setContactPhone(attValue);

        elem = startElem.getChild("contactEmail", ns);
        attValue = elem.getTextTrim();
        obj.setContactEmail(attValue);

        return obj;
    }

    private IPSets loadIPSets(Element startElement, Namespace ns) throws Exception {
        IPSets obj = factory.createIPSets();
        license.setIPSets(obj);

        Element startElem = startElement.getChild("ipSets", ns);

        // The ipSets section is optional; without it the license keeps an empty IPSets set by the
        // factory.
        if (startElem == null) {
            return obj;
        }

        List children = startElem.getChildren();
        Iterator iter = children.iterator();

        while (iter.hasNext()) {
            Element element = (Element)iter.next();
            IPSet ipSet = loadIPSet(element, ns);

            obj.addIPSet(ipSet);
        }

        return obj;
    }

    private ProductLicenses loadProductLicenses(Element startElement, Namespace ns) throws Exception {
        ProductLicenses obj = factory.createProductLicenses();
        license.setProductLicenses(obj);

        Element startElem = startElement.getChild("productLicenses", ns);

        // The productLicenses section is optional; without it the license keeps an empty
        // collection.
        if (startElem == null) {
            return obj;
        }

        List children = startElem.getChildren();
        Iterator iter = children.iterator();

        // Each Product is represented by an element (and its sub-elements)
        while (iter.hasNext()) {
            Element element = (Element)iter.next();

            String productName = element.getAttributeValue("name");
            String versionSpec = element.getAttributeValue("version");

            // Every child of a product element is read as one product license and is given that
            // product's name and version attributes, so one product can yield several licenses.
            List licenses = element.getChildren();
            Iterator iter2 = licenses.iterator();

            // For each Product Environment element (and its sub-elements)...
            while (iter2.hasNext()) {
                Element licenseElement = (Element)iter2.next();
                ProductLicense plicense = loadProductLicense(licenseElement, ns);
                plicense.setProductName(productName);
                plicense.setVersionSpec(versionSpec);
                obj.addLicense(plicense);
            }
        }

        return obj;
    }

    private ProductLicense loadProductLicense(Element start, Namespace ns) throws Exception {
        ProductLicense obj = factory.createProductLicense();

        // set the UUID
        String uuid = start.getAttributeValue("uuid");
        obj.setUUID(uuid);

        String type = start.getAttributeValue("type");
        obj.setType(type);

        Element elem = start.getChild("issuanceDate", ns);
        String attValue = elem.getTextTrim();
        obj.setIssuanceDate(License.stringToDate(attValue));

        elem = start.getChild("effectiveDate", ns);
        attValue = elem.getTextTrim();
        obj.setEffectiveDate(License.stringToDate(attValue));

        elem = start.getChild("expirationDate", ns);
        attValue = elem.getTextTrim();
        obj.setExpirationDate(License.stringToDate(attValue));

        elem = start.getChild("numberOfUnits", ns);
        attValue = elem.getTextTrim();

        // A value of exactly "Unlimited" maps to Integer.MAX_VALUE; any other text must parse as a
        // decimal int or a NumberFormatException ends the load, so "12" gives 12 while "unlimited"
        // or "12 " with inner spaces fails.
        if (attValue.equals("Unlimited")) {
            obj.setNumberOfUnits(Integer.MAX_VALUE);
        } else {
            obj.setNumberOfUnits((new Integer(attValue)).intValue());
        }

        Element ipElement = start.getChild("ipSet", ns);

        if (ipElement != null) {
            IPSet ipSet = loadIPSet(ipElement, ns);
            obj.setIPSet(ipSet);
        } else {
            // A product license with no ipSet child still gets the UNDEFINED set rather than null.
            obj.setIPSet(IPSet.UNDEFINED);
        }

        return obj;
    }
    private IPSet loadIPSet(Element startElement, Namespace ns) throws Exception {
        String elementValue = startElement.getTextTrim();

        // An element whose trimmed text equals the UNDEFINED marker returns the shared constant
        // before the element name is checked, so no new object is made for it.
        if (elementValue.equals(IPSet.UNDEFINED)) {
            return IPSet.UNDEFINED;
        }

        IPSet obj = factory.createIPSet();

        String elemName = startElement.getName();
        // Every child of ipSets is handed here, so any element other than ipSet in that list stops
        // the whole load with an exception.
        if (!elemName.equals("ipSet")) { //$NON-NLS-1$
            throw new RuntimeException(LicensePlugin.Util.getString("ERR.003.016.0049", elemName)); //$NON-NLS-1$
        }

        String attrName = startElement.getAttributeValue("name");
        obj.setName(attrName);

        List children = startElement.getChildren();
        Iterator iter2 = children.iterator();

        while (iter2.hasNext()) {
            Element element = (Element)iter2.next();
            String elementName = element.getName();

            if (elementName.equals("ipAddress")) {
                String addr = element.getAttributeValue("address");
                obj.addAddress(addr);
            } else if (elementName.equals("ipRange")) {
                String addr1 = element.getAttributeValue("startAddress");
                String addr2 = element.getAttributeValue("endAddress");
                obj.addRange(addr1, addr2);
            } else if (elementName.equals("ipSetRef")) {
                String ref = element.getAttributeValue("name");
                // A reference resolves only against sets already added to the license, so an
                // ipSetRef must name a set loaded earlier in the ipSets list, and a product-level
                // set can see every top-level set because loadIPSets runs before
                // loadProductLicenses.
                if (!this.license.getIPSets().contains(ref)) {
                    throw new RuntimeException(LicensePlugin.Util.getString("ERR.003.016.0050", ref)); //$NON-NLS-1$
                }
                IPSet includeSet = this.license.getIPSets().getIPSet(ref);
                obj.addIncludeSet(includeSet);
            } else {
                // Only ipAddress, ipRange and ipSetRef are accepted inside an ipSet; any other
                // child aborts the load.
                throw new RuntimeException("Bad ..."); //$NON-NLS-1$
            }
        }

        return obj;
    }

    /**
     * Load a Document with the XML data.
     * @param file the name of the file containing the XML data
     * @return the Document, if cannot be loaded, then an exception is thrown.
     * @exception java.io.IOException if the node cannot be loaded, or cannot
     * be parsed as valid XML
     */
    public static org.jdom.Document loadDocument( final String file ) 
    throws java.io.IOException,org.jdom.JDOMException {
        // Create the JDOM SAX Builder and parse the file in ...
        SAXBuilder builder = SAXBuilderHelper.createSAXBuilder(false);
        return builder.build(new File(file));
    }

    /**
     * Load a Document with the XML data.
     * @param stream the stream containing the XML data
     * @return the Document, if cannot be loaded, then an exception is thrown.
     * @exception java.io.IOException if the node cannot be loaded, or cannot
     * be parsed as valid XML
     */
    public static org.jdom.Document loadDocument( final InputStream stream ) 
    throws java.io.IOException,org.jdom.JDOMException 
    {
        // Create the JDOM SAX Builder and parse the stream in ...
        SAXBuilder builder = SAXBuilderHelper.createSAXBuilder(false);
        return builder.build(stream);
    }

    public static void main(final String[] args) 
    throws Exception 
    {
        String fileName = args[0];

        PrintWriter pw = new PrintWriter(System.out, true);
        pw.println("\nTest from file...\n");
        try {
            testFromFile(fileName, pw);
        } catch (Exception e) {
            System.out.println("Error reading from file: " + e.getMessage());
        }

        pw.println("\nTest from stream...\n");
        try {
            testFromStream(fileName, pw);
        } catch (Exception e) {
            System.out.println("Error reading from stream: " + e.getMessage());
        }

    }

    //===========================================================================
    // Test methods...

    private static void testFromFile(final String filename, final PrintWriter pw) 
    throws java.io.IOException 
    {
        LicenseReader reader = new LicenseReader(filename);
        testRead(reader, pw);
    }

    /**
     * Test method.  Reads the file from the classpath and passes it to the
     * LicenseParser for processing
     */
    private static void testFromStream(final String filename, final PrintWriter pw) 
    throws java.io.IOException 
    {
        InputStream istream =
            getResourceStream(LicenseReader.class, filename);
        // A resource missing from the class loader gives a null stream, reported here before any
        // parsing.
        if (istream == null) {
            throw new IllegalStateException("File " + filename + " is not in the application's classpath.");
        }
        LicenseReader reader = new LicenseReader(istream);
        testRead(reader, pw);
    }

    private static void testRead(LicenseReader reader, PrintWriter pw) 
    throws java.io.IOException
    {
        // Failures are printed and the output steps below still run, so a failed init leaves a
        // null document for them.
        try {
            reader.init();
            reader.loadLicense();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Print the document structure ...
        pw.println("\nDocument structure");
        JdomHelper.print(System.out, reader.getXMLDocument());

        // Print the document using the XMLOutputter ...
        pw.println("\nDocument output");
        Format format = JdomHelper.getFormat("    ",true);
        format.setTextMode(Format.TextMode.NORMALIZE);
        XMLOutputter outputter =
            new XMLOutputter(format);
        outputter.output(reader.getXMLDocument(),pw);
    }

    /**
     * get an inputstream corresponding to the given resource file contained
     * within the classloader of the specified class.  This method is needed
     * when the resource file may be contained inside a jar file as a resource.
     * @param appClass the Class who's classloader should be used to load the resource
     * @param filename the name of the resource file
     */
    private static InputStream getResourceStream(Class appClass, String filename) {
        InputStream inputStream = null;
        try {
            inputStream = appClass.getClassLoader().getResourceAsStream(filename);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

        return inputStream;
    }

}
