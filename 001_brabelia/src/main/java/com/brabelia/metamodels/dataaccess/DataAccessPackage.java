package com.brabelia.metamodels.dataaccess;

import com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * Meta object ids and feature ids for the data access metamodel. The ids index the class and
 * feature tables that the package implementation builds, so changing a value or a count without
 * rebuilding those tables breaks reflective get and set calls.
 */
public interface DataAccessPackage extends EPackage {
    /**
     * The package name.
     */
    String eNAME = "dataaccess"; //$NON-NLS-1$

    /**
     * The package namespace URI.
     */
    String eNS_URI = "http://www.brabelia.com/metamodels/DataAccess"; //$NON-NLS-1$

    /**
     * The package namespace name.
     */
    String eNS_PREFIX = "dataaccess"; //$NON-NLS-1$

    /**
     * The singleton instance of the package.
     */
    DataAccessPackage eINSTANCE = DataAccessPackageImpl.init();

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.CategoryImpl <em>Category</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.CategoryImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getCategory()
     */
    int CATEGORY = 0;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getDataAccessEntity()
     * @see #getDataAccessEntity_Name()
     */
    int DATA_ACCESS_ENTITY__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getDataAccessEntity()
     * @see #getDataAccessEntity_NameInSource()
     */
    int DATA_ACCESS_ENTITY__NAME_IN_SOURCE = 1;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getCategory()
     * @see #getDataAccessEntity_Name()
     */
    int CATEGORY__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getCategory()
     * @see #getDataAccessEntity_NameInSource()
     */
    int CATEGORY__NAME_IN_SOURCE = 1;

    /**
     * The number of structural features of the '<em>Category</em>' class.
     */
    int CATEGORY_FEATURE_COUNT = 7;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.GroupImpl <em>Group</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.GroupImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getGroup()
     */
    int GROUP = 1;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.ElementImpl <em>Element</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.ElementImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getElement()
     */
    int ELEMENT = 2;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.ProcedureImpl <em>Procedure</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.ProcedureImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getProcedure()
     */
    int PROCEDURE = 3;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.IndexImpl <em>Index</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.IndexImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getIndex()
     */
    int INDEX = 4;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.DataAccessEntityImpl <em>Entity</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessEntityImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getDataAccessEntity()
     */
    int DATA_ACCESS_ENTITY = 5;

    /**
     * The number of structural features of the '<em>Entity</em>' class.
     */
    int DATA_ACCESS_ENTITY_FEATURE_COUNT = 2;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.PrimaryKeyImpl <em>Primary Key</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.PrimaryKeyImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getPrimaryKey()
     */
    int PRIMARY_KEY = 6;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.UniqueConstraintImpl <em>Unique Constraint</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.UniqueConstraintImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getUniqueConstraint()
     */
    int UNIQUE_CONSTRAINT = 7;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.ProcedureParameterImpl <em>Procedure Parameter</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.ProcedureParameterImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getProcedureParameter()
     */
    int PROCEDURE_PARAMETER = 8;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.ForeignKeyImpl <em>Foreign Key</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.ForeignKeyImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getForeignKey()
     */
    int FOREIGN_KEY = 9;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.ProcedureResultImpl <em>Procedure Result</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.ProcedureResultImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getProcedureResult()
     */
    int PROCEDURE_RESULT = 10;

    /**
     * The meta object id for the '{@link com.brabelia.metamodels.dataaccess.impl.AccessPatternImpl <em>Access Pattern</em>}' class.
     * @see com.brabelia.metamodels.dataaccess.impl.AccessPatternImpl
     * @see com.brabelia.metamodels.dataaccess.impl.DataAccessPackageImpl#getAccessPattern()
     */
    int ACCESS_PATTERN = 11;

    /**
     * The feature id for the '<em><b>Groups</b></em>' reference list.
     * @see #getCategory()
     * @see #getCategory_Groups()
     */
    int CATEGORY__GROUPS = 2;

