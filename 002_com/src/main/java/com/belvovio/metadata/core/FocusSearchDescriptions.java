/*
 * Pairs code 0 with focus search on and 1 with off, the reverse of OnOffDescriptions, in a static
 * table passed to DescriptionInterpreter.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class FocusSearchDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Focus search on");
        descriptions.addItem(1, "Focus search off");
    }

    FocusSearchDescriptions() {
        super(descriptions);
    }
}
