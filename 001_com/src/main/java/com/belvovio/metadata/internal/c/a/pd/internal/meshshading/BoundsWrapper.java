/*
 * Wraps one float rectangle so it can be passed as both a ValueHolder and a BoundsHolder; the four
 * coordinate getters and getValue all read that one held rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.meshshading;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.BoundsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.ValueHolder;

public class BoundsWrapper implements ValueHolder, BoundsHolder {

    private RectangleF2 bounds = new RectangleF2();

    public BoundsWrapper(float x, float y, float width, float height) {
        bounds = new RectangleF2(x, y, width, height);
    }

    public BoundsWrapper(RectangleF2 rect) {
        // The target is the empty RectangleF2 made by the field initializer, which has already run
        // when this body executes, so the caller's rectangle object itself is never stored.
        rect.copyTo(bounds);
    }
    public RectangleF2 getBounds() {
        return bounds;
    }

    @Override
    public float getX(){
        return bounds.getX();
    }

    @Override
    public float getY(){
        return bounds.getY();
    }

    @Override
    public float getWidth(){
        return bounds.getWidth();
    }

    @Override
    public float getHeight(){
        return bounds.getHeight();
    }

    @Override
    public Object getValue() {
        return getBounds();
    }
}
