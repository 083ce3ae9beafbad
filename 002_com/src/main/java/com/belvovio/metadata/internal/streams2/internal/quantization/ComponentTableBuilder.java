/*
 * Builds a block of BLOCK_SIZE integer coefficients for each colour component in the frame header,
 * keyed by the component's unsigned id. Each block is filled from the first non-null entry in the
 * frame's DC table collection whose unsigned table id equals the component's quantization table
 * selector. If no entry matches, the block keeps its initial zeros.
 */
package com.belvovio.metadata.internal.streams2.internal.quantization;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegDecoderState;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.streams2.internal.common.BufferConstants;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ItemMap;

public class ComponentTableBuilder {
    private final JpegDecoderState frame;
    private final ItemMap<Integer, CoefficientBlock> blocksByComponent;

    public ComponentTableBuilder(JpegDecoderState frame) {
        this.frame = frame;
        this.blocksByComponent = new ItemMap<>();

        for (ChannelInfo channel : this.frame.getFrameHeader().getComponents()) {
            this.blocksByComponent.set_Item(channel.getComponentId() & 0xff, new CoefficientBlock());
            ItemMap.ItemCollection.ItemIterator iterator = this.frame.getDcTables().getItems().getIterator();
            while (iterator.hasNext()) {
                final ScanComponent component = (ScanComponent) iterator.next();

                // copy the first table whose id matches the channel's selector
                if (component == null || (component.getTableId() & 0xff) != (channel.getQuantTableSelector() & 0xff)){
                    continue;
                }

                // Exactly BLOCK_SIZE entries are copied, so the matched values array must be an
                // int array at least that long.
                System.arraycopy(
                        component.values,
                        0,
                        this.blocksByComponent.get_Item(channel.getComponentId() & 0xff).coefficients,
                        0,
                        BufferConstants.BLOCK_SIZE);

                break;
            }
        }
    }

    /**
     * Holds one zero-initialised array of BLOCK_SIZE coefficients per component.
     */
    private static class CoefficientBlock {
        public final int[] coefficients = new int[BufferConstants.BLOCK_SIZE];
    }
}
