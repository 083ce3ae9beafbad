/*
 * Reads the 22-byte placeable prefix of a WMF stream, rejects it when its checksum does not match,
 * and exposes its extent and units per inch. read must run first, and a checksum mismatch surfaces
 * as an InvalidFormatException thrown from read itself.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.Exceptions.InvalidFormatException;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.binary.EmfPlusReader;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.RectangleD;

public class PlaceableHeader {
    private long key;
    private short reserved1;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private short unitsPerInch;
    private long reserved2;
    private short checksum;

    public void read(EmfPlusReader reader) {
        this.key = reader.readUInt32();
        this.reserved1 = reader.readInt16();
        this.left = reader.readInt16();
        this.top = reader.readInt16();
        this.right = reader.readInt16();
        this.bottom = reader.readInt16();
        this.unitsPerInch = reader.readInt16();
        this.reserved2 = reader.readUInt32();
        this.checksum = reader.readInt16();
        this.verifyChecksum();
    }

    // The checksum is the XOR of all preceding 16-bit words of the header.
    private void verifyChecksum() {
        short computed = 0;
        computed = (short)(computed ^ (short)((int)(this.key & 65535L)));
        // The high 16 bits of the 32-bit key are shifted down so that each half is folded in as
        // its own word; reserved2 gets the same treatment below.
        computed = (short)(computed ^ (short)((int)((this.key & 4294901760L) >> 16)));
        computed = (short)(computed ^ this.reserved1);
        computed = (short)(computed ^ this.left);
        computed = (short)(computed ^ this.top);
        computed = (short)(computed ^ this.right);
        computed = (short)(computed ^ this.bottom);
        computed = (short)(computed ^ this.unitsPerInch);
        computed = (short)(computed ^ (short)((int)(this.reserved2 & 65535L)));
        computed = (short)(computed ^ (short)((int)((this.reserved2 & 4294901760L) >> 16)));
        if (computed != this.checksum) {
            throw new InvalidFormatException("Metafile checksum is invalid.");
        }
    }

    boolean hasBounds() {
        // The short fields are promoted to int before subtracting, so the test cannot overflow;
        // left 0 and right 1000 pass, while equal edges fail.
        return this.right - this.left > 0 && this.bottom - this.top > 0;
    }

    public RectangleD getBounds() {
        // Bounds always start at the origin whatever left and top are, so left 100, top 50, right
        // 1100 and bottom 550 give 1000 by 500.
        return new RectangleD(0.0F, 0.0F, (float)this.right - this.left, (float)this.bottom - this.top);
    }

    public int getUnitsPerInch() {
        return this.unitsPerInch;
    }
}
