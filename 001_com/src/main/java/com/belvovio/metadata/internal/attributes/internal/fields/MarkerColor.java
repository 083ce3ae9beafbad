package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * Indicates the marker colors.
 * <p>
 * Contains a pair of color indexes; the alternate index is applied when the color index is neither 0 nor unset,
 * otherwise the color 252 is used.
 */
public class MarkerColor extends AbstractAttribute {
    public static final String TAG = "MC";

    private static final int NONE = -1;

    private int colorIndex;
    private int alternateIndex;

    /**
     * Initializes a new instance of the <see cref="MarkerColor" /> class.
     */
    public MarkerColor() {
        // Both indexes start at NONE, which toString omits and write treats as unset.
        this.colorIndex = NONE;
        this.alternateIndex = NONE;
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
     * Gets the color index.
     *
     * @return The color index.
     */
    public final int getColorIndex() {
        return this.colorIndex;
    }

    /**
     * Sets the color index.
     *
     * @param value The color index.
     */
    public final void setColorIndex(int value) {
        this.colorIndex = value;
    }

    /**
     * Gets the alternate color index.
     *
     * @return The alternate color index.
     */
    public final int getAlternateIndex() {
        return this.alternateIndex;
    }

    /**
     * Sets the alternate color index.
     *
     * @param value The alternate color index.
     */
    public final void setAlternateIndex(int value) {
        this.alternateIndex = value;
    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        if (input.length() > 2) {
            // Unlike the other attributes, '+' is not a separator here.
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", ");
            colorIndex = IntFormatter.parse(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                alternateIndex = IntFormatter.parse(tokenizer.nextToken());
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
        // Color index 0 or -1 always gives marker color 252, whatever the alternate index holds.
        if ((this.colorIndex == 0) || (this.colorIndex == -1)) {
            context.getGraphicsState().setMarkerColor(252);
        } else {
            // With a usable color index the alternate index decides the color, falling back to 252
            // when it is -1.
            if (alternateIndex == -1) {
                context.getGraphicsState().setMarkerColor(252);
            } else {
                context.getGraphicsState().setMarkerColor(alternateIndex);
            }
        }
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by the set indexes and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (parsed) {
            if (colorIndex != NONE) {
                sb.appendInt(colorIndex);
            }

            // An alternate index alone prints with a leading comma. Example: only alternate 5
            // gives "MC,5;".
            if (alternateIndex != NONE) {
                sb.append(',');
                sb.appendInt(alternateIndex);
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
