package com.e1c.g5rt.server.deferred.interruption;

/**
 * Thrown when a task fails with a checked exception or error; the cause holds the original
 * throwable.
 */
public class DeferredExecutionException extends RuntimeException {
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
	public DeferredExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
