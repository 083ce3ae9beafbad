/*
 * Maps code page numbers and charset names to Encoding instances, and defines the abstract encode
 * and decode contract that each code page subclass fills in. Subclasses implement four primitives:
 * byte count, encode into an array, char count and decode into an array. The convenience methods
 * here size a fresh array with the matching count method and then fill it with the matching write
 * method. getEncoding resolves a number through a cache guarded by one lock, then a switch of
 * explicit code page classes, and finally the CodePage table wrapped in JavaCharsetEncoding.
 * getEncodingByName tries a short alias array, then canonical names, then alias maps built in the
 * static initializer. Lazily created singletons for the Unicode forms, ASCII, Latin-1 and the JVM
 * default share that cache, and deepClone or getEncodingWithFallbacks give writable copies whose
 * fallbacks can be changed.
 */
package com.belvovio.metadata.internal.c.a.e.internal.encoding;

import com.belvovio.metadata.internal.shared.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.dotnet.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shared.dotnet.runtime.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Asmo708Encoding;
import com.belvovio.metadata.internal.codepages.AsciiFallbackCharset;
import com.belvovio.metadata.internal.codepages.AsciiFallbackCodePage;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Big5Encoding;
import com.belvovio.metadata.internal.codepages.ByteTableEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.ChineseCnsEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.ChineseEtenEncoding;
import com.belvovio.metadata.internal.codepages.CodePage20838;
import com.belvovio.metadata.internal.codepages.CodePage20880Encoding;
import com.belvovio.metadata.internal.codepages.CodePage20905Encoding;
import com.belvovio.metadata.internal.codepages.CodePage858Encoding;
import com.belvovio.metadata.internal.codepages.CodePage863Encoding;
import com.belvovio.metadata.internal.codepages.Cp1141Encoding;
import com.belvovio.metadata.internal.codepages.Cp1143Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp1144Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp1145Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp1146Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp1147Encoding;
import com.belvovio.metadata.internal.codepages.Cp1257Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20001Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20003Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20004Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20005Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20261Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20932Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20936Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp20949Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp21025Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp21866Encoding;
import com.belvovio.metadata.internal.codepages.Cp437Encoding;
import com.belvovio.metadata.internal.codepages.Cp737Encoding;
import com.belvovio.metadata.internal.codepages.Cp775Encoding;
import com.belvovio.metadata.internal.codepages.Cp850Encoding;
import com.belvovio.metadata.internal.codepages.Cp852Encoding;
import com.belvovio.metadata.internal.codepages.Cp855Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp857Encoding;
import com.belvovio.metadata.internal.codepages.Cp860Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp861Encoding;
import com.belvovio.metadata.internal.codepages.Cp862Encoding;
import com.belvovio.metadata.internal.codepages.Cp864Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp865Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp866Encoding;
import com.belvovio.metadata.internal.codepages.Cp869Encoding;
import com.belvovio.metadata.internal.codepages.Cp875Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp936Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Cp949Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Dos720Encoding;
import com.belvovio.metadata.internal.codepages.Ebcdic1026Encoding;
import com.belvovio.metadata.internal.codepages.Ebcdic1047Encoding;
import com.belvovio.metadata.internal.codepages.Ebcdic1140Encoding;
import com.belvovio.metadata.internal.codepages.Ebcdic1142Encoding;
import com.belvovio.metadata.internal.codepages.Ebcdic1149Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ebcdic20278Encoding;
import com.belvovio.metadata.internal.codepages.Ebcdic20280Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ebcdic20284Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ebcdic20285Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ebcdic20290Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ebcdic20297Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ebcdic20424Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ebcdic37Encoding;
import com.belvovio.metadata.internal.codepages.Ebcdic870Encoding;
import com.belvovio.metadata.internal.codepages.EbcdicCodePage;
import com.belvovio.metadata.internal.codepages.EbcdicFullwidthEncoding;
import com.belvovio.metadata.internal.codepages.EucCnEncoding;
import com.belvovio.metadata.internal.codepages.EucJpEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.EucKrEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.EuropaEncoding;
import com.belvovio.metadata.internal.codepages.ExtendedAsciiSingleByteEncoding;
import com.belvovio.metadata.internal.codepages.FullwidthSingleByteEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Gb18030Encoding;
import com.belvovio.metadata.internal.codepages.GreekCodePage;
import com.belvovio.metadata.internal.codepages.HebrewEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Ia5Encoding;
import com.belvovio.metadata.internal.codepages.Ibm00924Encoding;
import com.belvovio.metadata.internal.codepages.Ibm1148Encoding;
import com.belvovio.metadata.internal.codepages.Ibm420Encoding;
import com.belvovio.metadata.internal.codepages.Ibm500Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiAssameseEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiBengaliEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiDevanagariEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiGujaratiEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiKannadaEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiMalayalamEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiOriyaEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiPunjabiEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiTamilEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.IsciiTeluguEncoding;
import com.belvovio.metadata.internal.codepages.Iso2022CnEncoding;
import com.belvovio.metadata.internal.codepages.Iso2022JpEncoding;
import com.belvovio.metadata.internal.codepages.Iso2022JpExtendedEncoding;
import com.belvovio.metadata.internal.codepages.Iso2022JpKanaEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Iso2022KrEncoding;
import com.belvovio.metadata.internal.codepages.Iso6937Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Iso88593Encoding;
import com.belvovio.metadata.internal.codepages.Iso88594Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Iso88595Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Iso88596Encoding;
import com.belvovio.metadata.internal.codepages.Iso88599CodePage;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.JohabEncoding;
import com.belvovio.metadata.internal.codepages.JavaCharsetEncoding;
import com.belvovio.metadata.internal.codepages.Koi8rEncoding;
import com.belvovio.metadata.internal.codepages.Latin2Encoding;
import com.belvovio.metadata.internal.codepages.Latin9Codec;
import com.belvovio.metadata.internal.codepages.LatinFoldingEncoding;
import com.belvovio.metadata.internal.codepages.MacArabicCodePage;
import com.belvovio.metadata.internal.codepages.MacCentralEuropeEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.MacChineseSimpEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.MacChineseTradEncoding;
import com.belvovio.metadata.internal.codepages.MacCyrillicEncoding;
import com.belvovio.metadata.internal.codepages.MacGreekEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.MacHebrewEncoding;
import com.belvovio.metadata.internal.codepages.MacIcelandicEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.MacJapaneseEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.MacKoreanEncoding;
import com.belvovio.metadata.internal.codepages.MacRomanEncoding;
import com.belvovio.metadata.internal.codepages.MacRomanianEncoding;
import com.belvovio.metadata.internal.codepages.MacThaiEncoding;
import com.belvovio.metadata.internal.codepages.MacTurkishEncoding;
import com.belvovio.metadata.internal.codepages.MacUkrainianEncoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.ShiftJisEncoding;
import com.belvovio.metadata.internal.codepages.SingleByteCodePageCodec;
import com.belvovio.metadata.internal.codepages.SingleByteCodePageEncoding;
import com.belvovio.metadata.internal.codepages.SingleByteEncoding;
import com.belvovio.metadata.internal.codepages.StatefulEncoding;
import com.belvovio.metadata.internal.codepages.Windows1250Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Windows1251Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Windows1252Encoding;
import com.belvovio.metadata.internal.codepages.Windows1253Encoding;
import com.belvovio.metadata.internal.codepages.Windows1254Encoding;
import com.belvovio.metadata.internal.codepages.Windows1255Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Windows1256Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Windows1258Encoding;
import com.belvovio.metadata.internal.shared.dotnet.runtime.internal.codepages.Windows874Encoding;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Everything outside the four abstract primitives, including both adapters, routes through them.
 * The arrays allocated by getBytes, decodeToChars and getString are sized only from the count
 * methods, so a subclass must report counts that match what its write methods produce for the same
 * range.
 */
