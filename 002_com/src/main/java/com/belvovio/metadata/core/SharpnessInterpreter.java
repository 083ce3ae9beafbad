/*
 * Hands the enum interpreter base class a three-entry table labelling sharpness codes 0 Normal, 1
 * Soft and 2 Hard, filled once in the static initializer.
 */
package com.belvovio.metadata.core;

/**
 * Interprets sharpness values.
 */
class SharpnessInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> sharpnessNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        sharpnessNames.addItem(0, "Normal");
        sharpnessNames.addItem(1, "Soft");
        sharpnessNames.addItem(2, "Hard");
    }

    SharpnessInterpreter() {
        super(sharpnessNames);
    }
}
