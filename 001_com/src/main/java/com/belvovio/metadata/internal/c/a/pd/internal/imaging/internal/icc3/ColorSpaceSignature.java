/*
 * Defines ICC colour space signatures as public long constants and registers a name for each with
 * EnumBase, so a stored value can be turned back into its name through the shared enum lookup, as
 * IccTagEntry does for tag signatures with getName. The fields give the values in hex, while the
 * nested registrar, built once by the static initializer, passes its own decimal copies of them.
 * The private constructor keeps the class from being instantiated elsewhere.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.enums.EnumBase;

public final class ColorSpaceSignature extends EnumBase
{
	private static final class ColorSpaceSignatureRegistrar extends EnumBase.EnumTypeBuilder
	{
		ColorSpaceSignatureRegistrar()
		{
			super(ColorSpaceSignature.class, Long.class);
			// These decimal literals, not the fields, are what gets registered: 1482250784 is
			// xyzData, 0x58595A20, so editing a field alone leaves its registered value unchanged.
			addConstant("XyzData", 1482250784L);
			addConstant("LabData", 1281450528L);
			addConstant("LuvData", 1282766368L);
			addConstant("YCbCrData", 1497588338L);
			addConstant("YxyData", 1501067552L);
			addConstant("RgbData", 1380401696L);
			addConstant("GrayData", 1196573017L);
			addConstant("HsvData", 1213421088L);
			addConstant("HlsData", 1212961568L);
			addConstant("CmykData", 1129142603L);
			addConstant("CmyData", 1129142560L);
			addConstant("n2colorData", 843271250L);
			addConstant("n3colorData", 860048466L);
			addConstant("n4colorData", 876825682L);
			addConstant("n5colorData", 893602898L);
			addConstant("n6colorData", 910380114L);
			addConstant("n7colorData", 927157330L);
			addConstant("n8colorData", 943934546L);
			addConstant("n9colorData", 960711762L);
			// From n2 to n9 each value rises by 16777216, one step in the top byte; here the top
			// byte goes from 0x39 to 0x41, so 960711762 + 8 * 16777216 = 1094929490.
			addConstant("n10colorData", 1094929490L);
			addConstant("n11colorData", 1111706706L);
			addConstant("n12colorData", 1128483922L);
			addConstant("n13colorData", 1145261138L);
			addConstant("n14colorData", 1162038354L);
			addConstant("n15colorData", 1178815570L);
			addConstant("NamedData", 1852662636L);
			addConstant("UnknownData", 1061109567L);
		}
	}
	
	public static final long xyzData = 0x58595A20;
	public static final long labData = 0x4C616220;
	public static final long luvData = 0x4C757620;
	public static final long yCbCrData = 0x59436272;
	public static final long yxyData = 0x59787920;
	public static final long rgbData = 0x52474220;
	public static final long grayData = 0x47524159;
	public static final long hsvData = 0x48535620;
	public static final long hlsData = 0x484C5320;
	public static final long cmykData = 0x434D594B;
	public static final long cmyData = 0x434D5920;
	public static final long n2colorData = 0x32434c52;
	public static final long n3colorData = 0x33434c52;
	public static final long n4colorData = 0x34434c52;
	public static final long n5colorData = 0x35434c52;
	public static final long n6colorData = 0x36434c52;
	public static final long n7colorData = 0x37434c52;
	public static final long n8colorData = 0x38434c52;
	public static final long n9colorData = 0x39434c52;
	public static final long n10colorData = 0x41434c52;
	public static final long n11colorData = 0x42434c52;
	public static final long n12colorData = 0x43434c52;
	public static final long n13colorData = 0x44434c52;
	public static final long n14colorData = 0x45434c52;
	public static final long n15colorData = 0x46434c52;
	/**
	 * Same value as ProfileClassSignature.namedColorClass, so a bare long cannot show which of the
	 * two it came from.
	 */
	public static final long namedData = 0x6E6D636C;
	public static final long unknownData = 0x3F3F3F3F;

	private ColorSpaceSignature()
	{
	}

	static
	{
		register(new ColorSpaceSignatureRegistrar());
	}
}
