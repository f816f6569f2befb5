package com.brabelia.metamodels.relational;

/**
 * A relationship between tables; {@link ForeignKey} is one.
 */
public interface Relationship extends RelationalEntity {
}
