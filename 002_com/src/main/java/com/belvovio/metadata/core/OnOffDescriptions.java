/*
 * Pairs code 0 with Off and 1 with On in a static table passed to DescriptionInterpreter.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class OnOffDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Off");
        descriptions.addItem(1, "On");
    }

    OnOffDescriptions() {
        super(descriptions);
    }
}
