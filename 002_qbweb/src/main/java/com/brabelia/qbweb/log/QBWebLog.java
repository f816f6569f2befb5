/*
 * Subclass of PlatformLog that adds no members and inherits all behavior.
 */
package com.brabelia.qbweb.log;

import com.brabelia.internal.core.log.PlatformLog;

public class QBWebLog extends PlatformLog {
    
}
