package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.PointExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z117;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z166;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z54;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z64;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p240.z5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z10;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z11;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z13;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z14;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z15;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z16;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z17;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z18;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z19;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z20;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z21;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z22;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z23;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z24;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z25;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z26;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z6;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p383.z8;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z114;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z70;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p435.z146;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p435.z152;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p435.z205;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;

/**
 Provides methods for drawing objects to the drawing surface.
 */
public final class Graphics {
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image sourceImage;
    private final z5 syncLock = new z5();
    private boolean inBeginUpdate;
    private IRecorder recorder;
    private Matrix transform;
    private int compositingQuality = 0;
    private int interpolationMode = 0;
    private int smoothingMode = 0;
    private int textRenderingHint = 0;
    private Region clip;
    private int pageUnit = 0x3;
    private float pageScale = 1;

    /**
     Initializes a new instance of the Graphics class.

     @param sourceImage The image to draw to.
     */
    public Graphics(Image sourceImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.sourceImage = sourceImage;
        // The clip starts as the full image bounds, so a new Graphics records a non-null clip
        // region. setClip(null) later makes effects carry no clip.
        this.clip = new Region(new Rectangle(0, 0, this.sourceImage.getWidth(), this.sourceImage.getHeight()));
    }

    /**
     Gets the horizontal resolution of the Graphics.

     @return The horizontal resolution of the Graphics.
     */
    public float getDpiX() {
        // A new context is created on each call and always closed, so the value is not cached.
        final z8 context = z8.m1();
        try {
            return context.m2();
        } finally {
            context.close();
        }
    }

    /**
     Gets the vertical resolution of the Graphics.

     @return The vertical resolution of the Graphics.
     */
    public float getDpiY() {
        final z8 context = z8.m1();
        try {
            return context.m3();
        } finally {
            context.close();
        }
    }

    /**
     Gets or sets the Unit of measure for this Graphics.

     @return A unit member of GraphicsUnit that represents the unit of measure used for page coordinates in this Graphics.
     */
    public int getPageUnit() {
        return this.pageUnit;
    }

    /**
     * The value is stored without range checks. It is not stamped onto effects in recordEffect or
     * renderEffect.
     */
    public void setPageUnit(int value) {
        this.pageUnit = value;
    }

    /**
     Gets or sets the scaling factor between page coordinates and device coordinates.

     @return The scaling factor between world units and device units.
     */
    public float getPageScale() {
        return this.pageScale;
    }

    /**
     * The value is stored without validation, and like pageUnit it is never passed to recorded
     * effects.
     */
    public void setPageScale(float value) {
        this.pageScale = value;
    }

    /**
     Gets or sets a clipping region for this Graphics.

     @return A Region that specifies the clipping region for this Graphics.
     */
    public Region getClip() {
        return this.clip;
    }

    /**
     * The region is stored by reference. Each effect gets a deep clone at record time, so changes
     * to the region made afterwards only affect later effects.
     */
    public void setClip(Region value) {
        this.clip = value;
    }

    /**
     Gets or sets the world transformation for this Graphics.

     @return A Matrix that specifies the world transformation for this Graphics.
     */
    public Matrix getTransform() {
        return this.transform;
    }

    /**
     * The matrix is stored by reference, so changing the caller's Matrix afterwards changes the
     * transform used by later draws.
     */
    public void setTransform(Matrix value) {
        this.transform = value;
    }

    /**
     Get shows is in object in the beginning update.

     @return <c>true</c> is in object in the beginning update.
     */
    public boolean isInBeginUpdateCall() {
        return this.inBeginUpdate;
    }

    /**
     Gets the image.

     @return The image.
     */
    public Image getImage() {
        return this.sourceImage;
    }

    /**
     Gets or sets the rendering quality for compositing images drawn to the image surface..

     @return The rendering quality for compositing images.
     */
    public int getCompositingQuality() {
        return this.compositingQuality;
    }

    public void setCompositingQuality(int value) {
        this.compositingQuality = value;
    }

    /**
     Gets or sets the interpolation mode associated with this Graphics.
     @return The interpolation mode associated with this Graphics.
     */
    public int getInterpolationMode() {
        return this.interpolationMode;
    }

    public void setInterpolationMode(int value) {
        this.interpolationMode = value;
    }

    /**
     Gets or sets the rendering mode.

     @return One of the values SmoothingModeDefault, SmoothingModeHighSpeed, SmoothingModeHighQuality, SmoothingModeNone, SmoothingModeAntiAlias8x4, and SmoothingModeAntiAlias8x8.
     */
    public int getSmoothingMode() {
        return this.smoothingMode;
    }

    public void setSmoothingMode(int value) {
        this.smoothingMode = value;
    }

    /**
     Gets or sets the rendering mode for text associated with this Graphics.

     @return The rendering mode for text associated with this Graphics.
     */
    public int getTextRenderingHint() {
        return this.textRenderingHint;
    }

    public void setTextRenderingHint(int value) {
        this.textRenderingHint = value;
    }

    /**
     Resets the world transformation matrix of this Graphics to the identity matrix.
     */
    public void resetTransform() {
        // With no transform set, this does nothing, and no identity matrix is created. The same
        // applies to every transform method below. Transforms take effect only after setTransform
        // has supplied a Matrix.
        if (this.transform != null) {
            this.transform.reset();
        }
    }

    /**
     Multiplies the world transformation matrix of this Graphics object by the specified Matrix object.

     @param matrix A Matrix object by which to multiply the world transformation matrix.
     */
    public void multiplyTransform(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix matrix) {
        // The matrix held by this Graphics is changed in place. Effects recorded earlier carry
        // their own copies and are not affected.
        if (this.transform != null) {
            this.transform.multiply(matrix);
        }
    }

    /**
     Multiplies the world transformation matrix of this Graphics object by the specified Matrix object in the specified order.

     @param matrix  A Matrix object by which to multiply the world transformation matrix.
     @param order   A MatrixOrder enumeration that specifies in which order the matrices are multiplied.
     */
    public void multiplyTransform(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix matrix, int order) {
        if (this.transform != null) {
            this.transform.multiply(matrix, order);
        }
    }

    /**
     Applies the specified translation vector to the world transformation of this Graphics.

     @param dx The x value of the translation.
     @param dy The y value of the translation.
     */
    public void translateTransform(float dx, float dy) {
        if (this.transform != null) {
            this.transform.translate(dx, dy);
        }
    }

    /**
     Applies the specified translation vector to the world transformation of this Graphics in the specified order.

     @param dx    The x value of the translation.
     @param dy    The y value of the translation.
     @param order The order (prepend or append) in which to apply the translation.
     */
    public void translateTransform(float dx, float dy, int order) {
        if (this.transform != null) {
            this.transform.translate(dx, dy, order);
        }
    }

    /**
     Applies the specified scaling operation to the world transformation matrix of this Graphics.

     @param sx The x value by which to scale this Graphics.
     @param sy The y value by which to scale this Graphics.
     */
    public void scaleTransform(float sx, float sy) {
        if (this.transform != null) {
            this.transform.scale(sx, sy);
        }
    }

    /**
     Applies the specified scaling operation to the world transformation matrix of this Graphics by prepending or appending the result to the matrix, in the specified order.

     @param sx    The x value by which to scale this Graphics.
     @param sy    The y value by which to scale this Graphics.
     @param order The order (prepend or append) in which to apply the scale.
     */
    public void scaleTransform(float sx, float sy, int order) {
        if (this.transform != null) {
            this.transform.scale(sx, sy, order);
        }
    }

    /**
     Applies the specified rotation to the transformation matrix of this Graphics.

     @param angle The angle of rotation.
     */
    public void rotateTransform(float angle) {
        if (this.transform != null) {
            this.transform.rotate(angle);
        }
    }

    /**
     Applies the specified rotation to the transformation matrix of this Graphics in the specified order.

     @param angle The angle of rotation.
     @param order The order (prepend or append) in which to apply the rotation.
     */
    public void rotateTransform(float angle, int order) {
        if (this.transform != null) {
            this.transform.rotate(angle, order);
        }
    }

