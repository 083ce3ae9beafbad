/*
 * Pairs a Length2 target with a float weight and an int index. The setters are private, so all
 * three are fixed by the constructor and the object cannot change afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.styles.Length2;

public class PositionedValue {
    private Length2 target;

    public Length2 getTarget() {
        return target;
    }

    private void setTarget(Length2 value) {
        target = value;
    }

    private float weight;

    public float getWeight() {
        return weight;
    }

    private void setWeight(float value) {
        weight = value;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    public PositionedValue(int index, Length2 target, float weight) {
        this.setIndex(index);
        setTarget(target);
        setWeight(weight);
    }
}
