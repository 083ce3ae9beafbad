package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.DashStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 *    Sets the line type.
 * 
 */
public class LineTypeCommand extends AbstractAttribute {

    //region Constants

    /**
     * Minimal line type
     */
    public static final int MIN_LINE_TYPE = -8;
    /**
     * Maximal line type
     */
    public static final int MAX_LINE_TYPE = 8;
    /**
     * Command code
     */
    public static final String CODE = "UL";

    //endregion Constants

    //region Members

    private int lineType = 0;
    private Float[] patterns;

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
     * Gets the type of the line.
     */
    public int getLineType() {
        return this.lineType;
    }

    public void setLineType(int value) {
        this.lineType = value;
    }


    /**
     * Dash pattern values given after the line type
     */
    public Float[] getPatterns() {
        return this.patterns;
    }

    public void setPatterns(Float[] value) {
        this.patterns = value;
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

            // The first token is the line type and is read without checking for it.
            this.lineType = IntFormatter.parse(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                // countTokens is taken after the line type is consumed, so the array holds only
                // the pattern values.
                this.patterns = new Float[tokenizer.countTokens()];

                int idx = 0;
                while (tokenizer.hasMoreTokens()) {
                    this.patterns[idx++] = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);
                }
            }

            // parsed marks that parameters followed the code; a bare "UL" stays unparsed.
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

        // A bare "UL" copies the presets to the cache instead of changing one preset.
        if (!this.parsed) {
            DashStyle.copyPresetsToCache();
        } else {
            // Type 0 and types outside -8 to 8 are kept but change no preset.
            if (this.lineType != 0 && this.lineType >= MIN_LINE_TYPE && this.lineType <= MAX_LINE_TYPE) {
                // With patterns the preset is registered; with none the preset for that type is
                // reset.
                if (this.patterns != null && this.patterns.length != 0) {
                    DashStyle.registerPreset(this.lineType, this.patterns);

                } else {
                    DashStyle.resetPreset(this.lineType);
                }
            }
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
            builder.appendInt(this.lineType);

            if (this.patterns != null) {
                // Each pattern follows a comma after the line type, e.g. type 1 with {2, 3} gives
                // "UL1,2,3;".
                for (int i = 0; i < this.patterns.length; i++) {
                    builder.append(',');
                    builder.append(this.formatNumber(this.patterns[i], null));
                }
            }
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
