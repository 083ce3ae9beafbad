package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * A pair of attributes to specify the drawing settings for the view of data.
 */
public class ViewAttributes extends AbstractAttribute {
    /**
     * Name of the attribute group to specify the drawing mode for data representation.
     */
    public static final String TAG = "DV";

    private int mode;
    private int option;

    /**
     * Initializes a new instance of the <see cref="ViewAttributes" /> class.
     */
    public ViewAttributes() {
        // Mode and option both start at 0, the same value parsing falls back to for unknown codes.
        reset();
    }

    /**
     * Zeroes all properties.
     */
    private void reset() {
        mode = 0;
        option = 0;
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
     * Gets the mode of representation.
     * Parsing accepts the values 0 to 3; any other value becomes 0.
     *
     * @return The mode of representation.
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Gets the presentation option of data.
     * Parsing accepts the values 0 and 1; any other value becomes 0.
     *
     * @return The presentation option.
     */
    public int getOption() {
        return this.option;
    }

    /**
     * Sets the presentation option of data.
     *
     * @param value Presentation option of data.
     */
    public void setOption(int value) {
        this.option = value;
    }

    /**
     * Specifies the drawing mode to represent the data views.
     *
     * @param value The drawing mode.
     */
    public void setMode(int value) {
        this.mode = value;
    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        int flags;

        // Input of only the tag leaves mode and option unchanged and parsed false, yet write still
        // pushes them to the context.
        if (input.length() > 2) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            flags = IntFormatter.parse(tokenizer.nextToken());
            // Only 0 to 3 are kept as the mode; any other number maps to 0, so "DV7" stores mode
            // 0.
            switch (flags) {
                case 0:
                    this.mode = 0;
                    break;
                case 1:
                    this.mode = 1;
                    break;
                case 2:
                    this.mode = 2;
                    break;
                case 3:
                    this.mode = 3;
                    break;
                default:
                    this.mode = 0;
                    break;
            }

            // The option is optional; when absent the previous option value stays.
            if (tokenizer.hasMoreTokens()) {
                // Only 1 turns the option on; every other number, including 2, stores 0.
                switch (IntFormatter.parse(tokenizer.nextToken())) {
                    case 1:
                        this.option = 1;
                        break;
                    default:
                        this.option = 0;
                        break;
                }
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
        // Mode and option are written whether or not parsing happened, unlike the coordinate and
        // line attributes.
        context.getGraphicsState().getViewSettings().setMode(this.mode);
        context.getGraphicsState().getViewSettings().setOption(this.option);
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by <em>mode,option</em> and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        // Output is "DV" then "mode,option;" once parsed, otherwise just "DV;".
        if (parsed) {
            sb.appendInt(mode);
            sb.append(',');
            sb.appendInt(option);
        }
        sb.append(';');
        return sb.toString();
    }
}
