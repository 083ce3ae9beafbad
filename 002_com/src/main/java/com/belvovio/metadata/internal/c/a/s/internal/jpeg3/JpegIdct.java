/*
 * Decodes one 8x8 block of quantized coefficients into pixel bytes. The constructor builds a
 * 64-entry dequantization table for each frame component, keyed by component id, and each
 * transform call looks that table up by the index it is given. Both transform methods run the same
 * two passes over a caller-supplied workspace. Pass 1 dequantizes and transforms each column. Pass
 * 2 transforms each row and maps the result through a caller-supplied range table into the output
 * array. inverseTransform8 reads a byte table with a 1024-entry wrap, and inverseTransform12 reads
 * a short table with a 16384-entry wrap, keeping the top 8 of each 12-bit value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.lib.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;

public class JpegIdct
{
	/**
	 * Read only in the constructor.
	 */
	private final ScanContext frameInfo;

	/**
	 * Maps component id, masked to 0..255, to that component's quant values; components sharing a
	 * table id each get their own array.
	 */
	private final Dictionary2<Integer, int[]> dequantTables;

	public JpegIdct(ScanContext info)
	{
		this.frameInfo = info;
		dequantTables = new Dictionary2<Integer, int[]>();
		// For each component, the first quantization table whose id matches the component's table
		// id is copied in; if none matches the array stays zero, so every coefficient of that
		// component dequantizes to 0, and a repeated component id replaces the earlier entry.
		for (ComponentInfo component : this.frameInfo.getFrameHeader().getComponents())
		{
			int[] qT = new int[64];
			this.dequantTables.set_Item(component.getComponentId() & 0xFF, qT);
			Dictionary2.ValueCollection.Enumerator enumerator = frameInfo.getQuantizationTables().getDictionary().getValues()
				.getEnumerator();
			while (enumerator.hasNext())
			{
				AxisElement qTable = ((AxisElement) enumerator.next()).copy();
				// Both ids are masked to unsigned before comparing, so ids above 127 held as
				// negative bytes still match.
				if ((qTable.getTableId() & 0xFF) != (component.getQuantTableId() & 0xFF)) continue;
				System.arraycopy(qTable.values, 0, qT, 0, 64);
				break;
			}
		}
	}

	/**
	 * data holds 64 coefficients in row-major order and is only read; workspace needs at least 64
	 * ints and is overwritten; output receives 8 rows of 8 bytes.
	 */
	public final void inverseTransform8(short[] data, int index, byte[] output, int outputX, int outputY,
										int outputStride, byte[] range, int rangeOffset, int[] workspace)
	{
		int temp = 0;
		int idx = 0;
		int qtoffset = 0;
		// Keys were stored masked to 0..255 but index is used as given, so it must already be an
		// unsigned component id.
		int[] qT = this.dequantTables.get_Item(index);
		// Adding 128 undoes the level shift, so a transformed value of 0 reads index (rangeOffset
		// + 128) masked to 10 bits.
		int rangePrefix = rangeOffset + 128;
		// Pass 1: dequantize and transform the columns into the workspace
		for (int i = 8; i > 0; --i)
		{
			// Pass 1 walks the eight columns, with temp, qtoffset and idx all stepping by one. A
			// column whose seven AC entries are zero transforms to a constant, so the dequantized
			// DC value times 4 is copied down it. This matches the general path, where a lone DC
			// term gives ((dc << 13) + 1024) >> 11, which is also dc * 4.
			if (data[temp + 8] == 0 && data[temp + 16] == 0 && data[temp + 24] == 0 && data[temp + 32] == 0 && data[temp + 40] == 0 && data[temp + 48] == 0 && data[temp + 56] == 0)
			{
				int dcValue = data[temp] * qT[qtoffset] << 2;
				workspace[idx] = dcValue;
				workspace[idx + 8] = dcValue;
				workspace[idx + 16] = dcValue;
				workspace[idx + 24] = dcValue;
				workspace[idx + 32] = dcValue;
				workspace[idx + 40] = dcValue;
				workspace[idx + 48] = dcValue;
				workspace[idx + 56] = dcValue;
				++temp;
				++qtoffset;
				++idx;
				continue;
			}
			int even2 = data[temp + 16] * qT[qtoffset + 16];
			int even6 = data[temp + 48] * qT[qtoffset + 48];
			int evenRot = (even2 + even6) * 4433;
			int tmp2 = evenRot + even6 * -15137;
			int tmp3 = evenRot + even2 * 6270;
			int even0 = data[temp] * qT[qtoffset];
			int even4 = data[temp + 32] * qT[qtoffset + 32];
			// The even terms are shifted left 13 to the scale of the multiplied terms, so the 1024
			// rounding and the >> 11 below leave results scaled by 4.
			int tmp0 = even0 + even4 << 13;
			int tmp1 = even0 - even4 << 13;
			int tmp10 = tmp0 + tmp3;
			int tmp13 = tmp0 - tmp3;
			int tmp11 = tmp1 + tmp2;
			int tmp12 = tmp1 - tmp2;
			int odd7 = data[temp + 56] * qT[qtoffset + 56];
			int odd5 = data[temp + 40] * qT[qtoffset + 40];
			int odd3 = data[temp + 24] * qT[qtoffset + 24];
			int odd1 = data[temp + 8] * qT[qtoffset + 8];
			int sum71 = odd7 + odd1;
			int sum53 = odd5 + odd3;
			int sum73 = odd7 + odd3;
			int sum51 = odd5 + odd1;
			int z5 = (sum73 + sum51) * 9633;
			int w7 = odd7 * 2446;
			int w5 = odd5 * 16819;
			int w3 = odd3 * 25172;
			int w1 = odd1 * 12299;
			int z1 = sum71 * -7373;
			int z2 = sum53 * -20995;
			int z3 = sum73 * -16069;
			int z4 = sum51 * -3196;
			int z3Sum = z3 + z5;
			int z4Sum = z4 + z5;
			int out7 = w7 + (z1 + z3Sum);
			int out5 = w5 + (z2 + z4Sum);
			int out3 = w3 + (z2 + z3Sum);
			int out1 = w1 + (z1 + z4Sum);
			// Outputs pair symmetrically: row k takes the sum and row 7 - k the difference of the
			// same terms, e.g. rows 0 and 7 come from tmp10 plus or minus out1.
			workspace[idx] = tmp10 + out1 + 1024 >> 11;
			workspace[idx + 56] = tmp10 - out1 + 1024 >> 11;
			workspace[idx + 8] = tmp11 + out3 + 1024 >> 11;
			workspace[idx + 48] = tmp11 - out3 + 1024 >> 11;
			workspace[idx + 16] = tmp12 + out5 + 1024 >> 11;
			workspace[idx + 40] = tmp12 - out5 + 1024 >> 11;
			workspace[idx + 24] = tmp13 + out7 + 1024 >> 11;
			workspace[idx + 32] = tmp13 - out7 + 1024 >> 11;
			++temp;
			++qtoffset;
			++idx;
		}
		// Pass 2: transform the rows and write range-limited samples
		int wsOffset = 0;
		// outputX is multiplied by the stride, so it picks the starting row and outputY the
		// column; e.g. outputX 8, outputY 16 and stride 64 start at byte 528.
		int outputOffset = outputX * outputStride + outputY;
		int row = 0;
		while (row < 8)
		{
			// A row whose entries 1 to 7 are zero yields one value for all eight pixels, and (w +
			// 16) >> 5 equals the general path's ((w << 13) + 131072) >> 18. Worked: coefficient
			// 10 with quant value 16 gives 160, pass 1 stores 640, and (640 + 16) >> 5 = 20 reads
			// index rangeOffset + 148.
			if (workspace[wsOffset + 1] == 0 && workspace[wsOffset + 2] == 0 && workspace[wsOffset + 3] == 0 && workspace[wsOffset + 4] == 0 && workspace[wsOffset + 5] == 0 && workspace[wsOffset + 6] == 0 && workspace[wsOffset + 7] == 0)
			{
				// Addition binds tighter than &, so the index is (rangePrefix + value) & 0x3ff; it
				// always falls in 0..1023 and wraps, e.g. with rangeOffset 0 a value of -200 reads
				// -72 & 0x3ff = 952, so range must hold at least 1024 entries.
				byte sample = range[rangePrefix + (workspace[wsOffset] + 16 >> 5) & 0x3ff];
				output[outputOffset] = sample;
				output[outputOffset + 1] = sample;
				output[outputOffset + 2] = sample;
				output[outputOffset + 3] = sample;
				output[outputOffset + 4] = sample;
				output[outputOffset + 5] = sample;
				output[outputOffset + 6] = sample;
				output[outputOffset + 7] = sample;
			}
			else
			{
				int even2 = workspace[wsOffset + 2];
				int even6 = workspace[wsOffset + 6];
				int evenRot = (even2 + even6) * 4433;
				int tmp2 = evenRot + even6 * -15137;
				int tmp3 = evenRot + even2 * 6270;
				int tmp0 = workspace[wsOffset] + workspace[wsOffset + 4] << 13;
				int tmp1 = workspace[wsOffset] - workspace[wsOffset + 4] << 13;
				int tmp10 = tmp0 + tmp3;
				int tmp13 = tmp0 - tmp3;
				int tmp11 = tmp1 + tmp2;
				int tmp12 = tmp1 - tmp2;
				int odd7 = workspace[wsOffset + 7];
				int odd5 = workspace[wsOffset + 5];
				int odd3 = workspace[wsOffset + 3];
				int odd1 = workspace[wsOffset + 1];
				int sum71 = odd7 + odd1;
				int sum53 = odd5 + odd3;
				int sum73 = odd7 + odd3;
				int sum51 = odd5 + odd1;
				int z5 = (sum73 + sum51) * 9633;
				int w7 = odd7 * 2446;
				int w5 = odd5 * 16819;
				int w3 = odd3 * 25172;
				int w1 = odd1 * 12299;
				int z1 = sum71 * -7373;
				int z2 = sum53 * -20995;
				int z3 = sum73 * -16069;
				int z4 = sum51 * -3196;
				int z3Sum = z3 + z5;
				int z4Sum = z4 + z5;
				int out7 = w7 + (z1 + z3Sum);
				int out5 = w5 + (z2 + z4Sum);
				int out3 = w3 + (z2 + z3Sum);
				int out1 = w1 + (z1 + z4Sum);
				// The 2^18 rounding divisor removes this pass's 2^13 factor together with a
				// further factor of 32, giving sample-scale values before the range lookup.
				output[outputOffset] = range[rangePrefix + (tmp10 + out1 + 131072 >> 18) & 0x3ff];
				output[outputOffset + 7] = range[rangePrefix + (tmp10 - out1 + 131072 >> 18) & 0x3ff];
				output[outputOffset + 1] = range[rangePrefix + (tmp11 + out3 + 131072 >> 18) & 0x3ff];
				output[outputOffset + 6] = range[rangePrefix + (tmp11 - out3 + 131072 >> 18) & 0x3ff];
				output[outputOffset + 2] = range[rangePrefix + (tmp12 + out5 + 131072 >> 18) & 0x3ff];
				output[outputOffset + 5] = range[rangePrefix + (tmp12 - out5 + 131072 >> 18) & 0x3ff];
				output[outputOffset + 3] = range[rangePrefix + (tmp13 + out7 + 131072 >> 18) & 0x3ff];
				output[outputOffset + 4] = range[rangePrefix + (tmp13 - out7 + 131072 >> 18) & 0x3ff];
			}
			row++;
			wsOffset += 8;
			// The next output row starts outputStride bytes on, so output must hold 8 rows of at
			// least 8 bytes from the start offset.
			outputOffset += outputStride;
		}
	}

	/**
	 * Same passes as inverseTransform8; only the range handling differs: the level shift is 2048,
	 * the mask is 0x3fff so range needs at least 16384 entries, and each looked-up short is
	 * shifted right 4 before narrowing to a byte.
	 */
	public final void inverseTransform12(short[] data, int index, byte[] output, int outputX, int outputY,
										 int outputStride, short[] range, int rangeOffset, int[] workspace)
	{
		int temp = 0;
		int idx = 0;
		int qtoffset = 0;
		int[] qT = this.dequantTables.get_Item(index);
		// A transformed value of 0 therefore reads index (rangeOffset + 2048) & 0x3fff.
		int rangePrefix = rangeOffset + 2048;
		// Pass 1: dequantize and transform the columns into the workspace
		for (int i = 8; i > 0; --i)
		{
			// Same column shortcut as the 8-bit path; a lone DC term again lands in the workspace
			// times 4.
			if (data[temp + 8] == 0 && data[temp + 16] == 0 && data[temp + 24] == 0 && data[temp + 32] == 0 && data[temp + 40] == 0 && data[temp + 48] == 0 && data[temp + 56] == 0)
			{
				int dcValue = data[temp] * qT[qtoffset] << 2;
				workspace[idx] = dcValue;
				workspace[idx + 8] = dcValue;
				workspace[idx + 16] = dcValue;
				workspace[idx + 24] = dcValue;
				workspace[idx + 32] = dcValue;
				workspace[idx + 40] = dcValue;
				workspace[idx + 48] = dcValue;
				workspace[idx + 56] = dcValue;
				++temp;
				++qtoffset;
				++idx;
				continue;
			}
			int even2 = data[temp + 16] * qT[qtoffset + 16];
			int even6 = data[temp + 48] * qT[qtoffset + 48];
			int evenRot = (even2 + even6) * 4433;
			int tmp2 = evenRot + even6 * -15137;
			int tmp3 = evenRot + even2 * 6270;
			int even0 = data[temp] * qT[qtoffset];
			int even4 = data[temp + 32] * qT[qtoffset + 32];
			int tmp0 = even0 + even4 << 13;
			int tmp1 = even0 - even4 << 13;
			int tmp10 = tmp0 + tmp3;
			int tmp13 = tmp0 - tmp3;
			int tmp11 = tmp1 + tmp2;
			int tmp12 = tmp1 - tmp2;
			int odd7 = data[temp + 56] * qT[qtoffset + 56];
			int odd5 = data[temp + 40] * qT[qtoffset + 40];
			int odd3 = data[temp + 24] * qT[qtoffset + 24];
			int odd1 = data[temp + 8] * qT[qtoffset + 8];
			int sum71 = odd7 + odd1;
			int sum53 = odd5 + odd3;
			int sum73 = odd7 + odd3;
			int sum51 = odd5 + odd1;
			int z5 = (sum73 + sum51) * 9633;
			int w7 = odd7 * 2446;
			int w5 = odd5 * 16819;
			int w3 = odd3 * 25172;
			int w1 = odd1 * 12299;
			int z1 = sum71 * -7373;
			int z2 = sum53 * -20995;
			int z3 = sum73 * -16069;
			int z4 = sum51 * -3196;
			int z3Sum = z3 + z5;
			int z4Sum = z4 + z5;
			int out7 = w7 + (z1 + z3Sum);
			int out5 = w5 + (z2 + z4Sum);
			int out3 = w3 + (z2 + z3Sum);
			int out1 = w1 + (z1 + z4Sum);
			workspace[idx] = tmp10 + out1 + 1024 >> 11;
			workspace[idx + 56] = tmp10 - out1 + 1024 >> 11;
			workspace[idx + 8] = tmp11 + out3 + 1024 >> 11;
			workspace[idx + 48] = tmp11 - out3 + 1024 >> 11;
			workspace[idx + 16] = tmp12 + out5 + 1024 >> 11;
			workspace[idx + 40] = tmp12 - out5 + 1024 >> 11;
			workspace[idx + 24] = tmp13 + out7 + 1024 >> 11;
			workspace[idx + 32] = tmp13 - out7 + 1024 >> 11;
			++temp;
			++qtoffset;
			++idx;
		}
		// Pass 2: transform the rows and write range-limited samples reduced to 8 bits
		int wsOffset = 0;
		int outputOffset = outputX * outputStride + outputY;
		int row = 0;
		while (row < 8)
		{
			if (workspace[wsOffset + 1] == 0 && workspace[wsOffset + 2] == 0 && workspace[wsOffset + 3] == 0 && workspace[wsOffset + 4] == 0 && workspace[wsOffset + 5] == 0 && workspace[wsOffset + 6] == 0 && workspace[wsOffset + 7] == 0)
			{
				// The >> 4 keeps the top 8 of 12 bits: a range entry of 4095 gives 255, stored as
				// byte -1, and 2048 gives 128, stored as -128.
				byte sample = (byte) (range[rangePrefix + (workspace[wsOffset] + 16 >> 5) & 0x3fff] >> 4);
				output[outputOffset] = sample;
				output[outputOffset + 1] = sample;
				output[outputOffset + 2] = sample;
				output[outputOffset + 3] = sample;
				output[outputOffset + 4] = sample;
				output[outputOffset + 5] = sample;
				output[outputOffset + 6] = sample;
				output[outputOffset + 7] = sample;
			}
			else
			{
				int even2 = workspace[wsOffset + 2];
				int even6 = workspace[wsOffset + 6];
				int evenRot = (even2 + even6) * 4433;
				int tmp2 = evenRot + even6 * -15137;
				int tmp3 = evenRot + even2 * 6270;
				int tmp0 = workspace[wsOffset] + workspace[wsOffset + 4] << 13;
				int tmp1 = workspace[wsOffset] - workspace[wsOffset + 4] << 13;
				int tmp10 = tmp0 + tmp3;
				int tmp13 = tmp0 - tmp3;
				int tmp11 = tmp1 + tmp2;
				int tmp12 = tmp1 - tmp2;
				int odd7 = workspace[wsOffset + 7];
				int odd5 = workspace[wsOffset + 5];
				int odd3 = workspace[wsOffset + 3];
				int odd1 = workspace[wsOffset + 1];
				int sum71 = odd7 + odd1;
				int sum53 = odd5 + odd3;
				int sum73 = odd7 + odd3;
				int sum51 = odd5 + odd1;
				int z5 = (sum73 + sum51) * 9633;
				int w7 = odd7 * 2446;
				int w5 = odd5 * 16819;
				int w3 = odd3 * 25172;
				int w1 = odd1 * 12299;
				int z1 = sum71 * -7373;
				int z2 = sum53 * -20995;
				int z3 = sum73 * -16069;
				int z4 = sum51 * -3196;
				int z3Sum = z3 + z5;
				int z4Sum = z4 + z5;
				int out7 = w7 + (z1 + z3Sum);
				int out5 = w5 + (z2 + z4Sum);
				int out3 = w3 + (z2 + z3Sum);
				int out1 = w1 + (z1 + z4Sum);
				// Each of the eight outputs uses the same wrapped index and 4-bit drop as the
				// flat-row case above.
				output[outputOffset] = (byte) (range[rangePrefix + (tmp10 + out1 + 131072 >> 18) & 0x3fff] >> 4);
				output[outputOffset + 7] = (byte) (range[rangePrefix + (tmp10 - out1 + 131072 >> 18) & 0x3fff] >> 4);
				output[outputOffset + 1] = (byte) (range[rangePrefix + (tmp11 + out3 + 131072 >> 18) & 0x3fff] >> 4);
				output[outputOffset + 6] = (byte) (range[rangePrefix + (tmp11 - out3 + 131072 >> 18) & 0x3fff] >> 4);
				output[outputOffset + 2] = (byte) (range[rangePrefix + (tmp12 + out5 + 131072 >> 18) & 0x3fff] >> 4);
				output[outputOffset + 5] = (byte) (range[rangePrefix + (tmp12 - out5 + 131072 >> 18) & 0x3fff] >> 4);
				output[outputOffset + 3] = (byte) (range[rangePrefix + (tmp13 + out7 + 131072 >> 18) & 0x3fff] >> 4);
				output[outputOffset + 4] = (byte) (range[rangePrefix + (tmp13 - out7 + 131072 >> 18) & 0x3fff] >> 4);
			}
			row++;
			wsOffset += 8;
			outputOffset += outputStride;
		}
	}
}
