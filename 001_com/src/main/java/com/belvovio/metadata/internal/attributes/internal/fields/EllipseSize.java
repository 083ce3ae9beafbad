package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * Specifies the sizes of an ellipse.
 */
public class EllipseSize extends AbstractAttribute {
    /**
     * Name of the attribute group to specify the sizes of the ellipse.
     */
    public static final String TAG = "ES";

    /**
     * Value of a size that is not set.
     */
    public static final int UNSET = -32868;

    /**
     * Second reserved size value.
     */
    public static final int SECONDARY_UNSET = -32867;

    private float firstValue;
    private float secondValue;

    /**
     * Initializes a new empty instance of the <see cref="EllipseSize" /> class.
     */
    public EllipseSize() {
        // Both sizes start at UNSET; toString relies on the second staying UNSET to drop it.
        firstValue = UNSET;
        secondValue = UNSET;
    }

    /**
     * Gets the name of the tag this attribute is associated with.
     *
     * @return The name of the tag.
     */
    @Override
    public String getTagName() {
        return TAG;
    }

    /**
     * Gets the primary ellipse size.
     *
     * @return The primary ellipse size.
     */
    public final float getFirstValue() {
        return this.firstValue;
    }

    /**
     * Sets the primary ellipse size.
     *
     * @param value The primary ellipse size.
     */
    public final void setFirstValue(float value) {
        this.firstValue = value;
    }

    /**
     * Gets the secondary ellipse size.
     *
     * @return The secondary ellipse size.
     */
    public final float getSecondValue() {
        return this.secondValue;
    }

    /**
     * Sets the secondary ellipse size.
     *
     * @param value The secondary ellipse size.
     */
    public final void setSecondValue(float value) {
        this.secondValue = value;
    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        // Input of only the tag leaves the sizes and the parsed flag unchanged.
        if (input.length() > 2) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            this.firstValue = FloatFormatter.parse(tokenizer.nextToken(), numberFormat);
            // The second size is optional; when absent it keeps its earlier value, UNSET on a
            // fresh instance.
            if (tokenizer.hasMoreTokens()) {
                this.secondValue = FloatFormatter.parse(tokenizer.nextToken(), numberFormat);
            }

            parsed = true;
        }

        return 0;
    }

    /**
     * Writes this instance of attribute to the graphics context.
     *
     * @param context The graphics render context to perform output.
     */
    @Override
    public void write(RenderContext2 context) {
        // The sizes are not applied to the context.
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by the sizes and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (parsed) {
            sb.append(formatNumber(this.firstValue, null));
            // A second size equal to UNSET is omitted, so "ES5" prints back as "ES5;" without a
            // trailing pair.
            if (this.secondValue != UNSET) {
                sb.append(',');
                sb.append(formatNumber(this.secondValue, null));
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
