/*
 * Wraps an incoming indexing-service request and forwards the model fields (name, URI, version,
 * stream, user, repository path, command type) to it, while adding its own tracking. Progress is
 * kept as a list of ProcessingEvent entries, seeded with an OK "Request created" event, and every
 * added event or state change is pushed to the registered StatusListener objects. Submission and
 * completion are marked by timestamps: submitted() stamps the submit time, but the completion time
 * comes only from setTimeCompleted. Statement counters drive completion: once processed equals
 * added, a STATE_COMPLETE event goes out. State changes, counters and status events run under the
 * instance lock.
 */
package com.brabelia.metamodels.db.model.component.request;

import com.brabelia.common.comm.api.ClientConnection;
import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.repository.api.BufferedInputStreamWrapper;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.ShredderRequestKey;
import com.brabelia.metamodels.db.model.processing.status.ProcessingEvent;
import com.brabelia.metamodels.db.model.processing.status.StateChangeEvent;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Status;

public class MetabaseRepositoryShredderComponentRequestImpl implements MetabaseRepositoryShredderComponentRequest {

    /**
     * History of ProcessingEvent entries in the order they were added; getStatus returns this list
     * itself, so callers see later additions.
     */
    private List status;
    /**
     * Counters compared in statementProcessed; both start at zero and are only changed under the
     * instance lock.
     */
    private int statementsAdded = 0;
    private int statementsExcecuted = 0;
    private long requestID;
    private Object clientRequestID;
    /**
     * Timestamps in milliseconds, where zero means not yet set; isSubmitted and isCompleted rely
     * on that.
     */
    private long timeCreated;
    private long timeSubmitted;
    private long timeCompleted;
    /**
     * The wrapped request that every model accessor forwards to; it is never null when the request
     * is built through the public constructors.
     */
    private IndexingServiceModelActionRequest serviceRequest;
    private ShredderRequestKey shredderRequestKey;
    /**
     * Listeners told of every status event and state change; notifyMessageStatusListeners locks on
     * this list while iterating it.
     */
    List transactionStatusListeners;
    
