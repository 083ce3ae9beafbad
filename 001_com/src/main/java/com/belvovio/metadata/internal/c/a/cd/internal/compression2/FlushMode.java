/*
 * Defines five int constants, 0 to 4, and registers them by name with the shared Enum registry.
 * The class is never instantiated; these ints are what DeflateStream.setFlushMode stores unchecked
 * on the core.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.compression2;

import com.belvovio.metadata.internal.vendor.shaded.runtime.system.Enum;

public final class FlushMode extends Enum {
    public static final int NONE = 0;

    public static final int PARTIAL = 1;

    public static final int SYNC = 2;

    public static final int FULL = 3;

    public static final int FINISH = 4;


    static {
        Enum.register(new Enum.SimpleEnum(FlushMode.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Partial", 1L);
                addConstant("Sync", 2L);
                addConstant("Full", 3L);
                addConstant("Finish", 4L);
            }
        });
    }

    private FlushMode() {
    }
}
