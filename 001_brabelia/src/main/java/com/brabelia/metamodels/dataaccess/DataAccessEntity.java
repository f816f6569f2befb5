package com.brabelia.metamodels.dataaccess;

import com.brabelia.metamodels.relational.RelationalEntity;

/**
 * Common interface that distinguishes data access metamodel entities from relational metamodel entities.  All things that are
 * data access entities should subclass this interface.
 */
public interface DataAccessEntity extends RelationalEntity {

    /**
     * Name of the entity, stored as the feature at id 0 in every data access class.
     */
    public String getName();

    public void setName( String name );

    /**
     * Name used in the underlying source, stored as the feature at id 1 in every data access
     * class.
     */
    public String getNameInSource();

    public void setNameInSource( String nameInSource );

}
