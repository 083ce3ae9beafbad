/*
 * Keeps two ratios as four plain ints, xNum over xDenom and yNum over yDenom. No division is done
 * and no denominator is checked, so a zero stays stored as given. toString, equalsFields and
 * hashCode all cover the same four values after the inherited ObjectRecord state, so matching
 * numerators and denominators give equal objects and equal hashes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * The ScaleRecord class holds horizontal and vertical ratios.
 *
 */
public class ScaleRecord extends ObjectRecord {
    /**
     * Because these hold numerator and denominator separately, 1/2 and 2/4 differ here in both
     * equality and hash.
     */
    private int xNum;
    private int xDenom;
    private int yNum;
    private int yDenom;

    public ScaleRecord(EmfRecord parent) {
        super(parent);
    }

    public final int getXNum() {
        return this.xNum;
    }

    public final void setXNum(int value) {
        this.xNum = value;
    }

    public final int getXDenom() {
        return this.xDenom;
    }

    public final void setXDenom(int value) {
        this.xDenom = value;
    }

    public final int getYNum() {
        return this.yNum;
    }

    public final void setYNum(int value) {
        this.yNum = value;
    }

    public final int getYDenom() {
        return this.yDenom;
    }

    public final void setYDenom(int value) {
        this.yDenom = value;
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override
    public String toString() {
        // Fills placeholders {0} to {4} in order, giving for example "<base>, XNum: 3, XDenom: 4,
        // YNum: 1, YDenom: 2".
        return StringHelper.format("{0}, XNum: {1}, XDenom: {2}, YNum: {3}, YDenom: {4}", super.toString(), getXNum(), getXDenom(), getYNum(), getYDenom());
    }

    /**
     * The inherited fields are checked first, then the four ints in order, stopping at the first
     * mismatch.
     */
    protected final boolean equalsFields(ScaleRecord other) {
        return super.equalsFields(other)
               && this.xNum == other.xNum
               && this.xDenom == other.xDenom
               && this.yNum == other.yNum
               && this.yDenom == other.yDenom;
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
        // Differing ObjectUtil.getType results return false before the cast, so equalsFields only
        // ever sees a matching type.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((ScaleRecord) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        // The ints are folded in unchanged as result * 397 XOR value. With a super hash of 0 and
        // values 1, 2, 0, 0: 0 XOR 1 = 1, 397 XOR 2 = 399, 399 * 397 = 158403, and 158403 * 397 =
        // 62885991.
        int result = super.hashCode();
        result = (result * 397) ^ this.xNum;
        result = (result * 397) ^ this.xDenom;
        result = (result * 397) ^ this.yNum;
        result = (result * 397) ^ this.yDenom;
        return result;
    }
}
