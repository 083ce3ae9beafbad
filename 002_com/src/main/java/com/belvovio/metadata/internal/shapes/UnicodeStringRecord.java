/*
 * Builds a record holding an XF index and a string, storing the text as single bytes when it is
 * plain 7-bit and as two-byte units otherwise, then writes header fields and payload in a fixed
 * order.
 */
package com.belvovio.metadata.internal.shapes;

class UnicodeStringRecord extends BiffRecord
{
    // the option flags field
    private int optionFlags;
    // the index to the xf record
    private short xfIndex;


    UnicodeStringRecord(short i, String s) throws Exception
    {
        setRecordType(0x85);

        optionFlags = 0x00;
        xfIndex = i;

        byte[] encodingBytes = EncodingProvider.getEncoding().getBytes(s);
        boolean asciiEncoding = true;

        // Passes only if every even-indexed byte is at most 0x7f and every odd-indexed byte is
        // zero; an empty string passes, giving a 2-byte payload and data length 8.
        for (int j = 0; (j < encodingBytes.length) && asciiEncoding; j++)
        {
            if (j % 2 == 0)
            {
                if ((encodingBytes[j] & 0xff) > 0x7f) asciiEncoding = false;
            }
            else
            {
                if (encodingBytes[j] != 0) asciiEncoding = false;
            }
        }

        // Payload is a one-byte character count, an encoding flag, then the characters; e.g. a
        // two-character string gives 4 bytes here and a data length of 10.
        if (asciiEncoding)
        {
            data = new byte[s.length() + 2];
            data[0] = (byte) s.length();
            byte[] bytes = new byte[s.length()];
            data[1] = 0x00; // ascii encoding

            for (int j = 0; j < bytes.length; j++)
            {
                // Only the even-indexed bytes are kept, the odd ones being zero by the check
                // above.
                bytes[j] = encodingBytes[j * 2];
            }

            System.arraycopy(bytes, 0, data, 2, bytes.length);

            setDataLength((short)(8 + s.length()));
        }
        else
        {
            data = new byte[2 * s.length() + 2];
            data[0] = (byte) s.length();
            data[1] = 0x01; // unicode encoding
            System.arraycopy(encodingBytes, 0, data, 2, encodingBytes.length);

            setDataLength((short)(8 + 2 * s.length()));
        }
    }


    /**
     * Writes record type, data length, option flags, XF index and payload, in that order.
     */
    @Override
    void write(ByteSink output) throws Exception
    {
        output.write(getRecordType());
        output.write(getDataLength());
        output.write(optionFlags);
        output.write(xfIndex);
        output.write(data);
    }
}
