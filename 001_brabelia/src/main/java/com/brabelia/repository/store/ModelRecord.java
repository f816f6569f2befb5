/*
 * Record for one stored model, with eight fields: id, name, path, namespace, metamodel flag,
 * version, incomplete flag and shred time. The static createModelRequest methods build lookup
 * records, either by model id or from a URI. A repository model URI is split into folder path and
 * file name, and any other URI becomes a namespace lookup. The find key then decides which fields
 * a lookup matches: name and path by default, id for 'modelIdFindKey', namespace for
 * NAMESPACE_FIND_KEY. Only the id lookup counts as a store-key lookup.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.AbstractCacheableRecord;
import com.brabelia.repository.record.field.BooleanField;
import com.brabelia.repository.record.field.LongField;
import com.brabelia.repository.record.field.StringField;
import com.brabelia.repository.record.field.TimestampField;
import com.brabelia.repository.util.RepositoryUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;

public final class ModelRecord extends AbstractCacheableRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.Models"; //$NON-NLS-1$

    /**
     * Field Name: <code>id</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.LongField LongField}
     */
    public static final String ID_FIELD = "id"; //$NON-NLS-1$

    /**
     * Field Name: <code>name</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.StringField StringField}
     */
    public static final String NAME_FIELD = "name"; //$NON-NLS-1$

    /**
     * Field Name: <code>path</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.StringField StringField}
     */
    public static final String PATH_FIELD = "path"; //$NON-NLS-1$

    /**
     * Field Name: <code>namespace</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.StringField StringField}
     */
    public static final String NAMESPACE_FIELD = "namespace"; //$NON-NLS-1$

    /**
     * Field Name: <code>isMetamodel</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.BooleanField BooleanField}
     */
    public static final String METAMODEL_FIELD = "isMetamodel"; //$NON-NLS-1$

    /**
     * Field Name: <code>version</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.StringField StringField}
     */
    public static final String VERSION_FIELD = "version"; //$NON-NLS-1$

    /**
     * Field Name: <code>isIncomplete</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.BooleanField BooleanField}
     */
    public static final String INCOMPLETE_FIELD = "isIncomplete"; //$NON-NLS-1$

    /**
     * Field Name: <code>shredTime</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.TimestampField TimestampField}
     */
    public static final String SHRED_TIME_FIELD = "shredTime"; //$NON-NLS-1$

    /**
     * The id alone identifies a stored model, and it is the only field getStoreKeyFields returns.
     */
    private static final String[] STORE_KEY_FIELDS = { ID_FIELD };

    /**
     * Name plus path, the two fields createModelRequest(URI) fills for a model URI without setting
     * any find key itself.
     */
    private static String[] DEFAULT_FIND_FIELDS = { NAME_FIELD, PATH_FIELD };

    private static String[] MODEL_ID_FIND_FIELDS = { ID_FIELD };

    /**
     * Matched when NAMESPACE_FIND_KEY is set, as createModelRequest does for URIs that are not
     * models.
     */
    private static String[] NAMESPACE_FIND_FIELDS = { NAMESPACE_FIELD };

    /**
     * Find key: <code>namespaceFindKey</code>
     */
    public static final String NAMESPACE_FIND_KEY = "namespaceFindKey"; //$NON-NLS-1$

    /**
     * Sets the id and 'modelIdFindKey', so getFindKeyFields returns just the id field and
     * isFindByStoreKey returns true.
     */
    public static ModelRecord createModelRequest( final long modelId ) {
        final ModelRecord result = new ModelRecord();
        result.setModelId(modelId);
        result.setFindKey("modelIdFindKey"); //$NON-NLS-1$
        return result;
    }

    public static ModelRecord createModelRequest( final String uri ) {
        // Parses the text with EMF's URI.createURI and hands it to the URI overload.
        return createModelRequest(URI.createURI(uri));
    }

    public static ModelRecord createModelRequest( final URI uri ) {
        final ModelRecord modelRequest = new ModelRecord();

        // Model URIs are looked up by where they live; every other URI is looked up by namespace.
        if (RepositoryUtil.isModel(uri)) {
            final String uriText = RepositoryUtil.toStoreUri(uri).path();
            // ndx is one past the last slash. Example: for 'a/b/m.xmi' the last slash is at 3, so
            // ndx is 4, the path is 'a/b/' and the name is 'm.xmi'. With no slash, ndx is 0, the
            // path passed on is null and the whole text becomes the name.
            final int ndx = uriText.lastIndexOf('/') + 1;
            final String path = RepositoryUtil.removeLeadingSlashes(ndx == 0 ? null : uriText.substring(0, ndx));

            modelRequest.setPath(path);
            modelRequest.setName(uriText.substring(ndx));
        } else {
            // Drops the fragment so URIs of different elements in one schema map to the same
            // namespace.
            String namespace = uri.trimFragment().toString();

            if (namespace.indexOf("cache/www.w3.org/") >= 0 //$NON-NLS-1$
                && (namespace.endsWith("/XMLSchema.xsd") || namespace.endsWith("/MagicXMLSchema.xsd"))) { //$NON-NLS-1$ //$NON-NLS-2$
                namespace = "http://www.eclipse.org/xsd/2002/XSD"; //$NON-NLS-1$
            } else if (namespace.endsWith("/XMLSchema-instance.xsd")) { //$NON-NLS-1$
                namespace = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
            }
            modelRequest.setNamespace(namespace);
            modelRequest.setFindKey(NAMESPACE_FIND_KEY);
        }

        return modelRequest;
    }

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public ModelRecord() {
        // Passes 8, exactly the eight fields added below.
        super(STORE_NAME, 8);
        addField(new LongField(ID_FIELD));
        addField(new StringField(NAME_FIELD));
        addField(new StringField(PATH_FIELD));
        addField(new StringField(NAMESPACE_FIELD));
        addField(new BooleanField(METAMODEL_FIELD));
        addField(new StringField(VERSION_FIELD));
        addField(new BooleanField(INCOMPLETE_FIELD));
        addField(new TimestampField(SHRED_TIME_FIELD));
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    public List getFindKeyFields() {
        // Maps the find key to field names and returns the Field objects in order. Example: with
        // the default key the result is the name field then the path field; with
        // NAMESPACE_FIND_KEY it is the namespace field alone. Only these three keys are tested;
        // any other key leaves fields null when the loop runs.
        final List result = new ArrayList(1);
        final String findKey = getFindKey();
        String[] fields = null;

        if (findKey.equals("defaultFindKey")) { //$NON-NLS-1$
            fields = DEFAULT_FIND_FIELDS;
        } else if (findKey.equals("modelIdFindKey")) { //$NON-NLS-1$
            fields = MODEL_ID_FIND_FIELDS;
        } else if (findKey.equals(NAMESPACE_FIND_KEY)) {
            fields = NAMESPACE_FIND_FIELDS;
        }

        for (int i = 0; i < fields.length; ++i) {
            result.add(getField(fields[i]));
        }

        return result;
    }

    /**
     * The model's own id lives in the 'id' field, not in a 'modelId' field as on the attribute and
     * feature records.
     */
    public long getModelId() {
        return ((LongField)getField(ID_FIELD)).get();
    }

    public String getName() {
        return ((StringField)getField(NAME_FIELD)).get();
    }

    public String getNamespace() {
        return ((StringField)getField(NAMESPACE_FIELD)).get();
    }

    public String getPath() {
        return ((StringField)getField(PATH_FIELD)).get();
    }

    public Timestamp getShredTime() {
        return ((TimestampField)getField(SHRED_TIME_FIELD)).get();
    }

    /**
     * Always a single element, the id field, whatever find key is set.
     */
    public List getStoreKeyFields() {
        final List result = new ArrayList(STORE_KEY_FIELDS.length);

        for (int i = 0; i < STORE_KEY_FIELDS.length; ++i) {
            result.add(getField(STORE_KEY_FIELDS[i]));
        }

        return result;
    }

    public String getVersion() {
        return ((StringField)getField(VERSION_FIELD)).get();
    }

    /**
     * Here the id lookup, not the default, is the store-key lookup, because the default key
     * matches name and path rather than the store key.
     */
    public boolean isFindByStoreKey() {
        return getFindKey().equals("modelIdFindKey"); //$NON-NLS-1$
    }

    public boolean isIncomplete() {
        return ((BooleanField)getField(INCOMPLETE_FIELD)).get();
    }

    public boolean isMetamodel() {
        return ((BooleanField)getField(METAMODEL_FIELD)).get();
    }

    public void setIncomplete( final boolean incompleteFlag ) {
        setFieldValue(INCOMPLETE_FIELD, new Boolean(incompleteFlag));
    }

    public void setMetamodel( final boolean metamodelFlag ) {
        setFieldValue(METAMODEL_FIELD, new Boolean(metamodelFlag));
    }

    /**
     * Writes the 'id' field, the same one getModelId reads and the store key uses.
     */
    public void setModelId( final long id ) {
        setFieldValue(ID_FIELD, new Long(id));
    }

    public void setName( final String name ) {
        setFieldValue(NAME_FIELD, name);
    }

    public void setNamespace( final String namespace ) {
        setFieldValue(NAMESPACE_FIELD, namespace);
    }

    public void setPath( final String path ) {
        setFieldValue(PATH_FIELD, path);
    }

    /**
     * Takes milliseconds since the epoch and stores a java.sql.Timestamp, which getShredTime
     * returns.
     */
    public void setShredTime( final long shredTime ) {
        setFieldValue(SHRED_TIME_FIELD, new Timestamp(shredTime));
    }

    public void setVersion( final String version ) {
        setFieldValue(VERSION_FIELD, version);
    }
}
