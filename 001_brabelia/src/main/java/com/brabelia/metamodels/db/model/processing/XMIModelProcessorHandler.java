/*
 * Turns one XMI model file, read through SAX callbacks, into row inserts handed to a
 * StatementTarget. startDocument queues the model's row and flushes. Each element that maps to a
 * known metaclass then queues an index row at once, and queues its own metaclass-specific insert
 * when the element closes. Reference attributes and reference child elements queue relationship
 * rows. endDocument queues one model-to-metamodel row for each namespace ID that the ID helper
 * returns. Shared state is a stack of open element entries, per-prefix namespace stacks and a map
 * from logical IDs to generated DB IDs. Subclasses decide how DB IDs are recognised and laid out
 * as column values.
 */
package com.brabelia.metamodels.db.model.processing;

import com.brabelia.core.collection.NonSynchronizedStack;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.StringUtil;
import com.brabelia.metamodels.db.core.MetamodelsDBConstants;
import com.brabelia.metamodels.db.core.URIHelper;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames;
import com.brabelia.metamodels.db.core.jdbc.JDBCTranslator;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.exception.IDException;
import com.brabelia.metamodels.db.model.exception.ProcessingException;
import com.brabelia.metamodels.db.model.processing.helper.IDHelper;
import com.brabelia.metamodels.db.model.processing.helper.ObjectToDBMappingHelper;
import com.brabelia.metamodels.db.model.statement.StatementTarget;
import com.brabelia.modeler.core.util.UriPathConverter;
import com.brabelia.modeler.internal.core.util.BasicUriPathConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Entries on the element stack are MetaclassInstance objects, FeatureInstance objects or null, one
 * entry per opened element other than the XMI root. Subclasses provide the three abstract ID
 * methods, and every row built here relies on the column lists those methods return.
 */
public abstract class XMIModelProcessorHandler extends DefaultHandler {

    // =====================================================================
    // Static

    /**
     * Name of the root XMI element found in the XMI model file.
     */
    protected static final String ROOT_XMI_ELEMENT_NAME = "XMI"; //$NON-NLS-1$

    /**
     * Attribute names are looked up first in the XMI namespace and then by plain qualified name,
     * through getAttrValue.
     */
    protected static final String XMI_UUID_ATTRIBUTE_NAME = "uuid"; //$NON-NLS-1$
    protected static final String XMI_ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
    protected static final String HREF_ATTRIBUTE_NAME = "href"; //$NON-NLS-1$
    protected static final String IDREF_ATTRIBUTE_NAME = "idref"; //$NON-NLS-1$
    protected static final String TYPE_ATTRIBUTE_NAME = "type"; //$NON-NLS-1$
    protected static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

    /**
     * Attributes in this namespace are never treated as metaclass features, and a prefix bound to
     * it is not collected as a metamodel namespace.
     */
    private static final String XMI_URI = "http://www.omg.org/XMI"; //$NON-NLS-1$

    /**
     * xsi:type is read from this namespace to pick the concrete metaclass of an element.
     */
    private static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$

    /**
     * Used only as the initial capacity of an index-row list. It does not limit how many values
     * the row holds.
     */
    private static final int INDEX_TABLE_COLUMN_COUNT = 16;

    private static final int RELATIONSHIPS_TABLE_COLUMN_COUNT = 11;

    /**
     * The model ID is spread over four slots: slot 0 holds a logical ID string, and slots 1 to 3
     * hold the two UUID parts and the UUID text.
     */
    private static final int MODEL_ID_DATA_LENGTH = 4;

    /**
     * Namespaces whose attributes createMetaclassInstance skips rather than storing as feature
     * values.
     */
    private static final Collection notFeaturesNamespaces = new ArrayList();

    static {
        notFeaturesNamespaces.add(XMI_URI);
        notFeaturesNamespaces.add(XSI_URI);
    }

    // =====================================================================
    // Attributes

    private final Map lgclIDsToDBID;

    /**
     * Mirrors the open-element nesting. startElement pushes exactly one entry for each non-root
     * element, null included, so endElement's pop matches the element being closed.
     */
    private final NonSynchronizedStack objectInstanceStack;

    private final StatementTarget target;

    private final IDGenerator idGenerator;

    private final IDHelper idHelper;

    private final ObjectToDBMappingHelper insertMappingHelper;

    /**
     * Maps each prefix to a stack of URIs, so that a nested redeclaration hides the outer binding
     * only until its endPrefixMapping pops it.
     */
    private final Map prefixToURIMapping;

    private final MetabaseRepositoryShredderComponentRequest request;

    /**
     * Namespace URLs in first-seen order, without duplicates. Despite the name it holds URLs,
     * which loadMetamodelsToModelsIntersectTable turns into IDs.
     */
    private final List metamodelIDs;

    /**
     * Filled lazily by getModelIDData on first use and then reused for every row of the document.
     */
    private List modelIDData;

    private final UriPathConverter converter = new BasicUriPathConverter();

    // =======================================================================================
    // Constructors

