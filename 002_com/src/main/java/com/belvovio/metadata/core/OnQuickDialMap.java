/*
 * Pairs codes 0 to 3 with Off, On and two quick-control-dial variants of On, in a static table
 * filled once and shared by all instances through the base constructor.
 */
package com.belvovio.metadata.core;

class OnQuickDialMap extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(0, "Off");
        labels.addItem(1, "On");
        labels.addItem(2, "On (quick control dial)");
        labels.addItem(3, "On (main dial and quick control dial)");
    }

    OnQuickDialMap() {
        super(labels);
    }
}
