package com.brabelia.qbweb.api.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Unlike the other exceptions here, this one takes its base behaviour, including error codes and
 * wrapped causes, from BrabeLiaException.
 */
public class QueryHistoryException extends BrabeLiaException {

    public QueryHistoryException(String remoteMessage){
        super(remoteMessage);
    }

    /**
     * The code is passed to BrabeLiaException together with the message.
     */
    public QueryHistoryException(String code, String remoteMessage){
        super(code, remoteMessage);
    }

    public QueryHistoryException(Throwable t) {
        super(t);
    }

    public QueryHistoryException(Throwable t, String remoteMessage) {
        super(t, remoteMessage);
    }


    /**
     * Carries a cause, a code and a message at once.
     */
    public QueryHistoryException(Throwable t, String code, String remoteMessage) {
        super(t, code, remoteMessage);
    }

}
