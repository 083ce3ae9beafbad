/*
 * Holds the five fields of a bitmap file header and writes them to a BinaryWriter in a fixed
 * order. The constructor presets the file type. Setters exist for the type, size and data offset,
 * and the two reserved values stay zero because nothing here assigns them. Equality compares all
 * five fields one by one, and the hash mixes the same five fields, so equal headers hash alike.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.CodeBlock;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class BitmapFileHeader {
    public BitmapFileHeader() {
        // The constructor goes through the setter, so every new header already carries this file
        // type and callers need not set it.
        this.setFileType((short) 0x4d42);
    }

    public final short getFileType() {
        return this.fileType;
    }

    public final void setFileType(short value) {
        this.fileType = value;
    }

    private short fileType;

    public final int getFileSize() {
        return this.fileSize;
    }

    public final void setFileSize(int value) {
        this.fileSize = value;
    }

    private int fileSize;

    public final short getReserved1() {
        return this.reserved1;
    }

    private short reserved1;

    public final short getReserved2() {
        return this.reserved2;
    }

    private short reserved2;

    public final int getDataOffset() {
        return this.dataOffset;
    }

    public final void setDataOffset(int value) {
        this.dataOffset = value;
    }

    private int dataOffset;

    /**
     * Writes type, size, both reserved values and data offset, in that order. A reader expecting
     * this layout depends on that order, so reordering these calls changes the bytes produced.
     */
    public final void writeTo(BinaryWriter writer) {
        writer.writeInt16(this.getFileType());
        writer.writeInt32(this.getFileSize());
        writer.writeInt16(this.getReserved1());
        writer.writeInt16(this.getReserved2());
        writer.writeInt32(this.getDataOffset());
    }

    protected final boolean isSameHeader(BitmapFileHeader header) {
        return (this.getFileType() == header.getFileType()
                && this.getFileSize() == header.getFileSize()
                && this.getReserved1() == header.getReserved1()
                && this.getReserved2() == header.getReserved2()
                && this.getDataOffset() == header.getDataOffset());

    }

    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals((Object) null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same runtime type, so a subclass instance never equals a plain
        // header, even when all its fields match.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return isSameHeader((BitmapFileHeader) obj);

    }

    public int hashCode() {
        int result;
        {
            result = CodeBlock.getHashCode(this.getFileType());
            // Multiplication binds tighter than XOR, so each step multiplies the running value by
            // 397 and then XORs in the next field. Int overflow simply wraps.
            result = result * 397 ^ this.getFileSize();
            result = result * 397 ^ CodeBlock.getHashCode(this.getReserved1());
            result = result * 397 ^ CodeBlock.getHashCode(this.getReserved2());
            result = result * 397 ^ this.getDataOffset();
        }

        return result;

    }
}
