package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * The area attribute
 *
 */
public class AreaAttribute extends AbstractAttribute {
    /**
     * Unset value
     */
    public static final int UNSET = -1073741825;
    /**
     * Tag name
     */
    public static final String TAG = "RA";
    /**
     * Both start at UNSET so that write paints nothing until the string or the setters supply
     * values.
     */
    private float horizontal = UNSET;
    private float vertical = UNSET;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Gets the horizontal value.
     */
    public float getHorizontal() {
        return horizontal;
    }

    /**
     * Sets the horizontal value.
     */
    public void setHorizontal(float value) {
        horizontal = value;
    }

    /**
     * Gets the vertical value.
     */
    public float getVertical() {
        return vertical;
    }

    /**
     * Sets the vertical value
     */
    public void setVertical(float value) {
        vertical = value;
    }

    /**
     * Parses the string.
     *
     * @param str The string to parse.
     */
    @Override
    public int parse(String str) {
        if (str.length() > 2) {
            DelimitedTokenizer tok = new DelimitedTokenizer(StringHelper.substring(str, 2), ", +");
            // Both numbers follow the two-character tag, split on commas, spaces or plus signs;
            // for example "RA10,20" gives 10 and 20.
            horizontal = FloatFormatter.parse(tok.nextToken(), numberStyle);
            vertical = FloatFormatter.parse(tok.nextToken(), numberStyle);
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
        // Paints only when both sides were set above UNSET; one missing side skips the whole call.
        if (horizontal > UNSET && vertical > UNSET) {
            // The false flag keeps this an absolute area, unlike the relative variant.
            context.getGraphics().setArea(horizontal, vertical, false, true);
        }
    }

    /**
     * Retrieves string that represents the attribute.
     *
     * @return string that represents the attribute.
     */
    @Override
    public String toString() {
        TextBuilder buf = new TextBuilder(TAG);
        // Unset sides are still written, so the text carries the UNSET number instead of omitting
        // it.
        buf.append(formatFloat(horizontal, null));
        buf.append(',');
        buf.append(formatFloat(vertical, null));
        buf.append(';');
        return buf.toString();
    }
}
