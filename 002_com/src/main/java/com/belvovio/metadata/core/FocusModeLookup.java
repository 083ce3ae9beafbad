package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary2;

/**
 * Maps 0 and 1 to focus mode names; any other value is absent from the table.
 */
class FocusModeLookup extends EnumInterpreterBase<Integer> {

    private static final Dictionary2<Integer, String> focusModeNames = new Dictionary2<Integer, String>();

    static {
        focusModeNames.addItem(0, "Stops at AF Area Edges");
        focusModeNames.addItem(1, "Continuous");
    }

    FocusModeLookup()
    {
        super(focusModeNames);
    }
}
