/*
 * Walks an attribute node tree as a visitor and draws it onto a wrapped graphics object.
 * renderNode sets the page unit to 3 and the scale to 1, brackets the walk with
 * beginUpdate/endUpdate and a fresh font cache, then disposes the brushes and images gathered
 * during the walk and restores the unit and scale. Fill, group and layer callbacks call pushState
 * before drawing and popState after, saving the graphics transform and clip on two stacks so
 * nested elements compose and then unwind. Layer geometry, adjustments, text runs and effects go
 * to a shared compositing helper; endLayer fills and strokes the path it yields. renderScaled
 * places and uniformly scales content into a target box, then delegates to renderNode.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render;

import com.belvovio.metadata.internal.psd.core.BrushBase;
import com.belvovio.metadata.internal.psd.core.BrushData;
import com.belvovio.metadata.internal.psd.core.BrushMask;
import com.belvovio.metadata.internal.psd.core.BrushPath;
import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.BrushTransform;
import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.FontDetails;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.codecs.imaging.psd.MarkerRegistry;
import com.belvovio.metadata.internal.codecs.imaging.psd.Paint;
import com.belvovio.metadata.internal.psd.core.Pen;
import com.belvovio.metadata.internal.codecs.imaging.psd.QrSymbol;
import com.belvovio.metadata.internal.codecs.imaging.psd.ScalingAwareElement;
import com.belvovio.metadata.internal.codecs.imaging.psd.Size;
import com.belvovio.metadata.internal.codecs.imaging.psd.brushes.WrappedBrush;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.clipping.LayerWriter;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.clipping.compositingMode;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.context.ModuleContext;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.conversion.Image2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.factories.BrushFactory;
import com.belvovio.metadata.internal.fontcache.psd.internal.fontstore.FontCache;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.fonts.FontStyleConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.io.BitStream;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.layout.currentColor;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.math.MathUtil2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.Adjustment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeNode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.Effect;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.Fill;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.ImageData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.NodeVisitor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Paintable;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.Resolution;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.TextRun;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.paint.Brush;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.paint.BrushRecord;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.paint.MaskReference;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.paint.PaintRecord;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.units.UnitConverter;
import com.belvovio.metadata.internal.codecs.imaging.psd.shapes.TextShape;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.io.ByteStream;

import java.util.Iterator;

/**
 * Renders an attribute node hierarchy onto a graphics instance.
 */
public class GraphicsRenderer extends NodeVisitor
{
    /**
     * Shared paint object passed as the format argument to every drawString call and TextShape
     * this class creates.
     */
    private static final Paint defaultPaint = new Paint();

    /**
     * Render target; its transform, clip, page unit and page scale are all changed while
     * rendering.
     */
    private final ScalingAwareElement graphics;
    /**
     * Element-wise copies of the graphics transform, pushed by pushState and popped by popState
     * for elements that carry a transform.
     */
    private final ModuleContext<BrushData> transformStack;
    /**
     * Saved clips, each a deep clone or null when no clip was set; pushed and popped in step with
     * elements that carry a clip.
     */
    private final ModuleContext<MarkerRegistry> clipStack;
    /**
     * Collects layer geometry, adjustments, text runs and effects between beginLayer and endLayer;
     * its getPath result is what endLayer fills and strokes.
     */
    private final compositingMode effectStack;
    /**
     * Brushes and loaded images created during the walk; renderNode disposes them only after its
     * final endUpdate, then empties the list.
     */
    private final GenericList<Disposable> disposables;

    public GraphicsRenderer(ScalingAwareElement graphics)
    {
        if (graphics == null)
        {
            throw new ArgumentNullException("Specified com.aspose.psd.Graphics instance is null.");
        }

        this.graphics = graphics;
        // Later code reads this transform's elements without a null check, so an identity-like
        // default is put in place here.
        if (this.graphics.getTransform() == null)
        {
            this.graphics.setTransform(new BrushData());
        }

        transformStack = new ModuleContext<BrushData>();
        clipStack = new ModuleContext<MarkerRegistry>();
        effectStack = new compositingMode();
        disposables = new GenericList<Disposable>();
    }

