/*
 * Turns 8x8 sample blocks into quantized coefficients in place. prepareBlocks must run first: it
 * reads each frame component's quantization table from the shared EncoderState, caches that table
 * multiplied by 8 per table id, and copies one table per sampling unit into the blocks slots.
 * dequantize then walks the region's blocks in that same component-then-sampling order. For each
 * block it shifts the samples to a signed range by bit depth, runs the two-pass integer transform
 * in inverseDct, and divides every output by the cached table of that block, rounding to nearest.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.lib.core.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.EncoderState;
import com.belvovio.metadata.internal.imaging.lib.core.ms.System.SystemArray;

public class JpegCoefficientDecoder {
	/**
	 * Quant values times 8, indexed by table id masked to 0..255, so only ids 0 to 3 fit; a slot
	 * once filled is kept for the decoder's lifetime and is not refreshed from the state on later
	 * calls.
	 */
	private final int[][] scaledQuant = new int[4][];
	private final EncoderState scanInfo;
	/**
	 * Ten slots, filled in order by prepareBlocks, one per sampling unit, so the sum of horizontal
	 * times vertical sampling over all components must not exceed ten; the static block below runs
	 * at class load, before any instance builds this array.
	 */
	private final AxisElement[] blocks = (AxisElement[]) SystemArray.toJavaArray( SystemArray.createInstance( TypeConverter.toType( AxisElement.class ), 10 ) );
	private boolean ready = false;

	// register how AxisElement instances are created
	static {
		// Registers with TypeConverter a factory that returns a new AxisElement for each request.
		TypeConverter.registerFactory( AxisElement.class, new InstanceFactory() {
			public AxisElement createElement() {
				return new AxisElement();
			}

			@Override
			public Object newInstance() {
				return createElement();
			}
		} );
	}

	public JpegCoefficientDecoder( EncoderState state ) {
		scanInfo = state;
	}

	public final boolean getReady() {
		return ready;
	}

	public final void setReady( boolean value ) {
		ready = value;
	}

	/**
	 * Components are visited in frame order and each takes horizontal times vertical slots, e.g.
	 * 2x2 sampling for the first component plus two 1x1 components fills slots 0 to 5.
	 */
	public final void prepareBlocks() {
		int block = 0;
		for ( int i = 0; i < scanInfo.getFrameInfo().getComponents().length; i++ ) {
			ComponentInfo component = scanInfo.getFrameInfo().getComponents()[ i ];
			byte quantNum = component.getQuantTableId();
			AxisElement quantTable = ( (AxisElement) scanInfo.getQuantTables().get_Item( quantNum ) ).copy();

			// Only the first component using a given id builds its scaled row; the shift runs on
			// the value masked to 16 bits, e.g. 16 becomes 128.
			if ( scaledQuant[ quantNum & 0xff ] == null ) {
				scaledQuant[ quantNum & 0xff ] = new int[64];
				for ( int z = 0; z < 64; z++ ) {
					// compensate scaling of fdct outputs
					scaledQuant[ quantNum & 0xff][ z ] = ( ( quantTable.values[ z ] & 0xFFFF ) << 3 );
				}
			}
			// block keeps counting across components, so the slot order is component-major and
			// x-major within a component.
			for ( int x = 0; x < ( component.getHorizontalSampling() & 0xff ); x++ ) {
				for ( int y = 0; y < ( component.getVerticalSampling() & 0xff ); y++, block++ ) {
					quantTable.copyTo( blocks[ block ] );
				}
			}
		}
		// dequantize itself does not read this flag.
		setReady( true );
	}

	/// <summary>
	/// Transforms every 8x8 block of a region and quantizes it in place
	/// </summary>
	/// <param name="region" type="Array of Int16"></param>
	/// <returns type="Array of Int16" />
	public final short[][] dequantize( short[][] region ) {
		// Jpeg precision (8 or 12) bits per sample
		byte bitDepth = 8;
		// Without a sample format the depth stays 8; a depth other than 8 or 12 throws on the
		// first block, while an empty region returns unchanged.
		if ( scanInfo.getSampleFormat() != null ) {
			bitDepth = scanInfo.getSampleFormat().getBitsPerSample();
		}

		int[][] quantTable = scaledQuant;

		// Process every block (in dest array to avoid further memcopy ops)
		for ( int i = 0; i < region.length; i++ ) {
			// Each entry of region is one 64-sample block that is read and then overwritten with
			// coefficients; block i uses slot i of blocks, so the region must follow the slot
			// order prepareBlocks built.
			short[] dest = region[ i ];
			int[] source = new int[64];

			// short to int and shift to a signed range
			if ( ( bitDepth & 0xff ) == 8 ) {
				for ( int j = 0; j < 64; j++ ) {
					// The byte cast keeps the result in -128..127, so inputs must lie in 0..255:
					// 200 gives 72, 0 gives -128, and 300 would wrap to -84.
					source[ j ] = (byte) ( dest[ j ] - 128 );
				}
			} else if ( ( bitDepth & 0xff ) == 12 ) {
				for ( int j = 0; j < 64; j++ ) {
					// Likewise 12-bit samples 0..4095 map to -2048..2047, e.g. 4095 gives 2047.
					source[ j ] = (short) ( dest[ j ] - 2048 );
				}
			} else {
				throw new ColorProfileException( "Jpeg DCT supports only 8 or 12-bit per sample." );
			}

			byte qanRef = blocks[ i ].getTableId();
			// inverseDct works in place on source and returns it, so matrixInt and source are the
			// same array.
			int[] matrixInt = inverseDct( source );

			// divide by the scaled quant value, rounding to nearest
			for ( int k = 0; k < 64; k++ ) {
				// Worked DC case: a flat block of shifted value 10 leaves 640 in entry 0; with a
				// stored quant value of 16 the divider is 128, so (640 + 64) / 128 = 5.
				int divider = quantTable[ qanRef & 0xff][ k ];
				short result = 0;
				int x = matrixInt[ k ];

				// Magnitudes are rounded half up and then the sign is restored, so rounding is
				// symmetric around zero: with divider 16, 5 becomes 13, below 16, so 0, and -37
				// becomes (37 + 8) / 16 = 2, giving -2.
				if ( x < 0 ) {
					x = -x;
					x += ( divider >> 1 );
					if ( x >= divider ) {
						x /= divider;
					} else {
						x = 0;
					}
					result = (short) -x;
				} else {
					x += ( divider >> 1 );
					if ( x >= divider ) {
						x /= divider;
					} else {
						x = 0;
					}
					result = (short) x;
				}
				dest[ k ] = result;
			}
		}
		return region;

	}

	/**
	 * Runs a separable 8x8 integer transform over a row-major block, overwriting and returning it.
	 * Each pass pairs mirrored entries (0 with 7, 1 with 6, 2 with 5, 3 with 4); the sums feed the
	 * even outputs and the differences the odd ones. The odd outputs use fixed-point multipliers
	 * and are rounded by adding half the divisor before the right shift.
	 */
	private static int[] inverseDct( int[] block ) {
		// Pass 1: process rows
		int rowBlockOffs = 0;
		for ( int ctr = 7; ctr >= 0; ctr-- ) {
			int tmp0 = block[ rowBlockOffs + 0 ] + block[ rowBlockOffs + 7 ];
			int tmp7 = block[ rowBlockOffs + 0 ] - block[ rowBlockOffs + 7 ];
			int tmp1 = block[ rowBlockOffs + 1 ] + block[ rowBlockOffs + 6 ];
			int tmp6 = block[ rowBlockOffs + 1 ] - block[ rowBlockOffs + 6 ];
			int tmp2 = block[ rowBlockOffs + 2 ] + block[ rowBlockOffs + 5 ];
			int tmp5 = block[ rowBlockOffs + 2 ] - block[ rowBlockOffs + 5 ];
			int tmp3 = block[ rowBlockOffs + 3 ] + block[ rowBlockOffs + 4 ];
			int tmp4 = block[ rowBlockOffs + 3 ] - block[ rowBlockOffs + 4 ];

			// Even part
			int tmp10 = tmp0 + tmp3;
			int tmp13 = tmp0 - tmp3;
			int tmp11 = tmp1 + tmp2;
			int tmp12 = tmp1 - tmp2;
			// Entries 0 and 4 are kept scaled by 4, while the others are rounded and divided by
			// 2048; a flat row of 10 gives tmp10 = tmp11 = 40, so entry 0 = 80 << 2 = 320 and
			// every other entry is 0.
			block[ rowBlockOffs + 0 ] = tmp10 + tmp11 << 2;
			block[ rowBlockOffs + 4 ] = tmp10 - tmp11 << 2;
			int evenRot = ( tmp12 + tmp13 ) * 4433;
			block[ rowBlockOffs + 2 ] = evenRot + tmp13 * 6270 + 1024 >> 11;
			block[ rowBlockOffs + 6 ] = evenRot + tmp12 * -15137 + 1024 >> 11;

			// Odd part
			int z1 = tmp4 + tmp7;
			int z2 = tmp5 + tmp6;
			int z3 = tmp4 + tmp6;
			int z4 = tmp5 + tmp7;
			int z5 = ( z3 + z4 ) * 9633;
			int w4 = tmp4 * 2446;
			int w5 = tmp5 * 16819;
			int w6 = tmp6 * 25172;
			int w7 = tmp7 * 12299;
			int m1 = z1 * -7373;
			int m2 = z2 * -20995;
			int m3 = z3 * -16069;
			int m4 = z4 * -3196;
			int m3Sum = m3 + z5;
			int m4Sum = m4 + z5;
			block[ rowBlockOffs + 7 ] = w4 + m1 + m3Sum + 1024 >> 11;
			block[ rowBlockOffs + 5 ] = w5 + m2 + m4Sum + 1024 >> 11;
			block[ rowBlockOffs + 3 ] = w6 + m2 + m3Sum + 1024 >> 11;
			block[ rowBlockOffs + 1 ] = w7 + m1 + m4Sum + 1024 >> 11;
			// Rows lie 8 entries apart; pass 2 starts only after all eight rows are done, because
			// each column reads a result from every row.
			rowBlockOffs += 8;
		}

		// Pass 2: process columns
		rowBlockOffs = 0;
		for ( int ctr = 7; ctr >= 0; ctr-- ) {
			int tmp0 = block[ rowBlockOffs ] + block[ rowBlockOffs + 56 ];
			int tmp7 = block[ rowBlockOffs ] - block[ rowBlockOffs + 56 ];
			int tmp1 = block[ rowBlockOffs + 8 ] + block[ rowBlockOffs + 48 ];
			int tmp6 = block[ rowBlockOffs + 8 ] - block[ rowBlockOffs + 48 ];
			int tmp2 = block[ rowBlockOffs + 16 ] + block[ rowBlockOffs + 40 ];
			int tmp5 = block[ rowBlockOffs + 16 ] - block[ rowBlockOffs + 40 ];
			int tmp3 = block[ rowBlockOffs + 24 ] + block[ rowBlockOffs + 32 ];
			int tmp4 = block[ rowBlockOffs + 24 ] - block[ rowBlockOffs + 32 ];

			// Even part
			int tmp10 = tmp0 + tmp3;
			int tmp13 = tmp0 - tmp3;
			int tmp11 = tmp1 + tmp2;
			int tmp12 = tmp1 - tmp2;
			// Entries 0 and 32 are divided by 4 with rounding, the rest by 2^15; continuing the
			// flat example, column 0 holds 320 in every row, so entry 0 = (1280 + 1280 + 2) >> 2 =
			// 640.
			block[ rowBlockOffs ] = tmp10 + tmp11 + 2 >> 2;
			block[ rowBlockOffs + 32 ] = tmp10 - tmp11 + 2 >> 2;
			int evenRot = ( tmp12 + tmp13 ) * 4433;
			block[ rowBlockOffs + 16 ] = evenRot + tmp13 * 6270 + 16384 >> 15;
			block[ rowBlockOffs + 48 ] = evenRot + tmp12 * -15137 + 16384 >> 15;

			// Odd part
			int z1 = tmp4 + tmp7;
			int z2 = tmp5 + tmp6;
			int z3 = tmp4 + tmp6;
			int z4 = tmp5 + tmp7;
			int z5 = ( z3 + z4 ) * 9633;
			int w4 = tmp4 * 2446;
			int w5 = tmp5 * 16819;
			int w6 = tmp6 * 25172;
			int w7 = tmp7 * 12299;
			int m1 = z1 * -7373;
			int m2 = z2 * -20995;
			int m3 = z3 * -16069;
			int m4 = z4 * -3196;
			int m3Sum = m3 + z5;
			int m4Sum = m4 + z5;
			block[ rowBlockOffs + 56 ] = w4 + m1 + m3Sum + 16384 >> 15;
			block[ rowBlockOffs + 40 ] = w5 + m2 + m4Sum + 16384 >> 15;
			block[ rowBlockOffs + 24 ] = w6 + m2 + m3Sum + 16384 >> 15;
			block[ rowBlockOffs + 8 ] = w7 + m1 + m4Sum + 16384 >> 15;
			// Columns lie one entry apart, so offsets 8 to 56 step down the current column.
			rowBlockOffs++;
		}
		return block;
	}
}
