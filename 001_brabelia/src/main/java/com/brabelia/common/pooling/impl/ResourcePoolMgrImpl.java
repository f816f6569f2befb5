package com.brabelia.common.pooling.impl;

import com.brabelia.common.pooling.api.ResourcePoolMgr;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The resource pool manager of a tool VM, whose pooled resources are the embedded (Derby)
 * databases it opened: shutting it down closes them.
 */
public class ResourcePoolMgrImpl implements ResourcePoolMgr {

    public void shutDown() {
        try {
            // A Derby URL with no database name and shutdown=true stops the whole embedded engine
            // and every database it opened.
            DriverManager.getConnection("jdbc:derby:;shutdown=true"); //$NON-NLS-1$
        } catch (SQLException e) {
            // Derby reports the shut down (and a VM without Derby) as an exception
        }
    }
}