    /**
     * The feature id for the '<em><b>Nested Categories</b></em>' reference list.
     * @see #getCategory()
     * @see #getCategory_NestedCategories()
     */
    int CATEGORY__NESTED_CATEGORIES = 3;

    /**
     * The feature id for the '<em><b>Parent Category</b></em>' reference.
     * @see #getCategory()
     * @see #getCategory_ParentCategory()
     */
    int CATEGORY__PARENT_CATEGORY = 4;

    /**
     * The feature id for the '<em><b>Procedures</b></em>' reference list.
     * @see #getCategory()
     * @see #getCategory_Procedures()
     */
    int CATEGORY__PROCEDURES = 5;

    /**
     * The feature id for the '<em><b>Indexes</b></em>' reference list.
     * @see #getCategory()
     * @see #getCategory_Indexes()
     */
    int CATEGORY__INDEXES = 6;

    /**
     * The feature id for the '<em><b>Schema</b></em>' container reference.
     * @see #getGroup()
     */
    int GROUP__SCHEMA = 7;

    /**
     * The feature id for the '<em><b>Access Patterns</b></em>' containment reference list.
     * @see #getGroup()
     */
    int GROUP__ACCESS_PATTERNS = 8;

    /**
     * The feature id for the '<em><b>Logical Relationships</b></em>' reference list.
     * @see #getGroup()
     */
    int GROUP__LOGICAL_RELATIONSHIPS = 10;

    /**
     * The feature id for the '<em><b>Foreign Keys</b></em>' containment reference list.
     * @see #getGroup()
     */
    int GROUP__FOREIGN_KEYS = 11;

    /**
     * The feature id for the '<em><b>Columns</b></em>' containment reference list.
     * @see #getGroup()
     */
    int GROUP__COLUMNS = 2;

    /**
     * The feature id for the '<em><b>Unique Constraints</b></em>' containment reference list.
     * @see #getGroup()
     */
    int GROUP__UNIQUE_CONSTRAINTS = 13;

    /**
     * The feature id for the '<em><b>Primary Key</b></em>' containment reference.
     * @see #getGroup()
     */
    int GROUP__PRIMARY_KEY = 12;

    /**
     * The feature id for the '<em><b>System</b></em>' attribute.
     * @see #getGroup()
     */
    int GROUP__SYSTEM = 3;

    /**
     * The feature id for the '<em><b>Supports Update</b></em>' attribute.
     * @see #getGroup()
     */
    int GROUP__SUPPORTS_UPDATE = 5;

    /**
     * The feature id for the '<em><b>Cardinality</b></em>' attribute.
     * @see #getGroup()
     */
    int GROUP__CARDINALITY = 4;

    /**
     * The feature id for the '<em><b>Materialized</b></em>' attribute.
     * @see #getGroup()
     */
    int GROUP__MATERIALIZED = 6;

    /**
     * The feature id for the '<em><b>Catalog</b></em>' container reference.
     * @see #getGroup()
     */
    int GROUP__CATALOG = 9;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getGroup()
     */
    int GROUP__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getGroup()
     */
    int GROUP__NAME_IN_SOURCE = 1;

    /**
     * The feature id for the '<em><b>Category</b></em>' reference.
     * @see #getGroup()
     * @see #getGroup_Category()
     */
    int GROUP__CATEGORY = 14;

    /**
     * The feature id for the '<em><b>Nested Groups</b></em>' reference list.
     * @see #getGroup()
     * @see #getGroup_NestedGroups()
     */
    int GROUP__NESTED_GROUPS = 15;

    /**
     * The feature id for the '<em><b>Parent Group</b></em>' reference.
     * @see #getGroup()
     * @see #getGroup_ParentGroup()
     */
    int GROUP__PARENT_GROUP = 16;

    /**
     * The number of structural features of the '<em>Group</em>' class.
     */
    int GROUP_FEATURE_COUNT = 17;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__NAME_IN_SOURCE = 1;

