/*
 * Chooses, for each component of the current scan, an in-place 2x2 averaging filter over a short
 * sample buffer, keyed by component id. The ratio of the component's sampling factors to the frame
 * maximums decides the filter: nothing, horizontal pairs, vertical pairs, or all four samples
 * averaged. Each filter addresses its block by the top-left (x, y) and the stride read from the
 * scan context on every call. The buffer must therefore hold the sample one row and one column
 * past that corner.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.imaging.common.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.common.core.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.common.core.internal.exceptions.ExifException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpegls.ScanContext;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;

public class FilterMap {
    private final IntKeyMap<Integer, ShortFilter> filters = new IntKeyMap<>();

    public FilterMap(ScanContext frame)
    {
        // Only the scan selected by scanIndex is used, and its componentIndices are treated as
        // positions in the frame's component array.
        ScanSegment scan = (ScanSegment) frame.getScanSegments().get(frame.scanIndex);
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int index = scan.componentIndices[i];
            ComponentInfo component = frame.getFrameMarker().getComponents()[index];
            if ((component.getHSamp() & 0xff) == frame.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff) == frame.getFrameMarker().getMaxVSamp()) {
                // The mask reads the id as an unsigned byte, so getFilter must be called with the
                // same 0..255 value.
                filters.add(component.getId() & 0xff, new FilterMap.NoOpFilter());
            }
            else if ((component.getHSamp() & 0xff)*2 == frame.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff) == frame.getFrameMarker().getMaxVSamp()) {
                filters.add(component.getId() & 0xff, new FilterMap.HorizontalAverageFilter(frame));
            }
            else if ((component.getHSamp() & 0xff) == frame.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff)*2 == frame.getFrameMarker().getMaxVSamp()) {
                filters.add(component.getId() & 0xff, new FilterMap.VerticalAverageFilter(frame));
            }
            else if ((component.getHSamp() & 0xff)*2 == frame.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff)*2 == frame.getFrameMarker().getMaxVSamp()) {
                filters.add(component.getId() & 0xff, new FilterMap.QuadAverageFilter(frame));
            }
            else {
                // Any ratio other than 1 or 2 per axis throws, so an accepted scan has a filter
                // for every one of its components.
                throw new ExifException("Component configuration", new ImageException("Jpeg component configuration not supported."));
            }
        }
    }

    public final ShortFilter getFilter(int id)
    {
        return filters.get(id);
    }

    static class QuadAverageFilter implements ShortFilter {
        private ScanContext frame;
        public QuadAverageFilter(ScanContext frame)
        {
            this.frame = frame;
        }

        public final void filter(short[] buffer, int x, int y)
        {
            int stride = frame.getStride();
            int offset = (y*stride+x);
            int offsetp1 = offset+1;
            int strideOffset = (offset+stride);
            // Only the top-left sample receives the result; for 10, 20, 30 and 40 it becomes
            // 100>>2 = 25. The arithmetic shift rounds negative sums toward negative infinity.
            buffer[offset] = (short)((buffer[offset] + buffer[offsetp1] + buffer[strideOffset] + buffer[strideOffset + 1]) >> 2);
        }
    }

    static class VerticalAverageFilter implements ShortFilter {
        private ScanContext frame;
        public VerticalAverageFilter(ScanContext frame)
        {
            this.frame = frame;
        }

        public final void filter(short[] buffer, int x, int y)
        {
            int stride = frame.getStride();
            int offset = (y*stride+x);
            int offsetp1 = offset+1;
            int strideOffset = (offset+stride);
            int strideOffsetp1 = strideOffset+1;
            // Each column's top sample receives the mean of itself and the sample below, so 10 and
            // 31 give 20.
            buffer[offset] = (short)((buffer[offset] + buffer[strideOffset]) >> 1);
            buffer[offsetp1] = (short)((buffer[offsetp1] + buffer[strideOffsetp1]) >> 1);
        }
    }

    static class HorizontalAverageFilter implements ShortFilter {
        private ScanContext frame;
        public HorizontalAverageFilter(ScanContext frame)
        {
            this.frame = frame;
        }

        public final void filter(short[] buffer, int x, int y)
        {
            int stride = frame.getStride();
            int offset = (y*stride+x);
            int offsetp1 = offset+1;
            int strideOffset = (offset+stride);
            int strideOffsetp1 = strideOffset+1;
            // Each row's left sample receives the mean of itself and its right neighbour.
            buffer[offset] = (short)((buffer[offset] + buffer[offsetp1]) >> 1);
            buffer[strideOffset] = (short)((buffer[strideOffset] + buffer[strideOffsetp1]) >> 1);
        }
    }

    static class NoOpFilter implements ShortFilter {
        public final void filter(short[] buffer, int x, int y)
        {
        }
    }
}
