package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary2;

/**
 * Maps 0 to 2 to AF point selection names; note the order differs from AfPointModeLookup.
 */
class AfPointSelectionLookup extends EnumInterpreterBase<Integer> {

    private static final Dictionary2<Integer, String> afPointNames = new Dictionary2<Integer, String>();

    static {
        afPointNames.addItem(0, "Auto");
        afPointNames.addItem(1, "Initial AF point selected");
        afPointNames.addItem(2, "Manual AF point");
    }

    AfPointSelectionLookup()
    {
        super(afPointNames);
    }
}
