/*
 * Converts between packed RGB pixels and three-channel sample layouts. The cell writer reads blue,
 * green and red as three ints from the pixel row and writes each as two little-endian bytes, six
 * bytes per pixel. writePixel splits a packed int into channels and writes the bytes that
 * toComponentBytes returns for each channel, in blue, green, red order.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.PixelBuffer;

public class Rgb24Converter extends AbstractColorConverter {
	public Rgb24Converter(Bitmap bitmap, PixelFormat format) {
		super(bitmap, format);
	}

	@Override
	protected CellAction createWriter() {
		return new CellAction() {
			public void accept(PixelBuffer row, ByteBuffer cell) {
				// Channels are read from the row as blue, green, red but written red first, so
				// their order is reversed between the row and the cell.
				int b1 = row.readInt();
				int g1 = row.readInt();
				int r1 = row.readInt();

				// Only the low 16 bits of each channel are kept; for example, 0x01F4 is written as
				// F4 01.
				cell.write((byte) (r1 & 0xFF));
				cell.write((byte) ((r1 >> 8) & 0xFF));
				cell.write((byte) (g1 & 0xFF));
				cell.write((byte) ((g1 >> 8) & 0xFF));
				cell.write((byte) (b1 & 0xFF));
				cell.write((byte) ((b1 >> 8) & 0xFF));
			}
		};
	}

	@Override
	protected void writePixel(int pixel, ByteBuffer cell) {
		// The alpha byte at the top of the packed pixel is dropped.
		byte r = (byte) ((pixel >> 16) & 0xFF);
		byte g = (byte) ((pixel >> 8) & 0xFF);
		byte b = (byte) (pixel & 0xFF);

		for (byte bb : toComponentBytes(b))
			cell.write(bb);

		for (byte bb : toComponentBytes(g))
			cell.write(bb);

		for (byte bb : toComponentBytes(r))
			cell.write(bb);
	}
}
