/*
 * Holds a static switch that turns exactly one of two writer flags on, depending on whether a
 * current tab list exists, and a writer that lays out a string payload.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.ByteConverter;

class LicenseEvents extends BiffRecord
{
    public static void initFlags() {
        BinaryRecordWriter.enabled = (TabList.current == null);
        FormulaTokens.enabled = (TabList.current != null);
    }
    
    LicenseEvents() {
        this.setRecordType(2050);
    }
    
    /**
     * Layout: header bytes from offset 2, the character count at 16, the encoded characters from
     * 18, then the two flag bytes straight after them. For empty text the flags land at 18 in a
     * 20-byte payload.
     */
    void writeStringRecord(final PropertyText propertyText) {
        final String text = propertyText.text;
        this.setDataLength((short)(20 + StringDecoder.encodedLength(text)));
        super.payload = new byte[this.length()];
        super.payload[0] = 2;
        super.payload[1] = 8;
        System.arraycopy(propertyText.header, 0, super.payload, 2, propertyText.header.length);
        System.arraycopy(ByteConverter.toBytes((short)text.length()), 0, super.payload, 16, 2);
        final int n = 18;
        int n2;
        if (text.length() > 0) {
            n2 = n + StringDecoder.writeChars(super.payload, n, text);
        }
        else {
            n2 = n;
        }
        System.arraycopy(ByteConverter.toBytes(propertyText.flags), 0, super.payload, n2, 2);
    }
}
