/*
 * Generates pseudo-random numbers from a table of 55 ints in slots 1 to 55. The table is filled
 * from a seed, and each draw updates it by subtracting one slot from another. Two cursors start 21
 * apart and advance together. nextInt uses a one-sample scale for ranges up to Integer.MAX_VALUE
 * and a two-sample path for wider ones.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.core.common.system.exceptions.ArgumentOutOfRangeException;

public class SubtractiveRandom {
    private final int[] state;
    private int indexA;
    private int indexB;

    public SubtractiveRandom() {
        // The millisecond clock is truncated to an int, so two instances created in the same
        // millisecond produce the same sequence.
        this((int) System.currentTimeMillis());
    }

    public SubtractiveRandom(int seed) {
        this.state = new int[56];
        int i = 161803398 - Math.abs(seed);
        this.state[55] = i;
        int j = 1;
        int k = 1;
        while (true) {
            int ii = k;
            if (ii < 55) {
                // Since 21 and 55 share no factor, ii from 1 to 54 visits each of slots 1 to 54
                // exactly once, so slot 0 is never used.
                int jj = (21 * ii) % 55;
                this.state[jj] = j;
                j = i - j;
                if (j < 0) {
                    j += Integer.MAX_VALUE;
                }
                i = this.state[jj];
                k = ii + 1;
            } else {
                // Stir the table several times to spread the seed
                for (int i2 = 1; i2 < 5; i2++) {
                    for (int j2 = 1; j2 < 56; j2++) {
                        int[] iArr = this.state;
                        int i3 = j2;
                        iArr[i3] = iArr[i3] - this.state[1 + ((j2 + 30) % 55)];
                        if (this.state[j2] < 0) {
                            int[] iArr2 = this.state;
                            int i4 = j2;
                            iArr2[i4] = iArr2[i4] + Integer.MAX_VALUE;
                        }
                    }
                }
                this.indexA = 0;
                this.indexB = 21;
                return;
            }
        }
    }

    private double nextDoubleFull() {
        int sample = nextSample();
        if (nextSample() % 2 == 0) {
            sample = -sample;
        }
        return (sample + 2.147483646E9d) / 4.294967293E9d;
    }

    private int nextSample() {
        int indexA = this.indexA;
        int indexB = this.indexB;
        int indexA2 = indexA + 1;
        if (indexA2 >= 56) {
            indexA2 = 1;
        }
        indexA = indexA2;
        int indexB2 = indexB + 1;
        if (indexB2 >= 56) {
            indexB2 = 1;
        }
        indexB = indexB2;
        // Adding Integer.MAX_VALUE brings a negative difference back up before it is stored.
        int sample = this.state[indexA] - this.state[indexB2];
        if (sample < 0) {
            sample += Integer.MAX_VALUE;
        }
        this.state[indexA] = sample;
        this.indexA = indexA;
        this.indexB = indexB;
        return sample;
    }

    public int nextInt(int minValue, int maxValue) {
        if (minValue > maxValue) {
            throw new ArgumentOutOfRangeException("minValue", "Min value is greater than max value.");
        }
        long range = (long) maxValue - minValue;
        if (range <= Integer.MAX_VALUE) {
            // For nextInt(5, 10) the range is 5, and a nextDouble of 0.7 gives (int) 3.5 = 3, so
            // the result is 8. Equal bounds give a range of 0 and always return minValue.
            return ((int) (nextDouble() * range)) + minValue;
        }
        // A range such as Integer.MIN_VALUE to Integer.MAX_VALUE exceeds an int, so it takes this
        // path through nextDoubleFull, which bypasses any overridden nextDouble.
        return ((int) (long) (nextDoubleFull() * range)) + minValue;
    }

    protected double nextDouble() {
        return nextSample() * 4.656612875245797E-10d;
    }
}
