package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 *    The plot absolute command. It turns off path filling on the canvas and adds its
 *    absolute coordinates as points.
 * 
 */
public class PlotAbsoluteCommand extends AbstractAttribute {

    //region Constants

    /**
     * Command code
     */
    public static final String CODE = "PA";

    //endregion Constants

    //region Members

    private float[] coordinates;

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
     * Absolute coordinates
     */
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
        // Coordinates stay null for a record of only the code; apply then only turns off path
        // filling.
        if (record.length() > 2) {
            String value = StringHelper.substring(record, 2);

            // Comma, space and '+' all split tokens, so "PA1,2+3" gives {1, 2, 3}.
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

        // Filling is turned off before the null check, so even a bare "PA" changes the canvas.
        renderContext.getCanvas().setFilledPath(false);

        if (this.coordinates != null) {
            renderContext.getCanvas().addPoints(this.coordinates);
        }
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
            // code itself.
            builder.remove(builder.length() - 1, 1);
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
