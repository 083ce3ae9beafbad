/*
 * Mutable holder for a sub-band's code-block grid and its two Band arrays; each setter stores its
 * argument without checks and each getter returns the stored value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec.Band;

/**
 * Code-block grid counts for a sub-band with its low and high Band arrays. Active by default.
 */
public class SubBand {
    /**
     * Both counts stay zero until set, and nothing ties them to the array lengths.
     */
    private int numCodeBlocksX;

    private int numCodeBlocksY;

    /**
     * The arrays stay null until set and are kept and returned by reference, so callers share
     * them.
     */
    private Band[] lowBlocks;

    private Band[] highBlocks;

    private boolean active;

    public SubBand() {
        this.active = true;
    }

    public int getNumCodeBlocksX() {
        return numCodeBlocksX;
    }

    public void setNumCodeBlocksX(int numCodeBlocksX) {
        this.numCodeBlocksX = numCodeBlocksX;
    }

    public int getNumCodeBlocksY() {
        return numCodeBlocksY;
    }

    public void setNumCodeBlocksY(int numCodeBlocksY) {
        this.numCodeBlocksY = numCodeBlocksY;
    }

    public Band[] getLowBlocks() {
        return lowBlocks;
    }

    public void setLowBlocks(Band[] lowBlocks) {
        this.lowBlocks = lowBlocks;
    }

    public Band[] getHighBlocks() {
        return highBlocks;
    }

    public void setHighBlocks(Band[] highBlocks) {
        this.highBlocks = highBlocks;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The flag can be switched any number of times after construction.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
