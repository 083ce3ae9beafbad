/*
 * Pairs a start point and an end vector with the bounds a shape reports for that end vector. The
 * static factories pick the class: compound shapes become CompoundPath with per-sub-path children,
 * any other shape gives a plain Margin. isCompound lets callers check before asking for children.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

import com.belvovio.metadata.internal.elements.internal.shapes.BlobFunction;
import com.belvovio.metadata.internal.elements.internal.shapes.LayoutOptions;
import com.belvovio.metadata.internal.elements.internal.geometry.PointF2;

import java.util.List;

public class Margin {
    public PointF2 start;
    public Bounds bounds;
    public PointF2 end;

    /**
     * Bounds are computed once here; later changes to start or end do not update them.
     */
    protected Margin(BlobFunction shape, PointF2 start, PointF2 end) {
        this.start = start;
        this.bounds = shape.getBounds(end.getX(), end.getY());
        this.end = end;
    }

    public boolean isCompound() {
        return false;
    }

    public List<Margin> getSubPaths() {
        // Callers must check isCompound first, since a plain margin has no children.
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static Margin createFromCoords(BlobFunction shape, float startX, float startY, float endX, float endY) {
        return createFromPoints(shape, new PointF2(startX, startY), new PointF2(endX, endY));
    }

    public static Margin createFromPoints(BlobFunction shape, PointF2 start, PointF2 end) {
        if (shape.isCompound()) {
            // Any shape reporting isCompound must be a LayoutOptions, or the cast throws
            // ClassCastException.
            return new CompoundPath((LayoutOptions) shape, start, end);
        } else {
            return new Margin(shape, start, end);
        }
    }
}
