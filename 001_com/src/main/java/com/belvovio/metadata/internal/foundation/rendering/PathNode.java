/*
 * Builds and holds a vector shape: pen, brush, fill mode, optional clip, matrix and nested path
 * around a list of child figures or nested PathNode instances. Static factories turn points,
 * rectangles, lines and text into child figures; the text factories lay glyph outlines left to
 * right and set a per-glyph matrix that shrinks font units to the font size. Visitors enter
 * through accept, which brackets the inherited child traversal between path start and end
 * callbacks. Copying duplicates the children but shares pen, brush, path and matrix. Bounds merge
 * child extents, and disposal drops references and disposes the nested path first.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphMapper;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.math.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.renderer.ApsRenderer;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * PathNode contains graphics objects formatting properties and nested path models.
 */
@Experimental
public class PathNode extends DrawableElement {

    /**
     * Stroke style; null means no pen is set, and ScaleVisitor skips it.
     */
    private Pen pen;
    /**
     * Fill style; null means no brush is set.
     */
    private Brush2 brush;
    /**
     * Clipping target; copy() does not carry it over, and dispose() clears it.
     */
    private LinkTarget clip;

    public PathNode() {
    }

    public PathNode(Pen pen) {
        this.pen = pen;
    }

    /**
     * Gets the pen to draw the shape
     */
    public Pen getPen() {
        return pen;
    }

    public void setPen(Pen value) {
        pen = value;
    }

    /**
     * Gets the brush to fill the shape
     */
    public Brush2 getBrush() {
        return brush;
    }

    public void setBrush(Brush2 value) {
        brush = value;
    }

    /**
     * Fill mode code, 0 until set; it is passed through and printed by toString without being
     * interpreted here.
     */
    private int fillMode = 0;

