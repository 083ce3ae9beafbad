/*
 * Resource with id 49 holding a kind code followed by a DescriptorData payload. load reads the int
 * and then lets the descriptor parse itself from the next byte, and save writes both back in the
 * same order. getSize is 4 plus the payload size, or just 4 when no payload has been loaded.
 */
package com.belvovio.metadata.internal.psd.internal.db;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.descriptors.DescriptorData;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;

import java.io.IOException;

public final class DescriptorBlock extends PsdResource {

    int kind;
    DescriptorData payload;


    @Override
    public int getId() {
        return 49;
    }

    @Override
    public void load(byte[] imageResources, int offset, int length) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException, IOException {
        kind = BinaryIO.readInt(imageResources, offset);
        offset += 4;

        payload = new DescriptorData();
        offset += payload.read(imageResources, offset);
    }

    @Override
    public int getSize() {
        int length_ = 4 + (payload != null ? payload.getSize() : 0);
        return length_;
    }

    @Override
    public int save(byte[] imageResources, int offset) {
        BinaryIO.writeInt(imageResources, offset, kind);
        offset += 4;

        // The payload writes itself and returns the offset after its last byte, which becomes the
        // record end.
        offset = payload.write(imageResources, offset);
        return offset;
    }
}
