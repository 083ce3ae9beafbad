/*
 * Integer codes for stream filters, from 0 for no filter up to 10 for Crypt, registered with
 * EnumUtils under names spelled like the PDF filter names, such as FlateDecode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class StreamFilter extends EnumUtils {
    /**
     * NONE is 0, so an int field left at its default reads as no filter.
     */
    public static final int NONE = 0;
    public static final int ASCII_HEX_DECODE = 1;
    public static final int ASCII85_DECODE = 2;
    public static final int LZW_DECODE = 3;
    public static final int FLATE_DECODE = 4;
    public static final int RUN_LENGTH_DECODE = 5;
    public static final int CCITT_FAX_DECODE = 6;
    public static final int JBIG2_DECODE = 7;
    public static final int DCT_DECODE = 8;
    public static final int JPX_DECODE = 9;
    public static final int CRYPT = 10;

    private StreamFilter() {
    }

    static {
        // Registered values follow the constants one for one; a constant added without a matching
        // add call has no registered name.
        register(new EnumUtils.EnumEntry(StreamFilter.class, Integer.class) {
            {
                this.add("None", 0L);
                this.add("ASCIIHexDecode", 1L);
                this.add("ASCII85Decode", 2L);
                this.add("LZWDecode", 3L);
                this.add("FlateDecode", 4L);
                this.add("RunLengthDecode", 5L);
                this.add("CCITTFaxDecode", 6L);
                this.add("JBIG2Decode", 7L);
                this.add("DCTDecode", 8L);
                this.add("JPXDecode", 9L);
                this.add("Crypt", 10L);
            }
        });
    }
}
