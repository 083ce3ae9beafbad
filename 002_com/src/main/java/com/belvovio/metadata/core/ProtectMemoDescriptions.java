/*
 * Pairs the four protect and memo button codes, 0 through 3, with their display texts in a static
 * table that is built once and passed to DescriptionInterpreter.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class ProtectMemoDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Protect (hold:record memo)");
        descriptions.addItem(1, "Record memo (protect:disable)");
        descriptions.addItem(2, "Play memo (hold:record memo)");
        descriptions.addItem(3, "Rating (protect/memo:disable)");
    }

    ProtectMemoDescriptions() {
        super(descriptions);
    }
}
