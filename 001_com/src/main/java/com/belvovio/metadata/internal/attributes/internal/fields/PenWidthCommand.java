package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 *    Sets the line width of a pen on the canvas.
 * 
 */
public class PenWidthCommand extends AbstractAttribute {

    //region Constants

    /**
     * Sentinel value
     */
    public static final int SENTINEL_WIDTH = -32768;
    /**
     * Command code
     */
    public static final String CODE = "PW";

    //endregion Constants

    //region Members

    private float width = -32769;
    /**
     * -1 marks the pen index as not given; toString omits it then.
     */
    private int penIndex = -1;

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
     * The width of the line 
     */
    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }


    public int getPenIndex() {
        return this.penIndex;
    }

    public void setPenIndex(int value) {
        this.penIndex = value;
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

            // The first token is the width; a record of only delimiters carries no parameters
            // and is left unparsed.
            if (!tokenizer.hasMoreTokens()) {
                return 0;
            }
            this.width = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);

            if (tokenizer.hasMoreTokens()) {
                this.penIndex = IntFormatter.parse(tokenizer.nextToken());
            }

            // parsed is set only when parameters follow the code, so toString writes the width
            // only then.
            this.parsed = true;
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
        // The default width -32769 sits below the sentinel -32768, so an unparsed command takes
        // the else branch and passes true.
        if (this.width >= -32768) {
            renderContext.getCanvas().setPenWidth(this.width, this.penIndex, false);
        } else {
            renderContext.getCanvas().setPenWidth(this.width, this.penIndex, true);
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

        if (this.parsed) {
            builder.append(this.formatNumber(this.width, null));

            // The pen index is written only if given, e.g. width 0.5 and index 2 give "PW0.5,2;".
            if (this.penIndex > -1) {
                builder.append(',');
                builder.appendInt(this.penIndex);
            }
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
