package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

/**
 * The SizeRecord object holds a width and a height.
 *
 */
public class SizeRecord extends ObjectRecord {
    /**
     * Width and height are plain ints with no range check, so zero and negative values are stored
     * as given.
     */
    private int width;
    private int height;

    public SizeRecord(EmfRecord parent) {
        super(parent);
    }

    /**
     * The width.
     */
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    /**
     * The height.
     */
    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    /**
     * Equal only when the base fields and both dimensions match. This agrees with hashCode, which
     * mixes in the same fields.
     */
    protected final boolean equalsFields(SizeRecord other) {
        return super.equalsFields(other)
               && this.width == other.width
               && this.height == other.height;
    }


    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        // An exact type match is required, so a subclass never compares equal to a SizeRecord.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((SizeRecord) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each field is mixed in by multiplying by 397 and XOR-ing. Swapping width and height
        // therefore normally changes the hash.
        result = (result * 397) ^ this.width;
        result = (result * 397) ^ this.height;
        return result;
    }
}