    public XMIModelProcessorHandler( final IDGenerator idGenerator,
                                     final IDHelper idHelper,
                                     final ObjectToDBMappingHelper insertMappingHelper,
                                     final MetabaseRepositoryShredderComponentRequest request,
                                     final StatementTarget target ) {

        // Each argument checked here is dereferenced during parsing. insertMappingHelper is stored
        // without a check.
        if (request == null) {
            throw new IllegalArgumentException(DBModelPlugin.Util
                                                   .getString("XMIModelProcessorHandler.Attempt_to_initialize_XMIModelProcessorHandler_with_a_null_ResponseMessage.__Unable_to_initialize_1")); //$NON-NLS-1$
        }

        if (target == null) {
            throw new IllegalArgumentException(DBModelPlugin.Util
                                                   .getString("XMIModelProcessorHandler.The_target_instance_passed_to_the_initialize_method_of_the_XMIModelProcessorHandler_was_null.__Unable_to_initialize._1")); //$NON-NLS-1$
        }

        if (idGenerator == null) {
            throw new IllegalArgumentException(DBModelPlugin.Util.getString("XMIModelProcessorHandler.Constructor_args_null")); //$NON-NLS-1$
        }

        if (idHelper == null) {
            throw new IllegalArgumentException(DBModelPlugin.Util.getString("XMIModelProcessorHandler.Constructor_args_null")); //$NON-NLS-1$
        }

        // Every map, list and stack is created empty per handler, so each handler instance
        // processes exactly one document.
        this.idGenerator = idGenerator;
        this.idHelper = idHelper;
        this.insertMappingHelper = insertMappingHelper;
        this.target = target;
        this.request = request;

        // Initialize Misc
        this.lgclIDsToDBID = new HashMap();
        this.prefixToURIMapping = new HashMap();
        this.metamodelIDs = new ArrayList();
        this.objectInstanceStack = new NonSynchronizedStack();
    }

    /**
     * Creates a handler without target, helpers or request.
     */
    protected XMIModelProcessorHandler() {
        // Leaves target, helpers and request null, so startElement, startDocument and the row
        // builders that dereference them need the full constructor. Only the generator and the
        // collections are ready.
        this.idGenerator = new IDGenerator();
        this.lgclIDsToDBID = new HashMap();
        this.prefixToURIMapping = new HashMap();
        this.metamodelIDs = new ArrayList();
        this.objectInstanceStack = new NonSynchronizedStack();

        target = null;
        idHelper = null;
        insertMappingHelper = null;
        request = null;
    }

    // =================================================================================================
    // DefaultHandler Implementation

    @Override
    public void characters( final char[] ch,
                            final int offset,
                            final int length ) throws SAXException {
        // if the top object is a feature, then get the character data
        final Object stackObject = this.objectInstanceStack.peek();

        // SAX may split one text node into several calls, so each chunk is appended to the open
        // feature rather than replacing it. Text inside metaclass elements or null entries is
        // dropped.
        if (stackObject instanceof FeatureInstance) {
            final FeatureInstance featureInstance = (FeatureInstance)stackObject;
            final StringBuffer buffer = new StringBuffer();
            buffer.append(ch, offset, length);
            featureInstance.addCharacterData(buffer.toString());
        }
    }

    /**
     * A failure to write the metamodel rows is logged and recorded as a warning on the request
     * instead of being rethrown, so the parse still completes.
     */
    @Override
    public void endDocument() throws SAXException {
        try {
            loadMetamodelsToModelsIntersectTable(getModelIDData());
        } catch (final ProcessingException e) {
            final Object[] params = new Object[] {this.request.getModelName()};
            final String errorMessage = DBModelPlugin.Util.getString("XMIModelProcessorHandler.Unable_to_load_the_metamodels_for_the_model__{0}_1", params); //$NON-NLS-1$
            DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
            this.request.addWarningStatus(errorMessage, e);
        }
    }

    /**
     * Closing a metaclass element queues its full insert only now, after all attributes and child
     * feature values have been set on it. Null entries are simply discarded.
     */
    @Override
    public void endElement( final String namespaceURI,
                            final String localName,
                            final String qName ) throws SAXException {

        final Object instance = this.objectInstanceStack.pop();

        if (instance instanceof MetaclassInstance) {
            final MetaclassInstance metaclassInstance = (MetaclassInstance)instance;
            this.target.put(metaclassInstance.getStatement(),
                            metaclassInstance.getInsertData(),
                            metaclassInstance.getSQLTypesForValues(),
                            this.request);
        } else if (instance instanceof FeatureInstance) {
            final FeatureInstance featureInstance = (FeatureInstance)instance;

            // The feature entry has already been popped, so the new top is its parent. The value
            // is copied there before the parent's own insert is queued when the parent closes.
            final Object parentObject = this.objectInstanceStack.peek();
            if (parentObject instanceof MetaclassInstance) {
                final MetaclassInstance metaclassInstance = (MetaclassInstance)parentObject;
                metaclassInstance.setFeatureValue(featureInstance.getFeatureURI(), featureInstance.getFeatureValue());
            } else {
                final Object[] params = new Object[] {featureInstance.getFeatureURI()};
                final String errorMessage = new StringBuffer().append(DBModelPlugin.Util
                                                                          .getString("XMIModelProcessorHandler.Unable_to_parse_the_model_file.__It_was_determined_that_there_was_1", params)) //$NON-NLS-1$
                .append(DBModelPlugin.Util.getString("XMIModelProcessorHandler.a_feature_in_the_file__{0}_was_encountered_in_a_situation_where_it_appears_that_2", params)) //$NON-NLS-1$
                .append(DBModelPlugin.Util.getString("XMIModelProcessorHandler.its_parent_was_not_of_an_object_type_defined_as_a_metaclass_in_the_known_metamodels._3", params)) //$NON-NLS-1$
                .toString();
                DBModelPlugin.Util.log(IStatus.ERROR, errorMessage);

                // A feature whose parent is not a metaclass instance aborts the parse rather than
                // losing the value silently.
                throw new SAXException(errorMessage);
            }
        }
    }

