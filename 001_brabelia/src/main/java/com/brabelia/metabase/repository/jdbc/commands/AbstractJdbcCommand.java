package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.BrabeLiaCoreException;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.InvalidIDException;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.ObjectConverterUtil;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.internal.core.xml.xmi.XMIHeader;
import com.brabelia.internal.core.xml.xmi.XMIHeaderReader;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.internal.message.MessageConstants;
import com.brabelia.metabase.repository.internal.util.FileUtils;
import com.brabelia.metabase.repository.results.RepositoryChildrenResult;
import com.brabelia.metabase.repository.results.RepositoryContentResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * The <code>AbstractJdbcCommand</code> class is the base class for JDBC-based repository commands; it holds
 * the command parameters, result, status and SQL bundle, and provides XMI header helpers.
 */
public abstract class AbstractJdbcCommand  implements RepositoryCommand {
    
    /** The plugin id.*/
    private static final String PLUGIN_ID = "com.brabelia.metabase.repository"; //$NON-NLS-1$

    /** Handles parameter passing. */
    protected RepositoryParameters params;
    /** The command result. */
    protected RepositoryResult result;
    /** The command status. */
    protected MultiStatus status;

    /** Contains the necessary statements for the command. */
    private final SqlResourceBundle bundle;
    
    /**  The connection context that is used for all commands. */
    private JdbcConnectionContext connectionContext;

    /** Represents the header for an XMI file, provides information about the file. */
    private XMIHeader xmiHeader;
    
    /**
     * Explicit constructor that requires parameters.
     * @param params The parameters object
     */
    public AbstractJdbcCommand(final RepositoryParameters params) {
        // Passes a null bundle, so getBundle returns null for commands built this way;
        // connectionContext also stays null.
        this(null, params);
    }
    
    /**
     * Explicit constructor that requires a bundle as well as parameters.
     * @param bundle Contains the static SQL statements for the command
     * @param params The parameters object
     * @param connectionContext The connection context used to obtain Connection information
     */
    public AbstractJdbcCommand(final SqlResourceBundle bundle, 
                               final RepositoryParameters params, 
                               final JdbcConnectionContext connectionContext) {
        this(bundle, params);
        // Only this constructor sets the connection context; the two-argument forms leave it null,
        // and getConnection dereferences it.
        this.connectionContext = connectionContext;
    }
    
    /**
     * Explicit constructor that requires a bundle as well as parameters.
     * @param bundle Contains the static SQL statements for the command
     * @param params The parameters object
     */
    public AbstractJdbcCommand(final SqlResourceBundle bundle, final RepositoryParameters params) {
        super();

        ArgCheck.isNotNull(params);
        this.params = params;
        this.bundle = bundle;
        // getCommandName is called from the constructor, before subclass fields are initialised,
        // so an override must not rely on its own instance fields. The status starts with no
        // children and code -1.
        this.status = new MultiStatus(PLUGIN_ID, -1, new IStatus[] {},
                                      getCommandName(), null);
        // The result shares this same MultiStatus, so statuses added later through updateStatus
        // appear in the result until setResult replaces it.
        this.result = new RepositoryResult(params, this.status);
        this.result.setFile(params.isFile());
        
        // Null means "not read yet"; getModelId and getItemType parse the header lazily and cache
        // it.
        this.xmiHeader = null;
    }

    /**
     * Obtain the bundle that contains this command's SQL statements.
     * @return The SQL bundle.
     */
    protected SqlResourceBundle getBundle() {
        return this.bundle;
    }
    
    /* 
     * {@inheritDoc}
     *   
     * @see com.brabelia.metabase.repository.RepositoryCommand#getResult()
     */
    public RepositoryResult getResult() {
        return this.result;
    }

