/*
 * Fills the 16-byte body of a type-2187 record from a SheetView's zoom and display settings.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.base.util.ByteConverter;

class HeaderRecord extends Record {
    HeaderRecord() {
        setRecordType(2187);
    }

    void writeHeader(SheetView view) {
        setLength(16);
        this.data = new byte[getLength()];
        this.data[0] = -117;
        this.data[1] = 8;
        // zoomLevels needs at least three entries; when it is null, byte 12 alone is set to 100.
        if (view.zoomLevels != null) {
            System.arraycopy(ByteConverter.getBytes(view.zoomLevels[2]), 0, this.data, 12, 2);
        } else {
            this.data[12] = 100;
        }
        // Byte 14 starts at 64; bit 0 is set for view type 2, and bit 1 when gridlines are shown.
        this.data[14] = 64;
        if (view.getViewType() == 2) {
            byte[] bArr = this.data;
            bArr[14] = (byte) (bArr[14] | 1);
        }
        if (view.showGridlines) {
            byte[] bArr2 = this.data;
            bArr2[14] = (byte) (bArr2[14] | 2);
        }
    }
}
