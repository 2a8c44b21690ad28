// Stand-in for the chassis gears module.
package com.e1c.chassis.gears.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.LoggerFactory;

/**
 * Creates threads named "name-N" after their pool, daemon unless asked otherwise, whose uncaught
 * exceptions go to the named logger; {@link DeferredInterruptionThread}s when interruption is deferred.
 */
public final class DefaultThreadFactory implements ThreadFactory {

	private final String name;

	private final AtomicInteger count = new AtomicInteger();

	private boolean daemon = true;

	private String loggerName;

	private boolean deferInterruption;

	private DefaultThreadFactory(String name) {
		this.name = name;
	}

	public static DefaultThreadFactory named(String name) {
		return new DefaultThreadFactory(name);
	}

	public DefaultThreadFactory nonDaemon() {
		daemon = false;
		return this;
	}

	public DefaultThreadFactory logUncaughtExceptions(String loggerName) {
		this.loggerName = loggerName;
		return this;
	}

	public DefaultThreadFactory deferInterruption() {
		deferInterruption = true;
		return this;
	}

	public DefaultThreadFactory build() {
		return this;
	}

	@Override
	public Thread newThread(Runnable task) {
		String threadName = name + "-" + count.incrementAndGet();
		Thread thread = deferInterruption ? new DeferredInterruptionThread(task, threadName) : new Thread(task, threadName);
		thread.setDaemon(daemon);
		if (loggerName != null) {
			thread.setUncaughtExceptionHandler((failed, ex) -> LoggerFactory.getLogger(loggerName)
					.error("Uncaught exception in thread \"{}\".", failed.getName(), ex));
		}
		return thread;
	}
}
