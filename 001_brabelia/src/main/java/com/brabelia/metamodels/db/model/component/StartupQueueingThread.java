package com.brabelia.metamodels.db.model.component;

import com.brabelia.metamodels.db.model.DBModelPlugin;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;

/**
 * At the shredder's start: puts the models left on the shredding queue back on it, then the
 * models whose design time catalog shred failed and the repository models missing from the model
 * store, and processes each.
 */
class StartupQueueingThread extends Thread {

    private final MetabaseRepositoryShredderComponent component;
    private final boolean enableDTC;
    private final boolean enableMMR;

    StartupQueueingThread(MetabaseRepositoryShredderComponent component, boolean enableDTC, boolean enableMMR) {
        super("ShredderStartupQueueing"); //$NON-NLS-1$
        this.component = component;
        this.enableDTC = enableDTC;
        this.enableMMR = enableMMR;
        // A daemon thread, so a startup pass still running does not keep the VM alive.
        setDaemon(true);
    }

    public void run() {
        String user = MetabaseRepositoryShredderComponent.METADATESHREDDING_USER;
        try {
            // Models left on the queue are handled before the catalog and model store backlogs.
            component.requeueModels();
            if (enableDTC) {
                process(component.getIDHelper().getKeysToDTCQueue(user).iterator());
            }
            if (enableMMR) {
                process(component.getIDHelper().getKeysToMMRQueue(user).iterator());
            }
        } catch (Exception e) {
            // Any failure ends the whole pass, and the keys not yet reached wait for the next
            // start.
            DBModelPlugin.Util.log(IStatus.ERROR, e, DBModelPlugin.Util.getString("StartupQueueingThread.Unable_to_requeue_models")); //$NON-NLS-1$
        }
    }

    private void process(Iterator keys) throws Exception {
        while (keys.hasNext()) {
            // Each key is processed on this thread in turn; an exception stops the rest of the
            // list.
            component.processNextRequest((ShredderRequestKey)keys.next());
        }
    }
}
