/*
 * Stores the start point and direction of a path end, together with the margin box the path
 * reports for that direction. create picks a compound or plain variant according to the path.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.points.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.caps.CapPath;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.caps.LayoutOptions;

import java.util.List;

/**
 * Path margins
 */
public class MarginData {
    /**
     * Stating point [relative]
     */
    public PointF2 startPoint;
    /**
     * Margins of path (in path box coordinates)
     */
    public FloatBox margin;
    /**
     * Ending point [relative]
     */
    public PointF2 endPoint;

    protected MarginData(CapPath path, PointF2 startPoint, PointF2 endPoint) {
        this.startPoint = startPoint;

        // Margins depend only on the direction vector. Both points are stored by reference, not
        // copied.
        margin = path.getMargins(endPoint.getX(), endPoint.getY());
        this.endPoint = endPoint;
    }

    public boolean isCompound() {
        return false;
    }

    /**
     * Plain margin data always throws here, so callers check isCompound before asking for
     * children.
     */
    public List<MarginData> getChildren() {
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static MarginData create(CapPath path, float startPointX, float startPointY, float endPointX, float endPointY) {
        return create(path, new PointF2(startPointX, startPointY), new PointF2(endPointX, endPointY));
    }

    public static MarginData create(CapPath path, PointF2 startPoint, PointF2 endPoint) {
        // A compound path must also be a LayoutOptions, otherwise this cast throws
        // ClassCastException.
        if (path.isCompound()) {
            return new CompoundMargins((LayoutOptions) path, startPoint, endPoint);
        } else {
            return new MarginData(path, startPoint, endPoint);
        }
    }


}
