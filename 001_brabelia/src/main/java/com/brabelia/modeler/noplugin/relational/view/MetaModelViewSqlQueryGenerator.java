/*
 * Builds SQL text that reads model objects and their feature values out of a relational Store
 * schema (Store.Objects, Store.Models, Store.ResolvedObjects, per-type value tables and
 * Store.References) for generated metamodel views. The main path is createSqlQuery(namespace,
 * type, features). Each feature that MetamodelViewsGenerator accepts becomes a join fragment from
 * getAttributeFeatureIDSql or getReferenceFeatureIDSql, with a column index counted from 1.
 * getObjectIDANdFeatureValues then wraps a select list and a chain of LEFT OUTER JOINs around the
 * object set from getAllObjectIDsSql. Other entry points build standalone views for one attribute,
 * one reference, or the literals of an enumeration, and every method only concatenates caller
 * strings into constant fragments or fills __N placeholders in templates.
 */
package com.brabelia.modeler.noplugin.relational.view;

import com.brabelia.core.util.StringUtil;
import com.brabelia.modeler.noplugin.util.RelationalModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EReference;

/**
 * Has only static methods and constant SQL fragments; the numbered fragments of each group are
 * appended in order, with a caller value between each pair.
 */
public class MetaModelViewSqlQueryGenerator {
    /**
     * Alias of the key column in the combined view, matching the literal alias in
     * OBJECT_ID_AND_FEATURE_VALUES_1; getElementName renames a feature whose name equals it
     * ignoring case, so a feature column cannot repeat it.
     */
    public static final String UID = "Object_ID";
    private static final String IS_CLOB = "isClob";
    /**
     * Start of each feature's table alias. The templates write v___1, which the __1 replacement
     * turns into v_ plus the column index, so this prefix must stay equal to that text or the
     * select list and ON clauses will name an alias the joins never define.
     */
    private static final String ATTRIBUTE_VALUE_PREFIX = "v_";

    /**
     * Pieces of a query listing the object ids of one class, used as the IN list of the reference
     * view: 1, namespace, 2, type name, then 3, path, 4, or 3_1 and 4_1 when the path is null. The
     * last closing paren of each ending closes the classId = ( subquery.
     */
    private final static String GET_ALL_OBJECT_IDS_1 = "SELECT objectid as Object_ID FROM Store.ResolvedObjects WHERE classId = (SELECT obj.id FROM (SELECT o.id FROM Store.Objects AS o, Store.Models AS m WHERE (o.modelId = m.id) AND (namespace = '"; //$NON-NLS-1$
    private final static String GET_ALL_OBJECT_IDS_2 = "') AND (o.name = '"; //$NON-NLS-1$
    private final static String GET_ALL_OBJECT_IDS_3 = "') AND (o.path = '"; //$NON-NLS-1$
    private final static String GET_ALL_OBJECT_IDS_3_1 = "') AND (o.path is null "; //$NON-NLS-1$
    private final static String GET_ALL_OBJECT_IDS_4 = "')) AS obj)"; //$NON-NLS-1$
    private final static String GET_ALL_OBJECT_IDS_4_1 = ")) AS obj)"; //$NON-NLS-1$

    /**
     * Pieces of the single-attribute view, appended as 1, table, 2, attribute name, 3, feature id,
     * 4, then 4_1 path 4_2 or 4_3, then 5, namespace, 6; the three closing parens of 6 close the
     * model subquery, the modelId group and the featureId IN subquery.
     */
    private final static String ATTRIBUTES_1 = "SELECT  objectId as Object_ID, value as Value, index as Index FROM "; //$NON-NLS-1$
    private final static String ATTRIBUTES_2 = " AS af WHERE featureId in (SELECT objectId FROM Store.AttributeFeatures AS af, Store.Objects AS o WHERE (objectId = id) AND (name = '"; //$NON-NLS-1$
    private final static String ATTRIBUTES_3 = "') AND (index = "; //$NON-NLS-1$
    private final static String ATTRIBUTES_4 = ") AND (path "; //$NON-NLS-1$
    private final static String ATTRIBUTES_4_1 = "= '"; //$NON-NLS-1$
    private final static String ATTRIBUTES_4_2 = "'"; //$NON-NLS-1$
    private final static String ATTRIBUTES_4_3 = "is null "; //$NON-NLS-1$
    private final static String ATTRIBUTES_5 = ") AND (af.modelId = (SELECT Store.Models.id FROM Store.Models WHERE namespace = '"; //$NON-NLS-1$
    private final static String ATTRIBUTES_6 = "')))"; //$NON-NLS-1$

