/*
 * Keeps a Java2D path whose quadratic segments are stored as cubic ones, and exposes it as flat
 * arrays of per-point type bytes and coordinates. It can also flatten cubic curves into line
 * segments and measure bounds. Every query walks the backing GeneralPath with an untransformed
 * iterator, so point indices line up across getPointTypes, getCoords and markedIndices: a move or
 * line adds one point, a quad two, a cubic three, and a close adds none but flags the point before
 * it. Flattening, transforming and normalizing read those arrays first, then reset the backing
 * path and replay segments from them, so the arrays must be taken before the reset.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.paths;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.ByteList;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lookup.Ref;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GeometryPath extends PathWrapper implements DeepCloneable, Shape, Cloneable {
    /**
     * Zero-based indices into the point list of getPointTypes, stored by markIndex; getPointTypes
     * ORs 0x20 into each one's type byte, and GeometryPath.reset clears the set.
     */
    HashSet<Integer> markedIndices = new HashSet<>();
    /**
     * Scratch buffer for currentSegment when only the segment type is wanted, in normalizeSegments
     * and prepareShape; its contents are not read afterwards.
     */
    private final float[] segmentBuffer = new float[6];

    public GeometryPath() {
    }

    public GeometryPath(GeneralPath path) {
        // The given GeneralPath becomes the backing path itself, so when it holds quadratic
        // segments normalizeSegments resets and rebuilds the caller's object too.
        super(path);
        normalizeSegments();
    }

    public GeometryPath(Shape shape) {
        super(shape);
        if (shape instanceof GeometryPath) {
            // PathWrapper has copied the segments into a new GeneralPath; for a GeometryPath
            // source the marks go into a new set, so later marking on one side does not reach the
            // other.
            this.markedIndices = new HashSet<>(((GeometryPath) shape).markedIndices);
        }
        normalizeSegments();
    }

    // One type byte per point; 0x80 flags a point that closes its subpath, 0x20 a marked point.
    public byte[] getPointTypes() {
        // Starts small and grows on demand; the check keeps room for the three bytes a cubic adds.
        // Growth doubles the array until it passes 500, then adds 500 each time: 20, 40, 80, 160,
        // 320, 640, 1140.
        byte[] bArr = new byte[20];
        int i = 0;
        float[] fArr = new float[6];
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            byte currentSegment = (byte) pathIterator.currentSegment(fArr);
            if (i + 3 >= bArr.length) {
                int length = bArr.length;
                if (length > 500) {
                    length = 500;
                }
                bArr = Arrays.copyOf(bArr, bArr.length + length);
            }
            switch (currentSegment) {
                case PathIterator.SEG_MOVETO /* 0 */:
                case PathIterator.SEG_LINETO /* 1 */:
                    bArr[i] = currentSegment;
                    i++;
                    break;
                case PathIterator.SEG_QUADTO /* 2 */:
                    int i2 = i + 1;
                    bArr[i] = currentSegment;
                    bArr[i2] = currentSegment;
                    i = i2 + 1;
                    break;
                // All three points of a cubic, both control points and the end point, carry type
                // 3, which is how flattenTo finds curves.
                case PathIterator.SEG_CUBICTO /* 3 */:
                    int i3 = i + 1;
                    bArr[i] = currentSegment;
                    int i4 = i3 + 1;
                    bArr[i3] = currentSegment;
                    bArr[i4] = currentSegment;
                    i = i4 + 1;
                    break;
                case PathIterator.SEG_CLOSE /* 4 */:
                    // A close has no point of its own, so its flag goes on the last point written,
                    // the end of the segment it closes.
                    bArr[i - 1] = (byte) (bArr[i - 1] | 128);
                    break;
            }
            pathIterator.next();
        }
        // Marks are applied after the walk, by point index, so they stack with any close flag
        // already set on that point.
        Iterator<Integer> it = this.markedIndices.iterator();
        while (it.hasNext()) {
            int b = it.next().intValue();
            bArr[b] = (byte) (bArr[b] | 32);
        }
        // Trims to the points actually written, the same number getPointTypeCount returns.
        return Arrays.copyOf(bArr, i);
    }

    /**
     * Returns x,y pairs in the same point order as getPointTypes, so point k sits at [2k] and
     * [2k+1]; close segments contribute nothing.
     */
    public float[] getCoords() {
        float[] fArr = new float[6];
        float[] fArr2 = new float[20];
        int i = 0;
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            byte currentSegment = (byte) pathIterator.currentSegment(fArr);
            // Same growth rule as getPointTypes, with room kept for the six floats of a cubic.
            if (i + 6 >= fArr2.length) {
                int length = fArr2.length;
                if (length > 500) {
                    length = 500;
                }
                fArr2 = Arrays.copyOf(fArr2, fArr2.length + length);
            }
            switch (currentSegment) {
                case PathIterator.SEG_MOVETO /* 0 */:
                case PathIterator.SEG_LINETO /* 1 */:
                    int i2 = i;
                    int i3 = i + 1;
                    fArr2[i2] = fArr[0];
                    i = i3 + 1;
                    fArr2[i3] = fArr[1];
                    break;
                case PathIterator.SEG_QUADTO /* 2 */:
                    int i4 = i + 1;
                    fArr2[i] = fArr[0];
                    int i5 = i4 + 1;
                    fArr2[i4] = fArr[1];
                    int i6 = i5 + 1;
                    fArr2[i5] = fArr[2];
                    i = i6 + 1;
                    fArr2[i6] = fArr[3];
                    break;
                case PathIterator.SEG_CUBICTO /* 3 */:
                    int i7 = i + 1;
                    fArr2[i] = fArr[0];
                    int i8 = i7 + 1;
                    fArr2[i7] = fArr[1];
                    int i9 = i8 + 1;
                    fArr2[i8] = fArr[2];
                    int i10 = i9 + 1;
                    fArr2[i9] = fArr[3];
                    int i11 = i10 + 1;
                    fArr2[i10] = fArr[4];
                    i = i11 + 1;
                    fArr2[i11] = fArr[5];
                    break;
            }
            pathIterator.next();
        }
        return Arrays.copyOf(fArr2, i);
    }

    /**
     * Counts points the way getPointTypes writes them, without building the array; a close adds
     * nothing.
     */
    public int getPointTypeCount() {
        int i = 0;
        float[] fArr = new float[6];
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            switch ((byte) pathIterator.currentSegment(fArr)) {
                case PathIterator.SEG_MOVETO /* 0 */:
                case PathIterator.SEG_LINETO /* 1 */:
                    i++;
                    break;
                case PathIterator.SEG_QUADTO /* 2 */:
                    i += 2;
                    break;
                case PathIterator.SEG_CUBICTO /* 3 */:
                    i += 3;
                    break;
            }
            pathIterator.next();
        }
        return i;
    }

    /**
     * Counts floats the way getCoords writes them, always twice getPointTypeCount.
     */
    public int getCoordCount() {
        float[] fArr = new float[6];
        int i = 0;
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            switch ((byte) pathIterator.currentSegment(fArr)) {
                case PathIterator.SEG_MOVETO /* 0 */:
                case PathIterator.SEG_LINETO /* 1 */:
                    i += 2;
                    break;
                case PathIterator.SEG_QUADTO /* 2 */:
                    i += 4;
                    break;
                case PathIterator.SEG_CUBICTO /* 3 */:
                    i += 6;
                    break;
            }
            pathIterator.next();
        }
        return i;
    }

    /**
     * Only the last segment matters: the path counts as closed when it ends in SEG_CLOSE, and an
     * empty path, where b stays -1, also counts as closed.
     */
    public boolean isClosed() {
        byte b = -1;
        float[] fArr = new float[6];
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            b = (byte) pathIterator.currentSegment(fArr);
            pathIterator.next();
        }
        if (b == -1) {
            return true;
        }
        return b == 4;
    }

    public int getVertexCount() {
        // Two floats per point, so this matches getPointTypeCount.
        return getCoordCount() / 2;
    }

    public void appendShapeAuto(Shape shape) {
        // Passes connect = true only to an open path, so the appended shape's first move becomes a
        // line from the current end; after a close, or on an empty path, it starts its own
        // subpath.
        appendShape(shape, !isClosed());
    }

    @Override // com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.PathWrapper
    public void appendShape(Shape shape, boolean z) {
        // prepareShape first turns any quadratic segments in the shape into cubic ones, so
        // appended content adds no quads.
        super.appendShape(prepareShape(shape), z);
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable
    public Object deepClone() {
        // Goes through the Shape constructor, which copies the segments into a new GeneralPath and
        // the marks into a new set, then normalizes the copy.
        return new GeometryPath(this);
    }

    // Recursively splits a cubic curve, collecting end points once the pieces are within the tolerance
    // (compared against squared distances); gives up after 15 levels.
    static boolean subdivideCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
            float f3, int i, List<PointF2> list) {
        // z means the piece is flat enough to emit; z2 forces a split without running the finer
        // tests.
        boolean z = false;
        boolean z2 = false;
        float f8 = x1 - x0;
        float f9 = y1 - y0;
        float f10 = x2 - x0;
        float f11 = y2 - y0;
        float f12 = x3 - x0;
        float f13 = y3 - y0;
        float f14 = x3 - x2;
        float f15 = y3 - y2;
        float f16 = f3;
        // f17 is the squared chord length from start to end. For a chord shorter than the
        // tolerance the piece is emitted only if both control points also lie within it of the
        // start; otherwise it is split.
        float f17 = (f12 * f12) + (f13 * f13);
        if (f17 < f16) {
            if ((f8 * f8) + (f9 * f9) < f16 && (f10 * f10) + (f11 * f11) < f16) {
                z = true;
            } else {
                z2 = true;
            }
        }
        // These flatness tests set z3; a piece that passes them all is emitted.
        if (!z && !z2) {
            // Each test compares a squared distance with the tolerance, scaled by f17 to avoid a
            // square root or division: f43 and f45 are cross products with the chord, so
            // f43*f43/f17 is the squared distance of the first control point from the chord line,
            // and f42, f44 and f46 are dot products with the chord.
            float f41 = f16 * f17;
            float f42 = (f8 * f12) + (f9 * f13);
            float f43 = (f9 * f12) - (f8 * f13);
            float f44 = (f10 * f12) + (f11 * f13);
            float f45 = (f11 * f12) - (f10 * f13);
            float f46 = (f14 * f12) + (f15 * f13);
            boolean z3 = false;
            if (f43 * f43 > f41) {
                z3 = true;
            } else if (f45 * f45 > f41) {
                z3 = true;
            } else if (f42 < 0.0f && f42 * f42 > f41) {
                z3 = true;
            } else if (f46 < 0.0f && f46 * f46 > f41) {
                z3 = true;
            } else if (f42 >= f44) {
                z3 = true;
            }
            z = !z3;
        }
        if (z) {
            // Only the end point is added; the start is the previous piece's end, or the point the
            // caller already holds.
            list.add(new PointF2(x3, y3));
            return true;
        }
        // At most 15 halvings, so up to 2^15 = 32768 pieces; reaching the limit returns false and
        // callers discard what was collected.
        if (i >= 15) {
            return false;
        }
        // De Casteljau split at t = 0.5: f22,f24 and f34,f36 are edge midpoints, f26 and f30 the
        // second-level midpoints, and f38,f40 the point on the curve. For (0,0),(0,8),(8,8),(8,0)
        // that point is ((0+0+24+8)/8, (0+24+24+0)/8) = (4,6).
        float f22 = 0.5f * (x0 + x1);
        float f24 = 0.5f * (y0 + y1);
        float f26 = 0.25f * (x0 + (2.0f * x1) + x2);
        float f28 = 0.25f * (y0 + (2.0f * y1) + y2);
        float f30 = 0.25f * (x1 + (2.0f * x2) + x3);
        float f32 = 0.25f * (y1 + (2.0f * y2) + y3);
        float f34 = 0.5f * (x2 + x3);
        float f36 = 0.5f * (y2 + y3);
        float f38 = 0.5f * (f26 + f30);
        float f40 = 0.5f * (f28 + f32);
        // The left half runs first so points come out in curve order, and && skips the right half
        // once the left one fails.
        return subdivideCubic(x0, y0, f22, f24, f26, f28, f38, f40, f16, i + 1, list)
                && subdivideCubic(f38, f40, f30, f32, f34, f36, x3, y3, f16, i + 1, list);
    }

    /**
     * Treats point i-1 as the curve start and points i, i+1 and i+2 as its control and end points,
     * as laid out by getPointTypes and getCoords, and appends the flattened points to list.
     */
    private static boolean appendSmoothSegment(float[] fArr, int i, float f, List<PointF2> list, ByteList byteList) {
        // fArr.length/2 is the point count, so this demands a point before i and a point at i+2.
        // Example: with 4 points, i = 1 passes because 1+2 < 4, but i = 2 fails.
        if (i <= 0 || i + 2 >= fArr.length / 2) {
            return false;
        }
        PointF2 pointF2 = new PointF2(fArr[(i - 1) * 2], fArr[((i - 1) * 2) + 1]);
        PointF2 pointF22 = new PointF2(fArr[i * 2], fArr[(i * 2) + 1]);
        PointF2 pointF23 = new PointF2(fArr[(i + 1) * 2], fArr[((i + 1) * 2) + 1]);
        PointF2 pointF24 = new PointF2(fArr[(i + 2) * 2], fArr[((i + 2) * 2) + 1]);
        ArrayList<PointF2> arrayList = new ArrayList<>();
        // On failure nothing reaches the output lists; the caller decides how to recover.
        if (!subdivideCubic(pointF2.getX(), pointF2.getY(), pointF22.getX(), pointF22.getY(), pointF23.getX(), pointF23.getY(), pointF24.getX(), pointF24.getY(), f, 0, arrayList)) {
            arrayList.clear();
            return false;
        }
        // Every emitted point, the first one included, gets line type 1, so the curve becomes a
        // run of lineTo calls.
        if (arrayList.size() > 0) {
            list.add(arrayList.get(0));
            byteList.add((byte) 1);
        }
        byte b = 1;
        for (int i2 = 1; i2 < arrayList.size(); i2++) {
            list.add(arrayList.get(i2));
            byteList.add(b);
        }
        arrayList.clear();
        return true;
    }

    /**
     * Applies the optional matrix to every point; then, if a cubic remains, replaces each cubic
     * with line segments within tolerance |f| (compared against squared distances, as in
     * subdivideCubic) and rebuilds the path from the collected points and types.
     */
    public boolean flattenTo(Matrix matrix, float f) {
        List arrayList = new ArrayList();
        ByteList byteList = new ByteList();
        if (matrix != null) {
            // The matrix is applied even when there are no curves, so the early return still
            // leaves the path transformed.
            transform(matrix.getTransform(), 0, getCoordCount());
        }
        if (!hasCurve()) {
            return true;
        }
        float[] coords = getCoords();
        byte[] pointTypes = getPointTypes();
        // Walks points, not segments; a curve's three points are consumed in one step below.
        for (int i = 0; i < coords.length / 2; i++) {
            PointF2 pointF2 = new PointF2(coords[i * 2], coords[(i * 2) + 1]);
            byte b = pointTypes[i];
            // Low bits 3 mark a cubic's first control point, since its start belongs to the
            // previous segment; the mask ignores the close and mark flags.
            if ((b & 3) == 3) {
                if (appendSmoothSegment(coords, i, Math.abs(f), arrayList, byteList)) {
                    // If the curve's end point closed its subpath, that flag moves to the last
                    // emitted point. Example: types [0,3,3,131] at i = 1 end with the last emitted
                    // type 129, which the rebuild draws as lineTo then closePath.
                    if ((pointTypes[i + 2] & 0x80) != 0) {
                        byteList.add((byte) (byteList.removeAt(byteList.getSize() - 1) | 0x80));
                    }
                    // Skips the second control point and the end point, which the flattened points
                    // replace; the loop's own increment then moves past the end.
                    i += 2;
                } else {
                    // When subdivision fails, everything collected so far is dropped, the output
                    // becomes one subpath of four points at (0,0), and the loop stops.
                    PointF2 pointF22 = new PointF2(0.0f, 0.0f);
                    arrayList = new ArrayList();
                    byteList = new ByteList();
                    arrayList.add(pointF22);
                    byteList.add((byte) 0);
                    arrayList.add(pointF22);
                    byteList.add((byte) 1);
                    arrayList.add(pointF22);
                    byteList.add((byte) 1);
                    arrayList.add(pointF22);
                    byteList.add((byte) 1);
                    break;
                }
            } else {
                // Other points are copied with their type byte, close and mark flags included.
                arrayList.add(pointF2);
                byteList.add(b);
            }
        }
        // GeometryPath.reset also clears the marks and sets the winding rule to 0 (even-odd), so
        // marks carried in the type bytes are not restored by the rebuild.
        reset();
        int size = byteList.getSize();
        for (int i2 = 0; i2 < size; i2++) {
            // & 255 turns the signed byte back into 0 to 255, so the flagged values 129 and 161
            // match their cases.
            int i3 = byteList.get(i2) & 255;
            PointF2 pointF23 = (PointF2) arrayList.get(i2);
            // Types here are the masked bytes: 129 is a line that closes, 161 is a closing line
            // that is also marked. A marked move (32) or line (33) is drawn as a plain one.
            switch (i3) {
                case 0:
                case 32:
                    moveTo(pointF23.getX(), pointF23.getY());
                    break;
                case 1:
                case 33:
                    lineTo(pointF23.getX(), pointF23.getY());
                    break;
                case 4:
                    closePath();
                    break;
                case 129:
                case 161:
                    lineTo(pointF23.getX(), pointF23.getY());
                    closePath();
                    break;
                default:
                    // Reached, for example, when a plain move closes its subpath (128).
                    throw new IllegalStateException("Invalid path point type=" + i3);
            }
        }
        return true;
    }

    /**
     * Returns at the first cubic segment; quadratic segments do not count.
     */
    public boolean hasCurve() {
        float[] fArr = new float[6];
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            if (((byte) pathIterator.currentSegment(fArr)) == 3) {
                return true;
            }
            pathIterator.next();
        }
        return false;
    }

    /**
     * Writes the bounds into the rectangle held by ref and returns false only when that rectangle
     * is null; an empty path yields a zero rectangle.
     */
    public boolean computeBounds(Ref<RectangleF> ref, Matrix matrix, Pen pen) {
        RectangleF rectangleF = ref.value;
        if (rectangleF == null) {
            return false;
        }
        if (getPathIterator(null).isDone()) {
            rectangleF.setX(0.0f);
            rectangleF.setY(0.0f);
            rectangleF.setWidth(0.0f);
            rectangleF.setHeight(0.0f);
            return true;
        }
        // Works on a copy, so flattening and the matrix leave this path unchanged. Tolerance 25 is
        // compared with squared distances, so the flattening tests allow about 5 units.
        GeometryPath geometryPath = (GeometryPath) deepClone();
        if (geometryPath.flattenTo(matrix, 25.0f)) {
            float[] coords = geometryPath.getCoords();
            PointF2 pointF2 = new PointF2(coords[0], coords[1]);
            rectangleF.setX(pointF2.getX());
            rectangleF.setY(pointF2.getY());
            // A single point gives a zero-size box at that point.
            if (geometryPath.getVertexCount() == 1) {
                rectangleF.setWidth(0.0f);
                rectangleF.setHeight(0.0f);
                return true;
            }
            // Width and height hold the maximum x and y during the scan and become extents
            // afterwards. Example: points (2,3), (10,1), (5,9) give x 2, y 1 and maxima 10 and 9,
            // so width 8 and height 8.
            rectangleF.setWidth(pointF2.getX());
            rectangleF.setHeight(pointF2.getY());
            for (int i = 1; i < coords.length / 2; i++) {
                PointF2 pointF22 = new PointF2(coords[i * 2], coords[(i * 2) + 1]);
                if (pointF22.getX() < rectangleF.getX()) {
                    rectangleF.setX(pointF22.getX());
                }
                if (pointF22.getY() < rectangleF.getY()) {
                    rectangleF.setY(pointF22.getY());
                }
                if (pointF22.getX() > rectangleF.getWidth()) {
                    rectangleF.setWidth(pointF22.getX());
                }
                if (pointF22.getY() > rectangleF.getHeight()) {
                    rectangleF.setHeight(pointF22.getY());
                }
            }
            rectangleF.setWidth(rectangleF.getWidth() - rectangleF.getX());
            rectangleF.setHeight(rectangleF.getHeight() - rectangleF.getY());
            if (pen != null) {
                // The pen widens the box by half its width on every side, with widths below 1
                // taken as 1: a width of 3 moves x and y back by 1.5 and adds 3 to each extent.
                float width = pen.getWidth() < 1.0f ? 1.0f : pen.getWidth();
                float f = width / 2.0f;
                rectangleF.setX(rectangleF.getX() - f);
                rectangleF.setY(rectangleF.getY() - f);
                rectangleF.setWidth(rectangleF.getWidth() + width);
                rectangleF.setHeight(rectangleF.getHeight() + width);
            }
        }
        return true;
    }

    /**
     * Each value is cast to int, which truncates toward zero: x -1.5 becomes -1 and width 9.7
     * becomes 9.
     */
    public boolean computeIntBounds(Ref<Rectangle2> ref, Matrix matrix, Pen pen) {
        Rectangle2 rectangle2 = ref.value;
        if (rectangle2 == null) {
            return false;
        }
        RectangleF rectangleF = new RectangleF();
        if (!computeBounds(new Ref<>(rectangleF), matrix, pen)) {
            return false;
        }
        rectangle2.setX((int) rectangleF.getX());
        rectangle2.setY((int) rectangleF.getY());
        rectangle2.setWidth((int) rectangleF.getWidth());
        rectangle2.setHeight((int) rectangleF.getHeight());
        return true;
    }

    @Override // com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.PathWrapper
    public PathIterator getPathIterator(AffineTransform affineTransform, double d) {
        // Flattening for this overload goes through FlatteningPathIterator wrapped around the
        // plain iterator, not through the GeneralPath's own flattening.
        return new FlatteningPathIterator(getPathIterator(affineTransform), d);
    }

    @Override // com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.PathWrapper
    public void reset() {
        // Besides emptying the path, the winding rule goes back to 0 (even-odd) and the marks are
        // cleared; transform and normalizeSegments call super.reset instead, so the marks survive
        // those rebuilds.
        super.reset();
        setWindingRule(normalizeType(0));
        this.markedIndices.clear();
    }

    /**
     * Returns its argument for every input.
     */
    public static int normalizeType(int type) {
        if (type == 0) {
            return 0;
        }
        if (type == 1) {
            return 1;
        }
        return type;
    }

    /**
     * Transforms count/2 points of the coordinate array starting at float position offset, then
     * replays the recorded segment types over the result. flattenTo passes (0, getCoordCount()),
     * which covers every point.
     */
    public void transform(AffineTransform affineTransform, int offset, int count) {
        float[] coords = getCoords();
        ByteList byteList = new ByteList();
        float[] fArr = new float[6];
        PathIterator pathIterator = getPathIterator(null);
        // Segment types, with closes as entries of their own, drive the replay; coordinates are
        // consumed in the same order.
        while (!pathIterator.isDone()) {
            byteList.add((byte) pathIterator.currentSegment(fArr));
            pathIterator.next();
        }
        affineTransform.transform(coords, offset, coords, offset, count / 2);
        // Empties the segments but keeps the marks, which still index the same points after the
        // replay.
        super.reset();
        int i = 0;
        ByteList.ByteIterator it = byteList.iterator();
        while (it.moveNext()) {
            byte current = it.current();
            switch (current) {
                case 0:
                    int i2 = i;
                    i = i2 + 1;
                    float f = coords[i2];
                    int i3 = i;
                    i = i3 + 1;
                    moveTo(f, coords[i3]);
                    break;
                case 1:
                    int i4 = i;
                    i = i4 + 1;
                    float f2 = coords[i4];
                    int i5 = i;
                    i = i5 + 1;
                    lineTo(f2, coords[i5]);
                    break;
                case 2:
                    int i6 = i;
                    i = i6 + 1;
                    float f3 = coords[i6];
                    int i7 = i;
                    i += 1;
                    float f4 = coords[i7];
                    int i8 = i;
                    i = i8 + 1;
                    float f5 = coords[i8];
                    int i9 = i;
                    i = i9 + 1;
                    quadTo(f3, f4, f5, coords[i9]);
                    break;
                case 3:
                    int i10 = i;
                    i = i10 + 1;
                    float f6 = coords[i10];
                    int i11 = i;
                    i += 1;
                    float f7 = coords[i11];
                    int i12 = i;
                    i = i12 + 1;
                    float f8 = coords[i12];
                    int i13 = i;
                    i = i13 + 1;
                    float f9 = coords[i13];
                    int i14 = i;
                    i = i14 + 1;
                    float f10 = coords[i14];
                    int i15 = i;
                    i = i15 + 1;
                    curveTo(f6, f7, f8, f9, f10, coords[i15]);
                    break;
                case 4:
                    closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + ((int) current));
            }
        }
    }

    /**
     * Marks the current last point: for a move plus a cubic there are 4 points, so index 3 is
     * stored.
     */
    public void markLast() {
        markIndex(getPointTypeCount());
    }

    /**
     * Takes a one-based position and stores it zero-based; positions of 0 or below are ignored,
     * and repeats collapse in the set.
     */
    public void markIndex(int i) {
        if (i > 0) {
            this.markedIndices.add(Integer.valueOf(i - 1));
        }
    }

    /**
     * fArr keeps the coordinates of the last segment that wrote any, since a close writes none,
     * and i records how many it wrote; the last pair is that segment's end point. A path with no
     * points throws ArgumentException.
     */
    public PointF2 getLastPoint() {
        float[] fArr = new float[6];
        int i = 0;
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            switch ((byte) pathIterator.currentSegment(fArr)) {
                case PathIterator.SEG_MOVETO /* 0 */:
                case PathIterator.SEG_LINETO /* 1 */:
                    i = 2;
                    break;
                case PathIterator.SEG_QUADTO /* 2 */:
                    i = 4;
                    break;
                case PathIterator.SEG_CUBICTO /* 3 */:
                    i = 6;
                    break;
            }
            pathIterator.next();
        }
        if (i == 0) {
            throw new ArgumentException("Invalid parameter used.");
        }
        return new PointF2(fArr[i - 2], fArr[i - 1]);
    }

    // Rebuilds the path with quadratic segments turned into cubic ones; a line back to the
    // subpath's start point becomes a close.
    private void normalizeSegments() {
        // z stays true when no quadratic segment exists; the path is then left exactly as it is,
        // including any lines back to a start point.
        boolean z = true;
        ByteList byteList = new ByteList();
        PathIterator pathIterator = getPathIterator(null);
        while (!pathIterator.isDone()) {
            byte currentSegment = (byte) pathIterator.currentSegment(this.segmentBuffer);
            byteList.add(currentSegment);
            if (currentSegment == 2) {
                z = false;
            }
            pathIterator.next();
        }
        if (z) {
            return;
        }
        // Coordinates are read before super.reset empties the path; the marks are kept.
        float[] coords = getCoords();
        super.reset();
        // f and f2 hold the current subpath's start point, set by each move.
        float f = 0.0f;
        float f2 = 0.0f;
        int i = 0;
        for (int i2 = 0; i2 < byteList.getSize(); i2++) {
            switch (byteList.get(i2)) {
                case PathIterator.SEG_MOVETO /* 0 */:
                    int i3 = i;
                    int i4 = i + 1;
                    f = coords[i3];
                    i = i4 + 1;
                    f2 = coords[i4];
                    moveTo(f, f2);
                    break;
                case PathIterator.SEG_LINETO /* 1 */:
                    int i5 = i;
                    int i6 = i + 1;
                    float f3 = coords[i5];
                    i = i6 + 1;
                    float f4 = coords[i6];
                    // A line to anywhere other than the subpath start is kept.
                    if (f3 != f || f4 != f2) {
                        lineTo(f3, f4);
                        break;
                    } else {
                        // A line ending on the start point is dropped. It becomes a close unless
                        // it directly follows a move, which would make a zero-length subpath, or a
                        // close comes next and does the same job.
                        if (i2 > 0 && byteList.get(i2 - 1) != 0 && (i2 + 1 >= byteList.getSize() || byteList.get(i2 + 1) != 4)) {
                            closePath();
                        }
                        break;
                    }
                case PathIterator.SEG_QUADTO /* 2 */:
                    // The quad's start is the previous end point, the last two coordinates read.
                    // Control points are start + 2/3(q - start) and end + 2/3(q - end), the second
                    // written as the first plus (end - start)/3. Example: start (0,0), q (3,3),
                    // end (6,0) gives (2,2) and (4,2).
                    float f5 = coords[i - 2];
                    float f6 = coords[i - 1];
                    int i7 = i;
                    i = i7 + 1;
                    float f7 = f5 + (0.6666667f * (coords[i7] - f5));
                    int i8 = i;
                    i = i8 + 1;
                    float f8 = f6 + (0.6666667f * (coords[i8] - f6));
                    int i9 = i;
                    i = i9 + 1;
                    float f9 = coords[i9];
                    int i10 = i;
                    i = i10 + 1;
                    float f10 = coords[i10];
                    curveTo(f7, f8, f7 + (0.33333334f * (f9 - f5)), f8 + (0.33333334f * (f10 - f6)), f9, f10);
                    break;
                case PathIterator.SEG_CUBICTO /* 3 */:
                    int i11 = i;
                    int i12 = i + 1;
                    float f11 = coords[i11];
                    int i13 = i12 + 1;
                    float f12 = coords[i12];
                    int i14 = i13 + 1;
                    float f13 = coords[i13];
                    int i15 = i14 + 1;
                    float f14 = coords[i14];
                    int i16 = i15 + 1;
                    float f15 = coords[i15];
                    i = i16 + 1;
                    float f16 = coords[i16];
                    curveTo(f11, f12, f13, f14, f15, f16);
                    break;
                case PathIterator.SEG_CLOSE /* 4 */:
                    closePath();
                    break;
            }
        }
    }

    /**
     * Scans only until the first quadratic segment. A shape without one is returned as it is;
     * otherwise a normalized GeometryPath copy is returned, which also carries the marks of a
     * GeometryPath source.
     */
    private Shape prepareShape(Shape shape) {
        boolean z = true;
        PathIterator pathIterator = shape.getPathIterator(null);
        while (true) {
            if (pathIterator.isDone()) {
                break;
            } else if (((byte) pathIterator.currentSegment(this.segmentBuffer)) == 2) {
                z = false;
                break;
            } else {
                pathIterator.next();
            }
        }
        if (z) {
            return shape;
        }
        return new GeometryPath(shape);
    }

    /**
     * Returns the live set, so changes made through it show up in getPointTypes.
     */
    public HashSet<Integer> getMarkedIndices() {
        return this.markedIndices;
    }
}
