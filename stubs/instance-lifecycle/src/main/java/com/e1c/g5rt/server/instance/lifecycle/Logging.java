// Stand-in for the server's instance lifecycle module.
package com.e1c.g5rt.server.instance.lifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the server's lifecycle logger.
 */
public final class Logging {
	public static final Logger LOGGER = LoggerFactory.getLogger(Logging.class);
}
