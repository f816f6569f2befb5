/*
 * Builds the relational metamodel in code: four enumerations, the class hierarchy rooted at
 * RelationalEntity, each class's attributes and references in a fixed order, and then the pairing
 * of bidirectional references. A feature's id is its position among the class's features,
 * inherited ones first, so moving or inserting an attr or ref call shifts the ids that the
 * implementation classes hard-code. The package installs RelationalFactoryImpl as its factory,
 * whose objects call init() to find their EClass, and exposes the concrete classes through
 * getters.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.AccessPattern;
import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.Catalog;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ColumnSet;
import com.brabelia.metamodels.relational.DirectionKind;
import com.brabelia.metamodels.relational.ForeignKey;
import com.brabelia.metamodels.relational.Index;
import com.brabelia.metamodels.relational.MultiplicityKind;
import com.brabelia.metamodels.relational.NullableType;
import com.brabelia.metamodels.relational.PrimaryKey;
import com.brabelia.metamodels.relational.Procedure;
import com.brabelia.metamodels.relational.ProcedureParameter;
import com.brabelia.metamodels.relational.ProcedureResult;
import com.brabelia.metamodels.relational.RelationalEntity;
import com.brabelia.metamodels.relational.Relationship;
import com.brabelia.metamodels.relational.Schema;
import com.brabelia.metamodels.relational.SearchabilityType;
import com.brabelia.metamodels.relational.Table;
import com.brabelia.metamodels.relational.UniqueConstraint;
import com.brabelia.metamodels.relational.UniqueKey;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The Relational metamodel package (namespace http://www.brabelia.com/metamodels/Relational). The features
 * of each class keep the order, and so the feature ids, that the implementation classes and the DataAccess
 * metamodel built on top of them use.
 */
public class RelationalPackageImpl extends EPackageImpl {

    public static final String eNS_URI = "http://www.brabelia.com/metamodels/Relational"; //$NON-NLS-1$

    /**
     * Only the classes looked up from outside are kept as fields; the abstract ones, Schema and
     * Catalog stay local to createContents.
     */
    private EClass baseTable, column, procedure, index, primaryKey, uniqueConstraint, procedureParameter, foreignKey,
        procedureResult, accessPattern;

    /**
     * Private, so instances come only from init().
     */
    private RelationalPackageImpl() {
        super(eNS_URI);
    }

    /**
     * Creates, registers and freezes the package, or returns the one already registered.
     */
    public static RelationalPackageImpl init() {
        // Reuses whatever the global package registry holds under the namespace when it is of this
        // class; anything else, or nothing, leads to a freshly built package.
        Object registered = EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
        if (registered instanceof RelationalPackageImpl) return (RelationalPackageImpl)registered;
        RelationalPackageImpl thePackage = new RelationalPackageImpl();
        // createContents must run before freeze so that the frozen package already holds every
        // classifier and feature.
        thePackage.createContents();
        thePackage.freeze();
        return thePackage;
    }

