/*
 * Maps numeric code pages and charset names to CodePageEncoding instances, and defines the
 * byte/char conversion contract that each concrete encoding fills in through four abstract
 * count-and-convert methods. The allocating helpers (getBytes, decode, decodeToString, convert)
 * first ask a subclass for an exact length, then allocate that array and have the subclass fill
 * it. getByCodePage checks the range, looks in codePageCache under cacheLock, and then either
 * builds an instance from an explicit switch, returns a lazily created singleton, or wraps a
 * CodePage record in a JavaCharsetAdapter. getByName turns a name into a number through
 * legacyNameTable, then dataByName, then codePageByName, and all three are filled by the static
 * initializer. Fallbacks can be replaced only on a non-read-only copy made by deepClone, and the
 * maximum-size estimates come from a java.nio Charset that toCharset resolves once per instance.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28596Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28597Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28598Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28599Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28603Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28605Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp29001Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp38598Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp37Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp437Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp500Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp708Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp720Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp737Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp775Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp850Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp852Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp855Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp857Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp858Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp860Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp861Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp862Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp863Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp864Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp865Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp866Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp869Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp870Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp874Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp875Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp932Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp936Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp949Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp950Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1026Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1047Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1140Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1141Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1142Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1143Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1144Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1145Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1146Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1147Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1148Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1149Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1250Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1251Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1252Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1253Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1254Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1255Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1256Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1257Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1258Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp1361Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10000Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10001Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10002Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10003Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10004Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10005Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10006Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10007Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10008Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10010Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10017Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10021Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10029Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10079Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10081Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp10082Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20000Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20001Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20002Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20003Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20004Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20005Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20105Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20106Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20107Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20108Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20261Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20269Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20273Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20277Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20278Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20280Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20284Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20285Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20290Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20297Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20420Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20423Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20424Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20833Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20838Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20866Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20871Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20880Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20905Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20924Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20932Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20936Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp20949Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp21025Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp21866Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28592Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28593Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28594Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp28595Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp50220Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp50221Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp50222Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp50225Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp50227Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp54936Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57002Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57003Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57004Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57005Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57006Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57007Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57008Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57009Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57010Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp57011Encoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp51949Encoding;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding2.EucCnEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding2.EucJpEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding2.HzGb2312Encoding;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding2.JavaCharsetAdapter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.ApiMirror;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.TreeMap;

@ApiMirror
public abstract class CodePageEncoding implements DeepCloneable, Cloneable {
    /**
     * Number reported by getCodePage and compared by equals. The data constructor copies it from
     * the record's getCodePageNumber; the no-arg constructor leaves it at 0 unless a subclass
     * assigns it.
     */
    protected int codePage;
    /**
     * Holds the record's getWindowsCodePage value and is carried across clone along with readOnly,
     * charset and codePageData.
     */
    protected int mode;
    /**
     * Starts true, so an instance refuses setEncoderFallback unless something clears it. The data
     * constructor overwrites it from the record, getUtf8 forces it back to true, and deepClone
     * sets it to false on the copy only.
     */
    protected boolean readOnly = true;
    /**
     * Null until toCharset resolves it from the record's Java name. After that, every
     * createEncoder and createDecoder call reuses the stored Charset, and clone passes the same
     * reference to the copy so the copy does not resolve it again.
     */
    protected Charset charset = null;
    /**
     * Record that the data constructor reads names, numbers and flags from. toCharset reads its
     * Java name, hashCode hashes it, and getWebName falls back to its MIME name. It stays null
     * after the no-arg constructor, so those three depend on a subclass setting it.
     */
    protected CodePage codePageData;
    protected boolean fallbackEnabled;
    protected boolean emitPreamble;
    protected boolean isMailNewsDisplay = false;
    protected boolean isBrowserDisplay = false;
    /**
     * Returned by getWebName when non-null. When it is null, getWebName asks codePageData for its
     * MIME name at call time instead.
     */
    protected String webName;
    protected String displayName;
    protected String bodyName;
    protected String encodingName;
    /**
     * Shared instances keyed by code page number. Every read and write is inside
     * synchronized(cacheLock). Entries come from the singleton getters, from getDefault, and from
     * the JavaCharsetAdapter branch of getByCodePage; the instances built in getByCodePage's
     * explicit switch cases are not stored here by that method.
     */
    private static final HashMap<Integer, CodePageEncoding> codePageCache = new HashMap();
    /**
     * One monitor guards the cache and every lazy singleton. Java monitors are reentrant, so
     * getByCodePage can call getUnicode, getDefault and the others while it already holds this
     * lock without blocking itself.
     */
    private static final Object cacheLock = new Object();
    /**
     * Set by the int constructor or by setFallbacks, and replaceable through setEncoderFallback
     * only while readOnly is false. The data constructor alone leaves both fallbacks null, and
     * EncoderAdapter and DecoderAdapter copy a fallback only when it is non-null.
     */
    private EncoderFallback encoderFallback;
    private DecoderFallback decoderFallback;
    /**
     * Each singleton is written once inside cacheLock and read first without the lock. Being
     * volatile makes a fully constructed instance visible to that unlocked first check in its
     * getter.
     */
    static volatile CodePageEncoding asciiInstance;
    static volatile CodePageEncoding bigEndianUnicodeInstance;
    static volatile CodePageEncoding defaultInstance;
    static volatile CodePageEncoding utf7Instance;
    static volatile CodePageEncoding utf8Instance;
    static volatile CodePageEncoding utf8UnmarkedInstance;
    static volatile CodePageEncoding unicodeInstance;
    static volatile CodePageEncoding latin1Instance;
    static volatile CodePageEncoding utf32Instance;
    static volatile CodePageEncoding utf32BigEndianInstance;
    /**
     * CodePage records keyed by their code page number, filled from CodePage.getAll() in the
     * static initializer. getByCodePage consults it only in its default branch, for numbers that
     * have no explicit case.
     */
    private static final HashMap codePageDataById = new HashMap();
    /**
     * Alias name to code page number. Keys are stored lowercased and trimmed, and the
     * case-insensitive comparator makes getByName's lookup ignore case as well. For example,
     * "UTF8" finds the key "utf8" and yields 65001.
     */
    private static final TreeMap<String, Integer> codePageByName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Comma-separated alias lists per code page. The static initializer splits them into
     * codePageByName, and no method here reads this map after that.
     */
    private static final HashMap<Integer, String> aliasesByCodePage = new HashMap();
    /**
     * CodePage records keyed by web name with case-insensitive comparison, used as the second step
     * of getByName. If two records from getAll share a web name, the one put later replaces the
     * earlier one.
     */
    private static final TreeMap dataByName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * CodePage records keyed by Java charset name with case-insensitive comparison, filled
     * alongside dataByName in the static initializer.
     */
    private static final TreeMap dataByJavaName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    // each code page number is followed by the normalized names that resolve to it
    private static final Object[] legacyNameTable;

    /**
     * Leaves codePageData, the names and both fallbacks null and codePage at 0. A subclass using
     * this constructor must set codePageData before hashCode, toCharset or getWebName is called on
     * it.
     */
    protected CodePageEncoding() {
    }

    /**
     * A null record is rejected with ArgumentNullException("data") before any field is written.
     * Names, numbers and flags are copied from the record, but no fallback is set here, so
     * getEncoderFallback and getDecoderFallback return null unless the int constructor or
     * setFallbacks assigns them.
     */
    protected CodePageEncoding(CodePage codePageData) {
        if (codePageData == null) {
            throw new ArgumentNullException("data");
        } else {
            this.codePageData = codePageData;
            this.encodingName = codePageData.getAliasName();
            this.codePage = codePageData.getCodePageNumber();
            this.mode = codePageData.getWindowsCodePage();
            this.webName = codePageData.getMimeName();
            this.bodyName = codePageData.getMimeAlias();
            this.isBrowserDisplay = this.codePageData.isBrowserDisplay();
            this.isMailNewsDisplay = this.codePageData.isBrowserSave();
            this.fallbackEnabled = this.codePageData.isMailNewsDisplay();
            this.emitPreamble = this.codePageData.isMailNewsSave();
            this.readOnly = this.codePageData.isOtherDisplay();
        }
    }

    /**
     * Resolves the record through CodePage.fromCodePage and then picks both fallbacks from the
     * number. For example, 65001 falls into the first group and gets the Unicode replacement pair,
     * while 1252 reaches default and gets the default replacement pair. The 20127/54936 group
     * assigns the same default pair as the default branch.
     */
    protected CodePageEncoding(int codePage) {
        this(CodePage.fromCodePage(codePage));
        switch(codePage) {
            case 1200:
            case 1201:
            case 12000:
            case 12001:
            case 65000:
            case 65001:
                this.encoderFallback = EncoderFallback.getUnicodeReplacement();
                this.decoderFallback = DecoderFallback.getUnicodeReplacement();
                break;
            case 20127:
            case 54936:
                this.encoderFallback = EncoderFallback.getDefaultReplacement();
                this.decoderFallback = DecoderFallback.getDefaultReplacement();
                break;
            default:
                this.encoderFallback = EncoderFallback.getDefaultReplacement();
                this.decoderFallback = DecoderFallback.getDefaultReplacement();
        }

    }

    /**
     * Returns its argument unchanged, including null.
     */
    protected static String identity(String value) {
        return value;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public EncoderFallback getEncoderFallback() {
        return this.encoderFallback;
    }

    /**
     * The read-only check runs before the null check, so a read-only instance throws
     * InvalidOperationException even when value is null. To change the fallback of a cached
     * instance, call deepClone and set it on the writable copy.
     */
    public void setEncoderFallback(EncoderFallback value) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException("This Encoding is readonly.");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.encoderFallback = value;
        }
    }

    public DecoderFallback getDecoderFallback() {
        return this.decoderFallback;
    }


    /**
     * Each side is replaced only when its argument is non-null, so passing null for one keeps that
     * side's current fallback. Unlike setEncoderFallback, this method does not look at readOnly,
     * so it also changes read-only instances.
     */
    protected void setFallbacks(DecoderFallback decoderFallback, EncoderFallback encoderFallback) {
        if (decoderFallback != null) {
            this.decoderFallback = decoderFallback;
        }

        if (encoderFallback != null) {
            this.encoderFallback = encoderFallback;
        }

    }

    /**
     * Null arguments are rejected in the order srcEncoding, dstEncoding, bytes. The whole array is
     * decoded with the source encoding's getCharCount and getChars, and the chars are re-encoded
     * with the destination's getBytes. Anything the destination cannot represent is handled by
     * that subclass's getBytes.
     */
    public static byte[] convert(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes) {
        if (srcEncoding == null) {
            throw new ArgumentNullException("srcEncoding");
        } else if (dstEncoding == null) {
            throw new ArgumentNullException("dstEncoding");
        } else if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else {
            char[] chars = srcEncoding.decode(bytes, 0, bytes.length);
            return dstEncoding.getBytes(chars);
        }
    }

    @Override
    public boolean equals(Object value) {
        // Any two CodePageEncoding instances, even of different subclasses, are equal when their
        // code page numbers match and both fallbacks match under ObjectUtils.equals. Names and
        // readOnly are ignored, so a deepClone whose fallbacks are unchanged equals its source.
        CodePageEncoding that = value instanceof CodePageEncoding ? (CodePageEncoding)value : null;
        return that != null && this.codePage == that.codePage && ObjectUtils.equals(this.getEncoderFallback(), that.getEncoderFallback()) && ObjectUtils.equals(this.getDecoderFallback(), that.getDecoderFallback());
    }

    /**
     * Subclasses return the number of bytes that chars[index, index+count) encodes to. The
     * allocating getBytes overloads size their result with this value, so it must equal what the
     * five-argument getBytes actually writes.
     */
    public abstract int getByteCount(char[] chars, int index, int count);

    /**
     * Null throws ArgumentNullException, and an empty string returns 0 without calling the
     * subclass. Otherwise the whole string is turned into a char array and counted from offset 0.
     */
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        } else if (s.length() == 0) {
            return 0;
        } else {
            char[] chars = StringFormatter.toCharArray(s);
            return this.getByteCount(chars, 0, chars.length);
        }
    }

    /**
     * Subclasses encode chars[charIndex, charIndex+charCount) into bytes starting at byteIndex and
     * return the count written. The caller must provide enough room, which the allocating
     * overloads guarantee by calling getByteCount first.
     */
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    /**
     * Only null is checked here. The whole string is converted, and charIndex and charCount then
     * index into that char array unchanged, so range checking is left to the subclass.
     */
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException("s");
        } else {
            return this.getBytes(StringFormatter.toCharArray(s), charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * Null throws ArgumentNullException. Otherwise the whole string is encoded into an array sized
     * by getByteCount over all of its chars.
     */
    public byte[] getBytes(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        } else {
            char[] chars = StringFormatter.toCharArray(s);
            return this.getBytes(chars, 0, chars.length);
        }
    }

    /**
     * Two passes: count first, allocate exactly that many bytes, then fill from offset 0. The int
     * returned by the filling call is not used, so the array length is whatever getByteCount
     * reported.
     */
    public byte[] getBytes(char[] chars, int index, int count) {
        byte[] result = new byte[this.getByteCount(chars, index, count)];
        this.getBytes(chars, index, count, result, 0);
        return result;
    }

    /**
     * Same two-pass pattern over the whole array. A null array fails with NullPointerException at
     * chars.length before the subclass is called.
     */
    public byte[] getBytes(char[] chars) {
        byte[] result = new byte[this.getByteCount(chars, 0, chars.length)];
        this.getBytes(chars, 0, chars.length, result, 0);
        return result;
    }

    /**
     * Subclasses return how many chars bytes[index, index+count) decodes to. decode,
     * decodeToString and convert size their char arrays with this value.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);

    /**
     * Subclasses decode the byte range into chars starting at charIndex and return the number of
     * chars written.
     */
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Mirrors getBytes: the char array is sized exactly by getCharCount and then filled from
     * offset 0. The count returned by getChars is not used.
     */
    public char[] decode(byte[] bytes, int index, int count) {
        char[] result = new char[this.getCharCount(bytes, index, count)];
        this.getChars(bytes, index, count, result, 0);
        return result;
    }

    /**
     * Each call builds a new EncoderAdapter, typed as CodePageDecoder, whose getCharCount and
     * getChars forward to this encoding. The adapter copies this encoding's encoder fallback once,
     * at construction, so a later setEncoderFallback on this encoding is not seen by adapters that
     * already exist.
     */
    public CodePageDecoder getEncoder() {
        return new CodePageEncoding.EncoderAdapter(this);
    }

    /**
     * Each call builds a new DecoderAdapter, typed as CodePageEncoder, whose getByteCount and
     * getBytes forward to this encoding. The adapter copies the decoder fallback once, at
     * construction.
     */
    public CodePageEncoder getDecoder() {
        return new CodePageEncoding.DecoderAdapter(this);
    }

    /**
     * Out-of-range numbers fail before any locking. For an in-range number, the cache is read
     * under the lock, and only on a miss does the method re-check and build or fetch an instance.
     */
    public static CodePageEncoding getByCodePage(int codePage) {
        if (codePage >= 0 && codePage <= 65535) {
            CodePageEncoding result;
            // A hit in this first locked read goes straight to the final return without entering
            // the switch.
            synchronized(cacheLock) {
                result = codePageCache.get(codePage);
            }

            if (result == null) {
                // The cache is read again under the lock because another thread may have stored
                // this number between the two synchronized blocks.
                synchronized(cacheLock) {
                    result = codePageCache.get(codePage);
                    if (result != null) {
                        return result;
                    } else {
                        switch(codePage) {
                            // Code page 0 stands for the platform default and is resolved, and
                            // cached, through getDefault.
                            case 0:
                                return getDefault();
                            // These numbers are refused outright with InvalidValueException
                            // instead of falling through to the record lookup in default.
                            case 1:
                            case 2:
                            case 3:
                            case 42:
                                throw new InvalidValueException(codePage + " is not a supported code page.");
                            // Each explicit case like this one constructs a new object per call,
                            // and this method does not store it in codePageCache. Two calls for
                            // 437 therefore give two distinct objects, which still compare equal
                            // when their fallbacks match. The exception is a number that
                            // getDefault has already cached: for that number, the cache reads
                            // above return the cached instance first.
                            case 37:
                                return new com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp37Encoding();
                            case 437:
                                return new Cp437Encoding();
                            case 500:
                                return new Cp500Encoding();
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
                                return new com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codepages.Cp870Encoding();
                            case 874:
                                return new Cp874Encoding();
                            case 875:
                                return new Cp875Encoding();
                            case 932:
                                return new Cp932Encoding();
                            case 936:
                                return new Cp936Encoding();
                            case 949:
                                return new Cp949Encoding();
                            case 950:
                                return new Cp950Encoding();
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
                            // The Unicode numbers delegate to singleton getters that cache
                            // themselves under cacheLock. That works here because the current
                            // thread already holds the reentrant monitor.
                            case 1200:
                                return getUnicode();
                            case 1201:
                                return getBigEndianUnicode();
                            case 1250:
                                return new Cp1250Encoding();
                            case 1251:
                                return new Cp1251Encoding();
                            case 1252:
                                return new Cp1252Encoding();
                            case 1253:
                                return new Cp1253Encoding();
                            case 1254:
                                return new Cp1254Encoding();
                            case 1255:
                                return new Cp1255Encoding();
                            case 1256:
                                return new Cp1256Encoding();
                            case 1257:
                                return new Cp1257Encoding();
                            case 1258:
                                return new Cp1258Encoding();
                            case 1361:
                                return new Cp1361Encoding();
                            case 10000:
                                return new Cp10000Encoding();
                            case 10001:
                                return new Cp10001Encoding();
                            case 10002:
                                return new Cp10002Encoding();
                            case 10003:
                                return new Cp10003Encoding();
                            case 10004:
                                return new Cp10004Encoding();
                            case 10005:
                                return new Cp10005Encoding();
                            case 10006:
                                return new Cp10006Encoding();
                            case 10007:
                                return new Cp10007Encoding();
                            case 10008:
                                return new Cp10008Encoding();
                            case 10010:
                                return new Cp10010Encoding();
                            case 10017:
                                return new Cp10017Encoding();
                            case 10021:
                                return new Cp10021Encoding();
                            case 10029:
                                return new Cp10029Encoding();
                            case 10079:
                                return new Cp10079Encoding();
                            case 10081:
                                return new Cp10081Encoding();
                            case 10082:
                                return new Cp10082Encoding();
                            // UTF-32 in both byte orders comes from the two lazily created
                            // singletons, which register themselves under 12000 and 12001.
                            case 12000:
                                return getUtf32();
                            case 12001:
                                return getUtf32BigEndian();
                            case 20000:
                                return new Cp20000Encoding();
                            case 20001:
                                return new Cp20001Encoding();
                            case 20002:
                                return new Cp20002Encoding();
                            case 20003:
                                return new Cp20003Encoding();
                            case 20004:
                                return new Cp20004Encoding();
                            case 20005:
                                return new Cp20005Encoding();
                            case 20105:
                                return new Cp20105Encoding();
                            case 20106:
                                return new Cp20106Encoding();
                            case 20107:
                                return new Cp20107Encoding();
                            case 20108:
                                return new Cp20108Encoding();
                            // 20127 and 28591 also come from self-caching singletons, so repeated
                            // calls return the same object.
                            case 20127:
                                return getAscii();
                            case 20261:
                                return new Cp20261Encoding();
                            case 20269:
                                return new Cp20269Encoding();
                            case 20273:
                                return new Cp20273Encoding();
                            case 20277:
                                return new Cp20277Encoding();
                            case 20278:
                                return new Cp20278Encoding();
                            case 20280:
                                return new Cp20280Encoding();
                            case 20284:
                                return new Cp20284Encoding();
                            case 20285:
                                return new Cp20285Encoding();
                            case 20290:
                                return new Cp20290Encoding();
                            case 20297:
                                return new Cp20297Encoding();
                            case 20420:
                                return new Cp20420Encoding();
                            case 20423:
                                return new Cp20423Encoding();
                            case 20424:
                                return new Cp20424Encoding();
                            case 20833:
                                return new Cp20833Encoding();
                            case 20838:
                                return new Cp20838Encoding();
                            case 20866:
                                return new Cp20866Encoding();
                            case 20871:
                                return new Cp20871Encoding();
                            case 20880:
                                return new Cp20880Encoding();
                            case 20905:
                                return new Cp20905Encoding();
                            case 20924:
                                return new Cp20924Encoding();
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
                                return getLatin1();
                            case 28592:
                                return new Cp28592Encoding();
                            case 28593:
                                return new Cp28593Encoding();
                            case 28594:
                                return new Cp28594Encoding();
                            case 28595:
                                return new Cp28595Encoding();
                            case 28596:
                                return new Cp28596Encoding();
                            case 28597:
                                return new Cp28597Encoding();
                            case 28598:
                                return new Cp28598Encoding();
                            case 28599:
                                return new Cp28599Encoding();
                            case 28603:
                                return new Cp28603Encoding();
                            case 28605:
                                return new Cp28605Encoding();
                            case 29001:
                                return new Cp29001Encoding();
                            case 38598:
                                return new Cp38598Encoding();
                            case 50220:
                                return new Cp50220Encoding();
                            case 50221:
                                return new Cp50221Encoding();
                            case 50222:
                                return new Cp50222Encoding();
                            case 50225:
                                return new Cp50225Encoding();
                            case 50227:
                                return new Cp50227Encoding();
                            // 51932, 51936 and 52936 are served by classes from the encoding2
                            // package rather than the codepages package, and like the other
                            // explicit cases they are not cached here.
                            case 51932:
                                return new EucJpEncoding();
                            case 51936:
                                return new EucCnEncoding();
                            case 51949:
                                return new Cp51949Encoding();
                            case 52936:
                                return new HzGb2312Encoding();
                            case 54936:
                                return new Cp54936Encoding();
                            case 57002:
                                return new Cp57002Encoding();
                            case 57003:
                                return new Cp57003Encoding();
                            case 57004:
                                return new Cp57004Encoding();
                            case 57005:
                                return new Cp57005Encoding();
                            case 57006:
                                return new Cp57006Encoding();
                            case 57007:
                                return new Cp57007Encoding();
                            case 57008:
                                return new Cp57008Encoding();
                            case 57009:
                                return new Cp57009Encoding();
                            case 57010:
                                return new Cp57010Encoding();
                            case 57011:
                                return new Cp57011Encoding();
                            // UTF-7 and UTF-8 return shared singletons. getUtf8Unmarked is never
                            // reached from this method.
                            case 65000:
                                return getUtf7();
                            case 65001:
                                return getUtf8();
                            // Any in-range number without an explicit case is looked up among the
                            // CodePage records. A hit is wrapped in a JavaCharsetAdapter and
                            // cached, so later calls for that number return the same adapter from
                            // the cache reads above. An in-range number with no record throws
                            // NotSupportedException.
                            default:
                                CodePage data = (CodePage)codePageDataById.get(codePage);
                                if (data != null) {
                                    result = new JavaCharsetAdapter(data);
                                    codePageCache.put(codePage, result);
                                    return result;
                                }

                                throw new NotSupportedException(StringFormatter.format("No data is available for encoding {0}.", new Object[]{codePage}));
                        }
                    }
                }
            }

            return result;
        } else {
            // For example, -1 or 70000 fails here with ArgumentException, without touching the
            // cache or the lock.
            throw new ArgumentException("codepage", "Valid values are between 0 and 65535, inclusive.");
        }
    }

    /**
     * The copy comes from cloneObject, which is shallow, so the fallback objects are shared with
     * the source. Only the copy's readOnly becomes false, which lets setEncoderFallback change the
     * copy while the cached shared instance keeps its own setting.
     */
    @Override
    public Object deepClone() {
        CodePageEncoding e = (CodePageEncoding)this.cloneObject();
        e.readOnly = false;
        return e;
    }

    /**
     * Resolution order is legacyNameTable first, then dataByName, then codePageByName, and the
     * first hit is passed to getByCodePage. The name is not trimmed at any step, so surrounding
     * spaces cause a miss in all three.
     */
    public static CodePageEncoding getByName(String name) {
        if (name != null && name.length() > 0) {
            int currentCodePage = 0;
            Object[] names = legacyNameTable;
            int i = 0;

            // Integer entries set the current code page, and each following string entry belongs
            // to it. The input is lowercased and its '-' characters are replaced with '_' before
            // comparison. For example, "UTF-8" becomes "utf_8", which matches the entry after
            // 65001, so getUtf8's instance is returned.
            for(int size = names.length; i < size; ++i) {
                Object entry = names[i];
                if (entry instanceof Integer) {
                    currentCodePage = (Integer)entry;
                } else if (((String)entry).equals(name.toLowerCase().replace('-', '_'))) {
                    return getByCodePage(currentCodePage);
                }
            }

            // This step compares web names without regard to case, and a hit is resolved by the
            // record's code page number.
            CodePage info = (CodePage)dataByName.get(name);
            if (info != null) {
                return getByCodePage(info.getCodePageNumber());
            } else if (codePageByName.containsKey(name)) {
                return getByCodePage(codePageByName.get(name).intValue());
            } else {
                throw new InvalidValueException(StringFormatter.format("'{0}' is not a supported encoding", new Object[]{name}));
            }
        } else {
            // Null and the empty string both fail with the same InvalidValueException before any
            // table is consulted.
            throw new InvalidValueException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
        }
    }

    /**
     * Hashes only the CodePage record, whereas equals compares codePage and the fallbacks.
     */
    @Override
    public int hashCode() {
        return this.codePageData.hashCode();
    }

    /**
     * Builds a new encoder from the resolved Charset on each call, multiplies the count by its
     * maxBytesPerChar, and truncates toward zero with the int cast. For example, 10 chars at 2.0
     * bytes per char give 20. If the record's Java name does not resolve, toCharset throws
     * IllegalStateException.
     */
    public int getMaxByteCount(int charCount) {
        CharsetEncoder encoder = this.createEncoder();
        float maxBytesPerChar = encoder.maxBytesPerChar();
        return (int)(charCount * maxBytesPerChar);
    }

    /**
     * Same approach for decoding. For example, 5 bytes at a maxCharsPerByte of 1.0 give 5, and a
     * fractional product is cut down to the integer below it.
     */
    public int getMaxCharCount(int byteCount) {
        CharsetDecoder decoder = this.createDecoder();
        float maxCharsPerByte = decoder.maxCharsPerByte();
        return (int)(byteCount * maxCharsPerByte);
    }

    /**
     * Returns a new empty array on each call, so one caller writing into it cannot affect another.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    /**
     * Decodes the range with the two-pass decode and then builds the String from the resulting
     * chars.
     */
    public String decodeToString(byte[] bytes, int index, int count) {
        return StringFormatter.fromChars(this.decode(bytes, index, count));
    }

    public String decodeToString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else {
            return this.decodeToString(bytes, 0, bytes.length);
        }
    }

    /**
     * The MIME name is re-read from codePageData on each call while webName is null. It is not
     * stored back into webName.
     */
    public String getWebName() {
        String name = this.webName;
        if (name == null) {
            name = this.codePageData.getMimeName();
        }

        return name;
    }

    public int getCodePage() {
        return this.codePage;
    }

    public String getEncodingName() {
        return this.encodingName;
    }

    /**
     * Double-checked lazy creation under cacheLock. Registering the instance under 20127 makes
     * later getByCodePage(20127) calls hit the cache read directly.
     */
    public static CodePageEncoding getAscii() {
        if (asciiInstance == null) {
            synchronized(cacheLock) {
                if (asciiInstance == null) {
                    asciiInstance = new AsciiEncoding();
                    codePageCache.put(20127, asciiInstance);
                }
            }
        }

        return asciiInstance;
    }

    /**
     * The cache key here comes from the instance's own getCodePage rather than a literal number.
     */
    public static CodePageEncoding getBigEndianUnicode() {
        if (bigEndianUnicodeInstance == null) {
            synchronized(cacheLock) {
                if (bigEndianUnicodeInstance == null) {
                    bigEndianUnicodeInstance = new Utf16Encoding(true, true);
                    codePageCache.put(bigEndianUnicodeInstance.getCodePage(), bigEndianUnicodeInstance);
                }
            }
        }

        return bigEndianUnicodeInstance;
    }

    /**
     * Resolves the default once, from the charset name found first among sun.jnu.encoding,
     * ibm.system.encoding and Charset.defaultCharset(), skipping names that are null or empty. If
     * getByName throws, defaultInstance stays null and the next call tries again.
     */
    public static CodePageEncoding getDefault() {
        if (defaultInstance == null) {
            synchronized(cacheLock) {
                if (defaultInstance == null) {
                    String charsetName = System.getProperty("sun.jnu.encoding");
                    if (charsetName == null || charsetName.isEmpty()) {
                        charsetName = System.getProperty("ibm.system.encoding");
                    }

                    if (charsetName == null || charsetName.isEmpty()) {
                        charsetName = Charset.defaultCharset().name();
                    }

                    // getByName may return a fresh explicit-case instance, such as one for 1252.
                    // Putting it into the cache means later getByCodePage calls for that number
                    // return this same object instead of building new ones.
                    defaultInstance = getByName(charsetName);
                    codePageCache.put(defaultInstance.getCodePage(), defaultInstance);
                }
            }
        }

        return defaultInstance;
    }

    /**
     * Private lazy singleton registered under 28591. Outside this class it is reached only through
     * getByCodePage(28591), for example from getByName("latin1").
     */
    private static CodePageEncoding getLatin1() {
        if (latin1Instance == null) {
            synchronized(cacheLock) {
                if (latin1Instance == null) {
                    latin1Instance = new Latin1Encoding();
                    codePageCache.put(28591, latin1Instance);
                }
            }
        }

        return latin1Instance;
    }

    /**
     * Lazy UTF-7 singleton, registered under 65000 so that getByCodePage and getByName share it.
     */
    public static CodePageEncoding getUtf7() {
        if (utf7Instance == null) {
            synchronized(cacheLock) {
                if (utf7Instance == null) {
                    utf7Instance = new Utf7Encoding();
                    codePageCache.put(65000, utf7Instance);
                }
            }
        }

        return utf7Instance;
    }

    /**
     * readOnly is forced to true after construction, so the shared UTF-8 instance rejects
     * setEncoderFallback whatever its constructor set. Callers that need a different fallback go
     * through deepClone.
     */
    public static CodePageEncoding getUtf8() {
        if (utf8Instance == null) {
            synchronized(cacheLock) {
                if (utf8Instance == null) {
                    utf8Instance = new ByteDecoder(true);
                    utf8Instance.readOnly = true;
                    codePageCache.put(65001, utf8Instance);
                }
            }
        }

        return utf8Instance;
    }

    /**
     * Not put into codePageCache, so getByCodePage(65001) and name lookups keep returning
     * getUtf8's instance. This variant is reachable only through this getter.
     */
    public static CodePageEncoding getUtf8Unmarked() {
        if (utf8UnmarkedInstance == null) {
            synchronized(cacheLock) {
                if (utf8UnmarkedInstance == null) {
                    utf8UnmarkedInstance = new ByteDecoder(false, false);
                }
            }
        }

        return utf8UnmarkedInstance;
    }

    /**
     * Lazy singleton registered under 1200. getByCodePage(1200) and names that resolve to 1200,
     * such as "utf-16", reach it.
     */
    public static CodePageEncoding getUnicode() {
        if (unicodeInstance == null) {
            synchronized(cacheLock) {
                if (unicodeInstance == null) {
                    unicodeInstance = new Utf16Encoding(false, true);
                    codePageCache.put(1200, unicodeInstance);
                }
            }
        }

        return unicodeInstance;
    }

    /**
     * Lazy singleton registered under 12000, used by getByCodePage(12000).
     */
    public static CodePageEncoding getUtf32() {
        if (utf32Instance == null) {
            synchronized(cacheLock) {
                if (utf32Instance == null) {
                    utf32Instance = new Utf32Encoding(false, true);
                    codePageCache.put(12000, utf32Instance);
                }
            }
        }

        return utf32Instance;
    }

    /**
     * Lazy singleton registered under 12001, used by getByCodePage(12001).
     */
    public static CodePageEncoding getUtf32BigEndian() {
        if (utf32BigEndianInstance == null) {
            synchronized(cacheLock) {
                if (utf32BigEndianInstance == null) {
                    utf32BigEndianInstance = new Utf32Encoding(true, true);
                    codePageCache.put(12001, utf32BigEndianInstance);
                }
            }
        }

        return utf32BigEndianInstance;
    }

    /**
     * Turns the checked CloneNotSupportedException into IllegalStateException so that deepClone
     * needs no throws clause. The class implements Cloneable, so Object.clone itself does not
     * throw for it.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The result is a field-by-field copy from Object.clone, with mode, readOnly, charset and
     * codePageData copied over it, so a cached shared instance is never changed.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone is a shallow field copy, so the copy shares the fallback objects, names and
        // charset with the source, and the explicit assignments that follow store the same values
        // again.
        CodePageEncoding result = (CodePageEncoding) super.clone();
        result.mode = this.mode;
        result.readOnly = this.readOnly;
        result.charset = this.charset;
        result.codePageData = this.codePageData;
        return result;
    }

    /**
     * Builds a new decoder on each call. Malformed and unmappable input are both set to REPLACE
     * with "?", so bad bytes come out as '?' instead of raising a CharacterCodingException.
     * getMaxCharCount uses it only for maxCharsPerByte.
     */
    protected CharsetDecoder createDecoder() {
        CharsetDecoder decoder = toCharset(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * Builds a new encoder on each call with REPLACE for both error kinds. It keeps the Charset
     * encoder's own replacement bytes, since no replaceWith is called.
     */
    protected CharsetEncoder createEncoder() {
        CharsetEncoder encoder = toCharset(this).newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return encoder;
    }

    /**
     * Null returns null. The first call stores the Charset found from the record's Java name on
     * the instance, and later calls return that stored value. IllegalArgumentException from
     * Charset.forName, which also covers unknown and illegal names, is rethrown as
     * IllegalStateException carrying the code page number.
     */
    public static Charset toCharset(CodePageEncoding encoding) {
        if (encoding == null) {
            return null;
        } else if (encoding.charset != null) {
            return encoding.charset;
        } else {
            try {
                encoding.charset = Charset.forName(encoding.codePageData.getJavaName());
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), e);
            }

            return encoding.charset;
        }
    }

    static {
        // Every record from CodePage.getAll is indexed three ways: by number, by web name and by
        // Java name. In each map, a later record with the same key replaces the earlier one.
        for (CodePage cp : CodePage.getAll()) {
            codePageDataById.put(cp.getCodePageNumber(), cp);
            dataByName.put(cp.getWebName(), cp);
            dataByJavaName.put(cp.getJavaName(), cp);
        }

        // Each alias string is comma-separated and may mix case and spaces; the loop below
        // normalizes them. Some aliases appear under more than one page, such as "arabic" under
        // 708 and 28596 or "gb2312" under 936 and 51936.
        aliasesByCodePage.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
        aliasesByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
        aliasesByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
        aliasesByCodePage.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");
        aliasesByCodePage.put(720, "dos-720");
        aliasesByCodePage.put(737, "ibm737, CP737, ibm-737, 737");
        aliasesByCodePage.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");
        aliasesByCodePage.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");
        aliasesByCodePage.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");
        aliasesByCodePage.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");
        aliasesByCodePage.put(857, "ibm857, cp857, 857, csibm857, ibm-857");
        aliasesByCodePage.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");
        aliasesByCodePage.put(860, "ibm860, cp860, 860, csibm860, ibm-860");
        aliasesByCodePage.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");
        aliasesByCodePage.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");
        aliasesByCodePage.put(863, "ibm863, cp863, 863, csibm863, ibm-863");
        aliasesByCodePage.put(864, "ibm864, cp864, csibm864, 864, ibm-864");
        aliasesByCodePage.put(865, "ibm865, cp865, 865, csibm865, ibm-865");
        aliasesByCodePage.put(866, "cp866, ibm866, 866, csibm866, ibm-866");
        aliasesByCodePage.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");
        aliasesByCodePage.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");
        aliasesByCodePage.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");
        aliasesByCodePage.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");
        aliasesByCodePage.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
        aliasesByCodePage.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
        aliasesByCodePage.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, csEUCKR");
        aliasesByCodePage.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");
        aliasesByCodePage.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");
        aliasesByCodePage.put(1047, "ibm01047, cp1047, 1047, ibm-1047");
        aliasesByCodePage.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");
        aliasesByCodePage.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");
        aliasesByCodePage.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");
        aliasesByCodePage.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");
        aliasesByCodePage.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");
        aliasesByCodePage.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");
        aliasesByCodePage.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");
        aliasesByCodePage.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");
        aliasesByCodePage.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, ebcdic-international-500+euro, cp1148, 1148");
        aliasesByCodePage.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");
        aliasesByCodePage.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");
        aliasesByCodePage.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");
        aliasesByCodePage.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");
        aliasesByCodePage.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");
        aliasesByCodePage.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");
        aliasesByCodePage.put(1253, "windows-1253, cp1253, ms-greek, cp5349");
        aliasesByCodePage.put(1254, "windows-1254, cp1254, ms-turk, cp5350");
        aliasesByCodePage.put(1255, "windows-1255, cp1255, ms-hebr");
        aliasesByCodePage.put(1256, "windows-1256, cp1256, cp1256, ms-arab");
        aliasesByCodePage.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");
        aliasesByCodePage.put(1258, "windows-1258, cp1258");
        aliasesByCodePage.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");
        aliasesByCodePage.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");
        aliasesByCodePage.put(10001, "x-mac-japanese");
        aliasesByCodePage.put(10002, "x-mac-chinesetrad");
        aliasesByCodePage.put(10003, "x-mac-korean");
        aliasesByCodePage.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
        aliasesByCodePage.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
        aliasesByCodePage.put(10006, "x-mac-greek, x-macgreek, MacGreek");
        aliasesByCodePage.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
        aliasesByCodePage.put(10008, "x-mac-chinesesimp");
        aliasesByCodePage.put(10010, "x-mac-romanian, x-macromania, MacRomania");
        aliasesByCodePage.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
        aliasesByCodePage.put(10021, "x-mac-thai, x-macthai, MacThai");
        aliasesByCodePage.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
        aliasesByCodePage.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
        aliasesByCodePage.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
        aliasesByCodePage.put(10082, "x-mac-croatian");
        aliasesByCodePage.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");
        aliasesByCodePage.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");
        aliasesByCodePage.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
        aliasesByCodePage.put(20001, "x-cp20001");
        aliasesByCodePage.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
        aliasesByCodePage.put(20003, "x-cp20003");
        aliasesByCodePage.put(20004, "x-cp20004");
        aliasesByCodePage.put(20005, "x-cp20005");
        aliasesByCodePage.put(20105, "x-IA5, irv");
        aliasesByCodePage.put(20106, "x-IA5-German, din_66003, german");
        aliasesByCodePage.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
        aliasesByCodePage.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
        aliasesByCodePage.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
        aliasesByCodePage.put(20261, "x-cp20261");
        aliasesByCodePage.put(20269, "x-cp20269");
        aliasesByCodePage.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
        aliasesByCodePage.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
        aliasesByCodePage.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");
        aliasesByCodePage.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");
        aliasesByCodePage.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");
        aliasesByCodePage.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");
        aliasesByCodePage.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");
        aliasesByCodePage.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
        aliasesByCodePage.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
        aliasesByCodePage.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
        aliasesByCodePage.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");
        aliasesByCodePage.put(20833, "x-EBCDIC-KoreanExtended");
        aliasesByCodePage.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
        aliasesByCodePage.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");
        aliasesByCodePage.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");
        aliasesByCodePage.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
        aliasesByCodePage.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
        aliasesByCodePage.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
        aliasesByCodePage.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");
        aliasesByCodePage.put(20936, "x-cp20936");
        aliasesByCodePage.put(20949, "x-cp20949");
        aliasesByCodePage.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");
        aliasesByCodePage.put(21866, "koi8-u, koi8-ru, koi8_u");
        aliasesByCodePage.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");
        aliasesByCodePage.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");
        aliasesByCodePage.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");
        aliasesByCodePage.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");
        aliasesByCodePage.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
        aliasesByCodePage.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
        aliasesByCodePage.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");
        aliasesByCodePage.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
        aliasesByCodePage.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
        aliasesByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
        aliasesByCodePage.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
        aliasesByCodePage.put(29001, "x-Europa");
        aliasesByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
        aliasesByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
        aliasesByCodePage.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
        aliasesByCodePage.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");
        aliasesByCodePage.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
        aliasesByCodePage.put(50227, "x-cp50227, cp50227");
        aliasesByCodePage.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");
        aliasesByCodePage.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
        aliasesByCodePage.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
        aliasesByCodePage.put(52936, "hz-gb-2312");
        aliasesByCodePage.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
        aliasesByCodePage.put(57002, "x-iscii-de");
        aliasesByCodePage.put(57003, "x-iscii-be");
        aliasesByCodePage.put(57004, "x-iscii-ta");
        aliasesByCodePage.put(57005, "x-iscii-te");
        aliasesByCodePage.put(57006, "x-iscii-as");
        aliasesByCodePage.put(57007, "x-iscii-or");
        aliasesByCodePage.put(57008, "x-iscii-ka");
        aliasesByCodePage.put(57009, "x-iscii-ma");
        aliasesByCodePage.put(57010, "x-iscii-gu");
        aliasesByCodePage.put(57011, "x-iscii-pa");
        aliasesByCodePage.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
        aliasesByCodePage.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");

        // Every piece is lowercased, trimmed and stored unless empty. For example, " cp437"
        // becomes "cp437" and maps to 437, and "us,ascii7" yields "us" and "ascii7". When one
        // alias appears under two pages, the page put last wins, and that order follows the
        // HashMap's key iteration.
        for (Integer key : aliasesByCodePage.keySet()) {
            String[] names = aliasesByCodePage.get(key).split(",");
            for (String name : names) {
                String alias = name.toLowerCase().trim();
                if (!alias.equals("")) {
                    codePageByName.put(alias, key);
                }
            }
        }

        // Each Integer must come before the names that resolve to it, because getByName carries
        // the last Integer it saw as the current page. A new name added here must be lowercase
        // with '_' in place of '-' so that the normalized input can equal it.
        legacyNameTable = new Object[]{20127, "ascii", "us_ascii", "us", "ansi_x3.4_1968", "ansi_x3.4_1986", "cp367", "csascii", "ibm367", "iso_ir_6", "iso646_us", "iso_646.irv:1991", 65000, "utf_7", "csunicode11utf7", "unicode_1_1_utf_7", "unicode_2_0_utf_7", "x_unicode_1_1_utf_7", "x_unicode_2_0_utf_7", 65001, "utf_8", "unicode_1_1_utf_8", "unicode_2_0_utf_8", "x_unicode_1_1_utf_8", "x_unicode_2_0_utf_8", 1200, "utf_16", "UTF_16LE", "ucs_2", "unicode", "iso_10646_ucs2", 1201, "unicodefffe", "utf_16be", 12000, "utf_32", "UTF_32LE", "ucs_4", 12001, "UTF_32BE", 28591, "iso_8859_1", "latin1"};
    }

    /**
     * Stateless forwarder from the CodePageEncoder API to its owner's getByteCount and getBytes.
     * The flush argument is ignored because no partial input is kept between calls.
     */
    private static final class DecoderAdapter extends CodePageEncoder {
        private CodePageEncoding owner;

        /**
         * Copies the owner's decoder fallback only when it is non-null. Otherwise the fallback
         * that CodePageEncoder starts with is kept.
         */
        public DecoderAdapter(CodePageEncoding owner) {
            this.owner = owner;
            DecoderFallback fallback = this.owner.getDecoderFallback();
            if (fallback != null) {
                this.setDecoderFallback(fallback);
            }

        }

        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            return this.owner.getByteCount(chars, index, count);
        }

        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            return this.owner.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * Stateless forwarder from the CodePageDecoder API to its owner's getCharCount and getChars.
     * Each call converts exactly the range it is given.
     */
    private static final class EncoderAdapter extends CodePageDecoder {
        private CodePageEncoding owner;

        /**
         * Copies the owner's encoder fallback only when it is non-null, at construction time.
         * Later changes on the owner do not reach this adapter.
         */
        public EncoderAdapter(CodePageEncoding owner) {
            this.owner = owner;
            EncoderFallback fallback = this.owner.getEncoderFallback();
            if (fallback != null) {
                this.setEncoderFallback(fallback);
            }

        }

        @Override
        public int getCharCount(byte[] bytes, int index, int count) {
            return this.owner.getCharCount(bytes, index, count);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            return this.owner.getChars(bytes, byteIndex, byteCount, chars, charIndex);
        }
    }
}
