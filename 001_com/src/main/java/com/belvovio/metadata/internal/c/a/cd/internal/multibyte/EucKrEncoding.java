/*
 * Whole-call encoding and decoding for code page 51936, built on EucKrEncoder and EucKrDecoder.
 * Each operation creates a new coder through getDecoder, which returns the encoder, or getEncoder,
 * which returns the decoder, and runs it with flush true, so no state crosses calls and a trailing
 * lead byte decodes to '?'. The array-returning overloads allocate by getMaxByteCount or
 * getMaxCharCount2, fill the buffer from index 0 and copy out only the part reported as used.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.encoding.Decoder;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.encoding.Encoder;

/**
 * Encoding for code page 51936.
 */
public class EucKrEncoding extends CodePageEncoding {
    public EucKrEncoding() {
        super(51936);
    }

    /**
     * Two bytes per char at most plus two spare; 4 chars give 10.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount");
        return charCount * 2 + 2;
    }

    /**
     * One char per byte plus one for a flushed lead; 6 bytes give 7.
     */
    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount");
        return byteCount + 1;
    }

    /**
     * The encoder counts by encoding into its own scratch array, so the count agrees with
     * getBytes.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length) throw new ArgumentOutOfRangeException("index");
        if (count < 0 || count > chars.length - index) throw new ArgumentOutOfRangeException("count");
        Encoder encoder = getDecoder();
        return encoder.getByteCount(chars, index, count, true);
    }

    /**
     * Encodes the whole array through the range overload below.
     */
    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) throw new ArgumentNullException("chars");
        return getBytes(chars, 0, chars.length);
    }

    /**
     * Example: 4 chars get a 10-byte buffer; if 6 bytes are used, a 6-byte array is returned.
     */
    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        byte[] result = new byte[getMaxByteCount(charCount)];
        int bytesUsed = getBytes(chars, charIndex, charCount, result, 0);
        byte[] resultBytes = new byte[bytesUsed];
        System.arraycopy(result, 0, resultBytes, 0, bytesUsed);
        return resultBytes;
    }

    /**
     * Argument checks are left to the encoder's getBytes; a fresh encoder with flush true keeps
     * each call self-contained.
     */
    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        Encoder encoder = getDecoder();
        return encoder.getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    /**
     * flush true makes a trailing lead byte count as one char, matching what getChars returns.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length) throw new ArgumentOutOfRangeException("index");
        if (count < 0 || index + count > bytes.length) throw new ArgumentOutOfRangeException("count");
        Decoder decoder = getEncoder();
        return decoder.getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        return getChars(bytes, 0, bytes.length);
    }

    /**
     * The byteCount + 1 buffer holds every byte's char plus a flushed '?'; the copy trims it to
     * the chars actually written.
     */
    @Override
    public char[] getChars(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || bytes.length < byteIndex) throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || bytes.length < byteIndex + byteCount) throw new ArgumentOutOfRangeException("byteCount");
        char[] result = new char[getMaxCharCount2(byteCount)];
        int charCount = getChars(bytes, byteIndex, byteCount, result, 0);
        char[] resultChars = new char[charCount];
        System.arraycopy(result, 0, resultChars, 0, charCount);
        return resultChars;
    }

    /**
     * chars must have room from charIndex on; a new decoder with flush true means no lead byte is
     * held after the call.
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Decoder encoder = getEncoder();
        return encoder.getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    /**
     * Supplies the char-to-byte side for every encoding method above, a new instance each call.
     */
    @Override
    public Encoder getDecoder() {
        return new EucKrEncoder();
    }

    /**
     * Supplies the byte-to-char side for every decoding method above, a new instance each call.
     */
    @Override
    public Decoder getEncoder() {
        return new EucKrDecoder();
    }


}
