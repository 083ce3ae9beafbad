package com.belvovio.metadata.internal.core.lib.system.internal.encoding;

import com.belvovio.metadata.internal.core.lib.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.lib.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.lib.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.lib.system.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Big5Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp037Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1025Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1026Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1047Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1140Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1141Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1142Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1143Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1144Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1145Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1146Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1147Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1148Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp1149Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20001Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20003Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20004Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20005Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20261Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20269Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20936Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp20949Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp273Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp277Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp278Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp280Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp284Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp285Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp290Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp297Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp420Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp423Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp424Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp437Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp708Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp720Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp737Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp775Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp850Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp852Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp855Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp857Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp858Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp860Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp861Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp862Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp863Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp864Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp865Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp866Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp869Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp870Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp871Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp874Encoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.Cp875Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp880Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp905Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Cp924Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.ChineseCnsEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.ChineseEtenEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.DataEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.EucJp2Encoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.EucJpEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.EucKr2Encoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.EucKrEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.EuropaEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.FullWidthSingleByteEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Gb18030Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.GbkEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.HzGb2312Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Ia5Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Ia5GermanEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Ia5NorwegianEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Ia5SwedishEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiAsEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiBeEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiDeEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiGuEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiKaEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiMaEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiOrEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiPaEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiTaEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.IsciiTeEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.Iso2022CnEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.Iso2022JpEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.Iso2022JpEncoding2;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.Iso2022JpKatakanaEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.multibyte.Iso2022KrEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_13Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_15Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_2Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_3Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_4Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_5Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_6Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_7Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_8Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_8IEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Iso8859_9Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.JohabEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Koi8REncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Koi8UEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.KoreanExtendedEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.KsC5601Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacArabicEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacCentralEuropeEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacChineseSimpEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacChineseTradEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacCroatianEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacCyrillicEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacGreekEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacHebrewEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacIcelandicEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacJapaneseEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacKoreanEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacRomanEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacRomanianEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacThaiEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacTurkishEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.MacUkrainianEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.ShiftJisEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.ThaiEncoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1250Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1251Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1252Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1253Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1254Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1255Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1256Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1257Encoding;
import com.belvovio.metadata.internal.core.lib.system.internal.multibyte.Windows1258Encoding;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Abstract base for code-page encodings. Each instance carries the EncodingData that describes it,
 * its own encoder and decoder fallbacks, and a readOnly flag that the public fallback setters
 * check. Static state is shared by all instances: the code page cache and the lazy singletons are
 * guarded by the lock object, and the name and code page lookup maps are filled once in the static
 * initializer and only read afterwards.
 */
@ApiMarker

public abstract class CodePageEncoding implements IDeepCloneable, Cloneable {
    /**
     * Numeric code page this instance answers for; the data constructor copies it from
     * EncodingData, equals compares it, and getUtf16BeInstance uses it as the cache key.
     */
    protected int codePage;
    /**
     * Copied from EncodingData by the data constructor and carried into copies by clone; returned
     * unchanged by getFamilyCodePage.
     */
    protected int familyCodePage;
    /**
     * Starts true, but the data constructor replaces it with EncodingData.isReadOnly(), and
     * deepClone forces it to false. While it is true, setDecoderFallback and setEncoderFallback
     * throw InvalidOperationException; setFallbacks and the direct field writes in the getEncoding
     * overloads do not look at it.
     */
    protected boolean readOnly = true;
    /**
     * Per-instance cache filled by toCharset the first time Charset.forName succeeds, so later
     * calls skip the lookup; clone copies the reference so a copy reuses the resolved Charset.
     */
    protected Charset javaCharset = null;
    /**
     * Descriptor for this code page: it supplies names and flags at construction, backs getWebName
     * and getBodyName when their fields are null, gives hashCode its value and gives toCharset the
     * Java charset name.
     */
    protected EncodingData encodingData;


    /**
     * Code page to instance cache. Only getEncoding's default branch (DataEncoding objects) and
     * the lazy singleton getters put entries here; the named subclasses created in the switch are
     * never stored. Every get and put happens while holding lock.
     */
    private final static HashMap<Integer, CodePageEncoding> codePageCache = new HashMap<>();
    /**
     * Single monitor for codePageCache and every lazy singleton. Java monitors are reentrant, so
     * getEncoding can call getUtf8Instance, getDefaultInstance and the other getters, which lock
     * again, from inside its own synchronized block without blocking itself.
     */
    private final static Object lock = new Object();
    /**
     * Set by the int constructor, the public setters, setFallbacks, or directly by the
     * fallback-taking getEncoding overloads; the data-only constructor leaves both fallbacks null
     * unless a subclass sets them.
     */
    private DecoderFallback decoderFallback;
    private EncoderFallback encoderFallback;

    /**
     * Leaves encodingData null and every flag at its field default; getWebName, getBodyName,
     * hashCode and toCharset all read encodingData, so a subclass using this constructor supplies
     * that state itself.
     */
    protected CodePageEncoding() {
    }

    /**
     * Copies names, code pages and browser and mail flags out of the descriptor once, after
     * rejecting null with ArgumentNullException before any field is touched. bodyName is not
     * copied, so getBodyName reads it from encodingData on each call.
     */
    protected CodePageEncoding(EncodingData data) {
        if (data == null)
            throw new ArgumentNullException("data");

        this.encodingData = data;

        displayName = data.getDisplayName();
        codePage = data.getCodePage();
        familyCodePage = data.getFamilyCodePage();
        webName = data.getWebName();
        headerName = data.getHeaderName();
        isMailNewsSave = encodingData.isMailNewsSave();
        isMailNewsDisplay = encodingData.isMailNewsDisplay();
        isBrowserSave = encodingData.isBrowserSave();
        isBrowserDisplay = encodingData.isBrowserDisplay();
        // Replaces the field initializer's true, so an instance built through this constructor is
        // read-only only when its EncodingData reports that.
        readOnly = encodingData.isReadOnly();
    }

    /**
     * Looks the descriptor up with EncodingData.fromCodePage, chains to the data constructor, then
     * picks fallbacks by number. The UTF-32, UTF-16, UTF-7 and UTF-8 code pages get the standard
     * safe fallbacks; every other value gets the replacement fallbacks. For example 65001 receives
     * DecoderFallback.getStandardSafeFallback(), while 1252 reaches the default branch and
     * receives getReplacementFallback(). The fields are assigned directly, so readOnly does not
     * block this.
     */
    protected CodePageEncoding(int codePage) {
        this(EncodingData.fromCodePage(codePage));

        switch (codePage) {
            case 12000: // UTF-32
            case 12001: // UTF-32 (big endian)
            case 1200: // UTF-16
            case 1201: // UTF-16 (big endian)
            case 65000: // UTF-7
            case 65001: // UTF-8
                decoderFallback = DecoderFallback.getStandardSafeFallback();
                encoderFallback = EncoderFallback.getStandardSafeFallback();
                break;
            // Listed separately, yet it assigns the same replacement fallbacks as the default
            // branch below.
            case 20127:
            case 54936:
                decoderFallback = DecoderFallback.getReplacementFallback();
                encoderFallback = EncoderFallback.getReplacementFallback();
                break;

            default:
                decoderFallback = DecoderFallback.getReplacementFallback();
                encoderFallback = EncoderFallback.getReplacementFallback();
                break;
        }
    }

