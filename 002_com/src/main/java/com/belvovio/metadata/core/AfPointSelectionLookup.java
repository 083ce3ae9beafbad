/*
 * Supplies EnumInterpreterBase with a fixed table of three AF point selection codes and their
 * labels. Code 0 is Auto here, unlike AfPointModeLookup.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class AfPointSelectionLookup extends EnumInterpreterBase<Integer> {

    private static final b<Integer, String> afPointNames = new b<Integer, String>();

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
