/*
 * Chooses a start offset from a keyword lookup on the decoded buffer, then reads entries from
 * there. Index 0 skips 6 bytes. Index 1 skips 10 bytes only when the first 8 bytes also pass a
 * UTF-8 comparison, and otherwise reads from byte 0. Any other index returns false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exifparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3.TiffLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

class ShortSignatureParser implements ImageParser
{
    /**
     * A two-entry table shared by all calls. The find results 0 and 1 map to the two cases below.
     */
    private final static KeywordTable keywords = new KeywordTable("", "");

    @Override
    public boolean parse(byte[] data, boolean byteOrder, ObjectList<TiffDataType2>[] parsingResult)
    {
        try
        {
            String keyword = CodePageEncoding.getAscii().getString(data, 0, data.length);
            int offset = 0;
            switch (keywords.find(keyword)) {
                case 0:
                    offset = 6;
                    break;
                case 1:
                    // Only bytes 0 to 7 are decoded here, separately from the whole-buffer ASCII
                    // text used for the lookup.
                    String signature = CodePageEncoding.getUtf8().getString(data, 0, 8);
                    if ("".equals(signature)) {
                        offset = 10;
                    }
                    break;
                default:
                    // Rejects before reading, so nothing is added to the result list.
                    return false;
            }

            // True selects BitStreamReader and false selects ByteStreamReader. With offset 6 and a
            // 30-byte array, the stream gets start 6 and count 24.
            parsingResult[0].addRange(SystemArray.toList(byteOrder
                    ? TiffLoader.readEntries(new BitStreamReader(new MemoryStream2(data, offset, data.length - offset)))
                    : TiffLoader.readEntries(new ByteStreamReader(new MemoryStream2(data, offset, data.length - offset)))));
            return true;
        }
        catch (RuntimeException e)
        {
        }
        return false;
    }
}