    /**
     * Restores the previous binding of the prefix. The empty stack stays in the map and
     * getNamespace treats it as unbound.
     */
    @Override
    public void endPrefixMapping( final String prefix ) throws SAXException {
        final NonSynchronizedStack stack = (NonSynchronizedStack)this.prefixToURIMapping.get(prefix);

        if (stack != null) {
            stack.pop();
        }
    }

    /**
     * Runs before any element, so the model row is queued and flushed before any index or
     * relationship row for the model's objects.
     */
    @Override
    public void startDocument() throws SAXException {
        loadModelsTable(getModelIDData());
    }

    /**
     * Decides for each element whether it is a metaclass instance, a reference to another object
     * or a feature value of its parent, and pushes a matching entry. The XMI root element is
     * passed over.
     */
    @Override
    public void startElement( final String nsURI,
                              final String localName,
                              final String qName,
                              final Attributes attr ) throws SAXException {

        Object stackObject = null;

        // Do not push an instance that represents the "XMI" element at the
        // document root
        if (!ROOT_XMI_ELEMENT_NAME.equals(localName) || !XMI_URI.equals(nsURI)) {

            final Object parentInstance = this.objectInstanceStack.peek();
            List parentIDData = null;
            String parentMetaclassURI = null;

            // A null top means there is no enclosing metaclass, so the subclass's column values
            // for a missing parent ID are used in the index row's parent columns.
            if (parentInstance == null) {
                parentIDData = getDBIDToInsertDataList(null, null);
            } else if (parentInstance instanceof MetaclassInstance) {
                final MetaclassInstance metaclass = (MetaclassInstance)parentInstance;
                parentIDData = metaclass.getIDData();
                parentMetaclassURI = metaclass.getMetaclassURI();
            } else if (parentInstance instanceof FeatureInstance) {
                final Object[] params = new Object[] {localName};

                // Features hold only text or references. An element nested inside a feature
                // element is rejected as invalid XMI and aborts the parse.
                final String errorMessage = new StringBuffer().append(DBModelPlugin.Util
                                                                          .getString("XMIModelProcessorHandler.Unable_to_parse_the_model_file.__The_element__{0}_was_determined_to_4", params)) //$NON-NLS-1$
                .append(DBModelPlugin.Util.getString("XMIModelProcessorHandler.be_the_child_of_an_element_which_was_determined_to_be_a___feature__.__This_violates_5", params)) //$NON-NLS-1$
                .append(DBModelPlugin.Util.getString("XMIModelProcessorHandler.the_XMI_specification_for_a_model_file._6", params)) //$NON-NLS-1$
                .toString();

                DBModelPlugin.Util.log(IStatus.ERROR, errorMessage);
                // Record an error status message for the caller
                this.request.addErrorStatus(errorMessage, null);

                throw new SAXException(errorMessage);
            }

            // Returns null for href or idref references and for types that have no insert
            // statement, which sends the element down the feature or reference branch below.
            final String metaClassURI = getMetaClassURIForElement(nsURI, localName, qName, attr);

            if (metaClassURI != null) {
                long metaClassURIID;

                try {
                    // Resolves the metaclass URI to its numeric type ID for the requesting user.
                    // Lookup failures are wrapped so that SAX stops parsing.
                    metaClassURIID = this.idHelper.getMetaClassTypeID(metaClassURI, this.request.getUserName());
                } catch (final IDException e) {
                    throw new SAXException(e);
                }

                // Assigns or reuses the object's DB ID before the instance is built, because both
                // the metaclass insert and the index row use the same ID columns.
                final List idInsertData = getIDInsertData(attr);

                final String insertStatement = this.insertMappingHelper.getInsertStatementForMetaclassURI(metaClassURI);

                try {
                    stackObject = createMetaclassInstance(metaClassURI, metaClassURIID, attr, idInsertData, insertStatement);
                } catch (final ProcessingException e) {
                    throw new SAXException(e);
                }

                // The index row is queued immediately on element start, so it reaches the target
                // before the object's own insert, which waits for endElement.
                processElementForIndexTable(metaClassURI, metaClassURIID, attr, idInsertData, parentIDData);
            } else {
                // The only reason this QName would not be recognized as a metaclass is if it was
                // an attribute (feature) of the parent element.
                if (parentInstance == null) {
                    // A top-level element that is not a metaclass is only reported as information.
                    // Its null entry is still pushed below.
                    final Object[] params = new Object[] {localName};
                    final String errorMessage = new StringBuffer().append(DBModelPlugin.Util
                                                                              .getString("XMIModelProcessorHandler.Unable_to_parse_the_model_file._The_element_{0}_was_determined_7", params)) //$NON-NLS-1$
                    .append(DBModelPlugin.Util.getString("XMIModelProcessorHandler.to_be_a_feature_of_an_entity,_but_its_parent_element_could_not_be_determined_to_be__8", params)) //$NON-NLS-1$
                    .append(DBModelPlugin.Util.getString("XMIModelProcessorHandler.a_metaclass_instance._9", params)) //$NON-NLS-1$
                    .toString();
                    DBModelPlugin.Util.log(IStatus.INFO, errorMessage);
                    // Record an informational status message for the caller
                    this.request.addInfoStatus(errorMessage, null);
                } else {
                    // An href takes precedence over an idref when both are present.
                    String idString = null;
                    final String hrefAttrValue = getAttrValue(XMI_URI, HREF_ATTRIBUTE_NAME, attr);
                    final String idrefAttrValue = getAttrValue(XMI_URI, IDREF_ATTRIBUTE_NAME, attr);

                    if (hrefAttrValue != null) {
                        idString = hrefAttrValue;
                    } else if (idrefAttrValue != null) {
                        idString = idrefAttrValue;
                    }

                    // This cast relies on the parent being a MetaclassInstance, because a
                    // FeatureInstance parent has already thrown above.
                    final MetaclassInstance metaclass = (MetaclassInstance)parentInstance;

                    if (idString != null) {
                        final String featureURI = URIHelper.getFeatureURI(parentMetaclassURI, localName);
                        long featureID;

                        try {
                            featureID = this.idHelper.getMetaClassFeatureID(featureURI, this.request.getUserName());
                        } catch (final IDException e) {
                            throw new SAXException(e);
                        }

                        // The feature value on a reference feature is the feature's own ID, not
                        // the target. The target itself is recorded only as a relationship row.
                        metaclass.setFeatureValue(featureURI, new Long(featureID));

                        // Passing false treats the reference as a single value, so its position
                        // comes from the referrer rather than from a token index.
                        processAttributeForRelationshipsTable(metaclass, parentIDData, idString, new Long(featureID), false);
                    } else {
                        // The element holds the value of a feature of the parent metaclass instance
                        final String metaclassURI = metaclass.getMetaclassURI();
                        final String featureURI = URIHelper.getFeatureURI(metaclassURI, localName);

                        // The feature's text is gathered by characters and copied to the parent
                        // when this element closes.
                        stackObject = new FeatureInstance(featureURI);
                    }
                }
            }

            // Null is pushed for references and unrecognised elements as well, so that
            // endElement's unconditional pop stays paired with this push.
            this.objectInstanceStack.push(stackObject);
        }
    }

