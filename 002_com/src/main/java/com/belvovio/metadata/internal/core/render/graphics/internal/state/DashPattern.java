/*
 * Holds a dash array and phase, starting from an empty array and zero phase; copy gives an
 * independent pattern.
 */
package com.belvovio.metadata.internal.core.render.graphics.internal.state;

import com.belvovio.metadata.internal.core.render.graphics.internal.arrays.EmptyInts;

public class DashPattern {
    private float[] dashArray;
    private float dashPhase;

    public DashPattern() {
        dashArray = EmptyInts.EMPTY_FLOATS;
        dashPhase = 0f;
    }

    public final float[] getDashArray() {
        return dashArray;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through here.
     */
    public final void setDashArray(float[] dashArray) {
        this.dashArray = dashArray;
    }

    public final float getDashPhase() {
        return dashPhase;
    }

    public final void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
    }

    public final DashPattern copy() {
        DashPattern copy = new DashPattern();
        // A null array stays null in the copy; otherwise the copy gets its own cloned array.
        copy.dashArray = getDashArray() == null ? null : (float[])getDashArray().clone();
        copy.dashPhase = dashPhase;
        return copy;
    }
}
