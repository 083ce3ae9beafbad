/*
 * Renders a tree of drawing elements onto an ImageGraphics by walking it as a ShapeVisitor.
 * renderNode forces the page unit to 3 and the page scale to 1, visits the root, and then puts
 * both back. transformPoint and computeScale first place and scale the output by swapping in their
 * own graphics transform around a renderNode call. Shapes that carry a transform or clip push the
 * current matrix and clip onto two stacks on entry and pop them on exit, which undoes nesting in
 * reverse order. Effect, picture, hatch and frame nodes feed a shared PathRecorder whose path is
 * filled and stroked when the effect ends, and brushes and images created inside an update batch
 * are queued and disposed only after the batch is ended.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.RectangleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.EntryCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush2.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ModelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontname.RenderScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ContentCheckKt;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.EffectShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IStyledShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IntegerType;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.StringShape;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumHelper;

import java.util.ArrayList;
import java.util.List;

class MetafileRenderer extends ShapeVisitor {
    /**
     * Accumulates the geometry of the current effect across visitEffect, visitPicture, visitHatch
     * and visitFrame; endVisitEffect reads its path for filling and stroking.
     */
    private final PathRecorder paintState = new PathRecorder();
    /**
     * Saved copies of the graphics transform, one for each entered shape that has a transform
     * record; popState pops them in reverse order of entry.
     */
    private final ElementStack transformStack = new ElementStack();
    /**
     * Saved clip regions, one for each entered shape with a clip; a null entry stands for the
     * state with no clip, and popping it restores that state.
     */
    private final ElementStack clipStack = new ElementStack();
    /**
     * Target of the current render; renderNode assigns it and every visit method uses it, so
     * visits only work during a renderNode call.
     */
    private ImageGraphics graphics;
    /**
     * Created at the start of each renderNode and disposed in its outer finally block.
     */
    private EntryCache scratchContext;
    /**
     * Brushes and images that were not disposed because the graphics was inside an update batch;
     * disposeTemporaries empties it.
     */
    private final List<Disposable> pendingDisposables = new ArrayList<>();
    /**
     * One shared instance, passed as the string format to both drawString and StringShape.
     */
    private static final DoubleRecord helper = new DoubleRecord();

    /**
     * Keeps the linear part of the current graphics matrix, converts its translation to points,
     * and then translates by the caller's (x, y), which is also converted. Both conversions use
     * the page unit and scale in effect at call time, so this runs before renderNode switches
     * them.
     */
    private static BoundsRecord computeTransform(ImageGraphics graphics, float x, float y) {
        BoundsRecord matrix = graphics.getTransform();
        PointF2 offset = convertUnits(new PointF2(matrix.getM31(), matrix.getM32()), graphics);
        float[] m = matrix.getElements();
        BoundsRecord pose = new BoundsRecord(m[0], m[1], m[2], m[3], offset.getX(), offset.getY());
        PointF2 location = convertUnits(new PointF2(x, y), graphics);
        pose.translate(location.getX(), location.getY(), 0);
        return pose;
    }

    /**
     * Converts a point from the graphics page unit to points and then multiplies it by the page
     * scale. The argument is changed in place, so callers pass a fresh PointF2. Units 0 and 3 only
     * get the page scale applied, and an unknown unit throws.
     */
    private static PointF2 convertUnits(PointF2 point, ImageGraphics graphics) {
        switch (graphics.getPageUnit()) {
            case 2:
                point.setX((float) UnitConverter.pixelsToPoints(point.getX(), graphics.getDpiX()));
                point.setY((float) UnitConverter.pixelsToPoints(point.getY(), graphics.getDpiY()));
                break;
            case 1:
                // At 300 dpi or more on both axes, a fixed 100 dpi is used instead of the device
                // resolution. For example, at 600x600 dpi the 100-dpi rate applies, while at
                // 300x150 dpi the device values are used.
                if ((graphics.getDpiX() >= 300.0f) && (graphics.getDpiY() >= 300)) {
                    point.setX((float) UnitConverter.pixelsToPoints(point.getX(), 100.0d));
                    point.setY((float) UnitConverter.pixelsToPoints(point.getY(), 100.0d));
                } else {
                    point.setX((float) UnitConverter.pixelsToPoints(point.getX(), graphics.getDpiX()));
                    point.setY((float) UnitConverter.pixelsToPoints(point.getY(), graphics.getDpiY()));
                }
                break;
            case 0:
            case 3:
                break;
            case 5:
                point.setX((float) UnitConverter.pixelsToPoints(point.getX(), 300.0d));
                point.setY((float) UnitConverter.pixelsToPoints(point.getY(), 300.0d));
                break;
            case 4:
                point.setX((float) UnitConverter.inchesToPoints(point.getX()));
                point.setY((float) UnitConverter.inchesToPoints(point.getY()));
                break;
            case 6:
                point.setX((float) UnitConverter.millimetresToPoints(point.getX()));
                point.setY((float) UnitConverter.millimetresToPoints(point.getY()));
                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        // Example: with page scale 2, a converted (3, 4) is returned as (6, 8).
        return new PointF2((float) (point.getX() * graphics.getPageScale()), (float) (point.getY() * graphics.getPageScale()));
    }

    /**
     * Divides by the converted image of (1, 1) per axis. For example, if (1, 1) converts to (0.75,
     * 0.75), then (15, 30) becomes (20, 40).
     */
    private static PointF2 unconvertUnits(PointF2 p, ImageGraphics graphics) {
        PointF2 origin = convertUnits(new PointF2(1.0f, 1.0f), graphics);
        float scaleX = p.getX() / origin.getX();
        float scaleY = p.getY() / origin.getY();
        return new PointF2(scaleX, scaleY);
    }

    /**
     * Renders one element tree with the page unit forced to 3 and the page scale to 1, and puts
     * back the previous unit and scale after the visit. An invisible root draws nothing, but the
     * setup and cleanup still run.
     */
    public void renderNode(DrawingElement node, ImageGraphics graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        int pageUnit = graphics.getPageUnit();
        graphics.setPageUnit(3);
        float pageScale = graphics.getPageScale();
        graphics.setPageScale(1.0f);
        this.graphics = graphics;
        // Visit methods read and multiply the transform, so a null transform is first replaced by
        // a new BoundsRecord.
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new BoundsRecord());
        }

        this.scratchContext = new EntryCache();
        try {
            // RenderScope is reset both before and after the visit, so this render starts from a
            // reset scope and leaves one behind.
            RenderScope.reset();
            try {
                RenderScope.current().setEnabled(true);
                if (node.isVisible()) {
                    node.accept(this);
                }

            } finally {
                // If the caller had an update batch open, it is ended before disposeTemporaries,
                // so queued brushes and images are released only after the batch that used them is
                // closed. beginUpdate then reopens a batch, so the caller still finds the graphics
                // in one.
                if (graphics.isInBeginUpdateCall()) {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }

                disposeTemporaries();

                RenderScope.reset();
            }
        } finally {
            scratchContext.dispose();
        }

        graphics.setPageScale(pageScale);
        graphics.setPageUnit(pageUnit);
    }

    /**
     * Draws the element with its origin at (x, y) and a uniform scale. It returns the size
     * converted back to graphics units and multiplied by the scale; for example, with scale 2 and
     * a size that converts back to (10, 5), the result is (20, 10). Any update batch the caller
     * had open is ended first and reopened in the finally block, so this call draws in its own
     * batch and disposes its temporaries when done.
     */
    public Scale2 transformPoint(DrawingElement aps, Scale2 size, ImageGraphics graphics, float x, float y, float scale) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        // Zero or a negative scale is rejected before any graphics state is touched.
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        boolean inUpdate = graphics.isInBeginUpdateCall();
        if (inUpdate) {
            graphics.endUpdate();
            disposeTemporaries();
        }

        graphics.beginUpdate();
        try {
            if (graphics.getTransform() == null) {
                graphics.setTransform(new BoundsRecord());
            }

            BoundsRecord matrix = computeTransform(graphics, x, y);
            matrix.scale(scale, scale, 0);
            // The caller's transform is restored after rendering, so only this element sees the
            // placement matrix.
            BoundsRecord original = graphics.getTransform();
            graphics.setTransform(matrix);

            renderNode(aps, graphics);

            graphics.setTransform(original);

            // unconvertUnits runs after renderNode has put back the caller's page unit and scale,
            // so the size is expressed in those units.
            PointF2 origin = unconvertUnits(size.toPointF(), graphics);
            return new Scale2(origin.getX() * scale, origin.getY() * scale);
        } finally {
            graphics.endUpdate();
            disposeTemporaries();

            if (inUpdate) {
                graphics.beginUpdate();
            }
        }
    }

    /**
     * Fits the element into a width x height box at (x, y): the box is converted to points and
     * divided by the element's size on each axis. The drawing is stretched by both factors, but
     * the smaller factor is returned. Example: with page unit 0 or 3 and page scale 1, a 200x100
     * box and a 400x100 size give factors 0.5 and 1.0, so the element is squeezed horizontally and
     * 0.5 is returned. Unlike transformPoint, this method opens and closes no update batch.
     */
    public float computeScale(DrawingElement aps, Scale2 size, ImageGraphics graphics, float x, float y, float width, float height) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        if (graphics.getTransform() == null) {
            graphics.setTransform(new BoundsRecord());
        }

        BoundsRecord matrix = computeTransform(graphics, x, y);

        PointF2 newSize = convertUnits(new PointF2(width, height), graphics);
        // A zero width or height in size gives an infinite factor, because float division does not
        // throw.
        float scaleX = newSize.getX() / size.getWidth();
        float scaleY = newSize.getY() / size.getHeight();

        float scale = MathUtils.min(scaleX, scaleY);
        matrix.scale(scaleX, scaleY, 0);
        BoundsRecord original = graphics.getTransform();
        graphics.setTransform(matrix);

        renderNode(aps, graphics);

        graphics.setTransform(original);
        return scale;
    }

    /**
     * Disposes each queued brush or image, then empties the queue so nothing is disposed twice.
     */
    private void disposeTemporaries() {
        for (Disposable pendingDisposable : pendingDisposables) {
            pendingDisposable.dispose();
        }

        pendingDisposables.clear();
    }

    @Override
    public void visitTextShape(TextShape text) {
        // Text with a font size below 0.1 is skipped before pushState is called, so the state
        // stacks stay balanced.
        if (text.getFont().getSize() < 0.1f) {
            return;
        }

        pushState(text);
        // Drawing starts at the shape's x and its bottom edge.
        PointF2 position = new PointF2(text.getX(), text.getBottom());
        // Bit 0x01 of the priority enables filling. A fill is drawn unless its brush has kind 0,
        // which the code reads as a SolidBrush, and its colour equals ARGB_00000000.
        if (((text.getPriority() & 0x01) == 1) && (text.getFill() != null) &&
                ((text.getFill().getKind() != 0) || (Color2.isNotEqualTo(((SolidBrush) text.getFill()).getColor(), Color2.ARGB_00000000)))) {
            Brush brush = BrushConverter.convertBrush(text.getFill());
            float fontHeight = text.getFont().getSize();
            try {
                ColorRecord font = new ColorRecord(text.getFont().getName(), fontHeight, GeometryConverter.toStyle(text.getFont().getStyle()), 2);
                // The x position moves left by 0.168 of the font size; for a 20-unit font that is
                // 3.36 units.
                position.setX(position.getX() - (fontHeight * 0.168f));
                graphics.drawString(text.getText(), font, brush, position.Clone(), helper);

                // The trace compares the requested font's name, style and italic flag with those
                // of the ColorRecord that was actually built.
                Trace.write(StringHelper.format("DrawString, text=\"{0}\", input font=\"{1}\", " +
                        "input fontstyle=\"{3}\", input italic={5}, output font=\"{2}\", " +
                        "output fontstyle=\"{4}\", output italic={6}",
                        new Object[]{text.getText(), text.getFont().getName(), font.getName(),
                                EnumHelper.fromValue(IntegerType.class, text.getFont().getStyle()),
                                IntegerType.toString(IntegerType.class, font.getStyle()), text.getFont().isItalic(),
                                font.getItalic()}));
            } finally {
                // Inside an update batch the brush is not disposed here. Like the brushes in
                // endVisitEffect, it is queued and disposed after the batch ends.
                if (!graphics.isInBeginUpdateCall()) {
                    brush.dispose();
                } else {
                    pendingDisposables.add(brush);
                }
            }
        }

        // Bit 0x02 enables an outline. It is drawn only when there is text, a stroke brush that
        // passes the same colour test as the fill, and an outline width above 1e-4.
        if (((text.getPriority() & 0x02) == 2) && (text.getText() != null) &&
                (text.getStroke() != null) && (text.getStroke().getBrush() != null) &&
                ((text.getStroke().getBrush().getKind() != 0) || Color2.isNotEqualTo(((SolidBrush) text.getStroke().getBrush()).getColor(), Color2.ARGB_00000000)) &&
                (text.getOutlineWidth() > 1.0E-4f)) {
            GraphicsPath path = new GraphicsPath();
            ColorRecord font = new ColorRecord(text.getFont().getName(), text.getFont().getSize(), GeometryConverter.toStyle(text.getFont().getStyle()), 2);
            GraphicsFigure figure = new GraphicsFigure();
            // The string is measured with the shape's font to size the layout rectangle that
            // StringShape fills at the current position.
            SizeF2 stringSize = text.getFont().measureString(text.getText());
            Scale2 size = new Scale2(stringSize.getWidth(), stringSize.getHeight());
            figure.addShape(new StringShape(text.getText(), new RectangleF2(position, size), font, helper));

            path.addFigure(figure);
            ListRecord pen = ModelConverter.convert(text.getStroke());
            graphics.drawPath(pen, path);
        }
        popState(text);
    }

    @Override
    public void visitClipping(CanvasElement clipping) {
        // A clipping node only pushes its transform and clip; endVisitClipping pops them.
        pushState(clipping);
    }

    @Override
    public void endVisitClipping(CanvasElement clipping) {
        popState(clipping);
    }

    @Override
    public void visitEffect(EffectShape efx) {
        // State is pushed before recording starts, so the effect's own transform and clip apply to
        // everything drawn for it.
        pushState(efx);
        paintState.visitEffect(efx);
    }

    @Override
    public void endVisitEffect(EffectShape efx) {
        // The recorder is closed first, so its path is complete before it is filled and stroked.
        paintState.endVisitEffect(efx);

        if (efx.getBrush() != null) {
            Brush brush = BrushConverter.convertBrush(efx.getBrush());
            try {
                // The fill comes before the stroke, so the outline is painted over the filled
                // area.
                graphics.fillPath(brush, paintState.getPath());
            } finally {
                if (brush != null) {
                    if (!graphics.isInBeginUpdateCall()) {
                        brush.dispose();
                    } else {
                        pendingDisposables.add(brush);
                    }
                }
            }
        }

        if (efx.getPen() != null) {
            ListRecord pen = ModelConverter.convert(efx.getPen());
            graphics.drawPath(pen, paintState.getPath());
        }
        // State is popped last, after drawing, so the fill and stroke still use the effect's
        // transform and clip.
        popState(efx);
    }

    @Override
    public void visitPicture(PathFigure picture) {
        // Pictures, hatches and frames only add geometry to paintState; nothing is drawn until
        // endVisitEffect.
        paintState.visitPicture(picture);
    }

    @Override
    public void endVisitPicture(PathFigure picture) {
        paintState.endVisitPicture(picture);
    }

    @Override
    public void visitHatch(PolyLineSegment hatch) {
        paintState.visitHatch(hatch);
    }

    @Override
    public void visitFrame(BezierSegment frame) {
        paintState.visitFrame(frame);
    }

    @Override
    public void visitCurve(RasterImage2 curve) {
        // If drawing throws a runtime exception, an empty clone of the image is drawn instead, and
        // the render goes on.
        try {
            drawRasterImage(curve);
        } catch (RuntimeException ex) {
            drawRasterImage(RasterImage2.cloneEmpty(curve));
        }
    }

    /**
     * Decodes the pixel data into an image and draws it into the element's bounds. The source is
     * optionally cropped, and a colour key is taken from the clip region when one is set.
     */
    private void drawRasterImage(RasterImage2 curve) {
        LoadOptions2 loadOpt = new LoadOptions2();
        loadOpt.setCacheEnabled(true);
        Image2 img = Image2.loadFromSourceAt(new MemoryStream2(curve.getPixelData()), 0L, loadOpt);
        try {
            RectangleTransform cropBox = curve.getColorProfile();
            ArrayRecord imgAttributes = new ArrayRecord();
            if (curve.getClipRegion() != null) {
                // The clip region's low and high values become the colour key range of the image
                // attributes.
                imgAttributes.setColorKey(ModelConverter.convert(curve.getClipRegion().getLow()),
                        ModelConverter.convert(curve.getClipRegion().getHigh()));
            }

            int srcUnit = 2;    // Pixel
            RectangleF2 srcRect = RectangleF2.to_RectangleF(img.getBounds());
            RectangleF2 destBounds = ModelConverter.convert(curve.createState());
            // The three points are the location, the location moved by the width on x, and the
            // location moved by the height on y. For example, bounds (10, 20, 100, 50) give (10,
            // 20), (110, 20) and (10, 70).
            final PointF2[] destPoints = new PointF2[]{
                    destBounds.getLocation(),
                    new PointF2(destBounds.getX() + destBounds.getWidth(), destBounds.getY()),
                    new PointF2(destBounds.getX(), destBounds.getY() + destBounds.getHeight())
            };

            // A non-empty crop box narrows the source rectangle; otherwise the whole image bounds
            // are used.
            if (!RectangleTransform.isNullOrEmpty(cropBox)) {
                srcRect = ModelConverter.convert(cropBox.cropRect(RectangleConverter.convert(srcRect)));
            }

            graphics.drawImage(img, destPoints, srcRect, srcUnit, imgAttributes);
        } finally {
            // As with brushes, the image is closed at once outside an update batch and queued
            // otherwise.
            if (!graphics.isInBeginUpdateCall()) {
                img.close();

            } else {
                pendingDisposables.add(img);
            }
        }
    }

    /**
     * Saves state before a shape's content is drawn. A transform record pushes a copy of the
     * current matrix and multiplies in the shape's transform. A clip pushes a deep clone of the
     * current clip and then narrows the clip.
     */
    private void pushState(IStyledShape shape) {
        if (ContentCheckKt.hasRecord(shape)) {
            BoundsRecord oldMatrix = graphics.getTransform();
            // The elements are copied into a new record, so the saved matrix is a separate object
            // from the one the graphics holds.
            BoundsRecord matrix = new BoundsRecord(oldMatrix.getM11(), oldMatrix.getM12(), oldMatrix.getM21(), oldMatrix.getM22(), oldMatrix.getM31(), oldMatrix.getM32());
            transformStack.push(matrix);
            BoundsRecord transform = ModelConverter.convert(shape.getTransform());
            graphics.multiplyTransform(transform, 0);
        }

        if (ContentCheckKt.hasChildren(shape)) {
            // A deep clone is saved because intersect, below, is called on the current clip object
            // itself.
            clipStack.push(graphics.getClip() == null ? null : graphics.getClip().deepClone());
            ClipPathRecorder clippingPathRecorder = new ClipPathRecorder();
            // The clip geometry is collected by ClipPathRecorder and transformed by the matrix
            // that already includes this shape's own transform.
            shape.getClip().accept(clippingPathRecorder);
            if ((clippingPathRecorder.getClipShape() != null) && (graphics.getTransform() != null)) {
                clippingPathRecorder.getClipShape().transform(graphics.getTransform());
            }

            // With no clip yet, the shape's clip becomes the clip; otherwise the two are
            // intersected.
            if (graphics.getClip() == null) {
                graphics.setClip(clippingPathRecorder.getClipShape());

            } else {
                graphics.getClip().intersect(clippingPathRecorder.getClipShape());
            }
        }
    }

    /**
     * Restores state in reverse order of pushState: clip first, then transform. It must get the
     * same shape as the matching pushState, so that the same checks decide which stacks to pop.
     */
    private void popState(IStyledShape shape) {
        if (ContentCheckKt.hasChildren(shape)) {
            graphics.setClip((GraphicsPath2) clipStack.pop());
        }
        if (ContentCheckKt.hasRecord(shape)) {
            graphics.setTransform((BoundsRecord) transformStack.pop());
        }
    }
}
