/*
 * Draws a tree of page, canvas, path, glyph, image and group nodes onto a GraphicsContext by
 * visiting each node and issuing the matching drawing calls. renderNode switches the target to the
 * Point unit with a page scale of 1, then walks the tree. renderScaled and renderFitted wrap that
 * walk in a zoom matrix. Each drawable pushes its transform and clip on entry and pops them on
 * exit through saveState and restoreState. Path geometry is gathered in one shared builder between
 * the path start and path end callbacks. Mask and transparency groups go through the
 * BlendingContext, with stacks kept in step across visitGroup, endVisitGroup and endGroupLevel.
 */
package com.belvovio.metadata.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.ApsMatrix;
import com.belvovio.metadata.internal.foundation.drawing.ApsPen;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BlendingContext;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.Drawable;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupKind;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PathSegment;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderChecks;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.foundation.rendering.TextWalker;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.FontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.text.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.PenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

import java.util.LinkedList;
import java.util.List;

/**
 * Every visit callback draws on the canvas that graphicsStack returns for pageIndex, so that field
 * must be set by renderNode before any visit runs.
 */
public class ApsRenderer extends RenderVisitor {
    /**
     * Stack of group states, pushed by visitGroup for mask and non-page transparency groups and
     * popped by the matching endVisitGroup.
     */
    private final GenericList2<BlendingContext.GroupState> maskLayers = new GenericList2<>();
    /**
     * Shared builder that collects figures and segments between visitPathStart and visitPathEnd;
     * visitPathEnd fills and strokes the path it holds.
     */
    private final BoundsCalculator pathBuilder = new BoundsCalculator();
    /**
     * Holds the matrices saved by saveState before a drawable's own transform is multiplied in;
     * restoreState pops them.
     */
    private final GenericList2<Matrix2> clipBoundsStack = new GenericList2<>();
    /**
     * Holds the clip regions saved by saveState; popped by restoreState.
     */
    private final GenericList2<ClipRegion> clipStack = new GenericList2<>();
    /**
     * Never null; the constructors replace a null argument with default options.
     */
    private final ApsRenderOptions options;
    /**
     * Destination read by blendImage for the SRCAND, SRCINVERT and SRCPAINT raster operations;
     * while it is null those images are skipped.
     */
    public BitmapImage2 bitmap;
    /**
     * Created anew on each renderNode call around the caller's graphics; gives the canvas, clip
     * and group state used by every visit.
     */
    private BlendingContext graphicsStack;
    /**
     * Layers left by closed mask groups, added in endVisitGroup and consumed by endGroupLevel and
     * finishGroup, last entry first.
     */
    private java.util.List<BlendingContext.LayerEntry> savedMasks = new LinkedList<>();
    /**
     * Font cache used by FontFactory while glyphs are drawn; disposed when renderNode's traversal
     * ends.
     */
    private FontCache tempContext;
    /**
     * One list per open canvas, collecting the path children of "graphictext" groups so
     * visitCanvasEnd can draw them after the rest of the canvas.
     */
    private GenericList2<List<PathNode>> graphicTextStack = new GenericList2<>();
    /**
     * Top frame of the chain that resolves inherited stroke and fill for nested paths.
     */
    private PathFrame currentPath;
    /**
     * Page rectangle set at each page start; intersectsClip compares clip bounds with it.
     */
    private RectangleF2 clipBox = new RectangleF2();
    /**
     * Canvas index passed to getCanvasFor; nothing in this class changes it from 0.
     */
    private int pageIndex = 0;

    /**
     * Delegates with null, so default options are used.
     */
    public ApsRenderer() {
        this(null);
    }

    public ApsRenderer(ApsRenderOptions options) {
        this.options = options != null ? options : new ApsRenderOptions();
    }

    /**
     * Renders the node using the supplied graphics.
     */
    public void render(ApsNode node, GraphicsContext graphics) {
        // With a null bitmap, renderNode also sets flags on the new BlendingContext; the caller's
        // unit, scale and matrix are not changed by this overload.
        renderNode(node, graphics, null);
    }

    /**
     * Runs the whole traversal. The caller's page unit and scale are saved first and put back once
     * the visit returns.
     */
    public void renderNode(ApsNode node, GraphicsContext graphics, BitmapImage2 bitmap) {
        if (node == null) throw new ArgumentNullException3("node");
        if (graphics == null) throw new ArgumentNullException3("graphics");

        // The unit is read before it is overwritten, so it can be restored after drawing.
        int unit = graphics.getPageUnit();
        // Unit 3 is the Point case in convertUnits, so node coordinates are taken as points for
        // the whole traversal.
        graphics.setPageUnit(3);

        float pageScale = graphics.getPageScale();
        graphics.setPageScale(1.0f);

        // A fresh BlendingContext per call, so no group or mask state carries over from an earlier
        // render.
        graphicsStack = new BlendingContext(bitmap, graphics, 3);
        if (bitmap == null) {
            graphicsStack.setFlags(3);
        }
        // A new font cache for each traversal; the finally block disposes it even when a visit
        // throws.
        tempContext = new FontCache();

        // node.accept drives every visit callback below, so all per-render fields must already be
        // set at this point.
        try {
            node.accept(this);
        } finally {
            if (tempContext != null) {
                tempContext.dispose();
            }
        }
        graphics.setPageScale(pageScale);
        graphics.setPageUnit(unit);
    }


    /**
     * Renders vector document to the supplied graphics context using specified zoom factor.
     */
    public SizeF2 renderScaled(ApsNode node, SizeF2 size, GraphicsContext graphics, BitmapImage2 bitmap, float x, float y, float zoom) {
        // Same checks as renderFitted, except that a zoom of zero or less is rejected instead of a
        // size.
        if (node == null) throw new ArgumentNullException3("aps");
        if (graphics == null) throw new ArgumentNullException3("graphics");
        if (zoom <= 0) throw new ArgumentOutOfRangeException2("scale");

        // The matrix is built under the caller's unit and scale, before renderNode switches them.
        Matrix2 matrix = computeTransform(graphics, x, y);
        matrix.scale(zoom, zoom, 0);

        // The caller's matrix is swapped for the zoomed one only during the traversal and put back
        // afterwards.
        Matrix2 oldTransform = graphics.getMatrix();
        graphics.setMatrix(matrix);
        renderNode(node, graphics, bitmap);
        graphics.setMatrix(oldTransform);

        // By now renderNode has restored the caller's unit and scale. normalizeUnits divides the
        // size by what one point converts to, and the result is then multiplied by the zoom.
        // Example in the World unit with page scale 2: (1,1) converts to (2,2), so a 100x50 size
        // becomes 50x25, and with zoom 1.5 the result is 75x37.5.
        PointF2 realSize = normalizeUnits(size.toPointF().copy(), graphics).copy();
        return new SizeF2(realSize.getX() * zoom, realSize.getY() * zoom);
    }

