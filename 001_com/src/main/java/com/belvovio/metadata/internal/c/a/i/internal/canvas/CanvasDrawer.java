/*
 * Translates drawing requests into calls on one shared CanvasContext. drawPolyline and drawCurve
 * only extend the current path; drawPath fills it with a brush style and applyPen strokes it with
 * a pen set up by PenRenderer, so a caller builds a path first and then fills or strokes it.
 * Images are decoded only to learn their natural size and are then drawn whole, flipped vertically
 * when the current transform and the target height are both negative. Text is filled and then
 * outlined, and drawBackground delegates to a BackgroundInverter that calls back into drawImage.
 */
package com.belvovio.metadata.internal.c.a.i.internal.canvas;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brush.BrushStyleProvider;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.StringConcat;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.delegates.actions.ActionCallback;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Paint;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Transform;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pen.PenRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.BitmapLayout;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.PointF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.SizeD;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ColorConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ElementUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ImageCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.PaintHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.scene.BezierPoints;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.scene.TextRunNode;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.source.ImageSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.source.SurfaceProvider;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.surface.CanvasContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.surface.CanvasSurface;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.Stream2;

/**
 * Utility class for various drawing routines on {@link CanvasSurface}.
 */
public class CanvasDrawer {
    private final ImageSource surface;
    private final CanvasContext canvasContext;
    private final BrushStyleProvider brushStyleProvider;
    private final PenRenderer penRenderer;
    private final BackgroundInverter canvasBackground;

    /**
     * Initializes an instance of the {@link CanvasDrawer} class.
     * 
     * @param javaScriptBody The surface provider
     * @param canvas The canvas surface
     * @param canvasContext The canvas context
     */
    public CanvasDrawer(SurfaceProvider javaScriptBody, CanvasSurface canvas, CanvasContext canvasContext) {
        if (javaScriptBody == null) {
            throw new ArgumentNullException2("javaScriptBody");
        }

        if (canvas == null) {
            throw new ArgumentNullException2("canvas");
        }

        if (canvasContext == null) {
            throw new ArgumentNullException2("canvasContext");
        }

        // The brush style provider, pen renderer and background inverter are all built over the
        // same context, so a style set through any of them is seen by the others. The inverter
        // receives this drawer so it can draw its tile through drawImage.
        this.surface = javaScriptBody.getImageSource();
        this.canvasContext = canvasContext;
        this.brushStyleProvider = new BrushStyleProvider(this.surface, this.canvasContext);
        this.penRenderer = new PenRenderer(this.brushStyleProvider, this.canvasContext);
        this.canvasBackground = new BackgroundInverter(canvas, this.canvasContext, this, this.penRenderer);
    }

    /**
     * Draws a polyline.
     * 
     * @param points The points.
     * @param lastOperation Last operation on the path.
     */
    public final void drawPolyline(ObjectList<PointF2> points, int lastOperation) {
        // An empty list leaves the path untouched, while a null list fails here on the size call.
        if (points.size() == 0) {
            return;
        }

        PointF2 point = points.get_Item(0);
        // A lastOperation of 0 starts a new subpath at the first point, and any other value joins
        // it to the current point. For example, points (0,0),(10,5) with 0 give moveTo(0,0) then
        // lineTo(10,5).
        if (lastOperation == 0) {
            this.canvasContext.moveTo(point.getX(), point.getY());
        } else {
            this.canvasContext.lineTo(point.getX(), point.getY());
        }

        for (int i = 1; i < points.size(); i++) {
            point = points.get_Item(i);
            this.canvasContext.lineTo(point.getX(), point.getY());
        }
    }

    /**
     * Draws a curve.
     * 
     * @param curve The curve.
     * @param lastOperation Last operation on the path.
     */
    public final void drawCurve(BezierPoints curve, int lastOperation) {
        // With a nonzero lastOperation the curve continues from the current point, and the curve's
        // own start point is not used.
        if (lastOperation == 0) {
            this.canvasContext.moveTo(curve.getStartPoint().getX(), curve.getStartPoint().getY());
        }

        this.canvasContext.bezierCurveTo(
                curve.getControlPoint1().getX(),
                curve.getControlPoint1().getY(),
                curve.getControlPoint2().getX(),
                curve.getControlPoint2().getY(),
                curve.getEndPoint().getX(),
                curve.getEndPoint().getY());
    }

    /**
     * Draws an image.
     * 
     * @param point Position where to place image.
     * @param size Rectangle where to fit image in.
     * @param imageBytes Image bytes.
     */
    public final void drawImage(PointF2 point, SizeD size, byte[] imageBytes) {
        // The bytes are decoded here only to read the bitmap's natural size, which becomes the
        // source rectangle. The same bytes are then passed on for the surface to turn into an
        // image.
        Bitmap bitmap = ImageCodec.fromBytes(imageBytes);
        boolean flipVertically = needsFlip(size);
        drawBitmap(imageBytes, point, BitmapLayout.toSizeD(bitmap.getSize()), size, flipVertically);
    }

    /**
     * Draws an image.
     * 
     * @param point Position where to place image.
     * @param size Rectangle where to fit image in.
     * @param imageStream Image stream.
     */
    public final void drawImageStream(PointF2 point, SizeD size, Stream2 imageStream) {
        Bitmap bitmap = ImageCodec.fromStream(imageStream);
        boolean flipVertically = needsFlip(size);
        drawBitmap(StreamUtils.toByteArray(imageStream), point, BitmapLayout.toSizeD(bitmap.getSize()), size, flipVertically);
    }