    private void createContents() {
        setName("relational"); //$NON-NLS-1$
        setNsPrefix("relational"); //$NON-NLS-1$
        setNsURI(eNS_URI);
        // Makes RelationalFactoryImpl the package's factory, so its create and createFromString
        // serve this metamodel.
        setEFactoryInstance(new RelationalFactoryImpl());
        // The attribute types are Ecore's standard string, int and boolean, so an int or boolean
        // feature without a literal defaults to 0 or false.
        EClassifier str = ecorePackage.getEString(), integer = ecorePackage.getEInt(), bool = ecorePackage.getEBoolean();
        // Each enumeration takes its literals from the Java enum's values() in that order, so the
        // default literals below must name one of them.
        EEnum nullableType = enumeration("NullableType", NullableType.class, NullableType.values()); //$NON-NLS-1$
        EEnum searchabilityType = enumeration("SearchabilityType", SearchabilityType.class, SearchabilityType.values()); //$NON-NLS-1$
        EEnum multiplicityKind = enumeration("MultiplicityKind", MultiplicityKind.class, MultiplicityKind.values()); //$NON-NLS-1$
        EEnum directionKind = enumeration("DirectionKind", DirectionKind.class, DirectionKind.values()); //$NON-NLS-1$

        // All classes exist before any feature is added; the boolean marks abstract classes, and
        // the last argument is the single supertype whose features come first in the subclass's
        // numbering.
        EClass entity = cls("RelationalEntity", RelationalEntity.class, true, null); //$NON-NLS-1$
        attr(entity, "name", str, null); //$NON-NLS-1$
        attr(entity, "nameInSource", str, null); //$NON-NLS-1$
        EClass columnSet = cls("ColumnSet", ColumnSet.class, true, entity); //$NON-NLS-1$
        EClass table = cls("Table", Table.class, true, columnSet); //$NON-NLS-1$
        baseTable = cls("BaseTable", BaseTable.class, false, table); //$NON-NLS-1$
        column = cls("Column", Column.class, false, entity); //$NON-NLS-1$
        procedure = cls("Procedure", Procedure.class, false, entity); //$NON-NLS-1$
        index = cls("Index", Index.class, false, entity); //$NON-NLS-1$
        EClass uniqueKey = cls("UniqueKey", UniqueKey.class, true, entity); //$NON-NLS-1$
        primaryKey = cls("PrimaryKey", PrimaryKey.class, false, uniqueKey); //$NON-NLS-1$
        uniqueConstraint = cls("UniqueConstraint", UniqueConstraint.class, false, uniqueKey); //$NON-NLS-1$
        procedureParameter = cls("ProcedureParameter", ProcedureParameter.class, false, entity); //$NON-NLS-1$
        EClass relationship = cls("Relationship", Relationship.class, true, entity); //$NON-NLS-1$
        foreignKey = cls("ForeignKey", ForeignKey.class, false, relationship); //$NON-NLS-1$
        // ProcedureResult extends ColumnSet rather than Table, so its procedure feature lands at
        // 3, right after columns.
        procedureResult = cls("ProcedureResult", ProcedureResult.class, false, columnSet); //$NON-NLS-1$
        accessPattern = cls("AccessPattern", AccessPattern.class, false, entity); //$NON-NLS-1$
        EClass schema = cls("Schema", Schema.class, false, entity); //$NON-NLS-1$
        EClass catalog = cls("Catalog", Catalog.class, false, entity); //$NON-NLS-1$

        // ColumnSet 2, Table 3-10, BaseTable 11-13
        EReference columnSetColumns = ref(columnSet, "columns", column, -1, true); //$NON-NLS-1$
        // Table's own features start at 3 because ColumnSet's columns, added just above, takes 2
        // after name (0) and nameInSource (1); on BaseTable, foreignKeys then follows
        // logicalRelationships as 11.
        attr(table, "system", bool, null); //$NON-NLS-1$
        attr(table, "cardinality", integer, null); //$NON-NLS-1$
        // The "true" literal gives supportsUpdate a true default instead of EBoolean's false.
        attr(table, "supportsUpdate", bool, "true"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(table, "materialized", bool, null); //$NON-NLS-1$
        EReference tableSchema = ref(table, "schema", schema, 1, false); //$NON-NLS-1$
        EReference tableAccessPatterns = ref(table, "accessPatterns", accessPattern, -1, true); //$NON-NLS-1$
        EReference tableCatalog = ref(table, "catalog", catalog, 1, false); //$NON-NLS-1$
        // logicalRelationships has no opposite and no containment, so it is saved as plain
        // cross-references that resolve proxies.
        ref(table, "logicalRelationships", relationship, -1, false); //$NON-NLS-1$
        EReference baseTableForeignKeys = ref(baseTable, "foreignKeys", foreignKey, -1, true); //$NON-NLS-1$
        // Upper bound 1 with containment: a base table holds at most one primary key, and
        // PrimaryKey's table, added below, is paired as its container side.
        EReference baseTablePrimaryKey = ref(baseTable, "primaryKey", primaryKey, 1, true); //$NON-NLS-1$
        EReference baseTableUniqueConstraints = ref(baseTable, "uniqueConstraints", uniqueConstraint, -1, true); //$NON-NLS-1$

        // Column 2-29
        attr(column, "nativeType", str, null).setUnsettable(true); //$NON-NLS-1$
        // With nativeType at 2, the column ids run on in call order: length 3, fixedLength 4,
        // precision 5, and so on, until type lands at 29.
        attr(column, "length", integer, null); //$NON-NLS-1$
        attr(column, "fixedLength", bool, null); //$NON-NLS-1$
        attr(column, "precision", integer, null); //$NON-NLS-1$
        attr(column, "scale", integer, null); //$NON-NLS-1$
        // The literal must name a NullableType literal; ProcedureParameterImpl keeps the same
        // default in NULLABLE_EDEFAULT.
        attr(column, "nullable", nullableType, "NULLABLE"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(column, "autoIncremented", bool, null); //$NON-NLS-1$
        attr(column, "defaultValue", str, null); //$NON-NLS-1$
        attr(column, "minimumValue", str, null); //$NON-NLS-1$
        attr(column, "maximumValue", str, null); //$NON-NLS-1$
        attr(column, "format", str, null); //$NON-NLS-1$
        attr(column, "characterSetName", str, null); //$NON-NLS-1$
        attr(column, "collationName", str, null); //$NON-NLS-1$
        attr(column, "selectable", bool, "true"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(column, "updateable", bool, "true"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(column, "caseSensitive", bool, "true"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(column, "searchability", searchabilityType, "SEARCHABLE"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(column, "currency", bool, null); //$NON-NLS-1$
        attr(column, "radix", integer, "10"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(column, "signed", bool, "true"); //$NON-NLS-1$ //$NON-NLS-2$
        // -1 is the declared default of both counts, so a column whose counts stay at -1 reports
        // them as unset through the factory's isSet.
        attr(column, "distinctValueCount", integer, "-1"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(column, "nullValueCount", integer, "-1"); //$NON-NLS-1$ //$NON-NLS-2$
        EReference columnUniqueKeys = ref(column, "uniqueKeys", uniqueKey, -1, false); //$NON-NLS-1$
        EReference columnIndexes = ref(column, "indexes", index, -1, false); //$NON-NLS-1$
        EReference columnForeignKeys = ref(column, "foreignKeys", foreignKey, -1, false); //$NON-NLS-1$
        EReference columnAccessPatterns = ref(column, "accessPatterns", accessPattern, -1, false); //$NON-NLS-1$
        // owner is the container side of ColumnSet's columns; after pairing below it is transient
        // and does not resolve proxies.
        EReference columnOwner = ref(column, "owner", columnSet, 1, false); //$NON-NLS-1$
        // type may point at any EObject, and being unsettable it separates an explicit null from a
        // value never set.
        ref(column, "type", ecorePackage.getEObject(), 1, false).setUnsettable(true); //$NON-NLS-1$

        // Procedure 2-6
        attr(procedure, "function", bool, null); //$NON-NLS-1$
        // Procedure ids are function 2, schema 3, parameters 4, catalog 5 and result 6;
        // ProcedureParameterImpl and ProcedureResultImpl pass 4 and 6 as inverse ids, so this
        // order is fixed.
        EReference procedureSchema = ref(procedure, "schema", schema, 1, false); //$NON-NLS-1$
        EReference procedureParameters = ref(procedure, "parameters", procedureParameter, -1, true); //$NON-NLS-1$
        EReference procedureCatalog = ref(procedure, "catalog", catalog, 1, false); //$NON-NLS-1$
        EReference procedureResultRef = ref(procedure, "result", procedureResult, 1, true); //$NON-NLS-1$

        // Index 2-8
        attr(index, "filterCondition", str, null); //$NON-NLS-1$
        // Index's nullable is a boolean defaulting to true, unlike the NullableType enumeration
        // that Column and ProcedureParameter use.
        attr(index, "nullable", bool, "true"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(index, "autoUpdate", bool, null); //$NON-NLS-1$
        attr(index, "unique", bool, null); //$NON-NLS-1$
        EReference indexSchema = ref(index, "schema", schema, 1, false); //$NON-NLS-1$
        EReference indexColumns = ref(index, "columns", column, -1, false); //$NON-NLS-1$
        EReference indexCatalog = ref(index, "catalog", catalog, 1, false); //$NON-NLS-1$

        // UniqueKey 2-3, PrimaryKey and UniqueConstraint 4
        EReference uniqueKeyColumns = ref(uniqueKey, "columns", column, -1, false); //$NON-NLS-1$
        EReference uniqueKeyForeignKeys = ref(uniqueKey, "foreignKeys", foreignKey, -1, false); //$NON-NLS-1$
        // PrimaryKey and UniqueConstraint each add table at id 4, after UniqueKey's columns (2)
        // and foreignKeys (3).
        EReference primaryKeyTable = ref(primaryKey, "table", baseTable, 1, false); //$NON-NLS-1$
        EReference uniqueConstraintTable = ref(uniqueConstraint, "table", baseTable, 1, false); //$NON-NLS-1$

        // ProcedureParameter 2-11
        attr(procedureParameter, "direction", directionKind, "IN"); //$NON-NLS-1$ //$NON-NLS-2$
        // Together with direction above, these calls give direction 2 through type 11, the ids
        // ProcedureParameterImpl passes to notifySet; the "IN", "NULLABLE" and "10" literals match
        // its initial field values.
        attr(procedureParameter, "defaultValue", str, null); //$NON-NLS-1$
        attr(procedureParameter, "nativeType", str, null); //$NON-NLS-1$
        attr(procedureParameter, "length", integer, null); //$NON-NLS-1$
        attr(procedureParameter, "precision", integer, null); //$NON-NLS-1$
        attr(procedureParameter, "scale", integer, null); //$NON-NLS-1$
        attr(procedureParameter, "nullable", nullableType, "NULLABLE"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(procedureParameter, "radix", integer, "10"); //$NON-NLS-1$ //$NON-NLS-2$
        // procedure is the container side of Procedure's parameters and becomes transient when
        // paired.
        EReference parameterProcedure = ref(procedureParameter, "procedure", procedure, 1, false); //$NON-NLS-1$
        // Unsettable, matching the typeESet flag that ProcedureParameterImpl keeps for this
        // feature.
        ref(procedureParameter, "type", ecorePackage.getEObject(), 1, false).setUnsettable(true); //$NON-NLS-1$

        // ForeignKey 2-6, ProcedureResult 3, AccessPattern 2-3
        attr(foreignKey, "foreignKeyMultiplicity", multiplicityKind, "ZERO_TO_MANY"); //$NON-NLS-1$ //$NON-NLS-2$
        attr(foreignKey, "primaryKeyMultiplicity", multiplicityKind, "ONE"); //$NON-NLS-1$ //$NON-NLS-2$
        EReference foreignKeyColumns = ref(foreignKey, "columns", column, -1, false); //$NON-NLS-1$
        EReference foreignKeyUniqueKey = ref(foreignKey, "uniqueKey", uniqueKey, 1, false); //$NON-NLS-1$
        // Unsettable, so the factory's unset and isSet call unsetUniqueKey and isSetUniqueKey on a
        // foreign key instead of comparing with a default.
        foreignKeyUniqueKey.setUnsettable(true);
        EReference foreignKeyTable = ref(foreignKey, "table", baseTable, 1, false); //$NON-NLS-1$
        // procedure on ProcedureResult is the container side of Procedure's result.
        EReference resultProcedure = ref(procedureResult, "procedure", procedure, 1, false); //$NON-NLS-1$
        EReference accessPatternColumns = ref(accessPattern, "columns", column, -1, false); //$NON-NLS-1$
        EReference accessPatternTable = ref(accessPattern, "table", table, 1, false); //$NON-NLS-1$

        // Schema 2-5, Catalog 2-5
        EReference schemaTables = ref(schema, "tables", table, -1, true); //$NON-NLS-1$
        EReference schemaCatalog = ref(schema, "catalog", catalog, 1, false); //$NON-NLS-1$
        EReference schemaProcedures = ref(schema, "procedures", procedure, -1, true); //$NON-NLS-1$
        EReference schemaIndexes = ref(schema, "indexes", index, -1, true); //$NON-NLS-1$
        EReference catalogSchemas = ref(catalog, "schemas", schema, -1, true); //$NON-NLS-1$
        EReference catalogProcedures = ref(catalog, "procedures", procedure, -1, true); //$NON-NLS-1$
        EReference catalogIndexes = ref(catalog, "indexes", index, -1, true); //$NON-NLS-1$
        EReference catalogTables = ref(catalog, "tables", table, -1, true); //$NON-NLS-1$

        // In these containment pairs the parent's list or single slot is the saved side, and the
        // child's container feature is transient; a column, for instance, records its owner only
        // by sitting in the owner's columns list.
        opposites(columnSetColumns, columnOwner);
        opposites(tableAccessPatterns, accessPatternTable);
        opposites(baseTableForeignKeys, foreignKeyTable);
        opposites(baseTablePrimaryKey, primaryKeyTable);
        opposites(baseTableUniqueConstraints, uniqueConstraintTable);
        opposites(procedureParameters, parameterProcedure);
        opposites(procedureResultRef, resultProcedure);
        opposites(schemaTables, tableSchema);
        opposites(schemaProcedures, procedureSchema);
        opposites(schemaIndexes, indexSchema);
        opposites(catalogSchemas, schemaCatalog);
        opposites(catalogProcedures, procedureCatalog);
        opposites(catalogIndexes, indexCatalog);
        opposites(catalogTables, tableCatalog);
        // Of the many-to-many pairs only the key side is saved; loading it fills the column side.
        opposites(uniqueKeyColumns, columnUniqueKeys);
        opposites(indexColumns, columnIndexes);
        opposites(foreignKeyColumns, columnForeignKeys);
        opposites(accessPatternColumns, columnAccessPatterns);
        // uniqueKey on ForeignKey is single and unsettable; pairing it makes UniqueKey's
        // foreignKeys the transient side.
        opposites(foreignKeyUniqueKey, uniqueKeyForeignKeys);

        // Puts the package into a resource under its namespace URI, so references into the
        // metamodel have a resource to resolve against.
        createResource(eNS_URI);
    }

    private EClass cls(String name, Class instanceClass, boolean isAbstract, EClass superType) {
        EClass eClass = ecoreFactory.createEClass();
        eClass.setName(name);
        eClass.setInstanceClass(instanceClass);
        eClass.setAbstract(isAbstract);
        // Only one supertype is possible through this helper; a null superType makes a root class.
        if (superType != null) eClass.getESuperTypes().add(superType);
        // The class joins the package at once, so classifiers appear in call order.
        getEClassifiers().add(eClass);
        return eClass;
    }

    private EAttribute attr(EClass owner, String name, EClassifier type, String defaultValue) {
        EAttribute attribute = ecoreFactory.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        // A null defaultValue sets no literal, so the feature falls back to its data type's own
        // default.
        attribute.setDefaultValueLiteral(defaultValue);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    private EReference ref(EClass owner, String name, EClassifier type, int upperBound, boolean containment) {
        EReference reference = ecoreFactory.createEReference();
        reference.setName(name);
        reference.setEType(type);
        // 1 makes a single-valued reference and -1 an unbounded list.
        reference.setUpperBound(upperBound);
        reference.setContainment(containment);
        // Containment references never resolve proxies, while cross-references do.
        reference.setResolveProxies(!containment);
        owner.getEStructuralFeatures().add(reference);
        return reference;
    }

    /** Pairs two references; the second end (a container or the column side) is not saved. */
    private static void opposites(EReference saved, EReference other) {
        // With each end pointing at the other, an update on either side reaches the other through
        // eInverseAdd and eInverseRemove.
        saved.setEOpposite(other);
        other.setEOpposite(saved);
        other.setTransient(true);
        // A container end does not resolve proxies, in line with the containment end, which ref
        // already set that way.
        if (saved.isContainment()) other.setResolveProxies(false);
    }

    private EEnum enumeration(String name, Class instanceClass, Enumerator[] literals) {
        EEnum eEnum = ecoreFactory.createEEnum();
        eEnum.setName(name);
        eEnum.setInstanceClass(instanceClass);
        for (int i = 0; i < literals.length; i++) {
            // Each literal carries its Java enumerator, which the factory's createFromString hands
            // back in place of the EEnumLiteral.
            addEEnumLiteral(eEnum, literals[i]);
        }
        getEClassifiers().add(eEnum);
        return eEnum;
    }

    /**
     * These getters return null until createContents has run, which init() does before returning a
     * new package.
     */
    public EClass getBaseTable() {
        return baseTable;
    }

    public EClass getColumn() {
        return column;
    }

    public EClass getProcedure() {
        return procedure;
    }

    public EClass getIndex() {
        return index;
    }

    public EClass getPrimaryKey() {
        return primaryKey;
    }

    public EClass getUniqueConstraint() {
        return uniqueConstraint;
    }

    public EClass getProcedureParameter() {
        return procedureParameter;
    }

    public EClass getForeignKey() {
        return foreignKey;
    }

    public EClass getProcedureResult() {
        return procedureResult;
    }

    public EClass getAccessPattern() {
        return accessPattern;
    }
}
