/*
 * Reads, sizes, writes and draws a binary record of type 2851: a 32-bit index, two rectangles read
 * as height, width, y and x shorts, and a packed data block. The fields stay null until read fills
 * them, and getDataSize, write and render all depend on them. write hands each rectangle to
 * ByteUtils.writeRectangle as 8 bytes. render passes the plot rectangle third and the frame
 * rectangle fourth to drawBlock, then calls the base render.
 */
package com.belvovio.metadata.internal.formats.image.metafile.internal.records;

public final class PlotAreaRecord extends com.belvovio.metadata.internal.formats.image.metafile.internal.core.BinaryRecord {

    int index;
    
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
        // Each rectangle takes 8 bytes and is built from fixed offsets, so counter moves only once
        // per rectangle.
        counter += 8;
        
        this.plotBounds = new java.awt.Rectangle(
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 6),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 4),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 2),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter));
        counter += 8;
        
        this.payload = new com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock();
        // The packed reader gets the offset after the 20 fixed bytes and the whole recordSize.
        this.payload.readPacked(b, counter, recordSize);
    }
        
    @Override
    public int getRecordType() {
        return 2851;
    }

    @Override
    public int getDataSize() {
        // 0x14 is 20: the index plus two 8-byte rectangles. For example, a 24-byte packed payload
        // gives 44.
        return 0x14 + this.payload.getPackedSize();
    }
    
    @Override
    public int write(byte[] b, int counter) {
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeInt(b, counter, this.index);
        counter += 4;
        // Each rectangle is written at the offset read takes it from, 4 and 12 bytes after the
        // start; the byte order within those 8 bytes comes from writeRectangle.
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeRectangle(b, counter, this.frameBounds);
        counter += 8;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeRectangle(b, counter, this.plotBounds);
        counter += 8;
        
        // Returns whatever writePacked returns for the payload written after the fixed part.
        return this.payload.writePacked(b, counter);
    }
    
    @Override
    public void render(com.belvovio.metadata.internal.formats.image.metafile.internal.render.RenderContext ra, com.belvovio.metadata.internal.streams2.internal.metafile.Metafile image, int usedDC) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException {        
        ra.drawBlock(this.index, this.payload.getContent(), this.plotBounds, this.frameBounds);
        
        super.render(ra, image, usedDC);
    }
}
