/*
 * Holds the common state of a message: a request ID and a client request ID (both -1 until set),
 * the XML text, optional byte content, and three millisecond timestamps. The constructor stamps
 * the creation time, and callers then mark progress with submitted() and completed(), which read
 * the clock and drive isSubmitted, isCompleted and getProcessingTime. toString reads these same
 * fields, so its output grows as the message moves from created to submitted to completed.
 * Subclasses reach the XML string and content directly through protected fields and may overwrite
 * any timestamp through the protected setters.
 */
package com.brabelia.metabase.repository.internal.message;

import com.brabelia.common.comm.api.Message;
import com.brabelia.core.util.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class AbstractMessage implements Message {
    
    /**
     * -1 marks an ID that has not been assigned. toString prints it as it is, so an unnumbered
     * message's text starts with -1.
     */
    private long requestID = -1;
    private long clientRequestID = -1;
    protected String xmlString;
    protected byte[] content;
    /**
     * Times are milliseconds from System.currentTimeMillis. The submitted and completed times stay
     * 0 until set, and that 0 is what isSubmitted and isCompleted test.
     */
    private long timeCreated;
    private long timeSubmitted;
    private long timeCompleted;

    public AbstractMessage() {
        setTimeCreated( System.currentTimeMillis() );
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#getRequestID()
     */
    public long getRequestID() {
        return requestID;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#setRequestID(long)
     */
    public void setRequestID(long requestID) {
        this.requestID = requestID;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#getClientRequestID()
     */
    public long getClientRequestID() {
        return clientRequestID;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#setClientRequestID(long)
     */
    public void setClientRequestID(long id) {
        this.clientRequestID = id;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#getXmlMessageString()
     */
    public String getXmlMessageString() {
        return xmlString;
    }
    
    /** 
     * @see com.brabelia.common.comm.api.Message#setXmlMessageString(java.lang.String)
     */
    public void setXmlMessageString(String xmlString) {
        this.xmlString = xmlString;
    }
    
    /** 
     * Set the optional content to be associated with this message.
     * @param data the message content
     */
    public synchronized void setContent( byte[] data ) {
        this.content = data;
    }

    /** 
     * Get the content associated with this message.
     * @return the content's byte array, or null if no content has been set
     */
    public synchronized byte[] getContent() {
        return content;
    }

    /** 
     * Get an InputStream to the content associated with this message.
     * @return the InputStream
     */
    public synchronized InputStream getContentAsInputStream() {
        // ByteArrayInputStream wraps the current array without copying it, so later writes into
        // that array show through the stream. Content must have been set first, since the stream
        // is built on the array itself.
        return new ByteArrayInputStream(this.content);
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#getTimeCreated()
     */
    public long getTimeCreated() {
        return this.timeCreated;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#getTimeSubmitted()
     */
    public long getTimeSubmitted() {
        return this.timeSubmitted;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#getTimeCompleted()
     */
    public long getTimeCompleted() {
        return this.timeCompleted;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#getProcessingTime()
     */
    public long getProcessingTime() {
        // This is a plain difference of the two stamps: submitted at 1000 and completed at 1250
        // gives 250 ms. Before completed() runs, the completion time is 0 and the result is
        // negative, so toString prints it only once the message is completed.
        return this.timeCompleted - this.timeSubmitted;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#submitted()
     */
    public synchronized void submitted() {
        setTimeSubmitted( System.currentTimeMillis() );
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#completed()
     */
    public synchronized void completed() {
        setTimeCompleted( System.currentTimeMillis() );
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#isSubmitted()
     */
    public synchronized boolean isSubmitted() {
        // Any positive clock reading counts as submitted, so setTimeSubmitted(0) clears the flag
        // again.
        return this.timeSubmitted > 0;
    }

    /** 
     * @see com.brabelia.common.comm.api.Message#isCompleted()
     */
    public synchronized boolean isCompleted() {
        return this.timeCompleted > 0;
    }

    /** 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The request ID comes first. The submittal time, and the completion and processing times,
        // are added only when their stamps are set. The text always ends with the XML string,
        // which appends as "null" if none was set.
        StringBuffer sb = new StringBuffer(100);
        sb.append( getRequestID() );
        if (isSubmitted()) {
            sb.append(", submittal time= ");
            sb.append( DateUtil.getDateAsString(getTimeSubmitted()));
        }
        if (isCompleted()) {
            sb.append(", completion time= ");
            sb.append( DateUtil.getDateAsString(getTimeCompleted()));
            sb.append(", processing time= ");
            sb.append( getProcessingTime() );
            sb.append(" ms");
        }
        sb.append(", XML message= ");
        sb.append( getXmlMessageString() );
        return sb.toString();
    }
    
    /**
     * Unlike submitted() and completed(), these setters take no lock and no clock reading, so
     * subclasses can store any stamp value.
     */
    protected void setTimeCreated( long time ) {
        this.timeCreated = time;
    }
    
    protected void setTimeSubmitted( long time ) {
        this.timeSubmitted = time;
    }
    
    protected void setTimeCompleted( long time ) {
        this.timeCompleted = time;
    }
}
