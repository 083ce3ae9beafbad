/*
 * Converts pixels of a one-bit image to and from a bit-packed lock buffer. fillPacked copies
 * packed bytes directly when the region starts on a byte boundary. Otherwise it reads each sample
 * through a BlockWalker into a BitPackedBuffer. mapColor picks a pixel's bit from its average
 * brightness combined with a dark-chroma test.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.BitPackedBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.BlockWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/// <summary>
/// Provides luminance convertion during locking and writing a pixel data.
/// </summary>
public class LuminanceBilevelLocker extends AbstractPixelBuffer {
	private static final byte zeroBit = (byte)0;
	private static final byte oneBit = (byte)1;

	/**
	 * Only averages strictly above 127 count as light, so an average of exactly 127 maps to 0.
	 */
	private static final int threshold = 127;

	/**
	 * These are the Rec. 709 weights for linear red, green and blue, and they sum to 1.
	 */
	private final double redCoefficient = 0.212655;
	private final double greenCoefficient = 0.715158;
	private final double blueCoefficient = 0.072187;

	public LuminanceBilevelLocker(Bitmap bmp, ImageRegion imageRegion) {
		super(bmp, imageRegion);
	}

	@Override
	protected void fillPacked(byte[] destination) {
		// A region starting at a multiple of 8 pixels lines up with whole source bytes, so its
		// rows can be copied bytewise. A region starting at x = 12 falls mid-byte and takes the
		// per-pixel path.
		if ((this.xOffset % 8) == 0) {
			this.copyPackedRows(destination, this.xOffset, this.yOffset, this.width, this.height);
		} else {
			final WritableRaster raster = this.getRaster();
			BlockWalker regionReader = this.createRegion(destination);

			regionReader.forEachBlock(new BlockWalker.BlockAction() {
				@Override
				public void visit(int bx, int by, int x, int y, PixelReader rowBuffer) {
					// Band 0 of the raster holds the pixel's bit, and writePixel stores it
					// unchanged.
					int pixel = raster.getSample(x, y, 0);
					writePixel(pixel, rowBuffer);
				}
			});
		}
	}

	private void copyPackedRows(byte[] destination, int x, int y, int width, int height) {
		byte[] packetBuffer = ((DataBufferByte)this.getDataBuffer()).getData();

		// Example: a 20-pixel image row spans 3 bytes. A 13-pixel region needs 2 bytes, with 5
		// bits used in the last one.
		int packedRowBytes = (int)Math.ceil(this.getBitmap().getWidth() / (float)8);
		int requiredRowBytes = (int)Math.ceil(width / (float)8);
		int tailBitCount = width % 8;

		// x is a multiple of 8 on this path, so x / 8 is exact.
		int packedIdx = (x / 8) + y * packedRowBytes;
		int targetIdx = 0;
		for (int row = 0; row < height; row++) {
			// With a 13-pixel width, tailBitCount is 5 and the mask below is (255 << 3) & 255 =
			// 0xF8.
			if (tailBitCount == 0) {
				System.arraycopy(packetBuffer, packedIdx, destination, targetIdx, requiredRowBytes);
			} else {
				System.arraycopy(packetBuffer, packedIdx, destination, targetIdx, (requiredRowBytes - 1));

				// keep only the leading bits of the last byte that belong to the region
				destination[targetIdx + requiredRowBytes - 1] =
						(byte)(packetBuffer[packedIdx + requiredRowBytes - 1] & ((255 << (8 - tailBitCount)) & 255));
			}

			packedIdx += packedRowBytes;
			// Each destination row takes requiredRowBytes plus alignedStride padding bytes.
			targetIdx += (this.alignedStride + requiredRowBytes);
		}
	}

	@Override
	protected PixelReader createRowBuffer(byte[] rawBytes) {
		// Width and alignedStride give the reader the same row layout that copyPackedRows writes.
		return new BitPackedBuffer(this.width, this.alignedStride, rawBytes);
	}

	@Override
	protected void writePixel(int pixel, PixelReader buffer) {
		buffer.writeByte((byte)pixel);
	}

    private boolean isDarkChromaPixel(int pixel) {
        int r = (pixel >> 16) & 255;
        int g = (pixel >> 8) & 255;
        int b = pixel & 255;

        return this.isDirectCopy(r, g, b);
	}

	/**
	 * True when all channels are fairly low: one channel under 176, another under 128 and the
	 * third under 96, in any assignment. Example: 150, 100, 50 matches.
	 */
	private boolean isDirectCopy(int red, int green, int blue) {
		return (red < 176 && green < 128 && blue < 96) || (red < 176 && green < 96 && blue < 128) ||
				(blue < 176 && green < 128 && red < 96) || (blue < 176 && green < 96 && red < 128) ||
				(green < 176 && red < 128 && blue < 96) || (green < 176 && red < 96 && blue < 128);
    }

    private float averageLuma(int pixel) {
        int r = (pixel >> 16) & 255;
        int g = (pixel >> 8) & 255;
        int b = pixel & 255;

        return this.average(r, g, b);
	}

    private float average(int r, int g, int b) {
        return (r + g + b) / (float)3;
	}

    @Override
	protected int mapColor(int color) {
		int r = (color >> 16) & 255;
		int g = (color >> 8) & 255;
		int b = color & 255;

		// Example: 200, 200, 200 averages 200 and fails the dark test, giving 1. 150, 100, 50
		// averages 100 and gives 0.
		boolean isNotDarkChroma = this.average(r, g, b) > threshold && !this.isDirectCopy(r, g, b);
		return isNotDarkChroma ? 1 : 0;
    }

	private double linearize(int x) {
		double value = x / (double)255;
		// Standard sRGB decoding of a 0..255 value to linear light in the range 0 to 1.
		return (value <= 0.04045) ? (value / 12.92) : Math.pow((value + 0.055) / 1.055, 2.4);
	}

	private int toSrgbByte(double lum) {
		double value = (lum <= 0.0031308) ? (12.92 * lum) : (1.055 * Math.pow(lum, 1 / 2.4) - 0.055);
		// Standard sRGB encoding back to 0..255, rounding by adding 0.5 before truncation. For
		// example, lum 1.0 gives 255.
		return (int)((value * 255) + 0.5);
	}

	private int luminance(int r, int g, int b) {
		return toSrgbByte((redCoefficient * linearize(r)) + (greenCoefficient * linearize(g)) + (blueCoefficient * linearize(b)));
	}
}
