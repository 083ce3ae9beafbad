/*
 * Picks, for each component id listed in the decoder context, an in-place strategy that fills a
 * 2x2 cell of a shared ComponentBuffer, stored by that id. The constructor matches each id to a
 * frame component, compares its factors with the frame maximums and stores the matching strategy;
 * getUpsampler then returns it for use on each cell. The copying strategies share one row stride,
 * so the buffer's rows must be that long.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.DecoderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ConfigurationException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;

public class ComponentUpsamplers {
    private final Dictionary2<Upsampler> upsamplers = new Dictionary2<Upsampler>();

    public ComponentUpsamplers(DecoderContext context) {
        int maxSampling = context.getFrameHeader().getMaxHorizontal();
        // Row stride shared by every strategy: the frame width, masked to 16 bits, passed through
        // IntMath.alignUp with the maximum horizontal factor.
        int index = IntMath.alignUp(context.getFrameHeader().getWidth() & 0xFFFF, maxSampling);
        FrameComponent[] scanHeaderComponents = context.getFrameHeader().getComponents();
        int[] componentIds = context.getComponent().componentIds;
        for (int i = 0; i < componentIds.length; i++) {
            int componentId = componentIds[i];
            FrameComponent component = null;
            // Linear search over the frame components for the one whose getScanIndex byte equals
            // the id; the first match wins.
            for (int index2 = 0; index2 < scanHeaderComponents.length; index2 = (index2 + 1)) {
                if ((scanHeaderComponents[index2].getScanIndex() & 0xFF) == componentId) {
                    component = scanHeaderComponents[index2];
                    break;
                }
            }

            // An id with no matching frame component aborts construction with
            // InvalidDataException2.
            if (component == null) {
                throw new InvalidDataException2(StringHelper.Empty, new HeaderReadException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            // getDcTable supplies the horizontal factor and getAcTable the vertical one, while
            // verticalSampling holds the frame maximum.
            int horizontalSampling = component.getDcTable() & 0xFF;
            int verticalSampling = context.getFrameHeader().getMaxVertical();
            int componentVerticalSampling = component.getAcTable() & 0xFF;

            // Only exact full or exact half factors are handled: with maximums 2 and 2, a 1x1
            // component gets Replicate2x2Upsampler, a 2x1 one gets VerticalReplicateUpsampler, and
            // any other ratio such as a quarter throws ConfigurationException.
            if (horizontalSampling == maxSampling && componentVerticalSampling == verticalSampling) {
                upsamplers.set(componentId, new IdentityUpsampler());
            } else if (horizontalSampling * 2 == maxSampling && componentVerticalSampling == verticalSampling) {
                upsamplers.set(componentId, new HorizontalReplicateUpsampler(index));
            } else if (horizontalSampling == maxSampling && componentVerticalSampling * 2 == verticalSampling) {
                upsamplers.set(componentId, new VerticalReplicateUpsampler(index));
            } else if (horizontalSampling * 2 == maxSampling && componentVerticalSampling * 2 == verticalSampling) {
                upsamplers.set(componentId, new Replicate2x2Upsampler(index));
            } else {
                throw new ConfigurationException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Returns the strategy stored for the id; only ids from the constructor's list have one.
     */
    public Upsampler getUpsampler(int componentId) {
        return upsamplers.getValue(componentId);
    }

    static class Replicate2x2Upsampler implements Upsampler {
        private final int stride;

        public Replicate2x2Upsampler(int stride) {
            this.stride = stride;
        }

        @Override
        public void upsample(ComponentBuffer buffer, int x, int y) {
            // Copies the top-left sample of the cell at (x, y) into its other three positions;
            // with stride 16, x 4 and y 2 the cell covers indexes 36, 37, 52 and 53.
            int index1 = y * this.stride + x;
            int index2 = index1 + 1;
            int index3 = index1 + this.stride;
            int index4 = index3 + 1;
            short src = buffer.get(index1);
            buffer.set(index2, src);
            buffer.set(index3, src);
            buffer.set(index4, src);
        }
    }

    static class VerticalReplicateUpsampler implements Upsampler {
        private final int stride;

        public VerticalReplicateUpsampler(int stride) {
            this.stride = stride;
        }

        @Override
        public void upsample(ComponentBuffer buffer, int x, int y) {
            int index1 = y * this.stride + x;
            int index2 = index1 + 1;
            int index3 = index1 + this.stride;
            int index4 = index3 + 1;
            // Copies both samples of row y into row y + 1, for components sampled at half the
            // vertical rate.
            buffer.set(index3, buffer.get(index1));
            buffer.set(index4, buffer.get(index2));
        }
    }

    static class HorizontalReplicateUpsampler implements Upsampler {
        private final int stride;

        public HorizontalReplicateUpsampler(int stride) {
            this.stride = stride;
        }

        @Override
        public void upsample(ComponentBuffer buffer, int x, int y) {
            int index1 = y * this.stride + x;
            int index2 = index1 + 1;
            int index3 = index1 + this.stride;
            int index4 = index3 + 1;
            // Copies column x into column x + 1 on both rows of the cell, for components sampled
            // at half the horizontal rate.
            buffer.set(index2, buffer.get(index1));
            buffer.set(index4, buffer.get(index3));
        }
    }

    static class IdentityUpsampler implements Upsampler {
        /**
         * Full-rate components already fill every cell position, so nothing is copied.
         */
        @Override
        public void upsample(ComponentBuffer buffer, int x, int y) {
        }
    }
}