    /**
     * Returns its argument unchanged, so the range exceptions in convert carry the key text, such
     * as ArgRange_Array, as their message.
     */
    protected static String getMessage(String message) {
        return message;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isWebCompatible() {
        return encodingData.isReadOnly();
    }

    public DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * The read-only check runs before the null check, so passing null to a read-only instance
     * reports InvalidOperationException rather than ArgumentNullException. To change fallbacks on
     * a shared instance, take a writable copy with deepClone or a fallback-taking getEncoding
     * overload first.
     */
    public void setDecoderFallback(DecoderFallback decoderFallback) {
        if (isReadOnly()) {
            throw new InvalidOperationException("This Encoding is readonly.");
        }

        if (decoderFallback == null) {
            throw new ArgumentNullException();
        }

        this.decoderFallback = decoderFallback;
    }

    public EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Same rules as setDecoderFallback: read-only instances refuse with InvalidOperationException
     * first, then null is refused with ArgumentNullException.
     */
    public void setEncoderFallback(EncoderFallback encoderFallback) {
        if (isReadOnly()) {
            throw new InvalidOperationException("This Encoding is readonly.");
        }
        if (encoderFallback == null) {
            throw new ArgumentNullException();
        }
        this.encoderFallback = encoderFallback;
    }

    /**
     * Subclass hook that skips the readOnly check and ignores null arguments, so passing null for
     * one side keeps that side's current fallback.
     */
    protected void setFallbacks(EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback != null)
            this.encoderFallback = encoderFallback;
        if (decoderFallback != null)
            this.decoderFallback = decoderFallback;
    }

    /**
     * Decodes the whole byte array with the source encoding into a char array, then encodes those
     * chars with the destination encoding, so data passes through UTF-16 chars between the two
     * steps. The null checks run in parameter order, so the first null argument is the one named
     * in the exception.
     */
    public static byte[] convert(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes) {


        if (srcEncoding == null)
            throw new ArgumentNullException("srcEncoding");
        if (dstEncoding == null)
            throw new ArgumentNullException("dstEncoding");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        return dstEncoding.getBytes(srcEncoding.getChars(bytes, 0, bytes.length));
    }

    /**
     * Range variant of convert. index may equal bytes.length only together with count 0. With a
     * 10-byte array, index 8 and count 3 fail because 10 - 8 = 2 is less than 3. Comparing by
     * subtraction keeps the test from overflowing the way index + count could for large counts.
     */
    public static byte[] convert(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes, int index, int count) {
        if (srcEncoding == null)
            throw new ArgumentNullException("srcEncoding");
        if (dstEncoding == null)
            throw new ArgumentNullException("dstEncoding");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index", getMessage("ArgRange_Array"));
        if (count < 0 || bytes.length - index < count)
            throw new ArgumentOutOfRangeException("count", getMessage("ArgRange_Array"));
        return dstEncoding.getBytes(srcEncoding.getChars(bytes, index, count));
    }

    /**
     * Equal only to another CodePageEncoding with the same code page whose decoder and encoder
     * fallbacks both compare equal through ObjectEquality.areEqual; the concrete subclass,
     * readOnly and encodingData are not compared.
     */
    @Override
    public boolean equals(Object value) {
        CodePageEncoding other = value instanceof CodePageEncoding ? (CodePageEncoding) value : null;
        return  (other != null
                        && codePage == other.codePage
                        && ObjectEquality.areEqual(getDecoderFallback(), other.getDecoderFallback())
                        && ObjectEquality.areEqual(getEncoderFallback(), other.getEncoderFallback())
        );
    }


    /**
     * Subclass contract: the number of bytes that chars[index .. index+count) encode to. The
     * array-allocating getBytes overloads size their result with this value before calling the
     * writing overload, so the two must agree.
     */
    public abstract int getByteCount(char[] chars, int index, int count);


    /**
     * An empty string returns 0 straight away without calling the subclass; otherwise the string
     * is turned into a char array and counted in full.
     */
    public int getByteCount(String s) {
        if (s == null)
            throw new ArgumentNullException("s");
        if (s.length() == 0)
            return 0;
        char[] chars = StringHelper.toCharArray(s);
        return getByteCount(chars, 0, chars.length);
    }


    /**
     * A null array is reported as ArgumentNullException here instead of being passed on to the
     * subclass's range method.
     */
    public int getByteCount(char[] chars) {
        if (chars != null)
            return getByteCount(chars, 0, chars.length);

        throw new ArgumentNullException("chars");
    }


