/*
 * Defines the base type for text encodings identified by a numeric code page, with static lookup,
 * transcoding and fallback handling. Lookup goes through forCodePage, forCodePageWithFallbacks and
 * forName, which ask EncodingProvider first and then return shared instances. Shared instances are
 * read-only, so a caller who wants different fallbacks gets a deepClone. Concrete subclasses
 * supply the four abstract count and convert methods, and the array, string and bounded helpers
 * here build on them. EncoderBuffer and DecoderBuffer track output positions during one conversion
 * call and report overflow through handleBytesFallback and handleCharsFallback, which either throw
 * or complete the fallback.
 */
package com.belvovio.metadata.internal.c.a.s.internal.buffers;

import com.belvovio.metadata.internal.compat.net.runtime.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.net.runtime.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.net.runtime.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.net.runtime.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.compat.net.runtime.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.compat.net.runtime.internal.reflection.FlushCapable;
import com.belvovio.metadata.internal.compat.net.runtime.internal.reflection.TypeDescriptor;
import com.belvovio.metadata.internal.compat.net.runtime.ms.System.CloneableArray;
import com.belvovio.metadata.internal.compat.net.runtime.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.compat.net.runtime.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.compat.net.runtime.ms.System.StringHelper;

public abstract class CodePageEncoding implements CloneableArray, Cloneable {
    /**
     * Numeric id checked by every constructor to be non-negative; equals and hashCode compare and
     * add it, and getWebName uses it to build a key.
     */
    public int codePage = 0;
    /**
     * Lazily filled cache of table data for codePage, loaded by loadCodePageData on the first
     * getBodyName call.
     */
    public CodePageData codePageData = null;
    // Shared instances stay read-only; only deep clones may change their fallbacks.
    private boolean readOnly = true;
    /**
     * Set by the constructors and replaceable only through setEncoderFallback on a writable clone;
     * equals and hashCode include it.
     */
    public EncoderFallback encoderFallback = null;
    /**
     * Counterpart of encoderFallback for decoding; the same rules apply through
     * setDecoderFallback.
     */
    public DecoderFallback decoderFallback = null;

    /**
     * Created once when the class loads and returned for code page 0, so every caller of
     * getDefaultInstance shares this one read-only object.
     */
    private static final Utf8Encoder.Variant defaultInstance = new Utf8Encoder.Variant(false);

    public static CodePageEncoding getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Uses code page 0, which passes the non-negative check and gets replacement fallbacks through
     * the int constructor.
     */
    protected CodePageEncoding() {
        this(0);
    }

    /**
     * Rejects negative ids before any state is set, then installs replacement fallbacks bound to
     * this instance.
     */
    protected CodePageEncoding(int codepage) {
        if (codepage < 0) {
            throw new ArgumentException2("codePage");
        }

        codePage = codepage;
        initFallbacks();
    }

    /**
     * A null fallback argument is replaced by the replacement fallback for this instance, so both
     * fallback fields are non-null after construction.
     */
    protected CodePageEncoding(int codepage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (codepage < 0) {
            throw new ArgumentException2("codePage");
        }
        codePage = codepage;
        this.encoderFallback = encoderFallback != null ? encoderFallback : new ReplacementEncoderFallback(this);
        this.decoderFallback = decoderFallback != null ? decoderFallback : new ReplacementDecoderFallback(this);
    }

    /**
     * Public and non-final, so a call after construction overwrites any fallbacks set earlier,
     * including on a writable clone, without checking readOnly.
     */
    public void initFallbacks() {
        encoderFallback = new ReplacementEncoderFallback(this);
        decoderFallback = new ReplacementDecoderFallback(this);
    }

    /**
     * Converts the whole array; the null check here gives a named error before bytes.length would
     * be read.
     */
    public static byte[] transcode(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return transcodeRange(srcEncoding, dstEncoding, bytes, 0, bytes.length);
    }

    /**
     * Decodes the requested range with the source encoding into a char array, then encodes that
     * entire array with the destination, so the result length comes from the destination encoding
     * alone.
     */
    public static byte[] transcodeRange(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes, int index, int count) {
        if (srcEncoding == null || dstEncoding == null) {
            throw new ArgumentNullException(srcEncoding == null ? "srcEncoding" : "dstEncoding", "Array cannot be null.");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes", "Array cannot be null.");
        }
        return dstEncoding.encode(srcEncoding.decodeRange(bytes, index, count));
    }

