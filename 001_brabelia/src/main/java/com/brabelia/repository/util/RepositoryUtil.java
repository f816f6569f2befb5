/*
 * Helpers for classifying and normalizing repository paths and URIs. They map built-in metamodel
 * paths or namespace URIs to the resources of the EMF, XSD and UML2 packages already loaded in
 * memory, recognise internal models, resolve relative file paths and strip the repository scheme
 * prefix. All methods are static and independent. Several predicates only test whether a lookup
 * returned non-null.
 */
package com.brabelia.repository.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xml.namespace.XMLNamespacePackage;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.uml2.UML2Package;
import org.eclipse.xsd.XSDPackage;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDConstants;

/**
 * A set of repository-related utilities associated with other components of the repository.
 */
public final class RepositoryUtil {
    
    // =========================================================================
    //                         S T A T I C   M E T H O D S
    // =========================================================================
    
    public static Resource getBuiltInMetamodelResource(final String path) {
        // Each built-in is recognised either by its internal path, compared ignoring case, or by
        // its namespace URI, compared exactly; anything else yields null.
        Resource result = null;
        if ("*MMR*/metamodels/Ecore.ecore".equalsIgnoreCase(path) || "http://www.eclipse.org/emf/2002/Ecore".equals(path)) { //$NON-NLS-1$ //$NON-NLS-2$
            result = EcorePackage.eINSTANCE.eResource();
        } else if ("*MMR*/metamodels/XMLType.ecore".equalsIgnoreCase(path) || "http://www.eclipse.org/emf/2003/XMLType".equals(path)) { //$NON-NLS-1$ //$NON-NLS-2$
            result = XMLTypePackage.eINSTANCE.eResource();
        } else if ("*MMR*/metamodels/XMLNamespace.ecore".equalsIgnoreCase(path) || "http://www.w3.org/XML/1998/namespace".equals(path)) { //$NON-NLS-1$ //$NON-NLS-2$
            result = XMLNamespacePackage.eINSTANCE.eResource();
        } else if ("*MMR*/metamodels/XSD.ecore".equalsIgnoreCase(path) || "http://www.eclipse.org/xsd/2002/XSD".equals(path) //$NON-NLS-1$ //$NON-NLS-2$
                   || XSDConstants.isSchemaForSchemaNamespace(path)) {
            result = XSDPackage.eINSTANCE.eResource();
        } else if ("*MMR*/metamodels/UML2.ecore".equalsIgnoreCase(path) || "http://www.eclipse.org/uml2/1.0.0/UML".equals(path)) { //$NON-NLS-1$ //$NON-NLS-2$
            result = UML2Package.eINSTANCE.eResource();
        }
        
        return result;
    }
    
    /**
     * Determines the canonical path of the given relative file path, resolved against the folder
     * containing the base file path. "." segments are dropped and ".." segments remove the
     * preceding segment.
     * @param relativeFilePath relative path of the file
     * @param baseFilePath the relative file path of the file from which the <code>relativeFilePath</code> is relative.
     * @return the path corresponding to <code>relativeFilePath</code> relative to <code>baseFilePath</code>
     */
    public static String getCanonicalPath(final String relativeFilePath, final String baseFilePath) {
        String result = relativeFilePath;
        File folder = new File(baseFilePath);
        // With a non-empty relative path, resolution starts from the base file's folder; with an
        // empty one, the base path itself is normalized.
        if (relativeFilePath.length() > 0) {
            folder = folder.getParentFile();
        }
        // A base with no parent folder leaves the relative path returned unchanged.
        if (folder != null) {
            String absolutePath = new File(folder, relativeFilePath).getPath().replace(File.separatorChar, '/');
            List segments = new ArrayList();
            // Splitting on '/' drops empty segments, so a leading slash is lost. For relative
            // '../b/c.xsd' and base 'x/y/a.xsd', the joined path x/y/../b/c.xsd reduces to
            // x/b/c.xsd; a '..' with nothing before it is ignored.
            final StringTokenizer itr = new StringTokenizer(absolutePath, "/"); //$NON-NLS-1$
            while(itr.hasMoreTokens()) {
                String segment = itr.nextToken();
                if (".".equals(segment)) { //$NON-NLS-1$
                    continue;
                } else if ("..".equals(segment)) { //$NON-NLS-1$
                    if (!segments.isEmpty()) {
                        segments.remove(segments.size() - 1);
                    }
                } else {
                    segments.add(segment);
                }
            }
            StringBuffer canonicalUri = new StringBuffer();
            Iterator itr1 = segments.iterator();
            while(itr1.hasNext()) {
                if (canonicalUri.length() > 0) {
                    canonicalUri.append('/');
                }
                canonicalUri.append(itr1.next());
            }
            result = canonicalUri.toString();
        }
        return result;
    }