    /**
     * The empty prefix carries the default namespace that getCurrentDefaultNamespace reads.
     */
    @Override
    public void startPrefixMapping( final String prefix,
                                    final String url ) throws SAXException {
        // Add or update the stack to the mapping
        NonSynchronizedStack stack = (NonSynchronizedStack)this.prefixToURIMapping.get(prefix);
        if (stack == null) {
            stack = new NonSynchronizedStack();
            stack.push(url);
            this.prefixToURIMapping.put(prefix, stack);
        } else {
            stack.push(url);
        }

        // Collect the namespaces found in the document.
        // Used later to populate the MetamodelsToModelsIntersectTable
        if (!this.metamodelIDs.contains(url)) {

            // Skip adding the XMI namespace since it is not a MetaModel reference
            if (!XMI_URI.equals(url)) {
                // Every new URL except the XMI one is collected, including the XSI namespace if
                // the document declares it.
                this.metamodelIDs.add(url);
            }
        }
    }

    // =====================================================================
    // Methods

    abstract public List getDBIDToInsertDataList( Object dbID,
                                                  String logicalID );

    /**
     * Together with getDBIDToInsertDataList above, these define the DB ID form: representsADBID
     * checks whether a string can be passed to getDBIDForString, and getDBIDToInsertDataList
     * expands an ID and its logical ID into column values. Here it is also called with (null,
     * null) for an element that has no parent.
     */
    abstract public boolean representsADBID( String stringID );

    abstract public Object getDBIDForString( String stringID );

    /**
     * Returns the innermost URI bound to the prefix, or null when it is unbound or its bindings
     * have all been popped.
     */
    private String getNamespace( final String prefix ) {
        String namespace = null;
        final NonSynchronizedStack stack = (NonSynchronizedStack)this.prefixToURIMapping.get(prefix);

        if (stack != null && stack.size() > 0) {
            namespace = (String)stack.peek();
        }

        return namespace;
    }

