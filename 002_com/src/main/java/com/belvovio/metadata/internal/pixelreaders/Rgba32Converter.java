/*
 * Reads 32-bit pixels stored as four bytes in red, green, blue, alpha order. The cell writer, used
 * when the formats match, and readPixel, used when they differ, both pack the bytes into one int
 * with alpha in the top byte, then blue, and red in the lowest byte. Only readPixel forces alpha
 * to opaque, and only for one target format.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.PixelBuffer;

public class Rgba32Converter extends AbstractIndexedConverter {
	public Rgba32Converter(Bitmap bitmap, PixelFormat targetFormat,
			BitmapData sourceImage) {
		super(bitmap, targetFormat, sourceImage);
	}

	@Override
	protected CellAction createWriter() {
		return new CellAction() {
			public void accept(PixelBuffer row, ByteBuffer cell) {
				// Each byte is masked so that the shifts place an unsigned value; for example,
				// bytes 10 20 30 FF pack as 0xFF302010.
				int r = cell.read() & 0xff;
				int g = cell.read() & 0xff;
				int b = cell.read() & 0xff;
				int a = cell.read() & 0xff;

				row.writeInt(a << 24 | b << 16 | g << 8 | r);
			}
		};
	}

	@Override
	protected int readPixel(ByteBuffer cell) {
		int r = cell.read() & 0xff;
		int g = cell.read() & 0xff;
		int b = cell.read() & 0xff;
		int a = cell.read() & 0xff;

		// this target format gets an opaque alpha
		if (getTargetFormat() == 139273) {
			a = 255;
		}
		return a << 24 | b << 16 | g << 8 | r;
	}
}
