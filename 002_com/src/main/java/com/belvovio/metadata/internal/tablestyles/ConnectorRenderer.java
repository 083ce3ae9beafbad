/*
 * Draws a connector shape built from ink traces onto a canvas. render skips hidden, disabled or
 * unusable bounds, then gathers the traces: those inside groups come first, depth-first, followed
 * by the shape's own traces. It measures the traces' combined outline and builds a mirror, rotate,
 * translate and scale transform, which it pushes onto the canvas around the call to
 * renderSegments. renderSegments decodes each trace's channel values into points and draws them
 * either as joined pen rectangles or as plain points. For link type 2 outside simplified mode it
 * draws into a transparent layer bitmap, which blendMasks then uses to mask the surface bitmap
 * before that bitmap is drawn back.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.NativePointer;
import java.util.Iterator;

/**
 * The shape handed to the constructor is the only state; each render call rebuilds traces, path
 * and transform from it.
 */
final class ConnectorRenderer extends ShapeRenderer3 {
    public ConnectorRenderer(ChartShape chartShape) {
        super(chartShape);
    }

    /**
     * Returns the same object as getShape, viewed as a ChartShape; the cast holds because the
     * constructor accepts only a ChartShape.
     */
    public final ChartShape getConnector() {
        return (ChartShape) super.getShape();
    }

    @Override
    void render(final BaseCanvas baseCanvas, final GraphicsContext graphicsContext, final CancelToken cancelToken) {
        // Nothing is drawn and the cancel token is not checked when the shape is hidden or drawing
        // is disabled in the options.
        if (getShape().isHidden() || graphicsContext.getOptions().isDisabled()) {
            return;
        }
        // Cancellation is checked once, before any work; the drawing loops below do not check it
        // again.
        cancelToken.throwIfCancelled();
        final ShapeBounds bounds = getBounds();
        final float left = bounds.getX();
        final float top = bounds.getY();
        final float width = bounds.getWidth();
        final float height = bounds.getHeight();
        // If any of the four bounds values fails FloatChecks.isInvalid, the connector is not
        // drawn.
        if (FloatChecks.isInvalid(left) || FloatChecks.isInvalid(top) || FloatChecks.isInvalid(width) || FloatChecks.isInvalid(height)) {
            return;
        }
        // Only bounds with both width and height zero are skipped, so a purely horizontal or
        // vertical connector still draws; the scale step below guards its own divisions.
        if (bounds.getWidth() == 0.0f && bounds.getHeight() == 0.0f) {
            return;
        }
        // Order matters here: grouped traces are added before the direct ones, so
        // traces.get_Item(0), used in the scale step, is the first grouped trace whenever any
        // groups exist.
        final ItemList<InkTrace> traces = new ItemList<>();
        if (getConnector().getGroups().size() > 0) {
            // Each enumerator is disposed in finally only if it implements IDisposable; the same
            // pattern repeats for every loop in this class.
            final Iterator groupIterator = getConnector().getGroups().getEnumerator();
            try {
                while (groupIterator.hasNext()) {
                    collectSegments((InkTraceGroup) groupIterator.next(), traces);
                }
            } finally {
                if (TypeConverter.isAssignableTo(groupIterator, IDisposable.class)) {
                    ((IDisposable) groupIterator).dispose();
                }
            }
        }
        final Iterator traceIterator = getConnector().getTraces().getEnumerator();
        try {
            while (traceIterator.hasNext()) {
                traces.addItem((InkTrace) traceIterator.next());
            }
        } finally {
            if (TypeConverter.isAssignableTo(traceIterator, IDisposable.class)) {
                ((IDisposable) traceIterator).dispose();
            }
        }
        // This path exists only to measure the union of all traces; it is never drawn.
        final GraphicsPath path = new GraphicsPath();
        final Iterator pathIterator = traces.getEnumerator();
        try {
            while (pathIterator.hasNext()) {
                path.addPolylineF(((InkTrace) pathIterator.next()).mapPoints(ImageSize.copyOf(new ImageSize(0, 0)).resolve()).toArray(new PointF[0]));
            }
        } finally {
            if (TypeConverter.isAssignableTo(pathIterator, IDisposable.class)) {
                ((IDisposable) pathIterator).dispose();
            }
        }
        final RectF pathBounds = path.getBounds().toRectF();
        // When flagA is 1 the first argument is -1 and the fifth is twice centerX, so, read as an
        // affine matrix, x maps to 2*centerX - x (centerX 50 turns x 30 into 70); flagB does the
        // same for y with centerY.
        final Paint2 transform = new Paint2((bounds.getFlagA() == 1) ? -1.0f : 1.0f, 0.0f, 0.0f, (bounds.getFlagB() == 1) ? -1.0f : 1.0f, (bounds.getFlagA() == 1) ? (bounds.getCenterX() * 2.0f) : 0.0f, (bounds.getFlagB() == 1) ? (bounds.getCenterY() * 2.0f) : 0.0f);
        // The rotation is applied only when it is valid, about the bounds center; it is negated
        // when exactly one flag is 1, because a single mirror reverses the turning direction,
        // while two mirrors cancel out.
        if (!FloatChecks.isInvalid(bounds.getRotation())) {
            transform.rotateAbout(((bounds.getFlagA() == 1) ^ (bounds.getFlagB() == 1)) ? (-bounds.getRotation()) : bounds.getRotation(), new PointF(bounds.getCenterX(), bounds.getCenterY()), 0);
        }
        // After mirroring and rotation, the origin moves to the bounds' top-left corner.
        transform.translate(left, top);
        // Scaling happens only when the measured path has nonzero width and height, which both
        // avoids dividing by zero and means at least one trace exists for get_Item(0).
        if (pathBounds.getWidth() != 0.0f && pathBounds.getHeight() != 0.0f) {
            // The x scale fits the path to the bounds (width 200 over path width 50 gives 4); y
            // keeps scale 1 when the path is thinner than the first trace's frame width, so a
            // nearly flat line is not stretched.
            transform.scale(width / pathBounds.getWidth(), (pathBounds.getHeight() < traces.get_Item(0).getStyle().getFrame().getWidth()) ? 1.0f : (height / pathBounds.getHeight()));
        }
        // renderSegments reads getCurrentTransform, so the connector transform must be pushed
        // first and popped only after drawing.
        baseCanvas.concatTransform(transform);
        renderSegments(baseCanvas, traces, graphicsContext, pathBounds.toRectF());
        baseCanvas.restoreTransform();
    }

