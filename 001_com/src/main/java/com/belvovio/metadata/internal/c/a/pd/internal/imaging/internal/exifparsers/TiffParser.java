/*
 * Reads entries from the entire buffer with no header skip, choosing BitStreamReader when
 * byteOrder is true and ByteStreamReader when it is false. ImageLoader tries it first, so buffers
 * it reads never reach the other parsers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exifparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3.TiffLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

class TiffParser implements ImageParser
{
    @Override
    public boolean parse(byte[] data, boolean byteOrder, ObjectList<TiffDataType2>[] parsingResult)
    {
        try
        {
            parsingResult[0].addRange(SystemArray.toList(byteOrder
                    ? TiffLoader.readEntries(new BitStreamReader(new MemoryStream2(data)))
                    : TiffLoader.readEntries(new ByteStreamReader(new MemoryStream2(data)))));
            return true;
        }
        catch (RuntimeException e)
        {
        }
        // Any RuntimeException from reading ends here. Nothing has been added, because addRange
        // runs only after readEntries returns.
        return false;
    }
}
