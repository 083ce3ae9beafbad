/*
 * Writes each packed ARGB pixel as four 16-bit channels. Blue, green and red are turned into table
 * values looked up by channel and alpha together, while alpha is scaled separately.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.imaging.engine.common.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

public class TableColorConverter extends ShortPixelConverter {
	public TableColorConverter(Bitmap bitmap, PixelFormat format) {
		super(bitmap, format);
	}

	@Override
	protected void writePixel(int pixel, ByteBuffer cell) {
		int a = (pixel >> 24) & 0xFF;
		int r = (pixel >> 16) & 0xFF;
		int g = (pixel >> 8) & 0xFF;
		int b = pixel & 0xFF;

		writeTableEntry(cell, b, a);
		writeTableEntry(cell, g, a);
		writeTableEntry(cell, r, a);

		int alpha = a & 0xFF;
		// Alpha is multiplied by 32 and then split by 255. For example, alpha 255 gives 8160,
		// written as 8160 % 255 = 0 followed by 8160 / 255 = 32.
		alpha <<= 5;
		cell.write((byte) (alpha % 255));
		cell.write((byte) ((alpha / 255) & 0xFF));
	}

	private void writeTableEntry(ByteBuffer buffer, int value, int a) {
		// The index puts the channel in the high byte and alpha in the low byte, so green 0x40
		// with alpha 0x80 gives 0x4080. Masking with 0xFFFF keeps the index within 65536 entries.
		int pos = (value << 8 | a);

		int lookupTable = ImageInputFactory.getLookupTable()[pos & 0xFFFF];
		// The table value is written high byte first, unlike the two alpha bytes.
		buffer.write((byte) ((lookupTable >> 8) & 0xFF));
		buffer.write((byte) (lookupTable & 0xFF));
	}
}
