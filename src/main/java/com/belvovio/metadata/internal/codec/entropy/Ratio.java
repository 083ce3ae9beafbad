package com.belvovio.metadata.internal.codec.entropy;

/**
 * Holds a numerator and a denominator and yields their ratio scaled by 510.
 */
class Ratio {
    private int numerator;
    private int denominator;

    /**
     * Initializes a new instance of the <see cref="Ratio"/> class.
     */
    public Ratio() {
        // A new instance has denominator 0, so getRatio returns 0 until a denominator above 1 is
        // set.
        this.setDenominator(0);
        this.setNumerator(1);
    }

    /**
     * Gets the numerator.
     *
     * @return The numerator.
     */
    public final int getNumerator() {
        return this.numerator;
    }

    /**
     * Sets the numerator.
     *
     * @param value The value.
     */
    public final void setNumerator(int value) {
        this.numerator = value;
    }

    /**
     * Gets the denominator.
     *
     * @return The denominator.
     */
    public final int getDenominator() {
        return this.denominator;
    }

    /**
     * Sets the denominator.
     *
     * @param value The value.
     */
    public final void setDenominator(int value) {
        this.denominator = value;
    }

    /**
     * Gets the ratio.
     *
     * @return The ratio
     */
    public final int getRatio() {
        // A denominator of 0 or 1 gives 0, which also keeps the division below from dividing by
        // zero.
        if (this.getDenominator() <= 1) {
            return 0;
        }

        // Integer division truncates: 1/4 gives 510/4 = 127. A numerator above 4210752 overflows
        // the int product.
        return (510 * this.getNumerator()) / this.getDenominator();
    }
}
