/*
 * Models the CI command: one required number and one optional number taken from the text after the
 * tag. write passes both to the plotter's drawCircle, and toString writes the second number only
 * when it is above -1. The two float fields are shared by all three methods, so unparsed fields
 * fall back to their defaults.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class CircleCommand extends AbstractAttribute {
    public static final int UNSET = -1073741825;
    public static final String TAG = "CI";

    @Override
    public String getTag() {
        return TAG;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float value) {
        offsetX = value;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float value) {
        offsetY = value;
    }

    /**
     * offsetX starts at UNSET and offsetY starts at -1; toString treats -1 as absent because it
     * writes only values above -1.
     */
    private float offsetX = UNSET, offsetY = -1;

    @Override
    public int parse(String tagText) {
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", +");
            offsetX = FloatFormatter.parse(st.nextToken(), numberStyle);
            // The second number is optional: CI5 sets offsetX to 5 and leaves offsetY at -1, so
            // toString writes back a single number.
            if(st.hasMoreTokens()) {
                offsetY = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        rc.getPlotter().drawCircle(offsetX, offsetY);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        sb.append(formatNumber(offsetX, null));
        // A negative second value that was parsed, such as -3, is still passed to drawCircle by
        // write but is not written out here.
        if (offsetY > -1) {
            sb.append(',');
            sb.append(formatNumber(offsetY, null));
        }
        sb.append(';');
        return sb.toString();
    }
}
