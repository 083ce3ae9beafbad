/*
 * Wraps one 32-bit integer as a layer resource stored as its encoded bytes; either constructor
 * fills the bytes, getValue decodes them from offset 0, and save writes the common header followed
 * by those bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.NumberBytes;

public class LyidResource extends LayerResource {
    public static final int TYPE_TOOL_KEY = 1819896164;
    private byte[] valueBytes;

    public LyidResource(int value) {
        this.valueBytes = NumberBytes.toInt32Bytes(value);
    }

    public LyidResource(byte[] data) {
        // Only a 4-byte array is accepted, since getValue reads a 32-bit integer from offset 0;
        // the array is kept as given, not copied.
        if (data.length != 4) {
            throw new PsdImageArgumentException("Invalid lyid Resource value");
        }
        this.valueBytes = data;
    }

    public final int getValue() {
        return NumberBytes.toInt32(this.valueBytes, 0);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1819896164;
    }

    @Override
    public int getLength() {
        // With bytes from the array constructor this is always 4.
        return 0 + (this.valueBytes != null ? this.valueBytes.length : 0);
    }

    @Override
    public int getPsdVersion() {
        return 5;
    }

    @Override
    public void save(StreamContainer writer, int psdVersion) {
        saveHeader(writer);
        writer.write(this.valueBytes);
    }
}
