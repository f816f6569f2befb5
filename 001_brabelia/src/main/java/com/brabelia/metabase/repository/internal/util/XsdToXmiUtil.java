/*
 * Turns XML Schema content into XMI bytes and returns them as an in-memory stream. One path parses
 * a caller's XSD stream through XsdToXmiResourceImpl. The other takes one of three built-in
 * schemas that the XSD library supplies for a namespace and saves it directly with
 * XsdToXmiSaveImpl. Both paths buffer the whole output before returning, and both return null on
 * an IOException, logging every one except StreamPipeIOException. The code arrays and name arrays
 * run in parallel, so index i of SCHEMA_TYPES_NAMES names the schema for code i.
 */
package com.brabelia.metabase.repository.internal.util;

import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.StreamPipeIOException;
import com.brabelia.metabase.repository.RepositoryPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLSave;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.w3c.dom.Document;

public class XsdToXmiUtil {
    /**
     * Used as both the input and the output URI when the caller gives neither; the field is not
     * final.
     */
    public static String FAKE_URI = "FakeURI";
    
    public static final int SCHEMA_OF_SCHEMAS_TYPE = 0;
    public static final int SCHEMA_INSTANCE_TYPE = 1;
    public static final int MAGIC_SCHEMA_TYPE = 2;

    public static final String SCHEMA_OF_SCHEMAS_TYPE_NAME = "XMLSchema.xsd";
    public static final String SCHEMA_INSTANCE_TYPE_NAME = "XMLSchema-instance.xsd";
    public static final String MAGIC_SCHEMA_TYPE_NAME = "MagicXMLSchema.xsd";

    /**
     * These codes match the cases of the switch in getBuiltInXSDXMIStream.
     */
    public static final int[] SCHEMA_TYPES = new int[] {SCHEMA_OF_SCHEMAS_TYPE, 
                                                        SCHEMA_INSTANCE_TYPE, 
                                                        MAGIC_SCHEMA_TYPE};
    public static final String [] SCHEMA_TYPES_NAMES =new String[] {SCHEMA_OF_SCHEMAS_TYPE_NAME, 
                                                                    SCHEMA_INSTANCE_TYPE_NAME, 
                                                                    MAGIC_SCHEMA_TYPE_NAME};

    
    
    public static InputStream transformXsdToXmiStream(final InputStream stream, final String repositoryResourcePath) {
        return transformXsdToXmiStream(stream, URI.createURI(FAKE_URI), URI.createURI(FAKE_URI), repositoryResourcePath);
    }
    
    /**
     * Loads the whole XSD from the stream, saves it as XMI into memory and returns a stream over
     * those bytes. The input stream is closed in the finally block whatever happens, so callers
     * must not reuse it.
     */
    public static InputStream transformXsdToXmiStream(final InputStream stream, final URI inputURI, final URI outputURI, final String repositoryResourcePath) {
        ArgCheck.isNotNull(stream);
        try {
            XsdToXmiResourceImpl resource = new XsdToXmiResourceImpl(inputURI, outputURI, repositoryResourcePath);
            resource.load(stream, Collections.EMPTY_MAP);
            ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
            // doSave is called directly instead of Resource.save, so the bytes go to this buffer
            // and no stream is opened on outputURI.
            resource.doSave(tempStream, Collections.EMPTY_MAP);
            byte[] bytes = tempStream.toByteArray();
            tempStream.flush();
            tempStream.close();
            InputStream xmiStream =  new ByteArrayInputStream(bytes);
            return xmiStream;
        } catch(StreamPipeIOException e) {
            return null;
        } catch(IOException e) {
            RepositoryPlugin.Util.log(IStatus.ERROR, e, e.getMessage());
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e1) {
                RepositoryPlugin.Util.log(IStatus.ERROR, e1, e1.getMessage());
            }  
        }
    }
    
    /**
     * @param schemaType - the builtin xsd type
     * @return the inputstream for this resource
     */
    public static InputStream getBuiltInXSDXMIStream(final String namespace, final int schemaType, final URI inputURI, final URI outputURI, final String repositoryResourcePath) {
        // An unknown schemaType leaves the schema null, so the method returns null, just as when
        // the library has no schema for the namespace.
        try {
            ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
            XSDSchema xsdSchema = null;
            switch (schemaType) {
                case SCHEMA_OF_SCHEMAS_TYPE:
                    xsdSchema = XSDSchemaImpl.getSchemaForSchema(namespace);
                    break;
                case SCHEMA_INSTANCE_TYPE:
                    xsdSchema = XSDSchemaImpl.getSchemaInstance(namespace);
                    break;
                case MAGIC_SCHEMA_TYPE:
                    xsdSchema = XSDSchemaImpl.getMagicSchemaForSchema(namespace);
                    break;
            }
            if (xsdSchema == null) {
                return null;
            }

            // Builds the DOM document and element before the save, as XsdToXmiResourceImpl.doSave
            // does.
            Document document = xsdSchema.getDocument();
            if (document == null) {
                xsdSchema.updateDocument();
                document = xsdSchema.getDocument();
            }
            if (xsdSchema.getElement() == null) {
                xsdSchema.updateElement();
            }
        
            XMIResourceImpl xmiResource = createXmiResource(outputURI);
            // This moves the shared built-in schema into the new XMI resource for the save, and
            // it is put back into its own resource afterwards.
            Resource originalResource = xsdSchema.eResource();
            // The position is recorded so the schema can be reinserted where it was; -1 means it
            // had no resource.
            int originalIndex = originalResource == null ? -1 : originalResource.getContents().indexOf(xsdSchema);
            xmiResource.getContents().add(xsdSchema);
            try {
                XMLHelper helper = new XsdToXmiHelperImpl(repositoryResourcePath, xmiResource);
                XMLSave xmlSave = new XsdToXmiSaveImpl(helper, xsdSchema, repositoryResourcePath, outputURI);
                xmlSave.save(xmiResource, tempStream, Collections.EMPTY_MAP);
            } finally {
                // Reinserting with add moves the schema out of the XMI resource again. A schema
                // that had no resource is removed so it does not stay attached to the temporary
                // resource.
                if (originalIndex >= 0) {
                    originalResource.getContents().add(originalIndex, xsdSchema);
                } else {
                    xmiResource.getContents().remove(xsdSchema);
                }
            }
            byte[] bytes = tempStream.toByteArray();
            tempStream.flush();
            tempStream.close();
            InputStream xmiStream =  new ByteArrayInputStream(bytes);
            return xmiStream;
        } catch(StreamPipeIOException e) {
            return null;
        } catch(IOException e) {
            RepositoryPlugin.Util.log(IStatus.ERROR, e, e.getMessage());
            return null;
        }
    }


    /**
     * Returns the schema only when it is the single root of the resource; any other root or more
     * than one root gives null.
     */
    protected static XSDSchema getSchema(final Resource resource) {
        return resource.getContents().size() == 1 && resource.getContents().get(0) instanceof XSDSchema ? (XSDSchema)resource.getContents().get(0) : null;
    }
    
    protected static XMIResourceImpl createXmiResource(URI outputURI) {
        return new XMIResourceImpl(outputURI);
    }
    
}
