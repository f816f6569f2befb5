package com.brabelia.repository;

import com.brabelia.core.log.SystemLogWriter;
import com.brabelia.core.util.FileUtils;
import com.brabelia.internal.core.log.PlatformLog;
import com.brabelia.metamodels.core.CorePackage;
import com.brabelia.repository.cache.ICacheable;
import com.brabelia.repository.connector.RepositoryConnector;
import com.brabelia.repository.core.util.ClassUtil;
import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.core.util.StringUtil;
import com.brabelia.repository.exception.ShreddingException;
import com.brabelia.repository.log.Logger;
import com.brabelia.repository.record.IRecord;
import com.brabelia.repository.resource.Container;
import com.brabelia.repository.resource.XmiResource;
import com.brabelia.repository.store.AbstractAttributeRecord;
import com.brabelia.repository.store.AbstractFeatureRecord;
import com.brabelia.repository.store.AttributeFeatureRecord;
import com.brabelia.repository.store.BooleanAttributeRecord;
import com.brabelia.repository.store.ByteAttributeRecord;
import com.brabelia.repository.store.CharAttributeRecord;
import com.brabelia.repository.store.ClobAttributeRecord;
import com.brabelia.repository.store.DoubleAttributeRecord;
import com.brabelia.repository.store.EnumeratedAttributeRecord;
import com.brabelia.repository.store.FloatAttributeRecord;
import com.brabelia.repository.store.IModelIdReferencingRecord;
import com.brabelia.repository.store.IntAttributeRecord;
import com.brabelia.repository.store.LongAttributeRecord;
import com.brabelia.repository.store.ModelRecord;
import com.brabelia.repository.store.ObjectRecord;
import com.brabelia.repository.store.ReferenceFeatureRecord;
import com.brabelia.repository.store.ReferenceRecord;
import com.brabelia.repository.store.ResolvedObjectRecord;
import com.brabelia.repository.store.ResourceRecord;
import com.brabelia.repository.store.ShortAttributeRecord;
import com.brabelia.repository.store.StringAttributeRecord;
import com.brabelia.repository.util.MaxIdRecord;
import com.brabelia.repository.util.PropertiesUtil;
import com.brabelia.repository.util.RecordFactory;
import com.brabelia.repository.util.RepositoryUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDFractionDigitsFacet;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDMaxInclusiveFacet;
import org.eclipse.xsd.XSDMinInclusiveFacet;
import org.eclipse.xsd.XSDMinLengthFacet;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDPackage;
import org.eclipse.xsd.XSDPatternFacet;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDVariety;
import org.eclipse.xsd.XSDWhiteSpaceFacet;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <p>
 * The <code>EcoreModelShredder</code> is responsible for shredding an XML-based metamodel or model into the
 * relational-based repository.  Models can also be deleted.
 * </p>
 */
public final class EcoreModelShredder {

    // ===========================================================================================================================
    // Lazily resolved class objects

    static Class ecoreModelShredderClass;
    static Class booleanAttributeRecordClass;
    static Class byteAttributeRecordClass;
    static Class charAttributeRecordClass;
    static Class clobAttributeRecordClass;
    static Class doubleAttributeRecordClass;
    static Class enumeratedAttributeRecordClass;
    static Class floatAttributeRecordClass;
    static Class intAttributeRecordClass;
    static Class longAttributeRecordClass;
    static Class shortAttributeRecordClass;
    static Class stringAttributeRecordClass;
    static Class xsdComplexTypeDefinitionClass;
    static Class xsdSimpleTypeDefinitionClass;
    static Class modelRecordClass;
    static Class resourceRecordClass;
    static Class objectRecordClass;
    static Class resolvedObjectRecordClass;
    static Class attributeFeatureRecordClass;
    static Class referenceFeatureRecordClass;
    static Class referenceRecordClass;
    static Class enumeratorClass;

    // ===========================================================================================================================
    // Static Constants

    /** Name of the EDT attribute holding a UUID. */
    private static final String EDT_UUID = "UUID"; //$NON-NLS-1$

    /** This class' name. */
    public static final String LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(ecoreModelShredderClass == null ? (ecoreModelShredderClass = classForName("com.brabelia.repository.EcoreModelShredder")) : ecoreModelShredderClass); //$NON-NLS-1$

    /** A <code>long</code> object identifier value representing a <code>NULL</code> identifier. */
    public static final long NULL_ID = 0;

    // ===========================================================================================================================
    // Class Methods

    /* Class-wide array of attribute record classes */
    private static final Class[] ATTR_CLASSES = new Class[] {
        booleanAttributeRecordClass == null ? (booleanAttributeRecordClass = classForName("com.brabelia.repository.store.BooleanAttributeRecord")) : booleanAttributeRecordClass,  
        byteAttributeRecordClass == null ? (byteAttributeRecordClass = classForName("com.brabelia.repository.store.ByteAttributeRecord")) : byteAttributeRecordClass,
        charAttributeRecordClass == null ? (charAttributeRecordClass = classForName("com.brabelia.repository.store.CharAttributeRecord")) : charAttributeRecordClass,
        clobAttributeRecordClass == null ? (clobAttributeRecordClass = classForName("com.brabelia.repository.store.ClobAttributeRecord")) : clobAttributeRecordClass,
        doubleAttributeRecordClass == null ? (doubleAttributeRecordClass = classForName("com.brabelia.repository.store.DoubleAttributeRecord")) : doubleAttributeRecordClass,
        enumeratedAttributeRecordClass == null ? (enumeratedAttributeRecordClass = classForName("com.brabelia.repository.store.EnumeratedAttributeRecord")) : enumeratedAttributeRecordClass,
        floatAttributeRecordClass == null ? (floatAttributeRecordClass = classForName("com.brabelia.repository.store.FloatAttributeRecord")) : floatAttributeRecordClass,
        intAttributeRecordClass == null ? (intAttributeRecordClass = classForName("com.brabelia.repository.store.IntAttributeRecord")) : intAttributeRecordClass,
        longAttributeRecordClass == null ? (longAttributeRecordClass = classForName("com.brabelia.repository.store.LongAttributeRecord")) : longAttributeRecordClass,
        shortAttributeRecordClass == null ? (shortAttributeRecordClass = classForName("com.brabelia.repository.store.ShortAttributeRecord")) : shortAttributeRecordClass,
        stringAttributeRecordClass == null ? (stringAttributeRecordClass = classForName("com.brabelia.repository.store.StringAttributeRecord")) : stringAttributeRecordClass
    };

    /** The maximum number of characters to persist for a string attribute. */
    private static final int DEFAULT_MAXIMUM_STRING_LENGTH = 4000;

    /** The annotation detail key marking an attribute as a CLOB. */
    private static final String IS_CLOB = "isClob"; //$NON-NLS-1$

    /** Record order for submitting. */
    static final List RECORD_ORDER = new ArrayList();
    static {
        RECORD_ORDER.add(modelRecordClass == null ? (modelRecordClass = classForName("com.brabelia.repository.store.ModelRecord")) : modelRecordClass);
        RECORD_ORDER.add(resourceRecordClass == null ? (resourceRecordClass = classForName("com.brabelia.repository.store.ResourceRecord")) : resourceRecordClass);
        RECORD_ORDER.add(objectRecordClass == null ? (objectRecordClass = classForName("com.brabelia.repository.store.ObjectRecord")) : objectRecordClass);
        RECORD_ORDER.add(resolvedObjectRecordClass == null ? (resolvedObjectRecordClass = classForName("com.brabelia.repository.store.ResolvedObjectRecord")) : resolvedObjectRecordClass);
        RECORD_ORDER.add(attributeFeatureRecordClass == null ? (attributeFeatureRecordClass = classForName("com.brabelia.repository.store.AttributeFeatureRecord")) : attributeFeatureRecordClass);
        RECORD_ORDER.add(referenceFeatureRecordClass == null ? (referenceFeatureRecordClass = classForName("com.brabelia.repository.store.ReferenceFeatureRecord")) : referenceFeatureRecordClass);
        RECORD_ORDER.add(referenceRecordClass == null ? (referenceRecordClass = classForName("com.brabelia.repository.store.ReferenceRecord")) : referenceRecordClass);
        RECORD_ORDER.add(stringAttributeRecordClass == null ? (stringAttributeRecordClass = classForName("com.brabelia.repository.store.StringAttributeRecord")) : stringAttributeRecordClass);
        RECORD_ORDER.add(shortAttributeRecordClass == null ? (shortAttributeRecordClass = classForName("com.brabelia.repository.store.ShortAttributeRecord")) : shortAttributeRecordClass);
        RECORD_ORDER.add(longAttributeRecordClass == null ? (longAttributeRecordClass = classForName("com.brabelia.repository.store.LongAttributeRecord")) : longAttributeRecordClass);
        RECORD_ORDER.add(intAttributeRecordClass == null ? (intAttributeRecordClass = classForName("com.brabelia.repository.store.IntAttributeRecord")) : intAttributeRecordClass);
        RECORD_ORDER.add(floatAttributeRecordClass == null ? (floatAttributeRecordClass = classForName("com.brabelia.repository.store.FloatAttributeRecord")) : floatAttributeRecordClass);
        RECORD_ORDER.add(enumeratedAttributeRecordClass == null ? (enumeratedAttributeRecordClass = classForName("com.brabelia.repository.store.EnumeratedAttributeRecord")) : enumeratedAttributeRecordClass);
        RECORD_ORDER.add(doubleAttributeRecordClass == null ? (doubleAttributeRecordClass = classForName("com.brabelia.repository.store.DoubleAttributeRecord")) : doubleAttributeRecordClass);
        RECORD_ORDER.add(clobAttributeRecordClass == null ? (clobAttributeRecordClass = classForName("com.brabelia.repository.store.ClobAttributeRecord")) : clobAttributeRecordClass);
        RECORD_ORDER.add(charAttributeRecordClass == null ? (charAttributeRecordClass = classForName("com.brabelia.repository.store.CharAttributeRecord")) : charAttributeRecordClass);
        RECORD_ORDER.add(byteAttributeRecordClass == null ? (byteAttributeRecordClass = classForName("com.brabelia.repository.store.ByteAttributeRecord")) : byteAttributeRecordClass);
        RECORD_ORDER.add(booleanAttributeRecordClass == null ? (booleanAttributeRecordClass = classForName("com.brabelia.repository.store.BooleanAttributeRecord")) : booleanAttributeRecordClass);
    }

    /** Defines the sort order of records submitted. */
    private static final Comparator RECORD_SORTER = new Comparator() {
        public int compare( Object o1,
                            Object o2 ) {
            IRecord rec1 = (IRecord)o1;
            IRecord rec2 = (IRecord)o2;
            // A record class not listed in RECORD_ORDER gets index -1 and therefore sorts ahead of
            // every listed type.
            int val1 = RECORD_ORDER.indexOf(rec1.getClass());
            int val2 = RECORD_ORDER.indexOf(rec2.getClass());


            // Same record type: inserts come before updates, updates before deletes
            if ( val1 == val2 ) {
                // Within one record type inserts sort first; an update sorts after an insert but
                // before anything else, and a delete sorts last.
                if ( rec1.isInsert() && !rec2.isInsert() ) {
                    return -1;
                } else if ( rec1.isUpdate() && !rec2.isUpdate() ) {
                    return rec2.isInsert() ? 1 : -1;
                } else if ( !rec1.isInsert() && !rec1.isUpdate() && (rec2.isInsert() || rec2.isUpdate()) ) {
                    return 1;
                } else {
                    // When both records are deletes the order is equal; a delete compared against
                    // a non-delete sorts after it.
                    return 0;
                }
            }

            // Record types are ordered by their position in RECORD_ORDER, so models and resources
            // persist before objects, and objects before the features and values that refer to
            // them by identifier.
            return val1 - val2;
        }
    };

    /** The simple class name of an XSD complex type definition. */
    private static final String XSD_COMPLEX_TYPE = ClassUtil.nonPackageQualifiedName(xsdComplexTypeDefinitionClass == null ? (xsdComplexTypeDefinitionClass = classForName("org.eclipse.xsd.XSDComplexTypeDefinition")) : xsdComplexTypeDefinitionClass); //$NON-NLS-1$

    /** The simple class name of an XSD simple type definition. */
    private static final String XSD_SIMPLE_TYPE = ClassUtil.nonPackageQualifiedName(xsdSimpleTypeDefinitionClass == null ? (xsdSimpleTypeDefinitionClass = classForName("org.eclipse.xsd.XSDSimpleTypeDefinition")) : xsdSimpleTypeDefinitionClass); //$NON-NLS-1$

