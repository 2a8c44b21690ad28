package com.e1c.g5rt.server.deferred.interruption;

/**
 * Thrown when the caller is interrupted while waiting, the task is cancelled, or a nested task
 * leaves its thread interrupted.
 */
public class DeferredInterruptedException extends RuntimeException {
	/**
	 * Constructs a new runtime exception with the specified detail message and
	 * cause.  <p>Note that the detail message associated with the cause is not
	 * automatically incorporated into this runtime exception's detail message.
	 *
	 * @param message the detail message (which is saved for later retrieval
	 *                by the {@link java.lang.Throwable#getMessage()} method).
	 * @param cause   the cause (which is saved for later retrieval by the {@link
	 *                java.lang.Throwable#getCause()} method).  (A {@code null} value
	 *                is permitted, and indicates that the cause is nonexistent or
	 *                unknown.)
	 */
	public DeferredInterruptedException(String message, Throwable cause) {
		super(message, cause);
	}
}
