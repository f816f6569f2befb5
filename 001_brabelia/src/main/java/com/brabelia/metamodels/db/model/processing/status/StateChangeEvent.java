package com.brabelia.metamodels.db.model.processing.status;

import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A request entered a new state; the code is the state
 * ({@link MetabaseRepositoryShredderComponentRequest#STATE_COMPLETE} etc.), the severity is
 * ERROR for {@link MetabaseRepositoryShredderComponentRequest#STATE_ERROR}, else OK.
 */
public class StateChangeEvent extends Status {

    /**
     * The state is also the status code, so listeners read it with getCode(); e.g. a state of 3
     * gives the message "State 3".
     */
    public StateChangeEvent(int state) {
        super(state == MetabaseRepositoryShredderComponentRequest.STATE_ERROR ? IStatus.ERROR : IStatus.OK, DBModelPlugin.PLUGIN_ID, state,
              "State " + state, null); //$NON-NLS-1$
    }
}
