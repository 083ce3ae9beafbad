package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * Settings of the quality loss optimizer
 **/
public class RdOptimizerSettings {
    /**
     * The constructor assigns literals equal to these defaults instead of reading the constants,
     * so both must change together.
     */
    private static final boolean DEFAULT_FAST_MODE = false;
    private static final int DEFAULT_BPP_SCALE = 1000;
    private static final int DEFAULT_MAX_Q = 100;
    private static final int DEFAULT_PARTITION_DEPTH = 3;
    private static final double DEFAULT_BPP_MAX = 1.0;
    private static final int DEFAULT_PSNR_MAX = 60;
    /**
     * Fixed at 1 by the constructor; there is no setter.
     */
    private final int minQ;
    /**
     * Always 255 here; no setter changes it.
     */
    private int maxPixelValue;
    /**
     * (=1000) bpp scale at the block encoder for obtaining integer numbers. The bpp is multiplied by this factor.
     */
    private int bppScale;
    /**
     * (0 <=  <= max_quality) quality loss percentage. Larger values will  produce higher compression but lower quality
     */
    private int maxQ;
    /**
     * the maximum quality loss constrain. In lossless compression the PSNR=-1.0. This should be the larger in lossless compression scheme
     */
    private int psnrMax;
    private double bppMax;
    /**
     * (= log2(BLOCK_SIZE * BLOCK_SIZE) = 3) the block tree partitioning. The decomposition depth is average 3
     */
    private int partitionDepth;
    /**
     * (=BLOCK_SIZE + 4) the min and max search spaces for motion vectors. This number is taken empirically
     */
    private int searchRange;
    /**
     * enables the fast mode with low computational complexity
     */
    private boolean fastMode;

    /**
     * searchRange starts at 12, and fastMode can only be changed from inside this package.
     */
    public RdOptimizerSettings() {
        this.partitionDepth = 3;
        this.maxPixelValue = 255;
        this.bppScale = 1000;
        this.maxQ = 100;
        this.minQ = 1;
        this.fastMode = false;
        this.psnrMax = 60;
        this.bppMax = 1.0;
        this.searchRange = 12;
    }

    /**
     * (=1000) bpp scale at the block encoder for obtaining integer numbers. The bpp is multiplied by this factor.
     */
    public int getBppScale() {
        return this.bppScale;
    }

    /**
     * Setters in this class store values without range checks.
     */
    public void setBppScale(int value) {
        this.bppScale = value;
    }

    /**
     * the maximum bits-per-pixel. The found input bpp should be in the interval [0, max_bpp]
     */
    public double getBppMax() {
        return this.bppMax;
    }

    public void setBppMax(double value) {
        this.bppMax = value;
    }

    /**
     * (0 <=  <= 100) quality loss percentage. Larger values will  produce higher compression but lower quality
     */
    public int getMaxQ() {
        return this.maxQ;
    }

    public void setMaxQ(int value) {
        this.maxQ = value;
    }

    /**
     * (= 1) the minimum quality.
     */
    public int getMinQ() {
        return this.minQ;
    }

    /**
     * (=255) the maximum pixel value for 8 bit data ranges
     */
    public int getMaxPixelValue() {
        return this.maxPixelValue;
    }

    /**
     * (=60) the maximum quality loss constrain. In lossless compression the PSNR=-1.0. This should be the larger in lossless compression scheme
     */
    public int getPsnrMax() {
        return this.psnrMax;
    }

    /**
     * (= bppScale * bppMax) discretized version of max_bpp value.
     */
    public int getDiscretizedBppMax() {
        // The cast truncates toward zero. Defaults give 1000 * 1.0 = 1000, bppMax 0.25 gives 250,
        // and 0.0015 gives 1, not 1.5.
        return (int) (this.bppScale * this.bppMax);
    }

    /**
     * (= log2(BLOCK_SIZE * BLOCK_SIZE) = 3) the block tree partitioning. The decomposition depth is average 3
     */
    public int getPartitionDepth() {
        return this.partitionDepth;
    }

    public void setPartitionDepth(int value) {
        this.partitionDepth = value;
    }

    /**
     * (=BLOCK_SIZE + 4) the min and max search spaces for motion vectors. This number is taken empirically
     */
    public int getSearchRange() {
        return this.searchRange;
    }

    /**
     * Package-private, like isFastMode and setFastMode.
     */
    void setSearchRange(int value) {
        this.searchRange = value;
    }

    boolean isFastMode() {
        return this.fastMode;
    }

    void setFastMode(boolean value) {
        this.fastMode = value;
    }

    /**
     * Same as calling the no-argument constructor.
     */
    public static RdOptimizerSettings create() {
        return new RdOptimizerSettings();
    }
}
