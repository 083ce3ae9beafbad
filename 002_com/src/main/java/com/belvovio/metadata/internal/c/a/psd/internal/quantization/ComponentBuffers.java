/*
 * Gives every component listed in a frame header its own block-sized int buffer. Each buffer is
 * keyed by the component id read as an unsigned byte. It is filled from the first quantization
 * table in the header whose id matches the component's quantization table id.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.quantization;

import com.belvovio.metadata.internal.c.a.psd.internal.codec.AxisElement;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.FrameHeader;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.support.TableReader;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;

public class ComponentBuffers {
    private final FrameHeader frameHeader;
    private static class ChannelBuffer {
        public final int[] samples = new int[TableReader.BLOCK_SIZE];
    }

    /**
     * Keys are component ids masked with 0xFF, so a byte id above 127 maps to 128..255 rather than
     * to a negative number.
     */
    private final Dictionary2<Integer, ChannelBuffer> channelBuffers;

    public ComponentBuffers(FrameHeader frameHeader) {
        this.frameHeader = frameHeader;

        channelBuffers = new Dictionary2<>();

        for (AxisElement component : this.frameHeader.getComponentHeader().getComponents()) {
            channelBuffers.set_Item(component.getComponentId()&0xFF, new ChannelBuffer());

            // Copy the first quantization table matching this component's table id.
            Dictionary2.ValueCollection.Enumerator tables = frameHeader.getTables().getValues().getEnumerator();
            while (tables.hasNext()) {
                currentColor table = (currentColor) tables.next();
                // Null entries and tables with another id are skipped; if nothing matches, the
                // buffer keeps its default zeros, and a matching table's values must hold at least
                // BLOCK_SIZE entries or the copy throws.
                if (table == null) {
                    continue;
                }

                if ((table.getTableId() & 0xFF) != (component.getQuantizationTableId() & 0xFF)) {
                    continue;
                }

                System.arraycopy(
                        table.values, 0, channelBuffers.get_Item(component.getComponentId()&0xFF).samples, 0, TableReader.BLOCK_SIZE);
                break;
            }
        }
    }
}