    /** Used if a class logger is needed. */
    private static Logger classLogger;

    /** The loaded properties. */
    private static Properties props;

    /** Indicates if this shredder has been started. */
    private static boolean startedGlobally;

    /** The top-level container. */
    private static Container container;

    /** The extended metadata. */
    private static ExtendedMetaData extMetadata;

    /** The maximum number of records that can be persisted at once. */
    static int maxPersistSize;

    /** The next identifier; -1 until initialized from the repository. */
    private static long nextId = -1;

    /** Used to quantify the number of Shredder contexts. */
    private static long nextContextId;

    /** The shredder records submitted when shredding. */
    private static List shreddedRecords;

    /** Serializes shredding and deletion across shredder instances, which share the submitted records. */
    private static final ReentrantLock SHRED_LOCK = new ReentrantLock();

    /** Collection of instances of {@link IShredderListener}. */
    private static List listeners = new ArrayList();

    /** The set of {@link Long} models ids whose records should only be cached when shredded. */
    private static Set cacheOnlyModels;

    /** The maximum string size. */
    private static int maximumStringLength;

    // ===========================================================================================================================
    // Instance Fields

    /** The context of this shredder. */
    private final String context = LOGGER_CONTEXT + ' ' + createContextId();

    /** The logger of this shredder. */
    private final Logger logger = new Logger(context);

    /** The repository used by this shredder. */
    private final Repository repository = new Repository(context);

    /** Indicates if this shredder has been started. */
    private boolean started;

    /** The identifier of the EDT model record. */
    private long edtModelId;

    /** The identifier of the XMLType model record. */
    private long xmlTypeModelId;

    /** The identifier of the XSD model record. */
    private long xsdModelId;

    /** The identifier of the XML Schema instance model record. */
    private long xsiModelId;

    /** The records submitted for deletion. */
    private List deletedRecords = new ArrayList();

    /** Information about the model being processed. */
    private transient ModelInfo info;

    /**
     * Adds an identifier to a list that will be used to check for the identifier when persisting.
     * @param modelId The identifier of the model whose records will only be cached when shredding.
     */
    private static void addCacheOnlyModel( long modelId ) {
        cacheOnlyModels.add(new Long(modelId));
    }

    /**
     * Adds the specified listener to the collection of listeners interested in events occurring during a shred.
     * @param listener The listener being added.
     */
    public static void addShredderListener( IShredderListener listener ) {
        synchronized ( listeners ) {
            if ( !listeners.contains(listener) ) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Creates a new identifier value.
     * @return The identifier.
     */
    static synchronized long createId() {
        // Identifiers are synchronized across shredder instances.
        return ++nextId;
    }

    /**
     * Creates a new context identifier value.
     * @return The identifier.
     */
    private static long createContextId() {
        return ++nextContextId;
    }

    /**
     * @return The class logger.
     */
    private static Logger getClassLogger() {
        if ( classLogger == null ) {
            classLogger = new Logger(LOGGER_CONTEXT);
        }

        return classLogger;
    }

    /**
     * @return The maximum string size.
     */
    public static int getMaximumStringLength() {
        return maximumStringLength;
    }

    /**
     * Obtains the property value.
     * @param key The property key.
     * @return The value.
     */
    public static Object getProperty( String key ) {
        return props == null ? null : props.get(key);
    }

    /**
     * Determines if the specified model is designated so that its records should only be cached (not persisted) during shredding.
     * @param modelId The identifier of the model in question.
     * @return <code>true</code> if the model should only be cached when shredding, <code>false</code> otherwise.
     */
    private static boolean isCacheOnlyModel( long modelId ) {
        return cacheOnlyModels.contains(new Long(modelId));
    }

    /**
     * Removes the specified listener from the collection of listeners interested in events occurring during a shred.
     * @param listener The listener being removed.
     */
    public static void removeShredderListener( IShredderListener listener ) {
        synchronized ( listeners ) {
            listeners.remove(listener);
        }
    }

    /**
     * Shutdown this class globally.
     */
    public static void shutdownGlobally() {
        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug("Shutting down " + LOGGER_CONTEXT + " globally..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if ( !startedGlobally ) {
            return;
        }

        // Shutdown the container
        container.shutdown();
        container = null;

        Repository.shutdownGlobally();
        // After a global shutdown, identifiers are reloaded from the repository on the next start.
        nextId = -1;
        extMetadata = null;
        cacheOnlyModels.clear();
        startedGlobally = false;

        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug(LOGGER_CONTEXT + " shutdown globally."); //$NON-NLS-1$
        }
    }

    /**
     * Starts this class globally.
     * @param properties The Shredder configuration properties.
     * @param logger The platform logger being used.
     */
    public static void startGlobally( Properties properties,
                                      Log logger ) {
        Logger.setPlatformLogger(logger);

        Iterator itr = PlatformLog.getInstance().getLogListeners().iterator();
        while ( itr.hasNext() ) {
            Object listener = itr.next();
            // Only the first SystemLogWriter listener is removed.
            if ( listener instanceof SystemLogWriter ) {
                PlatformLog.getInstance().removeListener((SystemLogWriter)listener);
                break;
            }
        }

        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug("Starting " + LOGGER_CONTEXT + " globally..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if ( startedGlobally ) {
            throw new IllegalStateException(RepositoryI18n.shredderAlreadyStartedGlobally.getText());
        }

        // Define class-wide configuration values
        props = properties;
        // The maximum persist size defaults to 10000 and is allowed from -1 up to
        // Integer.MAX_VALUE.
        maxPersistSize = PropertiesUtil.ensureValue(properties,
                                                    "shredder.maxPersistSize", //$NON-NLS-1$
                                                    -1,
                                                    Integer.MAX_VALUE,
                                                    10000,
                                                    getClassLogger());
        maximumStringLength = PropertiesUtil.ensureValue(properties,
                                                         "shredder.maxStringSize", //$NON-NLS-1$
                                                         0,
                                                         Integer.MAX_VALUE,
                                                         DEFAULT_MAXIMUM_STRING_LENGTH,
                                                         getClassLogger());

        // Start Repository class statically
        Repository.startGlobally(properties);

        // Start the container
        container = new Container();
        container.start(properties);

        // Retrieve the extended metadata
        extMetadata = new BasicExtendedMetaData(container.getPackageRegistry());

        shreddedRecords = new ArrayList();
        cacheOnlyModels = new HashSet();
        startedGlobally = true;

        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug(LOGGER_CONTEXT + " started globally."); //$NON-NLS-1$
        }
    }

    /**
     * Added so that a test case can get at the container.
     * @return The container.
     */
    static Container testGetContainer() {
        return container;
    }

    /**
     * Adds a request for records having the given model identifier.
     * @param modelId The model identifier.
     * @param requests Where to place the request.
     * @param request The request being added.
     */
    private void addModelIdReferencingRequest( long modelId,
                                               List requests,
                                               IModelIdReferencingRecord request ) {
        request.setModelId(modelId);
        request.setFindKey("modelIdFindKey"); //$NON-NLS-1$
        requests.add(request);
    }

    /**
     * Creates a delimited string representing the container index path
     * of the specified <code>EObject</code> containment.
     * @param object The object whose container path needs to be formed.
     * @param path The <code>StringBuffer</code> into which the path should be appended.
     */
    private void appendContainerIndex( EObject object,
                                       StringBuffer path ) {
        EObject ctnr = object.eContainer();

        // A schema nested directly inside another schema is treated as its outer schema, so it
        // does not add a level to the path.
        if ( (object instanceof XSDSchema) && (ctnr instanceof XSDSchema) ) {
            object = ctnr;
            ctnr = object.eContainer();
        }

        // If reference to a root (resource content) object just add index
        // Otherwise append the container's path first
        if ( ctnr == null ) {
            // Roots are indexed by their position in the resource contents. For example, the third
            // child of root 0 gets "0/2".
            path.append(object.eResource().getContents().indexOf(object));
        } else {
            appendContainerIndex(ctnr, path);

            if ( path.length() > 0 ) {
                path.append('/');
            }

            path.append(ctnr.eContents().indexOf(object));
        }
    }

    /**
     * Creates a delimited string representing the containment path of the
     * specified <code>EObject</code>.  The name of object itself is not appended.
     * @param object The object whose container path needs to be formed.
     * @param path The <code>StringBuffer</code> into which the path should be appended.
     */
    private void appendContainerName( EObject object,
                                      StringBuffer path ) {
        EObject ctnr = object.eContainer();

        if ( (object instanceof XSDSchema) && (ctnr instanceof XSDSchema) ) {
            object = ctnr;
            ctnr = object.eContainer();
        }

        // If reference to an EPackage then don't go any higher than the container
        // Otherwise append name of object's container and add delimiter
        if ( (ctnr != null) && !(ctnr instanceof EPackage) ) {
            appendContainerName(ctnr, path);

            String name = findName(ctnr);

            if ( name != null ) {
                path.append(name);
            }

            path.append('/');
        }
    }

    /**
     * Creates the request objects for deleting all records for the specified model.
     * @param modelId The model identifier whose records are being deleted.
     * @return The list of requests.
     */
    private List createAllModelIdReferencingRequests( long modelId ) {
        List requests = new ArrayList();

        addModelIdReferencingRequest(modelId, requests, new BooleanAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new ByteAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new CharAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new ClobAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new DoubleAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new EnumeratedAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new FloatAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new IntAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new LongAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new ShortAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new StringAttributeRecord());
        addModelIdReferencingRequest(modelId, requests, new ReferenceRecord());
        addModelIdReferencingRequest(modelId, requests, new AttributeFeatureRecord());
        addModelIdReferencingRequest(modelId, requests, new ReferenceFeatureRecord());
        addModelIdReferencingRequest(modelId, requests, new ResolvedObjectRecord());
        addModelIdReferencingRequest(modelId, requests, new ObjectRecord());
        addModelIdReferencingRequest(modelId, requests, new ResourceRecord());

        return requests;
    }

    /**
     * Creates a delimited string representing the containment path of the
     * specified <code>EObject</code>.  The name of object itself is not appended.
     * @param object The object whose container path needs to be formed.
     * @return The path representing the object's containment or <code>null</code> if object does not have a container (or name).
     */
    String createContainerPath( EObject object ) {
        StringBuffer name = new StringBuffer();
        appendContainerName(object, name);
        // An empty path, meaning the object is a root or directly inside an EPackage, is returned
        // as null rather than "".
        return (name.length() == 0) ? null : name.toString();
    }

    /**
     * Creates a delimited string representing the container index path
     * of the specified <code>EObject</code> containment.
     * @param object The object whose container path needs to be formed.
     * @return The path of quantified indexes.
     */
    String createIndexPath( EObject object ) {
        StringBuffer path = new StringBuffer();
        appendContainerIndex(object, path);
        return path.toString();
    }

    /**
     * Creates an object that contains information about the model being processed.
     * @param path The path of the model being processed.
     * @param version Version of the model.
     * @return The model information object.
     * @throws ShreddingException if the model name does not have an extension or is not a model file.
     */
    private ModelInfo createModelInfo( String path,
                                       String version ) throws ShreddingException {
        ModelInfo info = new ModelInfo();
        info.path = path.replace(File.separatorChar, '/');
        info.version = version;
        int ndx = info.path.lastIndexOf('/') + 1;
        info.folder = RepositoryUtil.removeLeadingSlashes(info.path.substring(0, ndx));
        info.name = info.path.substring(ndx);

        if ( FileUtils.getExtension(path) == null ) {
            throw new ShreddingException(RepositoryI18n.invalidPath, info.path).modelScoped();
        }

        info.isMetamodel = RepositoryUtil.isMetamodel(info.path);

        if ( info.isMetamodel ) {
            info.isBuiltInMetamodel = RepositoryUtil.isBuiltInMetamodel(info.path);
        } else {
            if ( !RepositoryUtil.isModelFile(path) ) {
                throw new ShreddingException(RepositoryI18n.invalidPath, info.path).modelScoped();
            }
        }

        if ( logger.isDebugEnabled() ) {
            logger.debug(info.toString());
        }

        return info;
    }

