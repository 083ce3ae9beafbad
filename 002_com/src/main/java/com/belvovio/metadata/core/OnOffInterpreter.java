/*
 * Hands the enum interpreter base class a two-entry table mapping code 0 to Disable and code 1 to
 * Enable, filled once in the static initializer.
 */
package com.belvovio.metadata.core;

/**
 * Interprets disable/enable values.
 */
class OnOffInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> onOffNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        onOffNames.addItem(0, "Disable");
        onOffNames.addItem(1, "Enable");
    }

    OnOffInterpreter() {
        super(onOffNames);
    }
}