    /**
     * Renders vector document to the supplied graphics context, scaling it to the requested size.
     */
    public float renderFitted(ApsNode node, SizeF2 size, GraphicsContext graphics, BitmapImage2 bitmap, float x, float y,
                       float width, float height) {
        // Both target sides must be positive; the document size is used as a divisor below.
        if (node == null) throw new ArgumentNullException3("aps");
        if (graphics == null) throw new ArgumentNullException3("graphics");
        if (width <= 0) throw new ArgumentOutOfRangeException2("width");
        if (height <= 0) throw new ArgumentOutOfRangeException2("height");

        Matrix2 matrix = computeTransform(graphics, x, y);

        // The target box is converted with the caller's unit and scale so that it can be compared
        // with the document size.
        PointF2 targetSize = convertUnits(new PointF2(width, height), graphics).copy();
        // Taking the smaller ratio keeps the aspect ratio and fits both sides. Example with World
        // unit, scale 1: a 200x300 target and a 100x100 size give min(2,3)=2, so the result is
        // 200x200.
        float zoom = MathHelper.min(targetSize.getX() / size.getWidth(),
                targetSize.getY() / size.getHeight());
        matrix.scale(zoom, zoom, 0);

        Matrix2 oldTransform = graphics.getMatrix();
        graphics.setMatrix(matrix);
        renderNode(node, graphics, bitmap);
        graphics.setMatrix(oldTransform);

        // The chosen zoom is returned so the caller can map document coordinates to output
        // coordinates.
        return zoom;
    }

    /**
     * Keeps the linear part (m[0]..m[3]) of the caller's matrix. Its offset and the requested x,y
     * position are passed through convertUnits, and the result is translated by the converted
     * position.
     */
    private static Matrix2 computeTransform(GraphicsContext graphics, float x, float y) {
        Matrix2 transform = graphics.getMatrix();

        PointF2 offset = convertUnits(new PointF2(transform.getOffsetX(), transform.getOffsetY()), graphics).copy();
        float[] m = transform.getElements();
        Matrix2 result = new Matrix2(m[0], m[1], m[2], m[3],
                offset.getX(), offset.getY());
        offset = convertUnits(new PointF2(x, y), graphics).copy();
        result.translate(offset.getX(), offset.getY(), 0);
        return result;
    }

    /**
     * Mutates the given point for the chosen unit, then returns a new point scaled by the page
     * scale. Callers pass freshly built points, so no shared value is changed.
     */
    private static PointF2 convertUnits(PointF2 size, GraphicsContext graphics) {
        switch (graphics.getPageUnit()) {
            // World and Point keep the values unchanged; only the page scale is applied below.
            case 0: // World
            case 3: // Point
                // ignore
                break;
            case 1: // Display
                // On displays at 300 dpi or more, a fixed 100 dpi is used instead of the device
                // dpi.
                if (graphics.getDpiX() >= 300 && graphics.getDpiY() >= 300) {
                    size.setX((float) UnitConverter.pointsToPixels(size.getX(), 100));
                    size.setY((float) UnitConverter.pointsToPixels(size.getY(), 100));
                } else {
                    size.setX((float) UnitConverter.pointsToPixels(size.getX(), graphics.getDpiX()));
                    size.setY((float) UnitConverter.pointsToPixels(size.getY(), graphics.getDpiY()));
                }
                break;
            case 2: // Pixel
                size.setX((float) UnitConverter.pointsToPixels(size.getX(), graphics.getDpiX()));
                size.setY((float) UnitConverter.pointsToPixels(size.getY(), graphics.getDpiY()));
                break;
            case 4: // Inch
                size.setX((float) UnitConverter.pointsToInches(size.getX()));
                size.setY((float) UnitConverter.pointsToInches(size.getY()));
                break;
            case 5: // Document
                size.setX((float) UnitConverter.pointsToPixels(size.getX(), 300));
                size.setY((float) UnitConverter.pointsToPixels(size.getY(), 300));
                break;
            case 6: // Millimeter
                size.setX((float) UnitConverter.pointsToMillimeters(size.getX()));
                size.setY((float) UnitConverter.pointsToMillimeters(size.getY()));
                break;

            // Any unit value outside 0 to 6 stops rendering with an exception.
            default:
                throw new InvalidOperationException2("Unknown graphics unit.");
        }

        // Apply the page scale.
        return new PointF2(size.getX() * graphics.getPageScale(),
                size.getY() * graphics.getPageScale());
    }

    /**
     * Divides by the conversion of (1,1), which undoes convertUnits' per-axis factor, including
     * the page scale.
     */
    private static PointF2 normalizeUnits(PointF2 size, GraphicsContext graphics) {
        PointF2 scale = convertUnits(new PointF2(1, 1), graphics).copy();
        return new PointF2(size.getX() / scale.getX(),
                size.getY() / scale.getY());
    }

    //region IApsVisitor implementation

    @Override
    public void visitPageStart(Page2 page) {
        // The clip box is reset for each page, so intersectsClip always compares against the
        // current page size.
        clipBox = new RectangleF2(0, 0, page.getWidth(), page.getHeight());

        // With the option enabled, the whole page is painted white before any content, so later
        // drawing sits on an opaque background.
        if (options.isPageBackgroundEnabled()) {
            graphicsStack.getCanvasFor(pageIndex).fillRectangle(
                    new ColorSource(Color2.getWhite().copy()),
                    new RectangleF2(0, 0, page.getWidth(), page.getHeight()));
        }
    }

