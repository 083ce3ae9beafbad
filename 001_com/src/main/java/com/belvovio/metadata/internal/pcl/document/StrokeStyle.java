/*
 * Holds the settings used to stroke and fill a path: dash pattern and offset, width, stroke and
 * fill colors, join, cap, miter limit, flatness, scales, overprint, auto-stroke and fill rule.
 * clone builds a new style and copies all fifteen fields, and equals compares the same fifteen
 * fields value by value. Setters store what they are given without copying.
 */
package com.belvovio.metadata.internal.pcl.document;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineJoin;
import java.util.Arrays;

public class StrokeStyle {

    private float[] dashPattern;
    private float lineWidth;
    /**
     * Each new style gets its own two Color2 instances, so the stroke and fill colors never start
     * out as one shared object.
     */
    private Color2 strokeColor = new Color2((short) 0, (short) 0, (short) 0);
    private Color2 fillColor = new Color2((short) 0, (short) 0, (short) 0);
    private boolean overprint;
    private boolean autoStroke = true;
    private LineJoin joinStyle = LineJoin.MITERED;
    private LineCap capStyle = LineCap.BUTT;
    private int miterLimit = 5;
    private float flatness = 0f;
    private float dashOffset = 0f;
    private float shadowDistance = 0f;
    private float horizontalScale = 1f;
    private float verticalScale = 1f;
    /**
     * Defaults to "winding"; equals compares it with String.equals, so only an exact spelling
     * matches.
     */
    private String fillRule = "winding";

    public StrokeStyle() {

    }


    @Override
    public Object clone() {
        StrokeStyle ss = new StrokeStyle();
        // A null pattern stays null in the copy; otherwise the values go into a new array of the
        // same length.
        if (dashPattern != null) {
            ss.dashPattern = new float[this.dashPattern.length];
            System.arraycopy(this.dashPattern, 0, ss.dashPattern, 0, this.dashPattern.length);
        }

        ss.lineWidth = this.lineWidth;
        // Both colors go through Color2.clone rather than having the reference copied over.
        ss.strokeColor = (Color2) this.strokeColor.clone();
        ss.fillColor = (Color2) this.fillColor.clone();
        ss.overprint = this.overprint;
        ss.autoStroke = this.autoStroke;
        ss.joinStyle = this.joinStyle;
        ss.capStyle = this.capStyle;
        ss.miterLimit = this.miterLimit;
        ss.flatness = this.flatness;
        ss.dashOffset = this.dashOffset;
        ss.shadowDistance = this.shadowDistance;
        ss.horizontalScale = this.horizontalScale;
        ss.verticalScale = this.verticalScale;
        // new String gives the copy its own String object holding the same characters.
        ss.fillRule = new String(this.fillRule);

        return ss;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match means an instance of a subclass never equals a plain StrokeStyle,
        // which keeps equals symmetric between the two.
        if (getClass() != obj.getClass()) {
            return false;
        }
        StrokeStyle other = (StrokeStyle) obj;
        // Null-aware checks: two null colors count as equal, while a null and a non-null one do
        // not.
        if (strokeColor == null) {
            if (other.strokeColor != null) {
                return false;
            }
        } else if (!(this.strokeColor.equals(other.strokeColor))) {
            return false;
        }

        // Arrays.equals treats two null patterns as equal and otherwise compares length and each
        // value, so {3,2} equals another {3,2} but not {3,2,0}.
        if (!Arrays.equals(dashPattern, other.dashPattern)) {
            return false;
        }

        if (fillColor == null) {
            if (other.fillColor != null) {
                return false;
            }
        } else if (!(this.fillColor.equals(other.fillColor))) {
            return false;
        }

        if (fillRule == null) {
            if (other.fillRule != null) {
                return false;
            }
        } else if (!(this.fillRule.equals(other.fillRule))) {
            return false;
        }
        // The boolean and enum checks come after the object comparisons; the order only decides
        // which difference ends the method first, not the result.
        if (overprint != other.overprint) {
            return false;
        }
        if (autoStroke != other.autoStroke) {
            return false;
        }
        if (this.capStyle != other.capStyle) {
            return false;
        }
        if (this.joinStyle != other.joinStyle) {
            return false;
        }

        // Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f count as
        // different, unlike the == operator.
        if (Float.floatToIntBits(lineWidth) != Float.floatToIntBits(other.lineWidth)) {
            return false;
        }

        if (miterLimit != other.miterLimit) {
            return false;
        }
        if (Float.floatToIntBits(flatness) != Float.floatToIntBits(other.flatness)) {
            return false;
        }
        if (Float.floatToIntBits(dashOffset) != Float.floatToIntBits(other.dashOffset)) {
            return false;
        }

        if (Float.floatToIntBits(shadowDistance) != Float.floatToIntBits(other.shadowDistance)) {
            return false;
        }

        if (Float.floatToIntBits(horizontalScale) != Float.floatToIntBits(other.horizontalScale)) {
            return false;
        }

        if (Float.floatToIntBits(verticalScale) != Float.floatToIntBits(other.verticalScale)) {
            return false;
        }


        return true;
    }


    public float[] getDashPattern() {
        return this.dashPattern;
    }

    /**
     * The caller's array is kept without a copy; later edits to it change this style and what
     * equals sees.
     */
    public void setDashPattern(float[] value) {
        this.dashPattern = value;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(float value) {
        this.lineWidth = value;
    }

    public Color2 getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeColor(Color2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    public LineCap getCapStyle() {
        return this.capStyle;
    }

    public void setCapStyle(LineCap value) {
        this.capStyle = value;
    }

    public Color2 getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    public LineJoin getJoinStyle() {
        return this.joinStyle;
    }

    public void setJoinStyle(LineJoin value) {
        this.joinStyle = value;
    }

    public int getMiterLimit() {
        return this.miterLimit;
    }

    /**
     * miterLimit is an int, so equals compares it with == while the float fields use bit patterns.
     */
    public void setMiterLimit(int value) {
        this.miterLimit = value;
    }

    public float getFlatness() {
        return this.flatness;
    }

    public void setFlatness(float value) {
        this.flatness = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        this.dashOffset = value;
    }

    public float getShadowDistance() {
        return this.shadowDistance;
    }

    public void setShadowDistance(float value) {
        this.shadowDistance = value;
    }

    public float getHorizontalScale() {
        return this.horizontalScale;
    }

    public void setHorizontalScale(float value) {
        this.horizontalScale = value;
    }

    public float getVerticalScale() {
        return this.verticalScale;
    }

    public void setVerticalScale(float value) {
        this.verticalScale = value;
    }

    public String getFillRule() {
        return this.fillRule;
    }

    public void setFillRule(String value) {
        this.fillRule = value;
    }

    public boolean isOverprint() {
        return this.overprint;
    }

    public void setOverprint(boolean value) {
        this.overprint = value;
    }

    public boolean isAutoStroke() {
        return this.autoStroke;
    }

    public void setAutoStroke(boolean value) {
        this.autoStroke = value;
    }
}
