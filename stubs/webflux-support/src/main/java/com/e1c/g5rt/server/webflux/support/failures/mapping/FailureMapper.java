// Stand-in for the server's webflux support module.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a failure to the status added for its class, else to {@link FailureStatus#FAILED}.
 */
public class FailureMapper {

	private final Map<Class<? extends Throwable>, FailureStatus> mappings = new ConcurrentHashMap<>();

	public void addMapping(Class<? extends Throwable> failureClass, FailureStatus status) {
		mappings.put(failureClass, status);
	}

	public FailureStatus map(Throwable failure) {
		return mappings.getOrDefault(failure.getClass(), FailureStatus.FAILED);
	}
}
