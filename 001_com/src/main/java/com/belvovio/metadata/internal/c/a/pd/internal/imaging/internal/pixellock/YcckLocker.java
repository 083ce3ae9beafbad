/*
 * Fills a lock buffer with pixels from a four-byte-per-pixel image by running them through the
 * CmykTransform color space taken from the bitmap's color model. fillPacked converts the whole
 * buffer in one call when the region is the full image with no row padding, and converts row by
 * row otherwise. The reader, writer and color-mapping hooks all throw InvalidOperationException,
 * so any per-pixel or write-back path fails with that exception.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.CmykTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Handles Ycck pixel data locked from a bitmap.
/// </summary>
public class YcckLocker extends AbstractPixelLocker {
	/**
	 * Both the image array and the lock buffer use four bytes per pixel.
	 */
	private static final int bytesPerPixel = 4;

	private CmykTransform colorSpace;

	public YcckLocker(Bitmap bmp, ImageRegion imageRegion) {
		super(bmp, imageRegion);
		// The cast throws ClassCastException unless the frame's color space is a CmykTransform, so
		// construction fails at once for other images.
		this.colorSpace = ((CmykTransform)(bmp.getFrameDimensions()
				.getColorModel()
				.getColorSpace()));
	}

	@Override
	protected void fillPacked(byte[] destination) {
		byte[] packetBuffer = ((DataBufferByte)this.getDataBuffer()).getData();
		BufferedImage bitmap = this.getBitmap();

		// The single-call path needs zero offsets, the full image size and alignedStride 0,
		// because only then do source and destination share one layout.
		if (this.xOffset == 0 && this.yOffset == 0 && this.width == bitmap.getWidth()
				&& this.height == bitmap.getHeight() && this.alignedStride == 0) {
			this.colorSpace.convert(
					packetBuffer, 0, destination, 0, packetBuffer.length / bytesPerPixel);
		} else {
			// Example: a 100-pixel-wide image has a 400-byte stride, so a region at x = 10, y = 2
			// starts at 10 * 4 + 2 * 400 = 840.
			int bitmapStride = bitmap.getWidth() * bytesPerPixel;
			int regionStride = this.width * bytesPerPixel;

			int bitmapBufferIndex = this.xOffset * bytesPerPixel + this.yOffset * bitmapStride;
			int rasterBufferIndex = 0;
			for (int y = 0; y < this.height; y++) {
				// Each call converts one region row of width pixels, which is regionStride / 4.
				this.colorSpace.convert(packetBuffer,
						bitmapBufferIndex,
						destination,
						rasterBufferIndex,
						regionStride / bytesPerPixel);

				bitmapBufferIndex += bitmapStride;
				// The destination advances by one row of bytes plus alignedStride padding, while
				// the source advances by a full image row.
				rasterBufferIndex += this.alignedStride + regionStride;
			}
		}
	}

	@Override
	protected RegionWalker.PixelAction createReader() {
		throw new InvalidOperationException("This method must not be called!");
	}

	@Override
	protected void writeRasterBytes(byte[] rawBytes) {
		throw new InvalidOperationException("Ycck locker can process only YCCK image");
	}

	@Override
	protected void writePixel(int pixel, PixelReader buffer) {
		throw new InvalidOperationException("Ycck locker can process only YCCK image");
	}

	@Override
	protected int mapColor(int color) {
		throw new InvalidOperationException("Ycck locker can process only YCCK image");
	}
}
