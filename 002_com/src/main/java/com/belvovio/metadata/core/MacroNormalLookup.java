/*
 * Supplies EnumInterpreterBase with a table of two mode codes and their labels. The codes start at
 * 1, so 0 has no entry.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class MacroNormalLookup extends EnumInterpreterBase<Integer> {
    private static final b<Integer, String> modeNames = new b<Integer, String>();

    static {
        modeNames.addItem(1, "Macro");
        modeNames.addItem(2, "Normal");
    }

    MacroNormalLookup()
    {
        super(modeNames);
    }
}
