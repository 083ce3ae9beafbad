/*
 * Lists bitmap compression codes as int constants and registers their names and values as a simple
 * enum, with the registration writing the hex codes in decimal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfCompression extends Enum {
	public static final int BI_RGB = 0x0000;
	public static final int BI_RLE8 = 0x0001;
	public static final int BI_RLE4 = 0x0002;
	public static final int BI_BITFIELDS = 0x0003;
	public static final int BI_JPEG = 0x0004;
	public static final int BI_PNG = 0x0005;
	/**
	 * Codes 6 through 10 have no constant; the CMYK codes resume at 0x0B, registered as 11, 12 and
	 * 13.
	 */
	public static final int BI_CMYK = 0x000B;
	public static final int BI_CMYKRLE8 = 0x000C;
	public static final int BI_CMYKRLE4 = 0x000D;

	static {
		register(new SimpleEnum(WmfCompression.class, Integer.class) {
			{
				lI("BI_RGB", 0);
				lI("BI_RLE8", 1);
				lI("BI_RLE4", 2);
				lI("BI_BITFIELDS", 3);
				lI("BI_JPEG", 4);
				lI("BI_PNG", 5);
				lI("BI_CMYK", 11);
				lI("BI_CMYKRLE8", 12);
				lI("BI_CMYKRLE4", 13);
			}
		});
	}

	private WmfCompression() {
	}
}
