package com.belvovio.metadata.internal.png.chunk;

import com.belvovio.metadata.internal.embedded.imaging.core.internal.arrays.ArrayDefaults;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.conversion.BigEndianConverter;

public class TransparencyChunk extends PngChunk {
    /// <summary>
    /// Gets or sets the data.
    /// </summary>
    private byte[] data = ArrayDefaults.EMPTY_BYTES;

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    /// <summary>
    /// Initializes a new instance of the TransparencyChunk class.
    /// </summary>
    public TransparencyChunk() {
    }

    /// <summary>
    /// Initializes a new instance of the TransparencyChunk class with specified transparency data.
    /// </summary>
    /// <param name="transparencyData">The transparency data.</param>
    public TransparencyChunk(byte[] transparencyData) {
        data = transparencyData;
    }

    @Override
    protected byte[] encode() {
        // The output is the four type bytes followed by the raw transparency bytes, so an empty
        // array encodes to just the four type bytes.
        byte[] binaryData = new byte[4 + data.length];
        // chunk type tRNS
        BigEndianConverter.writeUInt32(1951551059L, binaryData, 0);
        // The data array is used as set; a null value fails here with a NullPointerException.
        System.arraycopy(data, 0, binaryData, 4, data.length);
        return binaryData;
    }
}
