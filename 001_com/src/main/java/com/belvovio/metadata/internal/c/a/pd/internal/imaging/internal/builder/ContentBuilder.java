/*
 * Builds the drawing tree for one page from a stream of drawing calls. The constructor creates the
 * page and a root canvas that carries the transform from the settings. It also attaches an initial
 * fill path sized to the canvas. Each public method then edits the last figure of the fill path
 * held in the shared GraphicsState. Points are stored untransformed as the state's text state and
 * go through the state's transform only when written into segments. Pending stroke segments are
 * appended into the fill path after most edits, and setLineWidth and addDefaultImage finish the
 * fill path and start a new one under the root.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.builder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.painting.GraphicsStateBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.painting.TextObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.GraphicsState;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.rasterization.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.MatrixUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.PathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.SizeF2;

public class ContentBuilder {
    private final CanvasElement rootNode;
    /**
     * Matrix read from the root's transform once in the constructor, and passed with the state to
     * every text item made by addText.
     */
    private final Matrix2 matrix;
    private final ApsPage pageSize;
    /**
     * Can be replaced as a whole by setContext, so methods read it again on each call instead of
     * keeping their own reference.
     */
    private GraphicsState context;
    /**
     * Canvas rectangle from the settings; getClipArea hands out copies, so the stored rectangle is
     * only read.
     */
    private final RectangleF2 area;
    /**
     * Taken from the settings' transparency flag and only reported through isEnabled.
     */
    private final boolean enabled;

    public ContentBuilder(RenderSettings settings) {
        if (settings == null) {
            throw new ArgumentNullException("settings");
        }
        SizeF2 pageSize = settings.getPageSize();

        this.pageSize = new ApsPage(pageSize.getWidth(), pageSize.getHeight());
        this.rootNode = createRootNode(settings);
        attachToPage(this.rootNode, this.pageSize, settings);
        // Read after createRootNode, since the matrix comes from the root's transform.
        matrix = rootNode.getTransform().getMatrix();

        context = new GraphicsState();
        area = settings.getCanvas();
        enabled = settings.isTransparent();

        // Order matters: area must be set before initCanvas reads it through getClipArea, and the
        // root must exist before initCanvas attaches the fill path to it.
        applyDefaultStyle();
        initCanvas();
    }

    public final ApsPage getPageSize() {
        return pageSize;
    }

    public final GraphicsState getContext() {
        return context;
    }

    public final RectangleF2 getClipArea() {
        return area.copy();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void applyDefaultStyle() {
        // With an empty stroke path, flushContext appends nothing until segments are added to it.
        context.setStrokePaint(new GraphicsPath());
    }

    public final void resetCanvas() {
        // The fresh fill path is attached to the root at once, so the finished previous path stays
        // in the tree and later segments go into the new one.
        context.setFillPaint(new GraphicsPath());
        context.setBounds(RectangleF2.Empty);
        rootNode.addChild((DrawingElement) context.getFillPaint());
    }

    /**
     * Only marks the current figure of the fill path as closed; it adds no points and flushes
     * nothing.
     */
    public final void enableSmoothing() {
        applyToOperations(new ElementConsumer<PathFigure>() {
            @Override
            public void accept(PathFigure figure) {
                figure.setClosed(true);
            }
        });
    }

    /**
     * Example: after setBrush(p), the calls addShape(a) and addShape(b) build one polyline [T(p),
     * T(a), T(b)], where T is the state's transform, and the current position ends at the raw
     * point b.
     */
    public final void addShape(FloatPoint point) {
        getOrCreateGroup().getPoints().addItem(resolveShape(point));
        flushContext();

        context.setTextState(point);
    }

    public final void setBrush(FloatPoint point) {
        // A copy is stored here, whereas addShape and setGradient store the caller's point object
        // itself.
        context.setTextState(point.copy());

        if (context.getFillPaint() == null) {
            // When there is no fill path yet, the new one gets its first figure on demand through
            // getCurrentOperations.
            resetCanvas();
        } else {
            context.getFillPaint().addSegment(new PathFigure());
        }
    }

    public final void setLineWidth(int width) {
        // The int argument goes to setFillMode, and the path is then filled with a solid brush of
        // the state's fill colour and all its figures are closed.
        context.getFillPaint().setFillMode(width);
        context.getFillPaint().setFill(new SolidBrush(context.getFillColor()));
        PathUtils.closeAllFigures(context.getFillPaint());

        flushContext();
        resetCanvas();
    }

    public final void addDefaultImage() {
        // Adds the segment that GraphicsStateBuilder makes from the current state, then finishes
        // the fill path like setLineWidth but without setting a fill mode or brush.
        context.getFillPaint().addSegment(GraphicsStateBuilder.createTextState(context));

        flushContext();
        resetCanvas();
    }

    public final void addScaledShape(RectangleF2 rect, double d, double d1) {
        // The arc is built from the transformed rectangle, but the new current position comes from
        // the untransformed one, because positions are kept untransformed until they are used.
        ArcToBezier arc = new ArcToBezier(resolveRect(rect), d, d1);
        applyToOperations(new ElementConsumer<PathFigure>() {
            @Override
            public void accept(PathFigure figure) {
                figure.applyTransform(arc);
            }
        });

        flushContext();

        context.setTextState(computeScaledTransform(rect, d, d1));
    }

    public final void setGradient(FloatPoint control1, FloatPoint control2, FloatPoint endPoint) {
        applyToOperations(new ElementConsumer<PathFigure>() {
            @Override
            public void accept(PathFigure figure) {
                // Four points: transformed current position, both control points and the end
                // point. The current position is read here, before the setTextState call below
                // moves it to endPoint.
                figure.addPolyLine(new FloatPoint[]
                        {
                                resolveShape(context.getTextState()),
                                resolveShape(control1),
                                resolveShape(control2),
                                resolveShape(endPoint)
                        });
            }
        });

        context.setTextState(endPoint);
        flushContext();
    }

    public final void addText(String text) {
        // Text goes directly under the root, not into the fill path.
        rootNode.addChild(createTextItem(text));
        flushContext();
    }

    public final void addImage(byte[] bytes) {
        if (context.getFillPaint() == null) {
            resetCanvas();
        }

        // The image sits at the top-left of the unit square mapped through the current transform;
        // with a pure translation by (10, 20), it is placed at left 10, top 20.
        RectangleF2 rect = context.getTransform().transform(new RectangleF2(0.0F, 0.0F, 1.0F, 1.0F));
        context.getFillPaint().addSegment(new RasterImage2(rect.getLeft(), rect.getTop(), bytes));

        flushContext();
    }

    public final void setContext(GraphicsState graphicsState) {
        this.context = graphicsState;
        // The new state's fill path, if it has one, is attached to the root.
        syncRoot();
    }

    public final void commitLayer() {
        // Saves the current stroke path; restoreContext pops it back, so the two calls are meant
        // to be paired.
        context.getPathStack().push(context.getStrokePaint());
    }

    public final void restoreContext() {
        // The cast relies on the stack holding only GraphicsPath values, which is what commitLayer
        // pushes.
        context.setStrokePaint((GraphicsPath) context.getPathStack().pop());
    }

    // Page-sized rectangle filled with the background colour.
    private static CanvasElement createBackgroundNode(RenderSettings settings) {
        CanvasElement element = new CanvasElement();

        GraphicsPath result = GraphicsPath.createFromRectangle(new RectangleF2(
                0.0F,
                0.0F,
                settings.getPageSize().getWidth(),
                settings.getPageSize().getHeight()));

        result.setFill(new SolidBrush(new ArgbColor(settings.getBackground().toArgb())));
        element.addChild((DrawingElement) result);

        return element;
    }

    private static CanvasElement createRootNode(RenderSettings settings) {
        CanvasElement element = new CanvasElement();
        // The root starts with the transform made from the settings and a rectangle covering the
        // canvas area.
        element.setTransform(MatrixUtils.createTransform(settings));
        element.addChild(GraphicsPath.createFromRectangle(settings.getCanvas()));

        return element;
    }

    // Wraps the root in a background node unless the background colour is empty.
    private static void attachToPage(CanvasElement root, ApsPage page, RenderSettings settings) {
        if (settings.getBackground().isEmpty()) {
            page.addCanvas(root);
        } else {
            CanvasElement element = createBackgroundNode(settings);

            element.addChild(root);
            page.addCanvas(element);
        }
    }

    private static FloatPoint computeScaledTransform(RectangleF2 rect, double d, double d1) {
        // Gives the arc's end point in untransformed coordinates, to be used as the new current
        // position.
        return new ArcToBezier(rect, d, d1).getEndPoint();
    }

    private TextShape createTextItem(String text) {
        return TextObjectFactory.createTextObject(context, matrix, text);
    }

    private void initCanvas() {
        context.setFillPaint(GraphicsPath.createFromRectangle(getClipArea()));
        rootNode.addChild((DrawingElement) context.getFillPaint());
    }

    private PolyLineSegment getOrCreateGroup() {
        PathFigure current = getCurrentOperations();
        // Reuses the last segment of the current figure when it is a polyline, so consecutive
        // addShape calls extend one polyline; otherwise it starts a new one at the transformed
        // current position.
        DrawingElement last = current.size() == 0
                ? null
                : current.get(current.size() - 1);

        if (last instanceof PolyLineSegment) {
            return (PolyLineSegment) last;
        } else {
            PolyLineSegment group = new PolyLineSegment();

            group.getPoints().addItem(resolveShape(context.getTextState()));
            current.addSegment(group);

            return group;
        }
    }

    private PathFigure getCurrentOperations() {
        // Goes through PathUtils and needs a non-null fill path, which the constructor and
        // resetCanvas provide.
        return PathUtils.getOrCreateLastFigure(context.getFillPaint());
    }

    private void applyToOperations(ElementConsumer<PathFigure> consumer) {
        consumer.accept(getCurrentOperations());
    }

    private void syncRoot() {
        if (context.getFillPaint() != null) {
            rootNode.addChild((DrawingElement) context.getFillPaint());
        }
    }

    private void flushContext() {
        // The whole stroke path is appended as one segment of the fill path, and only when it has
        // content.
        if (context.getStrokePaint().size() > 0) {
            context.getFillPaint().addSegment(context.getStrokePaint());
        }
    }

    private FloatPoint resolveShape(FloatPoint point) {
        // Maps a stored untransformed point into output coordinates using the state's current
        // transform.
        return context.getTransform().transform(point);
    }

    private RectangleF2 resolveRect(RectangleF2 rect) {
        return context.getTransform().transform(rect);
    }
}
