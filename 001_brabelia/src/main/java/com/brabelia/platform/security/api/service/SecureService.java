package com.brabelia.platform.security.api.service;

/**
 * Marks a service whose remote calls go over encrypted sockets when client encryption is enabled.
 */
public interface SecureService {
}
