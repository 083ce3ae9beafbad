/*
 * Translates EPS metadata in both directions between the dictionary form handled by EpsParser and
 * the LineLinker form built by EpsParser2. Each method rents one instance of each parser from
 * EpsPools. Both instances are given back in a finally block, even when conversion throws. After
 * conversion, the bytes of the source object's stream holder are copied onto the result, and the
 * holder is marked not to stay open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streaming.StreamHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.LineLinker;

/**
 * EPS Metadata specific format converter class
 */
public final class EpsConverter
{
    /**
     * Converts Eps format to {@link com.belvovio.metadata.internal.c.a.pd.internal.metadata.LineLinker}
     * @param epsMetadataObject The object.
     * @return {@link com.belvovio.metadata.internal.c.a.pd.internal.metadata.LineLinker} object
     */
    public static LineLinker toInterchange(ItemDictionary epsMetadataObject)
    {
        LineLinker result;
        EpsParser converter = EpsPools.rentConverter();
        EpsParser2 parser = EpsPools.rentParser();
        try
        {
            // The dictionary's raw data is parsed again by the preview parser, and the result is
            // cast to LineLinker before the stream bytes are copied onto it.
            result = ValueConverter.tryCast(parser.readMetadata(epsMetadataObject.getData()), LineLinker.class);
            StreamHolder streamDataHolder = epsMetadataObject.getStream();
            result.setData(streamDataHolder.getBytes());
            streamDataHolder.setLeaveOpen(false);
        }
        finally
        {
            EpsPools.returnParser(parser);
            EpsPools.returnConverter(converter);
        }

        return result;
    }

    /**
     * Converts interchange object to format specific metadata object
     * @param interchangeMetadataObject The object.
     * @return The ItemDictionary.
     */
    public static ItemDictionary toBinaryInterchange(LineLinker interchangeMetadataObject)
    {
        ItemDictionary result;
        EpsParser converter = EpsPools.rentConverter();
        EpsParser2 parser = EpsPools.rentParser();
        try
        {
            // The interchange object is first rendered back to EPS comment text, one line per
            // entry. That text is parsed into a fresh dictionary, which is reset before its
            // PostScript content is generated from it.
            String s = parser.finishPhotoshop(interchangeMetadataObject);
            result = converter.parseText(s, ItemDictionary.create(false));
            result.reset();
            result.setContent(converter.toPostScript(result), null, null);
            StreamHolder streamDataHolder = interchangeMetadataObject.getStream();
            result.setData(streamDataHolder.getBytes());
            streamDataHolder.setLeaveOpen(false);
        }
        finally
        {
            EpsPools.returnParser(parser);
            EpsPools.returnConverter(converter);
        }

        return result;
    }

    private EpsConverter()
    {
    }
}
