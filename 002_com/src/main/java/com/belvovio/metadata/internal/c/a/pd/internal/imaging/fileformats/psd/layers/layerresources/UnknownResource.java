/*
 * Keeps a layer resource whose content is not parsed. The signature and key given to the
 * constructor are returned as they are, and the raw bytes are written back after a header. The
 * reported length is just the data size, or 0 when no data is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;

/**
 * The class represents an unknown layer resource kept as raw data.
 */
public class UnknownResource extends LayerResource {
    private final int signature;
    private final int key;

    public UnknownResource(int signature, int key) {
        this.signature = signature;
        this.key = key;
        initialize(key);
    }

    private byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getSignature() {
        return this.signature;
    }

    @Override
    public int getKey() {
        return this.key;
    }

    @Override
    public int getLength() {
        int length = 0;
        if (this.data != null)
            length += this.data.length;
        return length;
    }

    @Override
    public int getPsdVersion() {
        return 0;
    }

    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        // The extended header form picks its signature from psdVersion instead of using the stored
        // signature field.
        if (hasExtendedHeader())
            writeHeader(streamContainer, psdVersion);
        else
            writeHeader(streamContainer);

        if (this.data != null)
            streamContainer.write(this.data);
    }

    private void writeHeader(StreamContainer streamContainer, int psdVersion) {
        int signature;
        // A psdVersion of 2 selects one signature constant; every other value, including the 0
        // from getPsdVersion, selects the other.
        if (psdVersion == 2)
            signature = 943863348;
        else
            signature = 943868237;

        writeHeaderWithSignature(streamContainer, signature);
    }

}
