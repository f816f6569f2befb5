package com.brabelia.metabase.repository.internal.application;

import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.ClassUtil;
import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.internal.message.RequestMessage;
import com.brabelia.metabase.repository.results.RepositoryContentResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * <code>RepositoryRequest</code> instances carry a <code>RepositoryCommand</code>, its
 * parameters and, once processed, its result.
 */
public class RepositoryRequest {

    /**
     * Separators used when building the error message in process().
     */
    private static final char BLANK = ' ';
    private static final char DASH = '-';
    
    private RequestMessage requestMsg;
    
    private RepositoryCommand command;
    private RepositoryParameters params;
    
    // Result fields
    private RepositoryResult result;
    private Exception exception;
    private byte [] content;
    
    // Timing information for logging
    private long timeCreated;
    /**
     * Times are in milliseconds since the epoch. 0 means the step has not happened yet, which
     * isSubmitted and isCompleted rely on.
     */
    private long timeSubmitted;
    private long timeCompleted;

    
	/**
	 * Creation time is stamped here; the submit and complete times stay 0 until submitted() and
	 * completed() run.
	 */
	public RepositoryRequest(){
    	setTimeCreated(System.currentTimeMillis());
    }

    public RepositoryCommand getCommand(){
    	return command;
    }
    
    public RepositoryParameters getParameters(){
    	return params;
    }
    
    public RepositoryResult getResult(){
    	return result;
    }
    
    /**
     * Null content and zero-length content both count as no content.
     */
    public boolean hasContent(){
    	return (getContent() != null && getContent().length > 0);
    }
    
    /**
     * Content access is synchronized so a thread reading it sees bytes stored by another thread in
     * process().
     */
    public synchronized byte[] getContent(){
    	return content;
    }
    
    public RequestMessage getRequestMessage() {
        return requestMsg;
    }

   public Exception getException(){
    	return exception;
    }
    
    /**
     * Get the time at which this request was completed.
     * @return The timeCompleted.
     */
    public long getTimeCompleted() {
        return timeCompleted;
    }

    /**
     * Get the time at which this <code>RepositoryRequest</code>
     * instance was created.
     * @return The timeCreated.
     */
    public long getTimeCreated() {
        return timeCreated;
    }

    /**
     * Get the time at which this <code>RepositoryRequest</code>
     * was submitted.
     * @return The timeSubmitted.
     */
    public long getTimeSubmitted() {
        return timeSubmitted;
    }

    public void setCommand(
    	RepositoryCommand command
    ){
    	this.command = command;
    }
    
    public void setParameters(
    	RepositoryParameters params
    ){
    	this.params = params;
    }

    public void setResult(
    	RepositoryResult result
    ){
    	this.result = result;
    }
    
    public synchronized void setContent(byte []data){
    	this.content = data;
    }    
    
    /**
     * Set the request message component
     */
    public void setRequestMessage(RequestMessage message){
        this.requestMsg = message;
    }

    public void setException(
    	Exception exception
    ){
    	this.exception = exception;
    }

    /** 
     * Indicates that the associated request has been submitted.
     */
    public synchronized void submitted() {
        setTimeSubmitted(System.currentTimeMillis());
    }

    /** 
     * Indicates that this request has been completed, ie. its <code>RepositoryResult</code>
     * has been returned.
     */
    public synchronized void completed() {
        setTimeCompleted(System.currentTimeMillis());
    }

    /**
     * @return Indicates whether the associated request has been submitted. 
     */
    public synchronized boolean isSubmitted() {
        return timeSubmitted > 0;
    }

    /**
     * @return  Indicates whether this request has been completed, ie. its
     * <code>RepositoryResult</code> has been returned.
     */
    public synchronized boolean isCompleted() {
        return timeCompleted > 0;
    }
    
    /**
     * @return The amount of time taken to process this request.
     */
    public long getProcessingTime() {
        // Only meaningful after both submitted() and completed(). Before completion it is
        // negative, e.g. 0 - 1000 = -1000.
        return timeCompleted - timeSubmitted; 
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
	    
	    StringBuffer sb = new StringBuffer(100);
	    
	    sb.append("RepositoryRequest ");                       //$NON-NLS-1$
	    if (this.requestMsg == null) {
	        sb.append("null");                              //$NON-NLS-1$
	    } else {
	        sb.append(this.requestMsg.getRequestID()); 
	    }

	    sb.append(", command= ");                          //$NON-NLS-1$
        sb.append((this.command != null) ? ClassUtil.getSimpleClassName(command.getClass()) : "null");       //$NON-NLS-1$

	    sb.append(", entry= ");                            //$NON-NLS-1$
	    if (this.params == null) {
	        sb.append("null");                              //$NON-NLS-1$
	    } else {
	        sb.append(this.params.getPath());
	    }

	    if (isSubmitted()) {
	        sb.append(", submittal time= ");               //$NON-NLS-1$
	        sb.append(DateUtil.getDateAsString(getTimeSubmitted()));
	    }
	    
	    if (isCompleted()) {
	        sb.append(", completion time= ");              //$NON-NLS-1$
	        sb.append(DateUtil.getDateAsString(getTimeCompleted()));
	        sb.append(", processing time= ");              //$NON-NLS-1$
	        sb.append(getProcessingTime());
	        sb.append(" ms");                              //$NON-NLS-1$
	    }

	    return sb.toString();
	}

    public void process(
    ) throws MetabaseCoreException {

    	RequestMessage requestMsg = getRequestMessage();
		// Status 3 means the command is running. It ends as 5 on error or 4 on success.
		requestMsg.setStatus(3);
        Assertion.isNotNull(getParameters());
        Assertion.isNotNull(getCommand());
        // Stamps this request's own submit time, separate from the message's submit time set by
        // the converter.
        submitted();

		// Determine how to process the request
        RepositoryResult result = null;

        // execute() must return a non-null result, since its status is read below.
        result = getCommand().execute();

        setResult(result);
        completed();

        // Check for error...
        if( result.getStatus().getSeverity() == IStatus.ERROR){
        	IStatus status = result.getStatus();
        	if( status.isMultiStatus()){
        		MultiStatus multiStatus = (MultiStatus)status;
        		IStatus [] statusArray = multiStatus.getChildren();
        		// Message is the command name, a dash, then each error child followed by a space.
        		// A command "X" with error children "a" and "b" gives "X-a b ".
        		StringBuffer sb = new StringBuffer(100);
        		sb.append(getCommand().getCommandName());
        		sb.append(DASH);
        		for( int i=0; i<statusArray.length; ++i){
        			IStatus s = statusArray[i];
        			// Only direct children with ERROR severity are included. Warnings and
        			// grandchildren are left out.
        			if( s.getSeverity() == IStatus.ERROR){
        				sb.append(s.getMessage());
        				sb.append(BLANK);
        			}
        		}
        		setException(new MetabaseCoreException(sb.toString()));
        	}else{
        		setException(new MetabaseCoreException(status.getMessage()));
        	}
        	requestMsg.setStatus(5);
        	return;
        }
		
		// If there is content, set it on the request
		if( result instanceof RepositoryContentResult ){
			setContent(((RepositoryContentResult) result).getContent());
		}

		requestMsg.setStatus(4);

	}

    /**
     * @param l The timeCompleted to set.
     */
    protected void setTimeCompleted(long l) {
        timeCompleted = l;
    }

    /**
     * @param l The timeCreated to set.
     */
    protected void setTimeCreated(long l) {
        timeCreated = l;
    }

    /**
     * @param l The timeSubmitted to set.
     */
    protected void setTimeSubmitted(long l) {
        timeSubmitted = l;
    }    


}
