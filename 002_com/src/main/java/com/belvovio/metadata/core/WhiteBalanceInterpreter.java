/*
 * Supplies EnumInterpreterBase with a two-entry table naming white balance mode 0 as Auto and 1 as
 * Manual.
 */
package com.belvovio.metadata.core;

/**
 * Report the white balance mode.
 */
class WhiteBalanceInterpreter extends EnumInterpreterBase<Integer> {
    /**
     * Static, so the table is filled once and every instance passes the same object to the base
     * constructor.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> modeNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        modeNames.addItem(0, "Auto");
        modeNames.addItem(1, "Manual");
    }

    WhiteBalanceInterpreter() {
        super(modeNames);
    }
}