    /**
     * Pieces of the reference view: REFERENCES_1 and 2 wrap the source column prefix and 2 and 3
     * the target column prefix, so both column aliases end in Object_ID; 3 and 4 enclose the id
     * list from getAllObjectIDsForTypeSql.
     */
    private final static String REFERENCES_1 = "SELECT  objectId as "; //$NON-NLS-1$
    private final static String REFERENCES_2 = "Object_ID, toid as "; //$NON-NLS-1$
    private final static String REFERENCES_3 = "Object_ID, index as Index FROM Store.References WHERE objectid in("; //$NON-NLS-1$
    private final static String REFERENCES_4 = ") and featureId in (SELECT objectId FROM Store.ReferenceFeatures  AS af, Store.Objects AS o WHERE (objectId = id) AND (name = '"; //$NON-NLS-1$
    private final static String REFERENCES_5 = "') AND (index = "; //$NON-NLS-1$
    private final static String REFERENCES_6 = ") AND (path "; //$NON-NLS-1$
    private final static String REFERENCES_6_1 = "= '"; //$NON-NLS-1$
    private final static String REFERENCES_6_2 = "'"; //$NON-NLS-1$
    private final static String REFERENCES_6_3 = "is null "; //$NON-NLS-1$
    private final static String REFERENCES_6_4 = ") AND (af.modelId = (SELECT Store.Models.id FROM Store.Models WHERE namespace = '"; //$NON-NLS-1$
    private final static String REFERENCES_6_5 = "')))"; //$NON-NLS-1$

    /**
     * Pieces of the combined query: the select list starts with the key column, each feature adds
     * v_N.value or v_N.toid, enumerations and references also add v_N_1.name, and each join
     * fragment follows LEFT OUTER JOIN and ends with an ON on the object id.
     */
    private static final String OBJECT_ID_AND_FEATURE_VALUES_1 = "SELECT objs.objectId as Object_ID";
    private static final String OBJECT_ID_AND_FEATURE_VALUES_2 = ".value AS ";
    private static final String OBJECT_ID_AND_FEATURE_VALUES_2_2 = ".toid AS ";
    private static final String OBJECT_ID_AND_FEATURE_VALUES_2_3 = ".name AS ";
    private static final String OBJECT_ID_AND_FEATURE_VALUES_3 = " LEFT OUTER JOIN ";
    private static final String OBJECT_ID_AND_FEATURE_VALUES_4 = " on objs.objectId=";

    /**
     * Inner-joins Store.ResolvedObjects (alias objs) with the Store.Objects row whose name is the
     * type and whose model has the namespace, so only rows of that class remain; objs is the alias
     * the combined select list and every ON clause refer to.
     */
    private static final String OBJECT_CLASS_ID_1 = "(Store.ResolvedObjects AS objs inner join (Store.Objects AS o inner join Store.Models AS m on ((o.modelId = m.id) AND (m.namespace = '"; //$NON-NLS-1$
    private static final String OBJECT_CLASS_ID_2 = "') AND (o.name = '"; //$NON-NLS-1$
    private static final String OBJECT_CLASS_ID_3 = "'))) on (objs.classId = o.id))"; //$NON-NLS-1$

    /**
     * Join fragment for enumeration attributes with a non-null path. Placeholders: __0 table, __1
     * column index, __2 namespace, __3 feature name, __4 feature id, __5 path. Beyond the plain
     * attribute template it joins the stored value to Store.Objects as v___1_1, which supplies the
     * literal's name for the _Name column.
     */
    private static final String ATTRIBUTE_WITH_NAME_TEMPLATE_1 = "__0 AS v___1 " //$NON-NLS-1$
                    + "INNER JOIN Store.Objects AS v___1_1 on v___1.value=v___1_1.id " //$NON-NLS-1$
                    + "inner join (Store.AttributeFeatures AS af__1 " //$NON-NLS-1$
                    + "inner join (Store.Objects AS o__1 " //$NON-NLS-1$
                    + "inner join Store.Models m__1 on ((o__1.modelId = m__1.id) AND (m__1.namespace = '__2'))) " //$NON-NLS-1$
                    + "on (af__1.objectId = o__1.id  AND (o__1.name = '__3') AND (af__1.index = __4) AND (o__1.path = '__5') " //$NON-NLS-1$
                    + " )) on (v___1.featureId = af__1.objectId)"; //$NON-NLS-1$

