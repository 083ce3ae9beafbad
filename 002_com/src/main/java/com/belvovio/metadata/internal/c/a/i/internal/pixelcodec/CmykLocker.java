/*
 * Copies a region of a four-byte-per-pixel raster to an output array without changing the bytes.
 * It uses one block copy when the region is the whole image without padding, and one copy per row
 * otherwise. For single-pixel writes it converts a packed RGB int to CMYK through the
 * GammaCmykColorSpace held in colorSpace and writes four bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.streams2.internal.colorspaces.GammaCmykColorSpace;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.export.ExportParams;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykLocker extends BaseLocker {
	private ColorSpace colorSpace;

	public CmykLocker(RasterImage rasterImage, ExportParams params) {
		super(rasterImage, params);

		this.colorSpace = GammaCmykColorSpace.getInstance();
	}

	@Override
	protected int mapColor(int c) {
		return c;
	}

	@Override
	protected PixelWalker.PixelVisitor createWriter() {
		throw new ArgumentException("This method must not be called!");
	}

	@Override
	protected void writePixel(int c, ByteReader writer) {
		// Each 8-bit channel is divided by 255 because ColorSpace.fromRGB takes components from 0
		// to 1.
		float[] cmyk = colorSpace
				.fromRGB(new float[] { ((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f });

		// Scaling back by 255 truncates toward zero, so 0.5 becomes 127.
		writer.writeByte((byte) (cmyk[0] * 255));
		writer.writeByte((byte) (cmyk[1] * 255));
		writer.writeByte((byte) (cmyk[2] * 255));
		writer.writeByte((byte) (cmyk[3] * 255));
	}

	@Override
	protected void copyPixels(byte[] data) {
		byte[] buffer = ((DataBufferByte) getDataBuffer()).getData();
		BufferedImage bufferedImage = getBufferedImage();

		if (x == 0 && y == 0 && width == bufferedImage.getWidth() && height == bufferedImage.getHeight()
				&& padding == 0)
			System.arraycopy(buffer, 0, data, 0, buffer.length);
		else {
			// x=1, y=2 in an image 5 wide gives pos = 4 + 40 = 44.
			int pos = x * 4 + y * bufferedImage.getWidth() * 4;
			int prec = 0;
			final int scanLineSize = width * 4;
			for (int i = 0; i < height; i++) {
				System.arraycopy(buffer, pos, data, prec, scanLineSize);
				pos += bufferedImage.getWidth() * 4;
				prec += scanLineSize + padding;
			}
		}
	}
}
