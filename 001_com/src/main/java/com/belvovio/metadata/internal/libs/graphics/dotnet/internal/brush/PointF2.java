/*
 * Defines an abstract drawing surface whose abstract methods cover lines, curves, shapes, images,
 * metafile playback, text measuring and drawing, clipping and transforms, with all real work left
 * to subclasses. The static factories pick an implementation by image type: metafile images get a
 * metafile-specific subclass, and every other image gets DefaultRenderer. wrapGraphics2D builds a
 * DefaultRenderer around an existing AWT Graphics2D by copying its clip, transform, DPI, rendering
 * hints and composite into the renderer's numeric modes, then attaching the Graphics2D itself. The
 * nested delegate classes run boolean callbacks either directly or through AsyncHelper.
 * PixelAlignedPathIterator snaps path end points to the pixel grid and shifts the neighbouring
 * control points to match.
 */
package com.belvovio.metadata.internal.libs.graphics.dotnet.internal.brush;

import com.belvovio.metadata.internal.libs.graphics.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.libs.graphics.dotnet.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.libs.graphics.dotnet.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.libs.graphics.dotnet.internal.imaging.MetafileRecordState;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.libs.graphics.dotnet.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PenState;
import com.belvovio.metadata.internal.libs.graphics.dotnet.internal.paths.Region;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.BinaryRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.util.ArrayConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.util.RenderingKeys;
import com.belvovio.metadata.internal.libs.graphics.dotnet.system.AsyncCallback;
import com.belvovio.metadata.internal.libs.graphics.dotnet.system.IAsyncResult;
import com.belvovio.metadata.internal.libs.graphics.dotnet.system.MulticastDelegate;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * Subclasses supply every drawing operation; the only concrete instance behaviour is the three
 * transform helpers, which act on whatever Graphics2D getGraphics2D returns, so that method must
 * return a usable object before those helpers are called.
 */
public abstract class PointF2 implements Disposable {
    @Override
    public abstract void dispose();

    public abstract void restoreState(Color2 state);

    public abstract void drawImageAt(Pen pen, IntRectangle srcRect, float dest_x, float dest_y);

    public abstract void fillImageAt(Pen pen, RectangleF2 srcRect, float dest_x, float dest_y);

