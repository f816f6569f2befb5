package com.brabelia.server.admin.apiimpl.rmc;

import com.brabelia.metadata.runtime.exception.VirtualDatabaseException;

/**
 * The NO_MODELS, MODEL_NON_DEPLOYABLE_STATE and VDB_NON_DEPLOYABLE_STATE keys are meant as the
 * code argument of the two-argument constructor.
 */
public class RMCException extends VirtualDatabaseException {

    /** the string used as the display key for no models specified **/
    public final static String NO_MODELS = "1";

    /** the string used as the display key for model non-deployable state **/
    public final static String MODEL_NON_DEPLOYABLE_STATE = "2";

    /** the string used as the display key for vdb non-deployable state **/
    public final static String VDB_NON_DEPLOYABLE_STATE = "3";


    /**
     * Construct an instance of RMCException
     */
    public RMCException() {
        super();
    }

        /**
     * Construct an instance of RMCException
     * @param msg is the exception detail message
     */
    public RMCException(String msg) {
        super(msg);
    }

    /**
     * Construct an instance of RMCException
     * @param code the error code
     * @param defaultMessage the default message
     */
    public RMCException(String code, String defaultMessage) {
        // code is the display key, for example NO_MODELS, and defaultMessage is used when that key
        // has no text.
        super(code, defaultMessage);
    }

}
