/*
 * Rebuilds small pixel blocks: it adds inverse-transformed residuals onto predicted pixels and
 * predicts 16-, 8- or 4-wide blocks from a reference plane by copying or by interpolating between
 * pixels. The constructor fills two 3×3×3 tables of SubpixelKernel delegates. Callers get these
 * tables through the getters and index them by block size, then vertical choice, then horizontal
 * choice. Each delegate forwards to a static or instance routine that walks rows using the
 * caller's offsets and strides. The four- and six-tap paths take coefficient rows from
 * Vp8Tables.filterTaps and clip through Vp8Tables.clampTable. Only the two-pass tap filters
 * allocate scratch, through the injected allocator.
 */
package com.belvovio.metadata.internal.core.shared.imaging.internal.vp8;

import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.core.shared.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.shared.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.shared.imaging.internal.tables.Vp8Tables;
import com.belvovio.metadata.internal.core.shared.imaging.internal.util.PlaneCopy;
import com.belvovio.metadata.internal.core.shared.imaging.system.Delegate;

/**
 * Inverse transforms and block prediction kernels (copy, bilinear, four-tap and six-tap filters).
 */
public class ModuleMapper {
	// Indexed by block size (16, 8, 4), vertical filter (none, four-tap, six-tap) and horizontal filter.
	private SubpixelKernel[][][] subpelFilters;
	// Bilinear kernels, indexed by block size (16, 8, 4), vertical and horizontal step.
	private SubpixelKernel[][][] fullpelFilters;
	/**
	 * Used only by filterBlockWithScratch, which draws two scratch buffers from it on every call.
	 * The anonymous kernels in the tap table reach it through ModuleMapper.this.
	 */
	private final ImageOptions allocator;

	/**
	 * Both tables are built here, before the constructor returns, so the getters never see null on
	 * a constructed instance.
	 */
	public ModuleMapper(ImageOptions allocator) {
		this.allocator = allocator;
		this.initSubpelFilters();
		this.initFullpelFilters();
	}

	/**
	 * Returns the live array, not a copy, so a caller that writes into it changes what every other
	 * caller of this instance sees. The first index picks the size (0 = 16, 1 = 8, 2 = 4). The
	 * second picks the vertical filter and the third the horizontal one, each as 0 none, 1
	 * four-tap, 2 six-tap.
	 */
	SubpixelKernel[][][] getSubpelFilters() {
		return this.subpelFilters;
	}

	/**
	 * Returns the live array. The layout matches the tap table, but steps 1 and 2 in either
	 * direction select the same bilinear kernel. The actual blend weights come from the
	 * xOffset/yOffset passed to apply, not from the index.
	 */
	SubpixelKernel[][][] getFullpelFilters() {
		return this.fullpelFilters;
	}

	// The clip table is indexed with the sum and rounding shifted together with the base offset.
	private static byte fourTapFilter(ByteSource src, int srcOffset, byte[] clip, int coeffIndex, byte[] coeffs, int srcPitch, int cpi) {
		// Reads the sample at cpi and the samples one before, one after and two after it along the
		// pitch. It uses coeffs[1..4]: entries 1 and 4 are subtracted, so the table keeps unsigned
		// magnitudes. A pitch of 1 filters along a row, and a row stride filters down a column.
		// coeffs[0] and coeffs[5] are not read here.
		int accum = (coeffs[2] & 0xff) * (src.get(srcOffset + cpi) & 0xff)
				- (coeffs[1] & 0xff) * (src.get(srcOffset + cpi - srcPitch) & 0xff)
				+ (coeffs[3] & 0xff) * (src.get(srcOffset + cpi + srcPitch) & 0xff)
				- (coeffs[4] & 0xff) * (src.get(srcOffset + cpi + 2 * srcPitch) & 0xff);
		// Shift binds looser than plus, so this is (coeffIndex + accum + 64) >> 7: a rounded
		// divide by 128 offset by coeffIndex/128. With coeffIndex 1024 and accum 25600, (1024 +
		// 25600 + 64) >> 7 = 208, i.e. 8 + 200. With accum −1024 the index is 0, so small negative
		// sums still index the table.
		return clip[coeffIndex + accum + 64 >> 7];
	}

