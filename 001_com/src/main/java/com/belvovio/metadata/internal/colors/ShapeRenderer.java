/*
 * Draws one preset shape onto a GraphicsCanvas. The constructor multiplies in a mirror transform
 * chosen by the shape's flip mode. drawGlyphs builds a ShapeGeometry from fixed guide formulas
 * plus the shape's two adjustment values, turns it into paths sized to the shape, strokes and then
 * fills them, and calls layoutText to place the text in an inset rectangle. drawGlyphs captures
 * the canvas transform at its start and restores it at its end; because the constructor has
 * already run, the flip is part of that captured transform.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.office.colors.framework.system.Convert;
import com.belvovio.metadata.internal.core.office.colors.framework.system.drawing.DateValueFunction;
import com.belvovio.metadata.internal.core.office.colors.framework.system.drawing.RectF;
import com.belvovio.metadata.internal.core.office.colors.framework.system.drawing.drawing2d.Matrix2D;
import com.belvovio.metadata.internal.core.office.colors.framework.system.drawing.drawing2d.PathF;
import com.belvovio.metadata.internal.core.office.colors.framework.system.drawing.drawing2d.TransformState;
import com.belvovio.metadata.internal.core.office.colors.rendering.brushes.Brush;

/**
 * A ShapeRenderer object renders a shape.
 */