    public abstract void drawArcInt(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawBezierInt(Pen pen, FloatPoint s, FloatPoint c1, FloatPoint c2, FloatPoint e);

    public abstract void drawBezier(Pen pen, IntPoint s, IntPoint c1, IntPoint c2, IntPoint e);

    public abstract void drawCurveFloat(Pen pen, float s_x, float s_y, float c_x, float c_y, float d_x, float d_y, float e_x, float e_y);

    public abstract void drawPolygon(Pen pen, IntPoint[] p);

    public abstract void drawPolygonInt(Pen pen, FloatPoint[] p);

    public abstract void fillPolygonInt(Pen pen, FloatPoint[] p);

    public abstract void fillPolygon(Pen pen, IntPoint[] p);

    public abstract void drawClosedCurve(Pen pen, IntPoint[] p, float t, int fm);

    public abstract void drawClosedCurveInt(Pen pen, FloatPoint[] p, float t, int fm);

    public abstract void fillClosedCurve(Pen pen, IntPoint[] p);

    public abstract void fillClosedCurveInt(Pen pen, FloatPoint[] p);

    public abstract void drawCurve(Pen pen, FloatPoint[] points, float t);

    public abstract void drawCurveF(Pen pen, IntPoint[] s, float t);

    public abstract void drawCurveOffset(Pen pen, FloatPoint[] points, int offset, int nsegments);

    public abstract void drawCurveSegment(Pen pen, IntPoint[] points, int offset, int nsegments, float t);

    public abstract void drawCurveSegmentInt(Pen pen, FloatPoint[] s, int o, int n, float t);

    public abstract void drawPath(Pen pen, IntRectangle n);

    public abstract void fillPath(Pen pen, RectangleF2 n);

    public abstract void drawRect(Pen pen, int x, int y, int width, int height);

    public abstract void drawRectF(Pen pen, float x, float y, float width, float height);

    public abstract void drawGlyph(Icon icon, IntRectangle targetRect);

    public abstract void drawGlyphAt(Icon icon, int x, int y);

    public abstract void fillGlyph(Icon icon, IntRectangle srcRect);

    public abstract void drawImagePoint(ImageCodec image, IntPoint destPoint);

    public abstract void drawImagePointInt(ImageCodec image, FloatPoint destPoint);

    public abstract void drawImagePoints(ImageCodec image, IntPoint[] destPoints);

    public abstract void drawImagePointsInt(ImageCodec image, FloatPoint[] destPoints);

    public abstract void drawImageRegion(ImageCodec image, IntRectangle srcRect);

    public abstract void fillImageRegion(ImageCodec image, RectangleF2 srcRect);

    public abstract void drawImageOffset(ImageCodec image, int dest_x, int dest_y);

    public abstract void drawImageOffsetF(ImageCodec image, float dest_x, float dest_y);

    public abstract void drawImageBlend(ImageCodec image, IntRectangle srcRect, IntRectangle destRect, int alpha);

    public abstract void fillImageBlend(ImageCodec image, RectangleF2 destRect, RectangleF2 srcRect, int alpha);

    public abstract void drawImagePointsBlend(ImageCodec pngImage, IntPoint[] destPoints, IntRectangle srcRect, int alpha);

    public abstract void fillImagePointsBlend(ImageCodec image, FloatPoint[] destPoints, RectangleF2 srcRect, int alpha);

    public abstract void drawImagePointsStyled(ImageCodec image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ImageAttributes imageAttr);

    public abstract void fillImagePointsStyled(ImageCodec image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes imageAttr);

    public abstract void drawImageRect(ImageCodec image, int x, int y, int width, int height);

    public abstract void drawImageRectF(ImageCodec image, float x, float y, float width, float height);

    public abstract void drawImageScaled(ImageCodec image, int x, int y, IntRectangle srcRect, int dx);

    public abstract void fillImageScaled(ImageCodec image, float x, float y, RectangleF2 srcRect, int dx);

    public abstract void drawImageRegionRect(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int srcUnit);

    public abstract void drawImageRegionRectF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int srcUnit);

    public abstract void drawImageRegionStyled(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int srcUnit, ImageAttributes imageAttr);