    /**
     * Get the resource UUID
     * @return The ObjectID representing the contents of this resource
     */
    public ObjectID getModelId() {
        // Only initialize the XMI Header the first time
        if (this.xmiHeader == null) {
            IPath path = this.params.getPath();
            byte[] contents = this.params.getContents();
            // A header that fails to parse stays null, so unreadable contents are parsed again on
            // every call.
            this.xmiHeader = getXmiHeader(path, contents);
        }

        return getModelId(this.xmiHeader);
    }

    /**
     * Obtain the item's type.
     * <ul>
     * <li>If this resource name refers to a VDB archive file, then the returned item type is 
     * {@link MessageConstants.EntryTypeElementValues#VDB_ARCHIVE_INT_VALUE}.</li>
     * <li>If this resource name refers to an XSD file, then the returned item type is 
     * {@link MessageConstants.EntryTypeElementValues#TYPE_INT_VALUE}.</li>
     * <li>If this resource name refers to a Metamodel file, then the returned item type is 
     * {@link MessageConstants.EntryTypeElementValues#METAMODEL_INT_VALUE}.</li>
     * <li>In all other cases, the model type is extracted from the XMI headerand returned.</li>
     * </ul>  
     * @return The item's type.
     */
    public int getItemType() {
        IPath path = this.params.getPath();

        // The file-name checks take priority; the XMI header is parsed only for paths that match
        // none of them.
        if( FileUtils.isVdbArchiveFile( path ) ) {
            return MessageConstants.EntryTypeElementValues.VDB_ARCHIVE_INT_VALUE;
        } else if( FileUtils.isXsdFile( path ) ) {
            return MessageConstants.EntryTypeElementValues.TYPE_INT_VALUE;
        } else if( FileUtils.isMetamodelFile( path ) ) {
            return MessageConstants.EntryTypeElementValues.METAMODEL_INT_VALUE;
        } else {
            // Only initialize the XMI Header the first time
            if (this.xmiHeader == null) {
                byte[] contents = this.params.getContents();
                this.xmiHeader = getXmiHeader(path, contents);
            }
            
            return getItemType(this.xmiHeader);
        }
    }

    /**
     * Set the current result to 'result'.  
     * NOTE: This should NOT be used as a means to clobber out existing result data.  See
     * {@link #appendResult(RepositoryResult, RepositoryResult) appendResult} instead.
     * @param result The result to set on the current object.
     */
    protected void setResult(RepositoryResult result) {
        // The new result need not share this.status, so later updateStatus calls may no longer
        // reach the returned result.
        this.result = result;
    }

    /**
     * Merge the status 's' into the status associated with the
     * current instance.
     * @param s The IStatus to append
     */
    protected void updateStatus(final IStatus s) {
        if (s != null) {
            // A multi-status is flattened: its children are added, not the wrapper. A null status
            // is ignored.
            if (s.isMultiStatus()) {
                this.status.addAll(s);
            } else {
                this.status.add(s);
            }
        }
    }
    
    /**
     * Attaches a status object to the overall status.
     * @param severity The severity of this status object
     * @param code The status code
     * @param msg The status message
     * @param throwable The throwable object
     */
    protected void updateStatus(final int severity, final int code, final String msg, final Throwable throwable) {
        // msg must be non-null; throwable may be null.
        ArgCheck.isNotNull(msg);
        this.status.add(new Status(severity, PLUGIN_ID, code, msg, throwable));
    }
    