    public static String getNamespace(final Resource res) {
        String result = null;
        // Takes the namespace from the first top-level EPackage or XSD schema in the resource, and
        // null if there is neither.
        final Iterator iter = res.getContents().iterator();
        while(iter.hasNext()) {
            final Object obj = iter.next();
            if (obj instanceof EPackage) {
                result = ((EPackage)obj).getNsURI();
                break;
            } else if (obj instanceof XSDSchema) {
                result = ((XSDSchema)obj).getTargetNamespace();
                break;
            }
        }
        return result;
    }

    public static String getNamespaceForInternalNamespacedModel(final String path) {
        // Only two fixed internal model paths have a namespace; any other path gives null.
        if (path.equals("*MMR*/models/primitiveTypes.xmi")) { //$NON-NLS-1$
            return "http://www.vendor.example/metamodels/UmlPrimitiveTypes-instance"; //$NON-NLS-1$
        } else if (path.equals("*MMR*/models/builtInRelationshipTypes.xmi")) { //$NON-NLS-1$
            return "http://www.vendor.example/relationships/BuiltInRelationshipTypes-instance"; //$NON-NLS-1$
        }
        return null;
    }

    public static boolean isBuiltInMetamodel(final String path) {
        return getBuiltInMetamodelResource(path) != null;
    }
    
    public static boolean isInternalNamespacedModel(final String path) {
        return getNamespaceForInternalNamespacedModel(path) != null;
    }
    
    public static boolean isMetamodel(final String path) {
        return path.endsWith(".ecore"); //$NON-NLS-1$
    }

    public static boolean isModelFile(final String path) {
        // null is never a model file; only .xmi and .xsd endings qualify.
        return path != null && (path.endsWith(".xmi") || path.endsWith(".xsd")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public static boolean isModel(final URI uri) {
        // A URI with no scheme, or one starting with the repository prefix, counts as a model.
        return uri.scheme() == null || uri.toString().startsWith("repository:/"); //$NON-NLS-1$
    }
    
    public static boolean isXsdFile(final String path) {
        return path != null && path.endsWith(".xsd"); //$NON-NLS-1$
    }

    public static String removeLeadingSlashes(final String path) {
        String result = path;
        if (path != null) {
            int ndx = 0;
            int len = path.length();
            // Counts the leading slashes, so '//a/b' becomes 'a/b', while a string of only slashes
            // or an empty string becomes null.
            for (ndx = 0; ndx < len && path.charAt(ndx) == '/'; ++ndx);
            result = (ndx < len ? path.substring(ndx) : null);
        }
        return result;
    }

    public static URI toStoreUri(final String uri) {
        // Strips the repository prefix, so 'repository:/a/b' becomes the URI 'a/b'; other strings
        // are parsed unchanged.
        return URI.createURI(uri.startsWith("repository:/") ? uri.substring("repository:/".length()) : uri); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static URI toStoreUri(final URI uri) {
        return toStoreUri(uri.toString());
    }

    // =========================================================================
    //                                 C O N S T R U C T O R S
    // =========================================================================
    
    /**
     * Do not allow creation of this class.
     */
    private RepositoryUtil() {
    }
    
}
