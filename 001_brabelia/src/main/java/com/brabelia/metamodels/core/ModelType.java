package com.brabelia.metamodels.core;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * The type of a model (and of a directory entry holding one): physical, virtual, type (XSD),
 * VDB archive, unknown, function, configuration, metamodel, extension or logical.
 */
public final class ModelType extends AbstractEnumerator {

    /**
     * These ints are what isShredable tests, so a new type with shredded models must be added
     * there as well.
     */
    public static final int PHYSICAL = 0;
    public static final int VIRTUAL = 1;
    public static final int TYPE = 2;
    public static final int VDB_ARCHIVE = 3;
    public static final int UNKNOWN = 4;
    public static final int FUNCTION = 5;
    public static final int CONFIGURATION = 6;
    public static final int METAMODEL = 7;
    public static final int EXTENSION = 8;
    public static final int LOGICAL = 9;

    public static final ModelType PHYSICAL_LITERAL = new ModelType(PHYSICAL, "PHYSICAL"); //$NON-NLS-1$
    public static final ModelType VIRTUAL_LITERAL = new ModelType(VIRTUAL, "VIRTUAL"); //$NON-NLS-1$
    public static final ModelType TYPE_LITERAL = new ModelType(TYPE, "TYPE"); //$NON-NLS-1$
    public static final ModelType VDB_ARCHIVE_LITERAL = new ModelType(VDB_ARCHIVE, "VDB_ARCHIVE"); //$NON-NLS-1$
    public static final ModelType UNKNOWN_LITERAL = new ModelType(UNKNOWN, "UNKNOWN"); //$NON-NLS-1$
    public static final ModelType FUNCTION_LITERAL = new ModelType(FUNCTION, "FUNCTION"); //$NON-NLS-1$
    public static final ModelType CONFIGURATION_LITERAL = new ModelType(CONFIGURATION, "CONFIGURATION"); //$NON-NLS-1$
    public static final ModelType METAMODEL_LITERAL = new ModelType(METAMODEL, "METAMODEL"); //$NON-NLS-1$
    public static final ModelType EXTENSION_LITERAL = new ModelType(EXTENSION, "EXTENSION"); //$NON-NLS-1$
    public static final ModelType LOGICAL_LITERAL = new ModelType(LOGICAL, "LOGICAL"); //$NON-NLS-1$

    /**
     * The only list get searches; a literal left out of it can never be found by name.
     */
    private static final ModelType[] VALUES = {PHYSICAL_LITERAL, VIRTUAL_LITERAL, TYPE_LITERAL, VDB_ARCHIVE_LITERAL, UNKNOWN_LITERAL,
        FUNCTION_LITERAL, CONFIGURATION_LITERAL, METAMODEL_LITERAL, EXTENSION_LITERAL, LOGICAL_LITERAL};

    private ModelType(int value, String name) {
        super(value, name);
    }

    /**
     * @return the model type of that name (as a model file stores it), or null
     */
    public static ModelType get(String name) {
        // Exact, case-sensitive match on the literal's name. A null name returns null, and so does
        // "physical".
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].getName().equals(name)) {
                return VALUES[i];
            }
        }
        return null;
    }

    /**
     * @return whether entries of the type hold models that are shredded into the model store: the
     *         physical, virtual, type, function, extension and logical models
     */
    public static boolean isShredable(int type) {
        // VDB archive, unknown, configuration and metamodel give false, as does any int outside 0
        // to 9.
        return type == PHYSICAL || type == VIRTUAL || type == TYPE || type == FUNCTION || type == EXTENSION || type == LOGICAL;
    }
}
