/*
 * Renders a tree of DrawingElement nodes onto an ImageGraphics target, acting as a ShapeVisitor
 * that draws each shape as the tree is walked. renderNode switches the target to page unit 3 and
 * scale 1, lets the node accept this visitor, then restores the caller's unit and scale.
 * renderNodeAtPoint and fitNodeToSize build an offset-and-scale transform from the caller's units
 * before delegating to renderNode. During the walk, pushState and popState keep the target's
 * transform and clip on two stacks, while a PathRecorder gathers path geometry between visitEffect
 * and endVisitEffect. Brushes and bitmaps created along the way are collected and disposed only
 * after the whole render has finished.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.RectangleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5.ClipPathRecorder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5.PathRecorder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.BrushDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.EntryCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IStyledShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ContentCheckKt;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.NativeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush2.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontname.FontNameScope;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.StringShape;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class GraphicsRenderer extends ShapeVisitor {
    /**
     * One shared instance, passed both to drawString for filled text and to each StringShape built
     * for outlined text.
     */
    private static final DoubleRecord stringFormat = new DoubleRecord();
    private final ImageGraphics graphics;
    /**
     * Holds copies of the target transform taken before a shape's own transform is multiplied in;
     * popState restores them in reverse order.
     */
    private final ObjectStack<BoundsRecord> transformStack;

    /**
     * Holds deep copies of the clip, or null when no clip was set, saved before a shape's clip is
     * applied.
     */
    private final ObjectStack<GraphicsPath2> clipStack;

    /**
     * Accumulates the geometry of the current effect path between visitEffect and endVisitEffect,
     * so endVisitEffect can fill and stroke the finished path.
     */
    private final PathRecorder paintState;

    /**
     * Brushes and bitmaps that must outlive the draw calls using them; renderNode disposes them
     * and clears the list when it finishes.
     */
    private final ObjectList<Disposable> disposables;

    public GraphicsRenderer(ImageGraphics graphics) {
        if (graphics == null) {
            throw new ArgumentNullException("Specified com.aspose.imaging.Graphics instance is null.");
        }

        this.graphics = graphics;
        // Guarantees a transform exists, so createOffsetTransform and pushState can read its
        // elements without a null check.
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new BoundsRecord());
        }

        this.transformStack = new ObjectStack<BoundsRecord>();
        this.clipStack = new ObjectStack<GraphicsPath2>();
        this.paintState = new PathRecorder();
        this.disposables = new ObjectList<Disposable>();
    }

    public final void renderNode(DrawingElement node) {
        if (node == null) {
            throw new ArgumentNullException("Specified node is null.");
        }

        // The caller's unit and scale are saved here and restored at the end, so the switch below
        // is invisible to the caller.
        int pageUnit = this.graphics.getPageUnit();
        float pageScale = this.graphics.getPageScale();

        this.graphics.setPageUnit(3);
        this.graphics.setPageScale(1);
        this.graphics.beginUpdate();

        EntryCache cache = new EntryCache();

        try {
            FontNameScope.toggle();

            try {
                FontNameScope.current().setEnabled(true);

                // A hidden root draws nothing, though the update and disposal steps below still
                // run.
                if (node.isVisible()) {
                    node.accept(this);
                }
            } finally {
                // Closes the pending update and opens a new one when an update is still active, so
                // the endUpdate after these blocks has an open update to close.
                if (this.graphics.isInBeginUpdateCall()) {
                    this.graphics.endUpdate();
                    this.graphics.beginUpdate();
                }

                // The second toggle pairs with the first, so the font-name scope is back in its
                // earlier state even when visiting throws.
                FontNameScope.toggle();
            }
        } finally {
            cache.dispose();
        }

        this.graphics.endUpdate();
        // Every brush and bitmap collected during the visit is disposed here, after endUpdate,
        // because the draw calls use them until then.
        Iterator iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                Disposable each = (Disposable) iterator.next();
                each.dispose();
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Clearing lets the same renderer be reused for another node without disposing the same
        // objects twice.
        this.disposables.clear();
        this.graphics.setPageScale(pageScale);
        this.graphics.setPageUnit(pageUnit);
    }

    /**
     * Draws the node with its origin moved to (x, y), given in the caller's page units, and scaled
     * uniformly by scale, which must be positive. The return value is size converted out of target
     * pixels into the caller's units and multiplied by scale; with unit 3 and page scale 1, a size
     * of 100 by 50 at scale 2 gives 200 by 100.
     */
    public final Scale2 renderNodeAtPoint(DrawingElement node, Scale2 size, float x, float y, float scale) {
        if (node == null) {
            throw new ArgumentNullException("Specified node is null.");
        }

        if (scale <= 0f) {
            throw new ArgumentOutOfRangeException("Specified scale is out of range.");
        }

        BoundsRecord transform = createOffsetTransform(this.graphics, x, y);
        // The offset is applied before scaling, so x and y stay in unscaled caller units.
        transform.scale(scale, scale, 0);

        // The caller's transform is swapped out only around renderNode and put back afterwards.
        BoundsRecord saved = this.graphics.getTransform();
        this.graphics.setTransform(transform);

        renderNode(node);

        this.graphics.setTransform(saved);

        // Runs after renderNode has restored the caller's unit and scale, so the conversion uses
        // the caller's settings, not unit 3.
        PointF2 point = convertFromPixels(size.toPointF().Clone(), this.graphics).Clone();
        return new Scale2(point.getX() * scale, point.getY() * scale);
    }

    /**
     * Scales the node uniformly so a content size of size fits inside width by height at (x, y),
     * and returns the scale used. Example with unit 3 and page scale 1: a 200 by 100 box and a 400
     * by 100 size give min(0.5, 1.0) = 0.5, so the height is left with spare room.
     */
    public final float fitNodeToSize(DrawingElement node, Scale2 size, float x, float y, float width, float height) {
        if (node == null) {
            throw new ArgumentNullException("Specified node is null.");
        }

        if (width <= 0f) {
            throw new ArgumentOutOfRangeException(StringHelper.format("Specified width is out of range ({0}).", new Object[]{width}));
        }

        if (height <= 0f) {
            throw new ArgumentOutOfRangeException(StringHelper.format("Specified height is out of range ({0}).", new Object[]{height}));
        }

        BoundsRecord transform = createOffsetTransform(this.graphics, x, y);
        PointF2 pxSize = convertToPixels(new PointF2(width, height), this.graphics);
        // A zero width or height in size yields an infinite ratio, which min then skips in favour
        // of the other axis.
        float scale = MathUtils.min(pxSize.getX() / size.getWidth(), pxSize.getY() / size.getHeight());
        transform.scale(scale, scale, 0);
        BoundsRecord saved = this.graphics.getTransform();
        this.graphics.setTransform(transform);

        renderNode(node);

        this.graphics.setTransform(saved);
        return scale;
    }

    @Override
    public void visitTextShape(TextShape shape) {
        // Fonts smaller than 0.1 return before pushState, so no transform or clip is pushed that
        // would later need popping.
        if (shape.getFont().getSize() < 0.1f) {
            return;
        }

        pushState(shape);
        // Text is anchored at the shape's x and bottom edge rather than its top.
        PointF2 location = new PointF2(shape.getX(), shape.getBottom());
        // Bit 1 of the priority enables filling. A fill of kind 0 is read as a SolidBrush and
        // skipped when its color equals fully transparent ARGB_00000000.
        if ((shape.getPriority() & 1) == 1 && shape.getFill() != null &&
                (shape.getFill().getKind() != 0 ||
                        Color2.isNotEqualTo(((SolidBrush) shape.getFill()).getColor(), Color2.ARGB_00000000))) {

            Brush brush = createBrush(shape.getFill());
            ColorRecord font = new ColorRecord(shape.getFont().getFamily(), shape.getFont().getSize(),
                    GeometryConverter.toFontStyle(shape.getFont().getStyle()), 2);

            // shift the text left by a fraction of the font size
            location.setX(location.getX() - shape.getFont().getSize() * 0.168f);
            // With size 10, the shift above moves the text 1.68 units left before it is drawn at
            // the bottom-edge anchor.
            this.graphics.drawString(shape.getText(), font, brush, location.Clone(), stringFormat);
            // The brush is kept alive until renderNode ends instead of being disposed right after
            // drawString.
            this.disposables.addItem(brush);
        }

        // Bit 2 enables outlining, which needs text, a stroke with a brush that is not transparent
        // in the same sense as the fill, and an outline width above 0.0001. Both bits may be set,
        // giving a fill and then an outline.
        if ((shape.getPriority() & 2) == 2 &&
                shape.getText() != null && shape.getStroke() != null && shape.getStroke().getBrush() != null &&
                (shape.getStroke().getBrush().getKind() != 0 ||
                        Color2.isNotEqualTo(((SolidBrush) shape.getStroke().getBrush()).getColor(), Color2.ARGB_00000000)) &&
                shape.getOutlineWidth() > 0.0001f) {
            GraphicsPath path = new GraphicsPath();
            ColorRecord font = new ColorRecord(shape.getFont().getFamily(), shape.getFont().getSize(),
                    GeometryConverter.toFontStyle(shape.getFont().getStyle()), 2);
            GraphicsFigure figure = new GraphicsFigure();

            // The measured text size becomes the layout rectangle of the StringShape, placed at
            // the same shifted location the fill used.
            SizeF2 measured = shape.getFont().measureText(shape.getText());
            Scale2 size = new Scale2(measured.getWidth(), measured.getHeight());
            figure.addShape(new StringShape(shape.getText(), new RectangleF2(location, size), font, stringFormat));
            path.addFigure(figure);

            ListRecord list = NativeConverter.toNative(shape.getStroke());
            this.graphics.drawPath(list, path);
        }

        // Runs whichever branches drew, matching the pushState above so both stacks stay balanced.
        popState(shape);
    }

    @Override
    public void visitClipping(CanvasElement element) {
        pushState(element);
    }

    @Override
    public void endVisitClipping(CanvasElement element) {
        popState(element);
    }

    @Override
    public void visitEffect(PathShape path) {
        // State is pushed before recording starts, so the path is drawn under this shape's
        // transform and clip.
        pushState(path);
        this.paintState.visitEffect(path);
    }

    @Override
    public void endVisitEffect(PathShape path) {
        // The recorder must finish the path before it is read for filling and stroking.
        this.paintState.endVisitEffect(path);
        // The fill is drawn before the pen, so the outline sits on top of the fill.
        if (path.getBrush() != null) {
            Brush brush = createBrush(path.getBrush());
            this.graphics.fillPath(brush, this.paintState.getPath());
            this.disposables.addItem(brush);
        }

        if (path.getPen() != null) {
            ListRecord list = NativeConverter.toNative(path.getPen());
            this.graphics.drawPath(list, this.paintState.getPath());
        }

        // Popped last, after both draw calls, so they still use this shape's transform and clip.
        popState(path);
    }

    @Override
    public void visitPicture(PathFigure figure) {
        this.paintState.visitPicture(figure);
    }

    @Override
    public void endVisitPicture(PathFigure figure) {
        this.paintState.endVisitPicture(figure);
    }

    @Override
    public void visitHatch(PolyLineSegment segment) {
        this.paintState.visitHatch(segment);
    }

    @Override
    public void visitFrame(BezierSegment segment) {
        this.paintState.visitFrame(segment);
    }

    @Override
    public void visitCurve(RasterImage2 image) {
        // A RuntimeException from the first attempt is swallowed and the empty copy is drawn
        // instead; a failure of that second draw propagates to the caller.
        try {
            drawRasterImage(image);
        } catch (RuntimeException e) {
            // fall back to drawing an empty copy when the image cannot be drawn
            drawRasterImage(RasterImage2.cloneEmpty(image));
        }
    }

    private static BoundsRecord createOffsetTransform(ImageGraphics graphics, float x, float y) {
        // Keeps the linear part of the current transform but rebuilds its offset from M31 and M32
        // converted to target pixels, then adds the requested (x, y), also converted. With page
        // unit 3 and page scale 2, an offset of 5 becomes 10, and x = 3 adds another 6.
        BoundsRecord current = graphics.getTransform();

        PointF2 origin = convertToPixels(new PointF2(current.getM31(), current.getM32()), graphics);
        float[] elements = current.getElements();
        BoundsRecord result = new BoundsRecord(elements[0], elements[1], elements[2], elements[3], origin.getX(), origin.getY());
        PointF2 translation = convertToPixels(new PointF2(x, y), graphics);
        result.translate(translation.getX(), translation.getY(), 0);

        return result;
    }

    /**
     * Overwrites the coordinates of the given point and returns a new point multiplied by the page
     * scale, so callers pass a throwaway point. Units 0 and 3 leave the coordinates unchanged, so
     * with page scale 1 the result equals the input.
     */
    private static PointF2 convertToPixels(PointF2 point, ImageGraphics graphics) {
        switch (graphics.getPageUnit()) {
            case 0:
            case 3: {

                break;
            }
            case 1: {
                // At or above 300 DPI on both axes a fixed resolution of 100 is used for both
                // axes; otherwise each axis uses its own DPI.
                if (graphics.getDpiX() >= 300 && graphics.getDpiY() >= 300) {
                    point.setX((float) UnitConverter.pixelsToPoints(point.getX(), 100.0));
                    point.setY((float) UnitConverter.pixelsToPoints(point.getY(), 100.0));
                } else {
                    point.setX((float) UnitConverter.pixelsToPoints(point.getX(), graphics.getDpiX()));
                    point.setY((float) UnitConverter.pixelsToPoints(point.getY(), graphics.getDpiY()));
                }

                break;
            }
            case 2: {
                point.setX((float) UnitConverter.pixelsToPoints(point.getX(), graphics.getDpiX()));
                point.setY((float) UnitConverter.pixelsToPoints(point.getY(), graphics.getDpiY()));
                break;
            }

            case 4: {
                point.setX((float) UnitConverter.inchesToPoints(point.getX()));
                point.setY((float) UnitConverter.inchesToPoints(point.getY()));
                break;
            }
            case 5: {
                point.setX((float) UnitConverter.pixelsToPoints(point.getX(), 300.0));
                point.setY((float) UnitConverter.pixelsToPoints(point.getY(), 300.0));
                break;
            }
            case 6: {
                point.setX((float) UnitConverter.millimetresToPoints(point.getX()));
                point.setY((float) UnitConverter.millimetresToPoints(point.getY()));

                break;
            }
            // Any unit outside 0 to 6 throws, including from renderNodeAtPoint, fitNodeToSize and
            // createOffsetTransform.
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new PointF2(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
    }

    /**
     * Divides by the converted size of one unit on each axis, the inverse of convertToPixels; with
     * unit 3 and page scale 2, the point (8, 4) becomes (4, 2).
     */
    private static PointF2 convertFromPixels(PointF2 point, ImageGraphics graphics) {
        PointF2 unit = convertToPixels(new PointF2(1, 1), graphics);
        return new PointF2(point.getX() / unit.getX(), point.getY() / unit.getY());
    }

    /**
     * Pairs with popState: whatever this pushes for a shape must be popped by the same shape, in
     * reverse order, or the stacks lose balance.
     */
    private void pushState(IStyledShape shape) {
        if (ContentCheckKt.hasRecord(shape)) {
            BoundsRecord transform = this.graphics.getTransform();
            // A separate copy is saved because multiplyTransform below changes the target's
            // transform.
            BoundsRecord saved = new BoundsRecord(transform.getM11(), transform.getM12(), transform.getM21(),
                    transform.getM22(), transform.getM31(), transform.getM32());
            this.transformStack.push(saved);

            BoundsRecord matrix = NativeConverter.toNative(shape.getTransform());
            this.graphics.multiplyTransform(matrix, 0);
        }

        if (ContentCheckKt.hasChildren(shape)) {
            // A deep clone is stored, because the current clip may be intersected in place further
            // down.
            this.clipStack.push(this.graphics.getClip() == null ? null : this.graphics.getClip().deepClone());
            ClipPathRecorder clipRecorder = new ClipPathRecorder();
            shape.getClip().accept(clipRecorder);
            // With no existing clip the shape's clip becomes the clip; otherwise it is
            // intersected, so nested clips only ever narrow.
            if (this.graphics.getClip() == null) {
                this.graphics.setClip(clipRecorder.getClipShape());
            } else {
                this.graphics.getClip().intersect(clipRecorder.getClipShape());
            }
        }
    }

    private void popState(IStyledShape shape) {
        // The clip is restored before the transform, the reverse of pushState's order.
        if (ContentCheckKt.hasChildren(shape)) {
            this.graphics.setClip(this.clipStack.pop());
        }

        if (ContentCheckKt.hasRecord(shape)) {
            this.graphics.setTransform(this.transformStack.pop());
        }
    }

    /**
     * Decodes the image's pixel data into a bitmap and draws it into the rectangle from
     * createState, optionally cropped by the color profile and keyed by the clip region's low and
     * high colors. The bitmap is kept in disposables until renderNode ends.
     */
    private void drawRasterImage(RasterImage2 image) {
        LoadOptions2 options = new LoadOptions2();
        options.setForceLoad(true);
        // Loading is forced, using the buffer size hint of the target image.
        options.setBufferSizeHint(this.graphics.getImage().getBufferSizeHint());

        Image2 bitmap = Image2.loadFromSourceAt(new MemoryStream2(image.getPixelData()), 0L, options);
        RectangleTransform profile = image.getColorProfile();
        ArrayRecord colorKey = null;
        // A color key is set only when a clip region exists; otherwise null is passed to
        // drawImage.
        if (image.getClipRegion() != null) {
            colorKey = new ArrayRecord();
            colorKey.setColorKey(NativeConverter.toNative(image.getClipRegion().getLow()),
                    NativeConverter.toNative(image.getClipRegion().getHigh()));
        }

        int unit = 2;
        RectangleF2 srcRect = RectangleF2.to_RectangleF(bitmap.getBounds());
        RectangleF2 destRect = NativeConverter.toNative(image.createState());
        // Three corners define the destination: top-left, top-right and bottom-left; drawImage
        // derives the fourth.
        PointF2[] corners = new PointF2[]{
                destRect.getLocation(),
                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
        };

        // A null or empty profile leaves the source rectangle as the full bitmap bounds.
        if (!RectangleTransform.isNullOrEmpty(profile)) {
            RectangleF2 region = NativeConverter.toNative(profile.cropRect(RectangleConverter.toRectangle(srcRect)));
            // The cropped region is copied into srcRect, replacing the full bounds used by
            // drawImage.
            region.CloneTo(srcRect);
        }

        this.graphics.drawImage(bitmap, corners, srcRect, unit, colorKey);
        this.disposables.addItem(bitmap);
    }

    /**
     * Converts the brush definition, and for a texture brush also sets its image on the result,
     * which is then cast to textQuoteMap. Callers add the returned brush to disposables.
     */
    private static Brush createBrush(BrushDefinition source) {
        Brush brush = BrushConverter.convertBrush(source);

        if (ValueConverter.isInstanceOf(source, TextureBrush.class)) {
            ((textQuoteMap) brush).setImage(NativeConverter.toNative(((TextureBrush) source).getImage()));
        }

        return brush;
    }
}
