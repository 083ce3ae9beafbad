/*
 * Decodes a bitmap record with a raster operation, a size, source and destination coordinates and
 * the bitmap bytes. render builds a target from origin and the size of bounds, turns any negative
 * extent positive so the target has no negative width or height, and draws the image into it.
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

public final class PointBitmapRecord
	extends MetafileRecord {
	int rasterOp;

	Point origin;

	Rectangle bounds;

	BmpImage payload;

	@Override
	public void read(byte[] buffer, int offset, int payloadSize)
		throws BmpException, IOException {
		rasterOp = LeBytes.readInt(buffer, offset);
		offset += 4;
		short height = LeBytes.readShort(buffer, offset);
		offset += 2;
		short width = LeBytes.readShort(buffer, offset);
		offset += 2;
		if (payloadSize == 18) {
			offset += 2; // 18-byte payloads carry two extra bytes here
		}
		short xSrc = LeBytes.readShort(buffer, offset);
		offset += 2;
		short ySrc = LeBytes.readShort(buffer, offset);
		offset += 2;
		short xDest = LeBytes.readShort(buffer, offset);
		offset += 2;
		short yDest = LeBytes.readShort(buffer, offset);
		offset += 2;

		// Pairs are taken reversed: width and height become the x and y of bounds, ySrc and xSrc
		// its width and height, and yDest and xDest the x and y of origin.
		bounds = new Rectangle(width, height, ySrc, xSrc);
		origin = new Point(yDest, xDest);

		// The bitmap runs from the offset after the fixed fields up to payloadSize, which serves
		// as an end index into buffer.
		if (offset > payloadSize || payloadSize > buffer.length) {
			throw new IOException("Bitmap data lies outside the record");
		}
		payload = new BmpImage();
		payload.setEncodedData(buffer, offset, payloadSize - offset, false);
	}

	@Override
	public int getRecordType() {
		return 2368;
	}

	@Override
	public void render(RenderDevice device, Metafile wmf, int offset)
		throws BmpException {
		Rectangle target = new Rectangle(origin, bounds.getSize());
		// A negative height flips the rectangle upward: y 50 and height -10 become y 40 and height
		// 10; width is handled the same way below.
		if (target.height < 0) {
			target.height = -target.height;
			target.y -= target.height;
		}
		if (target.width < 0) {
			target.width = -target.width;
			target.x -= target.width;
		}
		device.drawImage(rasterOp, payload.getImage(), target,
			bounds);
		super.render(device, wmf, offset);
	}
}
