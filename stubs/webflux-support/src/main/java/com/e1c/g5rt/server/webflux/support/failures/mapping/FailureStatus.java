// Stand-in for the server's webflux support module.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

/**
 * Status a failure is reported with: INTERRUPTED, or FAILED for a failure without a mapping.
 */
public enum FailureStatus {
	INTERRUPTED,
	FAILED
}
