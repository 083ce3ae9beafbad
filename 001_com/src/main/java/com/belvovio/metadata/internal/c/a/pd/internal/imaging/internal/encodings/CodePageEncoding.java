/*
 * Resolves code page numbers and charset names to encoding objects, and defines the byte and char
 * conversion methods those objects share. A static initializer fills case-insensitive lookup
 * tables from CodePageData.all() and from comma-separated alias strings. getEncodingByName walks a
 * fixed alias array, then web names, then those aliases, and passes the code page it finds to
 * getEncoding. getEncoding returns a cached object, a shared instance built on first use, a new
 * page-specific subclass, or a generic data-driven one. Subclasses implement four abstract count
 * and convert methods, which the convenience overloads call in count-then-fill pairs; instances
 * start read-only.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageDataEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp500Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Iso2022JpEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Iso2022JpHalfKanaEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Iso2022JpEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Iso2022KrEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.LeadByteEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp37Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp437Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp708Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp720Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp737Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp775Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp850Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp852Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp855Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp857Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp858Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp860Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp861Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp862Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp863Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp864Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp865Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp866Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp869Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp870Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp874Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp875Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp932Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp949Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp950Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1026Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1047Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1140Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1141Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1142Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1143Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1144Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1145Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1146Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1147Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1148Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1149Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1250Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1251Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1252Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1253Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1254Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1255Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1256Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1257Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1258Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp1361Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10000Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10001Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10002Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10003Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10004Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10005Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10006Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10007Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10008Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10010Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10017Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10021Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10029Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10079Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10081Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp10082Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20000Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20001Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20002Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20003Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20004Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20005Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20105Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20106Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20107Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20108Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20261Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20269Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20273Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20277Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20278Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20280Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20284Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20285Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20290Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20297Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20420Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20423Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20424Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20833Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20838Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20866Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20871Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20880Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20905Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20924Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20932Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp20949Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp21025Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp21866Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28592Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28593Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28594Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28595Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28596Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28597Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28598Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28599Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28603Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp28605Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp29001Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp38598Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp50227Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp51936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp51949Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp52936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp54936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57002Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57003Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57004Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57005Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57006Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57007Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57008Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57009Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57010Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Cp57011Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;

/**
 * Base class for character encodings identified by a code page.
 */
@ApiAttribute
public abstract class CodePageEncoding implements DeepCloneable, Cloneable {
    /**
     * Numeric page identifier copied from the code page data. equals compares it, getCodePage
     * returns it, and getBigEndianUnicode and getDefault use it as their cache key.
     */
    protected int codePage;
    /**
     * Copied from the data by the data constructor and copied again onto clones; only
     * getWindowsCodePage reads it in this class.
     */
    protected int windowsCodePage;

    /// Specifies if encoding is read-only.
    protected boolean readOnly = true;
    // cached Java charset of the code page.
    protected java.nio.charset.Charset javaCharset = null;
    // encoding data
    protected CodePageData codePageInfo;
    /**
     * This flag and the other fields through encodingName hold plain copies of CodePageData
     * values, taken once by the data constructor. Their getters return the stored values without
     * going back to the data. The exceptions are getWebName and getHeaderName, which fall back to
     * codePageInfo when their field is null.
     */
    protected boolean mailNewsDisplay;
    protected boolean mailNewsSave;
    /**
     * Starts as false, so an instance built with the no-argument constructor reports false until a
     * subclass assigns a value; the data constructor overwrites both flags.
     */
    protected boolean browserDisplay = false;
    protected boolean singleByte = false;
    protected String webName;
    /**
     * No constructor here assigns headerName, so getHeaderName answers from
     * codePageInfo.headerName() unless a subclass stores a value.
     */
    protected String headerName;
    protected String bodyName;
    protected String encodingName;

    /**
     * Code page to instance map shared across threads. Every get and put on it, in getEncoding and
     * in the shared-instance getters, happens inside synchronized (lock), because HashMap offers
     * no thread safety of its own. Entries come from those getters and from the data-driven
     * default branch of getEncoding; no code here removes one.
     */
    private final static HashMap<Integer, CodePageEncoding> encodingCache = new HashMap<Integer, CodePageEncoding>();
    /**
     * Single monitor guarding the cache and the creation of every shared instance. Java monitors
     * are reentrant, so getEncoding can call getDefault, getUtf8 and the other getters while it
     * already holds the lock without deadlocking.
     */
    private final static Object lock = new Object();

    /**
     * Stays null after the no-argument and data constructors. The code page constructor assigns
     * one, and the public setter replaces it only on writable copies. DecoderAdapter skips
     * setFallback when the value is null.
     */
    private DecoderFallback decoderFallback;

    /**
     * Mirrors decoderFallback for the encoding direction; EncoderAdapter likewise skips a null
     * value.
     */
    private EncoderFallback encoderFallback;

    /**
     * Filled once by getEncodings, then returned as the same array object on every later call.
     */
    static EncodingInfo[] encodingInfos;

    /**
     * Each shared instance is written inside the lock and first read without it. Because the field
     * is volatile, the unlocked null test in the getter sees either null or a fully constructed
     * object, never a partly built one.
     */
    static volatile CodePageEncoding asciiInstance;
    static volatile CodePageEncoding bigEndianUnicodeInstance;
    /**
     * Resolved from system properties on first use and kept for the life of the class, so later
     * changes to those properties do not affect it.
     */
    static volatile CodePageEncoding defaultInstance;
    static volatile CodePageEncoding utf7Instance;
    static volatile CodePageEncoding utf8Instance;
    /**
     * Unlike most shared instances, this one and utf8DecodingInstance are not put into
     * encodingCache, so getEncoding(65001) does not return them.
     */
    static volatile CodePageEncoding utf8WithoutBomInstance;
    static volatile CodePageEncoding unicodeInstance;
    static volatile CodePageEncoding latin1Instance;
    static volatile CodePageEncoding utf8DecodingInstance;
    static volatile CodePageEncoding utf32Instance;
    static volatile CodePageEncoding utf32BigEndianInstance;

    // table for converting codepage to CodePageData
    private static final java.util.HashMap dataByCodePage = new java.util.HashMap();
    /**
     * Maps an alias name to a code page. The case-insensitive comparator lets getEncodingByName
     * match any letter case, although the initializer already stores keys lower-cased and trimmed.
     * A name put twice keeps the code page of the last put.
     */
    private static final java.util.TreeMap<String, Integer> codePageByName =
            new java.util.TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Raw alias lists, one comma-separated string per code page; only the static initializer reads
     * them, to fill codePageByName.
     */
    private static final java.util.HashMap<Integer, String> aliasesByCodePage =
            new java.util.HashMap<Integer, String>();
    /**
     * Maps web names to CodePageData, compared without regard to case. getEncodingByName tries it
     * after the fixed alias array and before codePageByName.
     */
    private static final java.util.TreeMap dataByWebName = new java.util.TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Maps Java charset names to CodePageData, also case-insensitively; it is filled from
     * javaCharsetName() of each data entry.
     */
    private static final java.util.TreeMap dataByInternalName = new java.util.TreeMap(String.CASE_INSENSITIVE_ORDER);

    static {
        // discover built-in encodings and build translation tables.
        for (CodePageData codeData : CodePageData.all()) {
            // Each table keeps one entry per key. If two data entries share a code page, web name
            // or Java charset name, the entry later in CodePageData.all() replaces the earlier one
            // in that table.
            dataByCodePage.put(codeData.codePage(), codeData);
            dataByWebName.put(codeData.webName(), codeData);
            dataByInternalName.put(codeData.javaCharsetName(), codeData);
        }

        // The alias strings are split on commas and trimmed further down, so spacing and letter
        // case inside them do not change the keys. A string continued with + is read as one list.
        aliasesByCodePage.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037," +
                        "cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, " +
                        "cpibm37");
        aliasesByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");

        aliasesByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");

