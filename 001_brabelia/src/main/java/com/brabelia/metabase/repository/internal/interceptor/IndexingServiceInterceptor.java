package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.proxy.SecurityContext;
import com.brabelia.core.proxy.SecurityContextFactory;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocation;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.FileUtil;
import com.brabelia.core.util.FileUtils;
import com.brabelia.internal.core.xml.xmi.XMIHeader;
import com.brabelia.internal.core.xml.xmi.XMIHeaderReader;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.api.BufferedInputStreamWrapper;
import com.brabelia.metabase.repository.api.RepositoryCheckinResultStruct;
import com.brabelia.metabase.repository.api.RepositoryResultStruct;
import com.brabelia.metabase.repository.internal.util.BufferedInputStreamWrapperImpl;
import com.brabelia.metabase.repository.internal.util.InvocationHelper;
import com.brabelia.metamodels.core.ModelType;
import com.brabelia.metamodels.db.platform.api.IndexingServiceInterface;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;
import com.brabelia.metamodels.db.platform.service.IndexingServiceProxyHelper;
import com.brabelia.platform.resource.RemoteResource;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IStatus;

/**
 * A ServiceInterceptor that, after the invocation, sends added, checked-in and removed
 * model files and VDB manifests to the indexing service.
 */
public class IndexingServiceInterceptor implements ServiceInterceptor {
    
    /** the prefix for all temp files */
    private static final String TEMP_FILE_PREFFIX = "mmindexer"; //$NON-NLS-1$
    
    /** the extension of VDB files */
    private static final String VDB_EXTENSION = ".vdb"; //$NON-NLS-1$
    
    /** the VDB manifest model that is in each VDB */
    private static final String MANIFEST_MODEL_NAME = "BrabeLia-VdbManifestModel.xmi"; //$NON-NLS-1$
    
	public static final String METABASE_PATH_DELIMITER = "/"; //$NON-NLS-1$

	/** used to extract the current user */
	private final SecurityContextFactory securityContextFactory;

	/** the cached proxy to the indexer service */
	private IndexingServiceInterface indexingProxyService;
    
    /**
     * Construct an instance of IndexingService.
     */
    public IndexingServiceInterceptor( final SecurityContextFactory securityContextFactory ) {
    	ArgCheck.isNotNull(securityContextFactory);
        this.securityContextFactory = securityContextFactory;
    }

