package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 *    VS - Velocity control command. Keeps up to two integer values; applying the command
 *    has no effect.
 * 
 */
public class VelocityCommand extends AbstractAttribute {

    //region Constants

    /**
     * The Velocity command constant
     */
    public static final String CODE = "VS";

    //endregion Constants

    //region Members

    private String label;
    int[] values;

    //endregion Members

    //region Properties

    /**
     * Get command code.
     * 
     * @return the command code
     */
    @Override
    public String getCode() {
        return CODE;
    }


    /**
     * Values
     */
    public int[] getValues() {
        return this.values;
    }

    public void setValues(int[] value) {
        this.values = value;
    }

    //endregion Properties

    //region Methods

    /**
     * Read up command parameters.  <p/>
     * 
     * @param record the command record
     * @return  always 0
     */
    @Override
    public int parse(String record) {
        if (record.length() > 2) {
            String value = StringHelper.substring(record, 2);

            DelimitedTokenizer tokenizer = new DelimitedTokenizer(value, ", +");

            // at most two values are kept
            this.values = new int[tokenizer.countTokens() > 2 ? 2 : tokenizer.countTokens()];

            int idx = 0;
            while (tokenizer.hasMoreTokens()) {
                this.values[idx++] = IntFormatter.parse(tokenizer.nextToken(), this.parseFlags);

                // The loop stops after the second value, so the array is never written past its
                // length.
                if (idx > 1) {
                    break;
                }
            }
        }

        return 0;
    }

    /**
     * Performs the operation of the command.
     * 
     * @param renderContext the render context
     */
    @Override
    public void apply(RenderContext2 renderContext) {
        // no effect
    }

    /**
     * Get string representation of the command.
     * 
     * @return the string representation
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder(CODE);

        // Each value is followed by a comma and the last is removed, e.g. {10, 20} gives
        // "VS10,20;".
        if (this.values != null) {
            for (int num : this.getValues()) {
                builder.append(this.formatNumber(num, null));
                builder.append(',');
            }

            // For an empty array nothing was appended, so this removes the final character of the
            // code itself.
            builder.remove(builder.length() - 1, 1);
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
