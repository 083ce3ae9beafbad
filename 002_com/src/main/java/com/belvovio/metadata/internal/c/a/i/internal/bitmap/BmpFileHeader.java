/*
 * Holds the five fields of the 14-byte BMP file header and writes them in one fixed order:
 * signature, file size, two reserved shorts and pixel-data offset.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.vendor.core.imaging.internal.binary.BinaryWriter;

public class BmpFileHeader {
    private short signature;
    private int fileSize;
    private short reserved1;
    private short reserved2;
    private int dataOffset;

    public BmpFileHeader() {
        // "BM" read as a little-endian short
        this.signature = 19778;
    }

    public final void setSignature(short SignatureValue) {
        signature = SignatureValue;
    }

    public final int getFileSize() {
        return fileSize;
    }

    public final void setFileSize(int FileSizeValue) {
        fileSize = FileSizeValue;
    }

    public final void setReserved1(short Reserved1Value) {
        reserved1 = Reserved1Value;
    }

    public final void setReserved2(short Reserved2Value) {
        reserved2 = Reserved2Value;
    }

    public final int getDataOffset() {
        return dataOffset;
    }

    public final void setDataOffset(int DataOffsetValue) {
        dataOffset = DataOffsetValue;
    }

    /**
     * Emits the same fields in the same order as serialize, through a BinaryWriter instead of an
     * array.
     */
    public final void writeTo(BinaryWriter writer) {
        writer.writeInt16(signature);
        writer.writeInt32(fileSize);
        writer.writeInt16(reserved1);
        writer.writeInt16(reserved2);
        writer.writeInt32(dataOffset);
    }

    /**
     * Writes little-endian into data at offset[0] and leaves it advanced by 14, so the header
     * builders continue with the info header from there.
     */
    public final void serialize(byte[] data, int[] offset) {
        BmpCodec.writeShort(data, offset, signature);
        BmpCodec.writeInt(data, offset, fileSize);
        BmpCodec.writeShort(data, offset, reserved1);
        BmpCodec.writeShort(data, offset, reserved2);
        BmpCodec.writeInt(data, offset, dataOffset);
    }
}
