package com.brabelia.metabase.repository;

/**
 * The source of the settings that the repository's message interceptors are initialized from.
 */
public interface MetabaseRepositoryConfigSource {
}
