/*
 * Registers the BMP compression codes by name with NamedEnum. The value table is built in the
 * static initializer, which runs once when the class is initialized. The private constructor
 * prevents instances from being created. Code 3 is the value BitmapV4Header.write sets, and codes
 * 3 and 6 are the ones BitmapInfoHeader.readBitMasks tests.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp;

import com.belvovio.metadata.internal.imaging.raster.core.system.NamedEnum;

public final class BmpCompression extends NamedEnum {
    // region Static Initializer & Constructor
    static {
        CompressionTable table = new CompressionTable();
        table.put("Rgb", 0L);
        table.put("Rle8", 1L);
        table.put("Rle4", 2L);
        table.put("Bitfields", 3L);
        table.put("Jpeg", 4L);
        table.put("Png", 5L);
        table.put("AlphaBitfields", 6L);
        table.put("Dxt1", 827611204L);
        register(table);
    }

    private BmpCompression() {
    }
    // endregion

    private static final class CompressionTable extends NamedEnum.ValueTable {
        CompressionTable() {
            super(BmpCompression.class, Long.class);
        }

        void put(String name, long value) {
            super.addEntry(name, value);
        }
    }
}
