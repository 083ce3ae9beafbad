package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary2;

/**
 * Maps raw values 1 and 2 to display names; other values are not in the table.
 */
class MacroNormalLookup extends EnumInterpreterBase<Integer> {
    private static final Dictionary2<Integer, String> modeNames = new Dictionary2<Integer, String>();

    static {
        modeNames.addItem(1, "Macro");
        modeNames.addItem(2, "Normal");
    }

    MacroNormalLookup()
    {
        super(modeNames);
    }
}