    /**
     Begins an update block for the current image.
     */
    public void beginUpdate() {
        // The lock is taken with m3 and released with m4 in a finally block around the whole
        // setup, so an exception while building a recorder does not leave it held.
        this.syncLock.m3();
        try {
            // Calling beginUpdate twice does not nest. The open block is ended first, which flushes
            // its effects, and then a fresh recorder is started.
            if (this.inBeginUpdate) {
                this.endUpdate();
            }

            // The value from h().m2() chooses the recorder: DeferredRecorder keeps effects in a list
            // backed by a temporary file, and ImmediateRecorder keeps them in memory and flushes every
            // 1024 effects.
            if (this.sourceImage.h().m2()) {
                this.recorder = new DeferredRecorder(this);
            } else {
                this.recorder = new ImmediateRecorder(this);
            }

            this.inBeginUpdate = true;
        } finally {
            this.syncLock.m4();
        }
    }

    /**
     Ends an update block for the immediate image.
     */
    public void endUpdate() {
        // m3/m4 bracket the whole body in try/finally, so the lock is released even if flushing
        // throws.
        this.syncLock.m3();
        try {
            // Calling this with no open block does nothing, so extra endUpdate calls are harmless.
            if (!this.inBeginUpdate) {
                return;
            }

            // The flag is cleared before flushing, so any effect recorded during the flush is
            // rendered immediately instead of being added to a recorder that is about to be
            // disposed.
            this.inBeginUpdate = false;
            // The render pass is skipped when the block queued nothing, so an empty begin/end pair
            // leaves the image untouched.
            if (this.recorder.getEffects().size() > 0) {
                this.flushRecorded();
            }

            // The recorder is disposed and set to null only after a successful flush. If
            // flushRecorded throws, this is skipped, but inBeginUpdate is already false.
            this.recorder.dispose();
            this.recorder = null;
        } finally {
            this.syncLock.m4();
        }
    }

    /**
     Clears the entire drawing surface and fills it with the specified background color.

     @param color The color of each pixel.
     */
    public void clear(Color color) {
        final z3 op = new z3();
        op.m1(color);
        this.recordEffect(op);
    }

    /**
     Draws a line connecting the two points specified by the coordinate pairs.

     @param pen The Pen to draw with.
     @param pt1 PointF that represents the first point to connect.
     @param pt2 PointF that represents the second point to connect.
     */
    public void drawLine(Pen pen, Point pt1, Point pt2) {
        this.drawLine(pen, Point.to_PointF(pt1), Point.to_PointF(pt2));
    }