	/**
	 * Adds a 4×4 inverse transform of mb onto the 4×4 pixels at dst[index] (rows stride apart),
	 * then leaves mb all zero. Example: mb[0] = 80 and the rest 0. The first pass gives
	 * output[0..3] = 80. The second pass gives a = b = 80 and c = d = 0 for every column, so each
	 * of the 16 pixels gains (80 + 4) >> 3 = 10.
	 */
	public static void addInverseTransform4x4(ByteSource dst, int index, short[] mb, int stride) {

		// Intermediate results are narrowed to short between the passes.
		short[] output = new short[16];

		// The first pass transforms column i of mb (entries i, 4+i, 8+i, 12+i) and stores the four
		// results as row i of output. The second pass can then read output by columns.
		for (int i = 0; i < 4; ++i) {
			int a = mb[i] + mb[8 + i];
			int b = mb[i] - mb[8 + i];
			int c = mulSinPi8Sqrt2(mb[4 + i]) - mulCosPi8Sqrt2Minus1(mb[12 + i]);
			int d = mulCosPi8Sqrt2Minus1(mb[4 + i]) + mulSinPi8Sqrt2(mb[12 + i]);
			// The coefficients are cleared only after a..d have captured them, so the caller gets
			// back a zeroed block ready for the next residual.
			mb[i] = 0;
			mb[4 + i] = 0;
			mb[8 + i] = 0;
			mb[12 + i] = 0;

			output[i * 4] = (short) (a + d);
			output[i * 4 + 1] = (short) (b + c);
			output[i * 4 + 2] = (short) (b - c);
			output[i * 4 + 3] = (short) (a - d);
		}

		// The second pass runs the same butterfly on column i of output, and each iteration
		// produces one row of four pixels.
		for (int i = 0; i < 4; ++i) {
			int a = output[i] + output[8 + i];
			int b = output[i] - output[8 + i];
			int c = mulSinPi8Sqrt2(output[4 + i]) - mulCosPi8Sqrt2Minus1(output[12 + i]);
			int d = mulCosPi8Sqrt2Minus1(output[4 + i]) + mulSinPi8Sqrt2(output[12 + i]);

			// (x + 4) >> 3 divides by 8 rounding to nearest; for example a + d = 20 gives 24 >> 3
			// = 3. The residual is added to the existing pixel, and the sum goes through
			// PlaneCopy.clampToByte before it is stored.
			dst.set(index, PlaneCopy.clampToByte(((dst.get(index) & 0xff) + ((a + d + 4) >> 3))));
			dst.set(index + 1, PlaneCopy.clampToByte(((dst.get(index + 1) & 0xff) + ((b + c + 4) >> 3))));
			dst.set(index + 2, PlaneCopy.clampToByte(((dst.get(index + 2) & 0xff) + ((b - c + 4) >> 3))));
			dst.set(index + 3, PlaneCopy.clampToByte(((dst.get(index + 3) & 0xff) + ((a - d + 4) >> 3))));
			// Moves to the next pixel row, so the four iterations cover a 4×4 area.
			index += stride;
		}
	}

	/**
	 * Reads six samples along the pitch, from two before cpi to three after it, using all of
	 * coeffs[0..5] with entries 1 and 4 subtracted. Rounding and the clip index work as in
	 * fourTapFilter, so a caller must be able to read two samples before and three after each
	 * output position.
	 */
	private static byte sixTapFilter(ByteSource src, int srcOffset, byte[] clip, int coeffIndex, byte[] coeffs, int srcPitch, int cpi) {
		int accum = (coeffs[2] & 0xff) * (src.get(srcOffset + cpi) & 0xff)
				- (coeffs[1] & 0xff) * (src.get(srcOffset + cpi - srcPitch) & 0xff)
				+ (coeffs[0] & 0xff) * (src.get(srcOffset + cpi - 2 * srcPitch) & 0xff)
				+ (coeffs[3] & 0xff) * (src.get(srcOffset + cpi + srcPitch) & 0xff)
				- (coeffs[4] & 0xff) * (src.get(srcOffset + cpi + 2 * srcPitch) & 0xff)
				+ (coeffs[5] & 0xff) * (src.get(srcOffset + cpi + 3 * srcPitch) & 0xff);
		return clip[coeffIndex + accum + 64 >> 7];
	}

	/**
	 * A step of 4 selects the four-tap kernel. Any other value, 6 included, selects the six-tap
	 * one, and the clip index offset is fixed at 1024 either way.
	 */
	private static byte filterSample(int step, ByteSource src, int srcOffset, byte[] clip, byte[] coeffs, int srcPitch, int cpi) {
		switch (step) {
		case 4:
			return fourTapFilter(src, srcOffset, clip, 1024, coeffs, srcPitch, cpi);
		default:
			return sixTapFilter(src, srcOffset, clip, 1024, coeffs, srcPitch, cpi);
		}
	}

