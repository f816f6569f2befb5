/*
 * Builds and registers the EMF metadata for the DataAccess model: twelve EClasses, the references
 * that link categories, groups, procedures and indexes, and two string attributes. init() gets or
 * creates the singleton and initializes the packages it depends on. It then calls
 * createPackageContents to allocate the classes and features, initializePackageContents to name
 * them, attach Relational supertypes and set multiplicities and opposites, and finally freezes the
 * result. The feature getters look features up by list position, so they rely on the order of the
 * create calls in createPackageContents.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.core.extension.impl.ExtensionPackageImpl;
import com.brabelia.metamodels.core.impl.CorePackageImpl;
import com.brabelia.metamodels.dataaccess.DataAccessFactory;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.relational.impl.RelationalPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.impl.EcorePackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class DataAccessPackageImpl extends EPackageImpl implements DataAccessPackage {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // M E M B E R S
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    private EClass categoryEClass = null;

    /**
     * Like categoryEClass, this stays null until createPackageContents runs, so before then the
     * class getter returns null and any positional feature getter on it throws
     * NullPointerException.
     */
    private EClass groupEClass = null;

    private EClass elementEClass = null;

    private EClass procedureEClass = null;

    private EClass indexEClass = null;

    private EClass dataAccessEntityEClass = null;

    private EClass primaryKeyEClass = null;

    private EClass uniqueConstraintEClass = null;

    private EClass procedureParameterEClass = null;

    private EClass foreignKeyEClass = null;

    private EClass procedureResultEClass = null;

    private EClass accessPatternEClass = null;

    // Lazily loaded instance classes of the model classes
    static Class categoryClass;
    /**
     * Static, so every instance shares them; each is filled at most once by the conditional
     * classForName calls in initializePackageContents, and the same Class object is then reused
     * for the class and each of its features.
     */
    static Class groupClass;
    static Class elementClass;
    static Class procedureClass;
    static Class indexClass;
    static Class dataAccessEntityClass;
    static Class primaryKeyClass;
    static Class uniqueConstraintClass;
    static Class procedureParameterClass;
    static Class foreignKeyClass;
    static Class procedureResultClass;
    static Class accessPatternClass;

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * Creates an instance of the model <b>Package</b> for the DataAccess namespace URI.
     * 
     * @see #init()
     */
    private DataAccessPackageImpl() {
        // The namespace URI given here must equal the literal used in init() and in
        // initializePackageContents, because both look this package up in the global registry by
        // that string.
        super("http://www.brabelia.com/metamodels/DataAccess", DataAccessFactory.eINSTANCE);
    }

    /**
     * Static guard shared across the JVM: once true, init() skips all building and just returns
     * whatever the registry holds under the DataAccess URI.
     */
    private static boolean isInited = false;

    /**
     * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
     * If the package has already been initialized, the registered instance is returned.
     * 
     * @return the initialized package
     */
    public static DataAccessPackage init() {
        // Later calls take this branch; the cast assumes the registry entry is a DataAccessPackage
        // and throws ClassCastException otherwise.
        if (isInited) return (DataAccessPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.brabelia.com/metamodels/DataAccess");

        // Obtain or create and register package 
        DataAccessPackageImpl theDataAccessPackage = (DataAccessPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.brabelia.com/metamodels/DataAccess") instanceof DataAccessPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.brabelia.com/metamodels/DataAccess") : new DataAccessPackageImpl());

        // Set before the dependent packages are initialized, so a reentrant call to init() during
        // that step returns the registry entry instead of building a second instance.
        isInited = true;

        // Obtain or create and register interdependencies
        CorePackageImpl.init();
        // Must run before initializePackageContents, which fetches the Relational package from the
        // registry and casts it; if it were not registered yet, that lookup would return null and
        // the supertype calls would throw NullPointerException.
        RelationalPackageImpl.init();
        ExtensionPackageImpl.init();
        EcorePackageImpl.init();

        // Create package meta-data objects
        theDataAccessPackage.createPackageContents();

        // Initialize created meta-data
        theDataAccessPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theDataAccessPackage.freeze();

        // The returned package is frozen, and the isCreated and isInitialized flags make repeat
        // calls to the two setup methods do nothing.
        return theDataAccessPackage;
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // I M P L E M E N T E D   M E T H O D S
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * @return the <b>Category</b> meta-data
     */
    @Override
    public EClass getCategory() {
        // Plain field reads; the value is only meaningful after createPackageContents has run.
        return this.categoryEClass;
    }

    /**
     * @return the <b>Groups</b> meta-data
     */
    @Override
    public EReference getCategory_Groups() {
        // Positional lookup: slot 0 holds the first reference added to categoryEClass in
        // createPackageContents, the one created with ID 2. Reordering those calls would silently
        // change which reference each getter returns, and a non-reference in the slot would raise
        // ClassCastException.
        return (EReference)this.categoryEClass.getEStructuralFeatures().get(0);
    }

    /**
     * @return the <b>Nested Categories</b> meta-data
     */
    @Override
    public EReference getCategory_NestedCategories() {
        return (EReference)this.categoryEClass.getEStructuralFeatures().get(1);
    }

    /**
     * @return the <b>Parent Category</b> meta-data
     */
    @Override
    public EReference getCategory_ParentCategory() {
        // Slot 2 is the third Category reference; initializePackageContents pairs it as the
        // opposite of the nestedCategories reference in slot 1.
        return (EReference)this.categoryEClass.getEStructuralFeatures().get(2);
    }

    /**
     * @return the <b>Procedures</b> meta-data
     */
    @Override
    public EReference getCategory_Procedures() {
        return (EReference)this.categoryEClass.getEStructuralFeatures().get(3);
    }

    /**
     * @return the <b>Indexes</b> meta-data
     */
    @Override
    public EReference getCategory_Indexes() {
        return (EReference)this.categoryEClass.getEStructuralFeatures().get(4);
    }

    /**
     * @return the <b>Group</b> meta-data
     */
    @Override
    public EClass getGroup() {
        return this.groupEClass;
    }

    /**
     * @return the <b>Category</b> meta-data
     */
    @Override
    public EReference getGroup_Category() {
        // Group's first created reference (ID 14) sits at slot 0, and it is the back end of
        // Category's groups reference.
        return (EReference)this.groupEClass.getEStructuralFeatures().get(0);
    }

    /**
     * @return the <b>Nested Groups</b> meta-data
     */
    @Override
    public EReference getGroup_NestedGroups() {
        return (EReference)this.groupEClass.getEStructuralFeatures().get(1);
    }

    /**
     * @return the <b>Parent Group</b> meta-data
     */
    @Override
    public EReference getGroup_ParentGroup() {
        return (EReference)this.groupEClass.getEStructuralFeatures().get(2);
    }

    /**
     * @return the <b>Element</b> meta-data
     */
    @Override
    public EClass getElement() {
        // Element declares no features of its own, so there is no positional feature getter for
        // it; all its features come from its Relational supertype.
        return this.elementEClass;
    }

    /**
     * @return the <b>Procedure</b> meta-data
     */
    @Override
    public EClass getProcedure() {
        return this.procedureEClass;
    }

    /**
     * @return the <b>Category</b> meta-data
     */
    @Override
    public EReference getProcedure_Category() {
        return (EReference)this.procedureEClass.getEStructuralFeatures().get(0);
    }

    /**
     * @return the <b>Index</b> meta-data
     */
    @Override
    public EClass getIndex() {
        return this.indexEClass;
    }

    /**
     * @return the <b>Category</b> meta-data
     */
    @Override
    public EReference getIndex_Category() {
        return (EReference)this.indexEClass.getEStructuralFeatures().get(0);
    }

    /**
     * @return the <b>Data Access Entity</b> meta-data
     */
    @Override
    public EClass getDataAccessEntity() {
        return this.dataAccessEntityEClass;
    }

    /**
     * @return the <b>Name</b> meta-data
     */
    @Override
    public EAttribute getDataAccessEntity_Name() {
        // Slots 0 and 1 are the two attributes created with IDs 0 and 1 on dataAccessEntityEClass,
        // hence the EAttribute cast rather than EReference.
        return (EAttribute)this.dataAccessEntityEClass.getEStructuralFeatures().get(0);
    }

    /**
     * @return the <b>Name In Source</b> meta-data
     */
    @Override
    public EAttribute getDataAccessEntity_NameInSource() {
        return (EAttribute)this.dataAccessEntityEClass.getEStructuralFeatures().get(1);
    }

    /**
     * @return the <b>Primary Key</b> meta-data
     */
    @Override
    public EClass getPrimaryKey() {
        return this.primaryKeyEClass;
    }

    /**
     * @return the <b>Unique Constraint</b> meta-data
     */
    @Override
    public EClass getUniqueConstraint() {
        return this.uniqueConstraintEClass;
    }

    /**
     * @return the <b>Procedure Parameter</b> meta-data
     */
    @Override
    public EClass getProcedureParameter() {
        return this.procedureParameterEClass;
    }

    /**
     * @return the <b>Foreign Key</b> meta-data
     */
    @Override
    public EClass getForeignKey() {
        return this.foreignKeyEClass;
    }

    /**
     * @return the <b>Procedure Result</b> meta-data
     */
    @Override
    public EClass getProcedureResult() {
        return this.procedureResultEClass;
    }

    /**
     * @return the <b>Access Pattern</b> meta-data
     */
    @Override
    public EClass getAccessPattern() {
        return this.accessPatternEClass;
    }

    /**
     * @return the factory that creates the instances of the model.
     */
    public DataAccessFactory getDataAccessFactory() {
        // Returns the factory handed to the superclass constructor, DataAccessFactory.eINSTANCE,
        // cast back to its model type.
        return (DataAccessFactory)getEFactoryInstance();
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // M E T H O D S
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    private boolean isCreated = false;

    /**
     * Creates the meta-model objects for the model <b>Package</b>. Does nothing if they have already been created.
     */
    public void createPackageContents() {
        // Makes the method idempotent; init() may reach an instance that already exists in the
        // registry, and re-creating would append duplicate features and break the positional
        // getters.
        if (this.isCreated) return;
        this.isCreated = true;

        // Create classes and their features
        this.categoryEClass = createEClass(0);
        // The integer is the feature ID, not the list position: this reference, ID 2, lands at
        // slot 0, and IDs 3 to 6 land at slots 1 to 4, the order the getCategory_ getters expect.
        createEReference(this.categoryEClass, 2);
        createEReference(this.categoryEClass, 3);
        createEReference(this.categoryEClass, 4);
        createEReference(this.categoryEClass, 5);
        createEReference(this.categoryEClass, 6);

        // Classifier IDs run 0 to 11 in the order the classes are created here, Category being 0
        // and AccessPattern 11.
        this.groupEClass = createEClass(1);
        createEReference(this.groupEClass, 14);
        createEReference(this.groupEClass, 15);
        createEReference(this.groupEClass, 16);

        // No features are created for Element, matching the absence of Element feature getters.
        this.elementEClass = createEClass(2);

        this.procedureEClass = createEClass(3);
        createEReference(this.procedureEClass, 7);

        this.indexEClass = createEClass(4);
        createEReference(this.indexEClass, 9);

        this.dataAccessEntityEClass = createEClass(5);
        // Attribute IDs 0 and 1 become slots 0 and 1, read by getDataAccessEntity_Name and
        // getDataAccessEntity_NameInSource respectively.
        createEAttribute(this.dataAccessEntityEClass, 0);
        createEAttribute(this.dataAccessEntityEClass, 1);

        // PrimaryKey and the classes after it get no features of their own;
        // initializePackageContents gives each one a Relational supertype.
        this.primaryKeyEClass = createEClass(6);

        this.uniqueConstraintEClass = createEClass(7);

        this.procedureParameterEClass = createEClass(8);

        this.foreignKeyEClass = createEClass(9);

        this.procedureResultEClass = createEClass(10);

        this.accessPatternEClass = createEClass(11);
    }

    private boolean isInitialized = false;

    /**
     * Initializes the meta-data for the model <b>Package</b>: names, supertypes, classes and their features. Does
     * nothing if it has already been initialized.
     */
    public void initializePackageContents() {
        // Same one-shot guard as createPackageContents; a second run would add each supertype
        // again and re-create the resource.
        if (this.isInitialized) return;
        this.isInitialized = true;

        // Initialize package
        setName("dataaccess");
        // The prefix and URI set here are what serialized models use to identify this package.
        setNsPrefix("dataaccess");
        setNsURI("http://www.brabelia.com/metamodels/DataAccess");

        // Obtain other dependent packages
        RelationalPackageImpl theRelationalPackage = (RelationalPackageImpl)EPackage.Registry.INSTANCE.getEPackage("http://www.brabelia.com/metamodels/Relational");

        // Add supertypes to classes
        this.categoryEClass.getESuperTypes().add(getDataAccessEntity());
        // Only Category takes a local supertype, DataAccessEntity; every other class extends its
        // counterpart in the Relational package.
        this.groupEClass.getESuperTypes().add(theRelationalPackage.getBaseTable());
        this.elementEClass.getESuperTypes().add(theRelationalPackage.getColumn());
        this.procedureEClass.getESuperTypes().add(theRelationalPackage.getProcedure());
        this.indexEClass.getESuperTypes().add(theRelationalPackage.getIndex());
        this.primaryKeyEClass.getESuperTypes().add(theRelationalPackage.getPrimaryKey());
        this.uniqueConstraintEClass.getESuperTypes().add(theRelationalPackage.getUniqueConstraint());
        this.procedureParameterEClass.getESuperTypes().add(theRelationalPackage.getProcedureParameter());
        this.foreignKeyEClass.getESuperTypes().add(theRelationalPackage.getForeignKey());
        this.procedureResultEClass.getESuperTypes().add(theRelationalPackage.getProcedureResult());
        this.accessPatternEClass.getESuperTypes().add(theRelationalPackage.getAccessPattern());

        // Initialize classes and features
        initEClass(this.categoryEClass, categoryClass != null ? categoryClass : (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")), "Category", false, false, true); //$NON-NLS-1$
        // Arguments in EMF's initEReference order: type Group, opposite Group.category, lower 0
        // and upper -1 (unbounded), then the flags transient, volatile, changeable, containment,
        // resolveProxies, unsettable, unique, derived, ordered. Here containment is true, so a
        // Category owns its groups.
        initEReference(getCategory_Groups(), getGroup(), getGroup_Category(), "groups", null, 0, -1, categoryClass != null ? categoryClass : (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")), false, false, true, true, false, false, true, false, true); //$NON-NLS-1$
        initEReference(getCategory_NestedCategories(), getCategory(), getCategory_ParentCategory(), "nestedCategories", null, 0, -1, categoryClass != null ? categoryClass : (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")), false, false, true, true, false, false, true, false, true); //$NON-NLS-1$
        // The container end of the nestedCategories pair: upper bound 1, containment false and
        // transient true, so it is not serialized separately from the containment side.
        initEReference(getCategory_ParentCategory(), getCategory(), getCategory_NestedCategories(), "parentCategory", null, 0, 1, categoryClass != null ? categoryClass : (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")), true, false, true, false, false, false, true, false, true); //$NON-NLS-1$
        initEReference(getCategory_Procedures(), getProcedure(), getProcedure_Category(), "procedures", null, 0, -1, categoryClass != null ? categoryClass : (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")), false, false, true, true, false, false, true, false, true); //$NON-NLS-1$
        initEReference(getCategory_Indexes(), getIndex(), getIndex_Category(), "indexes", null, 0, -1, categoryClass != null ? categoryClass : (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")), false, false, true, true, false, false, true, false, true); //$NON-NLS-1$

        // Flags are abstract, interface, generated: Group is a concrete class with generated code.
        initEClass(this.groupEClass, groupClass != null ? groupClass : (groupClass = classForName("com.brabelia.metamodels.dataaccess.Group")), "Group", false, false, true); //$NON-NLS-1$
        // Back end of Category.groups, 0..1 and transient, so setting it on a Group and adding
        // that Group to a Category's groups both update the same link.
        initEReference(getGroup_Category(), getCategory(), getCategory_Groups(), "category", null, 0, 1, groupClass != null ? groupClass : (groupClass = classForName("com.brabelia.metamodels.dataaccess.Group")), true, false, true, false, false, false, true, false, true); //$NON-NLS-1$
        // Groups nest inside groups through a containment list whose opposite is parentGroup, just
        // as categories nest through nestedCategories.
        initEReference(getGroup_NestedGroups(), getGroup(), getGroup_ParentGroup(), "nestedGroups", null, 0, -1, groupClass != null ? groupClass : (groupClass = classForName("com.brabelia.metamodels.dataaccess.Group")), false, false, true, true, false, false, true, false, true); //$NON-NLS-1$
        initEReference(getGroup_ParentGroup(), getGroup(), getGroup_NestedGroups(), "parentGroup", null, 0, 1, groupClass != null ? groupClass : (groupClass = classForName("com.brabelia.metamodels.dataaccess.Group")), true, false, true, false, false, false, true, false, true); //$NON-NLS-1$

        // Registers the instance class for Element; a missing class on the classpath surfaces here
        // as NoClassDefFoundError from classForName.
        initEClass(this.elementEClass, elementClass != null ? elementClass : (elementClass = classForName("com.brabelia.metamodels.dataaccess.Element")), "Element", false, false, true); //$NON-NLS-1$

        initEClass(this.procedureEClass, procedureClass != null ? procedureClass : (procedureClass = classForName("com.brabelia.metamodels.dataaccess.Procedure")), "Procedure", false, false, true); //$NON-NLS-1$
        // Procedure.category is the 0..1 transient back end of Category.procedures, so a procedure
        // belongs to at most one category.
        initEReference(getProcedure_Category(), getCategory(), getCategory_Procedures(), "category", null, 0, 1, procedureClass != null ? procedureClass : (procedureClass = classForName("com.brabelia.metamodels.dataaccess.Procedure")), true, false, true, false, false, false, true, false, true); //$NON-NLS-1$

        initEClass(this.indexEClass, indexClass != null ? indexClass : (indexClass = classForName("com.brabelia.metamodels.dataaccess.Index")), "Index", false, false, true); //$NON-NLS-1$
        // Same pattern for indexes: the single-valued back end of the Category.indexes containment
        // list.
        initEReference(getIndex_Category(), getCategory(), getCategory_Indexes(), "category", null, 0, 1, indexClass != null ? indexClass : (indexClass = classForName("com.brabelia.metamodels.dataaccess.Index")), true, false, true, false, false, false, true, false, true); //$NON-NLS-1$

        // The first two flags are true, so DataAccessEntity is abstract and an interface; the
        // factory cannot instantiate it, and concrete model objects get it only through Category.
        initEClass(this.dataAccessEntityEClass, dataAccessEntityClass != null ? dataAccessEntityClass : (dataAccessEntityClass = classForName("com.brabelia.metamodels.dataaccess.DataAccessEntity")), "DataAccessEntity", true, true, true); //$NON-NLS-1$
        // initEAttribute order: EString type, no default, 0..1, then transient, volatile,
        // changeable, unsettable, ID, unique, derived, ordered. Name is changeable and not an ID,
        // so duplicate names across entities are not rejected here.
        initEAttribute(getDataAccessEntity_Name(), this.ecorePackage.getEString(), "name", null, 0, 1, dataAccessEntityClass != null ? dataAccessEntityClass : (dataAccessEntityClass = classForName("com.brabelia.metamodels.dataaccess.DataAccessEntity")), false, false, true, false, false, true, false, true); //$NON-NLS-1$
        initEAttribute(getDataAccessEntity_NameInSource(), this.ecorePackage.getEString(), "nameInSource", null, 0, 1, dataAccessEntityClass != null ? dataAccessEntityClass : (dataAccessEntityClass = classForName("com.brabelia.metamodels.dataaccess.DataAccessEntity")), false, false, true, false, false, true, false, true); //$NON-NLS-1$

        // This and the following initEClass calls only bind a name and an instance class, since
        // these classes have no features of their own.
        initEClass(this.primaryKeyEClass, primaryKeyClass != null ? primaryKeyClass : (primaryKeyClass = classForName("com.brabelia.metamodels.dataaccess.PrimaryKey")), "PrimaryKey", false, false, true); //$NON-NLS-1$

        initEClass(this.uniqueConstraintEClass, uniqueConstraintClass != null ? uniqueConstraintClass : (uniqueConstraintClass = classForName("com.brabelia.metamodels.dataaccess.UniqueConstraint")), "UniqueConstraint", false, false, true); //$NON-NLS-1$

        initEClass(this.procedureParameterEClass, procedureParameterClass != null ? procedureParameterClass : (procedureParameterClass = classForName("com.brabelia.metamodels.dataaccess.ProcedureParameter")), "ProcedureParameter", false, false, true); //$NON-NLS-1$

        initEClass(this.foreignKeyEClass, foreignKeyClass != null ? foreignKeyClass : (foreignKeyClass = classForName("com.brabelia.metamodels.dataaccess.ForeignKey")), "ForeignKey", false, false, true); //$NON-NLS-1$

        initEClass(this.procedureResultEClass, procedureResultClass != null ? procedureResultClass : (procedureResultClass = classForName("com.brabelia.metamodels.dataaccess.ProcedureResult")), "ProcedureResult", false, false, true); //$NON-NLS-1$

        // Last class set up; the createResource call after it places this package in a resource
        // under its namespace URI.
        initEClass(this.accessPatternEClass, accessPatternClass != null ? accessPatternClass : (accessPatternClass = classForName("com.brabelia.metamodels.dataaccess.AccessPattern")), "AccessPattern", false, false, true); //$NON-NLS-1$

        // Create resource
        createResource("http://www.brabelia.com/metamodels/DataAccess");
    }

    /**
     * Loads the class with the given name, turning a missing class into a {@link NoClassDefFoundError}.
     */
    static Class classForName( final String className ) {
        // Used inside the ternaries of initializePackageContents, which is why the checked
        // exception is not declared.
        try {
            // Class.forName resolves through the class loader that defined this class and
            // initializes the loaded class.
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // Rewrapped as an unchecked Error carrying the original message, so a missing model
            // interface aborts package initialization instead of leaving a null instance class.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} // DataAccessPackageImpl