    /**
     * Chooses the object's DB ID in one of three ways. With no uuid, a fresh ID is generated. With
     * a uuid in DB ID form, that ID is used. With any other uuid, an ID already mapped to the uuid
     * or to the logical ID is reused, or else a fresh one is generated. The logical ID is recorded
     * so later references resolve to the same ID.
     */
    protected List getIDInsertData( final Attributes attr ) {
        if (attr == null) {
            throw new IllegalArgumentException(DBModelPlugin.Util
                                                   .getString("XMIModelProcessorHandler.The_Attributes_Object_instance_passed_into_the_getIDInsertData_method_was_null.__This_is_not_a_valid_parameter_value._1")); //$NON-NLS-1$
        }

        List idInsertData = null;
        final String uuidString = getAttrValue(XMI_URI, XMI_UUID_ATTRIBUTE_NAME, attr);

        // Without a uuid a new ID is always generated, and it replaces any ID already mapped under
        // the same logical ID.
        if (uuidString == null) {
            // No uuid attribute, so create a new DB ID for the object

            final Object dbID = this.idGenerator.create();
            String logicalID = getLogicalIDFromAttributes(attr);

            if (logicalID != null) {
                this.lgclIDsToDBID.put(logicalID, dbID);
            } else {
                // With no xmi:id either, the generated ID's string form serves as the logical ID
                // passed to the subclass.
                logicalID = dbID.toString();
            }

            idInsertData = getDBIDToInsertDataList(dbID, logicalID);
        } else if (representsADBID(uuidString)) {
            // The uuid is itself a DB ID, so no ID is generated. lgclID here is that ID's string
            // form, taken from getLogicalIDFromAttributes.
            final Object dbID = getDBIDForString(uuidString);
            final String lgclID = getLogicalIDFromAttributes(attr);

            if (lgclID != null) {
                this.lgclIDsToDBID.put(lgclID, dbID);
            }

            idInsertData = getDBIDToInsertDataList(dbID, lgclID);
        } else {
            // Check to see if this ID has been previously added to the lgclIDsToDBID map. If not
            // then it has not been encountered yet so add a new key/value pair to the map.

            Object dbID = this.lgclIDsToDBID.get(uuidString);

            // The uuid has not been seen yet. The absolute logical ID may already be mapped, for
            // example by getDBIDForLogicalID when an earlier reference pointed at this object, and
            // that ID is reused.
            if (dbID == null) {
                final String logicalID = getLogicalIDFromAttributes(attr);

                // Check if this [non-DB] ID is the same as the DB ID from a previously
                // encountered element.
                dbID = this.lgclIDsToDBID.get(logicalID);

                if (dbID == null) {
                    dbID = this.idGenerator.create();
                    // Both keys are recorded, so a later element with the same uuid or the same
                    // logical ID gets this ID.
                    this.lgclIDsToDBID.put(uuidString, dbID);

                    if (logicalID != null) {
                        this.lgclIDsToDBID.put(logicalID, dbID);
                    }
                }
            }

            // Unlike the other branches, the logical ID passed to the subclass here is the raw
            // uuid string.
            idInsertData = getDBIDToInsertDataList(dbID, uuidString);
        }

        return idInsertData;
    }

    /**
     * A uuid in DB ID form wins and yields the string form of its DB ID. Otherwise xmi:id is made
     * absolute against the encoded repository path, as in makeRelativeReferenceLogicalIDAbsolute.
     * With neither attribute the result is null.
     */
    protected String getLogicalIDFromAttributes( final Attributes attr ) {
        String logicalID = null;
        final String uuidAttrValue = getAttrValue(XMI_URI, XMI_UUID_ATTRIBUTE_NAME, attr);

        if (uuidAttrValue != null && representsADBID(uuidAttrValue)) {
            logicalID = getDBIDForString(uuidAttrValue).toString();
        } else {
            final String idAttrValue = getAttrValue(XMI_URI, XMI_ID_ATTRIBUTE_NAME, attr);

            if (idAttrValue != null) {
                logicalID = makeRelativeReferenceLogicalIDAbsolute(idAttrValue,
                                                                   URI.encodeFragment(this.request.getModelRepositoryPath(), true));
            }
        }

        return logicalID;
    }

    /**
     * Queues one index row whose values run in this order: ID data, name, class table name,
     * virtual table name, model ID data, type ID, parent ID data and transaction ID. It must stay
     * in step with ObjectIndexTable.ALL_COLUMNS_SQLTYPE.
     */
    protected void processElementForIndexTable( final String metaclassURI,
                                                final long metaClassURIID,
                                                final Attributes attr,
                                                final List idInsertData,
                                                final List parentIDData ) {

        // This looks the attribute up by qualified name, so only an unprefixed name attribute is
        // found. An absent attribute gives a null NAME value.
        final String nameValue = attr.getValue(NAME_ATTRIBUTE);

        final List insertData = new ArrayList(INDEX_TABLE_COLUMN_COUNT);
        insertData.addAll(idInsertData);

        // NAME
        insertData.add(nameValue);

        // OBJECT_CLASS_TABLE_NAME
        final String insertStatement = JDBCTranslator.INSERT_INDEX_TABLE;
        final String targetMetaclassSpecificTableName = this.insertMappingHelper.getTableNameForMetaclassURI(metaclassURI);
        insertData.add(targetMetaclassSpecificTableName);

        // OBJECT_CLASS_VIRTUAL_TABLE_NAME
        final String targetMetaclassSpecificVirtualTableName = this.insertMappingHelper.getVirtualTableNameForMetaclassURI(metaclassURI);
        insertData.add(targetMetaclassSpecificVirtualTableName);

        // For a UUID model ID this adds [null, part1, part2, uuidString]. For any other non-null
        // model ID it adds [logicalID, null, null, null]. For a null model ID it adds nothing.
        final List modelIDData = getModelIDData();
        insertData.addAll(modelIDData);

        // OBJECT_TYPE_ID
        insertData.add(new Long(metaClassURIID));

        // parentIDData comes from the enclosing metaclass, or from getDBIDToInsertDataList(null,
        // null) for a top-level element.
        insertData.addAll(parentIDData);

        // TRANSACTION_ID
        insertData.add(new Long(this.request.getTransactionID()));

        this.target.put(insertStatement, insertData, JDBCNames.ObjectIndexTable.ALL_COLUMNS_SQLTYPE, this.request);

    }

