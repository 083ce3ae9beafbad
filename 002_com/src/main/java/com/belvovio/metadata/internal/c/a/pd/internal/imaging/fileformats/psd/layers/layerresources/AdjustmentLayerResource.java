/*
 * Gives adjustment layer resources a shared raw byte body: subclasses fill it through setData and
 * read it through getData, and save writes the base class header followed by those bytes
 * unchanged, under one signature for every subclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;

/**
 * 
 * Base class for adjustment layer resources.
 */
public abstract class AdjustmentLayerResource extends LayerResource {
    /**
     * Null until a subclass calls setData; getData returns this same array.
     */
    private byte[] data;

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    protected final byte[] getData() {
        return this.data;
    }

    protected final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        writeHeader(streamContainer);
        streamContainer.write(getData());
    }
}
