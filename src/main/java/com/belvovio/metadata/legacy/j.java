package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.ServiceLocator;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Starts the legacy API: registers the services that its formats resolve.
 */
final class j {
    private static boolean initialized;

    private j() {
    }

    static synchronized void initialize() {
        if (initialized) {
            return;
        }
        ServiceLocator.register(c.C(dZ.class), c.C(ap.class));
        ServiceLocator.register(c.C(ValueFormatter.class), c.C(ExportFormatter.class));
        initialized = true;
    }
}
