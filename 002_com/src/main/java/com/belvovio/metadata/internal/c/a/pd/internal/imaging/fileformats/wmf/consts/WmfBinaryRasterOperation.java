package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Binary raster operations (ROP2 codes).
 *
 * R2_BLACK Pixel is always 0.
 * R2_NOTMERGEPEN Pixel is the inverse of the R2_MERGEPEN color.
 * R2_MASKNOTPEN Pixel is a combination of the colors common to both the screen and the inverse of the pen.
 * R2_NOTCOPYPEN Pixel is the inverse of the pen color.
 * R2_MASKPENNOT Pixel is a combination of the colors common to both the pen and the inverse of the screen.
 * R2_NOT Pixel is the inverse of the screen color.
 * R2_XORPEN Pixel is a combination of the colors in the pen and in the screen, but not in both.
 * R2_NOTMASKPEN Pixel is the inverse of the R2_MASKPEN color.
 * R2_MASKPEN Pixel is a combination of the colors common to both the pen and the screen.
 * R2_NOTXORPEN Pixel is the inverse of the R2_XORPEN color.
 * R2_NOP Pixel remains unchanged.
 * R2_MERGENOTPEN Pixel is a combination of the screen color and the inverse of the pen color.
 * R2_COPYPEN Pixel is the pen color.
 * R2_MERGEPENNOT Pixel is a combination of the pen color and the inverse of the screen color.
 * R2_MERGEPEN Pixel is a combination of the pen color and the screen color.
 * R2_WHITE Pixel is always 1.
 */
public final class WmfBinaryRasterOperation extends Enum {
	/**
	 * Values run from 1 to 16 with no gaps. Black is 1, not 0, so 0 matches no operation here.
	 */
	public static final int Black = 0x0001;
	public static final int Notmergepen = 0x0002;
	public static final int Masknotpen = 0x0003;
	public static final int Notcopypen = 0x0004;
	public static final int Maskpennot = 0x0005;
	public static final int Not = 0x0006;
	public static final int Xorpen = 0x0007;
	public static final int Notmaskpen = 0x0008;
	public static final int Maskpen = 0x0009;
	public static final int Notxorpen = 0x000A;
	public static final int Nop = 0x000B;
	public static final int Mergenotpen = 0x000C;
	public static final int Copypen = 0x000D;
	public static final int Mergepennot = 0x000E;
	public static final int Mergepen = 0x000F;
	public static final int White = 0x0010;

	static {
		// Each registered number is the decimal form of the hex constant above, for example 0x000A
		// = 10 for Notxorpen and 0x0010 = 16 for White. Renaming a constant without renaming its
		// entry here breaks lookup by name.
		register(new SimpleEnum(WmfBinaryRasterOperation.class, Integer.class) {
			{
				lI("Black", 1);
				lI("Notmergepen", 2);
				lI("Masknotpen", 3);
				lI("Notcopypen", 4);
				lI("Maskpennot", 5);
				lI("Not", 6);
				lI("Xorpen", 7);
				lI("Notmaskpen", 8);
				lI("Maskpen", 9);
				lI("Notxorpen", 10);
				lI("Nop", 11);
				lI("Mergenotpen", 12);
				lI("Copypen", 13);
				lI("Mergepennot", 14);
				lI("Mergepen", 15);
				lI("White", 16);
			}
		});
	}

	/**
	 * A private constructor means no instances exist; the class only holds constants.
	 */
	private WmfBinaryRasterOperation() {
	}
}
