/*
 * Carries a rectangle, an offset and a raw byte buffer on top of the base data-block record, and
 * gives value equality and a matching hash over them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.ported.library.core.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.ported.library.core.ms.System.SystemArray;

public class BrushRecord5 extends DataBlockRecord {
    private IntRect brush;
    private long offset;
    /**
     * The buffer is stored and returned as the same array reference, so changes a caller makes to
     * it show through here and alter equals and hashCode.
     */
    private byte[] data;

    public BrushRecord5(EmfRecord source) {
        super(source);
    }

    public final IntRect getBrush() {
        return brush;
    }

    public final void setBrush(IntRect value) {
        brush = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Byte buffers are compared with MetafileHelper.equalByteArrays rather than ==, after the base
     * fields and the brush.
     */
    protected final boolean equalsFields(BrushRecord5 other) {
        return super.equalsBaseFields(other)
                && ObjectUtil.equalObjects(brush, other.brush)
                && offset == other.offset
                && MetafileHelper.equalByteArrays(data, other.data);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtil.classOf(obj) != ObjectUtil.classOf(this)) {
            return false;
        }

        return equalsFields((BrushRecord5) obj);
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-397 and XOR fold as the other records. The offset keeps only
        // its low 32 bits, and a null buffer adds 0; otherwise the hash of the wrapped array is
        // used.
        int result = super.hashCode();
        result = (result * 397) ^ (brush == null ? 0 : brush.hashCode());
        result = (result * 397) ^ (int) offset;
        result = (result * 397) ^ (data == null ? 0 : SystemArray.wrap(data).hashCode());
        return result;
    }
}
