/*
 * Handles 16-bit rasters whose rows are stored as horizontal differences. Decoding inflates
 * through a ZipRaster over a DeflatedRaster and then rebuilds each row by running sums. Encoding
 * turns each row into differences in place before handing it on. Empty arrays are skipped in both
 * directions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class DeltaRaster16 extends RasterDataBase {
    private final RasterDataBase delegate;

    public DeltaRaster16(byte[] data, Size2 size) {
        super(size.Clone(), 16);
        DeflatedRaster deflated = new DeflatedRaster(data, size.Clone(), 16);
        this.delegate = new ZipRaster(deflated);
    }

    @Override
    protected boolean copiesInput() {
        // deltaEncodeRows rewrites its argument in place, so encodeChecked passes a copy and the
        // caller's array is left intact.
        return true;
    }

    @Override
    public byte[] readRawBytes() {
        return this.delegate.readRawBytes();
    }

    @Override
    public void decodeInto(byte[] target) {
        if (target.length != 0) {
            this.delegate.decodeInto(target);
            this.deltaDecodeRows(target);
        }

    }

    @Override
    public void encodeFrom(byte[] source) {
        if (source.length != 0) {
            this.deltaEncodeRows(source);
            this.delegate.encodeFrom(source);
        }

    }

    /**
     * Each row holds width values of two bytes. Column 0 is kept, and every later value becomes
     * its difference from the one before, modulo 65536. Example: 10, 15, 12 becomes 10, 5, 65533.
     */
    private void deltaEncodeRows(byte[] data) {
        int offset = 0;
        Size2 size = this.getSize();
        int height = size.getHeight();
        int width = size.getWidth();

        for (int row = 0; row < height; ++row) {
            int nextOffset = offset + width * 2;
            int[] values = new int[width];

            int column;
            for (column = 0; column < width; ++column) {
                values[column] = ByteConverter.readUInt16(data, offset + column * 2);
            }

            // Walks right to left so that values[column - 1] is still the original value and not a
            // difference that was already written.
            for (column = width - 1; column > 0; --column) {
                values[column] = (values[column] & '\uffff') - (values[column - 1] & '\uffff') & '\uffff';
                ByteOrderSupport.DEFAULT_CONVERTER.writeUInt16(values[column], data, offset + column * 2);
            }

            offset = nextOffset;
        }

    }

    private void deltaDecodeRows(byte[] data) {
        int offset = 0;
        Size2 size = this.getSize();
        int height = size.getHeight();
        int width = size.getWidth();

        for (int row = 0; row < height; ++row) {
            int nextOffset = offset + width * 2;
            int[] values = new int[width];
            values[0] = ByteConverter.readUInt16(data, offset);

            for (int column = 1; column < width; ++column) {
                values[column] = ByteConverter.readUInt16(data, offset + column * 2);
                // Going left to right, the previous value is already restored, so each sum
                // rebuilds the next one. For example, 10, 5, 65533 gives 10, 15, then (15 + 65533)
                // & 0xFFFF = 12.
                values[column] = (values[column] & '\uffff') + (values[column - 1] & '\uffff') & '\uffff';
                ByteOrderSupport.DEFAULT_CONVERTER.writeUInt16(values[column], data, offset + column * 2);
            }

            offset = nextOffset;
        }

    }
}
