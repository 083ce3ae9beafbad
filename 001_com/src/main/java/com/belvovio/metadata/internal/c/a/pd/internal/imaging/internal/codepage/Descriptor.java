/*
 * Base for single-byte code pages, where each char encodes to one byte and each byte decodes to
 * one char. Subclasses supply that mapping through encodeChar and decodeChar. getBytes and
 * getChars check their array ranges, then loop once per element calling those hooks, and the count
 * methods return the element count unchanged. isAsciiForm keeps static bitsets, indexed by code
 * page and shared by all subclasses, so a code page's 256-byte decoding is tested once and later
 * calls read the cached bit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFallback;
import java.text.Normalizer;

public abstract class Descriptor extends CodePageEncoding {
    /**
     * One bit per code page (8192 bytes × 8 = 65536 bits); a set bit means that code page's
     * decoding of bytes 0 to 255 failed the NFC check.
     */
    static byte[] decodedBits;
    /**
     * Same layout as decodedBits; a set bit means the check for that code page has already run, so
     * its decodedBits bit is final.
     */
    static byte[] cachedBits;
    /**
     * Bytes 0 through 255 in order, so decoding it yields one char for each byte value.
     */
    static byte[] identityBytes;

    public Descriptor(int codepage) {
        super(codepage);
    }

    @Override
    public boolean isAsciiForm(int encoding) {
        // Only form 1 is tested; any other value returns false without touching the caches.
        switch (encoding) {
            case 1:
                if (decodedBits == null) {
                    decodedBits = new byte[8192];
                }
                if (cachedBits == null) {
                    cachedBits = new byte[8192];
                }

                if (identityBytes == null) {
                    identityBytes = new byte[256];
                    synchronized (identityBytes) {
                        for (int i = 0; i < 256; i++) {
                            identityBytes[i] = (byte) i;
                        }
                    }
                }

                // One bit per code page
                byte bit = (byte) (1 << (getCodePage() % 8));
                // For code page 20273: index 20273 / 8 = 2534, bit 1 << (20273 % 8) = 0x02. For
                // remainder 7 the byte cast gives -128, but the & still tests only bit 7. A code
                // page outside 0 to 65535 indexes past the 8192-byte arrays.
                if ((cachedBits[getCodePage() / 8] & bit) == 0) {
                    // The fallback below is set on the clone, not on this instance.
                    CodePageEncoding encoding1 = (CodePageEncoding) this.deepClone();
                    encoding1.setFallback(new EncodingFallback(""));
                    String decoded = encoding1.getString(identityBytes);
                    // Failing NFC sets the decodedBits bit, so this call and every later one
                    // return false.
                    if (!Normalizer.isNormalized(decoded, Normalizer.Form.NFC)) {
                        decodedBits[getCodePage() / 8] |= bit;
                    }
                    // Set whatever the outcome, so the clone and decode run only while this bit is
                    // clear.
                    cachedBits[getCodePage() / 8] |= bit;
                }

                return (decodedBits[getCodePage() / 8] & bit) == 0;
        }

        return false;
    }

    @Override
    public boolean isDataReadOnly() {
        return true;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // The checks above keep count within chars.length - index, so this always equals count.
        return Math.min(chars.length - index, count);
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

        // charCount bytes of room are required from byteIndex; a charCount of zero passes even
        // with byteIndex equal to bytes.length, and writes nothing.
        if (bytes.length - byteIndex < charCount) {
            throw new ArgumentException("byteIndex");
        }

        // Both indexes advance together: charIndex 2, charCount 3 and byteIndex 0 encode
        // chars[2..4] into bytes[0..2].
        for (int i = charCount; i-- > 0;) {
            bytes[byteIndex++] = encodeChar(chars[charIndex++]);
        }

        return charCount;
    }

    protected abstract byte encodeChar(char ch);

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

        // One char per byte, so byteCount slots must remain from charIndex.
        if (chars.length - charIndex < byteCount) {
            throw new ArgumentException("charIndex");
        }

        for (int i = byteCount; i-- > 0;) {
            chars[charIndex++] = decodeChar(bytes[byteIndex++]);
        }

        return byteCount;
    }

    protected abstract char decodeChar(byte b);

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // One byte per char plus one spare; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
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
