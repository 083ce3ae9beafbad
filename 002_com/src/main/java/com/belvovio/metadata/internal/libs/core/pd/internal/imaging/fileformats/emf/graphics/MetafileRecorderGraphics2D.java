package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.emf.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Region;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.transforms.MatrixHelper;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.recording.MetafileRecorder;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.recording.MetaObjectMapper;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.utilities.BitmapConverter;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.utilities.RegionHelper;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.io.MemoryStream;

/**
 * Graphics for metafile record image data.
 */
public abstract class MetafileRecorderGraphics2D {
    private MetafileRecorder target;
    private MetaObjectMapper objects;
    private int defaultPenIndex;
    private int defaultBrushIndex;

    private Matrix transform;
    private Region clip;

    /**
     * Starts empty; setBackgroundColor writes into this object in place rather than replacing it.
     */
    private Color backgroundColor = Color.getEmpty();
    /**
     * backgroundMode is the wanted mode and lastBackgroundMode the one last sent. Both start at
     * -1, so a hatch brush sends the mode only once it differs.
     */
    private int backgroundMode = -1;
    private int lastBackgroundMode = -1;
    /**
     * Cache of the last selected indexes; a select is sent to the target only when the index
     * differs.
     */
    private int lastPenIndex = -1;
    private int lastBrushIndex = -1;
    private int lastFontIndex = -1;
    /**
     * When false, the next drawing call resends the transform or clip before recording.
     */
    private boolean transformSent = false;
    private boolean clipSent = false;
    private int lastFillMode = -1;
    private Object customData;

    /**
     * Initializes this instance.
     *
     * @param target      The target to record.
     * @param mapperTool  The mapper tool.
     */
    public void setup(MetafileRecorder target, MetaObjectMapper mapperTool) {

        // Must be called before any other method; they all use target and objects.
        this.target = target;
        this.objects = mapperTool;
        defaultPenIndex = mapperTool.getDefaultPenIndex();
        defaultBrushIndex = mapperTool.getDefaultBrushIndex();
    }

    /**
     * Gets the clipping region of the recorder.
     *
     * @return The current clip region of the recorder.
     */
    public Region getClip() {
        // Returns a deep copy so callers cannot change the stored clip; null means no clip.
        return clip != null ? clip.deepClone() : null;
    }

    /**
     * Sets the clipping region of the recorder to the value specified by region.
     *
     * @param value The Region object to which to set the clip region.
     */
    public void setClip(Region value) {

        // Sent to the target at once and stored as a copy. It is then marked unsent so the next
        // drawing call resends it with the current transform. value must not be null; use
        // resetClip to remove the clip.
        this.target.setClipRegion(value);
        clip = value.deepClone();
        invalidateClip();
    }

