/*
 * Keeps a layer identifier as the byte payload of a resource block. The int constructor and
 * setLayerId encode the value through BigEndianConverter, and the byte-array constructor stores
 * the caller's four bytes as given. getLayerId decodes the first four bytes, and writeData emits
 * the inherited block output followed by the payload.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;

public class BlockResource extends ResourceBlock {

    public static final int ID = 0x6C796964; // 'lyid'
    private byte[] data;

    public BlockResource(int layerId) {
        this.setLayerId(layerId);
    }

    public BlockResource(byte[] data) {
        // Any length other than four is rejected, so getLayerId can read a full 32-bit value from
        // offset 0.
        if (data.length != 4) {
            throw new ImagingException("Invalid lyid Resource value");
        }

        this.data = data;
    }

    /**
     * Gets the id of the Layer.
     */
    public final int getLayerId() {
        // Reads the first four bytes as a big-endian int; for example, bytes 00 00 00 2A give 42.
        return BigEndianConverter.readInt32(this.data, 0);
    }

    /**
     * Sets the id of the Layer.
     */
    public final void setLayerId(int value) {
        this.data = BigEndianConverter.toBytes(value);
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getId() {
        return ID;
    }

    /**
     * Gets data element size of underlying block in bytes.
     */
    @Override
    public int getLength() {
        int paddingBytes = 0;
        // Payload length in bytes, or 0 while no payload is set.
        paddingBytes += this.data != null ? this.data.length : paddingBytes;
        return paddingBytes;
    }

    @Override
    public int getDataSize() {
	    return 5;
    }

    @Override
    public void writeData(DataStream stream, int update) {
        // The inherited write runs before the payload bytes are emitted.
        write(stream);
        stream.write(this.data);
    }
}
