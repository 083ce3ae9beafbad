/*
 * Represents the ")s#W" escape with a data block, which apply passes to the soft font manager as a
 * font header. toString writes ESCAPE, ")s", the number, "W" and then the data.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontStyleCommand extends PclCommand {
    public static final String TOKEN = ")sW";
    public static final String TOKEN_WITH_ARG = ")s#W";

    private int value;

    @Override
    public String getToken() {
        return ")sW";
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        // This parse does not call validateToken, so the enabled flag keeps its current value even
        // though the token starts with ')'.
        value = IntFormatter.parse(StringHelper.substring(currentToken, 2, currentToken.length() - 1 - 2));
        return value;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.getSoftFontManager().addFontHeader(getData());
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder(ESCAPE);
        result.append(StringHelper.replace(TOKEN_WITH_ARG, "#", IntFormatter.format(value)));
        result.appendData(getData());

        return result.toString();
    }
}
