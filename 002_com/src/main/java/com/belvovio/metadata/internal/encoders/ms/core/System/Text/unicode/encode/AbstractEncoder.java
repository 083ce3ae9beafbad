/*
 * Drives char-to-byte encoding as a template. encode checks the arguments and builds an
 * EncodeContext through the overridable createContext. It then calls the subclass's encodeNext
 * until the context's char cursor reaches its end, runs the flush hook, and returns the number of
 * bytes written. Byte counting reuses the same path by encoding into a scratch array sized by
 * getMaxByteCount. Subclasses share one fallback buffer, created once from the constructor
 * argument.
 */
package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoders.dotnet.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.DecoderFallback;
import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.MemoryStream;

public abstract class AbstractEncoder implements TextEncoder {
    protected DecoderFallback sourceEncoding;
    /**
     * Obtained once in the constructor, so every call on this instance reuses the same buffer and
     * its state.
     */
    protected MemoryStream fallbackBuffer;

    protected AbstractEncoder(DecoderFallback sourceEncoding) {
        this.sourceEncoding = sourceEncoding;
        this.fallbackBuffer = sourceEncoding.createFallbackBuffer();
    }

    /**
     * Must cover any output of charCount chars, because getByteCount encodes into an array of
     * exactly this size and writeByte throws when room runs out.
     */
    protected abstract int getMaxByteCount(int charCount);

    public int countBytesFlush(char[] chars, int index, int count) {
        return getByteCount(chars, index, count, true);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        return encode(chars, index, count, new byte[getMaxByteCount(count)], 0, flush);
    }

    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return encode(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        validateArgs(chars, charIndex, charCount, bytes, byteIndex);

        // With no chars and no flush, 0 is returned before createContext and flush run, so state
        // kept from an earlier call is left untouched.
        if (charCount == 0 && !flush) return 0;

        EncodeContext context = createContext(chars, charIndex, charCount, bytes, byteIndex, flush);
        // Each encodeNext call must advance context.charIndex, or this loop never ends.
        for (; context.charIndex < context.charEnd; )
            encodeNext(context);
        flush(context);

        // Bytes written by this call; e.g. starting at byteIndex 4 and ending at 10 gives 6.
        return context.byteIndex - byteIndex;
    }

    protected EncodeContext createContext(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        return new EncodeContext(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    protected abstract void encodeNext(EncodeContext context);

    protected void flush(EncodeContext context) {
    }

    protected void validateArgs(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (bytes == null) throw new ArgumentNullException("bytes");
        // An index equal to the array length passes, so an empty range at the very end is
        // accepted.
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
    }
}
