/*
 * Turns a byte array into a String with one of two strategies fixed at construction: a Charset, or
 * a char table indexed by each byte's unsigned value.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bytes;

import com.belvovio.metadata.internal.graphics.vector.metafile.internal.exceptions.ImageException2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteDecoder {
    Charset charset = null;
    char[] charMap = null;
    int flags = 1;

    /**
     * Instantiates a new byte decoder.
     *
     * @param charset the charset
     * @throws ImageException2 the image exception 2
     */
    public ByteDecoder(Charset charset) throws ImageException2
    {
        this.charset = charset;
    }

    /**
     * Instantiates a new byte decoder.
     *
     * @param charMap the char map
     * @throws ImageException2 the image exception 2
     */
    public ByteDecoder(char[] charMap) throws ImageException2
    {
        this.charMap = charMap;
    }

    /**
     * Decodes the specified bytes
     *
     * @param bytes bytes to decode
     * @return string
     */
    public String decodeBytes(byte[] bytes)
    {
        // A non-null charset takes precedence; Charset.decode replaces malformed or unmappable
        // input with the charset's replacement rather than throwing.
        if (charset != null)
            return charset.decode(ByteBuffer.wrap(bytes, 0, bytes.length)).toString();
        else
        {
            char[] chars = new char[bytes.length];
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 255 maps signed bytes to 0..255, so the table needs 256 entries for
                // arbitrary input; each byte yields exactly one char, so 3 bytes always give a
                // 3-char string.
                chars[i] = charMap[bytes[i] & 255];
            }
            
            return new String(chars);
        }
    }

    /**
     * @return the flags
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * @param flags the flags to set
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }
}
