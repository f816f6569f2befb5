package com.brabelia.metamodels.relational;

/**
 * A schema: holder of tables, procedures and indexes.
 */
public interface Schema extends RelationalEntity {
}
