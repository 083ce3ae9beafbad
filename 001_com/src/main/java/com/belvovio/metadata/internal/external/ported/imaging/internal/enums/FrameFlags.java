/*
 * Defines frame flag values. NON_REF, BIDIR and NON_KEY are bits 3, 4 and 5 (8, 16 and 32) and can
 * be OR-ed together. DEFAULT is 0, and ALL is BIDIR | NON_KEY = 48, which excludes NON_REF.
 */
package com.belvovio.metadata.internal.external.ported.imaging.internal.enums;

import com.belvovio.metadata.internal.external.ported.imaging.system.Enum;

public final class FrameFlags extends Enum {

    /**
     * NONE is -16, not 0. In two's complement it has every bit from 4 upward set, so masking with
     * it keeps BIDIR and NON_KEY but drops NON_REF.
     */
    public static final int NONE = -16;

    /**
     * Default frame flag.
     */
    public static final int DEFAULT = 0;

    /**
     * Non-referential frame.
     */
    public static final int NON_REF = (1 << 3);

    /**
     * Frame is bidirectional.
     */
    public static final int BIDIR = (1 << 4);

    /**
     * Non-keyframe.
     */
    public static final int NON_KEY = (1 << 5);

    public static final int ALL = (BIDIR | NON_KEY);

    static {
        Enum.register(new FrameFlagsSpec());
    }

    private FrameFlags() {
    }

    private static final class FrameFlagsSpec extends SimpleEnum {
        FrameFlagsSpec() {
            super(FrameFlags.class, Integer.class);
            // These values must match the int constants above.
            addConstant("None", -16L);
            addConstant("Default", 0L);
            addConstant("NonRef", 8L);
            addConstant("Bidir", 16L);
            addConstant("NonKey", 32L);
            addConstant("All", 48L);
        }
    }
}
