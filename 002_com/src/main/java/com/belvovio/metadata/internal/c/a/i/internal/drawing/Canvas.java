package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GraphicsState;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.StateHolder;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderDevice;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.i.system.Delegate;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Abstract drawing surface used by metafile rendering; concrete canvases are obtained through
 * create or wrap, and every instance must be disposed when no longer needed.
 */
public abstract class Canvas implements Disposable {
    // Render devices get their own graphics; any other image is drawn through an ImageSaver.
    public static Canvas create(BaseImage image) {
        // Only the RenderDevice subtype gets the WmfGraphics implementation; the check must come
        // before the ImageSaver fallback, which accepts any BaseImage.
        if (image instanceof RenderDevice) {
            return new WmfGraphics((RenderDevice) image);
        }

        return new ImageSaver(image);
    }

    public abstract void fillBackground(ArgbColor argbColor);

    public abstract void drawRectangleAt(Pen pen, RectangleF rectangleF, float int1, float int2);

    public abstract void drawArc(Pen pen, float dint, float int0, float int1, float int2, float int3, float int4);

    public abstract void drawBezier(Pen pen, PointF2 point2, PointF2 point21, PointF2 point22, PointF2 point23);

    public abstract void drawCurve(Pen pen, PointF2[] point2s);

    public abstract void drawCurveWithTension(Pen pen, PointF2[] point2s, float int1, int int2);

    public abstract void drawPolygon(Pen pen, PointI[] point2s);

    public abstract void drawClosedCurve(Pen pen, PointF2[] point2s, float int1);

    public abstract void drawCurveSegment(Pen pen, PointF2[] point2s, int int1, int int2, float int3);

    public abstract void drawRectangle(Pen pen, RectangleF rectangleF);

    public abstract void drawImageAt(BaseImage savingThreadImage, PointI point);

    public abstract void drawImageAt(BaseImage image, PointF2 point);

    public abstract void drawImageRect(BaseImage image, Rectangle2 rectangle);

    /// <summary>
    /// Draws the image.
    /// </summary>
    public abstract void drawImageAt(BaseImage image, int x, int y);

    public abstract void drawImageAt(BaseImage image, float x, float y);

    /**
     * The final int gives the unit in which both rectangles are expressed.
     */
    public abstract void drawImageRegion(BaseImage duplexImage, Rectangle2 source, Rectangle2 destination, int unitOfMeasure);

    public abstract void drawImageRegion(
            BaseImage baseImage, RectangleF recSrcReal,
            RectangleF recDestReal,
            int target);

    /**
     * Draws the image into the parallelogram given by the destination points, taking pixels from
     * the source bounds measured in the given unit.
     */
    public abstract void drawImageParallelogram(BaseImage saving, PointF2[] destPoints, RectangleF boundsInt, int unit);

    public abstract void drawImageParallelogram(
            BaseImage baseImage,
            PointF2[] point2s,
            RectangleF srcRect,
            int int1,
            RenderOptions epdRenderOptions);

    public abstract void drawImageRect(BaseImage baseImage, int x, int y, int width, int height);

    /// <summary>
    /// Draw image slice.
    /// </summary>
    /// <param name="image">Image</param>
    /// <param name="sourceRectangle">Source rectangle</param>
    /// <param name="options">Rendered options</param>
    public abstract void drawImageSlice(BaseImage image,
                                        Rectangle2 sourceRectangle,
                                        int int1, int int2,
                                        int int3, int int4,
                                        int unitOfMeasure, RenderOptions options);

    /// <summary>
    /// Draw image slice.
    /// </summary>
    /// <param name="image">Image</param>
    /// <param name="sourceRectangle">Source rectangle</param>
    /// <param name="options">Rendered options</param>
    public abstract void drawImageSlice(BaseImage image,
                                        Rectangle2 sourceRectangle,
                                        float int1, float int2,
                                        float int3, float int4,
                                        int unitOfMeasure, RenderOptions options);

    public abstract void paintAt(BaseImage saving, PointI point);

    public abstract void paintRect(final BaseImage baseImage, final Rectangle2 rectangle);

    /// <summary>
    /// Paints the image.    
    /// </summary>
    public abstract void paintAtXY(BaseImage baseImage, int x, int y);