    /**
     * Accepts ids from 0 to 0xffff inclusive, so 70000 fails the range check first. Each id listed
     * in the switch returns the shared instance from its matching getter. Ids 1, 2, 3 and 42 are
     * rejected explicitly. Any other id is offered to EncodingProvider; if the provider returns
     * nothing, the id must have CodePageTable data or a ColorProfileException is thrown. When data
     * exists, the method returns the shared instance from getUtf8.
     */
    public static CodePageEncoding forCodePage(int codePage) {
        if (codePage < 0 || codePage > 0xffff) {
            throw new ArgumentException2("codepage", MemoryStream.format("Valid values are between {0} and {1}, inclusive.", 0, 0xffff));
        }

        switch (codePage) {
            case 0:
                return getDefaultInstance();
            case 20127:
                return getUsAscii();
            case 28591:
                return getLatin1();
            case 1200:
                return getUnicode();
            case 1201:
                return getBigEndianUnicode();
            case 65001:
                return getUtf8();
            case 65000:
                return getUtf7();
            case 12000:
                return getUtf32();
            case 12001:
                return getBigEndianUtf32Raw();
            case 1:
            case 2:
            case 3:
            case 42:
                throw new ArgumentException(MemoryStream.format("{0} is not a supported code page.", codePage), "codepage");
            default:
                {
                    // A registered provider takes precedence over the table check for every id
                    // that reaches the default branch.
                    CodePageEncoding enc = EncodingProvider.getProviderEncoding(codePage);

                    if (enc != null) {
                        return enc;
                    }
                    if (CodePageTable.getCodePageData(codePage) == null) {
                        throw new ColorProfileException(
                                MemoryStream.format(
                                        "No data is available for encoding {0}. For information on defining a custom encoding, see the documentation for the Encoding.RegisterProvider method.",
                                        codePage));
                    }
                    return getUtf8();
                }
        }
    }

    /**
     * A provider result is returned unchanged. Otherwise the shared instance is deep-cloned so its
     * read-only flag is cleared before the setters run; setting fallbacks on the shared instance
     * would throw InvalidOperationException2. A null fallback makes the setter throw
     * ArgumentNullException.
     */
    public static CodePageEncoding forCodePageWithFallbacks(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        CodePageEncoding enc = EncodingProvider.getProviderEncodingWithFallbacks(codePage, encoderFallback, decoderFallback);
        if (enc != null) {
            return enc;
        }

        CodePageEncoding copy = (CodePageEncoding) forCodePage(codePage).deepClone();
        copy.setEncoderFallback(encoderFallback);
        copy.setDecoderFallback(decoderFallback);

        return copy;
    }

    /**
     * The provider is asked by name first; otherwise the name is turned into an id by
     * CodePageTable and then goes through the same range, rejection and table checks as
     * forCodePage.
     */
    public static CodePageEncoding forName(String name) {
        CodePageEncoding enc = EncodingProvider.getProviderEncodingByName(name);

        if (enc != null) {
            return enc;
        }

        return forCodePage(CodePageTable.getCodePageIdByName(name));
    }

    /**
     * Returns a new empty array on each call, so callers cannot change a shared preamble through
     * the result.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    /**
     * Delegates to getPreamble, so a subclass override of getPreamble also applies here.
     */
    public byte[] getPreambleBytes() {
        return getPreamble();
    }

    /**
     * Fetches the table data only while the cache is null and throws if the table has none, so
     * codePageData is non-null after a normal return.
     */
    private void loadCodePageData() {
        if (codePageData == null) {
            codePageData = CodePageTable.getCodePageData(codePage);
            if (codePageData == null) {
                throw new ColorProfileException(
                        MemoryStream.format(
                                "No data is available for encoding {0}. For information on defining a custom encoding, see the documentation for the Encoding.RegisterProvider method.",
                                codePage));
            }
        }
    }

    /**
     * Builds the lookup key from a prefix and the decimal code page; code page 1200 gives the key
     * "Globalization_cp_1200".
     */
    public String getWebName() {
        return MemoryStream.getLocalizedString(StringHelper.concat("Globalization_cp_", IntegerFormatter.toDecimalString(codePage)));
    }

