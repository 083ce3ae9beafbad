package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary2;

/**
 * Maps 0 to 2 to AF point mode names; "Auto" is 2 here, but 0 in AfPointSelectionLookup.
 */
class AfPointModeLookup extends EnumInterpreterBase<Integer> {

    private static final Dictionary2<Integer, String> afPointModeNames = new Dictionary2<Integer, String>();

    static {
        afPointModeNames.addItem(0, "Initial AF Point Selected");
        afPointModeNames.addItem(1, "Manual AF Point");
        afPointModeNames.addItem(2, "Auto");
    }

    AfPointModeLookup()
    {
        super(afPointModeNames);
    }
}