    /**
     Draws a line connecting the two points specified by the coordinate pairs.

     @param pen  The Pen to draw with.
     @param pt1  PointF that represents the first point to connect.
     @param pt2  PointF that represents the second point to connect.
     */
    public void drawLine(Pen pen, PointF pt1, PointF pt2) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        final z13 op = new z13();
        op.m1(pt1);
        op.m2(pt2);
        op.m1(pen);
        this.recordEffect(op);
    }

    /**
     Draws a line connecting the two points specified by the coordinate pairs.

     @param pen The Pen to draw with.
     @param x1  The x-coordinate of the starting point of the line.
     @param y1  The y-coordinate of the starting point of the line.
     @param x2  The x-coordinate of the ending point of the line.
     @param y2  The y-coordinate of the ending point of the line.
     */
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        this.drawLine(pen, new Point(x1, y1), new Point(x2, y2));
    }

    /**
     Draws a line connecting the two points specified by the coordinate pairs.

     @param pen The Pen to draw with.
     @param x1  The x-coordinate of the starting point of the line.
     @param y1  The y-coordinate of the starting point of the line.
     @param x2  The x-coordinate of the ending point of the line.
     @param y2  The y-coordinate of the ending point of the line.
     */
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        this.drawLine(pen, new PointF(x1, y1), new PointF(x2, y2));
    }

    /**
     Draws a series of line segments that connect the points defined by points.

     @param pen    The Pen to draw with.
     @param points PointF that represents the array of points that define the line or lines to draw.
     */
    public void drawLines(Pen pen, Point[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // Segments join consecutive points. Four points give three segments, (0,1), (1,2) and
        // (2,3). Each segment is recorded as a separate line effect, so joins are not treated as
        // one polyline.
        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for (int i = 1; i < points.length; i++) {
            this.drawLine(pen, points[i - 1], points[i]);
        }
    }

    /**
     Draws a series of line segments that connect the points defined by points.

     @param pen    The Pen to draw with.
     @param points PointF that represents the array of points that define the line or lines to draw.
     */
    public void drawLines(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for (int i = 1; i < points.length; i++) {
            this.drawLine(pen, points[i - 1], points[i]);
        }
    }

    /**
     Fills the interior of a rectangle with a Brush.

     @param brush     Brush that determines the characteristics of the fill.
     @param rectangle The Rectangle structure that represents the rectangle to fill.
     */
    public void fillRectangle(Brush brush, Rectangle rectangle) {
    	 this.fillRectangle(brush, RectangleF.to_RectangleF(rectangle));
    }

    /**
     Fills the interior of a rectangle with a Brush.

     @param brush Brush that determines the characteristics of the fill.
     @param rect  RectangleF struct that represents the rectangle to fill.
     */
    public void fillRectangle(Brush brush, RectangleF rect) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        final z25 op = new z25();
        op.m1(brush);
        op.m1(rect);
        this.recordEffect(op);
    }

    /**
     Fills the interior of a rectangle with a Brush.

     @param brush  Brush that determines the characteristics of the fill.
     @param x      The x-coordinate of the upper-left corner of the rectangle to fill.
     @param y      The y-coordinate of the upper-left corner of the rectangle to fill.
     @param width  The width of the rectangle to fill.
     @param height The height of the rectangle to fill.
     */
    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        this.fillRectangle(brush, new RectangleF(x, y, width, height));
    }

    /**
     Fills the interior of a rectangle with a Brush.

     @param brush  Brush that determines the characteristics of the fill.
     @param x      The x-coordinate of the upper-left corner of the rectangle to fill.
     @param y      The y-coordinate of the upper-left corner of the rectangle to fill.
     @param width  The width of the rectangle to fill.
     @param height The height of the rectangle to fill.
     */
    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        this.fillRectangle(brush, new RectangleF(x, y, width, height));
    }

    /**
     Fills the interiors of a series of rectangles with a  Brush.

     @param brush      Brush that determines the characteristics of the fill.
     @param rectangles The Rectangle structures that represent the rectangles to fill.
     */
    public void fillRectangles(Brush brush, Rectangle[] rectangles) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (rectangles == null) {
            // The exception reports the name "rects" even though this parameter is called
            // rectangles.
            throw new ArgumentNullException("rects");
        }

        for (Rectangle rect : rectangles) {
            this.fillRectangle(brush, rect);
        }
    }
    
    /**
     Fills the interiors of a series of rectangles with a  Brush.

     @param brush Brush that determines the characteristics of the fill.
     @param rects The RectangleF structures that represent the rectangles to fill.
     */
    public void fillRectangles(Brush brush, RectangleF[] rects) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (rects == null) {
            throw new ArgumentNullException("rects");
        }

        for (RectangleF rect : rects) {
            this.fillRectangle(brush, rect);
        }
    }

    /**
     Draws a rectangle.

     @param pen  The Pen to draw with.
     @param rect RectangleF struct that represents the rectangle to draw.
     */
    public void drawRectangle(Pen pen, RectangleF rect) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        final z17 op = new z17();
        op.m1(rect);
        op.m1(pen);
        this.recordEffect(op);
    }

    /**
     Draws a rectangle.

     @param pen       The Pen to draw with.
     @param rectangle Rectangle structure that represents the rectangle to draw.
     */
    public void drawRectangle(Pen pen, Rectangle rectangle) {
    	this.drawRectangle(pen, RectangleF.to_RectangleF(rectangle));
    }

    /**
     Draws a rectangle.

     @param pen    The Pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangle to draw.
     @param y      The y-coordinate of the upper-left corner of the rectangle to draw.
     @param width  The width of the rectangle to draw.
     @param height The height of the rectangle to draw.
     */
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        this.drawRectangle(pen, new RectangleF(x, y, width, height));
    }

    /**
     Draws a rectangle.

     @param pen    The Pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangle to draw.
     @param y      The y-coordinate of the upper-left corner of the rectangle to draw.
     @param width  The width of the rectangle to draw.
     @param height The height of the rectangle to draw.
     */
    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        this.drawRectangle(pen, new RectangleF(x, y, width, height));
    }

    /**
     Draws a series of rectangles.

     @param pen  The Pen to draw with.
     @param rects RectangleF structures that represent the rectangles to draw.
     */
    public void drawRectangles(Pen pen, RectangleF[] rects) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (rects == null) {
            throw new ArgumentNullException("rects");
        }

        for (int i = 0; i < rects.length; i++) {
            this.drawRectangle(pen, rects[i]);
        }
    }

    /**
     Draws a series of rectangles.

     @param pen     The Pen to draw with.
     @param rectangles Rectangle structures that represent the rectangles to draw.
     */
    public void drawRectangles(Pen pen, Rectangle[] rectangles) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (rectangles == null) {
            throw new ArgumentNullException("rects");
        }

        for (int i = 0; i < rectangles.length; i++) {
            this.drawRectangle(pen, rectangles[i]);
        }
    }

    /**
     Draws an ellipse.

     @param pen  The pen to draw with.
     @param rect RectangleF structure that defines the boundaries of the ellipse.
     */
    public void drawEllipse(Pen pen, RectangleF rect) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z8 op = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z8();
        op.m1(pen);
        op.m1(rect);
        this.recordEffect(op);
    }

    /**
     Draws an ellipse.

     @param pen    The pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangular region that defines the ellipse.
     @param y      The y-coordinate of the upper-left corner of the rectangular region that defines the ellipse.
     @param width  Width of the rectangle that defines the ellipse.
     @param height Height of the rectangle that defines the ellipse.
     */
    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        this.drawEllipse(pen, new RectangleF(x, y, width, height));
    }

    /**
     Draws an ellipse.

     @param pen  The pen to draw with.
     @param rectangle Rectangle structure that defines the boundaries of the ellipse.
     */
    public void drawEllipse(Pen pen, Rectangle rectangle) {
        this.drawEllipse(pen, RectangleF.to_RectangleF(rectangle));
    }

    /**
     Draws an ellipse.

     @param pen    The pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangular region that defines the ellipse.
     @param y      The y-coordinate of the upper-left corner of the rectangular region that defines the ellipse.
     @param width  Width of the rectangle that defines the ellipse.
     @param height Height of the rectangle that defines the ellipse.
     */
    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        this.drawEllipse(pen, new RectangleF(x, y, width, height));
    }

    /**
     Draws a polygon defined by an array of PointF structures.

     @param pen    The pen to draw with.
     @param points Points that define the polygon.
     */
    public void drawPolygon(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        final z16 op = new z16();
        op.m1(pen);
        op.m1(points);
        this.recordEffect(op);
    }

    /**
     Draws a polygon defined by an array of PointF structures.

     @param pen    The pen to draw with.
     @param points Points that define the polygon.
     */
    public void drawPolygon(Pen pen, Point[] points) {
        this.drawPolygon(pen, PointExtensions.toPointsArray(points));
    }

    /**
     Draws the Image specified by image at the specified location.

     @param image The Image to draw.
     @param point PointF structure that represents the upper-left corner of the drawn image.
     */
    public void drawImage(Image image, PointF point) {
        if (image == null) {
            // The exception names "sourceImage" for the image parameter in this and several other
            // overloads.
            throw new ArgumentNullException("sourceImage");
        }

        // The image is drawn at its own pixel size, so the destination rectangle matches the image
        // and no scaling occurs.
        this.drawImage(image, new RectangleF(point, Size.to_SizeF(image.getSize())));
    }

    /**
     Draws the Image specified by image at the specified location and with the specified size.

     @param image The Image to draw.
     @param x      The x-coordinate of the upper-left corner of the drawn image.
     @param y      The y-coordinate of the upper-left corner of the drawn image.
     */
    public void drawImage(Image image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.drawImage(image, new RectangleF(new PointF(x, y), Size.to_SizeF(image.getSize())));
    }

    /**
     Draws the specified Image at the specified rectangular location.

     @param image    The Image to draw.
     @param destRect  RectangleF structure that specifies the location and size of the drawn image.
     */
    public void drawImage(Image image, RectangleF destRect) {
        // 0x2 is the interpolation value used by every overload that does not take one.
        this.drawImage(image, destRect, 0x2, null);
    }

    /**
     Draws the specified Image at the specified rectangular location with interpolation mode.

     @param image        The Image to draw.
     @param destRect      RectangleF structure that specifies the location and size of the drawn image.
     @param interpolationMode  Interpolation mode enumeration value to draw
     */
    public void drawImage(Image image, Rectangle destRect, int interpolationMode) {
        this.drawImage(image, destRect, interpolationMode, null);
    }

    /**
     Draws the specified Image at the specified rectangular location with interpolation mode.

     @param image        The Image to draw.
     @param destRect      RectangleF structure that specifies the location and size of the drawn image.
     @param interpolationMode  Interpolation mode enumeration value to draw
     */
    public void drawImage(Image image, RectangleF destRect, int interpolationMode) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        // The whole image, from 0,0 at its full width and height, is used as the source rectangle.
        this.drawImage(image, new RectangleF(0, 0, image.getWidth(), image.getHeight()), destRect, interpolationMode, null);
    }

    /**
     Draws the specified Image at the specified rectangular location.

     @param image       The Image to draw.
     @param destRect    Rectangle structure that specifies the location and size of the drawn image. The image is scaled to fit the rectangle.
     @param interpolationMode Interpolation mode enumeration value to draw
     @param attributes   ImageAttributes that specifies recoloring and gamma information for the image object.
     */
    public void drawImage(Image image, Rectangle destRect, int interpolationMode, ImageAttributes attributes) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.drawImage(image, new RectangleF(0, 0, image.getWidth(), image.getHeight()), RectangleF.to_RectangleF(destRect), interpolationMode, attributes);
    }

    /**
     Draws the specified Image at the specified rectangular location.

     @param image       The Image to draw.
     @param destRect    Rectangle structure that specifies the location and size of the drawn image. The image is scaled to fit the rectangle.
     @param interpolationMode Interpolation mode enumeration value to draw
     @param attributes   ImageAttributes that specifies recoloring and gamma information for the image object.
     */
    public void drawImage(Image image, RectangleF destRect, int interpolationMode, ImageAttributes attributes) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.drawImage(image, new RectangleF(0, 0, image.getWidth(), image.getHeight()), destRect, interpolationMode, attributes);
    }

    /**
     Draws the specified portion of the Image at the specified location and with the specified size.

     @param image             The Image to draw.
     @param destRect          Rectangle structure that specifies the location and size of the drawn image.
     @param srcRect           Rectangle structure that specifies the portion of the Image object to draw.
     @param interpolationMode Interpolation mode enumeration value to draw
     */
    public void drawImage(Image image, Rectangle destRect, Rectangle srcRect, int interpolationMode) {
        this.drawImage(image, RectangleF.to_RectangleF(destRect), RectangleF.to_RectangleF(srcRect), interpolationMode, null);
    }

    /**
     Draws the specified portion of the Image at the specified location and with the specified size.

     @param image        The Image to draw.
     @param destRect      Rectangle structure that specifies the location and size of the drawn image. The image is scaled to fit the rectangle.
     @param srcRect      RectangleF structure that specifies the portion of the Image object to draw.
     @param interpolationMode  Interpolation mode enumeration value to draw
     */
    public void drawImage(Image image, RectangleF destRect, RectangleF srcRect, int interpolationMode) {
        this.drawImage(image, destRect, srcRect, interpolationMode, null);
    }

    /**
     Draws the specified portion of the Image at the specified location and with the specified size.

     @param image       The Image to draw.
     @param destRect    Rectangle structure that specifies the location and size of the drawn image. The image is scaled to fit the rectangle.
     @param srcRect    Rectangle structure that specifies the portion of the Image object to draw.
     @param interpolationMode Interpolation mode enumeration value to draw
     @param attributes   ImageAttributes that specifies recoloring and gamma information for the image object.
     */
    public void drawImage(Image image, Rectangle destRect, Rectangle srcRect, int interpolationMode, ImageAttributes attributes) {
        this.drawImage(image, RectangleF.to_RectangleF(destRect), RectangleF.to_RectangleF(srcRect), interpolationMode, attributes);
    }

    /**
     Draws the specified portion of the Image at the specified location and with the specified size.

     @param image       The Image to draw.
     @param destRect    Rectangle structure that specifies the location and size of the drawn image. The image is scaled to fit the rectangle.
     @param srcRect     RectangleF structure that specifies the portion of the Image object to draw.
     @param interpolationMode Interpolation mode enumeration value to draw
     @param attributes   ImageAttributes that specifies recoloring and gamma information for the image object.
     */
    public void drawImage(Image image, RectangleF destRect, RectangleF srcRect, int interpolationMode, ImageAttributes attributes) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        final z9 op = new z9();
        op.m2(image);
        op.m2(srcRect);
        op.m1(destRect);
        op.m5(interpolationMode);
        op.m1(attributes);
        this.recordEffect(op);
    }

    /**
     Draws the Image object within the specified parallelogram.

     @param image      The Image object to draw.
     @param destPoints An array of three Point structures that define a parallelogram.
                       The first element defines a point that is the upper-left corner of the parallelogram;
                       the second element defines a point that is the upper-right corner;
                       the third element defines a point that is the lower-left corner.
     */
    public void drawImage(Image image, Point[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        
        this.drawImage(image, destPoints, image.getBounds(), 0x2, null);
    }

	/**
     Draws the Image object within the specified parallelogram.

     @param image       The Image object to draw.
     @param destPoints   An array of three Point structures that define a parallelogram.
                        The first element defines a point that is the upper-left corner of the parallelogram;
                        the second element defines a point that is the upper-right corner;
                        the third element defines a point that is the lower-left corner.
     @param destRect   Rectangle structure that specifies the portion of the Image object to draw.
     */
    public void drawImage(Image image, Point[] destPoints, Rectangle destRect) {
        this.drawImage(image, destPoints, destRect, 0x2, null);
    }

    /**
     Draws the Image object within the specified parallelogram with interpolation mode.

     @param image        The Image object to draw.
     @param destPoints    An array of three Point structures that define a parallelogram.
                         The first element defines a point that is the upper-left corner of the parallelogram;
                         the second element defines a point that is the upper-right corner;
                         the third element defines a point that is the lower-left corner.
     @param destRect    Rectangle structure that specifies the portion of the Image object to draw.
     @param interpolationMode Interpolation mode enumeration value to draw
     */
    public void drawImage(Image image, Point[] destPoints, Rectangle destRect, int interpolationMode) {
        this.drawImage(image, destPoints, destRect, interpolationMode, null);
    }

    /**
     Draws the Image object within the specified parallelogram with interpolation mode.

     @param image        The Image object to draw.
     @param destPoints    An array of three Point structures that define a parallelogram.
                         The first element defines a point that is the upper-left corner of the parallelogram;
                         the second element defines a point that is the upper-right corner;
                         the third element defines a point that is the lower-left corner.
     @param destRect    Rectangle structure that specifies the portion of the Image object to draw.
     @param interpolationMode Interpolation mode enumeration value to draw
     @param attributes    ImageAttributes that specifies recoloring and gamma information for the image object.
     */
    public void drawImage(Image image, Point[] destPoints, Rectangle destRect, int interpolationMode, ImageAttributes attributes) {
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }

        // Exactly three points are required: upper-left, upper-right and lower-left. The fourth
        // corner follows from these three.
        if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException("destPoints", "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        this.drawImage(image, PointExtensions.toPointsArray(destPoints), RectangleF.to_RectangleF(destRect), interpolationMode, attributes);
    }

    /**
     Draws the Image object within the specified parallelogram.

     @param image        The Image object to draw.
     @param destPoints     An array of three Point structures that define a parallelogram.
                         The first element defines a point that is the upper-left corner of the parallelogram;
                         the second element defines a point that is the upper-right corner;
                         the third element defines a point that is the lower-left corner.
     */
    public void drawImage(Image image, PointF[] destPoints) {

        if (image == null) {
            throw new ArgumentNullException("image");
        }
        
        this.drawImage(image, destPoints, new RectangleF(0, 0, image.getWidth(), image.getHeight()), 0x2, null);
    }

    /**
     Draws the Image object within the specified parallelogram.

     @param image        The Image object to draw.
     @param destPoints     An array of three Point structures that define a parallelogram.
                         The first element defines a point that is the upper-left corner of the parallelogram;
                         the second element defines a point that is the upper-right corner;
                         the third element defines a point that is the lower-left corner.
     @param srcRect    RectangleF structure that specifies the portion of the Image object to draw.
     */
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect) {
        this.drawImage(image, destPoints, srcRect, 0x2, null);
    }

    /**
     Draws the Image object within the specified parallelogram with interpolation mode.

     @param image        The Image object to draw.
     @param destPoints     An array of three Point structures that define a parallelogram.
                         The first element defines a point that is the upper-left corner of the parallelogram;
                         the second element defines a point that is the upper-right corner;
                         the third element defines a point that is the lower-left corner.
     @param srcRect    RectangleF structure that specifies the portion of the Image object to draw.
     @param interpolationMode Interpolation mode enumeration value to draw
     */
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int interpolationMode) {
        this.drawImage(image, destPoints, srcRect, interpolationMode, null);
    }

    /**
     Draws the Image object within the specified parallelogram with interpolation mode.

     @param image        The Image object to draw.
     @param destPoints     An array of three Point structures that define a parallelogram.
                         The first element defines a point that is the upper-left corner of the parallelogram;
                         the second element defines a point that is the upper-right corner;
                         the third element defines a point that is the lower-left corner.
     @param srcRect    RectangleF structure that specifies the portion of the Image object to draw.
     @param interpolationMode Interpolation mode enumeration value to draw
     @param attributes    ImageAttributes that specifies recoloring and gamma information for the image object.
     */
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int interpolationMode, ImageAttributes attributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }  
        
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }

        // The same three-point rule is enforced here because this overload can be called directly
        // with PointF arrays.
        if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException("destPoints", "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        final z10 op = new z10();
        op.m2(image);
        op.m1(destPoints);
        op.m1(srcRect);
        op.m5(interpolationMode);
        op.m1(attributes);
        this.recordEffect(op);
    }

    /**
     Draws the specified Image at the specified location and with the specified size.

     @param image  The Image to draw.
     @param x       The x-coordinate of the upper-left corner of the drawn image.
     @param y       The y-coordinate of the upper-left corner of the drawn image.
     @param width   The width of the drawn image.
     @param height  The height of the drawn image.
     */
    public void drawImage(Image image, float x, float y, float width, float height) {
        this.drawImage(image, new RectangleF(x, y, width, height));
    }

    /**
     Draws the specified Image at the specified location and with the specified size.

     @param image       The Image to draw.
     @param location    Point structure that represents the upper-left corner of the drawn image.
     */
    public void drawImage(Image image, Point location) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.drawImage(image, new RectangleF(Point.to_PointF(location), Size.to_SizeF(image.getSize())));
    }

    /**
     Draws the specified Image at the specified location and with the specified size.

     @param image The Image to draw.
     @param x      The x-coordinate of the upper-left corner of the drawn image.
     @param y      The y-coordinate of the upper-left corner of the drawn image.
     */
    public void drawImage(Image image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.drawImage(image, new RectangleF(x, y, image.getWidth(), image.getHeight()));
    }

    /**
     Draws the specified Image at the specified location and with the specified size.

     @param image       The Image to draw.
     @param rectangle    Rectangle structure that specifies the location and size of the drawn image.
     */
    public void drawImage(Image image, Rectangle rectangle) {
        this.drawImage(image, RectangleF.to_RectangleF(rectangle));
    }

    /**
     Draws the specified Image at the specified location and with the specified size.

     @param image The Image to draw.
     @param x      The x-coordinate of the upper-left corner of the drawn image.
     @param y      The y-coordinate of the upper-left corner of the drawn image.
     @param width  The width of the drawn image.
     @param height The height of the drawn image.
     */
    public void drawImage(Image image, int x, int y, int width, int height) {
        this.drawImage(image, new RectangleF(x, y, width, height));
    }

    /**
     Draws the specified image using its original physical size at the location specified by a coordinate pair.

     @param image The Image to draw.
     @param point  Point structure that represents the upper-left corner of the drawn image. The image is scaled to fit the rectangle.
     */
    public void drawImageUnscaled(Image image, Point point) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.drawImageUnscaled(image, new Rectangle(point, image.getSize()));
    }

    /**
     Draws the specified image using its original physical size at the location specified by a coordinate pair.

     @param image The Image to draw.
     @param x      The x-coordinate of the upper-left corner of the drawn image.
     @param y      The y-coordinate of the upper-left corner of the drawn image.
     */
    public void drawImageUnscaled(Image image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.drawImageUnscaled(image, new Rectangle(x, y, image.getWidth(), image.getHeight()));
    }

    /**
     Draws the specified image using its original physical size at the location specified by a coordinate pair.

     @param image       The Image to draw.
     @param rectangle    Rectangle structure that specifies the location and size of the drawn image.
     */
    public void drawImageUnscaled(Image image, Rectangle rectangle) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        final z11 op = new z11();
        op.m2(image);
        op.m2(RectangleF.to_RectangleF(rectangle));
        this.recordEffect(op);
    }

    /**
     Draws the specified image using its original physical size at the location specified by a coordinate pair.

     @param image   The Image to draw.
     @param x        The x-coordinate of the upper-left corner of the drawn image.
     @param y        The y-coordinate of the upper-left corner of the drawn image.
     @param width    The width of the drawn image.
     @param height   The height of the drawn image.
     */
    public void drawImageUnscaled(Image image, int x, int y, int width, int height) {
        this.drawImageUnscaled(image, new Rectangle(x, y, width, height));
    }

    /**
     Draws the specified image without scaling and clips it, if necessary, to fit in the specified rectangle.

     @param image       The Image to draw.
     @param rectangle    Rectangle structure that specifies the location and size of the drawn image.
     */
    public void drawImageUnscaledAndClipped(Image image, Rectangle rectangle) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        final z12 op = new z12();
        op.m2(image);
        op.m2(RectangleF.to_RectangleF(rectangle));
        this.recordEffect(op);
    }

    /**
     Draws an arc representing a portion of an ellipse specified by a pair of coordinates,
     a width, and a height.

     @param pen        The Pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param y      The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param width  The width of the rectangle that defines the ellipse.
     @param height The height of the rectangle that defines the ellipse.
     @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.drawArc(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    public void drawArc(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        final z4 op = new z4();
        op.m1(pen);
        op.m1(rect);
        op.m1(startAngle);
        op.m2(sweepAngle);
        this.recordEffect(op);
    }

    /**
     Draws an arc representing a portion of an ellipse specified by a pair of coordinates,
     a width, and a height.

     @param pen        The Pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param y      The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param width  The width of the rectangle that defines the ellipse.
     @param height The height of the rectangle that defines the ellipse.
     @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawArc(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     Draws an arc representing a portion of an ellipse specified by a pair of coordinates,
     a width, and a height.

     @param pen        The Pen to draw with.
     @param rectangle    RectangleF structure that represents the rectangle that defines the ellipse.
     @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void drawArc(Pen pen, Rectangle rectangle, float startAngle, float sweepAngle) {
        this.drawArc(pen, RectangleF.to_RectangleF(rectangle), startAngle, sweepAngle);
    }

    /**
     Draws a pie shape defined by an ellipse specified by a coordinate pair,
     a width, a height, and two radial lines.

     @param pen        The Pen to draw with.
     @param rect The RectangleF structure that defines the boundaries of the ellipse.
     @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void drawPie(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        final z15 op = new z15();
        op.m1(pen);
        op.m1(rect);
        op.m1(startAngle);
        op.m2(sweepAngle);
        this.recordEffect(op);
    }

    /**
     Draws a pie shape defined by an ellipse specified by a coordinate pair,
     a width, a height, and two radial lines.

     @param pen        The Pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param y      The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param width  The width of the rectangle that defines the ellipse.
     @param height The height of the rectangle that defines the ellipse.
     @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.drawPie(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     Draws a pie shape defined by an ellipse specified by a coordinate pair,
     a width, a height, and two radial lines.

     @param pen        The Pen to draw with.
     @param rectangle    The RectangleF structure that defines the boundaries of the ellipse.
     @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void drawPie(Pen pen, Rectangle rectangle, float startAngle, float sweepAngle) {
        this.drawPie(pen, RectangleF.to_RectangleF(rectangle), startAngle, sweepAngle);
    }

    /**
     Draws a pie shape defined by an ellipse specified by a coordinate pair,
     a width, a height, and two radial lines.

     @param pen        The Pen to draw with.
     @param x      The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param y      The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     @param width  The width of the rectangle that defines the ellipse.
     @param height The height of the rectangle that defines the ellipse.
     @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawPie(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     Draws a cardinal spline through a specified array of PointF structures.

     @param pen    The Pen to draw with.
     @param points The PointF structures that define the spline.
     */
    public void drawCurve(Pen pen, PointF[] points) {
        // 0.5f is the default tension used by every overload that takes no tension argument.
        this.drawCurve(pen, points, 0.5f);
    }

    /**
     Draws a cardinal spline through a specified array of PointF structures.

     @param pen    The Pen to draw with.
     @param points The PointF structures that define the spline.
     @param tension Value that specifies the tension of the curve.
     */
    public void drawCurve(Pen pen, PointF[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        z166.m1(points, "points");

        final z7 op = new z7();
        op.m1(pen);
        op.m1(points);
        op.m1(tension);
        this.recordEffect(op);
    }

    /**
     Draws a cardinal spline through a specified array of PointF structures.

     @param pen              The Pen to draw with.
     @param points        The PointF structures that define the spline.
     @param offset          Offset from the first element in the array of the points parameter to
                            the starting point in the curve.
     @param numberOfSegments The number of segments after the starting point to include in the curve.
     */
    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments) {
        this.drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    /**
     Draws a cardinal spline through a specified array of PointF structures.

     @param pen              The Pen to draw with.
     @param points        The PointF structures that define the spline.
     @param offset          Offset from the first element in the array of the points parameter to the starting point in the curve.
     @param numberOfSegments Thenumber of segments after the starting point to include in the curve.
     @param tension          Value that specifies the tension of the curve.
     */
    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        // The range is checked against the array before anything else. z166.m1 is given the names
        // of the array, offset and count arguments to report.
        z166.m1(points, offset, numberOfSegments, "points", "offset", "numberOfSegments");
        // The selected range is copied into its own array, which is the one drawn.
        final PointF[] subset = (PointF[]) z114.m1(z114.m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(PointF.class), numberOfSegments));
        System.arraycopy(points, offset, subset, 0, numberOfSegments);
        // Only the copied range is passed on here.
        this.drawCurve(pen, subset, tension);
    }

    /**
     Draws a cardinal spline through a specified array of Point structures.

     @param pen    The Pen to draw with.
     @param points The Point structures that define the spline.
     */
    public void drawCurve(Pen pen, Point[] points) {
        this.drawCurve(pen, PointExtensions.toPointsArray(points));
    }

    /**
     Draws a cardinal spline through a specified array of Point structures.

     @param pen    The Pen to draw with.
     @param points The Point structures that define the spline.
     @param tension Value that specifies the tension of the curve.
     */
    public void drawCurve(Pen pen, Point[] points, float tension) {
        this.drawCurve(pen, PointExtensions.toPointsArray(points), tension);
    }

    /**
     Draws a cardinal spline through a specified array of Point structures.

     @param pen              The Pen to draw with.
     @param points        The Point structures that define the spline.
     @param offset          Offset from the first element in the array of the points parameter to the starting point in the curve.
     @param numberOfSegments Thenumber of segments after the starting point to include in the curve.
     @param tension          Value that specifies the tension of the curve.
     */
    public void drawCurve(Pen pen, Point[] points, int offset, int numberOfSegments, float tension) {
        this.drawCurve(pen, PointExtensions.toPointsArray(points), offset, numberOfSegments, tension);
    }

    /**
     Draws a closed curve defined by an array of PointF structures.

     @param pen    The Pen to draw with.
     @param points The PointF structures that define the curve.
     */
    public void drawClosedCurve(Pen pen, PointF[] points) {
        this.drawClosedCurve(pen, points, 0.5f);
    }

    /**
     Draws a closed curve defined by an array of PointF structures.

     @param pen    The Pen to draw with.
     @param points The PointF structures that define the curve.
     @param tension Value that specifies the tension of the curve.
     */
    public void drawClosedCurve(Pen pen, PointF[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        z166.m1(points, "points");

        final z6 op = new z6();
        op.m1(pen);
        op.m1(points);
        op.m1(tension);
        this.recordEffect(op);
    }

    /**
     Draws a closed curve defined by an array of Point structures.

     @param pen    The Pen to draw with.
     @param points The Point structures that define the curve.
     */
    public void drawClosedCurve(Pen pen, Point[] points) {
        this.drawClosedCurve(pen, PointExtensions.toPointsArray(points));
    }

    /**
     Draws a closed curve defined by an array of Point structures.

     @param pen    The Pen to draw with.
     @param points The Point structures that define the curve.
     @param tension Value that specifies the tension of the curve.
     */
    public void drawClosedCurve(Pen pen, Point[] points, float tension) {
        this.drawClosedCurve(pen, PointExtensions.toPointsArray(points), tension);
    }

    /**
     Draws a Bézier spline defined by four ordered pairs that represent points.

     @param pen The Pen to draw with.
     @param x1   The x-coordinate of the starting point of the curve.
     @param y1   The y-coordinate of the starting point of the curve.
     @param x2  The x-coordinate of the first control point of the curve.
     @param y2  The y-coordinate of the first control point of the curve.
     @param x3  The x-coordinate of the second control point of the curve.
     @param y3  The y-coordinate of the second control point of the curve.
     @param x4  The x-coordinate of the ending point of the curve.
     @param y4  The y-coordinate of the ending point of the curve.
     */
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        this.drawBezier(pen, new PointF(x1, y1), new PointF(x2, y2), new PointF(x3, y3), new PointF(x4, y4));
    }

    /**
     Draws a Bézier spline defined by four ordered pairs that represent points.

     @param pen The Pen to draw with.
     @param pt1  PointF structure that represents the starting point of the curve.
     @param pt2  PointF structure that represents the first control point of the curve.
     @param pt3  PointF structure that represents the second control point of the curve.
     @param pt4  PointF structure that represents the ending point of the curve.
     */
    public void drawBezier(Pen pen, PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z5 op = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p26.z5();
        op.m1(pen);
        op.m1(pt1);
        op.m3(pt2);
        op.m4(pt3);
        op.m2(pt4);
        this.recordEffect(op);
    }

    /**
     Draws a Bézier spline defined by four ordered pairs that represent points.

     @param pen The Pen to draw with.
     @param pt1  PointF structure that represents the starting point of the curve.
     @param pt2  PointF structure that represents the first control point of the curve.
     @param pt3  PointF structure that represents the second control point of the curve.
     @param pt4  PointF structure that represents the ending point of the curve.
     */
    public void drawBezier(Pen pen, Point pt1, Point pt2, Point pt3, Point pt4) {
        this.drawBezier(pen, Point.to_PointF(pt1), Point.to_PointF(pt2), Point.to_PointF(pt3), Point.to_PointF(pt4));
    }

    /**
     Draws a series of Bézier splines from an array of points.

     @param pen    The Pen to draw with.
     @param points The Point structures that define the splines.
     */
    public void drawBeziers(Pen pen, Point[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 4) {
            throw new ArgumentOutOfRangeException("points", "The points array should contain at least 4 points.");
        }

        // A chain of Béziers shares its end points. The first curve uses 4 points and each further
        // curve adds 3, so valid lengths are 4, 7, 10 and so on. With 7 points the curves are 0..3
        // and 3..6.
        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException("points", "The points array should be a multiple of 3 plus 1.");
        }

        for (int i = 0; i + 3 < points.length; i += 3) {
            this.drawBezier(pen, Point.to_PointF(points[i]), Point.to_PointF(points[i + 1]), Point.to_PointF(points[i + 2]), Point.to_PointF(points[i + 3]));
        }
    }

    /**
     Draws a series of Bézier splines from an array of points.

     @param pen    The Pen to draw with.
     @param points The PointF structures that define the splines.
     */
    public void drawBeziers(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 4) {
            throw new ArgumentOutOfRangeException("points", "The points array should contain at least 4 points.");
        }

        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException("points", "The points array should be a multiple of 3 plus 1.");
        }

        for (int i = 0; i + 3 < points.length; i += 3) {
            this.drawBezier(pen, points[i], points[i + 1], points[i + 2], points[i + 3]);
        }
    }

    /**
     Draws the specified text string at the specified location with the specified Brush and Font objects.

     @param s      String to draw.
     @param font   Font that defines the text format of the string.
     @param brush  Brush that determines the color and texture of the drawn text.
     @param x  The x-coordinate of the upper-left corner of the drawn text.
     @param y  The y-coordinate of the upper-left corner of the drawn text.
     */
    public void drawString(String s, Font font, Brush brush, float x, float y) {
        // A zero-size layout rectangle is used to pass a bare start point for the text.
        this.drawString(s, font, brush, new RectangleF(x, y, 0, 0), null);
    }

    /**
     Draws the specified text string at the specified location with the specified Brush and Font objects.

     @param s      String to draw.
     @param font   Font that defines the text format of the string.
     @param brush  Brush that determines the color and texture of the drawn text.
     @param point  PointF structure that specifies the upper-left corner of the drawn text.
     */
    public void drawString(String s, Font font, Brush brush, PointF point) {
        this.drawString(s, font, brush, new RectangleF(point, SizeF.getEmpty()), null);
    }

    /**
     Draws the specified text string at the specified location with the specified Brush and Font objects.

     @param s      String to draw.
     @param font   Font that defines the text format of the string.
     @param brush  Brush that determines the color and texture of the drawn text.
     @param x  The x-coordinate of the upper-left corner of the drawn text.
     @param y  The y-coordinate of the upper-left corner of the drawn text.
     @param format StringFormat that specifies formatting attributes, such as line spacing and alignment, that are applied to the drawn text.
     */
    public void drawString(String s, Font font, Brush brush, float x, float y, StringFormat format) {
        this.drawString(s, font, brush, new RectangleF(x, y, 0, 0), format);
    }

    /**
     Draws the specified text string at the specified location with the specified Brush and Font objects.

     @param s      String to draw.
     @param font   Font that defines the text format of the string.
     @param brush  Brush that determines the color and texture of the drawn text.
     @param point  PointF structure that specifies the upper-left corner of the drawn text.
     @param format StringFormat that specifies formatting attributes, such as line
                   spacing and alignment, that are applied to the drawn text.
     */
    public void drawString(String s, Font font, Brush brush, PointF point, StringFormat format) {
        this.drawString(s, font, brush, new RectangleF(point, SizeF.getEmpty()), format);
    }

    /**
     Draws the specified text string in the specified rectangle with the specified Brush and Font objects.

     @param s          String to draw.
     @param font       Font that defines the text format of the string.
     @param brush      Brush that determines the color and texture of the drawn text.
     @param layoutRect RectangleF structure that specifies the layout of the text and the text's formatting attributes, such as line spacing and alignment.
     */
    public void drawString(String s, Font font, Brush brush, RectangleF layoutRect) {
        this.drawString(s, font, brush, layoutRect, null);
    }

    /**
     Draws the specified text string in the specified rectangle with the specified Brush and Font objects.

     @param s          String to draw.
     @param font       Font that defines the text format of the string.
     @param brush      Brush that determines the color and texture of the drawn text.
     @param layoutRect RectangleF structure that specifies the layout of the text and the text's formatting attributes, such as line spacing and alignment.
     @param format     StringFormat that specifies formatting attributes, such as line spacing and alignment, that are applied to the drawn text.
     */
    public void drawString(String s, Font font, Brush brush, RectangleF layoutRect, StringFormat format) {
        this.recordString(s, font, brush, layoutRect, format, false);
    }

    /**
     Fills the interior of an ellipse defined by a bounding rectangle.

     @param brush Brush that determines the characteristics of the fill.
     @param rect  RectangleF structure that represents the bounding rectangle that defines the ellipse.
     */
    public void fillEllipse(Brush brush, RectangleF rect) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        final z21 op = new z21();
        op.m1(brush);
        op.m1(rect);
        this.recordEffect(op);
    }

    /**
     Fills the interior of an ellipse defined by a bounding rectangle.

     @param brush       Brush that determines the characteristics of the fill.
     @param x           The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param y           The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param width       Width of the bounding rectangle that defines the ellipse.
     @param height      Height of the bounding rectangle that defines the ellipse.
     */
    public void fillEllipse(Brush brush, float x, float y, float width, float height) {
        this.fillEllipse(brush, new RectangleF(x, y, width, height));
    }

    /**
     Fills the interior of an ellipse defined by a bounding rectangle.

     @param brush       Brush that determines the characteristics of the fill.
     @param rectangle    Rectangle structure that represents the bounding rectangle that defines the ellipse.
     */
    public void fillEllipse(Brush brush, Rectangle rectangle) {
        this.fillEllipse(brush, RectangleF.to_RectangleF(rectangle));
    }

    /**
     Fills the interior of an ellipse defined by a bounding rectangle.

     @param brush       Brush that determines the characteristics of the fill.
     @param x           The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param y           The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param width       Width of the bounding rectangle that defines the ellipse.
     @param height      Height of the bounding rectangle that defines the ellipse.
     */
    public void fillEllipse(Brush brush, int x, int y, int width, int height) {
        this.fillEllipse(brush, new RectangleF(x, y, width, height));
    }

    /**
     Fills the interior of a pie section defined by an ellipse and two radial lines.

     @param brush       Brush that determines the characteristics of the fill.
     @param rectangle    RectangleF structure that represents the bounding rectangle that defines the ellipse.
     @param startAngle  Angle measured in degrees clockwise from the x-axis to the starting point of the arc.
     @param sweepAngle  Angle measured in degrees clockwise from the startAngle parameter to ending point of the arc.
     */
    public void fillPie(Brush brush, Rectangle rectangle, float startAngle, float sweepAngle) {
        this.fillPie(brush, RectangleF.to_RectangleF(rectangle), startAngle, sweepAngle);
    }

    /**
     Fills the interior of a pie section defined by an ellipse and two radial lines.

     @param brush       Brush that determines the characteristics of the fill.
     @param rect RectangleF structure that represents the bounding rectangle that defines the ellipse.
     @param startAngle  Angle measured in degrees clockwise from the x-axis to the starting point of the arc.
     @param sweepAngle  Angle measured in degrees clockwise from the startAngle parameter to ending point of the arc.
     */
    public void fillPie(Brush brush, RectangleF rect, float startAngle, float sweepAngle) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        final z23 op = new z23();
        op.m1(brush);
        op.m1(rect);
        op.m1(startAngle);
        op.m2(sweepAngle);
        this.recordEffect(op);
    }

    /**
     Fills the interior of a pie section defined by an ellipse and two radial lines.

     @param brush       Brush that determines the characteristics of the fill.
     @param x           The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param y           The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param width       Width of the bounding rectangle that defines the ellipse.
     @param height      Height of the bounding rectangle that defines the ellipse.
     @param startAngle  Angle measured in degrees clockwise from the x-axis to the starting point of the arc.
     @param sweepAngle  Angle measured in degrees clockwise from the startAngle parameter to ending point of the arc.
     */
    public void fillPie(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.fillPie(brush, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     Fills the interior of a pie section defined by an ellipse and two radial lines.

     @param brush       Brush that determines the characteristics of the fill.
     @param x           The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param y           The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     @param width       Width of the bounding rectangle that defines the ellipse.
     @param height      Height of the bounding rectangle that defines the ellipse.
     @param startAngle  Angle measured in degrees clockwise from the x-axis to the starting point of the arc.
     @param sweepAngle  Angle measured in degrees clockwise from the startAngle parameter to ending point of the arc.
     */
    public void fillPie(Brush brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.fillPie(brush, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     Fills the interior of a polygon defined by an array of points specified by PointF structures.

     @param brush   Brush that determines the characteristics of the fill.
     @param points  Array of PointF structures that represent the vertices of the polygon to fill.
     */
    public void fillPolygon(Brush brush, PointF[] points) {
        this.fillPolygon(brush, points, 0);
    }

    /**
     Fills the interior of a polygon defined by an array of points specified by PointF structures.

     @param brush    Brush that determines the characteristics of the fill.
     @param points   Array of PointF structures that represent the vertices of the polygon to fill.
     @param fillMode Member of the FillMode enumeration that determines the style of the fill.
     */
    public void fillPolygon(Brush brush, PointF[] points, int fillMode) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        final z24 op = new z24();
        op.m1(brush);
        op.m1(points);
        op.m5(fillMode);
        this.recordEffect(op);
    }

    /**
     Fills the interior of a polygon defined by an array of points specified by PointF structures.

     @param brush   Brush that determines the characteristics of the fill.
     @param points  Array of PointF structures that represent the vertices of the polygon to fill.
     */
    public void fillPolygon(Brush brush, Point[] points) {
        this.fillPolygon(brush, points, 0);
    }

    /**
     Fills the interior of a polygon defined by an array of points specified by PointF structures.

     @param brush    Brush that determines the characteristics of the fill.
     @param points   Array of PointF structures that represent the vertices of the polygon to fill.
     @param fillMode Member of the FillMode enumeration that determines the style of the fill.
     */
    public void fillPolygon(Brush brush, Point[] points, int fillMode) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // Converts each Point to a PointF so the PointF overload does the brush check and the
        // recording. A null element fails during conversion.
        final PointF[] pts = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            pts[i] = Point.to_PointF(points[i]);
        }

        this.fillPolygon(brush, pts, fillMode);
    }

    /**
     Fills the interior of a closed curve defined by an array of points specified by PointF structures.

     @param brush   Brush that determines the characteristics of the fill.
     @param points  Array of PointF structures defining the curve to fill.
     */
    public void fillClosedCurve(Brush brush, PointF[] points) {
        this.fillClosedCurve(brush, points, 0, 0.5f);
    }

    /**
     Fills the interior of a closed curve defined by an array of points specified by PointF structures.

     @param brush    Brush that determines the characteristics of the fill.
     @param points   Array of PointF structures defining the curve to fill.
     @param fillMode Member of the FillMode enumeration that determines the style of the fill.
     */
    public void fillClosedCurve(Brush brush, PointF[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     Fills the interior of a closed curve defined by an array of points specified by PointF structures.

     @param brush    Brush that determines the characteristics of the fill.
     @param points   Array of PointF structures defining the curve to fill.
     @param fillMode Member of the FillMode enumeration that determines the style of the fill.
     @param tension  Value that specifies the tension of the curve.
     */
    public void fillClosedCurve(Brush brush, PointF[] points, int fillMode, float tension) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        final z20 op = new z20();
        op.m1(brush);
        op.m5(fillMode);
        op.m1(points);
        op.m1(tension);
        this.recordEffect(op);
    }

    /**
     Fills the interior of a closed curve defined by an array of points specified by PointF structures.

     @param brush   Brush that determines the characteristics of the fill.
     @param points  Array of PointF structures defining the curve to fill.
     */
    public void fillClosedCurve(Brush brush, Point[] points) {
        this.fillClosedCurve(brush, points, 0, 0.5f);
    }

    /**
     Fills the interior of a closed curve defined by an array of points specified by PointF structures.

     @param brush    Brush that determines the characteristics of the fill.
     @param points   Array of PointF structures defining the curve to fill.
     @param fillMode Member of the FillMode enumeration that determines the style of the fill.
     */
    public void fillClosedCurve(Brush brush, Point[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     Fills the interior of a closed curve defined by an array of points specified by PointF structures.

     @param brush    Brush that determines the characteristics of the fill.
     @param points   Array of PointF structures defining the curve to fill.
     @param fillMode Member of the FillMode enumeration that determines the style of the fill.
     @param tension  Value that specifies the tension of the curve.
     */
    public void fillClosedCurve(Brush brush, Point[] points, int fillMode, float tension) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        final PointF[] pts = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            pts[i] = Point.to_PointF(points[i]);
        }

        this.fillClosedCurve(brush, pts, fillMode, tension);
    }

    /**
     Draws the outline of the figure defined by a path.

     @param pen    The Pen to draw with.
     @param path   On input, this is a pointer to a Path object that specifies the outline of a path;
                   on output, this is a modified object that specifies the outline.
     */
    public void drawPath(Pen pen, GraphicsPath path) {
        // path is checked before pen, so when both are null the exception names path.
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        final z14 op = new z14();
        op.m1(path);
        op.m1(pen);
        this.recordEffect(op);
    }

    /**
     Fills the interior of a path defined by a GraphicsPath object.

     @param brush   Brush that determines the characteristics of the fill.
     @param path    GraphicsPath object that represents the path to fill.
     */
    public void fillPath(Brush brush, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        final z22 op = new z22();
        op.m1(path);
        op.m1(brush);
        this.recordEffect(op);
    }

    /**
     Fills the interior of a region defined by a Region object.

     @param brush   The Brush to fill the region with.
     @param region  The Region object to fill.
     */
    public void fillRegion(Brush brush, Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        final z26 op = new z26();
        op.m1(brush);
        op.m2(region);
        this.recordEffect(op);
    }

    /**
     Measures the size of the specified text string when drawn with the specified
     Font object.

     @param font The Font object that defines the text format of the string.
     @param text The String to measure.
     @return SizeF.
     */
    public static SizeF measureString(Font font, String text) {
        // The font handle and the measuring context are each released in their own finally block,
        // with the inner one closed first, so neither leaks when measuring throws.
        final z205 fontHandle = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p61.z5.m1(font, 2);
        try {
            final z8 context = z8.m1(2, 2, 2);
            try {
                final z152 options = new z152(z152.m9());
                // The 0x800 bit is OR-ed into the default options taken from z152.m9(), and the
                // other default bits are kept.
                options.m3(options.m3() | 0x800);

                final z146 metrics = context.m1(text, fontHandle, z146.m1.m6(), options);

                final SizeF size = new SizeF(metrics.m2(), metrics.m3());

                // The measured width is widened by fixed factors for italic and bold, and both
                // apply when both styles are set. For example, 100 becomes 130 for italic, and
                // then 136.5 with bold as well. Height is left unchanged.
                if (font.getItalic()) {
                    size.setWidth(size.getWidth() * Graphics.ItalicScale);
                }

                if (font.getBold()) {
                    size.setWidth(size.getWidth() * Graphics.BoldScale);
                }

                return size;
            } finally {
                context.close();
            }
        } finally {
            fontHandle.dispose();
        }
    }

    /**
     Draws the specified text string at the specified location with the specified Brush and Font objects.
     <remarks>Specific drawString method using isStringAlternate  = <c>true</c> to render alternative character set.</remarks>
     @param s          String to draw.
     @param font       Font that defines the text format of the string.
     @param brush      Brush that determines the color and texture of the drawn text.
     @param x          The x-coordinate of the upper-left corner of the drawn text.
     @param y          The y-coordinate of the upper-left corner of the drawn text.
     */
    public void drawStringAlternate(String s, Font font, Brush brush, float x, float y) {
        this.drawStringAlternate(s, font, brush, new RectangleF(x, y, 0, 0), null);
    }

    /**
     Draws the specified text string at the specified location with the specified Brush and Font objects using the formatting attributes of the StringFormat.
     <remarks>Specific drawString method using isStringAlternate  = <c>true</c> to render alternative character set.</remarks>
     @param s          String to draw.
     @param font       Font that defines the text format of the string.
     @param brush      Brush that determines the color and texture of the drawn text.
     @param layoutRect Rectangle structure that specifies the layout of the text.
     @param format     StringFormat that represents formatting information, such as line spacing, for the drawn text.
     */
    public void drawStringAlternate(String s, Font font, Brush brush, RectangleF layoutRect, StringFormat format) {
        this.recordString(s, font, brush, layoutRect, format, true);
    }

    /**
     Draws effect.

     @param effect The effect.
     */
    public void drawEffect(z64 effect) {
        // Effects made outside this class go through the same recording path as the built-in
        // drawing calls.
        if (effect == null) {
            throw new ArgumentNullException("effect");
        }

        recordEffect(effect);
    }

    /**
     * Central dispatch for every drawing call: inside an update block the effect is queued on the
     * recorder; outside one it is rendered at once. Either way the current state (compositing,
     * interpolation, text hint, smoothing, transform, clip) is stamped onto the effect first, so
     * later state changes never alter an effect already accepted.
     */
    private void recordEffect(z64 effect) {
        boolean stored = false;
        // The flag is read once without the lock to skip locking on the immediate path, then read
        // again under the lock, because another thread may have ended the block in between.
        if (this.inBeginUpdate) {
            this.syncLock.m3();
            try {
                if (this.inBeginUpdate) {
                    effect.m2(this.compositingQuality);
                    effect.m3(this.interpolationMode);
                    effect.m4(this.textRenderingHint);
                    effect.m1(this.smoothingMode);
                    // The transform and clip are copied rather than shared, so a later setTransform,
                    // translateTransform or setClip on this Graphics cannot change an effect that is
                    // already queued.
                    effect.m1(this.cloneTransform());
                    effect.m1(this.clip != null ? this.clip.deepClone() : null);

                    this.recorder.addEffect(effect);
                    // The image is marked through d(true) as soon as an effect is queued, not only
                    // when it is rendered.
                    this.sourceImage.d(true);

                    stored = true;
                }
            } finally {
                // The lock is released in finally, so it is freed even if stamping or addEffect
                // throws.
                this.syncLock.m4();
            }
        }

        // An effect that arrives when no update block is open, or after the block was closed
        // between the two checks, is drawn immediately rather than dropped.
        if (!stored) {
            this.renderEffect(effect);
        }
    }

    /**
     * Renders a single effect straight onto the source image. The state is stamped again here
     * because this path is also taken when recordEffect did not store the effect.
     */
    private void renderEffect(z64 effect) {
        effect.m2(this.compositingQuality);
        effect.m3(this.interpolationMode);
        effect.m4(this.textRenderingHint);
        effect.m1(this.smoothingMode);
        effect.m1(this.cloneTransform());
        effect.m1(this.clip == null ? null : this.clip.deepClone());

        // The source image is cast to RasterImage through the helper, and the effect is wrapped in
        // a one-element array so a single effect can use the same batch render path as
        // flushRecorded.
        final z54 renderOp = new z54(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(this.sourceImage.j(), RasterImage.class), z114.m1(new z64[]{effect}));
        z117.m1(this.sourceImage.getBounds(), renderOp, this.sourceImage);
        this.sourceImage.d(true);
    }

    /**
     * Renders every queued effect in one pass over the whole image bounds. The list is cleared in
     * finally, so effects are discarded even when rendering throws and are never replayed twice.
     */
    private void flushRecorded() {
        try {
            // This is a direct cast, so the source image must be a RasterImage whenever an update
            // block holds effects.
            final z54 renderOp = new z54((RasterImage) this.sourceImage, this.recorder.getEffects());
            z117.m1(this.sourceImage.getBounds(), renderOp, this.sourceImage);
        } finally {
            this.recorder.getEffects().clear();
            // This runs after every flush, including one that failed, so the image-side call
            // always follows the render attempt.
            this.sourceImage.h().m7();
        }
    }

    /**
     * Returns null when no transform is set, so effects receive null instead of an identity
     * matrix. The copy isolates each effect from later changes to this.transform.
     */
    private Matrix cloneTransform() {
        if (this.transform == null) {
            return null;
        }

        return new Matrix(this.transform);
    }

    /**
     * All text overloads end here. A null string, font or brush is rejected before any effect is
     * created, and a null format is allowed.
     */
    private void recordString(String s, Font font, Brush brush, RectangleF layoutRect, StringFormat format, boolean isStringAlternate) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        final z18 op;
        if (isStringAlternate) {
            // z19 is used as a z18, so both kinds of text effect share the same setters. The flag
            // decides only which class is created.
            op = new z19();
        } else {
            op = new z18();
        }
        op.m1(brush);
        op.m1(layoutRect);
        op.m1(format);
        op.m1(font);
        op.m1(s);
        this.recordEffect(op);
    }

    private interface IRecorder extends z70 {
        IGenericList<z64> getEffects();

        void addEffect(z64 effect);
    }

    /**
     * This recorder keeps effects in memory. The list is limited to MAX_EFFECTS so a long update
     * block cannot queue without limit.
     */
    private static class ImmediateRecorder implements Graphics.IRecorder {
        private static final int MAX_EFFECTS = 1024;

        private final IGenericList<z64> effects;
        private final Graphics owner;

        public ImmediateRecorder(Graphics graphics) {
            this.effects = new List<z64>(MAX_EFFECTS);
            owner = graphics;
        }

        @Override
        public final IGenericList<z64> getEffects() {
            return this.effects;
        }

        @Override
        public final void addEffect(z64 effect) {
            // When the list is full, the queued batch is rendered and cleared before the new
            // effect is added. With 1024 queued, the 1025th call flushes all 1024 and then holds
            // only itself.
            if (this.effects.size() >= MAX_EFFECTS) {
                owner.flushRecorded();
            }

            this.effects.addItem(effect);
        }

        /**
         * Nothing is released here, because the list is cleared by flushRecorded and needs no
         * other cleanup.
         */
        @Override
        public final void dispose() {
        }
    }

    /**
     Records effects into a list backed by a temporary file.
     */
    private static class DeferredRecorder extends DisposableObject implements Graphics.IRecorder {
        /**
         * Each instance creates its own temporary file name and stream when it is built, and these
         * back the effect list.
         */
        private final String tempName = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p442.z24.m5();
        private final FileStream tempStream = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p442.z15.m2(this.tempName);
        private final IGenericList<z64> effects;

        public DeferredRecorder(Graphics graphics) {
            this.effects = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p49.z4.m1(z64.class, z114.m1(new z64[0]), new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p442.z6(this.tempStream));
        }

        @Override
        public final IGenericList<z64> getEffects() {
            return this.effects;
        }

        @Override
        public final void addEffect(z64 effect) {
            this.effects.addItem(effect);
        }

        /**
         * The stream is closed before the file is deleted, since the file is still in use while
         * the stream is open. Runtime failures in either step are ignored so that base disposal
         * always runs.
         */
        @Override
        protected void lt() {
            try {
                this.tempStream.dispose();
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p442.z15.m4(this.tempName);
            } catch (RuntimeException ignored) {
            }

            super.lt();
        }
    }

    /**
    Italic scale constant.
    */
   public static final float	ItalicScale =  1.3f;
   
   /**
   Bold scale constant.
   */
   public static final float	BoldScale = 1.05f;

}
