/*
 * Converts between two families of geometry types, namely points, sizes, rectangles, matrices and
 * paths, by copying coordinates field by field, and applies a matrix scale to stroke widths and
 * solid brushes. Every method is static and keeps no state; array conversions allocate a result of
 * the same length and convert elements in order. Path conversion goes through PathDataWriter in
 * one direction and a PathDataReader visiting the FillStyle data in the other.
 */
package com.belvovio.metadata.internal.imaging.core.raster2.internal.conversion;

import com.belvovio.metadata.internal.imaging.core.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.core.raster2.FloatPoint;
import com.belvovio.metadata.internal.imaging.core.raster2.FloatSize;
import com.belvovio.metadata.internal.imaging.core.raster2.Point2;
import com.belvovio.metadata.internal.imaging.core.raster2.StyleContext;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing2d.Brush;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing2d.SolidBrush;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing2d.Transform;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.pathwriting.PathDataWriter;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.pathdata.FillStyle;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.pathreading.PathDataReader;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.BitmapLayout;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.PointD;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.Path2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.SizeD;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.geometry.Matrix3;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.runtime.ColorMath;

public final class GeometryConverter {

    // A zero scale element is replaced by 1.
    public static Matrix3 toMatrix3(Matrix matrix) {
        // A null matrix yields a default-constructed Matrix3.
        if(matrix == null)
            return new Matrix3();

        // For example M11 0 and M22 2 become 1 and 2, keeping both diagonal entries non-zero.
        float m11 = matrix.getM11() == 0 ? 1f : matrix.getM11();
        float m12 = matrix.getM12();
        float m21 = matrix.getM21();
        float m22 = matrix.getM22() == 0 ? 1f : matrix.getM22();
        float dx = matrix.getDx();
        float dy = matrix.getDy();

        return new Matrix3(m11, m12, m21, m22, dx, dy);
    }

    public static IntRectangle toRectangleF(com.belvovio.metadata.internal.imaging.core.raster2.Rectangle2 rect) {
        // Passes the four edges of the rectangle rather than its size.
        return IntRectangle.fromLTRB(
            rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
    }

    public static RectangleD toRectangleD(StyleContext rect) {
        return RectangleD.fromLTRB(
            rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
    }

    public static RectangleD[] toRectangleDArray(StyleContext[] rects) {
        // The result has one entry per input rectangle, in the same order.
        var result = new RectangleD[rects.length];
        for(int i = 0; i < rects.length; i++) {
            var rect = rects[i];
            result[i] = RectangleD.fromLTRB(
                rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
        }
        return result;
    }

    public static PointD toPointD(Point2 point) {
        return new PointD(point.getX(), point.getY());
    }

    public static PointF2 toPointF(FloatPoint point) {
        return new PointF2(point.getX(), point.getY());
    }

    public static PointF2[] toPointFArray(FloatPoint[] points) {
        var result = new PointF2[points.length];
        for(int i = 0; i < points.length; i++)
            result[i] = new PointF2(points[i].getX(), points[i].getY());
        return result;
    }

    public static BitmapLayout toSizeF(ByteRange size) {
        return new BitmapLayout(size.getWidth(), size.getHeight());
    }

    public static SizeD toSizeD(FloatSize size) {
        return new SizeD(size.getWidth(), size.getHeight());
    }

    /**
     * passThrough, identity, sameValue and unchanged all return their argument unchanged.
     */
    public static int passThrough(int value) {
        return value;
    }

    public static int identity(int value) {
        return value;
    }

    public static int sameValue(int value) {
        return value;
    }

    public static int unchanged(int value) {
        return value;
    }

    public static FloatPoint toFloatPoint(PointF2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    public static Point2 toIntPointD(PointD point) {
        return new Point2(point.getX(), point.getY());
    }

    /**
     * The rectangle is passed as x, y, width and height, unlike the edge-based conversions above.
     */
    public static StyleContext toRectangleInt(RectangleD rect) {
        return new StyleContext(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public static FloatPoint[] toFloatPointArray(PointF2[] points) {
        var result = new FloatPoint[points.length];
        for(int i = 0; i < points.length; i++)
            result[i] = new FloatPoint(points[i].getX(), points[i].getY());
        return result;
    }

    public static FloatSize toSizeFloat(SizeD size) {
        return new FloatSize(size.getWidth(), size.getHeight());
    }

    public static ByteRange toSizeInt(BitmapLayout size) {
        return new ByteRange(size.getWidth(), size.getHeight());
    }

    public static FillStyle toPathData(Path2 path) {
        return PathDataWriter.write(path);
    }

    public static Path2 toPathFromData(FillStyle data) {
        // A null or empty data object gives null rather than an empty path.
        if (data == null || data.getCount() <= 0)
            return null;
        var path = new PathDataReader();
        // The reader visits the data and builds the path as it goes; getPath is read only after
        // accept returns.
        data.accept(path);
        return path.getPath();
    }

    // Keeps only the four lowest flag bits.
    public static int toFlags(int gradientFlags) {
        // Each of bits 1, 2, 4 and 8 is copied if set and higher bits are dropped, so 0x1F becomes
        // 0x0F.
        int result = 0;
        if((gradientFlags & 1) == 1)
            result |= 1;
        if((gradientFlags & 2) == 2)
            result |= 2;
        if((gradientFlags & 4) == 4)
            result |= 4;
        if((gradientFlags & 8) == 8)
            result |= 8;
        return result;
    }

    // Scales the width by the matrix's first element, then applies the matrix to the brush, if any.
    public static void applyScale(Transform metatag, Matrix scale) {
        // Only M11 is used, so a width of 2 under M11 3 becomes 6 whatever the other elements
        // hold.
        float widthM = metatag.getWidth() * scale.getM11();
        metatag.setWidth(widthM);
        if(metatag.getBrush() != null)
            applyScale(metatag.getBrush(), scale);
    }

    public static void applyScale(Brush brush, Matrix matrix) {
        // Only solid brushes are changed; other brush kinds pass through untouched.
        var solidBrush = ColorMath.tryCast(brush, SolidBrush.class);
        if(solidBrush != null) {
            // A non-identity transform is multiplied by the matrix in place; a missing or identity
            // transform is replaced by the matrix.
            if(solidBrush.getTransform() != null && !solidBrush.getTransform().isIdentity())
                solidBrush.getTransform().multiply(matrix);
            else
                solidBrush.setTransform(matrix);
        }
    }

    public static RectangleD transformRectangle(IntRectangle bounds, Matrix matrix) {
        // Only the top-left and bottom-right corners are mapped, and the result is the rectangle
        // spanned by those two mapped points.
        PointF2[] corners = {
            new PointF2(bounds.getLeft(), bounds.getTop()),
            new PointF2(bounds.getRight(), bounds.getBottom())
        };
        matrix.transformPoints(corners);
        return RectangleD.fromLTRB(
            corners[0].getX(), corners[0].getY(),
            corners[1].getX(), corners[1].getY());
    }
}
