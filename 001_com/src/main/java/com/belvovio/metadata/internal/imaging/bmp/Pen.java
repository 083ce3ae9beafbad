/*
 * Turns a pen description into a java.awt Stroke plus the paint for it, and installs both on a
 * render context's Graphics2D when applied. The low four style bits pick a dash pattern, bits
 * 0x100 to 0xf00 the cap and 0x1000 to 0xf000 the join. A pen is wide when bit 0x10000 is set or
 * its width is at least 2; only wide pens use the cap and join bits, the brush style and
 * width-scaled dashes. Thin pens have width and dashes recomputed in apply from the current
 * transforms. Paint is either a color or a LayoutBase pattern brush, and a pattern always takes
 * precedence.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.brushes.Brush;
import com.belvovio.metadata.internal.imaging.awt.elements.internal.common.DeepCopyable;
import com.belvovio.metadata.internal.imaging.awt.elements.internal.exceptions.ConversionException;
import com.belvovio.metadata.internal.imaging.awt.elements.internal.rendering.RenderContext2;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Graphics pen class.
 * 
 */
public final class Pen implements DeepCopyable {
    
    /** Pen dash pattern array. */
    public static final float[] DASH_PATTERN = { 18f, 6f };
    
    /** Pen dash and dot pattern array. */
    public static final float[] DASH_DOT_PATTERN = { 9f, 6f, 3f, 6f };
    
    /** Pen dash, dot and dot pattern array. */
    public static final float[] DASH_DOT_DOT_PATTERN = { 9f, 3f, 3f, 3f, 3f, 3f };
    
    /** Pen dot pattern array. */
    public static final float[] DOT_PATTERN = { 3f, 3f };
    
    /** Solid stroke. */
    final static java.awt.Stroke SOLID_STROKE = new java.awt.BasicStroke(0f);
    
    /** Transparent color. */
    final static java.awt.Color TRANSPARENT_COLOR = new java.awt.Color(0, 0, 0, 0);

    /** Stroke. */
    java.awt.Stroke stroke;
    
    /** Paint. */
    java.awt.Paint paint;
    
    /** Pattern paint. */
    LayoutBase patternPaint = null;
    
    /** Wide line. */
    boolean wideLine = false;

    /**
     * Creates a stroke for the specified pen style and width.
     * 
     * @param style the int
     * @param width the int
     * @return the Stroke
     */
    public static java.awt.Stroke createStroke(int style, int width) {
        // Builds a stroke from style and width alone with the same cap, join and wide rules as the
        // style-based constructor, but dash lengths are not scaled by width and style 7 draws
        // solid.
        float miterLimit = 10.0f;
        float[] dash;

        switch (style & 0xf) {
            case 1:
                dash = DASH_PATTERN.clone();
                break;
            case 2:
                dash = DOT_PATTERN.clone();
                break;
            case 3:
                dash = DASH_DOT_PATTERN.clone();
                break;
            case 4:
                dash = DASH_DOT_DOT_PATTERN.clone();
                break;
            case 5:
                return new EmptyStroke();
            default:
                dash = null;
                break;
        }

        int strokeJoin = BasicStroke.JOIN_ROUND;
        int strokeCap = BasicStroke.CAP_ROUND;

        // Thin pens always get butt caps and bevel joins whatever the cap and join bits say, and a
        // width of 0 is passed through unchanged.
        if (((style & 0x10000) == 0) && (width < 2)) {
            strokeCap = BasicStroke.CAP_BUTT;
            strokeJoin = BasicStroke.JOIN_BEVEL;
        } else {
            switch (style & 0xf00) {
                case 0x100:
                    strokeCap = BasicStroke.CAP_SQUARE;
                    break;
                case 0x200:
                    strokeCap = BasicStroke.CAP_BUTT;
                    break;
                default:
                    strokeCap = BasicStroke.CAP_ROUND;
                    break;
            }

            switch (style & 0xf000) {
                case 0x1000:
                    strokeJoin = BasicStroke.JOIN_BEVEL;
                    break;
                case 0x2000:
                    strokeJoin = BasicStroke.JOIN_MITER;
                    break;
                default:
                    strokeJoin = BasicStroke.JOIN_ROUND;
                    break;
            }

            // Only a pen with bit 0x10000 set can reach here with width 0; it is widened to 1.
            if (width == 0) {
                width = 1;
            }
        }

        return new BasicStroke(width, strokeCap, strokeJoin, miterLimit, dash, 0);
    }