    /// <summary>
    /// Paints the image.
    /// </summary>
    /// <param name="image">The image to paint.</param>
    public abstract void paintRegion(BaseImage image, Rectangle2 rectangle);

    public abstract void drawLine(Pen pen, PointF2 point2, PointF2 point21);

    public abstract void drawRectangle(Pen pen, int int1, int int2, int int3, int int4);

    public abstract void drawRectangle(Pen pen, float int1, float int2, float int3, float int4);

    public abstract void drawLines(Pen pen, PointF2[] point2s);

    public abstract void setFillStyle(Pen emrGraphColor, FillStyle emrRestoreDC);

    public abstract void drawRectangleAtOffset(Pen deviceContext, RectangleF graphRect, float offsetX, float offsetY);

    public abstract void drawPath(Pen pen, PointF2[] point2s);

    /// <summary>
    /// Draw rectangle
    /// </summary>
    /// <param name="rectangle">Rectangle</param>
    public abstract void drawRect(Pen deviceContext, Rectangle2 rectangle);

    /// <summary>
    /// Draws an ellipse
    /// </summary>
    public abstract void drawEllipse(Pen pen, float int1, float int2, float int3, float int4);

    /// <summary>
    /// Draws an ellipse
    /// </summary>
    public abstract void drawEllipse(Pen pen, int int1, int int2, int int3, int int4);

    /// <summary>
    /// Draw rectangles
    /// </summary>
    /// <param name="pen">pen</param>
    /// <param name="rectangles">Rectangles</param>
    public abstract void drawRectangles(Pen pen, RectangleF[] rectangles);

    public abstract void drawString(
            String text,
            TextFont font,
            TransformablePaint foreground,
            RectangleF rect);

    public abstract void drawString(
            String text,
            TextFont font,
            TransformablePaint foreground,
            PointF2 point);

    public abstract void drawString(String text, TextFont font, TransformablePaint paintBrush, PointF2 point, StringFormat format);

    public abstract void drawString(
            String text,
            TextFont font,
            TransformablePaint text2,
            RectangleF rect,
            StringFormat stringFormat);

    public abstract void drawString(
            String text,
            TextFont font,
            TransformablePaint paintBrush,
            float x, float y);

    /**
     * Restores state captured by saveState; pass back a holder obtained from this same canvas.
     */
    public abstract void setState(StateHolder state);

    /**
     * Captures the current graphics state so it can later be handed back to setState.
     */
    public abstract StateHolder saveState();

    /**
     * Opens a nested drawing layer and returns a state holder for it.
     */
    public abstract StateHolder createLayer(
            RectangleF arg1,
            RectangleF arg2,
            int arg3);

    public abstract GraphicsState getGraphicsState();

    public abstract void setGraphicsState(GraphicsState state);

    /// <summary>
    /// Fill the path with the specified fill mode
    /// </summary>
    /// <param name="fillBrush">Fill brush</param>
    /// <param name="points">Points</param>
    /// <param name="fillStyle">Fill style</param>
    /// <param name="int1">int1</param>
    public abstract void fillPath(TransformablePaint fillBrush, PointF2[] points, int fillStyle, float int1);

    /// <summary>
    /// Fill rectangle
    /// </summary>
    /// <param name="brush">TransformablePaint</param>
    /// <param name="rect">Rectangle</param>
    public abstract void fillRectangle(TransformablePaint brush, RectangleF rect);

    /// <summary>
    /// Fill with style
    /// </summary>
    /// <param name="dc">TransformablePaint</param>
    /// <param name="fillStyle">Fill style</param>
    public abstract void fillWithStyle(TransformablePaint dc, FillStyle fillStyle);

    /// <summary>
    /// Fill rectangle
    /// </summary>
    /// <param name="dc">TransformablePaint</param>
    /// <param name="rect">Rectangle</param>
    /// <param name="int1">int1</param>
    /// <param name="int2">int2</param>
    public abstract void fillRectangleAt(TransformablePaint dc, Rectangle2 rect, float int1, float int2);

    /// <summary>
    /// Fill an arc
    /// </summary>
    /// <param name="dc">TransformablePaint</param>
    /// <param name="int1">int1</param>
    /// <param name="int2">int2</param>
    /// <param name="int3">int3</param>
    /// <param name="int4">int4</param>
    /// <param name="int5">int5</param>
    /// <param name="int6">int6</param>
    public abstract void fillArc(TransformablePaint dc,
                                 float int1, float int2,
                                 float int3, float int4,
                                 float int5, float int6);