    /**
     * A brush counts as visible when it is non-null and either has a non-zero type or, for type 0,
     * has a solid color that is not EMPTY. A type-0 brush is cast to Brush to read that color.
     */
    protected boolean hasVisibleBrush(Brush2 brush) {
        return brush != null && (brush.getType() != 0 ||
                DrColor.op_Inequality(((Brush) brush).getColor(), DrColor.EMPTY));
    }

    /**
     * Fonts smaller than 0.1 are skipped before any state is pushed, so no restoreState is needed.
     * Runs without glyph indices are drawn as plain strings. Other runs are turned into one path
     * by GlyphRunRenderer and then filled and stroked.
     */
    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        if (glyphs.getFont().getSize() < 0.1f) {
            return;
        }

        // Fetched before saveState, but the canvas object stays the same, so later calls on it use
        // the transform and clip that saveState sets up.
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        saveState(glyphs);

        AbstractPaint brush = null;
        Pen pen = null;

        // Fill and pen are created only for visible brushes; each may stay null, and every drawing
        // call below checks for that.
        if (hasVisibleBrush(glyphs.getFill())) {
            brush = BrushFactory.create(glyphs.getFill());
        }

        if (glyphs.getStroke() != null &&
                hasVisibleBrush(glyphs.getStroke().getBrush())) {
            pen = PenFactory.create(glyphs.getStroke(), null);
        }
        // The stroke width is captured before GlyphRunRenderer can divide it by textScale; the
        // innermost finally writes it back, so the glyph run is left unchanged.
        float strokeWidth = glyphs.getStroke() != null ? glyphs.getStroke().getWidth() : 0.0f;

        // The run origin is used as the drawing point for the plain-string path.
        PointF2 offset = new PointF2(glyphs.getOriginX(), glyphs.getOriginY());
        // The font is resolved through tempContext; the outermost finally disposes it after the
        // pen and brush.
        Font2 gdiFont = FontFactory.create(glyphs.getFont(), tempContext);

        try {
            try {
                try {
                    // On this path restoreState runs before return; the finally blocks still
                    // restore the stroke width and dispose the pen, brush and font.
                    if (glyphs.getGlyphIndices() == null || glyphs.getGlyphIndices().isEmpty()) {
                        drawStringBrush(glyphs.getText(), gdiFont, brush, offset);
                        drawStringOutline(glyphs.getText(), gdiFont, glyphs.getFont().getSize(), pen, offset);
                        restoreState(glyphs);
                        return;
                    }
                    // walk() calls onRunChar or onPlainChar for each character and builds one path
                    // for the whole run.
                    GlyphRunRenderer walker = new GlyphRunRenderer(glyphs, gdiFont);
                    walker.walk();

                    // The fill comes before the stroke, so the outline is drawn on top of the
                    // filled glyphs.
                    if (brush != null) {
                        graphics.fillPath(brush, walker.getPath());
                    }
                    if (pen != null) {
                        graphics.drawPath(pen, walker.getPath());
                    }
                } finally {
                    if (glyphs.getStroke() != null) {
                        glyphs.getStroke().setWidth(strokeWidth);
                    }
                    if (pen != null) {
                        pen.dispose();
                    }
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        } finally {
            if (gdiFont != null) {
                gdiFont.dispose();
            }
        }

        // Reached only on the glyph-index path; the plain-string path restores earlier and
        // returns.
        restoreState(glyphs);
    }

    /**
     * Draw character list filled with brush (vector or bitmap brush)
     */
    protected void drawStringBrush(String text, Font2 font, AbstractPaint brush, PointF2 offset) {
        // Draws nothing when the fill was not visible; uses the shared typographic format.
        if (brush != null) {
            GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
            graphics.drawString(text, font, brush, offset.copy(), defaultStyle);
        }
    }

    /**
     * Draw character list outline using pen (vector or bitmap pen)
     */
    protected void drawStringOutline(String text, Font2 gdiFont, float size, Pen pen, PointF2 offset) {
        // The outline is built with the ApsFont size passed by the caller, not the size of
        // gdiFont. It uses only gdiFont's family and style.
        if (pen != null) {
            GraphicsPath drawer = new GraphicsPath();
            // The offset is copied so the caller's point is not changed by the path.
            drawer.addString(text, gdiFont.getFontFamily(), gdiFont.getStyle(), size, offset.copy(), defaultStyle);

            GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
            graphics.drawPath(pen, drawer);
        }
    }

    /**
     * Draw path filled with pattern
     */
    protected void drawBrush(AbstractPaint bitmapBrush, GraphicsPath drawer) {
        // Fills the given path with the paint on the current page canvas.
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        graphics.fillPath(bitmapBrush, drawer);
    }

    /**
     * Draw pattern-colored path
     */
    protected void drawBitmapBrush(Pen brushPen, GraphicsPath drawer) {
        // Outlines the given path with the pen on the current page canvas.
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        graphics.drawPath(brushPen, drawer);
    }

    /**
     * A new list is pushed after the canvas state, so "graphictext" groups inside this canvas add
     * to it.
     */
    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // Pushes the canvas's transform and clip; visitCanvasEnd pops them.
        saveState(canvas);
        graphicTextStack.push(new LinkedList<PathNode>());
    }

