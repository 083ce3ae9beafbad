/*
 * Numbers four inter-prediction modes 0 to 3 as int constants, and registers their names when the
 * class loads.
 */
package com.belvovio.metadata.internal.external.ported.imaging.internal.enums;

import com.belvovio.metadata.internal.external.ported.imaging.system.Enum;

/**
 * Block mode used for inter prediction of a non-split macroblock.
 */
public final class InterPredMode extends Enum {

    public static final int ZERO = 0;

    public static final int NEAREST = 1;

    public static final int NEAR = 2;

    public static final int SPLITMV = 3;

    static {
        Enum.register(new InterPredModeSpec());
    }

    private InterPredMode() {
    }

    private static final class InterPredModeSpec extends SimpleEnum {
        /**
         * Each name must be paired with the same value as its int constant, because the spec and
         * the constants are kept separately.
         */
        InterPredModeSpec() {
            super(InterPredMode.class, Integer.class);
            addConstant("Zero", 0L);
            addConstant("Nearest", 1L);
            addConstant("Near", 2L);
            addConstant("Splitmv", 3L);
        }
    }
}
