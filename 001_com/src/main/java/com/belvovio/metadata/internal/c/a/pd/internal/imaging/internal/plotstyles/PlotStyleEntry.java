/*
 * Reads one plot style block from a shared line reader and takes color_policy and screen as
 * integers. It leaves the reader positioned just after the block's closing brace, so the caller
 * can continue with the next block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.plotstyles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;

public class PlotStyleEntry {
    public static final KeywordTable keyNames = new KeywordTable("color_policy","screen");
    /**
     * Both fields stay 0 when their key is absent from the block.
     */
    private int screen;

    public final int getScreen() {
        return screen;
    }

    private int colorPolicy;

    public final int getColorPolicy() {
        return colorPolicy;
    }

    public PlotStyleEntry(LineReader reader) {
        {
            String currentLine = "";
            // The trimmed line is compared with '}', so an indented closing brace still ends the
            // block. Keys other than the two known ones are read and ignored.
            while (!StringHelper.equalsNullSafe(StringHelper.trim((currentLine = reader.readLine())), "}")) {
                String[] lineKeyParts = StringHelper.splitByStringsLimit(currentLine, new String[] { "=" }, 1);
                String parameterName = StringHelper.trim(lineKeyParts[0]);

                switch (keyNames.indexOf(parameterName)) {
                    case 0:
                        colorPolicy = IntegerFormatter.parse(lineKeyParts[1]);
                        break;

                    case 1:
                        screen = IntegerFormatter.parse(lineKeyParts[1]);
                        break;
                }
            }
        }
    }
}
