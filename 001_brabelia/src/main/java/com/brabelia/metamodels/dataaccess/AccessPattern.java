/*
 * Combines the relational access pattern contract with data access entity naming.
 */
package com.brabelia.metamodels.dataaccess;

public interface AccessPattern extends com.brabelia.metamodels.relational.AccessPattern, DataAccessEntity {

}
