/*
 * Base for one-dimensional curves: subclasses supply evaluate and isIdentity over params, and
 * inverse finds x for a given output by repeated halving of [0, 1]. The search relies on the curve
 * rising from evaluate(0) to evaluate(1).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

public abstract class TransferCurve extends Tag {
    protected float[] params = null;

    public abstract boolean isIdentity();

    public abstract float evaluate(float x);

    public void reset() {
    }

    public float inverse(float y) {
        // y at or below evaluate(0) gives 0, and at or above evaluate(1) gives 1.
        return searchInverse(y, 0, evaluate(0), 1, evaluate(1));
    }

    // bisection over [x1, x2] for the x whose curve value is y
    private float searchInverse(float y, float x1, float y1, float x2, float y2) {
        if (y <= y1) {
            return x1;
        }
        if (y >= y2) {
            return x2;
        }
        float xD = x2 - x1;
        // The interval halves from width 1 each step, so after at most 17 halvings it is below
        // 1e-5 and the nearer endpoint is returned.
        if (xD <= 1e-05) {
            if (Math.abs(y - y1) < Math.abs(y2 - y)) {
                return x1;
            }
            return x2;
        }
        float xM = (x1 + x2) / 2;
        float yM = evaluate(xM);
        if (y <= yM) {
            return searchInverse(y, x1, y1, xM, yM);
        }
        return searchInverse(y, xM, yM, x2, y2);
    }

    public float[] getParams() {
        return params;
    }

    public void setParams(float[] value) {
        // Stores the array as given; Lut8Tag passes freshly read tables this way.
        params = value;
    }
}
