/*
 * Feeds a static two-entry name table to EnumInterpreterBase so integer setting values display as
 * words.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

/**
 * Maps 0 to Disable
 * and 1 to Enable.
 */
class DisableEnableLookup extends EnumInterpreterBase<Integer> {
    /**
     * Filled once by the static block and shared by every instance; any other value has no entry.
     */
    private static final b<Integer, String> disableEnableNames = new b<Integer, String>();

    static {
        disableEnableNames.addItem(0, "Disable");
        disableEnableNames.addItem(1, "Enable");
    }

    DisableEnableLookup() {
        super(disableEnableNames);
    }
}
