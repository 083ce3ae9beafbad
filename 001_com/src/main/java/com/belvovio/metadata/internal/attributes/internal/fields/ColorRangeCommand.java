/*
 * Models the CR command with up to six float channels. parse fills as many channels as there are
 * tokens, in order. write pushes every channel into the plotter's color range, replacing any value
 * outside MIN_VALUE..MAX_VALUE with a fixed fallback. toString writes only channels at or above
 * MIN_VALUE. The six fields carry state from parse or the setters into write and toString, and a
 * channel that is never assigned stays below the accepted range.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class ColorRangeCommand extends AbstractAttribute {
    /**
     * MIN_VALUE and MAX_VALUE bound the inclusive range that write accepts; toString checks only
     * the lower bound.
     */
    public static final int MIN_VALUE = -32768;
    public static final int MAX_VALUE = 32768;
    public static final String TAG = "CR";

    @Override
    public String getTag() {
        return TAG;
    }

    public float getChannel1() {
        return channel1;
    }

    public void setChannel1(float value) {
        channel1 = value;
    }

    public float getChannel2() {
        return channel2;
    }

    public void setChannel2(float value) {
        channel2 = value;
    }

    public float getChannel3() {
        return channel3;
    }

    public void setChannel3(float value) {
        channel3 = value;
    }

    public float getChannel4() {
        return channel4;
    }

    public void setChannel4(float value) {
        channel4 = value;
    }

    public float getChannel5() {
        return channel5;
    }

    public void setChannel5(float value) {
        channel5 = value;
    }

    public float getChannel6() {
        return channel6;
    }

    public void setChannel6(float value) {
        channel6 = value;
    }

    /**
     * Every channel starts at MIN_VALUE - 1 = -32769, which fails both the write range check and
     * the toString check, so it acts as "not given". The fields are package-private, so code in
     * the same package can read them directly.
     */
    float channel1 = MIN_VALUE - 1, channel2 = MIN_VALUE - 1, channel3 = MIN_VALUE - 1, channel4 = MIN_VALUE - 1, channel5 = MIN_VALUE - 1, channel6 = MIN_VALUE - 1;


    @Override
    public int parse(String tagText) {
        
        if (tagText.length() > 2) {
            // The delimiter set here is ", " and, unlike the other commands in this package,
            // contains no plus sign.
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", ");
            // next token is the data
            if (st.hasMoreTokens()) {
                channel1 = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
            if (st.hasMoreTokens()) {
                channel2 = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
            if (st.hasMoreTokens()) {
                channel3 = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
            if (st.hasMoreTokens()) {
                channel4 = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
            if (st.hasMoreTokens()) {
                channel5 = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
            if (st.hasMoreTokens()) {
                channel6 = FloatFormatter.parse(st.nextToken(), numberStyle);
            }
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        // Fallbacks alternate: odd-numbered channels get 0 and even-numbered channels get 255. For
        // the CR0,100 example, write sends 0, 100, 0, 255, 0, 255. A parsed value such as 40000 is
        // above MAX_VALUE and also gets the fallback.
        if (channel1 >= MIN_VALUE && channel1 <= MAX_VALUE)
            rc.getPlotter().getColorRange().setChannel1(channel1);
        else
            rc.getPlotter().getColorRange().setChannel1(0f);
        if (channel2 >= MIN_VALUE && channel2 <= MAX_VALUE)
            rc.getPlotter().getColorRange().setChannel2(channel2);
        else
            rc.getPlotter().getColorRange().setChannel2(255f);
        if (channel3 >= MIN_VALUE && channel3 <= MAX_VALUE)
            rc.getPlotter().getColorRange().setChannel3(channel3);
        else
            rc.getPlotter().getColorRange().setChannel3(0f);
        if (channel4 >= MIN_VALUE && channel4 <= MAX_VALUE)
            rc.getPlotter().getColorRange().setChannel4(channel4);
        else
            rc.getPlotter().getColorRange().setChannel4(255f);
        if (channel5 >= MIN_VALUE && channel5 <= MAX_VALUE)
            rc.getPlotter().getColorRange().setChannel5(channel5);
        else
            rc.getPlotter().getColorRange().setChannel5(0f);
        if (channel6 >= MIN_VALUE && channel6 <= MAX_VALUE)
            rc.getPlotter().getColorRange().setChannel6(channel6);
        else
            rc.getPlotter().getColorRange().setChannel6(255f);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        // channel1 is written without a leading comma and each later channel at or above MIN_VALUE
        // is preceded by one, so CR0,100 yields the tag, the two values with a comma between them,
        // and a semicolon. A value above MAX_VALUE is still written here even though write
        // replaces it.
        if (channel1 >= MIN_VALUE)
            sb.append(channel1);
        if (channel2 >= MIN_VALUE) {
            sb.append(',');
            sb.append(channel2);
        }
        if (channel3 >= MIN_VALUE) {
            sb.append(',');
            sb.append(channel3);
        }
        if (channel4 >= MIN_VALUE) {
            sb.append(',');
            sb.append(channel4);
        }
        if (channel5 >= MIN_VALUE) {
            sb.append(',');
            sb.append(channel5);
        }
        if (channel6 >= MIN_VALUE) {
            sb.append(',');
            sb.append(channel6);
        }
        sb.append(';');
        return sb.toString();
    }
}
