package com.brabelia.metabase.platform;

import com.brabelia.metabase.repository.api.IRepository;

/**
 * The directory service of this VM as a client sees it: its own operations, and the repository
 * operations, which run as the server's administrator.
 */
public interface DirectoryServiceProxy extends DirectoryService, IRepository {
}
