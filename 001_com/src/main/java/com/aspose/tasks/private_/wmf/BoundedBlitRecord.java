/*
 * Decodes a bitmap transfer record holding a raster operation, a source rectangle and a clip
 * rectangle, then lets BmpImage read the bitmap header that follows. render draws the image with
 * the clip and source rectangles, in that order, and then runs the base record's rendering.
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

public final class BoundedBlitRecord
extends MetafileRecord {


	@Override
	public void render(RenderDevice device, Metafile wmf, int offset) throws BmpException {
		device.drawImage(rasterOp, payload.getImage(), clip, source);
		super.render(device, wmf, offset);
	}

	@Override
	public void read(byte[] buffer, int offset, int payloadSize)
			throws BmpException, IOException {
		rasterOp = LeBytes.readInt(buffer, offset);
		offset += 4;
		// Both rectangles use four shorts in reverse order: offset+6 gives x, offset+4 y, offset+2
		// width and offset height.
		source = new Rectangle(LeBytes.readShort(buffer, offset+6), LeBytes.readShort(buffer, offset+4), LeBytes.readShort(buffer, offset+2), LeBytes.readShort(buffer, offset));
		offset += 8;
		clip = new Rectangle(LeBytes.readShort(buffer, offset+6), LeBytes.readShort(buffer, offset+4), LeBytes.readShort(buffer, offset + 2), LeBytes.readShort(buffer, offset));
		offset += 8;
		payload = new BmpImage();
		payload.readCoreHeader(buffer, offset, payloadSize);
	}

	@Override
	public int getRecordType() {
		return 2851;
	}

	int rasterOp;

	Rectangle source;

	Rectangle clip;

	BmpImage payload;
}