    /**
     * Same as ATTRIBUTE_WITH_NAME_TEMPLATE_1 but matching features whose path is null, so it has
     * no __5.
     */
    private static final String ATTRIBUTE_WITH_NAME_TEMPLATE_2 = "__0 AS v___1 " //$NON-NLS-1$
                    + "INNER JOIN Store.Objects AS v___1_1 on v___1.value=v___1_1.id " //$NON-NLS-1$
                    + "inner join (Store.AttributeFeatures AS af__1 " //$NON-NLS-1$
                    + "inner join (Store.Objects AS o__1 " //$NON-NLS-1$
                    + "inner join Store.Models m__1 on ((o__1.modelId = m__1.id) AND (m__1.namespace = '__2'))) " //$NON-NLS-1$
                    + "on (af__1.objectId = o__1.id  AND (o__1.name = '__3') AND (af__1.index = __4) AND (o__1.path is null) " //$NON-NLS-1$
                    + " )) on (v___1.featureId = af__1.objectId)"; //$NON-NLS-1$

    /**
     * Plain attribute join: the value table aliased v___1 is joined to its AttributeFeatures row,
     * which must carry the given name and index and belong to an object with the given path in a
     * model with the namespace. The inner joins inside the fragment mean a value row counts only
     * when all of these match.
     */
    private static final String ATTRIBUTE_TEMPLATE_1 = "__0 AS v___1 " //$NON-NLS-1$
                    + "inner join (Store.AttributeFeatures AS af__1 " //$NON-NLS-1$
                    + "inner join (Store.Objects AS o__1 " //$NON-NLS-1$
                    + "inner join Store.Models m__1 on ((o__1.modelId = m__1.id) AND (m__1.namespace = '__2'))) " //$NON-NLS-1$
                    + "on (af__1.objectId = o__1.id  AND (o__1.name = '__3') AND (af__1.index = __4) AND (o__1.path = '__5') " //$NON-NLS-1$
                    + " )) on (v___1.featureId = af__1.objectId)"; //$NON-NLS-1$

    /**
     * Null-path form of ATTRIBUTE_TEMPLATE_1.
     */
    private static final String ATTRIBUTE_TEMPLATE_2 = "__0 AS v___1 " //$NON-NLS-1$
                    + "inner join (Store.AttributeFeatures AS af__1 " //$NON-NLS-1$
                    + "inner join (Store.Objects AS o__1 " //$NON-NLS-1$
                    + "inner join Store.Models m__1 on ((o__1.modelId = m__1.id) AND (m__1.namespace = '__2'))) " //$NON-NLS-1$
                    + "on (af__1.objectId = o__1.id  AND (o__1.name = '__3') AND (af__1.index = __4) AND (o__1.path is null) " //$NON-NLS-1$
                    + " )) on (v___1.featureId = af__1.objectId)"; //$NON-NLS-1$

    /**
     * Reference join: the table is fixed to Store.References, so there is no __0, and the target
     * id (toid) is joined to Store.Objects as v___1_1 to supply the target's name.
     */
    private static final String REFERENCE_TEMPLATE_1 = "Store.References AS v___1 " //$NON-NLS-1$
                    + "INNER JOIN Store.Objects AS v___1_1 on v___1.toid=v___1_1.id " //$NON-NLS-1$
                    + "inner join (Store.ReferenceFeatures AS af__1 inner join (Store.Objects AS o__1 inner join Store.Models m__1 on ((o__1.modelId = m__1.id) AND (m__1.namespace = '__2'))) " //$NON-NLS-1$
                    + "on (af__1.objectId = o__1.id  AND (o__1.name = '__3') AND (af__1.index = __4) AND (o__1.path = '__5') " //$NON-NLS-1$
                    + " )) on (v___1.featureId = af__1.objectId)"; //$NON-NLS-1$

