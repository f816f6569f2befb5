package com.brabelia.metabase.repository;

import com.brabelia.metabase.repository.results.RepositoryResult;

/**
 * The versioned repository of the metabase: folders and versioned files, addressed by path.
 */
public interface MetabaseRepository {

    RepositoryResult add(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult checkin(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult checkout(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult undoCheckout(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult getChildren(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult getLatest(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult getVersion(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult getStatuses(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult getHistory(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult label(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult remove(RepositoryParameters params) throws MetabaseCoreException;

    RepositoryResult exists(RepositoryParameters params) throws MetabaseCoreException;
}