    /**
     * Creates an <code>{@link ObjectRecord}</code> representing the given <code>Eobject</code>
     * that will be used as a request object.
     * @param object The object whose request object is being created.
     * @param modelId The identifier of the model being shredded.
     * @return The record request object.
     * @throws ShreddingException if the object is an unhandled XSD object or facet.
     */
    private ObjectRecord createObjectRequest( EObject object,
                                              final long modelId ) throws ShreddingException {
        EObject target = object;
        ObjectRecord objRequest = new ObjectRecord();
        objRequest.setModelId(modelId);

        if ( target.eIsProxy() ) {
            String uri = EcoreUtil.getURI(target).toString();
            int ndx = uri.indexOf('#') + 1;

            // skip forward slashes
            while ( uri.charAt(ndx) == '/' ) {
                ++ndx;
            }

            String fragment = uri.substring(ndx);

            if ( uri.indexOf(".xsd") > 0 ) { //$NON-NLS-1$

                // References in an xsd file leverage the internal sequence numbers
                // of contained objects, so do something different
                StringBuffer path = new StringBuffer("/"); //$NON-NLS-1$
                // XSD index paths start with "0/" for the single schema root, followed by each
                // segment's position.
                StringBuffer ndxPath = new StringBuffer("0/"); //$NON-NLS-1$
                StringTokenizer uriItr = new StringTokenizer(fragment, "/"); //$NON-NLS-1$

                while ( uriItr.hasMoreTokens() ) {
                    XsdReferenceInfo info = new XsdReferenceInfo(uriItr.nextToken());

                    // the new index
                    ndxPath.append(info.ndx);

                    // if have more reference segments keep processing
                    if ( uriItr.hasMoreTokens() ) {
                        // the new path
                        if ( info.name != null ) {
                            path.append(info.name);
                        }

                        // append delimiter before moving to next group of segments
                        path.append('/');
                        ndxPath.append('/');
                    } else {
                        objRequest.setName(info.name);
                        objRequest.setPath(path.toString());
                        objRequest.setClassName(info.type);
                        objRequest.setIndexPath(ndxPath.toString());
                        objRequest.setFindKey("xsdFindKey"); //$NON-NLS-1$
                    }
                }
            } else {
                ndx = fragment.lastIndexOf('/') + 1;
                objRequest.setName(fragment.substring(ndx));
                // A fragment without '/' has no container path, so the path is null.
                objRequest.setPath((ndx == 0) ? null : fragment.substring(0, ndx));
                objRequest.setClassName(target.eClass().getName());

                // Hack for built-in metamodel datatype names and proxied XSD component references
                // that should find the existing model definitions but name had to be recorded as proxy information
                if ( uri.startsWith("http://www.eclipse.org/emf/2003/XMLType") ) { //$NON-NLS-1$
                    objRequest.setFindKey("xsdFindKey"); //$NON-NLS-1$
                } else if ( uri.startsWith("http://www.brabelia.com/metamodels/SimpleDatatypes-instance") ) { //$NON-NLS-1$
                    objRequest.setFindKey("xsdFindKey"); //$NON-NLS-1$
                    objRequest.setPath("/"); //$NON-NLS-1$
                }

            }

        } else if ( target instanceof XSDConcreteComponent ) {
            String namespace = ((XSDConcreteComponent)target).getSchema().getTargetNamespace();

            if ( XSDConstants.isSchemaForSchemaNamespace(namespace) ) {
                // XSD objects and those for XMLType need to be changed to their EPackage/EClass equivalents.
                if ( target instanceof XSDSchema ) {
                    // Components of the XML Schema namespace itself are mapped to their Ecore
                    // equivalents in the XSD and XMLType models.
                    target = XSDPackage.eINSTANCE;

                    if ( xsdModelId == NULL_ID ) {
                        xsdModelId = findModelId("http://www.eclipse.org/xsd/2002/XSD"); //$NON-NLS-1$
                    }

                    objRequest.setModelId(xsdModelId);
                } else if ( target instanceof XSDTypeDefinition ) {
                    XSDTypeDefinition type = (XSDTypeDefinition)target;
                    target = extMetadata.getType(XMLTypePackage.eINSTANCE, getXsdTypeName(type));
                    objRequest.setModelId(getXmlTypeModelId());
                } else if ( target instanceof XSDConstrainingFacet ) {
                    XSDConstrainingFacet facet = (XSDConstrainingFacet)target;
                    XSDSimpleTypeDefinition type = facet.getSimpleTypeDefinition();
                    EDataType datatype = (EDataType)extMetadata.getType(XMLTypePackage.eINSTANCE, getXsdTypeName(type));
                    String key = null;

                    if ( facet instanceof XSDFractionDigitsFacet ) {
                        key = "fractionDigits"; //$NON-NLS-1$
                    } else if ( facet instanceof XSDMaxInclusiveFacet ) {
                        key = "maxInclusive"; //$NON-NLS-1$
                    } else if ( facet instanceof XSDMinInclusiveFacet ) {
                        key = "minInclusive"; //$NON-NLS-1$
                    } else if ( facet instanceof XSDMinLengthFacet ) {
                        key = "minLength"; //$NON-NLS-1$
                    } else if ( facet instanceof XSDPatternFacet ) {
                        key = "pattern"; //$NON-NLS-1$
                    } else if ( facet instanceof XSDWhiteSpaceFacet ) {
                        key = "whiteSpace"; //$NON-NLS-1$
                    } else {
                        throw new ShreddingException("Handle XSD facet: " + facet); //$NON-NLS-1$
                    }

                    EMap details = findDetails(datatype, "http:///org/eclipse/emf/ecore/util/ExtendedMetaData"); //$NON-NLS-1$

                    if ( details == null ) {
                        throw new ShreddingException("XSD facet not found: " + facet); //$NON-NLS-1$
                    }

                    // A facet is matched to the annotation detail entry of the XMLType data type
                    // with the same key.
                    target = (EObject)details.get(details.indexOfKey(key));
                    objRequest.setModelId(getXmlTypeModelId());
                } else {
                    throw new ShreddingException("Handle XSD object: " + target); //$NON-NLS-1$
                }
            } else if ( XSDConstants.isSchemaInstanceNamespace(namespace) ) {
                if ( (target instanceof XSDAttributeDeclaration)
                     && target.eResource().getURI().toString().equals("http://www.w3.org/2001/XMLSchema-instance") ) { //$NON-NLS-1$
                    if ( xsiModelId == NULL_ID ) {
                        xsiModelId = findModelId("http://www.w3.org/2001/XMLSchema-instance"); //$NON-NLS-1$
                    }

                    objRequest.setModelId(xsiModelId);
                }
            }

            objRequest.setName(findName(target));
            objRequest.setPath(createContainerPath(target));
            objRequest.setIndexPath(createIndexPath(target));
            objRequest.setClassName(target.eClass().getName());
        } else {
            objRequest.setName(findName(target));
            objRequest.setPath(createContainerPath(target));
            objRequest.setIndexPath(createIndexPath(target));
            objRequest.setClassName(target.eClass().getName());
        }

        return objRequest;
    }

    /**
     * Finds or creates the record for the specified request and, if an existing record is changed by the updater, submits the
     * changed copy for update.
     * @param request The record request.
     * @param updater The object used to update the record.
     * @param modelId The identifier of the model being shredded.
     * @return The loaded or created record.
     * @throws ShreddingException if error occurs.
     */
    private IRecord createOrUpdate( IRecord request,
                                    IRecordUpdater updater,
                                    long modelId ) throws ShreddingException {
        IRecord rec = findOrCreate(request, updater, modelId);

        // If record was created return it
        if ( rec == request ) {
            return rec;
        }

        // Clear delete flag since active if update performed
        if ( rec.isDelete() ) {
            rec.makeResult();
        }

        // If change detected update record
        IRecord recCopy = RecordFactory.create(request.getClass());
        rec.copyInto(recCopy);
        execute(updater, recCopy);

        // Determine if persistable change detected
        if ( !rec.exactlyEquals(recCopy) ) {
            recCopy.makeUpdate();
            Repository.cacheRecord(recCopy);
            submit(recCopy);
            return recCopy;
        }

        return rec;
    }

    /**
     * Creates a request object for the specified <code>EObject</code> based on its UUID.
     * @param object The object whose request object is being created.
     * @return The request.
     */
    private ObjectRecord createUuidObjectRequest( EObject object ) {
        String uuid;

        // If object is a proxy just grab the fragment ID from the URI (which replaces any path separator chars with ':' chars)
        if ( object.eIsProxy() ) {
            // Slashes in a proxy fragment become ':' to form the UUID.
            uuid = EcoreUtil.getURI(object).fragment().replace('/', ':');
        } else {
            uuid = ((XmiResource)object.eResource()).getID(object);
        }

        return ObjectRecord.createObjectRequest(uuid);
    }

