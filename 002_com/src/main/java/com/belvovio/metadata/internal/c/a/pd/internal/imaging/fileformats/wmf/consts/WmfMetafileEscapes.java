/*
 * Names the metafile escape function codes as int constants and registers each name with its value
 * in the shared Enum registry as a simple, non-flag enum. The codes are not contiguous: they run
 * from 0x0001 up to 0x002A with gaps, then jump to clusters at 0x0100, 0x0200, 0x0801, 0x0C01 and
 * 0x1000 to 0x101A, and end at 0x11D8. The field list and the registration list must stay in step,
 * with the registration giving each hex code in decimal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfMetafileEscapes extends Enum {
	public static final int Newframe = 0x0001;
	public static final int Abortdoc = 0x0002;
	public static final int Nextband = 0x0003;
	public static final int Setcolortable = 0x0004;
	public static final int Getcolortable = 0x0005;
	public static final int Flushout = 0x0006;
	public static final int Draftmode = 0x0007;
	public static final int Queryescsupport = 0x0008;
	public static final int Setabortproc = 0x0009;
	public static final int Startdoc = 0x000A;
	public static final int Enddoc = 0x000B;
	public static final int Getphyspagesize = 0x000C;
	public static final int Getprintingoffset = 0x000D;
	public static final int Getscalingfactor = 0x000E;
	public static final int MetaEscapeEnhancedMetafile = 0x000F;
	public static final int Setpenwidth = 0x0010;
	public static final int Setcopycount = 0x0011;
	public static final int Setpapersource = 0x0012;
	public static final int Passthrough = 0x0013;
	public static final int Gettechnology = 0x0014;
	public static final int Setlinecap = 0x0015;
	public static final int Setlinejoin = 0x0016;
	public static final int Setmiterlimit = 0x0017;
	public static final int Bandinfo = 0x0018;
	public static final int Drawpatternrect = 0x0019;
	public static final int Getvectorpensize = 0x001A;
	public static final int Getvectorbrushsize = 0x001B;
	public static final int Enableduplex = 0x001C;
	public static final int Getsetpaperbins = 0x001D;
	public static final int Getsetprintorient = 0x001E;
	public static final int Enumpaperbins = 0x001F;
	public static final int Setdibscaling = 0x0020;
	public static final int Epsprinting = 0x0021;
	public static final int Enumpapermetrics = 0x0022;
	public static final int Getsetpapermetrics = 0x0023;
	/**
	 * 0x0024 has no constant, so the sequence skips from 0x0023 to 0x0025.
	 */
	public static final int PostscriptData = 0x0025;
	public static final int PostscriptIgnore = 0x0026;
	/**
	 * Codes 0x0027 to 0x0029 are absent; 0x002A is registered as 42.
	 */
	public static final int Getdeviceunits = 0x002A;
	/**
	 * From here the codes leave the low range; 0x0100 is 256 and 0x0102 is 258, with 0x0101
	 * absent.
	 */
	public static final int Getextendedtextmetrics = 0x0100;
	public static final int Getpairkerntable = 0x0102;
	public static final int Exttextout = 0x0200;
	public static final int Getfacename = 0x0201;
	public static final int Downloadface = 0x0202;
	/**
	 * 0x0801 is 2048 plus 1, registered as 2049; 0x0C01 below is 3072 plus 1, registered as 3073.
	 */
	public static final int MetafileDriver = 0x0801;
	public static final int Querydibsupport = 0x0C01;
	/**
	 * In the 0x1000 block each code registers as 4096 plus its low part, for example 0x100E is
	 * 4110; 0x1003 to 0x100D and 0x1011 to 0x1012 have no constant.
	 */
	public static final int BeginPath = 0x1000;
	public static final int ClipToPath = 0x1001;
	public static final int EndPath = 0x1002;
	public static final int OpenChannel = 0x100E;
	public static final int Downloadheader = 0x100F;
	public static final int CloseChannel = 0x1010;
	public static final int PostscriptPassthrough = 0x1013;
	public static final int EncapsulatedPostscript = 0x1014;
	public static final int PostscriptIdentify = 0x1015;
	public static final int PostscriptInjection = 0x1016;
	public static final int Checkjpegformat = 0x1017;
	public static final int Checkpngformat = 0x1018;
	public static final int GetPsFeaturesetting = 0x1019;
	public static final int MxdcEscape = 0x101A;
	/**
	 * 0x11D8 is 4096 + 256 + 216, registered as 4568.
	 */
	public static final int Spclpassthrough2 = 0x11D8;

	static {
		// Runs once at class initialization; by Java's rules, reading one of the constant fields
		// above alone does not initialize the class, so that read does not register these names.
		register(new SimpleEnum(WmfMetafileEscapes.class, Integer.class) {
			{
				lI("Newframe", 1);
				lI("Abortdoc", 2);
				lI("Nextband", 3);
				lI("Setcolortable", 4);
				lI("Getcolortable", 5);
				lI("Flushout", 6);
				lI("Draftmode", 7);
				lI("Queryescsupport", 8);
				lI("Setabortproc", 9);
				lI("Startdoc", 10);
				lI("Enddoc", 11);
				lI("Getphyspagesize", 12);
				lI("Getprintingoffset", 13);
				lI("Getscalingfactor", 14);
				lI("MetaEscapeEnhancedMetafile", 15);
				lI("Setpenwidth", 16);
				lI("Setcopycount", 17);
				lI("Setpapersource", 18);
				lI("Passthrough", 19);
				lI("Gettechnology", 20);
				lI("Setlinecap", 21);
				lI("Setlinejoin", 22);
				lI("Setmiterlimit", 23);
				lI("Bandinfo", 24);
				lI("Drawpatternrect", 25);
				lI("Getvectorpensize", 26);
				lI("Getvectorbrushsize", 27);
				lI("Enableduplex", 28);
				lI("Getsetpaperbins", 29);
				lI("Getsetprintorient", 30);
				lI("Enumpaperbins", 31);
				lI("Setdibscaling", 32);
				lI("Epsprinting", 33);
				lI("Enumpapermetrics", 34);
				lI("Getsetpapermetrics", 35);
				lI("PostscriptData", 37);
				lI("PostscriptIgnore", 38);
				lI("Getdeviceunits", 42);
				lI("Getextendedtextmetrics", 256);
				lI("Getpairkerntable", 258);
				lI("Exttextout", 512);
				lI("Getfacename", 513);
				lI("Downloadface", 514);
				lI("MetafileDriver", 2049);
				lI("Querydibsupport", 3073);
				lI("BeginPath", 4096);
				lI("ClipToPath", 4097);
				lI("EndPath", 4098);
				lI("OpenChannel", 4110);
				lI("Downloadheader", 4111);
				lI("CloseChannel", 4112);
				lI("PostscriptPassthrough", 4115);
				lI("EncapsulatedPostscript", 4116);
				lI("PostscriptIdentify", 4117);
				lI("PostscriptInjection", 4118);
				lI("Checkjpegformat", 4119);
				lI("Checkpngformat", 4120);
				lI("GetPsFeaturesetting", 4121);
				lI("MxdcEscape", 4122);
				// Last entry; the entries follow the field order, ascending by value.
				lI("Spclpassthrough2", 4568);
			}
		});
	}

	/**
	 * Private so the class is used only through its static members.
	 */
	private WmfMetafileEscapes() {
	}
}
