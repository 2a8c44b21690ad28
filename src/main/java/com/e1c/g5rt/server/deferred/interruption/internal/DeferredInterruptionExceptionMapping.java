/*
 * Adds one mapping at Spring startup, so that a DeferredInterruptedException thrown anywhere is
 * reported through the shared FailureMapper with the INTERRUPTED failure status rather than as an
 * ordinary failure.
 */
package com.e1c.g5rt.server.deferred.interruption.internal;

import com.e1c.g5rt.server.deferred.interruption.DeferredInterruptedException;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMapper;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureStatus;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Регистрирует маппинг исключения DeferredInterruptedException в FailureMapper.
 */
@Component("Server.DeferredInterruptionExceptionMapping")
class DeferredInterruptionExceptionMapping implements InitializingBean {

	@Autowired
	private FailureMapper mapper;

	@Override
	public void afterPropertiesSet() {
		// Runs once, after Spring has injected the mapper field, which is why it can be used here
		// and not in a constructor.
		mapper.addMapping(DeferredInterruptedException.class, FailureStatus.INTERRUPTED);
	}
}