    /**
     * Null-path form of REFERENCE_TEMPLATE_1.
     */
    private static final String REFERENCE_TEMPLATE_2 = "Store.References AS v___1 " //$NON-NLS-1$
                    + "INNER JOIN Store.Objects AS v___1_1 on v___1.toid=v___1_1.id " //$NON-NLS-1$
                    + "inner join (Store.ReferenceFeatures AS af__1 inner join (Store.Objects AS o__1 inner join Store.Models m__1 on ((o__1.modelId = m__1.id) AND (m__1.namespace = '__2'))) " //$NON-NLS-1$
                    + "on (af__1.objectId = o__1.id  AND (o__1.name = '__3') AND (af__1.index = __4) AND (o__1.path is null) " //$NON-NLS-1$
                    + " )) on (v___1.featureId = af__1.objectId)"; //$NON-NLS-1$

    /**
     * Store table names per value kind, chosen by getFeatureTableName; getObjectIDANdFeatureValues
     * also compares REFERENCES and EENUM_ATTR with equals to pick the column shape, so changing
     * either value changes which branch runs.
     */
    private class STORE {
        private static final String STRING_ATTR = "Store.StringAttributes"; //$NON-NLS-1$
        private static final String CLOB_ATTR = "Store.ClobAttributes"; //$NON-NLS-1$
        private static final String BOOLEAN_ATTR = "Store.BooleanAttributes"; //$NON-NLS-1$
        private static final String FLOAT_ATTR = "Store.FloatAttributes"; //$NON-NLS-1$
        private static final String DOUBLE_ATTR = "Store.DoubleAttributes"; //$NON-NLS-1$
        private static final String INT_ATTR = "Store.IntAttributes"; //$NON-NLS-1$
        private static final String BYTE_ATTR = "Store.ByteAttributes"; //$NON-NLS-1$
        private static final String CHAR_ATTR = "Store.CharAttributes"; //$NON-NLS-1$
        private static final String LONG_ATTR = "Store.LongAttributes"; //$NON-NLS-1$
        private static final String SHORT_ATTR = "Store.ShortAttributes"; //$NON-NLS-1$
        private static final String REFERENCES = "Store.References"; //$NON-NLS-1$
        private static final String EENUM_ATTR = "Store.EnumeratedAttributes"; //$NON-NLS-1$
    }

    /**
     * Builds the full view query for objects of objectType. Elements that are neither EAttribute
     * nor EReference, and features rejected by shouldAddToView, are skipped without using up a
     * column index, so indexes run 1, 2, 3 over accepted features only. Example: name (EString), a
     * rejected feature, then an owner reference gives record 1 for name and record 2 for owner.
     * Each record is an Object[] {Integer index, column name, table name, join fragment}, the
     * layout getObjectIDANdFeatureValues reads by position.
     */
    public static String createSqlQuery( final String metamodelNamespace,
                                         final String objectType,
                                         final List features ) {
        // Reassigned for every accepted feature before it is stored, so a fragment from an earlier
        // iteration is never recorded for a later one.
        String sql = null;
        final List attrAndRefs = new ArrayList();
        int index = 1;
        for (int i = 0; i < features.size(); i++) {
            final Object obj = features.get(i);
            String featureTableName = null;
            boolean shouldAddToView = false;
            if (obj instanceof EAttribute) {
                final EAttribute attr = (EAttribute)obj;
                shouldAddToView = MetamodelViewsGenerator.shouldAddToView(attr);
                if (shouldAddToView) {
                    // The table name picked here also decides the template below and the column
                    // shape in getObjectIDANdFeatureValues.
                    featureTableName = getFeatureTableName(attr);
                    // The feature id, name and container path select the AttributeFeatures row;
                    // the namespace here comes from the attribute's own resource, not from
                    // metamodelNamespace.
                    sql = getAttributeFeatureIDSql(RelationalModelUtil.getNsURI(attr.eResource()),
                                                   index,
                                                   attr.getFeatureID(),
                                                   attr.getName(),
                                                   featureTableName,
                                                   RelationalModelUtil.getContainerName(attr));

                }
            } else if (obj instanceof EReference) {
                final EReference ref = (EReference)obj;
                shouldAddToView = MetamodelViewsGenerator.shouldAddToView(ref);
                if (shouldAddToView) {
                    // All references share one table, so no type lookup is needed.
                    featureTableName = STORE.REFERENCES;
                    sql = getReferenceFeatureIDSql(RelationalModelUtil.getNsURI(ref.eResource()),
                                                   index,
                                                   ref.getFeatureID(),
                                                   ref.getName(),
                                                   RelationalModelUtil.getContainerName(ref));
                }
            }
            if (shouldAddToView) {
                // index is stored and then incremented, so only accepted features advance it.
                attrAndRefs.add(new Object[] {new Integer(index++), getElementName((ENamedElement)obj), featureTableName, sql});
            }

        }
        // An empty or fully rejected feature list still yields a query selecting only Object_ID
        // from the object set.
        return getObjectIDANdFeatureValues(getAllObjectIDsSql(metamodelNamespace, objectType), attrAndRefs);
    }

