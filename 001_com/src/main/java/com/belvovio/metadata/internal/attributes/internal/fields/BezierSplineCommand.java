/*
 * Models the BR command as a flat list of numbers. parse turns every token after the two-letter
 * tag into one float, write passes the whole array to the plotter's drawBezier with a true flag,
 * and toString joins the numbers with commas. The BZ command class differs from this one only in
 * passing false to that call.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class BezierSplineCommand extends AbstractAttribute {
    public static final String TAG = "BR";

    @Override
    public String getTag() {
        return TAG;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] value) {
        points = value;
    }

    /**
     * Stays null until parse or setPoints assigns it; the setter stores the caller's array itself,
     * so later changes to that array show up in write and toString.
     */
    private float[] points;

    @Override
    public int parse(String tagText) {
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", +");
            // The array is sized from the token count before any token is read, so each token
            // fills the next slot in input order.
            points = new float[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                points[i++] = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        rc.getPlotter().drawBezier(points, true);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (points != null) {
            for (float p : points) {
                sb.append(formatNumber(p, null));
                sb.append(',');
            }
            // Drops the comma written after the last number, so BR1,2,3,4 comes back without a
            // trailing separator.
            sb.remove(sb.getLength() - 1, 1);
        }
        sb.append(';');
        return sb.toString();
    }
}
