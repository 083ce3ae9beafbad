package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphOutline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.FillMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.TransformedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

/**
 * 
 * Represents path of graphics elements.
 *    
 */
@ApiAttribute
public class GraphicsPath extends TransformedPath {
    /**
     * 
     * The pen.
     * 
     */
    private Pen pen;
    /**
     * 
     * fill brush
     * 
     */
    private Brush brush;
    /**
     * 
     * The winding rule that determines how the interior of a path is filled.
     * 
     */
    private int fillMode = 0;
    /**
     * 
     * The transform object.
     * 
     */
    private TextStyleKey transform4;

    /**
     * 
     * Initializes a new instance of the GraphicsPath class.
     * 
     */
    public GraphicsPath() {
    }

    /**
     * 
     * Initializes a new instance of the GraphicsPath class.
     * 
     * @param pen The pen.
     */
    public GraphicsPath(Pen pen) {
        this.pen = pen;
    }

    /**
     * 
     * Gets the pen.
     * 
     * @return The pen.
     * 
     */
    public Pen getPen() {
        return pen;
    }

    /**
     * 
     * Sets the pen.
     * 
     * @param value The pen.
     * 
     */
    public void setPen(Pen value) {
        pen = value;
    }

    /**
     * 
     * Gets the brush.
     * 
     * @return The brush.
     * 
     */
    public Brush getBrush() {
        return brush;
    }

    /**
     * 
     * Sets the brush.
     * 
     * @param value The brush.
     * 
     */
    public void setBrush(Brush value) {
        brush = value;
    }

    /**
     * 
     * Gets a value that determines how the interior of a path is filled.
     * 
     * @return The fill mode.
     * 
     */
    public int getFillMode() {
        return fillMode;
    }

    /**
     * 
     * Sets a value that determines how the interior of a path is filled.
     * 
     * @param value The fill mode.
     * 
     */
    public void setFillMode(int value) {
        fillMode = value;
    }

    /**
     * 
     * Gets a value indicating whether the last figure of the path is closed.
     * 
     * @return true if it is closed; else false.
     * 
     */
    public boolean isClosed() {
        // An empty path counts as open; only the last child decides, so earlier closed figures do
        // not matter.
        if (getChildCount() == 0) {
            return false;
        }
        DrawingElement last = getElementSize(getChildCount() - 1);
        PathFigure closed = ValueConverter.tryCast(last, PathFigure.class);
        if (closed != null) {
            return closed.isClosed();
        }
        // A nested path is checked recursively, so closure is taken from its own last figure.
        GraphicsPath open = ValueConverter.tryCast(last, GraphicsPath.class);
        if (open != null) {
            return open.isClosed();
        }
        // Any other kind of last child is treated as open.
        return false;
    }

    /**
     * 
     * Gets the transform object.
     * 
     * @return The transform.
     * 
     */
    public TextStyleKey getTransform5() {
        return transform4;
    }

    /**
     * 
     * Sets the transform object.
     * 
     * @param value The transform.
     * 
     */
    public void setTransform(TextStyleKey value) {
        transform4 = value;
    }

    /**
     * 
     * Accepts geometry visitor
     * 
     * @param visitor The visitor.
     * 
     */
    @Override
    public void accept(ShapeVisitor visitor) {
        // Hidden paths are skipped entirely, children included, so the visitor never sees an
        // unmatched begin or end call.
        if (isVisible()) {
            visitor.visitEffect(this);

            // Children are visited between the begin and end callbacks, so the visitor can apply
            // this path's pen, brush and transform to them.
            super.accept(visitor);

            visitor.endVisitEffect(this);
        }
    }

