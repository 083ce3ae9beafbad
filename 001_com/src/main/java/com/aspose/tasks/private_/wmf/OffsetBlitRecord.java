/*
 * Decodes a bitmap record whose mode, bounds rectangle and destination origin precede the bitmap
 * header, which BmpImage reads from the remaining bytes. render draws the image into a rectangle
 * placed at origin with the size of bounds, passing bounds as the other rectangle.
 */
package com.aspose.tasks.private_.wmf;

import com.aspose.tasks.private_.binary.LeBytes;
import com.aspose.tasks.private_.errors.BmpException;
import com.aspose.tasks.private_.une.BmpImage;
import com.aspose.tasks.private_.metafile2.Metafile;
import com.aspose.tasks.private_.records.MetafileRecord;
import com.aspose.tasks.private_.rendering.RenderDevice;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class OffsetBlitRecord
extends MetafileRecord {


	@Override
	public void render(RenderDevice device, Metafile wmf, int offset) throws BmpException {
		device.drawImage(this.mode, payload.getImage(), new Rectangle(origin.x, origin.y, bounds.width, bounds.height), bounds);
		super.render(device, wmf, offset);
	}

	@Override
	public void read(byte[] buffer, int offset, int payloadSize)
			throws BmpException, IOException {
		// The mode is a four-byte raster operation, read as two little-endian shorts.
		mode = (LeBytes.readShort(buffer, offset) & 0xFFFF) | (LeBytes.readShort(buffer, offset+2) << 16);
		// Masking the low short stops its sign bit from filling the upper half: low 0x8000 and
		// high 0x00CC give 0x00CC8000.
		offset += 4;
		// Unlike the sibling records, shorts are taken in swapped pairs: offset+2 is x, offset is
		// y, offset+6 width and offset+4 height.
		bounds = new Rectangle(LeBytes.readShort(buffer, offset+2), LeBytes.readShort(buffer, offset), LeBytes.readShort(buffer, offset+6), LeBytes.readShort(buffer, offset+4));
		offset += 8;
		origin = new Point(LeBytes.readShort(buffer, offset+2), LeBytes.readShort(buffer, offset));
		offset += 4;
		payload = new BmpImage();
		payload.readCoreHeader(buffer, offset, payloadSize);
	}

	@Override
	public int getRecordType() {
		return 2338;
	}

	int mode;

	Point origin;

	Rectangle bounds;

	BmpImage payload;
}
