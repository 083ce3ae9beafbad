/*
 * Draws a tree of drawing elements onto a GraphicsCanvas by visiting each node. Text shapes are
 * filled and stroked. Path elements are gathered by a PathRenderer and then filled and stroked
 * with a pen and brush inherited down a chain of SavedState objects. Raster images are decoded and
 * drawn through the canvas, or, for three operation codes, blended pixel by pixel into the Bitmap
 * given to setBitmap. Each shape that carries a transform or clip pushes the canvas matrix or clip
 * region onto two stacks in saveState and pops them in restoreState, so every visit must be paired
 * with its end-visit. renderNode sets the canvas and a scratch cache that all visitors share
 * during one traversal; measureNodeSize and computeScale wrap it in a translated and scaled
 * matrix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.style.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.EntryCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.ShapeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ContentCheckKt;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IStyledShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ProfileFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class GraphicsRenderer extends ShapeVisitor {
    /**
     * Shared by every text draw in every instance. visitTextShape deep-clones it before changing
     * flags, so a selected shape never alters the static copy.
     */
    private static final FontOptions defaultSettings = new FontOptions(FontOptions.defaultFlags());
    /**
     * Copies of canvas matrices pushed by saveState when hasRecord is true, and popped by
     * restoreState in reverse order.
     */
    private final ElementStack savedTransform = new ElementStack();
    /**
     * Clip regions pushed by saveState when hasChildren is true. restoreState pops them back into
     * the canvas.
     */
    private final ElementStack savedRegion = new ElementStack();
    /**
     * Gathers figures and segments between visitEffect and endVisitEffect. endVisitEffect draws
     * the path that its getCanvas returns.
     */
    private final PathRenderer clipState = new PathRenderer();
    /**
     * Set only by renderNode. Every visitor draws through it, so visitors must run inside a
     * renderNode call.
     */
    private GraphicsCanvas graphics;
    /**
     * Font cache created fresh for each renderNode call and disposed when the traversal ends.
     * FontFactory.findFont looks fonts up in it.
     */
    private EntryCache scratchSurface;
    /**
     * Target of the pixel-level raster operations. While it is null, applyRasterOperation returns
     * without drawing anything.
     */
    private Bitmap bitmap;
    /**
     * Top of a linked chain of SavedState objects, one per open path element. It is null outside
     * any path element.
     */
    private SavedState stateStack;

    static {
        // Runs once at class load, adding flag 0x800 to the shared options on top of the default
        // flags.
        defaultSettings.setFlags(defaultSettings.getFlags() | 0x800);
    }

    public void setBitmap(Bitmap sourceBitmap0) {
        bitmap = sourceBitmap0;
    }


    /**
     * Builds a matrix with the canvas matrix's four linear elements and its translation converted
     * by convertToPixels. It then translates by (x, y), also converted, so the drawing origin is
     * placed in the same units as the existing offset.
     */
    private static Matrix2 buildTransform(GraphicsCanvas graphics0, float x, float y) {
        Matrix2 transform = graphics0.getTransformMatrix();
        FloatPoint offset = convertToPixels(new FloatPoint(transform.getTranslateX(), transform.getTranslateY()), graphics0);

        float[] m = transform.getElements();
        Matrix2 result = new Matrix2(m[0], m[1], m[2], m[3], offset.getX(), offset.getY());

        offset = convertToPixels(new FloatPoint(x, y), graphics0);
        result.translate(offset.getX(), offset.getY(), 0);
        return result;
    }

    /// Converts point's coordinates from the page unit of the graphics and applies its page scale.
    private static FloatPoint convertToPixels(FloatPoint pt, GraphicsCanvas graphics0) {
        // The unit is chosen by the canvas's IntStateD. Cases 0 and 3 leave the point as it is.
        // Case 1 uses a resolution of 100 when both resolution states are at least 300, and the
        // states themselves otherwise. Any other unknown value throws. Each case except 0 and 3
        // writes into pt, so callers pass a fresh FloatPoint.
        switch (graphics0.getIntStateD()) {
            case 0:
            case 3:
                break;
            case 1:
                if (graphics0.getFloatStateA() >= 300 && graphics0.getFloatStateB() >= 300) {
                    pt.setX((float) UnitConverter.pixelsToPoints(pt.getX(), 100));
                    pt.setY((float) UnitConverter.pixelsToPoints(pt.getY(), 100));
                } else {
                    pt.setX((float) UnitConverter.pixelsToPoints(pt.getX(), graphics0.getFloatStateA()));
                    pt.setY((float) UnitConverter.pixelsToPoints(pt.getY(), graphics0.getFloatStateB()));
                }
                break;
            case 2:
                pt.setX((float) UnitConverter.pixelsToPoints(pt.getX(), graphics0.getFloatStateA()));
                pt.setY((float) UnitConverter.pixelsToPoints(pt.getY(), graphics0.getFloatStateB()));
                break;
            case 4:
                pt.setX((float) UnitConverter.inchesToPoints(pt.getX()));
                pt.setY((float) UnitConverter.inchesToPoints(pt.getY()));
                break;
            case 5:
                pt.setX((float) UnitConverter.pixelsToPoints(pt.getX(), 300));
                pt.setY((float) UnitConverter.pixelsToPoints(pt.getY(), 300));
                break;
            case 6:
                pt.setX((float) UnitConverter.millimetresToPoints(pt.getX()));
                pt.setY((float) UnitConverter.millimetresToPoints(pt.getY()));
                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        // Both axes use the same page scale. For example, unit 0 with FloatStateC 2 turns (3, 4)
        // into (6, 8).
        return new FloatPoint(pt.getX() * graphics0.getFloatStateC(), pt.getY() * graphics0.getFloatStateC());
    }


    /**
     * Divides by the converted unit point (1, 1), which reverses convertToPixels when the
     * conversion is a plain multiplier. For example, unit 0 with page scale 2 gives one = (2, 2),
     * so (10, 6) becomes (5, 3). A zero page scale makes the divisor zero, which in float
     * arithmetic gives infinite or NaN coordinates.
     */
    private static FloatPoint convertFromPixels(FloatPoint pt, GraphicsCanvas graphics0) {
        FloatPoint one = convertToPixels(new FloatPoint(1, 1), graphics0);
        return new FloatPoint(pt.getX() / one.getX(), pt.getY() / one.getY());
    }


    public void renderNode(DrawingElement node, GraphicsCanvas graphics0) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (graphics0 == null) {
            throw new ArgumentNullException("graphics");
        }

        // Saves the state that convertToPixels reads as the unit. It is set to 3 for the
        // traversal, a value that convertToPixels treats as no conversion.
        int oldInterpolation0 = graphics0.getIntStateD();
        graphics0.setIntStateD(3);

        float oldScale0 = graphics0.getFloatStateC();
        graphics0.setFloatStateA(1);
        // The canvas and a new cache are held in fields so the visit methods, which receive only
        // the node, can reach them.
        graphics = graphics0;
        scratchSurface = new EntryCache();
        try {
            node.accept(this);
        } finally {
            // Disposed in finally, so the cache is released even when a visitor throws.
            scratchSurface.dispose();
        }
        // These restores come after the finally block, so they run only when the traversal
        // finishes without throwing.
        graphics0.setFloatStateA(oldScale0);
        graphics0.setIntStateD(oldInterpolation0);
    }


    /**
     * Renders the node at (x, y) with a uniform scale, then puts the previous canvas matrix back.
     * It returns size converted out of device units and multiplied by scale. For example, with
     * unit 0, page scale 1, size 100x50 and scale 2, the result is 200x100.
     */
    public SizeF2 measureNodeSize(DrawingElement aps, SizeF2 size, GraphicsCanvas graphics0, float x, float y, float scale) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics0 == null) {
            throw new ArgumentNullException("graphics");
        }

        // A zero or negative scale is rejected before any canvas state changes.
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        Matrix2 matrix = buildTransform(graphics0, x, y);
        matrix.scale(scale, scale, 0);
        Matrix2 oldMatrix = graphics0.getTransformMatrix();

        graphics0.setTransformMatrixState(matrix);
        renderNode(aps, graphics0);
        graphics0.setTransformMatrixState(oldMatrix);

        // Converted after renderNode has restored the unit state, so it uses the caller's unit.
        FloatPoint pt = convertFromPixels(size.toPointF(), graphics0);
        return new SizeF2(pt.getX() * scale, pt.getY() * scale);
    }


    /**
     * Picks the largest uniform scale that fits size inside width by height after unit conversion,
     * renders at that scale and returns it. For example, with unit 0, page scale 1, a 200x100 box
     * and a 400x100 size, the result is min(0.5, 1) = 0.5.
     */
    public float computeScale(DrawingElement aps, SizeF2 size, GraphicsCanvas graphics0, float x, float y, float width, float height) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics0 == null) {
            throw new ArgumentNullException("graphics");
        }

        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        Matrix2 matrix = buildTransform(graphics0, x, y);
        float scale = MathUtils.min(convertToPixels(new FloatPoint(width, height), graphics0)
                .getX() / size.getWidth(), convertToPixels(new FloatPoint(width, height), graphics0).getY() / size.getHeight());

        matrix.scale(scale, scale, 0);
        Matrix2 oldMatrix = graphics0.getTransformMatrix();
        graphics0.setTransformMatrixState(matrix);
        renderNode(aps, graphics0);
        // The matrix is restored only when renderNode returns normally.
        graphics0.setTransformMatrixState(oldMatrix);
        return scale;
    }


    @Override
    public void visitTextShape(TextShape shape) {
        // Fonts smaller than 0.1 are skipped entirely, before saveState, so no stack entry is
        // pushed for them.
        if (shape.getFont().getSize() < 0.1f) {
            return;
        }

        // Pushes the shape's transform and clip. The restoreState at the end pops them, so an
        // early return after this point would leave the stacks out of step.
        saveState(shape);

        ProfileFactory.applyProfile(graphics);

        // Draw shape fill

        FloatPoint origin = new FloatPoint(shape.getX(), shape.getBottom());
        // Fills only when a fill exists and is either not type 0 or not transparent. The cast
        // relies on type 0 being a SolidBrush.
        if (shape.getFill() != null && (shape.getFill().getType() != 0 || Color.isNotEqualTo(((SolidBrush)shape.getFill()).getColor(), Color.TRANSPARENT))) {
            TransformablePaint brush = BrushFactory.createBrush(shape.getFill());
            try {
                // The font is looked up for this draw only and disposed right after, while the
                // brush is disposed in the outer finally.
                PortableFont font = FontFactory.findFont(shape.getFont(), scratchSurface);
                try {
                    FontOptions options = defaultSettings;
                    // Selected shapes get a deep clone with bit 1 set and the weight mapped to
                    // |weight - 2|. Weight 0 becomes 2, 2 becomes 0, and 1 stays 1.
                    if (shape.isSelected()) {
                        options = (FontOptions)options.deepClone();
                        options.setFlags(options.getFlags() | 1);
                        options.setWeight(Math.abs(options.getWeight() - 2));
                    }

                    graphics.drawStringAtPointFormatted(shape.getText(), font, brush, origin, options);
                } finally {
                    font.dispose();
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        // Draw shape stroke

        if (shape.getStroke() != null && shape.getStroke().getBrush() != null &&
                (shape.getStroke().getBrush().getType() != 0 || Color.isNotEqualTo(((SolidBrush)shape.getStroke().getBrush()).getColor(), Color.TRANSPARENT))) {
            // The stroke outlines the glyphs as a path at the same origin. It always uses the
            // unselected shared options and the shape font's own size.
            GraphicsPath path = new GraphicsPath();
            PortableFont font = FontFactory.findFont(shape.getFont(), scratchSurface);
            try {
                path.addString(shape.getText(), font.getFamily(), font.getStyleFlags(), shape.getFont().getSize(), origin, defaultSettings);
            } finally {
                font.dispose();
            }
            // The pen is built against the current canvas matrix, which saveState may have
            // replaced with the shape's transform.
            StrokePen pen = ShapeFactory.createPath(shape.getStroke(), graphics.getTransformMatrix());
            try {
                graphics.drawPath(pen, path);
            } finally {
                pen.dispose();
            }
        }

        // Pops in the reverse order of saveState. It is reached only if drawing did not throw.
        restoreState(shape);
    }


    @Override
    public void visitClipping(CanvasElement canvas) {
        // Clipping containers draw nothing themselves. They only scope the transform and clip for
        // their children until endVisitClipping.
        saveState(canvas);
    }


    @Override
    public void endVisitClipping(CanvasElement canvas) {
        restoreState(canvas);
    }


    @Override
    public void visitEffect(PathElement path) {
        // Forwards to clipState first so path gathering starts, then pushes transform and clip. A
        // child path takes its parent's pen or brush wherever its own is null. For example, an
        // outer pen P with no brush, then an inner brush B with no pen, gives the inner state P
        // and B.
        clipState.visitEffect(path);
        saveState(path);
        if (stateStack != null) {
            SavedState newState = new SavedState();
            newState.setLayer(path.getPen() == null ? stateStack.getLayer() : path.getPen());
            newState.setMask((path.getBrush() == null ? stateStack.getMask() : path.getBrush()));
            newState.setParent(stateStack);
            stateStack = newState;
        } else {
            // With no open parent, the root state takes the path's own pen and brush, either of
            // which may be null.
            stateStack = new SavedState();
            stateStack.setParent(null);
            stateStack.setMask(path.getBrush());
            stateStack.setLayer(path.getPen());
        }
    }


    @Override
    public void endVisitEffect(PathElement path) {
        // Path gathering is closed before the path is drawn. The fill is drawn before the stroke,
        // so the outline lies on top.
        clipState.endVisitEffect(path);
        Pen pen = stateStack.getLayer();
        Brush brush = stateStack.getMask();
        if (brush != null) {
            TransformablePaint paint = BrushFactory.createBrush(brush);
            try {
                graphics.drawPathAt(paint, clipState.getCanvas());
            } finally {
                paint.dispose();
            }
        }
        if (pen != null) {
            StrokePen strokePen = ShapeFactory.createPath(pen, graphics.getTransformMatrix());
            try {
                graphics.drawPath(strokePen, clipState.getCanvas());
            } catch (OutOfMemoryError e) {
                // the stroke is skipped when it runs out of memory
            } finally {
                strokePen.dispose();
            }
        }
        // Restores the canvas, then drops this level's SavedState. This needs a matching
        // visitEffect; otherwise stateStack is null here.
        restoreState(path);
        stateStack = stateStack.getParent();
    }


    @Override
    public void visitPicture(PathFigure figure) {
        // Figures and the segment visits below only feed clipState. Nothing is drawn until
        // endVisitEffect.
        clipState.visitPicture(figure);
    }


    @Override
    public void endVisitPicture(PathFigure figure) {
        clipState.endVisitPicture(figure);
    }


    @Override
    public void visitHatch(PolyLineSegment segment) {
        clipState.visitHatch(segment);
    }


    @Override
    public void visitFrame(BezierSegment segment) {
        clipState.visitFrame(segment);
    }


    @Override
    public void visitCurve(RasterImage2 image) {
        // Any Throwable from the first attempt leads to one retry with the image returned by
        // RasterImage2.cloneEmpty. A failure in that retry is not caught.
        try {
            renderRecord(image);
        } catch (Throwable throwable) {
            renderRecord(RasterImage2.cloneEmpty(image));
        }
    }

    private void renderRecord(final RasterImage2 image) {
        RectangleTransform profile = image.getColorProfile();
        RectangleF2 dstRect = image.createState();
        // Decoding is tried with ImageBase.load first. If it throws, the stream is rewound to 0.
        // Then ImageHelper.loadImage is used when a colour profile is present, or loadImageResized
        // to the destination's device-pixel bounds when it is not. The stream is closed after
        // either path, and a failing fallback throws to visitCurve.
        MemoryStream2 stream = new MemoryStream2(image.getPixelData());

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase cacheSrc;
        try {
            cacheSrc = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase.load(stream);
        } catch (Exception e) {
            stream.setPosition(0L);
            if (!RectangleTransform.isNullOrEmpty(profile)) {
                cacheSrc = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ImageHelper
                        .loadImage(stream);
            } else {
                RectangleF2 rasterBounds = transformRectangle(dstRect);
                cacheSrc = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ImageHelper
                        .loadImageResized(stream, rasterBounds);
            }
        } finally {
            stream.close();
        }

        try {
            // A one-element array passed to getBoundsAndUnit. Whatever it holds after the call is
            // the unit handed to the draw.
            int[] imageBoundsUnit = new int[]{2};
            RectangleF2 srcRect = cacheSrc.getBoundsAndUnit(imageBoundsUnit);
            int imUnit = imageBoundsUnit[0];

            // These three operation codes are blended pixel by pixel into bitmap. Every other code
            // is drawn through the canvas.
            if (image.getFlags() == 0x00EE0086 || image.getFlags() == 0x008800C6 || image.getFlags() == 0x00660046) {
                RectangleF2 rasterBounds = transformRectangle(dstRect);
                applyRasterOperation(cacheSrc, profile, rasterBounds, image.getFlags());
            } else {
                BrushFactoryHandle handle = new BrushFactoryHandle();
                try {
                    if (image.getClipRegion() != null) {
                        // The handle mode comes from the clip region's shape and mode values, and
                        // only when a clip region is set.
                        handle.setMode(image.getClipRegion().getShape().getValue(), image.getClipRegion().getMode().getValue());
                    }
                    // Top-left, top-right and bottom-left corners of the destination, the
                    // three-point form passed to the canvas draw.
                    final FloatPoint[] pDest = {dstRect.getLocation(), new FloatPoint(
                                           dstRect.getX() + dstRect.getWidth(),
                                           dstRect.getY()),
                            new FloatPoint(
                                    dstRect.getX(),
                                    dstRect.getY() + dstRect.getHeight())};
                    // A non-empty profile narrows the source rectangle to its crop.
                    if (!RectangleTransform.isNullOrEmpty(profile)) {
                        RectangleF2 streamSourceRectangle = profile.cropRect(srcRect);
                        srcRect = streamSourceRectangle;

                    }
                    graphics.drawTextPathRectStyled(cacheSrc, pDest, srcRect, imUnit, handle);
                } finally {
                    handle.dispose();
                }
            }
        } finally {
            // The decoded image is disposed whichever branch ran.
            cacheSrc.dispose();
        }
    }

    private void applyRasterOperation(
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase imgToCopy,
            RectangleTransform profile,
            RectangleF2 rect,
            int operation) {
        // Without a target bitmap there is nothing to blend into.
        if (bitmap == null) {
            return;
        }
        // Negative sizes are flipped so the rectangle grows right and down. For example, x = 50
        // and width = -20 become x = 30 and width = 20.
        if (rect.getWidth() < 0) {
            rect.setX(rect.getX() + rect.getWidth());
            rect.setWidth(rect.getWidth() * -1);
        }

        if (rect.getHeight() < 0) {
            rect.setY(rect.getY() + rect.getHeight());
            rect.setHeight(rect.getHeight() * -1);
        }

        // A rectangle lying wholly outside the bitmap is skipped.
        if (rect.getX() > bitmap.getWidth10() || (rect.getY() > bitmap.getHeight11())
                || (rect.getRight() < 0) || (rect.getBottom() < 0)) {
            return;
        }
        int intH = ValueConverter.floatToInt(rect.getHeight());
        int intW = ValueConverter.floatToInt(rect.getWidth());
        // The source is redrawn into a new Bitmap when its size differs from the target or it is
        // not a Bitmap. This makes the cast below valid and the pixels map one to one.
        if (imgToCopy.getWidth10() != intW || imgToCopy.getHeight11() != intH
                || !ValueConverter.isInstanceOf(imgToCopy, Bitmap.class)) {
            imgToCopy = rasterizeImage(imgToCopy, profile, ValueConverter.floatToInt(rect.getWidth()),
                    ValueConverter.floatToInt(rect.getHeight()));
        }
        Bitmap imageBmp = (Bitmap) imgToCopy;
        Bitmap baseBmp = bitmap;
        // The destination start is clamped to 0. The source start skips however far the rectangle
        // lies before 0. For example, x = -5 gives xDestPos 0 and xSourcePos 5.
        int xDestPos = rect.getX() >= 0 ? ValueConverter.floatToInt(rect.getX()) : 0;
        int yDestPos = rect.getY() >= 0 ? ValueConverter.floatToInt(rect.getY()) : 0;
        int widthSrc0 = rect.getX() > 0 ? ValueConverter.floatToInt(0) : ValueConverter
                .floatToInt(MathUtils.abs(rect.getX()));
        int heightSrc0 = rect.getY() > 0 ? ValueConverter.floatToInt(0)
                : ValueConverter.floatToInt(MathUtils.abs(rect.getY()));
        int xSourcePos = widthSrc0;
        int ySourcePos = heightSrc0;

        // The loop covers only the part inside the bitmap. With a 100-wide bitmap and x = -5,
        // width 20, it copies 15 columns, from source 5 to 19 into destination 0 to 14.
        RectangleF2 bitmapRectangle = baseBmp.getBoundsAndUnit(new int[]{2});
        RectangleF2 intersectRect = RectangleF2.intersect(bitmapRectangle, rect);
        int itmpHeight = ValueConverter.floatToInt(intersectRect.getHeight());
        int itmpWidth = ValueConverter.floatToInt(intersectRect.getWidth());
        boolean isAlphaLessThenMaxValue = false;
        for (int y = 0; y < itmpHeight; y++) {
            int x = xDestPos;
            int xSrc = xSourcePos;
            for (int i = 0; i < itmpWidth; i++, x++, xSrc++) {
                Color2 sourcePixel = imageBmp.getPixel(xSrc, ySourcePos);
                Color2 basePixel = baseBmp.getPixel(x, yDestPos);
                Color2 newColor;

                // Where the base pixel is fully transparent, the source colour is copied with
                // alpha forced to 255 whatever the operation, and the trace line after the loop is
                // written once.
                if ((basePixel.getAlpha() & 0xFF) == 0) {
                    newColor = Color2.fromArgb(0xFF, sourcePixel.getRed() & 0xFF,
                            sourcePixel.getGreen() & 0xFF, sourcePixel.getBlue() & 0xFF);
                    isAlphaLessThenMaxValue = true;
                } else {
                    // The codes apply bitwise OR, AND or XOR to the packed ARGB values, alpha
                    // included. The only caller passes one of these three codes.
                    switch (operation) {
                        case 0x00EE0086:
                            newColor = Color2.fromArgbValue(sourcePixel.toArgb() | basePixel.toArgb());
                            break;
                        case 0x008800C6:
                            newColor = Color2.fromArgbValue(sourcePixel.toArgb() & basePixel.toArgb());
                            break;
                        case 0x00660046:
                            newColor = Color2.fromArgbValue(sourcePixel.toArgb() ^ basePixel.toArgb());
                            break;
                        default:
                            newColor = sourcePixel;
                            break;
                    }
                }

                // Written straight into bitmap. The canvas transform was applied earlier by
                // transformRectangle.
                baseBmp.setPixel(x, yDestPos, newColor);
            }
            yDestPos++;
            ySourcePos++;
        }
        if (isAlphaLessThenMaxValue) {
            Trace.writeLine("In places where there is a transparent background" +
                    ". srcCopy method was used.");
        }
    }

    /**
     * Redraws the image scaled into a new width by height Bitmap with the source's resolution.
     * When a profile is set, only the part cropped by it is drawn. The caller receives the new
     * bitmap; the input image is not disposed here.
     */
    private static Bitmap rasterizeImage(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase imgToCopy,
                                         RectangleTransform profile, int width, int height) {
        Rectangle2 destRect = new Rectangle2(0, 0, width, height);
        Bitmap bitmapGraphicsSrc0 = new Bitmap(width, height);
        bitmapGraphicsSrc0.setResolution(imgToCopy.getHorizontalResolution(), imgToCopy.getVerticalResolution());
        GraphicsCanvas dgraphics = GraphicsCanvas.wrapGraphics(bitmapGraphicsSrc0);
        try {
            dgraphics.setIntStateA(1);
            dgraphics.setIntStateB(2);
            dgraphics.setIntStateC(7);
            dgraphics.setIntStateF(2);
            dgraphics.setIntStateE(2);
            BrushFactoryHandle handle = new BrushFactoryHandle();
            try {
                handle.setMode(3);
                RectangleF2 clippedSourceRect = new RectangleF2(0f, 0f,
                        imgToCopy.getWidth10(),
                        imgToCopy.getHeight11());
                if (!RectangleTransform.isNullOrEmpty(profile)) {
                    clippedSourceRect = profile.cropRect(clippedSourceRect);
                }
                dgraphics.drawImageShapeFloatStyled(imgToCopy, destRect, clippedSourceRect.getX(), clippedSourceRect.getY(),
                        clippedSourceRect.getWidth(), clippedSourceRect.getHeight(), 2, handle);
            } finally {
                handle.dispose();
            }
        } finally {
            dgraphics.dispose();
        }
        return bitmapGraphicsSrc0;
    }

    /**
     * Transfers rectangle points from document points to pixel coordinates.
     *
     * @param src source Document rectangle.
     * @return Rectangle in rendering device coordinates
     */
    private RectangleF2 transformRectangle(RectangleF2 src) {
        // Only the top-left and bottom-right corners are transformed, so under rotation the result
        // spans just those two points. A flipping transform gives a negative width or height,
        // which applyRasterOperation flips back.
        final FloatPoint[] pDest = {src.getLocation(), new FloatPoint(src.getRight(), src.getBottom())};
        graphics.getTransformMatrix().transformPoints(pDest);

        float left = (float)UnitConverter.pointsToPixels(pDest[0].getX());
        float top = (float)UnitConverter.pointsToPixels(pDest[0].getY());
        float right = (float)UnitConverter.pointsToPixels(pDest[1].getX());
        float bottom = (float)UnitConverter.pointsToPixels(pDest[1].getY());
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Applies the transform and clip of the shape, saving the previous ones.
     *
     * @param aps the shape being entered
     */
    private void saveState(IStyledShape aps) {
        // The current matrix is read before any change so it can be pushed. old.copy() is pushed
        // rather than old itself.
        Matrix2 old = graphics.getTransformMatrix();

        if (ContentCheckKt.hasRecord(aps)) {
            savedTransform.push(old.copy());

            // The shape's transform is set on the canvas with mode 0, and the converted matrix is
            // disposed right after.
            Matrix2 matrix = MatrixConverter.toMatrixData(aps.getTransform());
            try {
                graphics.setTransformMatrixMode(matrix, 0);
            } finally {
                matrix.dispose();
            }
        }

        if (ContentCheckKt.hasChildren(aps)) {
            // The current region is pushed, then the shape's path is recorded by a RecordingPath
            // visitor and set on the canvas with mode 1.
            savedRegion.push(graphics.getClipState().getRegion());

            RecordingPath visitor = new RecordingPath();
            aps.getPath().accept(visitor);
            graphics.setPathMode(visitor.getRecordedPath(), 1);
        }
    }


    /**
     * Restores the clip and transform saved by {@link #saveState(IStyledShape)}.
     *
     * @param aps the shape being left
     */
    private void restoreState(IStyledShape aps) {
        // Pops in the reverse order of saveState, clip first and then transform. It uses the same
        // two checks, so a shape must answer them the same way on entry and exit or the stacks go
        // out of step.
        if (ContentCheckKt.hasChildren(aps)) {
            graphics.setClipState((ClipRegion)savedRegion.pop());
        }
        if (ContentCheckKt.hasRecord(aps)) {
            graphics.setTransformMatrixState(
                    (Matrix2)savedTransform.pop());
        }
    }

    /// Pen and brush in effect for nested path elements.
    private static class SavedState {
        /**
         * The pen that endVisitEffect strokes with.
         */
        private Pen layer;

        /**
         * @return the layer
         */
        public final Pen getLayer() {
            return this.layer;
        }

        /**
         * @param value - the layer to set
         */
        public final void setLayer(Pen value) {
            this.layer = value;
        }

        /**
         * The brush that endVisitEffect fills with.
         */
        private Brush mask;

        /**
         * @return the mask
         */
        public final Brush getMask() {
            return this.mask;
        }

        /**
         * @param value - the mask to set
         */
        public final void setMask(Brush value) {
            this.mask = value;
        }

        /// Parent state.
        private SavedState parent;

        /**
         * @return the parent
         */
        public final SavedState getParent() {
            return this.parent;
        }

        /**
         * @param value - the parent to set
         */
        public final void setParent(SavedState value) {
            this.parent = value;
        }
    }
}