    /**
     * Draws every trace in order, reusing one stroke style and one fill style whose width and
     * colors are reset per trace; rectF is the path bounds, whose left and top are subtracted from
     * every point.
     */
    private void renderSegments(final BaseCanvas baseCanvas, final ItemList<InkTrace> traces, final GraphicsContext graphicsContext, final RectF rectF) {
        // These ratios are used only to size the offscreen bitmap for page and scalable-font
        // canvases.
        final float dotsPerPointX = baseCanvas.getSurface().getHorizontalDpi() / baseCanvas.getFontSize();
        final float dotsPerPointY = baseCanvas.getSurface().getVerticalDpi() / baseCanvas.getLineHeight();
        final GraphicsPath clipPath = new GraphicsPath();
        clipPath.addRectangleClosedF(new RectF(0.0f, 0.0f, 100.0f, 50.0f));
        // The context gets a copy of the bounds and the transform current at this point, which
        // already includes the connector transform.
        final SegmentContext context = new SegmentContext(getBounds().copy(), baseCanvas.getCurrentTransform(), clipPath, getOwner(), graphicsContext);
        final EffectStyle strokeStyle = new EffectStyle(context, getShape().getLineStyle());
        strokeStyle.setAntialias(true);
        strokeStyle.setLineCap((byte)0);
        final FillStyle colorFilter = FillStyle.create(context, getShape().fillMode);
        final Iterator traceIterator = traces.getEnumerator();
        try {
            while (traceIterator.hasNext()) {
                final InkTrace inkTrace = (InkTrace) traceIterator.next();
                // By default each trace draws straight onto baseCanvas, and bitmap is the canvas's
                // own surface; link type 2 may replace both.
                BaseCanvas targetCanvas = baseCanvas;
                Bitmap bitmap = baseCanvas.getSurface();
                final ItemList<PointF> points = new ItemList<>();
                final ItemList<Float> fValues = new ItemList<>();
                final SizeF penSize = ((ConnectorStyle)inkTrace.getStyle()).getSizeSource().resolve();
                strokeStyle.setWidth(penSize.getWidth());
                strokeStyle.setColor(inkTrace.getFill().toColor());
                // For link type 2, simplified mode only halves opacity (alpha 128) and draws
                // directly; otherwise the trace goes into a separate layer and is composited
                // later.
                if (((ConnectorStyle)inkTrace.getStyle()).getLinkType() == 2) {
                    if (graphicsContext.getOptions().isSimplified()) {
                        strokeStyle.setColor(ColorValue.fromArgb(128, inkTrace.getFill().toColor()).toColor());
                    }
                    else {
                        // Page and scalable-font canvases get a bitmap from the owning slide,
                        // sized as pixel size times the ratio (pixel width 100 at ratio 2 gives
                        // 200), instead of using their own surface.
                        if (TypeConverter.isInstanceOf(baseCanvas, PageRenderer.class) || TypeConverter.isInstanceOf(baseCanvas, ScalableFont.class)) {
                            final ImageOptions imageOptions = new ImageOptions();
                            imageOptions.getDrawParams().setEnabled(true);
                            bitmap = ((SlideShape)getOwner()).createBitmap(imageOptions, new ImageSize(TypeConverter.toInt32(Float.valueOf(baseCanvas.getPixelWidth() * dotsPerPointX), 13), TypeConverter.toInt32(Float.valueOf(baseCanvas.getPixelHeight() * dotsPerPointY), 13)));
                        }
                        // The layer matches the bitmap's size and format, so blendMasks can walk
                        // both with one index; carrying the base transform makes trace coordinates
                        // land where they would on baseCanvas.
                        final Bitmap layerBitmap = new Bitmap(bitmap.getWidth10(), bitmap.getHeight8(), bitmap.getPixelFormat());
                        layerBitmap.makeCornerColorTransparent();
                        targetCanvas = new ClippedGraphics(layerBitmap, baseCanvas.getPixelWidth(), baseCanvas.getPixelHeight());
                        targetCanvas.concatTransform(baseCanvas.getCurrentTransform());
                    }
                }
                // Fill and line colors copy the stroke paint, including the halved alpha from
                // simplified mode.
                colorFilter.setFillColor(strokeStyle.getPaint().toColor());
                colorFilter.setLineColor(strokeStyle.getPaint().toColor());
                // Each point group holds one value per channel, and the marker at the same index
                // names it X, Y or F; X and Y are shifted by the path origin (X 120 with left 100
                // gives 20), and any missing channel stays 0.
                for (int i = 0; i < inkTrace.getPointGroups().size(); ++i) {
                    final PointF point = new PointF();
                    float fValue = 0.0f;
                    final ItemList<Float> group = (ItemList<Float>) inkTrace.getPointGroups().get_Item(i);
                    for (int j = 0; j < group.size(); ++j) {
                        if ("X".equals(((TraceChannel) inkTrace.getStyleSet().getMarkers().get_Item(j)).getKind())) {
                            point.setX(group.get_Item(j) - rectF.getLeft());
                        }
                        if ("Y".equals(((TraceChannel) inkTrace.getStyleSet().getMarkers().get_Item(j)).getKind())) {
                            point.setY(group.get_Item(j) - rectF.getTop());
                        }
                        if ("F".equals(((TraceChannel) inkTrace.getStyleSet().getMarkers().get_Item(j)).getKind())) {
                            fValue = group.get_Item(j);
                        }
                    }
                    points.addItem(point.copy());
                    fValues.addItem(fValue);
                }
                if (((ConnectorStyle)inkTrace.getStyle()).getRouteType() == 1) {
                    // Each point is drawn as a pen-sized rectangle; consecutive rectangles are joined by an outline polygon.
                    strokeStyle.setWidth(1.0);
                    new ItemList<>();
                    // A trace with no points draws nothing in this branch.
                    if (points.size() > 0) {
                        int index = 0;
                        final GraphicsPath polygon = new GraphicsPath();
                        final ItemList<PointF> startOutline = new ItemList<>();
                        final PointF current = points.get_Item(index).copy();
                        // High corners add half the pen height to y and low corners subtract it;
                        // with pen 2x2 at (0,0), leftHigh is (-1,1) and rightLow is (1,-1).
                        PointF leftHigh = new PointF(current.getX() - penSize.getWidth() / 2.0f, current.getY() + penSize.getHeight() / 2.0f);
                        startOutline.addItem(leftHigh.copy());
                        PointF rightHigh = new PointF(current.getX() + penSize.getWidth() / 2.0f, current.getY() + penSize.getHeight() / 2.0f);
                        startOutline.addItem(rightHigh.copy());
                        PointF rightLow = new PointF(current.getX() + penSize.getWidth() / 2.0f, current.getY() - penSize.getHeight() / 2.0f);
                        startOutline.addItem(rightLow.copy());
                        PointF leftLow = new PointF(current.getX() - penSize.getWidth() / 2.0f, current.getY() - penSize.getHeight() / 2.0f);
                        startOutline.addItem(leftLow.copy());
                        startOutline.addItem(leftHigh.copy());
                        polygon.addPolygonF(startOutline.toArray(new PointF[0]));
                        // When the paint is not fully opaque, null is passed as the stroke, so
                        // only the fill style paints the shape.
                        targetCanvas.drawPath(polygon, ((strokeStyle.getPaint().getAlpha() & 0xFF) < 255) ? null : strokeStyle, colorFilter);
                        while (index < points.size() - 1) {
                            final ItemList<PointF> outline = new ItemList<>();
                            final PointF next = points.get_Item(index + 1).copy();
                            final PointF nextLeftHigh = new PointF(next.getX() - penSize.getWidth() / 2.0f, next.getY() + penSize.getHeight() / 2.0f);
                            final PointF nextRightHigh = new PointF(next.getX() + penSize.getWidth() / 2.0f, next.getY() + penSize.getHeight() / 2.0f);
                            final PointF nextRightLow = new PointF(next.getX() + penSize.getWidth() / 2.0f, next.getY() - penSize.getHeight() / 2.0f);
                            final PointF nextLeftLow = new PointF(next.getX() - penSize.getWidth() / 2.0f, next.getY() - penSize.getHeight() / 2.0f);
                            // The eight cases cover every direction from current to next. Diagonal
                            // moves give a six-corner hull and axis moves a four-corner band.
                            // Coincident points match no case and draw nothing. Example: pen 2x2
                            // from (0,0) to (10,-10) takes this case and visits (-1,-1), (9,-11),
                            // (11,-11), (11,-9), (1,1), (1,-1).
                            if (current.getX() < next.getX() && current.getY() > next.getY()) {
                                outline.addItem(leftLow.copy());
                                outline.addItem(nextLeftLow.copy());
                                outline.addItem(nextRightLow.copy());
                                outline.addItem(nextRightHigh.copy());
                                outline.addItem(rightHigh.copy());
                                outline.addItem(rightLow.copy());
                                outline.addItem(leftLow.copy());
                            }
                            if (current.getX() == next.getX() && current.getY() > next.getY()) {
                                outline.addItem(leftLow.copy());
                                outline.addItem(nextLeftLow.copy());
                                outline.addItem(nextRightLow.copy());
                                outline.addItem(rightLow.copy());
                                outline.addItem(leftLow.copy());
                            }
                            if (current.getX() > next.getX() && current.getY() > next.getY()) {
                                outline.addItem(leftHigh.copy());
                                outline.addItem(nextLeftHigh.copy());
                                outline.addItem(nextLeftLow.copy());
                                outline.addItem(nextRightLow.copy());
                                outline.addItem(rightLow.copy());
                                outline.addItem(leftLow.copy());
                                outline.addItem(leftHigh.copy());
                            }
                            if (current.getX() < next.getX() && current.getY() == next.getY()) {
                                outline.addItem(rightLow.copy());
                                outline.addItem(nextRightLow.copy());
                                outline.addItem(nextRightHigh.copy());
                                outline.addItem(rightHigh.copy());
                                outline.addItem(rightLow.copy());
                            }
                            if (current.getX() > next.getX() && current.getY() == next.getY()) {
                                outline.addItem(leftLow.copy());
                                outline.addItem(nextLeftLow.copy());
                                outline.addItem(nextLeftHigh.copy());
                                outline.addItem(leftHigh.copy());
                                outline.addItem(leftLow.copy());
                            }
                            if (current.getX() < next.getX() && current.getY() < next.getY()) {
                                outline.addItem(leftHigh.copy());
                                outline.addItem(nextLeftHigh.copy());
                                outline.addItem(nextRightHigh.copy());
                                outline.addItem(nextRightLow.copy());
                                outline.addItem(rightLow.copy());
                                outline.addItem(rightHigh.copy());
                                outline.addItem(leftHigh.copy());
                            }
                            if (current.getX() == next.getX() && current.getY() < next.getY()) {
                                outline.addItem(leftHigh.copy());
                                outline.addItem(rightHigh.copy());
                                outline.addItem(nextRightHigh.copy());
                                outline.addItem(nextLeftHigh.copy());
                                outline.addItem(leftHigh.copy());
                            }
                            if (current.getX() > next.getX() && current.getY() < next.getY()) {
                                outline.addItem(leftLow.copy());
                                outline.addItem(nextLeftLow.copy());
                                outline.addItem(nextLeftHigh.copy());
                                outline.addItem(nextRightHigh.copy());
                                outline.addItem(rightHigh.copy());
                                outline.addItem(leftHigh.copy());
                                outline.addItem(leftLow.copy());
                            }
                            // polygon keeps its earlier figures, so each drawPath call draws the
                            // start rectangle and every earlier outline again along with the new
                            // one.
                            if (outline.size() > 0) {
                                polygon.closeAll();
                                polygon.addPolygonF(outline.toArray(new PointF[0]));
                                targetCanvas.drawPath(polygon, ((strokeStyle.getPaint().getAlpha() & 0xFF) < 255) ? null : strokeStyle, colorFilter);
                            }
                            // This advances current to next, so current and its four corners
                            // move on and each segment is drawn from points[index] to
                            // points[index + 1].
                            current.setValues(next);
                            // The four corners must be rebuilt after current changes, because the
                            // next outline reads them as the start rectangle.
                            leftHigh = new PointF(current.getX() - penSize.getWidth() / 2.0f, current.getY() + penSize.getHeight() / 2.0f);
                            rightHigh = new PointF(current.getX() + penSize.getWidth() / 2.0f, current.getY() + penSize.getHeight() / 2.0f);
                            rightLow = new PointF(current.getX() + penSize.getWidth() / 2.0f, current.getY() - penSize.getHeight() / 2.0f);
                            leftLow = new PointF(current.getX() - penSize.getWidth() / 2.0f, current.getY() - penSize.getHeight() / 2.0f);
                            ++index;
                        }
                    }
                }
                else {
                    // Route types other than 1 draw the decoded points directly with the stroke
                    // style.
                    targetCanvas.drawPoints(strokeStyle, points.toArray(new PointF[0]));
                }
                // Compositing below applies only to link type 2 outside simplified mode; every
                // other trace is already on the canvas.
                if (((ConnectorStyle)inkTrace.getStyle()).getLinkType() != 2) {
                    continue;
                }
                if (graphicsContext.getOptions().isSimplified()) {
                    continue;
                }
                // Masks bitmap with the layer, then draws the whole bitmap back, offset by the
                // negated transform offsets so it lines up with device pixels despite the pushed
                // transform.
                blendMasks(bitmap, targetCanvas.getSurface());
                baseCanvas.drawImageRegion(bitmap, -baseCanvas.getCurrentTransform().getOffsetX(), -baseCanvas.getCurrentTransform().getOffsetY(), baseCanvas.getPixelWidth(), baseCanvas.getPixelHeight());
                // The surface is fetched before the layer canvas is disposed, so both can be
                // released.
                final Bitmap layerSurface = targetCanvas.getSurface();
                targetCanvas.dispose();
                layerSurface.dispose();
                // The bitmap is disposed only when it was created for page or scalable-font
                // canvases; otherwise it is baseCanvas's own surface and must stay alive.
                if (!TypeConverter.isInstanceOf(baseCanvas, PageRenderer.class) && !TypeConverter.isInstanceOf(baseCanvas, ScalableFont.class)) {
                    continue;
                }
                bitmap.dispose();
            }
        } finally {
            if (TypeConverter.isAssignableTo(traceIterator, IDisposable.class)) {
                ((IDisposable) traceIterator).dispose();
            }
        }
    }

