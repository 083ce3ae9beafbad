/*
 * Chooses a writer for each component of the current scan and keys it by the component's scan
 * index for getHandler. Each writer averages cells of a 2x2 neighbourhood of a component buffer in
 * place. The choice compares the component's getDcTable and getAcTable bytes with the frame
 * header's getFlags and getOffsetY values. Each averaging writer keeps the ScanState it was built
 * with and reads its stride on every apply, so the buffer layout must match that stride when apply
 * runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanState;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.commands;

public class ResampleHandlers {
    private final Dictionary2<ComponentWriter> handlers;

    public ComponentWriter getHandler(int scanIndex) {
        return handlers.getValue(scanIndex);
    }

    public ResampleHandlers(ScanState scanState) {
        this.handlers = new Dictionary2<ComponentWriter>();

        // Only the scan at scanState.currentIndex is used, so build this only after that index
        // points at the scan being resampled.
        ScanHeader scan = (ScanHeader) scanState.getComponents().get_Item(scanState.currentIndex);

        for (int componentIndex = 0; componentIndex < scan.componentIndices.length; componentIndex++) {
            int orderIndex = scan.componentIndices[componentIndex];
            FrameComponent frameComponent = scanState.getFrameHeader().getComponents()[orderIndex];

            // Masking reads both bytes as 0..255.
            int v = frameComponent.getDcTable() & 0xff;
            int h = frameComponent.getAcTable() & 0xff;

            // Example with flags 2 and offsetY 2: (2,2) is left alone, (1,2) averages horizontal
            // pairs, (2,1) averages vertical pairs and (1,1) averages all four pixels, while (1,3)
            // throws.
            if (v == scanState.getFrameHeader().getFlags() && h == scanState.getFrameHeader().getOffsetY()) {
                handlers.set(frameComponent.getScanIndex() & 0xff, new NoOpHandler());
            } else if (v * 2 == scanState.getFrameHeader().getFlags() && h == scanState.getFrameHeader().getOffsetY()) {
                handlers.set(frameComponent.getScanIndex() & 0xff, new HorizontalHalfAverageHandler(scanState));
            } else if (v == scanState.getFrameHeader().getFlags() && h * 2 == scanState.getFrameHeader().getOffsetY()) {
                handlers.set(frameComponent.getScanIndex() & 0xff, new VerticalHalfAverageHandler(scanState));
            } else if (v * 2 == scanState.getFrameHeader().getFlags() && h * 2 == scanState.getFrameHeader().getOffsetY()) {
                handlers.set(frameComponent.getScanIndex() & 0xff, new AveragePixelHandler(scanState));
            } else {
                throw new commands("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Components at full resolution need no change, so apply does nothing.
     */
    static class NoOpHandler implements ComponentWriter {
        @Override
        public void apply(ComponentBuffer componentData, int offset, int position) {
        }
    }

    static class VerticalHalfAverageHandler implements ComponentWriter {
        private ScanState component;

        VerticalHalfAverageHandler(ScanState component) {
            this.component = component;
        }

        @Override
        public void apply(ComponentBuffer componentData, int offset, int position) {
            int width = component.getStride();
            // The 2x2 block starts at row position and column offset: with stride 16, position 2
            // and offset 4, the cells are 36, 37, 52 and 53.
            int offset0 = position * width + offset;
            int offset1 = offset0 + 1;
            int offset2 = offset0 + width;
            int offset3 = offset2 + 1;

            // Addition binds tighter than the shift, so this is (top + bottom) >> 1, which floors:
            // 10 and 13 give 11. The top row holds each column's average and the bottom row keeps
            // its old values.
            componentData.set(offset0, (short) (componentData.get(offset0) + componentData.get(offset2) >> 1));
            componentData.set(offset1, (short) (componentData.get(offset1) + componentData.get(offset3) >> 1));
        }
    }

    static class HorizontalHalfAverageHandler implements ComponentWriter {
        private ScanState component;

        HorizontalHalfAverageHandler(ScanState component) {
            this.component = component;
        }

        @Override
        public void apply(ComponentBuffer componentData, int offset, int position) {
            int width = component.getStride();
            int offset0 = position * width + offset;
            int offset1 = offset0 + 1;
            int offset2 = offset0 + width;
            int offset3 = offset2 + 1;

            // Each row's left cell gets the floored mean of its pair, so 7 and 8 give 7; the right
            // cells keep their old values.
            componentData.set(offset0, (short) (componentData.get(offset0) + componentData.get(offset1) >> 1));
            componentData.set(offset2, (short) (componentData.get(offset2) + componentData.get(offset3) >> 1));
        }
    }

    static class AveragePixelHandler implements ComponentWriter {
        private ScanState component;

        AveragePixelHandler(ScanState component) {
            this.component = component;
        }

        @Override
        public void apply(ComponentBuffer componentData, int offset, int position) {
            int width = component.getStride();
            int offset0 = position * width + offset;
            int offset1 = offset0 + 1;
            int offset2 = offset0 + width;
            int offset3 = offset2 + 1;

            // Only the top-left cell receives the floored mean of all four: 10, 11, 12 and 14 sum
            // to 47 and give 11.
            componentData.set(offset0, (short) (componentData.get(offset0) + componentData.get(offset1) + componentData.get(offset2) + componentData.get(offset3) >> 2));
        }
    }
}
