/*
 * Pairs code -1 with n/a, 0 with Off and 1 with On in a static table shared by all instances
 * through the base constructor.
 */
package com.belvovio.metadata.core;

class OnOffNaMap extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(-1, "n/a");
        labels.addItem(0, "Off");
        labels.addItem(1, "On");
    }

    OnOffNaMap() {
        super(labels);
    }
}