    /**
     * Conditionally append data from 'source' into 'target'
     * @param source
     * @param target
     */
    protected void appendResult(final RepositoryResult source, final RepositoryResult target) {
        // Only non-null fields of source overwrite target, so a null in source keeps target's
        // value. For example, a source with only the version set changes just the target's
        // version.
        if (source != null && target != null) {
            // Handle the CheckedOutTo
            if (source.getCheckedOutTo() != null) {
                target.setCheckedOutTo(source.getCheckedOutTo());
            }
            
            // Handle the CheckedOutTime
            if (source.getCheckedOutTime() != null) {
                target.setCheckedOutTime(source.getCheckedOutTime());
            }
            
            // Handle the comment
            if (source.getComment() != null) {
                target.setComment(source.getComment());
            }
            
            // Handle the ID
            if (source.getID() != null) {
                target.setID(source.getID());
            }
            
            // Handle the LastModified date
            if (source.getLastModifiedDate() != null) {
                target.setLastModifiedDate(source.getLastModifiedDate());
            }
            
            // Handle the LastModifiedBy user
            if (source.getLastModifiedUser() != null) {
                target.setLastModifiedUser(source.getLastModifiedUser());
            }

            // Handle the name
            if (source.getName() != null) {
                target.setName(source.getName());
            }

            // Handle the parent ID
            if (source.getParentId() != null) {
                target.setParentId(source.getParentId());
            }
            
            // Handle the path
            if (source.getPath() != null) {
                target.setPath(source.getPath());
            }

            // Handle the version
            if (source.getVersion() != null) {
                target.setVersion(source.getVersion());
            }
            
            // If both are RepositoryContentResults
            if (source instanceof RepositoryContentResult && target instanceof RepositoryContentResult) {
                RepositoryContentResult sourceContent = (RepositoryContentResult)source;
                RepositoryContentResult targetContent = (RepositoryContentResult)target;
                
                if (sourceContent.hasContent()) {
                    targetContent.setContent(sourceContent.getContent());
                }
            }

            // If both are RepositoryChildrenResults
            if (source instanceof RepositoryChildrenResult && target instanceof RepositoryChildrenResult) {
                RepositoryChildrenResult sourceChildren = (RepositoryChildrenResult)source;
                RepositoryChildrenResult targetChildren = (RepositoryChildrenResult)target;
                
                if (sourceChildren.hasChildren()) {
                    targetChildren.setChildren( sourceChildren.getChildren() );
                }
            }
        }
        
        return;
    }
    
    /**
     * Obtain the data source against which all JDBC-based Repository operations are run.
     * @return The Connection instance to use.
     */
    protected Connection getConnection() {
        return this.connectionContext.getConnection();
    }
    
    /**
     * Obtain the connection context that supplies the Connection for JDBC-based Repository operations.
     * @return The connection context instance to use.
     */
    protected JdbcConnectionContext getConnectionContext() {
        return this.connectionContext;
    }

    /**
     * Get the XMI header for the file at 'path'.
     * @param path
     * @return The XMI model header
     */
    public static XMIHeader getXmiHeader(final IPath path, final byte[] contents) {
        // A null path counts as "not an archive". An archive with null contents still returns null
        // from the next method.
        boolean isVdbArchive = (path != null) ? FileUtils.isVdbArchiveFile( path ) : false;
        if (isVdbArchive) {
            return getXmiHeader(isVdbArchive, contents);
        } else if (contents != null) {
            return getXmiHeader(isVdbArchive, contents);
        }
        
        return null;
    }
    
