/*
 * Builds one static label table pairing code 0 with stopping at AF area edges and 1 with
 * continuous, and gives it to the enum interpreter base.
 */
package com.belvovio.metadata.core;

class AfAreaExpansionMap extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(0, "Stops at AF area edges");
        labels.addItem(1, "Continuous");
    }

    AfAreaExpansionMap () {
        super(labels);
    }
}
