/*
 * Contract for one signature check: detect tests the data at the offset and, on a match, appends
 * the ranges it finds to the list and returns true.
 */
package com.belvovio.metadata.internal.tiff.detection;

import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffRange;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public interface Detector {
    boolean detect(TiffStream tiffStream, long offset, ObjectList<TiffRange> ranges);
}