	/**
	 * Fast path for a block that carries only its first coefficient. The rounded value (mb[0] + 4)
	 * >> 3 is added to all 16 pixels of the 4×4 area. Example: mb[0] = −20 gives −16 >> 3 = −2,
	 * and mb[0] = 13 gives 2. Only mb[0] is read and cleared; the other entries are left as they
	 * are.
	 */
	static void addDcOnly(ByteSource dst, int index, short[] mb, int stride) {
		int a = (((mb[0] + 4) >> 3));
		mb[0] = 0;
		for (int i = 0; i < 4; ++i) {
			dst.set(index, PlaneCopy.clampToByte(((dst.get(index) & 0xff) + a)));
			dst.set(index + 1, PlaneCopy.clampToByte(((dst.get(index + 1) & 0xff) + a)));
			dst.set(index + 2, PlaneCopy.clampToByte(((dst.get(index + 2) & 0xff) + a)));
			dst.set(index + 3, PlaneCopy.clampToByte(((dst.get(index + 3) & 0xff) + a)));
			index += stride;
		}
	}

	// Horizontal-only sub-pixel filter.
	private static void filterBlockSingle(int taps, int width, ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		// xOffset selects the coefficient row as xOffset − 1, so it must be at least 1. yOffset is
		// not used by this routine.
		byte[] coeffs = Vp8Tables.filterTaps[xOffset - 1];
		byte[] clip = Vp8Tables.clampTable;
		for (int row = 0; row < height; row++) {
			for (int j = 0; j < width; j++) {
				// Callers pass only 4 or 6; any other value leaves the destination row unwritten.
				switch (taps) {
				case 4:
					// A pitch of 1 makes the taps run along the source row around column j.
					// Four-tap reads columns j−1..j+2 and six-tap reads j−2..j+3, so those columns
					// must exist beside the block.
					dst.set(dstOffset + j, fourTapFilter(src, srcOffset, clip, 1024, coeffs, 1, j));
					break;
				case 6:
					dst.set(dstOffset + j, sixTapFilter(src, srcOffset, clip, 1024, coeffs, 1, j));
					break;
				default:
					break;
				}
			}
			dstOffset += dstStride;
			srcOffset += srcStride;
		}
	}

