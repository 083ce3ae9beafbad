/*
 * Holds scoring totals and coefficient scratch arrays for one block. The four sums combine into a
 * cost through updateCost. mergeFrom adds another state's sums and cost and ORs its flags;
 * copyFrom overwrites them. Neither touches mode, index or the arrays. The getters return the
 * internal arrays themselves, so callers that write to them change this state.
 */
package com.belvovio.metadata.internal.imaging.encoder;

public class EncoderState {

    private long sumA;
    private long sumB;
    private long sumC;
    private long sumD;
    private long cost;
    private int mode;
    private int index;
    private int flags;
    private short[] scratch;
    private byte[] buffer;
    private short[][] residuals;
    private short[][] quantized;

    EncoderState() {
        initialize();
    }

    long getSumA() {
        return sumA;
    }

    void setSumA(long value) {
        sumA = value;
    }

    void setSumB(long value) {
        sumB = value;
    }

    long getSumC() {
        return sumC;
    }

    void setSumC(long value) {
        sumC = value;
    }

    long getSumD() {
        return sumD;
    }

    void setSumD(long value) {
        sumD = value;
    }

    long getCost() {
        return cost;
    }

    void setCost(long value) {
        cost = value;
    }

    int getMode() {
        return mode;
    }

    void setMode(int value) {
        mode = value;
    }

    byte[] getBuffer() {
        return buffer;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    int getFlags() {
        return flags;
    }

    void setFlags(int value) {
        flags = value;
    }

    short[][] getQuantized() {
        return quantized;
    }

    short[][] getResiduals() {
        return residuals;
    }

    short[] getScratch() {
        return scratch;
    }

    /**
     * Adds sums and cost and ORs the flags. updateCost is not called here.
     */
    void mergeFrom(EncoderState other) {
        sumA += other.sumA;
        sumB += other.sumB;
        sumD += other.sumD;
        sumC += other.sumC;
        flags |= other.flags;
        cost += other.cost;
    }

    void copyFrom(EncoderState other) {
        sumA = other.sumA;
        sumB = other.sumB;
        sumD = other.sumD;
        sumC = other.sumC;
        flags = other.flags;
        cost = other.cost;
    }

    /**
     * Flattens row by row into 8·16 = 128 values. The length is taken from the first row, which
     * matches every row that allocateArrays creates.
     */
    short[] flattenQuantized() {
        short[] result = new short[getQuantized().length * getQuantized()[0].length];
        int index = 0;

        for (int i = 0; i < getQuantized().length; ++i) {
            for (int j = 0; j < getQuantized()[i].length; ++j) {
                result[index++] = getQuantized()[i][j];
            }
        }

        return result;
    }

    /**
     * Produces the 16·16 = 256 residuals in row-major order, the same order fillResiduals reads
     * them back.
     */
    short[] flattenResiduals() {
        short[] result = new short[getResiduals().length * getResiduals()[0].length];
        int index = 0;

        for (int i = 0; i < getResiduals().length; ++i) {
            for (int j = 0; j < getResiduals()[i].length; ++j) {
                result[index++] = getResiduals()[i][j];
            }
        }

        return result;
    }

    /**
     * Reads values in row-major order, so values needs at least 128 entries or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    void fillQuantized(short[] values) {
        int index = 0;
        short[][] target = this.getQuantized();

        for (int i = 0; i < target.length; ++i) {
            for (int j = 0; j < target[i].length; ++j) {
                target[i][j] = values[index++];
            }
        }
    }

    void fillResiduals(short[] values) {
        int index = 0;
        short[][] target = this.getResiduals();

        for (int i = 0; i < target.length; ++i) {
            for (int j = 0; j < target[i].length; ++j) {
                target[i][j] = values[index++];
            }
        }
    }

    /**
     * Sums A and B are weighted by 256 and sums C and D by the multiplier. For example, A=10, B=5,
     * C=3, D=2 and multiplier 100 give 256·15 + 5·100 = 4340.
     */
    void updateCost(int multiplier) {
        cost = 256L * (sumA + sumB) + (sumD + sumC) * multiplier;
    }

    /**
     * Clears the arrays in place rather than reallocating them, so references already handed out
     * stay valid. The cost returns to the same large starting value that the constructor sets.
     */
    public final void reset() {
        sumA = 0;
        sumB = 0;
        sumD = 0;
        sumC = 0;
        flags = 0;
        // initial cost: 2^55 - 1
        cost = 36028797018963967L;
        mode = 0;
        index = 0;

        short[] scratchValues = this.getScratch();
        byte[] bufferValues = this.getBuffer();
        for (int i = 0; i < 16; ++i) {
            scratchValues[i] = 0;
            bufferValues[i] = 0;

            short[][] residualValues = this.getResiduals();
            for (int j = 0; j < 16; ++j) {
                residualValues[i][j] = 0;
            }
        }

        short[][] quantized = this.getQuantized();
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 16; ++j) {
                quantized[i][j] = 0;
            }
        }
    }

    private void initialize() {
        sumA = 0;
        sumB = 0;
        sumD = 0;
        sumC = 0;
        flags = 0;
        cost = 36028797018963967L;
        mode = 0;
        index = 0;
        allocateArrays();
    }

    /**
     * Array sizes are fixed here, and reset, the flatten methods and the fill methods assume these
     * shapes.
     */
    private void allocateArrays() {
        scratch = new short[16];
        residuals = new short[16][16];
        quantized = new short[8][16];
        buffer = new byte[16];
    }
}