    /**
     * Bounds of the clip region of this {@link Region}.
     *
     * @return The struct that represents a rectangle that bounds this region on the graphics surface.
     */
    public RectangleF getClipBounds() {

        // With no clip the bounds are effectively unbounded: x and y are -Float.MAX_VALUE, and
        // width and height are Float.MAX_VALUE.
        if (clip == null) {
            return new RectangleF(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        }
        return RegionHelper.getBounds(clip);
    }

    /**
     * Gets background color of the graphics.
     *
     * @return Color of the background.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets background color of the graphics.
     *
     * @param value New color of background.
     */
    public void setBackgroundColor(Color value) {
        // Only a change reaches the target, but the value is copied into the stored color either
        // way.
        if (Color.op_Inequality(backgroundColor, value)) {
            target.setBackgroundColor(value.toArgb());
        }
        value.CloneTo(backgroundColor);
    }

    /**
     * Gets or sets custom data for additional information of the graphics.
     */
    public Object getCustomData() {
        return customData;
    }

    /**
     * Gets or sets custom data for additional information of the graphics.
     *
     * @param value Custom data.
     */
    public void setCustomData(Object value) {
        customData = value;
    }


    /**
     * Gets the target.
     */
    public MetafileRecorder getTarget() {
        return target;
    }


    /**
     * retrieves the bounds of drawing area.
     *
     * @return Size of drawing area.
     */
    public abstract Size getSize();

    /**
     * Gets the background mode of the graphics.
     *
     * @return The background mode of the graphics.
     */
    protected int getBackgroundMode() {
        return backgroundMode;
    }

    /**
     * Sets the background mode of the graphics.
     *
     * @param value New background mode of the graphics.
     */
    protected void setBackgroundMode(int value) {
        backgroundMode = value;
    }


    /**
     * Clears the  recorder.
     */
    public void clear() {
        // Drops the transform, clip, background color and selection caches, then clears the
        // target.
        reset();
    }

    /**
     * Draws an arc representing a portion of an ellipse specified by a <strong>Rectangle</strong> structure.
     *
     * @param pen        A <see cref="Pen" /> that determines the color, width, and style of the arc.
     * @param rect       Bound rectangle of the arc.
     * @param startAngle Angle in degrees measured clockwise from the x-axis to the starting point of the arc.
     * @param sweepAngle Angle in degrees measured clockwise from the <em>startAngle</em> parameter to ending point of the arc.
     */
    public void drawArc(Pen pen, Rectangle rect, float startAngle, float sweepAngle) {

        // Every draw call keeps this order: transform and clip first, then brush and pen, then the
        // shape record, so each record follows the current state.
        applyTransform();
        // Outline shapes select the default brush; fill methods select the default pen instead.
        selectDefaultBrush();
        selectPen(pen);
        // Direction is set before the arc record; the base implementation ignores it.
        setArcDirection(sweepAngle);
        target.arc(rect.Clone(), startAngle, sweepAngle);
    }

    /**
     * Draws a cubic Bezier curve defined by four points.
     *
     * @param pen  The pen that is used to draw the curve.
     * @param pt1  The start point of the curve.
     * @param pt2  The first control point of the curve.
     * @param pt3  The second control point of the curve.
     * @param pt4  The end point of the curve.
     */
    public void drawCubicBezier(Pen pen, Point pt1, Point pt2, Point pt3, Point pt4) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.polyBezier(new Point[] { pt1, pt2, pt3, pt4 });
    }

    /**
     * Draws a series of cubic Bezier curves.
     *
     * @param pen    A <see cref="Pen" /> that determines the color, width, and style of the curve.
     * @param points The array of points.
     *
     * The first curve is drawn from the first point to the fourth point by using the second and
     * third points as control points. Each subsequent curve needs exactly three more points to be drawn: two
     * control points and an ending point. The ending point of the previous curve is used as the starting point
     * for the next curve.
     */
    public void drawPolyCubicBezier(Pen pen, Point[] points) {
        // The count must be 3n+1: 4 points make one curve, 7 make two. An empty array or 5 points
        // throws before any state is sent.
        if (points.length % 3 != 1) {
            throw new ArgumentOutOfRangeException("The number of points in the array should be a multiple of 3 plus 1, such as 4, 7, or 10.");
        }
        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.polyBezier(points);
    }

