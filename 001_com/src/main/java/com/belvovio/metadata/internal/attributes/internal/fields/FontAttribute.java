/*
 * Parses text of the form tag, count, then up to two optional floats, keeps the three values, and
 * hands them to the render context's graphics as a font setting. The text that parse reads is
 * rebuilt by toString. The two floats use sentinels below their valid range to mark "absent", and
 * the parsed flag decides whether toString emits any values at all.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * The font attribute
 *
 */
public class FontAttribute extends AbstractAttribute {
    /**
     * Unset value
     */
    public static final int UNSET_SHORT = -32768;
    /**
     * Tag name
     */
    public static final String TAG = "FT";
    private int count = 0;
    /**
     * The value -1 marks first as absent, because toString emits it only when it is above -1.
     */
    float first = -1;
    /**
     * The default is -32769, one below UNSET_SHORT, so both write and toString treat an untouched
     * second as absent.
     */
    float second = UNSET_SHORT - 1;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Gets 'count' value.
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets 'count' value.
     */
    public void setCount(int value) {
        count = value;
    }

    /**
     * Gets 'first' value.
     */
    public float getFirst() {
        return first;
    }

    /**
     * Sets 'first' value.
     */
    public void setFirst(float value) {
        first = value;
    }

    /**
     * Gets 'second' value.
     */
    public float getSecond() {
        return second;
    }

    /**
     * Sets 'second' value.
     */
    public void setSecond(float value) {
        second = value;
    }

    /**
     * Parses the string.
     *
     * @param str The string to parse.
     */
    @Override
    public int parse(String str) {
        if (str.length() > 2) {
            // Drops the two-character tag and splits the rest on commas, spaces or plus signs; for
            // example "FT3,1.5,12" gives count 3, first 1.5 and second 12.
            DelimitedTokenizer tok = new DelimitedTokenizer(StringHelper.substring(str, 2), ", +");
            count = IntFormatter.parse(tok.nextToken());
            // Missing trailing tokens leave first and second at their previous values instead of
            // resetting them.
            if (tok.hasMoreTokens()) {
                first = FloatFormatter.parse(tok.nextToken(), numberStyle);
            }
            if (tok.hasMoreTokens()) {
                second = FloatFormatter.parse(tok.nextToken(), numberStyle);
            }
            // A bare "FT" never sets this, so toString then yields just "FT;".
            parsed = true;
        }
        return 0;
    }

    /**
     * Paints the entity.
     *
     * @param context The render context.
     */
    @Override
    public void write(RenderContext2 context) {
        float fontSize = second;
        // Any second at or below -32768, including the default -32769, is sent as font size 0.
        if (second <= UNSET_SHORT) {
            fontSize = 0;
        }
        context.getGraphics().setFont(count, first, fontSize);
    }

    /**
     * Retrieves string that represents the attribute.
     *
     * @return string that represents the attribute.
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder(TAG);
        if (parsed) {
            builder.appendInt(count);
            // Each optional value is appended only when it is above its sentinel.
            if (first > -1) {
                builder.append(',');
                builder.append(formatFloat(first, null));
            }
            if (second > UNSET_SHORT) {
                builder.append(',');
                builder.append(formatFloat(second, null));
            }
        }
        builder.append(';');
        return builder.toString();
    }
}
