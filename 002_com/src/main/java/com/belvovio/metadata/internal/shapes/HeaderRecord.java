/*
 * Builds one payload holding the character count as a byte at offset 6 and the encoded text from
 * offset 8, sized at 8 plus two bytes per character, so "abc" gives 14 bytes.
 */
package com.belvovio.metadata.internal.shapes;

class HeaderRecord extends BiffRecord
{
    HeaderRecord() {
        this.setRecordType(2136);
    }
    
    void writeHeaderText(final String s) throws Exception {
        this.setDataLength((short)(10 + s.length() * 2 - 2));
        super.payload = new byte[this.length()];
        super.payload[0] = 88;
        super.payload[1] = 8;
        super.payload[2] = 18;
        super.payload[6] = (byte)s.length();
        super.payload[7] = 1;
        final byte[] bytes = Encoding.getEncoding().getBytes(s);
        System.arraycopy(bytes, 0, super.payload, 8, bytes.length);
    }
}