    /**
     * Initializes a new instance of the Pen class.
     * 
     * @param stroke the Stroke
     * @param paint the Color
     */
    public Pen(java.awt.Stroke stroke, Color paint) {
        super();
        // A BasicStroke is marked wide only when its width exceeds 1, so apply keeps its width
        // while thinner strokes are recomputed.
        if (stroke instanceof EmptyStroke) {
            this.paint = TRANSPARENT_COLOR;
        } else if ((stroke instanceof java.awt.BasicStroke) && (((java.awt.BasicStroke) stroke).getLineWidth() > 1)) {
            this.wideLine = true;
        }
        this.stroke = stroke;
        this.paint = paint;
    }

    /**
     * Initializes a new instance of the Pen class.
     * 
     * @param style the int
     * @param width the int
     * @param brush the Brush
     * @param styleEntries the int[]
     * @param pattern the BrushPattern
     * @throws ConversionException Exception on converting pen
     */
    public Pen(int style, int width, Brush brush, int[] styleEntries, BrushPattern pattern)
            throws ConversionException {
        super();
        float[] dash = null;
        float miterLimit = 10.0f;


        // Style 5 yields an empty stroke with transparent paint and skips all width, cap and join
        // handling; every other style ends with a BasicStroke.
        if ((style & 0xf) == 5) {
            this.stroke = new EmptyStroke();
            this.paint = TRANSPARENT_COLOR;
        } else {
            switch (style & 0xf) {
                case 1:
                    dash = DASH_PATTERN.clone();
                    break;
                case 2:
                    dash = DOT_PATTERN.clone();
                    break;
                case 3:
                    dash = DASH_DOT_PATTERN.clone();
                    break;
                case 4:
                    dash = DASH_DOT_DOT_PATTERN.clone();
                    break;
                // Each user entry is divided by the width; for a wide pen the later multiplication
                // by width restores it, so {8, 4} with width 4 becomes {2, 1} and then {8, 4}
                // again, while thin pens divide by 1.
                case 7: {
                    if (styleEntries == null) {
                        throw new java.security.InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array."); //$NON-NLS-1$
                    }
                    dash = new float[styleEntries.length];
                    float part = width > 0 ? width : 1.0f;
                    for (int i = 0; i < styleEntries.length; i++) {
                        dash[i] = (float) styleEntries[i] / part;
                    }
                    break;
                }
            }

            int strokeJoin = BasicStroke.JOIN_ROUND;
            int strokeCap = BasicStroke.CAP_ROUND;

            // A thin pen takes its paint straight from the brush and is forced to width 1; brush
            // style, dash scaling and the cap and join bits are ignored.
            if (((style & 0x10000) == 0) && (width < 2)) {
                this.paint = brush.getPaint();
                width = 1;
                strokeCap = BasicStroke.CAP_BUTT;
                strokeJoin = BasicStroke.JOIN_BEVEL;
            } else {
                wideLine = true;

                // Brush style 0 uses the brush paint, 1 gives transparent paint, 5 to 9 need a
                // pattern image tiled through LayoutOptions, and any other style uses the brush's
                // layout as pattern paint.
                switch (brush.getStyle()) {
                    case 0:
                        this.paint = brush.getPaint();
                        break;

                    case 1:
                        stroke = SOLID_STROKE;
                        paint = TRANSPARENT_COLOR;
                        break;

                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        if (pattern == null) {
                            throw new java.security.InvalidParameterException("Pattern == null on creating pattern based pen."); //$NON-NLS-1$
                        }
                        this.patternPaint = new LayoutOptions(pattern.getImage());
                        break;
                    default:
                        this.patternPaint = brush.getLayout();
                        break;

                }

                // A wide pen of width 3 turns the dash {18, 6} into {54, 18}.
                if ((dash != null) && (width > 0)) {
                    for (int i = 0; i < dash.length; i++) {
                        dash[i] *= width;
                    }
                }

                switch (style & 0xf00) {
                    case 0x100:
                        strokeCap = BasicStroke.CAP_SQUARE;
                        break;
                    case 0x200:
                        strokeCap = BasicStroke.CAP_BUTT;
                        break;
                    default:
                        strokeCap = BasicStroke.CAP_ROUND;
                        break;
                }

                switch (style & 0xf000) {
                    case 0x1000:
                        // With a flat cap, a miter join with limit 1 is used instead of a bevel join.
                        if (strokeCap == BasicStroke.CAP_BUTT) {
                            strokeJoin = BasicStroke.JOIN_MITER;
                            miterLimit = 1.0f;
                            break;
                        }
                        strokeJoin = BasicStroke.JOIN_BEVEL;
                        break;
                    case 0x2000:
                        strokeJoin = BasicStroke.JOIN_MITER;
                        break;
                    default:
                        strokeJoin = BasicStroke.JOIN_ROUND;
                        break;
                }
            }

            // Only wide pens can still have width 0 here, since thin pens were already set to 1.
            if (width == 0) {
                width = 1;
            }

            this.stroke = new BasicStroke(width, strokeCap, strokeJoin, miterLimit, dash, 0);
        }
    }

