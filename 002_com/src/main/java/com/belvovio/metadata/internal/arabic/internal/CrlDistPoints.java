/*
 * Wraps an ASN.1 sequence of distribution points. getInstance turns any non-null input into a
 * sequence. getDistributionPoints converts each element into a CellCursor on every call, and
 * toString lists them one per line under a header.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class CrlDistPoints extends Asn1Encodable
{
    private Asn1Sequence points;

    /**
     * Null input returns null rather than throwing.
     */
    public static CrlDistPoints getInstance(final Object o) {
        if (o != null) {
            return new CrlDistPoints(Asn1Sequence.getInstance(o));
        }
        return null;
    }

    private CrlDistPoints(final Asn1Sequence seq) {
        super();
        this.points = null;
        this.points = seq;
    }

    /**
     * Builds a fresh array on each call; an empty sequence yields an empty array.
     */
    public final CellCursor[] getDistributionPoints() {
        final CellCursor[] dp = new CellCursor[this.points.size()];
        for (int i = 0; i != this.points.size(); ++i) {
            dp[i] = CellCursor.getInstance(this.points.getObjectAt(i));
        }
        return dp;
    }

    @Override
    public final Asn1Primitive toASN1Primitive() {
        return this.points;
    }

    @Override
    public final String toString() {
        final StringBuffer buf = new StringBuffer();
        final String sep = TextUtils.lineSeparator();
        buf.append("CRLDistPoint:");
        buf.append(sep);
        final CellCursor[] dp = this.getDistributionPoints();
        for (int i = 0; i != dp.length; ++i) {
            buf.append("    ");
            buf.append(dp[i]);
            buf.append(sep);
        }
        return buf.toString();
    }
}
