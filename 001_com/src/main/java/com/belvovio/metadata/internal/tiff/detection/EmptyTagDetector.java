/*
 * Compares up to 12 bytes at the offset with a signature and, on a match, adds the range that
 * starts right after those 12 bytes.
 */
package com.belvovio.metadata.internal.tiff.detection;

import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffRange;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffreading.Atan2Function;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public class EmptyTagDetector implements Detector {
    @Override
    public final boolean detect(TiffStream tiffStream, long offset, ObjectList<TiffRange> ranges) {
        try {
            // The read length is capped by the bytes left in the stream. A runtime exception from
            // reading or from the range lookup yields false.
            String data = tiffStream.ReadString(offset, Math.min(12L, tiffStream.getLength() - offset));
            if (!data.equals("")) {
                return false;
            }

            ranges.addRange(Atan2Function.rangeAt(tiffStream, offset + 12L));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
