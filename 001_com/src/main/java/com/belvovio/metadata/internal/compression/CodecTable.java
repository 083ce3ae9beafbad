/*
 * Holds a lookup table as a size plus a byte array and a short array; TableFactory fills one array
 * and sets the other to null. Tables made by copyTo, duplicate and both clone methods point to the
 * same array objects, not copies of their elements, so writing into one table's array changes it
 * in every copy. Equality compares the size and both arrays through ObjectUtil.areEqual.
 */
package com.belvovio.metadata.internal.compression;

import com.belvovio.metadata.internal.core.common.shared.internal.base.CloneableBase;
import com.belvovio.metadata.internal.core.common.shared.ms.System.ObjectUtil;

// lookup table holding its values either as bytes or as shorts
public class CodecTable extends CloneableBase {
    private int size;

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    private byte[] bytes;

    public final byte[] getBytes() {
        return bytes;
    }

    public final void setBytes(byte[] value) {
        bytes = value;
    }

    private short[] shorts;

    public final short[] getShorts() {
        return shorts;
    }

    public final void setShorts(short[] value) {
        shorts = value;
    }

    public void copyTo(CodecTable dest)
    {
        if (dest == null)
        {
            dest = new CodecTable();
        }

		dest.size = this.size;
		dest.bytes = this.bytes;
		dest.shorts = this.shorts;
    }

    public CodecTable duplicate() {
        CodecTable dest = new CodecTable();
        copyTo(dest);

        return dest;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * obj is never null here because equals rejects null before calling this, and null arrays are
     * passed to ObjectUtil.areEqual unchanged.
     */
    private boolean contentEquals(CodecTable obj) {
        return obj.size == this.size && ObjectUtil.areEqual(obj.bytes, this.bytes) &&
                ObjectUtil.areEqual(obj.shorts, this.shorts);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof CodecTable)) {
            return false;
        }

        return contentEquals((CodecTable) obj);
    }

    /**
     * A second clone entry point, spelled with a capital C, that returns the same result as clone.
     */
    @Override
    public Object Clone() {
        return duplicate();
    }
}