    public abstract void fillPolygonPoints(TransformablePaint dc, final PointF2[] point2s);

    /// <summary>
    /// Fill the path with the specified fill mode
    /// </summary>
    /// <param name="fillBrush">Fill style</param>
    /// <param name="points">Points</param>
    /// <param name="fillStyle">Fill mode</param>
    public abstract void fillPolygonMode(TransformablePaint fillBrush,
                                         PointF2[] points, int fillStyle);

    /// <summary>
    /// Fill an ellipse
    /// </summary>
    /// <param name="fillBrush">TransformablePaint</param>
    /// <param name="rectangle">Rectangle</param>
    public abstract void fillEllipse(TransformablePaint fillBrush,
                                     RectangleF rectangle);

    /// <summary>
    /// Fill rectangle
    /// </summary>
    /// <param name="fillBrush">TransformablePaint</param>
    public abstract void fillRect(TransformablePaint fillBrush,
                                  Rectangle2 bounds);

    /// <summary>
    /// Fill an ellipse
    /// </summary>
    /// <param name="fillBrush">TransformablePaint</param>
    public abstract void fillEllipse(TransformablePaint fillBrush,
                                     int int1, int int2,
                                     int int3, int int4);

    /// <summary>
    /// Fill an ellipse
    /// </summary>
    /// <param name="fillBrush">TransformablePaint</param>
    public abstract void fillEllipse(TransformablePaint fillBrush,
                                     float int1, float int2,
                                     float int3, float int4);

    public abstract void fillRectangles(TransformablePaint fillBrush,
                                        RectangleF[] rectangles);

    /// <summary>
    /// Fill region
    /// </summary>
    /// <param name="brush">TransformablePaint</param>
    /// <param name="region">Region</param>
    public abstract void fillRegion(TransformablePaint brush,
                                    Region region);

    /**
     * Returns one region per character range defined in the string format, laid out within the
     * given rectangle.
     */
    public abstract Region[] measureCharacterRanges(String arg1, TextFont arg2, RectangleF arg3, StringFormat arg4);

    /// <summary>
    /// Calculate size of text.
    /// </summary>
    /// <param name="text">Text string</param>
    /// <param name="textFont">Text font</param>
    /// <returns>Size of text string</returns>
    public abstract PointF measureString(String text, TextFont textFont);

    /**
     * Measures text as laid out from the given point under the given string format, unlike the
     * two-argument overload, which takes no layout or format.
     */
    public abstract PointF measureString(String text, TextFont textFont, final PointF point, StringFormat stringFormat);

    /**
     * Sets the canvas matrix; compare replaceMatrix and setTransform, which are separate entry
     * points for changing the transform.
     */
    public abstract void setMatrix(Matrix matrix);

    /**
     * Combines the given matrix with the current one; the int selects the order in which the two
     * are multiplied.
     */
    public abstract void applyMatrix(Matrix newTransform, int transformOderder);

    /// <summary>
    /// Begin path
    /// </summary>
    public abstract void beginPath();

    /// <summary>
    /// End path
    /// </summary>
    public abstract void endPath();

    /// <summary>
    /// Set opacity
    /// </summary>
    /// <param name="alphaOpacity">Opacity value</param>
    /// <param name="alphaTarget">Opacity target</param>
    public abstract void setOpacity(float alphaOpacity, int alphaTarget);

    /**
     * Shifts later drawing by the given x and y amounts.
     */
    public abstract void setOffset(float x, float y);

    /**
     * The resolution type selects how the x and y values are interpreted.
     */
    public abstract void setResolution(float x, float y, final int resolutionType);

    /// <summary>
    /// Clip region
    /// </summary>
    /// <param name="region">Region</param>
    public abstract void clipRegion(Region region);

    /// <summary>
    /// Set clipping
    /// </summary>
    /// <param name="rect">Rectangle</param>
    /// <param name="intersectOperation">Intersect operation</param>
    public abstract void setClip(RectangleF rect, int intersectOperation);

    /// <summary>
    /// Set clipping
    /// </summary>
    /// <param name="region">Region</param>
    /// <param name="intersectOperation">Intersect operation</param>
    public abstract void setClip(Region region, int intersectOperation);

