/*
 * Builds a Java2D linear gradient paint from a start and end color plus either two points or a
 * rectangle and angle. The constructors run setPoints or setRect, which reset the state, derive
 * the rectangle and angle, and lay a horizontal start-to-end segment along the rectangle's top
 * edge. updateTransform then rotates and scales the brush's matrix about the rectangle centre to
 * give that segment its direction. Blend factors from setBlend are expanded by buildColorBlend
 * into color stops, which applyColorBlend checks and normalizeBlend tidies. At paint time
 * createPaint clones the brush, and createGradient turns the stops, factors or plain colors into a
 * LinearGradient carrying the cycle method and transform.
 */
package com.belvovio.metadata.internal.shared.imaging.engine.internal.geometry2;

import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.NullValueException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.geometry.LineSegment;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.geometry.ModuleContext;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.paint.GradientWrap.CycleMethod;
import com.belvovio.metadata.internal.core.base.engine.internal.gradient.LinearGradient;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.raster.Bitmap;
import com.belvovio.metadata.internal.shared.imaging.engine.system.collections.Generic.ObjectList;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientBrush extends TransformablePaint {
    /**
     * Positions and factors are stored swapped: this positions array holds the caller's factors
     * and the reverse, and getBlend swaps them back. setColorBlend sets it to null.
     */
    private ModuleMapper blend;
    private boolean cyclic;
    /**
     * Normalized color stops. createGradient reads them only while hasColorBlend is true.
     */
    private GradientSetup colorBlend;
    /**
     * In createGradient, 1 or 3 selects REFLECT and 4 selects NO_CYCLE. setMode stores only 0 to
     * 3, and every constructor leaves it at 0.
     */
    int mode;
    /**
     * Area the transform maps the gradient onto. For point-based construction a near-zero side is
     * replaced by the other side, so the rectangle becomes a square around the line.
     */
    private RectangleF rectangle;
    /**
     * When true, updateTransform also skews the matrix so the gradient fits the rectangle corners,
     * but only for angles that are not multiples of 90 degrees.
     */
    private boolean fitToRectangle;
    /**
     * Set by applyColorBlend. It makes createGradient prefer colorBlend over the blend factors.
     */
    private boolean hasColorBlend;

    /**
     * Set by setBlend when more than one factor is given. createGradient clears it on its clone
     * when a color blend is used.
     */
    private boolean useBlendFactors;
    /**
     * Gradient direction in degrees. setPoints derives it from the point offsets and setRect
     * reduces it modulo 360.
     */
    private double angle;
    private boolean mirrored;
    private boolean interpolated;
    /**
     * Start and end always lie on the rectangle's top edge, from the left corner to the right one.
     * The actual direction comes from the transform.
     */
    private PointF2 startPoint;
    private PointF2 endPoint;
    private ArgbColor startColor;
    private ArgbColor endColor;
    /**
     * Passed to LinearGradient along with offset. createGradient resets both to 1 on its clone
     * whenever stops or factors are used.
     */
    float opacity;
    float offset;
    /**
     * Last gradient built by createPaint. Color and blend changes and deepClone set it back to
     * null.
     */
    private LinearGradient cachedGradient;

    @Override
    protected Paint createPaint() {
        // The work is done on a deep clone, so createGradient's changes to opacity, offset and
        // useBlendFactors stay off this brush.
        this.cachedGradient = createGradient((LinearGradientBrush)this.deepClone());
        return this.cachedGradient;
    }

    /**
     * Picks one of three stop sources in order: a non-empty color blend, then blend factors, then
     * just the start and end colors at 0 and 1.
     */
    private static LinearGradient createGradient(LinearGradientBrush brush)
    {
        float[] positions = new float[]{0.0f, 1.0f};

        // Masking with 255 keeps the low eight bits of each channel, so every value fits the
        // 0..255 range that Color takes.
        Color[] colors = new Color[]{new Color(brush.startColor.getRed() & 255, brush.startColor.getGreen() & 255, brush.startColor.getBlue() & 255, brush.startColor.getAlpha() & 255),
                new Color(brush.endColor.getRed() & 255, brush.endColor.getGreen() & 255, brush.endColor.getBlue() & 255, brush.endColor.getAlpha() & 255)
        };

        // A stored color blend wins even when useBlendFactors is set. setBlend itself stores one
        // when it has more than one factor.
        if (brush.hasColorBlend && brush.colorBlend.getColors() != null && brush.colorBlend.getColors().length > 0)
        {
            // Positions and colors are sized separately. applyColorBlend and normalizeBlend keep
            // the two lengths equal.
            positions = new float[brush.colorBlend.getPositions().length];
            colors = new Color[brush.colorBlend.getColors().length];
            for (int i = 0; i < brush.colorBlend.getPositions().length; ++i)
            {
                positions[i] = brush.colorBlend.getPositions()[i];
            }

            for (int i = 0; i < brush.colorBlend.getColors().length; ++i)
            {
                ArgbColor colorBlend;
                // Colors are gamma-corrected only for a cyclic brush whose stops did not come from
                // blend factors.
                if (!brush.useBlendFactors && brush.isCyclic())
                {
                    colorBlend = ArgbColor.fromArgbValue(Bitmap.gammaCorrectArgbDefault(brush.colorBlend.getColors()[i].getArgb()));
                }
                else
                {
                    colorBlend = brush.colorBlend.getColors()[i];
                }

                colors[i] = new Color(colorBlend.getRed() & 255, colorBlend.getGreen() & 255, colorBlend.getBlue() & 255, colorBlend.getAlpha() & 255);
            }

            // These writes hit only the clone passed in by createPaint.
            brush.opacity = 1.0f;
            brush.offset = 1.0f;
            brush.useBlendFactors = false;
        }
        else if (brush.useBlendFactors && brush.getBlend() != null)
        {
            // getBlend returns the positions and factors in the caller's order, not the swapped
            // stored order.
            positions = new float[brush.getBlend().getPositions().length];
            colors = new Color[brush.getBlend().getFactors().length];
            for (int i = 0; i < brush.getBlend().getPositions().length; ++i)
            {
                positions[i] = brush.getBlend().getPositions()[i];
            }

            // Alternates between interpolating back from the end color and forward from the start color.
            boolean blendTop = true;
            // Differences are taken as floats, so the per-stop interpolation below keeps fractions
            // until the final int cast.
            float alphaDif = (brush.endColor.getAlpha() & 255) - (brush.startColor.getAlpha() & 255);
            float redDif = (brush.endColor.getRed() & 255) - (brush.startColor.getRed() & 255);
            float greenDif = (brush.endColor.getGreen()&255) - (brush.startColor.getGreen() & 255);
            float blueDif = (brush.endColor.getBlue() & 255) - (brush.startColor.getBlue() & 255);
            for (int i = 0; i < brush.getBlend().getFactors().length; ++i)
            {
                float factor = brush.getBlend().getFactors()[i];
                try
                {

                    // Both formulas are algebraically equal, since end - d*(1-f) = start + d*f.
                    // For example, alpha 0 to 200 at factor 0.25 gives 50 either way; they differ
                    // only in float rounding before truncation.
                    ArgbColor color = !blendTop 
                            ? ArgbColor.fromArgb(
                            (int)((brush.startColor.getAlpha() & 255) + alphaDif * factor), 
                            (int)((brush.startColor.getRed() & 255) + redDif * factor), 
                            (int)((brush.startColor.getGreen() & 255) + greenDif * factor), 
                            (int)((brush.startColor.getBlue() & 255) + blueDif * factor))
                            : ArgbColor.fromArgb(
                            (int)((brush.endColor.getAlpha() & 255) - alphaDif * (1f - factor)), 
                            (int)((brush.endColor.getRed() & 255) - redDif * (1f - factor)), 
                            (int)((brush.endColor.getGreen() & 255) - greenDif * (1f - factor)), 
                            (int)((brush.endColor.getBlue() & 255) - blueDif * (1f - factor)));

                    // If fromArgb or toColor throws, the catch leaves colors[i] null and the loop
                    // still toggles blendTop.
                    colors[i] = ArgbColor.toColor(color);
                }
                catch (Exception e)
                {
                    // Wrong color. Skip Error.
                }

                blendTop = !blendTop;
            }

            brush.opacity = 1.0f;
            brush.offset = 1.0f;
        }

        // REPEAT is the default. mirrored, or mode 1 or 3, switches it to REFLECT, and mode 4
        // switches it to NO_CYCLE.
        CycleMethod cycleMethod = CycleMethod.REPEAT;

        if (brush.mirrored || brush.mode == 1 || brush.mode == 3)
            cycleMethod = CycleMethod.REFLECT;
        else if (brush.mode == 4)
            cycleMethod = CycleMethod.NO_CYCLE;

        PointF2 p1 = brush.startPoint.copy();
        PointF2 p2 = brush.endPoint.copy();

        // The brush transform goes in as an AffineTransform, and it is what rotates and scales the
        // horizontal start-end segment into the final direction.
        return new LinearGradient(p1.getX(), p1.getY(), p2.getX(), p2.getY(), 
                positions, colors, cycleMethod, brush.opacity, brush.offset, 
                brush.cyclic, brush.getTransformMatrix().getTransform());
    }
    
    @Override
    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        // Each call builds a new gradient through createPaint and replaces cachedGradient.
        return createPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public boolean isInterpolated() {
        return this.interpolated;
    }

    /**
     * Neutral single entry: one position and one factor, both 1. setBlend enables factors only for
     * more than one entry.
     */
    private void resetFactors() {
        this.blend = new ModuleMapper(1);
        this.blend.setPositions(new float[] { 1.0F });
        this.blend.setFactors(new float[] { 1.0F });
    }

    /**
     * Maps mode 0 to 0 degrees, 1 to 90, 2 to 45 and 3 to 135. The mode constructor checks the
     * range before calling this.
     */
    private double angleFor(int mode) {
        switch (mode) {
            case 1:
                return 90.0D;
            case 2:
                return 45.0D;
            case 3:
                return 135.0D;
            default:
                return 0.0D;
        }
    }

    /**
     * Called first by setPoints and setRect. It resets geometry, transform and blends but leaves
     * colors, points, hasColorBlend and useBlendFactors untouched.
     */
    private void reset() {
        this.mode = 0;
        this.setTransform(new Matrix());
        this.rectangle = new RectangleF();
        this.cyclic = false;
        this.angle = 45.0D;
        this.fitToRectangle = false;
        this.colorBlend =  new GradientSetup(0);
        this.resetFactors();
    }

    /**
     * Composes the current matrix with a rotation by angle about the rectangle centre. The scale
     * factors make the rotated gradient span the rectangle's projection. For example, a 100x50
     * rectangle at 90 degrees gives sx = 50/100 = 0.5 and sy = 100/50 = 2.
     */
    private void updateTransform() {
        Point2D[] points = new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(0, 0), new Point2D.Double(0, 0) };
        Rectangle2D rectangle2D = new java.awt.geom.Rectangle2D.Double(this.getRectangle().getX(), this.getRectangle().getY(), this.getRectangle().getWidth(), this.getRectangle().getHeight());
        double angleInRadians = Math.toRadians(this.angle);
        double cos = Math.cos(angleInRadians);
        double sin = Math.sin(angleInRadians);
        double abscos = Math.abs(cos);
        double abssin = Math.abs(sin);
        double ox = rectangle2D.getX() + rectangle2D.getWidth() / 2.0D;
        double oy = rectangle2D.getY() + rectangle2D.getHeight() / 2.0D;
        // Width and height are divisors here. checkRectangle rejects zero sizes for rectangle
        // input, and setPoints copies the non-zero side over a near-zero one.
        double sx = (abscos * rectangle2D.getWidth() + abssin * rectangle2D.getHeight()) / rectangle2D.getWidth();
        double sy = (abssin * rectangle2D.getWidth() + abscos * rectangle2D.getHeight()) / rectangle2D.getHeight();
        AffineTransform matrix = this.getTransformMatrix().getTransform();
        matrix.translate(ox, oy);
        matrix.rotate(angleInRadians);
        matrix.scale(sx, sy);
        matrix.translate(-ox, -oy);
        // The plain rotate-and-scale matrix is stored first. The fitToRectangle branch may then
        // replace it.
        this.setTransform(new Matrix(matrix));
        // Skipped when the angle is a multiple of 90 degrees, since tan would be zero or unbounded
        // in the slope below.
        if (this.fitToRectangle && !ModuleContext.isNearZero(cos) && !ModuleContext.isNearZero(sin)) {
            AffineTransform T = matrix;
            double right = rectangle2D.getX() + rectangle2D.getWidth();
            double bottom = rectangle2D.getY() + rectangle2D.getHeight();
            // Top-left, top-right and bottom-left corners, run through the rotated matrix, define
            // the parallelogram that gets adjusted.
            points[0].setLocation(rectangle2D.getX(), rectangle2D.getY());
            points[1].setLocation(right, rectangle2D.getY());
            points[2].setLocation(rectangle2D.getX(), bottom);
            ModuleContext.transformPoints(T, points);
            double k;
            // First quadrant, between 0 and 90 degrees. k is a slope scaled by the aspect ratio.
            // Each corner is moved vertically or horizontally onto the line of slope k through a
            // rectangle corner.
            if (sin > 0.0D && cos > 0.0D) {
                k = -1.0D / (rectangle2D.getWidth() / rectangle2D.getHeight() * Math.tan(angleInRadians));
                points[0].setLocation(points[0].getX(), k * (points[0].getX() - rectangle2D.getX()) + rectangle2D.getY());
                points[1].setLocation((points[1].getY() - bottom) / k + right, points[1].getY());
                points[2].setLocation((points[2].getY() - rectangle2D.getY()) / k + rectangle2D.getX(), points[2].getY());
            } else if (sin > 0.0D && cos < 0.0D) {
                k = -1.0D / (rectangle2D.getWidth() / rectangle2D.getHeight() * Math.tan(angleInRadians - 1.5707963267948966D));
                points[0].setLocation((points[0].getY() - bottom) / k + right, points[0].getY());
                points[1].setLocation(points[1].getX(), k * (points[1].getX() - right) + bottom);
                points[2].setLocation(points[2].getX(), k * (points[2].getX() - rectangle2D.getX()) + rectangle2D.getY());
            } else if (sin < 0.0D && cos < 0.0D) {
                k = -1.0D / (rectangle2D.getWidth() / rectangle2D.getHeight() * Math.tan(angleInRadians));
                points[0].setLocation(points[0].getX(), k * (points[0].getX() - right) + bottom);
                points[1].setLocation((points[1].getY() - rectangle2D.getY()) / k + rectangle2D.getX(), points[1].getY());
                points[2].setLocation((points[2].getY() - bottom) / k + right, points[2].getY());
            } else {
                k = -1.0D / (rectangle2D.getWidth() / rectangle2D.getHeight() * Math.tan(angleInRadians - 4.71238898038469D));
                points[0].setLocation((points[0].getY() - rectangle2D.getY()) / k + rectangle2D.getX(), points[0].getY());
                points[1].setLocation(points[1].getX(), k * (points[1].getX() - rectangle2D.getX()) + rectangle2D.getY());
                points[2].setLocation(points[2].getX(), k * (points[2].getX() - right) + bottom);
            }

            // Builds the final matrix from the rectangle and the three adjusted points, replacing
            // the matrix stored above.
            this.setTransform(new Matrix(new RectangleF((float)rectangle2D.getX(), (float)rectangle2D.getY(), (float)rectangle2D.getWidth(), (float)rectangle2D.getHeight()), new PointF2[] { new PointF2((float)points[0].getX(), (float)points[0].getY()), new PointF2((float)points[1].getX(), (float)points[1].getY()), new PointF2((float)points[2].getX(), (float)points[2].getY()) }));
        }
    }

    /**
     * Derives the rectangle and angle from the two points. For example, (0,0) to (-10,10) gives x
     * -10, width 10, flippedX, and atan(10/10) = 45, so the angle becomes 180 - 45 = 135.
     */
    private void setPoints(PointF2 point1, PointF2 point2, ArgbColor color1, ArgbColor color2, int mode) {
        boolean flippedX = false;
        boolean flippedY = false;
        // Only the points are checked for null here. A null point raises ArgumentException.
        if (point1 != null && point2 != null) {
            this.reset();
            // Tolerance of about 1e-5 for treating a width or height as zero.
            double epsilon = 9.999999747378752E-6D;
            this.mode = mode;
            // Colors are rebuilt from their packed ARGB value instead of keeping the caller's
            // instances.
            this.startColor = ArgbColor.fromArgbValue(color1.getArgb());
            this.endColor = ArgbColor.fromArgbValue(color2.getArgb());
            this.fitToRectangle = false;
            this.rectangle.setWidth(point2.getX() - point1.getX());
            this.rectangle.setHeight(point2.getY() - point1.getY());
            // The origin is the smaller coordinate on each axis. Negative extents are flipped to
            // positive below, and the flip is recorded.
            this.rectangle.setX(this.rectangle.getWidth() < 0.0F ? point2.getX() : point1.getX());
            this.rectangle.setY(this.rectangle.getHeight() < 0.0F ? point2.getY() : point1.getY());
            if (this.rectangle.getWidth() < 0.0F) {
                this.rectangle.setWidth(-this.rectangle.getWidth());
                flippedX = true;
            }

            if (this.rectangle.getHeight() < 0.0F) {
                this.rectangle.setHeight(-this.rectangle.getHeight());
                flippedY = true;
            }

            if (!(this.rectangle.getHeight() >= -epsilon && this.rectangle.getHeight() <= epsilon)) {
                if (this.rectangle.getWidth() >= -epsilon && this.rectangle.getWidth() <= epsilon) {
                    // Vertical line: width takes the height, and x shifts left by half, so the
                    // square is centred on the line. The angle points down, or up when flipped.
                    this.rectangle.setWidth(this.rectangle.getHeight());
                    this.rectangle.setX(this.rectangle.getX() - this.rectangle.getWidth() / 2.0F);
                    this.angle = flippedY ? 270.0D : 90.0D;
                } else {
                    // General case: the angle comes from the height-to-width ratio and is mirrored
                    // into the right quadrant for each flipped axis.
                    double angle = Math.toDegrees(Math.atan((double)(this.rectangle.getHeight() / this.rectangle.getWidth())));
                    if (flippedX) {
                        angle = 180.0D - angle;
                    }

                    if (flippedY) {
                        angle = 360.0D - angle;
                    }

                    this.angle = angle;
                }
            } else {
                // Horizontal line: height takes the width, and y shifts up by half. The angle is
                // 0, or 180 when flipped.
                this.rectangle.setHeight(this.rectangle.getWidth());
                this.rectangle.setY(this.rectangle.getY() - this.rectangle.getHeight() / 2.0F);
                this.angle = flippedX ? 180.0D : 0.0D;
            }

            this.startPoint.setX(this.rectangle.getX());
            this.startPoint.setY(this.rectangle.getY());
            this.endPoint.setX(this.rectangle.getX() + this.rectangle.getWidth());
            this.endPoint.setY(this.rectangle.getY());
            // Must come after rectangle and angle are final, because the matrix is built from
            // both.
            this.updateTransform();
        } else {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }
    }

    /**
     * Sets colors, angle and fit flag, then puts the start and end points on the top edge of rect
     * and builds the matrix.
     */
    private void setRect(RectangleF rect, ArgbColor color1, ArgbColor color2, double angle, boolean fitToRect, int mode) {
        this.reset();
        this.mode = mode;
        this.startColor = ArgbColor.fromArgbValue(color1.getArgb());
        this.endColor = ArgbColor.fromArgbValue(color2.getArgb());
        // The remainder keeps the sign, so 400 becomes 40 and -30 stays -30. NaN becomes 0.
        this.angle = !Double.isNaN(angle) ? angle % 360.0D : 0.0D;
        this.fitToRectangle = fitToRect;
        this.startPoint.setX(rect.getX());
        this.startPoint.setY(rect.getY());
        this.endPoint.setX(rect.getX() + rect.getWidth());
        this.endPoint.setY(rect.getY());
        this.rectangle = rect.copy();
        this.updateTransform();
    }

    private void checkRectangle(RectangleF rect) {
        // Only exact zeros are rejected. A negative width or height passes.
        if (rect.getWidth() == 0.0D || rect.getHeight() == 0.0D) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * No field initialisers exist, so every constructor sets each field itself before any setter
     * runs.
     */
    private LinearGradientBrush(LineSegment linearSegment1, LineSegment linearSegment2, ArgbColor color1, ArgbColor color2) {
        this.cyclic = false;
        this.rectangle = new RectangleF();
        this.fitToRectangle = false;
        this.hasColorBlend = false;
        this.useBlendFactors = false;
        this.angle = 45.0D;
        this.mirrored = false;
        this.interpolated = false;
        this.startPoint = new PointF2(0.0F, 0.0F);
        this.endPoint = new PointF2(0.0F, 0.0F);
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        this.opacity = 1.0F;
        this.offset = 1.0F;
        this.cachedGradient = null;
        // Every branch hands setPoints the float start points of the two segments, with mode 0.
        PointI startStart = LineSegment.getStartPoint(linearSegment1);
        PointI startEnd = LineSegment.getStartPoint(linearSegment2);
        PointI endStart = LineSegment.getEndPoint(linearSegment1);
        PointI endEnd = LineSegment.getEndPoint(linearSegment2);
        PointF2 start1 = LineSegment.getStartPointF(linearSegment1);
        PointF2 start2 = LineSegment.getStartPointF(linearSegment2);
        if (!startStart.equals(startEnd)) {
            this.setPoints(start1, start2, color1.duplicate(), color2.duplicate(), 0);
        } else if (!endStart.equals(endEnd)) {
            this.setPoints(start1, start2, color1.duplicate(), color2.duplicate(), 0);
        } else {
            this.setPoints(LineSegment.getStartPointF(linearSegment1), LineSegment.getStartPointF(linearSegment2), color1.duplicate(), color2.duplicate(), 0);
        }

        this.cachedGradient = null;
    }

    /**
     * point1 with color1 is the start and point2 with color2 is the end. Each point is wrapped by
     * LineSegment.fromPoint.
     */
    public LinearGradientBrush(PointF2 point1, PointF2 point2, ArgbColor color1, ArgbColor color2) {
        this(LineSegment.fromPoint(point1), LineSegment.fromPoint(point2), color1.duplicate(), color2.duplicate());
    }

    /**
     * isAngleScalable becomes fitToRectangle. The rectangle is checked before any state is derived
     * from it.
     */
    public LinearGradientBrush(RectangleF rect, ArgbColor color1, ArgbColor color2, float angle, boolean isAngleScalable) {
        this.cyclic = false;
        this.rectangle = new RectangleF();
        this.fitToRectangle = false;
        this.hasColorBlend = false;
        this.useBlendFactors = false;
        this.angle = 45.0D;
        this.mirrored = false;
        this.interpolated = false;
        this.startPoint = new PointF2(0.0F, 0.0F);
        this.endPoint = new PointF2(0.0F, 0.0F);
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        this.opacity = 1.0F;
        this.offset = 1.0F;
        this.cachedGradient = null;
        this.checkRectangle(rect);
        this.setRect(rect, color1, color2, (double)angle, isAngleScalable, 0);
    }

    public static LinearGradientBrush create(RectangleF rect, ArgbColor color1, ArgbColor color2, int linearGradientMode) {
        return new LinearGradientBrush(rect, color1, color2, linearGradientMode);
    }

    /**
     * linearGradientMode only picks the angle through angleFor, while the stored mode stays 0. For
     * example, mode 1 gives a 90 degree gradient with REPEAT cycling.
     */
    private LinearGradientBrush(RectangleF rect, ArgbColor color1, ArgbColor color2, int linearGradientMode) {
        this.cyclic = false;
        this.rectangle = new RectangleF();
        this.fitToRectangle = false;
        this.hasColorBlend = false;
        this.useBlendFactors = false;
        this.angle = 45.0D;
        this.mirrored = false;
        this.interpolated = false;
        this.startPoint = new PointF2(0.0F, 0.0F);
        this.endPoint = new PointF2(0.0F, 0.0F);
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        this.opacity = 1.0F;
        this.offset = 1.0F;
        this.cachedGradient = null;
        if (linearGradientMode >= 0 && linearGradientMode <= 3) {
            this.checkRectangle(rect);
            this.setRect(rect, color1, color2, this.angleFor(linearGradientMode), false, 0);
        } else {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
    }

    /**
     * Returns copies with positions and factors swapped back relative to the stored ModuleMapper.
     * The stored blend keeps them reversed, and deepClone copies them as stored, so the round
     * trip is consistent.
     */
    public ModuleMapper getBlend() {
        // Returns null after setColorBlend has cleared the blend.
        if (this.blend == null) {
            return null;
        } else {
            ModuleMapper cb1 = new ModuleMapper();
            cb1.setPositions(this.blend.getFactors().clone());
            cb1.setFactors(this.blend.getPositions().clone());
            return cb1;
        }
    }

    /**
     * Requires equal-length arrays. With more than one entry, the first position must round to 0
     * and the last to 1 at seven decimals, so {0, 0.5, 1} passes and {0.1, 1} fails.
     */
    public void setBlend(ModuleMapper value) {
        if (value == null) {
            throw new NullValueException("Value of 'value' cannot be null");
        } else if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        } else {
            if (value.getPositions().length > 1 && (MathHelper.round((double)MathHelper.abs(value.getPositions()[0] - 0.0F), 7) > 1.0000000116860974E-7D || MathHelper.round((double)MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1.0F), 7) > 1.0000000116860974E-7D)) {
                throw new ArgumentException("Parameter's value is invalid");
            } else {
                ModuleMapper bl = new ModuleMapper();
                bl.setPositions(value.getFactors().clone());
                bl.setFactors(value.getPositions().clone());
                // Stored before buildColorBlend runs, because that method reads the blend back
                // through getBlend.
                this.blend = bl;
                if (this.blend.getPositions().length > 1) {
                    this.useBlendFactors = true;
                    // Blend factors are turned into real color stops right away. applyColorBlend
                    // then sets hasColorBlend, which createGradient prefers.
                    this.applyColorBlend(this.buildColorBlend());
                }

            }
        }
    }

    /**
     * Turns each pair of neighbouring (position, factor) entries into color stops. A factor's
     * fractional part sets an interpolated color, and each whole number crossed adds a hard edge.
     * For example, positions {0,1} with factors {0,1} give stops at 0, 1, 1, 1 with colors start,
     * end, start, end.
     */
    private GradientSetup buildColorBlend() {
        ModuleMapper blend = this.getBlend();
        ArgbColor startColor = this.getColors()[0];
        ArgbColor endColor = this.getColors()[1];
        float[] positions = blend.getPositions();
        float[] factors = blend.getFactors();
        GradientSetup newColorBlend = new GradientSetup();
        ObjectList newColors = new ObjectList();
        ObjectList newPositions = new ObjectList();
        int diffA = (endColor.getAlpha() & 255) - (startColor.getAlpha() & 255);
        int diffR = (endColor.getRed() & 255) - (startColor.getRed() & 255);
        int diffG = (endColor.getGreen() & 255) - (startColor.getGreen() & 255);
        int diffB = (endColor.getBlue() & 255) - (startColor.getBlue() & 255);

        for(int i = 1; i < factors.length; ++i) {
            float posBegin = positions[i - 1];
            float posEnd = positions[i];
            float factBegin = factors[i - 1];
            float factEnd = factors[i];
            // Negative factors raise NotSupportedException.
            if (!(factBegin < 0.0F) && !(factEnd < 0.0F)) {
                // The int cast truncates, so 2.25 leaves 0.25. Whole factors give 0 and take the
                // plain start or end color.
                float fagrbpartFactBegin = factBegin - (float)((int)factBegin);
                float fagrbpartFactEnd = factEnd - (float)((int)factEnd);
                if (fagrbpartFactBegin > 0.0F) {
                    newPositions.add(posBegin);
                    newColors.add(ArgbColor.fromArgb((startColor.getAlpha() & 255) + (int)((float)diffA * fagrbpartFactBegin), (startColor.getRed() & 255) + (int)((float)diffR * fagrbpartFactBegin), (startColor.getGreen() & 255) + (int)((float)diffG * fagrbpartFactBegin), (startColor.getBlue() & 255) + (int)((float)diffB * fagrbpartFactBegin)));
                } else {
                    newPositions.add(posBegin);
                    // A whole-number begin uses the start color when the factor rises or both
                    // factors are zero, and the end color otherwise.
                    newColors.add(factBegin < factEnd || (factBegin == factEnd && factBegin == 0) ? startColor : endColor);
                }

                float diff = factEnd - factBegin;
                float length = posEnd - posBegin;
                float startValue = posBegin;
                // relLength is the position distance per unit of factor. For factors 0.5 to 2.5
                // over positions 0..1, it is 0.5, the fractional start shifts back by 0.25, and
                // edges fall at 0.25 and 0.75.
                if (MathHelper.abs(diff) >= 1.0F) {
                    float relLength = length / Math.abs(diff);
                    float relStartValue = 0.0F;
                    if (fagrbpartFactBegin > 0.0F) {
                        if (diff > 0.0F) {
                            relStartValue -= relLength * fagrbpartFactBegin;
                        } else {
                            relStartValue -= relLength * (1.0F - fagrbpartFactBegin);
                        }
                    }

                    startValue += relStartValue;

                    // Each crossing adds two stops at the same position with opposite colors,
                    // which draws a sharp step.
                    for(int len = 0; len < (int)Math.abs(diff); ++len) {
                        startValue += relLength;
                        newPositions.add(startValue);
                        newColors.add(diff > 0.0F ? endColor : startColor);
                        newPositions.add(startValue);
                        newColors.add(diff > 0.0F ? startColor : endColor);
                    }
                } else if (factBegin != 0.0F && factBegin != 1.0F && (int)factBegin != (int)factEnd) {
                    float relLength = length / Math.abs(diff);
                    float relStartValue = 0.0F;
                    if (fagrbpartFactBegin > 0.0F) {
                        if (diff > 0.0F) {
                            relStartValue -= relLength * fagrbpartFactBegin;
                        } else {
                            relStartValue -= relLength * (1.0F - fagrbpartFactBegin);
                        }
                    }

                    startValue += relStartValue;
                    startValue += relLength;
                    newPositions.add(startValue);
                    newColors.add(diff > 0.0F ? endColor : startColor);
                    newPositions.add(startValue);
                    newColors.add(diff > 0.0F ? startColor : endColor);
                }

                if (fagrbpartFactEnd > 0.0F) {
                    newPositions.add(posEnd);
                    newColors.add(ArgbColor.fromArgb((startColor.getAlpha() & 255) + (int)((float)diffA * fagrbpartFactEnd), (startColor.getRed() & 255) + (int)((float)diffR * fagrbpartFactEnd), (startColor.getGreen() & 255) + (int)((float)diffG * fagrbpartFactEnd), (startColor.getBlue() & 255) + (int)((float)diffB * fagrbpartFactEnd)));
                } else {
                    newPositions.add(posEnd);
                    // A whole-number end uses the end color when the factor rises or both factors
                    // are equal and non-zero.
                    newColors.add(factBegin < factEnd || (factBegin == factEnd && factBegin != 0) ? endColor : startColor);
                }
            } else {
                throw new NotSupportedException("Support for factors < 0 is not implemented now");
            }
        }

        // ObjectList holds boxed Floats, so they are unboxed one by one into the primitive array.
        float[] result = new float[newPositions.size()];

        for(int i = 0; i < result.length; ++i) {
            result[i] = (Float)newPositions.get_Item(i);
        }

        newColorBlend.setPositions(result);
        newColorBlend.setColors((ArgbColor[])newColors.toArray(new ArgbColor[0]));
        return newColorBlend;
    }

    public boolean isCyclic() {
        return this.cyclic;
    }

    /**
     * Passed on to LinearGradient. It also turns on gamma correction of color-blend stops in
     * createGradient.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setColorBlend(GradientSetup value) {
        // Validation runs first, so an invalid value throws before the blend factors are dropped.
        this.applyColorBlend(value);
        this.blend = null;
    }

    /**
     * Requires at least two colors, as many positions as colors, and a first and last position
     * within about 1e-7 of 0 and 1. On success it stores the normalized copy and invalidates the
     * cached gradient.
     */
    private void applyColorBlend(GradientSetup value) {
        if (value == null) {
            throw new ArgumentException("ColorBlend value can not be null");
        } else if (value.getColors().length < 2) {
            throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
        } else if (value.getColors().length != value.getPositions().length) {
            throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
        } else if (MathHelper.round((double)MathHelper.abs(value.getPositions()[0] - 0.0F), 7) > 1.0000000116860974E-7D) {
            throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + value.getPositions()[0] + ")");
        } else if (MathHelper.round((double)MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1.0F), 7) > 1.0000000116860974E-7D) {
            throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
        } else {
            this.colorBlend = this.normalizeBlend(value);
            this.hasColorBlend = true;
            this.cachedGradient = null;
        }
    }

    /**
     * The first pass keeps only the last entry of a run that falls below the running maximum, and
     * stops after the first position above 1. The second pass removes backward steps and clamps
     * positions to 1.
     */
    private GradientSetup normalizeBlend(GradientSetup value) {
        ArgbColor[] normalizedColors;
        ArgbColor[] colors = value.getColors();
        float[] positions = value.getPositions();
        ArgbColor[] normalizedColorsX = new ArgbColor[colors.length];
        float[] normalizedPositionsX = new float[positions.length];
        normalizedColorsX[0] = colors[0];
        normalizedPositionsX[0] = positions[0];
        int i, ix = 1;
        float maxValue = positions[0];

        for(i = 1; i < colors.length; ++i) {
            if (positions[i] > 1.0F) {
                normalizedColorsX[ix] = colors[i];
                normalizedPositionsX[ix] = positions[i];
                ++ix;
                break;
            }

            if (positions[i] > maxValue) {
                maxValue = positions[i];
            }

            // An entry is dropped only when it and the next one are both below the maximum so far.
            // For {0, 0.6, 0.4, 1}, all four are kept because 1 is not below 0.6.
            if (!(positions[i] < maxValue) || i + 1 >= colors.length || !(positions[i + 1] < maxValue)) {
                normalizedColorsX[ix] = colors[i];
                normalizedPositionsX[ix] = positions[i];
                ++ix;
            }
        }

        int count = ix;
        normalizedColors = new ArgbColor[count];
        float[] normalizedPositions = new float[count];
        ix = 0;

        for(int j = 0; j < count; ++j) {
            if (j == 0) {
                normalizedPositions[ix] = normalizedPositionsX[j];
                normalizedColors[ix] = normalizedColorsX[j];
                ++ix;
            } else {
                // A backward position is replaced by a stop at the previous position. Its color is
                // interpolated toward the next entry above that position. For {0, 0.6, 0.4, 1},
                // scale is 0.2/0.6 = 1/3 and the result is {0, 0.6, 0.6, 1}.
                if (normalizedPositionsX[j] < normalizedPositionsX[j - 1]) {
                    float relPosition = 1.0F;
                    int upperIndex = count - 1;

                    for(int n = j; n < count; ++n) {
                        if (normalizedPositionsX[n] > normalizedPositionsX[j - 1]) {
                            relPosition = normalizedPositionsX[n];
                            upperIndex = n;
                            break;
                        }
                    }

                    float scale = (normalizedPositionsX[j - 1] - normalizedPositionsX[j]) / (relPosition - normalizedPositionsX[j]);
                    int alpha = (normalizedColorsX[upperIndex].getAlpha() & 255) - (normalizedColorsX[j].getAlpha() & 255);
                    int red = (normalizedColorsX[upperIndex].getRed() & 255) - (normalizedColorsX[j].getRed() & 255);
                    int green = (normalizedColorsX[upperIndex].getGreen() & 255) - (normalizedColorsX[j].getGreen() & 255);
                    int blue = (normalizedColorsX[upperIndex].getBlue() & 255) - (normalizedColorsX[j].getBlue() & 255);
                    normalizedPositions[ix] = normalizedPositionsX[j - 1];
                    normalizedColors[ix] = ArgbColor.fromArgb((normalizedColorsX[j].getAlpha() & 255) + (int)((float)alpha * scale), (normalizedColorsX[j].getRed() & 255) + (int)((float)red * scale), (normalizedColorsX[j].getGreen() & 255) + (int)((float)green * scale), (normalizedColorsX[j].getBlue() & 255) + (int)((float)blue * scale));
                    ++ix;
                } else if (normalizedPositionsX[j] > 1.0F) {
                    normalizedPositions[ix] = 1.0F;
                    ArgbColor color1 = normalizedColorsX[j - 1].duplicate();
                    ArgbColor color2 = normalizedColorsX[j].duplicate();
                    float pos1 = normalizedPositionsX[j - 1];
                    float pos2 = normalizedPositionsX[j];
                    int alpha = (color2.getAlpha() & 255) - (color1.getAlpha() & 255);
                    int red = (color2.getRed() & 255) - (color1.getRed() & 255);
                    int green = (color2.getGreen() & 255) - (color1.getGreen() & 255);
                    int blue = (color2.getBlue() & 255) - (color1.getBlue() & 255);
                    normalizedPositions[ix] = 1.0F;
                    float scale = (1.0F - pos1) / (pos2 - pos1);
                    normalizedColors[ix] = ArgbColor.fromArgb((color1.getAlpha() & 255) + (int)((float)alpha * scale), (color1.getRed() & 255) + (int)((float)red * scale), (color1.getGreen() & 255) + (int)((float)green * scale), (color1.getBlue() & 255) + (int)((float)blue * scale));
                    ++ix;
                    break;
                } else {
                    normalizedPositions[ix] = normalizedPositionsX[j];
                    normalizedColors[ix] = normalizedColorsX[j];
                    ++ix;
                }
            }
        }

        // The clamp can stop early, so the arrays are trimmed to the ix entries actually written.
        GradientSetup postNormalizedColorBlend = new GradientSetup(ix);
        ArgbColor[] postNmlzdColors = new ArgbColor[ix];
        float[] postNmlzdPositions = new float[ix];
        SystemArray.copyArray(normalizedColors, postNmlzdColors, ix);
        System.arraycopy(normalizedPositions, 0, postNmlzdPositions, 0, ix);
        postNormalizedColorBlend.setColors(postNmlzdColors);
        postNormalizedColorBlend.setPositions(postNmlzdPositions);
        return postNormalizedColorBlend;
    }

    /**
     * Fills two new ArgbColor objects via copyTo, so changing the returned array does not touch
     * the brush's colors.
     */
    public ArgbColor[] getColors() {
        ArgbColor[] argb = new ArgbColor[]{new ArgbColor(), new ArgbColor()};
        this.startColor.copyTo(argb[0]);
        this.endColor.copyTo(argb[1]);
        return argb;
    }

    public RectangleF getRectangle() {
        return this.rectangle;
    }

    public Matrix getTransformMatrix() {
        return this.getTransform();
    }

    public void setTransform(Matrix value) {
        this.pipeTo(value);
    }

    /**
     * Mode 4 raises ArgumentException and values outside 0..4 raise InvalidEnumArgumentException,
     * so only 0 to 3 are stored.
     */
    public void setMode(int value) {
        if (value == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        } else if (value >= 0 && value <= 4) {
            this.mode = value;
        } else {
            throw new InvalidEnumArgumentException("value");
        }
    }

    /**
     * Only the first two entries are read. An array with fewer than two raises
     * ArrayIndexOutOfBoundsException.
     */
    public void setColors(ArgbColor[] colors) {
        if (colors == null) {
            throw new ArgumentNullException("colors");
        } else {
            this.startColor = ArgbColor.fromArgbValue(colors[0].getArgb());
            this.endColor = ArgbColor.fromArgbValue(colors[1].getArgb());
            this.cachedGradient = null;
        }
    }

    @Override
    public Object deepClone() {
        // Starts from copyTransformed and then overwrites the geometry, blends and colors. Fields
        // not assigned here keep whatever copyTransformed produced.
        LinearGradientBrush lcb = (LinearGradientBrush)this.copyTransformed();
        if (lcb.cachedGradient != null) {
            lcb.cachedGradient = null;
        }

        if (this.colorBlend != null) {
            lcb.colorBlend = new GradientSetup();
            if (this.colorBlend.getColors() != null) {
                // Array clone copies the element references, so the color objects themselves are
                // shared with this brush.
                lcb.colorBlend.setColors(this.colorBlend.getColors().clone());
            }

            if (this.colorBlend.getPositions() != null) {
                lcb.colorBlend.setPositions(this.colorBlend.getPositions().clone());
            }
        }

        if (this.blend != null) {
            lcb.blend = new ModuleMapper();
            if (this.blend.getPositions() != null) {
                // The blend arrays keep their swapped stored order, so getBlend on the clone
                // returns the same values as on this brush.
                lcb.blend.setPositions(this.blend.getPositions().clone());
            }

            if (this.blend.getFactors() != null) {
                lcb.blend.setFactors(this.blend.getFactors().clone());
            }
        }

        // Going through setColors also leaves the clone's cachedGradient null.
        lcb.setColors(this.getColors().clone());
        lcb.angle = this.angle;
        lcb.fitToRectangle = this.fitToRectangle;
        lcb.rectangle = this.rectangle.copy();
        lcb.hasColorBlend = this.hasColorBlend;
        lcb.opacity = this.opacity;
        lcb.offset = this.offset;
        lcb.cyclic = this.cyclic;
        lcb.mode = this.mode;
        lcb.startPoint = this.startPoint.copy();
        lcb.endPoint = this.endPoint.copy();
        return lcb;
    }
}
