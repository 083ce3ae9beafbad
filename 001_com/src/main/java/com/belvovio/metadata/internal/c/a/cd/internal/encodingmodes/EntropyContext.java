/*
 * Declares int codes 0 to 13 and registers matching display names with the shared Enum registry
 * when the class initializes. For each even code below 12 the next odd code is its PRED variant,
 * so ALPHA 0 pairs with ALPHA_PRED 1 and BLUE_SUB_GREEN 10 pairs with BLUE_PRED_SUB_GREEN 11.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encodingmodes;

public final class EntropyContext extends com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum {

	private EntropyContext() { }

	public static final int ALPHA = 0;
	public static final int ALPHA_PRED = 1;
	public static final int GREEN = 2;
	public static final int GREEN_PRED = 3;
	public static final int RED = 4;
	public static final int RED_PRED = 5;
	public static final int BLUE = 6;
	public static final int BLUE_PRED = 7;
	public static final int RED_SUB_GREEN = 8;
	public static final int RED_PRED_SUB_GREEN = 9;
	public static final int BLUE_SUB_GREEN = 10;
	public static final int BLUE_PRED_SUB_GREEN = 11;
	public static final int PALETTE = 12;
	/**
	 * TOTAL is 13, the count of codes before it, so adding a code means raising TOTAL and its
	 * registered value together.
	 */
	public static final int TOTAL = 13;

	static {
		com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum.register(new EntropyContextInfo());
	}

	private static final class EntropyContextInfo extends com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum.SimpleEnum {
		EntropyContextInfo() {
			super(EntropyContext.class, Integer.class);
			addConstant("Alpha", 0L);
			addConstant("AlphaPred", 1L);
			addConstant("Green", 2L);
			addConstant("GreenPred", 3L);
			addConstant("Red", 4L);
			addConstant("RedPred", 5L);
			addConstant("Blue", 6L);
			addConstant("BluePred", 7L);
			addConstant("RedSubGreen", 8L);
			addConstant("RedPredSubGreen", 9L);
			addConstant("BlueSubGreen", 10L);
			addConstant("BluePredSubGreen", 11L);
			addConstant("Palette", 12L);
			addConstant("Total", 13L);
		}
	}
}