    /**
     * The feature id for the '<em><b>Native Type</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__NATIVE_TYPE = 2;

    /**
     * The feature id for the '<em><b>Length</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__LENGTH = 3;

    /**
     * The feature id for the '<em><b>Fixed Length</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__FIXED_LENGTH = 4;

    /**
     * The feature id for the '<em><b>Precision</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__PRECISION = 5;

    /**
     * The feature id for the '<em><b>Scale</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__SCALE = 6;

    /**
     * The feature id for the '<em><b>Nullable</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__NULLABLE = 7;

    /**
     * The feature id for the '<em><b>Auto Incremented</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__AUTO_INCREMENTED = 8;

    /**
     * The feature id for the '<em><b>Default Value</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__DEFAULT_VALUE = 9;

    /**
     * The feature id for the '<em><b>Minimum Value</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__MINIMUM_VALUE = 10;

    /**
     * The feature id for the '<em><b>Maximum Value</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__MAXIMUM_VALUE = 11;

    /**
     * The feature id for the '<em><b>Format</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__FORMAT = 12;

    /**
     * The feature id for the '<em><b>Character Set Name</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__CHARACTER_SET_NAME = 13;

    /**
     * The feature id for the '<em><b>Collation Name</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__COLLATION_NAME = 14;

    /**
     * The feature id for the '<em><b>Selectable</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__SELECTABLE = 15;

    /**
     * The feature id for the '<em><b>Updateable</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__UPDATEABLE = 16;

    /**
     * The feature id for the '<em><b>Case Sensitive</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__CASE_SENSITIVE = 17;

    /**
     * The feature id for the '<em><b>Searchability</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__SEARCHABILITY = 18;

    /**
     * The feature id for the '<em><b>Currency</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__CURRENCY = 19;

    /**
     * The feature id for the '<em><b>Radix</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__RADIX = 20;

    /**
     * The feature id for the '<em><b>Signed</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__SIGNED = 21;

    /**
     * The feature id for the '<em><b>Distinct Value Count</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__DISTINCT_VALUE_COUNT = 22;

    /**
     * The feature id for the '<em><b>Null Value Count</b></em>' attribute.
     * @see #getElement()
     */
    int ELEMENT__NULL_VALUE_COUNT = 23;

    /**
     * The feature id for the '<em><b>Unique Keys</b></em>' reference list.
     * @see #getElement()
     */
    int ELEMENT__UNIQUE_KEYS = 24;

    /**
     * The feature id for the '<em><b>Indexes</b></em>' reference list.
     * @see #getElement()
     */
    int ELEMENT__INDEXES = 25;

    /**
     * The feature id for the '<em><b>Foreign Keys</b></em>' reference list.
     * @see #getElement()
     */
    int ELEMENT__FOREIGN_KEYS = 26;

    /**
     * The feature id for the '<em><b>Access Patterns</b></em>' reference list.
     * @see #getElement()
     */
    int ELEMENT__ACCESS_PATTERNS = 27;

    /**
     * The feature id for the '<em><b>Owner</b></em>' container reference.
     * @see #getElement()
     */
    int ELEMENT__OWNER = 28;

    /**
     * The feature id for the '<em><b>Type</b></em>' reference.
     * @see #getElement()
     */
    int ELEMENT__TYPE = 29;

    /**
     * The number of structural features of the '<em>Element</em>' class.
     */
    int ELEMENT_FEATURE_COUNT = 30;

    /**
     * The feature id for the '<em><b>Function</b></em>' attribute.
     * @see #getProcedure()
     */
    int PROCEDURE__FUNCTION = 2;

    /**
     * The feature id for the '<em><b>Schema</b></em>' container reference.
     * @see #getProcedure()
     */
    int PROCEDURE__SCHEMA = 3;

    /**
     * The feature id for the '<em><b>Parameters</b></em>' containment reference list.
     * @see #getProcedure()
     */
    int PROCEDURE__PARAMETERS = 4;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getProcedure()
     */
    int PROCEDURE__NAME_IN_SOURCE = 1;

