/*
 * Serializes one OLE object description into a BinaryWriter as a 16-byte header, a 264-byte fixed
 * record, a block of tagged strings and a trailing data string. writeObject must run first: it
 * records where the header and the record start. The public setters then seek back to fixed
 * offsets inside the record, overwrite a 32-bit placeholder and return to the current end. The
 * StringSource supplies the code page stored in the record and the byte encoding of every string.
 */
package com.belvovio.metadata.internal.styles;

final class OleObjectWriter
{
    /**
     * Stream position of the header start; the data offset stored at record offset 68 is measured
     * from here.
     */
    private long startPosition;
    /**
     * Stream position of the fixed record start and the base for every writeAt offset; it stays 0
     * until writeRecord runs, so setters called earlier would patch bytes near the stream start.
     */
    private long recordPosition;
    private com.belvovio.metadata.internal.office.document.words.internal.BinaryWriter writer;
    private com.belvovio.metadata.internal.office.document.words.internal.StringSource encoding;

    OleObjectWriter(com.belvovio.metadata.internal.office.document.words.internal.BinaryWriter dest, com.belvovio.metadata.internal.office.document.words.internal.StringSource context)
    {
        this.writer = dest;
        this.encoding = context;
    }

    /**
     * The record's size field receives storageSize + 1, and shapeType is written into the record
     * twice, at offsets 20 and 88.
     */
    final void writeObject(int shapeType, int shapeId, int dataSize, int storageSize, String clsId, String progId, String fileName, String moniker) throws Exception
    {
        writeHeader(shapeId, storageSize);
        writeRecord(this.encoding.getCodePage(), storageSize + 1, shapeType, dataSize);
        writeAttributes(progId, fileName, moniker);
        writeData(clsId);
    }

    /**
     * Each setter patches a placeholder written by writeRecord: offsets 176 to 196 overwrite zero
     * values, 228 overwrites a -1, and 232 and 236 overwrite zeros.
     */
    final void setRecordFlagsA(int value) throws Exception { writeAt(176, value); }

    final void setRecordFlagsB(int value) throws Exception { writeAt(180, value); }

    final void setRecordSize(int value) throws Exception { writeAt(184, value); }

    final void setRecordVersion(int value) throws Exception { writeAt(188, 1); }

    final void setRecordCount(int value) throws Exception { writeAt(192, value); }

    final void setRecordMarker(int value) throws Exception { writeAt(196, 1); }

    final void setPixelWidth(int value) throws Exception { writeAt(228, value); }

    final void setPixelHeight(int value) throws Exception { writeAt(232, value); }

    final void setResolution(int value) throws Exception { writeAt(236, value); }

    private void writeHeader(int shapeId, int storageSize) throws Exception
    {
        // The header is 2 + 2 + 4 + 2 + 2 + 2 + 2 = 16 bytes, so the record starts 16 bytes after
        // startPosition.
        this.startPosition = this.writer.getBaseStream().getPosition();
        this.writer.writeInt16(2);
        this.writer.writeInt16(0);
        this.writer.writeInt32(shapeId);
        this.writer.writeInt16(storageSize);
        this.writer.writeInt16(4096);
        this.writer.writeInt16(0);
        this.writer.writeInt16(0);
    }

    private void writeRecord(int codePage, int size, int shapeType, int dataSize) throws Exception
    {
        this.recordPosition = this.writer.getBaseStream().getPosition();
        // Sixty-six four-byte values follow, 264 bytes in all, which is the length written as the
        // second value. The size argument sits at offset 64, and the zeros at offsets 68 and 72
        // are placeholders that writeData fills later.
        this.writer.writeInt32(1297039945);
        this.writer.writeInt32(264);
        this.writer.writeInt32(2);
        this.writer.writeInt32(codePage);
        this.writer.writeInt32(0);
        this.writer.writeInt32(shapeType);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(size);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(shapeType);
        this.writer.writeInt32(dataSize);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(80);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(0);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(0);
        this.writer.writeInt32(0);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(0);
        this.writer.writeInt32(-1);
        this.writer.writeInt32(0);
        this.writer.getBaseStream().getPosition();
    }

    private void writeAttributes(String progId, String filename, String class_) throws Exception
    {
        // Each of the three strings gets an entry under its own tag only when non-empty; the
        // moniker argument of writeObject arrives here as class_.
        OleAttributeWriter oleAttributeWriter = new OleAttributeWriter(this.encoding);
        if (com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(progId))
        {
            oleAttributeWriter.addString(100, progId);
        }

        if (com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(filename))
        {
            oleAttributeWriter.addString(105, filename);
        }

        if (com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(class_))
        {
            oleAttributeWriter.addString(108, class_);
        }

        oleAttributeWriter.writeTo(this.writer);
    }

    private void writeData(String data) throws Exception
    {
        byte[] bytes = this.encoding.getBytes(data);
        // The data offset is measured from the header start, not the record start: with A bytes of
        // attributes it is 16 + 264 + A. The count at offset 72 excludes the two-byte zero
        // terminator, while the size given to SizeWriter includes it, so 38 encoded bytes store 38
        // at offset 72 and pass 40 to writeSize.
        writeAt(68, (int)(this.writer.getBaseStream().getPosition() - this.startPosition));
        writeAt(72, bytes.length);
        this.writer.writeBytes(bytes);
        this.writer.writeInt16(0);
        int length = bytes.length + 2;
        SizeWriter.writeSize(this.writer, length);
    }

    // Writes a 32-bit value at the given offset from the record start and restores the position.
    private void writeAt(int offset, int value) throws Exception
    {
        long position = this.writer.getBaseStream().getPosition();
        // Masking with 0xffffffffL reads the int offset as unsigned, so it is always added forward
        // from recordPosition; restoring the saved position afterwards lets sequential writing
        // carry on where it stopped.
        this.writer.getBaseStream().setPosition(this.recordPosition + (offset & 0xffffffffL));
        this.writer.writeInt32(value);
        this.writer.getBaseStream().setPosition(position);
    }
}
