/*
 * Runs work on threads that defer interruption, taken from a bounded pool, and turns task outcomes
 * into unchecked exceptions for the caller. initialize must run before execute, call or shutdown,
 * because it creates the executor field they all use. Both execute and call funnel into
 * runInDeferredThread, which either runs the task inline on a deferred thread or hands it to the
 * pool and blocks for the result. shutdown stops the pool and waits for it to terminate.
 */
package com.e1c.g5rt.server.deferred.interruption.internal;

import com.e1c.chassis.gears.concurrent.DefaultThreadFactory;
import com.e1c.chassis.gears.concurrent.DeferredInterruptionThread;
import com.e1c.g5rt.server.deferred.interruption.DeferredExecutionException;
import com.e1c.g5rt.server.deferred.interruption.DeferredExecutor;
import com.e1c.g5rt.server.deferred.interruption.DeferredInterruptedException;
import com.e1c.g5rt.server.instance.lifecycle.Logging;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class ThreadPoolDeferredExecutor implements DeferredExecutor {

	private final String poolName;

	private ThreadPoolExecutor executor;

	public ThreadPoolDeferredExecutor(String name) {
		// The name is required because it is used to build the thread factory and appears in every
		// log line.
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("name must not be null or empty");
		}
		poolName = name;
	}

	/**
	 * Создаёт пул потоков с отложенным прерыванием.
	 *
	 * @see DefaultThreadFactory
	 */
	@Override
	public void initialize(int maxPoolSize) {
		Logging.LOGGER.debug("Deferred interruption thread pool \"{}\" will be initialized.", poolName);

		final DefaultThreadFactory factory = DefaultThreadFactory.named(poolName)
				.nonDaemon()
				.logUncaughtExceptions(ThreadPoolDeferredExecutor.class.getName())
				.deferInterruption()
				.build();

		// The SynchronousQueue holds no tasks, so each submit goes to an idle thread or starts a
		// new one up to maxPoolSize, after which the default policy rejects it; threads above the
		// single core thread exit after one idle minute.
		executor = new ThreadPoolExecutor(1, maxPoolSize, 1, TimeUnit.MINUTES, new SynchronousQueue<>(),
				factory);

		Logging.LOGGER.debug("Deferred interruption thread pool \"{}\" initialized.", poolName);
	}

	@Override
	public void shutdown(boolean now) {
		Logging.LOGGER.debug("Deferred interruption thread pool \"{}\" will be uninitialized.", poolName);

		if (now) {
			executor.shutdownNow();
		} else {
			executor.shutdown();
		}

		try {
			// The wait is repeated in 10-second slices with a trace line each time, with no
			// overall limit.
			while (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
				Logging.LOGGER.trace("Deferred interruption thread pool \"{}\" is still terminating.", poolName);
			}
		} catch (InterruptedException ex) {
			Logging.LOGGER.warn("Deferred interruption thread pool \"{}\" termination interrupted.", poolName);

			// A graceful shutdown cut short is escalated to shutdownNow, so running tasks are
			// interrupted before the InterruptedException is rethrown unchecked.
			if (!now) {
				executor.shutdownNow();
			}

			throw sneakyThrow(ex);
		}

		Logging.LOGGER.debug("Deferred interruption thread pool \"{}\" is uninitialized.", poolName);
	}

	@Override
	public void execute(Runnable runnable) {
		runInDeferredThread(() -> {
			runnable.run();
			return null;
		});
	}

	@Override
	public <T> T call(Supplier<T> supplier) {
		return runInDeferredThread(supplier);
	}

	private <T> T runInDeferredThread(Supplier<T> supplier) {
		// On a deferred-interruption thread the supplier runs inline rather than taking a second
		// pool thread, so nested calls do not consume pool capacity.
		if (Thread.currentThread() instanceof DeferredInterruptionThread) {
			T result = supplier.get();
			// An interrupt that arrived while the supplier ran is reported after it finishes, with
			// the flag kept set.
			if (Thread.currentThread().isInterrupted()) {
				Thread.currentThread().interrupt();
				throw new DeferredInterruptedException("Interrupted", new InterruptedException());
			}
			return result;
		}

		Future<T> future = executor.submit(supplier::get);
		try {
			return future.get();
		} catch (InterruptedException | CancellationException ex) {
			// Cancels the task so it does not keep its pool thread, and restores the interrupt flag
			// that future.get cleared, so callers further up can still see it.
			future.cancel(true);
			Thread.currentThread().interrupt();
			throw new DeferredInterruptedException(ex.getMessage(), ex);
		} catch (ExecutionException ex) {
			Throwable cause = ex.getCause();
			// Runtime exceptions from the task reach the caller unchanged; any other Throwable,
			// such as an Error, is wrapped in DeferredExecutionException.
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new DeferredExecutionException(cause.getMessage(), cause);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked exception leaves without a throws clause; the
		// RuntimeException return type lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}
}
