/*
 * Builds a per-component SampleReplicator for one scan and hands them out by component id; each
 * replicator fills a 2x2 cell of a shared short sample plane from samples already in it. The
 * constructor walks the scan header's component selectors and finds the frame component with the
 * matching id. It then compares that component's sampling factors with the frame's getPredictor
 * and getSpectralStart values to choose identity, horizontal, vertical or both-way replication.
 * Every replicator built here shares one stride computed from the frame width, so callers must
 * pass the x and y of a cell's top-left sample in that same layout.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.imaging.core.runtime.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.core.runtime.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.common.BlockMath;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.config.UnsupportedConfigurationException;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.loading.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.loading.ImageLoadException;
import com.belvovio.metadata.internal.imaging.core.runtime.ms.System.StringHelper;

public class ComponentUpsamplers {
    /**
     * Keyed by the selector value from the scan header, which equals the matched component's id
     * masked to 0..255.
     */
    private final Dictionary2<Integer, SampleReplicator> upsamplers = new Dictionary2<>();

    public ComponentUpsamplers(ScanContext scanContext) {
        // Width is masked to its low 16 bits and read as unsigned; the resulting stride is given
        // to every replicator created below.
        int stride = BlockMath.computeStride(scanContext.getFrameHeader().getWidth() & 0xffff, scanContext.getFrameHeader().getPredictor());
        for (int i = 0; i < scanContext.getScanHeader().componentSelectors.length; i++) {
            int componentId = scanContext.getScanHeader().componentSelectors[i];
            ComponentInfo componentInfo = null;
            // Linear search where the first frame component whose id matches the selector wins; if
            // none matches, componentInfo stays null and the ImageLoadException below is thrown.
            for (int j = 0; j < scanContext.getFrameHeader().getComponents().length; j++) {
                if ((scanContext.getFrameHeader().getComponents()[j].getComponentId() & 0xff) == componentId) {
                    componentInfo = scanContext.getFrameHeader().getComponents()[j];
                    break;
                }
            }
            if (componentInfo != null) {
                // Horizontal sampling is compared with the frame's getPredictor value and vertical
                // sampling with getSpectralStart. Example: with 2 and 2, a 1x1 component passes
                // the last test and gets ReplicateUpsampler2x2, while a 2x1 component (2 == 2, 1 *
                // 2 == 2) gets ReplicateUpsampler1x2.
                if ((componentInfo.getHorizontalSampling() & 0xff) == scanContext.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) == scanContext.getFrameHeader().getSpectralStart()) {
                    this.upsamplers.set_Item(componentId, new IdentityUpsampler());
                } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == scanContext.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) == scanContext.getFrameHeader().getSpectralStart()) {
                    this.upsamplers.set_Item(componentId, new ReplicateUpsampler2x1(stride));
                } else if ((componentInfo.getHorizontalSampling() & 0xff) == scanContext.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) * 2 == scanContext.getFrameHeader().getSpectralStart()) {
                    this.upsamplers.set_Item(componentId, new ReplicateUpsampler1x2(stride));
                } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == scanContext.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) * 2 == scanContext.getFrameHeader().getSpectralStart()) {
                    this.upsamplers.set_Item(componentId, new ReplicateUpsampler2x2(stride));
                } else {
                    // Any other ratio ends here, such as a component sampled more finely than
                    // those values or at a third of them.
                    throw new UnsupportedConfigurationException("Component configuration", new ColorProfileException("Jpeg component configuration not supported."));
                }
            } else {
                throw new ImageLoadException(StringHelper.EMPTY, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
        }
    }

    /**
     * Returns the replicator stored under the given selector value; callers pass the same ids that
     * appear in the scan header.
     */
    public final SampleReplicator getComponentUpsampler(int componentId) {
        return this.upsamplers.get_Item(componentId);
    }

    /**
     * Spreads the top-left sample of a 2x2 cell over the other three. Example with stride 16, x 4,
     * y 2: topLeft 36 is copied to 37, 52 and 53.
     */
    static class ReplicateUpsampler2x2 implements SampleReplicator {
        private final int stride;

        public ReplicateUpsampler2x2(int stride) {
            this.stride = stride;
        }

        @Override
        public final void apply(short[] samples, int x, int y) {
            // The writes reach topLeft + stride + 1, so x and y must address a cell whose right
            // and lower neighbours lie inside samples.
            int topLeft = (y * this.stride) + x;
            int topRight = topLeft + 1;
            int bottomLeft = topLeft + this.stride;
            int bottomRight = bottomLeft + 1;
            samples[topRight] = samples[topLeft];
            samples[bottomLeft] = samples[topLeft];
            samples[bottomRight] = samples[topLeft];
        }
    }

    /**
     * Copies the two samples of the top row into the row below, doubling vertically while leaving
     * horizontal values as they are.
     */
    static class ReplicateUpsampler1x2 implements SampleReplicator {
        private final int stride;

        public ReplicateUpsampler1x2(int stride) {
            this.stride = stride;
        }

        @Override
        public final void apply(short[] samples, int x, int y) {
            int topLeft = (y * this.stride) + x;
            int topRight = topLeft + 1;
            int bottomLeft = topLeft + this.stride;
            int bottomRight = bottomLeft + 1;
            samples[bottomLeft] = samples[topLeft];
            samples[bottomRight] = samples[topRight];
        }
    }

    /**
     * Copies each row's left sample into its right neighbour for both rows of the cell, doubling
     * horizontally only.
     */
    static class ReplicateUpsampler2x1 implements SampleReplicator {
        private final int stride;

        public ReplicateUpsampler2x1(int stride) {
            this.stride = stride;
        }

        @Override
        public final void apply(short[] samples, int x, int y) {
            int topLeft = (y * this.stride) + x;
            int topRight = topLeft + 1;
            int bottomLeft = topLeft + this.stride;
            int bottomRight = bottomLeft + 1;
            samples[topRight] = samples[topLeft];
            samples[bottomRight] = samples[bottomLeft];
        }
    }

    /**
     * Leaves samples unchanged; chosen when the component's factors equal the frame values it is
     * compared against.
     */
    static class IdentityUpsampler implements SampleReplicator {
        @Override
        public final void apply(short[] samples, int x, int y) {
        }
    }
}
