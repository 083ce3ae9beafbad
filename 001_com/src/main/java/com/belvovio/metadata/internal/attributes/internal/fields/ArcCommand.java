/*
 * Models the AR command. parse reads a center point, a start angle and an optional sweep from the
 * text after the two-letter tag. write hands those four values to the plotter's drawArc with a
 * true flag, and toString rebuilds the command text from the same fields. All three methods share
 * the four float fields, so write and toString reflect the input only after parse (or the setters)
 * has run; otherwise they use the field defaults.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class ArcCommand extends AbstractAttribute {
    public static final int UNSET = -1073741825;
    public static final int MIN_VALUE = -32768;
    public static final String TAG = "AR";

    @Override
    public String getTag() {
        return TAG;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float value) {
        startAngle = value;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float value) {
        sweepAngle = value;
    }

    /**
     * Defaults used when parse assigns nothing: both center coordinates start at UNSET, startAngle
     * starts at MIN_VALUE, and sweepAngle starts at 5, which is above -1 and so is written by
     * toString.
     */
    private float centerX = UNSET, centerY = UNSET, startAngle = MIN_VALUE, sweepAngle = 5;

    @Override
    public int parse(String tagText) {
        // Text holding only the tag (length 2 or less) leaves every field at its default;
        // otherwise the first three tokens are read without a hasMoreTokens check, so the data is
        // expected to carry at least three numbers.
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", +");
            centerX = FloatFormatter.parse(st.nextToken(), numberStyle);
            centerY = FloatFormatter.parse(st.nextToken(), numberStyle);
            startAngle = FloatFormatter.parse(st.nextToken(), numberStyle);
            // The sweep is optional: for AR10,20,90 only three tokens exist, so sweepAngle keeps
            // its previous value, 5 on a fresh object.
            if(st.hasMoreTokens()) {
                sweepAngle = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
        }
        // The result is 0 on every path through this method.
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        rc.getPlotter().drawArc(centerX, centerY, startAngle, sweepAngle, true);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        sb.append(formatNumber(centerX, null));
        sb.append(',');
        sb.append(formatNumber(centerY, null));
        sb.append(',');
        sb.append(startAngle);
        // The sweep is left out only when it is -1 or lower, for example after setSweepAngle(-1);
        // the default 5 is always written.
        if (sweepAngle > -1) {
            sb.append(',');
            sb.append(formatNumber(sweepAngle, null));
        }
        sb.append(';');
        return sb.toString();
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
}
