/*
 * Pairs codes 0, 1, 3 and 4 with Off, On (1D), On and Auto, leaving code 2 without an entry, in a
 * static table passed to DescriptionInterpreter.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class OnOffAutoDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Off");
        descriptions.addItem(1, "On (1D)");
        descriptions.addItem(3, "On");
        descriptions.addItem(4, "Auto");
    }

    OnOffAutoDescriptions() {
        super(descriptions);
    }
}
