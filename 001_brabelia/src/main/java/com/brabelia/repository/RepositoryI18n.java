/*
 * Holds the repository's message objects as public static fields, set up through I18n.initialize
 * when the class is first loaded.
 */
package com.brabelia.repository;

import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.core.util.I18nObject;

public final class RepositoryI18n {

    static {
        // Any exception is caught and its stack trace printed, so loading this class does not fail
        // here; if initialization fails, the fields may be left unset.
        try {
            I18n.initialize(RepositoryI18n.class);
        } catch (final Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * None of these fields is assigned in this class; they remain null unless I18n.initialize,
     * which is given this class, sets them.
     */
    public static I18nObject connectorBatchError;

    public static I18nObject errorsLoadingResource;

    public static I18nObject invalidClass;

    public static I18nObject invalidFieldName;

    public static I18nObject invalidFieldValueType;

    public static I18nObject invalidFindKeyId;
    
    public static I18nObject invalidMetamodelReference;

    public static I18nObject invalidNumberPropertyValue;

    public static I18nObject invalidPath;

    public static I18nObject invalidRepositoryRequestRecord;
    
    public static I18nObject missingEObjectResource;
    
    public static I18nObject missingMetamodel;

    public static I18nObject missingVdbPathProperty;

    public static I18nObject missingXsdImport;
    
    /**
     * Like every field here these are public and non-final, so any code can replace a message
     * object at runtime.
     */
    public static I18nObject modelAnnotationNotFound;
    public static I18nObject modelNotFound;
    public static I18nObject modelNotFoundInCache;

    public static I18nObject modelNotFoundInContainer;
    
    public static I18nObject modelPreviouslyShredded;
            
    public static I18nObject multipleRecordsFound;

    public static I18nObject nullPrimaryKeyField;

    public static I18nObject nullSql;

    public static I18nObject nullSqlCriteria;

    public static I18nObject nullStoreName;

    public static I18nObject queryProcessorNotInitialized;

    public static I18nObject recordCacheMaximumSet;

    public static I18nObject recordNotFound;

    public static I18nObject resourceCacheMaximumSet;

    public static I18nObject resourcesNotEqual;

    public static I18nObject shredderAlreadyStarted;

    public static I18nObject shredderAlreadyStartedGlobally;

    public static I18nObject unableToCreateModel;

    public static I18nObject unexpectedCommandType;
    
    public static I18nObject unsupportedUri;

}
