/*
 * Decodes a bitmap record made of a raster operation, a source rectangle, a clip rectangle and the
 * bitmap bytes, which become the payload image. render draws that image with the clip and source
 * rectangles and then runs the base record's rendering.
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

public class RegionBlitRecord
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
			// Rectangles are stored as four reversed shorts, so offset+6 is x, offset+4 y,
			// offset+2 width and offset height.
			source = new Rectangle(LeBytes.readShort(buffer, offset+6), LeBytes.readShort(buffer, offset+4), LeBytes.readShort(buffer, offset+2), LeBytes.readShort(buffer, offset));
			offset += 8;
			clip = new Rectangle(LeBytes.readShort(buffer, offset+6), LeBytes.readShort(buffer, offset+4), LeBytes.readShort(buffer, offset+2), LeBytes.readShort(buffer, offset));
			offset += 8;
			// The bitmap runs from the offset after the 20 header bytes up to payloadSize, which
			// is an end index into buffer.
			if (offset > payloadSize || payloadSize > buffer.length) {
				throw new IOException("Bitmap data lies outside the record");
			}
			payload = new BmpImage();
			payload.setEncodedData(buffer, offset, payloadSize-offset, false);
		}

		@Override
		public int getRecordType() {
			return 0xB41;
		}


		int rasterOp;

		Rectangle source;

		Rectangle clip;

		BmpImage payload;
}
