/*
 * Holds one set of header values and serializes them with write, which emits every field in
 * declaration order through a BinaryWriter. Long fields and the elements of the long arrays go out
 * as 64-bit values, int fields as 32-bit values, format and flags as single bytes, and the byte
 * arrays as raw bytes. FontWriter.build fills an instance with copies of the values it places in
 * its own header, though it writes several of them with narrower widths than write uses here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FontTableInfo {
    public long tableVersion;
    public long tableLength;
    public long tableOffset;
    public long tableChecksum;
    public byte[] tableData;
    public byte format;
    public byte flags;
    public long timestamp;
    public int firstIndex;
    public int lastIndex;
    public long[] indexes;
    public long[] ranges;
    public long created;
    public long[] glyphIndexes;
    public int nameCount;
    public int nameLength;
    public byte[] nameBytes;
    public int stringOffset;
    public int valueLength;
    public byte[] valueBytes;
    public int langCount;
    public int langLength;
    public byte[] langBytes;
    public int idCount;
    public int idLength;
    public byte[] idBytes;
    public int reservedA;
    public int reservedB;

    public void write(BinaryWriter binaryWriter) {
        binaryWriter.writeInt64(this.tableVersion);
        binaryWriter.writeInt64(this.tableLength);
        binaryWriter.writeInt64(this.tableOffset);
        binaryWriter.writeInt64(this.tableChecksum);
        binaryWriter.writeBytes(this.tableData);
        binaryWriter.writeByte(this.format);
        binaryWriter.writeByte(this.flags);
        binaryWriter.writeInt64(this.timestamp);
        binaryWriter.writeInt32(this.firstIndex);
        binaryWriter.writeInt32(this.lastIndex);
        // The three long arrays are written element by element with no count before them, so their
        // sizes come only from the arrays themselves; FontWriter.build sets indexes to four values
        // and ranges to two.
        for (long j : this.indexes) {
            binaryWriter.writeInt64(j);
        }
        for (long j2 : this.ranges) {
            binaryWriter.writeInt64(j2);
        }
        binaryWriter.writeInt64(this.created);
        for (long j3 : this.glyphIndexes) {
            binaryWriter.writeInt64(j3);
        }
        binaryWriter.writeInt32(this.nameCount);
        binaryWriter.writeInt32(this.nameLength);
        // Each byte array is written only when the low 16 bits of its length are nonzero, so a
        // length of 65536 masks to 0 and writes no bytes, while the length itself was still
        // written as a full 32-bit value just above.
        if ((this.nameLength & 65535) != 0) {
            binaryWriter.writeBytes(this.nameBytes);
        }
        binaryWriter.writeInt32(this.stringOffset);
        binaryWriter.writeInt32(this.valueLength);
        if ((this.valueLength & 65535) != 0) {
            binaryWriter.writeBytes(this.valueBytes);
        }
        binaryWriter.writeInt32(this.langCount);
        binaryWriter.writeInt32(this.langLength);
        if ((this.langLength & 65535) != 0) {
            binaryWriter.writeBytes(this.langBytes);
        }
        binaryWriter.writeInt32(this.idCount);
        binaryWriter.writeInt32(this.idLength);
        if ((this.idLength & 65535) != 0) {
            binaryWriter.writeBytes(this.idBytes);
        }
        binaryWriter.writeInt32(this.reservedA);
        binaryWriter.writeInt32(this.reservedB);
    }
}
