package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary2;

/**
 * Values 0 and 1 have opposite meanings on the 1D Mark III and the 1D Mark IV, so each name gives
 * both.
 */
class CameraDisplayLookup extends EnumInterpreterBase<Integer> {
    private static final Dictionary2<Integer, String> displayNames = new Dictionary2<Integer, String>();

    static {
        displayNames.addItem(0, "Displays camera settings (1D Mark III) Displays shooting functions (1D Mark IV)");
        displayNames.addItem(1, "Displays shooting functions (1D Mark III) Displays camera settings (1D Mark IV)");
    }

    CameraDisplayLookup()
    {
        super(displayNames);
    }
}
