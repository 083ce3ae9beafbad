/*
 * Builds, once and in its constructor, an int copy of the quantization table each scan component
 * uses. For every component a zeroed entry is stored first. The quantizers are then searched for
 * the first non-null table whose id equals the component's quantization id, and its BLOCK_SIZE
 * values are copied in.
 */
package com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.dct;

import com.belvovio.metadata.internal.platform.port.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegContext;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;

/**
 * Holds a copy of the quantization table of each scan component, keyed by component id.
 */
public class QuantTableCache {

  private static class QuantTableEntry {
		public final int[] values = new int[JpegConstants.BLOCK_SIZE];
	}

	private final JpegContext header;
	private final Dictionary2<Integer, QuantTableEntry> tables;

	public QuantTableCache(JpegContext context) {
		this.header = context;

		this.tables = new Dictionary2<>();

		for (JpegComponent component : this.header.getScanInfo().getComponents()) {
			// If no table matches, the entry keeps all zeros; a repeated component id replaces the
			// earlier entry.
			this.tables.set_Item(component.getComponentId() & 0xff, new QuantTableEntry());

			Dictionary2.ValueCollection.Enumerator iterator = this.header.getQuantizers().getValues().getEnumerator();
			while (iterator.hasNext()) {
				CoefficientBlock table = (CoefficientBlock)iterator.next();
				if (table != null && (table.getTableId() & 0xff) == (component.getQuantTableId() & 0xff)) {
					System.arraycopy(
						table.values, 0,
							this.tables.get_Item(component.getComponentId() & 0xff).values, 0,
						JpegConstants.BLOCK_SIZE);
					// Stops at the first match, so a later table with the same id is ignored.
					break;
				}
			}
		}
	}
}
