package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Flags for the bone keyframe sampling format
 */
final class BoneFlags extends Enum {
    /**
     * If false, 0 length, else  1 length.
     */
    public static final int BONE_LINK_COUNT_LENGTH = 1;
    /**
     * If false, start joint, else end joint
     */
    public static final int BONE_START_END_JOINT = 2;
    /**
     * X Rotation Active
     */
    public static final int X_ROT_ACTIVE = 4;
    /**
     * X Rotation Limited
     */
    public static final int X_ROT_LIMITED = 8;
    /**
     * Y Rotation Active
     */
    public static final int Y_ROT_ACTIVE = 16;
    /**
     * Y Rotation Limited
     */
    public static final int Y_ROT_LIMITED = 32;
    /**
     * Z Rotation Active
     */
    public static final int Z_ROT_ACTIVE = 64;
    /**
     * Z Rotation Limited
     */
    public static final int Z_ROT_LIMITED = 128;

    /**
     * The private constructor keeps this a holder of constants; no instances are made.
     */
    private BoneFlags() {
    }

    static {
        // Registration runs once when the class is first loaded.
        register(new Constants());
    }

    /**
     * Each flag is a single bit, 1 through 128, so a combined mask fits in one byte; for example 4
     * | 8 = 12 marks X rotation active and limited.
     */
    private static final class Constants extends SimpleEnum {

        Constants() {
            super(BoneFlags.class, Integer.class);
            // Bit 0 picks the link count length: clear means 0, set means 1.
            addConstant("BONE_LINK_COUNT_LENGTH", BONE_LINK_COUNT_LENGTH);
            addConstant("BONE_START_END_JOINT", BONE_START_END_JOINT);
            addConstant("X_ROT_ACTIVE", X_ROT_ACTIVE);
            addConstant("X_ROT_LIMITED", X_ROT_LIMITED);
            addConstant("Y_ROT_ACTIVE", Y_ROT_ACTIVE);
            addConstant("Y_ROT_LIMITED", Y_ROT_LIMITED);
            addConstant("Z_ROT_ACTIVE", Z_ROT_ACTIVE);
            addConstant("Z_ROT_LIMITED", Z_ROT_LIMITED);
        }
    }
}
