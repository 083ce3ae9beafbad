/*
 * Supplies EnumInterpreterBase with a fixed table of AF point mode codes and their labels. Code 0
 * means the initial point here, while AfPointSelectionLookup uses 0 for Auto.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class AfPointModeLookup extends EnumInterpreterBase<Integer> {

    private static final b<Integer, String> afPointModeNames = new b<Integer, String>();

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