    /**
     * The feature id for the '<em><b>Catalog</b></em>' container reference.
     * @see #getProcedure()
     */
    int PROCEDURE__CATALOG = 5;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getProcedure()
     */
    int PROCEDURE__NAME = 0;

    /**
     * The feature id for the '<em><b>Result</b></em>' containment reference.
     * @see #getProcedure()
     */
    int PROCEDURE__RESULT = 6;

    /**
     * The feature id for the '<em><b>Category</b></em>' reference.
     * @see #getProcedure()
     * @see #getProcedure_Category()
     */
    int PROCEDURE__CATEGORY = 7;

    /**
     * The number of structural features of the '<em>Procedure</em>' class.
     */
    int PROCEDURE_FEATURE_COUNT = 8;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getIndex()
     */
    int INDEX__NAME_IN_SOURCE = 1;

    /**
     * The feature id for the '<em><b>Filter Condition</b></em>' attribute.
     * @see #getIndex()
     */
    int INDEX__FILTER_CONDITION = 2;

    /**
     * The feature id for the '<em><b>Nullable</b></em>' attribute.
     * @see #getIndex()
     */
    int INDEX__NULLABLE = 3;

    /**
     * The feature id for the '<em><b>Auto Update</b></em>' attribute.
     * @see #getIndex()
     */
    int INDEX__AUTO_UPDATE = 4;

    /**
     * The feature id for the '<em><b>Unique</b></em>' attribute.
     * @see #getIndex()
     */
    int INDEX__UNIQUE = 5;

    /**
     * The feature id for the '<em><b>Schema</b></em>' container reference.
     * @see #getIndex()
     */
    int INDEX__SCHEMA = 6;

    /**
     * The feature id for the '<em><b>Columns</b></em>' reference list.
     * @see #getIndex()
     */
    int INDEX__COLUMNS = 7;

    /**
     * The feature id for the '<em><b>Catalog</b></em>' container reference.
     * @see #getIndex()
     */
    int INDEX__CATALOG = 8;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getIndex()
     */
    int INDEX__NAME = 0;

    /**
     * The feature id for the '<em><b>Category</b></em>' reference.
     * @see #getIndex()
     * @see #getIndex_Category()
     */
    int INDEX__CATEGORY = 9;

    /**
     * The number of structural features of the '<em>Index</em>' class.
     */
    int INDEX_FEATURE_COUNT = 10;

    /**
     * The feature id for the '<em><b>Table</b></em>' attribute.
     * @see #getPrimaryKey()
     */
    int PRIMARY_KEY__TABLE = 4;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getPrimaryKey()
     */
    int PRIMARY_KEY__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getPrimaryKey()
     */
    int PRIMARY_KEY__NAME_IN_SOURCE = 1;

    /**
     * The feature id for the '<em><b>Columns</b></em>' reference list.
     * @see #getPrimaryKey()
     */
    int PRIMARY_KEY__COLUMNS = 2;

    /**
     * The feature id for the '<em><b>Foreign Keys</b></em>' reference list.
     * @see #getPrimaryKey()
     */
    int PRIMARY_KEY__FOREIGN_KEYS = 3;

    /**
     * The number of structural features of the '<em>Primary Key</em>' class.
     */
    int PRIMARY_KEY_FEATURE_COUNT = 5;

    /**
     * The feature id for the '<em><b>Columns</b></em>' reference list.
     * @see #getUniqueConstraint()
     */
    int UNIQUE_CONSTRAINT__COLUMNS = 2;

    /**
     * The feature id for the '<em><b>Foreign Keys</b></em>' reference list.
     * @see #getUniqueConstraint()
     */
    int UNIQUE_CONSTRAINT__FOREIGN_KEYS = 3;

    /**
     * The feature id for the '<em><b>Table</b></em>' container reference.
     * @see #getUniqueConstraint()
     */
    int UNIQUE_CONSTRAINT__TABLE = 4;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getUniqueConstraint()
     */
    int UNIQUE_CONSTRAINT__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getUniqueConstraint()
     */
    int UNIQUE_CONSTRAINT__NAME_IN_SOURCE = 1;

