/*
 * Decodes one scan of a frame. It builds a codec for the output and the frame's color model, and
 * wraps each component's source and offset in a row accessor sized by that component's horizontal
 * scale-table entry. It then hands all accessors to the codec in one of two interleaving modes.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.ByteSequence;

public class ComponentDecodeTask extends ScanTask {
    private final ByteSequence[] sources;
    private final int[] offsets;
    private final FrameHeader config;

    public ComponentDecodeTask(ByteSequence[] sources, int[] offsets, FrameHeader frameHeader) {
        this.sources = sources;
        this.offsets = offsets;
        config = frameHeader;
    }

    @Override
    public void execute(ScanOutput output) {
        ScanCodec predictor = createCodec(output, config, config.getColorModel());
        int componentCount = config.getComponentCount();
        RectangleF2[] readers = new RectangleF2[componentCount];
        int[] hscaleTable = config.getHScaleTable();
        // sources, offsets and the horizontal scale table each need at least componentCount
        // entries.
        for (int i = 0; i < componentCount; i++) {
            readers[i] = createRowAccess(i, sources[i], offsets[i], config, hscaleTable[i]);
        }

        // Mode 1 processes the accessors line-interleaved and mode 2 sample-interleaved. Any other
        // mode throws ArgumentException2 before any rows are processed.
        switch (config.getPredictorMode()) {
            case 1:
                predictor.processLineInterleaved(readers);
                break;
            case 2:
                predictor.processSampleInterleaved(readers);
                break;
            default:
                throw new ArgumentException2();
        }
    }
}