    /**
     * Returns the parenthesised FROM source for the combined query; namespace and type are
     * inserted between quotes as they are.
     */
    public static String getAllObjectIDsSql( final String metamodelNamespace,
                                             final String type ) {
        final StringBuffer sql = new StringBuffer();
        sql.append(OBJECT_CLASS_ID_1).append(metamodelNamespace).append(OBJECT_CLASS_ID_2).append(type).append(OBJECT_CLASS_ID_3);
        return sql.toString();
    }

    /**
     * Produces one join fragment for getObjectIDANdFeatureValues; enumeration tables get the
     * templates that also join the literal object, any other table the plain ones. Trace for
     * columnIndex 3: v___1 becomes v_3, v___1_1 becomes v_3_1, af__1 becomes af3, o__1 becomes o3
     * and m__1 becomes m3, because the match takes the last two underscores and the 1 of each
     * alias.
     */
    public static String getAttributeFeatureIDSql( final String metamodelNamespace,
                                                   final int columnIndex,
                                                   final int featureIndex,
                                                   final String attributeName,
                                                   final String featureTableName,
                                                   final String path ) {
        // template 1 is used for a known path, template 2 for a null path
        String attrTemplate1 = ATTRIBUTE_TEMPLATE_1;
        String attrTemplate2 = ATTRIBUTE_TEMPLATE_2;

        // modify template for enumeration
        if (featureTableName.equals(STORE.EENUM_ATTR)) {
            attrTemplate1 = ATTRIBUTE_WITH_NAME_TEMPLATE_1;
            attrTemplate2 = ATTRIBUTE_WITH_NAME_TEMPLATE_2;
        }

        // A null path selects the template that tests o.path is null, since comparing with = would
        // never match a null column.
        if (path != null) {
            // __1 uses replaceAll because it occurs in every alias; each other placeholder occurs
            // once, so replaceFirst is enough.
            return attrTemplate1.replaceFirst("__0", featureTableName).replaceAll("__1", String.valueOf(columnIndex)).replaceFirst("__2", metamodelNamespace).replaceFirst("__3", attributeName).replaceFirst("__4", String.valueOf(featureIndex)).replaceFirst("__5", path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        }
        return attrTemplate2.replaceFirst("__0", featureTableName).replaceAll("__1", String.valueOf(columnIndex)).replaceFirst("__2", metamodelNamespace).replaceFirst("__3", attributeName).replaceFirst("__4", String.valueOf(featureIndex)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Reference counterpart of getAttributeFeatureIDSql; it has no table parameter because its
     * templates name Store.References directly, and the same __1 trace applies.
     */
    public static String getReferenceFeatureIDSql( final String metamodelNamespace,
                                                   final int columnIndex,
                                                   final int featureIndex,
                                                   final String referenceName,
                                                   final String path ) {
        if (path != null) {
            return REFERENCE_TEMPLATE_1.replaceAll("__1", String.valueOf(columnIndex)).replaceFirst("__2", //$NON-NLS-1$ //$NON-NLS-2$
                                                                                                    metamodelNamespace).replaceFirst("__3", //$NON-NLS-1$
                                                                                                                                     referenceName).replaceFirst("__4", //$NON-NLS-1$
                                                                                                                                                                 String.valueOf(featureIndex)).replaceFirst("__5", //$NON-NLS-1$
                                                                                                                                                                                                            path);

        }
        return REFERENCE_TEMPLATE_2.replaceAll("__1", String.valueOf(columnIndex)).replaceFirst("__2", //$NON-NLS-1$ //$NON-NLS-2$
                                                                                                metamodelNamespace).replaceFirst("__3", //$NON-NLS-1$
                                                                                                                                 referenceName).replaceFirst("__4", //$NON-NLS-1$
                                                                                                                                                             String.valueOf(featureIndex));
    }

    /**
     * Assembles SELECT objs.objectId as Object_ID, one column group per record, FROM the object
     * set, then one LEFT OUTER JOIN per record. Records are Object[] {index, name, table,
     * fragment} as built by createSqlQuery. The outer joins keep objects that have no value for a
     * feature, giving nulls in that feature's columns.
     */
    public static String getObjectIDANdFeatureValues( final String selectAllObjectIDs,
                                                      final List attributes ) {
        StringBuffer sql = new StringBuffer();
        sql.append(OBJECT_ID_AND_FEATURE_VALUES_1);
        // This pass writes the select list; the second loop walks the same list in the same order,
        // so each v_N alias selected here is also joined.
        for (int i = 0; i < attributes.size(); i++) {
            final Object[] attrRef = (Object[])attributes.get(i);
            final Object index = attrRef[0];
            sql.append(", "); //$NON-NLS-1$
            sql.append(ATTRIBUTE_VALUE_PREFIX).append(index);

            // A reference gives two columns. Example for index 2 and name Owner: ", v_2.toid AS
            // Owner_ID, v_2_1.name AS Owner_Name", where the _ID alias goes through
            // getValidNameForSQL and the _Name alias does not.
            if (STORE.REFERENCES.equals(attrRef[2])) {
                sql.append(OBJECT_ID_AND_FEATURE_VALUES_2_2);
                sql.append(MetamodelViewsGenerator.getValidNameForSQL(new StringBuffer().append(attrRef[1]).append("_ID").toString())); //$NON-NLS-1$
                sql.append(", "); //$NON-NLS-1$
                sql.append(ATTRIBUTE_VALUE_PREFIX).append(index).append("_1"); //$NON-NLS-1$
                sql.append(OBJECT_ID_AND_FEATURE_VALUES_2_3);
                sql.append(attrRef[1]).append("_Name"); //$NON-NLS-1$
            } else if (STORE.EENUM_ATTR.equals(attrRef[2])) {
                sql.append(OBJECT_ID_AND_FEATURE_VALUES_2);
                sql.append(MetamodelViewsGenerator.getValidNameForSQL(new StringBuffer().append(attrRef[1]).append("_ID").toString())); //$NON-NLS-1$
                sql.append(", "); //$NON-NLS-1$
                sql.append(ATTRIBUTE_VALUE_PREFIX).append(index).append("_1"); //$NON-NLS-1$
                sql.append(OBJECT_ID_AND_FEATURE_VALUES_2_3);
                sql.append(attrRef[1]).append("_Name"); //$NON-NLS-1$
            } else {
                // Any other attribute gives one column, v_N.value aliased by the feature name
                // passed through getValidNameForSQL.
                sql.append(OBJECT_ID_AND_FEATURE_VALUES_2);
                sql.append(MetamodelViewsGenerator.getValidNameForSQL((String)attrRef[1]));
            }
        }
        // selectAllObjectIDs supplies the alias objs used in the select list and in every ON
        // below.
        sql.append(" FROM ").append(selectAllObjectIDs); //$NON-NLS-1$
        for (int i = 0; i < attributes.size(); i++) {
            final Object[] attrRef = (Object[])attributes.get(i);
            final Object index = attrRef[0];
            sql.append(OBJECT_ID_AND_FEATURE_VALUES_3);
            sql.append(attrRef[3]);
            // Each join is tied to the object row through v_N.objectId, the alias the template
            // produced for the same index.
            sql.append(OBJECT_ID_AND_FEATURE_VALUES_4).append(ATTRIBUTE_VALUE_PREFIX).append(index).append(".objectId"); //$NON-NLS-1$
        }

        return sql.toString();
    }

    /**
     * Picks the value table: a true isClob annotation overrides everything, then the EType name is
     * matched against the listed Ecore primitive names, then an EEnum type is checked, and any
     * other type, such as EDate, falls back to the string table.
     */
    private static String getFeatureTableName( final EAttribute attr ) {
        // Boolean.valueOf returns false for null, so a missing annotation or missing key means the
        // attribute is not a CLOB.
        final boolean isClob = Boolean.valueOf(findDetail(attr, "http://com.brabelia", IS_CLOB)).booleanValue(); //$NON-NLS-1$
        if (isClob) {
            return STORE.CLOB_ATTR;
        }
        final String featureTypeName = attr.getEType().getName();
        if ("EString".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.STRING_ATTR;
        }
        if ("EBoolean".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.BOOLEAN_ATTR;
        }
        if ("EByte".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.BYTE_ATTR;
        }
        if ("EDouble".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.DOUBLE_ATTR;
        }
        if ("EFloat".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.FLOAT_ATTR;
        }
        if ("EInt".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.INT_ATTR;
        }
        if ("ELong".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.LONG_ATTR;
        }
        if ("EShort".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.SHORT_ATTR;
        }
        if ("EChar".equals(featureTypeName)) { //$NON-NLS-1$
            return STORE.CHAR_ATTR;
        }
        // Checked after the name tests, so an enumeration whose name equals a listed primitive
        // name would get that primitive's table.
        if (attr.getEType() instanceof EEnum) {
            return STORE.EENUM_ATTR;
        }
        return STORE.STRING_ATTR;
    }


    /**
     * Returns the detail for key under source uri, or null when the element has no such annotation
     * or the map has no such key; a value that is not a String would fail the cast.
     */
    private static String findDetail( final EModelElement object,
                                      final String uri,
                                      final Object key ) {
        final EMap details = findDetails(object, uri);
        if (details == null) {
            return null;
        }
        return (String)details.get(key);
    }

    /**
     * Return the details for the EModelElement
     * 
     * @param object is the EModelElement
     * @return the map of details
     */
    private static EMap findDetails( final EModelElement object,
                                     final String uri ) {
        final EAnnotation annotation = object.getEAnnotation(uri);
        if (annotation == null) {
            return null;
        }
        return annotation.getDetails();
    }

    /**
     * Builds a view of one reference's links, giving source id, target id and index, limited to
     * sources of the named type and to the reference feature with this name, feature id, container
     * path and namespace.
     */
    public static String createReferenceViewSql( final String metamodelNamespace,
                                                 final String tableName,
                                                 final EReference reference,
                                                 final String tablePath ) {
        StringBuffer sql = new StringBuffer();
        String refName = MetamodelViewsGenerator.getReferencedElementName(reference);
        String path = RelationalModelUtil.getContainerName(reference);

        String sqlTableName;
        String sqlRefName;

        // avoid duplicate view element names
        if (tableName.equalsIgnoreCase(refName)) {
            // Example: tableName Person and a referenced name person would yield two column
            // aliases differing at most in case; with the suffix the source column becomes
            // Person_1Object_ID.
            sqlTableName = new StringBuffer().append(tableName).append("_1").toString(); // $NON-NLS-1$
        } else {
            sqlTableName = tableName;
        }

        // Only the column alias gets the suffix; the type lookup below still uses the unsuffixed
        // tableName.
        sqlRefName = sqlTableName;

        // A null container path selects REFERENCES_6_3 (is null) instead of a quoted path.
        if (path != null) {
            return sql.append(REFERENCES_1).append(sqlRefName).append(REFERENCES_2).append(StringUtil.firstLetterUppercase(refName)).append(REFERENCES_3).append(getAllObjectIDsForTypeSql(metamodelNamespace, tableName, tablePath)).append(REFERENCES_4).append(reference.getName()).append(REFERENCES_5).append(reference.getFeatureID()).append(REFERENCES_6).append(REFERENCES_6_1).append(path).append(REFERENCES_6_2).append(REFERENCES_6_4).append(metamodelNamespace).append(REFERENCES_6_5).toString();
        }
        return sql.append(REFERENCES_1).append(sqlRefName).append(REFERENCES_2).append(StringUtil.firstLetterUppercase(refName)).append(REFERENCES_3).append(getAllObjectIDsForTypeSql(metamodelNamespace, tableName, tablePath)).append(REFERENCES_4).append(reference.getName()).append(REFERENCES_5).append(reference.getFeatureID()).append(REFERENCES_6).append(REFERENCES_6_3).append(REFERENCES_6_4).append(metamodelNamespace).append(REFERENCES_6_5).toString();

    }

    /**
     * Returns a full SELECT of objectid as Object_ID from ResolvedObjects whose classId equals the
     * id of the Store.Objects row with this type name, path and namespace; because the comparison
     * uses =, that inner lookup must yield at most one row.
     */
    public static String getAllObjectIDsForTypeSql( final String metamodelNamespace,
                                                    final String type,
                                                    final String path ) {
        StringBuffer sql = new StringBuffer();
        if (path != null) {
            sql.append(GET_ALL_OBJECT_IDS_1).append(metamodelNamespace).append(GET_ALL_OBJECT_IDS_2).append(type).append(GET_ALL_OBJECT_IDS_3).append(path).append(GET_ALL_OBJECT_IDS_4);
        } else {
            sql.append(GET_ALL_OBJECT_IDS_1).append(metamodelNamespace).append(GET_ALL_OBJECT_IDS_2).append(type).append(GET_ALL_OBJECT_IDS_3_1).append(GET_ALL_OBJECT_IDS_4_1);
        }

        return sql.toString();
    }

    /**
     * Column name for a feature: a name equal to Object_ID ignoring case, such as object_id, gets
     * _1 appended so it cannot clash with the key column, then StringUtil uppercases its first
     * letter.
     */
    private static String getElementName( final ENamedElement element ) {
        String name = element.getName();

        if (UID.equalsIgnoreCase(name)) {
            name = new StringBuffer().append(name).append("_1").toString(); // $NON-NLS-1$
        }

        return StringUtil.firstLetterUppercase(name);
    }

    /**
     * Builds a standalone view of one attribute's rows (object id, value, index); the table is
     * chosen by getFeatureTableName, so the CLOB and enumeration rules of the combined query apply
     * here too.
     */
    public static String createAttributeViewSql( final String metamodelNamespace,
                                                 final EAttribute attr ) {
        StringBuffer sql = new StringBuffer();
        String path = RelationalModelUtil.getContainerName(attr);
        String attrTable = getFeatureTableName(attr);
        if (path != null) {
            return sql.append(ATTRIBUTES_1).append(attrTable).append(ATTRIBUTES_2).append(attr.getName()).append(ATTRIBUTES_3).append(attr.getFeatureID()).append(ATTRIBUTES_4).append(ATTRIBUTES_4_1).append(path).append(ATTRIBUTES_4_2).append(ATTRIBUTES_5).append(metamodelNamespace).append(ATTRIBUTES_6).toString();
        }
        return sql.append(ATTRIBUTES_1).append(attrTable).append(ATTRIBUTES_2).append(attr.getName()).append(ATTRIBUTES_3).append(attr.getFeatureID()).append(ATTRIBUTES_4).append(ATTRIBUTES_4_3).append(ATTRIBUTES_5).append(metamodelNamespace).append(ATTRIBUTES_6).toString();
    }

    /**
     * Literal view of one enumeration: each string attribute row whose resolved object has as
     * container the object named __0, in a model with namespace __1, gives Name, and a matching
     * int attribute row gives Value, with nvl turning a missing int row into 0.
     */
    private final static String EENUM_VIEW_TEMPLATE = "select sa.objectid as Object_ID, sa.value as Name, nvl(ia.value, 0) as Value from stringattributes sa inner join resolvedobjects robjs on sa.objectid =robjs.objectid inner join Store.Objects objs on containerid = objs.id inner join Store.Models on (objs.modelId = Store.Models.id) AND (objs.name = '__0') AND (Store.Models.namespace = '__1') left outer join intattributes ia on sa.objectid=ia.objectid";

    /**
     * Overload for enumerations that needs only the enumeration name and namespace; each
     * placeholder occurs once, so replaceFirst fills it.
     */
    public static String createSqlQuery( final String nsUri,
                                         final String name ) {
        return EENUM_VIEW_TEMPLATE.replaceFirst("__0", name).replaceFirst("__1", nsUri); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
