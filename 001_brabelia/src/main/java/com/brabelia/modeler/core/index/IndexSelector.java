package com.brabelia.modeler.core.index;

import java.io.IOException;

/**
 * Selects the index content of a virtual database: the DDL that defines its groups (tables) and
 * their elements (columns).
 */
public interface IndexSelector {

    /** @return the DDL text of the indexes */
    String getIndexContent() throws IOException;
}
