/*
 * Finds TIFF ranges inside a larger stream by trying a fixed, ordered list of detectors at one
 * offset. Each detector checks its own signature. The search stops at the first detector that
 * returns true and returns what it added, or returns an empty array if none accepts.
 */
package com.belvovio.metadata.internal.tiff.detection;

import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffRange;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;
import java.util.Iterator;

public final class IfdOffsetFinder {

    /**
     * Filled once in the static block. The order matters: DirectDetector accepts almost anything,
     * so it must stay last or it would hide every detector after it.
     */
    private static final ObjectList<Detector> detectors = new ObjectList();

    static {
        detectors.addItem(new AppleIosDetector());
        detectors.addItem(new GeneraleDetector());
        detectors.addItem(new HeaderBytesDetector());
        detectors.addItem(new PrefixOffsetDetector());
        detectors.addItem(new EmptyTagDetector());
        detectors.addItem(new ShortPrefixDetector());
        detectors.addItem(new MultiPrefixDetector());
        detectors.addItem(new DirectDetector());
    }

    // The first detector that accepts the data supplies the result.
    public static TiffRange[] detectOffsets(TiffStream handler, long startOffset) {
        // A new list is made for each call; it is passed to each detector in turn, and its
        // contents become the result.
        ObjectList<TiffRange> ranges = new ObjectList();
        Iterator iterator = detectors.iterator();

        Detector detector;
        do {
            if (!iterator.hasNext()) {
                return new TiffRange[0];
            }

            detector = (Detector)iterator.next();
        } while(!detector.detect(handler, startOffset, ranges));

        return (TiffRange[]) ranges.toArray(new TiffRange[0]);
    }
}
