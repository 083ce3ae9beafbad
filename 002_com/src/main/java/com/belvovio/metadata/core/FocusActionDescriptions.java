/*
 * Pairs focus action code 0 with continuing the focus search and 1 with stopping it, in a static
 * table passed to DescriptionInterpreter.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class FocusActionDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Continue Focus Search");
        descriptions.addItem(1, "Stop Focus Search");
    }

    FocusActionDescriptions() {
        super(descriptions);
    }
}
