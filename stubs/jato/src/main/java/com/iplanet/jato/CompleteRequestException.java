/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato;

/**
 * Thrown once a response has been written, to end the handling of the request without further output.
 */
public class CompleteRequestException extends RuntimeException {
}