    /**
     * 
     * Creates a path figure from points.
     * 
     * @param points The points.
     * @param closed if set to true closed path.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromPoints(FloatPoint[] points, boolean closed) {
        GraphicsPath path = new GraphicsPath();
        path.setContent(PathFigure.createFromPoints(points, closed));
        return path;
    }

    /**
     * 
     * Creates a path figure from rectangle.
     * 
     * @param rect The rectangle.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromRectangle(RectangleF2 rect) {
        GraphicsPath path = new GraphicsPath();
        path.setContent(PathFigure.createFromRectangle(rect));
        return path;
    }

    /**
     * 
     * Creates a path figure from rectangle.
     * 
     * @param rect The rectangle.
     * @param pen The pen.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromRectangle(RectangleF2 rect, Pen pen) {
        // The rectangle is copied before use, so the resulting figure does not depend on the
        // caller's instance.
        GraphicsPath path = GraphicsPath.createFromRectangle(rect.copy());
        path.pen = pen;
        return path;
    }

    /**
     * 
     * Creates a path figure from line.
     * 
     * @param p1 The first point.
     * @param p2 The second point.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromLine(FloatPoint p1, FloatPoint p2) {
        GraphicsPath path = new GraphicsPath();
        path.setContent(PathFigure.createFromLine(p1, p2));
        return path;
    }

    /**
     * 
     * Creates a path figure from point.
     * 
     * @param ptNodePos The dot position.
     * @param pen The pen.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromPoint(FloatPoint ptNodePos, Pen pen) {
        // A point is drawn as a 2 by 2 square centred on it, e.g. (10, 5) gives a rectangle from
        // (9, 4) to (11, 6).
        GraphicsPath path = createFromRectangle(new RectangleF2(ptNodePos.getX() - 1, ptNodePos.getY() - 1, 2, 2));
        path.pen = pen;
        return path;
    }

    /**
     * 
     * Creates a path figure from string.
     * 
     * @param shape The shape.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromShape(TextShape shape) {
        return createFromText(shape.getText(), shape.getFont());
    }

    /**
     * 
     * Creates a path figure from glyph indices.
     * 
     * @param glyphIndices The glyph indices.
     * @param fontMetricsTT The font metrics.
     * @param brush The brush.
     * @param pen The pen.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromGlyphIndices(int[] glyphIndices, TrueTypeFontMetrics fontMetricsTT, Brush brush, Pen pen) {
        // Scale from glyph units to output units: a 10 pt font gives 10 / 20480, about 0.000488.
        float pointsToTwips = fontMetricsTT.getFontSize() / (float) 20480;
        // The pen is scaled by the inverse factor because glyph paths are later scaled down by the
        // same factor; a width of exactly 1 is left alone. The caller's pen object is changed in
        // place.
        if ((pen != null) && (pen.getWidth() != 1)) {
            pen.setWidth(pen.getWidth() / pointsToTwips);
        }

        FontDescriptor font = fontMetricsTT.getFont();
        GlyphMapper mapper = new GlyphMapper(font, false);

        // Glyphs are registered in order, and the lookup below fetches them by position with keys
        // starting at 1.
        for (int i : glyphIndices) {
            mapper.addIdentityGlyph(i);
        }

        ObjectMap glyphs = mapper.getSubstitutedGlyphs();

        GraphicsPath path = new GraphicsPath();

        float left = 0;
        for (int i = 0; i < glyphIndices.length; i++) {
            // The key is i + 1, so it assumes the mapper numbers substituted glyphs in insertion
            // order starting at 1.
            GraphicsPath glyphPath = ((GlyphOutline) glyphs.get_Item(Integer.valueOf(i + 1))).buildPath();
            glyphPath.brush = brush;
            glyphPath.pen = pen;

            Matrix2 rendererTransform = new Matrix2();
            // The same matrix object is set and then changed, so the scale and translate below
            // still reach the glyph's transform.
            glyphPath.setTransform(rendererTransform);

            rendererTransform.scale(pointsToTwips, pointsToTwips, 0);
            rendererTransform.translate(left, 0, 0);

            path.addChild(glyphPath);

            // The advance is measured for every glyph but the last, since nothing follows it.
            if (i < glyphIndices.length - 1) {
                left += new GeometryVisitor().measure((DrawingElement) glyphPath).getAdvance();
            }
        }

        path.brush = brush;
        path.pen = pen;
        return path;
    }

    /**
     * 
     * Creates a path figure from text.
     * 
     * @param text The text.
     * @param fontMetricsTT The font metrics.
     * @param brush The brush.
     * @param pen The pen.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromText(String text, TrueTypeFontMetrics fontMetricsTT, Brush brush, Pen pen) {
        // Same factor as for glyph indices: font size divided by 20480.
        float pointsToTwips = fontMetricsTT.getFontSize() / (float) 20480;
        if ((pen != null) && (pen.getWidth() != 1)) {
            pen.setWidth(pen.getWidth() / pointsToTwips);
        }

        FontDescriptor font = fontMetricsTT.getFont();
        GlyphMapper mapper = new GlyphMapper(font, false);

        // First pass only registers every character with the mapper, so all glyphs exist before
        // getSubstitutedGlyphs is read.
        for (int i = 0; i < text.length(); i++) {
            mapper.getGlyphIndex(text.charAt(i));
        }

        ObjectMap glyphs = mapper.getSubstitutedGlyphs();

        GraphicsPath path = new GraphicsPath();

        float left = 0;
        for (int i = 0; i < text.length(); i++) {
            char symbol = text.charAt(i);
            // Space and no-break space (160) add no outline, but still advance the pen position
            // below.
            if (symbol != ' ' && symbol != (char) 160) {
                GraphicsPath glyphPath = ((GlyphOutline) glyphs.get_Item(Integer.valueOf(mapper.getGlyphIndex(symbol)))).buildPath();
                glyphPath.brush = brush;
                glyphPath.pen = pen;

                glyphPath.setTransform(new Matrix2());
                glyphPath.getTransform().scale(pointsToTwips, pointsToTwips, 0);
                // The vertical shift of 20480 is applied in the same units as the outline,
                // together with the horizontal offset.
                glyphPath.getTransform().translate(left, 20480.0F, 0);

                path.addChild(glyphPath);
            }

            // Advance width is normalized to 1024 units per em, then rounded to twips; every
            // character, blanks included, moves the next glyph along.
            left += (float) UnitConverter.roundedTwipsFromPoints(
                    font.getCmap().getGlyph(symbol).getAdvanceWidth() * 1024.0 / font.getUnitsPerEm());
        }

        path.brush = brush;
        path.pen = pen;
        return path;
    }

    /**
     * 
     * Creates a path figure from text.
     * 
     * @param text The text.
     * @param fontMetrics The font metrics.
     * @return The path.
     * 
     */
    public static GraphicsPath createFromText(String text, TrueTypeFontMetrics fontMetrics) {
        // Without a brush or pen, the glyph paths and the result carry null for both.
        return createFromText(text, fontMetrics, null, null);
    }

