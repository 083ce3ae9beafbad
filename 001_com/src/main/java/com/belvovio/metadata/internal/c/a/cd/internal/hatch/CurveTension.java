/*
 * Keeps one float weight per entry of a ColorTable, plus a uniform weight that fills new slots and
 * a current index that isSignificant tests. setPoints and copy are the only places the weight
 * array is replaced, so the constructor stores the default uniform weight before calling
 * setPoints. Single-weight getters and setters fall back to slot 1 for an index outside the array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

public class CurveTension {
    com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable points;
    int index = 1;
    float[] weights;
    public float uniformWeight;
    public static final float minWeight = 0.35f;
    public static final float defaultWeight = com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator.normalize(0.35f);
    public static final float baseWeight = 0.1f;
    boolean customized = false;

    private void resetWeight() {
        this.uniformWeight = defaultWeight;
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable getPoints() {
        return this.points;
    }

    public void setPoints(com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable value) {
        this.points = value;
        // On the first call every slot is filled with the current uniform weight; this is the path
        // taken from the constructor.
        if (this.weights == null) {
            this.weights = new float[value.getEntries().length];
            setUniformWeight(this.uniformWeight);
            return;
        }
        // keep the existing weights, new slots get the uniform weight
        float[] newValues = new float[value.getEntries().length];
        com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill.fill(newValues, 0, newValues.length, this.uniformWeight);
        // Example: weights [0.5, 0.6, 0.7] and a table of five entries give [0.5, 0.6, 0.7, u, u],
        // with u the uniform weight; a table of two entries gives [0.5, 0.6].
        for (int i = 0; i < this.weights.length && i < newValues.length; i++) {
            newValues[i] = this.weights[i];
        }
        this.weights = newValues;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Overwrites every existing weight, so per-slot values set with setWeight are lost; the weight
     * array must already exist, which setPoints ensures after construction.
     */
    public void setUniformWeight(float value) {
        this.uniformWeight = value;
        for (int i = 0; i < this.weights.length; i++) {
            this.weights[i] = value;
        }
    }

    public boolean isCustomized() {
        return this.customized;
    }

    public void setCustomized(boolean value) {
        this.customized = value;
        // Clearing the flag restores defaultWeight as the uniform weight but leaves the current
        // per-slot weights unchanged.
        if (!value) {
            this.uniformWeight = defaultWeight;
        }
    }

    public boolean isSignificant() {
        // Tests the weight at the stored index, which starts at 1: an index past the end, or a
        // weight whose magnitude is 0.35 or less, is not significant.
        if (this.index > this.weights.length - 1) {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator.magnitude(this.weights[this.index]) <= 0.35f) {
            return false;
        }
        return true;
    }

    public CurveTension(com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable polygon) {
        resetWeight();
        setPoints(polygon);
    }

    public float getWeight(int index) {
        // Negative or too-large indexes are redirected to slot 1.
        if (index < 0 || index > this.weights.length - 1) {
            index = 1;
        }
        return this.weights[index];
    }

    public void setWeight(float weight, int index) {
        if (index < 0 || index > this.weights.length - 1) {
            index = 1;
        }
        this.weights[index] = weight;
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage getControlPoint(int index) {
        return this.points.getEntry(index);
    }

    void scaleWeights(float s) {
        for (int i = 0; i < this.weights.length; i++) {
            float[] fArr = this.weights;
            fArr[i] = fArr[i] * s;
        }
    }

    public final Object copy() {
        // The constructor shares this table only briefly: setPoints then swaps in a copy, and the
        // weights are replaced by an element copy. The index field is not copied, so the new
        // instance starts at 1.
        CurveTension t = new CurveTension(this.points);
        t.setPoints((com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable) this.points.copy());
        t.customized = this.customized;
        t.uniformWeight = this.uniformWeight;
        t.weights = new float[this.weights.length];
        com.belvovio.metadata.internal.arrays.SystemArray.copy(this.weights, 0, t.weights, 0, this.weights.length);
        return t;
    }
}
