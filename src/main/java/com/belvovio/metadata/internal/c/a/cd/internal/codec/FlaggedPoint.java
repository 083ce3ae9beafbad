/*
 * An integer point with an extra flags field that starts at 1; copy returns a new point with the
 * same coordinates and flags. AbstractRenderState.copyTo hands its points over as the same objects
 * instead of calling copy.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

public class FlaggedPoint {
    private int flags = 1;
    private int x;
    private int y;

    public FlaggedPoint(int iX, int iY) {
        this.x = iX;
        this.y = iY;
    }

    public Object copy() {
        FlaggedPoint v = new FlaggedPoint(this.x, this.y);
        v.setFlags(this.flags);
        return v;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int value) {
        this.x = value;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int value) {
        this.y = value;
    }
}
