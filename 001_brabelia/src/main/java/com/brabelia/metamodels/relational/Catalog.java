package com.brabelia.metamodels.relational;

/**
 * A catalog: holder of schemas, tables, procedures and indexes.
 */
public interface Catalog extends RelationalEntity {
}