    /**
     * Invokes the next interceptor and, for calls that require indexing, sends the model
     * or VDB manifest to the indexing service.
     * @param invocation the ServiceInvocation
     * @return the result of the invocation
     */
    public Object invoke( ServiceInvocation invocation ) throws Throwable {
		// The next interceptor runs first, so indexing only ever sees a completed call, and its
		// result is returned unchanged whatever happens below.
		final Object result = invocation.invokeNext();

		// only interested in calls that require indexing
        if (InvocationHelper.requiresIndexing(invocation.getMethodName())) {
	        // Any failure while indexing is logged and swallowed; the repository call has already
	        // succeeded and must not be reported as failed.
	        try {
	        	RepositoryResultStruct repositoryResultStruct = null;
	        	
	        	// A checkin result wraps the plain result struct in its result field; every other
	        	// indexed method returns the plain struct.
	        	if ("checkin".equals(invocation.getMethodName())) { //$NON-NLS-1$
	        		RepositoryCheckinResultStruct checkinResultStruct = (RepositoryCheckinResultStruct) result;
	        		repositoryResultStruct = checkinResultStruct.result;
	        	} else {
	        		repositoryResultStruct = (RepositoryResultStruct)result;
	        	}
	        	
	            // first check to see if this is a file that can be indexed (someone could have added any file to the repository) 
	            final int itemType = repositoryResultStruct.itemType;
	            // Shredable item types are indexed as models; anything else is considered only if
	            // its path ends in the VDB extension.
	            final boolean isModelFile = ModelType.isShredable(itemType);
	            
				final byte[] bytes = InvocationHelper.getContent(invocation);
				
				// Without content no header is read, so the request is built with a null header
				// and the model URI stays unset.
				final XMIHeader header = (bytes == null) ? null: this.getHeader(bytes);

	            // could be a VDB
	            final String path = InvocationHelper.getPath(invocation);
	            final boolean isVDB = path.endsWith(VDB_EXTENSION);
	
	            // If this is a model file then index it
	            if (isModelFile) {
		            final BufferedInputStreamWrapper bisw = 
		            	new BufferedInputStreamWrapperImpl(bytes, this.pathToName(path));
		
		            IndexingServiceModelActionRequest isr = 
		            	new IndexingServiceRequest(invocation, bisw, header, repositoryResultStruct);
		            this.getIndexingProxyService().send(isr,null,null);
	            } else if (isVDB) { // if this is a VDB then handle separately
					File tempZip = null;
		            File tmp = null;
		            FileOutputStream os = null;
		            InputStream is = null;
		            ZipFile vdb = null;
		
		            try {
						// This only sizes a buffer; if the VDB bytes are empty it is sent as-is,
						// with a null header.
						byte[] content = (bytes == null) ? null : new byte[bytes.length];
		                
		                XMIHeader vdbHeader = null;

		                // we have the bytes so just read them as needed.
		                if ((bytes != null) && (bytes.length > 0)) {
			                // ZipFile reads from disk, so the VDB bytes are first written to a
			                // temporary file that the finally block deletes.
			                tempZip = File.createTempFile(TEMP_FILE_PREFFIX, ".zip"); //$NON-NLS-1$
			                os = new FileOutputStream(tempZip);
			                os.write(bytes);
			                os.close();
			
		                    // get VDB manifest model
		                    vdb = new ZipFile(tempZip.getPath());
		                    final ZipEntry manifest = vdb.getEntry(MANIFEST_MODEL_NAME);
		                    
		                    // no manifest so nothing to index
		                    if (manifest == null) {
		                        final String msg = RepositoryPlugin.Util.getString("IndexingServiceInterceptor.Unable_to_retrieve_manifest_from_VDB_for_indexing_{0}_1", path); //$NON-NLS-1$
		                        RepositoryPlugin.Util.log(IStatus.INFO, msg);
                                // Returning here still runs the finally block, so the streams are
                                // closed and the temporary files deleted.
                                return result;
		                    }
		
		                    // extract manifest model
		                    tmp = File.createTempFile(TEMP_FILE_PREFFIX, null);
		                    is = vdb.getInputStream(manifest);
		                    FileUtils.write(is, tmp);
		                    is.close();
		
		                    XMIHeaderReader reader = new XMIHeaderReader();
		                    // XMIHeaderReader reads from a file, so the manifest entry is copied
		                    // out of the zip before it is parsed.
		                    vdbHeader = reader.read(tmp);
		                    
		                    if (vdbHeader == null) {
		                        final String msg = RepositoryPlugin.Util.getString("IndexingServiceInterceptor.Unable_to_retrieve_XmiHeader_for_vdb_manifest_model_for_indexing_{0}_1"); //$NON-NLS-1$
		                        RepositoryPlugin.Util.log(IStatus.INFO, msg);
		                        return result;
		                    }
		
	                        FileUtil fileUtil = new FileUtil(tmp.getPath());
	                        // Only the manifest model is sent to the indexer, not the whole VDB
	                        // archive.
	                        content = fileUtil.readBytesSafe();
		                }
		
			            final BufferedInputStreamWrapper bisw = 
			            	new BufferedInputStreamWrapperImpl(content, this.pathToName(path));
			
			            final IndexingServiceModelActionRequest isr = 
			            	new IndexingServiceRequest(invocation, bisw, vdbHeader, repositoryResultStruct);
			            this.getIndexingProxyService().send(isr,null,null);
	                    
		            } catch (final Exception e) {
	                    final String msg = RepositoryPlugin.Util.getString("IndexingServiceInterceptor.Unexpected_exception_indexing_vdb_1"); //$NON-NLS-1$
	                    RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
	                    // A VDB failure is logged here at error level and the result is still
	                    // returned, so the outer handler never sees it.
	                    return result;
		            } finally {
		                if (os != null) {
		                    try {
								os.close();
		                    } catch( IOException ioe ) {
		                    }
		                }
		                
		                if (is != null) {
		                    try {
								is.close();
		                    } catch( IOException ioe ) {
		                    }
		                }
		
		                if (vdb != null) {
		                	// The ZipFile is closed before the temporary zip is deleted, because
		                	// an open handle can block deletion on some platforms.
		                	vdb.close();
		                }
		
		                if ((tempZip != null) && tempZip.exists()) {
		                	tempZip.delete();
		                }
		
		                if ((tmp != null) && tmp.exists()) {
		                	tmp.delete();
		                }
		            }
	            } 
	        } catch (final Exception e) {
				final String msg = RepositoryPlugin.Util.getString("IndexingServiceInterceptor.Error_sending_message_to_Indexing_Service_1"); //$NON-NLS-1$
				RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
            }
        }

        return result;
    }

    /**
     * Take a model's file path (ex. /a/b/Model.xmi) and extract the file name without extension (ex. Model). 
     * @param path the model's repository path
     * @return the name of the model
     */
    private String pathToName( final String path ) {
        // File is used only to strip directory segments, e.g. /a/b/Model.xmi gives Model.xmi.
        final File tmp = new File(path);
        final String fileName = tmp.getName();

        // If it has an extension get rid of it.
        final int index = fileName.lastIndexOf("."); //$NON-NLS-1$
        
        // A name with no dot is returned whole; with several dots only the last one is cut, e.g.
        // a.b.xmi gives a.b.
        if (index == -1) {
            return fileName;
        }

        return fileName.substring(0, index);
    }

