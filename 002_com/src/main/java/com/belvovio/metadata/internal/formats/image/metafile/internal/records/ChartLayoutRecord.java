/*
 * Handles a binary metafile record of type 3907 laid out like the type 2881 record, with one
 * difference: a 16-bit flags value follows the index, making a 22-byte fixed part before the
 * variable data block. Records come either from read, which fills every field from bytes, or from
 * the three-argument constructor, which takes ready-made objects. write emits the fields in
 * exactly the order read consumes them. render draws the payload with both rectangles and then
 * calls the base render.
 */
package com.belvovio.metadata.internal.formats.image.metafile.internal.records;

public final class ChartLayoutRecord extends com.belvovio.metadata.internal.formats.image.metafile.internal.core.BinaryRecord {
    
    int index;
    
    /**
     * A 16-bit value read after the index and written back unchanged; render never uses it, and
     * the three-argument constructor leaves it at 0.
     */
    short flags;
    
    java.awt.Rectangle frameBounds;
    
    java.awt.Rectangle plotBounds;
    
    com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock payload;
    
    /**
     * Leaves every field at its default, so read must run before getDataSize, write or render,
     * which all dereference payload or the rectangles.
     */
    public ChartLayoutRecord()
    {
    }

    /**
     * The block and rectangles are kept by reference, so any later change the caller makes to them
     * shows up in getDataSize, write and render.
     */
    public ChartLayoutRecord(com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock data, java.awt.Rectangle frameBounds, java.awt.Rectangle plotBounds)
    {
        // default index used for records built in code
        this.index = 0xCC0020;
        this.payload = data;
        this.frameBounds = frameBounds;
        this.plotBounds = plotBounds;
    }
    
    @Override
    public void read(byte[] b, int counter, int recordSize) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException, java.io.IOException {
        this.index = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readInt(b, counter);
        counter += 4;

        // The flags short sits at offset 4, which moves both rectangles two bytes later than in
        // the record without flags.
        this.flags = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter);
        counter += 2;

        // stored as height, width, y, x
        this.frameBounds = new java.awt.Rectangle(
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 6),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 4),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 2),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter));
        counter += 8;
        // The plot rectangle starts 14 bytes after the index start, again ordered height, width,
        // y, x.
        this.plotBounds = new java.awt.Rectangle(
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 6),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 4),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 2),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter));
        counter += 8;
        this.payload = new com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock();
        // The payload begins after the 22 fixed bytes; counter must already point past both
        // rectangles here.
        this.payload.readBlock(b, counter, recordSize - counter, false);
    }
            
    @Override
    public int getRecordType() {
        return 3907;
    }

    @Override
    public int getDataSize() {
        // 0x16 is 22: 4 for the index, 2 for flags and 8 per rectangle. For example, a 10-byte
        // payload block gives 32.
        return 0x16 + this.payload.getBlockSize();
    }
    
    @Override
    public int write(byte[] b, int counter) {
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeInt(b, counter, this.index);
        counter += 4;
        // flags is already a short, so it needs no cast, unlike the rectangle components below,
        // which are cut to 16 bits.
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, this.flags);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.frameBounds.height);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.frameBounds.width);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.frameBounds.y);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.frameBounds.x);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.plotBounds.height);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.plotBounds.width);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.plotBounds.y);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.plotBounds.x);
        counter += 2;
        
        // The payload is written after the 22 fixed bytes, and writeBlock's return value is passed
        // back as is.
        return this.payload.writeBlock(b, counter);
    }
    
    @Override
    public void render(com.belvovio.metadata.internal.formats.image.metafile.internal.render.RenderContext ra, com.belvovio.metadata.internal.streams2.internal.metafile.Metafile image, int usedDC) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException {        
        // The argument order is the same as in the frame record: index, payload content, plot
        // rectangle, then frame rectangle, all before the base render.
        ra.drawBlock(this.index, this.payload.getContent(), this.plotBounds, this.frameBounds);        
        super.render(ra, image, usedDC);
    }
}
