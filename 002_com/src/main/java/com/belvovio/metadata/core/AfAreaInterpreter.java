/*
 * Holds a fixed table pairing AF area codes 0 through 5 with text labels and hands it to the enum
 * interpreter base class through the constructor; the static block fills the table when the class
 * is initialized, so it is complete before any instance exists.
 */
package com.belvovio.metadata.core;

/**
 * Interprets AF area selection values.
 */
class AfAreaInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> afAreaNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        afAreaNames.addItem((int) 0, "19 points (other models) 45 points (1D Mark IV)");
        afAreaNames.addItem((int) 1, "Inner 9 points (other models) 19 points (1D Mark IV)");
        afAreaNames.addItem((int) 2, "Outer 9 points (other models) 11 points (1D Mark IV)");
        afAreaNames.addItem((int) 3, "19 Points, Multi-controller selectable (other models) Inner 9 points (1D Mark IV)");
        afAreaNames.addItem((int) 4, "Inner 9 Points, Multi-controller selectable (other models) Outer 9 points (1D Mark IV)");
        afAreaNames.addItem((int) 5, "Outer 9 Points, Multi-controller selectable (other models)");
    }

    AfAreaInterpreter() {
        super(afAreaNames);
    }
}
