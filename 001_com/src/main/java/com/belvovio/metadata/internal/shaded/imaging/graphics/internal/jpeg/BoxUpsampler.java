/*
 * Replaces one component plane in data[0] with a new array twice as wide and twice as tall,
 * copying each input sample into a 2x2 block of output samples.
 */
package com.belvovio.metadata.internal.shaded.imaging.graphics.internal.jpeg;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.upsampling.Upsampler;

/**
 * Doubles a component in both directions by repeating each sample.
 */
public class BoxUpsampler implements Upsampler {

    private final FrameComponent component;
    private final int componentIndex;

    public BoxUpsampler(FrameComponent component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public void upsample(byte[][][] data) {
        // Output row length is the input width doubled: 4 blocks per line give 32 input samples
        // and 64 output samples. The input is read with this same stride.
        final int bpl = component.blocksPerLine * 8 * 2;
        // Counts the output rows, and the loop reads input rows 0 to maxV/2-1.
        int maxV = data[0][this.componentIndex].length / bpl;
        byte[] out = new byte[bpl * maxV];
        {

            int v = 0;
            for (int outV = 0; outV < maxV; outV += 2) {

                int outH = 0;
                int outHTransform = 1;
                for (int h = 0; h < 8 * component.blocksPerLine; h++) {

                    // Input row v begins at bpl*v because the source plane uses the doubled
                    // stride.
                    byte s = data[0][componentIndex][bpl * v + h];
                    out[bpl * outV + outH] = s;
                    out[bpl * outV + outH + 1] = s;
                    out[bpl * (outV + 1) + outH] = s;
                    out[bpl * (outV + 1) + outH + 1] = s;
                    outH += 2;
                    outHTransform ^= 3;
                }
                v++;
            }
        }

        // Replaces the component's array inside data, so callers see the enlarged plane through
        // the same structure.
        data[0][componentIndex] = out;
    }
}