    /**
     * Triggers the lazy load when needed; a missing table entry throws from loadCodePageData
     * before the field is dereferenced.
     */
    public String getBodyName() {
        if (codePageData == null) {
            loadCodePageData();
        }

        return codePageData.getBodyName();
    }

    public final EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * The read-only check comes before the null check, so a shared instance reports the read-only
     * error even when the value is null.
     */
    public final void setEncoderFallback(EncoderFallback value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2("Instance is read-only.");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        encoderFallback = value;
    }

    public final DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * Follows the same rules as setEncoderFallback: read-only instances throw first, then null is
     * rejected.
     */
    public final void setDecoderFallback(DecoderFallback value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2("Instance is read-only.");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        decoderFallback = value;
    }

    /**
     * Clones through cloneEncoding and clears readOnly only on the copy, so the original keeps its
     * read-only state.
     */
    @Override
    public Object deepClone() {
        CodePageEncoding copy = (CodePageEncoding) cloneEncoding();

        copy.readOnly = false;
        return copy;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public static CodePageEncoding getUsAscii() {
        return AsciiEncoding.instance;
    }

    private static CodePageEncoding getLatin1() {
        return Latin1Encoding.instance;
    }

    /**
     * Copies the string into a char array and counts the full length with the subclass method.
     */
    public int getByteCountOfString(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        char[] chars = StringHelper.toCharArray(s);

        return getByteCountFromChars(chars, 0, chars.length);
    }

    public abstract int getByteCountFromChars(char[] chars, int index, int count);

    /**
     * Ignores the fallback argument and returns the plain count.
     */
    public int getByteCountWithFallback(char[] chars, int index, int count, EncoderFallbackBuffer fallback) {
        return getByteCountFromChars(chars, index, count);
    }

    public byte[] encode(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars", "Array cannot be null.");
        }
        return encodeRange(chars, 0, chars.length);
    }

    /**
     * Allocates exactly the size reported by getByteCountFromChars and encodes into it from offset
     * 0, so the result is correct only if the subclass count and encode methods agree.
     */
    public byte[] encodeRange(char[] chars, int index, int count) {
        byte[] bytes = new byte[getByteCountFromChars(chars, index, count)];

        encodeCharsInto(chars, index, count, bytes, 0);

        return bytes;
    }

    public abstract int encodeCharsInto(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    /**
     * Sizes the output from the whole string, then encodes all s.length() characters into it.
     */
    public byte[] encodeString(String s) {
        if (s == null) {
            throw new ArgumentNullException("s", "String reference not set to an instance of a String.");
        }
        byte[] bytes = new byte[getByteCountOfString(s)];

        encodeStringInto(s, 0, s.length(), bytes, 0);

        return bytes;
    }

    /**
     * Converts the whole string to chars first; si and c then select the range that
     * encodeCharsInto reads.
     */
    public int encodeStringInto(String s, int si, int c, byte[] bytes, int bi) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        return encodeCharsInto(StringHelper.toCharArray(s), si, c, bytes, bi);
    }

    /**
     * Ignores the fallback argument and delegates to encodeBounded.
     */
    public int encodeWithFallback(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount, EncoderFallbackBuffer fallback) {
        return encodeBounded(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    /**
     * Encodes charCount chars starting at charIndex into a scratch array of byteCount bytes, then
     * copies at most byteCount bytes to the caller. For example, 3 chars that encode to 4 bytes
     * with byteCount 10 copy 4 bytes and return 4. Indexes outside either caller array raise
     * ArrayIndexOutOfBoundsException during the copy loops.
     */
    public int encodeBounded(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException((bytes == null ? "bytes" : "chars"), "Array cannot be null.");
        }

        if (charCount < 0 || byteCount < 0) {
            throw new ArgumentException2((charCount < 0 ? "charCount" : "byteCount"), "Non-negative number required.");
        }

        // The copy lets the subclass encoder work on a zero-based array of exactly charCount
        // elements.
        char[] chars1 = new char[charCount];

        for (int i = 0; i < charCount; i++) {
            chars1[i] = chars[i + charIndex];
        }

        byte[] bytes1 = new byte[byteCount];
        int count = encodeCharsInto(chars1, 0, charCount, bytes1, 0);

        // Limits the copy to the bytes actually produced, so unused scratch bytes never reach the
        // caller's array.
        if (count < byteCount) {
            byteCount = count;
        }

        for (int i = 0; i < byteCount; i++) {
            bytes[i + byteIndex] = bytes1[i];
        }

        return byteCount;
    }

    public abstract int getCharCount(byte[] bytes, int index, int count);

    /**
     * Ignores the fallback argument and returns the plain count.
     */
    public int getCharCountWithFallback(byte[] bytes, int index, int count, DecoderFallbackBuffer fallback) {
        return getCharCount(bytes, index, count);
    }

    public char[] decodeAll(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes", "Array cannot be null.");
        }
        return decodeRange(bytes, 0, bytes.length);
    }

