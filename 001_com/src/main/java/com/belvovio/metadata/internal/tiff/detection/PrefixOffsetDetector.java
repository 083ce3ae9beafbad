/*
 * Tests the start of up to 20 bytes against three signatures and skips a header whose length
 * depends on the match: 8 bytes for the first signature, 12 for either of the others.
 */
package com.belvovio.metadata.internal.tiff.detection;

import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffRange;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffreading.Atan2Function;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public class PrefixOffsetDetector implements Detector {
    @Override
    public final boolean detect(TiffStream tiffStream, long offset, ObjectList<TiffRange> ranges) {
        try {
            String data = tiffStream.ReadString(offset, Math.min(20L, tiffStream.getLength() - offset));
            int headerLen;
            // The checks run in order, so when more than one prefix fits, the earliest branch
            // decides the header length.
            if (data.startsWith("")) {
                headerLen = 8;
            } else if (data.startsWith("")) {
                headerLen = 12;
            } else {
                if (!data.startsWith("")) {
                    return false;
                }

                headerLen = 12;
            }

            // Example: a match on the first signature at offset 40 reads the range at 48; a match
            // on either of the others reads it at 52.
            ranges.addRange(Atan2Function.rangeAt(tiffStream, offset + headerLen));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
