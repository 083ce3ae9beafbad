package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
* PNG row filter types:
* - None - Each byte is unchanged.
* - Sub - Each byte is replaced with the difference between it and the corresponding byte of the pixel to its left.
* - Up - Each byte is replaced with the difference between it and the byte above it.
* - Avg - Each byte is replaced with the difference between it and the average of the corresponding bytes to its left and above it, truncating any fractional part.
* - Paeth - Each byte is replaced with the difference between it and the Paeth predictor of the bytes to its left, above it, and upper left of it.
* - Adaptive - The filter type is selected for each row.
*/
public final class FilterType extends EnumBase
{
	private FilterType()
	{
	}

	/**
	 * Values 0–4 are the PNG per-row filter codes. 5 (Adaptive) is not a code in the file; it
	 * tells the encoder to choose a filter per row.
	 */
	static
	{
		register(new EnumTypeBuilder(FilterType.class, Integer.class)
		{
			{
				addConstant("None", 0L );
				addConstant("Sub", 1L );
				addConstant("Up", 2L );
				addConstant("Avg", 3L );
				addConstant("Paeth", 4L );
				addConstant("Adaptive", 5L );
			}
		});
	}
	public final static int NONE = 0;
	public final static int SUB = 1;
	public final static int UP = 2;
	public final static int AVG = 3;
	public final static int PAETH = 4;
	public final static int ADAPTIVE = 5;
}
