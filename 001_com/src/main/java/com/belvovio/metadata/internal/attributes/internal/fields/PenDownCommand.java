package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 * The pen down command. Its coordinates are passed to the canvas with the pen state
 * set to down.
 * 
 */
public class PenDownCommand extends AbstractAttribute {

    //region Constants

    /**
     * Command code
     */
    public static final String CODE = "PD";

    //endregion Constants

    //region Members

    float[] coordinates;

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
     * @param record the command record
     * @return  always 0
     */
    @Override
    public int parse(String record) {
        if (record.length() > 2) {
            String value = StringHelper.substring(record, 2);
            // Comma, space and '+' all split tokens, so "PD10,20" and "PD10 +20" both give {10,
            // 20}.
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(value, ", +");
            // The array is sized from the token count before reading, so every slot is filled by
            // the loop.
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
        // Coordinates stay null when the record holds only the code; they are passed to the canvas
        // as is.
        renderContext.getCanvas().setPenState(true, this.coordinates);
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

            // For an empty array nothing was appended, so this removes the final character of the
            // code itself, e.g. "P;".
            builder.remove(builder.length() - 1, 1);
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
