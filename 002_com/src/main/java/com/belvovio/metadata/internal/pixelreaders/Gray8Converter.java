/*
 * Handles 8-bit gray pixels. When the formats match, fillPixels copies the source bytes row by row
 * straight into the image's byte buffer; otherwise each value is mapped through a gray lookup
 * table.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.TableReader;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;

import java.awt.image.DataBufferByte;

public class Gray8Converter extends AbstractPixelConverter {
	public Gray8Converter(Bitmap bitmap, PixelFormat format,
			BitmapData sourceImage) {
		super(bitmap, format, sourceImage);
	}

	@Override
	protected void fillPixels() {
		byte[] source = getBuffer();
		// Requires the image's data buffer to be a DataBufferByte with one byte per pixel, so the
		// scan size equals the image width.
		byte[] scans = ((DataBufferByte) getDataBuffer()).getData();

		int scanSize = getBufferedImage().getWidth();
		int size = width;
		// The destination starts at x + y * scanSize; for example, x 2 and y 3 on a 10-wide image
		// start at byte 32.
		int dst = x + y * scanSize;
		int pos = 0;

		for (int i = 0; i < height; i++) {
			System.arraycopy(source, pos, scans, dst, size);
			dst += scanSize;
			// The source advances by transform plus the region width, so transform acts as padding
			// between source rows. The destination advances by one full image scan line.
			pos += transform + size;
		}
	}

	@Override
	protected int mapPixel(int pixel) {
		// Masking keeps the table index within 0..255 even when the byte was sign-extended.
		return TableReader.gray8Table[pixel & 0xFF];
	}
}
