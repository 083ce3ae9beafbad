/*
 * Reads, sizes, writes and draws a binary record of type 2338 whose payload uses the packed form
 * of the data block rather than the plain block form. read decodes the rectangle and position from
 * 16-bit values at fixed offsets. write instead passes the rectangle's location and size and the
 * position to separate ByteUtils helpers. render draws the payload into a rectangle placed at the
 * stored position with the size of the stored bounds, and passes the bounds themselves as the
 * other rectangle.
 */
package com.belvovio.metadata.internal.formats.image.metafile.internal.records;

/**
 * Binary record holding a format index, a bounds rectangle, a destination position and a packed
 * payload block. The fixed part is 16 bytes: 4 for the index, 8 for the bounds, 4 for the
 * position.
 */
public final class ObjectAnchorRecord extends com.belvovio.metadata.internal.formats.image.metafile.internal.core.BinaryRecord {
    
    /**
     * Read from the last four fixed bytes; render uses it as the top-left corner of the third
     * drawBlock argument.
     */
    java.awt.Point position;
    
    /**
     * Its location and size are written separately, and render reuses only its size for the
     * drawing rectangle.
     */
    java.awt.Rectangle bounds;
    
    int formatIndex;
    
    com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock payload;
    
    @Override
    public void read(byte[] b, int counter, int recordSize) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException, java.io.IOException {       
        // The index is read as a 32-bit value.
        this.formatIndex = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readInt(b, counter);
        counter += 4;
        
        // stored as y, x, height, width
        this.bounds = new java.awt.Rectangle(
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 2),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 6),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 4));
        counter += 8;
        
        // The position uses the same y-then-x order, so x is taken from the second short.
        this.position = new java.awt.Point(
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter + 2),
                com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter));
        counter += 4;
        
        this.payload = new com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock();
        // Unlike the plain block read, readPacked receives the whole recordSize rather than a
        // remaining length.
        this.payload.readPacked(b, counter, recordSize);
    }
            
    @Override
    public int getRecordType() {
        return 2338;
    }

    @Override
    public int getDataSize() {
        // 0x10 is 16, the fixed part: 4 + 8 + 4. For example, a 20-byte packed payload gives 36.
        return 0x10 + this.payload.getPackedSize();
    }
    
    @Override
    public int write(byte[] b, int counter) {
        // The field order here must match read.
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeInt(b, counter, this.formatIndex);
        counter += 4;
        // Location and size go through separate helpers, 4 bytes each, and the position through a
        // third, so 12 bytes follow the index.
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writePoint(b, counter, this.bounds.getLocation());
        counter += 4;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeSize(b, counter, this.bounds.getSize());
        counter += 4;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writePoint(b, counter, this.position);
        counter += 4;
        
        // The packed payload starts after the 16 fixed bytes, and writePacked's result is returned
        // as this method's result.
        return this.payload.writePacked(b, counter);
    }
    
    @Override
    public void render(com.belvovio.metadata.internal.formats.image.metafile.internal.render.RenderContext ra, com.belvovio.metadata.internal.streams2.internal.metafile.Metafile image, int usedDC) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException {        
        // The third rectangle is built fresh from position plus the bounds' width and height:
        // bounds 50x20 with position (10,5) gives (10,5,50,20). The fourth argument is bounds
        // itself.
        ra.drawBlock(
            this.formatIndex, 
            this.payload.getContent(), 
            new java.awt.Rectangle(
                this.position.x, 
                this.position.y, 
                this.bounds.width, 
                this.bounds.height), 
            this.bounds);
        
        super.render(ra, image, usedDC);
    }
}
