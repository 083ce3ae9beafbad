/*
 * A mutable pair of integer X and Y coordinates with in-place shifting, copying and value
 * equality.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.ported.ms.System.Globalization.CultureInfo;
import com.belvovio.metadata.internal.codecs.ported.ms.System.StringHelper;
import com.belvovio.metadata.internal.codecs.ported.ms.lang.Struct;

/**

 Integer X and Y coordinates in two-dimensional space.
 */
public class PixelFormat2 extends Struct {
    /**
     * getEmpty hands out this one shared instance, so mutating it changes what every later
     * getEmpty caller sees.
     */
    private static final PixelFormat2 EMPTY = new PixelFormat2();

    private int x;
    private int y;

    public PixelFormat2() {

    }

    public PixelFormat2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static PixelFormat2 getEmpty() {
        return EMPTY;
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    /**
     * Adds the other pair's X and Y to this one in place; for example (3,4) offset by (1,-2)
     * becomes (4,2).
     */
    public void offsetBy(PixelFormat2 offSize) {
        this.offset(offSize.getX(), offSize.getY());
    }

    public void offset(int offX, int offY) {
        this.setX(this.getX() + offX);
        this.setY(this.getY() + offY);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PixelFormat2)) {
            return false;
        }
        PixelFormat2 size = ((PixelFormat2) obj).copy();
        return (size.getX() == this.getX()) && (size.getY() == this.getY());
    }

    @Override
    public int hashCode() {
        // XOR of the coordinates, so mirrored pairs collide: (1,2) and (2,1) both hash to 3, and
        // equals still tells them apart.
        return this.x ^ this.y;
    }

    @Override
    public String toString() {
        return StringHelper.format(CultureInfo.getDefault(), "{{X={0}, Y={1}}}", this.x, this.y);
    }

    /**
     * Writes the fields directly into target, which must be non-null; copy builds on this to
     * return a separate instance.
     */
    public void copyTo(PixelFormat2 target) {
        target.x = this.x;
        target.y = this.y;
    }

    public PixelFormat2 copy() {
        PixelFormat2 sizeCopy = new PixelFormat2();
        this.copyTo(sizeCopy);
        return sizeCopy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((PixelFormat2) target);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
