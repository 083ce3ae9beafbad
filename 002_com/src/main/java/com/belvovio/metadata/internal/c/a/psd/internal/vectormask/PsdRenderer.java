/*
 * Walks a page-model node tree as a NodeVisitor and paints it onto a Renderer: text runs are
 * filled and stroked, clip paths are recorded by a PathBuilder and painted when they end, and
 * images are decoded and either drawn through the renderer or composited pixel by pixel into a
 * target RasterImage. renderNode starts one traversal with its own RenderContext, and renderFit
 * wraps it in a transform that fits a given size into a box. Begin and end visits must pair up,
 * since they share stacks of saved transforms and clip state and a chain of LayerState objects.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vectormask;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.geometry.TransformMatrix;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.RenderContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.NodeVisitor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.TextRun;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.nodes.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.nodes.Resolution;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeNode;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.nodes.ModuleContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Paintable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.nodes.Operation;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.collections.ScalingAwareElement;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextOptions;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.loaders.Watch;

public class PsdRenderer extends NodeVisitor {
    /**
     * Inherited stroke and fill of the innermost open clip path; null outside any clip path,
     * replaced in beginClipPath and set back to its parent in endClipPath.
     */
    private LayerState layerState;
    /**
     * Destination for pixel compositing; only compositePixels reads it, and while it is null those
     * raster operations draw nothing.
     */
    private RasterImage target;
    /**
     * Shared text options, built once from the default with flag bit 2048 set in the static block;
     * code that needs changes clones it first so this instance stays the same for every run.
     */
    private static final TextOptions defaultPaint = new TextOptions(TextOptions.getDefault());
    private final PathBuilder recorder = new PathBuilder();
    /**
     * Saved transforms, one pushed per object with a render transform in beginLayerEffects and
     * popped for the same object in endLayerEffects.
     */
    private final ScalingAwareElement matrixStack = new ScalingAwareElement();
    /**
     * Saved copies of the renderer's stroke-style state, pushed before a clip is applied and
     * restored when the same object ends.
     */
    private final ScalingAwareElement maskStack = new ScalingAwareElement();
    /**
     * Set by renderNode for the current traversal; the visitor methods draw through it directly,
     * so a traversal has to start through renderNode.
     */
    private Renderer graphics;
    /**
     * Created fresh for each renderNode call, used for font conversion, and disposed when that
     * traversal finishes.
     */
    private RenderContext surface;

    static {
        defaultPaint.setFlags(defaultPaint.getFlags() | 2048);
    }

    public void setTarget(RasterImage value) {
        target = value;
    }

    //获取变换状态
    private static com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix transformBounds(Renderer graphics, float x, float y) {
        com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix result = graphics.getTransformState();
        PointF s = scaleByUnit(new PointF(result.getOffsetX(), result.getOffsetY()), graphics);

        float[] m = result.getElements();
        result = new com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix(m[0], m[1], m[2], m[3], s.getX(), s.getY());

        s = scaleByUnit(new PointF(x, y), graphics);
        result.translate(s.getX(), s.getY(), 0);

        return result;
    }

    //按单位缩放
    private static PointF scaleByUnit(PointF point, Renderer graphics) {
        switch (graphics.getFillRule()) {
            case 0:
            // Selectors 0 and 3 apply no conversion; renderNode sets selector 3 and factor 1,
            // under which this returns the input unchanged.
            case 3: {
                break;
            }
            case 1: {
                // When both getOpacity() and getResolutionY() are at least 300, a fixed 100 is
                // used for both axes; otherwise the two reported values are used per axis, the
                // same as selector 2.
                if (graphics.getOpacity() >= (300F)) {
                    if (graphics.getResolutionY() >= (300F)) {
                        point.setX((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getX(), 100.0));
                        point.setY((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getY(), 100.0));
                        break;
                    }
                }
                point.setX((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getX(), graphics.getOpacity()));
                point.setY((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getY(), graphics.getResolutionY()));
                break;
            }
            case 2: {
                point.setX((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getX(), graphics.getOpacity()));
                point.setY((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getY(), graphics.getResolutionY()));
                break;
            }
            case 4: {
                point.setX((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.inchesToPoints(point.getX()));
                point.setY((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.inchesToPoints(point.getY()));
                break;
            }
            // A fixed 300 is used for both axes whatever the renderer reports.
            case 5: {
                point.setX((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getX(), 300.0));
                point.setY((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.pixelsToPoints(point.getY(), 300.0));
                break;
            }
            case 6: {
                point.setX((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.millimetersToPoints(point.getX()));
                point.setY((float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.millimetersToPoints(point.getY()));
                break;
            }
            default: {
                throw new com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentOutOfRangeException("Unknown graphics unit.");
            }
        }

        // Example: selector 0 with factor 2 turns (3, 4) into (6, 8).
        return new PointF(point.getX() * graphics.getDashPhase(), point.getY() * graphics.getDashPhase());
    }

    /**
     * 渲染节点
     */
    public void renderNode(AttributeNode node, Renderer graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // The unit selector and scale factor are saved and set to 3 and 1 for the traversal, then
        // put back once it completes; the RenderContext is disposed in the finally block even if
        // the visit throws.
        int oldUnit = graphics.getFillRule();
        graphics.setFillRule(3);
        float oldZoom = graphics.getDashPhase();
        graphics.setDashPhase(1.0f);
        this.graphics = graphics;
        surface = new RenderContext();

        try {
            node.accept(this);
        } finally {
            surface.dispose();
        }

        graphics.setDashPhase(oldZoom);
        graphics.setFillRule(oldUnit);
    }

    /**
     * Draws aps scaled uniformly so that a content size fits a box at (x, y) of width by height,
     * and returns the scale used; the box origin and size are both unit-converted against the
     * renderer's current selector first.
     */
    public float renderFit(AttributeNode aps, SizeF size, Renderer graphics, float x, float y, float width, float height) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (width <= 0) {
            throw new ArgumentException("width");
        }

        if (height <= 0) {
            throw new ArgumentException("height");
        }

        com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix transform = transformBounds(graphics, x, y);
        PointF s = scaleByUnit(new PointF(width, height), graphics);

        // Uniform scale so the content fits both ways: a box of 200 by 100 and a size of 400 by
        // 100 give min(0.5, 1) = 0.5, leaving spare height rather than cropping width.
        float zoom = MathUtil.min(s.getX() / size.getWidth(), s.getY() / size.getHeight());
        transform.scale(zoom, zoom, 0);

        // The renderer's previous transform is put back after drawing, so the fit transform only
        // affects this one render.
        com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix oldTransform = graphics.getTransformState();
        graphics.setTransformState(transform);
        renderNode(aps, graphics);
        graphics.setTransformState(oldTransform);
        return zoom;
    }

    /**
     * 渲染文本
     */
    @Override
    public void visitTextRun(TextRun textRun) {
        // Runs with a font size below 0.1 draw nothing and push nothing onto the effect stacks, so
        // no matching end is needed.
        if (textRun.getFont().getSize() < 0.1F) {
            return;
        }

        beginLayerEffects(textRun);
        com.belvovio.metadata.internal.shaded.imaging.psd.internal.state.GraphicsState.save(graphics);

        PointF origin = new PointF(textRun.getX(), textRun.getBaselineY());

        if (textRun.getFillStyle() != null) {
            // Filling is skipped only for a type 0 brush whose colour equals Brush.fillMask;
            // thanks to the short-circuit, the cast to BrushRecord is reached only for type 0
            // brushes.
            if (textRun.getFillStyle().getBrushType() != 0 || com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Brush.notEquals(((com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.BrushRecord) textRun.getFillStyle()).getColor(), com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Brush.fillMask)) {
                PaintBase brush = com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.BrushConverter.convert(textRun.getFillStyle());
                try {
                    FontFace fontFace = com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.FontConverter.convert(textRun.getFont(), surface);
                    try {
                        TextOptions currentPaint = defaultPaint;

                        if (textRun.isUnderlined()) {
                            currentPaint = (TextOptions) currentPaint.deepClone();
                            currentPaint.setFlags(currentPaint.getFlags() | 1);
                            // Mirrors the alignment around 1: 0 becomes 2, 2 becomes 0, and 1
                            // stays 1.
                            currentPaint.setAlignment(Math.abs(currentPaint.getAlignment() - 2));
                        }

                        graphics.drawString(textRun.getText(), fontFace, brush, origin, currentPaint);
                    } finally {
                        fontFace.dispose();
                    }
                } finally {
                    if (brush != null) {
                        brush.dispose();
                    }
                }
            }
        }

        // The stroke is drawn after the fill, so it lies on top; it needs both a stroke style and
        // a fill on that style, and the same type 0 fillMask test applies.
        if (textRun.getStrokeStyle() != null && textRun.getStrokeStyle().getFill() != null) {
            if (textRun.getStrokeStyle().getFill().getBrushType() != 0 || com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Brush.notEquals(((com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.BrushRecord) textRun.getStrokeStyle().getFill()).getColor(), com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Brush.fillMask)) {
                PsdPath path = new PsdPath();
                FontFace fontFace = com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.FontConverter.convert(textRun.getFont(), surface);
                try {
                    // The outline uses the shared options rather than the underlined clone, which
                    // is local to the fill block.
                    path.addString(textRun.getText(), fontFace.getFontFamily(), fontFace.getStyle(), textRun.getFont().getSize(), origin, defaultPaint);
                } finally {
                    fontFace.dispose();
                }

                // The pen is built against the current transform, which here already includes any
                // render transform pushed for this run.
                com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke pen = com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.StrokeConverter.convert(textRun.getStrokeStyle(), graphics.getTransformState());
                try {
                    graphics.drawPath(pen, path);
                } finally {
                    pen.dispose();
                }
            }
        }

        endLayerEffects(textRun);
    }

    /**
     * 开始画布
     */
    @Override
    public void beginCanvas(Canvas canvas) {
        // A canvas contributes only its render transform and clip, which endCanvas undoes.
        beginLayerEffects(canvas);
    }

    /**
     * 结束画布
     */
    @Override
    public void endCanvas(Canvas canvas) {
        endLayerEffects(canvas);
    }

    /**
     * 开始裁剪路径
     */
    @Override
    public void beginClipPath(com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath clipPath) {
        // Recording starts before this clip path's transform and clip region are applied.
        recorder.beginClipPath(clipPath);
        beginLayerEffects(clipPath);

        // Nested clip paths inherit the enclosing stroke and fill wherever their own is null; for
        // example a child that has only a fill keeps the parent's stroke.
        if (layerState != null) {
            LayerState newState = new LayerState();
            newState.setLayerInfo(clipPath.getStroke() == null ? layerState.getLayerInfo() : clipPath.getStroke());
            newState.setLayerMask(clipPath.getFill() == null ? layerState.getLayerMask() : clipPath.getFill());
            newState.setParent(layerState);

            layerState = newState;
        } else {
            // At top level nothing is inherited, so a null stroke or fill stays null and that part
            // is not painted in endClipPath.
            layerState = new LayerState();
            layerState.setParent(null);
            layerState.setLayerMask(clipPath.getFill());
            layerState.setLayerInfo(clipPath.getStroke());
        }
    }

    /**
     * 结束裁剪路径
     */
    @Override
    public void endClipPath(com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath clipPath) {
        // Recording is closed first so recorder.getPath() holds the complete outline before it is
        // painted.
        recorder.endClipPath(clipPath);
        com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Pen layerStroke = layerState.getLayerInfo();
        com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.FillStyle mask = layerState.getLayerMask();

        // The fill is painted before the stroke so the outline stays visible over it, and both
        // happen before endLayerEffects so they still use this clip path's transform and clip.
        if (mask != null) {
            PaintBase brush = com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.BrushConverter.convert(mask);
            try {
                graphics.fillPath(brush, recorder.getPath());
            } finally {
                brush.dispose();
            }
        }

        if (layerStroke != null) {
            com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke pen = com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.StrokeConverter.convert(layerStroke, graphics.getTransformState());
            try {
                graphics.drawPath(pen, recorder.getPath());
            }
            // an out-of-memory error while stroking is ignored
            catch (java.lang.OutOfMemoryError ignored) {

            } finally {
                pen.dispose();
            }
        }

        endLayerEffects(clipPath);
        // Steps back to the enclosing clip path's state, or null at top level; this relies on a
        // preceding beginClipPath, since layerState is dereferenced above.
        layerState = layerState.getParent();
    }

    /**
     * 开始模块
     */
    @Override
    public void beginModule(ModuleContext moduleContext) {
        // Module, effect and operation visits only feed the path recorder and draw nothing
        // themselves.
        recorder.beginModule(moduleContext);
    }

    /**
     * 结束模块
     */
    @Override
    public void endModule(ModuleContext moduleContext) {
        recorder.endModule(moduleContext);
    }

    /**
     * 效果
     */
    @Override
    public void visitEffect(com.belvovio.metadata.internal.shaded.imaging.psd.internal.nodes.Effect effect) {
        recorder.visitEffect(effect);
    }

    /**
     * 操作
     */
    @Override
    public void visitOperation(Operation operation) {
        recorder.visitOperation(operation);
    }

    /**
     * If drawing the item throws anything, errors included, it is drawn once more from
     * Resolution.createFallback(item); a failure on that second attempt propagates.
     */
    @Override
    public void visitImage(Resolution item) {
        try {
            drawLayer(item);
        } catch (Throwable t) {
            // retry with the fallback copy of the item
            drawLayer(Resolution.createFallback(item));
        }
    }

    //绘制图层
    private void drawLayer(Resolution item) {
        // The item's bytes are wrapped in one stream, which is closed whichever decoder succeeds
        // or if both fail.
        com.belvovio.metadata.internal.shaded.imaging.psd.system.io.MemoryStream s = new com.belvovio.metadata.internal.shaded.imaging.psd.system.io.MemoryStream(item.getData());
        com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase image;
        try {
            //try to read the image directly
            image = com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase.load(s);
        } catch (Exception ignored) {
            // Reading failed, so the stream is rewound to position zero and read by the fallback reader
            s.setPosition(0L);

            image = Watch.readImage(s);
        } finally {
            s.close();
        }
        try {
            TransformMatrix transform = item.getTransform();
            // The one-element array carries 2 into getBounds and carries whatever it then holds
            // out as black, which is passed on to drawImage.
            int[] bw = {2};
            RectangleF rcBW = image.getBounds(bw);
            int black = bw[0];

            RectangleF bounds = item.getBounds();
            // Three raster-operation codes go to the pixel compositor; every other code is drawn
            // through the renderer.
            if ((((item.getRasterOperation() != 15597702) && (item.getRasterOperation() != 8913094)) && (item.getRasterOperation() != 6684742))) {
                com.belvovio.metadata.internal.shaded.imaging.psd.internal.attributes.CachedItem mask = new com.belvovio.metadata.internal.shaded.imaging.psd.internal.attributes.CachedItem();
                try {
                    if (item.getColorKey() != null) {
                        mask.setColorKey(item.getColorKey().getLow().getValue(), item.getColorKey().getHigh().getValue());
                    }

                    // Top-left, top-right and bottom-left corners of the item's bounds; three
                    // corners fix a parallelogram destination.
                    PointF[] destPoint = new PointF[]
                            {
                                    bounds.getLocation(), new PointF(bounds.getX() + bounds.getWidth(), bounds.getY()), new PointF(bounds.getX(), bounds.getY() + bounds.getHeight())
                            };

                    // A non-identity item transform is applied to the source rectangle, not to the
                    // destination points.
                    if (!TransformMatrix.isIdentity(transform)) {
                        rcBW = transform.transformRect(rcBW);
                    }
                    graphics.drawImage(image, destPoint, rcBW, black, mask);
                } finally {
                    mask.dispose();
                }
            } else {
                // The compositor works in device pixels, so the bounds are first mapped through
                // the renderer's current transform.
                compositePixels(image, toDeviceBounds(bounds), item.getRasterOperation());
            }
        } finally {
            // The decoded image is disposed on both branches, even when compositePixels worked on
            // a resized copy of it.
            image.dispose();
        }
    }

    //合成
    private void compositePixels(com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase image, RectangleF b, int f) {
        if (target == null) {
            return;
        }

        // Negative extents, as a flipping transform produces, are normalised: x 10 with width -4
        // becomes x 6 with width 4.
        if (b.getWidth() < 0.0f) {
            b.setX(b.getX() + b.getWidth());
            b.setWidth(-b.getWidth());
        }

        if (b.getHeight() < 0.0f) {
            b.setY(b.getY() + b.getHeight());
            b.setHeight(-b.getHeight());
        }

        // A rectangle lying wholly right of or below the target, or wholly left of or above it per
        // the next test, draws nothing.
        if (b.getX() > target.getWidth()) {
            return;
        }

        if (b.getY() > target.getHeight()) {
            return;
        }

        if (!(b.getRight() < 0.0f) && !(b.getBottom() < 0.0f)) {
            // The source is redrawn into a RasterImage of exactly the truncated rectangle size
            // when its size differs or it is not already a RasterImage, so source and destination
            // pixels map one to one.
            if (image.getWidth() != TypeUtils.castToInt(b.getWidth()) || image.getHeight() != TypeUtils.castToInt(b.getHeight()) || !TypeUtils.isInstance(image, RasterImage.class)) {
                image = createCanvas(image, TypeUtils.castToInt(b.getWidth()), TypeUtils.castToInt(b.getHeight()));
            }

            RasterImage src = (RasterImage) image;
            RasterImage dst = target;
            // For a rectangle starting off the left or top edge, the destination starts at 0 and
            // the source skips the hidden part: x -3 gives dstX 0 and srcX 3.
            int startDstX = TypeUtils.castToInt(b.getX() >= 0.0f ? b.getX() : 0.0f);
            int startDstY = TypeUtils.castToInt(b.getY() >= 0.0f ? b.getY() : 0.0f);
            int startSrcX = TypeUtils.castToInt(b.getX() > 0.0f ? 0.0f : MathUtil.abs(b.getX()));
            int startSrcY = TypeUtils.castToInt(b.getY() > 0.0f ? 0.0f : MathUtil.abs(b.getY()));
            // The loop size comes from the rectangle clipped to the target bounds, which keeps
            // writes inside the target; a target of width 100 and b at x 90 with width 20 give w
            // 10.
            RectangleF clip = RectangleF.intersect(dst.getBounds(new int[]{2}), b);
            int h = TypeUtils.castToInt(clip.getHeight());
            int w = TypeUtils.castToInt(clip.getWidth());
            boolean needSrcCopy = false;
            int dstX;
            int dstY = startDstY;
            int srcX;
            int srcY = startSrcY;
            ArgbColor np;

            for (int y = 0; y < h; dstY++, srcY++, y++) {
                dstX = startDstX;
                srcX = startSrcX;

                for (int x = 0; x < w; dstX++, srcX++, x++) {
                    ArgbColor sp = src.getPixel(srcX, srcY);
                    ArgbColor dp = dst.getPixel(dstX, dstY);

                    // where the destination is fully transparent the source pixel is copied as opaque
                    if ((dp.getAlpha() & 255) == 0) {
                        needSrcCopy = true;
                        np = ArgbColor.fromComponents(255, sp.getRed() & 255, sp.getGreen() & 255, sp.getBlue() & 255);
                    } else {
                        // Otherwise the packed ARGB values are combined bitwise, alpha included:
                        // OR, AND or XOR for the three codes, while any other code copies the
                        // source.
                        switch (f) {
                            case 15597702:
                                np = ArgbColor.fromArgb(sp.toArgb() | dp.toArgb());
                                break;
                            case 8913094:
                                np = ArgbColor.fromArgb(sp.toArgb() & dp.toArgb());
                                break;
                            case 6684742:
                                np = ArgbColor.fromArgb(sp.toArgb() ^ dp.toArgb());
                                break;
                            default:
                                np = sp;
                                break;
                        }
                    }

                    dst.setPixel(dstX, dstY, np);
                }
            }

            // Logged once per call, not once per pixel.
            if (needSrcCopy) {
                AssertionHelper.log("In places where there is a transparent background. srcCopy method was used.");
            }
        }
    }

    /**
     * Returns a newly allocated RasterImage of the requested size, holding the whole source image
     * stretched into it and carrying the source's resolution.
     */
    private static RasterImage createCanvas(com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase image, int width, int height) {
        IntRect rect = new IntRect(0, 0, width, height);
        RasterImage intermediateImage = new RasterImage(width, height);
        intermediateImage.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());

        Renderer g = Renderer.fromImage(intermediateImage);
        try {
            g.setBlendMode(1);
            g.setLineCap(2);
            g.setInterpolation(7);
            g.setSmoothing(2);
            g.setPixelOffset(2);

            com.belvovio.metadata.internal.shaded.imaging.psd.internal.attributes.CachedItem mask = new com.belvovio.metadata.internal.shaded.imaging.psd.internal.attributes.CachedItem();
            try {
                mask.setWrapMode(3);
                g.drawImageSection(image, rect, 0, 0, image.getWidth(), image.getHeight(), 2, mask);
            } finally {
                mask.dispose();
            }
        } finally {
            // The temporary renderer is disposed before the image is returned.
            g.dispose();
        }

        return intermediateImage;
    }

    //到设备范围
    private RectangleF toDeviceBounds(RectangleF rect) {
        PointF[] points = new PointF[]
                {
                        rect.getLocation(), new PointF(rect.getRight(), rect.getBottom())
                };

        graphics.getTransformState().transformPoints(points);

        float left = (float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.round(points[0].getX());
        float top = (float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.round(points[0].getY());
        float right = (float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.round(points[1].getX());
        float bottom = (float) com.belvovio.metadata.internal.shaded.imaging.psd.internal.units.UnitConverter.round(points[1].getY());
        return new RectangleF(left, top, right - left, bottom - top);
    }

    /**
     * Must be matched by endLayerEffects with the same object: it pushes onto matrixStack only
     * when the object has a render transform and onto maskStack only when it has a clip, and the
     * end method pops under the same two tests.
     */
    private void beginLayerEffects(Paintable obj) {
        com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix cur = graphics.getTransformState();

        if (ImageData.hasRenderTransform(obj)) {
            // A copy is saved before multiplying, so endLayerEffects can restore the exact earlier
            // transform.
            matrixStack.push(cur.copy());
            com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix matrix = com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.MatrixConverter.convert(obj.getRenderTransform());
            try {
                graphics.multiplyTransform(matrix, 0);
            } finally {
                matrix.dispose();
            }
        }

        if (ImageData.hasClip(obj)) {
            // The renderer's stroke-style state is saved before the clip is replaced; the clip
            // shape comes from a ShapeTracker walking the object's clip geometry.
            maskStack.push(graphics.getStrokeStyle().copy());
            ShapeTracker tracker = new ShapeTracker();
            obj.getClip().accept(tracker);
            graphics.setClip(tracker.getShape(), 1);
        }
    }

    private void endLayerEffects(Paintable obj) {
        // Pops in the reverse of the push order, clip state first and transform second.
        if (ImageData.hasClip(obj)) {
            graphics.setStrokeStyle((com.belvovio.metadata.internal.c.a.psd.internal.render2.ColorInfo) maskStack.pop());
        }
        if (ImageData.hasRenderTransform(obj)) {
            graphics.setTransformState((com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix) matrixStack.pop());
        }
    }

    /**
     * One link per open clip path: the stroke and fill in effect, each inherited from the parent
     * when the path gives none, plus the enclosing link.
     */
    private static class LayerState {
        private com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Pen layerInfo;
        private com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.FillStyle layerMask;
        private LayerState parent;

        public final com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Pen getLayerInfo() {
            return layerInfo;
        }

        public final void setLayerInfo(com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.Pen value) {
            layerInfo = value;
        }

        public final com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.FillStyle getLayerMask() {
            return layerMask;
        }

        public final void setLayerMask(com.belvovio.metadata.internal.shaded.imaging.psd.internal.styles.FillStyle value) {
            layerMask = value;
        }

        public final LayerState getParent() {
            return parent;
        }

        public final void setParent(LayerState value) {
            parent = value;
        }
    }
}
