/*
 * Pseudo-random generator built on a 55-entry lagged subtractive table. The constructor fills and
 * mixes the table from a seed. Each draw replaces one entry with the difference of two entries 21
 * slots apart. Integer, ranged, double and byte outputs all derive from that single draw, so every
 * call advances the shared state.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentOutOfRangeException;

public class SubtractiveRandom {
    private static final int INT_MAX = 2147483647;
    private static final int SEED = 161803398;
	private static final int ZERO = 0;
    private int[] state = new int[56];
    private int indexA;
    private int indexB;

    public SubtractiveRandom() {
        // The clock time in milliseconds is truncated to int, so instances created in the same
        // millisecond produce the same sequence.
        this((int)System.currentTimeMillis());
    }

    public SubtractiveRandom(int seed) {
        int x, y = 1;
        x = SubtractiveRandom.SEED - Math.abs(seed);
        this.state[55] = x;

        for (int i = 1; i < 55; i++) {
            // Multiplying by 21 mod 55 scatters successive values: i = 1, 2 and 3 fill slots 21,
            // 42 and 8.
            int j = 21 * i % 55;
            this.state[j] = y;
            y = x - y;
            if (y < 0) {
                y += SubtractiveRandom.INT_MAX;
            }
            x = this.state[j];
        }

        for (int k = 1; k < 5; k++) {
            for (int i2 = 1; i2 < 56; i2++) {
                this.state[i2] -= this.state[1 + (i2 + 30) % 55];
                if (this.state[i2] < 0) {
                    this.state[i2] += SubtractiveRandom.INT_MAX;
                }
            }
        }
        this.indexA = 0;
        // The first draw uses slots 1 and 22. Both cursors wrap from 55 back to 1, so slot 0 is
        // never read.
        this.indexB = 21;
        int n = 1;
    }

    private double nextDoubleSigned() {
        int n = this.nextInternal();
        if (this.nextInternal() % 2 == 0) {
            n = -n;
        }
        double n2 = n + 2.147483646E9;
        return n2 / 4.294967293E9;
    }

    private int nextInternal() {
        int a = this.indexA;
        int b = this.indexB;
        if (++a >= 56) {
            a = 1;
        }
        if (++b >= 56) {
            b = 1;
        }
        int n = this.state[a] - this.state[b];
        if (n < 0) {
            n += SubtractiveRandom.INT_MAX;
        }
        this.state[a] = n;
        this.indexA = a;
        this.indexB = b;
        return n;
    }
    public int next() {
        return this.nextInternal();
    }

    public int next(int maxValue) {
        if (maxValue < 0) {
            throw new ArgumentOutOfRangeException("maxValue", "Max value is less than min value.");
        }
        return (int)(this.sample() * maxValue);
    }

    public int next(int minValue, int maxValue) {
        if (minValue > maxValue) {
            throw new ArgumentOutOfRangeException("minValue", "Min value is greater than max value.");
        }
        // Computing the span as a long avoids int overflow: min -2147483648 and max 2147483647
        // give 4294967295, which takes the signed path.
        final long rangeSize = maxValue - (long)minValue;
        if (rangeSize <= Integer.MAX_VALUE) {
            return (int)(this.sample() * rangeSize) + minValue;
        }
        return (int)(long)(this.nextDoubleSigned() * rangeSize) + minValue;
    }

    public void nextBytes(final byte[] buffer) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        for (int i = ZERO; i < buffer.length; ++i) {
            // A non-negative draw mod 256 lies in 0..255, and the cast wraps values above 127; for
            // example, 200 becomes -56.
            buffer[i] = (byte)(this.nextInternal() % 256);
        }
    }

    public double nextDouble() {
        return this.sample();
    }

    protected double sample() {
        // The factor is roughly 1/2147483647, so a draw below 2147483647 maps into [0, 1).
        return this.nextInternal() * 4.656612875245797E-10;
    }
}
