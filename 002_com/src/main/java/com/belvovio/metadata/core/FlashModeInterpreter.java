/*
 * Hands the enum interpreter base class a fixed table labelling flash mode codes 0, 1 and 2, built
 * once by the static initializer before any instance exists.
 */
package com.belvovio.metadata.core;

/**
 * Flash Mode:
 */
class FlashModeInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> flashModeNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        flashModeNames.addItem(0, "Disable");
        flashModeNames.addItem(1, "Enable (Tv/Av)");
        flashModeNames.addItem(2, "Enable (ISO speed)");
    }

    FlashModeInterpreter() {
        super(flashModeNames);
    }
}