    /**
     * The number of structural features of the '<em>Unique Constraint</em>' class.
     */
    int UNIQUE_CONSTRAINT_FEATURE_COUNT = 5;

    /**
     * The feature id for the '<em><b>Direction</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__DIRECTION = 2;

    /**
     * The feature id for the '<em><b>Default Value</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__DEFAULT_VALUE = 3;

    /**
     * The feature id for the '<em><b>Native Type</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__NATIVE_TYPE = 4;

    /**
     * The feature id for the '<em><b>Length</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__LENGTH = 5;

    /**
     * The feature id for the '<em><b>Precision</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__PRECISION = 6;

    /**
     * The feature id for the '<em><b>Scale</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__SCALE = 7;

    /**
     * The feature id for the '<em><b>Nullable</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__NULLABLE = 8;

    /**
     * The feature id for the '<em><b>Radix</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__RADIX = 9;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__NAME_IN_SOURCE = 1;

    /**
     * The feature id for the '<em><b>Procedure</b></em>' container reference.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__PROCEDURE = 10;

    /**
     * The feature id for the '<em><b>Type</b></em>' reference.
     * @see #getProcedureParameter()
     */
    int PROCEDURE_PARAMETER__TYPE = 11;

    /**
     * The number of structural features of the '<em>Procedure Parameter</em>' class.
     */
    int PROCEDURE_PARAMETER_FEATURE_COUNT = 12;

    /**
     * The feature id for the '<em><b>Foreign Key Multiplicity</b></em>' attribute.
     * @see #getForeignKey()
     */
    int FOREIGN_KEY__FOREIGN_KEY_MULTIPLICITY = 2;

    /**
     * The feature id for the '<em><b>Primary Key Multiplicity</b></em>' attribute.
     * @see #getForeignKey()
     */
    int FOREIGN_KEY__PRIMARY_KEY_MULTIPLICITY = 3;

    /**
     * The feature id for the '<em><b>Columns</b></em>' reference list.
     * @see #getForeignKey()
     */
    int FOREIGN_KEY__COLUMNS = 4;

    /**
     * The feature id for the '<em><b>Unique Key</b></em>' reference.
     * @see #getForeignKey()
     */
    int FOREIGN_KEY__UNIQUE_KEY = 5;

    /**
     * The feature id for the '<em><b>Table</b></em>' container reference.
     * @see #getForeignKey()
     */
    int FOREIGN_KEY__TABLE = 6;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getForeignKey()
     */
    int FOREIGN_KEY__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getForeignKey()
     */
    int FOREIGN_KEY__NAME_IN_SOURCE = 1;

    /**
     * The number of structural features of the '<em>Foreign Key</em>' class.
     */
    int FOREIGN_KEY_FEATURE_COUNT = 7;

    /**
     * The feature id for the '<em><b>Columns</b></em>' containment reference list.
     * @see #getProcedureResult()
     */
    int PROCEDURE_RESULT__COLUMNS = 2;

    /**
     * The feature id for the '<em><b>Procedure</b></em>' container reference.
     * @see #getProcedureResult()
     */
    int PROCEDURE_RESULT__PROCEDURE = 3;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getProcedureResult()
     */
    int PROCEDURE_RESULT__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getProcedureResult()
     */
    int PROCEDURE_RESULT__NAME_IN_SOURCE = 1;

    /**
     * The number of structural features of the '<em>Procedure Result</em>' class.
     */
    int PROCEDURE_RESULT_FEATURE_COUNT = 4;

    /**
     * The feature id for the '<em><b>Columns</b></em>' reference list.
     * @see #getAccessPattern()
     */
    int ACCESS_PATTERN__COLUMNS = 2;

    /**
     * The feature id for the '<em><b>Table</b></em>' container reference.
     * @see #getAccessPattern()
     */
    int ACCESS_PATTERN__TABLE = 3;

    /**
     * The feature id for the '<em><b>Name</b></em>' attribute.
     * @see #getAccessPattern()
     */
    int ACCESS_PATTERN__NAME = 0;