    /**
     * Appends traces depth-first, each group's child groups before its own traces: group A with
     * child B (trace b) and its own trace a yields b then a.
     */
    private void collectSegments(final InkTraceGroup inkTraceGroup, final ItemList<InkTrace> traces) {
        final Iterator groupIterator = inkTraceGroup.getChildGroups().getEnumerator();
        try {
            while (groupIterator.hasNext()) {
                collectSegments((InkTraceGroup) groupIterator.next(), traces);
            }
        } finally {
            if (TypeConverter.isAssignableTo(groupIterator, IDisposable.class)) {
                ((IDisposable) groupIterator).dispose();
            }
        }
        final Iterator traceIterator = inkTraceGroup.getTraces().getEnumerator();
        try {
            while (traceIterator.hasNext()) {
                traces.addItem((InkTrace) traceIterator.next());
            }
        } finally {
            if (TypeConverter.isAssignableTo(traceIterator, IDisposable.class)) {
                ((IDisposable) traceIterator).dispose();
            }
        }
    }

    // Masks the target's pixels with the layer's pixels wherever the layer pixel is not fully transparent.
    private void blendMasks(final Bitmap target, final Bitmap layer) {
        // The size comes from the target alone; the layer is assumed to match, which
        // renderSegments ensures by creating it with the bitmap's width, height and format.
        final int width10 = target.getWidth10();
        final int height8 = target.getHeight8();
        // Both regions stay locked while their pixels are copied into int arrays and processed.
        final PixelRegion layerRegion = layer.lockRegion(new Rectangle2(0, 0, layer.getWidth10(), layer.getHeight8()), 1, 2498570);
        final PixelRegion targetRegion = target.lockRegion(new Rectangle2(0, 0, target.getWidth10(), target.getHeight8()), 3, 2498570);
        final NativePointer layerPointer = layerRegion.getPointer();
        final NativePointer targetPointer = targetRegion.getPointer();
        final int pixelCount = width10 * height8;
        final int[] layerPixels = new int[pixelCount];
        final int[] targetPixels = new int[pixelCount];
        BlockCopy.readInts(layerPointer, layerPixels, 0, pixelCount);
        BlockCopy.readInts(targetPointer, targetPixels, 0, pixelCount);
        // Row-major indexing: row 2, column 3 in a width-10 bitmap is index 23.
        for (int row = 0; row < height8; ++row) {
            for (int column = 0; column < width10; ++column) {
                final int index = row * width10 + column;
                final int layerPixel = layerPixels[index];
                final int targetPixel = targetPixels[index];
                targetPixels[index] = combineAlphaBits(layerPixel, targetPixel);
            }
        }
        // Only the target is written back, before either region is unlocked; the layer is read
        // only.
        BlockCopy.writeInts(targetPixels, 0, targetPointer, pixelCount);
        layer.unlockRegion(layerRegion);
        target.unlockRegion(targetRegion);
    }

    /**
     * When the mask's alpha byte is nonzero, the result is the bitwise AND of both pixels,
     * otherwise the pixel is returned unchanged; mask 0xFF00FF00 with pixel 0x80FFFFFF gives
     * 0x8000FF00, and the long masking leaves the 32 bits unchanged.
     */
    static int combineAlphaBits(final int maskPixel, final int pixel) {
        long result = pixel & 0xFFFFFFFFL;
        if (((maskPixel >> 24) & 0xFF) != 0x0) {
            result = (pixel & maskPixel) & 0xFFFFFFFFL;
        }
        return (int)result;
    }
}