    /// <summary>
    /// set fill mode
    /// </summary>
    /// <param name="fillMode">Fill mode</param>
    public abstract void setFillMode(FillStyle dcPen, int fillMode);

    /// <summary>
    /// Set translation
    /// </summary>
    public abstract void setTranslation(float arg1, float arg2);

    /// <summary>
    /// Set translation
    /// </summary>
    public abstract void setTranslation(float arg1, float arg2, int arg3);

    /// <summary>
    /// Gets clipping region
    /// </summary>
    /// <returns>Clipping region</returns>
    public abstract Region getClipRegion();

    /// <summary>
    /// Gets the fill mode.
    /// </summary>
    public abstract int getFillMode();

    /// <summary>
    /// Sets the fill mode.
    /// </summary>
    public abstract void setFillMode(int incomehatchrule);

    public abstract int getStrokeMode();

    public abstract void setStrokeMode(int icompositemode);

    public abstract float getLineWidth();

    public abstract float getMiterLimit();

    public abstract int getLineJoin();

    public abstract void setLineJoin(int value);

    public abstract float getDashOffset();

    public abstract void setDashOffset(float value);

    public abstract int getStartCap();

    public abstract void setStartCap(int value);

    public abstract int getEndCap();

    public abstract void setEndCap(int value);

    public abstract PointI getPosition();

    public abstract void setPosition(final PointI value);

    public abstract int getAntialias();

    public abstract void setAntialias(int antialias);

    public abstract int getCompositeMode();

    public abstract void setCompositeMode(int compositeMode);

    public abstract int getTextAntialias();

    public abstract void setTextAntialias(int textAntialias);

    public abstract Matrix getMatrix();

    public abstract void replaceMatrix(Matrix matrix);

    /// <summary>
    /// Gets the internal graphics.
    /// </summary>
    public abstract Graphics2D getGraphics();

    /**
     * Associates a transform with a particular image for later drawing of that image.
     */
    public abstract void setImageTransform(BaseImage image, Matrix matrix);

    /**
     * Reads the current transform from the underlying Graphics2D on each call and wraps it as a
     * Matrix; it relies on getGraphics never returning null for a live canvas.
     */
    public Matrix getTransform() {
        return Matrix.wrap(getGraphics().getTransform());
    }

    /**
     * Replaces the Graphics2D transform outright rather than composing with it; use transform to
     * concatenate instead. A null matrix fails with a NullPointerException here.
     */
    public void setTransform(Matrix matrix) {
        getGraphics().setTransform(matrix.getTransform());
    }

    /**
     * Concatenates the given transform onto the current one, so calling it twice applies the
     * transform twice.
     */
    public void transform(AffineTransform at) {
        getGraphics().transform(at);
    }

    /**
     * Returns the current clip as a Java2D shape, next to getClipRegion, which returns it as a
     * Region.
     */
    public abstract Shape getClip();

    /**
     * Null-tolerant accessor: a missing canvas yields a null Graphics2D instead of throwing, so
     * callers must check the result before use.
     */
    public static Graphics2D graphicsOf(Canvas canvas) {
        if (canvas == null) {
            return null;
        }

        return canvas.getGraphics();
    }

    // Wraps an existing Graphics2D in a canvas backed by a 1x1 raster image.
    public static Canvas wrap(Graphics2D g) {
        RasterImage image = new RasterImage(1, 1);
        ImageSaver canvas = new ImageSaver(image);

        // The raster's graphics are overwritten here, so after this point every draw call made
        // through the returned canvas lands on the caller's Graphics2D and not on the 1x1 image.
        canvas.graphics = g;

        // The returned canvas shares the caller's Graphics2D, so transforms, clips and other state
        // set through it persist on that Graphics2D after the canvas is done with.
        return canvas;
    }

    /**
     * Callback type for handling one metafile record against a device, canvas and render context.
     */
    public abstract static class Operation extends Delegate {
        /**
         * The boolean result reports whether this operation handled the record.
         */
        public abstract boolean tryExecute(RenderDevice dev, MetafileRecord record, Canvas g, final RenderContext state);
    }

    /**
     * Implementations release the graphics resources they hold; the canvas should not be used
     * after this call.
     */
    @Override
    public abstract void dispose();
}
