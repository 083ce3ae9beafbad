/*
 * Writes 32-bit ARGB pixels into a byte buffer as four bytes in blue, green, red, alpha order. The
 * cell writer, which reads each packed int from the pixel row, and the per-pixel path share this
 * encoding. mapPixel returns pixels unchanged.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.PixelBuffer;

public class Argb32Converter extends Arrays2 {
	public Argb32Converter(Bitmap bitmap, PixelFormat format) {
		super(bitmap, format);
	}

	@Override
	protected CellAction createWriter() {
		return new CellAction() {
			public void accept(PixelBuffer rowCells, ByteBuffer cells) {
				int pixel = rowCells.readInt();
				writePixel(pixel, cells);
			}
		};
	}

	@Override
	protected void writePixel(int p, ByteBuffer cell) {
		// For example, 0x80FF4020 splits into a 0x80, r 0xFF, g 0x40 and b 0x20, and is written as
		// 20 40 FF 80.
		byte a = (byte) ((p >> 24) & 0xFF);
		byte r = (byte) ((p >> 16) & 0xFF);
		byte g = (byte) ((p >> 8) & 0xFF);
		byte b = (byte) (p & 0xFF);

		cell.write(b);
		cell.write(g);
		cell.write(r);
		cell.write(a);
	}

	@Override
	protected int mapPixel(int p) {
		return p;
	}
}