    /**
     * Subclass contract: encodes chars[charIndex .. charIndex+charCount) into bytes from byteIndex
     * onward and returns the number of bytes written. Bounds and capacity checks belong to the
     * implementation.
     */
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);


    /**
     * Converts the string with StringHelper.toCharArray and leaves range checks on charIndex,
     * charCount and byteIndex to the subclass's char-array overload.
     */
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null)
            throw new ArgumentNullException("s");
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }


    /**
     * Converts the whole string and delegates, so an empty string yields a zero-length array sized
     * by getByteCount(chars, 0, 0).
     */
    public byte[] getBytes(String s) {


        if (s == null)
            throw new ArgumentNullException("s");
        char[] chars = StringHelper.toCharArray(s);
        return getBytes(chars, 0, chars.length);
    }


    /**
     * Two passes: getByteCount gives the exact size, the array is allocated, then the writing
     * overload fills it from offset 0. The count returned by the writing call is not used; the
     * array length is the result size.
     */
    public byte[] getBytes(char[] chars, int index, int count) {


        byte[] bytes = new byte[getByteCount(chars, index, count)];
        getBytes(chars, index, count, bytes, 0);
        return bytes;
    }


    /**
     * There is no explicit null check here, unlike getBytes(String); a null array fails with
     * NullPointerException at chars.length.
     */
    public byte[] getBytes(char[] chars) {


        byte[] bytes = new byte[getByteCount(chars, 0, chars.length)];
        getBytes(chars, 0, chars.length, bytes, 0);
        return bytes;
    }


    /**
     * Subclass contract: the number of chars that bytes[index .. index+count) decode to; the
     * allocating getChars overloads size their result with it.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);


    /**
     * Null is rejected here; otherwise the whole array is counted through the abstract range
     * method.
     */
    public int getCharCount(byte[] bytes) {


        if (bytes == null)
            throw new ArgumentNullException("bytes");
        return getCharCount(bytes, 0, bytes.length);
    }


    /**
     * Subclass contract: decodes bytes[byteIndex .. byteIndex+byteCount) into chars from charIndex
     * and returns the number of chars written.
     */
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);


    /**
     * Two passes, as in getBytes: getCharCount sizes the array, then the abstract getChars fills
     * it from offset 0. Null and range handling are left to the subclass methods.
     */
    public char[] getChars(byte[] bytes, int index, int count) {


        char[] chars = new char[getCharCount(bytes, index, count)];
        getChars(bytes, index, count, chars, 0);
        return chars;
    }


    /**
     * Same two-pass decode over the whole array, with an explicit ArgumentNullException for null
     * input first.
     */
    public char[] getChars(byte[] bytes) {


        if (bytes == null)
            throw new ArgumentNullException("bytes");
        char[] chars = new char[getCharCount(bytes, 0, bytes.length)];
        getChars(bytes, 0, bytes.length, chars, 0);
        return chars;
    }


    /**
     * Returns a new adapter on every call. The adapter forwards to this encoding's own range
     * methods, so it carries no data from one call to the next.
     */
    public Encoder getEncoder() {
        return new EncoderAdapter(this);
    }


    /**
     * Returns a new DecoderAdapter bound to this encoding on every call, typed as Holder.
     */
    public Holder getDecoder() {

        return new DecoderAdapter(this);
    }

    /**
     * Resolves a code page number. Values outside 0..65535 fail with ArgumentOutOfRangeException
     * before any lock is taken; 0 resolves to the platform default, while 1, 2, 3 and 42 are
     * rejected. Each listed code page returns either a newly built subclass or a lazy singleton.
     * Any other number is looked up in encodingsByCodePage and wrapped in a cached DataEncoding.
     * For example 1252 gives a fresh Windows1252Encoding on every call, 65001 always gives the
     * same UTF-8 singleton, and 70000 throws.
     */
    public static CodePageEncoding getEncoding(int codePage) {
        if (codePage >= 0 && codePage <= 65535) {
            CodePageEncoding encoding;
            // Fast path: a cache hit for a singleton or an earlier DataEncoding returns without
            // entering the switch.
            synchronized (lock) {
                encoding = codePageCache.get(codePage);
            }
            if (encoding == null) {

                // The second lookup under the lock covers another thread having filled the entry
                // between the two synchronized blocks. Everything from here to the end of the
                // switch runs while holding lock, including the constructors of the named
                // subclasses and the singleton getters.
                synchronized (lock) {


                    encoding = codePageCache.get(codePage);
                    if (encoding == null) {

                        switch (codePage) {
                            // 0 is resolved from system properties by getDefaultInstance, which
                            // caches the result under its real code page, not under 0, so each
                            // call with 0 comes back through this case.
                            case 0:


                                return getDefaultInstance();
                            // These values lie inside the accepted range but are refused with
                            // ArgumentException.
                            case 1:
                            case 2:
                            case 3:
                            case 42:
                                throw new ArgumentException(codePage + " is not a supported code page.");
                            // Named cases return straight out of the switch, before the cache
                            // write at the end of the default branch, so every call constructs a
                            // new object; only the singleton cases below leave an entry in
                            // codePageCache.
                            case 37:


                                return new Cp037Encoding();
                            case 437:


                                return new Cp437Encoding();
                            case 500:


                                return new FullWidthSingleByteEncoding();
                            case 708:


                                return new Cp708Encoding();
                            case 720:


                                return new Cp720Encoding();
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


                                return new Cp858Encoding();
                            case 860:


                                return new Cp860Encoding();
                            case 861:


                                return new Cp861Encoding();
                            case 862:


                                return new Cp862Encoding();
                            case 863:


                                return new Cp863Encoding();
                            case 864:


                                return new Cp864Encoding();
                            case 865:


                                return new Cp865Encoding();
                            case 866:


                                return new Cp866Encoding();
                            case 869:


                                return new Cp869Encoding();
                            case 870:


                                return new Cp870Encoding();
                            case 874:


                                return new Cp874Encoding();
                            case 875:


                                return new Cp875Encoding();
                            case 932:


                                return new ShiftJisEncoding();
                            case 936:


                                return new GbkEncoding();
                            case 949:


                                return new KsC5601Encoding();
                            case 950:


                                return new Big5Encoding();
                            case 1026:


                                return new Cp1026Encoding();
                            case 1047:


                                return new Cp1047Encoding();
                            case 1140:


                                return new Cp1140Encoding();
                            case 1141:


                                return new Cp1141Encoding();
                            case 1142:


                                return new Cp1142Encoding();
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


                                return new Cp1148Encoding();
                            case 1149:


                                return new Cp1149Encoding();
                            // The Unicode code pages go through lazy singletons that register
                            // themselves in codePageCache, so the next request for the same number
                            // is served by the first lookup.
                            case 1200:


                                return getUtf16LeInstance();
                            case 1201:


                                return getUtf16BeInstance();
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


                                return new Windows1257Encoding();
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


                                return new MacArabicEncoding();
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


                                return new MacCroatianEncoding();
                            case 12000:


                                return getUtf32LeInstance();
                            case 12001:


                                return getUtf32BeInstance();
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


                                return new Ia5GermanEncoding();
                            case 20107:


                                return new Ia5SwedishEncoding();
                            case 20108:


                                return new Ia5NorwegianEncoding();
                            // ASCII is the shared AsciiEncoding singleton, which is also the only
                            // kind of instance for which isAscii returns true.
                            case 20127:


                                return getAsciiInstance();
                            case 20261:


                                return new Cp20261Encoding();
                            case 20269:


                                return new Cp20269Encoding();
                            case 20273:


                                return new Cp273Encoding();
                            case 20277:


                                return new Cp277Encoding();
                            case 20278:


                                return new Cp278Encoding();
                            case 20280:


                                return new Cp280Encoding();
                            case 20284:


                                return new Cp284Encoding();
                            case 20285:


                                return new Cp285Encoding();
                            case 20290:


                                return new Cp290Encoding();
                            case 20297:


                                return new Cp297Encoding();
                            case 20420:


                                return new Cp420Encoding();
                            case 20423:


                                return new Cp423Encoding();
                            case 20424:


                                return new Cp424Encoding();
                            case 20833:


                                return new KoreanExtendedEncoding();
                            case 20838:


                                return new ThaiEncoding();
                            case 20866:


                                return new Koi8REncoding();
                            case 20871:


                                return new Cp871Encoding();
                            case 20880:


                                return new Cp880Encoding();
                            case 20905:


                                return new Cp905Encoding();
                            case 20924:


                                return new Cp924Encoding();
                            case 20932:


                                return new EucJp2Encoding();
                            case 20936:


                                return new Cp20936Encoding();
                            case 20949:


                                return new Cp20949Encoding();
                            case 21025:


                                return new Cp1025Encoding();
                            case 21866:


                                return new Koi8UEncoding();
                            // Latin-1 uses a private singleton getter that caches the instance
                            // under 28591.
                            case 28591:


                                return getLatin1Instance();
                            case 28592:


                                return new Iso8859_2Encoding();
                            case 28593:


                                return new Iso8859_3Encoding();
                            case 28594:


                                return new Iso8859_4Encoding();
                            case 28595:


                                return new Iso8859_5Encoding();
                            case 28596:


                                return new Iso8859_6Encoding();
                            case 28597:


                                return new Iso8859_7Encoding();
                            case 28598:


                                return new Iso8859_8Encoding();
                            case 28599:


                                return new Iso8859_9Encoding();
                            case 28603:


                                return new Iso8859_13Encoding();
                            case 28605:


                                return new Iso8859_15Encoding();
                            case 29001:


                                return new EuropaEncoding();
                            case 38598:


                                return new Iso8859_8IEncoding();
                            case 50220:


                                return new Iso2022JpEncoding();
                            case 50221:


                                return new Iso2022JpKatakanaEncoding();
                            case 50222:


                                return new Iso2022JpEncoding2();
                            case 50225:


                                return new Iso2022KrEncoding();
                            case 50227:


                                return new Iso2022CnEncoding();
                            case 51932:


                                return new EucJpEncoding();
                            case 51936:


                                return new EucKrEncoding();
                            case 51949:


                                return new EucKr2Encoding();
                            case 52936:


                                return new HzGb2312Encoding();
                            case 54936:


                                return new Gb18030Encoding();
                            case 57002:


                                return new IsciiDeEncoding();
                            case 57003:


                                return new IsciiBeEncoding();
                            case 57004:


                                return new IsciiTaEncoding();
                            case 57005:


                                return new IsciiTeEncoding();
                            case 57006:


                                return new IsciiAsEncoding();
                            case 57007:


                                return new IsciiOrEncoding();
                            case 57008:


                                return new IsciiKaEncoding();
                            case 57009:


                                return new IsciiMaEncoding();
                            case 57010:


                                return new IsciiGuEncoding();
                            case 57011:


                                return new IsciiPaEncoding();
                            case 65000:


                                return getUtf7Instance();
                            case 65001:


                                return getUtf8Instance();
                            // Numbers without a dedicated class use table data from EncodingData.
                            // If encodingsByCodePage has no entry, the call fails with
                            // NotSupportedException naming the number, and nothing is cached, so a
                            // later call fails the same way.
                            default:
                                EncodingData data = (EncodingData) encodingsByCodePage.get(codePage);
                                if (data != null) {
                                    encoding = new DataEncoding(data);
                                    // Stored while still holding lock, so concurrent callers
                                    // asking for the same number end up sharing one DataEncoding.
                                    codePageCache.put(codePage, encoding);
                                } else {
                                    throw new NotSupportedException(
                                            StringHelper.format(
                                                    "No data is available for encoding {0}.",
                                                    new Object[]{codePage})
                                    );

                                }
                                break;
                        }
                    }
                }
            }
            // Reached only with a cache hit or a newly cached DataEncoding; every other branch has
            // already returned or thrown.
            return encoding;
        } else {

            throw new ArgumentOutOfRangeException("codepage", "Valid values are between 0 and 65535, inclusive.");
        }
    }

    /**
     * Shallow copy made through cloneUnchecked and then made writable, so a caller can change
     * fallbacks without touching the instance it came from. The fallback objects and encodingData
     * are shared with the source, not duplicated.
     */
    @Override
    public Object deepClone() {
        CodePageEncoding copy = (CodePageEncoding) cloneUnchecked();
        copy.readOnly = false;
        return copy;
    }

    /**
     * Checks both fallbacks for null, clones whatever getEncoding(codePage) returns, then writes
     * the fallbacks straight into the clone's fields rather than through the setters. Range errors
     * and NotSupportedException come from getEncoding after the null checks have passed. Setting
     * readOnly here repeats what deepClone already did.
     */
    public static CodePageEncoding getEncoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback == null)
            throw new ArgumentNullException("encoderFallback");
        if (decoderFallback == null)
            throw new ArgumentNullException("decoderFallback");
        Object o1 = getEncoding(codePage).deepClone();
        CodePageEncoding encoding = o1 instanceof CodePageEncoding ? (CodePageEncoding) o1 : null;
        encoding.readOnly = false;
        encoding.encoderFallback = encoderFallback;
        encoding.decoderFallback = decoderFallback;
        return encoding;
    }


    /**
     * Same steps as the code page overload, except that the encoding is found through
     * getEncodingByName, so unknown, null or empty names surface as ArgumentException after the
     * fallback null checks.
     */
    public static CodePageEncoding getEncoding(String name, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback == null)
            throw new ArgumentNullException("encoderFallback");
        if (decoderFallback == null)
            throw new ArgumentNullException("decoderFallback");
        Object o1 = getEncodingByName(name).deepClone();
        CodePageEncoding encoding = o1 instanceof CodePageEncoding ? (CodePageEncoding) o1 : null;
        encoding.readOnly = false;
        encoding.encoderFallback = encoderFallback;
        encoding.decoderFallback = decoderFallback;
        return encoding;
    }

    /**
     * Built on the first call to getEncodingInfos and returned as the same array object
     * afterwards, without copying.
     */
    static EncodingInfo[] encodingInfos;

    /**
     * On the first call, creates one EncodingInfo per code page in the fixed list, in list order,
     * and stores the array. The list holds the same numbers as the named cases of getEncoding's
     * switch, so code pages reachable only through EncodingData tables in the default branch do
     * not appear.
     */
    public static EncodingInfo[] getEncodingInfos() {
        if (encodingInfos == null) {
            int[] codePages =
                    {
                            37,
                            437,
                            500,
                            708,
                            720,
                            737,
                            775,
                            850,
                            852,
                            855,
                            857,
                            858,
                            860,
                            861,
                            862,
                            863,
                            864,
                            865,
                            866,
                            869,
                            870,
                            874,
                            875,
                            932,
                            936,
                            949,
                            950,
                            1026,
                            1047,
                            1140,
                            1141,
                            1142,
                            1143,
                            1144,
                            1145,
                            1146,
                            1147,
                            1148,
                            1149,
                            1200,
                            1201,
                            1250,
                            1251,
                            1252,
                            1253,
                            1254,
                            1255,
                            1256,
                            1257,
                            1258,
                            1361,
                            10000,
                            10001,
                            10002,
                            10003,
                            10004,
                            10005,
                            10006,
                            10007,
                            10008,
                            10010,
                            10017,
                            10021,
                            10029,
                            10079,
                            10081,
                            10082,
                            12000,
                            12001,
                            20000,
                            20001,
                            20002,
                            20003,
                            20004,
                            20005,
                            20105,
                            20106,
                            20107,
                            20108,
                            20127,
                            20261,
                            20269,
                            20273,
                            20277,
                            20278,
                            20280,
                            20284,
                            20285,
                            20290,
                            20297,
                            20420,
                            20423,
                            20424,
                            20833,
                            20838,
                            20866,
                            20871,
                            20880,
                            20905,
                            20924,
                            20932,
                            20936,
                            20949,
                            21025,
                            21866,
                            28591,
                            28592,
                            28593,
                            28594,
                            28595,
                            28596,
                            28597,
                            28598,
                            28599,
                            28603,
                            28605,
                            29001,
                            38598,
                            50220,
                            50221,
                            50222,
                            50225,
                            50227,
                            51932,
                            51936,
                            51949,
                            52936,
                            54936,
                            57002,
                            57003,
                            57004,
                            57005,
                            57006,
                            57007,
                            57008,
                            57009,
                            57010,
                            57011,
                            65000,
                            65001,
                    };

            encodingInfos = new EncodingInfo[codePages.length];
            for (int i = 0; i < codePages.length; i++) {
                encodingInfos[i] = new EncodingInfo(codePages[i]);
            }
        }
        return encodingInfos;
    }

    /**
     * Delegates to hasFlag with flag 1, so the answer depends only on whether this object is an
     * AsciiEncoding.
     */
    public boolean isAscii() {
        return hasFlag(1);
    }

    /**
     * Only flag value 1 is recognised, and it is true only for AsciiEncoding instances; any other
     * flag value returns false for every encoding.
     */
    public boolean hasFlag(int flag) {
        return flag == 1 && this instanceof AsciiEncoding;
    }


    // Each code page number is followed by its aliases (lower case, '-' replaced by '_')
    private static final Object[] knownAliases = new Object[]
            {
                    20127,
                    "ascii",
                    "us_ascii",
                    "us",
                    "ansi_x3.4_1968",
                    "ansi_x3.4_1986",
                    "cp367",
                    "csascii",
                    "ibm367",
                    "iso_ir_6",
                    "iso646_us",
                    "iso_646.irv:1991",


                    65000,
                    "utf_7",
                    "csunicode11utf7",
                    "unicode_1_1_utf_7",
                    "unicode_2_0_utf_7",
                    "x_unicode_1_1_utf_7",
                    "x_unicode_2_0_utf_7",


                    65001,
                    "utf_8",
                    "unicode_1_1_utf_8",
                    "unicode_2_0_utf_8",
                    "x_unicode_1_1_utf_8",
                    "x_unicode_2_0_utf_8",


                    1200,
                    "utf_16",
                    "UTF_16LE",
                    "ucs_2",
                    "unicode",
                    "iso_10646_ucs2",


                    1201,
                    "unicodefffe",
                    "utf_16be",


                    12000,
                    "utf_32",
                    "UTF_32LE",
                    "ucs_4",


                    12001,
                    "UTF_32BE",


                    28591,
                    "iso_8859_1",
                    "latin1"
            };

    /**
     * Resolves a name in three steps. First comes knownAliases, where the name is lower-cased and
     * '-' replaced by '_' before comparing, so "UTF-8" becomes "utf_8" and maps to 65001. Next
     * comes encodingsByWebName, keyed case-insensitively by EncodingData.getEncodingName(). Last
     * comes codePagesByName, the alias map from the static block. A hit in any step goes through
     * getEncoding, so its caching and range check apply. Null, empty and unmatched names throw
     * ArgumentException.
     */
    public static CodePageEncoding getEncodingByName(String name) {
        if (name != null && name.length() > 0) {


            // Tracks the most recent Integer seen while walking knownAliases. The array is laid
            // out as a code page followed by its string aliases, so each string is matched against
            // the number just before it.
            int codePage = 0;

            for (Object o : knownAliases) {
                if (o instanceof Integer) {
                    codePage = (int) o;
                    continue;
                }

                if (((String) o).equals(name.toLowerCase().replace('-', '_'))) {
                    // The first matching alias ends the walk; later entries are not examined.
                    return getEncoding(codePage);
                }
            }


            // The name is used as given, without the '-' to '_' rewrite; the TreeMap's
            // CASE_INSENSITIVE_ORDER comparator supplies the case folding.
            EncodingData data = (EncodingData) encodingsByWebName.get(name);
            if (data != null) {
                return getEncoding(data.getCodePage());
            }

            // Aliases were stored lower-cased and trimmed, and the comparator ignores case, so
            // "IBM437" finds the "ibm437" entry and yields 437. Surrounding spaces in the argument
            // are not trimmed here, so " ibm437" misses.
            if (codePagesByName.containsKey(name)) {
                return getEncoding(codePagesByName.get(name));
            }

            throw new ArgumentException(
                    StringHelper.format(
                            "'{0}' is not a supported encoding",
                            new Object[]{name})
            );
        } else {
            // Covers both null and zero-length names; the message names the parameter as
            // charsetName.
            throw new ArgumentException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
        }
    }

    /**
     * Hashes the descriptor only, so instances sharing an EncodingData hash alike whatever their
     * fallbacks or readOnly state.
     */
    @Override
    public int hashCode() {
        return encodingData.hashCode();
    }

    /**
     * Builds a fresh JDK CharsetEncoder through createEncoder on each call and multiplies
     * charCount by its maxBytesPerChar, truncating toward zero; 10 chars with maxBytesPerChar 3.0
     * give 30. A product beyond int range saturates at Integer.MAX_VALUE under Java's float-to-int
     * conversion. toCharset's IllegalStateException propagates when the Java charset name is
     * unknown.
     */
    public int getMaxByteCount(int charCount) {
        return (int) (charCount * createEncoder().maxBytesPerChar());
    }

    /**
     * Same calculation on the decoding side: byteCount times the fresh CharsetDecoder's
     * maxCharsPerByte, truncated to int; 8 bytes at 1.0 chars per byte give 8.
     */
    public int getMaxCharCount2(int byteCount) {
        return (int) (byteCount * createDecoder().maxCharsPerByte());
    }

    /**
     * The base version returns a new empty array on every call, so encodings that do not override
     * it write no leading marker bytes.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    /**
     * Decodes through the allocating getChars range overload and wraps the resulting chars with
     * StringHelper.fromCharArray; range checks are left to the subclass.
     */
    public String getString(byte[] bytes, int index, int count) {
        return StringHelper.fromCharArray(getChars(bytes, index, count));
    }

    /**
     * Rejects null, then decodes the full array through the range overload.
     */
    public String getString(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        return getString(bytes, 0, bytes.length);
    }

    /**
     * Filled by the data constructor from EncodingData; when it is null, getWebName reads the
     * descriptor instead.
     */
    protected String webName;

    /**
     * Prefers the field and falls back to encodingData.getWebName() on each call where the field
     * is null.
     */
    public String getWebName() {
        String name = webName;
        if (name == null)
            name = encodingData.getWebName();
        return name;
    }

    public int getCodePage() {
        return codePage;
    }

    /**
     * No constructor assigns this field, so unless a subclass does, getBodyName always reads the
     * value from encodingData.
     */
    protected String bodyName;

    public String getBodyName() {
        String name = bodyName;
        if (name == null)
            name = encodingData.getBodyName();
        return name;
    }

    /**
     * Copied from EncodingData by the data constructor; unlike webName and bodyName it has no
     * fallback to the descriptor.
     */
    protected String headerName;

    public String getHeaderName() {
        return headerName;
    }

    /**
     * These four flags are copied from EncodingData by the data constructor and stay at their
     * defaults (false) when another constructor is used.
     */
    protected boolean isMailNewsDisplay = false;
    protected boolean isMailNewsSave = false;
    protected boolean isBrowserSave;
    protected boolean isBrowserDisplay;

    public boolean isMailNewsSave() {
        return isMailNewsSave;
    }

    public boolean isMailNewsDisplay() {
        return isMailNewsDisplay;
    }

    public boolean isBrowserSave() {
        return isBrowserSave;
    }

    public boolean isBrowserDisplay() {
        return isBrowserDisplay;
    }

    protected String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public int getFamilyCodePage() {
        return familyCodePage;
    }

    /**
     * The lazy singletons below share one pattern: a volatile field read without locking, then a
     * second null check under lock before constructing, so at most one instance is ever assigned.
     * Most also register in codePageCache so getEncoding finds them on its first lookup.
     */
    static volatile CodePageEncoding asciiInstance;

    /**
     * The ASCII singleton is registered in codePageCache under 20127, the same number getEncoding
     * maps to it.
     */
    public static CodePageEncoding getAsciiInstance() {
        if (asciiInstance == null) {
            synchronized (lock) {
                if (asciiInstance == null) {
                    asciiInstance = new AsciiEncoding();
                    codePageCache.put(20127, asciiInstance);
                }
            }
        }
        return asciiInstance;
    }

    static volatile CodePageEncoding utf16BeInstance;

    public static CodePageEncoding getUtf16BeInstance() {
        if (utf16BeInstance == null) {
            synchronized (lock) {
                if (utf16BeInstance == null) {
                    // Registered under the number the new instance itself reports, where the other
                    // getters use a literal code page.
                    utf16BeInstance = new Utf16Encoding(true, true);
                    codePageCache.put(utf16BeInstance.getCodePage(), utf16BeInstance);

                }
            }
        }
        return utf16BeInstance;
    }


    static volatile CodePageEncoding defaultInstance;

    /**
     * Builds the platform default encoding once and keeps it; getEncoding(0) ends here on every
     * call.
     */
    public static CodePageEncoding getDefaultInstance() {
        if (defaultInstance == null) {
            synchronized (lock) {
                if (defaultInstance == null) {
                    // Property order is sun.jnu.encoding, then ibm.system.encoding, then the JVM
                    // default charset name; a missing or empty property moves on to the next. If
                    // getEncodingByName cannot resolve the chosen name it throws
                    // ArgumentException, defaultInstance stays null, and the next call tries
                    // again.
                    String property = System.getProperty("sun.jnu.encoding");
                    if (property == null || property.isEmpty())
                        property = System.getProperty("ibm.system.encoding");
                    if (property == null || property.isEmpty())
                        property = Charset.defaultCharset().name();


                    defaultInstance = getEncodingByName(property);
                    // Cached under the resolved code page rather than 0. If the property is
                    // "UTF-8", the alias list yields 65001, getEncoding returns the UTF-8
                    // singleton, and this put stores that same object again.
                    codePageCache.put(defaultInstance.getCodePage(), defaultInstance);
                }
            }
        }
        return defaultInstance;
    }


    static volatile CodePageEncoding utf7Instance;

    /**
     * UTF-7 singleton, registered under 65000 so later getEncoding(65000) calls hit the cache.
     */
    public static CodePageEncoding getUtf7Instance() {

        if (utf7Instance == null) {
            synchronized (lock) {
                if (utf7Instance == null) {
                    utf7Instance = new Utf7Encoding();
                    codePageCache.put(65000, utf7Instance);
                }
            }
        }
        return utf7Instance;
    }

    static volatile CodePageEncoding utf8Instance;

    public static CodePageEncoding getUtf8Instance() {
        if (utf8Instance == null) {
            synchronized (lock) {
                if (utf8Instance == null) {
                    utf8Instance = new Utf8Encoding(true);
                    // Forces readOnly to true after construction, whatever the constructor set, so
                    // the shared UTF-8 instance always refuses the public fallback setters.
                    utf8Instance.readOnly = true;
                    codePageCache.put(65001, utf8Instance);
                }
            }
        }
        return utf8Instance;
    }

    static volatile CodePageEncoding utf8NoBomInstance;

    /**
     * Kept only in its own field and never put in codePageCache, so getEncoding(65001) does not
     * return it; it is reachable only through this getter.
     */
    public static CodePageEncoding getUtf8NoBomInstance() {
        if (utf8NoBomInstance == null) {
            synchronized (lock) {
                if (utf8NoBomInstance == null) {
                    utf8NoBomInstance = new Utf8Encoding(false, false);
                }
            }
        }
        return utf8NoBomInstance;
    }

    static volatile CodePageEncoding utf16LeInstance;

    public static CodePageEncoding getUtf16LeInstance() {
        if (utf16LeInstance == null) {
            synchronized (lock) {
                if (utf16LeInstance == null) {
                    utf16LeInstance = new Utf16Encoding(false, true);
                    codePageCache.put(1200, utf16LeInstance);
                }
            }
        }
        return utf16LeInstance;
    }

    static volatile CodePageEncoding latin1Instance;

    /**
     * Private; reached through getEncoding(28591), and registered under 28591 like the other
     * singletons.
     */
    private static CodePageEncoding getLatin1Instance() {
        if (latin1Instance == null) {
            synchronized (lock) {
                if (latin1Instance == null) {
                    latin1Instance = new Latin1Encoding();
                    codePageCache.put(28591, latin1Instance);
                }
            }
        }
        return latin1Instance;
    }

    static volatile CodePageEncoding utf8FallbackInstance;

    /**
     * Package-private and not registered in codePageCache. readOnly is cleared only so
     * setDecoderFallback passes its check, the decoder fallback becomes a
     * ReplacementDecoderFallback built from StringHelper.EMPTY, and readOnly is then set back to
     * true.
     */
    static CodePageEncoding getUtf8FallbackInstance() {
        if (utf8FallbackInstance == null) {
            synchronized (lock) {
                if (utf8FallbackInstance == null) {
                    utf8FallbackInstance = new Utf8Encoding(false, false);
                    utf8FallbackInstance.readOnly = false;
                    utf8FallbackInstance.setDecoderFallback(new ReplacementDecoderFallback(StringHelper.EMPTY));
                    utf8FallbackInstance.readOnly = true;

                }
            }

        }
        return utf8FallbackInstance;
    }

    static volatile CodePageEncoding utf32LeInstance;

    /**
     * UTF-32 little-endian singleton, registered under 12000.
     */
    public static CodePageEncoding getUtf32LeInstance() {
        if (utf32LeInstance == null) {
            synchronized (lock) {
                if (utf32LeInstance == null) {
                    utf32LeInstance = new Utf32Encoding(false, true);
                    codePageCache.put(12000, utf32LeInstance);
                }
            }
        }
        return utf32LeInstance;
    }

    static volatile CodePageEncoding utf32BeInstance;

    /**
     * UTF-32 big-endian singleton, registered under 12001.
     */
    public static CodePageEncoding getUtf32BeInstance() {
        if (utf32BeInstance == null) {
            synchronized (lock) {
                if (utf32BeInstance == null) {
                    utf32BeInstance = new Utf32Encoding(true, true);
                    codePageCache.put(12001, utf32BeInstance);
                }
            }
        }
        return utf32BeInstance;
    }

    /**
     * Bounded decode. Copies the byte range into a new array, decodes it with the allocating
     * getChars, and copies the result to chars at charIndex only if it fits within charCount. For
     * example 5 bytes decoding to 5 chars with charCount 4 throw ArgumentException and leave chars
     * unchanged. byteIndex and charIndex are not checked here; bad values surface from
     * System.arraycopy as IndexOutOfBoundsException.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // Copying first means the decoder sees exactly the requested range starting at offset 0.
        byte[] source = new byte[byteCount];
        if (byteCount > 0)
            System.arraycopy(bytes, byteIndex, source, 0, byteCount);
        char[] decoded = getChars(source, 0, byteCount);
        int length = decoded.length;
        if (length > charCount)
            throw new ArgumentException("charCount is less than the number of characters produced", "charCount");
        // Skipping the copy when nothing was decoded means charIndex is never bounds-checked for
        // an empty result.
        if (length > 0)
            System.arraycopy(decoded, 0, chars, charIndex, length);
        return length;
    }

    /**
     * Bounded encode, the mirror of the six-argument getChars. The char range is copied, encoded
     * through the allocating getBytes, and copied into bytes at byteIndex only if the result fits
     * in byteCount. Three chars that encode to 6 bytes with byteCount 4 throw ArgumentException,
     * and bytes is left untouched.
     */
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        char[] source = new char[charCount];
        if (charCount > 0)
            System.arraycopy(chars, charIndex, source, 0, charCount);
        byte[] encoded = getBytes(source, 0, charCount);
        int length = encoded.length;
        if (length > byteCount)
            throw new ArgumentException("byteCount is less that the number of bytes produced", "byteCount");
        if (length > 0)
            System.arraycopy(encoded, 0, bytes, byteIndex, length);
        // Same value as length, the number of bytes copied into the caller's buffer.
        return encoded.length;
    }

    /**
     * Raw map from code page to EncodingData, filled in the static block; lookups cast the value
     * back to EncodingData.
     */
    private static final HashMap encodingsByCodePage = new HashMap();
    /**
     * Alias to code page map built from charsetNamesByCodePage; String.CASE_INSENSITIVE_ORDER
     * makes lookups ignore case.
     */
    private static final TreeMap<String, Integer> codePagesByName = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Comma-separated alias strings per code page; in this class they are read only by the static
     * block that builds codePagesByName.
     */
    private static final HashMap<Integer, String> charsetNamesByCodePage = new HashMap<Integer, String>();

    /**
     * Keyed by EncodingData.getEncodingName() and compared case-insensitively; getEncodingByName
     * reads it in its second step.
     */
    private static final TreeMap encodingsByWebName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Keyed case-insensitively by EncodingData.getJavaCharsetName().
     */
    private static final TreeMap encodingsByBodyName = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    static {


        // One pass over every EncodingData value. A later value with the same code page or the
        // same name replaces the earlier entry, because put overwrites.
        for (EncodingData data : EncodingData.values()) {
            encodingsByCodePage.put(data.getCodePage(), data);
            encodingsByWebName.put(data.getEncodingName(), data);
            encodingsByBodyName.put(data.getJavaCharsetName(), data);
        }

        // Comma separated aliases of each code page
        charsetNamesByCodePage.put(37,
                "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
        charsetNamesByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
        charsetNamesByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
        charsetNamesByCodePage.put(708,
                "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");
        charsetNamesByCodePage.put(720, "dos-720");
        charsetNamesByCodePage.put(737, "ibm737, CP737, ibm-737, 737");
        charsetNamesByCodePage.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");
        charsetNamesByCodePage.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");
        charsetNamesByCodePage.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");
        charsetNamesByCodePage.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");
        charsetNamesByCodePage.put(857, "ibm857, cp857, 857, csibm857, ibm-857");
        charsetNamesByCodePage.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");
        charsetNamesByCodePage.put(860, "ibm860, cp860, 860, csibm860, ibm-860");
        charsetNamesByCodePage.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");
        charsetNamesByCodePage.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");
        charsetNamesByCodePage.put(863, "ibm863, cp863, 863, csibm863, ibm-863");
        charsetNamesByCodePage.put(864, "ibm864, cp864, csibm864, 864, ibm-864");
        charsetNamesByCodePage.put(865, "ibm865, cp865, 865, csibm865, ibm-865");
        charsetNamesByCodePage.put(866, "cp866, ibm866, 866, csibm866, ibm-866");
        charsetNamesByCodePage.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");
        charsetNamesByCodePage.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");
        charsetNamesByCodePage.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");
        charsetNamesByCodePage.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");
        charsetNamesByCodePage.put(932,
                "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
        charsetNamesByCodePage.put(936,
                "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
        charsetNamesByCodePage.put(949,
                "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, csEUCKR");
        charsetNamesByCodePage.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");
        charsetNamesByCodePage.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");
        charsetNamesByCodePage.put(1047, "ibm01047, cp1047, 1047, ibm-1047");
        charsetNamesByCodePage.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");
        charsetNamesByCodePage.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");
        charsetNamesByCodePage.put(1142,
                "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");
        charsetNamesByCodePage.put(1143,
                "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");
        charsetNamesByCodePage.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");
        charsetNamesByCodePage.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");
        charsetNamesByCodePage.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");
        charsetNamesByCodePage.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");
        charsetNamesByCodePage.put(1148,
                "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, ebcdic-international-500+euro, cp1148, 1148");
        charsetNamesByCodePage.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");
        charsetNamesByCodePage.put(1200,
                "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");
        charsetNamesByCodePage.put(1201,
                "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");
        charsetNamesByCodePage.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");
        charsetNamesByCodePage.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");
        charsetNamesByCodePage.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");
        charsetNamesByCodePage.put(1253, "windows-1253, cp1253, ms-greek, cp5349");
        charsetNamesByCodePage.put(1254, "windows-1254, cp1254, ms-turk, cp5350");
        charsetNamesByCodePage.put(1255, "windows-1255, cp1255, ms-hebr");
        charsetNamesByCodePage.put(1256, "windows-1256, cp1256, cp1256, ms-arab");
        charsetNamesByCodePage.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");
        charsetNamesByCodePage.put(1258, "windows-1258, cp1258");
        charsetNamesByCodePage.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");
        charsetNamesByCodePage.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");
        charsetNamesByCodePage.put(10001, "x-mac-japanese");
        charsetNamesByCodePage.put(10002, "x-mac-chinesetrad");
        charsetNamesByCodePage.put(10003, "x-mac-korean");
        charsetNamesByCodePage.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
        charsetNamesByCodePage.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
        charsetNamesByCodePage.put(10006, "x-mac-greek, x-macgreek, MacGreek");
        charsetNamesByCodePage.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
        charsetNamesByCodePage.put(10008, "x-mac-chinesesimp");
        charsetNamesByCodePage.put(10010, "x-mac-romanian, x-macromania, MacRomania");
        charsetNamesByCodePage.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
        charsetNamesByCodePage.put(10021, "x-mac-thai, x-macthai, MacThai");
        charsetNamesByCodePage.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
        charsetNamesByCodePage.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
        charsetNamesByCodePage.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
        charsetNamesByCodePage.put(10082, "x-mac-croatian");
        charsetNamesByCodePage.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");
        charsetNamesByCodePage.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");
        charsetNamesByCodePage.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
        charsetNamesByCodePage.put(20001, "x-cp20001");
        charsetNamesByCodePage.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
        charsetNamesByCodePage.put(20003, "x-cp20003");
        charsetNamesByCodePage.put(20004, "x-cp20004");
        charsetNamesByCodePage.put(20005, "x-cp20005");
        charsetNamesByCodePage.put(20105, "x-IA5, irv");
        charsetNamesByCodePage.put(20106, "x-IA5-German, din_66003, german");
        charsetNamesByCodePage.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
        charsetNamesByCodePage.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
        charsetNamesByCodePage.put(20127,
                "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
        charsetNamesByCodePage.put(20261, "x-cp20261");
        charsetNamesByCodePage.put(20269, "x-cp20269");
        charsetNamesByCodePage.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
        charsetNamesByCodePage.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
        charsetNamesByCodePage.put(20278,
                "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");
        charsetNamesByCodePage.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");
        charsetNamesByCodePage.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");
        charsetNamesByCodePage.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");
        charsetNamesByCodePage.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");
        charsetNamesByCodePage.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
        charsetNamesByCodePage.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
        charsetNamesByCodePage.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
        charsetNamesByCodePage.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");
        charsetNamesByCodePage.put(20833, "x-EBCDIC-KoreanExtended");
        charsetNamesByCodePage.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
        charsetNamesByCodePage.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");
        charsetNamesByCodePage.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");
        charsetNamesByCodePage.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
        charsetNamesByCodePage.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
        charsetNamesByCodePage.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
        charsetNamesByCodePage.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");
        charsetNamesByCodePage.put(20936, "x-cp20936");
        charsetNamesByCodePage.put(20949, "x-cp20949");
        charsetNamesByCodePage.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");
        charsetNamesByCodePage.put(21866, "koi8-u, koi8-ru, koi8_u");
        charsetNamesByCodePage.put(28591,
                "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");
        charsetNamesByCodePage.put(28592,
                "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");
        charsetNamesByCodePage.put(28593,
                "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");
        charsetNamesByCodePage.put(28594,
                "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");
        charsetNamesByCodePage.put(28595,
                "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
        charsetNamesByCodePage.put(28596,
                "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
        charsetNamesByCodePage.put(28597,
                "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");
        charsetNamesByCodePage.put(28598,
                "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
        charsetNamesByCodePage.put(28599,
                "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
        charsetNamesByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
        charsetNamesByCodePage.put(28605,
                "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
        charsetNamesByCodePage.put(29001, "x-Europa");
        charsetNamesByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
        charsetNamesByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
        charsetNamesByCodePage.put(50221,
                "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
        charsetNamesByCodePage.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");
        charsetNamesByCodePage.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
        charsetNamesByCodePage.put(50227, "x-cp50227, cp50227");
        charsetNamesByCodePage.put(51932,
                "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");
        charsetNamesByCodePage.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
        charsetNamesByCodePage.put(51949,
                "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
        charsetNamesByCodePage.put(52936, "hz-gb-2312");
        charsetNamesByCodePage.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
        charsetNamesByCodePage.put(57002, "x-iscii-de");
        charsetNamesByCodePage.put(57003, "x-iscii-be");
        charsetNamesByCodePage.put(57004, "x-iscii-ta");
        charsetNamesByCodePage.put(57005, "x-iscii-te");
        charsetNamesByCodePage.put(57006, "x-iscii-as");
        charsetNamesByCodePage.put(57007, "x-iscii-or");
        charsetNamesByCodePage.put(57008, "x-iscii-ka");
        charsetNamesByCodePage.put(57009, "x-iscii-ma");
        charsetNamesByCodePage.put(57010, "x-iscii-gu");
        charsetNamesByCodePage.put(57011, "x-iscii-pa");
        charsetNamesByCodePage.put(65000,
                "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
        charsetNamesByCodePage.put(65001,
                "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");

        // Splits each list on commas, lower-cases and trims each piece, and skips empty pieces;
        // "us,ascii7" in the 20127 list yields "us" and "ascii7". Inner spaces are kept, so
        // "iso-8859-8 visual" is stored as written. An alias listed under two code pages, such as
        // "arabic" under 708 and 28596, keeps whichever put runs last, and that order follows
        // HashMap key iteration.
        for (Integer codePage : charsetNamesByCodePage.keySet()) {
            String[] names = charsetNamesByCodePage.get(codePage).split(",");
            for (String name : names) {
                String alias = name.toLowerCase().trim();
                if (!alias.equals(""))
                    codePagesByName.put(alias, codePage);
            }
        }
    }

    /**
     * Wraps clone for callers that cannot declare the checked exception. The class implements
     * Cloneable, so Object.clone has no reason to throw; if it ever does, the exception is
     * rethrown as IllegalStateException.
     */
    protected Object cloneUnchecked() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts from a shallow copy of this object, so a singleton or cached DataEncoding is never
     * changed, then copies state from this object onto the result.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        CodePageEncoding copy = (CodePageEncoding) super.clone();
        copy.familyCodePage = this.familyCodePage;
        copy.readOnly = this.readOnly;
        copy.javaCharset = this.javaCharset;
        copy.encodingData = encodingData;
        return copy;
    }

    /**
     * Creates a new JDK decoder on each call, set to replace both malformed and unmappable input
     * with "?". Within this class it is used only by getMaxCharCount2 to read maxCharsPerByte.
     */
    protected CharsetDecoder createDecoder() {
        Charset charset = toCharset(this);
        CharsetDecoder dec = charset.newDecoder();
        dec.onMalformedInput(CodingErrorAction.REPLACE);
        dec.onUnmappableCharacter(CodingErrorAction.REPLACE);
        dec.replaceWith("?");
        return dec;
    }

    /**
     * Creates a new JDK encoder on each call with REPLACE for malformed and unmappable input. The
     * replacement bytes are left at the CharsetEncoder default.
     */
    protected CharsetEncoder createEncoder() {
        Charset charset = toCharset(this);
        CharsetEncoder enc = charset.newEncoder();
        enc.onMalformedInput(CodingErrorAction.REPLACE);
        enc.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return enc;
    }

    /**
     * Holder returned by getDecoder. It forwards byte counting and encoding to the wrapped
     * encoding, and starts with that encoding's encoder fallback when one is set. The fallback
     * reference is read once, so later changes on the encoding do not reach an existing adapter.
     */
    private final static class DecoderAdapter extends Holder {
        private CodePageEncoding encoding;

        public DecoderAdapter(CodePageEncoding encoding) {
            this.encoding = encoding;
            EncoderFallback fallback = encoding.getEncoderFallback();
            if (fallback != null) {
                setFallback(fallback);
            }
        }

        /**
         * flush is ignored; each call counts its range independently through the encoding's own
         * getByteCount.
         */
        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            return encoding.getByteCount(chars, index, count);

        }

        /**
         * Forwards straight to the encoding's five-argument getBytes; flush has no effect because
         * no partial input is held between calls.
         */
        @Override
        public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush) {
            return encoding.getBytes(chars, index, count, bytes, byteIndex);
        }

    }

    /**
     * Encoder returned by getEncoder. It forwards char counting and decoding to the wrapped
     * encoding, and starts with that encoding's decoder fallback read once at construction.
     */
    private final static class EncoderAdapter extends Encoder {
        private CodePageEncoding encoding;

        public EncoderAdapter(CodePageEncoding encoding) {
            this.encoding = encoding;
            DecoderFallback fallback = encoding.getDecoderFallback();
            if (fallback != null) {
                this.setFallback(fallback);
            }
        }

        /**
         * Delegates to the encoding's abstract range method, so bounds handling is whatever the
         * subclass does.
         */
        @Override
        public int getCharCount(byte[] bytes, int index, int count) {
            return encoding.getCharCount(bytes, index, count);
        }

        /**
         * Delegates to the encoding's five-argument getChars; no state is kept between calls.
         */
        @Override
        public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
            return encoding.getChars(bytes, index, count, chars, charIndex);
        }

    }

    /**
     * Returns null for a null encoding and otherwise the instance's cached Charset if present. On
     * a miss it resolves encodingData.getJavaCharsetName() with Charset.forName and stores the
     * result on the instance.
     */
    public static Charset toCharset(CodePageEncoding encoding) {
        if (encoding == null)
            return null;
        if (encoding.javaCharset != null)
            return encoding.javaCharset;

        try {
            // IllegalCharsetNameException and UnsupportedCharsetException both extend
            // IllegalArgumentException, so an illegal or unavailable name becomes
            // IllegalStateException naming the code page. Nothing is cached in that case, so the
            // next call tries the lookup again.
            encoding.javaCharset = Charset.forName(encoding.encodingData.getJavaCharsetName());
        } catch (IllegalArgumentException e) {
            // then we missed the encoding in code pages to java charset
            throw new IllegalStateException(
                    "Encoding missed in java CodePage:" + encoding.getCodePage(), e);
        }
        return encoding.javaCharset;
    }


    /**
     * Maps a JDK Charset back through getEncodingByName using displayName(), which by default is
     * the canonical name; "UTF-8" resolves through the alias list to 65001. A null charset gives
     * null, and a name unknown to all three lookups throws ArgumentException.
     */
    public static CodePageEncoding getEncoding(Charset charset) {
        if (charset == null)
            return null;
        return getEncodingByName(charset.displayName());
    }
}
