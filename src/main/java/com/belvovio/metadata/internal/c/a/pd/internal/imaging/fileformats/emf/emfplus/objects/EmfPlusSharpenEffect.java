/*
 * Holds a sharpen image effect as two floats, radius and amount, each stored as given with no
 * range check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusSharpenEffect
        extends EmfPlusImageEffectsObjectType {
    private float radius;
    private float amount;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getAmount() {
        return this.amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
