/*
 * Defines layout flags whose values are distinct single bits, so several can be joined with
 * bitwise OR into one int, as StringFormat keeps in formatFlags. Registering them as a flagged
 * enum is what lets StringFormat.toString print such a joined value by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.FlagEnumAttribute;

///
/// Specifies the display or layout information of a <see cref="StringFormat"></see> object.
///
@FlagEnumAttribute
public final class StringFormatFlags extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
	private StringFormatFlags() {}

	public static final int DirectionRightToLeft = 1;
	public static final int DirectionVertical = 2;
	public static final int FitBlackBox = 4;
	public static final int DisplayFormatControl = 32;
	public static final int NoFontFallback = 1024;
	public static final int MeasureTrailingSpaces = 2048;
	public static final int NoWrap = 4096;
	public static final int LineLimit = 8192;
	public static final int NoClip = 16384;

	static {
			// Joining NoWrap and LineLimit gives 4096 | 8192 = 12288. Each registered value must
			// stay a distinct power of two and match its field, or joined values could no longer
			// be told apart.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.FlaggedEnum(StringFormatFlags.class, Integer.class) {
			{
				addConstant("DirectionRightToLeft", 1L);
				addConstant("DirectionVertical", 2L);
				addConstant("FitBlackBox", 4L);
				addConstant("DisplayFormatControl", 32L);
				addConstant("NoFontFallback", 1024L);
				addConstant("MeasureTrailingSpaces", 2048L);
				addConstant("NoWrap", 4096L);
				addConstant("LineLimit", 8192L);
				addConstant("NoClip", 16384L);
			}
		});
	}
}
