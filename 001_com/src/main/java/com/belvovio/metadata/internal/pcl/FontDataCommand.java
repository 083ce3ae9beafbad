/*
 * Represents the "(f#W" escape, which carries a number and a data block. parse reads the number,
 * apply hands the data to the soft font manager as a symbol set definition, and toString writes
 * ESCAPE, the header with the number, and then the data.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontDataCommand extends PclCommand {
    public static final String TOKEN = "(fW";
    public static final String TOKEN_WITH_ARG = "(f#W";

    private int value;

    @Override
    public String getToken() {
        return "(fW";
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        // Starts after the two-character prefix and passes the token length minus three as the
        // last argument. It returns the parsed number itself rather than 0, as the other
        // data-carrying commands do.
        value = IntFormatter.parse(StringHelper.substring(currentToken, 2, currentToken.length() - 1 - 2));
        return value;
    }

    @Override
    public void apply(RenderContext2 context) {
        // A null or empty data block leaves the symbol sets untouched.
        if (getData() != null && getData().length > 0)
            context.getSoftFontManager().defineSymbolSet(getData());
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder(ESCAPE);
        result.append(StringHelper.replace(TOKEN_WITH_ARG, "#", IntFormatter.format(value)));
        result.appendData(getData());

        return result.toString();
    }
}
