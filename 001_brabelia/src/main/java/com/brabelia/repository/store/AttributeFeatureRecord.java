package com.brabelia.repository.store;

/**
 * Concrete feature record persisted in the attribute-features store.
 */
public final class AttributeFeatureRecord extends AbstractFeatureRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.AttributeFeatures"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public AttributeFeatureRecord() {
        // Passes 8 because the base constructor adds exactly eight fields and this class adds
        // none.
        super(STORE_NAME, 8);
    }
}