    /**
     * Applies the specified context.
     * 
     * @param context the RenderContext2
     */
    public void apply(RenderContext2 context) {
        java.awt.Graphics2D g = context.getGraphics();

        // Strokes other than BasicStroke, such as EmptyStroke, are installed as they are.
        if (!(this.stroke instanceof java.awt.BasicStroke)) {
            g.setStroke(this.stroke);
        } else // Unscale dash pattern and stroke width.
        {
            java.awt.BasicStroke bs = (java.awt.BasicStroke) this.stroke;
            float[] dash = bs.getDashArray();
            float lineWidth = bs.getLineWidth();

            // A thin dashed stroke gets width 1/s, where s is the square root of the device
            // transform's determinant: under a scale of 4 the width becomes 0.25 and a dash of 3
            // becomes 0.75, one device pixel after transformation; a thin solid stroke keeps its
            // stored width.
            if (!this.wideLine) {
                float det = 1.0f;
                if (dash != null) {
                    det = (float) (Math.sqrt(Math.abs(g.getTransform().getDeterminant())));
                    // The clamp keeps a near-zero determinant from producing an unbounded width.
                    if (det < 0.0001f) {
                        det = 0.0001f;
                    }

                    lineWidth = 1.0f / det;
                    for (int i = 0; i < dash.length; i++) {
                        dash[i] *= lineWidth;
                    }
                }

                // The state transform's scale is applied on top, so a state transform scaling by 2
                // doubles the width.
                if (context.getState().transform != null) {
                    lineWidth *= (float)(Math.sqrt(Math.abs(context.getState().transform.getDeterminant())));
                }

            }
            // The miter limit comes from the context state rather than from the stored stroke;
            // cap, join and dash phase are kept.
            g.setStroke(
                    new java.awt.BasicStroke(
                            lineWidth,
                            bs.getEndCap(),
                            bs.getLineJoin(),
                            context.getState().miterLimit,
                            dash,
                            bs.getDashPhase()));
        }
        // A pattern brush sets its own paint and the stored color is ignored; colors pass through
        // the context's adjustment, other paints are set as they are.
        if (this.patternPaint != null) {
            this.patternPaint.apply(context);
        } else if (this.paint != null) {
            if (this.paint instanceof java.awt.Color) {
                g.setPaint(context.adjustColor((java.awt.Color)paint));
            } else {
                g.setPaint((java.awt.Paint)paint);
            }
        }
    }

    /**
     * Gets a value indicating whether this instance is wide.
     * 
     * @return bool
     */
    public boolean isWide() {
        return wideLine;
    }

    /**
     * Gets color.
     * @return the paint
     */
    public java.awt.Paint getPaint() {
        return paint;
    }

    /**
     * Deeps the clone.
     * @return Object
     */
    @Override
    public Object deepClone() {
        // The clone shares the stroke and rebuilds the color from its channels; wideLine is copied
        // afterwards because the stroke-based constructor recomputes it from the stroke width,
        // which would drop the flag of a pen built with bit 0x10000 and width 1.
        Pen result = new Pen(stroke, (Color) paint);
        
        if (paint instanceof Color) {
            result.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(), ((Color) paint).getAlpha());
        }
        
        // The pattern brush is deep-cloned so the copy holds its own LayoutBase instance.
        result.patternPaint = this.patternPaint != null ? (LayoutBase) this.patternPaint.deepClone() : null;
        result.wideLine = this.wideLine;
        return result;
    }
}
