/*
 * Integer codes for brush kinds, registered with EnumBase under display names when the class
 * loads. Brush subclasses pass these codes to their constructors, and Brush.toString switches on
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class BrushType extends EnumBase
{
	public static final int SOLID = 0;
	public static final int HATCH = 1;
	public static final int TEXTURE = 2;
	public static final int LINEAR_GRADIENT = 3;
	public static final int PATH_GRADIENT = 4;

	private BrushType()
	{
		super();
	}

	/**
	 * Pairs each code with the name EnumBase reports, for example 3 with "LinearGradient".
	 */
	private final static class BrushTypeInfo extends EnumTypeBuilder
	{
		BrushTypeInfo()
		{
			super(BrushType.class, Integer.class);
			addConstant("Solid", SOLID);
			addConstant("Hatch", HATCH);
			addConstant("Texture", TEXTURE);
			addConstant("LinearGradient", LINEAR_GRADIENT);
			addConstant("PathGradient", PATH_GRADIENT);
		}
	}

	static
	{
		register(new BrushTypeInfo());
	}
}
