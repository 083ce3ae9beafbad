/*
 * Produces smooth pseudo-random values. hash1D and hash2D give a fixed value in (-1, 1] for each
 * integer lattice point, and noise1D and noise2D blend neighbouring lattice values with cosine
 * interpolation. The octave methods add several noise layers, each doubling the frequency and
 * multiplying the amplitude by persistence, starting from the instance's settings. Equal settings
 * and inputs always give equal output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class PerlinNoise {
    private double frequency = 0.0625d;
    private double amplitude = 1.0d;
    private double persistence = 0.65d;
    /**
     * The setter keeps this at least 1, but the four-argument constructor stores it as given. With
     * 0 or less, the octave sums return 0.
     */
    private int octaves = 4;

    public PerlinNoise() {
    }

    public PerlinNoise(double frequency, double amplitude, double persistence, int octaves) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.persistence = persistence;
        this.octaves = octaves;
    }

    public double getFrequency() {
        return this.frequency;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public double getAmplitude() {
        return this.amplitude;
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public double getPersistence() {
        return this.persistence;
    }

    public void setPersistence(double persistence) {
        this.persistence = persistence;
    }

    public int getOctaves() {
        return this.octaves;
    }

    public void setOctaves(int octaves) {
        this.octaves = MathUtils.max(1, octaves);
    }

    public double octaveNoise1D(double x) {
        double currentFrequency = this.frequency;
        double currentAmplitude = this.amplitude;
        double sum = 0.0d;
        // With the defaults, the layers use frequencies 0.0625, 0.125, 0.25 and 0.5 and amplitudes
        // 1, 0.65, 0.4225 and 0.274625. The result's magnitude therefore stays within their sum,
        // about 2.347.
        for (int i = 0; i < this.octaves; i++) {
            sum += noise1D(x * currentFrequency) * currentAmplitude;
            currentFrequency *= 2.0d;
            currentAmplitude *= this.persistence;
        }
        return sum;
    }

    public double octaveNoise2D(double x, double y) {
        double currentFrequency = this.frequency;
        double currentAmplitude = this.amplitude;
        double sum = 0.0d;
        for (int i = 0; i < this.octaves; i++) {
            sum += noise2D(x * currentFrequency, y * currentFrequency) * currentAmplitude;
            currentFrequency *= 2.0d;
            currentAmplitude *= this.persistence;
        }
        return sum;
    }

    // integer hash mapped to the range (-1, 1]
    public double hash1D(int n) {
        int h = (n << 13) ^ n;
        // Arithmetic wraps on int overflow. Masking with Integer.MAX_VALUE clears the sign bit,
        // giving 0 to 2^31 - 1, and dividing by 2^30 maps that into [0, 2) before it is subtracted
        // from 1.
        return 1.0d - (((double) (((((h * h) * 15731) + 789221) * h) + 1376312589 & Integer.MAX_VALUE)) / 1.073741824E9d);
    }

    public double hash2D(int x, int y) {
        // x + 57 · y folds both coordinates into one int, so points such as (57, 0) and (0, 1)
        // share a hash.
        int n = x + (y * 57);
        int h = (n << 13) ^ n;
        return 1.0d - (((double) (((((h * h) * 15731) + 789221) * h) + 1376312589 & Integer.MAX_VALUE)) / 1.073741824E9d);
    }

    public double noise1D(double x) {
        // The int cast truncates toward zero, so x = -0.5 gives lattice point 0 and a fraction of
        // -0.5.
        int xInt = (int) x;
        return interpolate(hash1D(xInt), hash1D(xInt + 1), x - ((double) xInt));
    }

    // cosine interpolation between x and y
    public double interpolate(double x, double y, double alpha) {
        // The weight (1 - cos(π · alpha)) / 2 is 0 at alpha 0, 0.5 at alpha 0.5 and 1 at alpha 1.
        // These give x, the average of x and y, and y.
        double ft = alpha * 3.141592653589793d;
        return (((1.0d - MathUtils.cos(ft)) * y) * 0.5d) + (x * (1.0d - ((1.0d - MathUtils.cos(ft)) * 0.5d)));
    }

    public double noise2D(double x, double y) {
        int xInt = (int) x;
        int yInt = (int) y;
        double xAlpha = x - ((double) xInt);
        double yAlpha = y - ((double) yInt);
        double s = hash2D(xInt, yInt);
        double t = hash2D(xInt + 1, yInt);
        double u = hash2D(xInt, yInt + 1);
        double v = hash2D(xInt + 1, yInt + 1);
        // Blends along x on the lower and upper lattice rows first, then blends those two results
        // along y.
        return interpolate(interpolate(s, t, xAlpha), interpolate(u, v, xAlpha), yAlpha);
    }
}
