/*
 * Draws a shape tree onto a GraphicsContext by acting as its visitor. Text fragments are painted
 * and outlined directly, and glyph runs are drawn as images. Path geometry from the container,
 * figure, polygon and rectangle callbacks is delegated to an inner BaseRenderer and filled and
 * stroked only when the container ends. Every stateful node pushes the context's matrix and clip
 * onto two stacks before it draws and pops them afterwards, so each begin callback must be matched
 * by its end. render overrides two context settings for the whole traversal, and renderScaled and
 * renderFitted first build a placement matrix from converted page coordinates and then call
 * render.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.common.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.FontHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.common.PenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.BrushState;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BlockShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolyLineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.RectangleShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.StateChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.StatefulNode;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.TextFragment;
import com.belvovio.metadata.internal.xml.UnitConverter;

/**
 * Used to render shapes on a provided GraphicsContext object.
 *
 */
public class ShapeRenderer extends ShapeVisitor {
    /**
     * One format shared by all string drawing and text outlining in this class. It is built once
     * from genericDefault with bit 0x800 added to its flags.
     */
    private static final StringFormat defaultFlags;

    static {
        defaultFlags = new StringFormat(StringFormat.genericDefault());
        // The OR keeps every flag genericDefault already sets and only adds the extra bit.
        defaultFlags.setFlags(defaultFlags.getFlags() | 0x800);
    }

    /**
     * Holds the path of the container currently being visited. It is reused for every container
     * this renderer meets.
     */
    private final BaseRenderer baseRenderer;
    /**
     * Stack of matrices that applyPreState saves for nodes with a transform and applyPostState
     * pops.
     */
    private final GenericList2<Matrix2> clipPoints;
    /**
     * Stack of clip regions that applyPreState saves for nodes with a clip and applyPostState
     * pops.
     */
    private final GenericList2<ClipRegion> clipStack = new GenericList2<ClipRegion>();
    /**
     * Target context, assigned by render. Every visit callback needs it, so the callbacks only
     * work during a render call.
     */
    private GraphicsContext graphics;
    /**
     * Created fresh for each render call and disposed when the traversal ends. Each text fragment
     * passes it to FontFactory.create.
     */
    private FontHandle transparencyGroup;

    /**
     * Initializes a new instance of the {@link ShapeRenderer} class.
     */
    public ShapeRenderer() {
        baseRenderer = new BaseRenderer();
        clipPoints = new GenericList2<Matrix2>();

    }

    /// <summary>
    /// Builds a transform from the current matrix of the context with its offset converted
    /// from page units and translated to the given point.
    /// </summary>
    private static Matrix2 toUnitPoint(GraphicsContext graphics, float x, float y) {
        // Keeps the linear part of the current matrix (elements 0 to 3) and replaces only its
        // offset with the converted one.
        Matrix2 matrix = graphics.getMatrix();
        PointF2 origin = convertUnits(new PointF2(matrix.getOffsetX(), matrix.getOffsetY()), graphics).copy();

        float[] elements = matrix.getElements();
        Matrix2 unitMatrix = new Matrix2(elements[0], elements[1], elements[2], elements[3], origin.getX(), origin.getY());

        // translate to the converted point
        PointF2 scaledPoint = convertUnits(new PointF2(x, y), graphics).copy();
        // Appends a translation by (x, y), after it has been converted the same way as the offset.
        unitMatrix.translate(scaledPoint.getX(), scaledPoint.getY(), 0);
        return unitMatrix;
    }

    /// <summary>
    /// Converts a point given in the page unit of the context into points and applies the page scale.
    /// </summary>
    private static PointF2 convertUnits(PointF2 point, GraphicsContext context) {
        // Cases 0 and 3 leave the point unchanged. The other known cases convert it with
        // UnitConverter, and any value not listed throws.
        switch (context.getIntTwo()) {
            case 0:
            case 3:
                break;
            case 1:
                // The fixed 100 applies only when both values are at least 300. With 600 and 150,
                // for example, the else branch runs with 600 for x and 150 for y.
                if (context.getFloatValue() >= 300f && context.getFloatValueV() >= 300f) {
                    point.setX((float) UnitConverter.pixelsToPoints(point.getX(), 100.0));
                    point.setY((float) UnitConverter.pixelsToPoints(point.getY(), 100.0));
                } else {
                    point.setX((float) UnitConverter.pixelsToPoints(point.getX(), context.getFloatValue()));
                    point.setY((float) UnitConverter.pixelsToPoints(point.getY(), context.getFloatValueV()));
                }
                break;
            case 2:
                point.setX((float) UnitConverter.pixelsToPoints(point.getX(), context.getFloatValue()));
                point.setY((float) UnitConverter.pixelsToPoints(point.getY(), context.getFloatValueV()));
                break;
            case 4:
                point.setX((float) UnitConverter.inchesToPoints(point.getX()));
                point.setY((float) UnitConverter.inchesToPoints(point.getY()));
                break;
            case 5:
                // treated as 300 DPI
                point.setX((float) UnitConverter.pixelsToPoints(point.getX(), 300.0));
                point.setY((float) UnitConverter.pixelsToPoints(point.getY(), 300.0));
                break;
            case 6:
                point.setX((float) UnitConverter.mmToPoints(point.getX()));
                point.setY((float) UnitConverter.mmToPoints(point.getY()));
                break;
            default:
                throw new InvalidOperationException2("Unknown graphics unit.");
        }

        // The input point was changed in place above; every caller passes a new point or a copy.
        // The result is scaled by getFloatTwo on both axes.
        return new PointF2(
                point.getX() * context.getFloatTwo(),
                point.getY() * context.getFloatTwo());
    }