    /**
     * Draws a text.
     * 
     * @param element Text element.
     */
    public final void drawElement(TextRunNode element) {
        String text = ElementUtils.getText(element);
        // Text equal to the empty string returns before any color or style on the context is
        // changed.
        if (StringConcat.areEqual(text, StringConcat.EMPTY)) {
            return;
        }

        applyColor(element.getPaint());
        // Fill runs before stroke so the outline is painted over the filled glyphs. Each layer is
        // skipped when the element has no fill or no stroke.
        drawFillLayer(text, element);
        drawStrokeLayer(text, element);
    }

    /**
     * Draws the background.
     */
    public final void drawBackground() {
        this.canvasBackground.paintBackground();
    }

    /**
     * Draws the path.
     * 
     * @param brush The fill brush
     * @param lastOperation Last operation
     */
    public final void drawPath(Brush brush, final int lastOperation) {
        // The value derived from lastOperation is what fill receives. It is final because the
        // anonymous callback below captures it.
        final int colorIndex = ColorConverter.toFillRule(lastOperation);
        // The transform is computed before the fill style is set and may be null. The fill itself
        // runs inside runWithTransform with that matrix.
        Matrix transform = createClipTransform(brush);
        applyBrushStyle(brush);
        this.canvasContext.runWithTransform(transform, new ActionCallback() {
            @Override
            public void invoke() {
                CanvasDrawer.this.canvasContext.fill(colorIndex);
            }
        });
    }

    /**
     * Applies the pen.
     * 
     * @param pen The pen.
     */
    public final void applyPen(Transform pen) {
        // Stroke state must be in place before stroke, since stroke uses whatever width, dash and
        // style the context holds at that moment.
        this.penRenderer.renderPen(pen);
        this.canvasContext.stroke();
    }

    /**
     * Applies the transform.
     * 
     * @param transform The transform.
     */
    public final void applyTransform(Matrix transform) {
        this.canvasContext.setTransform(transform);
    }

    /**
     * Resets the drawing state.
     */
    public final void resetState() {
        // Restoring and then saving again returns the context to the last saved state and keeps a
        // saved copy, so each later reset goes back to the same point.
        this.canvasContext.restoreState();
        this.canvasContext.saveState();
    }

    /**
     * Finishes drawing routine.
     */
    public final void finishDrawing() {
        this.canvasContext.endDrawing();
    }

    private void applyColor(Paint color) {
        this.canvasContext.setColor(PaintHelper.toStyle(color));
    }

    private void applyBrushStyle(Brush brush) {
        this.canvasContext.setFillStyle(this.brushStyleProvider.getStyle(brush));
    }

    private Matrix createClipTransform(Brush brush) {
        // Brush type 1 gets a fresh Matrix. Any other type gets the current transform multiplied
        // by the SolidBrush's own transform. The result is null when the context has no current
        // transform, the brush is not a SolidBrush, or the brush has no transform.
        if (brush.getType() == 1) {
            return new Matrix();
        } else {
            SolidBrush solidBrush = ColorMath.tryCast(brush, SolidBrush.class);
            if (this.canvasContext.getCurrentTransform() != null && solidBrush != null && solidBrush.getTransform() != null) {
                // The current transform is copied before multiplying so the context's own matrix
                // is left unchanged.
                Matrix trans = this.canvasContext.getCurrentTransform().copy();
                trans.multiply(solidBrush.getTransform());
                return trans;
            }
        }
        return null;
    }

    private void drawFillLayer(String text, TextRunNode element) {
        if (ElementUtils.hasFill(element)) {
            applyBrushStyle(element.getBrush());
            this.canvasContext.fillText(text, element.getPosition().getX(), element.getPosition().getY());
        }
    }

    private void drawStrokeLayer(String text, TextRunNode element) {
        if (ElementUtils.hasStroke(element)) {
            this.penRenderer.renderPen(element.getPen());
            this.canvasContext.strokeText(text, element.getPosition().getX(), element.getPosition().getY());
        }
    }

    private boolean needsFlip(SizeD size) {
        // Both signs must be negative. For example, a Y scale of -1 with a target height of -40
        // flips, while either one alone does not.
        return this.canvasContext.getCurrentTransform() != null && this.canvasContext.getCurrentTransform().getScaleY() < 0 && size.getHeight() < 0;
    }

    private void drawBitmap(byte[] bitmap, PointF2 point, SizeD bitmapSize, SizeD size, boolean flipVertically) {
        if (flipVertically) {
            // While flipping, the width is set to the negated height, so height -40 gives width
            // 40, and this writes into the caller's size object. The y coordinate below is negated
            // because the scale mirrors the y axis.
            size.setWidth(size.getHeight() * -1);
            this.canvasContext.scale(1, -1);
        }
        // The source rectangle always covers the whole bitmap, from (0,0) to its natural size.
        this.canvasContext.drawImage(this.surface.createImage(bitmap),
                0, 0, bitmapSize.getWidth(), bitmapSize.getHeight(),
                point.getX(), flipVertically ? -point.getY() : point.getY(), size.getWidth(), size.getHeight());
        if (flipVertically) {
            this.canvasContext.scale(1, -1); // Restore after flipping
        }
    }
}
