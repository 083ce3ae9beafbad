/*
 * Reads integers, bytes and single-byte characters from a stream through a BinaryReader, passing
 * each multi-byte integer through EndianHelper to reverse its byte order.
 */
package com.belvovio.metadata.internal.pdf.content;

public class StreamReader2 {
    private com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.BinaryReader reader;

    /**
     * Leaves reader unset; each public read needs the stream constructor.
     */
    private StreamReader2() {
    }

    public StreamReader2(com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.Stream stream) throws Exception {
        reader = new com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.BinaryReader(stream);
    }

    public com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.Stream getInputStream() throws Exception {
        return reader.getBaseStream();
    }

    public int readInt() throws Exception {
        return EndianHelper.swap(reader.readInt32());
    }
    public long readLong() throws Exception {
        return EndianHelper.swap(reader.readInt64());
    }
    public short readShort() throws Exception {
        return EndianHelper.swap(reader.readInt16());
    }
    public int readUnsignedInt() throws Exception {
        return EndianHelper.swapUnsigned(reader.readUInt32());
    }
    public byte readByte() throws Exception {
        return reader.readByte();
    }
    public byte[] readBytes(int count) throws Exception {
        return reader.readBytes(count);
    }
    public char[] readChars(int count) throws Exception {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++) {
            // One byte becomes one char, widened without sign so values stay 0..255; byte 0xE9
            // becomes char 233, not a negative value.
            chars[i] = (char) (reader.readByte() & 0xff);
        }
        return chars;
    }
}
