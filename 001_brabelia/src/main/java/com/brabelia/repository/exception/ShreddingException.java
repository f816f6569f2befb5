package com.brabelia.repository.exception;

import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.core.util.I18nObject;

/**
 * Checked exception of the shredding process.
 * <p>
 * The exception can be marked with <code>handle(), modelScoped()</code> or
 * <code>retry()</code> to tell the receiver how it is to be dealt with.
 */
public final class ShreddingException extends java.lang.Exception {

    /**
     * At most one of the three flags below is true, because each marker method clears the other
     * two.
     */
    private boolean handle;

    private boolean modelScoped;

    private boolean retry;

    /**
     * Protected inside a final class, so only code in this class can call it.
     */
    protected ShreddingException() {
    }

    public ShreddingException(String message){
        super(message);
    }

    public ShreddingException(I18nObject message){
        super(message.getText());
    }

    public ShreddingException(Throwable error){
        super(error);
    }

    public ShreddingException(String message, Throwable cause){
        super(message, cause);
    }

    public ShreddingException(I18nObject message, Object arg1){
        super(I18n.format(message, arg1));
    }

    public ShreddingException(I18nObject message, Object arg1, Object arg2){
        super(I18n.format(message, arg1, arg2));
    }

    public ShreddingException(I18nObject message, Object[] args){
        super(I18n.format(message, args));
    }

    public ShreddingException(I18nObject message, Object arg1, Throwable cause){
        super(I18n.format(message, arg1), cause);
    }

    /**
     * Marks the exception so that the handler knows that it should be reported
     * directly to the user.  Thie method affected only this instance.
     *
     * @return <code>this</code>
     */
    public ShreddingException handle(){
        // Setting this marker clears the other two; the marker set last wins.
        this.handle = true;
        this.modelScoped = false;
        this.retry = false;
        return this;
    }

    public boolean isModelScoped(){
        return this.modelScoped;
    }

    /**
     * Marks the exception so that the receiver knows that the error is good
     * for only the model being processed and it should be reported accordingly.
     * Thie method affected only this instance.
     *
     * @return <code>this</code>
     */
    public ShreddingException modelScoped() {
        // Clears handle and retry, so marking model scope cancels any earlier marker.
        this.modelScoped = true;
        this.handle = false;
        this.retry = false;
        return this;
    }

    /**
     * Return <code>true</code> if the exception must be handled.
     *
     * @return <code>true</code> if it needs to be handled.  <code>false</code>
     *     otherwise.
     */
    public boolean mustHandle(){
        return handle;
    }

    /**
     * Marks the exception so that the receiver knows that the entire activity
     * should be retried.  Thie method affected only this instance.
     *
     * @return <code>this</code>
     */
    public ShreddingException retry() {
        // Clears the other two markers, so only shouldRetry reports true after this call.
        this.retry = true;
        modelScoped = false;
        handle = false;
        return this;
    }

    /**
     * Return <code>true</code> if the exception was marked for retry.
     *
     * @return <code>true</code> if the activity should be retried,
     *     <code>false</code> otherwise.
     */
    public boolean shouldRetry() {
        return retry;
    }

}