    /**
     * Creates the instance and sets a feature value for each attribute that is not in the XMI or
     * XSI namespace and is not on the excluded list. An attribute whose feature has a default
     * EType is a reference: the feature gets its feature ID and relationship rows are written. Any
     * other attribute is stored as its literal text.
     */
    protected MetaclassInstance createMetaclassInstance( final String metaclassURI,
                                                         final long metaclassURIID,
                                                         final Attributes attr,
                                                         final List idInsertData,
                                                         final String insertStatement ) throws ProcessingException {

        final MetaclassInstance instance = new MetaclassInstance(idInsertData,
                                                                 metaclassURI,
                                                                 insertStatement,
                                                                 this.insertMappingHelper,
                                                                 metaclassURIID,
                                                                 this.request);

        // Iterate through the attributes for this element and process appropriately
        for (int i = 0, length = attr.getLength(); i != length; ++i) {

            final String attrName = attr.getLocalName(i);
            final String attrValue = attr.getValue(i);

            // Namespace and excluded-name attributes, such as the XMI uuid and id or xsi:type, are
            // left out of the metaclass's feature values.
            if (notFeaturesNamespaces.contains(attr.getURI(i))
                || MetamodelsDBConstants.MM_SPECIFIC_FEATURES_EXCLUDED.contains(attrName)) {
                // not a feature, so skip it
                continue;
            }

            // The feature URI is the metaclass URI plus "/" plus the attribute's local name; for
            // example metaclass "M" and attribute "owner" give "M/owner".
            final String featureURI = new StringBuffer().append(metaclassURI).append("/").append(attrName).toString(); //$NON-NLS-1$

            // Features with a default EType are references to other objects
            if (this.insertMappingHelper.getFeatureDefaultEType(featureURI) != null) {
                Long featureURIID;

                try {
                    featureURIID = new Long(this.idHelper.getMetaClassFeatureID(featureURI, this.request.getUserName()));
                } catch (final IDException e) {
                    throw new ProcessingException(e);
                }

                instance.setFeatureValue(featureURI, featureURIID);

                // Attribute references are parsed as a space-separated list, each token becoming
                // its own relationship row.
                processAttributeForRelationshipsTable(instance, idInsertData, attrValue, featureURIID, true);
            } else {
                instance.setFeatureValue(featureURI, attrValue);
            }
        }

        return instance;
    }

    /**
     * Splits a reference value into one or more targets and delegates each to the row builder. For
     * a list value, positions are the token indexes 0, 1, 2 and so on. For a single value the
     * position comes from the referrer instance. A null single value writes nothing.
     */
    protected void processAttributeForRelationshipsTable( final MetaclassInstance referrer,
                                                          final List referrerIDList,
                                                          final String value,
                                                          final Long featureURIID,
                                                          final boolean isValueNMTOKEN ) {

        if (isValueNMTOKEN) {
            // parse the space separated list and process each token
            final List values = XMIStringUtil.parseXmlListAttributeValue(value);
            // For example "a b c" gives three rows with positions 0, 1 and 2, in token order.
            final Iterator iter = values.iterator();

            int i = 0;
            while (iter.hasNext()) {
                final String token = (String)iter.next();
                processAttributeForRelationshipsTable(referrerIDList, token, featureURIID, i++);
            }
        } else {
            // process the single reference value
            if (value != null) {
                // A space in a single reference is only logged. The whole value, spaces included,
                // is still used as one reference.
                if (value.indexOf(StringUtil.Constants.SPACE) != -1) {
                    final Object[] params = new Object[] {value};
                    DBModelPlugin.Util.log(IStatus.INFO,
                                           DBModelPlugin.Util.getString("XMIModelProcessorHandler.A_href_attribute_value_was_found_in_the_XMI", params)); //$NON-NLS-1$
                }
                final int refPosition = referrer.getReferenceTypeFeaturePosition(featureURIID);
                processAttributeForRelationshipsTable(referrerIDList, value, featureURIID, refPosition);
            }
        }
    }

