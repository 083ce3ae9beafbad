/*
 * Gives the enum interpreter base class a one-entry table in which only code 0 is labelled, built
 * once by the static initializer.
 */
package com.belvovio.metadata.core;

/**
 * Normal mode:
 */
class NormalModeInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> normalModeNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static 
    {
        normalModeNames.addItem(0, "Normal");
    }

    NormalModeInterpreter() {
        super(normalModeNames);
    }
}
