/*
 * Draws a node tree onto a TextDrawer surface by visiting each node, with visit and end calls
 * arriving in pairs around a node's children. renderNode sets the surface to page unit 2 and scale
 * 1 and wraps the traversal in an update call and a fresh font cache. When the traversal is done
 * it disposes every brush and bitmap gathered during drawing and restores the surface's unit and
 * scale. Group, shape and path nodes save and restore the surface transform and clip through two
 * stacks. Figure and segment visits build the current path in a PathBuilder, which endImage then
 * fills and strokes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.graphics.render;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Bitstream;
import com.belvovio.metadata.internal.vendor.shaded.imaging.SizeF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.StringFormat;
import com.belvovio.metadata.internal.vendor.shaded.imaging.LoadOptions2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Matrix2;
import com.belvovio.metadata.internal.streams2.Image3;
import com.belvovio.metadata.internal.vendor.shaded.imaging.PointF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.RectangleF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Region;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Brush;
import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.ElementSpec;
import com.belvovio.metadata.internal.streams2.SegmentList;
import com.belvovio.metadata.internal.vendor.shaded.imaging.TextDrawer;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.metrics.TextMetrics;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.drawing.PathBuilder;
import com.belvovio.metadata.internal.drawing.render.ClipPathTracker;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.paint.BrushNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.paint.ImageBrush;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.paint.ImageBrushNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.paint.Color2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.brushes.WrappedBrush;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CropBox;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.Pattern;
import com.belvovio.metadata.internal.imaging.internal.raster.RenderContext;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.Drawing;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.NodeVisitor;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.TextNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.NodeKinds;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.BitmapNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.PathNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.VisualNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.CubicSegment;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.GraphicsPath;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.PathFigure;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.LineSegment;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.collections.BooleanBuffer;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.runtime.TypeChecker;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.math.Precision;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.measurement.TextExtent;
import com.belvovio.metadata.internal.font.cache.FontCache;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.io.Stream;
import com.belvovio.metadata.internal.vendor.shaded.imaging.shapes.TextShape;

import java.util.Iterator;

/**
 * Renders a node tree onto a graphics surface.
 */
public class NodeRenderer extends NodeVisitor {
    /**
     * A single static format, shared by every renderer, that is passed to each drawString call and
     * each TextShape.
     */
    private static final StringFormat defaultAttributes = new StringFormat();

    /**
     * The target surface; its transform, clip, page unit and scale are changed while rendering and
     * set back by popNodeState or at the end of renderNode.
     */
    private final TextDrawer graphics;
    /**
     * Saved surface transforms; pushNodeState pushes and popNodeState pops under the same
     * hasTransform test, so each push is matched by one pop.
     */
    private final BooleanBuffer<Matrix2> matrixStack;
    /**
     * Saved copies of the surface clip; a copy is pushed only when the surface already has a clip,
     * so popNodeState clears the clip when the stack is empty.
     */
    private final BooleanBuffer<Region> clipStack;
    /**
     * Holds the path under construction between visitImage and endImage, fed by the figure, line
     * and cubic visits.
     */
    private final PathBuilder paintState;
    /**
     * Brushes and bitmaps made during drawing; they stay alive until the traversal ends and are
     * disposed together in renderNode.
     */
    private final ObjectList<Disposable> disposables;

    /**
     * Initializes a new instance of the {@link NodeRenderer} class.
     *
     * @param graphics The graphics.
     * @throws ArgumentNullException Specified {@link TextDrawer} instance is null.
     */
    public NodeRenderer(final TextDrawer graphics) {
        if (graphics == null)
            throw new ArgumentNullException("Specified com.aspose.imaging.Graphics instance is null.");

        this.graphics = graphics;

        // pushNodeState copies the current transform and buildTransform reads its elements, so the
        // surface must always have one.
        if (this.graphics.getTransform() == null)
            this.graphics.setTransform(new Matrix2());

        this.matrixStack = new BooleanBuffer<Matrix2>();
        this.clipStack = new BooleanBuffer<Region>();
        this.paintState = new PathBuilder();
        this.disposables = new ObjectList<Disposable>();
    }