    /**
     * 
     * Applies the transform.
     * 
     * @param transform The transform.
     * 
     */
    public void applyTransform(Matrix2 transform) {
        // Path figures are transformed directly; nested paths apply the transform to their own
        // children.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            DrawingElement element = getElementSize(i);
            PathFigure figure = ValueConverter.tryCast(element, PathFigure.class);
            if (figure != null) {
                figure.applyTransform(transform);
            } else {
                ((GraphicsPath) element).applyTransform(transform);
            }
        }
    }

    /**
     * 
     * Copies this instance.
     * 
     * @return The Copy.
     * 
     */
    public GraphicsPath copy() {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.pen = pen;
        graphicsPath.brush = brush;
        // Pen, brush, content and transform are shared by reference; only children are copied in
        // depth.
        graphicsPath.content = content;
        graphicsPath.transform = transform;
        graphicsPath.fillMode = fillMode;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Children are deep-copied through copySegment, so transforming the copy leaves the
            // source untouched.
            graphicsPath.addChild(GraphicsPath.copySegment(getElementSize(i)));
        }

        return graphicsPath;
    }

    /**
     * 
     * Applies the transform.
     * 
     * @param startPoints The maximal corner of original bounding box output parameter.
     * @param endPoints The minimal corner of original bounding box output parameter.
     * @param transform The transform.
     * 
     */
    @Override
    public void applyTransform(FloatPoint[] startPoints, FloatPoint[] endPoints, Matrix2 transform) {
        FloatPoint startPoint = new FloatPoint(0, 0);
        FloatPoint endPoint = new FloatPoint(0, 0);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // One-element arrays act as by-reference output for each child's corners; the results
            // are copied back into the local points.
            FloatPoint[] startRef = {startPoint};
            FloatPoint[] endRef = {endPoint};
            getElementSize(i).applyTransform(startRef, endRef, transform);
            startRef[0].copyTo(startPoint);
            endRef[0].copyTo(endPoint);
            // The first child sets the corners; later children are merged in without reset.
            if (i == 0) {
                startPoints[0].setX(startPoint.getX());
                startPoints[0].setY(startPoint.getY());

                endPoints[0].setX(endPoint.getX());
                endPoints[0].setY(endPoint.getY());
            }
            else {
                // Merge direction: start keeps the larger coordinates and end keeps the smaller,
                // matching the parameter descriptions of maximal and minimal corners.
                if (startPoints[0].getX() < startPoint.getX()) {
                    startPoints[0].setX(startPoint.getX());
                }
                if (startPoints[0].getY() < startPoint.getY()) {
                    startPoints[0].setY(startPoint.getY());
                }

                if (endPoints[0].getX() > endPoint.getX()) {
                    endPoints[0].setX(endPoint.getX());
                }
                if (endPoints[0].getY() > endPoint.getY()) {
                    endPoints[0].setY(endPoint.getY());
                }
            }
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"",
                new Object[]{getPen(), getBrush(),
                FillMode.toString(FillMode.class, fillMode)});
    }

    /**
     * 
     * for copy graphics segment
     * 
     * @param segment The segment.
     * @return The copy result.
     * 
     */
    private static DrawingElement copySegment(DrawingElement segment) {
        PathFigure pathFigure = ValueConverter.tryCast(segment, PathFigure.class);
        if (pathFigure != null) {
            return pathFigure.copy();
        }
        // Any child that is not a PathFigure must be a GraphicsPath, or the cast throws.
        return ((GraphicsPath) segment).copy();
    }
}
