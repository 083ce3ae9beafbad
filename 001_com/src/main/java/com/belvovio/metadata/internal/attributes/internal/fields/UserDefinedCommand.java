package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 *    The U command. Its coordinates, read after the one-character code, are passed to the
 *    canvas with the pen state set to up.
 * 
 */
public class UserDefinedCommand extends AbstractAttribute {

    //region Constants

    /**
     * Command code
     */
    public static final String CODE = "U";

    //endregion Constants

    //region Fields

    float[] coordinates;

    //endregion Fields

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

    public float[] getCoordinates() {
        return this.coordinates;
    }

    public void setCoordinates(float[] value) {
        this.coordinates = value;
    }

    //endregion Properties

    //region Methods

    /**
     * Read up command parameters.  <p/>
     * 
     * @param record the record
     * @return  always 0
     */
    @Override
    public int parse(String record) {
        // The length test uses 2 but the substring starts at 1, so the second character of the
        // record is read as part of the first value.
        if (record.length() > 2) {
            String value = StringHelper.substring(record, 1);

            // Comma, space and '+' all split tokens, so "U1,2" gives {1, 2}.
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(value, ", +");

            this.coordinates = new float[tokenizer.countTokens()];

            int idx = 0;
            while (tokenizer.hasMoreTokens()) {
                this.coordinates[idx++] = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);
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
        // The pen state is false here, as for the pen up command.
        renderContext.getCanvas().setPenState(false, this.coordinates);
    }

    /**
     * Get string representation of the command.
     * 
     * @return the string representation
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder(CODE);

        // add absolute positional data
        if (this.coordinates != null) {
            for (float value : this.getCoordinates()) {
                builder.append(this.formatNumber(value, null));
                builder.append(',');
            }

            // For an empty array nothing was appended, so this removes the code "U" itself, giving
            // ";".
            builder.remove(builder.length() - 1, 1);
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
