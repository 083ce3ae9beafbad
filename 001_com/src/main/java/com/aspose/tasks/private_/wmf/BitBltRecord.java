/*
 * Holds one bitmap block-transfer record. read decodes a raster operation, a colour usage value,
 * destination and source rectangles and the bitmap bytes from a record buffer. render draws the
 * decoded image through the render device, then runs the base record's rendering. The second
 * constructor builds the record directly with a copy raster operation.
 */
package com.aspose.tasks.private_.wmf;

import com.aspose.tasks.private_.binary.LeBytes;
import com.aspose.tasks.private_.errors.BmpException;
import com.aspose.tasks.private_.une.BmpImage;
import com.aspose.tasks.private_.metafile2.Metafile;
import com.aspose.tasks.private_.records.MetafileRecord;
import com.aspose.tasks.private_.rendering.RenderDevice;

import java.awt.Rectangle;
import java.io.IOException;

public final class BitBltRecord
extends MetafileRecord {


	public BitBltRecord() {
		super();
	}

	public BitBltRecord(BmpImage payload, Rectangle dest, Rectangle src) {
		super();
		this.rasterOp = 13369376; // SRCCOPY
		this.payload = payload;
		this.dest = dest;
		this.src = src;
	}


	@Override
	public void render(RenderDevice device, Metafile wmf, int offset) throws BmpException {
		device.drawImage(rasterOp, payload.getImage(), src, dest);

		super.render(device, wmf, offset);
	}

	@Override
	public int getRecordType() {
		return 0xF43;
	}


	@Override
	public void read(byte[] buffer, int offset, int payloadSize)
			throws BmpException, IOException {
		rasterOp = LeBytes.readInt(buffer, offset);
		offset += 4;
		colorUsage = LeBytes.readShort(buffer, offset);
		offset += 2;
		// Each rectangle is stored as four shorts in reverse order, so the short at offset+6
		// becomes x, offset+4 y, offset+2 width and the one at offset height.
		dest = new Rectangle(LeBytes.readShort(buffer, offset+6), LeBytes.readShort(buffer, offset+4), LeBytes.readShort(buffer, offset+2), LeBytes.readShort(buffer, offset));
		offset += 8;
		src = new Rectangle(LeBytes.readShort(buffer, offset+6), LeBytes.readShort(buffer, offset+4), LeBytes.readShort(buffer, offset + 2), LeBytes.readShort(buffer, offset));
		offset += 8;
		// payloadSize acts as the end index of the bitmap in buffer; with a starting offset of 0
		// the 22 header bytes put the bitmap at 22, giving it payloadSize - 22 bytes.
		if (offset > payloadSize || payloadSize > buffer.length) {
			throw new IOException("Bitmap data lies outside the record");
		}
		payload = new BmpImage();
		payload.setEncodedData(buffer, offset, payloadSize - offset, false);
	}

	int rasterOp;
	short colorUsage;

	Rectangle dest;

	Rectangle src;

	BmpImage payload;
}
