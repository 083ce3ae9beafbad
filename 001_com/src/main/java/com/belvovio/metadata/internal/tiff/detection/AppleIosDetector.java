/*
 * Recognizes a block that starts with the "Apple iOS" signature and records the range that begins
 * 14 bytes after the offset.
 */
package com.belvovio.metadata.internal.tiff.detection;

import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffRange;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffreading.Atan2Function;
import com.belvovio.metadata.internal.common.api.imaging.internal.lang.MathUtils;
import com.belvovio.metadata.internal.common.api.imaging.internal.lang.OffsetReader;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public class AppleIosDetector implements Detector {
    @Override
    public final boolean detect(TiffStream tiffStream, long offset, ObjectList<TiffRange> ranges) {
        try {
            // At most as many bytes as the signature has are read, and fewer near the end of the
            // stream, so a short read simply fails the comparison.
            String data = tiffStream.ReadString(offset, MathUtils.min("Apple iOS".length(), tiffStream.getLength() - offset));
            if (!"Apple iOS".equals(data)) {
                return false;
            }

            // The range read at offset + 14 goes through OffsetReader before it is added. Any
            // exception from reading makes the detector report no match.
            ranges.add(OffsetReader.read(Atan2Function.rangeAt(tiffStream, offset + 14L)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
