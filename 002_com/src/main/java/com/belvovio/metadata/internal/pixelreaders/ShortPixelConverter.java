/*
 * Base for converters whose pixels hold four 16-bit channels. Its cell writer reads blue, green,
 * red and alpha as four ints from the pixel row and writes eight bytes, each channel low byte
 * first, with red first and alpha last. Subclasses such as TableColorConverter supply the
 * per-pixel writePixel.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.PixelBuffer;

public abstract class ShortPixelConverter extends AbstractColorConverter {
	protected ShortPixelConverter(Bitmap bitmap, PixelFormat targetFormat) {
		super(bitmap, targetFormat);
	}

	@Override
	protected CellAction createWriter() {
		return new GridWalker.CellAction() {
			public void accept(PixelBuffer row, ByteBuffer cell) {
				int b1 = row.readInt();
				int g1 = row.readInt();
				int r1 = row.readInt();
				int a = row.readInt();

				// Only the low 16 bits of each int are written; for example, red 0x1234 becomes 34
				// 12.
				cell.write((byte) (r1 & 0xFF));
				cell.write((byte) ((r1 >> 8) & 0xFF));
				cell.write((byte) (g1 & 0xFF));
				cell.write((byte) ((g1 >> 8) & 0xFF));
				cell.write((byte) (b1 & 0xFF));
				cell.write((byte) ((b1 >> 8) & 0xFF));
				cell.write((byte) (a & 0xFF));
				cell.write((byte) ((a >> 8) & 0xFF));
			}
		};
	}

}
