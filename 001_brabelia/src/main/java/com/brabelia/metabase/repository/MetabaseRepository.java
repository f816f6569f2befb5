package com.brabelia.metabase.repository;

/**
 * The versioned repository of the metabase: folders and versioned files, addressed by path.
 */
public interface MetabaseRepository {
}
