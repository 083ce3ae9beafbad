/*
 * Supplies the enum interpreter base class with a table labelling auto ISO codes 0 to 3, from
 * Disable to Shutter Speed, filled once in the static initializer before construction.
 */
package com.belvovio.metadata.core;

/**
 * Auto ISO:
 */
class IsoShutterInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> isoShutterNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        isoShutterNames.addItem(0, "Disable");
        isoShutterNames.addItem(1, "ISO Speed");
        isoShutterNames.addItem(2, "ISO Speed/Shutter Speed");
        isoShutterNames.addItem(3, "Shutter Speed");
    }

    IsoShutterInterpreter() {
        super(isoShutterNames);
    }
}