    /**
     * Sizes the output from getCharCount and decodes into it from index 0; as with encodeRange,
     * the count and decode methods must agree.
     */
    public char[] decodeRange(byte[] bytes, int byteIndex, int byteCount) {
        char[] chars = new char[getCharCount(bytes, byteIndex, byteCount)];

        decodeBytesInto(bytes, byteIndex, byteCount, chars, 0);

        return chars;
    }

    public abstract int decodeBytesInto(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Mirrors encodeBounded: copies byteCount bytes into a scratch array, decodes into a scratch
     * char array of charCount, then copies back the smaller of the decoded count and charCount.
     */
    public int decodeBytesIntoBounded(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException((chars == null ? "chars" : "bytes"), "Array cannot be null.");
        }

        if (byteCount < 0 || charCount < 0) {
            throw new ArgumentException2((byteCount < 0 ? "byteCount" : "charCount"), "Non-negative number required.");
        }

        byte[] bytes1 = new byte[byteCount];

        for (int i = 0; i < byteCount; i++) {
            bytes1[i] = bytes[i + byteIndex];
        }

        char[] chars1 = new char[charCount];
        int count = decodeBytesInto(bytes1, 0, byteCount, chars1, 0);

        if (count < charCount) {
            charCount = count;
        }

        for (int i = 0; i < charCount; i++) {
            chars[i + charIndex] = chars1[i];
        }

        return charCount;
    }

    /**
     * Ignores the fallback argument and delegates to the bounded decode.
     */
    public int decodeWithFallback(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, DecoderFallbackBuffer fallback) {
        return decodeBytesIntoBounded(bytes, byteIndex, byteCount, chars, charIndex, charCount);
    }

    public int getCodePage() {
        return codePage;
    }

    /**
     * Each call returns a new view over this encoding; the view holds no conversion state of its
     * own.
     */
    public Decoder createDecoder() {
        return new DecoderView(this);
    }

    public Encoder createEncoder() {
        return new EncoderView(this);
    }

    public abstract int getMaxByteCount(int charCount);

    public abstract int getMaxCharCount(int byteCount);

