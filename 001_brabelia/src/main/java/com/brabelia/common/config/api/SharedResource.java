package com.brabelia.common.config.api;

/**
 * A resource shared by all configurations (e.g. SSL, XATransactionManager).
 */
public interface SharedResource extends ComponentObject {
}
