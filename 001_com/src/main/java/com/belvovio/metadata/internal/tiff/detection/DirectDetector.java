/*
 * Fallback check that treats the offset itself as the start of the ranges, with no signature test.
 * It succeeds unless reading the range throws a runtime exception.
 */
package com.belvovio.metadata.internal.tiff.detection;

import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffRange;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffreading.Atan2Function;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public class DirectDetector implements Detector {
    @Override
    public final boolean detect(TiffStream tiffStream, long offset, ObjectList<TiffRange> ranges) {
        try {
            // IfdOffsetFinder runs this detector last, so it handles any data that the signature
            // checks rejected.
            ranges.addRange(Atan2Function.rangeAt(tiffStream, offset));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
