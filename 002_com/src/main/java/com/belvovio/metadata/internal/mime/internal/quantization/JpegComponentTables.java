/*
 * Builds, for each component of the frame, a block-sized copy of the quantization table that the
 * component refers to. The copies are keyed by component id read as an unsigned byte.
 */
package com.belvovio.metadata.internal.mime.internal.quantization;

import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.jpeg.DecoderState;
import com.belvovio.metadata.internal.mime.internal.jpegmath.JpegConstants;

/**
 * Represents tables corresponding to JPEG codec component.
 */
public class JpegComponentTables {
    // Quantization values by component id.
    private final Dictionary2<Integer, TableValues> tables;

    private final DecoderState header;

    /**
     * Initializes a new instance of the {@link JpegComponentTables} class.
     *
     * @param header The JPEG decoder state.
     */
    public JpegComponentTables(DecoderState header) {
        this.header = header;
        tables = new Dictionary2<>();

        for (ComponentInfo component : this.header.getFrameHeader().getComponents()) {
            // The entry is created before the search, so a component whose table id matches no
            // stored table keeps all zeros.
            tables.set_Item(component.getComponentId() & 0xff, new TableValues());
            com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2.ValueCollection.Enumerator enumerator =
                this.header.getQuantTables().getValues().getEnumerator();
            while (enumerator.hasNext()) {
                com.belvovio.metadata.internal.mime.internal.jpeg.QuantTable quantTable =
                    (com.belvovio.metadata.internal.mime.internal.jpeg.QuantTable) enumerator.next();
                // Null tables are skipped and table ids are compared as unsigned bytes. The first
                // match is copied and the search stops, so a later table with the same id is
                // ignored.
                if (quantTable != null && ((quantTable.getTableId() & 0xff) == (component.getQuantTableId() & 0xff))) {
                    System.arraycopy(
                        quantTable.values, 0,
                        tables.get_Item(component.getComponentId() & 0xff).values, 0,
                        JpegConstants.BLOCK_SIZE);
                    break;
                }
            }
        }
    }

    /**
     * Holds one block of quantization values, allocated at full size so arraycopy can fill it
     * directly.
     */
    private static class TableValues {
        public final int[] values;

        public TableValues() {
            values = new int[JpegConstants.BLOCK_SIZE];
        }
    }
}
