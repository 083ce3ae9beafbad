/*
 * Writes 64-bit pixels into the image. Each pixel holds four 16-bit channels, stored low byte
 * first in blue, green, red, alpha order, and they are reordered to red, green, blue, alpha
 * elements. The inherited copyToImage runs the action from createWriter. combineChannels is a
 * helper for subclasses that fold two bytes into one 8-bit value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

/// <summary>
/// Handles 64bpp RGBA pixel data locked from a bitmap.
/// </summary>
public abstract class AbstractRgba64Locker extends AbstractRemapLocker {
	protected AbstractRgba64Locker(Bitmap bmp, ImageRegion imageRegion, ColorPalette rasterInfo) {
		super(bmp, imageRegion, rasterInfo);
	}

	@Override
	protected RegionWalker.PixelAction createWriter() {
		return new RegionWalker.PixelAction() {
			@Override
			public void visit(PixelCursor writer, PixelReader reader) {
				// Eight bytes are read per pixel in buffer order, and the second byte of each
				// channel is its high byte.
				int b = reader.readByte() & 255;
				int b0 = reader.readByte() & 255;
				int g = reader.readByte() & 255;
				int g0 = reader.readByte() & 255;
				int r = reader.readByte() & 255;
				int r0 = reader.readByte() & 255;
				int a = reader.readByte() & 255;
				int a0 = reader.readByte() & 255;

				// Example: b = 0x10 and b0 = 0x02 give 0x0210.
				b = (b0 << 8) | b;
				g = (g0 << 8) | g;
				r = (r0 << 8) | r;
				a = (a0 << 8) | a;

				// The order of these writes sets the element order in the raster: red, green,
				// blue, alpha.
				writer.writeElement(r);
				writer.writeElement(g);
				writer.writeElement(b);
				writer.writeElement(a);
			}
		};
	}

	protected int combineChannels(int lower, int upper) {
		// Example: lower 10 and upper 2 give 520, and 520 >> 5 is 16. When the shifted value
		// exceeds 255, the low byte of uncheckedConvert's result is returned instead.
		int result = (lower + (upper * 255));
		if ((result >> 5) > 255) {
			return CodecSupport.uncheckedConvert(result) & 255;
		} else {
			return (result >> 5) & 255;
		}
	}
}
