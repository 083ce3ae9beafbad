package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 *    Specify current character size in width and height.
 * 
 */
public class CharacterSizeCommand extends AbstractAttribute {

    //region Constants

    /**
     * Sentinel values
     */
    public static final int SENTINEL_MIN = -32769;
    /**
     * Values strictly between SENTINEL_MIN and SENTINEL_MAX count as given; the -32770 defaults
     * fall below both.
     */
    public static final int SENTINEL_MAX = 32768;
    /**
     * The command code
     */
    public static final String CODE = "SI";

    //endregion Constants

    //region Members

    private float characterWidth = -32770;
    private float characterHeight = -32770;

    public boolean useDefaultSize;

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
     * Gets the width of the character.
     */
    public float getCharacterWidth() {
        return this.characterWidth;
    }

    public void setCharacterWidth(float value) {
        this.characterWidth = value;
    }


    /**
     * Gets the height of the character.
     */
    public float getCharacterHeight() {
        return this.characterHeight;
    }

    public void setCharacterHeight(float value) {
        this.characterHeight = value;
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

            // Width and height are read in that order without checking for tokens, so a record
            // with one value leaves nothing for the height.
            this.characterWidth = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);
            this.characterHeight = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);
        } else {
            // Only a bare "SI" selects the default size; a record with values never sets this
            // flag.
            this.useDefaultSize = true;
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

        // Slant is always turned off, whatever the parameters.
        renderContext.getCanvas().getTextState().setSlant(false);
        if (this.useDefaultSize) {
            // The default size sets the font to 11.5 at the canvas scale, X scale 1 and Y scale 0.
            renderContext.getCanvas().getFont().setSize(11.5f, renderContext.getCanvas().getScale());
            renderContext.getCanvas().getTextState().setScaleX(1);
            renderContext.getCanvas().getTextState().setScaleY(0);
        }

        // The height sets the font size and the width sets the Y text scale, in that order after
        // any default.
        if (this.characterHeight > SENTINEL_MIN && this.characterHeight < SENTINEL_MAX) {

            float scale = ArgumentValidator.convertValue(this.characterHeight);
            renderContext.getCanvas().getFont().setSize(scale, renderContext.getCanvas().getScale());
        }

        if (this.characterWidth > SENTINEL_MIN && this.characterWidth < SENTINEL_MAX) {

            float scale = ArgumentValidator.convertValue(this.characterWidth);
            renderContext.getCanvas().getTextState().setScaleY(scale);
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

        // The -32770 default fails this test, so an unparsed command writes only "SI;".
        if (this.characterWidth >= SENTINEL_MIN) {
            builder.append(this.characterWidth);
            builder.append(',');
        }

        if (this.characterHeight >= SENTINEL_MIN) {
            builder.append(this.characterHeight);
        }

        // A trailing comma is left when the width is set but the height is not, and is removed
        // here.
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.remove(builder.length() - 1, 1);
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
