package com.brabelia.metamodels.db.model.processing;

import com.brabelia.api.exception.BrabeLiaRuntimeException;
import com.brabelia.common.queue.QueueWorker;
import com.brabelia.common.queue.QueueWorkerFactory;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.repository.EcoreModelShredder;

/**
 * All workers share one EcoreModelShredder, which is created lazily on first use.
 */
public class ModelProcessorFactory implements QueueWorkerFactory {
    
    private ClassLoader classLoader;
    private EcoreModelShredder ecoreModelShredder;

    public ModelProcessorFactory() {
        super();
        // Cache this thread's context class loader so it can be set again when the shredder is started
        this.classLoader = Thread.currentThread().getContextClassLoader();
    }

    /**
     * @see QueueWorkerFactory#createWorker
     */
    public QueueWorker createWorker() {
        QueueWorker processor = new ModelProcessor(getMMRShredder());
        return processor;
    }

    /**
     * Synchronized, so concurrent createWorker calls create and start only one shredder.
     */
    private synchronized EcoreModelShredder getMMRShredder() {
    	if( ecoreModelShredder != null ) {
    		return ecoreModelShredder;
    	}
    	
    	// The field is assigned only after start succeeds, so if start throws, later calls
    	// create and start a new shredder.
    	EcoreModelShredder shredder = new EcoreModelShredder();
    	
    	// Restores the class loader captured at construction, because the calling thread may
    	// differ from the one that created the factory.
    	Thread.currentThread().setContextClassLoader(this.classLoader);
    	try {
    		shredder.start();	
    	} catch(Exception e) {
    		throw new BrabeLiaRuntimeException(e, DBModelPlugin.Util.getString("ModelProcessorFactory.Unable_to_create_MMR_shredder",shredder.getContext())); //$NON-NLS-1$
    	}
    	ecoreModelShredder = shredder;
    	
    	return ecoreModelShredder;
    }
}
