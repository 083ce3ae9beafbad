/*
 * Pairs blend mode codes 0 to 3 with labels in a static table filled once at class load; each
 * instance hands that shared table to the enum interpreter base.
 */
package com.belvovio.metadata.core;

class BlendModeMap extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(0, "Additive");
        labels.addItem(1, "Average");
        labels.addItem(2, "Bright (comparative)");
        labels.addItem(3, "Dark (comparative)");
    }

    BlendModeMap() {
        super(labels);
    }
}