    /**
     * Queues one relationship row: referrer ID data, referee ID data, position, feature ID and
     * transaction ID. It must stay in step with RelationshipsTable.ALL_COLUMNS_SQLTYPE. The
     * referee's DB ID comes from the string itself when it is in DB ID form, or otherwise from the
     * logical ID map, where a new ID is created if needed.
     */
    protected void processAttributeForRelationshipsTable( final List referrerIDList,
                                                          String token,
                                                          final Long featureURIID,
                                                          final int referencePosition ) {

        // determine if the String ID represents a DB ID
        String referreeStringID = null;

        // For an href only its local object ID is checked for DB ID form. The full token is still
        // kept for the absolute logical ID below.
        if (XMIStringUtil.isAttributeValueAHref(token)) {
            referreeStringID = XMIStringUtil.getLocalXmiIdFromHrefAttributeValue(token);
        } else {
            // strip a leading "#" from a local reference
            if (token != null && token.startsWith("#")) { //$NON-NLS-1$
                // A local reference written as "#x1" becomes "x1", so it is made absolute the same
                // way as a bare ID.
                token = token.substring(1);
            }

            referreeStringID = token;
        }

        List referreeIDList = null;
        final boolean representsADIBD = representsADBID(referreeStringID);

        if (representsADIBD) {
            final Object referreeID = getDBIDForString(referreeStringID);
            referreeIDList = getDBIDToInsertDataList(referreeID, referreeID.toString());
        } else {
            // make all relative logical IDs absolute
            token = makeRelativeReferenceLogicalIDAbsolute(token,
                                                           URI.encodeFragment(this.request.getModelRepositoryPath(), true));
            // If the target has not been seen yet, a new ID is generated and mapped, so the
            // object's later element can pick it up through the logical ID lookup in
            // getIDInsertData.
            final Object referreeID = getDBIDForLogicalID(token);
            referreeIDList = getDBIDToInsertDataList(referreeID, token);
        }

        final List insertData = new ArrayList(RELATIONSHIPS_TABLE_COLUMN_COUNT);
        insertData.addAll(referrerIDList);
        insertData.addAll(referreeIDList);

        // POSITION
        insertData.add(new Integer(referencePosition));

        // FEATURE_METAOBJECT_URI_ID
        insertData.add(featureURIID);

        // TRANSACTION_ID
        insertData.add(new Long(this.request.getTransactionID()));

        this.target.put(JDBCTranslator.INSERT_RELATIONSIPS_TABLE,
                        insertData,
                        JDBCNames.RelationshipsTable.ALL_COLUMNS_SQLTYPE,
                        this.request);
    }

    /**
     * Resolves an ID against the model's repository path. A bare ID becomes path + "#" + id; for
     * example "x1" with path "p" gives "p#x1". An href has its URI part made absolute with the
     * path converter and keeps its object ID after "#". An href with no URI part, or a null path,
     * is returned unchanged.
     */
    protected String makeRelativeReferenceLogicalIDAbsolute( final String relativeLogicalID,
                                                             final String modelRepositoryPath ) {
        final boolean doesIDRepresentHREF = XMIStringUtil.isAttributeValueAHref(relativeLogicalID);
        String absoluteID = relativeLogicalID;

        if (doesIDRepresentHREF) {
            if (modelRepositoryPath != null) {
                final String relativePathURI = XMIStringUtil.getUriFromHrefAttributeValue(relativeLogicalID);
                final String objectID = XMIStringUtil.getLocalXmiIdFromHrefAttributeValue(relativeLogicalID);

                if (relativePathURI != null) {

                    final String absoluteURI = this.converter.makeAbsolute(relativePathURI, modelRepositoryPath);

                    absoluteID = new StringBuffer().append(absoluteURI).append("#").append(objectID).toString(); //$NON-NLS-1$
                }
            }
        } else {
            // A null repository path here is appended as text, since StringBuffer.append writes
            // "null" for a null String.
            absoluteID = new StringBuffer().append(modelRepositoryPath).append("#").append(relativeLogicalID).toString(); //$NON-NLS-1$
        }

        return absoluteID;
    }

    /**
     * Determines the metaclass URI, using the first rule that applies. An element with an href or
     * idref gives null. An xsi:type with a prefix uses that prefix's namespace. An xsi:type
     * without one uses the default namespace. With no type, the parent feature's default EType is
     * used, or else the element's own namespace and name. The result is returned only when the
     * mapping helper has an insert statement for it.
     */
    protected String getMetaClassURIForElement( String nsURI,
                                                final String localName,
                                                final String qName,
                                                final Attributes attr ) {

        String metaclassURI = null;

        // If an href or idref attribute is found then this element is only a reference,
        // so skip determining its metaclass.
        if (getAttrValue(XMI_URI, HREF_ATTRIBUTE_NAME, attr) == null
            && getAttrValue(XMI_URI, IDREF_ATTRIBUTE_NAME, attr) == null) {
            // Determine the namespace URI and type name to use for determining the metaclass URI
            final String typeAttrValue = attr.getValue(XSI_URI, TYPE_ATTRIBUTE_NAME);

            if (typeAttrValue != null && typeAttrValue.length() > 0) {

                String localAttrName = null;
                String namespaceURI = null;

                // The type attribute is in the format of prefix:name. Parse the type attribute
                // based on the prefix.
                final String prefixName = XMIStringUtil.getPrefixFromAttributeValue(typeAttrValue);

                if (prefixName != null) {
                    localAttrName = XMIStringUtil.getLocalNameFromPrefixedAttributeValue(typeAttrValue);
                    // An undeclared prefix yields a null namespace, and the resulting URI is then
                    // left to the insert-statement check at the end.
                    namespaceURI = getNamespace(prefixName);
                } else {
                    namespaceURI = getCurrentDefaultNamespace();
                    localAttrName = typeAttrValue;
                }

                metaclassURI = URIHelper.getMetaClassURI(namespaceURI, localAttrName);
            } else {
                // If type attribute doesn't exist, then the type is the same as the feature
                // containing this element.
                final Object stackObject = this.objectInstanceStack.peek();

                if (stackObject != null && stackObject instanceof MetaclassInstance) {
                    // Get the metaclass instance and metaclass URI for the parent of this element
                    final MetaclassInstance metaclassInstance = (MetaclassInstance)stackObject;
                    final String parentMetaclassURI = metaclassInstance.getMetaclassURI();

                    // Get metaclass uri of the element using the default EType value for that
                    // feature
                    final String featureURI = URIHelper.getFeatureURI(parentMetaclassURI, localName);
                    // The element is taken as a value of the parent's feature named by the
                    // element, and the feature's default type gives its metaclass.
                    metaclassURI = this.insertMappingHelper.getFeatureDefaultEType(featureURI);
                } else {
                    if (nsURI == null) {
                        nsURI = getCurrentDefaultNamespace();
                    }

                    metaclassURI = URIHelper.getMetaClassURI(nsURI, localName);
                }
            }
        }

        // Any URI without an insert statement, including a null one, is reported as "not a
        // metaclass", which sends the caller down the feature or reference branch.
        if (this.insertMappingHelper.getInsertStatementForMetaclassURI(metaclassURI) != null) {
            return metaclassURI;
        }
        return null;
    }

