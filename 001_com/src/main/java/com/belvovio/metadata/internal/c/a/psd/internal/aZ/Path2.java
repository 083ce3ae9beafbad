/*
 * Builds vector paths as trees whose children are shapes or nested paths, each path with its own
 * pen, brush and fill mode. Factory methods wrap a rectangle, a line or a string of text. For
 * text, each glyph outline is copied from a font layout and given its own scale-and-translate
 * matrix. Transforms and copies recurse through nested paths down to the shapes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.FontMeasure;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.psd.internal.ba.PathBase;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.RectangleF;
import com.belvovio.metadata.internal.formats.image.psd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.formats.image.psd.internal.fonts.TextLayout;
import com.belvovio.metadata.internal.formats.image.psd.internal.fonts.GlyphEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.bH.GlyphMap;
import com.belvovio.metadata.internal.c.a.psd.internal.bQ.FillMode;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.internal.aM.Rounder;
import com.belvovio.metadata.internal.psd.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.psd.system.Holder;

/**
 * APS Path.
 */
@Holder
public class Path2 extends PathBase {

    private Pen pen;
    private Brush brush;
    private int fillMode = 0;
    private Group owner;

    /**
     * Specifies pen.
     */
    public Pen getPen() {
        return this.pen;
    }

    public void setPen(Pen value) {
        this.pen = value;
    }

    /**
     * Specifies brush.
     */
    public Brush getBrush() {
        return this.brush;
    }

    public void setBrush(Brush value) {
        this.brush = value;
    }

    /**
     * Specifies path's fill mode.
     */
    public int getFillMode() {
        return this.fillMode;
    }

    public void setFillMode(int value) {
        this.fillMode = value;
    }

    /**
     * Specifies if path is closed.
     */
    public boolean isClosed() {
        // An empty path counts as open, as does one whose last child is neither a shape nor a
        // path.
        if (this.childCount() == 0) {
            return false;
        }

        // the closed state follows the last child
        Element2 e = this.childAt(this.childCount() - 1);
        Shape2 s = ByteRounder.castTo(e, Shape2.class);
        if (s != null) {
            return s.isClosed();
        }

        Path2 p = ByteRounder.castTo(e, Path2.class);
        if (p != null) {
            return p.isClosed();
        }

        return false;
    }

    public Group getOwner() {
        return this.owner;
    }

    public void setOwner(Group value) {
        this.owner = value;
    }

    @Override
    public void accept(Rectangle2 visitor) {
        // The visitor gets a start call, then the children through the base class, then a matching
        // end call. Hidden paths are skipped along with their children.
        if (this.isVisible()) {
            visitor.accept(this);
            super.accept(visitor);
            visitor.visitEnd(this);
        }
    }

    public static Path2 ofBounds(RectangleF bounds) {
        Path2 p = new Path2();
        p.add(Shape2.ofRectangle(bounds));
        return p;
    }

    public static Path2 ofLine(FloatPoint p1, FloatPoint p2) {
        Path2 p = new Path2();
        p.add(Shape2.ofSegment(p1, p2));
        return p;
    }

    /**
     * Creates a new path from text at baseline.
     */
    public static Path2 ofText(String text, FontMeasure font, Brush fill, Pen stroke) {
        // Glyph outlines are laid out at a fixed size of 20480, and scale maps that to the
        // requested size; a font size of 12 gives 12 / 20480, about 0.000586.
        float FONT_DUMMY_SIZE = 1024 * 20f;
        float scale = font.getSize() / FONT_DUMMY_SIZE;

        // adjust outline size to font size
        if (stroke != null && stroke.getWidth() != 1) {
            // The caller's Pen is changed in place. The width is divided by scale because the
            // glyphs are scaled later, so a width of 2 at scale 0.5 becomes 4, and a width of
            // exactly 1 is left alone.
            stroke.setWidth(stroke.getWidth() / scale);
        }

        FontInfo info = font.getFont();
        TextLayout layout = new TextLayout(info, false);
        // Every character is mapped once before build so the glyph map holds entries for all of
        // them. The second loop then looks each one up again through mapChar.
        for (int i = 0; i < text.length(); i++) {
            layout.mapChar(text.charAt(i));
        }
        GlyphMap map = layout.build();

        final char NBSP = (char) 160;
        Path2 p = new Path2();
        float x = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // Spaces and non-breaking spaces add no outline but still advance x.
            if (c != ' ' && c != NBSP) {
                Path2 g = ((GlyphEntry) map.get(layout.mapChar(c))).copyPath();
                g.brush = fill;
                g.pen = stroke;
                // Each glyph gets a new matrix, scaled by scale and translated by the running x
                // and by 20480 vertically.
                g.setMatrix(new Matrix());
                g.getMatrix().scale(scale, scale, 0);
                g.getMatrix().translate(x, FONT_DUMMY_SIZE, 0);
                p.add(g);
            }

            // The advance is the glyph width times 1024 divided by the font info's size, rounded;
            // for a width of 512 and a size of 1024, x moves by 512.
            x += (float) Rounder.round(info.getMetrics().glyphWidth(c).getWidth() * 1024d / info.getSize());
        }

        // The outer path carries the same fill and stroke as its glyphs.
        p.brush = fill;
        p.pen = stroke;

        return p;
    }

    /**
     * Applies a transformation matrix.
     */
    public void applyTransform(Matrix matrix) {
        // Children must be Shape2 or Path2. Nested paths recurse.
        int size = this.childCount();
        // A child that is neither kind fails the Path2 cast.
        for (int i = 0; i < size; i++) {
            Element2 e = this.childAt(i);
            Shape2 s = ByteRounder.castTo(e, Shape2.class);
            if (s != null) {
                s.applyTransform(matrix);
            } else {
                ((Path2) e).applyTransform(matrix);
            }
        }
    }

    public Path2 copy() {
        // Pen and brush are shared with the copy, while the children are duplicated through
        // copyChild. The owner is not carried over.
        Path2 dst = new Path2();
        dst.pen = this.pen;
        dst.brush = this.brush;
        dst.flagsValue = this.flagsValue;
        dst.styleValue = this.styleValue;
        dst.fillMode = this.fillMode;

        int size = this.childCount();
        for (int i = 0; i < size; i++) {
            dst.add(copyChild(this.childAt(i)));
        }

        return dst;
    }

    @Override
    public String toString() {
        return StringHelper.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"", new Object[]{this.getPen(), this.getBrush(), FillMode.toString(FillMode.class, this.fillMode)});
    }

    private static Element2 copyChild(Element2 child) {
        // Shapes are copied through copyShape; anything else is cast to Path2 and copied
        // recursively.
        Shape2 shape = ByteRounder.castTo(child, Shape2.class);
        if (shape != null) {
            return shape.copyShape();
        }

        return ((Path2) child).copy();
    }
}
