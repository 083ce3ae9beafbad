/*
 * Reads entries from data, starting at byte 12 when the decoded text passes a comparison and at
 * byte 0 otherwise. It ignores byteOrder and always reads through ByteStreamReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exifparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3.TiffLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

class PrefixedTiffParser implements ImageParser
{
    @Override
    public boolean parse(byte[] data, boolean byteOrder, ObjectList<TiffDataType2>[] parsingResult)
    {
        try
        {
            String signature = CodePageEncoding.getAscii().getString(data, 0, data.length);
            int offset = 0;
            // a known signature means a fixed-size header precedes the entries
            if ("".equals(signature))
                offset = 0xC;

            // For a 40-byte array with the 12-byte skip, the stream is built from start 12 and
            // count 28.
            parsingResult[0].addRange(SystemArray.toList(TiffLoader.readEntries(new ByteStreamReader(new MemoryStream2(data, offset, data.length - offset)))));
            return true;
        }
        catch (RuntimeException e)
        {
        }
        // Any RuntimeException during decoding or reading yields false, so ImageLoader moves on to
        // the next parser.
        return false;
    }
}
