/*
 * Wraps a list of part shapes around one inner shape: isComposite always reports true and getParts
 * returns the list given to the constructor, while locateForward, locateBackward, lineOutline and
 * curveOutline pass their arguments unchanged to the inner shape. isLinear always reports false.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.pens;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.outlines.CurveOutline;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.outlines.LineOutline;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.outlines.OutlinePoint;

import java.util.List;

/**
 * Pen shape made of several parts; point and outline queries go to the inner shape.
 */
public class CompositePath implements PenShape {
    /**
     * Receives every point and outline query; ShapeFactory builds it from the pen width and
     * transform alone.
     */
    private PenShape inner;
    /**
     * Holds the same list reference passed in, so later changes to that list show through
     * getParts.
     */
    private List<PenShape> parts;

    public CompositePath(PenShape inner, List<PenShape> parts) {
        this.inner = inner;
        this.parts = parts;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public List<PenShape> getParts() {
        return parts;
    }

    @Override
    public boolean isLinear() {
        return false;
    }

    @Override
    public OutlinePoint locateForward(float x, float y) {
        return inner.locateForward(x, y);
    }

    @Override
    public OutlinePoint locateBackward(float x, float y) {
        return inner.locateBackward(x, y);
    }

    @Override
    public LineOutline lineOutline(float[] coords, int offset) {
        return inner.lineOutline(coords, offset);
    }

    @Override
    public CurveOutline curveOutline(float[] coords, int offset) {
        return inner.curveOutline(coords, offset);
    }
}
