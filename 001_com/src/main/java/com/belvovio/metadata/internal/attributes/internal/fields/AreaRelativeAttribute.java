package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * The area relative attribute
 *
 */
public class AreaRelativeAttribute extends AbstractAttribute {
    /**
     * Unset value
     */
    public static final int UNSET = -1073741825;
    /**
     * Tag name
     */
    public static final String TAG = "RR";
    /**
     * Starting at UNSET means a freshly built attribute is ignored by write.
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
     * Sets the vertical value.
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
            // Expects two numbers after the tag, separated by commas, spaces or plus signs; "RR5
            // 7" gives 5 and 7.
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
        // The area is applied only when both values exceed UNSET; otherwise the attribute has no
        // effect.
        if (horizontal > UNSET && vertical > UNSET) {
            // The true flag marks the area as relative, the only difference from AreaAttribute.
            context.getGraphics().setArea(horizontal, vertical, true, true);
        }
    }

    /**
     * Retrieves string that represents the attribute.
     *
     * @return string that represents the attribute.
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder(TAG);
        builder.append(formatFloat(horizontal, null));
        builder.append(',');
        builder.append(formatFloat(vertical, null));
        builder.append(';');
        return builder.toString();
    }
}
