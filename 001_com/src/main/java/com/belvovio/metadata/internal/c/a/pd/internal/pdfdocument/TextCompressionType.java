/*
 * Integer codes for text compression, read by PdfSaveOptions and by ContentStream.createFilter,
 * which maps RLE, LZW and FLATE to their filters and NONE to no filter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class TextCompressionType extends EnumUtils {

    private TextCompressionType() {
    }

    public final static int NONE = 0;
    public final static int RLE = 1;
    public final static int LZW = 2;
    public final static int FLATE = 3;

    static {
        EnumUtils.register(new EnumValues(TextCompressionType.class, Integer.class) {{
            addConstant("None", NONE);
            addConstant("Rle", RLE);
            addConstant("Lzw", LZW);
            addConstant("Flate", FLATE);
        }});
    }
}
