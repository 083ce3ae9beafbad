/*
 * Gives the enum interpreter base class a table of RAW quality codes 0 to 2, with 0 labelled n/a,
 * filled once by the static initializer.
 */
package com.belvovio.metadata.core;

/**
 * Interprets RAW quality values.
 */
class RawQualityInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> rawQualityNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        rawQualityNames.addItem(0, "n/a");
        rawQualityNames.addItem(1, "sRAW1 (mRAW)");
        rawQualityNames.addItem(2, "sRAW2 (sRAW)");
    }

    RawQualityInterpreter() {
        super(rawQualityNames);
    }
}
