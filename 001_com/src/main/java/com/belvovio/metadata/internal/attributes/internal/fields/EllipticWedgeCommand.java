/*
 * Models the EW command: three required numbers (a center point and an angle) and an optional
 * fourth number read after the tag. write passes the center and the angle to the plotter's
 * drawWedge with a false flag. toString writes all three values and appends the fourth when it is
 * above -1. The four fields carry the values from parse or the setters into both methods.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class EllipticWedgeCommand extends AbstractAttribute {
    /**
     * These limits are used only to build defaults one step below them.
     */
    public static final int MIN_LIMIT = -32767;
    public static final int ANGLE_LIMIT = -360;
    public static final String TAG = "EW";

    @Override
    public String getTag() {
        return TAG;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float value) {
        centerX = value;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float value) {
        centerY = value;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float value) {
        angle = value;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float value) {
        sweepAngle = value;
    }

    /**
     * The defaults work out to centerX = centerY = -32768 and angle = -361; sweepAngle starts at
     * 5.
     */
    private float centerX = MIN_LIMIT - 1, centerY = MIN_LIMIT - 1, angle = ANGLE_LIMIT - 1, sweepAngle = 5;

    @Override
    public int parse(String tagText) {
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", +");
            // The first three tokens are read without a hasMoreTokens check, so the data is
            // expected to hold at least three numbers.
            centerX = FloatFormatter.parse(st.nextToken(), numberStyle);
            centerY = FloatFormatter.parse(st.nextToken(), numberStyle);
            angle = FloatFormatter.parse(st.nextToken(), numberStyle);
            // For EW1,2,30 the fourth token is missing, so sweepAngle keeps its previous value, 5
            // on a fresh object.
            if (st.hasMoreTokens())
                sweepAngle = FloatFormatter.parse(st.nextToken(), numberStyle);
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        // The call receives the center and angle fields with a false flag; unlike
        // EllipseArcCommand, no default check guards this call.
        rc.getPlotter().drawWedge(centerX, centerY, angle, false);
    }

    @Override
    public String toString() {

        TextBuilder sb = new TextBuilder(TAG);
        sb.append(formatNumber(centerX, null));
        sb.append(',');
        sb.append(formatNumber(centerY, null));
        sb.append(',');
        sb.append(formatNumber(angle, null));

        // The default 5 passes this check, so a fourth number is written unless a value of -1 or
        // lower was set.
        if (sweepAngle > -1) {
            sb.append(',');
            sb.append(formatNumber(sweepAngle, null));
        }
        sb.append(';');
        return sb.toString();
    }
}
