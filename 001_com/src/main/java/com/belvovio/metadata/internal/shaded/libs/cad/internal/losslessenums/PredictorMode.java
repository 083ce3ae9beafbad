/*
 * Defines the integer predictor modes 0 to 13 and registers each one with the library's Enum
 * system under a display name. The private constructor keeps the class from being instantiated.
 * The static block registers PredictorModeRegistry once, when the class loads. Each constant is
 * widened to long when it is added, so names and values can be looked up through Enum.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.losslessenums;

import com.belvovio.metadata.internal.shaded.libs.cad.system.Enum;

public final class PredictorMode extends Enum {

	private PredictorMode() {

	}

	static {
		Enum.register(new PredictorModeRegistry());
	}

	private static final class PredictorModeRegistry extends SimpleEnum {
		PredictorModeRegistry() {
			super(PredictorMode.class, Integer.class);
			this.addConstant("PredModeBlack", (long) PredictorMode.PRED_MODE_BLACK);
			this.addConstant("PredModeL", (long) PredictorMode.PRED_MODE_L);
			this.addConstant("PredModeT", (long) PredictorMode.PRED_MODE_T);
			this.addConstant("PredModeTr", (long) PredictorMode.PRED_MODE_TR);
			this.addConstant("PredModeTl", (long) PredictorMode.PRED_MODE_TL);
			this.addConstant("PredModeAvgTAvgLTr", (long) PredictorMode.PRED_MODE_AVG_T_AVG_L_TR);
			this.addConstant("PredModeAvgLTl", (long) PredictorMode.PRED_MODE_AVG_L_TL);
			this.addConstant("PredModeAvgLt", (long) PredictorMode.PRED_MODE_AVG_L_T);
			this.addConstant("PredModeAvgTlT", (long) PredictorMode.PRED_MODE_AVG_T_TL);
			this.addConstant("PredModeAvgTTr", (long) PredictorMode.PRED_MODE_AVG_T_TR);
			this.addConstant("PredModeAvgAvgLTlAvgTTr",
					(long) PredictorMode.PRED_MODE_AVG_AVG_L_TL_AVG_T_TR);
			this.addConstant("PredModeSelect", (long) PredictorMode.PRED_MODE_SELECT);
			this.addConstant("PredModeAddSubtractFull",
					(long) PredictorMode.PRED_MODE_ADD_SUBTRACT_FULL);
			this.addConstant("PredModeAddSubtractHalf",
					(long) PredictorMode.PRED_MODE_ADD_SUBTRACT_HALF);
		}
	}

	/**
	 * The values run from 0 to 13 with no gaps, and each is registered above under the name beside
	 * it.
	 */
	public static final int PRED_MODE_BLACK = 0;
	public static final int PRED_MODE_L = 1;
	public static final int PRED_MODE_T = 2;
	public static final int PRED_MODE_TR = 3;
	public static final int PRED_MODE_TL = 4;
	public static final int PRED_MODE_AVG_T_AVG_L_TR = 5;
	public static final int PRED_MODE_AVG_L_TL = 6;
	public static final int PRED_MODE_AVG_L_T = 7;
	public static final int PRED_MODE_AVG_T_TL = 8;
	public static final int PRED_MODE_AVG_T_TR = 9;
	public static final int PRED_MODE_AVG_AVG_L_TL_AVG_T_TR = 10;
	public static final int PRED_MODE_SELECT = 11;
	public static final int PRED_MODE_ADD_SUBTRACT_FULL = 12;
	public static final int PRED_MODE_ADD_SUBTRACT_HALF = 13;
}
