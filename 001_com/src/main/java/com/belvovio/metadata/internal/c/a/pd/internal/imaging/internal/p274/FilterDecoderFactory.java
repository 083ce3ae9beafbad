/*
 * Creates a stream decoder for a filter name. It finds the name's index in filterNameTable and
 * switches on that index. Each call builds a new instance, so callers never share decoder state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p274;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p275.Ascii85Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p275.DctDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p275.RunLengthDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p275.StreamDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p275.SubFileDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;

public final class FilterDecoderFactory {

    /**
     * Each position here is a case number in createDecoder. Reordering the names would pair them
     * with the wrong decoder.
     */
    public static final KeywordTable filterNameTable = new KeywordTable(
            FilterNames.ASCII85_DECODE,
            FilterNames.DCT_DECODE,
            FilterNames.RUN_LENGTH_DECODE,
            FilterNames.SUB_FILE_DECODE
    );

    /**
     * For example, "RunLengthDecode" is at index 2 and yields a RunLengthDecoder. A null or empty
     * name throws ArgumentException, and any name whose index matches no case throws
     * NotSupportedException.
     */
    public static StreamDecoder createDecoder(String name) {
        if (StringHelper.isNullOrEmpty(name))
            throw new ArgumentException("name");

        switch (filterNameTable.indexOf(name)) {
            case 0: {
                return new Ascii85Decoder();
            }
            case 1: {
                return new DctDecoder();
            }
            case 2: {
                return new RunLengthDecoder();
            }
            case 3: {
                return new SubFileDecoder();
            }
        }
        throw new NotSupportedException(StringHelper.format("Decoder '{0}' is not supported", new Object[]{name}));
    }

    private FilterDecoderFactory() {
    }
}
