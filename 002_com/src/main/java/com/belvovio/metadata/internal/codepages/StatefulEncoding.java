/*
 * Exposes StatefulEncoder and StatefulDecoder through the Encoding API, under the code-page number
 * passed to super. Every public method validates its arguments, then works through a fresh encoder
 * or decoder from getEncoder or getDecoder, always calling it with flush set to true. Each call
 * therefore starts from new state and ends by flushing it. The array-returning methods fill a
 * buffer sized by getMaxByteCount or getMaxCharCount2 and copy out only the length written.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.compat.core.dotnet.internal.text.Decoder;
import com.belvovio.metadata.internal.compat.core.dotnet.internal.text.Encoder;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;

public class StatefulEncoding extends Encoding
{
    public StatefulEncoding()
    {
        super(52936);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Four bytes per char plus six spare; 2 chars gives 14. getBytes(char[], int, int)
        // allocates exactly this many bytes, so the encoder's output for count chars must fit
        // within it.
        return charCount * 4 + 6;
    }

    @Override
    public int getMaxCharCount2(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // One char per byte plus one; 10 bytes gives 11. decodeToChars sizes its scratch buffer
        // with this.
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

        // Passes flush true, as the five-argument getBytes does, so counting and encoding run the
        // encoder through the same closing step.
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
        // overload checks its arguments.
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

        // Encodes into the worst-case buffer, then copies out the written prefix, so the returned
        // array's length equals the count getBytes reported.
        byte[] buffer = new byte[getMaxByteCount(count)];
        int length = getBytes(chars, index, count, buffer, 0);
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        // Each call gets a new StatefulEncoder, so nothing carries over from an earlier call.
        // Callers that encode in pieces need their own encoder from getEncoder.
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

        // Flush is true here, as in getChars, so the count is taken for a complete one-shot decode
        // of these bytes.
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

        // Sized by getMaxCharCount2 and trimmed after decoding. Example: 10 bytes that decode to 7
        // chars give a 7-char result.
        char[] buffer = new char[getMaxCharCount2(count)];
        int length = getChars(bytes, index, count, buffer, 0);
        char[] result = new char[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // A new decoder per call, flushed at the end, so bytes split across two calls are decoded
        // independently of each other.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder getEncoder()
    {
        // New instances on every call, so the caller owns their state.
        return new StatefulEncoder();
    }

    @Override
    public Decoder getDecoder()
    {
        return new StatefulDecoder();
    }
}