public abstract class Encoding implements DeepCloneable, Cloneable {

    /**
     * Keyed by boxed code page number and shared by getEncoding, getDefault and the lazy singleton
     * getters, each of which reads or writes it only while holding lock. Only the singletons, the
     * default encoding and JavaCharsetEncoding wrappers are stored here. A number served by an
     * explicit switch case is therefore built anew on every getEncoding call.
     */
    private static HashMap cache = new HashMap();
    /**
     * Single monitor for the cache and for creating each lazy singleton. Java monitors are
     * reentrant, so getEncoding(0) can call getDefault, which locks again and calls back into
     * getEncoding, without blocking its own thread.
     */
    private static final Object lock = new Object();

    /**
     * The code page.
     */
    protected int codePage;

    /**
     * The Windows code page.
     */
    protected int windowsCodePage;
    /**
     * Starts true, so an instance built through the no-argument constructor rejects
     * setEncoderFallback. The CodePage constructor overwrites it from the table entry, and
     * deepClone and getEncodingWithFallbacks clear it on their copies.
     */
    protected boolean readOnly = true;
    /**
     * Filled in lazily by getCharset and reused from then on. clone copies the reference, so a
     * copy made after resolution skips the Charset.forName lookup.
     */
    protected Charset charset = null;
    /**
     * Table entry this instance was built from. hashCode, isReadOnlyData, getCharset and the
     * fallback in getWebName all dereference it, so it must be set before they are used; the
     * no-argument constructor leaves it null.
     */
    protected CodePage codePageData;
    protected boolean mailNewsDisplay;
    protected boolean mailNewsSave;
    protected boolean browserDisplay = false;
    protected boolean browserSave = false;
    /**
     * Returned by getEncoderFallback and handed to each DecoderAdapter that getEncoder builds. The
     * Encoding(int) constructor chooses it per code page, and equals compares it.
     */
    private DecoderFallback encoderFallback;
    protected String webName;
    /**
     * Returned by getDecoderFallback and handed to each EncoderAdapter that getDecoder builds. It
     * can be set through setFallbacks or getEncodingWithFallbacks, but not through
     * setEncoderFallback.
     */
    private DecoderReplacementFallback decoderFallback;
    protected String displayName;
    protected String bodyName;
    protected String headerName;

    /**
     * Sets the fallbacks; null arguments leave the current value unchanged.
     */
    protected void setFallbacks(DecoderReplacementFallback f0, DecoderFallback f1) {
        // readOnly is not consulted here, unlike in setEncoderFallback, so a subclass can install
        // fallbacks during construction even on an instance that will be read-only.
        if (f0 != null) {
            decoderFallback = f0;
        }

        if (f1 != null) {
            encoderFallback = f1;
        }
    }

    /**
     * Presents this Encoding through the CodePageEncoder type by forwarding each call to the
     * wrapped instance. It keeps no buffer of its own, so every call handles its whole range in
     * one go whatever flush says.
     */
    private static final class EncoderAdapter extends CodePageEncoder {

        private Encoding encoding;

        public EncoderAdapter(Encoding encoding) {
            this.encoding = encoding;

            // Read once at construction, so replacing the encoding's fallback later does not reach
            // adapters already built. When the value is null, setFallback is skipped and the base
            // class keeps whatever default it has.
            DecoderReplacementFallback f = this.encoding.getDecoderFallback();
            if (f != null) {
                setFallback(f);
            }
        }

        /**
         * Calculates the number of bytes that are produced by encoding a set of characters.
         *
         * @param chars A character array to encode.
         * @param index The character index to begin encoding.
         * @param count The number of characters to encode.
         * @param flush Ignored.
         */
        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            // The wrapped encoding is asked about the whole range at once, which is why flush has
            // no effect on the result.
            return encoding.getByteCount(chars, index, count);
        }

        /**
         * Encodes a range of characters.
         *
         * @param chars     The character array to encode.
         * @param charIndex The character index to begin encoding.
         * @param charCount The number of characters to encode.
         * @param bytes     The byte array to hold the encoded output.
         * @param byteIndex The element index at which to begin writing encoded bytes.
         * @param flush     Ignored.
         */
        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            // Returns the wrapped encoding's written byte count. The caller must provide room in
            // bytes from byteIndex onward, which it can size with getByteCount.
            return encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * Counterpart of EncoderAdapter for the CodePageDecoder type. It forwards char counting and
     * decoding to the wrapped Encoding and, like its sibling, holds no partial input between
     * calls.
     */
    private static final class DecoderAdapter extends CodePageDecoder {

        private Encoding encoding;

        public DecoderAdapter(Encoding encoding) {
            this.encoding = encoding;

            // Takes the encoding's DecoderFallback, the value getEncoderFallback returns, once at
            // construction. A null value leaves the base class default untouched.
            DecoderFallback f = this.encoding.getEncoderFallback();
            if (f != null) {
                setFallback(f);
            }
        }

        @Override
        public int getCharCount(byte[] bytes, int index, int count) {
            // Pure delegation, so the count covers exactly the given byte range with no carry-over
            // from earlier calls on this adapter.
            return encoding.getCharCount(bytes, index, count);
        }

