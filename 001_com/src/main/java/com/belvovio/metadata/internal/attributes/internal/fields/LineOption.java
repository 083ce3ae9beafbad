package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class LineOption extends AbstractAttribute {
    public static final String TAG = "LO";
    private int layer;

    /**
     * Initializes a new instance of the <see cref="LineOption" /> class.
     */
    public LineOption() {
        // Layer 1 is written to the context even when nothing was parsed.
        this.layer = 1;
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
     * The rendering layer index.
     *
     * @return The rendering layer index.
     */
    public int getLayer() {
        return this.layer;
    }

    /**
     * Specifies the rendering layer index.
     *
     * @param value The rendering layer index.
     */
    public void setLayer(int value) {
        this.layer = value;
    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        // Input of only the tag keeps the current layer and leaves parsed false.
        if (input.length() > 2) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            // Only the first token is read; any further tokens are ignored.
            layer = IntFormatter.parse(tokenizer.nextToken());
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
        // Applied whether or not parsing happened.
        context.getGraphicsState().getViewSettings().setLayer(layer);
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by the layer and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (parsed) {
            sb.appendInt(layer);
        }
        sb.append(';');
        return sb.toString();
    }
}
