/*
 * Turns a stored label, FontMetrics2 and position into a GlyphRun for a ShapeDrawer.
 * createGlyphRun resolves a font, picks an optional fill brush and outline pen from the metrics'
 * flags, measures the label and builds a transform from left/top, the angle held in spacing and
 * the scale percentage. The page flag divides coordinates by the drawer's page scale and leaves y
 * unmirrored; otherwise y is mirrored.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.font;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCache2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.PathRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ShapeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ShapeDrawer;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

public class TextShape {
    /**
     * Scale is a percentage divided by this value, so the default 100 gives a factor of 1 and 50
     * halves the width.
     */
    final static float MAX_SCALE = 100f;
    private String label;
    private FontMetrics2 font;
    /**
     * Only left and top feed the transform; right and bottom are just stored and copied.
     */
    private float left = -1;
    private float top = -1;
    private float right = -1;
    private float bottom = -1;
    private float spacing = 0;
    private int alignment;
    private int direction;
    private float scale;
    private boolean ignored;

    public TextShape() {
        initialize();
    }

    private void initialize() {
        this.alignment = 0;
        this.direction = 0;
        this.scale = 100;
    }

    public final GlyphRun createGlyphRun(ShapeDrawer sd) {
        return createGlyphRun(sd, false);
    }

    public final GlyphRun createGlyphRun(ShapeDrawer sd, boolean page) {
        float x = 1;
        float y = 1;
        // For example, pageScaleX 2 gives x = 0.5, so left 40 translates to 20; a zero page scale
        // yields infinity rather than an exception.
        if (page) {
            x = 1.0f / sd.pageScaleX;
            y = 1.0f / sd.pageScaleY;
        }
        com.belvovio.metadata.internal.c.a.cd.internal.drawing.Font f;
        // font must be non-null. This branch casts the drawer to PathRenderer and its transform to
        // FontCache2, so other drawer types throw ClassCastException. Otherwise the absolute size
        // is used, since a negative size only flips y below.
        if (this.font.isFromDrawFont() && page)
            f = ((FontCache2) ((PathRenderer) sd).getTransform()).getFont(this.font);
        else
            f = sd.getContext().getFontManager().createFont(this.font.getName(), MathUtils.abs(this.font.getSize()), this.font.getFontType());
        Brush fill = null;
        // With flags 2 and a positive slant, both a fill and an outline are made.
        if (this.font.getBoundsMin() != null && (this.font.getFlags() != 1 && this.font.getFlags() != 3)) {
            fill = ShapeConverter.toBrush(this.font.getBoundsMin());
        }
        ColorWrapper outline = null;
        // The slant doubles as the pen width.
        if (this.font.getBoundsMax() != null && this.font.getSlant() > 0) {
            if (this.font.getFlags() == 1 || this.font.getFlags() == 2) {
                outline = sd.createPen(this.font.getBoundsMax());
                outline.setWidth(this.font.getSlant());
            }
        }
        SizeF2 size = new SizeF2();
        // A null label skips measurement, so the run gets the width of an untouched SizeF2.
        if (this.label != null)
            f.measure(this.label).copySizeTo(size);
        GlyphRun run = new GlyphRun(f, fill, outline, new Vector3D(), this.label, size.getWidth(), 0);
        Matrix2 m = new Matrix2();
        // Translate, rotate and scale are applied in this order, and the order matters to the
        // result.
        m.translate(this.left * x, this.top * y);
        m.rotate(this.spacing);
        // At scale 100 without page mode, size 12 gives scale(1, -1) and size -12 gives scale(1,
        // 1).
        y = this.font.getSize() < 0 ? -y : y;

        if (page)
            m.scale(x * this.scale / MAX_SCALE, y);
        else
            m.scale(x * this.scale / MAX_SCALE, -y);
        run.setTransform(m);
        return run;
    }

    /**
     * Any other direction value, including the default 0, returns false.
     */
    public boolean hasOutline() {
        return this.direction == 3 || this.direction == 1;
    }

    /**
     * Gets the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the font.
     */
    public FontMetrics2 getFont() {
        return font;
    }

    /**
     * Sets the font.
     */
    public void setFont(FontMetrics2 font) {
        this.font = font;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The String label is shared, which is harmless because strings are immutable. A present font
     * is replaced by its own copy, and a null font stays null.
     */
    public final Object copy() {
        TextShape res = new TextShape();
        res.setLeft(this.left);
        res.setTop(this.top);
        res.right = this.right;
        res.bottom = this.bottom;
        res.setLabel(this.label);
        if (this.font != null)
            res.setFont(this.font.copy());

        res.setAlignment(this.alignment);
        res.setDirection(this.direction);
        res.setScale(this.scale);
        return res;
    }
}
