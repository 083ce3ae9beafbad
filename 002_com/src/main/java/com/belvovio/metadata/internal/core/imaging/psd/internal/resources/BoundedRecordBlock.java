/*
 * Reads and writes a 16-byte bounds rectangle, a 4-byte payload size and a RegionShape payload
 * that parses and writes itself.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.resources;

import com.belvovio.metadata.internal.core.imaging.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.core.imaging.psd.internal.shapes.RegionShape;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class BoundedRecordBlock extends PsdResource {
    Rectangle bounds;
    public RegionShape payload;

    @Override
    public void read(byte[] data, int pos, int len) throws PsdFormatException, IOException {
        bounds = BinaryIO.readRectangle(data, pos);
        pos += 16;
        // skip the stored payload size
        pos += 4;
        // The payload is read from its own start without using that stored size; write regenerates
        // the size from payload.getSize().
        payload = new RegionShape();
        payload.read(data, pos);
    }

    @Override
    public int getSize() {
        // 20 is the 16 bounds bytes plus the 4 size bytes; payload must already be set, by read or
        // directly.
        return 20 + payload.getSize();
    }

    @Override
    public int write(byte[] data, int pos) {
        BinaryIO.writeRectangle(data, pos, bounds);
        pos += 16;
        BinaryIO.writeInt(data, pos, payload.getSize());
        pos += 4;
        return payload.write(data, pos);
    }
}
