/*
 * Supplies the enum interpreter base class with a table of quality codes 0 to 5. Code 0 is
 * labelled n/a, and codes 1 to 5 rise from Lowest to Highest; the static initializer fills the
 * table once.
 */
package com.belvovio.metadata.core;

/**
 * Interprets quality level values.
 */
class QualityInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> qualityNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        qualityNames.addItem(0, "n/a");
        qualityNames.addItem(1, "Lowest");
        qualityNames.addItem(2, "Low");
        qualityNames.addItem(3, "Standard");
        qualityNames.addItem(4, "High");
        qualityNames.addItem(5, "Highest");
    }

    QualityInterpreter() {
        super(qualityNames);
    }
}
