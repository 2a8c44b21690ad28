// Stand-in for the chassis gears module.
package com.e1c.chassis.gears.concurrent;

/**
 * Thread of a pool whose interruption is deferred.
 */
public class DeferredInterruptionThread extends Thread {
	public DeferredInterruptionThread(Runnable task, String name) {
		super(task, name);
	}
}