    /**
     * The deferred paths are drawn while the canvas's transform and clip are still applied, then
     * the list is popped, then the state is restored. This reverses the order of visitCanvasStart.
     */
    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        for (PathNode state : graphicTextStack.peek()) {
            state.accept(this);
        }
        graphicTextStack.pop();
        restoreState(canvas);
    }

    /**
     * A nested path inherits the stroke or fill of the enclosing frame when its own is null. A
     * top-level path takes its own values, which may be null.
     */
    @Override
    public void visitPathStart(PathNode path) {
        // Forwarded first, so the shared builder starts a new path before any figures arrive.
        pathBuilder.visitPathStart(path);
        // Applies the path's transform and clip before any geometry is drawn; visitPathEnd pops
        // them.
        saveState(path);
        if (currentPath != null) {
            PathFrame frame = new PathFrame();
            frame.setStroke(path.getStroke() == null ? currentPath.getStroke() : path.getStroke());
            frame.setFill(path.getFill() == null ? currentPath.getFill() : path.getFill());
            frame.setParent(currentPath);

            currentPath = frame;
        } else {
            currentPath = new PathFrame();
            currentPath.setParent(null);
            currentPath.setFill(path.getFill());
            currentPath.setStroke(path.getStroke());
        }
    }

    /**
     * Fills, then strokes, the geometry built since visitPathStart, using the frame's resolved
     * stroke and fill. It then pops the state and moves currentPath back to the parent frame.
     */
    @Override
    public void visitPathEnd(PathNode path) {
        pathBuilder.visitPathEnd(path);
        ApsPen stroke = currentPath.getStroke();
        Brush2 fill = currentPath.getFill();

        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);

        // Without a fill, the fill block and its bounds bookkeeping are skipped entirely.
        if (fill != null) {
            AbstractPaint brush = BrushFactory.create(fill);
            try {
                // Bounds are measured under the current matrix, so they are in device space.
                RectangleF2 pathBounds = pathBuilder.getPath().getBounds(graphics.getMatrix()).copy();
                // Inside a closed mask, each filled shape narrows the forced group's bounds.
                if (graphicsStack.isForceGroup()) {
                    graphicsStack.intersectBounds(pathBounds.copy());
                }

                // When clipping is active, the filled area is also added to the blending context's
                // region.
                if (graphicsStack.isClipping()) {
                    graphicsStack.addScaledRegion(pathBounds.copy(), true, true);
                }

                graphics.fillPath(brush, pathBuilder.getPath());
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        // An OutOfMemoryError while stroking is swallowed, so that path's outline is skipped and
        // rendering goes on; the pen is still disposed.
        if (stroke != null) {
            // The pen is built with the current matrix, unlike glyph pens, which get null.
            Pen pen = PenFactory.create(stroke, graphics.getMatrix());
            try {
                graphics.drawPath(pen, pathBuilder.getPath());
            } catch (OutOfMemoryError ignored) {

            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        // The state is restored before the frame is popped, matching visitPathStart's order in
        // reverse.
        restoreState(path);
        currentPath = currentPath.getParent();
    }

    /**
     * Figure and segment visits only feed the shared builder; nothing is drawn until visitPathEnd.
     */
    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        pathBuilder.visitPathFigureStart(pathFigure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        pathBuilder.visitPathFigureEnd(pathFigure);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        pathBuilder.visitPolyLineSegment(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        pathBuilder.visitBezierSegment(segment);
    }

    /**
     * If the image data is invalid, it is drawn once more from a fallback node; an error on that
     * second try propagates.
     */
    @Override
    public void visitImage(ImageNode imageNode) {
        try {
            renderImage(imageNode);
        } catch (InvalidDataException2 ex) {
            renderImage(ImageNode.createFallback(imageNode));
        }
    }

    /**
     * Draws an image node through one of three branches. Raster-operation images are blended pixel
     * by pixel. In render mode 1 the image is drawn at the device origin. All other images are
     * mapped onto the node's bounds through three corner points.
     */
    private void renderImage(ImageNode imageNode) {
        ImageBase image = imageNode.getImage();

        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);

        CropRatios crops = imageNode.getCrop();
        // The Ref starts at 2, and getBounds may replace it; the value it leaves is passed to
        // drawImage.
        Ref<Integer> initialPlane = new Ref<>(2);
        RectangleF2 originalBounds = image.getBounds(initialPlane).copy();
        int currentPlane = initialPlane.value;

        RectangleF2 targetRect = imageNode.getBounds().copy();
        // SRCAND, SRCINVERT and SRCPAINT raster operations are blended into the target bitmap pixel by pixel
        if (imageNode.getRasterOperation() == 8913094 ||
                imageNode.getRasterOperation() == 6684742 ||
                imageNode.getRasterOperation() == 15597702) {
            // The target rectangle is first mapped to device pixels through the current matrix.
            // The return skips render hints, crops and clipping bookkeeping.
            blendImage(image, transformRect(targetRect.copy()).copy().copy(), imageNode.getRasterOperation());
            return;
        }

        // Created before the try block, so the finally block disposes it on every branch below.
        RenderHints renderHints = new RenderHints();

        try {
            // A color key sets the low and high colors to treat as transparent while drawing.
            if (imageNode.getColorKey() != null) {
                renderHints.setColorKey(imageNode.getColorKey().getLow().toNativeColor().copy(),
                        imageNode.getColorKey().getHigh().toNativeColor().copy());
            }

            // Three destination points, top-left, top-right and bottom-left, define the
            // parallelogram the source is mapped onto.
            PointF2[] destP = new PointF2[]{targetRect.getLocation(),
                    new PointF2(targetRect.getX() + targetRect.getWidth(), targetRect.getY()),
                    new PointF2(targetRect.getX(), targetRect.getY() + targetRect.getHeight())};

            // Crops trim the source rectangle, not the destination, so the kept part is stretched
            // over the full target.
            if (!CropRatios.isEmpty(crops)) {
                crops.applyTo(originalBounds.copy()).copyTo(originalBounds);
            }

            // Inside a closed mask, the forced group's bounds are narrowed by the source rectangle
            // measured under the current matrix.
            if (graphicsStack.isForceGroup()) {
                GraphicsPath forcedGroupDrawer = new GraphicsPath();
                forcedGroupDrawer.addRectangle(originalBounds.copy());
                graphicsStack.intersectBounds(forcedGroupDrawer.getBounds(graphics.getMatrix()).copy());

            }

            // This branch rounds the target rectangle, then draws the image at the device origin.
            // The transform is reset only for the draw and restored right after.
            if (ResourceLoader.getRenderMode() == 1) {
                renderHints.setWrapMode(4);
                targetRect.setWidth(ValueConverter.toFloat(Double.valueOf(UnitConverter.round(targetRect.getWidth())), 14));
                targetRect.setHeight(ValueConverter.toFloat(Double.valueOf(UnitConverter.round(targetRect.getHeight())), 14));
                targetRect.setX(ValueConverter.toFloat(Double.valueOf(UnitConverter.round(targetRect.getLeft())), 14));
                targetRect.setY(ValueConverter.toFloat(Double.valueOf(UnitConverter.round(targetRect.getTop())), 14));
                Matrix2 savedMatrix = graphics.getMatrix().copy();
                graphics.resetTransform();
                graphics.drawImageAt(image, new Point2(0, 0));
                graphics.setMatrix(savedMatrix);
            } else {
                // The general branch maps the cropped source rectangle onto destP, using the plane
                // reported by getBounds.
                graphics.drawImage(image, destP, originalBounds.copy(),
                        currentPlane, renderHints);
            }

        } finally {
            if (renderHints != null) {
                renderHints.dispose();
            }
        }
    }

    /**
     * Combines an image into the bitmap field pixel by pixel. Negative sizes are normalized first.
     * Images that miss the bitmap are skipped, and the source is rescaled when its size or type
     * does not match. The loop then covers only the overlap with the bitmap.
     */
    private void blendImage(ImageBase image, RectangleF2 targetRect, int ops) {
        if (bitmap == null) {
            return;
        }

        // A flipped rectangle gets its origin moved and its size made positive. Example: x=100
        // with width -40 becomes x=60 with width 40. transformRect can produce such widths when
        // the matrix mirrors.
        if (targetRect.getWidth() < 0) {
            targetRect.setX(targetRect.getX() + targetRect.getWidth());
            targetRect.setWidth(-targetRect.getWidth());
        }

        if (targetRect.getHeight() < 0) {
            targetRect.setY(targetRect.getY() + targetRect.getHeight());
            targetRect.setHeight(-targetRect.getHeight());
        }

        // A rectangle starting beyond the right or bottom edge does not touch the bitmap.
        if (targetRect.getX() > bitmap.getWidth() ||
                targetRect.getY() > bitmap.getHeight()) {
            return;
        }

        // A rectangle ending before the left or top edge does not touch it either.
        if (targetRect.getRight() < 0 || targetRect.getBottom() < 0) {
            return;
        }

        // The source must be a bitmap of exactly the target size, because the loop reads it one
        // pixel for one pixel.
        if (image.getWidth() != ValueConverter.toInt(targetRect.getWidth(), 13) ||
                image.getHeight() != ValueConverter.toInt(targetRect.getHeight(), 13) ||
                !ValueConverter.isInstance(image, BitmapImage2.class)) {
            image = rasterizeImage(image, ValueConverter.toInt(targetRect.getWidth(), 13), ValueConverter.toInt(targetRect.getHeight(), 13));
        }

        // After the check above, image is a BitmapImage2 of the target size.
        BitmapImage2 src = (BitmapImage2) image;
        BitmapImage2 dst = bitmap;

        // Destination start is clamped to 0. The part cut off on the left or top is skipped in the
        // source instead.
        int x = ValueConverter.toInt(targetRect.getX() >= 0 ? targetRect.getX() : 0.0f, 13);
        int y = ValueConverter.toInt(targetRect.getY() >= 0 ? targetRect.getY() : 0.0f, 13);

        // Source start is the amount cut off. Example: x=-10 and width 50 on a 100-wide bitmap
        // gives a destination start of 0 and a source start of 10. The overlap below is 40 wide,
        // so source columns 10 to 49 are read.
        int xSrc = ValueConverter.toInt(targetRect.getX() > 0 ? 0.0f : MathHelper.abs(targetRect.getX()), 13);
        int ySrc = ValueConverter.toInt(targetRect.getY() > 0 ? 0.0f : MathHelper.abs(targetRect.getY()), 13);

        Ref<Integer> dstDepth = new Ref<>(2);
        RectangleF2 dstBounds = dst.getBounds(dstDepth).copy();
        dstDepth.value.intValue();

        // The overlap of the target with the bitmap bounds sets how many rows and columns the loop
        // visits.
        RectangleF2 bb = RectangleF2.intersectOf(dstBounds.copy(), targetRect.copy()).copy();

        int width = ValueConverter.toInt(bb.getWidth(), 13);
        int height = ValueConverter.toInt(bb.getHeight(), 13);

        boolean forceSrcCopy = false;
        int dY = y, dX;
        int sY = ySrc, sX;
        for (int yy = 0; yy < height; yy++) {
            dX = x;
            sX = xSrc;

            for (int xx = 0; xx < width; xx++) {
                Color2 srcColor = src.getPixel(sX, sY).copy();
                Color2 dstColor = dst.getPixel(dX, dY).copy();
                // Each output pixel is built fresh and written back to the same destination
                // position.
                Color2 clr = new Color2();

                // a fully transparent destination takes the source pixel as opaque
                if (ValueConverter.toInt(Byte.valueOf(dstColor.getA()), 6) == 0) {
                    int xorRgb = ValueConverter.toInt(Byte.valueOf(srcColor.getR()), 6);
                    int xorGray = ValueConverter.toInt(Byte.valueOf(srcColor.getG()), 6);
                    int xorBlack = ValueConverter.toInt(Byte.valueOf(srcColor.getB()), 6);

                    Color2 curColor = Color2.fromArgb(255, xorRgb, xorGray, xorBlack);

                    curColor.copyTo(clr);
                    forceSrcCopy = true;
                } else {
                    // The operations work on the packed ARGB integers, so alpha is combined the
                    // same way as the color channels.
                    switch (ops) {
                        case 8913094: // SRCAND
                            Color2.fromArgbValue(srcColor.toArgb() & dstColor.toArgb()).copyTo(clr);
                            break;
                        case 6684742: // SRCINVERT
                            Color2.fromArgbValue(srcColor.toArgb() ^ dstColor.toArgb()).copyTo(clr);
                            break;
                        case 15597702: // SRCPAINT
                            Color2.fromArgbValue(srcColor.toArgb() | dstColor.toArgb()).copyTo(clr);
                            break;
                        default:
                            srcColor.copyTo(clr);
                            break;
                    }
                }

                // Writes happen row by row, and the destination and source counters move in step.
                dst.setPixel(dX, dY, clr.copy());

                dX++;
                sX++;
            }
            dY++;
            sY++;
        }

        // The warning is logged once per call, no matter how many transparent pixels took the
        // source copy.
        if (forceSrcCopy) {
            DebugLog.warn("In places where there is a transparent background. srcCopy method was used.");
        }
    }


    /**
     * Draws the whole source image scaled into a new bitmap of the requested size, with the
     * source's resolution. The graphics and hints are disposed even when drawing fails.
     */
    private static BitmapImage2 rasterizeImage(ImageBase image, int width, int height) {
        Rectangle2 r = new Rectangle2(0, 0, width, height);

        BitmapImage2 result = new BitmapImage2(width, height);
        result.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());

        GraphicsContext graphics = GraphicsContext.create(result);
        try {
            graphics.setCompositingMode(1);
            graphics.setCompositingQuality(2);
            graphics.setInterpolationMode(7);
            graphics.setSmoothingMode(2);
            graphics.setPixelOffsetMode(2);
            RenderHints ia = new RenderHints();
            try {
                ia.setWrapMode(3);
                // The full source rectangle is drawn into the rectangle starting at 0,0 with the
                // requested size.
                graphics.drawImageRect(image, r.copy(),
                        0, 0, image.getWidth(), image.getHeight(), 2, ia);
            } finally {
                if (ia != null) {
                    ia.dispose();
                }
            }
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
        return result;
    }

    /**
     * Maps the top-left and bottom-right corners through the current matrix and rounds them. A
     * rectangle is rebuilt from the results, and its width or height is negative when the matrix
     * flips an axis.
     */
    private RectangleF2 transformRect(RectangleF2 targetRect) {
        PointF2[] mapRect = new PointF2[]{targetRect.getLocation(),
                new PointF2(targetRect.getRight(), targetRect.getBottom())};
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        graphics.getMatrix().transformPoints(mapRect);

        // Rounding puts the corners on whole device pixels, which blendImage then converts to
        // ints.
        float x1 = ValueConverter.toFloat(UnitConverter.round(mapRect[0].getX()), 14);
        float y1 = ValueConverter.toFloat(UnitConverter.round(mapRect[0].getY()), 14);
        float x2 = ValueConverter.toFloat(UnitConverter.round(mapRect[1].getX()), 14);
        float y2 = ValueConverter.toFloat(UnitConverter.round(mapRect[1].getY()), 14);

        targetRect = new RectangleF2(x1, y1, x2 - x1, y2 - y1);
        return targetRect;
    }

    /**
     * Transforms the location and the width/height pair as two points, then uses the results as x,
     * y, width and height.
     */
    private RectangleF2 transformBounds(RectangleF2 bounds) {
        PointF2[] mapRect = new PointF2[]{bounds.getLocation(),
                new PointF2(bounds.getWidth(), bounds.getHeight())};
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        graphics.getMatrix().transformPoints(mapRect);

        // Only the second pair is rounded; the mapped location keeps its fractional value.
        float x1 = mapRect[0].getX();
        float y1 = mapRect[0].getY();
        float x2 = ValueConverter.toFloat(UnitConverter.round(mapRect[1].getX()), 14);
        float y2 = ValueConverter.toFloat(UnitConverter.round(mapRect[1].getY()), 14);

        bounds = new RectangleF2(x1, y1, x2, y2);
        return bounds;
    }

    //region IApsVisitor::objects structures
    public void finishGroup(GroupNode state) {
        // Only mask groups have a saved layer; the last one is dropped and the active layer is
        // cleared.
        if (state.getBlendMode() == GroupKind.Mask) {
            savedMasks.remove(savedMasks.size() - 1);
            graphicsStack.setActiveLayer((BlendingContext.LayerEntry) null);
        }
    }

    /**
     * Returns false only for "graphictext" groups, whose path children go to the current canvas
     * list. All other groups return true. "mask" typed groups and non-page transparency groups
     * each push one state that endVisitGroup pops.
     */
    @Override
    public boolean visitGroup(GroupNode state) {
        // A "Type" attribute takes precedence, so a typed group is never handled as a transparency
        // group here.
        if (state.getAttributes().contains("Type")) {
            String type = StringHelper.asString(state.getAttributes().get("Type"));
            if ("graphictext".equals(type)) {
                for (int i = 0; i < state.getChildCount(); i++) {
                    // Only PathNode children are kept. This relies on visitCanvasStart having
                    // pushed a list for the enclosing canvas.
                    if (ValueConverter.isInstance(state.getChild(i), PathNode.class)) {
                        graphicTextStack.peek().add((PathNode) state.getChild(i));
                    }
                }
                return false;
            }

            // Starting a mask turns off the forced group and clears the active group, so the
            // mask's own contents do not narrow earlier bounds.
            if ("mask".equals(type)) {
                graphicsStack.setForceGroup(false);
                graphicsStack.setActiveGroup((BlendingContext.GroupFlags) null);

                // The group's clip path is stored as the mask source, and its backdrop is handed
                // to beginMask.
                BlendingContext.GroupState maskState = new BlendingContext.GroupState(null, state.isIsolated(), state.isTransparent(), state.getClipPath());
                maskLayers.push(maskState);
                graphicsStack.beginMask(
                        maskState,
                        state.getClipPath().getBackdrop().copy());
            }
        } else if (state.getBlendMode() == GroupKind.TransparencyGroup) {
            // Transparency groups directly under a page are not composited separately.
            // endVisitGroup skips them with the same test, so push and pop stay paired.
            if (!ValueConverter.isInstance(state.getParent(), Page2.class)) {
                BlendingContext.GroupState groupState = new BlendingContext.GroupState(null, state.isIsolated(), state.isTransparent(), null);
                maskLayers.push(groupState);

                graphicsStack.beginGroup(groupState);
                graphicsStack.getCurrentGroup().setOpen(true);
            }
        }


        return true;
    }

    /**
     * Mirrors visitGroup. Closing a "mask" group saves its layer and forces grouping, so later
     * fills and images narrow its bounds. Closing a non-page transparency group blends it back.
     */
    @Override
    public void endVisitGroup(GroupNode state) {
        if (state.getAttributes().contains("Type")) {
            if ("mask".equals(StringHelper.asString(state.getAttributes().get("Type")))) {
                // Mode 0 and full opacity are fixed; only the variant comes from the node.
                BlendingContext.BlendParams blendParams = new BlendingContext.BlendParams();
                blendParams.mode = 0;
                blendParams.variant = state.getBlendVariant();
                blendParams.opacity = 1.0f;

                graphicsStack.closeMask(
                        maskLayers.pop(),
                        blendParams.copy());
                // The layer produced by closeMask is recorded for endGroupLevel to composite or
                // activate.
                savedMasks.add(graphicsStack.getActiveLayer());
                // From here on, visitPathEnd and renderImage intersect their bounds into the
                // group.
                graphicsStack.setForceGroup(true);
            }
        } else if (state.getBlendMode() == GroupKind.TransparencyGroup) {

            // Same parent test as in visitGroup, so maskLayers is popped only when it was pushed.
            if (!ValueConverter.isInstance(state.getParent(), Page2.class)) {
                BlendingContext.BlendParams blendParams = new BlendingContext.BlendParams();
                blendParams.mode = 0;
                blendParams.variant = state.getBlendVariant();
                blendParams.opacity = 1.0f;

                // The current group is closed before closeGroup blends it, matching the open flag
                // set in visitGroup.
                graphicsStack.getCurrentGroup().close();
                graphicsStack.closeGroup(maskLayers.pop(), blendParams.copy());

            }
        }
    }

    /**
     * Only levels above 1 are handled, and only for Mask blend mode. Forced grouping is switched
     * off and finishGroup runs for every call.
     */
    public void endGroupLevel(int groupLevel, GroupNode attributes) {
        // Ignore Page visitor
        if (groupLevel > 1 && attributes.getBlendMode() == GroupKind.Mask) {
            BlendingContext.BlendParams blendParams = new BlendingContext.BlendParams();
            blendParams.mode = 0;
            // Here the variant is the page index, unlike endVisitGroup, which takes it from the
            // node.
            blendParams.variant = pageIndex;
            blendParams.opacity = 1.0f;

            // With several saved masks, every one except index 0 is composited from last to first
            // over the full bounds, and its slot is set to null. Example: with 3 entries, slots 2
            // and 1 are composited, and finishGroup then removes slot 2.
            if (savedMasks.size() > 1) {
                //Apply repeatedly children's groups for overdraw
                for (int i = savedMasks.size() - 1; i > 0; i--) {
                    graphicsStack.compositeLayer(
                            savedMasks.get(i), blendParams.copy(),
                            graphicsStack.getBounds().copy());
                    savedMasks.set(i, null);
                }
            } else {

                // Complete overdraw for last child's mask.
                graphicsStack.setActiveLayer(savedMasks.get(savedMasks.size() - 1));
                // Forced grouping stays on only when there is a layer to apply.
                graphicsStack.setForceGroup(graphicsStack.getActiveLayer() != null);
                // The whole current bounds are added as a group region before the group is ended.
                graphicsStack.addGroupRegion(
                        graphicsStack.getBounds().copy(),
                        true, true, true);

                graphicsStack.endGroup(blendParams.copy());
                // The bounds are cleared after the group ends, so the next group starts from an
                // empty rectangle.
                graphicsStack.copyBoundsTo(RectangleF2.EMPTY.copy());
            }
        }
        // Whichever branch ran, forced grouping ends with the group level.
        graphicsStack.setForceGroup(false);
        finishGroup(attributes);
    }

    /**
     * Every call must be matched by restoreState for the same drawable, because both use the same
     * hasTransform and hasClip tests to decide what to push and pop.
     */
    protected void saveState(Drawable path) {
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        if (RenderChecks.hasTransform(path)) {
            // The current matrix is saved before the drawable's own transform is multiplied in.
            clipBoundsStack.push(graphics.getMatrix().copy());

            // The converted matrix is only needed for the multiply, so it is disposed right after.
            Matrix2 currentMatrix = MatrixFormatter.toMatrix2D(path.getTransform());
            try {
                graphics.multiplyTransform(currentMatrix, 0);
            } finally {
                if (currentMatrix != null) {
                    currentMatrix.dispose();
                }
            }
        }

        if (RenderChecks.hasClip(path)) {
            // The previous clip is pushed even when the new clip is skipped below, so restoreState
            // can always pop one entry.
            clipStack.push(graphics.getClip());
            ClipRegionBuilder visitor = new ClipRegionBuilder();
            path.getClip().accept(visitor);
            // In render mode 1 the clip becomes a rectangle. Its width and height are divided by
            // the matrix's scale elements, with a zero element read as 1. Example: a bounds width
            // of 200 under an x scale of 2 gives 100. Errors are logged, not thrown.
            if (ResourceLoader.getRenderMode() == 1) {
                float x = 1.0f;
                float y = 1.0f;
                if (graphics.getMatrix() != null) {
                    x = graphics.getMatrix().getElements()[0] == 0.0f ? 1.0f : graphics.getMatrix().getElements()[0];
                    y = graphics.getMatrix().getElements()[3] == 0.0f ? 1.0f : graphics.getMatrix().getElements()[3];
                }
                try {
                    RectangleF2 rectangleF2 = visitor.getRegion().getBounds(graphics).copy();
                    rectangleF2.setWidth((rectangleF2.getWidth()) / x);
                    rectangleF2.setHeight((rectangleF2.getHeight()) / y);
                    // Skipped when the clip covers the whole page, since applying it would change
                    // nothing.
                    if (!intersectsClip(visitor.getRegion())) {
                        graphics.setClipRect(rectangleF2.copy(), 1);

                    }
                } catch (RuntimeException e) {
                    DebugLog.warn(StringHelper.concat(new String[]{"Error in clip region apply: ", e.getMessage()}));
                }
            } else {
                // The other mode applies the exact region, and any exception from setClipRegion is
                // ignored.
                if (!intersectsClip(visitor.getRegion())) {
                    try {
                        graphics.setClipRegion(
                                visitor.getRegion(), 1);
                    } catch (Exception ignored) {

                    }
                }
            }
        }
    }

    /**
     * Resets the transform while keeping the clip that was read before the reset.
     */
    protected void resetState() {
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        ClipRegion clip = graphics.getClip();
        graphics.resetTransform();
        graphics.setClip(clip);
    }

    // True when the clip covers the whole page box, so applying it changes nothing.
    private boolean intersectsClip(ClipRegion clip) {
        // With the check disabled or an empty page box, this returns false, so the clip is always
        // applied. Example: a page box of 612x792 and clip bounds of 0,0,1000,1000 intersect to
        // 612x792, which equals the page box, so the result is true.
        if (options.isClipCheckEnabled() && !clipBox.isEmpty()) {
            RectangleF2 activeRegion = clip.getBounds(graphicsStack.getCanvasFor(pageIndex));
            activeRegion.intersect(clipBox);
            return RectangleF2.areEqual(activeRegion, clipBox);
        }
        return false;
    }

    /**
     * Pops in the reverse order of saveState, clip first and then matrix, so each stack gets back
     * what that drawable pushed.
     */
    protected void restoreState(Drawable path) {
        GraphicsContext graphics = graphicsStack.getCanvasFor(pageIndex);
        if (RenderChecks.hasClip(path)) {
            graphics.setClip(clipStack.pop());
        }
        if (RenderChecks.hasTransform(path)) {
            graphics.setMatrix(clipBoundsStack.pop());
        }
    }

    /**
     * One frame per open path. It holds the resolved stroke and fill plus a link to the enclosing
     * frame.
     */
    private static class PathFrame {
        private ApsPen stroke;
        private Brush2 fill;
        private PathFrame parent;

        public ApsPen getStroke() {
            return stroke;
        }

        public void setStroke(ApsPen stroke) {
            this.stroke = stroke;
        }

        public Brush2 getFill() {
            return fill;
        }

        public void setFill(Brush2 fill) {
            this.fill = fill;
        }

        public PathFrame getParent() {
            return parent;
        }

        public void setParent(PathFrame parent) {
            this.parent = parent;
        }
    }

    /**
     * One shared format for every string drawn or turned into a path by this renderer.
     */
    private static final StringFormat defaultStyle;

    static {
        defaultStyle = new StringFormat(StringFormat.getGenericTypographic());
        // Adds one more flag bit on top of the generic typographic flags.
        defaultStyle.setFormatFlags(defaultStyle.getFormatFlags() | 0x800);
    }

    /**
     * Builds a single path for a glyph run. It adds outlines from the run's glyph geometry when it
     * exists, and falls back to the font's glyphs otherwise. A cursor moves along by each
     * character's advance.
     */
    private final class GlyphRunRenderer extends TextWalker {
        private final GraphicsPath drawer;
        private final ApsFont font;
        private final Font2 context;
        private final float pixelSize;
        private final float textScale;
        private PointF2 currentPosition;

        GlyphRunRenderer(GlyphRun glyphs, Font2 gdiFont) {
            super(glyphs);
            // The cursor starts at the run origin and only ever moves along X.
            currentPosition = glyphs.getOrigin().copy();
            font = glyphs.getFont();
            context = gdiFont;

            // The em size times ten is the design size used for glyph geometry.
            pixelSize = font.getMetrics().getEmSize() * 10.0f;

            // Scale from design units to the font size. Example: font size 12 and em size 100 give
            // a pixelSize of 1000 and a textScale of 0.012.
            textScale = (glyphs.getFont().getSize() / pixelSize);
            // A stroke width other than 1 is divided by textScale. visitGlyphs restores the
            // original width when drawing ends.
            if (glyphs.getStroke() != null && !FloatHelper.areEqual(glyphs.getStroke().getWidth(), 1.0f)) {
                glyphs.getStroke().setWidth(glyphs.getStroke().getWidth() / textScale);
            }
            drawer = new GraphicsPath(1);
        }

        /**
         * Adds one character from a run. Without glyph geometry it falls back to the font's
         * outline at the offset position. Otherwise the glyph path is scaled, moved down by
         * pixelSize and placed at the cursor plus the run's offsets. The run's X offset is added,
         * and its Y offset is subtracted.
         */
        @Override
        protected void onRunChar(int position, int runId) {
            // Empty or null text gives a '\0' character, which is still used for the advance
            // fallback.
            char c = !StringHelper.isNullOrEmpty(getText()) ? getText().charAt(position) : '\0';
            PathSegment seg = getRuns().getEntry(runId);

            if (seg == null || seg.getGlyph() == null) {
                drawer.addString(CharHelper.charToString(c), context.getFontFamily(), context.getStyle(),
                        font.getSize(), new PointF2(currentPosition.getX() + getRuns().getOffsetX(runId),
                                currentPosition.getY() - getRuns().getOffsetY(runId)), defaultStyle);
            } else {
                PathNode node = seg.getGlyph().getPath();
                // A glyph with no figures draws nothing but still moves the cursor.
                if (node.getFigureCount() == 0) {
                    advanceCursor(runId, c);
                    return;
                }
                // Each glyph's transform is replaced, not combined, so any earlier transform on
                // the node is discarded.
                node.setTransform(new ApsMatrix());
                node.getTransform().scale(textScale, textScale, 0);
                node.getTransform().translate(0, pixelSize, 0);
                node.getTransform().translate(
                        currentPosition.getX() + getRuns().getOffsetX(runId),
                        currentPosition.getY() - getRuns().getOffsetY(runId), 1);

                // A separate builder collects the glyph's geometry so the shared path builder is
                // not disturbed.
                BoundsCalculator bounds = new BoundsCalculator();
                try {
                    node.accept(bounds);
                    // The glyph geometry is transformed into run space before it is added to the
                    // run's path, without connecting it to earlier figures.
                    bounds.getPath().transform(MatrixFormatter.toMatrix2D(node.getTransform()));
                    drawer.addPath(bounds.getPath(), false);
                } finally {
                    if (bounds != null) {
                        bounds.dispose();
                    }
                }
            }

            advanceCursor(runId, c);
        }

        /**
         * Plain characters have no run offsets, so they are drawn at the cursor itself.
         */
        @Override
        protected void onPlainChar(int position) {
            char c = getText().charAt(position);

            drawer.addString(CharHelper.charToString(c), context.getFontFamily(), context.getStyle(),
                    font.getSize(), new PointF2(currentPosition.getX(),
                            currentPosition.getY()), defaultStyle);
            advanceCursor(-1, c);
        }

        private void advanceCursor(int runId, char c) {
            // An advance of -1, or any call with runId -1, falls back to the font's width for the
            // character.
            float w = runId != -1 ? getRuns().getAdvance(runId) : -1.0f;
            if (FloatHelper.areEqual(w, -1)) {
                w = font.getCharWidth(c);
            }
            // The cursor moves only horizontally; Y stays at the run origin for the whole run.
            currentPosition = new PointF2(currentPosition.getX() + w,
                    currentPosition.getY());
        }

        /**
         * The path is complete only after walk() returns; visitGlyphs fills and strokes it then.
         */
        GraphicsPath getPath() {
            return drawer;
        }
    }
}
