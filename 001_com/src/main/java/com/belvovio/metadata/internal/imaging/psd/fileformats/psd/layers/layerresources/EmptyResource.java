/*
 * Represents a resource with no body: its length is reported as 0, and writing emits the key
 * followed by the stored data, which the constructors keep empty.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;

/**
 * nvrt
 */
public class EmptyResource extends RawResource {
    public EmptyResource() {
        this.setData(new byte[]{});
    }

    public EmptyResource(byte[] data) {
        // A null array returns early without setting any data; a non-empty array is rejected.
        if (data == null) return;

        if (data.length != 0) throw new PsdArgumentException("Wrong data length");

        this.setData(data);
    }

    @Override
    public int getId() {
        return 0x6E767274;
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public void writeContent(ByteStream stream, int version) {
        this.writeKey(stream);
        stream.write(this.getData());
    }
}
