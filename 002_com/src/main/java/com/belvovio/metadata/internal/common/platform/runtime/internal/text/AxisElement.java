/*
 * Encodes and decodes UTF-16 text in either byte order. The bigEndian flag is set at construction
 * and steers every Utf16Encoder and Utf16Decoder the class builds, as well as the preamble bytes
 * and the names it reports. Byte counts come from a fixed two bytes per char once the arguments
 * are checked, and getBytes checks the room against that count before handing off to a new
 * encoder. Each decoding call builds a fresh Utf16Decoder with the current decoder fallback, so no
 * codec state is carried from one call to the next.
 */
package com.belvovio.metadata.internal.common.platform.runtime.internal.text;

import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.Text.EncoderExceptionFallback;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.DecoderAdapter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.decoding.Utf16Decoder;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.EncoderAdapter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.encoding.Utf16Encoder;
import com.belvovio.metadata.internal.common.platform.runtime.internal.strings.StringHelper;
import com.belvovio.metadata.internal.common.platform.runtime.internal.charsets.JavaCharsetEncoding;
import com.belvovio.metadata.internal.common.platform.runtime.system.ApiMarker;

@ApiMarker
public class AxisElement extends JavaCharsetEncoding {
    /**
     * Wraps a Utf16Decoder of the given byte order and fallback so it can be handed out as a
     * DecoderAdapter.
     */
    private static final class Utf16DecoderAdapter extends DecoderAdapter {
        public Utf16DecoderAdapter(boolean bigEndian, DecoderFallback fallback) {
            super(new Utf16Decoder(bigEndian, fallback));
        }
    }

    /**
     * Wraps a Utf16Encoder of the given byte order and fallback so it can be handed out as an
     * EncoderAdapter.
     */
    private static class Utf16EncoderAdapter extends EncoderAdapter {
        private Utf16EncoderAdapter(boolean bigEndian, EncoderFallback fallback) {
            super(new Utf16Encoder(bigEndian, fallback));
        }
    }

    /**
     * Read by every codec this class creates and by getPreamble; nothing here changes it after
     * construction.
     */
    private boolean bigEndian;
    /**
     * When false, getPreamble returns an empty array instead of a byte order mark.
     */
    private boolean emitPreamble;

    /**
     * Defaults to little-endian, with a preamble and replacement of invalid input.
     */
    public AxisElement() {
        this(false, true);
        bigEndian = false;
        emitPreamble = true;
    }

    public AxisElement(boolean bigEndian, boolean emitPreamble) {
        this(bigEndian, emitPreamble, false);
    }

    /**
     * throwOnInvalid only chooses the encoder fallback: an exception fallback, or replacement with
     * U+FFFD; the decoder slot is passed null here.
     */
    public AxisElement(boolean bigEndian, boolean emitPreamble, boolean throwOnInvalid) {
        // Big-endian instances pass 1201 to the base constructor and all others pass 1200.
        super(bigEndian ? 1201 : 1200);
        if (throwOnInvalid) {
            setFallbacks(null, new EncoderExceptionFallback());
        } else {
            setFallbacks(null, new EncoderReplacementFallback("\uFFFD"));
        }

        this.bigEndian = bigEndian;
        this.emitPreamble = emitPreamble;
        // Only the naming fields differ between the byte orders, and only the little-endian form
        // sets isBrowserDisplay.
        if (bigEndian) {
            webName = "unicodeFFFE";
            displayName = "Unicode (Big-Endian)";
            bodyName = "unicodeFFFE";
            isBrowserDisplay = false;
            name = "unicodeFFFE";
        } else {
            webName = "utf-16";
            displayName = "Unicode";
            bodyName = "utf-16";
            isBrowserDisplay = true;
            name = "utf-16";
        }

        flags = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        // charIndex may equal chars.length, which together with charCount 0 describes an empty
        // range at the end of the array.
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("index", passThrough("ArgRange_Array"));
        }
        // The check is written as a subtraction so that charIndex + charCount can never overflow
        // int; charIndex is already known to be within the array.
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("count", passThrough("ArgRange_Array"));
        }

        // The count depends on length alone, never on content: 5 chars give 10 bytes, and a
        // surrogate pair counts as two chars, or 4 bytes.
        return byteCountOf(charCount);
    }

    @Override
    public int getByteCount(String text) {
        if (text == null) {
            throw new ArgumentNullException("s");
        }

        return byteCountOf(text.length());
    }

    private int byteCountOf(int charCount) {
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        // The long addition reserves room for one extra char, but the cast happens before the
        // shift, so charCount 3 gives (int) 4 << 1 = 8.
        return (int) (charCount + 1L) << 1;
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
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
        // Capacity is taken from the caller's array before the replacement below, so it reflects
        // the real space after byteIndex.
        int byteCapacity = bytes.length - byteIndex;

        // the encoder is handed a non-empty array even when the target is empty
        if (bytes.length == 0) {
            // byteCapacity is already 0 here, so encodeChars still rejects any non-empty input;
            // only charCount 0 reaches the encoder with this one-byte placeholder.
            bytes = new byte[1];
        }

        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCapacity);
    }

    @Override
    public int getBytes(String text, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (text == null) {
            throw new ArgumentNullException("s");
        }

        // Converts the string and reuses the array overload, so all of its range checks apply to
        // charIndex and charCount.
        return getBytes(StringHelper.toCharArray(text), charIndex, charCount, bytes, byteIndex);
    }

    /**
     * Returns the precomputed count rather than anything the encoder reports.
     */
    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCapacity) {
        int byteCount = byteCountOf(charCount);
        // For example, 3 chars need 6 bytes; a 10-byte array with byteIndex 5 has capacity 5, so
        // this throws before any byte is written.
        if (byteCapacity < byteCount) {
            throw new ArgumentException(passThrough("Arg_InsufficientSpace"));
        }

        new Utf16Encoder(bigEndian, getEncoderFallback()).encodeInto(chars, charIndex, charCount, bytes, byteIndex);
        return byteCount;
    }

    @Override
    public Decoder getDecoder() {
        return new Utf16EncoderAdapter(bigEndian, getEncoderFallback());
    }

    @Override
    public Encoder getEncoder() {
        return new Utf16DecoderAdapter(bigEndian, getDecoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("index", passThrough("ArgRange_Array"));
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("count", passThrough("ArgRange_Array"));
        }

        // Counting runs a full decode over the range, so the cost grows with byteCount and the
        // decoder fallback can affect the result.
        return new Utf16Decoder(bigEndian, getDecoderFallback()).decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // Allows one char per two bytes, one more for an odd trailing byte, and one spare: 5 bytes
        // give 2 + 1 + 1 = 4, and 0 bytes give 1.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Unlike getCharCount, this does no argument checks of its own before handing off to the
        // decoder.
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // count 0 returns before bytes or index are examined, so even a null array yields an empty
        // string here.
        if (count == 0) {
            return StringHelper.empty;
        } else {
            // Sizing through getCharCount also runs its null and range checks before any decoding
            // starts.
            char[] chars = new char[getCharCount(bytes, index, count)];
            decodeBytes(bytes, index, count, chars, 0);
            return StringHelper.charsToString(chars);
        }
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf16Decoder(bigEndian, getDecoderFallback()).decodeInto(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Returns FE FF for big-endian and FF FE otherwise, each time as a new array.
     */
    @Override
    public byte[] getPreamble() {
        if (!emitPreamble) return new byte[0];
        if (bigEndian) {
            return new byte[]{(byte)0xFE, (byte)0xFF};
        }
        return new byte[]{(byte)0xFF, (byte)0xFE};
    }
}
