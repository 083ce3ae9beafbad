/*
 * Converts each block of an MCU in place. Every coefficient is shifted down by 128, the block goes
 * through an integer 8x8 transform, and each result is divided by the matching entry of a
 * quantization table scaled by 8. initialize must run before dequantize, since it builds the
 * scaled tables per quantization id and records which raw table serves each block position. Block
 * positions follow the order of the scan components, each component taking horizontal times
 * vertical sampling slots.
 */
package com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.dct;

import com.belvovio.metadata.internal.platform.port.ms.System.ImageData;

import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScanState;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Mcu;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DctMath;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;

public class CoefficientDequantizer {

	private final JpegScanState frame;
	/**
	 * Scaled tables indexed by quantization id; only ids 0 to 3 are accepted, and each slot is
	 * filled once.
	 */
	private final int[][] scaledTables = new int[4][];
	/**
	 * Raw table for each block position of an MCU, up to ten positions.
	 */
	private final CoefficientBlock[] blockTables = new CoefficientBlock[10];

	public CoefficientDequantizer(JpegScanState frameInfo) {
		this.frame = frameInfo;

		for (int i = 0; i < 4; i++) {
			scaledTables[i] = null;
		}
	}

	public void initialize() {
		int blockIndex = 0;
		for (int componentIndex = 0; componentIndex < this.frame.getScanInfo().getComponents().length; componentIndex++) {
			JpegComponent component = this.frame.getScanInfo().getComponents()[componentIndex];
			byte quantId = component.getQuantTableId();
			// The id is masked to an unsigned byte, so a negative stored byte becomes 128 or more
			// and is rejected too.
			if ((quantId & 0xff) >= this.scaledTables.length) {
				throw new ImageData("Invalid jpeg quantization table id");
			}

			CoefficientBlock rawQuantTable = (CoefficientBlock) this.frame.getQuantizers().get_Item(quantId);

			if (this.scaledTables[quantId & 0xff] == null) {
				this.scaledTables[quantId & 0xff] = new int[JpegConstants.BLOCK_SIZE];
				for (int i = 0; i < JpegConstants.BLOCK_SIZE; i++) {
					// Each raw entry, read as an unsigned 16-bit value, is multiplied by 8: raw 2
					// becomes 16.
					this.scaledTables[quantId & 0xff][i] = (rawQuantTable.values[i] & 0xffff) << 3;
				}
			}

			// A component sampled 2 by 2 takes four consecutive slots; with two more 1 by 1
			// components the MCU fills six of the ten.
			for (int i = 0; i < (component.getHorizontalSampling() & 0xff); i++) {
				for (int j = 0; j < (component.getVerticalSampling() & 0xff); j++) {
					if (blockIndex >= this.blockTables.length) {
						throw new ImageData("Invalid jpeg sampling factors");
					}
					this.blockTables[blockIndex] = rawQuantTable;
					blockIndex++;
				}
			}
		}
	}

	public CoefficientBlock2[] dequantize(Mcu mcu) {
		for (int blockIndex = 0; blockIndex < mcu.getBlocks().length; blockIndex++) {
			int[] unscanTempBlock = new int[JpegConstants.BLOCK_SIZE];
			for (int i = 0; i < JpegConstants.BLOCK_SIZE; i++) {
				// The shift by 128 is applied to the stored values before the transform; results
				// are written back into the same blocks.
				unscanTempBlock[i] = (mcu.getBlocks()[blockIndex].getCoefficients()[i] - 128);
			}

			unscanTempBlock = inverseDct(unscanTempBlock);

			// Divide by the scaled table entry, rounding the magnitude to nearest
			for (int i = 0; i < JpegConstants.BLOCK_SIZE; i++) {
				int k = i;
				// Each block must have a slot set by initialize; the scaled table is picked by
				// that raw table's own id.
				int q = this.scaledTables[this.blockTables[blockIndex].getTableId() & 0xff][k];
				int z = unscanTempBlock[k];
				if (z < 0) {
					// Negative values are rounded on their magnitude: with q 16, z -20 becomes 20
					// plus 8, 28 divided by 16 gives 1, so the result is -1.
					z = -z + (q >> 1);
					if (z >= q) {
						z /= q;
					} else {
						z = 0;
					}
					z = -z;
				} else {
					// A magnitude still below the entry after adding half of it gives zero: z 5
					// with q 16 makes 13, hence 0.
					z += (q >> 1);
					if (z >= q) {
						z /= q;
					} else {
						z = 0;
					}
				}

				mcu.getBlocks()[blockIndex].getCoefficients()[k] = (short)z;
			}
		}

		return mcu.getBlocks();
	}

