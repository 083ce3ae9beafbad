/*
 * Flattens a page's shape tree into a list of FlattenedPath records. Each record is a set of point
 * subpaths in page coordinates, together with the stroke and fill style they were drawn with.
 * flatten first wraps the page in a Y-flipping canvas, then walks it as a visitor. Group elements
 * push and pop transforms and styles, figures open and close subpaths, and segments are
 * transformed and sampled into points by the nested PathBuilder. Whenever a group starts or ends,
 * the points gathered so far are emitted with the transform, style and closed flag still on top,
 * so each state change starts a new record. Text is turned into closed outline figures and walked
 * the same way.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwgtemplate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.AbortException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PathFlattener extends ShapeVisitor {
    private final PathBuilder builder = new PathBuilder();
    /**
     * Records in visiting order; PathBuilder.build returns null when nothing is pending, and that
     * value is added as is.
     */
    private final ObjectList<FlattenedPath> results = new ObjectList<FlattenedPath>();
    private final RenderOptions context;
    /**
     * Product of every matrix in transformStack, rebuilt on each push and pop and identity when
     * the stack is empty; segment points are transformed by it as they are added, and build uses
     * it only to scale the pen width.
     */
    private Matrix2 matrix = new Matrix2();
    /**
     * Transforms of the enclosing clipping canvases and effect paths, oldest first; created by
     * initialize, so flatten must run before any visit method.
     */
    private ObjectList<Matrix2> transformStack;
    /**
     * Closed flag of the innermost open figure; the bottom false applies to points outside any
     * figure.
     */
    private ObjectStack<Boolean> closedFlag;
    /**
     * Despite the name, holds the stroke and fill style of the innermost effect path; the bottom
     * entry is the default set in initialize.
     */
    private ObjectStack<Brush> currentTransform;
    /**
     * True only while text outlines are walked, which fixes Bezier sampling at 4 points unless the
     * options are adaptive.
     */
    private boolean inPattern = false;

    public PathFlattener(RenderOptions context) {
        this.context = context;
    }

    /**
     * initialize rewrites the given page itself, so calling this twice on one page nests a second
     * Y flip. An AbortException ends the walk early, and the records emitted before it are still
     * returned.
     */
    public final FlattenedPath[] flatten(ApsPage input) {
        this.initialize(input);
        try {
            input.accept(this);
        } catch (AbortException ignored) {
        }
        return this.results.toArray(new FlattenedPath[0]);
    }

    @Override
    public void visitConnector(ApsPage page)
    {
    }

    @Override
    public void endVisitConnector(ApsPage page)
    {
        // Emits the points gathered inside the connector; visitConnector adds nothing.
        this.results.addItem(this.builder.build(this.matrix, this.currentTransform.peek(), this.closedFlag.peek()));
    }

    @Override
    public void visitClipping(CanvasElement canvas)
    {
        // Points gathered before the canvas are emitted under the outer transform before the
        // canvas transform is pushed; clipping changes no style.
        this.results.addItem(this.builder.build(this.matrix, this.currentTransform.peek(), this.closedFlag.peek()));
        if (canvas.getRenderTransform() != null) {
            this.pushTransform(canvas.getRenderTransform());
        }

    }

    @Override
    public void endVisitClipping(CanvasElement canvas)
    {
        // The canvas content is emitted while its transform is still on the stack, so the pop must
        // follow the build.
        this.results.addItem(this.builder.build(this.matrix, this.currentTransform.peek(), this.closedFlag.peek()));
        if (canvas.getRenderTransform() != null) {
            this.popTransform();
        }

    }

    @Override
    public void visitEffect(GraphicsPath path)
    {
        // Emits the points gathered before the effect under the outer state, then pushes the
        // effect's transform and style. updateState pushes exactly one style on every call, so
        // popState in endVisitEffect stays balanced.
        this.results.addItem(this.builder.build(this.matrix, this.currentTransform.peek(), this.closedFlag.peek()));
        if (path.getTransform() != null) {
            this.pushTransform(path.getTransform());
        }

        this.updateState(path);
    }

    @Override
    public void endVisitEffect(GraphicsPath path)
    {
        // build runs before popTransform and popState so the effect's content is emitted with the
        // effect's own transform and style.
        this.results.addItem(this.builder.build(this.matrix, this.currentTransform.peek(), this.closedFlag.peek()));
        if (path.getTransform() != null) {
            this.popTransform();
        }

        this.popState();
    }

    @Override
    public void visitPicture(PathFigure figure)
    {
        // Points left over from before this figure become a subpath closed by the enclosing flag;
        // then this figure's own flag is pushed.
        this.builder.flushSubpaths(this.closedFlag.peek());
        this.closedFlag.push(figure.isClosed());
    }

    @Override
    public void endVisitPicture(PathFigure figure)
    {
        // The figure's points are joined into one subpath using its own flag, before that flag is
        // popped.
        this.builder.flushSubpaths(this.closedFlag.peek());
        this.closedFlag.pop();
    }

    @Override
    public void visitHatch(PolyLineSegment segment)
    {
        // Points are transformed now, so a later change of transform does not move them.
        this.builder.addSegments(segment, this.matrix, this.getStepCount());
    }

    @Override
    public void visitFrame(BezierSegment segment)
    {
        this.builder.addSegments(segment, this.matrix, this.getStepCount());
    }

    @Override
    public void visitTextShape(TextShape text)
    {
        this.inPattern = true;
        // The generated outline path is visited like an effect path, so its pen and brush become
        // the style of the text's points.
        transformPattern(text).accept(this);
        this.inPattern = false;
    }

    private void initialize(ApsPage input) {
        // Fresh stacks on each call drop any state left by an earlier walk that was aborted.
        this.transformStack = new ObjectList<Matrix2>();
        this.closedFlag = new ObjectStack<Boolean>();
        this.currentTransform = new ObjectStack<Brush>();

        // Default closed flag and drawing style
        this.closedFlag.push(false);
        // Default style: black pen of width 0, no dash pattern, no fill.
        this.currentTransform.push(
                new Brush(
                        new PenStyle(
                                0f,       // lineWidth
                                Color2.Black,   // color
                                null        // pattern
                        )
                        , null
                )
        );

        // Wrap the page content in a canvas that flips the Y axis so it points up.
        CanvasElement updated = new CanvasElement();
        // Maps (x, y) to (x, pageY - y); for a page Y of 100, a point at y = 10 lands at y = 90.
        updated.setRenderTransform(
                new Matrix2(
                        1, 0,
                        0, -1,
                        0, input.getY()
                )
        );
        // Elements are copied before clear, because clearing first would leave nothing to move.
        for (int i = 0; i < input.getElementCount(); i++) {
            updated.add(input.getElement(i));
        }
        input.clear();
        input.add(updated);
    }

    private byte getStepCount() {
        // Text outlines use 4 points per curve (t = 0, 1/3, 2/3, 1) unless the options are
        // adaptive; all other curves use the configured division count.
        if (this.inPattern && !this.context.isAdaptive()) {
            return (byte)4;
        }

        return this.context.getDivisions();
    }

    /**
     * Builds the effect's style from the current one and pushes it. A SolidBrush fill with a color
     * sets both the fill and the pen color, keeping the inherited width and dash. A solid pen
     * brush with a color then replaces the whole pen. Example: a red fill with a blue pen of width
     * 2 gives a red fill and a blue width-2 pen; a red fill alone gives a red pen at the inherited
     * width. Any other input leaves the inherited style, which is still pushed.
     */
    private void updateState(GraphicsPath path) {
        Brush current = this.currentTransform.peek();
        PenStyle pen = current.getPenStyle();
        Brush2 fill = current.getFill();
        if ((path != null) && (path.getBrush() != null) && (ValueConverter.isInstanceOf(path.getBrush(), SolidBrush.class)) && (((SolidBrush)path.getBrush()).getColor() != null)) {
            fill = new Brush2(((SolidBrush)path.getBrush()).getColor());
            pen = new PenStyle(pen.getWidth(), ((SolidBrush)path.getBrush()).getColor(), pen.getDashPattern());
        }

        if ((path != null) && (path.getPen() != null) && (path.getPen().getBrush() != null) && (ValueConverter.isInstanceOf(path.getPen().getBrush(), SolidBrush.class)) && (((SolidBrush)path.getPen().getBrush()).getColor() != null)) {
            pen = new PenStyle(path.getPen().getWidth(), ((SolidBrush)path.getPen().getBrush()).getColor(), path.getPen().getDashPattern());
        }

        if ((path != null) && (path.getBrush() != null) && (ValueConverter.isInstanceOf(path.getBrush(), SolidBrush.class)) && (((SolidBrush)path.getBrush()).getColor() != null)) {
            fill = new Brush2(((SolidBrush)path.getBrush()).getColor());
        }

        this.currentTransform.push(new Brush(pen, fill));
    }

    private void popState() {
        this.currentTransform.pop();
    }

    /**
     * The product is rebuilt from the newest transform back to the oldest rather than updated in
     * place, so popTransform can rebuild it the same way.
     */
    private void pushTransform(Matrix2 transform) {
        this.transformStack.addItem(transform);

        this.matrix = new Matrix2();
        for (int i = this.transformStack.size() - 1; i >= 0; i--) {
            this.matrix.multiply(this.transformStack.get_Item(i), 1);
        }
    }

    private void popTransform() {
        // Removes the newest transform, which must match the latest pushTransform; it fails if the
        // stack is empty.
        this.transformStack.removeAt(this.transformStack.size() - 1);

        Matrix2 matrix2 = new Matrix2();
        for (int i = this.transformStack.size() - 1; i >= 0; i--) {
            matrix2.multiply(this.transformStack.get_Item(i), 1);
        }
        this.matrix = matrix2;
    }

    /**
     * Builds a path whose pen uses the text's stroke brush at width 0, and whose brush copies a
     * solid fill colour or is null for any other fill. Each character path from createFromShape
     * becomes one child path. Each glyph figure becomes a closed figure whose points are already
     * transformed, so the outline carries no transform of its own.
     */
    private static GraphicsPath transformPattern(TextShape input) {
        GraphicsPath pattern = GraphicsPath.createFromShape(input);
        Pen pen = new Pen(input.getStroke().getBrush(), 0f);
        SolidBrush brush = null;
        if (ValueConverter.isInstanceOf(input.getFill(), SolidBrush.class)) {
            brush = new SolidBrush(((SolidBrush)input.getFill()).getColor());
        }

        // A new matrix is built, so translating by the origin leaves the text's own transform
        // unchanged.
        Matrix2 baseTransform = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        Matrix2 currentTransform = input.getTransform();
        if (currentTransform != null) {
            baseTransform = new Matrix2(currentTransform.getM11(), currentTransform.getM12(), currentTransform.getM21(), currentTransform.getM22(),currentTransform.getOffsetX(),currentTransform.getOffsetY());
        }

        if (input.getOrigin() != null) {
            baseTransform.translate(input.getOrigin().getX(), input.getOrigin().getY(), 0);
        }

        GraphicsPath result = new GraphicsPath();
        result.setPen(pen);
        result.setBrush(brush);
        int i = 0;
        for (int dsCount = pattern.getFigureCount(); i < dsCount; i++) {
            GraphicsPath charDescriptor = (GraphicsPath)pattern.getFigure(i);
            // copy() keeps the character's stored transform intact; the shift is -(font size /
            // m22), e.g. size 12 with m22 2 gives -6, and then the base transform is applied.
            Matrix2 transform = charDescriptor.getTransform().copy();
            transform.translate(0.0F, -(input.getFont().getSize() / transform.getM22()));
            transform.multiply(baseTransform, 1);
            GraphicsPath baseDescriptor = new GraphicsPath();
            baseDescriptor.setPen(pen);
            baseDescriptor.setBrush(brush);
            int k = 0;
            for (int letterCount = charDescriptor.getFigureCount(); k < letterCount; k++) {
                PathFigure letter = (PathFigure)charDescriptor.getFigure(k);
                PathFigure newDescriptor = new PathFigure();
                newDescriptor.setClosed(true);
                // Collects polyline points, plus the end point of the last Bezier so the next
                // polyline stays joined to it.
                ObjectList buffer = new ObjectList();
                int j = 0;
                for (int bezierCount = letter.getSegmentCount(); j < bezierCount; j++) {
                    if (ValueConverter.isInstanceOf(letter.getSegment(j), PolyLineSegment.class)) {
                        Iterator iterator = ((PolyLineSegment)letter.getSegment(j)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                buffer.addItem(toPointD(transform.transform(toPointF(Point3D2.fromPointF((FloatPoint)iterator.next())))));
                            }
                        } finally {
                            if (ValueConverter.isAssignable(iterator, Disposable.class)) {
                                ((Disposable)iterator).dispose();
                            }
                        }
                    }

                    if (ValueConverter.isInstanceOf(letter.getSegment(j), BezierSegment.class)) {
                        BezierSegment bezier = (BezierSegment)letter.getSegment(j);
                        // The Bezier start ends the pending polyline: with a prior polyline [A, B]
                        // and a curve from B, the polyline becomes [A, B, B]. A buffer holding one
                        // point adds no segment.
                        buffer.addItem(toPointD(transform.transform(bezier.getPoints().getStart())));
                        Point3D2[] points;
                        if (buffer.size() > 1) {
                            points = (Point3D2[])buffer.toArray(new Point3D2[0]);
                            newDescriptor.addSegments(new PolyLineSegment(toPointFArray(points)));
                        }

                        buffer.clear();
                        buffer.addItem(toPointD(transform.transform(bezier.getPoints().getStart())));
                        buffer.addItem(toPointD(transform.transform(bezier.getPoints().getControl1())));
                        buffer.addItem(toPointD(transform.transform(bezier.getPoints().getControl2())));
                        buffer.addItem(toPointD(transform.transform(bezier.getPoints().getEnd())));

                        newDescriptor.addSegments(new BezierSegment(toPointFArray((Point3D2[])buffer.toArray(new Point3D2[0]))));
                        buffer.clear();
                        // The curve's end seeds the next polyline.
                        buffer.addItem(toPointD(transform.transform(bezier.getPoints().getEnd())));
                    }
                }

                // A lone leftover point, such as the end of a final Bezier, adds no segment.
                if (buffer.size() > 1) {
                    newDescriptor.addSegments(new PolyLineSegment(toPointFArray((Point3D2[])buffer.toArray(new Point3D2[0]))));
                }

                baseDescriptor.add(newDescriptor);
            }

            result.add((DrawingElement) baseDescriptor);
        }

        return result;
    }

    private static Point3D2 toPointD(FloatPoint point) {
        return new Point3D2(point.getX(), point.getY());
    }

    private static FloatPoint toPointF(Point3D2 pointD) {
        // Narrows to float, so any precision beyond float is lost.
        return new FloatPoint((float)pointD.getX(), (float)pointD.getY());
    }

    private static FloatPoint[] toPointFArray(Point3D2[] pointsD) {
        FloatPoint[] res = new FloatPoint[pointsD.length];

        for (int i = 0; i < res.length; i++) {
            res[i] = toPointF(pointsD[i]);
        }

        return res;
    }

    /**
     * Collects points for PathFlattener in a fixed order: addSegments queues one array per
     * segment, flushSubpaths joins the queue into a SubPath, and build wraps all pending SubPaths
     * with a style and clears them.
     */
    public static class PathBuilder {
        /**
         * Point arrays of the current figure, in the order they were added.
         */
        private final ObjectList<Point3D2[]> pointSets = new ObjectList<Point3D2[]>();
        /**
         * Finished subpaths waiting for the next build.
         */
        private final ObjectList<SubPath> segments = new ObjectList<SubPath>();

        /**
         * Only BezierSegment and PolyLineSegment add points; any other element is ignored. Bezier
         * control points are transformed before sampling.
         */
        public final void addSegments(DrawingElement segment, Matrix2 matrix, byte nPoints) {
            if (ValueConverter.isInstanceOf(segment, BezierSegment.class)) {
                BezierSegment bezier = (BezierSegment)segment;
                Point3D2 start = toPoint(matrix.transform(bezier.getPoints().getStart()));
                Point3D2 points1 = toPoint(matrix.transform(bezier.getPoints().getControl1()));
                Point3D2 points2 = toPoint(matrix.transform(bezier.getPoints().getControl2()));
                Point3D2 point = toPoint(matrix.transform(bezier.getPoints().getEnd()));
                this.pointSets.addItem(buildBezierPoints(nPoints, start, points1, points2, point));
            }

            if (ValueConverter.isInstanceOf(segment, PolyLineSegment.class)) {
                PolyLineSegment polyLine = (PolyLineSegment)segment;
                ObjectList points = new ObjectList();

                Iterator iterator = polyLine.getPoints().iterator();
                try {
                    while (iterator.hasNext()) {
                        points.addItem(toPoint(matrix.transform((FloatPoint)iterator.next())));
                    }
                } finally {
                    if (ValueConverter.isAssignable(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }

                this.pointSets.addItem((Point3D2[])points.toArray(new Point3D2[0]));
            }
        }

        /**
         * Joins every pending array in order into one SubPath, keeping points that neighbouring
         * segments share; does nothing when no arrays are pending.
         */
        public final void flushSubpaths(boolean closed) {
            if (this.pointSets.size() > 0) {
                ObjectList points = new ObjectList();

                Iterator iterator = this.pointSets.iterator();
                try {
                    while (iterator.hasNext()) {
                        Point3D2[] pointSet = (Point3D2[])iterator.next();
                        for(Point3D2 point: pointSet) {
                            points.addItem(point);
                        }
                    }
                } finally {
                    if (ValueConverter.isAssignable(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }

                SubPath subPath = new SubPath((Point3D2[])points.toArray(new Point3D2[0]), closed);
                this.segments.addItem(subPath);
                this.pointSets.clear();
            }
        }

        /**
         * Flushes with the given flag, then returns all pending subpaths with the brush and clears
         * them, or returns null when there are none.
         */
        public final FlattenedPath build(Matrix2 matrix, Brush brush, boolean closed) {
            this.flushSubpaths(closed);
            if (this.segments.size() > 0) {
                // Scale the pen width by the larger axis scale of the transform.
                double k1 = matrix.getM11();
                double k2 = matrix.getM21();
                double k3 = matrix.getM12();
                double k4 = matrix.getM22();
                float scale = (float)MathUtils.max(MathUtils.sqrt(k1 * k1 + k2 * k2), MathUtils.sqrt(k4 * k4 + k3 * k3));
                brush.getPenStyle().setWidth(brush.getPenStyle().getWidth() * scale);

                FlattenedPath result = new FlattenedPath(this.segments.toArray(new SubPath[0]), brush);
                this.segments.clear();
                return result;
            } else {
                return null;
            }
        }

        private static Point3D2 toPoint(FloatPoint point) {
            return new Point3D2(point.getX(), point.getY());
        }

        // Samples the cubic Bezier curve into nPoints points, including both end points.
        private static Point3D2[] buildBezierPoints(byte nPoints, Point3D2 start, Point3D2 point1, Point3D2 point2, Point3D2 end) {
            // nPoints is read as unsigned; 4 gives t = 0, 1/3, 2/3, 1. A value of 0 fails at
            // result[0], and with 1 the single slot ends up holding the end point.
            Point3D2[] result = new Point3D2[nPoints & 255];
            result[0] = new Point3D2(start.getX(), start.getY());
            result[result.length - 1] = new Point3D2(end.getX(), end.getY());

            for (int i = 1; i < (nPoints & 255) - 1; i++) {
                double time = (double)i / (double)((nPoints & 255) - 1);
                double x = bezierPoint(time, start.getX(), point1.getX(), point2.getX(), end.getX());
                double y = bezierPoint(time, start.getY(), point1.getY(), point2.getY(), end.getY());
                result[i] = new Point3D2(x, y);
            }

            return result;
        }

        /**
         * Cubic Bernstein form: at pos 0.5 the weights are 1/8, 3/8, 3/8 and 1/8, so the values 0,
         * 0, 1, 1 give 0.5.
         */
        private static double bezierPoint(double pos, double start, double p1, double p2, double end) {
            double i1 = 1.0D - pos;
            double sqr1 = pos * pos;
            double sqr2 = i1 * i1;
            return start * (sqr2 * i1) + p1 * (3.0D * sqr2 * pos) + p2 * (3.0D * i1 * sqr1) + end * (sqr1 * pos);
        }
    }
}
