package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * The pair of attributes with floating point values to store the coordinates.
 */
public class CoordinatePair extends AbstractAttribute {
    /**
     * Reserved coordinate value.
     */
    public static final int UNSET = -32768;

    /**
     * Name of the attribute group to specify the pair of coordinates.
     */
    public static final String TAG = "CP";

    private float coordinateX;
    private float coordinateY;

    /**
     * Initializes a new empty instance of the <see cref="CoordinatePair" /> class.
     */
    public CoordinatePair() {
        // Starts one below UNSET, so a fresh instance holds neither a parsed value nor the
        // reserved value. Example: -32768 - 1 gives -32769.
        coordinateX = UNSET - 1;
        coordinateY = UNSET - 1;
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
     * Specifies the X coordinate.
     *
     * @return The X coordinate.
     */
    public float getCoordinateX() {
        return this.coordinateX;
    }

    /**
     * Specifies the X coordinate.
     *
     * @param value The X coordinate.
     */
    public void setCoordinateX(float value) {
        this.coordinateX = value;
    }

    /**
     * Specifies the Y coordinate.
     *
     * @return The Y coordinate.
     */
    public float getCoordinateY() {
        return this.coordinateY;
    }

    /**
     * Specifies the Y coordinate.
     *
     * @param value The Y coordinate.
     */
    public void setCoordinateY(float value) {
        this.coordinateY = value;
    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        // Input of the two tag characters alone leaves the coordinates and the parsed flag
        // unchanged, so write then resets the coordinates.
        if (input.length() > 2) {
            // Commas, spaces and plus signs all separate tokens, so "CP10,20" and "CP10 20" give
            // the same pair.
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            // Both tokens are read unconditionally; the input must carry an X and a Y value.
            this.coordinateX = FloatFormatter.parse(tokenizer.nextToken(), numberFormat);
            this.coordinateY = FloatFormatter.parse(tokenizer.nextToken(), numberFormat);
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
        // An instance that never parsed clears the coordinates in the context instead of writing
        // its placeholder values.
        if (!parsed) {
            context.getGraphicsState().resetCoordinates();
        } else {
            context.getGraphicsState().setCoordinates(coordinateX, coordinateY);
        }
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by <em>x,y</em> and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        // Without a parsed value only the tag and ';' are written, so "CP;" reads back as empty.
        if (parsed) {
            sb.append(formatNumber(this.coordinateX, null));
            sb.append(',');
            sb.append(formatNumber(this.coordinateY, null));
        }
        sb.append(';');
        return sb.toString();
    }
}
