/*
 * String constants naming the four decode filters that fill FilterDecoderFactory's lookup table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p274;

public final class FilterNames {

    public static final String ASCII85_DECODE = "ASCII85Decode";

    public static final String DCT_DECODE = "DCTDecode";

    public static final String RUN_LENGTH_DECODE = "RunLengthDecode";

    public static final String SUB_FILE_DECODE = "SubFileDecode";

    private FilterNames() {
    }
}
