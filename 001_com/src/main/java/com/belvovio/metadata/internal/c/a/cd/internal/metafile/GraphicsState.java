/*
 * Abstract drawing context that sends drawing commands to a BlobFunction renderer and keeps the
 * current transform, clip and color. It also caches the last pen, brush, format and interpolation
 * indices it sent, so an unchanged value is not sent again. Most shape methods follow one path:
 * prepareTransform pushes any pending transform and clip, then the brush and pen are applied or
 * reset to base indices from the ResourceConverter, and then the shape call reaches the renderer.
 * Transform and clip mutators only change local state and clear the sent flags, so the renderer
 * sees them at the next drawing call. attach must run before any drawing or reset, since both use
 * the renderer and the converter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.metafile;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.IfdPropertyDescriptors;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.cd.internal.graphicsconvert.ImageConverter;
import com.belvovio.metadata.internal.cd.internal.graphicsconvert.GeometryConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.ImageData;
import com.belvovio.metadata.internal.c.a.cd.internal.records.BrushData;
import com.belvovio.metadata.internal.c.a.cd.internal.records.StateData;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.BlendedColor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.MatrixUtil;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

// Контекст состояния отрисовки: текущий трансформ и текущий клиппинг.
public abstract class GraphicsState {
    /**
     * Receives every command; it is set only by attach.
     */
    private BlobFunction renderer;
    /**
     * Produces BrushData for pens, brushes and fonts, the base pen and brush indices, and int
     * indices for fill modes and path data.
     */
    private ResourceConverter converter;

    /**
     * Null means no transform is held; prepareTransform then passes null to the renderer.
     */
    private Matrix2 transform;
    /**
     * Null means unclipped; see getClipBounds and prepareClip.
     */
    private IfdPropertyDescriptors clip;

    /**
     * Updated in place through CloneTo, so this object keeps its identity for the life of the
     * state.
     */
    private Color color = Color.getEmpty();
    /**
     * Each index field holds the last value sent to the renderer, and -1 means nothing has been
     * sent yet.
     */
    private int fontIndex = -1;
    private int fontColorIndex = -1;
    private int penIndex = -1;
    private int brushIndex = -1;
    private int formatIndex = -1;
    /**
     * Indices that pen and brush fall back to when a drawing call needs no pen or no brush; they
     * are read once in attach.
     */
    private int basePenIndex;
    private int baseBrushIndex;

    /**
     * True once the current transform has been sent; markTransformDirty sets it back to false to
     * request a resend.
     */
    private boolean transformDirty = false;
    /**
     * True only after the renderer was told there is no clip; false means prepareClip acts at the
     * next drawing call.
     */
    private boolean clipDirty = false;

    /**
     * Last index sent through renderer.d, shared by fillPolygonMode and applyInterpolation.
     */
    private int interpolationIndex = -1;
    private Object tag;

    /**
     * Must precede every other call, because drawing and reset dereference renderer and converter.
     */
    public void attach(BlobFunction renderer, ResourceConverter converter) {
        this.renderer = renderer;
        this.converter = converter;
        this.basePenIndex = converter.a();
        this.baseBrushIndex = converter.b();
    }

    public IfdPropertyDescriptors getClipCopy() {
        return (this.clip != null) ? this.clip.c() : null;
    }

    /**
     * The clip reaches the renderer at once and the result of c() is stored; markClipDirty still
     * makes the next drawing call pass it again through prepareClip.
     */
    public void setClipData(IfdPropertyDescriptors clipData) {
        this.renderer.a(clipData);
        this.clip = clipData.c();
        this.markClipDirty();
    }

    public RectangleF getClipBounds() {
        if (this.clip == null) {
            // With no clip, the bounds start at -Float.MAX_VALUE on both axes and have
            // Float.MAX_VALUE width and height.
            return new RectangleF(-3.4028235E+38F, -3.4028235E+38F, Float.MAX_VALUE, Float.MAX_VALUE);
        }
        return GeometryConverter.getPathBounds(this.clip);
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        // The renderer is told only when the color changes, but CloneTo runs on every call.
        if (Color.op_Inequality(this.color, color)) {
            this.renderer.e(color.toArgb());
        }
        color.CloneTo(this.color);
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BlobFunction getRenderer() {
        return this.renderer;
    }

    public abstract Size getSize();

    protected int getFontIndex() {
        return this.fontIndex;
    }

    protected void setFontIndex(int index) {
        this.fontIndex = index;
    }

    /**
     * Does not touch fontIndex, tag or the base indices.
     */
    public void reset() {
        this.clearState();
    }

    public void drawArc(Pen pen, Rectangle rectangle, float startAngle, float sweepAngle) {
        // Stroke shapes share this order: pending transform and clip first, brush back to its base
        // index, then the pen.
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        // The sweep angle goes to setFlatness, which is empty in this class but public and
        // overridable.
        this.setFlatness(sweepAngle);
        this.renderer.a(rectangle.Clone(), startAngle, sweepAngle);
    }

    public void drawBezier(Pen pen, Point point, Point point1, Point point2, Point point3) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.renderer.a(new Point[] { point, point1, point2, point3 });
    }

    public void drawBeziers(Pen pen, Point[] points) {
        // Points must be one start point plus three per segment: 4 points give one curve and 7
        // give two, while 5 leaves 5 % 3 = 2 and throws. A single point also passes.
        if (points.length % 3 != 1)
            throw new ArgumentOutOfRangeException("The number of points in the array should be a multiple of 3 plus 1, such as 4, 7, or 10.");

        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.renderer.a(points);
    }

    public void drawRectangle(Pen pen, Rectangle rectangle) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.renderer.a(rectangle.Clone());
    }

    /**
     * Fill shapes reverse the roles: the brush is applied and the pen is reset to its base index.
     */
    public void fillRectangle(Brush brush, Rectangle rectangle) {
        this.prepareTransform();
        this.applyBrush(brush);
        this.resetPen();
        this.renderer.a(rectangle.Clone());
    }

    public void drawImage(ColorTarget image, Point point) {
        // The source starts at the image origin with extents g() and f(), and the destination uses
        // the same extents placed at point, in pixels.
        Rectangle rectangle = new Rectangle(0, 0, image.g(), image.f());
        this.drawImage(image, new Rectangle(point.getX(), point.getY(), image.g(), image.f()).Clone(), rectangle.Clone(), GraphicsUnit.Pixel);
    }

    public final void drawImage(byte[] bytes, Rectangle rectangle, GraphicsUnit unit) {
        // When the renderer accepts the raw bytes, nothing is decoded; otherwise the bytes are
        // loaded as a raster image and drawn through the ColorTarget overload with c() as the
        // source rectangle.
        if (this.renderer.a(bytes, rectangle)) {
            return;
        }

        MemoryStream stream = new MemoryStream(bytes);
        try {
            ColorTarget image = (ColorTarget) RasterImage2.load2(stream);
            try {
                this.drawImage(image, rectangle, image.c(), unit);
            } finally {
                // Runs even when drawing throws; the image is disposed before the stream it was
                // read from.
                image.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    public void drawImage(ColorTarget image, Rectangle rectangle, Rectangle sourceRectangle, GraphicsUnit unit) {
        // The unit is checked before the null test, so a null image with a non-pixel unit still
        // throws.
        if (unit != GraphicsUnit.Pixel)
            throw new ArgumentOutOfRangeException("srcUnit", "Support only Pixel unit");

        // A null image or a failed conversion returns before prepareTransform, so pending
        // transform and clip stay unsent.
        if (image == null) {
            return;
        }
        ImageData imageData = ImageConverter.toImage(image);
        if (imageData == null) {
            return;
        }
        this.prepareTransform();
        // Pen and brush indices are left as they are for images.
        this.renderer.a(imageData, sourceRectangle.Clone(), rectangle.Clone());
    }

    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        // The endpoints go to the renderer as two calls, the start through e and the end through
        // f.
        this.renderer.e(x1, y1);
        this.renderer.f(x2, y2);
    }

    public void drawLine(Pen pen, Point point, Point point1) {
        this.drawLine(pen, point.getX(), point.getY(), point1.getX(), point1.getY());
    }

    public void drawPolygon(Pen pen, Point[] points) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.renderer.b(points, Rectangle.getEmpty());
    }

    /**
     * applyInterpolation passes the path itself before the c() call that follows.
     */
    public void drawPath(Pen pen, GraphicsPath path) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.applyInterpolation(path);
        this.renderer.c();
    }

    /**
     * Unlike the other fills, this applies both brush and pen; a null pen falls back to the base
     * pen.
     */
    public void fillPath(Pen pen, Brush brush, GraphicsPath path) {
        this.prepareTransform();
        this.applyBrush(brush);
        this.applyPen(pen);
        this.applyInterpolation(path);
        this.renderer.d();
    }

    public void drawPie(Pen pen, Rectangle rectangle, float startAngle, float sweepAngle) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.setFlatness(sweepAngle);
        this.renderer.c(rectangle.Clone(), startAngle, sweepAngle);
    }

    /**
     * Shares renderer.c with drawPie; only the brush and pen setup differs.
     */
    public void fillPie(Brush brush, Rectangle rectangle, float startAngle, float sweepAngle) {
        this.prepareTransform();
        this.applyBrush(brush);
        this.resetPen();
        this.setFlatness(sweepAngle);
        this.renderer.c(rectangle.Clone(), startAngle, sweepAngle);
    }

    public void drawClosedCurve(Pen pen, Point[] points) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.renderer.a(points, Rectangle.getEmpty());
    }

    public void fillPolygon(Brush brush, Point[] points) {
        this.fillPolygonMode(brush, points, 0);
    }

    /**
     * The mode index is sent on every call, unlike in applyInterpolation. Storing it in
     * interpolationIndex lets a following path with the same index skip its resend.
     */
    public void fillPolygonMode(Brush brush, Point[] points, int mode) {
        this.prepareTransform();
        this.applyBrush(brush);
        this.resetPen();
        int index = converter.a(mode);
        this.renderer.d(index);
        this.interpolationIndex = index;
        this.renderer.a(points, Rectangle.getEmpty());
    }

    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.renderer.b(new Rectangle(x, y, width, height));
    }

    public void drawEllipse(Pen pen, Rectangle rectangle) {
        this.prepareTransform();
        this.resetBrush();
        this.applyPen(pen);
        this.renderer.b(rectangle.Clone());
    }

    public void fillEllipse(Brush brush, Rectangle rectangle) {
        this.prepareTransform();
        this.applyBrush(brush);
        this.resetPen();
        this.renderer.b(rectangle);
    }

    public void drawString(String text, Font2 font, Color color, int x, int y) {
        // The short overload passes a layout width of 0.
        this.drawString(text, font, color.Clone(), x, y, 0);
    }

    public void drawString(String text, Font2 font, Color color, int x, int y, float layoutWidth) {
        this.prepareTransform();
        // Text color is sent on every call without comparing it to the held color.
        this.renderer.g(color.toArgb());
        BrushData brushData = this.converter.a(font);
        // The font's BrushData is turned into an index, which is kept in formatIndex and sent only
        // when it changes.
        this.setFormatIndex(this.renderer.a(brushData));
        this.renderer.a(text, new Point(x, y), layoutWidth);
    }

    /**
     * A missing clip is first created empty, and then d() runs with the rectangle; intersectClip
     * does the same with region data.
     */
    public void setClipRect(Rectangle rectangle) {
        if (this.clip == null) {
            this.clip = new IfdPropertyDescriptors();
        }
        this.clip.d(rectangle.Clone());
        this.markClipDirty();
    }

    public void intersectClip(IfdPropertyDescriptors clipData) {
        if (this.clip == null) {
            this.clip = new IfdPropertyDescriptors();
        }
        this.clip.d(clipData);
        this.markClipDirty();
    }

    public void setClipRectF(RectangleF rectangle) {
        if (this.clip == null) {
            // Without a clip, the rectangle builds it directly; otherwise a() runs on the current
            // clip.
            this.clip = new IfdPropertyDescriptors(rectangle.Clone());
        } else {
            this.clip.a(rectangle.Clone());
        }
        this.markClipDirty();
    }

    /**
     * With no clip, the caller's object itself becomes the clip, so later clip calls run on that
     * instance.
     */
    public void unionClip(IfdPropertyDescriptors clipData) {
        if (this.clip == null) {
            this.clip = clipData;
        } else {
            this.clip.a(clipData);
        }
        this.markClipDirty();
    }

    /**
     * The null clip makes prepareClip send the no-clip call at the next drawing.
     */
    public void resetClip() {
        this.clip = null;
        this.markClipDirty();
    }

    /**
     * Defaults to Prepend order.
     */
    public void multiplyTransform(Matrix2 matrix) {
        this.multiplyTransform(matrix, MatrixOrder.Prepend);
    }

    public void multiplyTransform(Matrix2 matrix, MatrixOrder order) {
        // A null matrix leaves the transform and both flags unchanged.
        if (matrix == null) {
            return;
        }
        if (this.transform != null) {
            this.transform.a(matrix, order);
        } else {
            // The first matrix is stored through MatrixUtil.cloneMatrix rather than as the
            // caller's reference.
            this.transform = MatrixUtil.cloneMatrix(matrix);
        }
        this.markTransformDirty();
    }

    public void translateTransform(float dx, float dy) {
        // Every transform mutator creates a Matrix2 when none is held and then clears the sent
        // flags, so nothing reaches the renderer before the next drawing call.
        if (this.transform != null) {
            this.transform.b(dx, dy);
        } else {
            this.transform = new Matrix2();
            this.transform.b(dx, dy);
        }
        this.markTransformDirty();
    }

    public void translateTransform(float dx, float dy, MatrixOrder order) {
        if (this.transform != null) {
            this.transform.b(dx, dy, order);
        } else {
            this.transform = new Matrix2();
            this.transform.b(dx, dy, order);
        }
        this.markTransformDirty();
    }

    public void rotateTransform(float angle) {
        if (this.transform == null) {
            this.transform = new Matrix2();
        }
        this.transform.a(angle);
        this.markTransformDirty();
    }

    public void rotateTransformAt(float angle, PointF center, MatrixOrder order) {
        if (this.transform == null) {
            this.transform = new Matrix2();
        }
        this.transform.a(angle, center.Clone(), order);
        this.markTransformDirty();
    }

    public void scaleTransform(float sx, float sy) {
        if (this.transform == null) {
            this.transform = new Matrix2();
        }
        this.transform.a(sx, sy);
        this.markTransformDirty();
    }

    public void scaleTransform(float sx, float sy, MatrixOrder order) {
        if (this.transform == null) {
            this.transform = new Matrix2();
        }
        this.transform.a(sx, sy, order);
        this.markTransformDirty();
    }

    public Matrix2 getTransform() {
        // Null when no transform is held; otherwise the result of cloneMatrix is returned.
        return (this.transform != null) ? MatrixUtil.cloneMatrix(this.transform) : null;
    }

    public void setTransform(Matrix2 matrix) {
        // Null clears the transform, and prepareTransform will then pass null.
        this.transform = (matrix != null) ? MatrixUtil.cloneMatrix(matrix) : null;
        this.markTransformDirty();
    }

    /**
     * Arc and pie calls route their sweep angle through this method.
     */
    public void setFlatness(float flatness) {
    }

    public abstract StateData getStyle();

    private void setBrushIndex(int index) {
        if (this.brushIndex != index) {
            this.brushIndex = index;
            this.renderer.b(index);
        }
    }

    /**
     * Only non-negative indices are sent; applyPen calls this with pen.m().
     */
    private void applyFontIndex(int index) {
        if (index > -1) {
            this.renderer.h(index);
        }
    }

    /**
     * renderer.a turns the BrushData into an index, and b is called only when that index differs
     * from brushIndex. Afterwards, BlendedColor brushes also update the color.
     */
    private void applyBrush(Brush brush) {
        BrushData brushData = this.converter.a(brush);
        int index = this.renderer.a(brushData);
        if (this.brushIndex != index) {
            this.brushIndex = index;
            this.renderer.b(index);
        }

        this.applyFontColor(brush);
    }

    private void applyBrushReference(Brush brush) {
        BrushData brushData = this.converter.a(brush);
        int index = this.renderer.a(brushData);
        if (this.brushIndex != index) {
            this.renderer.h(index);
        }
    }

    /**
     * After clearState, the -2 value forces one send unless the base index is also -2.
     */
    private void resetBrush() {
        if (this.brushIndex == this.baseBrushIndex) {
            return;
        }
        this.brushIndex = this.baseBrushIndex;
        this.renderer.b(this.baseBrushIndex);
    }

    private void setPenIndex(int index) {
        if (this.penIndex != index) {
            this.penIndex = index;
            this.renderer.b(index);
        }
    }

    private void applyFormatIndex(int index) {
        if (index > -1) {
            this.renderer.h(index);
        }
    }

    /**
     * Pens and brushes both go through renderer.b, but each is compared only with its own cached
     * index.
     */
    private void applyPen(Pen pen) {
        if (pen != null) {
            BrushData brushData = this.converter.a(pen);
            int index = this.renderer.a(brushData);
            if (this.penIndex != index) {
                this.penIndex = index;
                this.renderer.b(index);
            }
            this.applyFontIndex(pen.m());
        } else {
            this.resetPen();
        }
    }

    /**
     * Returns early when the pen is already at base, so repeated fills send nothing.
     */
    private void resetPen() {
        if (this.penIndex == this.basePenIndex) {
            return;
        }
        this.penIndex = this.basePenIndex;
        this.renderer.b(this.basePenIndex);
    }

    private void setFormatIndex(int index) {
        if (this.formatIndex != index) {
            this.renderer.b(index);
            this.formatIndex = index;
        }
    }

    private void applyStringFormat(int index) {
        if (index > -1) {
            this.renderer.h(index);
        }
    }

    /**
     * Only BlendedColor brushes pass the cast. For them the color is synced through setColor, and
     * fontIndex is sent through f when it differs from fontColorIndex. For example, fontIndex 3
     * with fontColorIndex -1 sends 3 once, and later brushes skip it.
     */
    private void applyFontColor(Brush brush) {
        BlendedColor blendedColor = TypeConverter.cast(brush, BlendedColor.class);
        if (blendedColor != null) {
            if (Color.op_Inequality(this.color, blendedColor.d())) {
                this.setColor(blendedColor.d());
            }
            if (this.fontColorIndex != this.fontIndex) {
                this.fontColorIndex = this.fontIndex;
                this.renderer.f(this.fontIndex);
            }
        }
    }

    /**
     * The path's index is resent only when it changes, but the path itself always reaches
     * renderer.a.
     */
    private void applyInterpolation(GraphicsPath path) {
        int index = this.converter.a(path.a());
        if (index != this.interpolationIndex) {
            this.renderer.d(index);
            this.interpolationIndex = index;
        }

        this.renderer.a(path);
    }

    /**
     * The transform goes before the clip because prepareClip maps the clip with the same matrix,
     * and sending a new transform clears clipDirty so the clip follows it. For example, after
     * rotateTransform both flags are false, so the matrix is sent and then the clip mapped by it.
     */
    private void prepareTransform() {
        if (!this.transformDirty) {
            this.renderer.a(this.transform);
            this.transformDirty = true;
            this.clipDirty = false;
        }

        this.prepareClip(this.transform);
    }

    // Клиппинг передаётся с учётом текущего трансформа (если он не единичный)
    private void prepareClip(Matrix2 matrix) {
        // Only the no-clip branch sets clipDirty, so while a clip is held it is passed again
        // before each drawing call.
        if (!this.clipDirty) {
            IfdPropertyDescriptors clipData;
            if (this.clip != null) {
                // A null or identity matrix sends the stored clip as it is. Otherwise a() runs
                // with the matrix on the result of c(), and that object is sent while the field
                // keeps its reference.
                boolean isTransformed = (matrix != null) && !MatrixUtil.isIdentity(matrix);
                if (isTransformed) {
                    clipData = this.clip.c();
                    clipData.a(matrix);
                } else {
                    clipData = this.clip;
                }
                this.renderer.a(clipData);
            } else {
                this.renderer.f();
                this.clipDirty = true;
            }
        }
    }

    private void markClipDirty() {
        this.clipDirty = false;
    }

    private void markTransformDirty() {
        this.transformDirty = false;
        // The clip is cleared as well, because the clip that is sent depends on the transform.
        this.clipDirty = false;
    }

    private void clearState() {
        this.transform = null;
        this.clip = null;
        Color.getEmpty().CloneTo(this.color);
        this.fontColorIndex = -1;
        // -2 differs from the initial -1, so the next pen, brush or format comparison resends even
        // an index of -1.
        this.penIndex = -2;
        this.brushIndex = -2;
        this.formatIndex = -2;
        this.transformDirty = false;
        this.clipDirty = false;
        this.interpolationIndex = -1;
        this.renderer.b();
    }
}
