/*
 * Exposes the EUC_CN encoder and decoder through the Encoding API, under the code-page number
 * passed to super. Each public entry point checks its arguments, gets a fresh instance from
 * getEncoder or getDecoder, and calls it with flush set to true. As a result, no lead byte carries
 * over between calls and a lone trailing lead is flushed. The methods that return arrays work into
 * a buffer sized by getMaxByteCount or getMaxCharCount2, then copy out only the length actually
 * written.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.compat.core.dotnet.internal.text.Decoder;
import com.belvovio.metadata.internal.compat.core.dotnet.internal.text.Encoder;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;

public class EucCnEncoding extends Encoding
{
    public EucCnEncoding()
    {
        super(51936);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Same size as the scratch buffer EucCnEncoder.getByteCount uses: two bytes per char plus
        // two spare. Example: 3 chars gives 8.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount2(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // Each byte yields at most one char, plus one slot for a flushed lone lead. Example: 5
        // bytes gives 6.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }

        if (count < 0 || count > chars.length - index)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        // The encoder counts by doing a full encode into its own scratch buffer.
        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        // Null must be rejected here, because chars.length is read before the three-argument
        // overload runs its checks.
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        if (count < 0 || count > chars.length - index)
        {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Encodes into the worst-case buffer, then trims it. If two chars encode to 3 of the 6
        // bytes allocated, a 3-byte array is returned.
        byte[] buffer = new byte[getMaxByteCount(count)];
        int length = getBytes(chars, index, count, buffer, 0);
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        // The encoder is new on every call, so flush true only runs its reset. The encoder checks
        // only byteIndex, so bytes must have room from byteIndex on.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }

        if (count < 0 || count > bytes.length - index)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        // With flush true, a lone final lead counts as one char, so {0x41, 0xB0} counts 2.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] decodeToChars(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if (count < 0 || count > bytes.length - index)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // One char per byte plus one for a flushed lead, so this buffer always fits the decode.
        char[] buffer = new char[getMaxCharCount2(count)];
        int length = getChars(bytes, index, count, buffer, 0);
        char[] result = new char[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // A fresh decoder starts with no pending lead, so a pair split across two calls of this
        // method is not joined. Streaming callers should keep one decoder from getDecoder.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder getEncoder()
    {
        // Returns a new instance on every call, so each caller owns its state.
        return new EucCnEncoder();
    }

    @Override
    public Decoder getDecoder()
    {
        return new EucCnDecoder();
    }
}
