package com.brabelia.odbc;

import com.brabelia.platform.service.api.ServiceInterface;

/**
 * Service that runs the ODBC server process.
 */
public interface ODBCService extends ServiceInterface {
}
