/*
 * Gives the enum interpreter base class a Long-keyed table of two labelled format codes,
 * 0x90000000 and 0xA0000000, filled once in the static initializer.
 */
package com.belvovio.metadata.core;

/**
 * Interprets format values.
 */
 class FormatInterpreter extends EnumInterpreterBase<Long> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Long, String> formatNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Long, String>();
    static
    {
        formatNames.addItem(0x90000000L, "Format 1");
        formatNames.addItem(0xA0000000L, "Format 2");
    }

    FormatInterpreter() {
        super(formatNames);
    }
}