    /**
     * Attempts to delete the specified model from the repository.
     * @param path The fully-qualified name of the model file being deleted.
     * @param version The version of the model being deleted.
     * @throws ShreddingException if the path is invalid or error occurs.
     */
    public synchronized void deleteModel( String path,
                                          String version ) throws ShreddingException {
        SHRED_LOCK.lock();
        resetState();

        try {
            if ( logger.isDebugEnabled() ) {
                logger.debug("Deleting model: " + path + ", version:" + version); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Create model info object
            info = createModelInfo(path, version);

            // Try to find record for model
            ModelRecord request = new ModelRecord();
            request.setPath(info.folder);
            request.setName(info.name);
            ModelRecord record = (ModelRecord)repository.find(request);

            // Nothing to do if model not found
            if ( record == null ) {
                if ( logger.isWarningEnabled() ) {
                    logger.warning(RepositoryI18n.modelNotFound, info.path);
                }

                return;
            }

            info.id = record.getModelId();

            // Mark the model's records for removal
            markModelForDeletion(info.id, info.path);

            // Need to delete the model's record from the database
            submitForDeletion(record);

            if ( logger.isDebugEnabled() ) {
                logger.debug("Removing deleted model..."); //$NON-NLS-1$
            }

            persist();

            if ( logger.isDebugEnabled() ) {
                logger.debug("Deleted model removed."); //$NON-NLS-1$
            }

            // Need to remove the model from the container
            URI uri;
            if ( info.isMetamodel ) {
                uri = URI.createURI(record.getNamespace());

                // A metamodel that other models still depend on is kept in the container.
                if ( container.hasDependencies(uri) ) {
                    return;
                }
            } else {
                uri = URI.createURI("repository:/" + info.path); //$NON-NLS-1$
            }

            container.deleteModel(uri);
        } finally {
            resetState();
            SHRED_LOCK.unlock();
        }
    }

    /**
     * Updates the specified record using the provided record updater.
     * @param updater The object used to update the record.
     * @param record The record being updated.
     * @throws ShreddingException if error occurs
     */
    private void execute( IRecordUpdater updater,
                          IRecord record ) throws ShreddingException {
        try {
            updater.update(record);
        } catch ( Exception err ) {
            if ( err instanceof ShreddingException ) {
                throw (ShreddingException)err;
            }
            throw new ShreddingException(err);
        }
    }

    /**
     * Finds the UUID of the model annotation for the given resource.
     * @param model The resource of the model being examined.
     * @return The model's UUID or <code>null</code> if UUID not found.
     */
    private String findModelUuid( Resource model ) {
        Iterator itr = model.getContents().iterator();

        while ( itr.hasNext() ) {
            EObject eObj = (EObject)itr.next();
            EClass eClass = eObj.eClass();

            // Return the UUID of the first model annotation encountered
            if ( "http://www.brabelia.com/metamodels/Core".equals(eClass.eResource().getURI().toString()) //$NON-NLS-1$
                 && eClass.getName().equals(CorePackage.eINSTANCE.getModelAnnotation().getName()) ) {
                return ((XmiResource)model).getID(eObj);
            }
        }

        return null;
    }

    /**
     * Attempts to find the value of the specified key from the annotation details collection.
     * @param object The object whose details are being searched.
     * @param uri The URI of details being searched.
     * @param key The key whose value is being searched.
     * @return The value or <code>null</code>.
     */
    private String findDetail( EModelElement object,
                               String uri,
                               Object key ) {
        EMap details = findDetails(object, uri);

        if ( details == null ) {
            return null;
        }

        return (String)details.get(key);
    }

    /**
     * @param object The object whose details are being searched.
     * @param uri The URI of the details being searched.
     * @return The details or <code>null</code>.
     */
    private EMap findDetails( EModelElement object,
                              String uri ) {
        EAnnotation annotation = object.getEAnnotation(uri);

        if ( annotation == null ) {
            return null;
        }

        return annotation.getDetails();
    }

    /**
     * Finds the ID of the record in the repository based on the specified model's URI.
     * @param uri The URI whose identifier is being obtained.
     * @return The identifier or <code>0</code> if the identifier does not exist.
     * @throws ShreddingException if error occurs.
     */
    private long findModelId( String uri ) throws ShreddingException {
        ModelRecord modelRequest = ModelRecord.createModelRequest(uri);
        ModelRecord modelRec = (ModelRecord)repository.find(modelRequest);
        return (modelRec == null) ? NULL_ID : modelRec.getModelId();
    }

    /**
     * Attempts to find the name of the specified object.
     * @param object The object whose name is being requested.
     * @return The name or <code>null</code> or empty if not found.
     */
    String findName( EObject object ) {
        // Prefer the extended metadata name of named elements
        if ( object instanceof ENamedElement ) {
            ENamedElement namedElem = (ENamedElement)object;
            String name = findDetail(namedElem, "http:///org/eclipse/emf/ecore/util/ExtendedMetaData", "name"); //$NON-NLS-1$ //$NON-NLS-2$

            if ( !StringUtil.isEmpty(name) ) {
                return name;
            }

            return namedElem.getName();
        }

        return (String)findValue(object, EcorePackage.eINSTANCE.getENamedElement_Name());
    }

    /**
     * Finds the record matching the specified request.  If no matching record is found, the specified
     * request record is updated and submitted for insertion.
     * @param request The record being searched.
     * @param updater The object used to update the record.
     * @param modelId The identifier of the model being shredded.
     * @return The loaded or created record.
     * @throws ShreddingException if error occurs.
     */
    private IRecord findOrCreate( IRecord request,
                                  IRecordUpdater updater,
                                  long modelId ) throws ShreddingException {
        IRecord rec = null;
        boolean xsdObjRequest = false;

        // Need special search if ObjectRecord request for an XSD object
        if ( request instanceof ObjectRecord ) {
            ObjectRecord objRequest = (ObjectRecord)request;

            if ( objRequest.getFindKey().equals("xsdFindKey") ) { //$NON-NLS-1$
                xsdObjRequest = true;
                String ndxPath = objRequest.getIndexPath();
                // The index path is cleared before the key lookup and restored below only if
                // nothing is found, so an inserted request keeps its index path.
                objRequest.setIndexPath(null); // XSD can't be found by index path

                // Search through them until a good one is found
                Set recs = repository.findAllByKey(objRequest);
                Iterator itr = recs.iterator();

                while ( itr.hasNext() ) {
                    ObjectRecord objRec = (ObjectRecord)itr.next();

                    // A candidate is accepted if it matches the proxy's containment structure or
                    // has exactly the same index path (any, for a request without one, e.g. a
                    // reference to an XMLType data type). The first accepted candidate wins.
                    if ( recordMatchesProxy(objRec, ndxPath) || ndxPath == null || ndxPath.equals(objRec.getIndexPath()) ) {
                        rec = objRec;
                        break;
                    }
                }

                // Set the index after search
                if ( rec == null ) {
                    objRequest.setIndexPath(ndxPath);
                }
            }
        }

        // XSD object not looked up, so try to find non-XSD regular way
        if ( !xsdObjRequest ) {
            // The second argument is false for models registered as cache-only. Their records are
            // still being shredded and are not yet in the database.
            rec = repository.find(request,
                                  !isCacheOnlyModel(modelId));

            // If no record found take different actions based on request
            if ( rec == null ) {
                // Try looking for a proxied object by converting regular request to a proxy request
                if ( request instanceof ObjectRecord ) {
                    ObjectRecord objRequest = (ObjectRecord)request;

                    // A request that fails with the default key is retried as a lookup for an
                    // unresolved placeholder. The unresolved flag is reset if that lookup also
                    // fails, so an inserted record is not marked unresolved.
                    if ( objRequest.getFindKey().equals("defaultFindKey") ) { //$NON-NLS-1$
                        objRequest.setFindKey("proxyFindKey"); //$NON-NLS-1$
                        objRequest.setUnresolved(true);
                        rec = repository.find(request,
                                              !isCacheOnlyModel(modelId));

                        if ( rec == null ) {
                            objRequest.setUnresolved(false);
                        } else {
                            ((ObjectRecord)rec).setIndexPath(objRequest.getIndexPath());
                        }
                    }

                    // Special case for XSD's where a reference may have been to a complex type but
                    // the actual implementation is a simple type
                    if ( (rec == null) && XSD_COMPLEX_TYPE.equals(objRequest.getClassName()) ) {
                        objRequest.setFindKey("xsdFindKey"); //$NON-NLS-1$
                        objRequest.setClassName(XSD_SIMPLE_TYPE);
                        rec = repository.find(request,
                                              !isCacheOnlyModel(modelId));

                        if ( rec == null ) {
                            objRequest.setClassName(XSD_COMPLEX_TYPE);
                        }
                    }
                }
            }
        }

        // If no record loaded then update and submit request for insertion
        if ( rec == null ) {
            // When nothing is found, the request itself becomes the new record. It is filled in by
            // the updater, cached and queued for insert, and callers detect this case because the
            // returned object is the same as the request.
            rec = request;
            execute(updater, rec);
            rec.makeInsert();
            Repository.cacheRecord(rec);
            submit(rec);
        }

        return rec;
    }

    /**
     * Returns a value of the structural feature with the same name as the given one from the specified <code>EObject</code>.
     * @param object The object from which the value is being retrieved.
     * @param knownFeature The structural feature whose value is being retrieved.
     * @return The feature's value or <code>null</code> if not found.
     */
    Object findValue( EObject object,
                      EStructuralFeature knownFeature ) {
        Iterator itr = object.eClass().getEAllStructuralFeatures().iterator();

        while ( itr.hasNext() ) {
            EStructuralFeature feature = (EStructuralFeature)itr.next();

            if ( knownFeature.getName().equals(feature.getName()) ) {
                return object.eGet(feature);
            }
        }

        return null;
    }

    /**
     * @return The context of this shredder.
     */
    public String getContext() {
        return this.context;
    }

    /**
     * Save the specified <code>EObject</code>'s name and location information into the <code>Repository</code> and returns the
     * unique identifier of the object's record.
     * @param object The object whose identifier is being returned.
     * @param from The reference that requires the ID.
     * @param fromModelId The identifier of the model searching for the ID.
     * @param supportsUuid Indicates if shredding object supports UUIDs.
     * @return The record's unique identifier.
     * @throws ShreddingException if an unrecoverable error occurs during shredding.
     */
    long getId( EObject object,
                EObject from,
                long fromModelId,
                boolean supportsUuid ) throws ShreddingException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Searching for object: " + object); //$NON-NLS-1$
        }

        // Need to check the resource of passed in object and determine if ObjectRecord being searched is
        // for the current model or an external one
        boolean extRef = (object.eResource() != from.eResource());
        long modelId = fromModelId;
        boolean useUuid = supportsUuid;

        // If reference to model being shredded simply use the passed in identifier
        // Otherwise need to obtain the external model's identifier
        if ( extRef ) {
            String namespace = null;
            URI uri;

            // If object is a proxy then ID of proxy URI should be that of an external model
            // However if the proxied URI is that of a built-in metamodel just replace with extended metadata object
            if ( object.eIsProxy() ) {
                uri = EcoreUtil.getURI(object);
                String uriText = uri.toString();

                // References to XML Schema built-in types are redirected to the matching XMLType
                // data type.
                if ( uriText.startsWith("http://www.w3.org/2001/XMLSchema") ) { //$NON-NLS-1$
                    uri = URI.createURI("http://www.eclipse.org/emf/2003/XMLType#//" //$NON-NLS-1$
                                        + uriText.substring(uriText.indexOf('#') + 1));
                    object = EcoreFactory.eINSTANCE.createEDataType();
                    ((InternalEObject)object).eSetProxyURI(uri);
                } else if ( uriText.startsWith("http://www.brabelia.com/metamodels/SimpleDatatypes-instance") ) { //$NON-NLS-1$
                    // Create an XSD simple type definition proxy for the simple datatypes reference
                    object = XSDFactory.eINSTANCE.createXSDSimpleTypeDefinition();
                    ((InternalEObject)object).eSetProxyURI(uri);
                }

            } else if ( !object.eIsProxy() && (object.eResource() == null) ) {
                // Object is not a proxy and does not belong to any resource which means it's an XSD model,
                // so try to simulate proxied URI.
                if ( RepositoryUtil.isXsdFile(info.path) && (object instanceof XSDNamedComponent) ) {
                    setXsdNamedComponentProxyUri((XSDNamedComponent)object);
                    namespace = ((XSDNamedComponent)object).getTargetNamespace();

                    // Set variable so uri is model path with fragment nested paths that represent tree hierarchy
                    uri = EcoreUtil.getURI(object);
                } else {
                    throw new ShreddingException(RepositoryI18n.missingEObjectResource,
                                                 this.info.path,
                                                 EcoreUtil.getURI(object));
                }
            } else {
                uri = object.eResource().getURI();
            }

            // Find model record for external model - if not found create a record for it.
            final String finalNamespace = namespace;
            ModelRecord modelRequest = ModelRecord.createModelRequest(uri);
            ModelRecord modelRec = (ModelRecord)findOrCreate(modelRequest, new IRecordUpdater() {
                public void update( IRecord record ) {
                    ModelRecord modelRec = (ModelRecord)record;

                    // processing external ref model
                    modelRec.setModelId(createId());
                    modelRec.setIncomplete(true);

                    // Record namespace for XSD
                    if ( finalNamespace != null ) {
                        modelRec.setNamespace(finalNamespace);
                    }
                }
            }, NULL_ID);

            modelId = modelRec.getModelId();

            // An external model first seen during this shred is cache-only until the next persist.
            if ( modelRec.isInsert() ) {
                addCacheOnlyModel(modelId);
            }

            // Need to make sure object being found and model being referenced support UUIDs. If
            // either does not then do NOT use UUID search.
            if ( useUuid && extRef ) {
                if ( object.eIsProxy() ) {
                    // Only a proxy whose URI contains "mmuuid" is looked up by UUID. A resolved
                    // external object uses its own resource's UUID support.
                    useUuid = (uri.toString().indexOf("mmuuid") >= 0); //$NON-NLS-1$
                } else {
                    useUuid = supportsUuid(object.eResource());
                }
            }
        }

