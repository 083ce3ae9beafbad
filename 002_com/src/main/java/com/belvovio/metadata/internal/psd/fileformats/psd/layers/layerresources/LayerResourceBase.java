/*
 * Base for layer resources that carry a raw byte payload: subclasses store the bytes through
 * setData, and the default write emits the header followed by those bytes unchanged.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource;

public abstract class LayerResourceBase extends LayerResource {
    private byte[] data;

    @Override
    public int getSignature() {
        return 943868237;
    }

    public final byte[] getData() {
        return this.data;
    }

    protected final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Subclasses that keep parsed fields override this; otherwise edits to those fields would not
     * reach the output.
     */
    @Override
    public void write(RandomAccessStream stream, int padding) {
        writeHeader(stream);
        stream.write(getData());
    }
}
