package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

class ProbabilityTables {

    /**
     * Allocates every table except mbInfos, which stays null until setMbInfos is called;
     * partitionCount starts at 0.
     */
    public ProbabilityTables() {
        setSegmentProbs(new byte[Vp8Constants.SEGMENT_PROB_COUNT]);
        // Coefficient probabilities are 6 x 4 x 16: COEF_BLOCK_TYPES + 2 types, TOKEN_BANDS bands
        // and MAX_INTRA_MODES + 4 entries.
        setCoeffProbs(new short[Vp8Constants.COEF_BLOCK_TYPES + 2][][]);
        for (int i = 0; i < getCoeffProbs().length; i++) {
            getCoeffProbs()[i] = new short[Vp8Constants.TOKEN_BANDS][];
            for (int j = 0; j < getCoeffProbs()[i].length; j++) {
                getCoeffProbs()[i][j] = new short[Vp8Constants.MAX_INTRA_MODES + 4];
            }
        }

        // 16 entries, MODE_TREE_SIZE + 3.
        setModeProbs(new short[Vp8Constants.MODE_TREE_SIZE + 3]);
        // MV_PROB_COUNT = 6 rows of PARTITION_MAX + 1 = 4 entries each.
        setRefProbs(new byte[Vp8Constants.MV_PROB_COUNT][]);
        for (int i = 0; i < getRefProbs().length; i++) {
            getRefProbs()[i] = new byte[Vp8Constants.PARTITION_MAX + 1];
        }
        setExtraProbs(new byte[672]);

    }

    /**
     * The probabilities of the tokens in each band/plane/context.
     */
    private short[][][] coeffProbs;

    public final short[][][] getCoeffProbs() {
        return coeffProbs;
    }

    /**
     * Setters keep the passed reference, so a table of another shape replaces the one built in the
     * constructor.
     */
    public final void setCoeffProbs(short[][][] value) {
        coeffProbs = value;
    }

    /**
     * Probabilities managing Intra mode tokens.
     */

    private short[] modeProbs;

    public final short[] getModeProbs() {
        return modeProbs;
    }

    public final void setModeProbs(short[] value) {
        modeProbs = value;
    }

    /**
     * The probability of coding each of the reference frames.
     */

    private byte[][] refProbs;

    public final byte[][] getRefProbs() {
        return refProbs;
    }

    public final void setRefProbs(byte[][] value) {
        refProbs = value;
    }

    /**
     * The probabilities used to determine the segment to which a macroblock belongs.
     */

    private byte[] segmentProbs;

    public final byte[] getSegmentProbs() {
        return segmentProbs;
    }

    public final void setSegmentProbs(byte[] value) {
        segmentProbs = value;
    }

    /**
     * MV and mode probs, used in the prediction mode for the current frame.
     */

    private byte[] extraProbs;

    public final byte[] getExtraProbs() {
        return extraProbs;
    }

    public final void setExtraProbs(byte[] value) {
        extraProbs = value;
    }

    private MacroblockInfo[] mbInfos;

    public final MacroblockInfo[] getMbInfos() {
        return mbInfos;
    }

    public final void setMbInfos(MacroblockInfo[] value) {
        mbInfos = value;
    }

    /**
     * The number of token partitions.
     */

    private int partitionCount;

    public final int getPartitionCount() {
        return partitionCount;
    }

    public final void setPartitionCount(int value) {
        partitionCount = value;
    }
}
