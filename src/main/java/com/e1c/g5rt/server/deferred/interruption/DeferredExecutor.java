package com.e1c.g5rt.server.deferred.interruption;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.server.deferred.interruption.internal.ThreadPoolDeferredExecutor;

import java.util.function.Supplier;

/**
 * Common interface to execute operation in a thread with deferred interruption.
 */
public interface DeferredExecutor {

	/**
	 * Executes given runnable in deferred thread.
	 */
	void execute(Runnable runnable);

	/**
	 * Executes given supplier in deferred thread.
	 */
	<T> T call(Supplier<T> supplier);

	/**
	 * Creates the pool before execute or call is used; maxPoolSize caps how many tasks can run at
	 * once.
	 */
	void initialize(int maxPoolSize);

	/**
	 * With now true, running tasks are interrupted; either way the call blocks until the pool has
	 * terminated.
	 */
	void shutdown(boolean now);

	/**
	 * Creates a new executor backed by a thread pool.
	 *
	 * @param name of thread pool that will also be used in threads name template.
	 */
	@Nonnull
	public static DeferredExecutor create(String name) {
		return new ThreadPoolDeferredExecutor(name);
	}
}