    /**
     * Gets and sets filling mode of the shape
     */
    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int value) {
        fillMode = value;
    }

    /**
     * Indicates that this shape is closed
     */
    public boolean isClosed() {
        // A shape with no children counts as open.
        if (getChildCount() == 0)
            return false;

        // Only the last child decides, recursing into a nested PathNode until a PathFigure is
        // reached; a last child of any other type gives false.
        ApsNode last = getChild(getChildCount() - 1);
        PathFigure figure = ValueConverter.castTo(last, PathFigure.class);
        if (figure != null) {
            return figure.isClosed();
        }

        PathNode node = ValueConverter.castTo(last, PathNode.class);
        if (node != null) {
            return node.isClosed();
        }
        return false;
    }

    /**
     * Gets or set clipping mask
     */
    public LinkTarget getClip() {
        return clip;
    }

    public void setClip(LinkTarget value) {
        clip = value;
    }

    /**
     * Gets a path placed on this path.
     */
    @Override
    public PathNode getPath() {
        return path;
    }

    @Override
    public void setPath(PathNode value) {
        path = value;
    }

    /**
     * Gets and sets a matrix that is used to scale, rotate, or slant the object.
     */
    @Override
    public Matrix2 getMatrix() {
        return matrix;
    }

    @Override
    public void setMatrix(Matrix2 value) {
        matrix = value;
    }

    /**
     * Accepts visitor
     */
    @Override
    public void accept(RenderVisitor visitor) {
        // Nodes with getDisplayNode() false are skipped together with all their children, so the
        // visitor receives neither start nor end.
        if (getDisplayNode()) {
            visitor.visitPathStart(this);
            super.accept(visitor);
            visitor.visitPathEnd(this);
        }
    }

    /**
     * Accepts visitor
     */
    @Override
    public void accept(ApsRenderer visitor) {
        if (getDisplayNode()) {
            visitor.visitPathStart(this);
            super.accept(visitor);
            visitor.visitPathEnd(this);
        }
    }

    /**
     * Creates new shape from a points
     */
    public static PathNode fromPoints(PointF2[] points, boolean closed) {
        PathNode node = new PathNode();
        node.addChild(PathFigure.createFigure(points, closed));
        return node;
    }

    /**
     * Create shape from a rectangle
     */
    public static PathNode fromRect(RectangleF2 rect) {
        PathNode node = new PathNode();
        // The factory passes a copy() of the rectangle to createRectangle instead of the caller's
        // object.
        node.addChild(PathFigure.createRectangle((RectangleF2) rect.copy()));
        return node;
    }

    /**
     * Creates shape from a rectangle with pen to draw
     */
    public static PathNode fromRectWithPen(RectangleF2 rect, Pen pen) {
        PathNode shape = fromRect(((RectangleF2) rect.copy()));
        shape.setPen(pen);
        return shape;
    }

    /**
     * Creates shape from a rectangle with pen
     */
    public static PathNode fromRectangle(Rectangle2D.Float rect, Pen pen) {
        return fromRectWithPen(RectangleF2.fromRectangle2D(rect), pen);
    }

    /**
     * Creates shape from a line
     */
    public static PathNode fromLine(PointF2 p1, PointF2 p2) {
        PathNode node = new PathNode();
        node.addChild(PathFigure.createLine(((PointF2) p1.copy()), ((PointF2) p2.copy())));
        return node;
    }

    /**
     * Creates shape which represents point. Point is represented by (x-1, x+1; y-1, y+1) rectangular shape
     */
    public static PathNode fromPoint(PointF2 point, Pen style) {
        // The point becomes a 2 by 2 square centred on it, e.g. point (10, 5) gives x 9, y 4,
        // width 2, height 2.
        PathNode node = fromRect(new RectangleF2(point.getX() - 1, point.getY() - 1, 2, 2));
        node.setPen(style);
        return node;
    }

    /**
     * Creates shape from a glyphs
     */
    public static PathNode fromGlyphs(GlyphRun glyphs) {
        return fromTextWithFont(glyphs.getText(), glyphs.getFont());
    }

    /**
     * Creates shape from glyph indices
     */
    public static PathNode fromGlyphIndices(int[] glyphIndices, ApsFont font, Brush2 brush, Pen pen) {
        final float SCALE = 20480.0F;
        // Font outlines are taken at 20480 units, so size 12 gives ratio 12 / 20480 =
        // 0.0005859375.
        float ratio = font.getSize() / SCALE;

        // This changes the caller's Pen object; width 2 at size 12 becomes 2 / 0.0005859375 ≈
        // 3413.33, the same ratio that scales each glyph matrix. A width of exactly 1 is left as
        // it is.
        if (pen != null && pen.getWidth() != 1) {
            pen.setWidth(pen.getWidth() / ratio);
        }

        FontDescriptor descriptor = font.getDescriptor();

        GlyphMapper mapper = new GlyphMapper(descriptor, false);
        // Every index is registered before the mapper's glyph map is read.
        for (int glyphIndex : glyphIndices) {
            mapper.addGlyph(glyphIndex);
        }

        Map<Integer, GlyphEntry> map = mapper.getGlyphs();

        PathNode node = new PathNode();
        float offset = 0;

        for (int i = 0; i < glyphIndices.length; i++) {
            // Entries are looked up by key i + 1, so the i-th index uses key i + 1; a missing key
            // throws NullPointerException here.
            PathNode glyphNode = map.get(i + 1).getNode();
            glyphNode.setBrush(brush);
            glyphNode.setPen(pen);

            // convert the scale so that to have font size in points
            glyphNode.setMatrix(new Matrix2());
            glyphNode.getMatrix().scale(ratio, ratio, 0);

            glyphNode.getMatrix().translate(offset, 0, 0);
            node.addChild(glyphNode);

            // The offset grows only between glyphs, by the width BoundsVisitor measures for the
            // glyph just placed with its new matrix.
            if (i < glyphIndices.length - 1) {
                BoundsVisitor bounds = new BoundsVisitor();
                offset += bounds.measure(glyphNode).getWidth();
            }
        }
        node.setBrush(brush);
        node.setPen(pen);
        return node;
    }

    /**
     * Create shape from a text
     */
    public static PathNode fromText(String text, ApsFont font, Brush2 brush, Pen pen) {
        final float SCALE = 20480.0F;

        float ratio = font.getSize() / SCALE;

        if (pen != null && pen.getWidth() != 1) {
            pen.setWidth(pen.getWidth() / ratio);
        }

        FontDescriptor descriptor = font.getDescriptor();

        GlyphMapper mapper = new GlyphMapper(descriptor, false);
        // A first pass registers each character so the map read next holds an entry for all of
        // them.
        for (int i = 0; i < text.length(); i++) {
            mapper.getGlyphIndex(text.charAt(i));
        }

        Map<Integer, GlyphEntry> map = mapper.getGlyphs();

        PathNode node = new PathNode();
        // Char 160, the Unicode no-break space, is treated like a plain space: no outline is
        // added, but the pen position still advances.
        char background = 160;
        float offset = 0;

        for (int i = 0; i < text.length(); i++) {
            char symbol = text.charAt(i);
            if ((symbol != ' ') && (symbol != background)) {
                int glyphIndex = mapper.getGlyphIndex(symbol);

                PathNode glyphNode = map.get(glyphIndex).getNode();
                if (glyphNode != null) {
                    // A copy, so each occurrence of a character keeps its own matrix.
                    glyphNode = glyphNode.copy();
                    glyphNode.setBrush(brush);
                    glyphNode.setPen(pen);

                    // convert the scale so that to have font size in points
                    glyphNode.setMatrix(new Matrix2());

                    glyphNode.getMatrix().scale(ratio, ratio, 0);
                    // The vertical shift of 20480 equals SCALE, the unit size the outline is drawn
                    // in before the ratio applies.
                    glyphNode.getMatrix().translate(offset, 20480, 0);

                    node.addChild(glyphNode);
                }
            }

            // Every character advances the offset, drawn or not, by its cmap width times 1024
            // divided by units per em, passed through UnitConverter.twentiethsRounded.
            offset += UnitConverter.twentiethsRounded(descriptor.getCmap().getGlyph(symbol).getWidth() * 1024 / descriptor.getUnitsPerEm());
        }
        node.setBrush(brush);
        node.setPen(pen);
        return node;
    }

    /**
     * Creates shape from a text with the given font
     */
    public static PathNode fromTextWithFont(String text, ApsFont font) {
        // Neither brush nor pen is set, so fromGlyphs shapes carry null styles.
        return fromText(text, font, null, null);
    }

    /**
     * Applies the matrix transformation for this figure
     */
    public void applyMatrix2(Matrix2 matrix) {
        // Each child is cast to PathFigure; a nested PathNode child throws ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((PathFigure) getChild(i)).transform(matrix);
        }
    }

    /**
     * Creates a copy of this shape with copied children
     */
    public PathNode copy() {
        // Pen, brush, path and matrix are shared with the original, so changing them through one
        // shape changes the other; only the children are copied.
        PathNode copy = new PathNode();
        copy.pen = this.pen;
        copy.brush = this.brush;
        copy.path = this.path;
        copy.matrix = this.matrix;
        copy.setFillMode(this.fillMode);

        for (int i = 0; i < getChildCount(); i++) {
            copy.addChild(copyNode(getChild(i)));
        }
        return copy;
    }

    @Override
    public void calcMinMaxPoints(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 matrix) {
        // Scratch points reused for each child; the one-element arrays let calcMinMaxPoints
        // replace the point it is handed.
        PointF2 childMin = new PointF2(0.0F, 0.0F);
        PointF2 childMax = new PointF2(0.0F, 0.0F);
        for (int i = 0; i < getChildCount(); i++) {
            PointF2[] minRef = {childMin};
            PointF2[] maxRef = {childMax};
            getChild(i).calcMinMaxPoints(minRef, maxRef, matrix);
            minRef[0].copyTo(childMin);
            maxRef[0].copyTo(childMax);
            // The first child sets the result outright; later children only widen it. Children
            // (0,0)-(5,5) and (-2,3)-(4,8) give (-2,0)-(5,8). With no children, minPoint and
            // maxPoint stay as the caller passed them.
            if (i == 0) {
                minPoint[0].setX(childMin.getX());
                minPoint[0].setY(childMin.getY());
                maxPoint[0].setX(childMax.getX());
                maxPoint[0].setY(childMax.getY());
            } else {
                if (minPoint[0].getX() > childMin.getX()) {
                    minPoint[0].setX(childMin.getX());
                }
                if (minPoint[0].getY() > childMin.getY()) {
                    minPoint[0].setY(childMin.getY());
                }
                if (maxPoint[0].getX() < childMax.getX()) {
                    maxPoint[0].setX(childMax.getX());
                }
                if (maxPoint[0].getY() < childMax.getY()) {
                    maxPoint[0].setY(childMax.getY());
                }
            }
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"",
                new Object[]{getPen(), getBrush(), ValueConverter.cloneIfCloneable(Integer.valueOf(getFillMode()))});
    }

    private static ApsNode copyNode(ApsNode node) {
        PathFigure figure = ValueConverter.castTo(node, PathFigure.class);
        // Any child that is not a PathFigure is cast to PathNode, so a child of another type
        // throws ClassCastException.
        return figure != null ? figure.copy() : ((PathNode) node).copy();
    }

    /**
     * Free used memory
     */
    public void release() {
        dispose();
    }

    @Override
    void dispose() {
        // Repeated calls return early once the base class has marked the node disposed.
        if (mIsDisposed) return;

        pen = null;
        brush = null;
        clip = null;
        matrix = null;
        // The nested path is disposed before the reference is dropped, then the base class cleans
        // up.
        if (path != null)
            path.dispose();
        path = null;

        super.dispose();
    }
}
