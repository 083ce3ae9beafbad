/*
 * Represents the "(s#W" escape with its data block. parse keeps the number, apply passes the data
 * to the soft font manager as a character, and toString rebuilds the header followed by the data.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontDescriptorCommand extends PclCommand {
    public static final String TOKEN = "(sW";
    public static final String TOKEN_WITH_ARG = "(s#W";

    private int value;

    @Override
    public String getToken() {
        return "(sW";
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        // Uses the same number parsing as the other "#W" commands, returning the value itself
        // rather than 0.
        value = IntFormatter.parse(StringHelper.substring(currentToken, 2, currentToken.length() - 1 - 2));
        return value;
    }

    @Override
    public void apply(RenderContext2 context) {
        // There is no emptiness check here, so the manager receives getData() as it is.
        context.getSoftFontManager().addCharacter(getData());
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder(ESCAPE);
        result.append(StringHelper.replace(TOKEN_WITH_ARG, "#", IntFormatter.format(value)));
        result.appendData(getData());

        return result.toString();
    }
}