class ShapeRenderer extends ShapeBase {
    /**
     * Initializes a new instance.
     *
     * @param canvas    The GraphicsCanvas
     * @param centerX   The X coordinate of the shape.
     * @param centerY   The Y coordinate of the shape.
     * @param shapeType The shape type
     * @throws Exception if the initialization fails.
     */
    ShapeRenderer(GraphicsCanvas canvas, float centerX, float centerY, ShapeType shapeType) throws Exception {
        super(canvas, centerX, centerY, shapeType);

        // mirror the drawing according to the flip mode
        Matrix2D transform;
        // Each handled flip mode calls save() and then multiplies a mirror matrix into the canvas.
        // Mode 2 maps y to frame height minus y, mode 4 maps x to frame width minus x, and mode 3
        // does both. For example, with a frame height of 100, mode 2 maps y = 10 to y = 90. Any
        // other mode leaves the canvas untouched.
        switch (this.shape.flipMode) {
            case 2:
                transform = new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.shape.getFrame().getHeight());
                this.canvas.save();
                this.canvas.multiplyTransform(transform);
                break;
            case 3:
                transform = new Matrix2D(-1.0F, 0.0F, 0.0F, -1.0F, this.shape.getFrame().getWidth(), this.shape.getFrame().getHeight());
                this.canvas.save();
                this.canvas.multiplyTransform(transform);
                break;
            case 4:
                transform = new Matrix2D(-1.0F, 0.0F, 0.0F, 1.0F, this.shape.getFrame().getWidth(), 0.0F);
                this.canvas.save();
                this.canvas.multiplyTransform(transform);
                break;
            default:
                break;
        }
    }


    /**
     * Draw the shape.
     *
     * @throws Exception if drawing fails.
     */
    @Override
    void drawGlyphs() throws Exception {
        // Both adjustment values default to -20833 and 62500. They keep those defaults when the
        // shape has no adjustments or an empty list. With a single value, only a1 is taken from it
        // and a2 stays 62500.
        long a1 = 0;
        long a2 = 0;
        if (this.shape.getAdjustments() != null) {
            if (this.shape.getAdjustments().values.size() > 0) {
                a1 = Convert.toInt64(this.shape.getAdjustments().values.get(0));
                a2 = this.shape.getAdjustments().values.size() > 1 ? Convert.toInt64(this.shape.getAdjustments().values.get(1)) : 62500;
            } else {
                a1 = -20833;
                a2 = 62500;
            }

        } else {
            a1 = -20833;
            a2 = 62500;
        }

        // The geometry is built from the two adjust values named adj1 and adj2, the guide
        // formulas, five connection sites, one XY handle, five paths and two points. The handle's
        // limits on both axes are plus or minus 2147483647. In every path, the long array holds
        // two values for each command byte 1 and four for each command byte 3. For example, the
        // first path has one 1 and eleven 3s against 2 + 11*4 = 46 values, and the last has eleven
        // 1/3 pairs against 11*6 = 66 values. Adding or removing a command without its values
        // would misalign every later value in that path.
        ShapeGeometry geo = new ShapeGeometry(new AdjustValue[]
                {
                        new AdjustValue("adj1", a1),
                        new AdjustValue("adj2", a2)
                },
                new GuideFormula[]
                        {
                                new GuideFormula("dxPos", (byte) 0, -27273042329602L, 27273042316901L, 100000, false),
                                new GuideFormula("dyPos", (byte) 0, -27273042329603L, 27273042316902L, 100000, false),
                                new GuideFormula("xPos", (byte) 1, -27273042329606L, -27273042329612L, 0, false),
                                new GuideFormula("yPos", (byte) 1, -27273042329607L, -27273042329613L, 0, false),
                                new GuideFormula("ht", (byte) 6, -27273042329655L, -27273042329612L, -27273042329613L, false),
                                new GuideFormula("wt", (byte) 12, -27273042329656L, -27273042329612L, -27273042329613L, false),
                                new GuideFormula("g2", (byte) 6, -27273042329656L, -27273042329616L, -27273042329617L, false),
                                new GuideFormula("g3", (byte) 12, -27273042329655L, -27273042329616L, -27273042329617L, false),
                                new GuideFormula("g4", (byte) 1, -27273042329606L, -27273042329618L, 0, false),
                                new GuideFormula("g5", (byte) 1, -27273042329607L, -27273042329619L, 0, false),
                                new GuideFormula("g6", (byte) 1, -27273042329620L, 0, -27273042329614L, false),
                                new GuideFormula("g7", (byte) 1, -27273042329621L, 0, -27273042329615L, false),
                                new GuideFormula("g8", (byte) 10, -27273042329622L, -27273042329623L, 0, false),
                                new GuideFormula("g9", (byte) 0, -27273042329604L, 6600, 21600, false),
                                new GuideFormula("g10", (byte) 1, -27273042329624L, 0, -27273042329625L, false),
                                new GuideFormula("g11", (byte) 0, -27273042329626L, 1, 3, false),
                                new GuideFormula("g12", (byte) 0, -27273042329604L, 1800, 21600, false),
                                new GuideFormula("g13", (byte) 1, -27273042329627L, -27273042329628L, 0, false),
                                new GuideFormula("g14", (byte) 0, -27273042329629L, -27273042329622L, -27273042329624L, false),
                                new GuideFormula("g15", (byte) 0, -27273042329629L, -27273042329623L, -27273042329624L, false),
                                new GuideFormula("g16", (byte) 1, -27273042329630L, -27273042329614L, 0, false),
                                new GuideFormula("g17", (byte) 1, -27273042329631L, -27273042329615L, 0, false),
                                new GuideFormula("g18", (byte) 0, -27273042329604L, 4800, 21600, false),
                                new GuideFormula("g19", (byte) 0, -27273042329627L, 2, 1, false),
                                new GuideFormula("g20", (byte) 1, -27273042329634L, -27273042329635L, 0, false),
                                new GuideFormula("g21", (byte) 0, -27273042329636L, -27273042329622L, -27273042329624L, false),
                                new GuideFormula("g22", (byte) 0, -27273042329636L, -27273042329623L, -27273042329624L, false),
                                new GuideFormula("g23", (byte) 1, -27273042329637L, -27273042329614L, 0, false),
                                new GuideFormula("g24", (byte) 1, -27273042329638L, -27273042329615L, 0, false),
                                new GuideFormula("g25", (byte) 0, -27273042329604L, 1200, 21600, false),
                                new GuideFormula("g26", (byte) 0, -27273042329604L, 600, 21600, false),
                                new GuideFormula("x23", (byte) 1, -27273042329614L, -27273042329642L, 0, false),
                                new GuideFormula("x24", (byte) 1, -27273042329632L, -27273042329641L, 0, false),
                                new GuideFormula("x25", (byte) 1, -27273042329639L, -27273042329628L, 0, false),
                                new GuideFormula("il", (byte) 0, -27273042329602L, 2977, 21600, false),
                                new GuideFormula("it", (byte) 0, -27273042329603L, 3262, 21600, false),
                                new GuideFormula("ir", (byte) 0, -27273042329602L, 17087, 21600, false),
                                new GuideFormula("ib", (byte) 0, -27273042329603L, 17337, 21600, false),
                                new GuideFormula("g27", (byte) 0, -27273042329602L, 67, 21600, false),
                                new GuideFormula("g28", (byte) 0, -27273042329603L, 21577, 21600, false),
                                new GuideFormula("g29", (byte) 0, -27273042329602L, 21582, 21600, false),
                                new GuideFormula("g30", (byte) 0, -27273042329603L, 1235, 21600, false),
                                new GuideFormula("pang", (byte) 5, -27273042329612L, -27273042329613L, 0, false),
                                new GuideFormula("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                                new GuideFormula("wd2", (byte) 0, -27273042329602L, 1, 2, true),
                                new GuideFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                                new GuideFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                                new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true)
                        },
                new ConnectionSite[]
                        {
                                new ConnectionSite(-27273042329650L, -27273042329607L, -27273042329657L),
                                new ConnectionSite(-27273042329606L, -27273042329651L, -27273042329658L),
                                new ConnectionSite(-27273042329652L, -27273042329607L, 0),
                                new ConnectionSite(-27273042329606L, -27273042329653L, -27273042329659L),
                                new ConnectionSite(-27273042329614L, -27273042329615L, -27273042329654L)
                        },
                new XyAdjustHandle[]
                        {
                                new XyAdjustHandle(false,
                                        27273042316901L,
                                        -2147483647,
                                        2147483647,
                                        27273042316902L,
                                        -2147483647,
                                        2147483647,
                                        -27273042329614L,
                                        -27273042329615L)
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(new byte[]{1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0},
                                        new long[]
                                                {
                                                        3900, 14370, 6753, 9190,
                                                        -11429249, 7426832, 5333, 7267,
                                                        -8646143, 5396714, 4365, 5945,
                                                        -8748475, 5983381, 4857, 6595,
                                                        -7859164, 7034504, 5333, 7273,
                                                        -4722533, 6541615, 6775, 9220,
                                                        -2776035, 7816140, 5785, 7867,
                                                        37501, 6842000, 6752, 9215,
                                                        1347096, 6910353, 7720, 10543,
                                                        3974558, 4542661, 4360, 5918,
                                                        -16496525, 8804134, 4345, 5945,
                                                        -14809710, 9151131
                                                },
                                        43200, 43200, (byte) 1, true, true
                                ),
                                new GeometryPath(new byte[]{1, 3, 0},
                                        new long[]
                                                {
                                                        -27273042329643L,
                                                        -27273042329615L,
                                                        -27273042329642L,
                                                        -27273042329642L,
                                                        0,
                                                        21600000
                                                },
                                        0, 0, (byte) 1, true, true
                                ),
                                new GeometryPath(new byte[]{1, 3, 0},
                                        new long[]
                                                {
                                                        -27273042329644L,
                                                        -27273042329633L,
                                                        -27273042329641L,
                                                        -27273042329641L,
                                                        0,
                                                        21600000
                                                },
                                        0, 0, (byte) 1, true, true
                                ),
                                new GeometryPath(new byte[]{1, 3, 0},
                                        new long[]
                                                {
                                                        -27273042329645L,
                                                        -27273042329640L,
                                                        -27273042329628L,
                                                        -27273042329628L,
                                                        0,
                                                        21600000
                                                },
                                        0, 0, (byte) 1, true, true
                                ),
                                new GeometryPath(new byte[]{1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3},
                                        new long[]
                                                {
                                                        4693, 26177, 4345, 5945,
                                                        5204520, 1585770, 6928, 34899,
                                                        4360, 5918, 4416628, 686848,
                                                        16478, 39090, 6752, 9215,
                                                        8257449, 844866, 28827, 34751,
                                                        6752, 9215, 387196, 959901,
                                                        34129, 22954, 5785, 7867,
                                                        -4217541, 4255042, 41798, 15354,
                                                        5333, 7273, 1819082, 1665090,
                                                        38324, 5426, 4857, 6595,
                                                        -824660, 891534, 29078, 3952,
                                                        4857, 6595, -8950887, 1091722,
                                                        22141, 4720, 4365, 5945,
                                                        -9809656, 1061181, 14000, 5192,
                                                        6753, 9190, -4002417, 739161,
                                                        4127, 15789, 6753, 9190,
                                                        9459261, 711490
                                                },
                                        43200, 43200, (byte) 0, true, false
                                )
                        },
                new GeometryPoint(-27273042329646L, -27273042329647L),
                new GeometryPoint(-27273042329648L, -27273042329649L));
        geo.setMode(0);


        // The position comes from the x and y fields inherited from ShapeBase, while the size
        // comes from the shape's bounds.
        RectF rect = new RectF(this.x, this.y, this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());

        // The transform is captured after the constructor's flip has been applied, so restoring it
        // at the end keeps the flip but drops any change made while drawing.
        TransformState transform = canvas.getTransform();
        canvas.setSmoothingMode(4, true);

        // A single brush is created before the loops and reused for every path. It is created even
        // when the fill is empty, but it is only used when the fill is not empty.
        Brush brush = DrawingHelper.createBrush(this.shape.getFill());

        // The rectangle's position and size are passed to createPaths, which yields one PathF per
        // path that the geometry produces.
        PathF[] paths = geo.createPaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        int length = paths.length;

        // If there are no paths, the method returns here, before layoutText and before the
        // transform is restored, so no text is drawn in that case.
        if (length == 0)
            return;

        // draw path
        for (int i = 0; i < length; i++) {
            // A new pen is made for each path because createPen takes the path as an argument.
            // Strokes are skipped entirely when the shape's line is empty.
            if (!this.shape.getLine().isEmpty()) {
                DateValueFunction pen = DrawingHelper.createPen(this.shape.getLine(), paths[i]);

                canvas.drawPath(pen, paths[i]);
            }
        }
        // All outlines are drawn in the loop above before any fill is painted, so fills cover the
        // inner half of strokes where they overlap.
        for (int i = 0; i < length; i++) {
            if (!this.shape.getFill().isEmpty()) {
                canvas.fillPath(brush, paths[i]);
            }
        }

        // Text is laid out after both loops, so it lands on top of the shape, and still under the
        // flip transform.
        layoutText();

        // This puts back the transform captured at the start.
        canvas.setTransform(transform);
    }


    /**
     * Layout Text.
     *
     * @throws Exception if drawing the text fails.
     */
    @Override
    void layoutText() throws Exception {

        // The text rectangle starts 16% across and 23% down from the bounds' origin and covers 60%
        // of their width and height. For example, bounds (0, 0, 200, 100) give (32, 23, 120, 60).
        RectF stringRect = new RectF(this.shape.getBounds().getX() + this.shape.getBounds().getWidth() * 0.16f,
                this.shape.getBounds().getY() + this.shape.getBounds().getHeight() * 0.23f,
                this.shape.getBounds().getWidth() * 0.6f,
                this.shape.getBounds().getHeight() * 0.6f
        );

        if (!this.shape.getFill().isEmpty()) {
            // The negative amounts pull the rectangle inward by half the fill width on each side.
            // For example, a fill width of 4 turns (32, 23, 120, 60) into (34, 25, 116, 56). The
            // amount uses the fill's width, not the line's.
            stringRect.inflate(-(this.shape.getFill().getWidth() / 2.0F), -(this.shape.getFill().getWidth() / 2.0F));
        }

        // One line height of the shape's font is reserved on one side of the rectangle for the
        // orientations below.
        float returnSize = DrawingHelper.getLineHeight(this.shape.getFont());

        // Orientations 257 and 512 move x right by one line height while keeping the width, so
        // both edges shift. Orientations 528 and 259 keep x and shrink the width by one line
        // height. Every other orientation leaves the rectangle as it is.
        switch (this.shape.getTextOrientation()) {
            case 257:
            case 512:
                stringRect.setX(stringRect.getX() + returnSize);
                break;

            case 528:
            case 259:
                stringRect.setWidth(stringRect.getWidth() - returnSize);
                break;

            default:
                break;
        }
        // The shape's text offset is added after the orientation step, so it moves the rectangle
        // without changing its size.
        stringRect.setX(stringRect.getX() + (float) this.shape.getTextOffset().getX());
        stringRect.setY(stringRect.getY() + (float) this.shape.getTextOffset().getY());

        String text = this.shape.getText();

        // When the text is exactly a single newline, nothing is drawn. Because equals is called on
        // the returned value, getText must not return null here.
        if (text.equals("\n")) {
            return;

        }

        // Everything the text needs, including the inset rectangle, font, colour, orientation and
        // both alignments, is passed to DrawingHelper.drawText.
        DrawingHelper.drawText(canvas,
                this.shape,
                stringRect,
                this.shape.getText(),
                this.shape.getTextStyle(),
                this.shape.getFont(),
                this.shape.getFontColor(),
                this.shape.getTextOrientation(),
                this.shape.getHorizontalAlignment(),
                this.shape.getVerticalAlignment()
        );
    }
}
