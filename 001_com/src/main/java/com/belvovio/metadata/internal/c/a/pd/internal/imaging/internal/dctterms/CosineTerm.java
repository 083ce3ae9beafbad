/*
 * Represents one cosine factor of a DCT basis, evaluated as cos(pi * (2v + 1) * w / (2u)), with
 * hashing and equality based on u, v and w packed into one int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctterms;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Equatable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctbasis.BasisFunction;

/**
 * Stores cos-term of DCT function
 */
public class CosineTerm extends BasisFunction implements Equatable<CosineTerm> {
    private final int u;
    private final int v;
    private final int w;
    private final int hash;

    public CosineTerm(int u, int v, int w) {
        super();
        this.u = u;
        this.v = v;
        this.w = w;
        // Packs u, v and w into stacked 10-bit groups; isSameAs compares only this value, so v and
        // w must stay within 0..1023 for different terms to stay distinct.
        this.hash = (this.u << 20) + (this.v << 10) + this.w;
    }

    @Override
    public double getValue() {
        // With u 8, v 0 and w 4 this is cos(pi * 4 / 16), about 0.7071; w 0 gives 1 for any
        // non-zero u.
        return MathUtils.cos(3.141592653589793 * ((v << 1) + 1) * w / (u << 1));
    }

    public int getV() {
        return v;
    }

    public int getW() {
        return w;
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
        if (!(obj instanceof CosineTerm)) {
            return false;
        }
        return isSameAs((CosineTerm) obj);
    }

    public boolean isSameAs(CosineTerm other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Terms with different runtime type ids are unequal even when their hashes match.
        if (ObjectUtils.getTypeId(this) != ObjectUtils.getTypeId(other)) {
            return false;
        }
        return this.hashCode() == other.hashCode();
    }

}
