/*
 * Describes a stroke (brush, width, dash pattern, cap, join, miter limit, arrows and transform)
 * and turns it into a java.awt BasicStroke through toStroke. Dash state lives in two linked
 * fields: setDashStyle picks a preset array, while setDashArray stores a custom array and switches
 * the style to custom or solid. toStroke reads the style first and reads the stored array only for
 * the custom style. Cap and join modes are integer codes that toStroke maps onto BasicStroke
 * constants, and codes it does not list fall back to round caps and miter joins.
 */
package com.belvovio.metadata.internal.drawing.text;

import com.belvovio.metadata.internal.core.system.colors.Color;
import com.belvovio.metadata.internal.core.system.colors.platform.drawing.ArrayExtensions;
import com.belvovio.metadata.internal.core.system.colors.platform.drawing.text.paint.HatchBrush;
import com.belvovio.metadata.internal.core.system.colors.platform.drawing.text.paint.LayoutBase;
import com.belvovio.metadata.internal.core.system.colors.platform.drawing.text.paint.LayoutOptions;
import com.belvovio.metadata.internal.core.system.colors.platform.drawing.text.paint.LinearGradientBrush;
import com.belvovio.metadata.internal.core.system.colors.platform.drawing.text.paint.Matrix;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class StrokeStyle {
    private Brush brush;
    private int brushType;
    private int alignment;
    private float opacity;
    private float[] dashArray_i;
    private int dashStyle;
    private int capMode;
    private int joinMode;

    /**
     * The preset arrays are shared by every instance and returned as they are by getDashArray, so
     * callers must not write into the returned array.
     */
    private static float[] solid = new float[0];
    private static float[] dash = new float[]{3, 1};
    private static float[] dot = new float[]{1, 1};
    private static float[] dashDot = new float[]{3, 1, 1, 1};
    private static float[] dashDotDot = new float[]{3, 1, 1, 1, 1, 1};

    private float width;
    private float miterLimit;
    private int startArrowLength;

    private Matrix transform;
    /**
     * Only stored and returned here; toStroke and copy do not read it.
     */
    float[] pattern;
    private LayoutBase startArrow;
    private LayoutBase endArrow;

    public StrokeStyle(Color color, float w) {
        this(new SolidBrush(color), w);
    }


    public StrokeStyle(Brush brush, float w) {
        // The stored brush is whatever getPaintKey returns, cast to Brush, and need not be the
        // argument object.
        this.brush = (Brush) brush.getPaintKey();
        this.width = w;

        // Opacity is not set here and stays 0 until setOpacity is called.
        this.dashStyle = 0;
        this.startArrowLength = 0;
        this.alignment = 0;
        this.capMode = 0;
        this.brushType = 0;
        this.joinMode = 0;
        this.miterLimit = 10;

        this.transform = new Matrix();
        this.dashArray_i = solid;
    }

    public void reset() {
        // does nothing
    }

    public Brush getBrush() {
        return this.brush;
    }

    public Color getColor() {
        // A solid brush gives its color, a hatch brush its foreground color, and any other brush
        // gives Color.empty().
        if (brush instanceof SolidBrush) {
            return ((SolidBrush) brush).getColor();
        } else if (brush instanceof HatchBrush) {
            return ((HatchBrush) brush).getForegroundColor();
        } else {
            return Color.empty();
        }
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setOpacity(float value) {
        this.opacity = value;
    }

    public float[] getDashArray() {
        return this.dashArray_i;
    }

    public void setDashArray(float[] value) {
        this.dashArray_i = value;
        // A null array switches back to the solid style; any other array, even an empty one,
        // selects the custom style, which toStroke scales by the width.
        this.dashStyle = (this.dashArray_i == null) ? DS_SOLID : DS_CUSTOM;
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int value) {
        this.dashStyle = value;
        // Unknown codes, including DS_CUSTOM, fall back to the solid preset, so selecting the
        // custom style here replaces a stored custom array.
        switch (this.dashStyle) {
            case DS_SOLID: {
                this.dashArray_i = solid;
                break;
            }
            case DS_DASH: {
                this.dashArray_i = dash;
                break;
            }
            case DS_DOT: {
                this.dashArray_i = dot;
                break;
            }
            case DS_DASH_DOT: {
                this.dashArray_i = dashDot;
                break;
            }
            case DS_DASH_DOT_DOT: {
                this.dashArray_i = dashDotDot;
                break;
            }
            default:
                this.dashArray_i = solid;
        }
    }

    public int getStartArrowLength() {
        return this.startArrowLength;
    }

    public void setStartArrowLength(int value) {
        this.startArrowLength = value;
    }

    public int getCapMode() {
        return this.capMode;
    }

    public void setCapMode(int value) {
        this.capMode = value;
    }

    public int getJoinMode() {
        return this.joinMode;
    }

    public void setJoinMode(int value) {
        this.joinMode = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public void setPattern(float[] value) {
        this.pattern = value;
    }

    public float[] getPattern() {
        return this.pattern;
    }

    // 255 marks a custom start cap
    public void setStartArrow(LayoutBase value) {
        this.startArrow = value;
        this.startArrowLength = 255;
    }

    // 255 marks a custom end cap
    public void setEndArrow(LayoutBase value) {
        this.endArrow = value;
        // toStroke has no cap case for 255, so after this call the stroke is drawn with round
        // caps, and a custom dash array gets the capped adjustment.
        this.capMode = 255;
    }

    public int getBrushType() {
        // Worked out from the brush's class on each call, without reading the brushType field; a
        // brush of any other class throws IllegalArgumentException.
        if (this.brush instanceof SolidBrush)
            return SW_SOLID;
        else if (this.brush instanceof HatchBrush)
            return SW_HATCH;
        else if (this.brush instanceof TextureBrush)
            return SW_TEXTURE;
        else if (this.brush instanceof LinearGradientBrush)
            return SW_LINE_GRADIENT;
        else if (this.brush instanceof LayoutOptions)
            return SW_PATH_GRADIENT;
        else
            throw new IllegalArgumentException("invalid brush");
    }

    public void applyTransform(Matrix matrix) {
        // Combines the caller's matrix with this stroke's transform through Matrix.multiply.
        matrix.multiply(this.transform);
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    private static final int SW_SOLID = 0;
    private static final int SW_LINE_GRADIENT = 1;
    private static final int SW_TEXTURE = 2;
    private static final int SW_PATH_GRADIENT = 3;
    private static final int SW_HATCH = 4;

    private static final int DS_SOLID = 0;
    private static final int DS_DASH = 1;
    private static final int DS_DOT = 2;
    private static final int DS_DASH_DOT = 3;
    private static final int DS_DASH_DOT_DOT = 4;
    private static final int DS_CUSTOM = 5;

    public Stroke toStroke() {
        float[] dashArray = null;
        switch (this.dashStyle) {
            case DS_SOLID: {
                dashArray = solid;
                break;
            }
            case DS_DASH: {
                dashArray = dash;
                break;
            }
            case DS_DOT: {
                dashArray = dot;
                break;
            }
            case DS_DASH_DOT: {
                dashArray = dashDot;
                break;
            }
            case DS_DASH_DOT_DOT: {
                dashArray = dashDotDot;
                break;
            }
            case DS_CUSTOM:
                // A null custom array leaves dashArray null, and the final check then builds a
                // stroke without dashes.
                if (this.dashArray_i != null) {
                    dashArray = new float[this.dashArray_i.length];

                    // with caps, dashes shrink and gaps grow by one line width
                    for (int i = 0; i < this.dashArray_i.length; ++i) {
                        // With width 2 and a custom array {3, 1}, cap mode 0 gives {6, 2}, and any
                        // other cap mode gives a dash of 3*2-2 = 4 and a gap of 1*2+2 = 4.
                        if (this.capMode == 0) {
                            dashArray[i] = this.dashArray_i[i] * this.width;
                        } else {
                            if ((i & 1) == 0) {
                                dashArray[i] = this.dashArray_i[i] * this.width - this.width;

                                // Entries that come out negative become zero-length
                                // dashes.
                                if (dashArray[i] < 0) {
                                    dashArray[i] = 0;
                                }
                            } else {
                                dashArray[i] = this.dashArray_i[i] * this.width + this.width;
                            }
                        }
                    }
                }
                break;
            default:
                dashArray = solid;
        }

        int lineJoin = BasicStroke.JOIN_MITER;
        // Join codes 0 and 3 give miter, 1 gives bevel and 2 gives round; any other code keeps the
        // miter default.
        switch (this.joinMode) {
            case 0:
            case 3:
                lineJoin = BasicStroke.JOIN_MITER;
                break;
            case 1:
                lineJoin = BasicStroke.JOIN_BEVEL;
                break;
            case 2:
                lineJoin = BasicStroke.JOIN_ROUND;
                break;
        }

        int lineCap = BasicStroke.CAP_ROUND;
        // Cap code 0 gives butt, 1 and 20 give square, 2 and 18 give round; any other code, such
        // as the 255 set by setEndArrow, keeps the round default.
        switch (this.capMode) {
            case 0:
                lineCap = BasicStroke.CAP_BUTT;
                break;
            case 1:
            case 20:
                lineCap = BasicStroke.CAP_SQUARE;
                break;
            case 2:
            case 18:
                lineCap = BasicStroke.CAP_ROUND;
                break;
        }

        // Zero width, a solid style or an empty dash array skips the dash array. Preset dash arrays are passed
        // unscaled, unlike custom ones. BasicStroke rejects a dash array that is empty, all zero
        // or has negative entries.
        if (this.width == 0 || this.dashStyle == DS_SOLID || dashArray == null || dashArray.length == 0) {
            return new BasicStroke(this.width, lineCap, lineJoin, this.miterLimit);
        } else {
            // The dash phase is 0, so the pattern begins with a full first dash at the start of
            // the path.
            return new BasicStroke(this.width, lineCap, lineJoin, this.miterLimit, dashArray, 0);
        }
    }

    public Object copy() {
        // The width and a fresh brush key come through the constructor; pattern, startArrow and
        // endArrow are not carried over and stay unset in the copy.
        StrokeStyle result = new StrokeStyle((Brush) brush.getPaintKey(), width);

        result.brushType = this.brushType;
        result.alignment = this.alignment;
        result.opacity = this.opacity;

        // When the source's dash array is null, the copy keeps the solid preset that its
        // constructor assigned.
        if (this.dashArray_i != null) {
            result.dashArray_i = ArrayExtensions.copy(this.dashArray_i);
        }
        result.dashStyle = this.dashStyle;
        result.capMode = this.capMode;
        result.joinMode = this.joinMode;
        result.miterLimit = this.miterLimit;
        result.startArrowLength = this.startArrowLength;

        // The constructor has already created a transform, so a null source transform leaves the
        // copy with a new default Matrix.
        if (this.transform != null)
            result.transform = this.transform.copy();
        return result;
    }
}