	/**
	 * Integer 8x8 transform, done in place: rows first, then columns.
	 */
	@SuppressWarnings("checkstyle:MagicNumber")
	private static int[] inverseDct(int[] src) {
		// Row pass: each row is split into sums and differences of mirrored samples; outputs 0 and
		// 4 are shifted left by 2, the rest go to DctMath.descale with 11.
		int offset = 0;
		for (int i = 7; i >= 0; i--) {
			int sum0 = src[offset + 0] + src[offset + 7];
			int diff0 = src[offset + 0] - src[offset + 7];
			int sum1 = src[offset + 1] + src[offset + 6];
			int diff1 = src[offset + 1] - src[offset + 6];
			int sum2 = src[offset + 2] + src[offset + 5];
			int diff2 = src[offset + 2] - src[offset + 5];
			int sum3 = src[offset + 3] + src[offset + 4];
			int diff3 = src[offset + 3] - src[offset + 4];

			int evenSum03 = sum0 + sum3;
			int evenDiff03 = sum0 - sum3;
			int evenSum12 = sum1 + sum2;
			int evenDiff12 = sum1 - sum2;

			src[offset + 0] = (evenSum03 + evenSum12) << 2;
			src[offset + 4] = (evenSum03 - evenSum12) << 2;

			// Both passes use the same integer multipliers, so a change must be made in each.
			int evenProduct = (evenDiff12 + evenDiff03) * 4433;
			src[offset + 2] = DctMath.descale(evenProduct + (evenDiff03 * 6270), 11);
			src[offset + 6] = DctMath.descale(evenProduct + (evenDiff12 * -15137), 11);

			int z1 = diff3 + diff0;
			int z2 = diff2 + diff1;
			int z3 = diff3 + diff1;
			int z4 = diff2 + diff0;
			int z5 = (z3 + z4) * 9633;

			int t4 = diff3 * 2446;
			int t5 = diff2 * 16819;
			int t6 = diff1 * 25172;
			int t7 = diff0 * 12299;
			z1 *= -7373;
			z2 *= -20995;
			z3 *= -16069;
			z4 *= -3196;
			z3 += z5;
			z4 += z5;

			src[offset + 7] = DctMath.descale(t4 + z1 + z3, 11);
			src[offset + 5] = DctMath.descale(t5 + z2 + z4, 11);
			src[offset + 3] = DctMath.descale(t6 + z2 + z3, 11);
			src[offset + 1] = DctMath.descale(t7 + z1 + z4, 11);

			offset += 8;
		}

		// Columns
		offset = 0;
		for (int i = 7; i >= 0; i--) {
			int sum0 = src[offset + (0 * 8)] + src[offset + (7 * 8)];
			int diff0 = src[offset + (0 * 8)] - src[offset + (7 * 8)];
			int sum1 = src[offset + (1 * 8)] + src[offset + (6 * 8)];
			int diff1 = src[offset + (1 * 8)] - src[offset + (6 * 8)];
			int sum2 = src[offset + (2 * 8)] + src[offset + (5 * 8)];
			int diff2 = src[offset + (2 * 8)] - src[offset + (5 * 8)];
			int sum3 = src[offset + (3 * 8)] + src[offset + (4 * 8)];
			int diff3 = src[offset + (3 * 8)] - src[offset + (4 * 8)];

			int evenSum03 = sum0 + sum3;
			int evenDiff03 = sum0 - sum3;
			int evenSum12 = sum1 + sum2;
			int evenDiff12 = sum1 - sum2;

			src[offset + (0 * 8)] = DctMath.descale(evenSum03 + evenSum12, 2);
			src[offset + (4 * 8)] = DctMath.descale(evenSum03 - evenSum12, 2);

			int evenProduct = (evenDiff12 + evenDiff03) * 4433;
			src[offset + (2 * 8)] = DctMath.descale(evenProduct + (evenDiff03 * 6270), 15);
			src[offset + (6 * 8)] = DctMath.descale(evenProduct + (evenDiff12 * -15137), 15);

			int z1 = diff3 + diff0;
			int z2 = diff2 + diff1;
			int z3 = diff3 + diff1;
			int z4 = diff2 + diff0;
			int z5 = (z3 + z4) * 9633;

			int t4 = diff3 * 2446;
			int t5 = diff2 * 16819;
			int t6 = diff1 * 25172;
			int t7 = diff0 * 12299;
			z1 *= -7373;
			z2 *= -20995;
			z3 *= -16069;
			z4 *= -3196;
			z3 += z5;
			z4 += z5;

			src[offset + (7 * 8)] = DctMath.descale(t4 + z1 + z3, 15);
			src[offset + (5 * 8)] = DctMath.descale(t5 + z2 + z4, 15);
			src[offset + (3 * 8)] = DctMath.descale(t6 + z2 + z3, 15);
			src[offset + (1 * 8)] = DctMath.descale(t7 + z1 + z4, 15);

			offset++;
		}

		return src;
	}

}