        // Do a search using the target object's UUID or name and containing path
        final long finalModelId = modelId;
        ObjectRecord objRec = (ObjectRecord)findOrCreate((useUuid ? createUuidObjectRequest(object) : createObjectRequest(object,
                                                                                                                         modelId)),
                                                         new IRecordUpdater() {
                                                             public void update( IRecord record ) {
                                                                 ObjectRecord objRec = (ObjectRecord)record;

                                                                 // Record not found, so create an unresolved placeholder
                                                                 objRec.setId(createId());
                                                                 objRec.setUnresolved(true);
                                                                 objRec.setModelId(finalModelId);
                                                             }
                                                         }, modelId);
        return objRec.getId();
    }

    /**
     * @return The logger being used by the shredder.
     */
    Logger getLogger() {
        return this.logger;
    }

    /**
     * Obtains the Repository Connector being used by the Repository.
     * @return the connector.
     */
    public RepositoryConnector getRepositoryConnector() {
        return repository.getRepositoryConnector();
    }

    /**
     * @return The identifier of the XMLType model record.
     * @throws ShreddingException if error occurs
     */
    private long getXmlTypeModelId() throws ShreddingException {
        if ( xmlTypeModelId == NULL_ID ) {
            xmlTypeModelId = findModelId("http://www.eclipse.org/emf/2003/XMLType"); //$NON-NLS-1$
        }

        return xmlTypeModelId;
    }

    /**
     * Obtains the XML Schema type name from the Schema type definition.
     * @param type The Schema type
     * @return The name.
     */
    private String getXsdTypeName( XSDTypeDefinition type ) {
        // An unnamed list item type takes the name of the type that contains it.
        return isXsdListContentType(type) ? ((XSDTypeDefinition)type.eContainer()).getName() : type.getName();
    }

    /**
     * Determines if the specified object record is referenced by records of another model.
     * @param record The object record whose referencing records are being checked for existence.
     * @param activeModelId The identifier of the model being shredded into the Repository.
     * @return <code>true</code> if referenced.
     * @throws ShreddingException if error occurs.
     */
    private boolean isExternallyReferenced( ObjectRecord record,
                                            long activeModelId ) throws ShreddingException {
        Long id = new Long(record.getId());
        long modelId = record.getModelId();

        // Object referenced by a class ID
        if ( isExternallyReferenced(id, modelId, new ResolvedObjectRecord(), "classId", "classFindKey", activeModelId) //$NON-NLS-1$ //$NON-NLS-2$
             ||
             // Object referenced as a reference datatype
             isExternallyReferenced(id, modelId, new ReferenceFeatureRecord(), "datatypeId", "datatypeFindKey", activeModelId) //$NON-NLS-1$ //$NON-NLS-2$
             ||
             // Object referenced as an attribute datatype
             isExternallyReferenced(id, modelId, new AttributeFeatureRecord(), "datatypeId", "datatypeFindKey", activeModelId) ) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }

        // Object referenced by an attribute value
        for ( int ndx = ATTR_CLASSES.length; --ndx >= 0; ) {
            if ( isExternallyReferenced(id,
                                        modelId,
                                        (IModelIdReferencingRecord)RecordFactory.create(ATTR_CLASSES[ndx]),
                                        "featureId", //$NON-NLS-1$
                                        "featureFindKey", //$NON-NLS-1$
                                        activeModelId) ) {
                return true;
            }
        }

        // Object referenced by a reference feature or a reference value
        ReferenceRecord refRequest = new ReferenceRecord();
        return (isExternallyReferenced(id, modelId, refRequest, "featureId", "featureFindKey", activeModelId) || //$NON-NLS-1$ //$NON-NLS-2$
                isExternallyReferenced(id, modelId, refRequest, "toId", "toFindKey", activeModelId)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @param id The ID of the object being checked for reference.
     * @param modelId The identifier of the model possibly referencing the object.
     * @param request The request for records that may reference the object.
     * @param field The name of the field used in referencing.
     * @param findKey The request's key for searching by the specified field.
     * @param activeModelId The identifier of the model being shredded into the Repository.
     * @return <code>true</code> if referenced.
     * @throws ShreddingException if error occurs.
     */
    private boolean isExternallyReferenced( Long id,
                                            long modelId,
                                            IModelIdReferencingRecord request,
                                            String field,
                                            String findKey,
                                            long activeModelId ) throws ShreddingException {
        request.setFieldValue(field, id);
        request.setFindKey(findKey);

        Set recs = repository.findAllByKey(request);
        Iterator itr = recs.iterator();

        while ( itr.hasNext() ) {
            long recModelId = ((IModelIdReferencingRecord)itr.next()).getModelId();

            // The record MUST NOT be for the model being processed
            if ( (recModelId != modelId) && (recModelId != activeModelId) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines if the specified object is the unnamed item type of an XSD list type.
     * @param object The object being checked.
     * @return <code>true</code> if the object is an unnamed list simple type contained by a type definition.
     */
    private boolean isXsdListContentType( EObject object ) {
        if ( object instanceof XSDSimpleTypeDefinition ) {
            XSDSimpleTypeDefinition type = (XSDSimpleTypeDefinition)object;

            // Special XSD "list" types created that are unnamed and have names of contained type's we'll ignore
            if ( (type.getVariety() == XSDVariety.LIST_LITERAL) && (type.getName() == null)
                 && (type.eContainer() instanceof XSDTypeDefinition) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks all records of any kind that belong to the specified model for removal. Does not persist the changes to the
     * <code>{@link Repository}</code>, which is the responsibility of the caller.
     * @param modelId The model identifier of the model used to identify records for deletion.
     * @param namespace The name used when logging.
     * @throws ShreddingException if error occurs
     */
    void markModelForDeletion( long modelId,
                               String namespace ) throws ShreddingException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Marking model \"" + namespace + "\" for deletion..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        Iterator itr = createAllModelIdReferencingRequests(modelId).iterator();

        while ( itr.hasNext() ) {
            markRecordsForDeletion((IModelIdReferencingRecord)itr.next());
        }

    }

    /**
     * Marks all records that match the specified request for deletion.
     * @param request A record request.
     * @throws ShreddingException If error occurs
     */
    private void markRecordsForDeletion( IModelIdReferencingRecord request ) throws ShreddingException {
        Set recs = repository.findAllByKey(request);
        Iterator itr = recs.iterator();

        while ( itr.hasNext() ) {
            submitForDeletion((IRecord)itr.next());
        }
    }

    /**
     * Persist the shredded records and clean up any deleted records. Clears the shreddedRecords list when done so
     * it can be reused.
     * @throws ShreddingException if error occurs
     */
    private void persist() throws ShreddingException {
        Set objRefs = new HashSet();
        boolean modelExtRefd = false;
        Iterator itr = deletedRecords.iterator();

        // Prepare the deleted records to determine what should not be deleted based on external references
        while ( itr.hasNext() ) {
            IRecord rec = (IRecord)itr.next();

            if ( rec.isDelete() ) {
                if ( rec instanceof ObjectRecord ) {
                    ObjectRecord objRec = (ObjectRecord)rec;

                    // Check to see if any records external to model are referencing the object.
                    // If so, resubmit the record as unresolved instead of deleting it.
                    if ( isExternallyReferenced(objRec, NULL_ID) ) {
                        objRec.setUnresolved(true);
                        objRec.makeUpdate();
                        submit(objRec);
                        modelExtRefd = true;
                    }
                } else if ( rec instanceof ResolvedObjectRecord ) {
                    objRefs.add(new Long(((ResolvedObjectRecord)rec).getClassId()));
                } else if ( rec instanceof AbstractFeatureRecord ) {
                    objRefs.add(new Long(((AbstractFeatureRecord)rec).getDatatypeId()));
                } else if ( rec instanceof AbstractAttributeRecord ) {
                    objRefs.add(new Long(((AbstractAttributeRecord)rec).getFeatureId()));
                } else if ( rec instanceof ReferenceRecord ) {
                    ReferenceRecord refRec = (ReferenceRecord)rec;
                    objRefs.add(new Long(refRec.getFeatureId()));
                    objRefs.add(new Long(refRec.getToId()));
                } else if ( (rec instanceof ModelRecord) && modelExtRefd ) {
                    // Model is still externally referenced, so mark it incomplete instead of deleting it
                    ModelRecord modelRec = (ModelRecord)rec;

                    // A model record without a name is taken out of the delete list. A named one
                    // is kept as an incomplete model.
                    if ( modelRec.getName() == null ) {
                        // Remove the record so it is not deleted
                        modelRec.makeResult();
                        itr.remove();
                    } else {
                        modelRec.setIncomplete(true);
                        modelRec.makeUpdate();
                        submit(modelRec);
                    }
                }
            }
        }

        // Delete the referenced unresolved objects which have no external references.
        Set extModelRefs = new HashSet();
        itr = objRefs.iterator();

        while ( itr.hasNext() ) {
            ObjectRecord request = new ObjectRecord();
            request.setId(((Long)itr.next()).longValue());
            request.setFindKey("idFindKey"); //$NON-NLS-1$

            ObjectRecord objRec = (ObjectRecord)repository.find(request);

            // Determine if the record is unresolved and not referenced by any records external
            // to the model being updated.
            if ( objRec.isUnresolved() && !isExternallyReferenced(objRec, info.id) ) {
                submitForDeletion(objRec);
                extModelRefs.add(new Long(objRec.getModelId()));
            } else {
                // Remove object record so it is not deleted
                itr.remove();
            }
        }

        // Check to see if any external models can be deleted because all their records were
        // previously identified for deletion
        itr = extModelRefs.iterator();

        while ( itr.hasNext() ) {
            long modelId = ((Long)itr.next()).longValue();
            ObjectRecord request = new ObjectRecord();
            request.setModelId(modelId);
            request.setFindKey("modelIdFindKey"); //$NON-NLS-1$

            Set recs = repository.findAllByKey(request);
            boolean extModelRefd = false;
            Iterator recItr = recs.iterator();

            while ( recItr.hasNext() ) {
                ObjectRecord rec = (ObjectRecord)recItr.next();

                // Object not designated for deletion
                if ( !rec.isDelete() || !objRefs.contains(new Long(rec.getId())) ) {
                    extModelRefd = true;
                    break;
                }
            }

            // Delete the external model record if no records are left for it
            if ( !extModelRefd ) {
                ModelRecord modelRec = new ModelRecord();
                modelRec.setModelId(modelId);
                submitForDeletion(modelRec);

                // Remove the model from the container unless it is the one being shredded
                URI uri;
                // The isMetamodel field is checked for null first, since this record was built
                // with only a model id.
                if ( (modelRec.getFieldValue("isMetamodel") != null) && modelRec.isMetamodel() ) { //$NON-NLS-1$
                    uri = URI.createURI(modelRec.getNamespace());
                } else {
                    uri = URI.createURI("repository:/" + modelRec.getPath() //$NON-NLS-1$
                                        + modelRec.getName());
                }
                // The model currently being shredded stays in the container.
                if ( !container.isShreddingResource(uri) ) {
                    container.deleteModel(uri);
                }
            }
        }

        // Sort before persisting
        Collections.sort(shreddedRecords, RECORD_SORTER);
        repository.persist(shreddedRecords);

        shreddedRecords.clear();
        // The cache-only models are cleared here because all of their records have now been
        // persisted.
        cacheOnlyModels.clear();

        // Deletes run after the persist of the sorted records.
        repository.delete(deletedRecords);

        deletedRecords.clear();
    }

    /**
     * Performs a much more extensive check of the object record than
     * <code>{@link #isExternallyReferenced(ObjectRecord, long)}</code> to determine if it matches a proxied XSD reference.
     *
     * Compares the specified record and the index path with the sibling records retrieved from the repository, recursively
     * checking the containers.
     * @param record The object being checked.
     * @param indexPath An object's index path whose path represents the object's containment context (can be <code>null</code>
     * if only containment is checked and not path).
     * @return <code>true</code> if determined that this object matches the original object; otherwise <code>false</code>.
     * @throws ShreddingException if error occurs.
     */
    private boolean recordMatchesProxy( ObjectRecord record,
                                        String indexPath ) throws ShreddingException {
        ResolvedObjectRecord resObjRequest = new ResolvedObjectRecord();
        resObjRequest.setObjectId(record.getId());

        ResolvedObjectRecord resObjRec = (ResolvedObjectRecord)repository.find(resObjRequest);

        // If no record then obviously no match
        if ( resObjRec == null ) {
            return false;
        }

        // If no container found, then obviously matches
        if ( resObjRec.getFieldValue("containerId") == null ) { //$NON-NLS-1$
            return true;
        }

        // Search through the siblings using the last segment of the provided index
        resObjRec.setFindKey("proxyFindKey"); //$NON-NLS-1$

        Set siblingRecs = repository.findAllByKey(resObjRec);
        int typeNdxNdx = 0;
        int typeNdx = 0;

        if ( indexPath == null ) {
            typeNdxNdx = 0;
            typeNdx = 0;
        } else {
            typeNdxNdx = indexPath.lastIndexOf('/');
            // The last segment of the index path is the position among the siblings. For "0/3/2",
            // typeNdxNdx is 3 and typeNdx is 2.
            typeNdx = Integer.parseInt(indexPath.substring(typeNdxNdx + 1));
        }

        // Make sure there are enough siblings before proceeding
        if ( siblingRecs.size() <= typeNdx ) {
            return false;
        }

        // Need to find the index path of the object being proxied
        ObjectRecord siblingRec = null;
        // Orders the siblings numerically by the last segment of their index paths, so "10" sorts
        // after "9". Two siblings with the same last index count as equal, and the TreeSet keeps
        // only the first of them.
        TreeSet sortedSiblingRecs = new TreeSet(new Comparator() {
            public int compare( Object object1,
                                Object object2 ) {
                ObjectRecord objRec1 = (ObjectRecord)object1;
                ObjectRecord objRec2 = (ObjectRecord)object2;

                // get the last index and convert to int for comparison
                String ndxPath = objRec1.getIndexPath();
                Integer ndx1 = Integer.valueOf(ndxPath.substring(ndxPath.lastIndexOf('/') + 1));

                // get the last index and convert to int for comparison
                ndxPath = objRec2.getIndexPath();
                Integer ndx2 = Integer.valueOf(ndxPath.substring(ndxPath.lastIndexOf('/') + 1));

                return ndx1.compareTo(ndx2);
            }
        });

        ObjectRecord objRequest = new ObjectRecord();
        objRequest.setFindKey("idFindKey"); //$NON-NLS-1$

        Iterator itr = siblingRecs.iterator();

        while ( itr.hasNext() ) {
            objRequest.setId(((ResolvedObjectRecord)itr.next()).getObjectId());

            ObjectRecord objRec = (ObjectRecord)repository.find(objRequest);

            // First try to get exact name match
            if ( (record.getName() != null) && record.getName().equals(objRec.getName()) ) {
                siblingRec = objRec;
                break;
            }

            // Otherwise add to a TreeSet of the siblings and order by the indexPath
            sortedSiblingRecs.add(objRec);
        }

        // Return true if object found
        if ( indexPath == null ) {
            return (siblingRec != null);
        }

        // No sibling matched by name
        if ( siblingRec == null ) {
            // position of the iterator is determined by looking at the last index segment
            itr = sortedSiblingRecs.iterator();

            // Advances the iterator to the typeNdx-th sibling in index order; the call after the
            // loop returns that sibling.
            for ( ; typeNdx > 0; --typeNdx ) {
                itr.next();
            }

            siblingRec = (ObjectRecord)itr.next();
        }

        // The sibling at the proxy's position must be the record being checked
        if ( siblingRec.getId() != record.getId() ) {
            return false;
        }

        // Need to check parent container
        objRequest.setId(resObjRec.getContainerId());

        ObjectRecord ctnrRec = (ObjectRecord)repository.find(objRequest);

        // Recurses up the containment chain, dropping the last index segment each step. For
        // example "0/3/2" is checked as position 2 among the siblings, then "0/3" against the
        // container, until a record with no container ends the walk.
        return recordMatchesProxy(ctnrRec, indexPath.substring(0, typeNdxNdx));
    }

    /**
     * Resets any state shared between a start/stop cycle or a shred request.
     */
    private void resetState() {
        info = null;
        deletedRecords.clear();
    }

    /**
     * Sets the correct proxy URI for the specified XSD component using the XSD model context.
     * @param component The subclass of the XSD concrete component whose proxied URI is being set.
     * @throws ShreddingException if URI could not be determined.
     */
    private void setXsdNamedComponentProxyUri( XSDNamedComponent component ) throws ShreddingException {
        XSDSchema schema = ((XSDResourceImpl)info.resource).getSchema();
        String target = component.getTargetNamespace();

        // Walk through schema and find schema directive for the component's namespace
        Iterator itr = schema.getContents().iterator();

        while ( itr.hasNext() ) {
            Object content = itr.next();

            if ( content instanceof XSDSchemaDirective ) {
                // Imports can be null namespaces so handle this special case
                String namespace;

                if ( content instanceof XSDImport ) {
                    namespace = ((XSDImport)content).getNamespace();
                } else {
                    namespace = schema.getTargetNamespace();
                }

                // An import without a namespace never matches. An include takes the namespace of
                // the schema that contains it.
                if ( (namespace != null) && target.equals(namespace) ) {
                    // Get the original path specified for the import or include
                    String missingXsdPath = ((XSDSchemaDirective)content).getSchemaLocation();
                    String canonicalPath = RepositoryUtil.getCanonicalPath(missingXsdPath, this.info.path);
                    URI uri = URI.createURI(canonicalPath);

                    // Proxy URI in form of <path to schema file>#//<name>;<class name>
                    uri = uri.appendFragment("//" + component.getName() //$NON-NLS-1$
                                             + ';'
                                             + component.eClass().getName());
                    ((InternalEObject)component).eSetProxyURI(uri);
                    break;
                }
            } else if ( !(content instanceof XSDAnnotation) && !(content instanceof XSDSchemaDirective) ) {
                // Directives only precede other schema components, so stop at the first one
                break;
            }
        }

        // The component is still not a proxy if no directive matched, which is reported as a
        // missing import.
        if ( !component.eIsProxy() ) {
            throw new ShreddingException(RepositoryI18n.missingXsdImport, info.path, target);
        }
    }

    /**
     * Shreds and persists the specified <code>EAttribute</code> and its value.
     * @param attribute The attribute being shredded.
     * @param attributeId ID of the attribute's record object.
     * @param object The object that contains the attribute.
     * @param objectId The object's record identifier.
     * @param index The index of the value within its list of values.
     * @param value The value of the attribute.
     * @param modelId The identifier of the model being shredded.
     * @param supportsUuid Indicates if shredding object supports UUIDs.
     * @throws ShreddingException If error occurs
     */
    void shredAttribute( final EAttribute attribute,
                         final long attributeId,
                         final EObject object,
                         final long objectId,
                         final int index,
                         Object value,
                         final long modelId,
                         final boolean supportsUuid ) throws ShreddingException {

        // Use the text content of DOM nodes
        if ( value instanceof Node ) {
            // For a DOM node only its text content is stored.
            value = ((Node)value).getTextContent();
        }

        if ( logger.isDebugEnabled() ) {
            logger.debug("Shredding attribute[" + index + "]: " + attribute + " = " + StringUtil.toDisplayableString(value)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        // Default values take the type of their classifier or feature
        EClassifier classifier;

        // Default values take the type of their classifier or feature rather than EJavaObject.
        if ( attribute == EcorePackage.eINSTANCE.getEClassifier_DefaultValue() ) {
            classifier = (EClassifier)object;
        } else if ( attribute == EcorePackage.eINSTANCE.getEStructuralFeature_DefaultValue() ) {
            classifier = ((EStructuralFeature)object).getEType();
        } else {
            classifier = attribute.getEType();
        }

        AbstractAttributeRecord request = null;
        Class type = classifier.getInstanceClass();

        // Determine the type of request object needed
        if ( type == boolean.class ) {
            request = new BooleanAttributeRecord();
        } else if ( type == byte.class ) {
            request = new ByteAttributeRecord();
        } else if ( type == char.class ) {
            request = new CharAttributeRecord();
        } else if ( type == double.class ) {
            request = new DoubleAttributeRecord();
        } else if ( type == float.class ) {
            request = new FloatAttributeRecord();
        } else if ( type == int.class ) {
            request = new IntAttributeRecord();
        } else if ( type == long.class ) {
            request = new LongAttributeRecord();
        } else if ( type == short.class ) {
            request = new ShortAttributeRecord();
        } else if ( ((type != null) && (enumeratorClass == null ? (enumeratorClass = classForName("org.eclipse.emf.common.util.Enumerator")) : enumeratorClass).isAssignableFrom(type))
                    || ((type == null) && (value instanceof Enumerator) && (classifier instanceof EEnum)) ) {

            // Enumerated values are stored as the identifier of the enum literal's record
            request = new EnumeratedAttributeRecord();
            EEnumLiteral literal;

            // Value references the enum literal and not the EEnumLiteral directly
            if ( classifier instanceof EEnum ) {
                literal = ((EEnum)classifier).getEEnumLiteral(((Enumerator)value).getValue());
            } else {
                literal = (EEnumLiteral)object;
            }

            // Enumerated values are stored as the record identifier of the literal.
            value = new Long(getId(literal,
                                   object,
                                   modelId,
                                   supportsUuid(literal, object, supportsUuid)));

        } else if ( Boolean.valueOf(findDetail(attribute,
                                               "http://com.brabelia", //$NON-NLS-1$
                                               IS_CLOB)).booleanValue() ) {
            request = new ClobAttributeRecord();
        } else {
            request = new StringAttributeRecord();
        }

        request.setObjectId(objectId);
        request.setFeatureId(attributeId);
        request.setIndex(index);

        final Object finalValue = value;

        // Persist the value if it is new or changed
        createOrUpdate(request, new IRecordUpdater() {
            public void update( IRecord record ) {
                AbstractAttributeRecord attrRec = (AbstractAttributeRecord)record;
                attrRec.setValue(finalValue);
                attrRec.setModelId(modelId);
            }
        }, modelId);
    }

    /**
     * Shreds and persists the specified <code>EAttribute</code>.
     * @param id The record identifier of the feature's referencing object.
     * @param attribute The attribute being shredded.
     * @param modelId The identifier of the model being shredded.
     * @param supportsUuid Indicates if shredding object supports UUIDs.
     * @throws ShreddingException If error occurs
     */
    private void shredAttributeFeature( final long id,
                                        final EAttribute attribute,
                                        final long modelId,
                                        final boolean supportsUuid ) throws ShreddingException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Shredding attribute feature: " + attribute); //$NON-NLS-1$
        }

        AttributeFeatureRecord request = new AttributeFeatureRecord();
        request.setObjectId(id);

        createOrUpdate(request, new IRecordUpdater() {
            public void update( IRecord record ) throws ShreddingException {
                AttributeFeatureRecord featureRec = (AttributeFeatureRecord)record;
                featureRec.setIndex(attribute.getFeatureID());
                featureRec.setDatatypeId(getId(attribute.getEType(),
                                               attribute,
                                               modelId,
                                               supportsUuid(attribute.getEType(), attribute, supportsUuid)));
                featureRec.setLowerBound(attribute.getLowerBound());
                featureRec.setUpperBound(attribute.getUpperBound());
                featureRec.setChangeable(attribute.isChangeable());
                featureRec.setUnsettable(attribute.isUnsettable());
                featureRec.setModelId(modelId);
            }
        }, modelId);
    }

    /**
     * @return whether the model's first bytes declare the XMI namespace, as those of an XSD converted
     *         to XMI (XsdToXmiUtil) do.
     */
    private static boolean isXmi( final InputStream model ) throws ShreddingException {
        try {
            byte[] head = new byte[256];
            model.mark(head.length);
            String start = new String(head, 0, Math.max(0, model.read(head)));
            model.reset();
            return start.indexOf(XMIResource.XMI_URI) > 0;
        } catch ( IOException err ) {
            throw new ShreddingException(err).modelScoped();
        }
    }

    /**
     * Shreds the specified model.
     * @param path The fully-qualified name of the model file being shredded.
     * @param model The InputStream containing the model file being shredded.
     * @param version Version of the model being shredded.
     * @throws ShreddingException If error occurs
     */
    public synchronized void shredModel( final String path,
                                         InputStream model,
                                         final String version ) throws ShreddingException {
        long startTime = 0;
        if ( logger.isInfoEnabled() ) {
            startTime = System.currentTimeMillis();
            logger.info("Start shred time: " + new Date(startTime)); //$NON-NLS-1$
        }

        SHRED_LOCK.lock();
        // Reset as a precaution
        resetState();

        try {
            // Create model info object
            info = createModelInfo(path, version);
            Resource resrc = RepositoryUtil.getBuiltInMetamodelResource(path);

            // Models that are not built-in metamodels need a resource created in the container and loaded
            if ( !info.isBuiltInMetamodel ) {
                // An XSD converted to XMI (XsdToXmiUtil) is read as XMI
                URI resrcUri = URI.createURI("repository:/" + info.path); //$NON-NLS-1$
                resrc = container.createResource(RepositoryUtil.isXsdFile(info.path) && isXmi(model) ? resrcUri.appendFileExtension("xmi") : resrcUri); //$NON-NLS-1$

                if ( resrc == null ) {
                    throw new ShreddingException(RepositoryI18n.unableToCreateModel, info.path);
                }

                // Mark the resource as the one being shredded
                container.setShreddingModel(resrc.getURI());

                try {
                    resrc.load(model, container.getLoadOptions());

                    // The components of the XML Schema namespace stand for the XSD and XMLType
                    // metamodels and are not shredded: that schema is read as an XSD file again
                    if ( !resrcUri.equals(resrc.getURI()) && XSDConstants.isSchemaForSchemaNamespace(RepositoryUtil.getNamespace(resrc)) ) {
                        model.reset();
                        container.getResources().remove(resrc);
                        resrc = container.createResource(resrcUri);
                        resrc.load(model, container.getLoadOptions());
                    }

                    // If errors occurred loading resource notify user and do nothing more
                    if ( !resrc.getErrors().isEmpty() ) {
                        Resource.Diagnostic error = resrc.getErrors().get(0);
                        throw new ShreddingException(RepositoryI18n.errorsLoadingResource,
                                                     new Object[] {("" + resrc.getErrors().size()), this.info.path, error.getMessage()}); //$NON-NLS-1$
                    }
                } catch ( IOException err ) {
                    err.fillInStackTrace();
                    throw new ShreddingException(err).modelScoped();
                }
            }

            info.resource = resrc;

            final boolean supportsUuid = supportsUuid(resrc);
            String namespace = null;
            ModelRecord modelRequest = null;
            ModelRecord modelRec = null;
            namespace = RepositoryUtil.getNamespace(resrc);
            URI uri;

            // Metamodels need to normalize the URI.
            if ( info.isMetamodel ) {
                uri = container.getURIConverter().normalize(URI.createURI(namespace));

                if ( !info.isBuiltInMetamodel ) {
                    // save model URI on the resource
                    container.setModelUri(resrc, uri);
                }
            } else {
                uri = URI.createURI(info.path);
            }

            modelRequest = ModelRecord.createModelRequest(uri);

            if ( logger.isDebugEnabled() ) {
                logger.debug("Shredding " + (info.isBuiltInMetamodel ? "built-in metamodel: " : "model: ") + info.path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            // Update or create the model record
            final String finalNamespace = namespace;
            final ModelInfo info = this.info;
            IRecordUpdater updater = new IRecordUpdater() {
                public void update( IRecord record ) throws ShreddingException {
                    ModelRecord modelRec = (ModelRecord)record;

                    // New model gets a new identifier
                    if ( modelRec.isSelect() ) {
                        modelRec.setModelId(createId());
                    } else {
                        // Model will not be shredded if no change detected in version, path or name.
                        boolean unchanged = ((version != null) && version.equals(modelRec.getVersion()))
                                            || ((version == null) && (modelRec.getVersion() == null));
                        unchanged = unchanged && info.name.equals(modelRec.getName()) && info.folder.equals(modelRec.getPath());

                        // A model that is unchanged and complete is rejected. An incomplete one,
                        // left by an earlier shred that did not finish, is shredded again.
                        if ( unchanged && !modelRec.isIncomplete() ) {
                            throw new ShreddingException(RepositoryI18n.modelPreviouslyShredded, info.path, version).modelScoped();
                        }

                        // Have to delete all prior records for the model
                        markModelForDeletion(modelRec.getModelId(), finalNamespace);
                    }

                    modelRec.setPath(info.folder);
                    modelRec.setName(info.name);

                    // Record namespace and metamodel
                    if ( !info.isMetamodel ) {
                        modelRec.setNamespace(finalNamespace);
                    }

                    modelRec.setMetamodel(info.isMetamodel);

                    // Set the namespace for internal namespaced models
                    if ( !info.isMetamodel && RepositoryUtil.isInternalNamespacedModel(info.path) ) {
                        modelRec.setNamespace(RepositoryUtil.getNamespaceForInternalNamespacedModel(info.path));
                    }

                }
            };

            // If no model record is found for a UUID-supporting model, try finding the model through the record
            // of its model annotation's UUID.
            if ( supportsUuid && (repository.find(modelRequest) == null) ) {
                String uuid = findModelUuid(this.info.resource);

                if ( uuid == null ) {
                    throw new ShreddingException(RepositoryI18n.modelAnnotationNotFound, this.info.path);
                }

                ObjectRecord request = ObjectRecord.createObjectRequest(uuid);
                IRecord annotationRec = repository.find(request);

                if ( annotationRec != null ) {
                    modelRequest = ModelRecord.createModelRequest(((ObjectRecord)annotationRec).getModelId());
                }
            }

            // The model record needs to exist before its contents are shredded
            modelRec = (ModelRecord)createOrUpdate(modelRequest, updater, NULL_ID);
            final long modelId = modelRec.getModelId();
            this.info.id = modelId;
            // The model is cache-only while its contents are shredded. Its records are looked up
            // in the cache rather than in the database until persist() clears the set.
            addCacheOnlyModel(modelId);

            if ( !modelRec.isInsert() ) {
                modelRec.makeUpdate();
            }

            // Persist the model's record marked incomplete until its contents are shredded
            modelRec.setIncomplete(true);

            List records = new ArrayList(1);
            records.add(modelRec);
            repository.persist(records);

            if ( logger.isDebugEnabled() ) {
                logger.debug("Shredding model's contents..."); //$NON-NLS-1$
            }

            {
                // Iterate through the model contents and save their attributes and relationship values
                Iterator iter = resrc.getContents().iterator();

                while ( iter.hasNext() ) {
                    long id = shredObject((EObject)iter.next(), // root objects have no container
                                          NULL_ID,
                                          modelId,
                                          supportsUuid);

                    // If object ignored remove it from the resource
                    if ( id == NULL_ID ) {
                        iter.remove();
                    }
                }
            }

            if ( !info.isBuiltInMetamodel ) {
                ResourceRecord resrcRequest = new ResourceRecord();
                resrcRequest.setModelId(modelId);
                final Resource finalResrc = resrc;
                createOrUpdate(resrcRequest, new IRecordUpdater() {
                    public void update( IRecord record ) throws Exception {
                        ResourceRecord resrcRec = (ResourceRecord)record;
                        // save resource contents
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try {
                            finalResrc.save(new BufferedOutputStream(out), null);
                            resrcRec.setContent(out.toString());
                        } finally {
                            out.close();
                        }
                    }
                }, modelId);
            }

            if ( logger.isDebugEnabled() ) {
                logger.debug("Saving shredded model..."); //$NON-NLS-1$
            }

            // Save
            persist();

            // Model was shredded completely so remove incomplete marker, set version and shred time and update one last time
            modelRec.setVersion(version);
            modelRec.setIncomplete(false);
            modelRec.setShredTime(System.currentTimeMillis());
            modelRec.makeUpdate();

            List recs = new ArrayList(1);
            recs.add(modelRec);
            repository.persist(recs);

            container.modelShredded(resrc);

            if ( logger.isDebugEnabled() ) {
                logger.debug("Shredded model saved."); //$NON-NLS-1$
            }

            // If a metamodel notify any listeners
            if ( info.isMetamodel ) {
                Long t1 = null;

                if ( logger.isDebugEnabled() ) {
                    logger.debug("Notifying shredder listeners..."); //$NON-NLS-1$
                    t1 = new Long(System.currentTimeMillis());
                }

                synchronized ( listeners ) {
                    Iterator itr = listeners.iterator();

                    while ( itr.hasNext() ) {
                        ((IShredderListener)itr.next()).metamodelShredded(resrc);
                    }
                }

                if ( logger.isDebugEnabled() ) {
                    // t1 is set only when debug logging is enabled, and this line runs under the
                    // same check.
                    logger.debug("Shredder listeners completed in " + (System.currentTimeMillis() - t1.longValue()) + " milliseconds."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }

        } finally {
            // The shredding marker is cleared and state is reset even when shredding fails.
            container.setShreddingModel(null);
            resetState();
            SHRED_LOCK.unlock();

            if ( logger.isInfoEnabled() ) {
                long endTime = System.currentTimeMillis();
                logger.info("Model '" + path + "' completed in " + ((double)(endTime - startTime)) / 1000.0 + " seconds."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                logger.info("     DB I/O Times: " + getRepositoryConnector().reportIntermediateStats()); //$NON-NLS-1$
                getRepositoryConnector().clearIntermediateStats();

                logger.info("     Records not found in cache (DB read)=" + Repository.recordsNotFoundInCache); //$NON-NLS-1$
                logger.info("     Cache search time (seconds)=" + ((double)Repository.cacheSearchTime / 1000.0)); //$NON-NLS-1$

                Repository.recordsNotFoundInCache = 0;
                Repository.cacheSearchTime = 0L;
            }
        }
    }

    /**
     * Shreds the specified object (and its children) and returns the identifier of its record.
     * @param object The object being shredded.
     * @param containerId The identifier of the object's container record (if any). Must be <code>NULL_ID</code> if object does
     * not have a container.
     * @param modelId The identifier of the model being shredded.
     * @param supportsUuid Indicates if shredding object supports UUIDs.
     * @return The shredded object's ID or <code>NULL_ID</code> if object was not shredded.
     * @throws ShreddingException if error occurs.
     */
    private long shredObject( final EObject object,
                              final long containerId,
                              final long modelId,
                              final boolean supportsUuid ) throws ShreddingException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Shredding object: " + object); //$NON-NLS-1$
        }

        // Objects with unsupported URIs are not shredded
        if ( !container.isUriSupported(EcoreUtil.getURI(object)) ) {
            return NULL_ID;
        }

        ObjectRecord objRec = null;

        if ( supportsUuid ) {
            ObjectRecord objRequest = createUuidObjectRequest(object);

            objRec = (ObjectRecord)createOrUpdate(objRequest, new IRecordUpdater() {
                public void update( IRecord record ) throws Exception {
                    ObjectRecord objRec = (ObjectRecord)record;

                    // New object gets a new identifier
                    if ( objRec.isSelect() ) {
                        objRec.setId(createId());
                    }

                    objRec.setName(findName(object));
                    objRec.setPath(createContainerPath(object));
                    objRec.setClassName(object.eClass().getName());
                    objRec.setIndexPath(createIndexPath(object));
                    objRec.setModelId(modelId);
                    objRec.setUnresolved(false);
                }
            }, modelId);
        } else {
            // Check for an EDT UUID attribute if shredding an XSD simple type
            String uuid = null;

            if ( object instanceof XSDSimpleTypeDefinition ) {
                Element elem = ((XSDSimpleTypeDefinition)object).getElement();
                NamedNodeMap attrs = elem.getAttributes();

                // EDT attributes are recorded as objects of the EDT model. Only the "UUID"
                // attribute also supplies the object's UUID.
                for ( int ndx = attrs.getLength(); --ndx >= 0; ) {
                    final Node attr = attrs.item(ndx);

                    if ( "http://www.brabelia.com/2005/XmlSchema/EnterpriseDatatypes".equals(attr.getNamespaceURI()) ) { //$NON-NLS-1$
                        // Record the model for the EDT namespace
                        if ( edtModelId == NULL_ID ) {
                            ModelRecord modelRequest = ModelRecord.createModelRequest("http://www.brabelia.com/2005/XmlSchema/EnterpriseDatatypes"); //$NON-NLS-1$

                            IRecordUpdater modelRecUpdater = new IRecordUpdater() {
                                public void update( IRecord record ) throws Exception {
                                    ModelRecord modelRec = (ModelRecord)record;

                                    if ( modelRec.isSelect() ) {
                                        modelRec.setModelId(createId());
                                        modelRec.setMetamodel(true);
                                        modelRec.setIncomplete(false);
                                    }
                                }
                            };

                            ModelRecord modelRec = (ModelRecord)createOrUpdate(modelRequest, modelRecUpdater, NULL_ID);
                            edtModelId = modelRec.getModelId();
                        }

                        // Find or create the record for the EDT attribute within the EDT model
                        ObjectRecord objRequest = new ObjectRecord();
                        objRequest.setModelId(edtModelId);
                        objRequest.setName(attr.getLocalName());

                        findOrCreate(objRequest, new IRecordUpdater() {
                            public void update( IRecord record ) throws Exception {
                                ObjectRecord objRec = (ObjectRecord)record;
                                objRec.setId(createId());
                                objRec.setUnresolved(false);
                            }
                        }, edtModelId);

                        if ( EDT_UUID.equals(attr.getLocalName()) ) {
                            uuid = attr.getNodeValue();
                        }
                    }
                }
            }

            final String finalUuid = uuid;
            objRec = (ObjectRecord)createOrUpdate(createObjectRequest(object,
                                                                      modelId), new IRecordUpdater() {
                public void update( IRecord record ) throws Exception {
                    ObjectRecord objRec = (ObjectRecord)record;

                    // New object gets a new identifier
                    if ( objRec.isSelect() ) {
                        objRec.setId(createId());
                    }

                    if ( finalUuid != null ) {
                        objRec.setUuid(finalUuid);
                    }

                    // The object is being shredded, so it is resolved
                    objRec.setUnresolved(false);
                }
            }, modelId);
        }

        final long objId = objRec.getId();

        // Save existence of object and its class and container
        ResolvedObjectRecord resObjRequest = new ResolvedObjectRecord();
        resObjRequest.setObjectId(objId);

        IRecordUpdater resObjRecUpdater = new IRecordUpdater() {
            public void update( IRecord record ) throws ShreddingException {
                ResolvedObjectRecord resObjRec = (ResolvedObjectRecord)record;
                resObjRec.setClassId(getId(object.eClass(), object, modelId, false)); // metamodel never supports uuid
                // Root objects have no container ID
                if ( object.eContainer() != null ) {
                    resObjRec.setContainerId(containerId);
                }
                resObjRec.setModelId(modelId);
            }
        };

        createOrUpdate(resObjRequest, resObjRecUpdater, modelId);

        // Store features
        if ( object instanceof EReference ) {
            shredReferenceFeature(objId, (EReference)object, modelId, supportsUuid);
        } else if ( object instanceof EAttribute ) {
            shredAttributeFeature(objId, (EAttribute)object, modelId, supportsUuid);
        }

        // Iterate through the structural features of the object and shred their values
        if ( logger.isDebugEnabled() ) {
            logger.debug("Shredding object's contents..."); //$NON-NLS-1$
        }

        Iterator featureIter = object.eClass().getEAllStructuralFeatures().iterator();

        while ( featureIter.hasNext() ) {
            EStructuralFeature feature = (EStructuralFeature)featureIter.next();
            Object val = object.eGet(feature);

            // References and attributes are stored in different kinds of records
            if ( feature instanceof EReference ) {
                EReference ref = (EReference)feature;

                if ( ref.isMany() ) {
                    // Shred as a list of referenced values
                    List list = (List)val;

                    if ( !list.isEmpty() ) {
                        long refId = getId(ref, object, modelId, false); // meta model never supports UUIDs
                        // Iterate over a copy, since contained values that are not shredded are removed from the list
                        Iterator iter = new ArrayList(list).iterator();
                        int ndx = 0;

                        while ( iter.hasNext() ) {
                            EObject to = (EObject)iter.next();
                            shredReference(ref, refId, object, objId, ndx++, to, modelId, supportsUuid);
                        }
                    }
                } else {
                    // Shred as single reference
                    if ( val != null ) {
                        EObject to = (EObject)val;

                        // Factories are skipped.
                        if ( !(to instanceof EFactory) ) { // EFactories are not shredded
                            shredReference(ref,
                                           getId(ref, object, modelId, false), // metamodel features never support UUIDs
                                           object,
                                           objId,
                                           0,
                                           to,
                                           modelId,
                                           supportsUuid);
                        }
                    }
                }
            } else { // must be an EAttribute
                EAttribute attr = (EAttribute)feature;

                // DOM elements and schema documents are not stored as attribute values.
                if ( (attr != XSDPackage.eINSTANCE.getXSDConcreteComponent_Element())
                     && (attr != XSDPackage.eINSTANCE.getXSDSchema_Document()) ) { // DOM element and document are not shredded
                    if ( attr.isMany() ) { // Shred as a list of attributes
                        List list = (List)val;

                        if ( !list.isEmpty() ) {
                            // meta model features never support UUIDs
                            long attrId = getId(attr, object, modelId, false);
                            Iterator iter = list.iterator();
                            int ndx = 0;

                            while ( iter.hasNext() ) {
                                Object value = iter.next();
                                shredAttribute(attr, attrId, object, objId, ndx++, value, modelId, supportsUuid);
                            }
                        }
                    } else { // Shred as single attribute
                        if ( val != null ) {
                            // meta model features never support UUIDs
                            long attrId = getId(attr, object, modelId, false);
                            shredAttribute(attr, attrId, object, objId, 0, val, modelId, supportsUuid);
                        }
                    }
                }
            }
        }

        return objId;
    }

    /**
     * Shreds and persists the specified <code>EReference</code> and its values.
     * @param reference The reference being shredded.
     * @param referenceId ID of the reference's record object.
     * @param object The object that contains the reference.
     * @param objectId The objects record identifier.
     * @param index The index of the value within its list of values.
     * @param to The reference value.
     * @param modelId The identifier of the model being shredded.
     * @param supportsUuid Indicates if shredding object supports UUIDs.
     * @throws ShreddingException If error occurs
     */
    private void shredReference( final EReference reference,
                                 final long referenceId,
                                 final EObject object,
                                 final long objectId,
                                 final int index,
                                 final EObject to,
                                 final long modelId,
                                 final boolean supportsUuid ) throws ShreddingException {
        long toId = NULL_ID;

        // Values contained by transient features are not processed
        if ( (to.eContainingFeature() != null) && to.eContainingFeature().isTransient() ) {
            return;
        }

        if ( reference.isContainment() ) {
            if ( logger.isDebugEnabled() ) {
                logger.debug("Shredding containment reference's contents..."); //$NON-NLS-1$
            }

            toId = shredObject(to, objectId, modelId, supportsUuid);

            // A contained value that is not shredded is removed from its holder.
            if ( toId == NULL_ID ) {
                EcoreUtil.remove(to);
                return;
            }
        } else {
            // We exclude the ones which are a side effect of the construction of an XSD list simple type definition
            if ( isXsdListContentType(object) ) {
                return;
            }
        }

        if ( logger.isDebugEnabled() ) {
            logger.debug("Shredding reference[" + index + "]: " + reference + " to " + to); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        ReferenceRecord request = new ReferenceRecord();
        request.setObjectId(objectId);
        request.setFeatureId(referenceId);
        request.setIndex(index);

        // Persist the reference if it is new or changed
        final long finalToId = toId;
        createOrUpdate(request, new IRecordUpdater() {
            public void update( IRecord record ) throws ShreddingException {
                ReferenceRecord refRec = (ReferenceRecord)record;
                // will be NULL_ID if not containment
                refRec.setToId(finalToId != NULL_ID ? finalToId : getId(to, object, modelId, supportsUuid(to, object, supportsUuid)));
                refRec.setModelId(modelId);
            }
        }, modelId);
    }

    /**
     * Shreds and persists the specified <code>EReference</code>.
     * @param id The record identifier of the feature's referencing object.
     * @param reference The reference being shredded.
     * @param modelId The identifier of the model being shredded.
     * @param supportsUuid Indicates if shredding object supports UUIDs.
     * @throws ShreddingException If error occurs
     */
    private void shredReferenceFeature( long id,
                                        final EReference reference,
                                        final long modelId,
                                        final boolean supportsUuid ) throws ShreddingException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Shredding reference feature: " + reference); //$NON-NLS-1$
        }

        ReferenceFeatureRecord request = new ReferenceFeatureRecord();
        request.setObjectId(id);

        // Persist the feature if it is new or changed
        createOrUpdate(request, new IRecordUpdater() {
            public void update( IRecord record ) throws ShreddingException {
                ReferenceFeatureRecord featureRec = (ReferenceFeatureRecord)record;
                featureRec.setIndex(reference.getFeatureID());
                featureRec.setDatatypeId(getId(reference.getEType(),
                                               reference,
                                               modelId,
                                               supportsUuid(reference.getEType(), reference, supportsUuid)));
                featureRec.setLowerBound(reference.getLowerBound());
                featureRec.setUpperBound(reference.getUpperBound());
                featureRec.setChangeable(reference.isChangeable());
                featureRec.setUnsettable(reference.isUnsettable());
                featureRec.setContainment(reference.isContainment());

                if ( reference.getEOpposite() != null ) {
                    featureRec.setOppositeId(getId(reference.getEOpposite(),
                                                   reference,
                                                   modelId,
                                                   false)); // meta model features are never UUIDs
                }

                featureRec.setModelId(modelId);
            }
        }, modelId);
    }

    /**
     * Shutdown this shredder.
     */
    public final void shutdown() {
        if ( !started ) {
            return;
        }

        started = false;
    }

    /**
     * Start this shredder. Initializes the next identifier from the repository if needed.
     * @throws ShreddingException if error occurs
     */
    public synchronized void start() throws ShreddingException {
        if ( started ) {
            throw new IllegalStateException(I18n.format(RepositoryI18n.shredderAlreadyStarted, context));
        }

        // Ensure next identifier initialized
        if ( nextId == -1 ) {
            if ( nextId == -1 ) {
                Object rec = repository.find(new MaxIdRecord());

                if ( rec != null ) {
                    // Identifiers continue after the largest one already persisted. If nothing is
                    // found, nextId stays -1 and the first identifier is 0.
                    nextId = ((MaxIdRecord)rec).getMaxPersistedId();
                }
            }
        }

        started = true;
    }

    /**
     * Submit a record for future action.
     * @param record The record to be submitted.
     */
    private void submit( IRecord record ) {
        this.shreddedRecords.add(record);

        if ( logger.isDebugEnabled() ) {
            logger.debug("Submitted: " + record); //$NON-NLS-1$
        }
    }

    /**
     * Submit a record for deletion. If record is uncacheable then delete it right away.
     * @param record The record being deleted.
     * @throws ShreddingException if error occurs
     */
    private void submitForDeletion( IRecord record ) throws ShreddingException {
        // Skip records needing persistence unless already marked for deletion
        if ( record.isPersistenceNeeded() && !record.isDelete() ) {
            return;
        }

        record.makeDelete();

        // A record that cannot be cached is deleted right away in its own persist call. Cacheable
        // records wait for persist().
        if ( !(record instanceof ICacheable) ) {
            List records = new ArrayList(1);
            records.add(record);
            repository.persist(records);

            if ( logger.isDebugEnabled() ) {
                logger.debug("Deleting uncacheable: " + record); //$NON-NLS-1$
            }
        } else {
            deletedRecords.add(record);

            if ( logger.isDebugEnabled() ) {
                logger.debug("Submitted for deletion: " + record); //$NON-NLS-1$
            }
        }

    }

    /**
     * Determines whether or not the model of the given resource supports UUIDs.
     * @param resource The resource of model being checked for UUID support.
     * @return <code>true</code> if the model supports UUIDs; <code>false</code> if not.
     */
    private boolean supportsUuid( Resource resource ) {
        return (resource instanceof XmiResource) && ((XmiResource)resource).supportsUuid();
    }

    /**
     * Determines if the specified <code>EObject</code> can be searched by UUID.
     * @param object The object whose resource is being examined.
     * @param from The object referencing <code>object</code> used to determine if objects belong to the same resource.
     * @param shreddingModelSupportsUuid Indicates if the model being shredded supports UUIDs.
     * @return <code>true</code> if the specified object supports UUIDs; <code>false</code> if not.
     */
    boolean supportsUuid( EObject object,
                          EObject from,
                          boolean shreddingModelSupportsUuid ) {
        // Proxies support UUIDs if their URI contains a UUID
        if ( object.eIsProxy() ) {
            // A URI that begins with "mmuuid" gives 0 here and so is not treated as a UUID, unlike
            // the ">= 0" check in getId.
            return (EcoreUtil.getURI(object).toString().indexOf("mmuuid") > 0); //$NON-NLS-1$
        }

        // Reference is within the same resource as object, so use the shredding model's UUID support
        return (object.eResource() == from.eResource()) ? shreddingModelSupportsUuid : false;
    }

    /**
     * Used to support testing. Declared public because it needs to be called from a <CODE>IShredderListener</CODE>
     * when listener is outside of this package.
     * @param records The records to be deleted.
     * @throws ShreddingException if error occurs
     */
    public void testDeleteAllRecords( List records ) throws ShreddingException {

        Iterator itr = records.iterator();
        while ( itr.hasNext() ) {

            // mark as "needs deletion"
            submitForDeletion((IRecord)itr.next());
            // persist() runs once per record, so each record is fully deleted before the next one
            // is submitted.
            persist(); // REALLY slow for large list but only for testing
        }
    }

    /**
     * Obtains the <code>{@link Class}</code> object for the specified fully-qualified class name.
     * @param name The class name being resolved
     * @return The class;
     * @throws NoClassDefFoundError if the class cannot be found.
     */
    static Class classForName( String name ) {
        try {
            return Class.forName(name);
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // ===========================================================================================================================
    // Inner Classes

    /**
     * Parsed segment of an XSD proxy URI fragment.
     */
    class XsdReferenceInfo {

        /** The XSD type. */
        String type;

        /** The XSD component name. */
        String name;

        /** The index relative to the parent. */
        int ndx;

        /**
         * @param segment The proxy segment.
         */
        XsdReferenceInfo( String segment ) {
            int semicolonNdx = segment.indexOf(';');

            if ( semicolonNdx >= 0 ) {
                this.name = segment.substring(0, semicolonNdx);
            } else {
                this.name = null;
            }

            // A segment without ';' has no name, and its type starts at index 0. For example "X=3"
            // gives type "X" and index 3, and "n;X" gives index 0.
            ++semicolonNdx;

            int equalsNdx = segment.indexOf('=', semicolonNdx);

            if ( equalsNdx > 0 ) {
                this.type = segment.substring(semicolonNdx, equalsNdx);
                this.ndx = Integer.parseInt(segment.substring(equalsNdx + 1));
            } else {
                this.type = segment.substring(semicolonNdx);
                this.ndx = 0;
            }
        }
    }

    /**
     * Maintains consolidated information about the model being processed.
     */
    class ModelInfo {

        /** The fully-qualified path to the model's resource. */
        String path;

        /** The path to the model's folder. */
        String folder;

        /** The model's file name. */
        String name;

        /** Indicates if this is a built-in metamodel. */
        boolean isBuiltInMetamodel;

        /** Indicates if this is a metamodel. */
        boolean isMetamodel;

        /** The model identifier. */
        long id;

        /** The resource being shredded. */
        Resource resource;

        /** The version of the model. */
        String version;

        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return ClassUtil.toString(this, 0);
        }
    }

    /**
     * Used to implement a lazy update method for retrieved or created records.
     */
    interface IRecordUpdater {

        /**
         * Sets the additional record properties.
         * @param record The record being updating.
         * @throws Exception If an error occurs.
         */
        public void update( IRecord record ) throws Exception;
    }

}
