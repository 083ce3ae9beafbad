/*
 * Parses, sizes, serializes and draws one binary metafile record of type 2881. The record holds a
 * 32-bit index, two rectangles stored as 16-bit values and a variable data block. read fills the
 * fields from a byte array; until then they are null, so getDataSize, write and render would fail
 * on the payload or rectangles. write lays the fields out in the same order read consumes them, so
 * a read followed by a write reproduces the 20 fixed bytes. render hands the index, payload
 * content and both rectangles to the render context, then defers to the base class.
 */
package com.belvovio.metadata.internal.formats.image.metafile.internal.records;

public class ChartFrameRecord extends com.belvovio.metadata.internal.formats.image.metafile.internal.core.BinaryRecord {
    
    /**
     * Read and written as a 4-byte int at the start of the record; render passes it unchanged as
     * the first argument of drawBlock.
     */
    int index;
    
    /**
     * Each component is held as an int but stored in 16 bits, so only values from -32768 to 32767
     * survive a write; 40000 would be written as -25536.
     */
    java.awt.Rectangle frameBounds;
    
    java.awt.Rectangle plotBounds;
    
    com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock payload;
        
    @Override
    public void read(byte[] b, int counter, int recordSize) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException, java.io.IOException {
        this.index = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readInt(b, counter);
        counter += 4;
        
        // stored as height, width, y, x
        this.frameBounds = new java.awt.Rectangle(
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 6),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 4),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 2),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter));
        // Skips the 8 bytes of the frame rectangle; the four reads above use fixed offsets from
        // counter and do not advance it themselves.
        counter += 8;
        // The plot rectangle follows 12 bytes after the index start, in the same height, width, y,
        // x order, so x comes from the last of its four shorts.
        this.plotBounds = new java.awt.Rectangle(
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 6),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 4),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 2),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter));
        counter += 8;
        // A new block is created on every read, so a second read replaces the payload rather than
        // adding to it.
        this.payload = new com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock();
        // The payload starts right after the 20 fixed bytes, with recordSize less the offset
        // reached passed as the length.
        this.payload.readBlock(b, counter, recordSize - counter, false);
    }
    
    @Override
    public int getRecordType() {
        // Type code for this record kind; each other record class here returns a different code.
        return 2881;
    }

    @Override
    public int getDataSize() {
        // 0x14 is 20, the fixed part: 4 for the index plus 8 for each rectangle. For example, a
        // 12-byte payload block gives 32.
        return 0x14 + this.payload.getBlockSize();
    }
    
    @Override
    public int write(byte[] b, int counter) {
        // Writes mirror read: the int index, then each rectangle as height, width, y, x, with each
        // int cast to short.
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeInt(b, counter, this.index);
        counter += 4;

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

        // The payload goes after the 20 fixed bytes, and writeBlock's return value becomes this
        // method's result.
        return this.payload.writeBlock(b, counter);
    }
        
    @Override
    public void render(com.belvovio.metadata.internal.formats.image.metafile.internal.render.RenderContext ra, com.belvovio.metadata.internal.streams2.internal.metafile.Metafile image, int usedDC) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException {        
        // The plot rectangle goes third and the frame rectangle fourth, and drawing happens before
        // the base class render runs.
        ra.drawBlock(this.index, this.payload.getContent(), this.plotBounds, this.frameBounds);
        super.render(ra, image, usedDC);
    }
}
