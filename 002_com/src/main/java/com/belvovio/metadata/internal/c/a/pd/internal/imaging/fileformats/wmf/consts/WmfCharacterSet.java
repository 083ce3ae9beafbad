/*
 * Holds the character set codes as signed bytes and registers their names and values with the
 * shared Enum registry. Codes above 127 do not fit a Java byte, so each is cast and stored as its
 * two's complement value, and the registration lists those negative numbers so both sides agree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfCharacterSet extends Enum {
	public static final byte Ansi = 0;
	public static final byte Default = 1;
	public static final byte Symbol = 2;
	public static final byte Mac = 77;
	/**
	 * (byte) 128 wraps to -128; the unsigned code comes back as Shiftjis & 0xFF, which is 128.
	 */
	public static final byte Shiftjis = (byte) 128; // Japanese
	public static final byte Hangul = (byte) 129; // Korean
	public static final byte Johab = (byte) 130; // Korean
	public static final byte Gb2312 = (byte) 134; // Chinese: Simplified chars
	public static final byte Chinesebig5 = (byte) 136; // Chinese: Traditional
	public static final byte Greek = (byte) 161;
	public static final byte Turkish = (byte) 162;
	public static final byte Vietnamese = (byte) 163;
	public static final byte Hebrew = (byte) 177;
	public static final byte Arabic = (byte) 178;
	public static final byte Baltic = (byte) 186;
	public static final byte Russian = (byte) 204;
	public static final byte Thai = (byte) 222;
	public static final byte Easteurope = (byte) 238;
	public static final byte Oem = (byte) 255;

	static {
		// Each registered value must equal its byte constant after the cast, for example Greek is
		// 161 minus 256, which gives -95, and Oem 255 gives -1.
		register(new SimpleEnum(WmfCharacterSet.class, Byte.class) {
			{
				lI("Ansi", 0);
				lI("Default", 1);
				lI("Symbol", 2);
				lI("Mac", 77);
				lI("Shiftjis", -128); // Japanese
				lI("Hangul", -127); // Korean
				lI("Johab", -126); // Korean
				lI("Gb2312", -122); // Chinese: Simplified chars
				lI("Chinesebig5", -120); // Chinese: Traditional
				lI("Greek", -95);
				lI("Turkish", -94);
				lI("Vietnamese", -93);
				lI("Hebrew", -79);
				lI("Arabic", -78);
				lI("Baltic", -70);
				lI("Russian", -52);
				lI("Thai", -34);
				lI("Easteurope", -18);
				lI("Oem", -1);
			}
		});
	}

	private WmfCharacterSet() {
	}
}
