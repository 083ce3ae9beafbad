/*
 * Pairs codes 0 to 3 with labels assigning Main or Control to Tv and Av, the last two marked w/o
 * lens, in one static table passed to the base.
 */
package com.belvovio.metadata.core;

class TvAvModeMap extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(0, "Tv=Main/Av=Control");
        labels.addItem(1, "Tv=Control/Av=Main");
        labels.addItem(2, "Tv=Main/Av=Main w/o lens");
        labels.addItem(3, "Tv=Control/Av=Main w/o lens");
    }

    TvAvModeMap() {
        super(labels);
    }
}
