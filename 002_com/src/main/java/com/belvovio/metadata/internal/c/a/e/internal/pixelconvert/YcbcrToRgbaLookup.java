/*
 * Converts three-byte luma-chroma pixels into four-byte red, green, blue, alpha pixels with alpha
 * fixed at 0xFF. It uses the same fixed-point chroma tables and clamp-table lookup as the other
 * lookup converters here. It also provides three static per-channel helpers that compute one
 * channel in floating point, with clamping and rounding, instead of using the tables.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.fixedpoint.FixedMath;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.jpeg.ClampTable;

public class YcbcrToRgbaLookup extends PixelConverter  
{
	private final ClampTable lookup = JpegScanDecoder.getClampTable();

	/**
	 * Each table has 256 entries indexed by the unsigned chroma byte. Red and blue entries are
	 * final integer offsets, and green entries are 16.16 values combined in convertRows.
	 */
	private int[] redFromCr;
	private int[] blueFromCb;
	private int[] greenFromCb;
	private int[] greenFromCr;

	public YcbcrToRgbaLookup(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) {
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
		initTables();
	}
	

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) {
		int lookupOffset = lookup.getOffset();
		byte[]table = lookup.getTable();
		// Walks each requested row from its offset and stride, three source bytes per pixel.
		for(int row = 0; row < height; row++)
		{
			// Both row starts are recomputed from row, so each row reads width*3 bytes from delta
			// + row*sourceLineSize and writes width*4 bytes.
			int targetIndex = delta2 + row * targetStride2;
			int intPixel = delta + row * sourceLineSize;
			for(int column = 0; column < width; column++, intPixel +=3) 
			{
				short Y = (short) (source[intPixel] & 0xFF);
				short Cb = (short) (source[intPixel + 1] & 0xFF);
				short Cr = (short) (source[intPixel + 2] & 0xFF);
				// Output is in red, green, blue order. Each sum is shifted by lookupOffset because
				// luma plus a chroma term may fall outside 0..255.
				target[targetIndex++] = table[lookupOffset + Y + this.redFromCr[Cr]];
				target[targetIndex++] = table[lookupOffset + Y + FixedMath.shiftRound(this.greenFromCb[Cb] + this.greenFromCr[Cr],16)];
				target[targetIndex++] = table[lookupOffset + Y + this.blueFromCb[Cb]];
				target[targetIndex++] = (byte) 0xFF;
			}
		}
	}

	/**
	 * Clamps to 0..255 and otherwise rounds by adding 0.5. For example, y=100 and cr=200 give 100
	 * + 1.402*72 = 200.944, stored as 201 (signed byte value -55).
	 */
	public static byte yccToRed(byte y, byte cb, byte cr) {
		float red = (y & 0xFF) + 1.402f * ((cr & 0xFF) - 128);

		byte r;
		if (red < 0)
			r = 0;
		else if(red > 255)
			r = (byte) 255;
		else
			r = (byte) (red + 0.5f);
		return (byte) (0xFF&r);
	}

	/**
	 * Uses the same clamping and rounding as yccToRed. For example, y=128 with cb=cr=128 makes
	 * both chroma terms zero and returns 128.
	 */
	public static byte yccToGreen (byte y, byte cb, byte cr) {
		float green = (y & 0xFF) -  0.34414f * ((cb & 0xFF) - 128) - 0.71414f * ((cr & 0xFF) - 128);
		byte g;
		if (green < 0)
			g = 0;
		else if(green > 255)
			g = (byte) 255;
		else
			g = (byte) (green + 0.5f);
		return (byte) (0xFF&g);
	}

	public static byte yccToBlue(byte y, byte cb, byte cr) {
		float blue = (y & 0xFF) + 1.772f * ((cb&0xFF) - 128);
		// The nested conditional yields a byte, so the 255 case comes back as 0xFF. For example,
		// cb=0 gives y - 226.816, which clamps to 0 for any y up to 226.
		return (byte) (0xFF&(blue < 0 ? 0 : blue > 255 ? (byte) 255 : (byte) (blue + 0.5f)));
	}

	private static int toFixed(double value) 
	{
		// Applies the same 16.16 rounding as in the other lookup converters. For example, 0.71414
		// becomes (int)(46801.88 + 0.5) = 46802.
		return (int)(value * 65536.0 + 0.5);
	}

	private void initTables()
	{
		this.redFromCr = new int[256];
		this.blueFromCb = new int[256];
		this.greenFromCr = new int[256];
		this.greenFromCb = new int[256];
		int x = 0;
		// Index x = i + 128 matches the unsigned chroma byte used in convertRows. Red and blue
		// entries are shifted down to integers here, while green entries stay 16.16, with the
		// 32768 bias only in greenFromCb.
		for(int i = -128; i <= 127; i++) 
		{
			this.redFromCr[x] = FixedMath.shiftRound((toFixed(1.402) * i + 32768), 16);
			this.blueFromCb[x] = FixedMath.shiftRound((toFixed(1.772) * i + 32768), 16);
			this.greenFromCr[x] = -toFixed(0.71414) * i;
			this.greenFromCb[x] = -toFixed(0.34414) * i + 32768;
			x++;
		}
	}

}
