/*
 * Defines fourteen predictor mode constants numbered 0 to 13 and registers them with the enum
 * base. The numbering has no gaps, so a mode number can be range-checked against 0 and 13 before
 * it is used to look up a constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class PredictionMode extends EnumBase {
    /**
     * Values run from 0 to 13 with no gaps, fourteen in all; a value outside that range has no
     * constant here.
     */
    public static final int PRED_MODE_BLACK = 0;
    public static final int PRED_MODE_L = 1;
    public static final int PRED_MODE_T = 2;
    public static final int PRED_MODE_TR = 3;
    public static final int PRED_MODE_TL = 4;
    public static final int PRED_MODE_AVG_T_AVG_L_TR = 5;
    public static final int PRED_MODE_AVG_L_TL = 6;
    public static final int PRED_MODE_AVG_LT = 7;
    public static final int PRED_MODE_AVG_TL_T = 8;
    public static final int PRED_MODE_AVG_T_TR = 9;
    public static final int PRED_MODE_AVG_AVG_L_TL_AVG_T_TR = 10;
    public static final int PRED_MODE_SELECT = 11;
    public static final int PRED_MODE_ADD_SUBTRACT_FULL = 12;
    public static final int PRED_MODE_ADD_SUBTRACT_HALF = 13;

    private PredictionMode() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(PredictionMode.class, Integer.class);
            // Each registered name is its field name in mixed case, for example
            // PRED_MODE_AVG_T_AVG_L_TR becomes PredModeAvgTAvgLTr, so a rename must change both
            // places.
            addConstant("PredModeBlack", 0L);
            addConstant("PredModeL", 1L);
            addConstant("PredModeT", 2L);
            addConstant("PredModeTr", 3L);
            addConstant("PredModeTl", 4L);
            addConstant("PredModeAvgTAvgLTr", 5L);
            addConstant("PredModeAvgLTl", 6L);
            addConstant("PredModeAvgLt", 7L);
            addConstant("PredModeAvgTlT", 8L);
            addConstant("PredModeAvgTTr", 9L);
            addConstant("PredModeAvgAvgLTlAvgTTr", 10L);
            addConstant("PredModeSelect", 11L);
            addConstant("PredModeAddSubtractFull", 12L);
            // The last registered value is 13, matching PRED_MODE_ADD_SUBTRACT_HALF, so the
            // registered set and the int fields both end at 13.
            addConstant("PredModeAddSubtractHalf", 13L);
        }
    }
}