    /**
     * Renders specified node.
     *
     * @param node The node.
     * @throws ArgumentNullException Specified {@link PathNode} instance is null.
     */
    public final void renderNode(final PathNode node) {
        if (node == null)
            throw new ArgumentNullException("Specified node is null.");

        // The caller's unit and scale are saved here and written back as the last steps of this
        // method.
        int pageUnit = graphics.getPageUnit();
        float pageScale = graphics.getPageScale();

        // Drawing runs in page unit 2 at scale 1, so node coordinates reach the surface without
        // the caller's page scaling.
        graphics.setPageUnit(2);
        graphics.setPageScale(1.0f);

        // Records whether the caller already had an update open, so that state can be put back
        // after rendering.
        boolean inBeginUpdateCall = graphics.isInBeginUpdateCall();

        if (!inBeginUpdateCall)
            graphics.beginUpdate();

        RenderContext context = new RenderContext();

        try {
            // The font cache is released before and after the traversal, so each render loads its
            // fonts anew and leaves no cache behind.
            FontCache.disposeInstance();

            try {
                FontCache.getInstance().loadFonts(true);

                // An invisible root skips the traversal, but the update handling and font cache
                // cleanup below still run.
                if (node.isVisible())
                    node.accept(this);
            } finally {
                // An open update is ended and begun again before the font cache is released, so
                // the drawing queued during the traversal is closed while its fonts are still
                // loaded.
                if (graphics.isInBeginUpdateCall()) {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }

                FontCache.disposeInstance();
            }
        } finally {
            context.dispose();
        }

        // Ends the update; if the caller had one open on entry, a new one is begun so the surface
        // is left in the same update state.
        graphics.endUpdate();

        if (inBeginUpdateCall)
            graphics.beginUpdate();

        // Disposes each collected brush and bitmap, and then the iterator itself if it is
        // disposable.
        Iterator iterator = disposables.createIterator();
        try {
            while (iterator.hasNext())
                ((Disposable) iterator.next()).dispose();
        } finally {
            if (TypeChecker.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Clearing the list keeps the next render from disposing these objects again.
        disposables.clear();

        graphics.setPageScale(pageScale);
        graphics.setPageUnit(pageUnit);
    }

    /**
     * Renders specified node.
     *
     * @param node The node.
     * @param pageSize Size of the page.
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param width The width of the target rectangle.
     * @param height The height of the target rectangle.
     * @return The scale.
     * @throws ArgumentNullException Specified {@link PathNode} instance is null.
     * @throws ArgumentException2 Specified width is out of range (values less or equal to zero.)
     * @throws ArgumentException2 Specified height is out of range (values less or equal to zero.)
     */
    public final float renderNodeInRect(final PathNode node, final SizeF pageSize, final float x, final float y, final float width, final float height) {
        if (node == null)
            throw new ArgumentNullException("Specified node is null.");

        // A zero or negative width or height is rejected before any surface state changes.
        if (width <= 0f)
            throw new ArgumentException2(StringHelper.format("Specified width is out of range ({0}).", new Object[]{width}));

        if (height <= 0f)
            throw new ArgumentException2(StringHelper.format("Specified height is out of range ({0}).", new Object[]{height}));

        // build transform
        Matrix2 transform = buildTransform(graphics, x, y);
        // The smaller ratio fits the whole page inside the rectangle and keeps its aspect ratio;
        // for a 200 by 100 page and a 100 by 100 rectangle, min(0.5, 1.0) gives 0.5.
        float scale = MathHelper.min(width / pageSize.getWidth(), height / pageSize.getHeight());
        // Appends the same factor on both axes, so the x and y offsets set by buildTransform stay
        // unscaled.
        transform.scale(scale, scale, 0);

        // backup matrix
        Matrix2 saved = graphics.getTransform();
        // renderNode does not restore the transform, so the caller's matrix is kept here and set
        // back once rendering ends.
        graphics.setTransform(transform);

        // render node
        renderNode(node);

        // restore matrix
        graphics.setTransform(saved);

        return scale;
    }

    @Override
    public void visitShape(TextNode textNode) {
        // Text under 0.1 in font size is skipped before any state is pushed, so no pop is needed
        // on this path.
        if (textNode.getFont().getSize() < 0.1f)
            return;

        pushNodeState((VisualNode)textNode);

        // Flag bit 1 asks for a fill and bit 2 for a stroke, and both may be set on the same node.
        final PointF location = new PointF(((TextNode) textNode).getX(),((TextNode) textNode).getY());
        if ((((TextNode) textNode).getFlags() & 1) == 1) {
            // Fills when the brush type is nonzero, or when it is type 0 and, read as an
            // ImageBrush, its image matches the default color.
            if (((TextNode) textNode).getBrush() != null && (((TextNode) textNode).getBrush().getType() != 0 || Color2.matches(((ImageBrush)((TextNode) textNode).getBrush()).getImage(), Color2.DEFAULT_COLOR))) {
                final Brush fillBrush = createBrush(((TextNode) textNode).getBrush());
                final Brush2 font = new Brush2(((TextNode) textNode).getFont().getName(), ((TextNode) textNode).getFont().getSize(), UnitConverter.convertUnit(((TextNode) textNode).getFont().getUnit()), 2);
                // Moves the start left by 0.168 of the font size, so size 10 moves it 1.68 units;
                // location itself changes, so a stroke below also uses the moved x.
                location.setX(location.getX() - ((TextNode) textNode).getFont().getSize() * 0.168f);
                graphics.drawString(((TextNode) textNode).getText(), font, fillBrush, location.copy(), NodeRenderer.defaultAttributes);
                // The brush is still in use by the surface, so it is queued for disposal at the
                // end of renderNode.
                disposables.addItem(fillBrush);
            }
        }
        // The stroke needs text and a stroke object, because the outline is built from the text's
        // metrics and the stroke's pen.
        if ((((TextNode) textNode).getFlags() & 2) == 2 && (textNode.getText() != null && textNode.getStroke() != null)) {
            if (textNode.getStroke().getBrush() != null && (textNode.getStroke().getBrush().getType() != 0 || Color2.matches(((ImageBrush)textNode.getStroke().getBrush()).getImage(), Color2.DEFAULT_COLOR))) {
                // Widths at or under 0.0001 draw nothing.
                if (((TextNode) textNode).getStrokeWidth() > 0.0001f) {
                    final ElementSpec elementSpec = new ElementSpec();
                    final Brush2 font2 = new Brush2(((TextNode) textNode).getFont().getName(), ((TextNode) textNode).getFont().getSize(), UnitConverter.convertUnit(((TextNode) textNode).getFont().getUnit()), 2);
                    final SegmentList segmentList = new SegmentList();
                    // The outline box starts at the text location and takes its size from the
                    // font's metrics for this text.
                    final TextExtent sz = ((TextNode) textNode).getFont().getMetrics(((TextNode) textNode).getText());
                    final SizeF size = new SizeF(sz.getWidth(), sz.getHeight());
                    segmentList.add(new TextShape(((TextNode) textNode).getText(), new RectangleF(location, size), font2, NodeRenderer.defaultAttributes));
                    elementSpec.add(segmentList);
                    final Image3 pen = ObjectConverter.convertPen(textNode.getStroke());
                    graphics.drawPath(pen, elementSpec);
                }
            }
        }
        // Restores the clip and transform pushed for this text node.
        popNodeState(textNode);
    }

    @Override
    public void visitGroup(Drawing drawing) {
        // Pushes the group's transform and clip so they apply to all its children until endGroup.
        pushNodeState((VisualNode)drawing);
    }

    @Override
    public void endGroup(Drawing drawing) {
        // Restores the transform and clip in effect before this group.
        popNodeState((VisualNode)drawing);
    }

    @Override
    public void visitImage(GraphicsPath graphicsPath) {
        pushNodeState((VisualNode)graphicsPath);

        // Starts a new current path that the figure and segment visits below add to until
        // endImage.
        paintState.beginPath(graphicsPath);
    }

    @Override
    public void endImage(GraphicsPath graphicsPath) {
        // The path is finished before drawing; the fill comes before the stroke, so the outline is
        // drawn on top.
        paintState.endPath(graphicsPath);

        if (((GraphicsPath)graphicsPath).getBrush() != null) {
            Brush brush = createBrush(((GraphicsPath)graphicsPath).getBrush());
            graphics.fillPath(brush, paintState.getCurrentPath());

            disposables.addItem(brush);
        }
        if (((GraphicsPath)graphicsPath).getPen() != null) {
            Image3 pen = ObjectConverter.convertPen(((GraphicsPath)graphicsPath).getPen());
            graphics.drawPath(pen, paintState.getCurrentPath());
        }

        // Popped only after drawing, so the fill and stroke still use this node's transform and
        // clip.
        popNodeState((VisualNode)graphicsPath);
    }

    @Override
    public void visitPath(PathFigure pathFigure) {
        // Opens a figure in the current path; the line and cubic visits until endPath join it.
        paintState.beginFigure(pathFigure);
    }

    @Override
    public void endPath(PathFigure pathFigure) {
        // Closes the figure opened by visitPath.
        paintState.endFigure(pathFigure);
    }

    @Override
    public void visitText(LineSegment textNode) {
        // Appends a straight segment to the open figure.
        paintState.addLine(textNode);
    }

    @Override
    public void visitSpan(CubicSegment imageNode) {
        // Appends a cubic Bézier segment to the open figure.
        paintState.addCubic(imageNode);
    }

    @Override
    public void visitDocument(BitmapNode documentNode) {
        // Retry with a copy of the node when rendering the original fails.
        try {
            renderDocument(documentNode);
        } catch(RuntimeException e) {
            // An exception thrown while rendering the copy is not caught and leaves the visitor.
            renderDocument(BitmapNode.copyOf(documentNode));
        }
    }

    /**
     * Keeps the linear part of the current transform, turns its translation into pixels, and then
     * appends the x, y offset, also in pixels. For example, a translation of 1,1 at unit 2 and 96
     * DPI becomes 96,96 when Precision.toPixels multiplies by DPI.
     */
    private static Matrix2 buildTransform(final TextDrawer graphics, final float x, final float y) {
        Matrix2 transform = graphics.getTransform();
        PointF translate = convertToPixels(new PointF(transform.getM31(), transform.getM32()), graphics);
        float[] elements = transform.getElements();
        Matrix2 result = new Matrix2(elements[0], elements[1], elements[2], elements[3], translate.getX(), translate.getY());
        PointF offset = convertToPixels(new PointF(x, y), graphics);
        result.translate(offset.getX(), offset.getY(), 0);
        return result;
    }

    private static PointF convertToPixels(final PointF value, final TextDrawer graphics) {
        // Each unit case rewrites the passed point in place, so callers pass a new PointF; a unit
        // outside 0 to 6 throws.
        switch (graphics.getPageUnit()) {
            case 0:
            case 3: {
                break;
            }
            case 1: {
                // When both DPI values are 300 or more, a fixed 100 is used in place of the real
                // DPI; 600 by 600 DPI converts at 100.
                if (graphics.getDpiX() >= 300.0f && graphics.getDpiY() >= 300.0f) {
                    value.setX((float)Precision.toPixels(value.getX(), 100.0));
                    value.setY((float)Precision.toPixels(value.getY(), 100.0));
                    break;
                }
                value.setX((float)Precision.toPixels(value.getX(), graphics.getDpiX()));
                value.setY((float)Precision.toPixels(value.getY(), graphics.getDpiY()));
                break;
            }
            case 2: {
                value.setX((float)Precision.toPixels(value.getX(), graphics.getDpiX()));
                value.setY((float)Precision.toPixels(value.getY(), graphics.getDpiY()));
                break;
            }
            case 4: {
                value.setX((float)Precision.convertInches(value.getX()));
                value.setY((float)Precision.convertInches(value.getY()));
                break;
            }
            case 5: {
                value.setX((float)Precision.toPixels(value.getX(), 300.0));
                value.setY((float)Precision.toPixels(value.getY(), 300.0));
                break;
            }
            case 6: {
                value.setX((float)Precision.convertMillimeters(value.getX()));
                value.setY((float)Precision.convertMillimeters(value.getY()));
                break;
            }
            default: {
                throw new ArgumentException3("Unknown graphics unit.");
            }
        }
        // Page scale is applied after the unit step, so units 0 and 3 are only scaled.
        return new PointF(
                value.getX() * graphics.getPageScale(),
                value.getY() * graphics.getPageScale());
    }

    /**
     * Saves a copy of the transform before multiplying in the node's own matrix, then merges the
     * node's clip path, found by a ClipPathTracker over its content, into any existing clip.
     */
    private void pushNodeState(final VisualNode elementSpec) {
        if (NodeKinds.hasTransform(elementSpec)) {
            final Matrix2 state = new Matrix2(graphics.getTransform());
            this.matrixStack.push(state);
            final Matrix2 matrix = ObjectConverter.toMatrix(elementSpec.getTransform());
            graphics.multiplyTransform(matrix, 0);
        }
        if (NodeKinds.hasClip(elementSpec)) {
            // No copy is pushed when the surface has no clip; popNodeState then clears the clip
            // because the stack holds nothing for it.
            if (graphics.getClip() != null)
                clipStack.push(graphics.getClip().copy());

            final ClipPathTracker clipPathTracker = new ClipPathTracker();
            elementSpec.getContent().accept(clipPathTracker);
            if (graphics.getClip() == null) {
                graphics.setClip(clipPathTracker.getClipPath());
            } else {
                graphics.getClip().addPath(clipPathTracker.getClipPath());
            }
        }
    }

    /**
     * Undoes pushNodeState in reverse order: the clip is restored first and then the transform.
     */
    private void popNodeState(final VisualNode elementSpec) {
        if (NodeKinds.hasClip(elementSpec)) {
            if (this.clipStack.size() > 0) {
                graphics.setClip(this.clipStack.pop());
            } else {
                graphics.setClip((Region)null);
            }
        }
        if (NodeKinds.hasTransform(elementSpec)) {
            graphics.setTransform(this.matrixStack.pop());
        }
    }

    /**
     * Loads the node's bitmap using the surface source's loader and page index, and draws it into
     * the node's bounds. The drawn part is the whole image, or the crop box's rectangle when one
     * is set.
     */
    private void renderDocument(final BitmapNode documentNode) {
        Stream stream = documentNode.getStream();
        // Rewinds so loading starts at the first byte even if the stream was read before.
        stream.setPosition(0L);

        final LoadOptions2 loadOptions = new LoadOptions2();
        loadOptions.setUseCache(true);
        loadOptions.setImageLoader(graphics.getSource().getImageLoader());
        loadOptions.setPageIndex(graphics.getSource().getPageIndex());
        loadOptions.setKeepOpen(true);

        Bitmap image = Bitmap.load(stream, loadOptions);

        final CropBox cb = documentNode.getResources();

        final Bitstream attrs = new Bitstream();

        Pattern pattern = documentNode.getPattern();
        // A pattern supplies main and alternate matrices to the draw attributes; without one the
        // default attributes are used.
        if (pattern != null)
            attrs.setMatrices(ObjectConverter.convertMatrix(pattern.getMainMatrix()),
                    ObjectConverter.convertMatrix(pattern.getAlternateMatrix()));

        final int unit = 2;
        // The source rectangle starts as the whole image and is narrowed only by a crop box that
        // is not empty.
        RectangleF crop = RectangleF.fromRectangle(image.getBounds());
        RectangleF dst = ObjectConverter.convertRect(documentNode.getBounds());
        // The top-left, top-right and bottom-left corners of the destination; drawImage sets the
        // target area from these three points.
        PointF[] destPoints = { dst.toPointF(),
                new PointF(dst.getX() + dst.getWidth(), dst.getY()),
                new PointF(dst.getX(), dst.getY() + dst.getHeight()) };
        if (!CropBox.isNullOrEmpty(cb)) {
            ObjectConverter.convertRect(cb.cropRect(TextMetrics.toBounds(crop))).copyTo(crop);
        }

        graphics.drawImage(image,
                destPoints,
                crop,
                unit,
                attrs);

        // The bitmap is kept until the traversal ends and is then disposed with the other
        // collected objects.
        disposables.addItem(image);
    }

    /**
     * Converts a brush node; for image brush nodes the node's own transform is also set on the
     * result, which is cast to WrappedBrush for that.
     */
    private static Brush createBrush(final BrushNode source) {
        final Brush brush = BrushConverter.convertBrush(source);

        if (TypeChecker.isInstanceOf(source, ImageBrushNode.class)) {
            ((WrappedBrush)brush).setTransform(ObjectConverter.toMatrix(((ImageBrushNode) source).getTransform()));
        }
        return brush;
    }
}
