package com.brabelia.metamodels.db.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Constants of the design time catalog.
 */
public interface MetamodelsDBConstants {

    /** Unqualified XMI attributes that carry identity or references, never feature values. */
    Collection MM_SPECIFIC_FEATURES_EXCLUDED = Collections.unmodifiableCollection(Arrays.asList(new String[] {"uuid", "href", "idref", "version"})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}