    /**
     * Draws an ellipse specified by a <strong>Rectangle</strong> structure.
     *
     * @param pen               A <see cref="Pen" /> that determines the color, width, and style of the ellipse.
     * @param ellipseBoundsRect bounding rectangle of the ellipse.
     */
    public void drawEllipse(Pen pen, Rectangle ellipseBoundsRect) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.ellipse(ellipseBoundsRect.Clone());
    }


    /**
     * Fills the interior of an ellipse defined by a bounding rectangle.
     *
     * @param brush             Brush that determines the characteristics of the fill.
     * @param ellipseBoundsRect Rectangle that represents the bounding rectangle that defines the ellipse.
     */
    public void fillEllipse(Brush brush, Rectangle ellipseBoundsRect) {

        applyTransform();
        selectBrush(brush);
        selectDefaultPen();
        target.ellipse(ellipseBoundsRect.Clone());
    }


    /**
     * Draws an image.
     *
     * @param image     The image to draw.
     * @param upperLeftPoint   The start of the image.
     */
    public void drawImage(RasterImage image, Point upperLeftPoint) {

        // Draws at natural size: the whole image goes into a rectangle of equal width and height
        // at the given point, with srcUnit 2.
        Rectangle srcRect = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        drawImage(image, new Rectangle(upperLeftPoint.getX(), upperLeftPoint.getY(), image.getWidth(), image.getHeight()).Clone(),
                srcRect.Clone(), 2);
    }

    /**
     * Draws encoded image data; if the target does not take the bytes directly,
     * they are decoded as a raster image and drawn.
     */
    public final void drawImage(byte[] imgBytes, Rectangle destRect, int srcUnit) {
        // If the target accepts the encoded bytes directly, nothing is decoded.
        if (target.tryDrawImage(imgBytes, destRect)) {
            return;
        }
        // The stream and the decoded image are disposed even if drawing throws. Data that does not
        // load as a RasterImage fails the cast.
        MemoryStream ms = new MemoryStream(imgBytes);
        try {
            RasterImage tmpImage = (RasterImage) Image.loadImage(ms);
            try {
                drawImage(tmpImage, destRect, tmpImage.getBounds(), srcUnit);
            } finally {
                tmpImage.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

    /**
     * srcUnit must be 2, as the exception message says only Pixel is supported. A null image, or
     * one BitmapConverter cannot convert, draws nothing. Pen and brush are left unselected.
     */
    public void drawImage(RasterImage image, Rectangle destRect, Rectangle srcRect, int srcUnit) {

        // Checked before the null test, so a wrong unit throws even for a null image.
        if (srcUnit != 2) {
            throw new ArgumentOutOfRangeException("srcUnit", "Support only Pixel unit");
        }
        if (image == null) {
            return;
        }
        WmfDeviceIndependentBitmap bitmap = BitmapConverter.toBitmap(image);
        if (bitmap == null) {
            return;
        }
        applyTransform();
        target.drawBitmap(bitmap, srcRect.Clone(), destRect.Clone());
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs.
     *
     * @param pen The pen that is used to draw the line.
     * @param x1  The x-coordinate of the first point.
     * @param y1  The y-coordinate of the first point.
     * @param x2  The x-coordinate of the second point.
     * @param y2  The y-coordinate of the second point.
     */
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.moveTo(x1, y1);
        target.lineTo(x2, y2);
    }


    /**
     * Draws a line connecting two points.
     *
     * @param pen  The pen that is used to draw the line.
     * @param pt1  The start point of the line.
     * @param pt2  The end point of the line.
     */
    public void drawLine(Pen pen, Point pt1, Point pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }


    /**
     * Draws a series of line segments that connect an array of <strong>Point</strong> structures.
     *
     * @param pen    Pen that determines the color, width, and style of the line segments.
     * @param points Array of <strong>Point</strong> structures that represent the points to connect.
     */
    public void drawPolyline(Pen pen, Point[] points) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.polyline(points, Rectangle.getEmpty());
    }

    /**
     * Draws a path.
     *
     * @param pen  The pen that is used to draw the path.
     * @param path Graphics path to draw.
     */
    public void drawPath(Pen pen, GraphicsPath path) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        // The path's fill mode is sent before the path, and only when it changed.
        selectPath(path);
        target.strokePath();
    }


    /**
     * Fills the interior of a given path with a given brush and pen.
     *
     * @param pen      Drawing pen for path outline.
     * @param brush    Brush that determines the characteristics of the fill
     * @param graphicsPath The path to be filled
     */
    public void fillPath(Pen pen, Brush brush, GraphicsPath graphicsPath) {

        applyTransform();
        selectBrush(brush);
        // Both brush and pen are selected, so the fill is also outlined; a null pen falls back to
        // the default pen.
        selectPen(pen);
        selectPath(graphicsPath);
        target.fillPath();
    }


    /**
     * Draws a pie shape defined by an ellipse specified by a bounding rectangle and two
     * radial lines.
     *
     * @param pen               A <see cref="Pen" /> that determines the color, width, and style of the pie shape.
     * @param boundsRect The bounding rectangle of the entire ellipse from which the pie shape comes.
     * @param startAngle Start angle of the pie shape.
     * @param sweepAngle Sweep angle of the pie shape.
     */
    public void drawPie(Pen pen, Rectangle boundsRect, float startAngle, float sweepAngle) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        setArcDirection(sweepAngle);
        target.pie(boundsRect.Clone(), startAngle, sweepAngle);
    }


    /**
     * Fills the interior of a pie section defined by an ellipse specified by a union  rectangle and two
     * radial lines.
     *
     * @param brush             Brush that determines the characteristics of the fill
     * @param boundsRect The bounding rectangle of the entire ellipse from which the pie shape comes.
     * @param startAngle        Start angle of the pie shape.
     * @param sweepAngle        Sweep angle of the pie shape.
     */
    public void fillPie(Brush brush, Rectangle boundsRect, float startAngle, float sweepAngle) {

        applyTransform();
        selectBrush(brush);
        selectDefaultPen();
        setArcDirection(sweepAngle);
        target.pie(boundsRect.Clone(), startAngle, sweepAngle);
    }

    /**
     * Draws a polygon defined by an array of <strong>Point</strong> structures.
     *
     * @param pen    A <see cref="Pen" /> that determines the color, width, and style of the outline of the polygon.
     * @param points Array of <strong>Point</strong> structures that define the polygon to draw.
     */
    public void drawPolygon(Pen pen, Point[] points) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.polygon(points, Rectangle.getEmpty());
    }


    /**
     * Fills the interior of a polygon defined by an array of points specified by <strong>Point</strong> structures.
     *
     * @param brush  A <see cref="Brush" /> that determines the characteristics of the fill.
     * @param points Polygon outline.
     */
    public void fillPolygon(Brush brush, Point[] points) {
        fillPolygon(brush, points, 0);
    }


    /**
     * Fills the interior of a polygon defined by an array of points specified by <strong>Point</strong> structures.
     *
     * @param brush    Brush that determines the characteristics of the fill
     * @param points   Polygon outline.
     * @param fillMode Fill mode determines how the interior of the polygon is defined.
     */
    public void fillPolygon(Brush brush, Point[] points, int fillMode) {

        applyTransform();
        selectBrush(brush);
        selectDefaultPen();
        int mappedFillMode = objects.mapFillMode(fillMode);
        target.setPolyFillMode(mappedFillMode);
        lastFillMode = mappedFillMode;
        target.polygon(points, Rectangle.getEmpty());
    }


    /**
     * Draws a rectangle specified by a coordinate pair, a width, and a height.
     *
     * @param pen    A <see cref="Pen" /> that determines the color, width, and style of the rectangle.
     * @param x      The x-coordinate of the upper-left corner of the rectangle to draw.
     * @param y      The y-coordinate of the upper-left corner of the rectangle to draw.
     * @param width  The width of the rectangle to draw.
     * @param height The height of the rectangle to draw.
     */
    public void drawRectangle(Pen pen, int x, int y, int width, int height) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.rectangle(new Rectangle(x, y, width, height));
    }


    /**
     * Draws a rectangle specified by a <strong>Rectangle</strong>.
     *
     * @param pen    A <see cref="Pen" /> that determines the color, width, and style of the rectangle.
     * @param rect  Rectangle structure that represents the rectangle to draw.
     */
    public void drawRectangle(Pen pen, Rectangle rect) {

        applyTransform();
        selectDefaultBrush();
        selectPen(pen);
        target.rectangle(rect.Clone());
    }

    /**
     * Fills the interior of a rectangle specified by a <strong>Rectangle</strong>.
     *
     * @param brush  A <see cref="Brush" /> that determines the characteristics of the fill.
     * @param rect  Rectangle.
     */
    public void fillRectangle(Brush brush, Rectangle rect) {

        applyTransform();
        selectBrush(brush);
        selectDefaultPen();
        target.rectangle(rect);
    }


    /**
     * Draws the specified text string at the specified location with the specified color and <strong>Font</strong> object.
     *
     * @param s     String to draw.
     * @param font  Font that defines the text format of the string.
     * @param brush Color of the drawn text.
     * @param x     The x-coordinate of the upper-left corner of the drawn text.
     * @param y     The y-coordinate of the upper-left corner of the drawn text.
     */
    public void drawString(String s, Font font, Color brush, int x, int y) {
        drawString(s, font, brush.Clone(), x, y, 0.0F);
    }


    /**
     * Draws the specified text string at the specified location with the specified color, <strong>Font</strong> object and a format angle.
     *
     * @param s     String to draw.
     * @param font  Font that defines the text format of the string.
     * @param brush Color of the drawn text.
     * @param x     The x-coordinate of the upper-left corner of the drawn text.
     * @param y     The y-coordinate of the upper-left corner of the drawn text.
     * @param angle Angle of drawn text.
     */
    public void drawString(String s, Font font, Color brush, int x, int y, float angle) {

        applyTransform();
        // The color is sent as the text color; no brush or pen is selected for text.
        target.setTextColor(brush.toArgb());
        // The font is added on every call; only the select is skipped when the target returns the
        // same index as before.
        selectFont(target.addObject(objects.mapFont(font)));
        target.text(s, new Point(x, y), angle);
    }


    /**
     * Updates the clip region to contain the difference of the existing region and the specified rectangle.
     *
     * @param rect The rectangle to exclude from the clip region.
     */
    public void excludeClip(Rectangle rect) {

        if (clip == null) {
            // A missing clip is replaced by a new Region before the exclusion.
            clip = new Region();
        }
        clip.exclude(rect.Clone());
        invalidateClip();
    }


    /**
     * Updates the clip region to contain the difference of the existing region and the specified region.
     *
     * @param region The region to exclude from the clip region.
     */
    public void excludeClip(Region region) {

        if (clip == null) {
            clip = new Region();
        }
        clip.exclude(region);
        invalidateClip();
    }


    /**
     * Updates the clip region of this Graphics context to contain the intersection of the current clip region and the specified rectangle.
     *
     * @param rect The rectangle to intersect with the current clip region.
     */
    public void intersectClip(RectangleF rect) {

        if (clip == null) {
            // On the first intersection, the rectangle itself becomes the clip.
            clip = new Region(rect.Clone());
        } else {
            clip.intersect(rect.Clone());
        }
        invalidateClip();
    }


    /**
     * Updates the clip region of this <see cref="Region" /> to contain the intersection of the current clip region and the specified <see cref="Region" />.
     *
     * @param region The region to intersect with the current clip region.
     */
    public void intersectClip(Region region) {

        if (clip == null) {
            clip = region.deepClone();
        } else {
            clip.intersect(region);
        }
        invalidateClip();
    }


    /**
     * Sets the clipping region of this recorder to an infinite region. Clears the clip region of the recorder.
     */
    public void resetClip() {

        // null means no clip; the next drawing call sends resetClip to the target.
        clip = null;
        invalidateClip();
    }


    /**
     * Multiplies a world transformation matrix by the matrix that represents this Matrix, and
     * stores replace the world transformation matrix with the product, replace.
     *
     * @param matrix Matrix by which to multiply the world transformation.
     */
    public void multiplyTransform(Matrix matrix) {
        multiplyTransform(matrix, 0);
    }


    /**
     * Multiplies a world transformation matrix by the matrix that represents this Matrix, and
     * stores replace the world transformation matrix with the product, replace.
     *
     * @param matrix Matrix by which to multiply the world transformation.
     * @param order Order in which the matrix multiplication is performed.
     */
    public void multiplyTransform(Matrix matrix, int order) {

        // A null matrix is ignored and the transform is left unchanged and unsent state untouched.
        if (matrix == null) {
            return;
        }
        // With no transform yet, a copy of the matrix becomes the transform and order has no
        // effect.
        if (this.transform != null) {
            transform.multiply(matrix, order);
        } else {
            transform = MatrixHelper.copy(matrix);
        }
        invalidateTransform();
    }


    /**
     * Applies a translation to the current transform.
     *
     * @param dx The value of the translation in x.
     * @param dy The value of the translation in y.
     */
    public void translateTransform(float dx, float dy) {

        if (transform != null) {
            transform.translate(dx, dy);
        } else {
            transform = new Matrix();
            transform.translate(dx, dy);
        }
        invalidateTransform();
    }


    /**
     * Applies a translation to the current transform.
     *
     * @param dx    The value of the translation in x.
     * @param dy    The value of the translation in y.
     * @param order Order in which the matrix multiplication is performed.
     */
    public void translateTransform(float dx, float dy, int order) {

        if (transform != null) {
            transform.translate(dx, dy, order);
        } else {
            transform = new Matrix();
            transform.translate(dx, dy, order);
        }
        invalidateTransform();
    }


    /**
     * Applies rotation on the current transform.
     *
     * @param angle Rotation angle in degrees.
     */
    public void rotateTransform(float angle) {

        if (transform == null) {
            transform = new Matrix();
        }
        transform.rotate(angle);
        invalidateTransform();
    }

    /**
     * Applies rotation on the current transform at specified point.
     *
     * @param angle  Rotation angle in degrees.
     * @param point   Point of rotation.
     * @param order  Order in which the matrix multiplication is performed.
     */
    public void rotateTransform(float angle, PointF point, int order) {

        if (transform == null) {
            transform = new Matrix();
        }
        transform.rotateAt(angle, point.Clone(), order);
        invalidateTransform();
    }


    /**
     * Applies scale to the current transform.
     *
     * @param sx The scale value in the x-axis direction.
     * @param sy The scale value in the y-axis direction.
     */
    public void scaleTransform(float sx, float sy) {

        if (transform == null) {
            transform = new Matrix();
        }
        transform.scale(sx, sy);
        invalidateTransform();
    }


    /**
     * Applies scale to the current transform.
     *
     * @param sx    The scale value in the x-axis direction.
     * @param sy    The scale value in the y-axis direction.
     * @param order Specifies whether the scaling operation occurs before or after any the current transform
     */
    public void scaleTransform(float sx, float sy, int order) {

        if (transform == null) {
            transform = new Matrix();
        }
        transform.scale(sx, sy, order);
        invalidateTransform();
    }


    /**
     * Retrieves a geometric transform that represents the current transform of the recorder.
     *
     * @return  Matrix - current transformation.
     */
    public Matrix getTransform() {
        // Returns a copy; null means no transform has been set.
        return transform != null ? MatrixHelper.copy(transform) : null;
    }


    /**
     * Transformation matrix that represents the geometric transform to apply.
     *
     * @param value - transform value to set.
     */
    public void setTransform(Matrix value) {

        // Stores a copy so later changes to value do not affect the recording.
        transform = value != null ? MatrixHelper.copy(value) : null;
        invalidateTransform();
    }


    /**
     * Allows setting arc direction.
     *
     * @param sweepAngle The arc direction: negative sweepAngle results in counter-clockwise direction, positive sweepAngle in clockwise direction.
     */
    public void setArcDirection(float sweepAngle) {
    }


    /**
     * Ends recording and returns the image; subclasses decide what a repeated call does.
     */
    public abstract MetaImage finish();

    private void selectBrush(int index) {

        if (lastBrushIndex != index) {
            lastBrushIndex = index;
            target.selectObject(index);
        }
    }

    private void deleteBrushObject(int index) {
        if (index > -1) {
            target.deleteObject(index);
        }
    }
    /**
     * Maps and adds the brush on every call; only the select is skipped when the index matches the
     * last brush. Hatch brushes then push their background color and mode.
     */
    private void selectBrush(Brush brush) {

        MetaObject metaObject = objects.mapBrush(brush);
        int index = target.addObject(metaObject);
        if (lastBrushIndex != index) {
            lastBrushIndex = index;
            target.selectObject(index);
        }
        applyBrushBackground(brush);
    }

    private void deleteBrush(Brush brush) {
        MetaObject metaObject = objects.mapBrush(brush);
        int index = target.addObject(metaObject);
        if (this.lastBrushIndex != index) {
            target.deleteObject(index);
        }
    }

    private void selectDefaultBrush() {

        if (lastBrushIndex == defaultBrushIndex) {
            return;
        }
        lastBrushIndex = defaultBrushIndex;
        target.selectObject(defaultBrushIndex);
    }

    private void deletePen(int index) {
        if (index > -1) {
            target.deleteObject(index);
        }
    }

    private void selectPen(int newPenIndex) {

        if (this.lastPenIndex != newPenIndex) {
            this.lastPenIndex = newPenIndex;
            target.selectObject(newPenIndex);
        }
    }

    /**
     * A null pen selects the default pen; otherwise the pen's brush may set the hatch background.
     */
    private void selectPen(Pen pen) {

        if (pen != null) {
            MetaObject metaObject = objects.mapPen(pen);
            int index = target.addObject(metaObject);
            if (lastPenIndex != index) {
                this.lastPenIndex = index;
                target.selectObject(index);
            }
            applyBrushBackground(pen.getBrush());
        } else {
            selectDefaultPen();
        }
    }

    private void selectDefaultPen() {

        if (lastPenIndex == defaultPenIndex) {
            return;
        }
        lastPenIndex = defaultPenIndex;
        target.selectObject(defaultPenIndex);
    }

    private void selectFont(int index) {

        if (this.lastFontIndex != index) {
            target.selectObject(index);
            this.lastFontIndex = index;
        }
    }

    private void deleteFont(int index) {
        if (index > -1) {
            target.deleteObject(index);
        }
    }

    /**
     * Only hatch brushes change background state. The mode is sent only when backgroundMode
     * differs from the value last sent.
     */
    private void applyBrushBackground(Brush brush) {

        HatchBrush hatchBrush = TypeHelper.tryCast(brush, HatchBrush.class);
        if (hatchBrush != null) {
            if (Color.op_Inequality(backgroundColor, hatchBrush.getBackgroundColor())) {
                setBackgroundColor(hatchBrush.getBackgroundColor());
            }
            if (lastBackgroundMode != backgroundMode) {
                lastBackgroundMode = backgroundMode;
                target.setBackgroundMode(this.backgroundMode);
            }
        }
    }

    private void selectPath(GraphicsPath path) {

        // The fill mode is cached, so consecutive paths with the same mode send it once.
        int fillMode = objects.mapFillMode(path.getFillMode());
        if (fillMode != lastFillMode) {
            target.setPolyFillMode(fillMode);
            lastFillMode = fillMode;
        }
        target.addPath(path);
    }


    private void applyTransform() {

        // Sending a transform marks the clip unsent, so the clip is always resent after a new
        // transform and is transformed by it.
        if (!transformSent) {
            target.setTransform(transform);
            transformSent = true;
            clipSent = false;
        }
        // Runs on every draw; it sends nothing when the clip is already marked sent.
        applyClip(this.transform);
    }

    private void applyClip(Matrix transform) {

        if (!clipSent) {
            // With no clip, resetClip is sent once and marked sent.
            if (clip == null) {
                target.resetClip();
                clipSent = true;
            } else {
                Region region = clip;
                // The stored clip stays untransformed, and a transformed copy is sent. Repeated
                // transforms therefore do not stack on the stored region.
                if (transform != null && !MatrixHelper.isIdentity(transform)) {
                    region = clip.deepClone();
                    region.transform(transform);
                }
                target.setClipRegion(region);
            }
        }
    }

    private void invalidateClip() {
        clipSent = false;
    }

    /**
     * A transform change also marks the clip unsent, because the clip that is sent depends on the
     * transform.
     */
    private void invalidateTransform() {

        transformSent = false;
        clipSent = false;
    }

    private void reset() {

        transform = null;
        clip = null;
        Color.getEmpty().CloneTo(backgroundColor);
        lastBackgroundMode = -1;
        // Caches move to -2, so the next selection of any other index is sent again.
        lastPenIndex = -2;
        lastBrushIndex = -2;
        lastFontIndex = -2;
        transformSent = false;
        clipSent = false;
        lastFillMode = -1;
        target.clear();
    }
}
