/*
 * Stores a layer id as a 4-byte body and converts it to and from an int through ArrayWriter;
 * writing emits the key and then those bytes.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;

/**
 * A lyid resource.
 */
public class LayerIdResource extends TaggedBlock {
    private byte[] valueBytes;

    public LayerIdResource(int id) {
        this.setLayerId(id);
    }

    /**
     * Requires exactly four bytes and keeps the given array itself as the body.
     */
    public LayerIdResource(byte[] data) {
        if (data.length != 4) throw new PsdArgumentException("Invalid lyid Resource value");

        this.valueBytes = data;
    }

    public final int getLayerId() {
        return ArrayWriter.readInt(this.valueBytes, 0);
    }

    /**
     * Replaces the body with a fresh array, so an array passed to the byte constructor is no
     * longer referenced.
     */
    public final void setLayerId(int value) {
        this.valueBytes = ArrayWriter.intToBytes(value);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 0x6C796964;
    }

    /**
     * Reports 4 for any body built by these constructors, and 0 only when the body is null.
     */
    @Override
    public int getLength() {
        int length = 0;
        if (this.valueBytes != null) {
            length += this.valueBytes.length;
        }

        return length;
    }

    @Override
    public void writeContent(ByteStream stream, int version) {
        this.writeKey(stream);
        stream.write(this.valueBytes);
    }
}
