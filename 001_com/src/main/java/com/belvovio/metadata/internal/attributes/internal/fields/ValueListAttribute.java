package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * A list of at most two integer values.
 */
public class ValueListAttribute extends AbstractAttribute {

    public static final String TAG = "NR";

    private int[] values;

    /**
     * Initializes a new instance of the <see cref="ValueListAttribute" /> class.
     */
    public ValueListAttribute() {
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
     * Gets the values.
     *
     * @return The values.
     */
    final int[] getValues() {
        return this.values;
    }

    /**
     * Sets the values.
     *
     * @param value The values.
     */
    final void setValues(int[] value) {
        this.values = value;
    }

    /**
     * Parses incoming string; only the first two values are kept.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        if (input.length() > 2) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            // The array holds at most two values; with "NR1,2,3" only 1 and 2 are kept.
            this.values = new int[tokenizer.countTokens() > 2 ? 2 : tokenizer.countTokens()];
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                // The loop stops after two values, so the array is never overrun.
                this.values[i++] = IntFormatter.parse(tokenizer.nextToken(), numberFormat);
                if (i > 1) {
                    break;
                }
            }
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

    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by the comma separated values and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        // Before parsing the array is null and only "NR;" is written.
        if (this.values != null) {
            for (int value : this.values) {
                sb.append(formatNumber(value, null));
                sb.append(',');
            }
            // Drops the trailing comma after the last value; with an empty array it removes the
            // last tag character.
            sb.remove(sb.length() - 1, 1);
        }
        sb.append(';');
        return sb.toString();
    }
}
