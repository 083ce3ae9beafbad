/*
 * Moves the control points of a shape's path records to follow a rotate or flip, or to fit a
 * target rectangle; resize and scale throw, and applyColor does nothing. Only paths that are
 * ItemDictionary records are touched, and each gets a new array built from its first three control
 * points. Coordinates span 2 * MAX_24BIT_VALUE = 16777214 units per side. Before changing
 * anything, both transforms check whether the shape is a modified PathInfoResource; if it was not,
 * they call saveOriginal on it once they finish.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PathInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateFlipPoint;

public class DxfDocument implements IImageTransformer {
    /**
     * Half of the coordinate range; both transforms use twice this value as the full width and
     * height.
     */
    private static final int MAX_24BIT_VALUE = 8388607;

    private final ShapeLayer shape;
    private final int baseWidth;
    private final int baseHeight;

    public DxfDocument(ShapeLayer shape, int baseWidth, int baseHeight) {
        this.shape = shape;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    @Override
    public final void rotate(int rotateFlipType) {
        // Read before any point changes; resumeOwner runs at the end only if this was false.
        boolean wasSuspended = this.isSuspended();

        PathData[] paths = this.shape.getPaths();
        RotateFlipPoint rotator = new RotateFlipPoint(0.0F, 0.0F);
        // The rotated size of the full coordinate square is added to every point after it is
        // rotated about the origin.
        Point2 offset = RotateFlipPoint.computeRotatedSize(MAX_24BIT_VALUE * 2, MAX_24BIT_VALUE * 2, rotateFlipType).Clone();

        for (PathData path : paths) {
            if ((ValueConverter.isInstanceOf(path, ItemDictionary.class))) {
                ItemDictionary record = (ItemDictionary) path;
                Point2[] points = record.getControlPoints();
                Point2[] rotated = (Point2[]) SystemArray.wrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(Point2.class), 3));

                for (int index = 0; index < 3; ++index) {
                    // the coordinates of each control point are swapped before and after transforming
                    Point2 point = new Point2(points[index].getY(), points[index].getX());
                    rotator.setOriginalPoint(Point2.to_PointF(point).Clone());
                    rotator.rotateFlip(rotateFlipType);
                    Point2.round(rotator.getResultPoint().Clone()).CloneTo(point);
                    rotated[index] = new Point2(point.getY() + offset.getY(), point.getX() + offset.getX());
                }

                record.setControlPoints(rotated);
            }
        }

        if (!wasSuspended) {
            this.resumeOwner();
        }

    }

    @Override
    public final void resize(int width, int height, int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public final void scale(double scaleX, double scaleY, int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public final void applyColor(float angle, boolean resizeProportionally, Color2 color) {
    }

    @Override
    public final void fitToRectangle(Rectangle2 bounds) {
        boolean wasSuspended = this.isSuspended();

        PathData[] paths = this.shape.getPaths();
        int range = MAX_24BIT_VALUE * 2;
        // Ratios of base size to target size: a base width of 100 fitted into a rectangle 50 wide
        // gives scaleX = 2.
        double scaleX = (double) this.baseWidth / (double) bounds.getWidth();
        double scaleY = (double) this.baseHeight / (double) bounds.getHeight();
        // Offset in coordinate units, subtracted from every scaled point. With left 10 and the
        // numbers above, offsetX = 10 / 100 * 2 * 16777214 ≈ 3355442.8.
        double offsetX = (double) bounds.getLeft() / (double) this.baseWidth * scaleX * (double) range;
        double offsetY = (double) bounds.getTop() / (double) this.baseHeight * scaleY * (double) range;

        for (PathData path : paths) {
            if ((ValueConverter.isInstanceOf(path, ItemDictionary.class))) {
                ItemDictionary record = (ItemDictionary) path;
                Point2[] points = record.getControlPoints();
                Point2[] scaled = (Point2[]) SystemArray.wrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(Point2.class), 3));

                for (int index = 0; index < 3; ++index) {
                    Point2 point = new Point2(points[index].getY(), points[index].getX());
                    // Because of the swap, the first coordinate of each stored point is multiplied
                    // by scaleY and shifted by offsetY, and the second by scaleX and offsetX. With
                    // the numbers above, a second coordinate of 1000 becomes doubleToInt(2000 -
                    // 3355442.8).
                    scaled[index] = new Point2(ValueConverter.doubleToInt((double) point.getY() * scaleY - offsetY), ValueConverter.doubleToInt((double) point.getX() * scaleX - offsetX));
                }

                record.setControlPoints(scaled);
            }
        }

        if (!wasSuspended) {
            this.resumeOwner();
        }

    }

    /**
     * True only when the shape is a PathInfoResource that reports isModified; any other shape
     * counts as not modified.
     */
    private boolean isSuspended() {
        PathInfoResource resource = ValueConverter.tryCast(this.shape, PathInfoResource.class);
        return resource != null && resource.isModified();
    }

    /**
     * Calls saveOriginal when the shape is a PathInfoResource and does nothing otherwise.
     */
    private void resumeOwner() {
        PathInfoResource resource = ValueConverter.tryCast(this.shape, PathInfoResource.class);
        if (resource != null) {
            resource.saveOriginal();
        }

    }
}
