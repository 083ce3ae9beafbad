package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.codec.image.core.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.codec.image.core.internal.tables.CodecTables;

/**
 * Controls band weights, levels and compensation.
 */
class BandWeights {
    private short[] weights;
    private short[] scales;
    private int[] offsets;
    private int[] shifts;
    private short[] levels;

    /**
     * Initializes a new instance of the <see cref="BandWeights"/> class.
     */
    public BandWeights() {
        this.setWeights(new short[16]);
        this.setScales(new short[16]);
        this.setOffsets(new int[16]);
        this.setShifts(new int[16]);
        this.setLevels(new short[16]);
    }

    /**
     * Gets the weights.
     */
    public final short[] getWeights() {
        return this.weights;
    }

    public final void setWeights(short[] value) {
        this.weights = value;
    }

    /**
     * Gets the scales.
     */
    public final short[] getScales() {
        return this.scales;
    }

    public final void setScales(short[] value) {
        this.scales = value;
    }

    /**
     * Gets the offsets.
     */
    public final int[] getOffsets() {
        return this.offsets;
    }

    public final void setOffsets(int[] value) {
        this.offsets = value;
    }

    /**
     * Gets the shifts.
     */
    public final int[] getShifts() {
        return this.shifts;
    }

    public final void setShifts(int[] value) {
        this.shifts = value;
    }

    /**
     * Gets the levels.
     */
    public final short[] getLevels() {
        return this.levels;
    }

    public final void setLevels(short[] value) {
        this.levels = value;
    }

    /**
     * Computes the scales, offsets, shifts and levels of all bands for the given type.
     *
     * @return the rounded mean of the 16 band weights.
     */
    public final int computeTotal(int type) {
        // Set weights[0] and weights[1] before calling, and keep both at 5 or more. Weight 4 gives
        // 32768, which wraps in the short scale. Weight 1 gives a scale of 0, and the shift
        // division then throws. Type selects the row of bandOffsetCodes.
        int index;

        // Compute band weights
        for (int iteration = 0; iteration < 2; iteration++) {
            final boolean condition = iteration > 0;
            // Band 0 reads column 0 and band 1 reads column 1 of the type's row. The mask reads
            // the table byte as unsigned 0..255.
            index = CodecTables.bandOffsetCodes[type][NumericConverter.toInt32(condition)] & 0xFF;
            // Example: a weight of 16 gives a scale of 131072 / 16 = 8192.
            this.getScales()[iteration] = (short) (131072 / this.getWeights()[iteration]);
            this.getOffsets()[iteration] = ByteConverter.shiftLeft9(index);
            this.getShifts()[iteration] = (131071 - this.getOffsets()[iteration]) / this.getScales()[iteration];
        }

        // Remaining bands follow band1
        for (int iteration = 2; iteration < 16; iteration++) {
            this.getWeights()[iteration] = this.getWeights()[1];
            this.getScales()[iteration] = this.getScales()[1];
            this.getOffsets()[iteration] = this.getOffsets()[1];
            this.getShifts()[iteration] = this.getShifts()[1];
        }

        // Compute band levels
        int total = 0;
        // Example level: factor 128 with weight 16 gives 2048 >> 11 = 1. Example mean: a total of
        // 100 returns (100 + 8) >> 4 = 6.
        for (int iteration = 0; iteration < 16; iteration++) {
            // Band levels are non-zero only for type 0
            if (type == 0) {
                this.getLevels()[iteration] =
                        (short) (((CodecTables.bandLevelFactors[iteration] & 0xFF) * this.getWeights()[iteration]) >> 11);
            } else {
                this.getLevels()[iteration] = 0;
            }

            // Compute total weight
            total += this.getWeights()[iteration];
        }
        // Rounded mean of the 16 band weights
        return (total + 8) >> 4;
    }
}
