/*
 * Turns a list of gradient stops, a start box and an end box into a brush: a solid brush when one
 * end color covers the end box, otherwise a gradient whose rectangle and stops are stretched to
 * fit. createCurve drives the flow. computeControlPoints first projects two corners of the start
 * box onto the gradient line through the end box. The contained checks then may pick a solid
 * color, and the extension hooks grow endBox and rescale the stops. Subclasses supply the box
 * edges, the direction and the containment rules (edge-aligned or mirrored), and which end of the
 * stop list holds the first color (forward or reverse).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradients;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Iterator;

/**
 * Builds a gradient brush from a list of stops fitted between a start box and an end box.
 */
abstract public class CurveFitter {
    /**
     * Passed unchanged as the second Pen argument in createCurve.
     */
    private final float tolerance;
    /**
     * Own copy of the end box, resized in place by shiftStartBox and shiftEndBox during
     * createCurve; its final state becomes the gradient rectangle, so a second createCurve call
     * starts from the already resized box.
     */
    protected RectangleF2 endBox = new RectangleF2();
    private RectangleF2 startBox = new RectangleF2();
    /**
     * Held by reference, not copied: extendFront and extendBack change the offsets of the caller's
     * GradientStop objects and insert into the caller's list.
     */
    private GenericList<GradientStop> points;
    private float anchorX;
    private float anchorY;
    private float controlX;
    private float controlY;

    /**
     * Both boxes are copied, so later changes to the caller's rectangles do not reach this fitter;
     * the stop list is not copied.
     */
    protected CurveFitter(GenericList<GradientStop> roughCurve, RectangleF2 startBox, RectangleF2 endBox, float tolerance) {
        this.tolerance = tolerance;
        this.setStartBox(startBox.copyRect());
        endBox.copyTo(this.endBox);
        setPoints(roughCurve);
    }

    /**
     * Returns a fresh copy on each call, so callers cannot change the start box through it.
     */
    protected RectangleF2 getStartBox() {
        return startBox.copyRect();
    }

    private void setStartBox(RectangleF2 startBox) {
        this.startBox = startBox.copyRect();
    }

    protected GenericList<GradientStop> getPoints() {
        return points;
    }

    private void setPoints(GenericList<GradientStop> points) {
        this.points = points;
    }

    protected abstract float getStartLeft();

    protected abstract float getStartTop();

    protected abstract float getStartRight();

    protected abstract float getStartBottom();

    protected abstract float getEndLeft();

    protected abstract float getEndTop();

    protected abstract float getEndRight();

    protected abstract float getEndBottom();

    protected abstract Color2 getFirstPoint();

    protected abstract Color2 getLastPoint();

    protected float getAnchorX() {
        return anchorX;
    }

    private void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    protected float getAnchorY() {
        return anchorY;
    }

    private void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    protected float getControlX() {
        return controlX;
    }

    private void setControlX(float controlX) {
        this.controlX = controlX;
    }

    protected float getControlY() {
        return controlY;
    }

    private void setControlY(float controlY) {
        this.controlY = controlY;
    }

    protected abstract boolean needsFrontExtension();

    protected abstract boolean needsBackExtension();

    /**
     * Checks whether the whole box is painted with the first color only.
     */
    protected abstract boolean isStartContained();

    /**
     * Checks whether the whole box is painted with the last color only.
     */
    protected abstract boolean isEndContained();

    /**
     * Extends the end box to start at the anchor point.
     */
    protected abstract void shiftStartBox();

    /**
     * Extends the end box to reach the control point.
     */
    protected abstract void shiftEndBox();

    /**
     * Gets the x part of the gradient direction.
     */
    protected abstract float getDirectionX();

    /**
     * Gets the y part of the gradient direction.
     *
     * @return the y part of the gradient direction.
     */
    protected abstract float getDirectionY();

    protected abstract void expandFront(float delta);

    protected abstract void expandBack(float delta);