    /**
     * Looks up the ID for a logical ID, creating and recording one on the first lookup. Repeated
     * references to the same target therefore share one ID, before or after the target itself is
     * processed.
     */
    protected Object getDBIDForLogicalID( final String logicalID ) {
        Object dbID = this.lgclIDsToDBID.get(logicalID);

        if (dbID == null) {
            dbID = this.idGenerator.create();
            this.lgclIDsToDBID.put(logicalID, dbID);
        }

        return dbID;
    }

    /**
     * Turns the collected namespace URLs into metamodel IDs and queues one intersect row for each
     * ID the helper returns: model ID data, metamodel ID and transaction ID. Helper failures
     * become ProcessingException, which endDocument downgrades to a warning.
     */
    protected void loadMetamodelsToModelsIntersectTable( final List idData ) throws ProcessingException {
        List ids;

        try {
            ids = this.idHelper.getMetaModelIDs(this.metamodelIDs, this.request.getUserName());
        } catch (final IDException e) {
            throw new ProcessingException(e);
        }

        final Iterator iter = ids.iterator();

        while (iter.hasNext()) {
            final Long metamodelID = (Long)iter.next();
            // A new list is needed for each row because idData is an unmodifiable view and each
            // row appends its own values.
            final List insertData = new ArrayList(idData);
            insertData.add(metamodelID);
            insertData.add(new Long(this.request.getTransactionID()));

            this.target.put(JDBCTranslator.INSERT_MDL_METAMODEL_INTERSECT_TABLE,
                            insertData,
                            JDBCNames.ModelMetamodelIntersectTable.ALL_COLUMNS_SQLTYPE,
                            this.request);
        }
    }

    /**
     * The model row is model ID data followed by name, transaction ID and version, and the target
     * is flushed right after queuing it.
     */
    protected void loadModelsTable( final List idData ) {
        // A copy is required because getModelIDData returns an unmodifiable list, which cannot be
        // appended to.
        final List insertData = new ArrayList(idData);
        insertData.add(this.request.getModelName());
        insertData.add(new Long(this.request.getTransactionID()));
        insertData.add(this.request.getModelVersion());

        this.target.put(JDBCTranslator.INSERT_MDL_TABLE, insertData, JDBCNames.ModelsTable.ALL_COLUMNS_SQLTYPE, this.request);
        this.target.flush();
    }

    /**
     * Builds the model ID columns once and returns an unmodifiable view, so callers cannot change
     * the cached values shared by every row.
     */
    protected List getModelIDData() {
        if (this.modelIDData == null) {
            final Object idObject = this.request.getModelID();

            this.modelIDData = new ArrayList();

            // A null model ID leaves the list empty, so no model ID columns are added to any row.
            if (idObject != null) {
                // All four slots are filled with null first so that set can place values by index;
                // unused slots stay null.
                for (int i = 0; i != MODEL_ID_DATA_LENGTH; ++i) {
                    this.modelIDData.add(null);
                }

                if (idObject instanceof UUID) {
                    final UUID uuid = (UUID)idObject;
                    final Long uuid1 = new Long(UUID.getPart1(uuid));
                    final Long uuid2 = new Long(UUID.getPart2(uuid));
                    final String uuidString = uuid.toString();

                    this.modelIDData.set(1, uuid1);
                    this.modelIDData.set(2, uuid2);
                    this.modelIDData.set(3, uuidString);
                } else {
                    final String logicalID = idObject.toString();

                    this.modelIDData.set(0, logicalID);
                }
            }
        }

        return Collections.unmodifiableList(this.modelIDData);
    }

    /**
     * Tries the namespace-qualified lookup first and then falls back to the qualified name. This
     * matches an unprefixed attribute, such as a plain uuid, in documents that do not qualify it.
     */
    protected String getAttrValue( final String nsURI,
                                   final String attrName,
                                   final Attributes attr ) {
        String value = attr.getValue(nsURI, attrName);

        if (value == null) {
            value = attr.getValue(attrName);
        }

        return value;
    }

    /**
     * Returns the URI currently bound to the empty prefix, or null if no default namespace was
     * ever declared.
     */
    protected String getCurrentDefaultNamespace() {
        String ns = null;
        final Object objectStack = this.prefixToURIMapping.get(""); //$NON-NLS-1$

        if (objectStack != null) {
            final NonSynchronizedStack stack = (NonSynchronizedStack)objectStack;
            ns = (String)stack.peek();
        }

        return ns;
    }

}
