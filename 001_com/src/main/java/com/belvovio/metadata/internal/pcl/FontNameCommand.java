/*
 * Represents the "&n#W" escape. The number and any data are kept only for output, since apply
 * changes nothing in the render context.
 */
package com.belvovio.metadata.internal.pcl;

import java.nio.charset.StandardCharsets;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontNameCommand extends PclCommand {
    public static final String TOKEN = "&nW";
    public static final String TOKEN_WITH_ARG = "&n#W";

    private int value = 0;

    @Override
    public String getToken() {
        return "&nW";
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        value = IntFormatter.parse(StringHelper.substring(currentToken, 2, currentToken.length() - 1 - 2));
        return value;
    }

    /**
     * Applying has no effect, so the command only travels through parse and toString.
     */
    @Override
    public void apply(RenderContext2 context) {
    }

    @Override
    public String toString() {
        String token = StringHelper.concatAll(new String[] { ESCAPE, StringHelper.replace(TOKEN_WITH_ARG, "#", IntFormatter.format(value)) });

        // ISO-8859-1 maps each byte to exactly one character, so the data bytes come back
        // unchanged when re-encoded with the same charset. Null data writes the header alone.
        if (getData() != null)
            token = StringHelper.concat(token, new String(getData(), StandardCharsets.ISO_8859_1));

        return token;
    }
}
