/*
 * Holds a tint image effect as two ints, hue and amount, stored exactly as given without any range
 * check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusTintEffect
        extends EmfPlusImageEffectsObjectType {
    private int hue;
    private int amount;

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
