/*
 * Reads up to 14 bytes and checks their decoded text for a prefix. It then adds the range that
 * follows an 8-byte header, or an 18-byte header when bytes 12 and 13 are both 0xFF.
 */
package com.belvovio.metadata.internal.tiff.detection;

import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffRange;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffreading.Atan2Function;
import com.belvovio.metadata.internal.common.api.imaging.internal.text.EncodingType;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public class HeaderBytesDetector implements Detector {
    @Override
    public final boolean detect(TiffStream tiffStream, long offset, ObjectList<TiffRange> ranges) {
        try {
            byte[] data = tiffStream.readBytes(offset, Math.min(14L, tiffStream.getLength() - offset));
            // The bytes are decoded with the shared EncodingType instance before the prefix test.
            String header = EncodingType.getInstance().getString(data, 0, data.length);
            if (!header.startsWith("")) {
                return false;
            }

            int headerLength = 8;
            // A 0xFFFF marker in bytes 12-13 means a longer header.
            if ((data[12] & 255) == 255 && (data[13] & 255) == 255) {
                headerLength = 18;
            }

            // Example: at offset 100 the range is read at 118 when the marker is present and at
            // 108 when it is not.
            ranges.addRange(Atan2Function.rangeAt(tiffStream, offset + headerLength));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
