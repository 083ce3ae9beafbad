/*
 * Groups path children with an optional outline pen, fill brush, transform, clip effect, depth and
 * parent group. Static factories build one-child groups from points, rectangles, lines or a single
 * point. fromText lays each glyph outline of a font into its own child group, scaled and shifted
 * along the line. applyTransform and copy cast every child to PathNode.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.drawing.table.FontFaceInfo;
import com.belvovio.metadata.internal.library.imaging.engine.internal.fonts.GlyphEntry;
import com.belvovio.metadata.internal.library.imaging.engine.internal.fonts.GlyphTable;
import com.belvovio.metadata.internal.text.foundation.NumericUtils;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Brush;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Font2;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Pen;
import com.belvovio.metadata.internal.library.imaging.engine.internal.runtime.Arithmetic;

import java.awt.geom.Rectangle2D;
import java.util.Map;

public class GroupNode extends CompositeNode implements Layered {

    private Pen outline;
    private Brush fill;
    private int depth = 0;
    private GroupNode parentGroup;
    private Matrix2 matrix;
    private Effect clipPath;

    public GroupNode() {

    }

    public GroupNode(Pen outline) {
        this.outline = outline;
    }

    public Pen getOutline() {
        return outline;
    }

    public void setOutline(Pen value) {
        this.outline = value;
    }

    public Brush getFill() {
        return fill;
    }

    public void setFill(Brush value) {
        this.fill = value;
    }

    @Override
    public GroupNode getParentGroup() {
        return this.parentGroup;
    }

    public void setParentGroup(GroupNode value) {
        this.parentGroup = value;
    }

    @Override
    public Matrix2 getTransform() {
        return this.matrix;
    }

    public void setTransform(Matrix2 value) {
        this.matrix = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    /**
     * True only when the last child is a closed PathNode, or a GroupNode whose own last child
     * passes this same test. An empty group, or any other kind of last child, gives false. For
     * example, a group from fromRectangle is visible, while one from fromLine is not, because
     * createLine leaves closed at false.
     */
    public boolean isVisible() {
        if (getChildCount() == 0) {
            return false;
        }

        SceneNode lastChild = getChild(getChildCount() - 1);
        PathNode path = Arithmetic.cast(lastChild, PathNode.class);
        if (path != null) {
            return path.isClosed();
        } else {
            GroupNode group = Arithmetic.cast(lastChild, GroupNode.class);
            if (group != null) {
                return group.isVisible();
            }
        }
        return false;
    }

    public Effect getClipPath() {
        return clipPath;
    }

    public void setClipPath(Effect value) {
        this.clipPath = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // The visitor gets visitRotation before any child and endRotation after all of them, so it
        // can bracket the group's children.
        visitor.visitRotation(this);
        super.accept(visitor);
        visitor.endRotation(this);
    }

    public static GroupNode fromPoints(PointF2[] points, boolean close) {
        GroupNode result = new GroupNode();
        result.addChild(PathNode.createPath(points, close));
        return result;
    }

    public static GroupNode fromRectangle(FloatRectangle bounds) {
        GroupNode result = new GroupNode();
        result.addChild(PathNode.createRectangle(bounds.copy()));
        return result;
    }

    public static GroupNode fromRectangle(FloatRectangle bounds, Pen pen) {
        GroupNode result = fromRectangle(bounds.copy());
        result.setOutline(pen);
        return result;
    }

    public static GroupNode fromRectangle(Rectangle2D.Float bounds, Pen pen) {
        return fromRectangle(FloatRectangle.fromRectangle2D(bounds), pen);
    }

    /**
     * Creates a <see cref="GroupNode"/> from the given line.
     *
     * @param a Start of line
     * @param b End of line
     */
    public static GroupNode fromLine(PointF2 a, PointF2 b) {
        GroupNode result = new GroupNode();
        result.addChild(PathNode.createLine(a.copy(), b.copy()));
        return result;
    }

    /**
     * Converts a point to a 2 x 2 box
     *
     * @param point Point to convert
     * @param pen   The pen
     * @return Converted group node
     */
    public static GroupNode fromPoint(PointF2 point, Pen pen) {
        // Builds a 2 by 2 box centred on the point: (5, 5) becomes left 4, top 4, width 2, height
        // 2.
        GroupNode result = fromRectangle(new FloatRectangle(point.getX() - 1f, point.getY() - 1f, 2f, 2f));
        result.setOutline(pen);
        return result;
    }

    public static GroupNode fromTextElement(TextElement element) {
        return fromText(element.getText(), element.getFont());
    }

    /**
     * Creates a <see cref="GroupNode" /> representing the specified text.
     *
     * @param text    Text to convert
     * @param font    Font to use
     * @param brush   Brush to use
     * @param pen     Pen to use
     * @return Grouped text outlines
     */
    public static GroupNode fromText(String text, Font2 font, Brush brush, Pen pen) {
        // factor maps the font size onto a fixed design size of 20480 units; a 12-point font gives
        // 12 / 20480, about 0.000586.
        final float NORMAL = 1024 * 20;

        float factor = font.getSize() / NORMAL;
        // A pen whose width isn't about 1 has its width divided by factor, so that after each
        // glyph is scaled by factor the stroke comes back near the given width. This changes the
        // caller's Pen object itself.
        if (pen != null && !FloatCompare.approxEquals(pen.getWidth(), 1f)) {
            pen.setWidth(pen.getWidth() / factor);
        }

        FontFaceInfo faceInfo = font.getFaceInfo();
        GlyphTable table = new GlyphTable(faceInfo, false);
        // Every character is added to the glyph table first, so the map from getGlyphs holds an
        // entry for each before the layout loop looks them up.
        for (int i = 0; i < text.length(); i++) {
            table.addChar(text.charAt(i));
        }
        Map glyphs = table.getGlyphs();

        // create the paths we have collected for this string
        GroupNode result = new GroupNode();
        float offset = 0;
        for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            // The return value of addChar for the already added character is used as the key into
            // the glyph map.
            GlyphEntry e = (GlyphEntry) glyphs.get(table.addChar(ch));
            GroupNode glyph = e.getNode();
            // A character without an outline node adds no child but still advances the offset
            // below.
            if (glyph != null) {
                glyph.setFill(brush);
                glyph.setOutline(pen);
                // Each glyph gets a fresh transform that scales by factor and translates by the
                // running offset horizontally and by NORMAL vertically.
                glyph.setTransform(new Matrix2());
                glyph.getTransform().scale(factor, factor, 0);
                glyph.getTransform().translate(offset, NORMAL, 0);
                result.addChild(glyph);
            }

            // advance to next glyph
            offset += (float) NumericUtils.roundDouble((double) (faceInfo.getCmap().getGlyph(ch).getWidth() * 1024 / faceInfo.getUnitsPerEm()));
        }
        result.setFill(brush);
        result.setOutline(pen);

        return result;
    }

    /**
     * Creates a <see cref="GroupNode" /> representing the specified text.
     *
     * @param text Text to convert
     * @param font Font to use
     * @return Grouped text outlines
     */
    public static GroupNode fromText(String text, Font2 font) {
        return fromText(text, font, null, null);
    }

    /**
     * Each child is cast to PathNode and transformed in place; a child of any other type raises
     * ClassCastException.
     */
    public void applyTransform(Matrix2 transform) {
        for (int i = 0; i < getChildCount(); i++) {
            PathNode pathNode = (PathNode) getChild(i);
            pathNode.applyTransform(transform);
        }
    }

    /**
     * The copy shares the pen, brush, parent group and transform objects with this group, while
     * each PathNode child is copied through its own copy method.
     */
    public GroupNode copy() {
        GroupNode copy = new GroupNode();
        copy.outline = this.outline;
        copy.fill = this.fill;
        copy.parentGroup = this.parentGroup;
        copy.matrix = this.matrix;
        copy.setDepth(this.getDepth());

        for (int i = 0; i < getChildCount(); i++) {
            PathNode pathNode = (PathNode) getChild(i);
            copy.addChild((PathNode) pathNode.copy());
        }

        return copy;
    }

    /**
     * Public entry point to the package-private dispose.
     */
    public void dispose4() {
        this.dispose();
    }

    @Override
    void dispose() {
        // A repeated call returns at once once the disposed flag is set.
        if (disposed) {
            return;
        }

        this.outline = null;
        this.fill = null;
        this.clipPath = null;
        this.matrix = null;
        if (this.parentGroup != null) {
            this.parentGroup.dispose();
        }
        this.parentGroup = null;

        super.dispose();
    }
}
