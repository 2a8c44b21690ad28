/*
 * Tests the executor's name checks, the failure status a Spring scan of its package gives
 * DeferredInterruptedException, and, in Pool, how calls run on a fresh executor per test. Each
 * Pool test picks a capacity with initialize, and the block helper parks pool tasks on a latch to
 * hold that capacity. Teardown opens the shared latch before shutdown(true) so parked tasks can
 * end.
 */
package com.e1c.g5rt.server.deferred.interruption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.chassis.gears.concurrent.DeferredInterruptionThread;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMapper;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureStatus;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

@Timeout(10)
class DeferredExecutorTest {

	@Test
	void createRefusesNullAndEmptyNames() {
		assertThrows(IllegalArgumentException.class, () -> DeferredExecutor.create(null));
		assertThrows(IllegalArgumentException.class, () -> DeferredExecutor.create(""));
	}

	@Test
	void springMapsDeferredInterruptedException() {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			context.registerBean(FailureMapper.class);
			context.scan(DeferredExecutor.class.getPackageName());
			context.refresh();
			FailureMapper mapper = context.getBean(FailureMapper.class);
			// FailureMapper starts empty, so the INTERRUPTED result comes only from a component
			// the scan adds; IllegalStateException has no mapping and falls back to FAILED.
			assertEquals(FailureStatus.INTERRUPTED, mapper.map(new DeferredInterruptedException("", null)));
			assertEquals(FailureStatus.FAILED, mapper.map(new IllegalStateException()));
		}
	}

	@Nested
	class Pool {

		private final DeferredExecutor executor = DeferredExecutor.create("test-pool");

		private final CountDownLatch release = new CountDownLatch(1);

		@AfterEach
		void shutdown() {
			// Opening the latch first lets every task still waiting on release return.
			release.countDown();
			executor.shutdown(true);
		}

		@Test
		void callAndExecuteRunOnPoolThreads() {
			executor.initialize(4);
			Thread ran = executor.call(Thread::currentThread);
			assertTrue(ran instanceof DeferredInterruptionThread && ran.getName().startsWith("test-pool"));
			CompletableFuture<Thread> executed = new CompletableFuture<>();
			executor.execute(() -> executed.complete(Thread.currentThread()));
			// The result is read without waiting, so the test expects execute to return only after
			// its task has run.
			assertTrue(executed.getNow(null) instanceof DeferredInterruptionThread);
		}

		@Test
		void nestedCallRunsInline() {
			executor.initialize(1);
			assertTrue(executor.call(() -> {
				// Even at capacity one, a nested call from a pool thread is expected to run on
				// that same thread instead of waiting for a free one.
				assertSame(Thread.currentThread(), executor.call(Thread::currentThread));
				try {
					executor.call(() -> {
						Thread.currentThread().interrupt();
						return null;
					});
					return false;
				} catch (DeferredInterruptedException ex) {
					// A nested interrupt is expected both to surface as
					// DeferredInterruptedException and to leave the thread's interrupt flag set.
					return Thread.currentThread().isInterrupted();
				}
			}));
		}

		@Test
		void failuresReachTheCaller() {
			executor.initialize(4);
			RuntimeException failure = new IllegalStateException();
			assertSame(failure, assertThrows(IllegalStateException.class, () -> executor.call(() -> {
				throw failure;
			})));
			Error error = new Error();
			// Runtime exceptions from call are expected as they are, but an Error from execute
			// arrives wrapped, with the error as its cause.
			assertSame(error, assertThrows(DeferredExecutionException.class, () -> executor.execute(() -> {
				throw error;
			})).getCause());
			// A caller that is already interrupted is expected to get
			// DeferredInterruptedException. Thread.interrupted then clears the flag so it does not
			// leak into later tests.
			Thread.currentThread().interrupt();
			assertThrows(DeferredInterruptedException.class, () -> executor.call(() -> await(release)));
			assertTrue(Thread.interrupted());
		}

		@Test
		void initializeCapsRunningTasks() throws InterruptedException {
			executor.initialize(2);
			block(executor, release);
			block(executor, release);
			// Two blocked tasks fill capacity two, so a third is rejected rather than queued.
			assertThrows(RejectedExecutionException.class, () -> executor.execute(() -> {}));
		}

		@Test
		void shutdownReturnsOnceTerminated() throws Exception {
			executor.initialize(1);
			CompletableFuture<Boolean> interrupted = block(executor, release);
			Thread caller = Thread.currentThread();
			new Thread(() -> {
				// Opens the latch only once the caller waits in shutdown.
				while (caller.getState() != Thread.State.TIMED_WAITING) {
					Thread.onSpinWait();
				}
				release.countDown();
			}).start();
			// The helper thread opens the latch only while the caller waits, so the task ends
			// normally and reports no interruption.
			executor.shutdown(false);
			assertEquals(false, interrupted.getNow(null));

			DeferredExecutor now = DeferredExecutor.create("now-pool");
			now.initialize(1);
			interrupted = block(now, new CountDownLatch(1));
			// shutdown(true) is expected to interrupt the running task, whose wait then reports
			// true.
			now.shutdown(true);
			assertEquals(true, interrupted.getNow(null));

			DeferredExecutor abandoned = DeferredExecutor.create("abandoned-pool");
			abandoned.initialize(1);
			interrupted = block(abandoned, new CountDownLatch(1));
			Thread.currentThread().interrupt();
			// An interrupted caller of shutdown(false) is expected to fail with
			// InterruptedException and to have the running task interrupted, which get then waits
			// for.
			assertThrows(InterruptedException.class, () -> abandoned.shutdown(false));
			assertTrue(interrupted.get());
		}

		/**
		 * Runs a task on the pool from another thread until the latch opens; the answer completes
		 * with whether the task was interrupted.
		 */
		private CompletableFuture<Boolean> block(DeferredExecutor pool, CountDownLatch latch)
				throws InterruptedException {
			// Waiting on started makes sure the task occupies a pool thread before block returns.
			CountDownLatch started = new CountDownLatch(1);
			CompletableFuture<Boolean> interrupted = new CompletableFuture<>();
			// execute is called from a new thread because it waits for its task, which blocks on
			// the latch.
			new Thread(() -> pool.execute(() -> {
				started.countDown();
				interrupted.complete(await(latch));
			})).start();
			started.await();
			return interrupted;
		}

		/**
		 * Waits for the latch; answers whether the wait was interrupted.
		 */
		private boolean await(CountDownLatch latch) {
			try {
				latch.await();
				return false;
			} catch (InterruptedException ex) {
				// The InterruptedException has already cleared the flag, so the interruption
				// survives only as this result.
				return true;
			}
		}
	}
}
