/*
 * Converts Java2D composite, stroke and paint objects into the metafile's own pen, dash and brush
 * values, and returns null for any input it cannot map. Each method checks the exact runtime
 * class, so a subclass of a supported AWT type is treated as unsupported. The converter holds no
 * state, so the single shared instance can be reused freely.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.TexturePaint;

final class AwtStyleConverter implements GraphicsFactory {
    /**
     * Shared instance; the class has no fields, so one object serves every caller.
     */
    static final AwtStyleConverter INSTANCE = new AwtStyleConverter();

    @Override
    public PenTag createComposite(Composite brush) {
        // Only the exact AlphaComposite class matches; every other composite, including
        // subclasses, yields null.
        return (brush.getClass().equals(AlphaComposite.class)) ? PenTag.ALPHA_COMPOSITE : null;
    }

    @Override
    public DashStyle createStroke(Stroke pen) {
        if (pen.getClass().equals(BasicStroke.class)) {
            BasicStroke stroke = (BasicStroke) pen;
            BrushStyle style1 = null;
            // A join value outside the three constants leaves style1 null, and that null is passed
            // on to DashStyle.
            switch (stroke.getLineJoin()) {
            case BasicStroke.JOIN_BEVEL:
                style1 = BrushStyle.TRANSPARENT;
                break;
            case BasicStroke.JOIN_MITER:
                style1 = BrushStyle.NONE;
                break;
            case BasicStroke.JOIN_ROUND:
                style1 = BrushStyle.OPAQUE;
                break;
            }
            ModeFlag style2 = null;
            // As with the join, an unknown cap value leaves style2 null.
            switch (stroke.getEndCap()) {
            case BasicStroke.CAP_BUTT:
                style2 = ModeFlag.MODE_TALL;
                break;
            case BasicStroke.CAP_ROUND:
                style2 = ModeFlag.MODE_NONE;
                break;
            case BasicStroke.CAP_SQUARE:
                style2 = ModeFlag.MODE_WIDE;
                break;
            }
            float[] dashArray = stroke.getDashArray();
            // A missing or empty dash array means a solid line, so only the rounded width and
            // styles are used; for example, width 2.5f rounds to 3.
            if (dashArray == null || dashArray.length == 0) {
                return DashStyle.create(Math.round(stroke.getLineWidth()), style2, style1);
            }
            PenKind penKind = null;
            // The named patterns are tested in this order and the first exact match wins; an array
            // matching none leaves penKind null.
            if (GeometryUtils.arraysEqual(dashArray, Pen.DASH_PATTERN))
                penKind = PenKind.DASH;
            else if (GeometryUtils.arraysEqual(dashArray, Pen.DOT_PATTERN))
                penKind = PenKind.DOT;
            else if (GeometryUtils.arraysEqual(dashArray, Pen.DASH_DOT_PATTERN))
                penKind = PenKind.DASH_DOT;
            else if (GeometryUtils.arraysEqual(dashArray, Pen.DASH_DOT_DOT_PATTERN))
                penKind = PenKind.DASH_DOT_DOT;
            if (penKind != null)
                return DashStyle.createFromStyle(Math.round(stroke.getLineWidth()), penKind, style2, style1);

            // custom dash pattern: pass the rounded segment lengths through
            int[] intDashArray = new int[dashArray.length];
            stroke.getLineWidth();
            // Each segment length is rounded on its own; for example, {4.4f, 1.6f} becomes {4, 2}.
            for (int i = 0; i < dashArray.length; i++)
                intDashArray[i] = Math.round(dashArray[i]);
            return DashStyle.createFromArray(Math.round(stroke.getLineWidth()), intDashArray, style2, style1);
        }
        return null;
    }

    @Override
    public BrushRecord createPaint(Paint brush) {
        // Only an exact Color instance becomes a solid brush.
        if (brush.getClass().equals(Color.class))
            return BrushRecord.create((java.awt.Color) brush);

        if (brush.getClass().equals(TexturePaint.class)) {
            TexturePaint texture = (TexturePaint) brush;
            // The anchor rectangle's getBounds() turns its double coordinates into an integer
            // Rectangle for the brush.
            return BrushRecord.create(texture.getImage(), texture.getAnchorRect().getBounds());
        }
        if (brush.getClass().equals(GradientPaint.class)) {
            GradientPaint gradient = (GradientPaint) brush;
            // Both gradient endpoints are rounded to ints; for example, point (10.5, 3.2) becomes
            // (11, 3).
            return BrushRecord.create((int) Math.round(gradient.getPoint1().getX()), (int) Math.round(gradient.getPoint1().getY()), gradient.getColor1(), (int) Math.round(gradient.getPoint2().getX()),
                    (int) Math.round(gradient.getPoint2().getY()), gradient.getColor2());
        }
        // Any other paint class, such as a subclass of a supported type, is not converted.
        return null;
    }
}
