/*
 * Reads, sizes, writes and draws a binary record of type 2368 holding a 32-bit flags value, a
 * rectangle, a position and a variable data block. The fixed part has two lengths: 18 bytes, with
 * an extra zero short after the first two rectangle values, when the payload block is empty, and
 * 16 bytes otherwise. read, getDataSize and write all follow that choice. render makes any
 * negative extent of the drawing rectangle positive before calling drawBlock.
 */
package com.belvovio.metadata.internal.formats.image.metafile.internal.records;

public final class ShapeBoundsRecord extends com.belvovio.metadata.internal.formats.image.metafile.internal.core.BinaryRecord {

    java.awt.Point position;
    
    /**
     * Width and height hold the third and fourth 16-bit values exactly as read, not differences
     * from x and y, and they may be negative.
     */
    java.awt.Rectangle bounds;
    
    com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock payload;
        
    /**
     * Read as the first 4 bytes and passed as the first drawBlock argument in render.
     */
    int flags;
    
    @Override
    public void read(byte[] b, int counter, int recordSize) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException, java.io.IOException {
        this.flags = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readInt(b, counter);
        counter += 4;
        short top = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter);
        counter += 2;
        short left = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter);
        counter += 2;
        // an 18-byte record carries two extra bytes here
        if (recordSize == 0x12) {
            counter += 2;
        }
        short bottom = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter);
        counter += 2;
        short right = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter);
        counter += 2;
        short posY = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter);
        counter += 2;
        short posX = com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.readShort(b, counter);
        counter += 2;
        // x and y come from left and top, while right and bottom become width and height
        // unchanged. For example, top 10, left 20, bottom 30, right 40 gives x 20, y 10, width 40,
        // height 30.
        this.bounds = new java.awt.Rectangle(left, top, right, bottom);
        this.position = new java.awt.Point(posX, posY);
        this.payload = new com.belvovio.metadata.internal.formats.image.metafile.internal.data.VarDataBlock();
        // The payload starts 16 or 18 bytes in, depending on whether the padding was skipped.
        this.payload.readBlock(b, counter, recordSize - counter, false);
    }
    
    @Override
    public int getRecordType() {
        return 2368;
    }

    @Override
    public int getDataSize() {
        int payloadSize = this.payload.getBlockSize();
        // An empty payload gives 18, the fixed part with the zero short that write adds, which
        // matches the 0x12 test in read; a 30-byte payload gives 46, with no padding.
        return payloadSize != 0 ? 0x10 + payloadSize : 0x12;
    }
    
    @Override
    public int write(byte[] b, int counter) {

        int payloadSize = this.payload.getBlockSize();
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeInt(b, counter, this.flags);
        counter += 4;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.bounds.y);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.bounds.x);
        counter += 2;
        // The zero padding short is written only for an empty payload, which keeps the bytes in
        // step with getDataSize.
        if (payloadSize == 0) {
            com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) 0);
            counter += 2;
        }

        // Height and width go where read takes bottom and right, so both come back as the same
        // values.
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.bounds.height);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.bounds.width);
        counter += 2;
        
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.position.y);
        counter += 2;
        com.belvovio.metadata.internal.formats.image.metafile.internal.util.ByteUtils.writeShort(b, counter, (short) this.position.x);
        counter += 2;
        
        return this.payload.writeBlock(b, counter);
    }
    
    @Override
    public void render(com.belvovio.metadata.internal.formats.image.metafile.internal.render.RenderContext ra, com.belvovio.metadata.internal.streams2.internal.metafile.Metafile image, int usedDC) throws com.belvovio.metadata.internal.formats.image.metafile.internal.exceptions.MetafileException {        
        // The drawing rectangle starts at position with the size of bounds, not at the bounds' own
        // location.
        java.awt.Rectangle rect = new java.awt.Rectangle(this.position, this.bounds.getSize());                
        
        // turn negative extents into positive ones
        if (rect.height < 0) {
            rect.height = -rect.height;
            rect.y -= rect.height;
        }
        
        // Width is handled the same way but separately, so either axis or both can flip.
        if (rect.width < 0) {
            rect.width = -rect.width;
            rect.x -= rect.width;
        }        
        
        // The rectangle with positive extents goes third, while bounds is passed fourth unchanged,
        // negative extents included.
        ra.drawBlock(this.flags, this.payload.getContent(), rect, this.bounds);
        
        super.render(ra, image, usedDC);
    }
}
