/*
 * Picks one solid colour for a cell by blending the gradient's low and high colours, sometimes
 * through a mid colour, at the inherited `position`. It then wraps that colour in a fill of the
 * given rectangle. `render` calls `renderSteps` when the gradient has steps and `renderSegment`
 * otherwise. Each of these evaluates the gradient's limit expressions in a scope from
 * `getRenderScope` and releases that scope before building the colour. `blendColorLinear` and
 * `blendColorSteps` compute the same kinds of colour as bare `DrawingColor` values, without a
 * layer. If a limit does not evaluate to a number, the blend factor stays 0.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.dotnet.system.drawing.SolidBrush;
import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.shapes.graphics.layers.FillOperation;
import java.util.ArrayList;

class GradientPainter extends ShaderBase {
    /**
     * Supplies the low, mid and high value expressions, their colours, the colour mode and the
     * `hasSteps` flag that selects the rendering path.
     */
    GradientStops gradient;

    public GradientPainter(CellCalcContext context, double value, GradientStops gradient) {
        super(context, value);
        this.gradient = gradient;
    }

    @Override
    ColorMode getColorMode() {
        return this.gradient.colorMode;
    }

    /**
     * Two-stop blend. Position at or above high returns the high colour unchanged, and position
     * below low returns the low colour. Otherwise num is the fraction of the way from low to high;
     * for example, low 0, high 10 and position 2.5 give num 0.25.
     */
    DrawingColor blendColorLinear() {
        RenderScope scope = this.getRenderScope();
        double num = 0.0;
        DrawingColor highColor = this.gradient.getHighColor();
        DrawingColor lowColor = this.gradient.getLowColor();
        CalcValue high = this.gradient.getHighValue().evaluate(scope);
        if (high.isNumber()) {
            double highVak = ((NumberValue) high).getValue();
            CalcValue low = this.gradient.getLowValue().evaluate(scope);
            if (low.isNumber()) {
                double lowVak = ((NumberValue) low).getValue();
                if (highVak == lowVak) {
                    // Equal limits make a hard step at that value: the high colour at or above it,
                    // the low colour below it.
                    num = this.position >= highVak ? 1.0 : 0.0;
                } else if (this.position >= highVak) {
                    return highColor;
                } else if (this.position < lowVak) {
                    return lowColor;
                } else {
                    // The ratio passes through float, so num carries only float precision.
                    num = (float) ((this.position - lowVak) / (highVak - lowVak));
                }
            }
        }

        scope.release();

        int alpha = (int) (((highColor.getA() & 0xff) - (lowColor.getA() & 0xff)) * num + (lowColor.getA() & 0xff));
        // Each channel is low + (high - low) * num on unsigned 0..255 values. Masking with 0xff
        // removes sign extension. With low red 0, high red 200 and num 0.25, red is 50.
        int red = clampChannel((int) (((highColor.getR() & 0xff) - (lowColor.getR() & 0xff)) * num + (lowColor.getR() & 0xff)));
        int green = clampChannel((int) (((highColor.getG() & 0xff) - (lowColor.getG() & 0xff)) * num + (lowColor.getG() & 0xff)));
        int blue = clampChannel((int) (((highColor.getB() & 0xff) - (lowColor.getB() & 0xff)) * num + (lowColor.getB() & 0xff)));
        // The result is always fully opaque, whatever alpha the stop colours carry.
        return DrawingColor.fromArgb(0xff, red, green, blue);
    }

    // Negative values are mirrored, values above 255 are cut to 255.
    static int clampChannel(int value) {
        if (value < 0) value = -value;
        if (value > 255) value = 255;

        return value;
    }

    /**
     * Three-stop blend. A position at or above mid blends mid toward high, and one below mid
     * blends low toward mid. Example: low 0, mid 50, high 100 and position 75 make mid the lower
     * stop at 50, so num is (75 - 50) / 50 = 0.5.
     */
    DrawingColor blendColorSteps() {
        double num = 0.0;
        DrawingColor highColor = this.gradient.getHighColor();
        DrawingColor lowColor = this.gradient.getLowColor();
        RenderScope scope = this.getRenderScope();

        CalcValue high = this.gradient.getHighValue().evaluate(scope);
        if (high.isNumber()) {
            double highVak = ((NumberValue) high).getValue();
            CalcValue low = this.gradient.getLowValue().evaluate(scope);
            if (low.isNumber()) {
                double lowVak = ((NumberValue) low).getValue();
                CalcValue mid = this.gradient.getMidValue().evaluate(scope);
                if (mid.isNumber()) {
                    double midVal = ((NumberValue) mid).getValue();

                    if (this.position >= midVal) {
                        // When mid equals low and the position sits exactly on low, the low colour
                        // stays the lower stop. The exact low value therefore shows the low
                        // colour, not the mid colour.
                        if (midVal != lowVak || this.position != lowVak) {
                            lowColor = this.gradient.getMidColor();
                            // A mid value outside the open range (low, high) moves only the
                            // colour, not the lower limit.
                            if (midVal > lowVak && midVal < highVak)
                                lowVak = midVal;
                        }
                    } else {
                        // With low 0, mid 50 and position 20, the upper limit becomes 50, so num
                        // is 20 / 50 = 0.4.
                        if (midVal < highVak)
                            highVak = midVal;
                        highColor = this.gradient.getMidColor();
                    }

                    // These checks run against the narrowed limits, so they return the colour at
                    // the matching end of the chosen half.
                    if (this.position < lowVak)
                        return lowColor;
                    if (this.position > highVak)
                        return highColor;
                    // If the narrowed limits coincide, num is 1 when mid is at or below high,
                    // giving the upper stop's colour.
                    if (highVak == lowVak)
                        num = midVal <= highVak ? 1.0 : 0.0;
                    else
                        num = (float) ((this.position - lowVak) / (highVak - lowVak));
                }
            }
        }

        scope.release();

        int alpha = (int) (((highColor.getA() & 0xff) - (lowColor.getA() & 0xff)) * num + (lowColor.getA() & 0xff));
        // Past the checks above, the position lies inside the narrowed range, so num is in [0, 1]
        // and every channel stays within 0..255.
        int red = (int) (((highColor.getR() & 0xff) - (lowColor.getR() & 0xff)) * num + (lowColor.getR() & 0xff));
        int green = (int) (((highColor.getG() & 0xff) - (lowColor.getG() & 0xff)) * num + (lowColor.getG() & 0xff));
        int blue = (int) (((highColor.getB() & 0xff) - (lowColor.getB() & 0xff)) * num + (lowColor.getB() & 0xff));
        return DrawingColor.fromArgb(0xff, red, green, blue);
    }

    /**
     * Fills rect with one solid colour from the low/high blend. Positions outside the range are
     * clipped, so num stays within [0, 1]. drawPoints and pointCount are not read.
     */
    private DrawingLayer renderSegment(RectangleF rect, double[] drawPoints, int pointCount) {
        double num = 0.0;
        RenderScope scope = this.getRenderScope();
        CalcValue high = this.gradient.getHighValue().evaluate(scope);
        if (high.isNumber()) {
            double highVal = ((NumberValue) high).getValue();
            CalcValue low = this.gradient.getLowValue().evaluate(scope);
            if (low.isNumber()) {
                double lowVal = ((NumberValue) low).getValue();
                if (highVal == lowVal) {
                    num = (this.position >= highVal) ? 1.0 : 0.0;
                } else {
                    // Example: low 0, high 10, position 15 gives num 1.0, the high colour.
                    num = Math.max(0.0, Math.min(1.0, (float) ((this.position - lowVal) / (highVal - lowVal))));
                }
            }
        }
        scope.release();

        // The stop colours are read from the gradient again for each channel rather than from
        // locals.
        int alpha = (int) (((this.gradient.getHighColor().getA() & 0xff) - (this.gradient.getLowColor().getA() & 0xff)) * num + (this.gradient.getLowColor().getA() & 0xff));
        int red = (int) (((this.gradient.getHighColor().getR() & 0xff) - (this.gradient.getLowColor().getR() & 0xff)) * num + (this.gradient.getLowColor().getR() & 0xff));
        int green = (int) (((this.gradient.getHighColor().getG() & 0xff) - (this.gradient.getLowColor().getG() & 0xff)) * num + (this.gradient.getLowColor().getG() & 0xff));
        int blue = (int) (((this.gradient.getHighColor().getB() & 0xff) - (this.gradient.getLowColor().getB() & 0xff)) * num + (this.gradient.getLowColor().getB() & 0xff));
        DrawingColor color = DrawingColor.fromArgb(0xff, red, green, blue);
        // Any exception while building the layer makes the method return null.
        try {
            DrawingLayer layer = new DrawingLayer();
            FillOperation op = new FillOperation(rect);
            op.setFill(new SolidBrush(color));
            layer.add(op);
            return layer;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Fills rect with one opaque colour from a three-stop blend. Unlike `blendColorSteps`, it
     * first tests the original low and high limits and returns opaque copies of the end colours,
     * and only then narrows the range around mid. If any limit is not a number, the fill uses
     * `DrawingColor.empty()`.
     */
    private DrawingLayer renderSteps(RectangleF rect, double[] drawPoints, int pointCount) {
        double num = 0.0;
        DrawingColor color = DrawingColor.empty();

        RenderScope scope = this.getRenderScope();
        CalcValue high = this.gradient.getHighValue().evaluate(scope);
        if (high.isNumber()) {
            double highVal = ((NumberValue) high).getValue();
            CalcValue low = this.gradient.getLowValue().evaluate(scope);
            if (low.isNumber()) {
                double lowVal = ((NumberValue) low).getValue();
                CalcValue mid = this.gradient.getMidValue().evaluate(scope);
                if (mid.isNumber()) {
                    double midVal = ((NumberValue) mid).getValue();
                    DrawingColor highColor = this.gradient.getHighColor();
                    DrawingColor lowColor = this.gradient.getLowColor();
                    // A position exactly equal to high is not caught here; it falls through to
                    // interpolation.
                    if (this.position > highVal) {
                        color = DrawingColor.withAlpha(0xff, highColor);
                    } else if (this.position < lowVal) {
                        color = DrawingColor.withAlpha(0xff, lowColor);
                    } else {
                        if (this.position >= midVal) {
                            if (midVal != lowVal || this.position != lowVal) {
                                lowColor = this.gradient.getMidColor();
                                if (midVal > lowVal && midVal < highVal) {
                                    lowVal = midVal;
                                }
                            }
                        } else {
                            highColor = this.gradient.getMidColor();
                            if (midVal < highVal) {
                                highVal = midVal;
                            }
                        }

                        if (highVal == lowVal) {
                            num = (midVal <= highVal) ? 1.0 : 0.0;
                        } else {
                            num = (float) ((this.position - lowVal) / (highVal - lowVal));
                        }

                        // Alpha is fixed at 0xff, so the fill is opaque even if the stop colours
                        // are not.
                        int alpha = 0xff;
                        int red = (int) (((highColor.getR() & 0xff) - (lowColor.getR() & 0xff)) * num + (lowColor.getR() & 0xff));
                        int green = (int) (((highColor.getG() & 0xff) - (lowColor.getG() & 0xff)) * num + (lowColor.getG() & 0xff));
                        int blue = (int) (((highColor.getB() & 0xff) - (lowColor.getB() & 0xff)) * num + (lowColor.getB() & 0xff));
                        color = DrawingColor.fromArgb(alpha, red, green, blue);
                    }
                }
            }
        }
        scope.release();

        try {
            DrawingLayer layer = new DrawingLayer();
            FillOperation op = new FillOperation(rect);
            op.setFill(new SolidBrush(color));
            layer.add(op);
            return layer;
        } catch (Exception exception1) {
            return null;
        }
    }

    @Override
    public DrawingLayer render(RectangleF bounds, double[] drawPoints, int fromPoints, int toPoints) {
        ArrayList parts = new ArrayList();
        try {
            // `toPoints` is passed as the point count, and `fromPoints` is not passed on; the
            // choice between the two paths rests only on `hasSteps`.
            return this.gradient.hasSteps()
                    ? renderSteps(bounds, drawPoints, toPoints)
                    : renderSegment(bounds, drawPoints, toPoints);
        } catch (Exception ex) {
            // Failures in either path give a null layer instead of an exception.
            return null;
        }
    }

    @Override
    public ArrayList getSamples(RectangleF rect) {
        // Produces no samples; callers receive null.
        return null;
    }

    @Override
    public boolean isContinuous() {
        // Reports the gradient as continuous.
        return true;
    }
}
