package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;

/**
 * This Class defines caption digest of the Image Resource Blocks.
 */
public final class CaptionDigestResource extends ResourceBlock {
    public CaptionDigestResource() {
        setID((short) 1061);
    }

    private byte[] digest;

    /**
     * The size is fixed at 16 bytes, while writeData writes the digest array as set. The array
     * must hold exactly 16 bytes for size and payload to agree.
     */
    @Override
    public int getDataSize() {
        return 16;
    }

    public byte[] getDigest() {
    /*128 bit (16 byte) binary digest*/
        return digest;
    }

    /**
     * Sets caption digest of the Image Resource Blocks.
     *
     * @param value
     */
    public void setDigest(byte[] value) {
        digest = value;
    }

    @Override
    public int getMinimalVersion() {
        return 7;
    }

    @Override
    protected void writeData(StreamContainer container) {
        container.write(getDigest());
    }
}
