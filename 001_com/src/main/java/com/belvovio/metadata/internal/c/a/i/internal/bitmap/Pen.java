/*
 * Turns a pen style bit field and a width into a Java2D stroke plus a paint or brush, and later
 * installs them on a canvas. The low four bits pick a dash pattern or the null pen. Bit 0x10000,
 * or a width of two or more, selects a geometric pen whose caps and joins come from bits 0xf00 and
 * 0xf000; anything else is a cosmetic pen with butt caps and bevel joins. scaledLine records which
 * kind was built, and applyTo keeps a geometric width but recomputes a cosmetic one from the
 * current transforms.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.common.ShapeFactory;
import com.belvovio.metadata.internal.shared.drawing.imaging.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.font.records.ColorEntry;
import com.belvovio.metadata.internal.shared.drawing.imaging.internal.render.Canvas2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.security.InvalidParameterException;

public final class Pen implements ShapeFactory {
    /**
     * Base dash lengths in pen units. Both builders clone these arrays, because the constructor
     * scales its copy in place by the width.
     */
    public final static float[] DASH_STYLE = {6 * 3, 2 * 3, };
    public final static float[] DASH_DOT_STYLE = {3 * 3, 2 * 3, 1 * 3, 2 * 3, };
    public final static float[] DASH_DOT_DOT_STYLE = {3 * 3, 1 * 3, 1 * 3, 1 * 3, 1 * 3, 1 * 3, };
    public final static float[] DOT_STYLE = {1 * 3, 1 * 3, };

    final static Stroke zeroWidthStroke = new BasicStroke(0);
    final static Color transparentColor = new Color(0, 0, 0, 0);

    Stroke stroke;
    Paint paint;
    /**
     * When set, the brush takes precedence over paint in applyTo.
     */
    LayoutBase brush = null;
    /**
     * True for geometric pens; applyTo then uses the stroke width as it is.
     */
    boolean scaledLine = false;

    /**
     * Creates a stroke from a pen style and width.
     */
    public static Stroke createStroke(int style, int width) {
        float miterLimit = 10;
        float[] dash;
        switch (style & 0xf) {
            case 1:
                dash = DASH_STYLE.clone();
                break;
            case 2:
                dash = DOT_STYLE.clone();
                break;
            case 3:
                dash = DASH_DOT_STYLE.clone();
                break;
            case 4:
                dash = DASH_DOT_DOT_STYLE.clone();
                break;
            case 5:
                return new NullStroke();
            default:
                dash = null;
                break;
        }

        int pen_ps;
        int pen_pl;

        // Cosmetic case: a width below 2 gets butt caps and bevel joins and keeps its width, so 0
        // stays 0.
        if ((style & 0x10000) == 0 && width < 2) {
            pen_ps = java.awt.BasicStroke.CAP_BUTT;
            pen_pl = java.awt.BasicStroke.JOIN_BEVEL;
        } else {
            switch (style & 0xf00) {
                case 0x100:
                    pen_ps = java.awt.BasicStroke.CAP_SQUARE;
                    break;
                case 0x200:
                    pen_ps = java.awt.BasicStroke.CAP_BUTT;
                    break;
                default:
                    pen_ps = java.awt.BasicStroke.CAP_ROUND;
                    break;
            }

            switch (style & 0xf000) {
                case 0x1000:
                    pen_pl = java.awt.BasicStroke.JOIN_BEVEL;
                    break;
                case 0x2000:
                    pen_pl = java.awt.BasicStroke.JOIN_MITER;
                    break;
                default:
                    pen_pl = java.awt.BasicStroke.JOIN_ROUND;
                    break;
            }

            // Only geometric strokes raise a zero width to one here.
            if (width == 0)
                width = 1;
        }
        return new BasicStroke(width, pen_ps, pen_pl, miterLimit, dash, 0);
    }

    /**
     * Creates a pen from a stroke and a color.
     */
    public Pen(Stroke stroke, Color paint) {
        // A BasicStroke wider than one unit marks the pen as scaled, so applyTo keeps that width.
        if (stroke instanceof NullStroke)
            this.paint = transparentColor;
        else if (stroke instanceof BasicStroke && (((BasicStroke) stroke).getLineWidth() > 1))
            scaledLine = true;
        this.stroke = stroke;
        this.paint = paint;
    }

    /**
     * Creates a pen from a pen style, width, brush entry, optional user dash entries and pattern image.
     */
    public Pen(int style, int width, ColorEntry colorEntry, int[] userStyle, BmpImage pattern) throws CodecException {
        float[] dash = null;
        float miterLimit = 10;
        switch (style & 0xf) {
            // The null pen returns early with no brush and scaledLine false, so applyTo just sets
            // the NullStroke and a transparent paint.
            case 5:
                stroke = new NullStroke();
                paint = transparentColor;
                return;
            case 1:
                dash = DASH_STYLE.clone();
                break;
            case 2:
                dash = DOT_STYLE.clone();
                break;
            case 3:
                dash = DASH_DOT_STYLE.clone();
                break;
            case 4:
                dash = DASH_DOT_DOT_STYLE.clone();
                break;
            case 7:
                if (userStyle == null)
                    throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                dash = new float[userStyle.length];
                // User entries are divided by the width (at least 1) here and multiplied back
                // later for geometric pens. For example, {10,5} at width 4 becomes {2.5,1.25} and
                // then {10,5} again; cosmetic pens keep the divided values.
                float scale = width > 0 ? width : 1;
                for (int i = 0; i < userStyle.length; i++) {
                    dash[i] = userStyle[i] / scale;
                }
                break;
            default:
                break;
        }

        int pen_ps;
        int pen_pl;

        if ((style & 0x10000) == 0 && width < 2) {
            pen_ps = java.awt.BasicStroke.CAP_BUTT;
            pen_pl = java.awt.BasicStroke.JOIN_BEVEL;
            // Cosmetic pens always take the entry's plain color and a width of 1, whatever the
            // entry kind.
            paint = colorEntry.getColor();
            width = 1;
        } else {
            scaledLine = true;
            // Kind 0 keeps a solid color; kinds 5 to 9 need the pattern image and become a
            // TexturePaintBrush; every other kind except 1 asks the entry for its own brush.
            switch (colorEntry.getKind()) {
                case 0:
                    paint = colorEntry.getColor();
                    break;
                // zero-width stroke with transparent paint
                case 1:
                    stroke = zeroWidthStroke;
                    paint = transparentColor;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    if (pattern == null)
                        throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                    brush = new TexturePaintBrush(pattern.getImage());
                    break;
                default:
                    brush = colorEntry.createBrush();
            }

            // Dashes scale with the width; for example, {18,6} at width 3 becomes {54,18}.
            if (dash != null && width > 0) {
                for (int i = 0; i < dash.length; i++) {
                    dash[i] *= width;
                }
            }

            switch (style & 0xf00) {
                case 0x100:
                    pen_ps = java.awt.BasicStroke.CAP_SQUARE;
                    break;
                case 0x200:
                    pen_ps = java.awt.BasicStroke.CAP_BUTT;
                    break;
                default:
                    pen_ps = java.awt.BasicStroke.CAP_ROUND;
                    break;
            }

            switch (style & 0xf000) {
                case 0x1000:
                    // with flat caps a miter join limited to 1 is used instead of a bevel join
                    if (pen_ps == java.awt.BasicStroke.CAP_BUTT) {
                        pen_pl = java.awt.BasicStroke.JOIN_MITER;
                        miterLimit = 1;
                        break;
                    }
                    pen_pl = java.awt.BasicStroke.JOIN_BEVEL;
                    break;
                case 0x2000:
                    pen_pl = java.awt.BasicStroke.JOIN_MITER;
                    break;
                default:
                    pen_pl = java.awt.BasicStroke.JOIN_ROUND;
                    break;
            }
        }

        // Cosmetic pens already have width 1, so only a geometric width of 0 changes here.
        if (width == 0)
            width = 1;
        stroke = new BasicStroke(width, pen_ps, pen_pl, miterLimit, dash, 0);
    }

    public void applyTo(Canvas2 c2) {
        Graphics2D canvas = c2.getGraphics();

        // Strokes that are not BasicStroke, such as NullStroke, are installed unchanged.
        if (!(stroke instanceof BasicStroke)) {
            canvas.setStroke(stroke);
        } else {
            BasicStroke bs = (BasicStroke) stroke;
            float[] dash = bs.getDashArray();
            float width = bs.getLineWidth();
            if (!scaledLine) {
                if (dash != null) {
                    AffineTransform tr = canvas.getTransform();
                    // For a dashed cosmetic pen, the width becomes the inverse of the device
                    // scale, taken as the square root of the determinant's magnitude. A uniform
                    // scale of 2 gives width 0.5 and turns {18,6} into {9,3}; the floor keeps the
                    // division finite.
                    float scaleX = (float) Math.sqrt(Math.abs(tr.getDeterminant()));
                    if (scaleX < 0.0001F)
                        scaleX = 0.0001F;
                    width = 1 / scaleX;
                    for (int i = 0; i < dash.length; i++)
                        dash[i] *= width;
                }
                // A world transform then grows the width by its own scale factor, found the same
                // way.
                if (c2.getState().worldTransform != null)
                    width *= (float) Math.sqrt(Math.abs(c2.getState().worldTransform.getDeterminant()));
            }
            // The miter limit comes from the canvas state, not from the one built in the
            // constructor.
            canvas.setStroke(new BasicStroke(width, bs.getEndCap(), bs.getLineJoin(), c2.getState().miterLimit, dash, bs.getDashPhase()));
        }
        // A brush wins over the paint; Color paints pass through mapColor, and other paints are
        // set as they are.
        if (brush != null)
            brush.applyTo(c2);
        else if (paint != null) {
            if (paint instanceof Color) {
                canvas.setPaint(c2.mapColor((Color) paint));
            } else {
                canvas.setPaint(paint);
            }
        }
    }

    public boolean isScaledLine() {
        return scaledLine;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public Object deepClone() {
        // The stroke is shared, the color is rebuilt, and the brush is deep-cloned. scaledLine is
        // copied because the constructor derives it from the width alone.
        Pen pen = new Pen(this.stroke, (Color) this.paint);
        if (this.paint instanceof Color)
            pen.paint = new Color(((Color) this.paint).getRed(), ((Color) this.paint).getGreen(), ((Color) this.paint).getBlue(), ((Color) this.paint).getAlpha());
        pen.brush = (this.brush != null ? (LayoutBase) this.brush.deepClone() : null);
        pen.scaledLine = this.scaledLine;
        return pen;
    }
}