    /**
     * Computes the anchor and control points on the gradient line.
     */
    private void computeControlPoints() {
        // The anchor is where the line through the start corner (getStartLeft, getStartTop),
        // perpendicular to the direction d, meets the gradient line through (getEndLeft,
        // getEndTop) along d; solving both line equations gives this y. With d = (10,10), end
        // corner (0,0) and start corner (2,2): (100*2 + 100*2 + 0 - 0) / 200 = 2.
        setAnchorY(
                (getDirectionY() * getDirectionY() * getStartTop()
                        + getDirectionX() * getDirectionY() * getStartLeft()
                        + getDirectionX() * getDirectionX() * getEndTop()
                        - getDirectionX() * getDirectionY() * getEndLeft())
                        /
                        ((getDirectionX() * getDirectionX() + getDirectionY() * getDirectionY())));

        // Same construction for the opposite start corner (getStartRight, getStartBottom), still
        // intersected with the line through the end corner; with that corner at (6,6) and d =
        // (10,10) this gives 6.
        setControlY(
                (getDirectionY() * getDirectionY() * getStartBottom()
                        + getDirectionX() * getDirectionY() * getStartRight()
                        + getDirectionX() * getDirectionX() * getEndTop()
                        - getDirectionX() * getDirectionY() * getEndLeft()) /
                        (getDirectionX() * getDirectionX() + getDirectionY() * getDirectionY())
        );


        // With no x part the gradient line is vertical through getEndLeft, so both x values are
        // taken from that edge and the division by getDirectionX is avoided; the y formulas then
        // reduce to getStartTop and getStartBottom.
        if (getDirectionX() == 0) {
            setAnchorX(getEndLeft());
            setControlX(getEndLeft());
        } else {
            // Solves dx*(x - startLeft) + dy*(y - startTop) = 0 for x, which keeps the anchor on
            // the perpendicular through the start corner; in the example x = -10*(2-2)/10 + 2 = 2.
            setAnchorX(-getDirectionY() * (getAnchorY() - getStartTop()) / getDirectionX() + getStartLeft());
            setControlX(-getDirectionY() * (getControlY() - getStartBottom()) / getDirectionX() + getStartRight());
        }

    }

    /**
     * Compresses every offset into [overlap, 1] via o + overlap*(1 - o), then inserts a stop of
     * the first color at 0, so the new front strip is solid. With overlap 1/3, offsets 0, 0.5, 1
     * become 1/3, 2/3, 1. Assumes at least one stop.
     */
    protected void extendFront(float overlap) {
        Iterator<GradientStop> iterator = getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop point = iterator.next();
                point.setOffset(point.getOffset() + overlap * (1f - point.getOffset()));
            }
        } finally {
            if (ValueConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        getPoints().insertItem(0, new GradientStop(getPoints().get_Item(0).getColor(), 0));
    }

    /**
     * Counterpart of extendFront: o*(1 - overlap) squeezes offsets into [0, 1 - overlap], then a
     * stop of the last color is appended at 1; with overlap 1/3, offsets 0, 0.5, 1 become 0, 1/3,
     * 2/3.
     */
    protected void extendBack(float overlap) {
        Iterator<GradientStop> iterator = getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop point = iterator.next();
                point.setOffset(point.getOffset() - overlap * (point.getOffset()));
            }
        } finally {
            if (ValueConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        getPoints().addItem(new GradientStop(getPoints().get_Item(getPoints().size() - 1).getColor(), 1f));
    }

    /**
     * Creates a solid brush when one color covers the box, otherwise a gradient brush.
     */
    public Brush createCurve() {
        // Must run first: every containment and extension check below reads the anchor and control
        // values, which are computed once from the unshifted end box.
        computeControlPoints();

        // When both tests pass, the first color wins because it is checked first.
        if (isStartContained()) {
            return new BrushDescriptor(getFirstPoint());
        }

        if (isEndContained()) {
            return new BrushDescriptor(getLastPoint());
        }

        float d1;
        float d2;
        if (needsFrontExtension()) {
            // The overlap is the share of the grown diagonal that is new: a 10x10 end box grown to
            // 15x15 gives d1 = 14.14, d2 = 21.21 and (d2 - d1) / d2 = 1/3.
            d1 = (float) MathHelper.sqrt(endBox.getWidth() * endBox.getWidth() + endBox.getHeight() * endBox.getHeight());
            shiftStartBox();
            d2 = (float) MathHelper.sqrt(endBox.getWidth() * endBox.getWidth() + endBox.getHeight() * endBox.getHeight());
            expandFront((d2 - d1) / d2);
        }

        // Runs after the front extension, so here d1 is measured on the box already grown at the
        // front, and both extensions can apply in one call.
        if (needsBackExtension()) {
            d1 = (float) MathHelper.sqrt(endBox.getWidth() * endBox.getWidth() + endBox.getHeight() * endBox.getHeight());
            shiftEndBox();
            d2 = (float) MathHelper.sqrt(endBox.getWidth() * endBox.getWidth() + endBox.getHeight() * endBox.getHeight());
            expandBack((d2 - d1) / d2);
        }

        // The end box, possibly grown, is converted by UnitConverter and becomes the gradient
        // rectangle; the stops go into an array only after all offset changes.
        Pen brush = new Pen(UnitConverter.convertRect(endBox.copyRect()).copyRect(), tolerance, false);
        brush.setStops(getPoints().toArray(new GradientStop[0]));
        brush.setWrapMode(1);

        return brush;
    }

}
