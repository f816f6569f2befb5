package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.ActivityAdapter;
import com.brabelia.installer.transformation.api.ActivityManager;
import com.brabelia.installer.transformation.api.ProcessAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * Base implementation of the ProcessAdapter class.  Abstracts much of the infrastructure needed to
 * perform the transformations.
 */
public class BasicProcessAdapter extends BaseObject implements ProcessAdapter{

    private ActivityAdapter content;

    /**
     * Default Constructor 
     */
    public BasicProcessAdapter() {
    }
    
	/**
	 * Init the Process.
	 */
    public void init(Properties props, ActivityAdapter content, LogWriter logger) throws BrabeLiaException{
        super.init("Process Adapter", props, logger);
		this.content = content; 
    }
    
	
	/**
	 * Return the ActivityAdapter for the Process.
	 */
    public ActivityAdapter getActivityReader() {
        return this.content;
    }
    
	/**
	 * Cleans up this adapter, then the ActivityAdapter, ignoring
	 * exceptions from either.
	 */
	public void cleanup() throws BrabeLiaException {
		// Failures in either cleanup are swallowed so the adapter reference is always released.
		try {
			super.cleanup();
		} catch (Exception ce) {
				// dont care if fails
		} finally {			
			try {
				if (content != null) {
					content.cleanup();
				}

			}catch (Exception e){
				// dont care if fails
			}
		}
		content = null;
	}
	
	/**
	 * Conduct the Transformation
	 */
    public void performProcess() throws BrabeLiaException {
		ActivityAdapter aa = getActivityReader(); 
		ActivityManager am = new ActivityManager();
		// A new manager is created for each run, so the display setting keeps its default of true.
		am.init(aa, getLogWriter());		
		am.processActivities();
    }    
   
	/**
	 * Reverse the order of the elements in the passed in Collection.
	 */
	protected Collection reverseOrder(Collection objects) {
		// Assumes a non-null collection; an empty one yields an empty list.
		int s = objects.size();
		Collection sorted = new ArrayList(s);
		
		if (s == 1) {
			sorted.add(objects.iterator().next());
			return sorted;
		}
		
		Object[] targets = new Object[s];
		int m = s - 1;
        
		Iterator it = objects.iterator();
		while (it.hasNext()){
			// Filling from the last index reverses the order: for elements a, b, c, slot 2 gets a
			// and slot 0 gets c, giving c, b, a.
			targets[m] = it.next();
			m--;
		}
		
		for (int i=0; i<s; i++) { 
			sorted.add(targets[i]);
		}
		return sorted;
	}
    
}
