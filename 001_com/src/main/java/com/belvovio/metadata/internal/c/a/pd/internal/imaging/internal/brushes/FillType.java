package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Specifies mode of fill rendering for inner graphics area.
 */
public final class FillType extends EnumBase
{
	/**
	 * Use solid color to fill inner area.
	 *
	 * <p/>
	 * Solid color fill type uses {@link SolidColorFill} as {@link GradientBase}
	 */
	public static final int COLOR = 0;

	/**
	 * Use color blending to fill inner area.
	 *
	 * <p/>
	 * Gradient fill type uses {@link GradientFill} as {@link GradientBase}
	 */
	public static final int GRADIENT = 1;

	/**
	 * Use image pattern to fill inner area.
	 *
	 * <p/>
	 * Pattern fill type uses {@link PatternFill} as {@link GradientBase}
	 */
	public static final int PATTERN = 2;

	private FillType()
	{
	}

	static
	{
		register(new FillTypeBuilder());
	}

	/**
	 * Registers the names "Color", "Gradient" and "Pattern" under the same values as the int
	 * constants above, so the two must stay in step.
	 */
	private static final class FillTypeBuilder
			extends EnumTypeBuilder
	{
		FillTypeBuilder()
		{
			super(FillType.class, Integer.class);
			addConstant("Color", 0L);
			addConstant("Gradient", 1L);
			addConstant("Pattern", 2L);
		}
	}
}
