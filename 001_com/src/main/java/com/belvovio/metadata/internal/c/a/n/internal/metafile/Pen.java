/*
 * Turns metafile pen styles into Java2D strokes and paints and applies them to a renderer.
 * createStroke and the two constructors decode the style bits: the low four bits give the dash
 * style, 0xF00 the end cap, 0xF000 the join, and 0x10000 a geometric width. A pen with width under
 * 2 and no geometric bit is cosmetic and one unit wide. Other pens are geometric; the extended
 * constructor scales their dashes by the width and sets scaled. draw installs the stroke on the
 * Graphics2D, rescaling unscaled pens by the current transforms, then sets the pattern or paint.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

final class Pen {
    //
    // dash patterns for the different pen styles

    static final float[] DASH_PATTERN = {18.0f, 6.0f};
    static final float[] DASH_DOT_PATTERN = {9.0f, 6.0f, 3.0f, 6.0f};
    static final float[] DASH_DOT_DOT_PATTERN = {9.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f};
    static final float[] DOT_PATTERN = {3.0f, 3.0f};

    //
    // the default stroke and transparent colors

    static final Stroke DEFAULT_STROKE = new BasicStroke(0);
    /**
     * Alpha is 0, so drawing with this color leaves pixels unchanged.
     */
    static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    //
    // miter limit

    static final float MITER_LIMIT = 10.0f;

    //
    // style of the pen

    static final int PEN_STYLE_SOLID = 0x0000;
    static final int PEN_STYLE_DASH = 0x0001;
    static final int PEN_STYLE_DOT = 0x0002;
    static final int PEN_STYLE_DASH_DOT = 0x0003;
    static final int PEN_STYLE_DASH_DOT_DOT = 0x0004;
    static final int PEN_STYLE_NULL = 0x0005;
    static final int PEN_STYLE_INSET_FRAME = 0x0006;
    static final int PEN_STYLE_USER = 0x0007;
    static final int PEN_STYLE_ALTERNATE = 0x0008;

    static final int PEN_STYLE_MASK = 0x000F;

    //
    // end caps for a pen

    static final int PEN_ALIGNMENT_CENTER = 0x00000000;
    static final int PEN_END_CAP_ROUND = 0x00000100;
    static final int PEN_END_CAP_FLAT = 0x00000200;
    static final int PEN_END_CAP_MASK = 0x00000F00;

    //
    // join mode

    static final int PEN_JOIN_ROUND = 0x00000000;
    static final int PEN_JOIN_BEVEL = 0x00001000;
    static final int PEN_JOIN_MITER = 0x00002000;
    static final int PEN_JOIN_MASK = 0x0000F000;

    //
    // values for pen type

    static final int PEN_TYPE_SOLID = 0x00000000;

    //
    // values for pen width

    static final int PEN_GEOMETRIC_WIDTH = 0x00010000;
    static final int PEN_TRANSFORM_WIDTH = 0x00010000;

    //
    // the stroke of the pen

    Stroke stroke;

    //
    // the paint to use

    Paint paint;

    //
    // the pattern of the pen

    PaintSource pattern = null;

    //
    // are the width and the dash patterns pre scaled?

    boolean scaled = false;

    //
    // creates a stroke with a specified style and width

    static Stroke createStroke(final int style, int width) {
        // Dash lengths here stay at their one-unit values and are not multiplied by width.
        // Example: style 0x12201 with width 4 gives a width-4 stroke with CAP_BUTT, JOIN_MITER,
        // limit 10 and dashes {18, 6}.
        float[] dashPattern = null;
        float miterLimit = MITER_LIMIT;
        final int endCap;
        final int joinType;

        //
        // check the style of the pen and select the dash pattern

        switch (style & PEN_STYLE_MASK) {
            case PEN_STYLE_DASH:
                dashPattern = DASH_PATTERN.clone();
                break;

            case PEN_STYLE_DOT:
                dashPattern = DOT_PATTERN.clone();
                break;

            case PEN_STYLE_DASH_DOT:
                dashPattern = DASH_DOT_PATTERN.clone();
                break;

            case PEN_STYLE_DASH_DOT_DOT:
                dashPattern = DASH_DOT_DOT_PATTERN.clone();
                break;

            case PEN_STYLE_NULL:
                // A null style ignores width, cap and join.
                return new NullStroke();

            case PEN_STYLE_INSET_FRAME:
            case PEN_STYLE_SOLID:
            default:
                // use the width without a change
                break;
        }

        //
        // is the width independant (cosmetic pen)?
        // cosmetic pens are always one pixel thick

        if ((style & PEN_GEOMETRIC_WIDTH) == 0 && width < 2) {
            //
            // set default values
            width = 1;
            // Cosmetic case: no geometric bit and width under 2, so any width up to 1, including 0
            // or a negative value, becomes 1 with butt caps and bevel joins.
            endCap = BasicStroke.CAP_BUTT;
            joinType = BasicStroke.JOIN_BEVEL;
        } else {
            //
            // check the value of end caps

            switch (style & PEN_END_CAP_MASK) {
                // The round-cap flag maps to CAP_SQUARE, the flat flag to CAP_BUTT, and any other
                // cap value, including none, to CAP_ROUND.
                case PEN_END_CAP_ROUND:
                    endCap = BasicStroke.CAP_SQUARE;
                    break;

                case PEN_END_CAP_FLAT:
                    endCap = BasicStroke.CAP_BUTT;
                    break;

                default:
                    endCap = BasicStroke.CAP_ROUND;
                    break;
            }

            //
            // check the value of line join

            switch (style & PEN_JOIN_MASK) {
                case PEN_JOIN_BEVEL:
                    joinType = BasicStroke.JOIN_BEVEL;
                    break;

                case PEN_JOIN_MITER:
                    joinType = BasicStroke.JOIN_MITER;
                    break;

                default:
                    joinType = BasicStroke.JOIN_ROUND;
                    break;
            }

            //
            // width of zero is treated as a one pixel wide pen

            if (width == 0) {
                // Here only geometric pens are left, so a geometric bit with width 0 still draws
                // one unit wide.
                width = 1;
            }
        }

        return new BasicStroke(width, endCap, joinType, miterLimit, dashPattern, 0);
    }

    //
    // constructs a pen from a color and a line style

    public Pen(Stroke stroke, Color color) {
        // scaled becomes true only for a BasicStroke wider than 1, which tells draw to use that
        // width and its dashes as given.
        if (stroke instanceof NullStroke) {
            paint = TRANSPARENT_COLOR;
        } else {
            if (stroke instanceof BasicStroke) {
                BasicStroke bs = (BasicStroke) stroke;

                if (bs.getLineWidth() > 1) {
                    //
                    // dashes and width are already scaled
                    scaled = true;
                }
            }
        }

        this.stroke = stroke;
        this.paint = color;
    }

    //
    // create a pen from a extended style and brush

    public Pen(int style, int width, BrushPaint brush, int[] styleEntries, DibImage pattern) throws MetafileException {
        float[] dashPattern;
        float miterLimit = MITER_LIMIT;
        final int endCap;
        final int joinType;

        // A null style returns before any dash, width or brush handling, leaving pattern null and
        // scaled false.
        if ((style & PEN_STYLE_MASK) == PEN_STYLE_NULL) {
            this.stroke = new NullStroke();
            this.paint = TRANSPARENT_COLOR;

            return;
        }

        //
        // check the style of the pen and select the dash pattern

        dashPattern = null;

        switch (style & PEN_STYLE_MASK) {
            case PEN_STYLE_DASH:
                dashPattern = DASH_PATTERN.clone();
                break;

            case PEN_STYLE_DOT:
                dashPattern = DOT_PATTERN.clone();
                break;

            case PEN_STYLE_DASH_DOT:
                dashPattern = DASH_DOT_PATTERN.clone();
                break;

            case PEN_STYLE_DASH_DOT_DOT:
                dashPattern = DASH_DOT_DOT_PATTERN.clone();
                break;

            case PEN_STYLE_USER: {
                //
                // check the arguments

                if (styleEntries == null) {
                    // InvalidParameterException is unchecked, so this reaches callers that declare
                    // only MetafileException.
                    throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                }

                //
                // create a new array. the width is set later

                dashPattern = new float[styleEntries.length];
                // User dash entries are divided by the width, or by 1 when the width is 0 or less,
                // and the geometric branch multiplies them back. Example: entries {6, 2} with
                // width 3 become {2, 0.667} and then {6, 2}. A cosmetic pen has a width of at most
                // 1 here and keeps the entries unchanged.
                float te = width > 0 ? (float) width : 1f;

                int ind = 0;
                while (ind < styleEntries.length) {
                    dashPattern[ind] = styleEntries[ind] / te;
                    ind++;
                }
                break;
            }

            case PEN_STYLE_SOLID:
            case PEN_STYLE_INSET_FRAME:
            default:
                // use the width without a change
                break;
        }

        //
        // is the width independant (cosmetic pen)?
        // cosmetic pens are always one pixel thick

        if ((style & PEN_GEOMETRIC_WIDTH) == 0 && width < 2) {
            //
            // cosmetic pens are always one pixel thick
            this.paint = brush.paint;
            // For a cosmetic pen the paint comes straight from the brush, and pattern stays null
            // and scaled stays false, so draw fits the stroke to the transform.
            width = 1;
            endCap = BasicStroke.CAP_BUTT;
            joinType = BasicStroke.JOIN_BEVEL;
        } else {
            //
            // we have processed the width and dashes, so mark them scaled

            scaled = true;

            //
            // check the brush style

            switch (brush.brushStyle) {
                // Brush style 0 uses the brush paint and 1 makes the paint transparent. Styles 5
                // to 9 need a pattern image wrapped in a DataSegment. Every other style gets its
                // paint source from createPaintSource.
                case 0:
                    this.paint = brush.paint;
                    break;

                case 1:
                    this.stroke = Pen.DEFAULT_STROKE;
                    this.paint = Pen.TRANSPARENT_COLOR;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Styles 5 to 9 throw an unchecked exception when no pattern image is given.
                    if (pattern == null) {
                        throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                    }
                    this.pattern = new DataSegment(pattern.image);
                    break;
                default:
                    this.pattern = brush.createPaintSource();
                    break;
            }

            //
            // scale the dashes by the pen width

            if (dashPattern != null) {
                // Dashes are multiplied by the width so they keep their proportions; width 3 turns
                // {18, 6} into {54, 18}, while width 0 or less leaves them unchanged.
                if (width > 0) {
                    int ind = 0;
                    while (ind < dashPattern.length) {
                        dashPattern[ind] *= (float) width;
                        ind++;
                    }
                }
            }

            //
            // check the value of end caps

            switch (style & PEN_END_CAP_MASK) {
                case PEN_END_CAP_ROUND:
                    endCap = BasicStroke.CAP_SQUARE;
                    break;

                case PEN_END_CAP_FLAT:
                    endCap = BasicStroke.CAP_BUTT;
                    break;

                default:
                    endCap = BasicStroke.CAP_ROUND;
                    break;
            }

            //
            // check the value of line join

            switch (style & PEN_JOIN_MASK) {
                case PEN_JOIN_BEVEL:
                    // A bevel join with a flat cap becomes a miter join with limit 1, which trims
                    // angled joins back to a bevel.
                    if (endCap == BasicStroke.CAP_BUTT) {
                        joinType = BasicStroke.JOIN_MITER;
                        miterLimit = 1f;
                    } else {
                        joinType = BasicStroke.JOIN_BEVEL;
                    }
                    break;

                case PEN_JOIN_MITER:
                    joinType = BasicStroke.JOIN_MITER;
                    break;

                default:
                    joinType = BasicStroke.JOIN_ROUND;
                    break;
            }
        }

        //
        // width of zero is treated as a one pixel wide pen

        if (width == 0) {
            width = 1;
        }

        // The dash phase is always 0.
        this.stroke = new BasicStroke(width, endCap, joinType, miterLimit, dashPattern, 0);
    }

    //
    // selects the pen into a renderer

    public void draw(Java2DRenderer y) {
        Graphics2D g = y.getGraphics();

        //
        // set the stroke of the Graphics2D

        if (!(this.stroke instanceof BasicStroke)) {
            // Strokes that are not a BasicStroke, such as NullStroke, are set unchanged.
            g.setStroke(this.stroke);
        } else {
            //
            // get the stroke values

            BasicStroke bs = (BasicStroke) this.stroke;
            float dashArray[] = bs.getDashArray();
            float width = bs.getLineWidth();

            //
            // scale the width and dashes if the pen was not scaled already

            if (!this.scaled) {
                // Only dashed pens that are not scaled have their width replaced by the inverse
                // device scale, so line and dashes stay the same size on the device. Example: a
                // graphics transform with determinant 4 gives scale 2, so the width becomes 0.5
                // and dashes {18, 6} become {9, 3}.
                if (dashArray != null) {
                    //
                    // compute the scale of the current transform

                    float invScaleY = (float) Math.sqrt(Math.abs(g.getTransform().getDeterminant()));

                    //
                    // check for too small scales (e.g. degenerate view port)

                    if (invScaleY < 0.0001f) {
                        // The floor of 0.0001 keeps the inverse finite for a degenerate transform,
                        // capping it at 10000.
                        invScaleY = 0.0001f;
                    }

                    //
                    // use the inverted scale for the width and the dashes

                    invScaleY = 1f / invScaleY;
                    width = invScaleY;

                    int ind = 0;
                    while (ind < dashArray.length) {
                        dashArray[ind] *= invScaleY;
                        ind++;
                    }
                }

                //
                // if a transform is available, scale the width by it

                if (y.state.transform != null) {
                    // The width is multiplied by the square root of the world transform's
                    // determinant; continuing the example, a world scale of 2 on both axes brings
                    // width 0.5 back to 1.
                    width *= (float) Math.sqrt(Math.abs(y.state.transform.getDeterminant()));
                }
            }

            // Cap, join, dashes and phase come from the pen's stroke, but the miter limit always
            // comes from the current graphics state.
            g.setStroke(new BasicStroke(width, bs.getEndCap(), bs.getLineJoin(), y.state.miterLimit, dashArray,
                    bs.getDashPhase()));
        }

        // A pattern takes precedence over paint, and a Color paint passes through y.mapColor
        // before it is set.
        if (this.pattern != null) {
            this.pattern.draw(y);
        } else {
            if (this.paint != null) {
                g.setPaint(paint instanceof Color ? y.mapColor((Color) paint) : paint);
            }
        }
    }

    //
    // return whether the pen has been scaled

    public boolean isScaled() {
        return this.scaled;
    }
}
