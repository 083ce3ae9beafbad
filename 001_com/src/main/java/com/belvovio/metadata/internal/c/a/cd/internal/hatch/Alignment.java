/*
 * Declares three alignment codes, BEGIN, CENTER and END as 0, 1 and 2, and when the class loads
 * registers a constants table that gives each name its value with the enum base.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.bundled.core.graphics.system.Enum;

public final class Alignment extends Enum {
    public static final int BEGIN = 0;
    public static final int CENTER = 1;
    public static final int END = 2;

    private Alignment() {
    }

    static {
        register(new AlignmentConstants());
    }

    private static final class AlignmentConstants extends SimpleEnum {
        AlignmentConstants() {
            super(Alignment.class, Integer.class);
            this.addConstant("BEGIN", 0L);
            this.addConstant("CENTER", 1L);
            this.addConstant("END", 2L);
        }
    }
}
