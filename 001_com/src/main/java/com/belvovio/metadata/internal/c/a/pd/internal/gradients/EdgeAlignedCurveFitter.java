/*
 * Gives CurveFitter its edge-aligned geometry. The gradient runs along the end box's diagonal from
 * its top-left corner (x, y) toward its bottom-right corner. The start box's top-left and
 * bottom-right corners are the two points that get projected. The containment and extension tests
 * compare the anchor and control points with those end box edges. The shift methods grow the end
 * box up-left to the anchor or down-right to the control point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradients;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Implements curve transformations for edge aligned style
 */
public abstract class EdgeAlignedCurveFitter extends CurveFitter {
    protected EdgeAlignedCurveFitter(GenericList<GradientStop> rough, RectangleF2 startBox, RectangleF2 endBox, float step) {
        super(rough, startBox.copyRect(), endBox.copyRect(), step);
    }

    @Override
    protected float getEndLeft() {
        return endBox.getX();
    }

    @Override
    protected float getEndTop() {
        return endBox.getY();
    }

    @Override
    protected float getEndRight() {
        return endBox.getX() + endBox.getWidth();
    }

    @Override
    protected float getEndBottom() {
        return endBox.getY() + endBox.getHeight();
    }

    @Override
    protected float getStartLeft() {
        return getStartBox().getX();
    }

    @Override
    protected float getStartTop() {
        return getStartBox().getY();
    }

    @Override
    protected float getStartRight() {
        return getStartBox().getX() + getStartBox().getWidth();
    }

    @Override
    protected float getStartBottom() {
        return getStartBox().getY() + getStartBox().getHeight();
    }

    @Override
    protected boolean isStartContained() {
        // True when the control point lies at or above-left of the end box's top-left corner, so
        // the whole box lies past the control point.
        return (getEndLeft() >= getControlX() && getEndTop() >= getControlY());
    }

    @Override
    protected boolean isEndContained() {
        return (getEndRight() <= getAnchorX() && getEndBottom() <= getAnchorY());
    }

    @Override
    protected float getDirectionX() {
        return endBox.getWidth();
    }

    @Override
    protected float getDirectionY() {
        return endBox.getHeight();
    }

    @Override
    protected boolean needsFrontExtension() {
        // Either anchor coordinate lying before the top-left edge is enough to trigger the front
        // extension.
        return (getAnchorX() < getEndLeft()) || (getAnchorY() < getEndTop());
    }

    @Override
    protected boolean needsBackExtension() {
        return (getControlX() > getEndRight()) || (getControlY() > getEndBottom());
    }

    @Override
    protected void shiftStartBox() {
        // Moves the top-left corner to the anchor and keeps the bottom-right corner fixed: box
        // (0,0,10,10) with anchor (-5,-5) becomes (-5,-5,15,15). Width and height are set before x
        // and y because they read the old position.
        endBox.setWidth(endBox.getWidth() + (endBox.getX() - getAnchorX()));
        endBox.setHeight(endBox.getHeight() + (endBox.getY() - getAnchorY()));
        endBox.setX(getAnchorX());
        endBox.setY(getAnchorY());
    }

    @Override
    protected void shiftEndBox() {
        // Keeps x and y and adds the gap between the control point and the bottom-right corner to
        // the width and height.
        float dx = getControlX() - (endBox.getX() + endBox.getWidth());
        float dy = getControlY() - (endBox.getY() + endBox.getHeight());
        endBox.setWidth(endBox.getWidth() + dx);
        endBox.setHeight(endBox.getHeight() + dy);
    }

}
