/*
 * Holds the seed-point form of a hatch boundary: solid and associative flags, and the seed count
 * that HatchReader.readSeedPoints uses to bound its reading; the seed vertices go into the
 * inherited item list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch;

public class HatchSeeds extends PathBase {
    private boolean solid;
    private boolean associative;
    private int seedCount;

    public HatchSeeds() {
    }

    public final boolean isSolid() {
        return this.solid;
    }

    public final void setSolid(boolean value) {
        this.solid = value;
    }

    public final boolean isAssociative() {
        return this.associative;
    }

    public final void setAssociative(boolean value) {
        this.associative = value;
    }

    public final int getSeedCount() {
        return this.seedCount;
    }

    public final void setSeedCount(int value) {
        this.seedCount = value;
    }
}
