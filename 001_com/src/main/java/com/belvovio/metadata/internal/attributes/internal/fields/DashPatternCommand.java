/*
 * Models the D dash-pattern command as a list of floats. parse reads every token after the
 * one-letter tag into an array, write passes that array to the plotter's setDashPattern with a
 * true flag, and toString joins the values with commas. The array is shared state that stays null
 * until parse or setValues assigns it.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class DashPatternCommand extends AbstractAttribute {
    public static final String TAG = "D";

    @Override
    public String getTag() {
        return TAG;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] value) {
        values = value;
    }

    /**
     * The field is package-private; setValues stores the caller's array itself, not a copy.
     */
    float[] values;

    @Override
    public int parse(String tagText) {
        // Input of length 2 or less, such as D5, leaves values unchanged.
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 1), ", +");
            values = new float[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                values[i++] = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        rc.getPlotter().setDashPattern(true, values);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (values != null) {
            for (float f : getValues()) {
                sb.append(formatNumber(f, null));
                sb.append(',');
            }
            // Drops the comma written after the last value.
            sb.remove(sb.getLength() - 1, 1);
        }
        sb.append(';');
        return sb.toString();
    }
}
