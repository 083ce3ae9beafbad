/*
 * Builds a sampler step for each component id listed in the scan's extra data, and getSampler
 * returns it by that id. Each step spreads one component's decoded samples over the
 * full-resolution grid. The constructor matches each id to a header component, then picks a
 * strategy from the ratio of that component's factors to the header maxima; only equal or exactly
 * half ratios are accepted. All upsamplers index the shared buffer with one row stride, computed
 * once from the header width and the maximum horizontal factor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg6;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.IntKeyDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.BitShift;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg4.ColorComponent;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JpegScanner;

public class JpegSamplerFactory {
    private final IntKeyDictionary<SamplerStep> samplers = new IntKeyDictionary<SamplerStep>();

    public JpegSamplerFactory(JpegScanner scanner) {
        int maxHorizontal = scanner.getHeader().getMaxHorizontal();
        // row stride of the upsampled component buffer
        int w = BitShift.scale(scanner.getHeader().getWidth() & 0xffff, maxHorizontal);

        ColorComponent[] components = scanner.getHeader().getComponents();
        int[] ids = scanner.getExtraData().componentIds;
        // Each id is found by a linear search against the header ids masked to 0–255, so the first
        // header component with that id wins.
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            int pos = -1;
            for (int j = 0; j < components.length; j++) {
                if ((components[j].getId() & 0xff) == id) {
                    pos = j;
                    break;
                }
            }

            // If a scan id is not in the header, construction stops with an AllocationException.
            if (pos == -1)
                throw new AllocationException(StringFormatter.CORRUPTED_SCAN, new DetailException("Corrupted Jpeg scan component id definition. Cannot load image."));

            final ColorComponent component = components[pos];
            int horFactor = component.getHorizontalFactor() & 0xff;
            int vertical = scanner.getHeader().getMaxVertical();
            int vertFactor = component.getVerticalFactor() & 0xff;

            // For example, with maxHorizontal=2 and maxVertical=2, a 2x2 component needs no
            // sampling, 1x2 widens, 2x1 heightens and 1x1 fills a 2x2 block. A 1x1 component
            // against maxima of 4 matches none of these and throws.
            if (horFactor == maxHorizontal && vertFactor == vertical) {
                samplers.put(id, new NoSampling());
            } else if (horFactor * 2 == maxHorizontal && vertFactor == vertical) {
                samplers.put(id, new HorizontalUpsampler(w));
            } else if (horFactor == maxHorizontal && vertFactor * 2 == vertical) {
                samplers.put(id, new VerticalUpsampler(w));
            } else if (horFactor * 2 == maxHorizontal && vertFactor * 2 == vertical) {
                samplers.put(id, new Upsampler2x2(w));
            } else {
                throw new ImageFormatException3("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    public SamplerStep getSampler(int componentId) {
        return samplers.get(componentId);
    }

    static class NoSampling implements SamplerStep {
        @Override
        public void sample(com.belvovio.metadata.internal.imaging.core.psd.internal.imagedata.ChannelBuffer buffer, int currX, int currY) {
        }
    }

    /**
     * Widening copies the sample at (currX, currY) one column right, then does the same for the
     * row below. With stride 8, currX 2 and currY 4, it copies index 34 to 35 and index 42 to 43.
     */
    static class HorizontalUpsampler implements SamplerStep {
        private final int stride;

        public HorizontalUpsampler(int width) {
            this.stride = width;
        }

        @Override
        public void sample(com.belvovio.metadata.internal.imaging.core.psd.internal.imagedata.ChannelBuffer buffer, int currX, int currY) {
            int ix = currY * stride + currX;
            int ix2 = ix + 1;
            int ix3 = ix + stride;
            int ix4 = ix3 + 1;
            buffer.write(ix2, buffer.read(ix));
            buffer.write(ix4, buffer.read(ix3));
        }
    }

    /**
     * Heightening copies the samples at ix and ix+1 down one row, so both columns of the pair must
     * already hold decoded values.
     */
    static class VerticalUpsampler implements SamplerStep {
        private final int stride;

        public VerticalUpsampler(int width) {
            this.stride = width;
        }

        @Override
        public void sample(com.belvovio.metadata.internal.imaging.core.psd.internal.imagedata.ChannelBuffer buffer, int currX, int currY) {
            int ix = currY * stride + currX;
            int ix2 = ix + 1;
            int ix3 = ix + stride;
            int ix4 = ix3 + 1;

            buffer.write(ix3, buffer.read(ix));
            buffer.write(ix4, buffer.read(ix2));
        }
    }

    /**
     * Reads only the top-left sample and writes it to the other three cells of the 2x2 block, so
     * currX+1 and currY+1 must fall inside the buffer.
     */
    static class Upsampler2x2 implements SamplerStep {
        private final int stride;

        public Upsampler2x2(int width) {
            this.stride = width;
        }

        @Override
        public void sample(com.belvovio.metadata.internal.imaging.core.psd.internal.imagedata.ChannelBuffer buffer, int currX, int currY) {
            int ix = currY * stride + currX;
            int ix2 = ix + 1;
            int ix3 = ix + stride;
            int ix4 = ix3 + 1;
            short value = buffer.read(ix);

            buffer.write(ix2, value);
            buffer.write(ix3, value);
            buffer.write(ix4, value);
        }
    }
}
