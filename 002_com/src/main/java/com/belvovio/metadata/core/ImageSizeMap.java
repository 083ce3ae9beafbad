/*
 * Pairs image size codes with labels: 0 and 32767 both give a not-applicable label, while 1280,
 * 1282 and 1284 give Full, Medium and Low.
 */
package com.belvovio.metadata.core;

class ImageSizeMap extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(0, "n/a");
        labels.addItem(1280, "Full");
        labels.addItem(1282, "Medium");
        labels.addItem(1284, "Low");
        labels.addItem(32767, "n/a(2)");
    }

    ImageSizeMap() {
        super(labels);
    }
}
