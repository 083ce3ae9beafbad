/*
 * Detects which EPS subformat a stream holds and loads its metadata. The stream is rewound first.
 * EpsParser is then tried for an interchange dictionary, and EpsParser2 is tried for a
 * preview-based LineLinker only when the first attempt gives nothing. If neither works, an
 * InvalidOperationException is raised. Each helper rents its parser from EpsPools and gives it
 * back in finally.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class EpsLoader
{
    public DxfHeaderKey load(DataStream stream)
    {
        stream.setPosition(0L);
        DxfHeaderKey result = tryLoadInterchange(stream);
        if (result == null)
        {
            result = tryLoadPreview(stream);
        }

        if (result == null)
        {
            throw new InvalidOperationException("Provided stream doesn't contain any supported EPS subformat data");
        }

        return result;
    }

    private static ItemDictionary tryLoadInterchange(DataStream stream)
    {
        EpsParser converter = EpsPools.rentConverter();
        try
        {
            // A parse result of another type casts to null, which makes load fall back to the
            // preview parser.
            return ValueConverter.tryCast(converter.readMetadata(stream), ItemDictionary.class);
        }
        finally
        {
            EpsPools.returnConverter(converter);
        }
    }

    private LineLinker tryLoadPreview(DataStream stream)
    {
        EpsParser2 parser = EpsPools.rentParser();
        try
        {
            return ValueConverter.tryCast(parser.readMetadata(stream), LineLinker.class);
        }
        finally
        {
            EpsPools.returnParser(parser);
        }
    }
}
