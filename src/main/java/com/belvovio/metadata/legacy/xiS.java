package com.belvovio.metadata.legacy;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The trace log of the legacy API: messages of the errors that a format recovers from.
 */
final class xiS {
    private static final Logger logger = Logger.getLogger("com.belvovio.metadata.legacy");

    private xiS() {
    }

    static void YZ(String message) {
        logger.log(Level.FINE, message);
    }
}
