/*
 * Supplies the enum interpreter base class with a table of scene mode codes 0 to 4, the last
 * labelled Other, filled once in the static initializer before any instance is built.
 */
package com.belvovio.metadata.core;

/**
 * Interprets scene mode values.
 */
class SceneModeInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> sceneModeNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        sceneModeNames.addItem(0, "Standard");
        sceneModeNames.addItem(1, "Landscape");
        sceneModeNames.addItem(2, "Portrait");
        sceneModeNames.addItem(3, "Night scene");
        sceneModeNames.addItem(4, "Other");
    }

    SceneModeInterpreter() {
        super(sceneModeNames);
    }
}
