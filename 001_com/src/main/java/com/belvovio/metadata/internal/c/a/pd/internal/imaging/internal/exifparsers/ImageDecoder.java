/*
 * Reads tag entries from a raw byte block and appends them to the first directory list in the
 * caller's array, reporting success as a boolean instead of throwing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exifparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamreaders.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamreaders.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3.TiffLoader;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

class ImageDecoder implements ImageParser {
    @Override
    public boolean parse(byte[] data, boolean loadAllTags, ObjectList<TiffDataType2>[] imageFileDirectories) {
        try {
            // The whole buffer is decoded as ASCII text only to choose the starting offset below.
            String fileHeader = CodePageEncoding.getAscii().getString(data, 0, data.length);

            int startIndex = 0;
            if ("".equals(fileHeader)) {
                // When the header test matches, the first 12 bytes are skipped and entries are
                // read from the rest of the buffer.
                startIndex = 12;
            }

            // loadAllTags picks a BitStreamReader rather than a ByteStreamReader over the same
            // byte window; results go only into element 0, which must already exist.
            imageFileDirectories[0].addRange(
                    SystemArray.asList(
                            loadAllTags
                                    ? TiffLoader.readEntries(new BitStreamReader(new MemoryStream2(data, startIndex, data.length - startIndex)))
                                    : TiffLoader.readEntries(new ByteStreamReader(new MemoryStream2(data, startIndex, data.length - startIndex)))));

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
