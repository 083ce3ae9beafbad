/*
 * Turns a byte array into a String, either with a Charset when one was given, or by looking up
 * each byte in a character table, one char per byte. count is only stored and returned; decoding
 * does not read it.
 */
package com.belvovio.metadata.internal.tablestyles.internal.support;

import com.belvovio.metadata.internal.tablestyles.internal.errors.FormatException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteDecoder {

    Charset charset = null;
    char[] charTable = null;
    int count = 1;

    public ByteDecoder(Charset charset) throws FormatException {
        this.charset = charset;
    }

    public ByteDecoder(char[] charTable) throws FormatException {
        this.charTable = charTable;
    }

    public String decodeBytes(byte[] encodedBytes) {
        if (this.charset != null)
        {
            ByteBuffer eb = ByteBuffer.wrap(encodedBytes, 0, encodedBytes.length);
            return charset.decode(eb).toString();
        } else {
            char[] cb = new char[encodedBytes.length];
            for (int i = 0; i < encodedBytes.length; i++)
                cb[i] = charTable[encodedBytes[i] & 0xFF];
            return new String(cb);
        }
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
