/*
 * Base for encodings where each char is one byte and each byte one char. Subclasses supply
 * decodeByte and encodeChar; this class checks ranges, loops over them one for one and reports
 * counts equal to the input lengths. isAlwaysNormalized decodes all 256 byte values once per code
 * page and tests the text for NFC. It caches the answer in two static bit arrays shared by every
 * subclass and created on first use.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.common.adapter.net.internal.text.DecoderReplacementFallback;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentOutOfRangeException;
import java.text.Normalizer;

public abstract class SingleByteEncoding extends Encoding {
    /**
     * One bit per code page, set when decoding the 256 bytes gave text not in NFC; it is read only
     * after the matching encodedBits bit is set.
     */
    static byte[] decodedBits;
    static byte[] encodedBits;
    /**
     * The values 0 to 255 in order, so that each byte is decoded once.
     */
    static byte[] identityBytes;

    /**
     * Maps one byte to one char; getChars calls it once per byte.
     */
    protected abstract char decodeByte(byte b);

    /**
     * Maps one char to one byte; getBytes calls it once per char.
     */
    protected abstract byte encodeChar(char c);

    public SingleByteEncoding(int codePage) {
        super(codePage);
    }

    @Override
    public boolean isAlwaysNormalized(int form) {
        // Only form 1 is examined; every other form returns false without touching the caches.
        if (form != 1) {
            return false;
        }
        if (decodedBits == null) {
            // 8192 bytes hold 65536 bits, one per code page number from 0 to 65535.
            decodedBits = new byte[8192];
        }
        if (encodedBits == null) {
            encodedBits = new byte[8192];
        }
        if (identityBytes == null) {
            identityBytes = new byte[256];
            synchronized (identityBytes) {
                for (int value = 0; value < 256; value++) {
                    // The cast wraps 128 to 255 to negative bytes with the same bit pattern.
                    identityBytes[value] = (byte) value;
                }
            }
        }
        // One bit per code page: encodedBits marks code pages already processed
        byte mask = (byte) (1 << (getCodePage() % 8));
        // Code page 1234 uses byte 154 and mask 4, which is bit 2.
        if ((encodedBits[getCodePage() / 8] & mask) == 0) {
            Encoding singleByteEncoding = (Encoding) deepClone();
            singleByteEncoding.setDecoderFallback(new DecoderReplacementFallback(""));
            // Decodes each byte value from 0 to 255 once through that object.
            String decoded = singleByteEncoding.getString(identityBytes);
            if (!Normalizer.isNormalized(decoded, Normalizer.Form.NFC)) {
                decodedBits[getCodePage() / 8] = (byte) (decodedBits[getCodePage() / 8] | mask);
            }
            encodedBits[getCodePage() / 8] = (byte) (encodedBits[getCodePage() / 8] | mask);
        }
        // True unless the code page was marked as not NFC.
        return (decodedBits[getCodePage() / 8] & mask) == 0;
    }

    @Override
    public boolean isSingleByte() {
        return true;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // After the checks, charCount never exceeds chars.length - charIndex, so the min is
        // charCount: 10 chars, index 3 and count 4 give 4.
        return Math.min(chars.length - charIndex, charCount);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        // Room is checked before the loop, so a short array fails before any byte is written.
        if (bytes.length - byteIndex < charCount) {
            throw new ArgumentException("byteIndex");
        }
        for (int remaining = charCount; remaining > 0; remaining--) {
            bytes[byteIndex] = encodeChar(chars[charIndex]);
            byteIndex++;
            charIndex++;
        }
        // One byte per char, so the count written equals charCount.
        return charCount;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // One char per byte, so the char count is the byte count.
        return count;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        // Room for every char is checked first, so nothing is written when this fails.
        if (chars.length - charIndex < byteCount) {
            throw new ArgumentException("charIndex");
        }
        for (int remaining = byteCount; remaining > 0; remaining--) {
            chars[charIndex] = decodeByte(bytes[byteIndex]);
            charIndex++;
            byteIndex++;
        }
        return byteCount;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        return charCount + 1;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        return byteCount;
    }
}
