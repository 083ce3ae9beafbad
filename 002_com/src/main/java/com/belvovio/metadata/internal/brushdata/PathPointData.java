/*
 * Decodes a packed path-point flags word into its parts: a Bezier bit, a run count, and a point
 * type split into two nibbles. Equality and hashing rest on the flags value alone.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class PathPointData extends Dimensions {
    private int flags;

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final boolean isBezier() {
        // Tests bit 0 only.
        return (this.flags & 1) == 1;
    }

    public final byte getRunCount() {
        // Mask 252 keeps bits 2 to 7, so the result is 0 to 63 and bits 0 and 1 are ignored.
        // Example: flags 0x2D05 give 0x04 >> 2 = 1.
        return (byte) ((this.flags & 252) >> 2);
    }

    public final PackedFlags getPointType() {
        // Takes bits 8 to 15. For 0x2D05 that is 0x2D, which gives brush type 2 from the high
        // nibble and flags 13 from the low nibble.
        int data = (this.flags >> 8) & 0xff;
        PackedFlags retVal = new PackedFlags();
        retVal.setBrushType((data >> 4) & 0xf);
        retVal.setFlags(data & 0xf);
        return retVal;
    }


    @Override
    public String toString() {
        return StringHelper.format("Data: {0}, Bezier: {1}, RunCount: {2}, PointType: {3}",
                this.flags, this.isBezier(), this.getRunCount(), this.getPointType());
    }

    protected final boolean isEqualTo(PathPointData dimentions) {
        return this.getFlags() == dimentions.getFlags();
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return this.isEqualTo((PathPointData) obj);
    }

    @Override
    public int hashCode() {
        // The flags value is the hash, which matches equals comparing only the flags.
        return this.getFlags();
    }
}
