package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * A pair of values to specify the dimension info of concerned object.
 */
public class DimensionInfo extends AbstractAttribute {
    public static final String TAG = "DI";

    private float firstValue;
    private float secondValue;

    /**
     * Initializes a new instance of the <see cref="DimensionInfo" /> class.
     */
    public DimensionInfo() {
        // Defaults are 1 and 0; they are written to the context even when nothing was parsed.
        this.firstValue = 1;
        this.secondValue = 0;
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
     * Gets the first value of pair.
     *
     * @return The first value of pair.
     */
    public float getFirstValue() {
        return this.firstValue;
    }

    /**
     * Sets the first value of pair.
     *
     * @param value The first value of pair.
     */
    public void setFirstValue(float value) {
        this.firstValue = value;
    }

    /**
     * Gets the second value of pair.
     *
     * @return The second value of pair.
     */
    public float getSecondValue() {
        return this.secondValue;
    }

    /**
     * Sets the second value of pair.
     *
     * @param value The second value of pair.
     */
    public void setSecondValue(float value) {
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
        // Input of only the tag keeps the defaults and leaves parsed false.
        if (input.length() > 2) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            // Both values are read unconditionally; the input must carry two numbers separated by
            // comma, space or plus.
            this.firstValue = FloatFormatter.parse(tokenizer.nextToken(), numberFormat);
            this.secondValue = FloatFormatter.parse(tokenizer.nextToken(), numberFormat);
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
        // Always applied, so an unparsed instance sets the dimension info to 1 and 0.
        context.getGraphicsState().getViewSettings().setDimensionInfo(this.firstValue, this.secondValue);
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by both values and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        // Unparsed instances print "DI;" although their defaults still reach the context.
        if (parsed) {
            sb.append(formatNumber(this.firstValue, null));
            sb.append(',');
            sb.append(formatNumber(this.secondValue, null));
        }
        sb.append(';');
        return sb.toString();
    }
}
