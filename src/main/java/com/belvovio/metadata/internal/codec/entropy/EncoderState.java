package com.belvovio.metadata.internal.codec.entropy;

/**
 * Holds working values and buffers for encoding.
 */
class EncoderState {
    private int order;
    private int[] counts;
    private int total;
    private int maxCount;
    private int[] symbols;
    private int bitsUsed;
    private int bitLength;
    private int window;
    private int position;
    private int offset;
    private int phase;
    private int[] weights;
    private int tally;
    private double[] costs;
    private int[][] matrix;
    private int[] probs;
    private int[] codes;
    private int[] lengths;
    private int depth;

    /**
     * Initializes a new instance of the <see cref="EncoderState"/> class.
     */
    public EncoderState() {
        // All arrays have fixed sizes: counts 3, symbols 2, weights 2, costs 5. Scalar fields
        // start at 0.
        this.setCounts(new int[3]);
        this.setSymbols(new int[2]);
        this.setWeights(new int[2]);
        this.setCosts(new double[5]);
        // The matrix gets 3 separate rows of 4. Probs, codes and lengths also hold 4 entries, so a
        // column index in a matrix row is valid for all three.
        int rowCount = 3;
        int elementCount = 4;
        this.setMatrix(new int[rowCount][]);
        for (int index = 0; index < rowCount; index++) {
            this.getMatrix()[index] = new int[elementCount];
        }
        this.setProbs(new int[elementCount]);
        this.setCodes(new int[elementCount]);
        this.setLengths(new int[elementCount]);
    }

    /**
     * Gets the order.
     */
    public final int getOrder() {
        return this.order;
    }

    /**
     * Sets the order.
     */
    public final void setOrder(int value) {
        this.order = value;
    }

    /**
     * Gets the counts.
     */
    public final int[] getCounts() {
        // Getters return the stored arrays themselves, so callers read and update the state in
        // place.
        return this.counts;
    }

    /**
     * Sets the counts.
     */
    public final void setCounts(int[] value) {
        // Setters keep the given array reference without copying or checking its length, replacing
        // the constructor's size.
        this.counts = value;
    }

    /**
     * Gets the total.
     */
    public final int getTotal() {
        return this.total;
    }

    /**
     * Sets the total.
     */
    public final void setTotal(int value) {
        this.total = value;
    }

    /**
     * Gets the maxCount.
     */
    public final int getMaxCount() {
        return this.maxCount;
    }

    /**
     * Sets the maxCount.
     */
    public final void setMaxCount(int value) {
        this.maxCount = value;
    }

    /**
     * Gets the symbols.
     */
    public final int[] getSymbols() {
        return this.symbols;
    }

    /**
     * Sets the symbols.
     */
    public final void setSymbols(int[] value) {
        this.symbols = value;
    }

    /**
     * Gets the bitsUsed.
     */
    public final int getBitsUsed() {
        return this.bitsUsed;
    }

    /**
     * Sets the bitsUsed.
     */
    public final void setBitsUsed(int value) {
        this.bitsUsed = value;
    }

    /**
     * Gets the bitLength.
     */
    public final int getBitLength() {
        return this.bitLength;
    }

    /**
     * Sets the bitLength.
     */
    public final void setBitLength(int value) {
        this.bitLength = value;
    }

    /**
     * Gets the window.
     */
    public final int getWindow() {
        return this.window;
    }

    /**
     * Sets the window.
     */
    public final void setWindow(int value) {
        this.window = value;
    }

    /**
     * Gets the position.
     */
    public final int getPosition() {
        return this.position;
    }

    /**
     * Sets the position.
     */
    public final void setPosition(int value) {
        this.position = value;
    }

    /**
     * Gets the offset.
     */
    public final int getOffset() {
        return this.offset;
    }

    /**
     * Sets the offset.
     */
    public final void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Gets the phase.
     */
    public final int getPhase() {
        return this.phase;
    }

    /**
     * Sets the phase.
     */
    public final void setPhase(int value) {
        this.phase = value;
    }

    /**
     * Gets the weights.
     */
    public final int[] getWeights() {
        return this.weights;
    }

    /**
     * Sets the weights.
     */
    public final void setWeights(int[] value) {
        this.weights = value;
    }

    /**
     * Gets the tally.
     */
    public final int getTally() {
        return this.tally;
    }

    /**
     * Sets the tally.
     */
    public final void setTally(int value) {
        this.tally = value;
    }

    /**
     * Gets the costs.
     */
    public final double[] getCosts() {
        return this.costs;
    }

    /**
     * Sets the costs.
     */
    public final void setCosts(double[] value) {
        this.costs = value;
    }

    /**
     * Gets the matrix.
     */
    public final int[][] getMatrix() {
        return this.matrix;
    }

    /**
     * Sets the matrix.
     */
    public final void setMatrix(int[][] value) {
        this.matrix = value;
    }

    /**
     * Gets the probs.
     */
    public final int[] getProbs() {
        return this.probs;
    }

    /**
     * Sets the probs.
     */
    public final void setProbs(int[] value) {
        this.probs = value;
    }

    /**
     * Gets the codes.
     */
    public final int[] getCodes() {
        return this.codes;
    }

    /**
     * Sets the codes.
     */
    public final void setCodes(int[] value) {
        this.codes = value;
    }

    /**
     * Gets the lengths.
     */
    public final int[] getLengths() {
        return this.lengths;
    }

    /**
     * Sets the lengths.
     */
    public final void setLengths(int[] value) {
        this.lengths = value;
    }

    /**
     * Gets the depth.
     */
    public final int getDepth() {
        return this.depth;
    }

    /**
     * Sets the depth.
     */
    public final void setDepth(int value) {
        this.depth = value;
    }
}
