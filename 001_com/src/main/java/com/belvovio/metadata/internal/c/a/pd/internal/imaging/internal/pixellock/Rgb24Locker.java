/*
 * Moves 24-bit RGB pixels between the image and the lock buffer, writing each channel as two
 * bytes, low byte first, in blue, green, red order. createReader's action reads three elements
 * from the cursor for each pixel. writePixel splits a packed RGB int into bytes and widens each
 * one with encodeByte from AbstractVarLengthLocker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

/// <summary>
/// Handles 24bpp RGB pixel data locked from a bitmap.
/// </summary>
public class Rgb24Locker extends AbstractVarLengthLocker {
	public Rgb24Locker(Bitmap bmp, ImageRegion imageRegion) {
		super(bmp, imageRegion);
	}

	@Override
	protected RegionWalker.PixelAction createReader() {
		return new RegionWalker.PixelAction() {
			@Override
			public void visit(PixelCursor cursor, PixelReader buffer) {
				// Elements come from the cursor as red, green, blue, but the buffer order is
				// reversed to blue, green, red, for six bytes per pixel in all.
				int red = cursor.readElement();
				int green = cursor.readElement();
				int blue = cursor.readElement();

				buffer.writeByte((byte)(blue & 255));
				buffer.writeByte((byte)((blue >> 8) & 255));
				buffer.writeByte((byte)(green & 255));
				buffer.writeByte((byte)((green >> 8) & 255));
				buffer.writeByte((byte)(red & 255));
				buffer.writeByte((byte)((red >> 8) & 255));
			}
		};
	}

	@Override
	protected void writePixel(int pixel, PixelReader buffer) {
		// Example: 0x112233 gives red 0x11, green 0x22 and blue 0x33. The byte casts make any
		// channel above 127 negative before encodeByte sees it.
		byte red = (byte)((pixel >> 16) & 255);
		byte green = (byte)((pixel >> 8) & 255);
		byte blue = (byte)(pixel & 255);

		// encodeByte always returns two bytes, so this path also writes six bytes per pixel.
		byte[] blueBytes = this.encodeByte(blue);
		for (byte b : blueBytes) {
			buffer.writeByte(b);
		}

		byte[] greenBytes = this.encodeByte(green);
		for (byte b : greenBytes) {
			buffer.writeByte(b);
		}

		byte[] redBytes = this.encodeByte(red);
		for (byte b : redBytes) {
			buffer.writeByte(b);
		}
	}
}
