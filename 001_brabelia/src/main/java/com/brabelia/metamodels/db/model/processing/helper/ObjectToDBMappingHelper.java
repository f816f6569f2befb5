package com.brabelia.metamodels.db.model.processing.helper;

import com.brabelia.metamodels.db.core.URIHelper;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Maps the metaclasses and features of the registered metamodels onto the design time catalog.
 * The catalog of this store keeps no metaclass-specific detail tables, so no metaclass has an
 * insert statement or a table, and features have no insert position; the default type of a
 * reference feature comes from its metamodel.
 */
public class ObjectToDBMappingHelper {

    /** @return null: the store has no detail table for the metaclass */
    public String getInsertStatementForMetaclassURI(String metaclassURI) {
        return null;
    }

    public String getTableNameForMetaclassURI(String metaclassURI) {
        return null;
    }

    public String getVirtualTableNameForMetaclassURI(String metaclassURI) {
        return null;
    }

    public List getFeatureURIsForMetaclassURI(String metaclassURI) {
        return Collections.EMPTY_LIST;
    }

    /** @return -1: no detail column holds the feature */
    public int getFeatureValueInsertPosition(String featureURI) {
        return -1;
    }

    public int getJDBCSQLTypeForFeature(String featureURI) {
        return Types.VARCHAR;
    }

    public int getMaxDataValueSizeForFeature(String featureURI) {
        return Integer.MAX_VALUE;
    }

    public Object getDefaultValueForFeatureURI(String featureURI) {
        return null;
    }

    public String getEnumTypeForFeatureURI(String featureURI) {
        return null;
    }

    public Integer getIntValueForEnum(String enumTypeURI, String literal) {
        return null;
    }

    /**
     * @return the metaclass URI of the type of the reference feature, or null when the feature is
     * not a reference of a registered metamodel
     */
    public String getFeatureDefaultEType(String featureURI) {
        String metaclassURI = URIHelper.getMetaclassURIFromFeatureURI(featureURI);
        EPackage pkg = EPackage.Registry.INSTANCE.getEPackage(URIHelper.getMetamodelURIFromMetaclassURI(metaclassURI));
        EClassifier cls = pkg == null ? null : pkg.getEClassifier(URIHelper.getMetaclassDisplayName(metaclassURI));
        EStructuralFeature feature = cls instanceof EClass ? ((EClass)cls).getEStructuralFeature(featureURI.substring(metaclassURI.length() + 1)) : null;
        if (feature instanceof EReference) {
            EClassifier type = feature.getEType();
            return URIHelper.getMetaClassURI(type.getEPackage().getNsURI(), type.getName());
        }
        return null;
    }
}