    /**
     * Get the XMI header for the file object
     * @param isVdbArchive flag to indicate whether the file to be read is a VDB archive
     * @param contents the file contents
     * @return the XMI header
     */
    public static XMIHeader getXmiHeader(boolean isVdbArchive, final byte[] contents) {
        
        // Null contents give null. Any IOException or BrabeLiaCoreException while reading also
        // gives null, so callers cannot tell bad content from no content.
        if (contents != null){
        
            InputStream stream = null;
            try {
                stream = ObjectConverterUtil.convertToInputStream(contents);
                
                // If it is a VDB archive, its xmiM contents is in manifest model xmi file.
                if (isVdbArchive) {
                    // For an archive, the stream is narrowed to the manifest entry, and that
                    // stream is the one closed in finally.
                    stream = getVdbManifestInputStream(stream);
                }
                
                XMIHeader header = XMIHeaderReader.readHeader(stream);
                
                return header;
            } catch (IOException ioe) {
                // Intentionally ignored.  This is a contents error, not an error that can be
                // attributed to an issue with the command code.
            } catch (BrabeLiaCoreException ce) {
                // Intentionally ignored.  This is a contents error, not an error that can be
                // attributed to an issue with the command code.
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ioe) {
                        // Intentionally ignored.
                    }
                }
            }
        }
        // Error occurred.  Or no contents.
        return null;
    }
    
    /**
     * Extracts manifest xmi file InputStream from the VDB archive InputStream.
     * @param stream the VDB archive InputStream
     * @return the InputStream for the manifest xmi file
     */
    protected static InputStream getVdbManifestInputStream(InputStream stream) throws IOException {
        ZipInputStream zis = null;
        InputStream istream = null;

        try {
            zis = new ZipInputStream(stream);
            ZipEntry entry = null;
            // Find the manifest model xmi file.
            while((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                // Names match case-insensitively and the first matching entry wins. If no entry
                // matches, null is returned.
                if ("BrabeLia-VdbManifestModel.xmi".equalsIgnoreCase(name)) { //$NON-NLS-1$
                    // The entry is copied into memory because closing zis in finally also closes
                    // the stream it reads from.
                    byte[] content = ObjectConverterUtil.convertToByteArray(zis);
                    istream = ObjectConverterUtil.convertToInputStream(content);
                    break;
                }
            }
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {}
            }
        }
            
        return istream;
    }
    
    /**
     * Get the resource UUID
     * @return The ObjectID representing the contents of this resource
     */
    public static ObjectID getModelId(final IPath path, final byte[] bytes) {
        XMIHeader header = getXmiHeader(path, bytes);
        
        return getModelId(header);
    }

    /**
     * Get the ObjectID found in the XMI header
     * @param header The XMI header
     * @return The extracted ObjectID value
     */
    public static ObjectID getModelId(final XMIHeader header) {
        try {
            if (header != null && header.getUUID() != null) {
                // A UUID that does not parse as an ObjectID gives null rather than an exception.
                return IDGenerator.getInstance().stringToObject(header.getUUID());
            }
            
        } catch (InvalidIDException iide) {
            // Intentionally ignored.  This means that the header UUID value is something other than a Treble ObjectID
            // value.  No harm, no foul.
        }
        
        return null;
    }

    /**
     * Return the integer type of the item described by the XMI file header.
     * @param header The XMI file header
     * @return The MessageConstants CachedEntry item type value for the item
     */
    public static int getItemType(final XMIHeader header) {
        int itemType = MessageConstants.EntryTypeElementValues.UNKNOWN_INT_VALUE;
        
        if (header != null) {
            String modelTypeName = 
                (header.getModelType() != null) ? header.getModelType() : 
                    MessageConstants.EntryTypeElementValues.UNKNOWN_STRING_VALUE;

            int modelTypeValue = 
                MessageConstants.EntryTypeElementValues.getItemTypeValue(modelTypeName);

            // A negative lookup value means the model type name is unrecognised, so itemType stays
            // UNKNOWN_INT_VALUE.
            if (modelTypeValue >= 0) {
                itemType = modelTypeValue;
            }
        } 

        return itemType;
    }
    
    /**
     * Return the integer type of the item at 'path' with the given contents.
     * @param path The path of the item
     * @param contents The contents of the item
     * @return The MessageConstants CachedEntry item type value for the item
     */
    public static int getItemType(IPath path, final byte[] contents) {
        // Unlike the instance getItemType, this has no metamodel-file check, so such a path is
        // classified from its header. Null contents give UNKNOWN_INT_VALUE.
        int itemType = MessageConstants.EntryTypeElementValues.UNKNOWN_INT_VALUE;
        if (FileUtils.isVdbArchiveFile(path)) {
            return MessageConstants.EntryTypeElementValues.VDB_ARCHIVE_INT_VALUE;
        } else if (FileUtils.isXsdFile(path)) {
            return MessageConstants.EntryTypeElementValues.TYPE_INT_VALUE;
        } else if (contents != null) {
            XMIHeader header = getXmiHeader(path, contents);
    
            return getItemType(header);
        }
        return itemType;
    }

}
