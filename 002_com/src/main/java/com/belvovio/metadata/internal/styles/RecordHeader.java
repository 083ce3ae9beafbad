/*
 * A small record header holding a type byte, a flag byte whose four low bits become booleans, and
 * three 16-bit size fields. The reading constructor and write use the same field order, so a
 * header that is read and then written keeps its layout.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BinaryReader;
import com.belvovio.metadata.internal.styles.internal.ByteReader;

final class RecordHeader {
    int type;
    boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;
    private boolean fourthFlag;
    int sizeA;
    int sizeB;
    int sizeC;
    
    RecordHeader() {
    }
    
    RecordHeader(final ByteReader reader) throws Exception {
        // Masking with 255 keeps the byte unsigned, giving 0..255.
        this.type = (reader.readByte() & 255);
        final int flags = reader.readByte() & 255;
        // Only bits 1, 2, 4 and 8 are read; for flags 0x0B the first, second and fourth flags are
        // true, and any upper bits are dropped.
        this.firstFlag = ((flags & 1) != 0x0);
        this.secondFlag = ((flags & 2) != 0x0);
        this.thirdFlag = ((flags & 4) != 0x0);
        this.fourthFlag = ((flags & 8) != 0x0);
        this.sizeA = reader.readInt16();
        this.sizeB = reader.readInt16();
        this.sizeC = reader.readInt16();
    }
    
    final void write(final BinaryReader binaryReader) throws Exception {
        binaryReader.writeByte((byte)this.type);
        final int flags = 0x0 | (this.firstFlag ? 1 : 0) | (this.secondFlag ? 2 : 0) | (this.thirdFlag ? 4 : 0) | (this.fourthFlag ? 8 : 0);
        binaryReader.writeByte((byte)flags);
        // The short cast keeps only the low 16 bits, so a size of 70000 is written as 4464.
        binaryReader.writeInt16((short)this.sizeA);
        binaryReader.writeInt16((short)this.sizeB);
        binaryReader.writeInt16((short)this.sizeC);
    }
}
