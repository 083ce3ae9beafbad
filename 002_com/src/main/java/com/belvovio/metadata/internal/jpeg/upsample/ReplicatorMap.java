/*
 * Chooses, for each component of a frame header's scan, an in-place replicator that spreads a
 * decoded sample over a 2x2 block of a short buffer, keyed by component id. The ratio of the
 * component's sampling factors to the frame maximums picks one of four actions: no copy, a
 * horizontal copy, a vertical copy, or a copy to all four cells. All replicators share one stride,
 * computed once from the frame width and the maximum horizontal factor. Each takes the block's
 * top-left (x, y), so the buffer must hold the cell one row and one column past it.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.imaging.common.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.common.core.internal.decoding.DecoderException;
import com.belvovio.metadata.internal.imaging.common.core.internal.decoding.ErrorDetails;
import com.belvovio.metadata.internal.imaging.common.core.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.common.core.internal.exceptions.ExifException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.imaging.common.core.internal.math.RoundingUtil;
import com.belvovio.metadata.internal.array.StringUtils;

public class ReplicatorMap {

    private final IntKeyMap<Integer, ShortReplicator> replicators = new IntKeyMap<>();

    public ReplicatorMap(FrameHeader frameHeader)
    {
        // The width is masked with 0xffff so it is read as an unsigned 16-bit value.
        int stride = RoundingUtil.computeStride(frameHeader.getFrameMarker().getWidth() & 0xffff, frameHeader.getFrameMarker().getMaxHSamp());

        for (int i = 0; i < frameHeader.getScanSegment().componentIndices.length; i++) {
            // Here the scan's entries are component ids rather than array positions, so each one
            // is matched against the frame's components.
            int id = frameHeader.getScanSegment().componentIndices[i];

            ComponentInfo component = null;
            // This is a linear search: the first component whose unsigned id matches wins, so with
            // duplicate ids any later one is never chosen.
            for (int index = 0; index < frameHeader.getFrameMarker().getComponents().length; index++) {
                if ((frameHeader.getFrameMarker().getComponents()[index].getId() & 0xff) == id) {
                    component = frameHeader.getFrameMarker().getComponents()[index];
                    break;
                }
            }

            // A scan id missing from the frame stops construction with a DecoderException.
            if (component == null) {
                throw new DecoderException(StringUtils.DECODER_SOURCE, new ErrorDetails("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            if ((component.getHSamp() & 0xff) == frameHeader.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff) == frameHeader.getFrameMarker().getMaxVSamp()) {
                replicators.add(id, new NoOpReplicator());
            }
            else if ((component.getHSamp() & 0xff)*2 == frameHeader.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff) == frameHeader.getFrameMarker().getMaxVSamp()) {
                replicators.add(id, new HorizontalReplicator(stride));
            }
            else if ((component.getHSamp() & 0xff) == frameHeader.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff)*2 == frameHeader.getFrameMarker().getMaxVSamp()) {
                replicators.add(id, new VerticalReplicator(stride));
            }
            else if ((component.getHSamp() & 0xff)*2 == frameHeader.getFrameMarker().getMaxHSamp() && (component.getVSamp() & 0xff)*2 == frameHeader.getFrameMarker().getMaxVSamp()) {
                replicators.add(id, new QuadReplicator(stride));
            }
            else {
                // Ratios other than 1 or 2 per axis throw, so every id of an accepted scan has a
                // replicator.
                throw new ExifException("Component configuration", new ImageException("Jpeg component configuration not supported."));
            }
        }
    }

    public final ShortReplicator getReplicator(int component)
    {
        return replicators.get(component);
    }

    static class QuadReplicator implements ShortReplicator {
        private final int stride;

        public QuadReplicator(int stride) {
            this.stride = stride;
        }

        public final void replicate(short[] buffer, int x, int y) {
            int offset = (y*stride+x);
            int offsetp1 = offset+1;
            int strideOffset = (offset+stride);
            int strideOffsetp1 = strideOffset+1;

            // The top-left value is copied into the other three cells, so it must be written
            // before this call.
            buffer[offsetp1] = buffer[offset];
            buffer[strideOffset] = buffer[offset];
            buffer[strideOffsetp1] = buffer[offset];
        }
    }

    static class VerticalReplicator implements ShortReplicator {
        private final int stride;

        public VerticalReplicator(int stride) {
            this.stride = stride;
        }

        public final void replicate(short[] buffer, int x, int y) {
            int offset = (y*stride+x);
            int offsetp1 = offset+1;
            int strideOffset = (offset+stride);
            int strideOffsetp1 = strideOffset+1;

            // Both top-row samples are copied down one row, so the top row must already hold two
            // values.
            buffer[strideOffset] = buffer[offset];
            buffer[strideOffsetp1] = buffer[offsetp1];
        }
    }

    static class HorizontalReplicator implements ShortReplicator {
        private final int stride;

        public HorizontalReplicator(int stride) {
            this.stride = stride;
        }

        public final void replicate(short[] buffer, int x, int y) {
            int offset = (y*stride+x);
            int offsetp1 = offset+1;
            int strideOffset = (offset+stride);
            int strideOffsetp1 = strideOffset+1;

            // Each row's left sample is copied to its right, so the left cells of both rows must
            // already be filled.
            buffer[offsetp1] = buffer[offset];
            buffer[strideOffsetp1] = buffer[strideOffset];
        }
    }

    static class NoOpReplicator implements ShortReplicator {
        public final void replicate(short[] buffer, int x, int y) {
        }
    }
}
