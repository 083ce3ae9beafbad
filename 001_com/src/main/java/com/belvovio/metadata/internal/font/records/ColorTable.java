/*
 * Reads and writes a color list stored as a short count field, a short number of entries and that
 * many 4-byte colors. count is kept as read and written back unchanged, separate from the array
 * length.
 */
package com.belvovio.metadata.internal.font.records;

import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.codec.ByteCodec;

import java.awt.Color;

public final class ColorTable
{
    int count;
    Color[] colors;
    
    public int read(final byte[] buffer, int offset) {
        final int start = offset;
        this.count = ByteCodec.readShort(buffer, offset);
        offset += 2;
        // Read as a signed short, so a stored value of 0x8000 or higher is negative and the array
        // allocation throws NegativeArraySizeException.
        final short colorCount = ByteCodec.readShort(buffer, offset);
        offset += 2;
        this.colors = new Color[colorCount];
        for (int i = 0; i < colorCount; ++i) {
            this.colors[i] = ByteCodec.readColor(buffer, offset);
            offset += 4;
        }
        // Returns the bytes consumed (4 plus 4 per color, so three colors give 16), while write
        // returns the offset past the last color.
        return offset - start;
    }
    
    public int size() {
        return 4 + ((this.colors != null) ? this.colors.length : 0) * 4;
    }
    
    public int write(final byte[] buffer, int offset) {
        ByteCodec.writeShort(buffer, offset, (short)this.count);
        offset += 2;
        // Needs colors to be set; size tolerates null but this line dereferences the array.
        ByteCodec.writeShort(buffer, offset, (short)this.colors.length);
        offset += 2;
        for (int i = 0; i < this.colors.length; ++i) {
            ByteCodec.writeColor(buffer, offset, this.colors[i]);
            offset += 4;
        }
        return offset;
    }
}