    transient String topic;
    /**
     * Marked transient so it is left out if the request is serialized.
     */
    transient ClientConnection clientConn;
    
	
    /**
     * Rejects a null request with a localized IllegalArgumentException before any state is set. It
     * then stamps the creation time and seeds the history with one OK event.
     */
    public MetabaseRepositoryShredderComponentRequestImpl(IndexingServiceModelActionRequest clientRequest) {
        super();
		if (clientRequest == null) {
			throw new IllegalArgumentException(DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponentRequestImpl.Unable_to_create_an_instance_of_MetabaseRepositoryShredderComponentRequestImpl._The_passed_in_instance_of_IndexingServiceModelActionRequest_was_null._1")); //$NON-NLS-1$
		}
        this.setTimeCreated(System.currentTimeMillis());
        transactionStatusListeners = new ArrayList();
        status = new ArrayList();
        status.add(new ProcessingEvent(Status.OK, "Request created",null)); //$NON-NLS-1$
        serviceRequest = clientRequest;
    }
    
    /**
     * Same as the one-argument constructor, then attaches the key returned by
     * getShredderRequestKey; a null key is stored as is.
     */
    public MetabaseRepositoryShredderComponentRequestImpl(IndexingServiceModelActionRequest clientRequest, ShredderRequestKey requestKey) {
        this(clientRequest);
        this.shredderRequestKey = requestKey;
    }
    
    /**
     * Builds only the listener list; status, serviceRequest and the key stay null, so getStatus
     * returns null.
     */
    protected MetabaseRepositoryShredderComponentRequestImpl() {
        super();
        transactionStatusListeners = new ArrayList();
    }

    public ClientConnection getClientConnection() {
        return clientConn;
    }

    public void setClientConnection(ClientConnection conn) {
        this.clientConn = conn;
    }
    
    public List getStatus() {
        return status;
    }
	
	/**
	 * The state is not stored: a valid code only becomes a StateChangeEvent sent to listeners.
	 * Codes outside STATE_NEW to STATE_ERROR, such as STATE_MMR_RETRY (6), are dropped with no
	 * event and no error.
	 */
	public synchronized void setTransactionState(int requestState) {
	    if (isValidRequestState(requestState)) {
	        notifyMessageStatusListeners(new StateChangeEvent(requestState));
	    }
	}
    
    /**
     * Stamps the submit time before announcing STATE_SUBMITTED, so a listener reacting to the
     * event already sees isSubmitted() as true.
     */
    public synchronized void submitted() {
        setTimeSubmitted(System.currentTimeMillis());
        setTransactionState(STATE_SUBMITTED);
    }
    
    /**
     * Announces STATE_COMPLETE only; it does not set timeCompleted, so isCompleted() stays false
     * until setTimeCompleted is called.
     */
    protected synchronized void completed() {
        setTransactionState(STATE_COMPLETE);
    }

    public synchronized void addStatusListener(StatusListener statusListener) {
        this.transactionStatusListeners.add(statusListener);
    }
    
    public synchronized void removeStatusListener(StatusListener statusListener) {
        this.transactionStatusListeners.remove(statusListener);
    }

    public int getCommandType() {
        return serviceRequest.getCommandType();
    }
    
    public IndexingServiceModelActionRequest getMetabaseRequest() {
        return this.serviceRequest;
    }

    /**
     * Call once for each statement queued for this request, before the matching
     * statementProcessed.
     */
    public synchronized void statementAdded() {
        statementsAdded++;
    }

    /**
     * Completion fires whenever the two counts become equal. With three statements added, the
     * third statementProcessed call brings the count to 3 and triggers completed(). If more
     * statements are added afterwards, the next match fires it again.
     */
    public synchronized void statementProcessed() {
        statementsExcecuted++;
        if (statementsExcecuted == statementsAdded) {
            this.completed();
        }
    }

    /**
     * Records the event in the history first and then notifies, so listeners reading getStatus
     * already see it.
     */
    public synchronized void addErrorStatus(String message, Throwable cause) {
        ProcessingEvent event = new ProcessingEvent(Status.ERROR, message, cause);
        this.status.add(event);
		notifyMessageStatusListeners(event);
    }
    
    /**
     * A null cause selects the two-argument ProcessingEvent constructor; otherwise the cause is
     * attached. The event is recorded before listeners are told.
     */
    public synchronized void addWarningStatus(String message, Throwable cause) {
        ProcessingEvent event = null;
        if(cause==null){
            event = new ProcessingEvent(Status.WARNING, message);
        } else {
            event = new ProcessingEvent(Status.WARNING, message, cause);
        }
    	this.status.add(event);
		notifyMessageStatusListeners(event);
    }

    public synchronized void addInfoStatus(String message, Throwable cause) {
        ProcessingEvent event = new ProcessingEvent(Status.INFO, message, cause);
        this.status.add(event);
		notifyMessageStatusListeners(event);
    }
	
	/**
	 * Every caller holds the instance lock, which addStatusListener and removeStatusListener also
	 * take, so the list cannot change mid-iteration. Null entries are skipped, and each listener
	 * gets the event plus this request.
	 */
	private void notifyMessageStatusListeners(Status newStatus){
		if ((transactionStatusListeners != null) && (transactionStatusListeners.size() > 0)){
			synchronized (transactionStatusListeners) {
				Iterator iter = transactionStatusListeners.iterator();
				while (iter.hasNext()){
					StatusListener listener = (StatusListener)iter.next();
					if (listener != null){
						listener.requestProcessingEvent(newStatus, this);
					}	
				}
			}
		}
	}


	/**
	 * Inclusive range check over STATE_NEW (0) to STATE_ERROR (5).
	 */
	private boolean isValidRequestState(int state) {
	    if (state >= STATE_NEW && state <= STATE_ERROR) {
	        return true;
	    }
    	return false;
    }
    

    public long getTransactionID() {
        return this.requestID;
    }
    
    public void setTransactionID(long requestID) {
        this.requestID = requestID;
    }
    
    public Object getClientRequestID() {
        return this.clientRequestID;
    }
    
    public void setClientRequestID(Object requestID) {
        this.clientRequestID = requestID;
    }

    public long getTimeCreated() {
        return this.timeCreated;
    }

    public long getTimeSubmitted() {
        return this.timeSubmitted;
    }

    public long getTimeCompleted() {
        return this.timeCompleted;
    }

    /**
     * Plain difference of the two stamps: submitted at 1000 and completed at 1250 gives 250 ms. If
     * only the submit stamp is set, the result is negative, for example 0 - 1000 = -1000.
     */
    public long getProcessingTime() {
        return this.timeCompleted - this.timeSubmitted;
    }

    /**
     * The long is widened to double for the comparison, so any positive stamp counts as submitted.
     */
    public synchronized boolean isSubmitted() {
        return (timeSubmitted > 0.0) ? true : false;
    }

    public synchronized boolean isCompleted() {
        return (timeCompleted > 0.0) ? true : false;
    }

    /**
     * Always starts with the transaction ID. Submit details are appended only when that stamp is
     * set, and completion and processing time only once the completion stamp is set.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append(this.getTransactionID());
        if (this.isSubmitted()) {
            sb.append(", submittal time= ");//$NON-NLS-1$
            sb.append(DateUtil.getDateAsString(this.getTimeSubmitted()));
        }
        if (this.isCompleted()) {
            sb.append(", completion time= ");//$NON-NLS-1$
            sb.append(DateUtil.getDateAsString(this.getTimeCompleted()));            
            sb.append(", processing time= ");//$NON-NLS-1$
            sb.append(this.getProcessingTime());
            sb.append(" ms");//$NON-NLS-1$
        }
        return sb.toString();
    }

    protected void setTimeCreated(long time) {
        this.timeCreated = time;
    }

    protected void setTimeSubmitted(long time) {
        this.timeSubmitted = time;
    }

    /**
     * The only place timeCompleted is set; completed() does not call it.
     */
    public void setTimeCompleted(long time) {
        this.timeCompleted = time;
    }
    //=================================================================
    //================ METABASE REQUEST INTERFACE =====================
    //=================================================================
    
    public String getCommandTypeString() {
        return this.serviceRequest.getCommandTypeString();
    }
    
    public Object getModelID() {
        return this.serviceRequest.getModelID();
    }
    
    public String getModelName() {
        return this.serviceRequest.getModelName();
    }
    
    public BufferedInputStreamWrapper getModelStream() {
        return this.serviceRequest.getModelStream();
    }
    
    public String getModelURI() {
        return this.serviceRequest.getModelURI();
    }
    
    public String getModelVersion() {
        return this.serviceRequest.getModelVersion();
    }
    
    public String getUserName() {
        return this.serviceRequest.getUserName();
    }
    
    /* 
     * @see com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest#getMessageType()
     */
    public int getMessageType() {
        // Reports the wrapped request's command type, the same value getCommandType returns.
        return this.serviceRequest.getCommandType();
    }
    
    public String getModelRepositoryPath() {
        return this.serviceRequest.getModelRepositoryPath();
    }

	public ShredderRequestKey getShredderRequestKey() {
		return shredderRequestKey;
	}

  
}
