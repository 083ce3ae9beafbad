/*
 * Pairs codes 0, 1 and 2 with Off, On and On (RAW) in one static table that each instance passes
 * to the base.
 */
package com.belvovio.metadata.core;

class OnOffRawMap extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(0, "Off");
        labels.addItem(1, "On");
        labels.addItem(2, "On (RAW)");
    }

    OnOffRawMap() {
        super(labels);
    }
}
