/*
 * Models the EA command with two required numbers read after the tag. write forwards them to the
 * plotter's drawRectangle with the flags false and false, but only when both are above UNSET.
 * toString writes both numbers back unconditionally. The two fields carry the values from parse or
 * the setters to the other two methods.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class EllipseArcCommand extends AbstractAttribute {
    public static final int UNSET = -1073741825;
    public static final String TAG = "EA";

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

    /**
     * The UNSET defaults act as the guard that write checks before drawing.
     */
    private float centerX = UNSET, centerY = UNSET;

    @Override
    public int parse(String tagText) {
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", +");
            // Both tokens are read without a hasMoreTokens check, so the data is expected to hold
            // two numbers.
            centerX = FloatFormatter.parse(st.nextToken(), numberStyle);
            centerY = FloatFormatter.parse(st.nextToken(), numberStyle);
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        // A fresh object that was never parsed keeps both values at UNSET, which is not strictly
        // greater, so nothing is drawn, although toString still writes both defaults.
        if(centerX>UNSET && centerY>UNSET) {
            rc.getPlotter().drawRectangle(centerX, centerY, false, false);
        }
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        sb.append(formatNumber(centerX, null));
        sb.append(',');
        sb.append(formatNumber(centerY, null));
        sb.append(';');
        return sb.toString();
    }
}
