package com.brabelia.metamodels.db.core;

/**
 * Builds and splits the URIs of the design time catalog: a metaclass URI is the metamodel's
 * namespace URI, "#" and the class name (<code>http://x/Core#Model</code>); a feature URI is the
 * metaclass URI, "/" and the feature name (<code>http://x/Core#Model/name</code>).
 */
public class URIHelper {

    public static String getMetaClassURI(String metamodelURI, String metaclassName) {
        return metamodelURI + '#' + metaclassName;
    }

    public static String getFeatureURI(String metaclassURI, String featureName) {
        return metaclassURI + '/' + featureName;
    }

    public static String getMetamodelURIFromMetaclassURI(String metaclassURI) {
        int hash = metaclassURI.lastIndexOf('#');
        // Without a '#', the input is returned unchanged.
        return hash < 0 ? metaclassURI : metaclassURI.substring(0, hash);
    }

    public static String getMetaclassURIFromFeatureURI(String featureURI) {
        // The text before the last '/', so a feature name must not contain '/'. A URI with no '/'
        // throws StringIndexOutOfBoundsException.
        return featureURI.substring(0, featureURI.lastIndexOf('/'));
    }

    public static String getMetamodelURIFromFeatureURI(String featureURI) {
        return getMetamodelURIFromMetaclassURI(getMetaclassURIFromFeatureURI(featureURI));
    }

    /** @return the last segment of the namespace URI, e.g. "XMLSchema" for "http://www.w3.org/2001/XMLSchema" */
    public static String getMetamodelDisplayName(String metamodelURI) {
        String uri = metamodelURI.endsWith("/") ? metamodelURI.substring(0, metamodelURI.length() - 1) : metamodelURI; //$NON-NLS-1$
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    /** @return the class name of the metaclass URI */
    public static String getMetaclassDisplayName(String metaclassURI) {
        // Without a '#', lastIndexOf gives -1 and the whole URI is returned.
        return metaclassURI.substring(metaclassURI.lastIndexOf('#') + 1);
    }
}
