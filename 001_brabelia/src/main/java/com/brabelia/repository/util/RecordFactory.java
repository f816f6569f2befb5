package com.brabelia.repository.util;

import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.record.IRecord;

/** 
 * Provides a utility method for creating <code>IRecord</code> guaranteeing creation
 * of instance of type <code>IRecord</code>.
 * 
 */
public final class RecordFactory {
    
    /** 
     * Lazily resolved <code>IRecord</code> class.
     */
    static Class iRecordClass;

    /**
     * Create a new instance of <code>IRecord</code> for the specified class.
     * @param recordClass the class
     * @return the instance
     * @throws IllegalArgumentException if not subtype of <code>IRecord</code> or 
     * if instance creation failed.
     */
    public static IRecord create(final Class recordClass) {
        // The IRecord class is resolved on first use and cached; the check rejects classes that
        // cannot be cast to IRecord.
        if ((iRecordClass == null ? (iRecordClass = classForName("com.brabelia.repository.record.IRecord")) : iRecordClass).isAssignableFrom(recordClass)) { //$NON-NLS-1$
            try {
                // Any failure to instantiate, such as no public no-argument constructor, is
                // swallowed and reported as the IllegalArgumentException below.
                return (IRecord)recordClass.newInstance();
            } catch (Exception e) {
                // ignore
            }
        }
        throw new IllegalArgumentException(I18n.format(RepositoryI18n.invalidClass, 
                                                       recordClass.getName(),
                                                       (iRecordClass == null ? (iRecordClass = classForName("com.brabelia.repository.record.IRecord")) : iRecordClass))); //$NON-NLS-1$
    }
    
    /** 
     * Do not allow creation of this class.
     */
    private RecordFactory() {
    }

    // =========================================================================
    //                           M E T H O D S
    // =========================================================================
        
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing IRecord class is raised as an error instead of a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