    public final void renderNode(AttributeNode node)
    {
        if (node == null)
        {
            throw new ArgumentNullException("Specified node is null.");
        }

        // Caller's unit and scale are kept so they can be restored once drawing ends.
        int unit = graphics.getPageUnit();
        float scale = graphics.getPageScale();

        // Unit 3 is one of the two units that convertUnits passes through without conversion.
        graphics.setPageUnit(3);
        graphics.setPageScale(1.0f);
        graphics.beginUpdate();

        BitStream stream = new BitStream();
        try
        {
            // Any existing font cache is dropped so initialize starts fresh; the inner finally
            // drops it again, so the cache lives only for this walk.
            FontCache.disposeInstance();
            try
            {
                FontCache.getInstance().initialize(true);
                // Only the root's visibility is checked here; children are reached through accept.
                if (node.isVisible())
                {
                    node.accept(this);
                }
            }
            finally
            {
                // Commit what was drawn so far but keep the update open.
                if (graphics.isInBeginUpdateCall())
                {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }
                FontCache.disposeInstance();
            }
        }
        finally
        {
            stream.dispose();
        }

        // Closes the update that the inner finally reopened.
        graphics.endUpdate();

        // Disposes each collected brush or image; the finally also disposes the iterator when it
        // is itself disposable.
        Iterator iterator = disposables.getIterator();
        try
        {
            while (iterator.hasNext())
            {
                ((Disposable) iterator.next()).dispose();
            }
        }
        finally
        {
            if (TypeUtils.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // Emptying the list keeps a later renderNode call from disposing the same objects a second
        // time.
        disposables.clear();

        // Restored in reverse order of the changes made at the start.
        graphics.setPageScale(scale);
        graphics.setPageUnit(unit);
    }

    /**
     * Maps content into a box at x,y of size width by height, in the graphics' own units, and
     * returns the uniform scale used; width and height must be positive or an ArgumentException is
     * thrown.
     */
    public final float renderScaled(AttributeNode node, Size canvas,
                                    float x, float y, float width, float height)
    {
        if (node == null)
        {
            throw new ArgumentNullException("Specified node is null.");
        }

        if (width <= 0)
        {
            throw new ArgumentException(StringFormatter.format("Specified width is out of range ({0}).", new Object[]{width}));
        }
        if (height <= 0)
        {
            throw new ArgumentException(StringFormatter.format("Specified height is out of range ({0}).", new Object[]{height}));
        }

        // Starts from the current transform's linear part, with its offset and x,y converted into
        // the graphics' unit and scale.
        BrushData transform = computeTransform(graphics, x, y);

        ColorStop size = convertUnits(new ColorStop(width, height), graphics);
        // Taking the smaller ratio keeps the aspect ratio: a 200 by 100 box and a 400 by 100
        // canvas give min(0.5, 1) = 0.5, so the content fits the width.
        float scale = MathUtil.min(size.getX() / canvas.getWidth(),
                size.getY() / canvas.getHeight());

        transform.scale(scale, scale, 0);
        BrushData oldTransform = graphics.getTransform();
        // The scaled transform stays in place only while renderNode runs; the previous one is put
        // back afterwards.
        graphics.setTransform(transform);
        renderNode(node);
        graphics.setTransform(oldTransform);

        return scale;
    }

    /**
     * Draws a text fill in up to two passes, a fill when alignment bit 1 is set and a stroke when
     * bit 2 is set, both inside the element's transform and clip.
     */
    @Override
    public void visitFill(Fill fill)
    {
        // Skip text with a negligible font size.
        if (fill.getFont().getSize() < 0.1f)
        {
            return;
        }

        pushState(fill);

        ColorStop location = new ColorStop(fill.getX(), fill.getBaselineY());
        // A fill style counts as paintable when its type is nonzero or, for type 0, when its paint
        // differs from Brush.EMPTY; type-0 styles are cast to MaskReference for that test.
        if ((fill.getAlignment() & 1) == 1 &&
            (fill.getFillStyle() != null &&
             (fill.getFillStyle().getType() != 0 ||
              Brush.notEquals(((MaskReference) fill.getFillStyle()).getFillPaint(),
                      Brush.EMPTY))))
        {
            BrushBase brush = createBrush(fill.getFillStyle());

            FontDetails font = new FontDetails(fill.getFont().getFamilyName(),
                    fill.getFont().getSize(),
                    FontStyleConverter.toStyle(fill.getFont().getStyle()), 2);

            // Moves the origin left by 0.168 of the font size, so a 10-unit font starts 1.68 units
            // left of the fill's x.
            location.setX(location.getX() - fill.getFont().getSize() * 0.168f);
            graphics.drawString(fill.getText(), font, brush,
                    location.copy(), defaultPaint);

            // The brush is kept until renderNode disposes it after drawing ends.
            disposables.addItem(brush);
        }

        // The stroke pass needs text, a paintable stroke brush (same test as the fill pass) and a
        // stroke width above 0.0001.
        if ((fill.getAlignment() & 2) == 2 &&
            fill.getText() != null &&
            fill.getStroke() != null &&
            fill.getStroke().getBrush() != null &&
            (fill.getStroke().getBrush().getType() != 0 ||
             Brush.notEquals(((MaskReference) fill.getStroke().getBrush()).getFillPaint(),
                     Brush.EMPTY)) &&
            fill.getStrokeWidth() > 0.0001f)
        {
            BrushPath path = new BrushPath();

            FontDetails font = new FontDetails(fill.getFont().getFamilyName(),
                    fill.getFont().getSize(),
                    FontStyleConverter.toStyle(fill.getFont().getStyle()), 2);
            QrSymbol format = new QrSymbol();
            // The measured text size becomes the box of the text shape anchored at the current
            // location.
            SizeF symbolSize = fill.getFont().measureText(fill.getText());
            Size size = new Size(symbolSize.getWidth(), symbolSize.getHeight());
            format.addShape(new TextShape(fill.getText(),
                    new BrushTransform(location, size),
                    font, defaultPaint));
            path.addFigure(format);

            Pen pen = Image2.createPen(fill.getStroke());

            graphics.drawPath(pen, path);
        }

        // Undoes exactly what pushState applied for this fill.
        popState(fill);
    }

    @Override
    public void beginGroup(Canvas canvas)
    {
        // Groups only apply their transform and clip; endGroup undoes them.
        pushState(canvas);
    }

    @Override
    public void endGroup(Canvas canvas)
    {
        popState(canvas);
    }

    @Override
    public void beginLayer(ClipPath clipPath)
    {
        pushState(clipPath);
        // The layer transform and clip are pushed first, so the compositing helper builds its path
        // under them.
        effectStack.beginClipPath(clipPath);
    }

    @Override
    public void endLayer(ClipPath clipPath)
    {
        // The clip path is ended first so the path read below is complete before it is filled or
        // stroked.
        effectStack.endClipPath(clipPath);

        if (clipPath.getFill() != null)
        {
            // Fill is drawn before the stroke, so the stroke lies on top.
            BrushBase brush = createBrush(clipPath.getFill());
            graphics.fillPath(brush, effectStack.getPath());

            disposables.addItem(brush);
        }

        if (clipPath.getStroke() != null)
        {
            Pen pen = Image2.createPen(clipPath.getStroke());
            graphics.drawPath(pen, effectStack.getPath());
        }

        // State is popped last so the fill and stroke still use the layer's transform and clip.
        popState(clipPath);
    }

    @Override
    public void beginAdjustment(Adjustment adjustment)
    {
        effectStack.beginAdjustment(adjustment);
    }

    @Override
    public void endAdjustment(Adjustment adjustment)
    {
        effectStack.endAdjustment(adjustment);
    }

    @Override
    public void visitTextRun(TextRun textRun)
    {
        effectStack.addTextRun(textRun);
    }

    @Override
    public void visitEffect(Effect effect)
    {
        effectStack.addEffect(effect);
    }

    @Override
    public void renderSmartObject(Resolution smartObject)
    {
        // On a RuntimeException the smart object is drawn once more from its fallback; a failure
        // there propagates.
        try
        {
            drawSmartObject(smartObject);
        }
        catch (RuntimeException e)
        {
            // Retry with the fallback node.
            drawSmartObject(Resolution.createFallback(smartObject));
        }
    }

    // IMPLEMENTATION

    private static BrushData computeTransform(ScalingAwareElement element, float x, float y)
    {
        // Builds a new transform from the element's current linear part plus its offset and x,y,
        // each passed through convertUnits; with unit 3 and page scale 2, x = 5 becomes an offset
        // of 10.
        BrushData spatialTransform = element.getTransform();

        ColorStop elementOffset =
            convertUnits(new ColorStop(spatialTransform.getM31(), spatialTransform.getM32()), element);
        float[] e = spatialTransform.getElements();

        BrushData transform = new BrushData(
            e[0], e[1], e[2], e[3],
            elementOffset.getX(), elementOffset.getY());

        ColorStop locationOffset = convertUnits(new ColorStop(x, y), element);
        transform.translate(locationOffset.getX(), locationOffset.getY(), 0);

        return transform;
    }

    /**
     * Overwrites the given point with the unit-converted values and returns a new point multiplied
     * by the page scale; with unit 0 and scale 2, (3, 4) becomes (6, 8). Any unit outside 0 to 6
     * throws.
     */
    private static ColorStop convertUnits(ColorStop point, ScalingAwareElement element)
    {
        switch (element.getPageUnit())
        {
            case 0:
            case 3:
                break;
            case 1:
                // When both DPI values are at least 300, a fixed 100 DPI is used; otherwise each
                // axis uses its own DPI.
                if (element.getDpiX() >= 300.0f && element.getDpiY() >= 300.0f)
                {
                    point.setX((float) UnitConverter.pixelsToPoints(point.getX(), 100.0));
                    point.setY((float) UnitConverter.pixelsToPoints(point.getY(), 100.0));
                }
                else
                {
                    point.setX((float)UnitConverter.pixelsToPoints(point.getX(), element.getDpiX()));
                    point.setY((float)UnitConverter.pixelsToPoints(point.getY(), element.getDpiY()));
                }
                break;
            case 2:
                point.setX((float)UnitConverter.pixelsToPoints(point.getX(), element.getDpiX()));
                point.setY((float)UnitConverter.pixelsToPoints(point.getY(), element.getDpiY()));
                break;
            case 4:
                point.setX((float)UnitConverter.inchesToPoints(point.getX()));
                point.setY((float)UnitConverter.inchesToPoints(point.getY()));
                break;
            case 5:
                point.setX((float)UnitConverter.pixelsToPoints(point.getX(), 300.0));
                point.setY((float)UnitConverter.pixelsToPoints(point.getY(), 300.0));
                break;
            case 6:
                point.setX((float)UnitConverter.millimetersToPoints(point.getX()));
                point.setY((float)UnitConverter.millimetersToPoints(point.getY()));
                break;
            default:
                throw new ArgumentException3("Unknown graphics unit.");
        }

        return new ColorStop(point.getX() * element.getPageScale(),
                point.getY() * element.getPageScale());
    }

    /**
     * Applies an element's transform and clip to the graphics, saving the prior state first so
     * popState can restore it exactly.
     */
    private void pushState(Paintable element)
    {
        if (ImageData.hasTransform(element))
        {
            BrushData current = graphics.getTransform();
            BrushData copy = new BrushData(
                current.getM11(), current.getM12(),
                current.getM21(), current.getM22(),
                current.getM31(), current.getM32());

            transformStack.push(copy);
            BrushData matrix = Image2.toMatrix(element.getTransform());

            // The element matrix is combined with the current transform using order flag 0, so
            // nested elements compose with their parents.
            graphics.multiplyTransform(matrix, 0);
        }

        if (ImageData.hasClip(element))
        {
            // The prior clip is saved as a deep clone, or null when none is set, so the
            // intersection below cannot alter the saved copy.
            clipStack.push(graphics.getClip() == null ? null : graphics.getClip().deepClone());
            LayerWriter previous = new LayerWriter();
            // Visiting the element's clip path with a LayerWriter yields the region to apply.
            element.getClipPath().accept(previous);

            // With no clip yet the region is used directly; otherwise the existing clip is
            // narrowed to the overlap.
            if (graphics.getClip() == null)
            {
                graphics.setClip(previous.getRegion());
            }
            else
            {
                graphics.getClip().intersect(previous.getRegion());
            }
        }
    }

    /**
     * Restores clip then transform, the reverse of pushState; the same hasClip and hasTransform
     * tests must give the same answers as at push time or the stacks fall out of step.
     */
    private void popState(Paintable element)
    {
        if (ImageData.hasClip(element))
        {
            graphics.setClip(clipStack.pop());
        }

        if (ImageData.hasTransform(element))
        {
            graphics.setTransform(transformStack.pop());
        }
    }

    /**
     * Loads the embedded image lazily using the graphics' buffer size hint and draws it into the
     * smart object's bounds, optionally with a color-key mask; the loaded image joins the
     * disposables.
     */
    private void drawSmartObject(Resolution smartObject)
    {
        LoadOptions2 options = new LoadOptions2();
        options.setLazyLoad(true);
        options.setBufferSizeHint(graphics.getSettings().getBufferSizeHint());

        BrushSource so = BrushSource.load(new ByteStream(smartObject.getData()), 0L, options);
        MathUtil2 matrix = smartObject.getTransform();
        BrushMask mask = null;
        if (smartObject.getColorKey() != null)
        {
            mask = new BrushMask();
            // The color key's low and high values become the range the mask keys out.
            mask.setColorKey(Image2.toColor(smartObject.getColorKey().getLow()),
                Image2.toColor(smartObject.getColorKey().getHigh()));
        }
        int srcUnit = 2;

        BrushTransform exportedBounds = BrushTransform.fromBounds(so.getBounds());
        BrushTransform bounds = Image2.toRectangle(smartObject.getBounds());
        // Top-left, top-right and bottom-left corners define the destination; bounds (10, 20, 30,
        // 40) give (10, 20), (40, 20) and (10, 60).
        ColorStop[] destPoints = {
            bounds.getLocation(),
            new ColorStop(bounds.getX() + bounds.getWidth(), bounds.getY()),
            new ColorStop(bounds.getX(), bounds.getY() + bounds.getHeight())
        };

        if (!MathUtil2.isIdentity(matrix))
        {
            // A non-identity matrix transforms the source rectangle's corners, and their bounding
            // rectangle is copied over exportedBounds in place.
            Image2.toRectangle(matrix.transform(currentColor.toPoints(exportedBounds))).copyTo(exportedBounds);
        }

        graphics.drawImage(so, destPoints, exportedBounds,
            srcUnit, mask);

        disposables.addItem(so);
    }

    /**
     * Builds a brush from a record; for a PaintRecord the result is cast to WrappedBrush and given
     * the record's transform as a matrix.
     */
    private static BrushBase createBrush(BrushRecord record)
    {
        BrushBase brush = BrushFactory.create(record);
        if (TypeUtils.isInstance(record, PaintRecord.class))
        {
            ((WrappedBrush) brush).setTransform(Image2
                .toMatrix(((PaintRecord) record).getTransform()));
        }
        return brush;
    }
}
