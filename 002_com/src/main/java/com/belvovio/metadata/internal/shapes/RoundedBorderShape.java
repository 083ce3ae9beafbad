/*
 * Builds the outline of a rounded-rectangle callout and places its text. Two guide values, ids 327
 * and 328, give the tip position as signed numbers over 21600. buildOutlinePath turns that
 * position into a closed GraphicsPath: four corner arcs with a triangular notch running out to the
 * tip. drawShapeText repeats the same tip and angle calculation to choose where the text box goes.
 * Both methods sort the tip by an angle Betta against ranges set by Alfa, and when the tip lies
 * left of or above the body they offset the body, or the text box, by the tip distance. The class
 * declares no fields and works through the inherited presetGeometryContext and graphics.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.SizeF;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath;

import java.util.ArrayList;

/**
 * Each call recomputes the tip from the guide list. The outline and the text box agree only while
 * the angle ranges and offsets in both overrides are changed together.
 */
class RoundedBorderShape extends ShapeBase {
    /**
     * Passes the render context, size and style to ShapeBase unchanged.
     */
    RoundedBorderShape(RenderContext2 renderContext, float rectWidth, float rectHeight, ShapeStyle style) {
        super(renderContext, rectWidth, rectHeight, style);
    }

    /**
     * Returns a new closed figure in rect's coordinates. It is built from four quarter arcs
     * clockwise from the top-left corner, with a three-point notch inserted after the corner that
     * comes before the notched edge. Guide fractions are scaled by rect's size here, not by the
     * context's size.
     */
    @Override
    GraphicsPath buildOutlinePath(RectangleF rect) {
        GraphicsPath path = new GraphicsPath();
        float X = 0;
        float Y = 0;
        float a = 0;
        float b = 0;
        float x = 0;
        float y = 0;
        PointF[] PointsF = new PointF[7];
        SizeF SizeF;
        RectangleF rect2;
        // Each corner arc is drawn in a square of this side, so the corner radius is 0.15 of the
        // shorter side. For a 200 by 100 rect the square is 30 and the radius 15.
        float minSize = 2.0f * Math.min(rect.getWidth(), rect.getHeight()) * 0.15f;
        // These defaults stay in force when the list is non-empty but has no entry with id 327 or
        // 328.
        a = 1111;
        b = 26041;
        // Guides 327 and 328 give the callout tip position in 1/21600 of the shape size
        if (presetGeometryContext.geometry.guideValues.size() > 0) {
            // Later entries with a repeated id overwrite earlier ones, so the last 327 and the
            // last 328 win.
            for (GuideValue gv : (ArrayList<GuideValue>) presetGeometryContext.geometry.guideValues) {
                if (gv.getId() == 327) {
                    a = NumberConverter.toFloat(gv.getValue());
                }
                if (gv.getId() == 328) {
                    b = NumberConverter.toFloat(gv.getValue());
                }
            }
            // Math.abs drops the sign from x and y, but a and b keep it and later choose the
            // quadrant. For example, a = -5400 on a width of 100 gives x = 25, and the a < 0
            // branches then shift the body right by 25.
            x = Math.abs(rect.getWidth() * (a / 21600f));
            y = Math.abs(rect.getHeight() * (b / 21600f));

            // Tip lies inside the shape: only the rounded rectangle is drawn
            if (a > 0 && b > 0 && x <= rect.getWidth() && y <= rect.getHeight()) {
                // The square starts at the top-left corner and is stepped around the corners. The
                // arcs start at 180, 270, 0 and 90 degrees, so the figure runs top-left,
                // top-right, bottom-right, bottom-left.
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                path.addArc(rect2, 180, 90);
                // Each step changes one coordinate of the same square: right, then down, then
                // left.
                rect2.setX(rect.getRight() - minSize);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
                // Returning here keeps the notch code below from running for a tip inside the
                // shape.
                path.closeFigure();
                return path;
            }
        } else {
            // With no guides, x is about 0.051 of the width and y about 1.206 of the height. That
            // puts the tip below the bottom edge near the left, and this path never takes the
            // early return.
            a = 1111;
            b = 26041;

            x = rect.getWidth() * Math.abs(a / 21600f);
            y = rect.getHeight() * Math.abs(b / 21600f);
        }
        // Alfa is atan(width / height) in degrees. The ranges below split Betta at 90 - Alfa, 90 +
        // Alfa, 270 - Alfa and 270 + Alfa, so a square (Alfa = 45) splits at 45, 135, 225 and 315.
        float Alfa = (float)((Math.atan(rect.getWidth() / rect.getHeight()) * 180.0f) / Math.PI);
        float Betta = 0;

        // Direction of the tip, in degrees
        if (a > 0 && b > 0) {
            // Worked case for a tip left of the middle and below the body: the no-guide defaults
            // on a 100 by 100 rect give x ≈ 5.14 and y ≈ 120.56. Then atan(44.86 / 70.56) ≈ 32.5,
            // so Betta ≈ 122.5, which falls in the 90 to 135 range.
            if (x < rect.getWidth() / 2
                    && y > rect.getHeight()) {
                Betta = 90 + (float)((Math.atan((rect.getWidth() / 2 - x) / (y - rect.getHeight() / 2)) * 180.0f) / Math.PI);
            } else if (x > rect.getWidth()
                    && y < rect.getHeight() / 2) {
                // A tip right of the body and above its middle gives an angle just under 360.
                Betta = 360 - (float)((Math.atan((rect.getHeight() / 2 - y) / (x - rect.getWidth() / 2)) * 180.0f) / Math.PI);
            } else {
                // Any other tip with both guides positive uses the angle of (x, y) from the
                // top-left corner, between 0 and 90.
                Betta = (float)((Math.atan(y / x) * 180.0f) / Math.PI);
            }
        }
        else if (a < 0 && b > 0) {
            // Below the middle the angle lies between 90 and 180. At or above the middle it lies
            // between 180 and 270.
            if (y > rect.getHeight() / 2) {
                Betta = 90 + (float)((Math.atan((rect.getWidth() / 2 + x) / (y - rect.getHeight() / 2)) * 180.0f) / Math.PI);
            } else {
                Betta = 180 + (float)((Math.atan((rect.getHeight() / 2 - y) / (x + rect.getWidth() / 2)) * 180.0f) / Math.PI);
            }
        }
        else if (a < 0 && b < 0) {
            // With both offsets added to the half sizes, the angle always lies between 180 and
            // 270.
            Betta = 180 + (float)((Math.atan((rect.getHeight() / 2 + y) / (x + rect.getWidth() / 2)) * 180.0f) / Math.PI);
        }
        else {
            // This branch takes the remaining cases: a > 0 with b < 0, and any guide equal to
            // zero. x right of the middle gives 270 to 360; otherwise the angle is 180 to 270,
            // where x equal to half the width gives exactly 270.
            if (x > rect.getWidth() / 2) {
                Betta = 360 - (float)((Math.atan((rect.getHeight() / 2 + y) / (x - rect.getWidth() / 2)) * 180.0f) / Math.PI);
            } else {
                Betta = 180 + (float)((Math.atan((rect.getHeight() / 2 + y) / (rect.getWidth() / 2 - x)) * 180.0f) / Math.PI);
            }
        }

        // The notch sits on the right edge between 0.58 and 0.83 of the height. It is inserted
        // between the top-right and bottom-right arcs, so the outline runs corner, base, tip,
        // base, corner.
        if (Betta >= 0
                && Betta <= 90 - Alfa) {
            SizeF = new SizeF(minSize, minSize);
            rect2 = new RectangleF(rect.getLocation(), SizeF);

            PointsF[0] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.58f);
            PointsF[1] = new PointF(rect.getX() + x, rect.getY() + y);
            PointsF[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.83f);
            path.addArc(rect2, 180, 90);
            rect2.setX(rect.getRight() - minSize);
            path.addArc(rect2, 270, 90);
            path.addLine(PointsF[0], PointsF[1]);
            path.addLine(PointsF[1], PointsF[2]);
            rect2.setY(rect.getBottom() - minSize);
            path.addArc(rect2, 0, 90);
            rect2.setX(rect.getLeft());
            path.addArc(rect2, 90, 90);
        } else if (Betta > 90 - Alfa && Betta < 90) {
            SizeF = new SizeF(minSize, minSize);
            rect2 = new RectangleF(rect.getLocation(), SizeF);

            PointsF[0] = new PointF(rect.getX() + rect.getWidth() * 0.83f, rect.getY() + rect.getHeight());
            PointsF[1] = new PointF(rect.getX() + x, rect.getY() + y);
            PointsF[2] = new PointF(rect.getX() + rect.getWidth() * 0.58f, rect.getY() + rect.getHeight());
            path.addArc(rect2, 180, 90);
            rect2.setX(rect.getRight() - minSize);
            path.addArc(rect2, 270, 90);
            rect2.setY(rect.getBottom() - minSize);
            path.addArc(rect2, 0, 90);
            path.addLine(PointsF[0], PointsF[1]);
            path.addLine(PointsF[1], PointsF[2]);
            rect2.setX(rect.getLeft());
            path.addArc(rect2, 90, 90);
        } else if (Betta >= 90 && Betta <= 90 + Alfa) {
            // With a < 0, every arc and both base points move right by x, and the tip is placed on
            // rect's left edge.
            if (a < 0) {
                SizeF = new SizeF(minSize, minSize);
                float Xup = x;
                float Yup = 0f;
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                PointsF[0] = new PointF(Xup + 0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                PointsF[1] = new PointF(rect.getX(), Yup + y + rect.getY());
                PointsF[2] = new PointF(Xup + 0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                // The first square is shifted by x in place; later arcs add x to their absolute
                // corner positions.
                rect2.setX(rect2.getX() + Xup);
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - minSize + Xup);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize);
                path.addArc(rect2, 0, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setX(rect.getLeft() + Xup);
                path.addArc(rect2, 90, 90);
            } else {
                SizeF = new SizeF(minSize, minSize);
                float Yup = 0f;
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                PointsF[0] = new PointF(0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                PointsF[1] = new PointF(rect.getX() + x, Yup + y + rect.getY());
                PointsF[2] = new PointF(0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - minSize);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize);
                path.addArc(rect2, 0, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            }
        } else if (Betta > 90 + Alfa && Betta < 180) {
            SizeF = new SizeF(minSize, minSize);
            rect2 = new RectangleF(rect.getLocation(), SizeF);

            float Xup = x;
            float Yup = 0f;
            PointsF[0] = new PointF(Xup + rect.getX(), rect.getHeight() * 0.83f + rect.getY());
            PointsF[1] = new PointF(rect.getX(), Yup + y + rect.getY());
            PointsF[2] = new PointF(Xup + rect.getX(), rect.getHeight() * 0.58f + rect.getY());
            rect2.setX(rect2.getX() + Xup);
            path.addArc(rect2, 180, 90);
            rect2.setX(rect.getRight() - minSize + Xup);
            path.addArc(rect2, 270, 90);
            rect2.setY(rect.getBottom() - minSize);
            path.addArc(rect2, 0, 90);
            rect2.setX(rect.getLeft() + Xup);
            path.addArc(rect2, 90, 90);
            path.addLine(PointsF[0], PointsF[1]);
            path.addLine(PointsF[1], PointsF[2]);
        } else if (Betta >= 180
                && Betta <= (180 + (90 - Alfa))) {
            // With b < 0 the body moves right by x and down by y, and the tip is placed on rect's
            // top-left corner. The base points at 0.42 and 0.17 of the height also add y so they
            // stay on the moved left edge.
            if (b < 0) {
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Xup = x;
                float Yup = y;
                PointsF[0] = new PointF(Xup + rect.getX(), rect.getHeight() * 0.42f + Yup + rect.getY());
                PointsF[1] = new PointF(rect.getX(), rect.getY());
                PointsF[2] = new PointF(Xup + rect.getX(), rect.getHeight() * 0.17f + Yup + rect.getY());
                rect2.setX(rect2.getX() + Xup);
                rect2.setY(rect2.getY() + Yup);
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - minSize + Xup);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize + Yup);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft() + Xup);
                path.addArc(rect2, 90, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
            } else {
                // Otherwise the body moves right only, and the tip stays at height y on rect's
                // left edge.
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Xup = x;
                float Yup = 0;
                PointsF[0] = new PointF(Xup + rect.getX(), rect.getHeight() * 0.42f + rect.getY());
                PointsF[1] = new PointF(rect.getX(), Yup + y + rect.getY());
                PointsF[2] = new PointF(Xup + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
                rect2.setX(rect2.getX() + Xup);
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - minSize + Xup);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft() + Xup);
                path.addArc(rect2, 90, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
            }
        } else if (Betta >= (180 + (90 - Alfa))
                && Betta < 270) {
            // With a < 0 the body moves by x and y. The notch on the top edge spans 0.17 to 0.42
            // of the width and is added right after the top-left arc, with the tip on rect's
            // top-left corner.
            if (a < 0) {
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Xup = x;
                float Yup = y;
                PointsF[0] = new PointF(Xup + 0.17f * rect.getWidth() + rect.getX(), Yup + rect.getY());
                PointsF[1] = new PointF(rect.getX(), rect.getY());
                PointsF[2] = new PointF(Xup + 0.42f * rect.getWidth() + rect.getX(), Yup + rect.getY());
                rect2.setX(rect2.getX() + Xup);
                rect2.setY(rect2.getY() + Yup);
                path.addArc(rect2, 180, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setX(rect.getRight() - minSize + Xup);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize + Yup);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft() + Xup);
                path.addArc(rect2, 90, 90);
            } else {
                // Otherwise the body moves down by y, and the tip sits on rect's top edge at x.
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Yup = y;
                PointsF[0] = new PointF(rect.getWidth() * 0.17f + rect.getX(), Yup + rect.getY());
                PointsF[1] = new PointF(rect.getX() + x, rect.getY());
                PointsF[2] = new PointF(0.42f * rect.getWidth() + rect.getX(), Yup + rect.getY());
                rect2.setY(rect2.getY() + Yup);
                path.addArc(rect2, 180, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setX(rect.getRight() - minSize);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize + Yup);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            }
        } else if (Betta >= 270
                && Betta <= 270 + Alfa) {
            // The notch sits on the top edge at 0.58 to 0.83 of the width, with the body lowered
            // by y and the tip on rect's top edge at x. The points run left to right as the
            // outline crosses the top.
            if (x > rect.getWidth()) {
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Yup = y;
                PointsF[0] = new PointF(0.58f * rect.getWidth() + rect.getX(), Yup + rect.getY());
                PointsF[1] = new PointF(rect.getX() + x, rect.getY());
                PointsF[2] = new PointF(0.83f * rect.getWidth() + rect.getX(), Yup + rect.getY());
                rect2.setY(rect2.getY() + Yup);
                path.addArc(rect2, 180, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setX(rect.getRight() - minSize);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize + Yup);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            } else {
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Yup = y;
                PointsF[0] = new PointF(0.58f * rect.getWidth() + rect.getX(), Yup + rect.getY());
                PointsF[1] = new PointF(rect.getX() + x, rect.getY());
                PointsF[2] = new PointF(0.83f * rect.getWidth() + rect.getX(), Yup + rect.getY());
                rect2.setY(rect2.getY() + Yup);
                path.addArc(rect2, 180, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setX(rect.getRight() - minSize);
                path.addArc(rect2, 270, 90);
                rect2.setY(rect.getBottom() - minSize + Yup);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            }
        } else if (Betta >= 270 + Alfa && Betta <= 360) {
            // With b < 0 the body is lowered by y. The notch on the right edge spans 0.17 to 0.42
            // of the height plus y, and the tip sits on rect's top edge at x.
            if (b < 0) {
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Xup = x - rect.getWidth();
                float Yup = y;
                PointsF[0] = new PointF(rect.getWidth() + rect.getX(), Yup + rect.getHeight() * 0.17f + rect.getY());
                PointsF[1] = new PointF(rect.getX() + x, rect.getY());
                PointsF[2] = new PointF(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + Yup + rect.getY());
                rect2.setY(rect2.getY() + Yup);
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - minSize);
                path.addArc(rect2, 270, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setY(rect.getBottom() - minSize + Yup);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            } else {
                // Otherwise the body stays in place and the right-edge notch reaches out to (x,
                // y).
                SizeF = new SizeF(minSize, minSize);
                rect2 = new RectangleF(rect.getLocation(), SizeF);

                float Xup = x - rect.getWidth();
                PointsF[0] = new PointF(rect.getWidth() + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
                PointsF[1] = new PointF(rect.getX() + x, rect.getY() + y);
                PointsF[2] = new PointF(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + rect.getY());
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - minSize);
                path.addArc(rect2, 270, 90);
                path.addLine(PointsF[0], PointsF[1]);
                path.addLine(PointsF[1], PointsF[2]);
                rect2.setY(rect.getBottom() - minSize);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            }
        }
        // If Betta matches no range, no arcs or lines were added, so the figure is empty. A NaN
        // Alfa, as from a zero-by-zero rect, fails every range test.
        path.closeFigure();
        return path;
    }

    /**
     * Recomputes the tip using the context's width and height. It then picks a text rectangle that
     * follows the body offsets of the outline, trims it for border and indent, and hands it to
     * BrushFactory. It has no early return for a tip inside the shape, so such tips still go
     * through the angle ranges.
     */
    @Override
    void drawShapeText() throws Exception {
        // The reset runs before the text check below, so it happens even when nothing is drawn.
        graphics.reset();
        float X = 0, Y = 0;
        float a = 0;
        float b = 0;
        float x = 0;
        float y = 0;
        RectangleF rect = new RectangleF();
        float indent = 0;
        a = 1111;
        b = 26041;
        // Same lookup and defaults as the outline, with the same rule that the last entry per id
        // wins.
        if (presetGeometryContext.geometry.guideValues.size() > 0) {
            for (GuideValue gv : (ArrayList<GuideValue>) presetGeometryContext.geometry.guideValues) {
                if (gv.getId() == 327) {
                    a = NumberConverter.toFloat(gv.getValue());
                }
                if (gv.getId() == 328) {
                    b = NumberConverter.toFloat(gv.getValue());
                }
            }
            // Scaled by the context's size. If the rect passed to buildOutlinePath has another
            // size, the text offsets will not match the drawn body.
            x = Math.abs(presetGeometryContext.getWidth() * (a / 21600f));
            y = Math.abs(presetGeometryContext.getHeight() * (b / 21600f));
        } else {
            a = 1111;
            b = 26041;

            x = presetGeometryContext.getWidth() * Math.abs(a / 21600f);
            y = presetGeometryContext.getHeight() * Math.abs(b / 21600f);
        }
        // Same angle tests as the outline; change both copies together.
        float Alfa = (float)((Math.atan(presetGeometryContext.getWidth() / presetGeometryContext.getHeight()) * 180.0f) / Math.PI);
        float Betta = 0;

        // Direction of the tip, in degrees
        if (a > 0 && b > 0) {
            if (x < presetGeometryContext.getWidth() / 2
                    && y > presetGeometryContext.getHeight()) {
                Betta = 90 + (float)((Math.atan((presetGeometryContext.getWidth() / 2 - x) / (y - presetGeometryContext.getHeight() / 2)) * 180.0f) / Math.PI);
            } else if (x > presetGeometryContext.getWidth()
                    && y < presetGeometryContext.getHeight() / 2) {
                Betta = 360 - (float)((Math.atan((presetGeometryContext.getHeight() / 2 - y) / (x - presetGeometryContext.getWidth() / 2)) * 180.0f) / Math.PI);
            } else {
                Betta = (float)((Math.atan(y / x) * 180.0f) / Math.PI);
            }
        }
        else if (a < 0 && b > 0) {
            if (y > presetGeometryContext.getHeight() / 2) {
                Betta = 90 + (float)((Math.atan((presetGeometryContext.getWidth() / 2 + x) / (y - presetGeometryContext.getHeight() / 2)) * 180.0f) / Math.PI);
            } else {
                Betta = 180 + (float)((Math.atan((presetGeometryContext.getHeight() / 2 - y) / (x + presetGeometryContext.getWidth() / 2)) * 180.0f) / Math.PI);
            }
        }
        else if (a < 0 && b < 0) {
            Betta = 180 + (float)((Math.atan((presetGeometryContext.getHeight() / 2 + y) / (x + presetGeometryContext.getWidth() / 2)) * 180.0f) / Math.PI);
        }
        else {
            if (x > presetGeometryContext.getWidth() / 2) {
                Betta = 360 - (float)((Math.atan((presetGeometryContext.getHeight() / 2 + y) / (x - presetGeometryContext.getWidth() / 2)) * 180.0f) / Math.PI);
            } else {
                Betta = 180 + (float)((Math.atan((presetGeometryContext.getHeight() / 2 + y) / (presetGeometryContext.getWidth() / 2 - x)) * 180.0f) / Math.PI);
            }
        }

        // Text area follows the rounded rectangle, shifted when the tip lies left of or above it
        if (Betta >= 0 && Betta <= 90 - Alfa)
            rect = presetGeometryContext.getBounds();
        else if (Betta >= 90 - Alfa && Betta < 90)
            rect = presetGeometryContext.getBounds();
        else if (Betta >= 90 && Betta <= 90 + Alfa) {
            // With a < 0 the text box moves right by x, as the body did.
            if (a < 0)
                rect = new RectangleF(presetGeometryContext.getX() + x, presetGeometryContext.getY(), presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
            else
                rect = presetGeometryContext.getBounds();
        } else if (Betta >= 90 + Alfa && Betta < 180)
            rect = new RectangleF(presetGeometryContext.getX() + x, presetGeometryContext.getY(), presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
        else if (Betta >= 180 && Betta <= (180 + (90 - Alfa))) {
            // Shifted right by x and down by y when b < 0, otherwise right only, matching the two
            // outline branches.
            if (b < 0)
                rect = new RectangleF(presetGeometryContext.getX() + x, presetGeometryContext.getY() + y, presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
            else
                rect = new RectangleF(presetGeometryContext.getX() + x, presetGeometryContext.getY(), presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
        } else if (Betta >= (180 + (90 - Alfa)) && Betta < 270) {
            // With a < 0 the box moves by x and y; otherwise it only moves down by y.
            if (a < 0)
                rect = new RectangleF(presetGeometryContext.getX() + x, presetGeometryContext.getY() + y, presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
            else
                rect = new RectangleF(presetGeometryContext.getX(), presetGeometryContext.getY() + y, presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
        } else if (Betta >= 270 && Betta <= 270 + Alfa)
            rect = new RectangleF(presetGeometryContext.getX(), presetGeometryContext.getY() + y, presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
        else if (Betta >= 270 + Alfa && Betta <= 360) {
            // With b < 0 the box is lowered by y; otherwise the bounds are used as they are.
            if (b < 0) {
                float Xup = x;
                rect = new RectangleF(presetGeometryContext.getX(), presetGeometryContext.getY() + y, presetGeometryContext.getBounds().getWidth(), presetGeometryContext.getBounds().getHeight());
            } else
                rect = presetGeometryContext.getBounds();
        }
        // Textrect and rect are one object, so the inflate and set calls below also change rect.
        // If no range matched, this is still the empty RectangleF created at the start.
        RectangleF Textrect = rect;
        if (!presetGeometryContext.getBorder().isEmpty()) {
            // A negative inflate pulls each side in by half the border width. A border of 4 takes
            // 2 off each side and 4 off both width and height.
            Textrect.inflate(-(presetGeometryContext.getBorder().getWidth() / 2), -(presetGeometryContext.getBorder().getWidth() / 2));
        }

        // The measured indent is applied only for the four alignment codes tested below.
        indent = BrushFactory.measureIndent(presetGeometryContext.getParagraphFormat().getIndent());

        // For codes 257 and 512 the indent shifts the left edge; for 528 and 259 it trims the
        // width. Each applies only when the matching inset truncates to 0 under the int cast, so
        // an inset of 0.7 still counts as zero.
        if (presetGeometryContext.getAlignment() == 257 || presetGeometryContext.getAlignment() == 512) {
            if ((int) presetGeometryContext.getTextInsets().getLeft() == 0) {
                Textrect.setX(Textrect.getX() + indent);
            }
        } else if (presetGeometryContext.getAlignment() == 528 || presetGeometryContext.getAlignment() == 259) {
            if ((int) presetGeometryContext.getTextInsets().getRight() == 0) {
                Textrect.setWidth(Textrect.getWidth() - indent);
            }
        }
        // A text of exactly one newline returns after the box is computed but before anything is
        // drawn.
        if (presetGeometryContext.getText().equals("\n"))
            return;

        // Draws into the adjusted box using the context's fill, paragraph format, font, alignment
        // and anchor.
        BrushFactory.drawText(graphics, presetGeometryContext, Textrect, presetGeometryContext.getText(), presetGeometryContext.getTextFill(), presetGeometryContext.getParagraphFormat(), presetGeometryContext.getTextFont(), presetGeometryContext.getAlignment(), presetGeometryContext.getAnchor());

    }
}
