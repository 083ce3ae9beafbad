/*
 * Gives CurveFitter its mirrored geometry. The gradient runs from the end box's top-right corner
 * toward its bottom-left corner, so the direction has a negated x part and each left or right edge
 * getter returns the opposite side. The containment and extension tests flip their x comparisons
 * to match. The shift methods grow the box toward the anchor at the top-right or toward the
 * control point at the bottom-left.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradients;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Implements curve transformations for mirrored style
 */
public abstract class MirroredCurveFitter extends CurveFitter {
    protected MirroredCurveFitter(GenericList<GradientStop> rough, RectangleF2 startBox, RectangleF2 endBox, float step) {
        super(rough, startBox.copyRect(), endBox.copyRect(), step);
    }

    @Override
    protected float getEndLeft() {
        return endBox.getX() + endBox.getWidth();
    }

    @Override
    protected float getEndTop() {
        return endBox.getY();
    }

    @Override
    protected float getEndRight() {
        return endBox.getX();
    }

    @Override
    protected float getEndBottom() {
        return endBox.getY() + endBox.getHeight();
    }

    @Override
    protected float getStartLeft() {
        return getStartBox().getX() + getStartBox().getWidth();
    }

    @Override
    protected float getStartTop() {
        return getStartBox().getY();
    }

    @Override
    protected float getStartRight() {
        return getStartBox().getX();
    }

    @Override
    protected float getStartBottom() {
        return getStartBox().getY() + getStartBox().getHeight();
    }

    @Override
    protected float getDirectionX() {
        // With end box (0,0,10,10) and start box (2,2,4,4), d = (-10,10) and the start corner is
        // (6,2); the anchor comes out at (7,3), which lies on the diagonal from (10,0).
        return -endBox.getWidth();
    }

    @Override
    protected float getDirectionY() {
        return endBox.getHeight();
    }

    @Override
    protected boolean isStartContained() {
        return (getEndLeft() <= getControlX() && getEndTop() >= getControlY());
    }

    @Override
    protected boolean isEndContained() {
        return (getEndRight() >= getAnchorX() && getEndBottom() <= getAnchorY());
    }

    @Override
    protected boolean needsFrontExtension() {
        return (getAnchorX() > getEndLeft() || getAnchorY() < getEndTop());
    }

    @Override
    protected boolean needsBackExtension() {
        return (getControlX() < getEndRight() || getControlY() > getEndBottom());
    }

    @Override
    protected void shiftStartBox() {
        // x is kept, so the left edge stays while the right edge moves to the anchor x; the height
        // grows and y moves up to the anchor y, with the height set before y is reassigned.
        endBox.setWidth(endBox.getWidth() + (getAnchorX() - (endBox.getX() + endBox.getWidth())));
        endBox.setHeight(endBox.getHeight() + (endBox.getY() - getAnchorY()));
        endBox.setY(getAnchorY());
    }

    @Override
    protected void shiftEndBox() {
        // The right edge stays, the left edge moves to the control x and the bottom moves to the
        // control y; the width is set before x because it reads the old x.
        endBox.setHeight(endBox.getHeight() + (getControlY() - (endBox.getY() + endBox.getHeight())));
        endBox.setWidth(endBox.getWidth() + (endBox.getX() - getControlX()));
        endBox.setX(getControlX());
    }

}
