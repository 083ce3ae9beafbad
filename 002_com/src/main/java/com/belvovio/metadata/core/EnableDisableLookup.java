/*
 * Supplies EnumInterpreterBase with the reverse of DisableEnableLookup's table, so code 0 reads as
 * enabled here but as disabled there.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

/// <summary>Maps 0 to Enable
/// and 1 to Disable.</summary>
class EnableDisableLookup extends EnumInterpreterBase<Integer> {
    /**
     * Static, filled once, and shared by all instances.
     */
    private static final b<Integer, String> enableDisableNames = new b<Integer, String>();

    static {
        enableDisableNames.addItem(0, "Enable");
        enableDisableNames.addItem(1, "Disable");
    }

    EnableDisableLookup() {
        super(enableDisableNames);
    }
}
