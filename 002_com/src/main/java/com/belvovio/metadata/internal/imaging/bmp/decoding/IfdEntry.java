/*
 * Holds one directory entry's tag, offset, count, type, value offset and flags as a mutable value
 * that can be copied, compared and cloned. The value offset is masked to its low 32 bits on both
 * set and get, so it acts as an unsigned 32-bit number kept in a long. copy builds a new entry and
 * fills it through copyTo, and Clone and CloneTo delegate to these two.
 */
package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.lookup.BaseObject;

public class IfdEntry extends BaseObject {
    int tag;
    long offset;
    int count;
    int type;

    public long getValueOffset() {
        return valueOffset & 0xffffffffL;
    }

    /**
     * Drops the high bits, so setValueOffset(0x100000005L) stores 5 and setValueOffset(-1) stores
     * 4294967295.
     */
    public void setValueOffset(long value) {
        valueOffset = value & 0xffffffffL;
    }

    long valueOffset;
    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public void copyTo(IfdEntry obj) {
        obj.tag = this.tag;
        obj.offset = this.offset;
        obj.count = this.count;
        obj.type = this.type;
        obj.valueOffset = this.valueOffset;
        obj.flags = this.flags;
    }

    public IfdEntry copy() {
        IfdEntry obj = new IfdEntry();
        this.copyTo(obj);
        return obj;
    }

    /**
     * Compares all six fields, so two entries are equal only when every stored value matches.
     */
    private boolean equalsFields(IfdEntry obj) {
        return
                obj.tag == this.tag &&
                        obj.offset == this.offset &&
                        obj.count == this.count &&
                        obj.type == this.type &&
                        obj.valueOffset == this.valueOffset &&
                        obj.flags == this.flags;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof IfdEntry))
            return false;
        return this.equalsFields((IfdEntry) obj);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Uses only fields that equals compares, so equal entries hash alike; by Java precedence &
        // binds before ^, and ^ before |.
        result = (int) (result | this.valueOffset ^ this.tag ^ this.offset | this.count | this.type & this.valueOffset ^ this.flags);
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // An argument that is not an IfdEntry throws ClassCastException.
        copyTo((IfdEntry) obj);
    }
}
