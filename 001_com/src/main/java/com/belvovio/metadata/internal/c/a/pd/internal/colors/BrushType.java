package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Specifies a type of brush
 */
public final class BrushType extends EnumBase
{
   /**
	 * SolidFill
	 */
	public static final int SolidColor = 0;
	/**
	 * HatchFill
	 */
	public static final int HatchFill = 1;
	/**
	 * TextureFill
	 */
	public static final int TextureFill = 2;
	/**
	 * PathGradient
	 */
	public static final int PathGradient = 3;
	/**
	 * LinearGradient
	 */
	public static final int LinearGradient = 4;

	static
	{
		// Registration runs when the class loads, so the name-to-value map exists before any
		// lookup.
		register(new BrushTypeRegistration());
	}

	/**
	 * Only static constants are used; instances cannot be created.
	 */
	private BrushType()
	{
	}

	/**
	 * This class is to register constants and their values.
	 */
	private static final class BrushTypeRegistration extends EnumTypeBuilder
	{
		/**
		 * This constructor is to register constants and their values.
		 */
		BrushTypeRegistration() {
			super(BrushType.class, Integer.class);
			// The registered names and values must stay equal to the int constants above.
			addConstant("SolidColor", 0L);
			addConstant("HatchFill", 1L);
			addConstant("TextureFill", 2L);
			addConstant("PathGradient", 3L);
			addConstant("LinearGradient", 4L);
		}
	}
}
