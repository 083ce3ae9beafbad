package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Options of text output records.
 */
final class ExtTextOptions extends EnumUtils {
	/**
	 * Flag bits for text output records; each value is its own bit, so they can be combined.
	 */
	public static final int ETO_OPAQUE = 0x0002;

	/**
	 * The text output must be clipped to the given rectangular area.
	 */
	public static final int ETO_CLIPPED = 0x0004;

	/**
	 * The lpString parameter is a pointer to an array of glyph indices.
	 */
	public static final int ETO_GLYPH_INDEX = 0x0010;

	/**
	 * The string should be drawn right-to-left using the font's default
	 * character layout (if the default is left-to-right or no strong direction, characters are not swapped).
	 */
	public static final int ETO_RTL_READING = 0x0080;

	public static final int ETO_NUMERICS_LOCAL = 0x0400;

	public static final int ETO_NUMERICS_LATIN = 0x0800;

	public static final int ETO_PDY = 0x2000;

	static {
		register(new EnumBuilder(ExtTextOptions.class, Integer.class) {
			{
				add("EtoOpaque", (long) ETO_OPAQUE);
				add("EtoClipped", (long) ETO_CLIPPED);
				add("EtoGlyphIndex", (long) ETO_GLYPH_INDEX);
				add("EtoRtlReading", (long) ETO_RTL_READING);
				add("EtoNumericsLocal", (long) ETO_NUMERICS_LOCAL);
				add("EtoNumericsLatin", (long) ETO_NUMERICS_LATIN);
				add("EtoPdy", (long) ETO_PDY);
			}
		});
	}

	private ExtTextOptions() {
	}
}
