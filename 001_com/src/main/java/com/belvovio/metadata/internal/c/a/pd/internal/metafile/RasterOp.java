package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Specifies the raster operation codes and specifies how the color data of the
 * source rectangle is to be combined with the color data of the destination
 * rectangle to achieve the final color.
 */
public final class RasterOp extends EnumUtils {
	/**
	 * Copies the source rectangle directly to the destination rectangle.
	 */
	public static final int SRC_COPY = 0x00CC0020;

	/**
	 * Combines the colors of the source and destination rectangles by using the Boolean
	 * OR operator.
	 */
	public static final int SRC_PAINT = 0x00EE0086;

	/**
	 * Combines the colors of the source and destination rectangles by using the Boolean AND
	 * operator.
	 */
	public static final int SRC_AND = 0x008800C6;

	/**
	 * Combines the inverted colors of the destination rectangle with the colors of the source
	 * rectangle by using the Boolean XOR operator.
	 */
	public static final int SRC_INVERT = 0x00660046;

	/**
	 * Combines the inverted colors of the destination rectangle with the colors of the source rectangle by
	 * using the Boolean AND operator.
	 */
	public static final int SRC_ERASE = 0x00440328;

	/**
	 * Copies the inverted scrRect.
	 */
	public static final int NOT_SRC_COPY = 0x00330008;

	/**
	 * Combines the colors of the source and destination rectangles by using the Boolean OR
	 * operator and then inverts the resultant color.
	 */
	public static final int NOT_SRC_ERASE = 0x001100A6;

	/**
	 * Merges the colors of the source rectangle with the brush currently selected in dest, by using the
	 * Boolean AND operator.
	 */
	public static final int MERGE_COPY = 0x00C000CA;

	/**
	 * Merges the colors of the source rectangle with the brush currently selected in dest, by using the
	 * Boolean OR operator.
	 */
	public static final int MERGE_PAINT = 0x00BB0226;

	/**
	 * Copies the brush currently selected in dest, into the destination rectangle.
	 */
	public static final int PAT_COPY = 0x00F00021;

	/**
	 * Combines the colors of the brush currently selected in dest, with the colors of the inverted source
	 * rectangle by using the Boolean OR operator.
	 * The result of this operation is combined with the colors of the destination rectangle by using the Boolean OR
	 * operator.
	 */
	public static final int PAT_PAINT = 0x00FB0A09;

	/**
	 * Combines the colors of the brush currently selected in dest, with the colors of the destination
	 * rectangle by using the Boolean XOR operator.
	 */
	public static final int PAT_INVERT = 0x005A0049;

	/**
	 * Inverts the destination rectangle.
	 */
	public static final int DST_INVERT = 0x00550009;

	/**
	 * Fills the destination rectangle using the color associated with index 0 in the physical
	 * palette. (This color is black for the default physical palette.)
	 */
	public static final int BLACKNESS = 0x00000042;

	/**
	 * Fills the destination rectangle using the color associated with index 1 in the physical
	 * palette. (This color is white for the default physical palette.)
	 */
	public static final int WHITENESS = 0x00FF0062;

	/**
	 * Prevents the bitmap from being mirrored.
	 */
	public static final int NO_MIRROR_BITMAP = 0x80000000;

	/**
	 * Includes any windows that are layered on top of your window in the resulting image.
	 * By default, the image only contains your window. Note that this generally cannot be
	 * used for printing device contexts.
	 */
	public static final int CAPTURE_BLT = 0x40000000;

	/**
	 * Dest
	 */
	public static final int D = 0x00AA0029;

	static {
		// Codes are stored widened to long; NO_MIRROR_BITMAP is negative as an int, so it is
		// sign-extended.
		register(new EnumBuilder(RasterOp.class, Integer.class) {
			{
				add("SrcCopy", (long) SRC_COPY);
				add("SrcPaint", (long) SRC_PAINT);
				add("SrcAnd", (long) SRC_AND);
				add("SrcInvert", (long) SRC_INVERT);
				add("SrcErase", (long) SRC_ERASE);
				add("NotSrcCopy", (long) NOT_SRC_COPY);
				add("NotSrcErase", (long) NOT_SRC_ERASE);
				add("MergeCopy", (long) MERGE_COPY);
				add("MergePaint", (long) MERGE_PAINT);
				add("PatCopy", (long) PAT_COPY);
				add("PatPaint", (long) PAT_PAINT);
				add("PatInvert", (long) PAT_INVERT);
				add("DstInvert", (long) DST_INVERT);
				add("Blackness", (long) BLACKNESS);
				add("Whiteness", (long) WHITENESS);
				// The high bit makes this constant negative as an int.
				add("NoMirrorBitmap", (long) NO_MIRROR_BITMAP);
				add("CaptureBlt", (long) CAPTURE_BLT);
				add("D", (long) D);
			}
		});
	}

	private RasterOp() {
	}
}
