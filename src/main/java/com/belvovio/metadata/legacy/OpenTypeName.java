package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class OpenTypeName extends D {
	public static final int CopyrightNotice = 0;

	public static final int FontFamilyName = 1;

	public static final int FontSubfamilyName = 2;

	public static final int UniqueFontIdentifier = 3;

	public static final int FullFontName = 4;

	public static final int VersionString = 5;

	public static final int PostScriptName = 6;

	public static final int Trademark = 7;

	public static final int ManufacturerName = 8;

	public static final int Designer = 9;

	public static final int Description = 10;

	public static final int UrlVendor = 11;

	public static final int UrlDesigner = 12;

	public static final int LicenseDescription = 13;

	public static final int LicenseInfoUrl = 14;

	/**
	 * No constant has the value 15, and the run resumes here at 16, so code that steps through
	 * these values must not assume they are contiguous.
	 */
	public static final int TypographicFamily = 16;

	public static final int TypographicSubfamily = 17;

	public static final int CompatibleFull = 18;

	public static final int SampleText = 19;

	public static final int PostScriptCidFindfont = 20;

	public static final int WwsFamilyName = 21;

	public static final int WwsSubfamilyName = 22;

	public static final int LightBackgroundPalette = 23;

	public static final int DarkBackgroundPalette = 24;

	public static final int VariationsPostScriptNamePrefix = 25;

	static {
		// The static block registers each constant name with its value as a long, with Integer as
		// the declared value type; a new field with no matching addConstant stays out of the
		// registration.
		register(new e(OpenTypeName.class, Integer.class) {
			{
				addConstant("CopyrightNotice", 0L);
				addConstant("FontFamilyName", 1L);
				addConstant("FontSubfamilyName", 2L);
				addConstant("UniqueFontIdentifier", 3L);
				addConstant("FullFontName", 4L);
				addConstant("VersionString", 5L);
				addConstant("PostScriptName", 6L);
				addConstant("Trademark", 7L);
				addConstant("ManufacturerName", 8L);
				addConstant("Designer", 9L);
				addConstant("Description", 10L);
				addConstant("UrlVendor", 11L);
				addConstant("UrlDesigner", 12L);
				addConstant("LicenseDescription", 13L);
				addConstant("LicenseInfoUrl", 14L);
				addConstant("TypographicFamily", 16L);
				addConstant("TypographicSubfamily", 17L);
				addConstant("CompatibleFull", 18L);
				addConstant("SampleText", 19L);
				addConstant("PostScriptCidFindfont", 20L);
				addConstant("WwsFamilyName", 21L);
				addConstant("WwsSubfamilyName", 22L);
				addConstant("LightBackgroundPalette", 23L);
				addConstant("DarkBackgroundPalette", 24L);
				addConstant("VariationsPostScriptNamePrefix", 25L);
			}
		});
	}

	private OpenTypeName() {
	}
}
