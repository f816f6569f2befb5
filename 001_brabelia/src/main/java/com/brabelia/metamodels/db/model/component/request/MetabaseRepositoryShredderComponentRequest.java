/*
 * Defines the contract for a tracked shredder request. It carries integer lifecycle state codes, a
 * client connection, and transaction and client request IDs. It also keeps a status history with
 * listeners that are told of new events, and a pair of counters, statementAdded and
 * statementProcessed, whose meeting marks completion in the implementing class.
 */
package com.brabelia.metamodels.db.model.component.request;

import com.brabelia.common.comm.api.ClientConnection;
import com.brabelia.metamodels.db.model.component.ShredderRequestKey;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;

import java.util.List;

/**
 * @see com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequestImpl
 */
public interface MetabaseRepositoryShredderComponentRequest extends IndexingServiceModelActionRequest  {
    /**
     * State codes run upward from 0, but the implementation accepts only STATE_NEW through
     * STATE_ERROR when a state is set.
     */
    public static final int STATE_NEW = 0;
	public static final int STATE_SUBMITTED = 1;	
	public static final int STATE_PARSING_STARTED = 2;
	public static final int STATE_PARSING_COMPLETE = 3;
	public static final int STATE_COMPLETE = 4;
	public static final int STATE_ERROR = 5;	
	public static final int STATE_MMR_RETRY = 6;
	
	public ClientConnection getClientConnection();
	
	public void setClientConnection(ClientConnection conn);
    
    public List getStatus();
    
    public void submitted();

	public void addStatusListener(StatusListener statusListener);
    
    public void removeStatusListener(StatusListener statusListener);
	
	public long getTransactionID();
    
    public void setTransactionID(long requestID);

    public void setTransactionState(int requestState);
    
    public Object getClientRequestID();
    
    public void setClientRequestID(Object requestID);
    
    public void addWarningStatus(String message, Throwable cause);
	
	public void addInfoStatus(String message, Throwable cause);
	
	public void addErrorStatus(String message, Throwable cause);

	/**
	 * Each added statement should be matched by one statementProcessed call, because completion is
	 * judged by the two counts being equal.
	 */
	public void statementAdded();

	public void statementProcessed();
	
	public boolean isCompleted();
	
	public ShredderRequestKey getShredderRequestKey();

	public void setTimeCompleted(long time);
}
