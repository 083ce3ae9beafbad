/*
 * Reads the placeable header that comes before a 16-bit metafile, checks its XOR checksum
 * immediately, and exposes the bounding rectangle and units per inch. A checksum mismatch throws
 * from read, so a Metafile built from such data fails in its constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class PlaceableHeader {
    private long key;
    private short handle;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private short unitsPerInch;
    private long reserved;
    private short checksum;

    public void read(BinaryReader reader) {
        this.key = reader.readUInt32();
        this.handle = reader.readInt16();
        this.left = reader.readInt16();
        this.top = reader.readInt16();
        this.right = reader.readInt16();
        this.bottom = reader.readInt16();
        this.unitsPerInch = reader.readInt16();
        this.reserved = reader.readUInt32();
        this.checksum = reader.readInt16();
        this.validateChecksum();
    }

    // The checksum is the XOR of all preceding 16-bit words of the header.
    private void validateChecksum() {
        short computed = 0;
        // The 32-bit key contributes its low and high halves as two separate words. For example, a
        // key of 0x12345678 adds 0x5678 and then 0x1234.
        computed = (short)(computed ^ (short)((int)(this.key & 4294967295L & 65535L)));
        computed = (short)(computed ^ (short)((int)((this.key & 4294967295L & 4294901760L) >> 16)));
        computed = (short)(computed ^ this.handle);
        computed = (short)(computed ^ this.left);
        computed = (short)(computed ^ this.top);
        computed = (short)(computed ^ this.right);
        computed = (short)(computed ^ this.bottom);
        computed = (short)(computed ^ this.unitsPerInch);
        computed = (short)(computed ^ (short)((int)(this.reserved & 4294967295L & 65535L)));
        computed = (short)(computed ^ (short)((int)((this.reserved & 4294967295L & 4294901760L) >> 16)));
        if (computed != this.checksum) {
            throw new InvalidOperationException2("Metafile checksum is invalid.");
        }
    }

    public boolean hasArea() {
        // Area requires right > left and bottom > top. A zero-size or inverted rectangle makes
        // Metafile fall back to its default bounds.
        return this.right - this.left > 0 && this.bottom - this.top > 0;
    }

    public RectangleF2 getBounds() {
        // Bounds always start at 0,0 and carry only the size, so left 10 with right 110 gives a
        // width of 100.
        return new RectangleF2(0.0F, 0.0F, this.right - this.left, this.bottom - this.top);
    }

    public int getUnitsPerInch() {
        return this.unitsPerInch;
    }
}
