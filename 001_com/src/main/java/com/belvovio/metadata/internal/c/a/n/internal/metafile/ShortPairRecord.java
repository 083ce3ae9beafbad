/*
 * Shared base for records whose body is two 16-bit values followed by a bitmap; subclasses supply
 * only the type code. The same field layout is used to read, write and size the record. Rendering
 * wraps the bitmap's image in a DataSegment and adds it to the renderer's object table.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

abstract class ShortPairRecord extends MetafileRecord2 {
    short firstValue;
    short secondValue;
    DibImage payload;

    ShortPairRecord() {
    }

    ShortPairRecord(PairKey key) {
        this.firstValue = key.major;
        this.secondValue = key.minor;
        // The key's DibImage object is referenced, not copied.
        this.payload = key.key;
    }

    @Override
    public void read(byte[] bytes, int offset, int recordSize) throws MetafileException, IOException {
        this.firstValue = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        this.secondValue = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        this.payload = new DibImage();
        this.payload.loadFromBytes(bytes, offset, recordSize - offset, false);
    }

    @Override
    public int getSize() {
        // Four bytes for the two shorts, plus the bitmap's data length.
        return 4 + this.payload.getDataLength();
    }

    @Override
    public int write(byte[] bytes, int offset) {
        BinaryCodec.writeShort(bytes, offset, this.firstValue);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, this.secondValue);
        offset += 2;
        return this.payload.writeDataTo(bytes, offset);
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile wmf, int recordNumber) throws MetafileException {
        // The segment is added before the base render call.
        renderer.addObject(new DataSegment(this.payload.image));
        super.render(renderer, wmf, recordNumber);
    }
}
