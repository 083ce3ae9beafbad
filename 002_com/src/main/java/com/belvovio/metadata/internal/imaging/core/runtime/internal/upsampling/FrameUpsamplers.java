/*
 * Chooses a SampleAverager for each component of the encoder's current scan and hands them out by
 * component id. Each averager reduces a 2x2 cell of a short sample plane by storing neighbour
 * means in the cell's left or top positions. Each averager keeps the EncoderState and reads its
 * stride on every apply call, so the stride in effect at call time decides the cell layout.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.imaging.core.runtime.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.core.runtime.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.config.UnsupportedConfigurationException;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.EncoderState;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanHeader;

public class FrameUpsamplers {
    /**
     * Keyed by component id masked to 0..255, not by the selector value used to find the
     * component.
     */
    private final Dictionary2<Integer, SampleAverager> upsamplers = new Dictionary2<>();

    public FrameUpsamplers(EncoderState state) {
        // The scan is picked by state.currentScanIndex, so that index must be set before
        // construction.
        ScanHeader scanHeader = (ScanHeader) state.getScans().get_Item(state.currentScanIndex);
        for (int i = 0; i < scanHeader.componentSelectors.length; i++) {
            int componentIndex = scanHeader.componentSelectors[i];
            // Selectors serve directly as positions in the frame's component array, so a selector
            // past its end throws ArrayIndexOutOfBoundsException.
            ComponentInfo componentInfo = state.getFrameHeader().getComponents()[componentIndex];
            // Uses the same four-way test as ComponentUpsamplers: horizontal sampling against
            // getPredictor and vertical against getSpectralStart. Example: with both values 2, a
            // 1x1 component gets AverageUpsampler2x2.
            if ((componentInfo.getHorizontalSampling() & 0xff) == state.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) == state.getFrameHeader().getSpectralStart()) {
                this.upsamplers.set_Item(componentInfo.getComponentId() & 0xff, new PassThroughUpsampler());
            } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == state.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) == state.getFrameHeader().getSpectralStart()) {
                this.upsamplers.set_Item(componentInfo.getComponentId() & 0xff, new AverageUpsampler2x1(state));
            } else if ((componentInfo.getHorizontalSampling() & 0xff) == state.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) * 2 == state.getFrameHeader().getSpectralStart()) {
                this.upsamplers.set_Item(componentInfo.getComponentId() & 0xff, new AverageUpsampler1x2(state));
            } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == state.getFrameHeader().getPredictor() && (componentInfo.getVerticalSampling() & 0xff) * 2 == state.getFrameHeader().getSpectralStart()) {
                this.upsamplers.set_Item(componentInfo.getComponentId() & 0xff, new AverageUpsampler2x2(state));
            } else {
                throw new UnsupportedConfigurationException("Component configuration", new ColorProfileException("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Returns the averager stored under a component id, not under a selector.
     */
    public final SampleAverager getFrameUpsampler(int componentId) {
        return this.upsamplers.get_Item(componentId);
    }

    /**
     * Writes the mean of all four cell samples into the top-left one and leaves the other three
     * unchanged. Example: 10, 20, 30 and 40 give 100 >> 2 = 25.
     */
    static class AverageUpsampler2x2 implements SampleAverager {
        private EncoderState frame;

        public AverageUpsampler2x2(EncoderState encoderState) {
            this.frame = encoderState;
        }

        @Override
        public final void apply(short[] samples, int x, int y) {
            int stride = this.frame.getStride();
            int topLeft = (y * stride) + x;
            int topRight = topLeft + 1;
            int bottomLeft = topLeft + stride;
            // The sum is computed as int, so four shorts cannot overflow before the shift; the
            // arithmetic shift rounds toward negative infinity, so a sum of -5 gives -2.
            samples[topLeft] = (short) ((samples[topLeft] + samples[topRight] + samples[bottomLeft] + samples[bottomLeft + 1]) >> 2);
        }
    }

    /**
     * Averages each row's two samples into its left sample, for both the top and bottom rows of
     * the cell.
     */
    static class AverageUpsampler2x1 implements SampleAverager {
        private EncoderState frame;

        public AverageUpsampler2x1(EncoderState encoderState) {
            this.frame = encoderState;
        }

        @Override
        public final void apply(short[] samples, int x, int y) {
            int stride = this.frame.getStride();
            int topLeft = (y * stride) + x;
            samples[topLeft] = (short) ((samples[topLeft] + samples[topLeft + 1]) >> 1);
            int bottomLeft = topLeft + stride;
            samples[bottomLeft] = (short) ((samples[bottomLeft] + samples[bottomLeft + 1]) >> 1);
        }
    }

    /**
     * Averages each column's two samples into its top sample, for both the left and right columns
     * of the cell.
     */
    static class AverageUpsampler1x2 implements SampleAverager {
        private EncoderState frame;

        public AverageUpsampler1x2(EncoderState encoderState) {
            this.frame = encoderState;
        }

        @Override
        public final void apply(short[] samples, int x, int y) {
            int stride = this.frame.getStride();
            int topLeft = (y * stride) + x;
            samples[topLeft] = (short) ((samples[topLeft] + samples[topLeft + stride]) >> 1);
            samples[topLeft + 1] = (short) ((samples[topLeft + 1] + samples[topLeft + 1 + stride]) >> 1);
        }
    }

    /**
     * Leaves samples unchanged for components whose factors equal the frame values.
     */
    static class PassThroughUpsampler implements SampleAverager {
        @Override
        public final void apply(short[] samples, int x, int y) {
        }
    }
}
