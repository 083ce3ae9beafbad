/*
 * Models the BZ command as a flat list of numbers. parse turns every token after the two-letter
 * tag into one float, write passes the whole array to the plotter's drawBezier with a false flag,
 * and toString joins the numbers with commas. The BR command class differs from this one only in
 * passing true to drawBezier.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class BezierCommand extends AbstractAttribute {
    public static final String TAG = "BZ";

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
        rc.getPlotter().drawBezier(points, false);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (points != null) {
            for (float point : points) {
                sb.append(formatNumber(point, null));
                sb.append(',');
            }
            // Drops the comma written after the last number, so BZ1,2,3,4 comes back without a
            // trailing separator.
            sb.remove(sb.getLength() - 1, 1);
        }
        sb.append(';');
        return sb.toString();
    }
}
