package com.brabelia.repository.core;

import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.core.util.I18nObject;

/**
 * Messages for the core package.  Messages must be placed in the
 * CoreI18n.properties file (or one of its locale variants) in this package.
 * <p />
 * Only public, static, non-final fields of type I18nObject are initialized by
 * the I18n.initialize command.
 * <p>
 * To format messages use the static method format.
 */
public final class CoreI18n {

    /**
     * Message displayed when unused properties are found in the .properties file.
     * <p>{0} is the key
     * <p>{1} is the location of the properties file.
     */
    public static I18nObject unusedProperty;

    /**
     * Message displayed when duplicate properties are found in the .properties
     * file.
     * <p>{0} is the newly found value.
     * <p>{1} is the key
     * <p>{2} is the location of the properties file.
     * <p>{3} is the already assigned value.
     */
    public static I18nObject duplicateProperty;

    /**
     * Message displayed when a field has not been assigned a string value.
     * <p>{0} is the name of the field
     * <p>{1} is the class declaring the field
     */
    public static I18nObject uninitializedField;

    /**
     * Message displayed when the .properties for a string class is not
     * found.
     * <p>{0} is the class that the properties file associated with
     */
    public static I18nObject i18nPropertiesFileNotFound;

    /**
     * Text used in place of non-displayable characters.
     */
    public static I18nObject notDisplayable;

    /**
     * Cached class object for this class, filled lazily by the static initializer below.
     */
    static Class coreI18nClass;
    static {
        try {
            // Runs once when the class loads, filling every null public static I18nObject field
            // above from the properties file. A failure here is only printed, so the fields that
            // were not assigned stay null.
            I18n.initialize(coreI18nClass == null ? (coreI18nClass = classForName("com.brabelia.repository.core.CoreI18n")) : coreI18nClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException err) {
            throw new NoClassDefFoundError(err.getMessage());
        }
    }
}