    /**
     * Read the XMI Header from the byte array.
     * @param bytes the byte array
     * @return the XMI Header or <code>null</code> if it cannot be read
     */
    private XMIHeader getHeader( final byte[] bytes ) {
		File temp = null;
		FileOutputStream os = null;
		
    	try {
    		temp = File.createTempFile(TEMP_FILE_PREFFIX, null);

    		os = new FileOutputStream(temp);
    		os.write(bytes);
    		
            final XMIHeaderReader reader = new XMIHeaderReader();
            // The stream is still open while the header is read; the bytes have already been
            // written to the file.
            return reader.read(temp);
        } catch (final Exception e) {
            final String msg = RepositoryPlugin.Util.getString("IndexingServiceInterceptor.Error_creating_temp_file_during_IndexServiceInterceptor_processing___{0}__1"); //$NON-NLS-1$
            RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
            // A null header here lets the model be indexed anyway, just without a model URI.
            return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch( IOException ioe ) {
				}
			}

			if ((temp != null) && temp.exists()) {
				temp.delete();
			}
		}
    }
    
	/**
	 * Get the cached indexer service proxy.
	 * @return the indexer proxy
	 */
	private RemoteResource getIndexingProxyService() {
		// The proxy is created lazily and cached; if creation fails, null is returned and it is
		// retried on the next call, and the send then fails inside the caller's catch.
		if (this.indexingProxyService == null) {
			try {
				this.indexingProxyService = IndexingServiceProxyHelper.getModelShredderServiceProxy("ROUND_ROBIN_LOCAL_SELECTION_POLICY"); //$NON-NLS-1$
			} catch (ServiceException e) {
				final String msg = RepositoryPlugin.Util.getString("IndexingServiceInterceptor.Error_initializing_indexing_service_proxy_1"); //$NON-NLS-1$
				RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
			}
		}
		return this.indexingProxyService;
	}
    
    /**
     * A snapshot of one indexing request, filled in from the invocation, the XMI header and the
     * repository result.
     */
    private class IndexingServiceRequest implements IndexingServiceModelActionRequest {
    	private final BufferedInputStreamWrapper bisw;
		private int commandType;
		private Object modelID;
		private String modelVersion;
		private String modelUri;
		private String userName;
		private String modelRepositoryPath;

		public IndexingServiceRequest(final ServiceInvocation invocation, final BufferedInputStreamWrapper bisw, final XMIHeader header, final RepositoryResultStruct repositoryResultStruct) {
			super();
	    	this.bisw = bisw;
	    	this.initialize(invocation, header, repositoryResultStruct);
		}

		public Object getModelID() {
			return this.modelID;
		}


		public String getModelName() {
			return this.bisw.getFileName();
		}


		public BufferedInputStreamWrapper getModelStream() {
			return this.bisw;
		}

		public String getModelURI() {
			return this.modelUri;
		}


		public String getUserName() {
			return this.userName;
		}


		public String getModelVersion() {
			return this.modelVersion;
		}


		public int getCommandType() {
			return this.commandType;
		}

		public String getCommandTypeString() {
			// commandType is used as the index into MESSAGE_TYPE_NAMES, so the codes set in
			// initialize must be valid positions in that array.
			return MESSAGE_TYPE_NAMES[this.getCommandType()];
		}

		public String getModelRepositoryPath() {
			return this.modelRepositoryPath;
		}
		
		/**
		 * A method name other than add, checkin or remove leaves commandType at 0, the add code.
		 */
		private void initialize(final ServiceInvocation invocation, final XMIHeader header, final RepositoryResultStruct repositoryResultStruct) {
        	try {
    			String methodName = invocation.getMethodName();
    			// 0 = add, 1 = remove, 2 = update
    			if (methodName.equals("add")) { //$NON-NLS-1$
    				this.commandType = 0;
    			} else if (methodName.equals("checkin")) { //$NON-NLS-1$
    				this.commandType = 2;
    			} else if (methodName.equals("remove")) { //$NON-NLS-1$
    				this.commandType = 1;
    			}
    	    	
				this.modelID = IDGenerator.getInstance().stringToObject(repositoryResultStruct.uuid);

    			this.modelVersion = repositoryResultStruct.version;
    			
    			if (header != null) {
    				this.modelUri = header.getPrimaryMetamodelURI();
    			}
    		    			
    			this.modelRepositoryPath = repositoryResultStruct.resourcePath;
	    		
	    		// The user name is taken from the security context current at the time of the
	    		// call.
	    		final SecurityContext securityContext = IndexingServiceInterceptor.this.securityContextFactory.create();
	    		
	    		this.userName = securityContext.getUserName();
        	} catch (Exception e) {
        		String msg = RepositoryPlugin.Util.getString("IndexingServiceInterceptor.Unexpected_exception_initializing_Indexing_Service_Request_on_post_process___1"); //$NON-NLS-1$
        		msg += e.getMessage();
	            RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);        		
        	}
		}
    	
    }
}