        @Override
        public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
            return encoding.getChars(bytes, index, count, chars, charIndex);
        }
    }

    /**
     * Get a decoder for this code page.
     */
    public CodePageDecoder getEncoder() {
        // Each call returns a new adapter, so callers never share adapter state. The adapter's
        // type is CodePageDecoder, and it is backed by getCharCount and getChars.
        return new DecoderAdapter(this);
    }

    /**
     * Get an encoder for this code page.
     */
    public CodePageEncoder getDecoder() {
        // Each call returns a new CodePageEncoder adapter, backed by the three-argument
        // getByteCount and the five-argument getBytes.
        return new EncoderAdapter(this);
    }

    /**
     * Read only flag.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isReadOnlyData() {
        return codePageData.isSingleByte();
    }

    /**
     * Gets or sets the encoder fallback for this encoding.
     */
    public DecoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Gets or sets the encoder fallback for this encoding.
     */
    public void setEncoderFallback(DecoderFallback value) {
        // The read-only check comes before the null check, so a read-only instance reports
        // InvalidOperationException even when the value is null. For example, the shared instance
        // from getUtf8 has readOnly forced to true and rejects every call, while a copy from
        // deepClone accepts a non-null value.
        if (isReadOnly()) {
            throw new InvalidOperationException("This Encoding is readonly.");
        }
        if (value == null) {
            throw new ArgumentNullException();
        }

        encoderFallback = value;
    }

    public DecoderReplacementFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * All three arguments are checked for null before any work, and the source is named first in
     * the error.
     */
    public static byte[] convert(Encoding srcEncoding, Encoding dstEncoding, byte[] bytes) {
        if (srcEncoding == null) {
            throw new ArgumentNullException("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        // Bytes are decoded completely into chars with the source encoding, then encoded with the
        // destination encoding; each step sizes its own array from the count methods. An empty
        // input decodes to an empty char array before the destination encoding sees it.
        char[] s = srcEncoding.decodeToChars(bytes, 0, bytes.length);
        return dstEncoding.getBytes(s);
    }

    @Override
    public boolean equals(Object value) {
        // Two encodings are equal when their code page numbers match and both fallbacks match
        // through ObjectEquality.areEqual. The concrete class is not compared, so two separate
        // instances that getEncoding builds for the same switch case compare equal while their
        // fallbacks are unchanged.
        Encoding e = value instanceof Encoding ? (Encoding) value : null;
        return e != null
                && codePage == e.codePage
                && ObjectEquality.areEqual(getEncoderFallback(), e.getEncoderFallback())
                && ObjectEquality.areEqual(getDecoderFallback(), e.getDecoderFallback());
    }

    /**
     * Returns its argument as given, null included.
     */
    protected static String identity(String s) {
        return s;
    }

    /**
     * Defines the number of bytes required to encode a range of characters.
     *
     * @param chars The character array containing the range of characters to encode.
     * @param index The index of the first character to encode.
     * @param count The number of characters to encode.
     * @return The byte count.
     */
    public abstract int getByteCount(char[] chars, int index, int count);

    /**
     * An empty string returns 0 without reaching the abstract count, so subclasses never receive a
     * zero-length request from this path. A null string raises ArgumentNullException naming s.
     */
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (s.length() == 0) {
            return 0;
        }

        char[] chars = StringHelper.toCharArray(s);
        return getByteCount(chars, 0, chars.length);
    }

    /**
     * Defines the number of bytes required to encode a whole characters array.
     *
     * @param chars The character array containing the range of characters to encode.
     * @return The byte count.
     */
    public int getByteCount(char[] chars) {
        // The non-null path comes first. A null array falls through to the ArgumentNullException
        // instead of failing on its length.
        if (chars != null) {
            return getByteCount(chars, 0, chars.length);
        }

        throw new ArgumentNullException("chars");
    }

    /**
     * Encodes a range of characters in a character array into a range of bytes in a byte array.
     *
     * @param chars The character array containing the set of characters to encode.
     * @param charIndex The character index to begin encoding.
     * @param charCount The number of characters to encode.
     * @param bytes The byte array to contain the resulting sequence of bytes.
     * @param byteIndex The bytes index at which to begin writing.
     * @return The actual number of bytes written to bytes.
     */
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        // The whole string is converted first, and charIndex and charCount are then applied by the
        // abstract getBytes, so range checking is left to the subclass.
        char[] chars = StringHelper.toCharArray(s);
        return getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    /**
     * Encodes a set of characters into a sequence of bytes.
     */
    public byte[] getBytes(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        char[] chars = StringHelper.toCharArray(s);

        // Goes through the sizing overload below, so the result is exactly as long as getByteCount
        // reports for the full string.
        return getBytes(chars, 0, chars.length);
    }

    /**
     * Encodes a range of characters into a new byte array.
     */
    public byte[] getBytes(char[] chars, int index, int count) {
        // Two passes over the same range: the count sizes the array, then the write fills it from
        // offset 0. The count returned by the write is not used, so the result length always
        // equals what getByteCount reported.
        byte[] bytes = new byte[getByteCount(chars, index, count)];

        getBytes(chars, index, count, bytes, 0);

        return bytes;
    }

    public byte[] getBytes(char[] chars) {
        // Covers the whole array. A null argument fails with a NullPointerException on
        // chars.length before any subclass method runs.
        byte[] bytes = new byte[getByteCount(chars, 0, chars.length)];

        getBytes(chars, 0, chars.length, bytes, 0);

        return bytes;
    }

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes from the specified byte array.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);

    /**
     * Decodes a range of bytes from a byte array into a set of characters.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param index     The index of the first byte to decode.
     * @param count     The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of characters.
     * @param charIndex The character index at which to start writing the resulting set of characters.
     * @return The actual number of characters written into the array.
     */
    public abstract int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex);

    /**
     * Decodes a range of bytes into a new character array.
     */
    public char[] decodeToChars(byte[] bytes, int index, int count) {
        // Same two-pass pattern as getBytes: getCharCount sizes the array and getChars fills it
        // from offset 0, and the result length is the counted size whatever getChars returns.
        char[] chars = new char[getCharCount(bytes, index, count)];

        getChars(bytes, index, count, chars, 0);

        return chars;
    }

    /**
     * Resolution runs in order: range check, cached entry, explicit switch case, then the CodePage
     * table. For example, a first getEncoding(65001) finds nothing cached, reaches its case, and
     * getUtf8 creates and caches the singleton, so the next call returns from the first cache
     * read. getEncoding(70000) fails the range check, and getEncoding(42) hits the rejected group.
     */
    public static Encoding getEncoding(int codepage) {
        if (codepage < 0 || codepage > 65535) {
            throw new ArgumentOutOfRangeException("codepage", "Valid values are between 0 and 65535, inclusive.");
        }

        Encoding e;

        // The first lookup also takes the lock because cache is a plain HashMap. A hit returns
        // without entering the switch.
        synchronized (lock) {

            e = (Encoding) cache.get(codepage);
        }

        if (e != null) {
            return e;
        }

        // The second lookup, under the same lock, catches an entry another thread stored between
        // the two blocks before any new instance is built.
        synchronized (lock) {
            e = (Encoding) cache.get(codepage);
            if (e != null) {
                return e;
            }

            switch (codepage) {
                case 0:
                    // 0 means the JVM default charset, which getDefault resolves by name.
                    return Encoding.getDefault();
                case 1:
                case 2:
                case 3:
                case 42:
                    // These four numbers lie inside the accepted range but are turned away with
                    // ArgumentException instead of reaching the CodePage table lookup.
                    throw new ArgumentException(codepage + " is not a supported code page.");
                case 37:
                    // Explicit cases like this return a fresh instance on every call and do not
                    // store it in cache, so callers get separate objects that compare equal
                    // through equals.
                    return new Ebcdic37Encoding();
                case 437:
                    return new Cp437Encoding();
                case 500:
                    return new Ibm500Encoding();
                case 708:
                    return new Asmo708Encoding();
                case 720:
                    return new Dos720Encoding();
                case 737:
                    return new Cp737Encoding();
                case 775:
                    return new Cp775Encoding();
                case 850:
                    return new Cp850Encoding();
                case 852:
                    return new Cp852Encoding();
                case 855:
                    return new Cp855Encoding();
                case 857:
                    return new Cp857Encoding();
                case 858:
                    return new CodePage858Encoding();
                case 860:
                    return new Cp860Encoding();
                case 861:
                    return new Cp861Encoding();
                case 862:
                    return new Cp862Encoding();
                case 863:
                    return new CodePage863Encoding();
                case 864:
                    return new Cp864Encoding();
                case 865:
                    return new Cp865Encoding();
                case 866:
                    return new Cp866Encoding();
                case 869:
                    return new Cp869Encoding();
                case 870:
                    return new Ebcdic870Encoding();
                case 874:
                    return new Windows874Encoding();
                case 875:
                    return new Cp875Encoding();
                case 932:
                    return new ShiftJisEncoding();
                case 936:
                    return new Cp936Encoding();
                case 949:
                    return new Cp949Encoding();
                case 950:
                    return new Big5Encoding();
                case 1026:
                    return new Ebcdic1026Encoding();
                case 1047:
                    return new Ebcdic1047Encoding();
                case 1140:
                    return new Ebcdic1140Encoding();
                case 1141:
                    return new Cp1141Encoding();
                case 1142:
                    return new Ebcdic1142Encoding();
                case 1143:
                    return new Cp1143Encoding();
                case 1144:
                    return new Cp1144Encoding();
                case 1145:
                    return new Cp1145Encoding();
                case 1146:
                    return new Cp1146Encoding();
                case 1147:
                    return new Cp1147Encoding();
                case 1148:
                    return new Ibm1148Encoding();
                case 1149:
                    return new Ebcdic1149Encoding();
                case 1200:
                    // The UTF-16, UTF-32, UTF-7, UTF-8, ASCII and Latin-1 cases go through their
                    // lazy getters, which create one instance and register it in cache under its
                    // code page.
                    return Encoding.getUnicode();
                case 1201:
                    return Encoding.getBigEndianUnicode();
                case 1250:
                    return new Windows1250Encoding();
                case 1251:
                    return new Windows1251Encoding();
                case 1252:
                    return new Windows1252Encoding();
                case 1253:
                    return new Windows1253Encoding();
                case 1254:
                    return new Windows1254Encoding();
                case 1255:
                    return new Windows1255Encoding();
                case 1256:
                    return new Windows1256Encoding();
                case 1257:
                    return new Cp1257Encoding();
                case 1258:
                    return new Windows1258Encoding();
                case 1361:
                    return new JohabEncoding();
                case 10000:
                    return new MacRomanEncoding();
                case 10001:
                    return new MacJapaneseEncoding();
                case 10002:
                    return new MacChineseTradEncoding();
                case 10003:
                    return new MacKoreanEncoding();
                case 10004:
                    return new MacArabicCodePage();
                case 10005:
                    return new MacHebrewEncoding();
                case 10006:
                    return new MacGreekEncoding();
                case 10007:
                    return new MacCyrillicEncoding();
                case 10008:
                    return new MacChineseSimpEncoding();
                case 10010:
                    return new MacRomanianEncoding();
                case 10017:
                    return new MacUkrainianEncoding();
                case 10021:
                    return new MacThaiEncoding();
                case 10029:
                    return new MacCentralEuropeEncoding();
                case 10079:
                    return new MacIcelandicEncoding();
                case 10081:
                    return new MacTurkishEncoding();
                case 10082:
                    return new ExtendedAsciiSingleByteEncoding();
                case 12000:
                    return getUtf32();
                case 12001:
                    return getBigEndianUtf32();
                case 20000:
                    return new ChineseCnsEncoding();
                case 20001:
                    return new Cp20001Encoding();
                case 20002:
                    return new ChineseEtenEncoding();
                case 20003:
                    return new Cp20003Encoding();
                case 20004:
                    return new Cp20004Encoding();
                case 20005:
                    return new Cp20005Encoding();
                case 20105:
                    return new Ia5Encoding();
                case 20106:
                    return new AsciiFallbackCharset();
                case 20107:
                    return new AsciiFallbackCodePage();
                case 20108:
                    return new SingleByteCodePageCodec();
                case 20127:
                    return Encoding.getASCII();
                case 20261:
                    return new Cp20261Encoding();
                case 20269:
                    return new Iso6937Encoding();
                case 20273:
                    return new FullwidthSingleByteEncoding();
                case 20277:
                    return new ByteTableEncoding();
                case 20278:
                    return new Ebcdic20278Encoding();
                case 20280:
                    return new Ebcdic20280Encoding();
                case 20284:
                    return new Ebcdic20284Encoding();
                case 20285:
                    return new Ebcdic20285Encoding();
                case 20290:
                    return new Ebcdic20290Encoding();
                case 20297:
                    return new Ebcdic20297Encoding();
                case 20420:
                    return new Ibm420Encoding();
                case 20423:
                    return new EbcdicCodePage();
                case 20424:
                    return new Ebcdic20424Encoding();
                case 20833:
                    return new EbcdicFullwidthEncoding();
                case 20838:
                    return new CodePage20838();
                case 20866:
                    return new Koi8rEncoding();
                case 20871:
                    return new SingleByteCodePageEncoding();
                case 20880:
                    return new CodePage20880Encoding();
                case 20905:
                    return new CodePage20905Encoding();
                case 20924:
                    return new Ibm00924Encoding();
                case 20932:
                    return new Cp20932Encoding();
                case 20936:
                    return new Cp20936Encoding();
                case 20949:
                    return new Cp20949Encoding();
                case 21025:
                    return new Cp21025Encoding();
                case 21866:
                    return new Cp21866Encoding();
                case 28591:
                    return Encoding.getLatin1();
                case 28592:
                    return new Latin2Encoding();
                case 28593:
                    return new Iso88593Encoding();
                case 28594:
                    return new Iso88594Encoding();
                case 28595:
                    return new Iso88595Encoding();
                case 28596:
                    return new Iso88596Encoding();
                case 28597:
                    return new GreekCodePage();
                case 28598:
                    return new HebrewEncoding();
                case 28599:
                    return new Iso88599CodePage();
                case 28603:
                    return new LatinFoldingEncoding();
                case 28605:
                    return new Latin9Codec();
                case 29001:
                    return new EuropaEncoding();
                case 38598:
                    return new SingleByteEncoding();
                case 50220:
                    return new Iso2022JpEncoding();
                case 50221:
                    return new Iso2022JpExtendedEncoding();
                case 50222:
                    return new Iso2022JpKanaEncoding();
                case 50225:
                    return new Iso2022KrEncoding();
                case 50227:
                    return new Iso2022CnEncoding();
                case 51932:
                    return new EucJpEncoding();
                case 51936:
                    return new EucCnEncoding();
                case 51949:
                    return new EucKrEncoding();
                case 52936:
                    return new StatefulEncoding();
                case 54936:
                    return new Gb18030Encoding();
                case 57002:
                    return new IsciiDevanagariEncoding();
                case 57003:
                    return new IsciiBengaliEncoding();
                case 57004:
                    return new IsciiTamilEncoding();
                case 57005:
                    return new IsciiTeluguEncoding();
                case 57006:
                    return new IsciiAssameseEncoding();
                case 57007:
                    return new IsciiOriyaEncoding();
                case 57008:
                    return new IsciiKannadaEncoding();
                case 57009:
                    return new IsciiMalayalamEncoding();
                case 57010:
                    return new IsciiGujaratiEncoding();
                case 57011:
                    return new IsciiPunjabiEncoding();
                case 65000:
                    return Encoding.getUtf7();
                case 65001:
                    return Encoding.getUtf8();
                default:
                    // A number without its own case falls back to the CodePage table. The
                    // JavaCharsetEncoding wrapper is cached, so a repeat call returns the same
                    // object from the first lookup.
                    CodePage data = (CodePage) codePageDataByCode.get(codepage);
                    if (data != null) {
                        JavaCharsetEncoding javaEncoder = new JavaCharsetEncoding(data);
                        cache.put(codepage, javaEncoder);

                        return javaEncoder;
                    }
            }

            // Reached only from the default branch when the table has no entry, because every
            // other case returns or throws.
            throw new NotSupportedException(StringHelper.format("No data is available for encoding {0}.",
                    new Object[]{codepage}));
        }
    }

    /**
     * Fallbacks are copied by reference through Object.clone, so the copy starts with the same
     * fallback objects as this instance until one is replaced.
     */
    @Override
    public Object deepClone() {
        // The copy is made by clone, which starts from a field-by-field copy of this one. The
        // copy is then marked writable so its fallbacks can be replaced.
        Encoding e = (Encoding) cloneEncoding();
        e.readOnly = false;
        return e;
    }

    /**
     * Builds a writable copy, so the instance that getEncoding may have cached stays untouched.
     * The DecoderReplacementFallback argument becomes the copy's getDecoderFallback value and the
     * DecoderFallback argument becomes its getEncoderFallback value, set directly without
     * setEncoderFallback's checks. Both arguments are checked for null before the lookup, so a bad
     * code page is reported only when both are present.
     */
    public static Encoding getEncodingWithFallbacks(int codepage, DecoderReplacementFallback encoderFallback, DecoderFallback decoderFallback
    ) {
        Encoding e;
        if (encoderFallback == null) {
            throw new ArgumentNullException("encoderFallback");
        } else {
            if (decoderFallback == null) {
                throw new ArgumentNullException("decoderFallback");
            } else {
                // Out-of-range, rejected and unknown code pages raise getEncoding's exceptions
                // from this call.
                Object encoding = getEncoding(codepage).deepClone();
                e = encoding instanceof Encoding ? (Encoding) encoding : null;
                e.readOnly = false;
                e.decoderFallback = encoderFallback;
                e.encoderFallback = decoderFallback;
            }
        }
        return e;
    }

    /**
     * Built on the first getAllEncodings call, then returned as the same array to every later
     * caller, so a caller that writes into it changes what later callers see.
     */
    static EncodingInfo[] allEncodings;

    public static EncodingInfo[] getAllEncodings() {

        if (allEncodings == null) {
            // Keep this list in step with the explicit cases in getEncoding. 0 and the rejected
            // numbers are not listed, and neither are numbers reachable only through the CodePage
            // table.
            int[] encodings = {37, 437, 500, 708, 720, 737, 775, 850, 852, 855, 857, 858, 860, 861, 862, 863, 864,
                    865, 866, 869, 870, 874, 875, 932, 936, 949, 950, 1026, 1047, 1140, 1141, 1142, 1143, 1144,
                    1145, 1146, 1147, 1148, 1149, 1200, 1201, 1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257, 1258,
                    1361, 10000, 10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10010, 10017, 10021,
                    10029, 10079, 10081, 10082, 12000, 12001, 20000, 20001, 20002, 20003, 20004, 20005, 20105,
                    20106, 20107, 20108, 20127, 20261, 20269, 20273, 20277, 20278, 20280, 20284, 20285, 20290,
                    20297, 20420, 20423, 20424, 20833, 20838, 20866, 20871, 20880, 20905, 20924, 20932, 20936,
                    20949, 21025, 21866, 28591, 28592, 28593, 28594, 28595, 28596, 28597, 28598, 28599, 28603,
                    28605, 29001, 38598, 50220, 50221, 50222, 50225, 50227, 51932, 51936, 51949, 52936, 54936,
                    57002, 57003, 57004, 57005, 57006, 57007, 57008, 57009, 57010, 57011, 65000, 65001
            };
            allEncodings = new EncodingInfo[encodings.length];
            for (int i = 0; i < encodings.length; i++) {
                allEncodings[i] = new EncodingInfo(encodings[i]);
            }
        }

        return allEncodings;
    }

    /**
     * Three lookups run in order: the normalized aliases array, canonical names from the CodePage
     * table, then the names registered from nameListByCodePage. For example, "UTF-8" normalizes to
     * "utf_8", which follows 65001 in aliases, so getEncoding(65001) is returned. "windows-1252"
     * becomes "windows_1252", which the alias scan lacks; if no canonical name matches either,
     * codePageByName maps it to 1252.
     */
    public static Encoding getEncodingByName(String charsetName) {
        if (charsetName != null && charsetName.length() > 0) {
            int codepage = 0;
            // Lowercasing and turning '-' into '_' apply only to the alias scan. The two later
            // lookups use the name exactly as given and rely on their case-insensitive ordering.
            String find = charsetName.toLowerCase().replace('-', '_');
            // Walks the flat array from left to right. Each Integer sets the code page for the
            // strings after it, so a string maps to the nearest number before it.
            for (Object name : aliases) {
                if (name instanceof Integer) {
                    codepage = (Integer) name;
                } else {
                    if (((String) name).equals(find)) {
                        return Encoding.getEncoding(codepage);
                    }
                }
            }

            // Matches the table's canonical names without regard to case, then returns through
            // getEncoding, so caching rules still apply.
            CodePage data = (CodePage) codePageDataByBodyName.get(charsetName);
            if (data != null) {
                return Encoding.getEncoding(data.getCodePageNumber());
            }

            // codePageByName keys were lowercased and trimmed when built, and the map ignores
            // case, so "ISO-8859-15" and "iso-8859-15" both match. A name with surrounding spaces
            // does not, because charsetName itself is never trimmed.
            if (codePageByName.containsKey(charsetName)) {
                return Encoding.getEncoding((Integer) codePageByName.get(charsetName));
            }

            throw new ArgumentException(StringHelper.format("'{0}' is not a supported encoding",
                    new Object[]{charsetName}));
        }

        // A null name and an empty name raise the same ArgumentException.
        throw new ArgumentException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
    }

    @Override
    public int hashCode() {
        // Requires codePageData to be non-null, as set by the CodePage constructor.
        return codePageData.hashCode();
    }

    /**
     * Filled once in the static block from CodePage.getAll and keyed by code page number.
     * getEncoding's default branch reads it.
     */
    private static final HashMap codePageDataByCode = new HashMap();
    /**
     * Maps lowercased alias names to code page numbers. The case-insensitive ordering lets
     * getEncodingByName match names regardless of case.
     */
    private static final TreeMap codePageByName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Holds one comma-separated alias list per code page number. It is read only by the static
     * block, which fills codePageByName from it.
     */
    private static final HashMap nameListByCodePage = new HashMap();
    /**
     * Maps canonical names from the table to their entries, ignoring case. getEncodingByName uses
     * it as its second lookup.
     */
    private static final TreeMap codePageDataByBodyName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Keyed by each entry's code page name, the same string getCharset passes to Charset.forName.
     */
    private static final TreeMap codePageDataByWindowsName = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    static {
        // If two table entries share a canonical name or a code page name, the later one in
        // CodePage.getAll order replaces the earlier one in these maps.
        for (CodePage item : CodePage.getAll()) {
            codePageDataByCode.put(item.getCodePageNumber(), item);
            codePageDataByBodyName.put(item.getCanonicalName(), item);
            codePageDataByWindowsName.put(item.getCodePageName(), item);
        }


        // some naming forms
        nameListByCodePage.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,"
                + "cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
        nameListByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
        nameListByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
        // A name listed under more than one code page, such as "arabic" here and under 28596, ends
        // up with whichever code page the key-set loop below visits last. HashMap does not define
        // that order.
        nameListByCodePage.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, "
                + "ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");
        nameListByCodePage.put(720, "dos-720");
        nameListByCodePage.put(737, "ibm737, CP737, ibm-737, 737");
        nameListByCodePage.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");
        nameListByCodePage.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");
        nameListByCodePage.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");
        nameListByCodePage.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");
        nameListByCodePage.put(857, "ibm857, cp857, 857, csibm857, ibm-857");
        nameListByCodePage.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");
        nameListByCodePage.put(860, "ibm860, cp860, 860, csibm860, ibm-860");
        nameListByCodePage.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");
        nameListByCodePage.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");
        nameListByCodePage.put(863, "ibm863, cp863, 863, csibm863, ibm-863");
        nameListByCodePage.put(864, "ibm864, cp864, csibm864, 864, ibm-864");
        nameListByCodePage.put(865, "ibm865, cp865, 865, csibm865, ibm-865");
        nameListByCodePage.put(866, "cp866, ibm866, 866, csibm866, ibm-866");
        nameListByCodePage.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");
        nameListByCodePage.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");
        nameListByCodePage.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");
        nameListByCodePage.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");
        nameListByCodePage.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, sjis"
                + ", cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
        nameListByCodePage.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, "
                + "gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
        // Several of these names, such as "euckr" and "csEUCKR", also appear under 51949, so the
        // duplicate rule from the loop below decides which code page they resolve to.
        nameListByCodePage.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, "
                + "ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, "
                + "euckr, euc_kr, csEUCKR");
        nameListByCodePage.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");
        nameListByCodePage.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");
        nameListByCodePage.put(1047, "ibm01047, cp1047, 1047, ibm-1047");
        nameListByCodePage.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");
        nameListByCodePage.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");
        nameListByCodePage.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, "
                + "ebcdic-no-277+euro, cp1142, 1142");
        nameListByCodePage.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, "
                + "ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");
        nameListByCodePage.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");
        nameListByCodePage.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");
        nameListByCodePage.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");
        nameListByCodePage.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");
        nameListByCodePage.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, "
                + "ebcdic-international-500+euro, cp1148, 1148");
        nameListByCodePage.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");
        nameListByCodePage.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, "
                + "UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");
        nameListByCodePage.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, "
                + "ISO-10646-UCS-2, UnicodeBigUnmarked");
        nameListByCodePage.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");
        nameListByCodePage.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");
        nameListByCodePage.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");
        nameListByCodePage.put(1253, "windows-1253, cp1253, ms-greek, cp5349");
        nameListByCodePage.put(1254, "windows-1254, cp1254, ms-turk, cp5350");
        nameListByCodePage.put(1255, "windows-1255, cp1255, ms-hebr");
        nameListByCodePage.put(1256, "windows-1256, cp1256, cp1256, ms-arab");
        nameListByCodePage.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");
        nameListByCodePage.put(1258, "windows-1258, cp1258");
        nameListByCodePage.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");
        nameListByCodePage.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");
        nameListByCodePage.put(10001, "x-mac-japanese");
        nameListByCodePage.put(10002, "x-mac-chinesetrad");
        nameListByCodePage.put(10003, "x-mac-korean");
        nameListByCodePage.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
        nameListByCodePage.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
        nameListByCodePage.put(10006, "x-mac-greek, x-macgreek, MacGreek");
        nameListByCodePage.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
        nameListByCodePage.put(10008, "x-mac-chinesesimp");
        nameListByCodePage.put(10010, "x-mac-romanian, x-macromania, MacRomania");
        nameListByCodePage.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
        nameListByCodePage.put(10021, "x-mac-thai, x-macthai, MacThai");
        nameListByCodePage.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
        nameListByCodePage.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
        nameListByCodePage.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
        nameListByCodePage.put(10082, "x-mac-croatian");
        nameListByCodePage.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");
        nameListByCodePage.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");
        nameListByCodePage.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
        nameListByCodePage.put(20001, "x-cp20001");
        nameListByCodePage.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
        nameListByCodePage.put(20003, "x-cp20003");
        nameListByCodePage.put(20004, "x-cp20004");
        nameListByCodePage.put(20005, "x-cp20005");
        nameListByCodePage.put(20105, "x-IA5, irv");
        nameListByCodePage.put(20106, "x-IA5-German, din_66003, german");
        nameListByCodePage.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
        nameListByCodePage.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
        // The piece ",ascii7" has no space after its comma; the trim in the loop below makes that
        // harmless.
        nameListByCodePage.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, "
                + "ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us"
                + ",ascii7, 646, iso_646.irv:1983");
        nameListByCodePage.put(20261, "x-cp20261");
        nameListByCodePage.put(20269, "x-cp20269");
        nameListByCodePage.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
        nameListByCodePage.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
        nameListByCodePage.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");
        nameListByCodePage.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");
        nameListByCodePage.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");
        nameListByCodePage.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");
        nameListByCodePage.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");
        nameListByCodePage.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
        nameListByCodePage.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
        nameListByCodePage.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
        nameListByCodePage.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");
        nameListByCodePage.put(20833, "x-EBCDIC-KoreanExtended");
        nameListByCodePage.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
        nameListByCodePage.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");
        nameListByCodePage.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");
        nameListByCodePage.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
        nameListByCodePage.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
        nameListByCodePage.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
        nameListByCodePage.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");
        nameListByCodePage.put(20936, "x-cp20936");
        nameListByCodePage.put(20949, "x-cp20949");
        nameListByCodePage.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");
        nameListByCodePage.put(21866, "koi8-u, koi8-ru, koi8_u");
        nameListByCodePage.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");
        nameListByCodePage.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");
        nameListByCodePage.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");
        nameListByCodePage.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");
        nameListByCodePage.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
        nameListByCodePage.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
        nameListByCodePage.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");
        // Names with an inner space, such as "iso-8859-8 visual", keep that space after trimming
        // and match only when given exactly that way. "logical" also appears under 38598.
        nameListByCodePage.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
        nameListByCodePage.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
        nameListByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
        nameListByCodePage.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
        nameListByCodePage.put(29001, "x-Europa");
        nameListByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
        nameListByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
        nameListByCodePage.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
        // "iso-2022-jp" and "csISO2022JP" also appear under 50220 and 50221, so the duplicate rule
        // decides their code page.
        nameListByCodePage.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");
        nameListByCodePage.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
        nameListByCodePage.put(50227, "x-cp50227, cp50227");
        nameListByCodePage.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, "
                + "eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");
        nameListByCodePage.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
        nameListByCodePage.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, "
                + "ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
        nameListByCodePage.put(52936, "hz-gb-2312");
        nameListByCodePage.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
        nameListByCodePage.put(57002, "x-iscii-de");
        nameListByCodePage.put(57003, "x-iscii-be");
        nameListByCodePage.put(57004, "x-iscii-ta");
        nameListByCodePage.put(57005, "x-iscii-te");
        nameListByCodePage.put(57006, "x-iscii-as");
        nameListByCodePage.put(57007, "x-iscii-or");
        nameListByCodePage.put(57008, "x-iscii-ka");
        nameListByCodePage.put(57009, "x-iscii-ma");
        nameListByCodePage.put(57010, "x-iscii-gu");
        nameListByCodePage.put(57011, "x-iscii-pa");
        nameListByCodePage.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
        nameListByCodePage.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");

        // names to codes
        for (Integer codepage : (Set<Integer>) nameListByCodePage.keySet()) {
            // Splitting on commas leaves the spaces that follow each comma, hence the trim below.
            final String[] names = ((String) nameListByCodePage.get(codepage)).split(",");
            for (String name : names) {
                final String k = name.toLowerCase().trim();
                // Pieces left empty by stray commas are skipped instead of being registered under
                // an empty key.
                if (!k.equals("")) {
                    // A later put for the same lowercased name replaces the earlier code page.
                    codePageByName.put(k, codepage);
                }
            }
        }
    }

    /**
     * Creates a new uninitialized instance.
     */
    protected Encoding() {

    }

    /**
     * Creates an encoding from the given code page data.
     */
    protected Encoding(CodePage data) {
        // Numbers and names are copied out of the table entry here. The int constructor passes its
        // lookup result straight in, so its number must have an entry in the table or this check
        // fires.
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // Assigned first because the flag reads below go through codePageData.
        codePageData = data;
        this.headerName = data.getJavaName();
        codePage = data.getCodePageNumber();
        windowsCodePage = data.getWindowsCodePage();
        webName = data.getWebName();
        bodyName = data.getMimeName();

        browserSave = codePageData.isBrowserDisplayable();
        browserDisplay = codePageData.isMailDisplayable();
        mailNewsDisplay = codePageData.isSaveable();
        mailNewsSave = codePageData.isAsciiCompatible();
        readOnly = codePageData.isSingleByte();
    }

    /**
     * Creates an encoding for the given code page number.
     */
    protected Encoding(int codePage) {
        // Delegation must come first in a Java constructor, so the table lookup happens before the
        // switch below, which then chooses fallbacks by the number passed in.
        this(CodePage.findByCodePageNumber(codePage));

        switch (codePage) {
            // The six Unicode transformation code pages get exception fallbacks, so invalid input
            // raises an error instead of being replaced.
            case 1200:
            case 1201:
            case 12000:
            case 12001:
            case 65000:
            case 65001:
                this.encoderFallback = DecoderFallback.getExceptionFallback();
                this.decoderFallback = DecoderReplacementFallback.getExceptionFallback();
                break;
            // ASCII and GB18030 get the same replacement fallbacks as the default branch.
            case 20127:
            case 54936:
                // ascii.. gb18030
                this.encoderFallback = DecoderFallback.getReplacementFallback();
                this.decoderFallback = DecoderReplacementFallback.getReplacementFallback();
                break;
            default:
                this.encoderFallback = DecoderFallback.getReplacementFallback();
                this.decoderFallback = DecoderReplacementFallback.getReplacementFallback();
        }
    }

    /**
     * Returns a copy of this encoding.
     */
    protected Object cloneEncoding() {
        // Turns the checked CloneNotSupportedException into an unchecked IllegalStateException.
        // Encoding implements Cloneable, so the inherited Object.clone path does not raise it.
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy starts from Object.clone, so a cached shared instance is never changed, and
        // only the fields below are then copied over from this one.
        Encoding copy = (Encoding) super.clone();
        // Object.clone has already copied these fields. Any field a subclass adds is also copied
        // shallowly, so arrays or other mutable objects it holds end up shared with the original.
        copy.windowsCodePage = this.windowsCodePage;
        copy.readOnly = this.readOnly;
        copy.charset = this.charset;
        copy.codePageData = this.codePageData;
        return copy;
    }

    /**
     * Malformed or unmappable input decodes to "?" instead of failing. A new decoder is built on
     * every call, and getCharset raises IllegalStateException when the table's name is unknown to
     * Java.
     */
    protected java.nio.charset.CharsetDecoder createDecoder() {
        CharsetDecoder decoder = getCharset(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * Same REPLACE policy as createDecoder, but the encoder keeps its own default replacement
     * bytes.
     */
    protected java.nio.charset.CharsetEncoder createEncoder() {
        CharsetEncoder encoder = getCharset(this).newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return encoder;
    }

    // Note: lazy initialization.
    static volatile Encoding asciiInstance;
    /**
     * Each singleton field is volatile and written only inside synchronized (lock) after a second
     * null check. A thread that reads a non-null value therefore sees the instance after its
     * constructor finished.
     */
    static volatile Encoding bigEndianUnicodeInstance;
    static volatile Encoding defaultInstance;
    static volatile Encoding utf7Instance;
    static volatile Encoding utf8Instance;
    /**
     * Never placed in cache, so getEncoding cannot return it.
     */
    static volatile Encoding utf8UnmarkedInstance;
    static volatile Encoding unicodeInstance;
    static volatile Encoding latin1Instance;
    static volatile Encoding utf32Instance;
    static volatile Encoding bigEndianUtf32Instance;

    /**
     * Multiplies by the encoder's float maxBytesPerChar and truncates toward zero. For example, 10
     * chars at 3.0 bytes per char give 30, while 3 chars at 1.5 give 4 rather than 5. A product
     * beyond Integer.MAX_VALUE becomes Integer.MAX_VALUE through the float-to-int cast, and a new
     * encoder is created on each call.
     */
    public int getMaxByteCount(int charCount) {
        return (int) ((charCount * createEncoder().maxBytesPerChar()));
    }

    /**
     * Mirrors getMaxByteCount with the decoder's maxCharsPerByte, with the same truncation and
     * clamping. For example, 7 bytes at 1.0 chars per byte give 7.
     */
    public int getMaxCharCount(int byteCount) {
        return (int) ((byteCount * createDecoder().maxCharsPerByte()));
    }

    /**
     * Returns a new empty array on every call, so callers may modify it. The method is not final,
     * so subclasses can replace it.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    public String getString(byte[] bytes, int index, int count) {
        // Decodes into a counted char array and then builds the string. Offset and length checks
        // are left to the subclass's count and decode methods.
        return StringHelper.fromCharArray(decodeToChars(bytes, index, count));
    }

    public String getString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        // Only this overload checks for null; the three-argument form passes bytes straight to
        // decodeToChars.
        return getString(bytes, 0, bytes.length);
    }

    public String getWebName() {
        // Prefers the name set at construction and falls back to the table entry when it is null.
        String name = webName;
        if (name == null) {
            name = codePageData.getWebName();
        }
        return name;
    }

    /**
     * Gets the code page.
     */
    public int getCodePage() {
        return codePage;
    }

    /**
     * Gets the body name.
     */
    public String getBodyName() {
        return bodyName;
    }

    /**
     * Gets the header name.
     */
    public String getHeaderName() {
        return headerName;
    }

    public int getWindowsCodePage() {
        return windowsCodePage;
    }

    /**
     * Gets an encoding for the JVM's default charset.
     */
    public static Encoding getDefault() {
        if (defaultInstance == null) {
            synchronized (lock) {
                if (defaultInstance == null) {
                    // Resolves the JVM default charset by name while holding lock. That path may
                    // re-enter getEncoding and its locking, which the reentrant monitor allows. A
                    // default name that none of the three lookups knows raises ArgumentException
                    // here.
                    defaultInstance = getEncodingByName(Charset.defaultCharset().name());
                    // Stored under the resolved encoding's own code page, replacing any entry
                    // already cached for that number.
                    cache.put(defaultInstance.getCodePage(), defaultInstance);
                }
            }
        }

        return defaultInstance;
    }

    private static Encoding getLatin1() {
        if (latin1Instance == null) {
            synchronized (lock) {
                if (latin1Instance == null) {
                    latin1Instance = new Latin1Encoding();

                    // Cached under 28591, the number whose switch case calls this getter.
                    cache.put(28591, latin1Instance);
                }
            }
        }

        return latin1Instance;
    }

    /**
     * Returns a Unicode encoding which is UTF-7.
     */
    public static Encoding getUtf7() {
        if (utf7Instance == null) {
            synchronized (lock) {
                if (utf7Instance == null) {
                    utf7Instance = new Utf7Encoding();
                    // Cached under 65000, so later getEncoding(65000) calls return this instance
                    // from the first cache read.
                    cache.put(65000, utf7Instance);
                }
            }
        }

        return utf7Instance;
    }

    /**
     * Returns a Unicode encoding which is UTF-8.
     */
    public static Encoding getUtf8() {
        if (utf8Instance == null) {
            synchronized (lock) {
                if (utf8Instance == null) {
                    utf8Instance = new Utf8Encoding(true);
                    // Forced read-only after construction, so setEncoderFallback on the shared
                    // UTF-8 instance always throws; deepClone gives a writable copy.
                    utf8Instance.readOnly = true;

                    cache.put(65001, utf8Instance);
                }
            }
        }

        return utf8Instance;
    }

    /**
     * Returns a UTF-8 encoding that is not registered in the code page cache.
     */
    public static Encoding getUtf8Unmarked() {
        if (utf8UnmarkedInstance == null) {
            synchronized (lock) {
                if (utf8UnmarkedInstance == null) {
                    // Built with both constructor flags false and kept apart from getUtf8's
                    // instance, which is the one getEncoding(65001) returns.
                    utf8UnmarkedInstance = new Utf8Encoding(false, false);
                }
            }
        }

        return utf8UnmarkedInstance;
    }

    public static Encoding getBigEndianUnicode() {
        if (bigEndianUnicodeInstance == null) {
            synchronized (lock) {
                if (bigEndianUnicodeInstance == null) {
                    bigEndianUnicodeInstance = new Utf16Encoding(true, true);
                    // Cached under the code page this instance reports, while the sibling getters
                    // use a literal number.
                    cache.put(bigEndianUnicodeInstance.getCodePage(), bigEndianUnicodeInstance);
                }
            }
        }

        return bigEndianUnicodeInstance;
    }

    public static Encoding getUnicode() {
        if (unicodeInstance == null) {
            synchronized (lock) {
                if (unicodeInstance == null) {
                    unicodeInstance = new Utf16Encoding(false, true);
                    // Little-endian UTF-16, cached under 1200 to match its switch case.
                    cache.put(1200, unicodeInstance);
                }
            }
        }

        return unicodeInstance;
    }

    public static Encoding getUtf32() {
        if (utf32Instance == null) {
            synchronized (lock) {
                if (utf32Instance == null) {
                    utf32Instance = new Utf32Encoding(false, true);
                    // Little-endian UTF-32, cached under 12000.
                    cache.put(12000, utf32Instance);
                }
            }
        }

        return utf32Instance;
    }

    public static Encoding getBigEndianUtf32() {
        if (bigEndianUtf32Instance == null) {
            synchronized (lock) {
                if (bigEndianUtf32Instance == null) {
                    bigEndianUtf32Instance = new Utf32Encoding(true, true);
                    // Big-endian UTF-32, cached under 12001.
                    cache.put(12001, bigEndianUtf32Instance);
                }
            }
        }

        return bigEndianUtf32Instance;
    }

    /**
     * Returns the ASCII encoding.
     */
    public static Encoding getASCII() {
        if (asciiInstance == null) {
            synchronized (lock) {
                if (asciiInstance == null) {
                    asciiInstance = new AsciiEncoding();

                    // Cached under 20127, which is also the first number in the aliases array.
                    cache.put(20127, asciiInstance);
                }
            }
        }

        return asciiInstance;

    }

    public static Encoding getEncodingByCharset(java.nio.charset.Charset charset) {
        if (charset == null) {
            // A null charset yields null instead of an exception.
            return null;
        }

        // Uses displayName, which Charset's own implementation returns as the canonical name. A
        // charset that overrides it with another name may not match any lookup and then raises
        // ArgumentException.
        return Encoding.getEncodingByName(charset.displayName());
    }

    // Resolves and caches the Java charset for the encoding's code page.
    public static java.nio.charset.Charset getCharset(Encoding enc) {
        if (enc == null) {
            return null;
        }

        // The first call for an instance resolves the charset and stores it on that instance, and
        // later calls and clones reuse it.
        if (enc.charset != null) {
            return enc.charset;
        }

        try {
            // Charset.forName signals illegal or unsupported names with subclasses of
            // IllegalArgumentException, which are caught and rethrown with the code page number in
            // the message.
            enc.charset = java.nio.charset.Charset.forName(enc.codePageData.getCodePageName());
        } catch (IllegalArgumentException ex) {
            throw new IllegalStateException("Encoding missed in java CodePage:" + enc.getCodePage(), ex);
        }

        return enc.charset;
    }

    private static final char[] emptyChars = new char[0];

    // Code page numbers, each followed by its normalized alias names; used by getEncodingByName.
    private static final Object[] aliases = new Object[]{
            20127, "ascii", "us_ascii", "us", "ansi_x3.4_1968", "ansi_x3.4_1986", "cp367", "csascii", "ibm367",
            "iso_ir_6", "iso646_us", "iso_646.irv:1991",
            65000, "utf_7", "csunicode11utf7", "unicode_1_1_utf_7", "unicode_2_0_utf_7", "x_unicode_1_1_utf_7", "x_unicode_2_0_utf_7",
            65001, "utf_8", "unicode_1_1_utf_8", "unicode_2_0_utf_8", "x_unicode_1_1_utf_8", "x_unicode_2_0_utf_8",
            1200, "utf_16", "UTF_16LE", "ucs_2", "unicode", "iso_10646_ucs2",
            1201, "unicodefffe", "utf_16be",
            12000, "utf_32", "UTF_32LE", "ucs_4",
            12001, "UTF_32BE",
            28591, "iso_8859_1", "latin1"
    };
}
