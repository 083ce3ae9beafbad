/*
 * Supplies EnumInterpreterBase with a two-entry table of focus mode codes, 0 and 1, and their
 * labels.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class FocusModeLookup extends EnumInterpreterBase<Integer> {

    private static final b<Integer, String> focusModeNames = new b<Integer, String>();

    static {
        focusModeNames.addItem(0, "Stops at AF Area Edges");
        focusModeNames.addItem(1, "Continuous");
    }

    FocusModeLookup()
    {
        super(focusModeNames);
    }
}
