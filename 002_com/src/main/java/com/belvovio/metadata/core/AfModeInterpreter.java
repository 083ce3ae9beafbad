/*
 * Gives the enum interpreter base class a fixed table pairing AF mode codes 0 to 3 with labels,
 * filled once in the static initializer before any instance is constructed.
 */
package com.belvovio.metadata.core;

/**
 * Interprets AF mode values.
 */
class AfModeInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> afModeNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        afModeNames.addItem(0, "Disable");
        afModeNames.addItem(1, "Enable");
        afModeNames.addItem(2, "Register");
        afModeNames.addItem(3, "Select AF-modes");
    }

    AfModeInterpreter() {
        super(afModeNames);
    }
}
