package com.brabelia.metabase.repository.results;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.ObjectConverterUtil;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * 
 * A RepositoryContentResult is a repository result with the added capability to provide
 * a byte[] and InputStream result as the contents of a RepositoryResouce's content
 */
public class RepositoryContentResult extends RepositoryResult {
    
    private byte[] content;
    
    /**
     * Constructor for RepositoryContentResult.
     * @param id
     * @param version
     * @param status
     * @param resourcePath
     */
    public RepositoryContentResult(ObjectID id, String version, IStatus status, IPath resourcePath) {
        super(id, version, resourcePath, status);
    }
    

    /**
     * Determines if this result holds content or not
     */
    public boolean hasContent() {
        return content!=null;
    }
    
    /**
     * @param content The content to set.
     */
    public void setContent(byte[] content) {
        // Keeps the array reference with no copy, so later changes by the caller, or to the array
        // from getContent, alter this result.
        this.content = content;
    }

    /**
     * @return Returns the content.
     */
    public byte[] getContent() {
        return content;
    }
    
    /**
     * @return Returns the content as an InputStream
     */
    public InputStream getInputStream() {
        // Content is null until setContent is called, so check hasContent first.
        return ObjectConverterUtil.convertToInputStream(content);
    }


    protected void toString(int tab, StringBuffer buf) {
        super.toString(tab,buf);
        buf.append(" hasContent:");  //$NON-NLS-1$
        buf.append(hasContent());
    }
    
}