    /// <summary>
    /// Divides the given point by the converted size of one page unit.
    /// </summary>
    private static PointF2 toDeviceScale(PointF2 point, GraphicsContext context) {
        // Converts a 1 by 1 unit and divides by it. If that unit converts to (2, 2), the point
        // (10, 4) becomes (5, 2).
        PointF2 unit = convertUnits(new PointF2(1.0f, 1.0f), context).copy();

        return new PointF2(
                point.getX() / unit.getX(),
                point.getY() / unit.getY());
    }

    /**
     * Renders the shape set onto the given graphics context.
     *
     * @param node The collection of shapes to render.
     * @param graphics The target to render the shapes onto.
     */
    public void render(ShapeNode node, GraphicsContext graphics) {
        if (node == null) {
            throw new ArgumentNullException3("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException3("graphics");
        }

        // getIntTwo and getFloatTwo are read here and handed back to setIntB and setFloat after
        // the traversal. During the traversal the context runs with 3 and 1.0.
        int defaultUnit = graphics.getIntTwo();
        graphics.setIntB(3);

        float defaultTransparency = graphics.getFloatTwo();
        graphics.setFloat(1.0F);

        this.graphics = graphics;

        // The handle is disposed in the finally block even when a visit throws. The fonts created
        // from it during the traversal are disposed separately, right after each use.
        transparencyGroup = new FontHandle();
        Disposable disposable = transparencyGroup;
        try {
            node.accept(this);
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }

        // Puts the two saved settings back, in the reverse order they were replaced.
        graphics.setFloat(defaultTransparency);
        graphics.setIntB(defaultUnit);
    }

    /**
     * Renders the given data scaled relative to its defined page units.
     *
     * @param node The object to render.
     * @param mediaBox The metadata defining its page units.
     * @param graphics The target to render the shapes onto.
     * @param x The X coordinate in graphics-context units for placing the object.
     * @param y The Y coordinate in graphics-context units for placing the object.
     * @param scale The scale factor to apply.
     * @return The scaled extent of the rendered data in the units of the graphics context.
     */
    public SizeF2 renderScaled(ShapeNode node, SizeF2 mediaBox, GraphicsContext graphics, float x, float y, float scale) {
        if (node == null) {
            throw new ArgumentNullException3("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException3("graphics");
        }

        if (scale <= 0) {
            throw new ArgumentOutOfRangeException2("scale");
        }

        // Places the origin at the converted (x, y) and scales uniformly. The context's own matrix
        // is swapped in only around the render call.
        Matrix2 matrix = toUnitPoint(graphics, x, y);
        matrix.scale(scale, scale, 0);

        Matrix2 initial = graphics.getMatrix();
        graphics.setMatrix(matrix);
        render(node, graphics);
        graphics.setMatrix(initial);

        // mediaBox is used only for the returned size, not for drawing. For example, a 200 by 100
        // box whose unit converts to (2, 2) gives (100, 50), which scale 1.5 turns into 150 by 75.
        PointF2 deviceExtent = toDeviceScale(mediaBox.toPointF().copy(), graphics).copy();
        return new SizeF2(deviceExtent.getX() * scale, deviceExtent.getY() * scale);
    }

    /**
     * Renders the given data scaled to fit the given width and height.
     *
     * @return The scale that was applied.
     */
    public float renderFitted(ShapeNode node, SizeF2 mediaBox, GraphicsContext graphics, float x, float y, float width, float height) {
        if (node == null) {
            throw new ArgumentNullException3("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException3("graphics");
        }

        if (width <= 0) {
            throw new ArgumentOutOfRangeException2("width");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException2("height");
        }

        // get the ideal scale
        Matrix2 matrix = toUnitPoint(graphics, x, y);
        // The target box is converted into the same units as mediaBox, so the two ratios below
        // compare like with like.
        PointF2 bounds = convertUnits(new PointF2(width, height), graphics).copy();

        final float widthScale = bounds.getX() / mediaBox.getWidth();
        final float heightScale = bounds.getY() / mediaBox.getHeight();
        // Taking the smaller ratio makes the content fit both dimensions. Converted bounds (400,
        // 300) over a 200 by 100 box give 2 and 3, so the scale is 2.
        final float scale = MathHelper.min(widthScale, heightScale);

        matrix.scale(scale, scale, 0); // the same scale is used for both axes

        Matrix2 initial = graphics.getMatrix();
        graphics.setMatrix(matrix);
        render(node, graphics);
        graphics.setMatrix(initial);

        return scale;
    }

    /**
     * Renders a block of text.
     *
     * @param textFragment The fragment to render.
     */
    @Override
    public void visitShape(TextFragment textFragment) {
        // The early return comes before applyPreState, so a skipped fragment pushes nothing and
        // pops nothing.
        if (textFragment.getFont().getSize() < 0.1F) {
            //skip too small fonts
            return;
        }

        applyPreState(textFragment);

        PointF2 position = new PointF2(textFragment.getX(), textFragment.getY());
        // The fill is drawn when its kind is non-zero, or, for kind 0, when its color is not
        // transparent. The cast runs only in that kind 0 case because of short-circuiting.
        if (textFragment.getFill() != null && (textFragment.getFill().getKind() != 0 || Color2.isNotEqual(((BrushDescriptor) textFragment.getFill()).getColor(), Color2.TRANSPARENT))) {
            AbstractPaint brush = BrushFactory.create(textFragment.getFill());
            try {
                Font2 fontHandle = FontFactory.create(textFragment.getFont(), transparencyGroup);
                try {
                    // Each draw gets its own copy of position, so the outline below starts from
                    // the same coordinates.
                    graphics.drawStringMatrixFormat(textFragment.getText(), fontHandle, brush, position.copy(), defaultFlags);
                } finally {
                    if (fontHandle != null) {
                        fontHandle.dispose();
                    }
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        // Uses the same visible-brush test as the fill, applied to the stroke's brush. Fill and
        // outline are independent, so a fragment can get either, both or neither.
        if (textFragment.getStroke() != null && textFragment.getStroke().getBrush() != null
                && (textFragment.getStroke().getBrush().getKind() != 0 || Color2.isNotEqual(((BrushDescriptor) textFragment.getStroke().getBrush()).getColor(), Color2.TRANSPARENT))) {
            // Outline text using path then stroke
            GraphicsPath outline = new GraphicsPath();
            Font2 font = FontFactory.create(textFragment.getFont(), transparencyGroup);
            try {
                // Builds the outline from the font's family and style but takes the size from the
                // fragment's font, then strokes the resulting path.
                outline.drawString(textFragment.getText(), font.getFontFamily(), font.getStyle(), textFragment.getFont().getSize(), position.copy(), defaultFlags);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }

            Pen pen = PenFactory.create(textFragment.getStroke());
            try {
                graphics.drawPen(pen, outline);
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        // Restores the state only after both fill and outline have been drawn with the fragment's
        // transform and clip.
        applyPostState(textFragment);
    }

    /// <summary>
    /// Applies the state of the block.
    /// </summary>
    @Override
    public void visitBlock(BlockShape e) {
        // Pushes the block's matrix or clip. The matching visitBlockEnd must pop them, or the
        // stacks fall out of step.
        applyPreState(e);
    }

    /// <summary>
    /// Restores the state saved for the block.
    /// </summary>
    @Override
    public void visitBlockEnd(BlockShape e) {
        applyPostState(e);
    }

    @Override
    public void visitContainerStart(GlyphPath entity) {
        // Applies the container's state before its path starts, so the fill and stroke at
        // container end draw under its transform and clip.
        applyPreState(entity);
        baseRenderer.visitContainerStart(entity);
    }

    @Override
    public void visitContainerEnd(GlyphPath entity) {
        baseRenderer.visitContainerEnd(entity);

        // add the result to the active graphics state
        if (entity.getFill() != null) {
            AbstractPaint brush = BrushFactory.create(entity.getFill());
            try {
                // The fill is drawn before the stroke, so the stroke lies on top. Either step is
                // skipped when its fill or stroke is null.
                graphics.drawStringPathPen(brush, baseRenderer.getGraphics());
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        if (entity.getStroke() != null) {
            Pen pen = PenFactory.create(entity.getStroke());
            try {
                graphics.drawPen(pen, baseRenderer.getGraphics());
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        // Pops state only after both draws, which mirrors visitContainerStart.
        applyPostState(entity);
    }

    @Override
    public void visitPathBegin(PathFigureShape pathFigureEntity) {
        // The geometry callbacks only extend the inner path; nothing reaches the context until
        // visitContainerEnd.
        baseRenderer.visitPathBegin(pathFigureEntity);
    }

    @Override
    public void visitPathEnd(PathFigureShape pathFigureEntity) {
        baseRenderer.visitPathEnd(pathFigureEntity);
    }

    @Override
    public void visitPolygon(PolyLineShape polyLineEntity) {
        baseRenderer.visitPolygon(polyLineEntity);
    }

    @Override
    public void visitRectangle(RectangleShape rectangleEntity) {
        baseRenderer.visitRectangle(rectangleEntity);
    }

    /// <summary>
    /// Draws the given glyph run.
    /// </summary>
    @Override
    public void visitGlyphs(GlyphRun glyphRun) {
        // Any RuntimeException from one glyph run is discarded, so the rest of the tree still
        // renders. drawGlyphRun's finally block still disposes the image.
        try {
            drawGlyphRun(glyphRun);
        } catch (RuntimeException ignored) {
        }
    }

    private void drawGlyphRun(GlyphRun glyphRun) {
        // draws the bitmap image
        ImageBase i = ImageBase.load(new MemoryStream2(glyphRun.getImageData()));
        try {
            BrushState brushState = glyphRun.getBrushState();
            RenderHints renderHints = null;

            // Hints are created only when a color key is present. The key's low and high colors
            // are passed as the range, and otherwise null is passed.
            if (glyphRun.getColorKey() != null) {
                renderHints = new RenderHints();
                renderHints.setColorKey(glyphRun.getColorKey().getLow().getColor().toColor(),
                        glyphRun.getColorKey().getHigh().getColor().toColor());
            }

            // get the original bounds and their unit
            Ref originalDpi = new Ref<>(2);
            // The Ref starts at 2, and getBounds may replace it. Its value is read back as an
            // Integer and passed to the draw call as dpi.
            RectangleF2 originalBounds = i.getBounds(originalDpi).copy();
            int dpi = (Integer) originalDpi.value;

            // Calculate the three points needed to map to the replacement
            RectangleF2 targetBounds = glyphRun.getBounds().copy();

            // Top-left, top-right and bottom-left corners of the target bounds. For (10, 20, 30,
            // 40) they are (10, 20), (40, 20) and (10, 60).
            PointF2[] points =
                    new PointF2[]
                            {
                                    targetBounds.getLocation(),
                                    new PointF2(targetBounds.getX() + targetBounds.getWidth(), targetBounds.getY()),
                                    new PointF2(targetBounds.getX(), targetBounds.getY() + targetBounds.getHeight())
                            };

            if (!BrushState.isNull(brushState)) {
                // A present brush state is created for a copy of the source bounds and then
                // applied to originalBounds itself, changing the source rectangle used below.
                brushState.createFor(originalBounds.copy()).applyTo(originalBounds);
            }

            // draw the image
            graphics.drawPolygonGradientFOptions(i, points, originalBounds.copy(), dpi, renderHints);
        } finally {
            if (i != null) {
                i.dispose();
            }
        }
    }

    /// <summary>
    /// Applies any pre-drawing rendering state.
    /// </summary>
    private void applyPreState(StatefulNode statefulNode) {
        // apply the matrix
        if (StateChecks.hasTransform(statefulNode)) {
            // save the current matrix
            clipPoints.push(graphics.getMatrix().copy());
            // Saves a copy of the matrix before transforming, so applyPostState can restore the
            // exact earlier value. The temporary matrix is disposed once applied.
            Matrix2 matrix = MatrixFormatter.toMatrix(statefulNode.getTransform());
            try {
                graphics.transformMode(matrix, 0);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }

        // apply the clip
        if (StateChecks.hasClip(statefulNode)) {
            // save the current clip
            clipStack.push(graphics.getClip().copy());

            // Visits the clip node with a separate renderer that merges its paths into one region.
            // The region is then passed to setBrushMode with 1.
            StateStackRenderer tracker = new StateStackRenderer();
            statefulNode.getClip().accept(tracker);

            graphics.setBrushMode(tracker.getPathRenderer(), 1);
        }
    }

    /// <summary>
    /// Applies any post-drawing rendering state.
    /// </summary>
    private void applyPostState(StatefulNode statefulNode) {
        // Pops in the reverse order of applyPreState. The same StateChecks tests decide each pop,
        // so they must give the same answers for the node as they did when state was pushed.
        if (StateChecks.hasClip(statefulNode)) {
            // restore the saved clip
            graphics.setBrushTarget(clipStack.pop());
        }

        if (StateChecks.hasTransform(statefulNode)) {
            // restore the saved matrix
            graphics.setMatrix(clipPoints.pop());
        }
    }
}
