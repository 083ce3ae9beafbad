/*
 * Defines 45 escape codes as int constants and registers every one with EnumUtils under a name.
 * The values are not declared in numeric order. Small decimal codes come first, then hexadecimal
 * groups near 0x100, 0x200, 0x800, 0xc00 and 0x1000 and above. All 45 values are distinct, so no
 * two registered names share a value. Registration happens only when the class initializes;
 * inlined reads of these constants from elsewhere do not trigger it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class GdiEscape extends EnumUtils {
	public static final int NEWFRAME = 1;
	public static final int ABORTDOC = 2;
	public static final int NEXTBAND = 3;
	public static final int SET_COLORTABLE = 4;
	public static final int GET_COLORTABLE = 5;
	public static final int QUERY_ESCSUPPORT = 8;
	/**
	 * Declared out of numeric order: 15 sits before 12, 13 and 14. Every place in this file that
	 * uses these values goes by name, so the order of declaration has no effect on behavior.
	 */
	public static final int UNDOCUMENTED_0X000F = 15;
	public static final int GET_PHYSPAGESIZE = 12;
	public static final int GET_PRINTINGOFFSET = 13;
	public static final int GET_SCALINGFACTOR = 14;
	public static final int ENDDOC = 11;
	public static final int STARTDOC = 10;
	public static final int QUERY_DIBSUPPORT = 0xc01;
	public static final int GET_PAIRKERNTABLE = 0x102;
	public static final int GET_EXTENDED_TEXTMETRICS = 0x100;
	public static final int EXTTEXTOUT = 0x200;
	public static final int GET_FACENAME = 0x201;
	public static final int DOWNLOAD_FACE = 0x202;
	public static final int METAFILE_DRIVER = 0x801;
	public static final int DRAW_PATTERNRECT = 25;
	public static final int SET_COPYCOUNT = 17;
	public static final int PASSTHROUGH = 19;
	public static final int GET_DEVICEUNITS = 42;
	public static final int SET_LINECAP = 21;
	public static final int SET_LINEJOIN = 22;
	public static final int SET_MITERLIMIT = 23;
	/**
	 * The path and PostScript codes start at 0x1000. That range is kept apart from the small
	 * decimal codes above, so a new code must be checked against both ranges before it is added.
	 */
	public static final int BEGIN_PATH = 0x1000;
	public static final int CLIP_TO_PATH = 0x1001;
	public static final int END_PATH = 0x1002;
	public static final int EPS_PRINTING = 33;
	public static final int POSTSCRIPT_DATA = 37;
	public static final int POSTSCRIPT_IGNORE = 38;
	public static final int POSTSCRIPT_INJECTION = 0x1006;
	public static final int POSTSCRIPT_PASSTHROUGH = 0x1013;
	public static final int POSTSCRIPT_IDENTIFY = 0x1005;
	public static final int CHECK_JPEGFORMAT = 0x1007;
	public static final int CHECK_PNGFORMAT = 0x1008;
	public static final int GET_PS_FEATURESETTING = 0x1009;
	public static final int ENCAPSULATED_POSTSCRIPT = 0x1014;
	public static final int SPCLPASSTHROUGH2 = 0x11d8;
	public static final int OPEN_CHANNEL = 0x1010;
	public static final int DOWNLOAD_HEADER = 0x1011;
	public static final int CLOSE_CHANNEL = 0x1012;
	public static final int TS_QUERYVER = 0x100a;
	public static final int TS_RECORD = 0x100b;

	static {
		// Entries are registered in alphabetical order by name, not by value. When adding a code,
		// put its add line in the same alphabetical position so the list stays easy to check
		// against the constants.
		EnumUtils.register(new EnumUtils.EnumDefinition(GdiEscape.class, Integer.class) {
			{
				add("ABORTDOC", GdiEscape.ABORTDOC);
				add("BEGIN_PATH", GdiEscape.BEGIN_PATH);
				add("CHECK_JPEGFORMAT", GdiEscape.CHECK_JPEGFORMAT);
				add("CHECK_PNGFORMAT", GdiEscape.CHECK_PNGFORMAT);
				add("CLIP_TO_PATH", GdiEscape.CLIP_TO_PATH);
				add("CLOSE_CHANNEL", GdiEscape.CLOSE_CHANNEL);
				add("DOWNLOAD_FACE", GdiEscape.DOWNLOAD_FACE);
				add("DOWNLOAD_HEADER", GdiEscape.DOWNLOAD_HEADER);
				add("DRAW_PATTERNRECT", GdiEscape.DRAW_PATTERNRECT);
				add("ENCAPSULATED_POSTSCRIPT", GdiEscape.ENCAPSULATED_POSTSCRIPT);
				add("ENDDOC", GdiEscape.ENDDOC);
				add("END_PATH", GdiEscape.END_PATH);
				add("EPS_PRINTING", GdiEscape.EPS_PRINTING);
				// This entry, and the ones for GET_PAIRKERNTABLE and GET_EXTENDED_TEXTMETRICS,
				// pass a literal instead of the constant. The literals match the constants today,
				// but changing one of those constants would not change its registered value unless
				// the literal is edited too.
				add("EXTTEXTOUT", 0x200);
				add("GET_PS_FEATURESETTING", GdiEscape.GET_PS_FEATURESETTING);
				add("GET_COLORTABLE", GdiEscape.GET_COLORTABLE);
				add("GET_DEVICEUNITS", GdiEscape.GET_DEVICEUNITS);
				add("GET_FACENAME", GdiEscape.GET_FACENAME);
				add("GET_PAIRKERNTABLE", 0x102);
				add("GET_PHYSPAGESIZE", GdiEscape.GET_PHYSPAGESIZE);
				add("GET_PRINTINGOFFSET", GdiEscape.GET_PRINTINGOFFSET);
				add("GET_SCALINGFACTOR", GdiEscape.GET_SCALINGFACTOR);
				add("GET_EXTENDED_TEXTMETRICS", 0x100);
				add("METAFILE_DRIVER", GdiEscape.METAFILE_DRIVER);
				add("NEWFRAME", GdiEscape.NEWFRAME);
				add("NEXTBAND", GdiEscape.NEXTBAND);
				add("PASSTHROUGH", GdiEscape.PASSTHROUGH);
				add("POSTSCRIPT_DATA", GdiEscape.POSTSCRIPT_DATA);
				add("POSTSCRIPT_IDENTIFY", GdiEscape.POSTSCRIPT_IDENTIFY);
				add("POSTSCRIPT_IGNORE", GdiEscape.POSTSCRIPT_IGNORE);
				add("POSTSCRIPT_INJECTION", GdiEscape.POSTSCRIPT_INJECTION);
				add("POSTSCRIPT_PASSTHROUGH", GdiEscape.POSTSCRIPT_PASSTHROUGH);
				add("OPEN_CHANNEL", GdiEscape.OPEN_CHANNEL);
				add("QUERY_DIBSUPPORT", GdiEscape.QUERY_DIBSUPPORT);
				add("QUERY_ESCSUPPORT", GdiEscape.QUERY_ESCSUPPORT);
				add("SET_COLORTABLE", GdiEscape.SET_COLORTABLE);
				add("SET_COPYCOUNT", GdiEscape.SET_COPYCOUNT);
				add("SET_LINECAP", GdiEscape.SET_LINECAP);
				add("SET_LINEJOIN", GdiEscape.SET_LINEJOIN);
				add("SET_MITERLIMIT", GdiEscape.SET_MITERLIMIT);
				add("SPCLPASSTHROUGH2", GdiEscape.SPCLPASSTHROUGH2);
				add("STARTDOC", GdiEscape.STARTDOC);
				add("TS_QUERYVER", GdiEscape.TS_QUERYVER);
				add("TS_RECORD", GdiEscape.TS_RECORD);
				// This is the only registered name that differs from its constant's spelling, so a
				// lookup by name must use "Undocumented0x000f" exactly.
				add("Undocumented0x000f", GdiEscape.UNDOCUMENTED_0X000F);
			}
		});
	}

	private GdiEscape() {
	}
}
