/*
 * Holds a layer name as encoded bytes: setName encodes with StringCodec, getName decodes, and
 * setNameBytes stores raw bytes without conversion. Writing emits the key and then those bytes,
 * and the length is their count, or 0 while unset.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.StringCodec;

/**
 * A layer name resource.
 */
public class NameResource extends TaggedBlock {
    private byte[] nameBytes;

    public final String getName() {
        return StringCodec.decode(this.nameBytes);
    }

    public final void setName(String value) {
        this.nameBytes = StringCodec.encode(value);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 0x6C756E69;
    }

    @Override
    public int getLength() {
        int length = 0;
        if (this.nameBytes != null) {
            length += this.nameBytes.length;
        }

        return length;
    }

    /**
     * The bytes are kept as given, and getName decodes them later with StringCodec.
     */
    public final void setNameBytes(byte[] value) {
        this.nameBytes = value;
    }

    @Override
    public void writeContent(ByteStream stream, int version) {
        this.writeKey(stream);
        stream.write(this.nameBytes);
    }
}
