/*
 * Models the ER command with two required numbers read after the tag. write forwards them to the
 * plotter's drawRectangle with the flags true and false, but only when both are above UNSET.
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

public class EllipseRadiiCommand extends AbstractAttribute {
    public static final int UNSET = -1073741825;
    public static final String TAG = "ER";

    @Override
    public String getTag() {
        return TAG;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public void setRadiusX(float value) {
        radiusX = value;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public void setRadiusY(float value) {
        radiusY = value;
    }

    /**
     * The UNSET defaults act as the guard that write checks before drawing.
     */
    private float radiusX = UNSET, radiusY = UNSET;

    @Override
    public int parse(String tagText) {
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", +");
            // Both tokens are read without a hasMoreTokens check, so the data is expected to hold
            // two numbers.
            radiusX = FloatFormatter.parse(st.nextToken(), numberStyle);
            radiusY = FloatFormatter.parse(st.nextToken(), numberStyle);
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        // Both values must be strictly above UNSET; if either is still at its default, for example
        // because parse saw only the tag, the drawRectangle call is skipped.
        if(radiusX>UNSET && radiusY>UNSET) {
            rc.getPlotter().drawRectangle(radiusX, radiusY, true, false);
        }
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        sb.append(formatNumber(radiusX, null));
        sb.append(',');
        sb.append(formatNumber(radiusY, null));
        sb.append(';');
        return sb.toString();
    }
}
