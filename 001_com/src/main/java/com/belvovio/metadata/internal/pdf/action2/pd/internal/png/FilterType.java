package com.belvovio.metadata.internal.pdf.action2.pd.internal.png;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.enums.EnumBase;

/**
 * PNG filter types.
 */
public final class FilterType extends EnumBase {
	private FilterType() {
	}

	static {
		register(new FilterTypeBuilder());
	}

	/**
	 * No filter.
	 */
	public static final int NONE = 0;

	/**
	 * Stores the difference between each byte and the corresponding byte to its left.
	 */
	public static final int SUB = 1;

	/**
	 * Stores the difference between the byte and the corresponding byte of the prior row.
	 */
	public static final int UP = 2;

	/**
	 * Stores the difference between the byte and the average of the corresponding bytes to its left.
	 */
	public static final int AVG = 3;

	/**
	 * Stores the difference between the byte and the value of the Paeth predictor, which is a function
	 * of the corresponding bytes to its left, above, and upper left.
	 */
	public static final int PAETH = 4;

	/**
	 * Adaptive filtering with five basic filter types.
	 */
	public static final int ADAPTIVE = 5;

	/**
	 * Codes 0 to 4 are the filter bytes a PNG row can carry. Adaptive (5) never appears in a row;
	 * it names a choice among those five, so it must stay outside the 0 to 4 range.
	 */
	private final static class FilterTypeBuilder extends EnumTypeBuilder {

		FilterTypeBuilder() {
			super(FilterType.class, Integer.class);
			addConstant("None", 0L);
			addConstant("Sub", 1L);
			addConstant("Up", 2L);
			addConstant("Avg", 3L);
			addConstant("Paeth", 4L);
			addConstant("Adaptive", 5L);
		}
	}
}
