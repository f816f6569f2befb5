package com.brabelia.metamodels.db.model.processing.helper;

import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.db.core.URIHelper;
import com.brabelia.modeler.noplugin.util.RelationalModelUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Maps the metaclasses and features of the metamodels registered in the VM onto the design time
 * catalog. A metaclass has a detail table, DD_&lt;metamodel&gt;_&lt;class&gt; in database names, that
 * holds the ID columns, one column per feature that a model file stores (the non-transient
 * features of the class and its supertypes) and the transaction ID; its virtual table is the view of
 * the class in the view model of its metamodel. A reference column holds the feature's ID, an
 * enumeration column the literal's value, a boolean column "1" or "0".
 */
public class ObjectToDBMappingHelper {

    private static final String TABLE_PREFIX = "DD"; //$NON-NLS-1$

    /** Length of the string columns of the detail tables. */
    private static final int MAX_STRING_LENGTH = 4000;

    static {
        // registers the product's own metamodels: DataAccess, and with it Core, Relational and Extension
        DataAccessPackage.eINSTANCE.getName();
    }

    /** @return the insert statement of the metaclass's detail table, or null for no metaclass of a registered metamodel */
    public String getInsertStatementForMetaclassURI(String metaclassURI) {
        EClass eClass = getEClass(metaclassURI);
        if (eClass == null) {
            return null;
        }
        // Parameters in order: the four id columns, one per stored feature in getFeatures order,
        // then TXN_ID. A class with two stored features gives 7 placeholders.
        StringBuffer sql = new StringBuffer("INSERT INTO ").append(getTableNameForMetaclassURI(metaclassURI)) //$NON-NLS-1$
            .append(" (LGCL_ID, UUID1, UUID2, UUID_STRING"); //$NON-NLS-1$
        StringBuffer values = new StringBuffer(" VALUES (?, ?, ?, ?"); //$NON-NLS-1$
        Iterator iter = getFeatures(eClass).iterator();
        while (iter.hasNext()) {
            // Column names are quoted, so the database keeps the exact text that
            // computeColumnNameForDB returns.
            sql.append(", \"").append(RelationalModelUtil.computeColumnNameForDB(((EStructuralFeature)iter.next()).getName())).append('"'); //$NON-NLS-1$
            values.append(", ?"); //$NON-NLS-1$
        }
        return sql.append(", TXN_ID)").append(values).append(", ?)").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getTableNameForMetaclassURI(String metaclassURI) {
        EClass eClass = getEClass(metaclassURI);
        if (eClass == null) {
            return null;
        }
        return RelationalModelUtil.computeTableNameForDB(eClass.getName(), TABLE_PREFIX,
                                                         URIHelper.getMetamodelDisplayName(eClass.getEPackage().getNsURI()));
    }

    /** @return the view of the metaclass in its metamodel's view model, e.g. "ecore.EClass" */
    public String getVirtualTableNameForMetaclassURI(String metaclassURI) {
        EClass eClass = getEClass(metaclassURI);
        if (eClass == null) {
            return null;
        }
        return eClass.getEPackage().getName() + '.' + eClass.getName();
    }

    /** @return the URIs of the features of the metaclass's columns, in column order */
    public List getFeatureURIsForMetaclassURI(String metaclassURI) {
        EClass eClass = getEClass(metaclassURI);
        if (eClass == null) {
            return Collections.EMPTY_LIST;
        }
        List uris = new ArrayList();
        Iterator iter = getFeatures(eClass).iterator();
        while (iter.hasNext()) {
            uris.add(URIHelper.getFeatureURI(metaclassURI, ((EStructuralFeature)iter.next()).getName()));
        }
        return uris;
    }

    /** @return the position of the feature's column among the feature columns, or -1 when it has none */
    public int getFeatureValueInsertPosition(String featureURI) {
        EStructuralFeature feature = getFeature(featureURI);
        EClass eClass = getEClass(URIHelper.getMetaclassURIFromFeatureURI(featureURI));
        // The index follows the insert's feature columns: index 0 is insert parameter 5, after the
        // four id columns. Transient or unknown features give -1.
        return feature == null ? -1 : getFeatures(eClass).indexOf(feature);
    }

    public int getJDBCSQLTypeForFeature(String featureURI) {
        EStructuralFeature feature = getFeature(featureURI);
        // References are stored as a BIGINT id.
        if (feature instanceof EReference) {
            return Types.BIGINT;
        }
        // The feature must exist; an unknown feature URI throws NullPointerException here.
        if (feature.getEType() instanceof EEnum) {
            return Types.INTEGER;
        }
        Class type = feature.getEType().getInstanceClass();
        // Booleans go into a one-character column as "1" or "0".
        if (type == boolean.class || type == Boolean.class) {
            return Types.CHAR;
        }
        // Short values fit an INTEGER column. Any type not matched here, such as double, falls
        // back to VARCHAR.
        if (type == int.class || type == Integer.class || type == short.class || type == Short.class) {
            return Types.INTEGER;
        }
        if (type == long.class || type == Long.class) {
            return Types.BIGINT;
        }
        return Types.VARCHAR;
    }

    public int getMaxDataValueSizeForFeature(String featureURI) {
        // 1 for boolean columns and 4000 for every other type, including numeric ones.
        return getJDBCSQLTypeForFeature(featureURI) == Types.CHAR ? 1 : MAX_STRING_LENGTH;
    }

    /** @return the default value literal of the feature in its metamodel, or null */
    public Object getDefaultValueForFeatureURI(String featureURI) {
        // The literal text as written in the metamodel, not a converted value; null when there is
        // none.
        return getFeature(featureURI).getDefaultValueLiteral();
    }

    /** @return the URI of the feature's enumeration type, or null when its type is no enumeration */
    public String getEnumTypeForFeatureURI(String featureURI) {
        EClassifier type = getFeature(featureURI).getEType();
        // Built like a metaclass URI, so getClassifier resolves it back to the enumeration.
        return type instanceof EEnum ? URIHelper.getMetaClassURI(type.getEPackage().getNsURI(), type.getName()) : null;
    }

    /** @return the value of the enumeration's literal, or null when it has no such literal */
    public Integer getIntValueForEnum(String enumTypeURI, String literal) {
        // The URI must name an enumeration, or the cast throws ClassCastException. The lookup
        // matches the literal's text, not its name.
        EEnumLiteral enumLiteral = ((EEnum)getClassifier(enumTypeURI)).getEEnumLiteralByLiteral(literal);
        return enumLiteral == null ? null : new Integer(enumLiteral.getValue());
    }

    /**
     * @return the metaclass URI of the type of the reference feature, or null when the feature is
     * not a reference of a registered metamodel
     */
    public String getFeatureDefaultEType(String featureURI) {
        EStructuralFeature feature = getFeature(featureURI);
        if (feature instanceof EReference) {
            EClassifier type = feature.getEType();
            return URIHelper.getMetaClassURI(type.getEPackage().getNsURI(), type.getName());
        }
        return null;
    }

    /** @return the stored features of the class: those of its own and its supertypes that are not transient */
    private List getFeatures(EClass eClass) {
        List features = new ArrayList();
        Iterator iter = eClass.getEAllStructuralFeatures().iterator();
        while (iter.hasNext()) {
            EStructuralFeature feature = (EStructuralFeature)iter.next();
            // Transient features are not written to model files, so they get no column.
            if (!feature.isTransient()) {
                features.add(feature);
            }
        }
        return features;
    }

    private EStructuralFeature getFeature(String featureURI) {
        String metaclassURI = URIHelper.getMetaclassURIFromFeatureURI(featureURI);
        EClass eClass = getEClass(metaclassURI);
        // The feature name is whatever follows the metaclass URI and one separator character.
        return eClass == null ? null : eClass.getEStructuralFeature(featureURI.substring(metaclassURI.length() + 1));
    }

    private EClass getEClass(String metaclassURI) {
        EClassifier classifier = getClassifier(metaclassURI);
        // A data type or enumeration found under the URI gives null here.
        return classifier instanceof EClass ? (EClass)classifier : null;
    }

    private EClassifier getClassifier(String uri) {
        // Only metamodels in the global EMF package registry are found; a null URI gives null.
        EPackage pkg = uri == null ? null : EPackage.Registry.INSTANCE.getEPackage(URIHelper.getMetamodelURIFromMetaclassURI(uri));
        return pkg == null ? null : pkg.getEClassifier(URIHelper.getMetaclassDisplayName(uri));
    }
}
