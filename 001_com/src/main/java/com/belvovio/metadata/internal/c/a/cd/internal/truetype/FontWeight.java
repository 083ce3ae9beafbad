package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

final class FontWeight extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	static
	{
		register(new FontWeightValues());
	}

	private static final class FontWeightValues extends com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
	{
		FontWeightValues()
		{
			super(FontWeight.class, Integer.class);
			// Values are registered as longs while the public constants below are ints; both lists
			// must be kept in step.
			addConstant("DontCare", 0L);
			addConstant("Thin", 100L);
			addConstant("ExtraLight", 200L);
			addConstant("Light", 300L);
			addConstant("Normal", 400L);
			// Normal and Regular share 400, and ExtraBold and UltraBold share 800, so a lookup by
			// value cannot tell the aliases apart.
			addConstant("Regular", 400L);
			addConstant("Medium", 500L);
			addConstant("Semibold", 600L);
			addConstant("Bold", 700L);
			addConstant("ExtraBold", 800L);
			addConstant("UltraBold", 800L);
			addConstant("Heavy", 900L);
		}
	}

	/**
	 * Not instantiable; the weights are used only as int constants.
	 */
	private FontWeight()
	{
	}

	/// 
	///  Unknown weight 
	///
	public static final int DontCare = 0;
	/// 
	///  Thin weight (100)
	/// 
	public static final int Thin = 100;
	/// 
	///  Extra Light (Ultra Light) weight (200)
	/// 
	public static final int ExtraLight = 200;
	/// 
	///  Light weight (300)
	/// 
	public static final int Light = 300;
	/// 
	///  Normal (Regular) weight (400)
	/// 
	public static final int Normal = 400;
	/// 
	///  Alias for Normal
	/// 
	public static final int Regular = 400;
	/// 
	///  Medium weight (500)
	/// 
	public static final int Medium = 500;
	/// 
	///  Semi Bold (Demi Bold) weight (600)
	/// 
	public static final int Semibold = 600;
	/// 
	///  Bold weight (700)
	/// 
	public static final int Bold = 700;
	/// 
	///  Extra Bold (Ultra Bold) weight (800)
	/// 
	public static final int ExtraBold = 800;
	/// 
	///  Alias for ExtraBold
	/// 
	public static final int UltraBold = 800;
	/// 
	///  Heavy (Black) weight (900)
	/// 
	public static final int Heavy = 900;
}
