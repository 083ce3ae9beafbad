/*
 * Vector element referring to a Payload target together with an integer index.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Object reference.
*/
public class ObjectRef extends Element2 {
    private Payload target;
    private int index;

    public final Payload getTarget() {
        return target;
    }

    public final void setTarget(Payload value) {
        target = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Adds a fixed 4 to the size the target reports, so a target measuring 12 gives 16; the target
     * must be set first or this throws.
     */
    public int measureSize() {
        return 4 + this.target.measureSize();
    }
}