    /**
     * Decodes the whole array, after checking it for null so the error names the argument.
     */
    public String decodeToString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes", "Array cannot be null.");
        }
        return decodeRangeToString(bytes, 0, bytes.length);
    }

    public String decodeRangeToString(byte[] bytes, int byteIndex, int byteCount) {
        return StringHelper.newString(decodeRange(bytes, byteIndex, byteCount));
    }

    public static CodePageEncoding getUnicode() {
        return UnicodeEncoding.littleEndianInstance;
    }

    public static CodePageEncoding getBigEndianUnicode() {
        return UnicodeEncoding.bigEndianInstance;
    }

    public static CodePageEncoding getUtf7() {
        return Utf7Encoding.instance;
    }

    public static CodePageEncoding getUtf8() {
        return Utf8Encoder.utf8Instance;
    }

    public static CodePageEncoding getUtf8WithPreamble() {
        return Utf8Encoder.utf8PreambleInstance;
    }

    public static CodePageEncoding getUtf32() {
        return BlockReader.utf32Instance;
    }

    public static CodePageEncoding getBigEndianUtf32() {
        return getBigEndianUtf32Raw();
    }

    private static CodePageEncoding getBigEndianUtf32Raw() {
        return BlockReader.bigEndianUtf32Instance;
    }

    /**
     * Two encodings are equal only when their code pages match and both fallback pairs are equal
     * by their own equals methods.
     */
    @Override
    public boolean equals(Object value) {
        CodePageEncoding other = TypeConverter.castTo(value, CodePageEncoding.class);
        return other != null && codePage == other.codePage && getEncoderFallback().equals(other.getEncoderFallback()) && getDecoderFallback().equals(other.getDecoderFallback());
    }

    @Override
    public int hashCode() {
        // Adds the same three values that equals compares, so equal encodings produce equal
        // hashes.
        return codePage + getEncoderFallback().hashCode() + getDecoderFallback().hashCode();
    }

    /**
     * Allocates a new empty array on each call.
     */
    public char[] getEmptyChars() {
        return new char[0];
    }

    public char[] getEmptyCharsForDecoder() {
        return new char[0];
    }

    /**
     * Tracks one encoding pass over a char range and a byte range. When bytes is null the buffer
     * only counts, and putByte increments byteCount without a bounds check. Characters come from
     * the fallback state before the source array.
     */
    public static class EncoderBuffer {
        private byte[] bytes;
        private int byteIndex;
        // Index where output started, used to detect that nothing was written yet.
        private int byteLimit;
        private int byteEnd;

        private char[] charBuffer;
        /**
         * A one-element array so the current char position is held in one mutable slot that
         * rollBack and nextChar both move.
         */
        private int[] charIndexHolder = new int[1];

        private int charStart;

        private int charEnd;

        private int byteCount = 0;

        private CodePageEncoding encoding;
        private EncoderFallbackBuffer fallback;
        public EncoderFallbackState encoderState;

        /**
         * Without a fallback buffer, a fresh state comes from the encoding's fallback. With one,
         * its state is reused, and the call is rejected when that buffer is flushing and still
         * holds unread fallback chars. The final flag tells the state whether output is being
         * written or only counted.
         */
        public EncoderBuffer(CodePageEncoding encoding, EncoderFallbackBuffer fallback, byte[] bytes, int byteIndex, int byteCount, char[] charBuffer, int startChar, int charCount) {
            this.encoding = encoding;
            this.fallback = fallback;
            this.charStart = startChar;
            this.charBuffer = charBuffer;
            this.charIndexHolder[0] = startChar;
            this.charEnd = startChar + charCount;
            this.bytes = bytes;
            this.byteIndex = byteIndex;
            this.byteLimit = byteIndex;
            this.byteEnd = byteIndex + byteCount;

            if (this.fallback == null) {
                this.encoderState = this.encoding.getEncoderFallback().createEncoderState();
            } else {
                this.encoderState = this.fallback.getEncoderState();

                if (this.fallback.flushing && this.fallback.hasEncoderState() && this.encoderState.getRemainingCount() > 0) {
                    throw new ArgumentException(MemoryStream.format("Must complete Convert() operation or call Encoder.Reset() before calling GetBytes() or GetByteCount(). Encoder '{0}' fallback '{1}'.",
                            this.fallback.getEncoding().getWebName(), ObjectUtil.describe(this.fallback.getFallback())));
                }
            }

            this.encoderState.initialize(this.charIndexHolder[0], this.charEnd, this.fallback, this.bytes != null);
        }

        /**
         * bitsShift is the number of bytes of the same sequence still to come. For example, with
         * byteEnd 10, writing three bytes from index 7 checks 7 against 8, then 8 against 9, then
         * 9 against 10, and all three fit. Starting from 8, the first check (8 >= 8) fails, so no
         * partial sequence is written.
         */
        public final boolean putByte(byte b, int bitsShift) {
            if (this.bytes != null) {
                // Keep room for the bytes that still follow in the same sequence.
                if (this.byteIndex >= this.byteEnd - bitsShift) {
                    this.rollBack(true);
                    return false;
                }
                this.bytes[this.byteIndex++] = b;
            }
            this.byteCount++;

            return true;
        }

        public final boolean putOneByte(byte b) {
            return this.putByte(b, 0);
        }

        public final boolean putTwoBytes(byte b0, byte b1) {
            return this.putTwoBytesAt(b0, b1, 0);
        }

        /**
         * The first byte reserves room for itself plus the second, and && stops at the first
         * failed write.
         */
        public final boolean putTwoBytesAt(byte b0, byte b1, int bitsShift) {
            return this.putByte(b0, 1 + bitsShift) && this.putByte(b1, bitsShift);
        }

        public final boolean putThreeBytes(byte b0, byte b1, byte b2) {
            return this.putThreeBytesAt(b0, b1, b2, 0);
        }

        /**
         * Reserves space for all three bytes before writing the first; later writes run only while
         * the earlier ones succeed.
         */
        public final boolean putThreeBytesAt(byte b0, byte b1, byte b2, int bitsShift) {
            return this.putByte(b0, 2 + bitsShift) && this.putByte(b1, 1 + bitsShift) && this.putByte(b2, bitsShift);
        }

        /**
         * Reserves room for four bytes with shifts 3 to 0, the same pattern as putThreeBytesAt.
         */
        public final boolean putFourBytes(byte b0, byte b1, byte b2, byte b3) {
            return this.putByte(b0, 3) && this.putByte(b1, 2) && this.putByte(b2, 1) && this.putByte(b3, 0);
        }

        /**
         * Undoes the last character: a pending fallback is cleared, or else the char index steps
         * back by one, never below charStart, so that character is read again. With
         * handleFallback, the encoding is told whether nothing was written yet in this call, and
         * in that case it throws an overflow error.
         */
        public final void rollBack(boolean handleFallback) {
            if (this.encoderState.hasPendingFallback) {
                this.encoderState.clearFallback();
            } else if (this.charIndexHolder[0] > this.charStart) {
                this.charIndexHolder[0]--;
            }

            if (handleFallback) {
                this.encoding.handleBytesFallback(this.fallback, this.byteIndex == this.byteLimit);
            }
        }

        /**
         * The state receives a new one-element array holding a copy of the current index, so any
         * change the state makes to that array does not move this buffer's charIndexHolder.
         */
        public final boolean encodeChar(char c) {
            return this.encoderState.encodeChar(c, this.charBuffer, new int[] { this.charIndexHolder[0] });
        }

        /**
         * Pending work counts both unread fallback chars and unread source chars.
         */
        public final boolean hasPendingChars() {
            return this.encoderState.getRemainingCount() > 0 || this.charIndexHolder[0] < this.charEnd;
        }

        /**
         * A zero from the fallback state means it has nothing to give, so the next source char is
         * taken instead. If both are exhausted, the result is zero.
         */
        public final char nextChar() {
            char ch = this.encoderState.getNextFallbackChar();

            if (ch == 0 && this.charIndexHolder[0] < this.charEnd) {
                ch = this.charBuffer[this.charIndexHolder[0]++];
            }
            return ch;
        }

        /**
         * Counts source chars consumed, net of any steps back made by rollBack.
         */
        public final int getCharsUsed() {
            return this.charIndexHolder[0] - this.charStart;
        }

        public final int getBytesWritten() {
            return this.byteCount;
        }
    }

    /**
     * Tracks one decoding pass. When chars is null the buffer only counts output chars. Byte
     * consumption is rewound on overflow so the same bytes can be decoded again after the
     * fallback.
     */
    public static class DecoderBuffer {
        private char[] chars;
        /**
         * A one-element array that writeBytes hands to the decoder state, so the state can advance
         * the shared output position directly.
         */
        private int[] charIndexHolder = new int[1];

        private int charStart;
        private int charLimit;

        private int charCount = 0;

        private CodePageEncoding encoding;
        private DecoderFallbackBuffer fallback;
        private int byteStart;
        private byte[] bytes;
        private int byteIndex;
        private int byteEnd;
        private DecoderState decoderState;

        /**
         * Uses the fallback buffer's existing decoder state when one is given; otherwise a new
         * state is created from the encoding's decoder fallback. The state is told the starting
         * byte index and the char limit.
         */
        public DecoderBuffer(CodePageEncoding encoding, DecoderFallbackBuffer fallback, char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
            this.encoding = encoding;
            this.fallback = fallback;
            this.chars = chars;
            this.charIndexHolder[0] = charIndex;
            this.charStart = charIndex;
            this.charLimit = charIndex + charCount;
            this.byteStart = byteIndex;
            this.byteIndex = byteIndex;
            this.bytes = bytes;
            this.byteEnd = byteIndex + byteCount;

            if (this.fallback == null) {
                this.decoderState = this.encoding.getDecoderFallback().createDecoderState();
            } else {
                this.decoderState = this.fallback.getDecoderState();
            }
            this.decoderState.setRange(this.byteIndex, this.charLimit);
        }

        /**
         * When the output is full, byteIndex moves back by bytesToRollback so the bytes that
         * produced this char are not counted as used. If that leaves byteIndex at or before
         * byteStart, the encoding throws. Otherwise the fallback completes and the method returns
         * false.
         */
        public final boolean putChar(char c, int bytesToRollback) {
            if (this.chars != null) {
                if (this.charIndexHolder[0] >= this.charLimit) {
                    this.byteIndex -= bytesToRollback;
                    this.encoding.handleCharsFallback(this.fallback, this.byteIndex <= this.byteStart);
                    return false;
                }
                this.chars[this.charIndexHolder[0]++] = c;
            }
            this.charCount++;

            return true;
        }

        public final boolean putSingleChar(char c) {
            return this.putChar(c, 1);
        }

        /**
         * Checks room for both chars at once. With charLimit 10 and index 9, the pair fails before
         * any char is written, so a pair is never split across the boundary.
         */
        public final boolean putCharPair(char c0, char c1, int bytesToRollback) {
            if (this.chars != null && this.charIndexHolder[0] >= this.charLimit - 1) {
                this.byteIndex -= bytesToRollback;
                this.encoding.handleCharsFallback(this.fallback, this.byteIndex <= this.byteStart);
                return false;
            }
            return this.putChar(c0, bytesToRollback) && this.putChar(c1, bytesToRollback);
        }

        public final void skipBytes(int count) {
            this.byteIndex += count;
        }

        public final boolean hasMoreBytes() {
            return this.byteIndex < this.byteEnd;
        }

        /**
         * True when bytesNeeded more bytes remain; with byteEnd 10 and byteIndex 7, up to 3 bytes
         * can be read.
         */
        public final boolean canRead(int bytesNeeded) {
            return this.byteIndex <= this.byteEnd - bytesNeeded;
        }

        /**
         * Past the end it returns 0 without advancing, so callers should check hasMoreBytes or
         * canRead to tell a real zero byte from the end.
         */
        public final byte nextByte() {
            if (this.byteIndex >= this.byteEnd) {
                return 0;
            }
            return this.bytes[this.byteIndex++];
        }

        public final int getBytesUsed() {
            return this.byteIndex - this.byteStart;
        }

        public final boolean writeByte(byte b) {
            return this.writeBytes(new byte[] { b });
        }

        public final boolean writeTwoBytes(byte b0, byte b1) {
            return this.writeBytes(new byte[] { b0, b1 });
        }

        public final boolean writeFourBytes(byte b0, byte b1, byte b2, byte b3) {
            return this.writeBytes(new byte[] { b0, b1, b2, b3 });
        }

        /**
         * In write mode the state decodes the buffer at the current byte index and advances
         * charIndexHolder itself. On failure the bytes are un-consumed, the state is reset, and
         * the encoding throws if no chars were written since charStart. In counting mode only
         * countChars runs.
         */
        public final boolean writeBytes(byte[] buffer) {
            if (this.chars != null) {
                int startIndex = this.charIndexHolder[0];

                if (!this.decoderState.decode(buffer, this.byteIndex, this.chars, this.charIndexHolder)) {
                    this.byteIndex -= buffer.length;
                    this.decoderState.reset();
                    this.encoding.handleCharsFallback(this.fallback, this.charIndexHolder[0] == this.charStart);
                    return false;
                }
                // Adds the number of chars the state actually wrote, measured from the index
                // before the call.
                this.charCount += this.charIndexHolder[0] - startIndex;
            } else {
                this.charCount += this.decoderState.countChars(buffer, this.byteIndex);
            }
            return true;
        }

        public final int getCharCount() {
            return this.charCount;
        }
    }

    /**
     * Adapts this encoding to the Decoder type. Every flush argument is ignored and no state is
     * kept between calls, so each call decodes its input on its own.
     */
    public static final class DecoderView extends Decoder implements FlushCapable {
        private CodePageEncoding encoding;

        public DecoderView(CodePageEncoding encoding) {
            this.encoding = encoding;
        }

        /**
         * Every call throws UnsupportedOperationException.
         */
        @Override
        public final Object getValue(TypeDescriptor key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getCharCount(byte[] bytes, int index, int count) {
            return this.getCharCount(bytes, index, count, false);
        }

        @Override
        public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
            return this.encoding.getCharCount(bytes, index, count);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
            return this.encoding.decodeBytesInto(bytes, byteIndex, byteCount, chars, charIndex);
        }

        @Override
        public int getCharsBounded(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, boolean flush) {
            return this.encoding.decodeBytesIntoBounded(bytes, byteIndex, byteCount, chars, charIndex, charCount);
        }
    }

    /**
     * Adapts this encoding to the Encoder type. Flush arguments are ignored and each call encodes
     * its input on its own.
     */
    public static final class EncoderView extends Encoder implements FlushCapable {
        private CodePageEncoding encoding;

        public EncoderView(CodePageEncoding encoding) {
            this.encoding = encoding;
        }

        @Override
        public final Object getValue(TypeDescriptor key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            return this.encoding.getByteCountFromChars(chars, index, count);
        }

        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            return this.encoding.encodeCharsInto(chars, charIndex, charCount, bytes, byteIndex);
        }

        @Override
        public int getBytesBounded(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount, boolean flush) {
            return this.encoding.encodeBounded(chars, charIndex, charCount, bytes, byteIndex, byteCount);
        }
    }

    /**
     * The message includes the web name and a description of the encoder fallback, so a missing
     * localized name or table data can surface here as a different error.
     */
    public final void throwBytesOverflow() {
        throw new ArgumentException(MemoryStream.format("The output byte buffer is too small to contain the encoded data, encoding '{0}' fallback '{1}'.", this.getWebName(), ObjectUtil.describe(this.getEncoderFallback())), "bytes");
    }

    /**
     * Throws when there is no fallback buffer, when it is flushing, or when nothing was written
     * yet (isEOF). Any encoder state is reset first so a later call does not see leftover fallback
     * chars. Otherwise the fallback is completed and the caller reports the failure through its
     * own return value.
     */
    public final void handleBytesFallback(EncoderFallbackBuffer fallbackBuffer, boolean isEOF) {
        if (fallbackBuffer == null || fallbackBuffer.flushing || isEOF) {
            if (fallbackBuffer != null && fallbackBuffer.hasEncoderState()) {
                fallbackBuffer.getEncoderState().reset();
            }
            throwBytesOverflow();
        }
        fallbackBuffer.completeFallback();
    }

    public final void throwCharsOverflow() {
        throw new ArgumentException(MemoryStream.format("The output char buffer is too small to contain the decoded characters, encoding '{0}' fallback '{1}'.", this.getWebName(), ObjectUtil.describe(this.getDecoderFallback())), "chars");
    }

    /**
     * Same decision as handleBytesFallback for decoding, except the decoder state is reset only
     * when the fallback buffer still holds fallback chars.
     */
    public final void handleCharsFallback(DecoderFallbackBuffer fallbackBuffer, boolean isEOF) {
        if (fallbackBuffer == null || fallbackBuffer.flushing || isEOF) {
            if (fallbackBuffer != null && fallbackBuffer.hasFallbackChars()) {
                fallbackBuffer.getDecoderState().reset();
            }
            throwCharsOverflow();
        }
        fallbackBuffer.completeFallback();
    }

    /**
     * Returns the shared empty string when the range decodes to no chars, without allocating an
     * array. Otherwise it sizes the array exactly and decodes into it from index 0.
     */
    public final String getString(byte[] bytes, int index, int count) {
        int charCount = this.getCharCount(bytes, index, count);

        if (charCount == 0) {
            return StringHelper.empty;
        }
        char[] chars = new char[charCount];
        this.decodeBytesInto(bytes, index, count, chars, 0);

        return StringHelper.newString(chars);
    }

    /**
     * This class implements Cloneable, so CloneNotSupportedException is not expected from this
     * call; it is wrapped in an unchecked exception.
     */
    protected Object cloneEncoding() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
