/*
 * Writes a byte array unchanged as a resource block: a fixed signature, the type id, the data
 * length, the data itself, then padding. It writes these header fields itself and does not call
 * the inherited write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

public class RawDataDescriptor extends ResourceBlock {

    public static final int TYPE_ID = 0x636D6C73;
    private final byte[] data;

    /**
     * Keeps the caller's array itself; a null array makes getLength and writeData throw
     * NullPointerException.
     */
    public RawDataDescriptor(byte[] data) {
        this.data = data;
    }

    @Override
    public int getId() {
        return TYPE_ID;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getLength() {
        return this.data.length;
    }

    @Override
    public int getDataSize() {
        return 6;
    }

    @Override
    public void writeData(DxfTextSink writer, int length) {
        byte[] signature = BigEndianConverter.toBytes(943868237);
        byte[] identifier = BigEndianConverter.toBytes(TYPE_ID);
        // This is the unpadded data size; the padding after the data is measured from
        // startPosition and is not counted here.
        byte[] dataLength = BigEndianConverter.toLengthBytes((long) getLength());

        writer.write(signature);
        writer.write(identifier);
        writer.write(dataLength);

        long startPosition = writer.getPosition();
        writer.write(data);
        AlignmentUtils.writePadding(writer, startPosition);
    }
}