    /**
     * The feature id for the '<em><b>Name In Source</b></em>' attribute.
     * @see #getAccessPattern()
     */
    int ACCESS_PATTERN__NAME_IN_SOURCE = 1;

    /**
     * The number of structural features of the '<em>Access Pattern</em>' class.
     */
    int ACCESS_PATTERN_FEATURE_COUNT = 4;

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.Category <em>Category</em>}'.
     * @return the meta object for class '<em>Category</em>'.
     * @see com.brabelia.metamodels.dataaccess.Category
     */
    EClass getCategory();

    /**
     * Returns the meta object for the reference list '{@link com.brabelia.metamodels.dataaccess.Category#getGroups <em>Groups</em>}'.
     * @return the meta object for the reference list '<em>Groups</em>'.
     * @see com.brabelia.metamodels.dataaccess.Category#getGroups()
     * @see #getCategory()
     */
    EReference getCategory_Groups();

    /**
     * Returns the meta object for the reference list '{@link com.brabelia.metamodels.dataaccess.Category#getNestedCategories <em>Nested Categories</em>}'.
     * @return the meta object for the reference list '<em>Nested Categories</em>'.
     * @see com.brabelia.metamodels.dataaccess.Category#getNestedCategories()
     * @see #getCategory()
     */
    EReference getCategory_NestedCategories();

    /**
     * Returns the meta object for the reference '{@link com.brabelia.metamodels.dataaccess.Category#getParentCategory <em>Parent Category</em>}'.
     * @return the meta object for the reference '<em>Parent Category</em>'.
     * @see com.brabelia.metamodels.dataaccess.Category#getParentCategory()
     * @see #getCategory()
     */
    EReference getCategory_ParentCategory();

    /**
     * Returns the meta object for the reference list '{@link com.brabelia.metamodels.dataaccess.Category#getProcedures <em>Procedures</em>}'.
     * @return the meta object for the reference list '<em>Procedures</em>'.
     * @see com.brabelia.metamodels.dataaccess.Category#getProcedures()
     * @see #getCategory()
     */
    EReference getCategory_Procedures();

    /**
     * Returns the meta object for the reference list '{@link com.brabelia.metamodels.dataaccess.Category#getIndexes <em>Indexes</em>}'.
     * @return the meta object for the reference list '<em>Indexes</em>'.
     * @see com.brabelia.metamodels.dataaccess.Category#getIndexes()
     * @see #getCategory()
     */
    EReference getCategory_Indexes();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.Group <em>Group</em>}'.
     * @return the meta object for class '<em>Group</em>'.
     * @see com.brabelia.metamodels.dataaccess.Group
     */
    EClass getGroup();

    /**
     * Returns the meta object for the reference '{@link com.brabelia.metamodels.dataaccess.Group#getCategory <em>Category</em>}'.
     * @return the meta object for the reference '<em>Category</em>'.
     * @see com.brabelia.metamodels.dataaccess.Group#getCategory()
     * @see #getGroup()
     */
    EReference getGroup_Category();

    /**
     * Returns the meta object for the reference list '{@link com.brabelia.metamodels.dataaccess.Group#getNestedGroups <em>Nested Groups</em>}'.
     * @return the meta object for the reference list '<em>Nested Groups</em>'.
     * @see com.brabelia.metamodels.dataaccess.Group#getNestedGroups()
     * @see #getGroup()
     */
    EReference getGroup_NestedGroups();

    /**
     * Returns the meta object for the reference '{@link com.brabelia.metamodels.dataaccess.Group#getParentGroup <em>Parent Group</em>}'.
     * @return the meta object for the reference '<em>Parent Group</em>'.
     * @see com.brabelia.metamodels.dataaccess.Group#getParentGroup()
     * @see #getGroup()
     */
    EReference getGroup_ParentGroup();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.Element <em>Element</em>}'.
     * @return the meta object for class '<em>Element</em>'.
     * @see com.brabelia.metamodels.dataaccess.Element
     */
    EClass getElement();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.Procedure <em>Procedure</em>}'.
     * @return the meta object for class '<em>Procedure</em>'.
     * @see com.brabelia.metamodels.dataaccess.Procedure
     */
    EClass getProcedure();

    /**
     * Returns the meta object for the reference '{@link com.brabelia.metamodels.dataaccess.Procedure#getCategory <em>Category</em>}'.
     * @return the meta object for the reference '<em>Category</em>'.
     * @see com.brabelia.metamodels.dataaccess.Procedure#getCategory()
     * @see #getProcedure()
     */
    EReference getProcedure_Category();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.Index <em>Index</em>}'.
     * @return the meta object for class '<em>Index</em>'.
     * @see com.brabelia.metamodels.dataaccess.Index
     */
    EClass getIndex();

    /**
     * Returns the meta object for the reference '{@link com.brabelia.metamodels.dataaccess.Index#getCategory <em>Category</em>}'.
     * @return the meta object for the reference '<em>Category</em>'.
     * @see com.brabelia.metamodels.dataaccess.Index#getCategory()
     * @see #getIndex()
     */
    EReference getIndex_Category();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.DataAccessEntity <em>Entity</em>}'.
     * @return the meta object for class '<em>Entity</em>'.
     * @see com.brabelia.metamodels.dataaccess.DataAccessEntity
     */
    EClass getDataAccessEntity();

    /**
     * Returns the meta object for the attribute '{@link com.brabelia.metamodels.dataaccess.DataAccessEntity#getName <em>Name</em>}'.
     * @return the meta object for the attribute '<em>Name</em>'.
     * @see com.brabelia.metamodels.dataaccess.DataAccessEntity#getName()
     * @see #getDataAccessEntity()
     */
    EAttribute getDataAccessEntity_Name();

    /**
     * Returns the meta object for the attribute '{@link com.brabelia.metamodels.dataaccess.DataAccessEntity#getNameInSource <em>Name In Source</em>}'.
     * @return the meta object for the attribute '<em>Name In Source</em>'.
     * @see com.brabelia.metamodels.dataaccess.DataAccessEntity#getNameInSource()
     * @see #getDataAccessEntity()
     */
    EAttribute getDataAccessEntity_NameInSource();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.PrimaryKey <em>Primary Key</em>}'.
     * @return the meta object for class '<em>Primary Key</em>'.
     * @see com.brabelia.metamodels.dataaccess.PrimaryKey
     */
    EClass getPrimaryKey();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.UniqueConstraint <em>Unique Constraint</em>}'.
     * @return the meta object for class '<em>Unique Constraint</em>'.
     * @see com.brabelia.metamodels.dataaccess.UniqueConstraint
     */
    EClass getUniqueConstraint();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.ProcedureParameter <em>Procedure Parameter</em>}'.
     * @return the meta object for class '<em>Procedure Parameter</em>'.
     * @see com.brabelia.metamodels.dataaccess.ProcedureParameter
     */
    EClass getProcedureParameter();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.ForeignKey <em>Foreign Key</em>}'.
     * @return the meta object for class '<em>Foreign Key</em>'.
     * @see com.brabelia.metamodels.dataaccess.ForeignKey
     */
    EClass getForeignKey();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.ProcedureResult <em>Procedure Result</em>}'.
     * @return the meta object for class '<em>Procedure Result</em>'.
     * @see com.brabelia.metamodels.dataaccess.ProcedureResult
     */
    EClass getProcedureResult();

    /**
     * Returns the meta object for class '{@link com.brabelia.metamodels.dataaccess.AccessPattern <em>Access Pattern</em>}'.
     * @return the meta object for class '<em>Access Pattern</em>'.
     * @see com.brabelia.metamodels.dataaccess.AccessPattern
     */
    EClass getAccessPattern();

    /**
     * Returns the factory that creates the instances of the model.
     * @return the factory that creates the instances of the model.
     */
    DataAccessFactory getDataAccessFactory();

}