    public abstract void drawImageRegionStyledF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int srcUnit, ImageAttributes imageAttr);

    public abstract void drawImageRegionMasked(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback);

    public abstract void drawImageRegionMaskedF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback);

    public abstract void drawImageRegionMaskedCtx(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback, ExecutionContext callbackData);

    public abstract void drawImageRegionMaskedCtxF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback, ExecutionContext callbackData);

    public abstract void drawImagePointsMasked(ImageCodec image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback);

    public abstract void fillImagePointsMasked(ImageCodec image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback);

    public abstract void drawImagePointsMaskedOffset(ImageCodec image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback, int callbackData);

    public abstract void fillImagePointsMaskedOffset(ImageCodec image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes imageAttr, PredicateDelegate callback, int callbackData);

    public abstract void outlineImagePoint(ImageCodec image, IntPoint destPoint);

    public abstract void strokeImageRegion(ImageCodec image, IntRectangle srcRect);

    public abstract void strokeImageOffset(ImageCodec image, int dest_x, int dest_y);

    public abstract void strokeImageRect(ImageCodec image, int x, int y, int width, int height);

    public abstract void clipImageRegion(ImageCodec image, IntRectangle srcRect);

    public abstract void drawLine(Pen pen, FloatPoint pt1, FloatPoint pt2);

    public abstract void drawLineF(Pen pen, IntPoint pt1, IntPoint pt2);

    public abstract void fillRect(Pen pen, int x, int y, int width, int height);

    public abstract void fillRectF(Pen pen, float x, float y, float width, float height);

    public abstract void drawDots(Pen pen, FloatPoint[] s);

    public abstract void drawDotsF(Pen pen, IntPoint[] s);

    public abstract void drawGeometry(Pen pen, GraphicsPath gp);

    public abstract void strokePointAt(Pen pen, IntRectangle srcRect, float x, float y);

    public abstract void fillPointAt(Pen pen, RectangleF2 srcRect, float x, float y);

    public abstract void fillArcF(Pen pen, float left, float top, float width, float height, float x, float y);

    public abstract void fillArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillDotsF(Pen pen, IntPoint[] s);

    public abstract void fillDots(Pen pen, FloatPoint[] s);

    public abstract void fillShape(Pen pen, RectangleF2 srcRect);

    public abstract void strokeShape(Pen pen, IntRectangle srcRect);

    public abstract void clearRectF(Pen pen, float x, float y, float width, float height);

    public abstract void clearRect(Pen pen, int x, int y, int width, int height);

    public abstract void drawBrushes(Pen pen, RectangleF2[] rect);

    public abstract void drawPens(Pen pen, IntRectangle[] rect);

    public abstract void drawStringBrush(String str, FontFace font, TransformablePaint pen, RectangleF2 rect);

    public abstract void drawStringPoint(String str, FontFace font, TransformablePaint pen, FloatPoint point);

    public abstract void drawStringPointOptions(String str, FontFace font, TransformablePaint pen, FloatPoint point, PaintSettings settings);

    public abstract void drawStringBrushOptions(String str, FontFace font, TransformablePaint pen, RectangleF2 rect, PaintSettings settings);

    public abstract void drawStringF(String str, FontFace font, TransformablePaint pen, float x, float y);

    public abstract void drawStringFOptions(String str, FontFace font, TransformablePaint pen, float x, float y, PaintSettings settings);

    public abstract void setRegion(Region region);

    public abstract Region getClipRegion();

    public abstract Region createLinearRegion(IntRectangle srcRect, IntRectangle destRect, int srcUnit);

    public abstract Region createLinearRegionBrush(RectangleF2 srcRect, RectangleF2 destRect, int srcUnit);

    public abstract PenState getBuffer();

    public abstract void setBuffer(PenState bufferCtx);

    public abstract void drawRaw(byte[] array);

    public abstract void setPen(IntRectangle pen);

    public abstract void setClipShape(ClipPath shape);

    public abstract void drawPaintPoints(TransformablePaint pen, FloatPoint[] srcRect);

    public abstract void drawPaintPointsF(TransformablePaint pen, IntPoint[] srcRect);

    public abstract void drawPaintPointsSpan(TransformablePaint pen, FloatPoint[] srcRect, int srcUnit);

    public abstract void drawPaintPointsSpanF(TransformablePaint pen, IntPoint[] srcRect, int srcUnit);

    public abstract void drawPaintPointsTension(TransformablePaint pen, FloatPoint[] p, int fm, float t);

    public abstract void drawPaintPointsTensionF(TransformablePaint pen, IntPoint[] p, int fm, float t);

    public abstract void drawPaintPen(TransformablePaint pen, IntRectangle srcRect);

    public abstract void drawPaintBrush(TransformablePaint pen, RectangleF2 srcRect);

    public abstract void drawPaintRectF(TransformablePaint pen, float x, float y, float width, float height);

    public abstract void drawPaintRect(TransformablePaint pen, int x, int y, int width, int height);

    public abstract void drawPaintGeometry(TransformablePaint pen, GraphicsPath gp);

    public abstract void drawPaintPointF(TransformablePaint pen, IntRectangle srcRect, float x, float y);

    public abstract void drawPaintRectSpan(TransformablePaint pen, int x, int y, int width, int height, int flowDirection, int wrapMode);

    public abstract void drawPaintRectSpanF(TransformablePaint pen, float x, float y, float width, float height, float flowDirection, float wrapMode);

    public abstract void fillPaintPoints(TransformablePaint pen, FloatPoint[] points);

    public abstract void fillPaintPointsF(TransformablePaint pen, IntPoint[] points);

    public abstract void fillPaintPointsSpanF(TransformablePaint pen, IntPoint[] points, int fillMode);

    public abstract void fillPaintPointsSpan(TransformablePaint pen, FloatPoint[] points, int fillMode);

    public abstract void fillPaintBrush(TransformablePaint pen, RectangleF2 rect);

    public abstract void fillPaintPen(TransformablePaint pen, IntRectangle rect);

    public abstract void fillPaintRect(TransformablePaint pen, int x, int y, int width, int height);

    public abstract void fillPaintRectF(TransformablePaint pen, float x, float y, float width, float height);

    public abstract void drawPaintPens(TransformablePaint pen, IntRectangle[] rect);

    public abstract void drawPaintBrushes(TransformablePaint pen, RectangleF2[] rect);

    public abstract void drawPaintClip(TransformablePaint pen, ClipPath shape);

    public abstract void reset();

    public abstract void setCompositeMode(int compositeMode);

    public abstract Color2 copyState(Color2 state);

    public abstract void intersectClip(ClipPath shape);

    public abstract void setBrush(RectangleF2 srcRect);

    public abstract void setStrokeStyle(IntRectangle pen);

    public abstract boolean containsPointF(IntPoint point);

    public abstract boolean supportsBrush(RectangleF2 srcRect);

    public abstract boolean containsPoint(FloatPoint pt);

    public abstract boolean supportsPen(IntRectangle pen);

    public abstract boolean containsCoord(float x, float y);

    public abstract boolean containsCoordInt(int x, int y);

    public abstract boolean intersectsRectF(float x, float y, float width, float height);

    public abstract boolean intersectsRect(int x, int y, int width, int height);

    public abstract ClipPath[] layoutGlyphs(String str, FontFace font, RectangleF2 layoutRect, PaintSettings settings);

    public abstract SizeF2 getFont(String str, FontFace font);

    public abstract SizeF2 getFontWithBase(String str, FontFace font, SizeF2 layoutRect);

    public abstract SizeF2 getFontSized(String str, FontFace font, int startIndex);

    public abstract SizeF2 getFontWithOptions(String str, FontFace font, SizeF2 layoutRect, PaintSettings settings);

    public abstract SizeF2 getFontSizedOptions(String str, FontFace font, int startIndex, PaintSettings settings);

    public abstract SizeF2 getFontAtPoint(String str, FontFace font, FloatPoint origin, PaintSettings settings);

    public abstract SizeF2 getFontLayout(String str, FontFace font, SizeF2 layoutRect, PaintSettings settings, int[] startIndex, int[] width);

    public abstract void setTransformMatrix(Matrix matrix);

    public abstract void setTransformMatrixMode(Matrix matrix, int matrixOrder);

    public abstract void flush2();

    public abstract void endFrame();

    public abstract void setAlpha(float alpha);

    public abstract void setAlphaMode(float alpha, int matrixOrder);

    public abstract void setScale(float scaleX, float scaleY);

    public abstract void setScaleMode(float scaleX, float scaleY, int matrixOrder);

    public abstract void setFillBrush(RectangleF2 brush);

    public abstract void setGeometry(GraphicsPath path);

    public abstract void applyPen(IntRectangle pen);

    public abstract void copyFrom(PointF2 other);

    public abstract void clipWithPath(ClipPath path);

    public abstract void drawFromRenderer(PointF2 brush, int combineMode);

    public abstract void setPenMode(IntRectangle pen, int matrixOrder);

    public abstract void setBrushMode(RectangleF2 brush, int matrixOrder);

    public abstract void setClipMode(ClipPath path, int matrixOrder);

    public abstract void setGeometryMode(GraphicsPath path, int matrixOrder);

    public abstract void drawRaster(int offsetX, int offsetY, FloatPoint[] destPoints);

    public abstract void drawRasterF(int offsetX, int offsetY, IntPoint[] destPoints);

    public abstract void setOffset(int offsetX, int offsetY);

    public abstract void translate(float dx, float dy);

    public abstract void scale(float scaleX, float scaleY);

    public abstract void rotate(float x, float y, int matrixOrder);

    public abstract ClipPath getClipPath();

    public abstract RectangleF2 getBrush();

    public abstract int getCompositeMode();

    public abstract void setRenderQuality(int value);

    public abstract int getRenderQuality();

    public abstract void setInterpolation(int interpolation);

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract int getStrokeCap();

    public abstract void setStrokeCap(int value);

    public abstract boolean isTransformed();

    /**
     * Callers of isInvertible must handle the checked NoninvertibleTransformException, because the
     * signature declares it.
     */
    public abstract boolean isInvertible() throws NoninvertibleTransformException;

    public abstract float getStrokeWidth();

    public abstract void setStrokeWidth(float value);

    public abstract int getStrokeJoin();

    public abstract void setStrokeJoin(int value);

    public abstract int getDashPhase();

    public abstract void setDashPhase(int value);

    public abstract IntPoint getCurrentPoint();

    public abstract void setCurrentPoint(IntPoint value);

    public abstract int getTextAntialias();

    public abstract void setTextAntialias(int value);

    public abstract int getTextHinting();

    public abstract void setTextHinting(int value);

    public abstract int getTextRendering();

    public abstract void setTextRendering(int value);

    public abstract Matrix getTransformMatrix();

    public abstract void setTransformMatrixValue(Matrix matrix);

    public abstract RectangleF2 getFillBrush();

    public abstract void drawNativePoints(MetafileImage image, FloatPoint[] destPoints, FilterDelegate callback);

    public abstract void drawNativePointsF(MetafileImage image, IntPoint[] destPoints, FilterDelegate callback);

    public abstract void drawNativePointF(MetafileImage image, IntPoint destPoint, FilterDelegate callback);

    public abstract void drawNativePoint(MetafileImage image, FloatPoint destPoint, FilterDelegate callback);

    public abstract void drawNativePen(MetafileImage image, IntRectangle srcRect, FilterDelegate callback);

    public abstract void drawNativeBrush(MetafileImage image, RectangleF2 srcRect, FilterDelegate callback);

    public abstract void drawNativeStyled(MetafileImage image, IntPoint destPoint, IntRectangle srcRect, int srcUnit, FilterDelegate callback);

    public abstract void fillNativeStyled(MetafileImage image, FloatPoint destPoint, RectangleF2 srcRect, int srcUnit, FilterDelegate callback);

    public abstract void drawNativePointsStyled(MetafileImage image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, FilterDelegate callback);

    public abstract void fillNativePointsStyled(MetafileImage image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, FilterDelegate callback);

    public abstract void drawNativePenPair(MetafileImage image, IntRectangle srcRect, IntRectangle destRect, int srcUnit, FilterDelegate callback);

    public abstract void fillNativeBrushPair(MetafileImage image, RectangleF2 srcRect, RectangleF2 destRect, int srcUnit, FilterDelegate callback);

    /**
     * getGraphics2D is the single hook through which getTransform3, setTransform4, concatenate2
     * and getGraphics2DFrom reach AWT.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void applyMatrixTo(ImageCodec image, Matrix matrix);

    /**
     * Reads the current AWT transform and converts it with Matrix.fromAffineTransform; to apply a
     * changed matrix, pass it to setTransform4.
     */
    public Matrix getTransform3() {
        return Matrix.fromAffineTransform(getGraphics2D().getTransform());
    }

    /**
     * Graphics2D.setTransform replaces the whole current transform rather than composing with it,
     * so any earlier translate, scale or rotate is discarded.
     */
    public void setTransform4(Matrix matrix) {
        getGraphics2D().setTransform(matrix.toAffineTransform());
    }

    /**
     * Graphics2D.transform composes the argument after the current transform, so the given
     * transform is applied to user coordinates first. For example, with a current scale of 2 and a
     * translate of 10 passed in, the point 0 maps to device 20.
     */
    public void concatenate2(AffineTransform transform) {
        getGraphics2D().transform(transform);
    }

    public abstract Shape getClip3();

    public abstract void fillGeometry(Pen pen, GraphicsPath p);

    /**
     * Routes metafile images to WmfGraphics and everything else to DefaultRenderer; wrapGraphics2D
     * relies on the second branch when it casts the result.
     */
    public static PointF2 create(ImageCodec image) {
        if (image instanceof MetafileImage) {
            return new WmfGraphics((MetafileImage) image);
        }
        // A null image fails the instanceof test and is passed on to DefaultRenderer as is.
        return new DefaultRenderer(image);
    }

    /**
     * Same selection as create, except that metafile images get GraphicsProxy instead of
     * WmfGraphics.
     */
    public static PointF2 createRasterized(ImageCodec image) {
        if (image instanceof MetafileImage) {
            return new GraphicsProxy((MetafileImage) image);
        }
        return new DefaultRenderer(image);
    }

    /**
     * Returns null for a null renderer instead of throwing.
     */
    public static Graphics2D getGraphics2DFrom(PointF2 renderer) {
        if (renderer == null)
            return null;
        return renderer.getGraphics2D();
    }

    /*
     * Creates new Renderer based on AWT Graphics
     */
    public static PointF2 wrapGraphics2D(Graphics2D src) {
        // A null source yields a null renderer, so callers must check the result.
        if (src == null)
            return null;
        RenderingHints hints = src.getRenderingHints();
        // The buffer size comes from the device configuration's bounds, not from the clip, so the
        // buffer covers the whole device area whatever the current clip is.
        Rectangle clipBound = src.getDeviceConfiguration().getBounds();
        int width = clipBound.width;
        int height = clipBound.height;
        // The backing bitmap is built from an image compatible with the source device, so its
        // pixel layout matches that device.
        BitmapImage2 bufferBitmap = BitmapImage2.fromImage(src.getDeviceConfiguration().createCompatibleImage(width, height));

        // DPI is read from the custom RenderingKeys hints; when a key is absent, the GraphicsUtils
        // default resolution is used instead. A value that is not a Number makes the cast throw
        // ClassCastException.
        Number dpiXValue = (Number) hints.get(RenderingKeys.dpiXKey);
        float dpiX = dpiXValue != null ? dpiXValue.floatValue() : GraphicsUtils.horizontalResolutionValue();
        Number dpiYValue = (Number) hints.get(RenderingKeys.dpiYKey);
        float dpiY = dpiYValue != null ? dpiYValue.floatValue() : GraphicsUtils.verticalResolutionValue();
        bufferBitmap.setResolution(dpiX, dpiY);

        // The cast holds only while BitmapImage2 is not a MetafileImage, because create returns
        // DefaultRenderer only for non-metafile images.
        DefaultRenderer renderer = (DefaultRenderer) create(bufferBitmap);

        AffineTransform transform = src.getTransform();
        // A null clip means the source is unclipped, so no clip path is set in that case.
        Shape clip = src.getClip();
        // The AWT clip shape is converted into a GraphicsPath and wrapped in a ClipPath before it
        // reaches the renderer.
        if (clip != null)
            renderer.clipWithPath(new ClipPath(GraphicsPath.fromShape(clip)));
        // The source transform is copied as a Matrix, so the renderer starts with the same
        // user-to-device mapping as the Graphics2D.
        if (transform != null)
            renderer.setTransformMatrixValue(Matrix.fromAffineTransform(transform));
        // map the AWT rendering hints onto the renderer's numeric modes
        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING)
                && hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS)
                && hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
                && hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON))
            renderer.setTextRendering(4);
        // The interpolation hint is stored through setStrokeCap: bilinear gives 3, bicubic 7 and
        // nearest neighbour 5. Any other value, or a missing key, leaves the renderer's setting
        // unchanged.
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
                renderer.setStrokeCap(3);
            }
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC)) {
                renderer.setStrokeCap(7);
            }
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
                renderer.setStrokeCap(5);
            }
        }
        // Render quality gives text antialias mode 2 and render speed gives 1; the default
        // rendering value matches neither and changes nothing.
        if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object value = hints.get(RenderingHints.KEY_RENDERING);
            if (value.equals(RenderingHints.VALUE_RENDER_QUALITY)) {
                renderer.setTextAntialias(2);
            }
            if (value.equals(RenderingHints.VALUE_RENDER_SPEED)) {
                renderer.setTextAntialias(1);
            }
        }
        // This check runs after the KEY_RENDERING mapping and overwrites it. With
        // VALUE_RENDER_QUALITY and VALUE_ANTIALIAS_ON both set, the final text antialias mode is
        // 4, not 2.
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)
                && hints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
            renderer.setTextAntialias(4);
        }
        // Alpha interpolation quality gives interpolation mode 2 and speed gives 1; the default
        // value leaves the mode unchanged.
        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY)) {
                renderer.setInterpolation(2);
            }
            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED)) {
                renderer.setInterpolation(1);
            }
        }
        // AlphaComposite.equals compares both the rule and the extra alpha. SrcOver with an extra
        // alpha of 0.5 therefore matches neither constant and leaves the render quality as it was.
        // Only exact Src maps to 1 and exact SrcOver to 0.
        if (src.getComposite() != null) {
            if (src.getComposite().equals(AlphaComposite.Src)) {
                renderer.setRenderQuality(1);
            }
            if (src.getComposite().equals(AlphaComposite.SrcOver)) {
                renderer.setRenderQuality(0);
            }
        }
        // The source Graphics2D is stored only after the clip, transform and modes have all been
        // set, and the method returns the renderer as built.
        renderer.graphics = src;
        return renderer;
    }

    /**
     * Unlike wrapGraphics2D, this copies no clip, transform, hints or DPI, and backs the renderer
     * with a 1×1 bitmap instead of a device-sized one. A null graphics is stored without any
     * check.
     */
    public static PointF2 createForGraphics(Graphics2D graphics) {
        BitmapImage2 buf = new BitmapImage2(1, 1);
        DefaultRenderer renderer = new DefaultRenderer(buf);
        renderer.graphics = graphics;
        return renderer;
    }

    /**
     * The callback type taken by the metafile drawing methods receives the metafile, the current
     * record, the renderer and a MetafileRecordState, and answers with a boolean.
     */
    @SuppressWarnings("serial")
    public static abstract class FilterDelegate extends MulticastDelegate {
        public abstract boolean test(MetafileImage sender, BinaryRecord metafileRecord, PointF2 source,
                                     MetafileRecordState sourceTransform);

        /**
         * The parameters are final because the anonymous AsyncActionResult captures them. Its
         * execute runs test later and stores the boolean on this delegate with pushResult instead
         * of returning it.
         */
        public final IAsyncResult beginTest(final MetafileImage sender, final BinaryRecord metafileRecord,
                                            final PointF2 source, final MetafileRecordState sourceTransform, AsyncCallback callback, Object object) {
            return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, object) {
                @Override
                public void execute() {
                    FilterDelegate.this.pushResult(FilterDelegate.this.test(sender, metafileRecord, source, sourceTransform));
                }
            });
        }

        /**
         * endInvoke is called before peekResult so that the value pushed by execute is in place.
         * The cast then unboxes whatever peekResult returns, which means the value from the most
         * recent pushResult on this delegate.
         */
        public final boolean endTest(IAsyncResult result) {
            AsyncHelper.endInvoke(this, result);
            return (Boolean) peekResult();
        }
    }

    /**
     * Same begin/end pattern as FilterDelegate, but test takes only an ExecutionContext. This is
     * the type taken by the masked image drawing methods.
     */
    @SuppressWarnings("serial")
    public static abstract class PredicateDelegate extends MulticastDelegate {
        public abstract boolean test(ExecutionContext callbackData);

        /**
         * callbackData is captured by the anonymous action, and the boolean from test is stored
         * with pushResult for endTest to read.
         */
        public final IAsyncResult beginTest(final ExecutionContext callbackData, AsyncCallback callback, Object object) {
            return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, object) {
                @Override
                public void execute() {
                    PredicateDelegate.this.pushResult(PredicateDelegate.this.test(callbackData));
                }
            });
        }

        /**
         * endTest must follow the matching beginTest on the same delegate, because the answer is
         * read back from the delegate with peekResult rather than from the IAsyncResult.
         */
        public final boolean endTest(IAsyncResult result) {
            AsyncHelper.endInvoke(this, result);
            return (Boolean) peekResult();
        }
    }

    /**
     * A Stroke whose createStrokedShape throws NotImplementedException for every shape, so it
     * cannot be used for any call that actually outlines a path.
     */
    protected static final class DummyStroke implements Stroke {
        @Override
        public Shape createStrokedShape(Shape p) {
            throw new NotImplementedException("DummyStroke");
        }
    }

    /**
     * Wraps another PathIterator and forwards next, isDone and getWindingRule unchanged. Only
     * currentSegment rewrites coordinates, and it keeps state between calls, so segments must be
     * read once each and in order.
     */
    protected static final class PixelAlignedPathIterator implements PathIterator {
        /**
         * The wrapped iterator; all traversal state lives in it.
         */
        PathIterator source;
        private static final float HALF_PIXEL = 0.5f;
        private static final float ZERO_OFFSET = 0.0f;
        /**
         * prevX/prevY hold the shift applied to the previous segment's end point. moveX/moveY hold
         * the shift applied to the most recent move-to, which is needed again after a close.
         */
        private float prevX = 0.0f, prevY = 0.0f, moveX = 0.0f, moveY = 0.0f;

        public PixelAlignedPathIterator(PathIterator src) {
            source = src;
        }

        // offset of the end point's coordinates for the segment type, -1 if it has none
        public static int toSegmentType(int geometryType) {
            // SEG_CLOSE and any unknown type return -1, so currentSegment treats them as having no
            // end point to snap.
            switch (geometryType) {
                case SEG_MOVETO:
                case SEG_LINETO:
                    return 0;

                case SEG_QUADTO:
                    return 2;

                case SEG_CUBICTO:
                    return 4;

                default:
                    return -1;
            }
        }

        @Override
        public void next() {
            source.next();
        }

        @Override
        public boolean isDone() {
            return source.isDone();
        }

        /**
         * The float overload goes through the double overload using a temporary array of the same
         * length, so the snapping and state update happen exactly once per call. The double
         * results are then passed to ArrayConverter.doublesToFloats with the caller's array as the
         * target.
         */
        @Override
        public int currentSegment(float[] coords) {
            double[] dcoords = new double[coords.length];
            int geometryType = currentSegment(dcoords);
            ArrayConverter.doublesToFloats(dcoords, coords);
            return geometryType;
        }

        @Override
        public int currentSegment(double[] coords) {
            // The wrapped iterator fills coords first; the end point is then found at the offset
            // chosen by toSegmentType (0 for move and line, 2 for quad, 4 for cubic).
            int geometryType = source.currentSegment(coords);
            int offset = toSegmentType(geometryType);
            if (offset >= 0) {
                float prevCurX = (float) coords[offset], prevCurY = (float) coords[offset + 1];
                // Moves the end point to the centre of the pixel containing it; ZERO_OFFSET adds
                // nothing. For example, 3.7 becomes 3.5 and -1.2 becomes -1.5.
                float currX = (float) Math.floor(prevCurX + ZERO_OFFSET) + HALF_PIXEL;
                float currY = (float) Math.floor(prevCurY + ZERO_OFFSET) + HALF_PIXEL;

                coords[offset] = currX;
                coords[offset + 1] = currY;

                // round to whole pixels
                coords[offset] = Math.round(coords[offset]);
                coords[offset + 1] = Math.round(coords[offset + 1]);

                // The shift is measured from the pixel centre, not from the rounded value written
                // back. For example, 3.7 gives -0.2 and 5.0 gives 0.5.
                float deltaX = currX - prevCurX;
                float deltaY = currY - prevCurY;

                // Control points are moved by the shifts of the end points they sit next to. A
                // quad control point takes the average of the previous and current shifts; for
                // example, previous 0.4 and current -0.2 move it by 0.1. A cubic's first control
                // takes the previous shift and its second takes the current one. A line-to has no
                // control points, and a move-to only records its shift for later closes.
                switch (geometryType) {
                    case SEG_MOVETO:
                        moveX = deltaX;
                        moveY = deltaY;
                        break;

                    case SEG_QUADTO:
                        coords[0] += (deltaX + prevX) / 2;
                        coords[1] += (deltaY + prevY) / 2;
                        break;

                    case SEG_CUBICTO:
                        coords[0] += prevX;
                        coords[1] += prevY;
                        coords[2] += deltaX;
                        coords[3] += deltaY;
                        break;

                    default:
                        break;
                }
                // The current shift becomes the previous one for the next segment's first control
                // point.
                prevX = deltaX;
                prevY = deltaY;
            } else {
                // A close returns to the start of the subpath, which was shifted by moveX/moveY.
                // The next segment's first control point is therefore adjusted by the move-to
                // shift rather than by the last end point's shift.
                prevX = moveX;
                prevY = moveY;
            }

            return geometryType;
        }

        @Override
        public int getWindingRule() {
            return source.getWindingRule();
        }
    }
}