        // Several names here, such as arabic, asmo-708 and iso-ir-127, also appear under 28596.
        // The indexing loop visits code pages in the HashMap's iteration order, which HashMap does
        // not define, and a later put overwrites an earlier one. Whichever of the two pages is
        // visited last therefore owns those shared names in codePageByName.
        aliasesByCodePage.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, " +
                "ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");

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

        aliasesByCodePage.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, " +
                "sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, " +
                "windows-31j");
        // gb2312 and gb2312-80 are also listed under 51936, while gbk, cp936 and the windows forms
        // appear only here. The shared names follow the same last-visited rule, but dataByWebName
        // is consulted first and may settle a name before codePageByName is reached.
        aliasesByCodePage.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280," +
                " gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");

        // ks_c_5601-1987, ksc5601, ksc_5601, 5601, euckr, euc_kr and csEUCKR also appear under
        // 51949. Each of those names resolves to whichever of the two pages the indexing loop
        // reaches last.
        aliasesByCodePage.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, ks_c_5601-1989," +
                " ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, " +
                "csEUCKR");

        aliasesByCodePage.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");

        aliasesByCodePage.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");

        aliasesByCodePage.put(1047, "ibm01047, cp1047, 1047, ibm-1047");

        aliasesByCodePage.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");

        aliasesByCodePage.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");

        aliasesByCodePage.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, " +
                "ebcdic-no-277+euro, cp1142, 1142");

        aliasesByCodePage.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, " +
                "ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");

        aliasesByCodePage.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, " +
                "1144");

        aliasesByCodePage.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, " +
                "1145");

        aliasesByCodePage.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");

        aliasesByCodePage.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, " +
                "1147");

        aliasesByCodePage.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, " +
                "ebcdic-international-500+euro, cp1148, 1148");

        aliasesByCodePage.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, " +
                "cp1149, 1149");

        // Names that match the 1200 group of the fixed alias array after lower-casing and turning
        // hyphens into underscores are resolved there before this table is read. utf-16 (as
        // utf_16) and unicode are examples. Other spellings, such as utf16le, go on to the
        // web-name and alias tables.
        aliasesByCodePage.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, " +
                "UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");

        // iso-10646-ucs-2 is listed under 1200 and ISO-10646-UCS-2 here; both lower-case to the
        // same key, so only one page keeps it. In the first lookup step that spelling becomes
        // iso_10646_ucs_2, which is not equal to iso_10646_ucs2, so the later tables decide it.
        aliasesByCodePage.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, " +
                "ISO-10646-UCS-2, UnicodeBigUnmarked");

        aliasesByCodePage.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");

        aliasesByCodePage.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");

        aliasesByCodePage.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");

        aliasesByCodePage.put(1253, "windows-1253, cp1253, ms-greek, cp5349");

        aliasesByCodePage.put(1254, "windows-1254, cp1254, ms-turk, cp5350");

        aliasesByCodePage.put(1255, "windows-1255, cp1255, ms-hebr");
        // cp1256 appears twice; the second put stores the same name and code page again and
        // changes nothing.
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

        // utf-32 is resolved by the fixed alias array, as utf_32, before this table is consulted.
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

        // The concatenated pieces read "us,ascii7" with no space between them; splitting on commas
        // and trimming still yields the separate names us and ascii7.
        aliasesByCodePage.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, " +
                "ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us," +
                "ascii7, 646, iso_646.irv:1983");

        aliasesByCodePage.put(20261, "x-cp20261");
        aliasesByCodePage.put(20269, "x-cp20269");
        aliasesByCodePage.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
        aliasesByCodePage.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
        aliasesByCodePage.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, " +
                "278, ebcdic-sv, ibm-278");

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

        // iso-8859-1 and latin1 are caught earlier by the fixed alias array, as iso_8859_1 and
        // latin1. getEncoding(28591) then returns the shared Latin-1 instance rather than a
        // page-specific class.
        aliasesByCodePage.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, " +
                "iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");

        aliasesByCodePage.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, " +
                "latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");

        aliasesByCodePage.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3," +
                " ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");

        aliasesByCodePage.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4," +
                " iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");

        aliasesByCodePage.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, " +
                "ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");

        aliasesByCodePage.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, " +
                "iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");

        aliasesByCodePage.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, " +
                "ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");

        aliasesByCodePage.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, " +
                "visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");

        aliasesByCodePage.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, " +
                "csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");

        aliasesByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");

        aliasesByCodePage.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, " +
                "8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");

        aliasesByCodePage.put(29001, "x-Europa");
        // logical is also listed under 28598, so it maps to whichever of the two pages the
        // indexing loop reaches last.
        aliasesByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
        // iso-2022-jp also appears under 50222, and csISO2022JP appears under both 50221 and
        // 50222. Each shared name keeps one code page, chosen by the last-visited rule of the
        // indexing loop.
        aliasesByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");

        aliasesByCodePage.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, " +
                "WINDOWS-50221, x-windows-50221");
        aliasesByCodePage.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, " +
                "csISO2022JP");
        aliasesByCodePage.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
        aliasesByCodePage.put(50227, "x-cp50227, cp50227");

        // euc-jp, x-euc-jp, eucjis, x-eucjp, eucjp and csEUCPkdFmtjapanese (in another letter
        // case) are also listed under 20932, so each resolves to only one of the two pages.
        // getEncoding(51932) builds a LeadByteEncoding with no arguments.
        aliasesByCodePage.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, " +
                "Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");

        aliasesByCodePage.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");

        aliasesByCodePage.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, ksc5601_1987, " +
                "euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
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
        aliasesByCodePage.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, " +
                "x-unicode-1-1-utf-7");
        // utf-8 and the unicode-1-1-utf-8 style names are matched first by the fixed alias array
        // once hyphens become underscores. UTF8 and CP65001 are left to the web-name table and
        // then to this one.
        aliasesByCodePage.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, " +
                "x-unicode-1-1-utf-8, CP65001, UTF8");

        // index every alias by its lower-cased, trimmed name
        for (Integer codePage : aliasesByCodePage.keySet()) {
            // Example: the 1201 string yields pieces such as " utf16be" and " X-UTF-16BE", which
            // become utf16be and x-utf-16be, each mapped to 1201.
            for (String name : aliasesByCodePage.get(codePage).split(",")) {
                String strippedName = name.toLowerCase().trim();
                // Skips empty pieces, such as a doubled or trailing comma would produce, so the
                // empty string is not stored as a key.
                if (!strippedName.equals(""))
                    codePageByName.put(strippedName, codePage);
            }
        }
    }

    // code page followed by the names resolved to it before any other lookup
    private final static Object[] javaCharsetAliases = new Object[]{
            20127, "ascii", "us_ascii", "us", "ansi_x3.4_1968", "ansi_x3.4_1986", "cp367", "csascii",
            "ibm367", "iso_ir_6", "iso646_us", "iso_646.irv:1991",
            65000, "utf_7", "csunicode11utf7", "unicode_1_1_utf_7", "unicode_2_0_utf_7", "x_unicode_1_1_utf_7", "x_unicode_2_0_utf_7",
            65001, "utf_8", "unicode_1_1_utf_8", "unicode_2_0_utf_8", "x_unicode_1_1_utf_8", "x_unicode_2_0_utf_8",
            1200, "utf_16", "UTF_16LE", "ucs_2", "unicode", "iso_10646_ucs2",
            1201, "unicodefffe", "utf_16be",
            12000, "utf_32", "UTF_32LE", "ucs_4",
            12001, "UTF_32BE",
            28591, "iso_8859_1", "latin1"
    };

    /**
     * Leaves codePageInfo, both fallbacks and the copied name fields null, and readOnly true.
     * isDataReadOnly, hashCode, getJavaCharset and the null branches of getWebName and
     * getHeaderName dereference codePageInfo. On such an instance they throw NullPointerException
     * unless a subclass assigns it.
     */
    protected CodePageEncoding() {
    }

    /**
     * Copies every descriptive value out of the data once; later reads of these fields do not
     * consult the data again. Fallbacks are not touched here, so a subclass that calls this
     * constructor directly starts with null fallbacks.
     */
    protected CodePageEncoding(CodePageData data) {
        if (data == null) throw new ArgumentNullException("data");
        codePageInfo = data;
        encodingName = codePageInfo.encodingName();
        codePage = codePageInfo.codePage();
        windowsCodePage = codePageInfo.windowsCodePage();
        // The field is taken from name(), while the static web-name table is keyed by webName();
        // getWebName returns this field.
        webName = codePageInfo.name();
        bodyName = codePageInfo.bodyName();
        singleByte = codePageInfo.singleByte();
        browserDisplay = codePageInfo.browserDisplay();
        mailNewsDisplay = codePageInfo.mailNewsDisplay();
        mailNewsSave = codePageInfo.mailNewsSave();
        // The instance starts with the data's own flag. deepClone and the fallback-taking
        // getEncoding overloads later clear only this field, while isDataReadOnly keeps reporting
        // the data's value.
        readOnly = codePageInfo.readOnly();
    }

    /**
     * Looks up the data for the page, hands it to the data constructor, then picks fallbacks by
     * page number. If CodePageData.forCodePage returns null, the data constructor throws
     * ArgumentNullException before any fallback is set.
     */
    protected CodePageEncoding(int codePage) {
        this(CodePageData.forCodePage(codePage));
        // set fallbacks
        switch (codePage) {
            // Pages 1200, 1201, 12000, 12001, 65000 and 65001 get the standard safe fallbacks from
            // both fallback classes.
            case 1200: // unicode
            case 1201: // unicodeFFFE
            case 12000:
            case 12001:
            case 65000:
            case 65001:
                decoderFallback = DecoderFallback.getStandardSafeFallback();
                encoderFallback = EncoderFallback.getStandardSafeFallback();
                break;
            // 20127 and 54936 receive the same replacement fallbacks as every page handled by the
            // default branch.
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
     * Returns the key unchanged, so the range errors in convert carry the text ArgRange_Array as
     * their message.
     */
    protected static String getResourceString(String key) {
        return key; // use key as the resource string.
    }

    /// Gets a value indicating whether the current Encoding object is read-only.
    public boolean isReadOnly() {
        // Shared instances report true, and the public fallback setters refuse to run while this
        // is true.
        return readOnly;
    }

    /// Read-only flag of the code page data.
    public boolean isDataReadOnly() {
        //The readonly property in the codePageInfo is independent of the one of the Encoding instance.
        return codePageInfo.readOnly();
    }

    /**
     * May return null for objects built without the code page constructor.
     */
    public DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * The read-only test comes before the null test, so passing null to a shared instance raises
     * InvalidOperationException, not ArgumentNullException. Only copies from deepClone or from a
     * fallback-taking getEncoding overload accept a new value.
     */
    public void setDecoderFallback(DecoderFallback value) {
        if (isReadOnly())
            throw new InvalidOperationException("This Encoding is readonly.");
        if (value == null)
            throw new ArgumentNullException();

        decoderFallback = value;
    }

    public EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Same checks, in the same order, as setDecoderFallback, applied to the encoder direction.
     */
    public void setEncoderFallback(EncoderFallback value) {
        if (isReadOnly())
            throw new InvalidOperationException("This Encoding is readonly.");
        if (value == null)
            throw new ArgumentNullException();

        encoderFallback = value;
    }

    /**
     * Unlike the public setters, this bypasses the read-only flag and treats null as "keep the
     * current value". For example, setFallbacks(x, null) replaces only the encoder fallback.
     */
    protected void setFallbacks(EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback != null) {
            this.encoderFallback = encoderFallback;
        }
        if (decoderFallback != null) {
            this.decoderFallback = decoderFallback;
        }
    }

    /// Converts a byte array from one encoding to another.
    public static byte[] convert(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes) {
        // Null checks run in argument order, so when both encodings are null the error names
        // srcEncoding. The whole array is decoded by the source into one char array, which the
        // destination then encodes.
        if (srcEncoding == null) {
            throw new ArgumentNullException("srcEncoding");
        }

        if (dstEncoding == null) {
            throw new ArgumentNullException("dstEncoding");
        }
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        // getChars and getBytes each count before they convert, so every direction runs its count
        // method and then its conversion over the same data.
        return dstEncoding.getBytes(srcEncoding.getChars(bytes, 0, bytes.length));
    }

    /**
     * Converts only count bytes starting at index. Example: for a 10-byte array, index 8 with
     * count 2 is accepted, while count 3 fails because 10 - 8 = 2 < 3.
     */
    public static byte[] convert(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes, int index, int count) {
        if (srcEncoding == null)
            throw new ArgumentNullException("srcEncoding");
        if (dstEncoding == null)
            throw new ArgumentNullException("dstEncoding");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        // index may equal bytes.length; that passes only with count 0, which then converts
        // nothing.
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        if (count < 0 || (bytes.length - index < count))
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));

        return dstEncoding.getBytes(srcEncoding.getChars(bytes, index, count));
    }

    /// Indicates whether object is an instance of Encoding and is equal to the current instance.
    @Override
    public boolean equals(Object value) {
        // Anything that is not a CodePageEncoding, null included, yields false.
        CodePageEncoding g = value instanceof CodePageEncoding ? (CodePageEncoding) value : null;

        // Two objects for the same code page are unequal when either fallback differs under
        // ObjectUtils.equals. A clone given other fallbacks is therefore not equal to the shared
        // instance it came from. hashCode uses codePageInfo rather than these fields.
        return (g != null
                && codePage == g.codePage
                && ObjectUtils.equals(getDecoderFallback(), g.getDecoderFallback())
                && ObjectUtils.equals(getEncoderFallback(), g.getEncoderFallback()));
    }

    /// Converts chars to bytes, beginning at index for characterCount chars.
    public abstract int getByteCount(char[] chars, int index, int count);

    /// Converts chars to bytes.
    public int getByteCount(String s) {
        // Null raises ArgumentNullException; the empty string returns 0 without calling the
        // abstract overload.
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if (s.length() == 0) {
            return 0;
        }

        // The whole string is converted, so the count covers every char of s.
        char[] chars = StringHelper.toCharArray(s);
        return getByteCount(chars, 0, chars.length);
    }

    /// Converts chars to bytes.
    public int getByteCount(char[] chars) {
        // A null array is reported as chars before the abstract overload sees it.
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        return getByteCount(chars, 0, chars.length);
    }

    /// Converts chars to bytes, beginning at charIndex for charCount chars,
    /// storing the result at byteIndex.
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    /// Converts string to bytes.
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Only s is null-checked here. The index range and the byte array are left to the abstract
        // overload, which receives the full char array of s.
        if (s == null)
            throw new ArgumentNullException("s");

        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    /// Converts string to bytes.
    public byte[] getBytes(String s) {
        // Sizes and fills the result through getBytes(char[], int, int), so its length equals
        // getByteCount for the whole string.
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        char[] chars = StringHelper.toCharArray(s);
        return getBytes(chars, 0, chars.length);
    }

    /// Converts chars to bytes, beginning at index.
    public byte[] getBytes(char[] chars, int index, int count) {
        // Works in two passes: getByteCount decides the array length, then the abstract getBytes
        // fills it from offset 0. The filling call's return value is not used, so the result
        // length is always the counted size. The two abstract methods have to agree for the bytes
        // to fill the array exactly.
        byte[] bytearray = new byte[getByteCount(chars, index, count)];
        getBytes(chars, index, count, bytearray, 0);
        return bytearray;
    }

    /// Converts chars to bytes.
    public byte[] getBytes(char[] chars) {
        // Uses the same count-then-fill pattern over the whole array. A null array throws
        // NullPointerException when chars.length is read, before any encoding method runs.
        byte[] bytearray = new byte[getByteCount(chars, 0, chars.length)];
        getBytes(chars, 0, chars.length, bytearray, 0);
        return bytearray;
    }

    /**
     * Returns how many chars decoding count bytes from index yields. getChars, getString and
     * convert size their arrays from it, so it has to match the number of chars the abstract
     * getChars writes.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);

    /// Converts bytes to chars.
    public int getCharCount(byte[] bytes) {
        // Null is reported as bytes; otherwise the whole array is counted.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return getCharCount(bytes, 0, bytes.length);
    }

    /// Converts bytes to chars, beginning at byteIndex for byteCount bytes,
    /// storing the result at charIndex.
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /// Converts bytes to chars.
    public char[] getChars(byte[] bytes, int index, int count) {
        // Counts first, then decodes into a fresh array from offset 0; the count alone fixes the
        // length of the result.
        char[] chars = new char[getCharCount(bytes, index, count)];
        getChars(bytes, index, count, chars, 0);
        return chars;
    }

    /**
     * Unlike the ranged overload, this one checks for null, and it always decodes the whole array.
     */
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        char[] chars = new char[getCharCount(bytes, 0, bytes.length)];
        getChars(bytes, 0, bytes.length, chars, 0);
        return chars;
    }

    /// Returns a decoder that converts bytes to chars.
    public Decoder getDecoder() {
        // Builds a new adapter on each call. The adapter keeps a reference to this encoding and
        // receives, through setFallback, the decoder fallback in place at creation.
        Decoder decoder = new DecoderAdapter(this);
        return decoder;
    }


    /// Returns an encoder that converts chars to bytes.
    public Decoder2 getEncoder() {
        // Returns an EncoderAdapter typed as Decoder2. Each call builds a new one, carrying the
        // encoder fallback in place at that moment.
        Decoder2 decoder = new EncoderAdapter(this);
        return decoder;
    }

    /**
     * Resolves a numeric code page to an encoding. A cached entry wins; otherwise the switch
     * returns a shared instance, constructs a page-specific class, or, for any other page, builds
     * and caches a generic encoding from the code page data. Example: on first use,
     * getEncoding(65001) reaches case 65001 and calls getUtf8, which caches the instance, so the
     * next call returns it from the first lookup.
     */
    public static CodePageEncoding getEncoding(int codePage) {
        // Rejects numbers outside 0 to 65535 before any lookup; -1 or 70000 raise
        // ArgumentOutOfRangeException.
        if (codePage < 0 || codePage > 65535) {
            throw new ArgumentOutOfRangeException("codepage", "Valid values are between 0 and 65535, inclusive.");
        }
        CodePageEncoding encoding;
        // The cache read takes the lock because HashMap does not support a get running alongside a
        // put.
        synchronized (lock) {
            encoding = encodingCache.get(codePage);
        }
        if (encoding == null) {
            synchronized (lock) {
                // Checked again inside the second lock, in case another thread cached the page
                // between the two synchronized blocks.
                encoding = encodingCache.get(codePage);
                if (encoding == null) {
                    switch (codePage) {
                        // 0 is served by getDefault. The default instance is cached under its real
                        // code page, not 0, so page 0 comes here unless some encoding reports 0 as
                        // its own code page.
                        case 0:
                            return getDefault();
                        // 1, 2, 3 and 42 (the last commented as symbol) are rejected with
                        // ArgumentException, not with the NotSupportedException used for pages
                        // without data.
                        case 1:
                        case 2:
                        case 3:
                        case 42: { // symbol
                            throw new ArgumentException(codePage + " is not a supported code page.");
                        }
                        // Page-specific classes like this are constructed anew on each call and
                        // are not stored in encodingCache, so repeated calls return distinct
                        // objects. Returning from inside synchronized releases the lock.
                        case 37: {
                            return new Cp37Encoding();
                        }
                        case 437: {
                            return new Cp437Encoding();
                        }
                        case 500: {
                            return new Cp500Encoding();
                        }
                        case 708: {
                            return new Cp708Encoding();
                        }
                        case 720: {
                            return new Cp720Encoding();
                        }
                        case 737: {
                            return new Cp737Encoding();
                        }
                        case 775: {
                            return new Cp775Encoding();
                        }
                        case 850: {
                            return new Cp850Encoding();
                        }
                        case 852: {
                            return new Cp852Encoding();
                        }
                        case 855: {
                            return new Cp855Encoding();
                        }
                        case 857: {
                            return new Cp857Encoding();
                        }
                        case 858: {
                            return new Cp858Encoding();
                        }
                        case 860: {
                            return new Cp860Encoding();
                        }
                        case 861: {
                            return new Cp861Encoding();
                        }
                        case 862: {
                            return new Cp862Encoding();
                        }
                        case 863: {
                            return new Cp863Encoding();
                        }
                        case 864: {
                            return new Cp864Encoding();
                        }
                        case 865: {
                            return new Cp865Encoding();
                        }
                        case 866: {
                            return new Cp866Encoding();
                        }
                        case 869: {
                            return new Cp869Encoding();
                        }
                        case 870: {
                            return new Cp870Encoding();
                        }
                        case 874: {
                            return new Cp874Encoding();
                        }
                        case 875: {
                            return new Cp875Encoding();
                        }
                        case 932: {
                            return new Cp932Encoding();
                        }
                        case 936: {
                            return new Cp936Encoding();
                        }
                        case 949: {
                            return new Cp949Encoding();
                        }
                        case 950: {
                            return new Cp950Encoding();
                        }
                        case 1026: {
                            return new Cp1026Encoding();
                        }
                        case 1047: {
                            return new Cp1047Encoding();
                        }
                        case 1140: {
                            return new Cp1140Encoding();
                        }
                        case 1141: {
                            return new Cp1141Encoding();
                        }
                        case 1142: {
                            return new Cp1142Encoding();
                        }
                        case 1143: {
                            return new Cp1143Encoding();
                        }
                        case 1144: {
                            return new Cp1144Encoding();
                        }
                        case 1145: {
                            return new Cp1145Encoding();
                        }
                        case 1146: {
                            return new Cp1146Encoding();
                        }
                        case 1147: {
                            return new Cp1147Encoding();
                        }
                        case 1148: {
                            return new Cp1148Encoding();
                        }
                        case 1149: {
                            return new Cp1149Encoding();
                        }
                        // Shared instances such as this one come from their getters, which also
                        // put them into encodingCache, so later calls stop at the first lookup.
                        case 1200: { // unicode
                            return getUnicode();
                        }
                        case 1201: { // unicodeFFFE
                            return getBigEndianUnicode();
                        }
                        case 1250: {
                            return new Cp1250Encoding();
                        }
                        case 1251: {
                            return new Cp1251Encoding();
                        }
                        case 1252: {
                            return new Cp1252Encoding();
                        }
                        case 1253: {
                            return new Cp1253Encoding();
                        }
                        case 1254: {
                            return new Cp1254Encoding();
                        }
                        case 1255: {
                            return new Cp1255Encoding();
                        }
                        case 1256: {
                            return new Cp1256Encoding();
                        }
                        case 1257: {
                            return new Cp1257Encoding();
                        }
                        case 1258: {
                            return new Cp1258Encoding();
                        }
                        case 1361: {
                            return new Cp1361Encoding();
                        }
                        case 10000: {
                            return new Cp10000Encoding();
                        }
                        case 10001: {
                            return new Cp10001Encoding();
                        }
                        case 10002: {
                            return new Cp10002Encoding();
                        }
                        case 10003: {
                            return new Cp10003Encoding();
                        }
                        case 10004: {
                            return new Cp10004Encoding();
                        }
                        case 10005: {
                            return new Cp10005Encoding();
                        }
                        case 10006: {
                            return new Cp10006Encoding();
                        }
                        case 10007: {
                            return new Cp10007Encoding();
                        }
                        case 10008: {
                            return new Cp10008Encoding();
                        }
                        case 10010: {
                            return new Cp10010Encoding();
                        }
                        case 10017: {
                            return new Cp10017Encoding();
                        }
                        case 10021: {
                            return new Cp10021Encoding();
                        }
                        case 10029: {
                            return new Cp10029Encoding();
                        }
                        case 10079: {
                            return new Cp10079Encoding();
                        }
                        case 10081: {
                            return new Cp10081Encoding();
                        }
                        case 10082: {
                            return new Cp10082Encoding();
                        }
                        case 12000: { // utf-32
                            return getUtf32();
                        }
                        case 12001: { // utf-32BE
                            return getUtf32BigEndian();
                        }
                        case 20000: {
                            return new Cp20000Encoding();
                        }
                        case 20001: {
                            return new Cp20001Encoding();
                        }
                        case 20002: {
                            return new Cp20002Encoding();
                        }
                        case 20003: {
                            return new Cp20003Encoding();
                        }
                        case 20004: {
                            return new Cp20004Encoding();
                        }
                        case 20005: {
                            return new Cp20005Encoding();
                        }
                        case 20105: {
                            return new Cp20105Encoding();
                        }
                        case 20106: {
                            return new Cp20106Encoding();
                        }
                        case 20107: {
                            return new Cp20107Encoding();
                        }
                        case 20108: {
                            return new Cp20108Encoding();
                        }
                        // getAscii creates the instance and registers it under 20127 on first use;
                        // isAscii recognises it by its AsciiEncoding type.
                        case 20127: { // us-ascii
                            return getAscii();
                        }
                        case 20261: {
                            return new Cp20261Encoding();
                        }
                        case 20269: {
                            return new Cp20269Encoding();
                        }
                        case 20273: {
                            return new Cp20273Encoding();
                        }
                        case 20277: {
                            return new Cp20277Encoding();
                        }
                        case 20278: {
                            return new Cp20278Encoding();
                        }
                        case 20280: {
                            return new Cp20280Encoding();
                        }
                        case 20284: {
                            return new Cp20284Encoding();
                        }
                        case 20285: {
                            return new Cp20285Encoding();
                        }
                        case 20290: {
                            return new Cp20290Encoding();
                        }
                        case 20297: {
                            return new Cp20297Encoding();
                        }
                        case 20420: {
                            return new Cp20420Encoding();
                        }
                        case 20423: {
                            return new Cp20423Encoding();
                        }
                        case 20424: {
                            return new Cp20424Encoding();
                        }
                        case 20833: {
                            return new Cp20833Encoding();
                        }
                        case 20838: {
                            return new Cp20838Encoding();
                        }
                        case 20866: {
                            return new Cp20866Encoding();
                        }
                        case 20871: {
                            return new Cp20871Encoding();
                        }
                        case 20880: {
                            return new Cp20880Encoding();
                        }
                        case 20905: {
                            return new Cp20905Encoding();
                        }
                        case 20924: {
                            return new Cp20924Encoding();
                        }
                        case 20932: {
                            return new Cp20932Encoding();
                        }
                        case 20936: {
                            return new Cp20936Encoding();
                        }
                        case 20949: {
                            return new Cp20949Encoding();
                        }
                        case 21025: {
                            return new Cp21025Encoding();
                        }
                        case 21866: {
                            return new Cp21866Encoding();
                        }
                        // getLatin1 is private; callers outside the class reach the shared object
                        // through getEncoding(28591) or through a name resolving to that page.
                        case 28591: {
                            return getLatin1();
                        }
                        case 28592: {
                            return new Cp28592Encoding();
                        }
                        case 28593: {
                            return new Cp28593Encoding();
                        }
                        case 28594: {
                            return new Cp28594Encoding();
                        }
                        case 28595: {
                            return new Cp28595Encoding();
                        }
                        case 28596: {
                            return new Cp28596Encoding();
                        }
                        case 28597: {
                            return new Cp28597Encoding();
                        }
                        case 28598: {
                            return new Cp28598Encoding();
                        }
                        case 28599: {
                            return new Cp28599Encoding();
                        }
                        case 28603: {
                            return new Cp28603Encoding();
                        }
                        case 28605: {
                            return new Cp28605Encoding();
                        }
                        case 29001: {
                            return new Cp29001Encoding();
                        }
                        case 38598: {
                            return new Cp38598Encoding();
                        }
                        case 50220: {
                            return new Iso2022JpEncoding();
                        }
                        case 50221: {
                            return new Iso2022JpHalfKanaEncoding();
                        }
                        case 50222: {
                            return new Iso2022JpEncoding2();
                        }
                        case 50225: {
                            return new Iso2022KrEncoding();
                        }
                        case 50227: {
                            return new Cp50227Encoding();
                        }
                        // 51932 is served by a LeadByteEncoding constructed with no arguments.
                        case 51932: {
                            return new LeadByteEncoding();
                        }
                        case 51936: {
                            return new Cp51936Encoding();
                        }
                        case 51949: {
                            return new Cp51949Encoding();
                        }
                        case 52936: {
                            return new Cp52936Encoding();
                        }
                        case 54936: {
                            return new Cp54936Encoding();
                        }
                        case 57002: {
                            return new Cp57002Encoding();
                        }
                        case 57003: {
                            return new Cp57003Encoding();
                        }
                        case 57004: {
                            return new Cp57004Encoding();
                        }
                        case 57005: {
                            return new Cp57005Encoding();
                        }
                        case 57006: {
                            return new Cp57006Encoding();
                        }
                        case 57007: {
                            return new Cp57007Encoding();
                        }
                        case 57008: {
                            return new Cp57008Encoding();
                        }
                        case 57009: {
                            return new Cp57009Encoding();
                        }
                        case 57010: {
                            return new Cp57010Encoding();
                        }
                        case 57011: {
                            return new Cp57011Encoding();
                        }
                        // 65000 and 65001 return the shared UTF-7 and UTF-8 instances. The UTF-8
                        // variants held by getUtf8WithoutBom and getUtf8Decoding are reachable
                        // only through those getters.
                        case 65000: { // utf-7
                            return getUtf7();
                        }
                        case 65001: { // utf-8
                            return getUtf8();
                        }
                        // Any page in range not listed above is looked up in the table built from
                        // CodePageData.all(). When data exists, it is wrapped in
                        // CodePageDataEncoding and cached; this is the only branch of the switch
                        // that writes the cache directly. A second request for the same page is
                        // then answered by the first lookup.
                        default: {
                            CodePageData codeData = (CodePageData) dataByCodePage.get(codePage);
                            // A page inside the accepted range that no CodePageData entry covers
                            // raises NotSupportedException, with the number in the message.
                            if (codeData != null) {
                                encoding = new CodePageDataEncoding(codeData);
                                encodingCache.put(codePage, encoding);
                            } else
                                throw new NotSupportedException(StringHelper.format("No data is available for encoding {0}.", new Object[]{codePage}));
                        }
                    }
                }
            }
        }
        // Reached with a value only after a cache hit or from the data-driven branch; every other
        // case has already returned or thrown inside the switch.
        return encoding;
    }

    /// Deep clone the encoding.
    @Override
    public Object deepClone() {
        // Copies through clone, then marks the copy writable. The copy shares its fallback objects
        // and code page data with the original, so assigning a new fallback on the copy leaves the
        // original's fields untouched.
        CodePageEncoding other = (CodePageEncoding) cloneOrThrow();
        other.readOnly = false;
        return other;
    }

    /// Returns a deep clone of this encoding object for a set of fallbacks and code page.
    public static CodePageEncoding getEncoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        // Both fallbacks are checked before any lookup, so a null fallback fails even for an
        // unsupported code page.
        if (encoderFallback == null) {
            throw new ArgumentNullException("encoderFallback");
        }

        if (decoderFallback == null) {
            throw new ArgumentNullException("decoderFallback");
        }

        // clone encoding with fallbacks
        Object retval = getEncoding(codePage).deepClone();
        // For encodings that keep the deepClone shown here, the result comes from
        // CodePageEncoding.clone, so the cast yields a non-null object.
        CodePageEncoding g = (retval instanceof CodePageEncoding ? (CodePageEncoding) retval : null);

        // The fallbacks are assigned to the fields directly, not through the setters. The copy is
        // writable, and the cached original keeps its own fallbacks.
        g.readOnly = false;
        g.encoderFallback = encoderFallback;
        g.decoderFallback = decoderFallback;

        return g;
    }

    /**
     * Same as the numeric overload, except that the name is resolved through getEncodingByName. An
     * unknown or empty name raises ArgumentException once the fallback checks have passed.
     */
    public static CodePageEncoding getEncoding(String charsetName, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback == null) {
            throw new ArgumentNullException("encoderFallback");
        }

        if (decoderFallback == null) {
            throw new ArgumentNullException("decoderFallback");
        }

        // clone encoding with fallbacks
        Object retval = getEncodingByName(charsetName).deepClone();
        CodePageEncoding g = (retval instanceof CodePageEncoding ? (CodePageEncoding) retval : null);

        g.readOnly = false;
        g.encoderFallback = encoderFallback;
        g.decoderFallback = decoderFallback;

        return g;
    }

    /**
     * On the first call, builds one EncodingInfo per listed code page, in list order; later calls
     * return the same array.
     */
    public static EncodingInfo[] getEncodings() {
        if (encodingInfos == null) {
            // fixed list of supported code pages
            int[] codePages = new int[]{
                    37, 437, 500, 708, 720, 737, 775, 850, 852, 855, 857, 858, 860, 861, 862, 863, 864,
                    865, 866, 869, 870, 874, 875, 932, 936, 949, 950, 1026, 1047, 1140, 1141, 1142, 1143,
                    1144, 1145, 1146, 1147, 1148, 1149, 1200, 1201, 1250, 1251, 1252, 1253, 1254, 1255,
                    1256, 1257, 1258, 1361, 10000, 10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10010,
                    10017, 10021, 10029, 10079, 10081, 10082, 12000, 12001, 20000, 20001, 20002, 20003, 20004,
                    20005, 20105, 20106, 20107, 20108, 20127, 20261, 20269, 20273, 20277, 20278, 20280, 20284,
                    20285, 20290, 20297, 20420, 20423, 20424, 20833, 20838, 20866, 20871, 20880, 20905, 20924,
                    20932, 20936, 20949, 21025, 21866, 28591, 28592, 28593, 28594, 28595, 28596, 28597, 28598,
                    28599, 28603, 28605, 29001, 38598, 50220, 50221, 50222, 50225, 50227, 51932,
                    51936, 51949, 52936, 54936, 57002, 57003, 57004, 57005, 57006, 57007, 57008, 57009, 57010,
                    57011, 65000, 65001
            };

            // Each EncodingInfo receives only the number, and index i of the result corresponds to
            // index i of the list.
            encodingInfos = new EncodingInfo[codePages.length];
            for (int i = 0; i < codePages.length; i++)
                encodingInfos[i] = new EncodingInfo(codePages[i]);
        }
        return encodingInfos;
    }

    /// Indicates whether the current instance is equivalent to Encoding.getASCII().
    public boolean isAscii() {
        // True only for an AsciiEncoding instance, through isAsciiForm with the argument 1.
        return isAsciiForm(1);
    }

    /// Indicates whether the current instance can encode to its equivalent US-ASCII
    /// form and whether data encoded using the current instance appears in the same form
    /// when represented in US-ASCII encoding.
    public boolean isAsciiForm(int isAsciiForm) {
        // Any argument other than 1 gives false. With 1, the answer depends only on the runtime
        // type, so a clone of the ASCII instance also qualifies.
        return isAsciiForm == 1 && this instanceof AsciiEncoding;
    }

    // resolve java charset name to encoding.
    public static CodePageEncoding getEncodingByName(String charsetName) {
        // Null and empty names are rejected first. A name made only of spaces passes this test and
        // goes on to the lookups.
        if (charsetName == null || charsetName.length() <= 0) {
            throw new ArgumentException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
        }

        // cp holds the most recent code page marker met while scanning the alias array; each
        // string after a marker belongs to that page.
        int cp = 0;

        // names listed in javaCharsetAliases resolve to their code page first
        for (Object alias : javaCharsetAliases) {
            // Example: "UTF-8" is lower-cased and its hyphens become underscores, giving utf_8.
            // The scan sets cp to 20127, then 65000, then 65001, meets "utf_8" and returns
            // getEncoding(65001). Periods and colons are left as they are, so iso_646.irv:1991 is
            // compared with them in place.
            if (alias instanceof Integer)
                cp = (Integer) alias;
            else if (((String) alias).equals(charsetName.toLowerCase().replace('-', '_')))
                return getEncoding(cp);
        }

        // The second step uses the data's web names. They are compared without regard to case, but
        // with the name as given, hyphens included.
        CodePageData codeData = (CodePageData) dataByWebName.get(charsetName);
        if (codeData != null)
            return getEncoding(codeData.codePage());

        // The last step is the alias table, whose case-insensitive order lets CP1252 find the
        // stored cp1252. The name is not trimmed here, so " cp1252" with a leading space matches
        // no key.
        if (codePageByName.containsKey(charsetName))
            return getEncoding(codePageByName.get(charsetName));

        // No step matched; the message repeats the name as given.
        throw new ArgumentException(StringHelper.format("'{0}' is not a supported encoding", new Object[]{charsetName}));
    }

    // hash code of the code page data
    @Override
    public int hashCode() {
        // Derived from the code page data, not from the fallbacks that equals compares.
        return codePageInfo.hashCode();
    }

    /**
     * Multiplies by the Java encoder's maxBytesPerChar; the int-times-float product is a float,
     * and the cast truncates it. Example: 10 chars with an encoder reporting 2.0 bytes per char
     * give 20, and a product beyond the int range becomes Integer.MAX_VALUE. A new encoder is
     * created on each call.
     */
    public int getMaxByteCount(int charCount) {
        CharsetEncoder enc = getJavaEncoder();
        return (int) (charCount * enc.maxBytesPerChar());
    }

    /**
     * Same calculation on the decoder side: 7 bytes with a decoder reporting 1.0 chars per byte
     * give 7. A negative count gives a negative result, since nothing checks it.
     */
    public int getMaxCharCount(int byteCount) {
        CharsetDecoder dec = getJavaDecoder();
        return (int) (byteCount * dec.maxCharsPerByte());
    }

    /**
     * The base class emits no leading bytes and returns a new empty array on each call.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    /**
     * Decodes the range with getChars and wraps the chars in a string through StringHelper.
     */
    public String getString(byte[] bytes, int index, int count) {
        return StringHelper.fromChars(getChars(bytes, index, count));
    }

    /**
     * Null is reported as bytes before the whole array is decoded.
     */
    public String getString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return getString(bytes, 0, bytes.length);
    }

    /**
     * Prefers the copied field and falls back to the data's name() when a subclass leaves it null.
     */
    public String getWebName() {
        String name = webName;
        if (name == null)
            name = codePageInfo.name();
        return name;
    }

    // return code page.
    public int getCodePage() {
        // Returns the field, which stays 0 on an object built by the no-argument constructor until
        // a subclass sets it.
        return codePage;
    }

    /**
     * headerName is null unless a subclass assigns it, so this returns codePageInfo.headerName()
     * in that case.
     */
    public String getHeaderName() {
        String name = headerName;
        if (name == null)
            name = codePageInfo.headerName();
        return name;
    }

    /**
     * Returns the copied body name with no fallback to the data, unlike getWebName.
     */
    public String getBodyName() {
        return bodyName;
    }

    public boolean isSingleByte() {
        return singleByte;
    }

    public boolean isBrowserDisplay() {
        return browserDisplay;
    }

    public boolean isMailNewsDisplay() {
        return mailNewsDisplay;
    }

    public boolean isMailNewsSave() {
        return mailNewsSave;
    }

    public String getEncodingName() {
        return encodingName;
    }

    public int getWindowsCodePage() {
        return windowsCodePage;
    }

    /**
     * Uses double-checked creation. The unlocked test skips the lock once the volatile field is
     * set, and the second test inside the lock stops two threads from both creating an instance.
     */
    public static CodePageEncoding getAscii() {
        if (asciiInstance == null) {
            synchronized (lock) {
                if (asciiInstance == null) {
                    asciiInstance = new AsciiEncoding();
                    // Registering under 20127 lets getEncoding(20127), and names resolving to that
                    // page, find this instance in the cache.
                    encodingCache.put(20127, asciiInstance);
                }
            }
        }
        return asciiInstance;
    }

    /// Gets the default big-endian Unicode Encoding.
    public static CodePageEncoding getBigEndianUnicode() {
        // Unlike the other getters, this one registers the instance under the code page the new
        // object reports, not under a literal.
        if (bigEndianUnicodeInstance == null) {
            synchronized (lock) {
                if (bigEndianUnicodeInstance == null) {
                    bigEndianUnicodeInstance = new UnicodeEncoding(true, true);
                    encodingCache.put(bigEndianUnicodeInstance.getCodePage(), bigEndianUnicodeInstance);
                }
            }
        }
        return bigEndianUnicodeInstance;
    }

    /// Gets the default Encoding.
    public static CodePageEncoding getDefault() {
        // Takes a name from the system property sun.jnu.encoding, then ibm.system.encoding, then
        // Charset.defaultCharset(), skipping null or empty property values, and resolves it with
        // getEncodingByName.
        if (defaultInstance == null) {
            synchronized (lock) {
                if (defaultInstance == null) {
                    String name = java.lang.System.getProperty("sun.jnu.encoding");
                    if (name == null || name.isEmpty()) {
                        name = java.lang.System.getProperty("ibm.system.encoding");
                    }
                    if (name == null || name.isEmpty()) {
                        name = java.nio.charset.Charset.defaultCharset().name();
                    }
                    // If no lookup table knows the name, getEncodingByName throws
                    // ArgumentException and defaultInstance stays null, so the next call tries
                    // again. The nested getEncoding call re-enters the lock this thread already
                    // holds.
                    defaultInstance = getEncodingByName(name);
                    // Stored under the resolved page, so a later getEncoding for that number
                    // returns this object. For a UTF-8 platform name, this is the same instance
                    // getUtf8 has already cached.
                    encodingCache.put(defaultInstance.getCodePage(), defaultInstance);
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Creates a Latin1Encoding once and caches it under 28591; getEncoding's 28591 case is the
     * route to it.
     */
    private static CodePageEncoding getLatin1() {
        if (latin1Instance == null) {
            synchronized (lock) {
                if (latin1Instance == null) {
                    latin1Instance = new Latin1Encoding();

                    encodingCache.put(28591, latin1Instance);
                }
            }
        }
        return latin1Instance;
    }

    /**
     * Created once and cached under 65000, with the same double-checked pattern as getAscii.
     */
    public static CodePageEncoding getUtf7() {
        if (utf7Instance == null) {
            synchronized (lock) {
                if (utf7Instance == null) {
                    utf7Instance = new Utf7Encoding();
                    encodingCache.put(65000, utf7Instance);
                }
            }
        }
        return utf7Instance;
    }

    /**
     * readOnly is forced to true after construction, whatever the Utf8Encoding constructor left,
     * so the public setters refuse to replace the shared UTF-8 object's fallbacks.
     */
    public static CodePageEncoding getUtf8() {
        if (utf8Instance == null) {
            synchronized (lock) {
                if (utf8Instance == null) {
                    utf8Instance = new Utf8Encoding(true);
                    utf8Instance.readOnly = true;
                    encodingCache.put(65001, utf8Instance);
                }
            }
        }
        return utf8Instance;
    }

    /**
     * Built with the arguments (false, false) and kept only in its volatile field, not in
     * encodingCache.
     */
    public static CodePageEncoding getUtf8WithoutBom() {
        if (utf8WithoutBomInstance == null) {
            synchronized (lock) {
                if (utf8WithoutBomInstance == null) {
                    utf8WithoutBomInstance = new Utf8Encoding(false, false);
                }
            }
        }
        return utf8WithoutBomInstance;
    }

    /**
     * Package-private variant whose decoder fallback is an EncodingFallback built over
     * StringHelper.empty; it is not placed in encodingCache.
     */
    static CodePageEncoding getUtf8Decoding() {
        if (utf8DecodingInstance == null) {
            synchronized (lock) {
                if (utf8DecodingInstance == null) {
                    utf8DecodingInstance = new Utf8Encoding(false, false);
                    // readOnly is lowered so that setDecoderFallback passes its read-only test,
                    // then raised again. In the reverse order the setter would throw
                    // InvalidOperationException.
                    utf8DecodingInstance.readOnly = false;
                    utf8DecodingInstance.setDecoderFallback(new EncodingFallback(StringHelper.empty));
                    utf8DecodingInstance.readOnly = true;
                }
            }
        }
        return utf8DecodingInstance;
    }

    /// Gets the default Unicode Encoding.
    public static CodePageEncoding getUnicode() {
        // Cached under 1200; getEncoding's 1200 case and names resolving to 1200 return it.
        if (unicodeInstance == null) {
            synchronized (lock) {
                if (unicodeInstance == null) {
                    unicodeInstance = new UnicodeEncoding(false, true);
                    encodingCache.put(1200, unicodeInstance);
                }
            }
        }
        return unicodeInstance;
    }

    /// Gets the default UTF-32 Encoding.
    public static CodePageEncoding getUtf32() {
        // Created once and cached under 12000, the page getEncoding's utf-32 case serves.
        if (utf32Instance == null) {
            synchronized (lock) {
                if (utf32Instance == null) {
                    utf32Instance = new Utf32Encoding(false, true);
                    encodingCache.put(12000, utf32Instance);
                }
            }
        }
        return utf32Instance;
    }

    /// Gets the default big-endian UTF-32 Encoding.
    public static CodePageEncoding getUtf32BigEndian() {
        // Created once and cached under 12001, the page getEncoding's utf-32BE case serves.
        if (utf32BigEndianInstance == null) {
            synchronized (lock) {
                if (utf32BigEndianInstance == null) {
                    utf32BigEndianInstance = new Utf32Encoding(true, true);
                    encodingCache.put(12001, utf32BigEndianInstance);
                }
            }
        }
        return utf32BigEndianInstance;
    }

    /// Converts bytes to chars.
    public int getCharCount(byte[] bytes, int index, int count, char[] chars, int charIndex, int charCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        // Only the counts are checked for sign. index and charIndex are left to System.arraycopy,
        // which throws IndexOutOfBoundsException when a range falls outside its array.
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        if (count < 0)
            throw new ArgumentOutOfRangeException("byteCount");

        // Copying to a fresh array lets the whole-array decode run from offset 0.
        byte[] data = new byte[count];
        // The count bytes starting at index are copied to the start of the temporary array.
        System.arraycopy(bytes, index, data, 0, count);
        char[] ret = getChars(data, 0, count);

        int outcount = ret.length;

        // Example: 5 bytes decoding to 5 chars with charCount 4 fail here, before anything is
        // written to chars.
        if (outcount > charCount)
            throw new ArgumentException("charCount is less than the number of characters produced", "charCount");

        // The whole decoded result is written at charIndex. With chars of length 8, charIndex 6
        // and 3 chars produced, arraycopy throws because 6 + 3 > 8.
        System.arraycopy(ret, 0, chars, charIndex, outcount);

        // The number of chars actually written, which may be lower than charCount.
        return outcount;
    }

    /// Converts chars to bytes, beginning at charIndex for charCount chars,
    /// storing the result at byteIndex.
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex, int byteCount) {
        // Same shape as the decoding method above, with bytes checked before chars: null arrays
        // and negative counts are rejected, then the range is copied, encoded and checked against
        // byteCount.
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (count < 0)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");

        char[] data = new char[count];
        System.arraycopy(chars, index, data, 0, count);
        // Encoding goes through the count-then-fill overload, so getByteCount and the abstract
        // getBytes each run once over the copied chars.
        byte[] ret = getBytes(data, 0, count);

        int outcount = ret.length;

        // Example: 3 chars that encode to 6 bytes with byteCount 4 fail here, and bytes is left
        // unchanged.
        if (outcount > byteCount)
            throw new ArgumentException("byteCount is less that the number of bytes produced", "byteCount");

        // byteIndex is not checked beforehand; arraycopy throws IndexOutOfBoundsException if the
        // result does not fit from that position.
        System.arraycopy(ret, 0, bytes, byteIndex, outcount);

        // Equal to outcount, the number of bytes just copied into bytes.
        return ret.length;
    }

    /**
     * Turns the checked CloneNotSupportedException into IllegalStateException so that deepClone
     * need not declare it. Since the class implements Cloneable, Object.clone does not throw it
     * for subclasses that keep this clone.
     */
    protected Object cloneOrThrow() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // copies state onto a shallow copy, so a cached shared encoding is never changed
    @Override
    protected Object clone() throws CloneNotSupportedException {

        // shallow copy of this encoding
        CodePageEncoding g = (CodePageEncoding) super.clone();

        // copy all readable properties
        g.windowsCodePage = windowsCodePage;
        // Object.clone has already copied every field. The copy therefore shares codePageInfo,
        // javaCharset and both fallback objects with the original, and keeps its readOnly value
        // until deepClone clears it.
        g.readOnly = readOnly;

        // copy data pointers
        g.javaCharset = javaCharset;
        g.codePageInfo = codePageInfo;

        return g;
    }

    /**
     * Builds a fresh decoder from the cached Java charset on each call, so callers get independent
     * decoder state.
     */
    protected CharsetDecoder getJavaDecoder() {
        // create a Java Decoder.
        Charset ce = getJavaCharset(this);
        CharsetDecoder dec = ce.newDecoder();
        dec.onMalformedInput(CodingErrorAction.REPLACE);
        dec.onUnmappableCharacter(CodingErrorAction.REPLACE);
        // Malformed or unmappable input decodes to the single char ? instead of raising an error.
        dec.replaceWith("?");
        return dec;
    }

    protected CharsetEncoder getJavaEncoder() {
        // create a Java Encoder.
        Charset ce = getJavaCharset(this);
        // Malformed or unmappable chars are replaced by the encoder's own default replacement
        // bytes instead of raising an error; getMaxByteCount calls this.
        CharsetEncoder enc = ce.newEncoder();
        enc.onMalformedInput(CodingErrorAction.REPLACE);
        enc.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return enc;
    }

    /**
     * A null charset yields null rather than an exception. Otherwise the charset's display name
     * goes through getEncodingByName, which throws ArgumentException when none of its tables knows
     * the name.
     */
    public static CodePageEncoding getEncoding(Charset charset) {
        if (charset == null)
            return null;
        return getEncodingByName(charset.displayName());
    }

    /**
     * Returns null for a null encoding; otherwise it resolves the charset and caches it in the
     * encoding's own javaCharset field. Clones copy that field, so a clone made after the first
     * call reuses the charset.
     */
    public static Charset getJavaCharset(CodePageEncoding encoding) {
        if (encoding == null)
            return null;
        // Once set, the cached charset is returned without repeating the name lookup.
        if (encoding.javaCharset != null)
            return encoding.javaCharset;

        try {
            // Charset.forName reports an illegal, unsupported or null name with
            // IllegalArgumentException or one of its subclasses. All are caught here and rethrown
            // as IllegalStateException naming the code page.
            encoding.javaCharset = Charset.forName(encoding.codePageInfo.javaCharsetName());
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), e);
        }
        return encoding.javaCharset;
    }

    // Adapt encoding to Decoder
    private static final class DecoderAdapter extends Decoder {
        /**
         * The wrapped encoding; every conversion call is forwarded to it.
         */
        private CodePageEncoding encoding;

        public DecoderAdapter(CodePageEncoding encoding) {
            this.encoding = encoding;
            DecoderFallback enc = this.encoding.getDecoderFallback();
            // A null fallback is skipped, so setFallback is called only with a real value.
            if (enc != null)
                setFallback(enc);
        }

        @Override
        public int getCharCount(byte[] bytes, int index, int count) {
            // Forwards to the encoding's abstract ranged count.
            return encoding.getCharCount(bytes, index, count);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            // Forwards to the encoding's abstract decode, which writes into chars from charIndex.
            return encoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
        }
    }

    // Adapt encoding to the encoder type
    private static final class EncoderAdapter extends Decoder2 {
        /**
         * The wrapped encoding for the encoding direction, exposed through the Decoder2 type this
         * class extends.
         */
        private CodePageEncoding encoding;

        public EncoderAdapter(CodePageEncoding encoding) {
            this.encoding = encoding;
            EncoderFallback enc = this.encoding.getEncoderFallback();
            // As in DecoderAdapter, a null encoder fallback leaves setFallback uncalled.
            if (enc != null)
                setFallback(enc);
        }

        /**
         * flush is not passed on. Each call counts the given range through the encoding's ranged
         * count, so the flag makes no difference here.
         */
        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            return encoding.getByteCount(chars, index, count);
        }

        /**
         * Also ignores flush: it forwards to the abstract getBytes and returns the number of bytes
         * that method reports.
         */
        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            return encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }
}
