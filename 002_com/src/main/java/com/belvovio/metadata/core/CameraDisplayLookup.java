/*
 * Supplies EnumInterpreterBase with a two-entry table of display setting codes and their labels.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class CameraDisplayLookup extends EnumInterpreterBase<Integer> {
    private static final b<Integer, String> displayNames = new b<Integer, String>();

    static {
        // Each label describes two camera variants, because codes 0 and 1 have swapped meanings
        // between them.
        displayNames.addItem(0, "Displays camera settings (1D Mark III) Displays shooting functions (1D Mark IV)");
        displayNames.addItem(1, "Displays shooting functions (1D Mark III) Displays camera settings (1D Mark IV)");
    }

    CameraDisplayLookup()
    {
        super(displayNames);
    }
}
