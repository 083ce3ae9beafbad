package com.belvovio.metadata.legacy;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The trace log of the legacy API: messages of the errors that a format recovers from.
 */
final class TraceLog {
    private static final Logger logger = Logger.getLogger("com.belvovio.metadata.legacy");

    private TraceLog() {
    }

    static void write(String message) {
        logger.log(Level.FINE, message);
    }
}
