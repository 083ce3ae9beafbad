/*
 * Extracts pixel bytes, four per pixel, from an image whose color model uses a YcckColorSpace.
 * Only the matching-format path works. fillBuffer copies the whole image buffer at once when the
 * region covers the image with no padding, and otherwise copies row by row. copyFromImage,
 * mapPixel and createWriter all throw InvalidStateException. writePixel converts an RGB pixel
 * through the color space into four bytes.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.colorspaces.YcckColorSpace;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckConverter extends Arrays2 {
	private YcckColorSpace colorSpace;

	public YcckConverter(Bitmap bitmap, PixelFormat format) {
		super(bitmap, format);
		// The constructor casts the image's color space, so building this converter for any other
		// color space fails with ClassCastException.
		colorSpace = (YcckColorSpace) bitmap.getBufferedImage().getColorModel().getColorSpace();
	}

	@Override
	protected void fillBuffer(byte[] b) {
		byte[] imageBuffer = ((DataBufferByte) getDataBuffer()).getData();
		BufferedImage image = getBufferedImage();
		// When the region is the full image with zero padding, a single arraycopy replaces the row
		// loop.
		if (x == 0 && y == 0 && width == image.getWidth()
				&& height == image.getHeight() && transform == 0)
			System.arraycopy(imageBuffer, 0, b, 0, imageBuffer.length);
		else {
			// Uses four bytes per pixel: on a 100-pixel-wide image, the region at x 10, y 2 starts
			// at 10*4 + 2*400 = 840.
			int scanLength = image.getWidth() * 4;
			int length = width * 4;
			int lineBreak = x * 4 + y * scanLength;
			int bPos = 0;
			for (int i = 0; i < height; i++) {
				System.arraycopy(imageBuffer, lineBreak, b, bPos, length);
				lineBreak += scanLength;
				// Destination rows are spaced by the region's row length plus the transform
				// padding.
				bPos += transform + length;
			}
		}
	}

	@Override
	protected CellAction createWriter() {
		throw new InvalidStateException("This method must not be called!");
	}

	@Override
	protected void copyFromImage(byte[] buffer) {
		throw new InvalidStateException("Ycck locker can process only YCCK image");
	}

	@Override
	protected void writePixel(int pixel, ByteBuffer row) {
		// Each RGB channel is scaled to 0..1 before fromRGB. The four resulting components are
		// then scaled back by 255 and truncated to bytes.
		float[] fromRgb = colorSpace.fromRGB(new float[] {
				((pixel >> 16) & 0xFF) / 255f, ((pixel >> 8) & 0xFF) / 255f, (pixel & 0xFF) / 255f
		});

		row.write((byte) (fromRgb[0] * 255f));
		row.write((byte) (fromRgb[1] * 255f));
		row.write((byte) (fromRgb[2] * 255f));
		row.write((byte) (fromRgb[3] * 255f));
	}

	@Override
	protected int mapPixel(int pixel) {
		throw new InvalidStateException("Ycck locker can process only YCCK image");
	}
}
