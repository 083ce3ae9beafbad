package com.belvovio.metadata.internal.external.ported.imaging.internal.enums;

import com.belvovio.metadata.internal.external.ported.imaging.system.Enum;

/**
 * Reference frame selection.
 */
public final class RefFrame extends Enum {

    /**
     * Predict from no frame.
     */
    public static final int NONE = -1;

    /**
     * Predict from the current frame.
     */
    public static final int CURRENT = 0;

    /**
     * Predict from the previous frame.
     */
    public static final int PREVIOUS = 1;

    /**
     * Predict from the golden frame.
     */
    public static final int GOLDEN = 2;

    /**
     * Predict from the second golden frame.
     */
    public static final int GOLDEN2 = 3;

    static {
        // NONE is -1, so a RefFrame value must be checked before it is used as an array index; the
        // other four run 0 to 3.
        Enum.register(new RefFrameSpec());
    }

    private RefFrame() {
    }

    private static final class RefFrameSpec extends SimpleEnum {
        RefFrameSpec() {
            super(RefFrame.class, Integer.class);
            addConstant("None", -1L);
            addConstant("Current", 0L);
            addConstant("Previous", 1L);
            addConstant("Golden", 2L);
            addConstant("Golden2", 3L);
        }
    }
}
