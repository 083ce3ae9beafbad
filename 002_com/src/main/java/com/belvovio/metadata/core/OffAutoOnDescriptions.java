/*
 * Pairs codes 0, 1 and 2 with Off, Auto and On in a static table passed to DescriptionInterpreter.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class OffAutoOnDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Off");
        descriptions.addItem(1, "Auto");
        descriptions.addItem(2, "On");
    }

    OffAutoOnDescriptions() {
        super(descriptions);
    }
}
