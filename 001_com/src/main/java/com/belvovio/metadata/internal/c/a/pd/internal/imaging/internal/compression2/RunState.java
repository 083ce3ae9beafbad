/*
 * Holds two color bytes and an x and y offset as a copyable value. copy, Clone and CloneTo all go
 * through copyTo, and equality compares all four fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class RunState extends CloneableBase {
    protected byte colorA;
    protected byte colorB;
    protected int offsetX;
    protected int offsetY;

    public void copyTo(RunState obj) {
        obj.colorA = this.colorA;
        obj.colorB = this.colorB;
        obj.offsetX = this.offsetX;
        obj.offsetY = this.offsetY;
    }

    public RunState copy() {
        RunState clone = new RunState();
        this.copyTo(clone);
        return clone;
    }

    private boolean equalsState(RunState other) {
        return (((other.colorA == this.colorA)) && ((other.colorB == this.colorB)) && (other.offsetX == this.offsetX) && (other.offsetY == this.offsetY));
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof RunState)) { return false; }

        return this.equalsState((RunState)other);
    }

    @Override
    public int hashCode() {
        // Java precedence makes this (offsetY ^ colorA) | (offsetX ^ colorB), with the color bytes
        // sign-extended. It reads only fields that equals compares, so equal states hash alike.
        return this.offsetY ^ this.colorA | this.offsetX ^ this.colorB;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object slot) {
        // The slot is cast, so anything but a RunState throws ClassCastException.
        this.copyTo((RunState)slot);
    }
}
