/*
 * Registers the auto-focus button codes 0 through 5 with their display texts in one static table.
 * The table is built once when the class loads and is shared by every instance through the
 * DescriptionInterpreter constructor.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class AutoFocusDescriptions extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "AF stop");
        descriptions.addItem(1, "AF start");
        descriptions.addItem(2, "AE lock while metering");
        descriptions.addItem(3, "AF point: M -> Auto / Auto -> Ctr.");
        descriptions.addItem(4, "AF mode: ONE SHOT <-> AI SERVO");
        descriptions.addItem(5, "IS start");
    }

    AutoFocusDescriptions() {
        super(descriptions);
    }
}
