/*
 * Represents a 2D DCT coefficient position as a basis function whose value is the product of two
 * per-axis scale factors, with equality based on a packed x/y hash.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctterms;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Equatable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctbasis.BasisFunction;

/**
 * Stores index to a point on DCT surface.
 */
public class CoefficientIndex extends BasisFunction implements Equatable<CoefficientIndex> {
    private final int x;
    private final int y;
    private final int hash;

    public CoefficientIndex(int x, int y) {
        super();
        this.x = x;
        this.y = y;
        // Packs x into the high 16 bits and y into the low ones; equality relies on this, so
        // positions stay distinct only while y is within 0..65535 and both values are
        // non-negative.
        this.hash = (x << 16) + y;
    }

    @Override
    public double getValue() {
        // An axis at index 0 contributes about 0.7071 and any other index contributes 1: (0,0)
        // gives about 0.125, (0,3) about 0.177 and (2,3) gives 0.25.
        return 0.25 * getScale(x) * getScale(y);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoefficientIndex)) {
            return false;
        }
        return isSameAs((CoefficientIndex) obj);
    }

    public boolean isSameAs(CoefficientIndex other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // Objects with different runtime type ids never compare equal, even when their hashes
        // match.
        if (ObjectUtils.getTypeId(this) != ObjectUtils.getTypeId(other)) {
            return false;
        }
        return this.hashCode() == other.hashCode();
    }


    private static double getScale(int idx) {
        return idx == 0 ? 0.7071067811865475 : 1.0;
    }

}
