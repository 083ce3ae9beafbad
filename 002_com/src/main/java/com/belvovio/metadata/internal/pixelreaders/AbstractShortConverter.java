/*
 * Specializes the indexed converter for pixels stored as two bytes. Each source cell is read as a
 * little-endian 16-bit value and written whole to the target row as an int.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.PixelBuffer;

abstract class AbstractShortConverter extends AbstractIndexedConverter {
	protected AbstractShortConverter(Bitmap bitmap, PixelFormat format,
			BitmapData bitmapData) {
		super(bitmap, format, bitmapData);
	}

	@Override
	protected CellAction createWriter() {
		return new CellAction() {
			public void accept(PixelBuffer row, ByteBuffer cell) {
				row.writeInt(readPixel(cell));
			}
		};
	}

	@Override
	protected int readPixel(ByteBuffer cell) {
		// The low byte comes first, so bytes 0x34 then 0x12 give 0x1234. The low byte is masked so
		// that a negative byte cannot set the upper bits through sign extension.
		int l = cell.read();
		int r = cell.read() & 0xFF;
		return r << 8 | l & 0xFF;
	}
}
