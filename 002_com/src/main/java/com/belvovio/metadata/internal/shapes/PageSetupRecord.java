/*
 * Builds one payload from a band and a string: rows as two-byte values at offsets 2 and 4, columns
 * as single bytes at 6 and 8, the encoded text from offset 10, and two trailing zero bytes, so a
 * 5-byte string gives 17 bytes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.ByteConverter;

class PageSetupRecord extends BiffRecord
{
    PageSetupRecord() {
        this.setRecordType(2048);
    }
    
    void writeFontName(final Band band, final String s) throws Exception {
        final byte[] bytes = Encoding.getEncoding().getBytes(s);
        this.setDataLength((short)(10 + bytes.length + 2));
        super.payload = new byte[this.length()];
        super.payload[1] = 8;
        System.arraycopy(ByteConverter.toBytes(band.startRow), 0, super.payload, 2, 2);
        System.arraycopy(ByteConverter.toBytes(band.endRow), 0, super.payload, 4, 2);
        super.payload[6] = (byte)band.startColumn;
        super.payload[8] = (byte)band.endColumn;
        System.arraycopy(bytes, 0, super.payload, 10, bytes.length);
    }
}
