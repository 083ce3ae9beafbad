/*
 * Pairs LCD auto-adjust code 0 with disabled and 1 with enabled, in a static table passed to
 * DescriptionInterpreter.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class LcdAutoAdjustDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Disable (LCD auto adjust)");
        descriptions.addItem(1, "Enable (simulates exposure)");
    }

    LcdAutoAdjustDescriptions() {
        super(descriptions);
    }
}
