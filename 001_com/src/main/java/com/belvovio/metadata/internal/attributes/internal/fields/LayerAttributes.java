package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.shared.engine.drawing.internal.math.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * The multiple attribute to set the layer values.
 */
public class LayerAttributes extends AbstractAttribute {
    public static final int MIN_FIRST = 1;

    public static final int MAX_FIRST = 4;

    public static final int MAX_SECOND = 6;

    public static final int MAX_THIRD = 32767;


    /**
     * Name of the attribute group to specify the drawing layers.
     */
    public static final String TAG = "LA";

    private int first;
    private int second;
    private float third;

    /**
     * Initializes a new instance of the <see cref="LayerAttributes" /> class.
     */
    public LayerAttributes() {
        // Zero leaves all three values outside the ranges write applies, except the third, which
        // write raises to 1.
        first = 0;
        second = 0;
        third = 0;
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
     * Gets the first value, stored under index 1.
     *
     * @return The first value.
     */
    public int getFirst() {
        return this.first;
    }

    /**
     * Sets the first value, stored under index 1.
     *
     * @param value The first value.
     */
    public void setFirst(int value) {
        this.first = value;
    }

    /**
     * Gets the second value, stored under index 2.
     *
     * @return The second value.
     */
    public int getSecond() {
        return this.second;
    }

    /**
     * Sets the second value, stored under index 2.
     *
     * @param value The second value.
     */
    public void setSecond(int value) {
        this.second = value;
    }

    /**
     * Gets the third value, stored under index 3.
     *
     * @return The third value.
     */
    public float getThird() {
        return this.third;
    }

    /**
     * Sets the third value, stored under index 3.
     *
     * @param value The third value.
     */
    public void setThird(float value) {
        this.third = value;
    }

    /**
     * Parses incoming string of index and value pairs.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        if (input.length() > 2) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            // Tokens are read in index and value pairs; an odd token count makes the last
            // nextToken run out of input.
            while (tokenizer.hasMoreTokens()) {
                // Index comes first, value second. Example: "LA1,2,3,1.5" sets first to 2 and
                // third to 1.5.
                assignValue(IntFormatter.parse(tokenizer.nextToken()),
                        FloatFormatter.parse(tokenizer.nextToken(), numberFormat));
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
        if (!parsed) {
            context.getGraphicsState().getLayers().reset();
        } else {
            // Only values 1 to 4 select a fill layer; the layer index is one less, so 4 becomes 3.
            if (first >= MIN_FIRST && first <= MAX_FIRST) {
                int fillIndex = first - 1;
                // With layering disabled the fill layer is forced to 0 regardless of the parsed
                // value.
                if (context.getGraphicsState().getSettings().isLayeringEnabled()) {
                    context.getGraphicsState().getLayers().setFillLayer(fillIndex);
                } else {
                    context.getGraphicsState().getLayers().setFillLayer(0);
                }
            }
            // The line layer accepts 1 to 6, its lower bound shared with MIN_FIRST.
            if (second >= MIN_FIRST && second <= MAX_SECOND) {
                int fillIndex = second - 1;
                if (context.getGraphicsState().getSettings().isLayeringEnabled()) {
                    context.getGraphicsState().getLayers().setLineLayer(fillIndex);
                } else {
                    context.getGraphicsState().getLayers().setLineLayer(0);
                }
            }
            // Values above MAX_THIRD leave the dot size unchanged.
            if (third <= MAX_THIRD) {
                // Values below 1 are raised to 1 and stored back, so toString afterwards prints 1.
                // Example: 0.4 becomes 1.
                if (third < 1) {
                    third = 1;
                }
                context.getGraphicsState().getLayers().setDotSize(third);
            }
        }
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by the index and value pairs and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (parsed) {
            // Only positive values are printed, each preceded by its index; MIN_FIRST is 1, the
            // index of the first value.
            if (this.first > 0) {
                sb.appendInt(MIN_FIRST);
                sb.append(',');
                sb.appendInt(this.first);
            }

            if (this.second > 0) {
                // A comma separates pairs only when an earlier pair was printed.
                if (this.first > 0) {
                    sb.append(',');
                }
                sb.appendInt(2);
                sb.append(',');
                sb.appendInt(this.second);
            }

            if (this.third > 0) {
                if (this.first > 0 || this.second > 0) {
                    sb.append(',');
                }
                sb.appendInt(3);
                sb.append(',');
                sb.append(formatNumber(this.third, null));
            }
        }
        sb.append(';');
        return sb.toString();
    }

    /**
     * Stores the value under the given index: 1 first, 2 second, 3 third; other indexes are ignored.
     *
     * @param index The index of the value.
     * @param value The value.
     */
    private void assignValue(int index, float value) {
        switch (index) {
            case 1:
                // The first two values are converted to int; only the third keeps its fraction.
                this.first = NumericConverter.toInt(value);
                break;
            case 2:
                this.second = NumericConverter.toInt(value);
                break;
            case 3:
                this.third = value;
                break;
            // Unknown indexes consume their value without storing it.
            default:
                break;
        }
    }
}
