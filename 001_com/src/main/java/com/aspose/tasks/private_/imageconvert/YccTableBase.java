/*
 * Precomputes 16.16 fixed-point products of every byte value with the RGB-to-YCbCr coefficients. A
 * subclass then gets each output channel from three table lookups, a sum and a 16-bit shift.
 * initialize fills yccTable and must run before a subclass reads it.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.ColorRounding;

// Base class containing YCC table and static helper
public abstract class YccTableBase extends ScanlineConverterBase
{
	// 16.16 fixed-point coefficients
	private static final int Y_R_COEFF = toFixedPoint16(0.299);
	private static final int Y_G_COEFF = toFixedPoint16(0.587);
	private static final int Y_B_COEFF = toFixedPoint16(0.114);
	private static final int CB_R_COEFF = toFixedPoint16(0.16874);
	private static final int CB_G_COEFF = toFixedPoint16(0.33126);
	private static final int CB_B_COEFF = toFixedPoint16(0.5);
	private static final int CR_G_COEFF = toFixedPoint16(0.41869);
	private static final int CR_B_COEFF = toFixedPoint16(0.08131);
	private static final int COMPONENT_WISE = 256;

	private static int toFixedPoint16(double coefficient)
	{
		// Scales by 65536; for example, 0.5 becomes about 32768.
		return ColorRounding.roundToInt(Double.valueOf(65536.0 * coefficient + 0.5), 14);
	}

	protected int[] yccTable;

	@Override
	protected void initialize()
	{
		// 8 rows of 256 entries, one row per coefficient term.
		this.yccTable = new int[8 * COMPONENT_WISE];
		for (int n = 0; n <= 255; n++)
		{
			this.yccTable[0 * COMPONENT_WISE + n] = Y_R_COEFF * n;
			this.yccTable[1 * COMPONENT_WISE + n] = Y_G_COEFF * n;
			// 32768 is half of 65536, so the later >> 16 rounds to nearest instead of truncating.
			this.yccTable[2 * COMPONENT_WISE + n] = Y_B_COEFF * n + 32768;
			// Rows 3, 4, 6 and 7 are negative terms. Row 5 adds 8388608 (128 * 65536) so Cb and Cr
			// centre on 128, plus 32767 for rounding.
			this.yccTable[3 * COMPONENT_WISE + n] = -CB_R_COEFF * n;
			this.yccTable[4 * COMPONENT_WISE + n] = -CB_G_COEFF * n;
			// shared by the Cb blue term and the Cr red term (both 0.5)
			this.yccTable[5 * COMPONENT_WISE + n] = CB_B_COEFF * n + 8388608 + 32768 - 1;
			this.yccTable[6 * COMPONENT_WISE + n] = -CR_G_COEFF * n;
			this.yccTable[7 * COMPONENT_WISE + n] = -CR_B_COEFF * n;
		}
	}	
}
