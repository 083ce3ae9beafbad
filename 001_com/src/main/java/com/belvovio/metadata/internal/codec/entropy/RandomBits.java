package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.codec.image.core.internal.tables.CodecTables;

/**
 * Generates pseudo-random bits with a subtractive generator.
 */
public class RandomBits {
    private final int scale; // translates pseudo-random values to a query parameter range

    /**
     * Each generator starts from its own copy of the same seed, so two instances produce identical
     * sequences.
     */
    private final int[] state = (int[]) CodecTables.randomSeed.clone(); // state of generator (55 random 32-bit numbers)
    private int headIndex = 0;
    private int tailIndex = 31;

    /**
     * Initializes random.
     *
     * @param scale the scale.
     */
    public RandomBits(float scale) {
        // Below 0 gives 0, above 1 gives 256, otherwise floor(256 * scale): 0.5 gives 128. NaN
        // fails both tests and casts to 0.
        this.scale = (int) (scale < 0.0F ? 0L : scale > 1.0F ? 256L : (long) (256.0F * scale));
    }

    /**
     * Gets scaled pseudo-random bits centered on half of the requested range.
     *
     * @param numBits number of bits (at most 23).
     * @return scaled random value.
     */
    public int nextBits(int numBits) {
        // Caps numBits at 23, so the product with a scale of up to 256 (8 bits) stays within 31
        // bits.
        if (numBits + 8 > 31) {
            throw new com.belvovio.metadata.internal.codec.image.core.internal.Exceptions.Exception("RandomBits numBits error!");
        }

        int difference = state[headIndex] - state[tailIndex];
        if (difference < 0) {
            // Adds 2^31, so stored state values are never negative.
            difference -= Integer.MIN_VALUE;
        }

        this.state[headIndex] = difference;
        if (++headIndex == 55) {
            headIndex = 0;
        }

        if (++this.tailIndex == 55) {
            this.tailIndex = 0;
        }

        // Keeps the top numBits of the 31-bit value as a signed number. With numBits = 8 the
        // result is -128..127.
        difference = (int) (((long) difference & 0xFFFFFFFFL) << 1) >> (32 - numBits);

        // Scale to the requested range
        difference *= this.scale;
        // With numBits = 8, a scale of 256 returns 0..255 and a scale of 0 always returns 128.
        difference >>= 8;           // back to original range

        // Range is centered on half of requested number
        return difference + (1 << (numBits - 1));
    }
}
