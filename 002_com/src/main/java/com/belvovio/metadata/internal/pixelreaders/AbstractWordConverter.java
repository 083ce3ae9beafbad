/*
 * Writes 16-bit pixels into the destination buffer. Its cell writer reads an int from the pixel
 * row, keeps the low 16 bits and stores them low byte first through writePixel. mapPixel is left
 * to subclasses.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.PixelBuffer;

public abstract class AbstractWordConverter extends Arrays2 {
	protected AbstractWordConverter(Bitmap bitmap, PixelFormat format) {
		super(bitmap, format);
	}

	@Override
	protected CellAction createWriter() {
		return new CellAction() {
			public void accept(PixelBuffer row, ByteBuffer cell) {
				// The cast to short drops the upper 16 bits, so 0x00ABCDEF becomes 0xCDEF.
				// writePixel uses only the low two bytes, so the sign extension that follows does
				// not matter.
				short color = (short) row.readInt();
				writePixel(color, cell);
			}
		};
	}

	@Override
	protected void writePixel(int pixel, ByteBuffer cell) {
		// Little-endian order: 0x1234 is written as 0x34 then 0x12.
		cell.write((byte) (pixel >> 0));
		cell.write((byte) (pixel >> 8));
	}

	@Override
	protected abstract int mapPixel(int pixel);
}
