package com.brabelia.modeler.noplugin.util;

import java.util.Iterator;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Names that the generated relational views use: the namespace and the container paths of metamodel objects as
 * the model store records them, and database names of tables and columns.
 */
public final class RelationalModelUtil {

    /**
     * Annotation source of EMF's ExtendedMetaData; its "name" detail holds the serialized name.
     */
    private static final String EXTENDED_METADATA = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData"; //$NON-NLS-1$

    private RelationalModelUtil() {
    }

    /**
     * @return the namespace URI of the first EPackage among the resource's roots, or null
     */
    public static String getNsURI(Resource resource) {
        // A null resource gives null.
        if (resource != null) {
            for (Iterator i = resource.getContents().iterator(); i.hasNext();) {
                Object root = i.next();
                if (root instanceof EPackage) {
                    return ((EPackage)root).getNsURI();
                }
            }
        }
        return null;
    }

    /**
     * The path of an object's containers below its package, as the model store records it: the container names,
     * each followed by '/'. For example, an attribute of class "Foo" gives "Foo/".
     * @return the path, or null for an object held directly by a package (or by nothing)
     */
    public static String getContainerName(EObject object) {
        StringBuffer path = new StringBuffer();
        appendContainerName(object, path);
        return path.length() == 0 ? null : path.toString();
    }

    private static void appendContainerName(EObject object, StringBuffer path) {
        EObject container = object.eContainer();
        // Recursion stops at a package or at the top, so the outermost container below the package
        // comes first; an object inside attribute "bar" of class "Foo" gives "Foo/bar/".
        if (container != null && !(container instanceof EPackage)) {
            appendContainerName(container, path);
            String name = getName(container);
            // An unnamed container still adds '/', giving empty segments such as "Foo//".
            if (name != null) {
                path.append(name);
            }
            path.append('/');
        }
    }

    /** The extended metadata name of a named element when it has one, else its name. */
    private static String getName(EObject object) {
        if (!(object instanceof ENamedElement)) {
            return null;
        }
        EAnnotation annotation = ((ENamedElement)object).getEAnnotation(EXTENDED_METADATA);
        String name = annotation == null ? null : annotation.getDetails().get("name"); //$NON-NLS-1$
        // An empty extended metadata name falls back to the plain name.
        return name == null || name.length() == 0 ? ((ENamedElement)object).getName() : name;
    }

    /**
     * @return the database name of a table: prefix, model name and table name, for example "MMR_CORE_MODEL_IMPORT"
     */
    public static String computeTableNameForDB(String tableName, String prefix, String modelName) {
        // Every part is converted as a column name. Prefix "mmr", model "CoreModel" and table
        // "import" give "MMR_CORE_MODEL_IMPORT".
        return new StringBuffer().append(computeColumnNameForDB(prefix)).append('_').append(computeColumnNameForDB(modelName))
                                 .append('_').append(computeColumnNameForDB(tableName)).toString();
    }

    /**
     * @return the database name of a column: upper case, words split by '_' (where a lower case letter or digit
     *         meets an upper case one, and for each character other than a letter or digit), quotes dropped; for
     *         example "ownerName" and "Owner_Name" both give "OWNER_NAME"
     */
    public static String computeColumnNameForDB(String name) {
        StringBuffer result = new StringBuffer();
        // Quotes are removed first, so they never produce '_'.
        String plain = name.replaceAll("['\"]", ""); //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            // Neither a run of upper case letters nor the letter after it starts a word, so
            // "XMLFile" gives "XMLFILE" while "a1B" gives "A1_B".
            boolean wordStart = i > 0 && Character.isUpperCase(c) && Character.isLetterOrDigit(plain.charAt(i - 1)) && !Character.isUpperCase(plain.charAt(i - 1));
            if (wordStart || !Character.isLetterOrDigit(c)) {
                // At most one '_' separates words and none leads. "__a b" gives "A_B", but a
                // trailing separator stays, so "a_" gives "A_". Empty input gives "".
                if (result.length() > 0 && result.charAt(result.length() - 1) != '_') {
                    result.append('_');
                }
                if (!Character.isLetterOrDigit(c)) {
                    continue;
                }
            }
            result.append(Character.toUpperCase(c));
        }
        return result.toString();
    }
}