	/**
	 * Two-pass tap filter. First it runs a horizontal pass with firstTaps into a scratch buffer
	 * whose rows are width bytes apart, starting above the block so the vertical taps have
	 * context. Then it runs a vertical pass with secondTaps from that buffer into dst.
	 */
	private void filterBlockWithScratch(int firstTaps, int secondTaps, int width, ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		// The first pass uses the coefficient row chosen by xOffset and the second the row chosen
		// by yOffset. Both must be at least 1 or the lookup uses index -1.
		byte[] coeffs = Vp8Tables.filterTaps[xOffset - 1];
		byte[] vertCoeffs = Vp8Tables.filterTaps[yOffset - 1];
		byte[] clip = Vp8Tables.clampTable;
		// The buffer holds 2·width + secondTaps − 1 rows of width bytes, while the first pass
		// fills height + secondTaps − 1 rows, so height must not exceed 2·width. Example: width 4,
		// six taps gives 13 × 4 = 52 bytes, of which a height of 4 uses 9 rows (36 bytes).
		ByteSource intermediate = allocator.allocateByteCollection((2 * width + secondTaps - 1) * width);
		ByteSource dataBlockPtr = intermediate;
		int dataBlockOffset = 0;
		// Start 1 row above the block when the vertical pass is four-tap and 2 rows above when it
		// is six-tap. That matches the rows the vertical taps reach before row 0.
		int index2 = srcOffset - (2 - ObjectConverter.toInt32(Boolean.valueOf(secondTaps == 4))) * srcStride;
		// Example: height 8 with a six-tap vertical pass filters 13 rows, block rows −2 through
		// 10. Row 10 is the last that output row 7 needs (three rows below it).
		for (int i = 0; i < height + secondTaps - 1; i++) {
			for (int j = 0; j < width; j++) {
				// Pitch 1 keeps this pass horizontal; each first-pass sample reads neighbouring
				// columns of the source row at index2.
				dataBlockPtr.set(dataBlockOffset + j, filterSample(firstTaps, src, index2, clip, coeffs, 1, j));
			}
			dataBlockOffset += width;
			index2 += srcStride;
		}

		ByteSource intermediate2 = allocator.allocateByteCollection(intermediate.getLength()
				- (2 - ObjectConverter.toInt32(Boolean.valueOf(secondTaps == 4))) * width);
		// Row 0 of the block sits 1 or 2 rows into the scratch buffer (offset 8 or 16 bytes for
		// width 8). The vertical taps at negative rows therefore stay inside it.
		int intermediateOffset = (2 - ObjectConverter.toInt32(Boolean.valueOf(secondTaps == 4))) * width;
		BufferProxy.copyRange(intermediate, (long) (2 - ObjectConverter.toInt32(Boolean.valueOf(secondTaps == 4))) * width, intermediate2,
				0L, intermediate2.getLongLength());
		// The vertical pass uses yOffset's coefficient row, with width as the pitch, so the taps
		// step down the scratch columns.
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Output row i is centred on row i of intermediate2, which is the same row of
				// intermediate; taps step by width down the columns, and intermediateOffset steps
				// by width, not dstStride.
				dst.set(dstOffset + j, filterSample(secondTaps, intermediate, intermediateOffset, clip, vertCoeffs, width, j));
			}
			dstOffset += dstStride;
			intermediateOffset += width;
		}
	}

	/**
	 * Builds the bilinear table from twelve delegates, one copy, horizontal, vertical and two-pass
	 * kernel for each size. For each size, a zero vertical and zero horizontal entry copies, a
	 * single non-zero direction blends along that direction only, and both non-zero run the
	 * two-pass blend.
	 */
	private void initFullpelFilters() {
		SubpixelKernel copy16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.copyBlock16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock16Vertical(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel both16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock16TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel copy8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.copyBlock8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock8Vertical(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel both8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock8TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel copy4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.copyBlock4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock4Vertical(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel both4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.interpolateBlock4TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		// Rows are sizes 16, 8, 4. Within a size, the outer index is vertical and the inner index
		// is horizontal, with entries 1 and 2 sharing a kernel.
		fullpelFilters = new SubpixelKernel[][][] {
				{{copy16, horizontal16, horizontal16}, {vertical16, both16, both16}, {vertical16, both16, both16}},
				{{copy8, horizontal8, horizontal8}, {vertical8, both8, both8}, {vertical8, both8, both8}},
				{{copy4, horizontal4, horizontal4}, {vertical4, both4, both4}, {vertical4, both4, both4}}
		};
	}

	/**
	 * Builds the tap-filter table from 27 delegates, nine per size. These cover copy,
	 * horizontal-only, vertical-only and every four/six combination in both directions. The
	 * combined ones call instance methods because they need the allocator.
	 */
	private void initSubpelFilters() {
		SubpixelKernel copy16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.copyBlock16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal4Tap16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType4Width16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal6Tap16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType6Width16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical4Tap16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType4Width16TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel fourByFour16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType4Taps4Width16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel sixByFour16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType6Taps4Width16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical6Tap16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType6Width16TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel fourBySix16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType4Taps6Width16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel sixBySix16 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType6Taps6Width16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel copy8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.copyBlock8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal4Tap8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType4Width8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal6Tap8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType6Width8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical4Tap8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType4Width8TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel fourByFour8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType4Taps4Width8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel sixByFour8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType6Taps4Width8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical6Tap8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType6Width8TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel fourBySix8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType4Taps6Width8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel sixBySix8 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType6Taps6Width8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel copy4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.copyBlock4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal4Tap4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType4Width4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel horizontal6Tap4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType6Width4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical4Tap4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType4Width4TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel fourByFour4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType4Taps4Width4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel sixByFour4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType6Taps4Width4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel vertical6Tap4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.filterType6Width4TwoPass(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel fourBySix4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType4Taps6Width4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		SubpixelKernel sixBySix4 = new SubpixelKernel() {
			@Override
			public void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
				ModuleMapper.this.filterType6Taps6Width4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
			}
		};
		// The outer index within a size is the vertical filter and the inner one the horizontal
		// filter. For example, [0][1][2] is a four-tap vertical pass with a six-tap horizontal
		// pass, which filterType6Taps4Width16 runs as a six-tap first pass and a four-tap second
		// pass.
		subpelFilters = new SubpixelKernel[][][] {
				{{copy16, horizontal4Tap16, horizontal6Tap16}, {vertical4Tap16, fourByFour16, sixByFour16}, {vertical6Tap16, fourBySix16, sixBySix16}},
				{{copy8, horizontal4Tap8, horizontal6Tap8}, {vertical4Tap8, fourByFour8, sixByFour8}, {vertical6Tap8, fourBySix8, sixBySix8}},
				{{copy4, horizontal4Tap4, horizontal6Tap4}, {vertical4Tap4, fourByFour4, sixByFour4}, {vertical6Tap4, fourBySix4, sixBySix4}}
		};
	}

	// Bilinear filter in both directions through an intermediate buffer.
	private static void filterBlock2d(int width, ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		int horizWeight = 8 - xOffset;
		int vertWeight = 8 - yOffset;

		// It holds 2·width + 1 rows, and height + 1 of them are filled, so height must not exceed
		// 2·width.
		byte[] intermediate = new byte[(2 * width + 1) * width];
		int filterIndex = 0;
		for (int i = 0; i < height + 1; i++) {
			for (int j = 0; j < width; j++) {
				// Example: xOffset 3 with neighbours 100 and 108 gives (5·100 + 3·108 + 4) >> 3 =
				// 828 >> 3 = 103. xOffset 0 gives (8p + 4) >> 3 = p, an exact copy.
				intermediate[filterIndex + j] = (byte) (horizWeight * (src.get(srcOffset + j) & 0xff)
						+ xOffset * (src.get(srcOffset + j + 1) & 0xff) + 4 >> 3);
			}
			filterIndex += width;
			srcOffset += srcStride;
		}
		filterIndex = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				dst.set(dstOffset + j, (byte) (vertWeight * (intermediate[filterIndex + j] & 0xff)
						+ yOffset * (intermediate[filterIndex + j + width] & 0xff) + 4 >> 3));
			}
			dstOffset += dstStride;
			filterIndex += width;
		}
	}

	// x * (cos(pi / 8) * sqrt(2) - 1) in 16-bit fixed point, plus x.
	private static int mulCosPi8Sqrt2Minus1(int x) {
		// Example: x = 100 gives (2009100 >> 16) + 100 = 30 + 100 = 130.
		return ((x * 20091) >> 16) + x;
	}

	// x * sin(pi / 8) * sqrt(2) in 16-bit fixed point.
	private static int mulSinPi8Sqrt2(int x) {
		// Example: x = 100 gives 3546800 >> 16 = 54.
		return (x * 35468) >> 16;
	}

	/**
	 * The fixed-width wrappers from here to filterType6Width8 bind a tap count and width to
	 * filterBlockSingle, a single horizontal pass driven by xOffset.
	 */
	private static void filterType4Width16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockSingle(4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType4Width4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockSingle(4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType4Width8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockSingle(4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	/**
	 * In these scratch wrappers the first number is the horizontal tap count and the second the
	 * vertical one. For example, filterType4Taps6Width8 runs four taps across and six down on an
	 * 8-wide block.
	 */
	private void filterType4Taps4Width16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(4, 4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType4Taps4Width4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(4, 4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType4Taps4Width8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(4, 4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType4Taps6Width16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(4, 6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType4Taps6Width4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(4, 6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType4Taps6Width8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(4, 6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType6Width16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockSingle(6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType6Width4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockSingle(6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType6Width8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockSingle(6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType6Taps4Width16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(6, 4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType6Taps4Width4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(6, 4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType6Taps4Width8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(6, 4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType6Taps6Width16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(6, 6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType6Taps6Width4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(6, 6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private void filterType6Taps6Width8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockWithScratch(6, 6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	/**
	 * Despite the wrapper names, these wrappers make one vertical pass through
	 * filterBlockVertical, driven by yOffset; xOffset is ignored.
	 */
	private static void filterType4Width16TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockVertical(4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType4Width4TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockVertical(4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType4Width8TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockVertical(4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType6Width16TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockVertical(6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType6Width4TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockVertical(6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void filterType6Width8TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlockVertical(6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	/**
	 * These wrappers bind a width to filterBlock2d, so both blend weights apply.
	 */
	private static void interpolateBlock16TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlock2d(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void interpolateBlock4TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlock2d(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void interpolateBlock8TwoPass(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		filterBlock2d(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	// Vertical-only sub-pixel filter.
	private static void filterBlockVertical(int taps, int width, ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		// yOffset selects the coefficient row as yOffset − 1, so it must be at least 1. xOffset is
		// unused here.
		byte[] coeffs = Vp8Tables.filterTaps[yOffset - 1];
		byte[] clip = Vp8Tables.clampTable;
		for (int row = 0; row < height; row++) {
			for (int j = 0; j < width; j++) {
				// Passing srcStride as the pitch makes the taps walk down the column at j.
				// Four-tap reads one row above and two below each output row; six-tap reads two
				// above and three below.
				dst.set(dstOffset + j, filterSample(taps, src, srcOffset, clip, coeffs, srcStride, j));
			}
			dstOffset += dstStride;
			srcOffset += srcStride;
		}
	}

	private static void interpolateBlock16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		bilinearBlockXPredict(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void interpolateBlock4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		bilinearBlockXPredict(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void interpolateBlock8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		bilinearBlockXPredict(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	/**
	 * Horizontal bilinear blend. Output j mixes source columns j and j+1 with weights 8 − xOffset
	 * and xOffset, so one column past the block is read. Example: xOffset 2 with 40 and 80 gives
	 * (240 + 160 + 4) >> 3 = 50.
	 */
	private static void bilinearBlockXPredict(int width, ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		int invOffset = 8 - xOffset;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				dst.set(dstOffset + j, (byte) (invOffset * (src.get(srcOffset + j) & 0xff)
						+ xOffset * (src.get(srcOffset + j + 1) & 0xff) + 4 >> 3));
			}
			dstOffset += dstStride;
			srcOffset += srcStride;
		}
	}

	private static void copyBlock16(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		copyBlockWidth(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void copyBlock4(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		copyBlockWidth(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void copyBlock8(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		copyBlockWidth(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	/**
	 * Copies height rows of blockWidth bytes one row at a time, because the source and destination
	 * strides can differ from the width. xOffset and yOffset are ignored.
	 */
	private static void copyBlockWidth(int blockWidth, ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		for (int i = 0; i < height; i++) {
			BufferProxy.copyRange(src, srcOffset, dst, dstOffset, blockWidth);
			dstOffset += dstStride;
			srcOffset += srcStride;
		}
	}

	/**
	 * Vertical bilinear blend. Output row i mixes source rows i and i+1, so one row below the
	 * block is read. Example: yOffset 4 with 100 above 120 gives (400 + 480 + 4) >> 3 = 110.
	 */
	private static void bilinearBlockYPredict(int width, ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		int invOffset = 8 - yOffset;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				dst.set(dstOffset + j, (byte) (invOffset * (src.get(srcOffset + j) & 0xff)
						+ yOffset * (src.get(srcOffset + j + srcStride) & 0xff) + 4 >> 3));
			}
			dstOffset += dstStride;
			srcOffset += srcStride;
		}
	}

	private static void interpolateBlock16Vertical(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		bilinearBlockYPredict(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void interpolateBlock4Vertical(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		bilinearBlockYPredict(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	private static void interpolateBlock8Vertical(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset) {
		bilinearBlockYPredict(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, xOffset, yOffset);
	}

	/**
	 * Applies the DC-only add to four 4×4 blocks laid out two by two, covering an 8×8 area.
	 * mbPtr[0] is top-left, [1] top-right, [2] bottom-left and [3] bottom-right, and each first
	 * coefficient is cleared.
	 */
	static void addTransformQuad(ByteSource dst, int index, short[][] mbPtr, int stride) {
		addDcOnly(dst, index, mbPtr[0], stride);
		addDcOnly(dst, index + 4, mbPtr[1], stride);
		addDcOnly(dst, index + stride * 4, mbPtr[2], stride);
		addDcOnly(dst, index + stride * 4 + 4, mbPtr[3], stride);
	}

	/**
	 * Applies the DC-only add to four 4×4 blocks side by side, covering a 16×4 strip, with
	 * mbPtr[k] at byte offset 4k.
	 */
	static void addTransformRow(ByteSource dst, int index, short[][] mbPtr, int stride) {
		addDcOnly(dst, index, mbPtr[0], stride);
		addDcOnly(dst, index + 4, mbPtr[1], stride);
		addDcOnly(dst, index + 8, mbPtr[2], stride);
		addDcOnly(dst, index + 12, mbPtr[3], stride);
	}

	/**
	 * The common signature for every table entry. Every entry gets both offsets, and each kernel
	 * reads only the ones it needs, so the caller can dispatch without knowing which kernel was
	 * picked.
	 */
	abstract static class SubpixelKernel extends Delegate {
		public abstract void apply(ByteSource dst, int dstOffset, int dstStride, ByteSource src, int srcOffset, int srcStride, int height, int xOffset, int yOffset);
	}
}
