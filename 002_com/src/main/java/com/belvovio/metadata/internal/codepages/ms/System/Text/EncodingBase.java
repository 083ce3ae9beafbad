/*
 * Provides the abstract base for code-page encodings and a static registry that turns a code page
 * number or a charset name into an encoding instance. The static initializer builds lookup maps
 * from the CodePage table and from comma-separated alias lists. getEncoding(String) resolves a
 * name through those tables and hands the number to getEncoding(int). That method builds a
 * concrete subclass, returns one of the lazily created shared instances, or wraps CodePage data;
 * it shares encodingCache and cacheLock with the shared-instance getters. Each instance offers
 * count-then-fill conversion methods built on four abstract primitives, plus Java Charset encoders
 * and decoders used for size limits, and deepClone gives a copy whose readOnly flag is cleared.
 */
package com.belvovio.metadata.internal.codepages.ms.System.Text;

import com.belvovio.metadata.internal.codepages.encoding.ms.System.ArgumentException;
import com.belvovio.metadata.internal.codepages.encoding.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.codepages.encoding.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codepages.encoding.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.codepages.encoding.ms.System.IDeepCloneable;
import com.belvovio.metadata.internal.codepages.encoding.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.codepages.encoding.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.codepages.encoding.ms.System.StringHelper;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.EbcdicEncoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp437Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp500Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp708Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp720Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp737Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp775Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp850Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp852Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.CodePage855Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp857Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp858Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.CodePage860Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp861Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp862Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp863Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp864Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp865Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp866Encoding2;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp869Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp870Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.CodePage874Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp875Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp932Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp936Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp949Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp950Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1146Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1147Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1148Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1149Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1250Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1251Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1252Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1253Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1254Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1255Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1256Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1257Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1258Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1361Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20000Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20002Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20003Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20004Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20005Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20105Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20106Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20107Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20108Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20261Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20269Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20273Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20278Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20280Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20284Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20285Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20290Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20297Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20420Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20424Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20833Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20838Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20866Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20871Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20880Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20905Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20924Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20932Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20936Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20949Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp21866Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28592Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28593Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28594Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28595Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28596Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28597Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28598Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28599Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28603Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp28605Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp29001Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp38598Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp50220Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp50221Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp50222Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp50225Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp50227Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp51932Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp51936Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp51949Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp52936Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp54936Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57002Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57003Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57004Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57005Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57006Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57007Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57008Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57009Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57010Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp57011Encoding;
import com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.CodePageDataEncoding;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/// Base class for all supported encodings
public abstract class EncodingBase implements IDeepCloneable, Cloneable
{
    /**
    <summary>
    codepage identifier for encoding
    </summary>
    */
    protected int codePage;
    /**
    <summary>
    Windows codepage identifier for the encoding
    </summary>
    */
    protected int windowsCodePage;
    /**
    <summary>
    Defines whether encoding is readonly or not
    </summary>
    */
    protected boolean readOnly = true;

    /**
     * Java Charset that getCharset resolves from data's name and keeps here, so later calls skip
     * Charset.forName; clone copies it to the new instance.
     */
    protected Charset cachedCharset = null;

    /**
     * Code page metadata this encoding was built from; it supplies the name given to
     * Charset.forName and the value hashCode delegates to, so it must be set before either of
     * those runs.
     */
    protected CodePage data;

    /**
     * These four display and save flags are copied from the matching CodePage flags by the data
     * constructor, and keep their defaults when the no-argument constructor is used.
     */
    protected boolean mailNewsDisplay;

    protected boolean mailNewsSave;

    protected boolean browserSave = false;

    protected boolean browserDisplay = false;

    protected String webName;

    protected String bodyName;
    /**
    <summary>
    Mail client header name if possible.
    </summary>
    */
    protected String headerName;

    /**
     * Taken from the data's mail name in the data constructor and returned by getEncodingName.
     */
    protected String encodingName;
    /**
     * Maps a code page number to an EncodingBase instance. Every read and write in this class
     * happens while holding cacheLock, because HashMap is not thread-safe. The shared-instance
     * getters fill it, and so does the CodePageDataEncoding branch of getEncoding(int).
     */
    private static HashMap encodingCache = new HashMap();
    /**
     * Single monitor guarding encodingCache and the lazy creation of every shared instance. Java
     * monitors are reentrant, so getEncoding(int) may call getDefaultEncoding, which calls back
     * into getEncoding while the lock is already held.
     */
    private static Object cacheLock = new Object();

    private EncoderFallback encoderFallback;

    private DecoderFallback decoderFallback;

    /**
     * Lazily created shared instances. They are volatile so that a thread reading a non-null value
     * outside the lock also sees the fully constructed object, which the double-checked getters
     * below depend on.
     */
    static volatile EncodingBase asciiEncoding;
    static volatile EncodingBase bigEndianUnicodeEncoding;
    static volatile EncodingBase defaultEncoding;
    static volatile EncodingBase utf7Encoding;
    static volatile EncodingBase utf8Encoding;
    static volatile EncodingBase utf8NoBomEncoding;
    static volatile EncodingBase unicodeEncoding;
    static volatile EncodingBase latin1Encoding;
    static volatile EncodingBase utf32Encoding;
    static volatile EncodingBase utf32BigEndianEncoding;
    /**
     * These lookup tables are filled once in the static initializer and only read afterwards.
     */
    private final static HashMap codePageInfosByCodePage;
    /**
     * Alias name to code page number. It ignores case and its keys are trimmed and lowercased when
     * added.
     */
    private final static TreeMap codePageByName;
    /**
     * Holds the raw comma-separated alias string for each code page; only the static initializer
     * reads it, to build codePageByName.
     */
    private final static HashMap aliasesByCodePage;
    /**
     * Keyed by each CodePage web name, ignoring case; getEncoding(String) consults it after
     * nameAliases.
     */
    private final static TreeMap infoByName;
    /**
     * Keyed by each CodePage name, ignoring case.
     */
    private final static TreeMap infoByWebName;
    private final static char[] emptyChars = new char[0];
    // Each code page number is followed by the normalized names that map to it
    private final static Object[] nameAliases;

    static
    {
        codePageInfosByCodePage = new HashMap();
        // CASE_INSENSITIVE_ORDER makes lookups ignore case, so 'IBM437' finds the key stored as
        // 'ibm437'.
        codePageByName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        aliasesByCodePage = new HashMap();
        infoByName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        infoByWebName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        // Each CodePage entry is indexed by its number, by its web name and by its name. When two
        // entries share a key, the later one replaces the earlier.
        for (CodePage info : CodePage.cloneValues())
        {
            codePageInfosByCodePage.put(info.getCodePage(), info);
            infoByName.put(info.getWebName(), info);
            infoByWebName.put(info.getName(), info);
        }
        // Each value is a comma-separated alias list; the loop after the lists splits it and maps
        // every alias to this key.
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
        //bizarre: ibm-915 is alias for 28595!!!
        aliasesByCodePage.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
        aliasesByCodePage.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
        //bizarre: cp813 is alias for ibm-813 and 28597!!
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
        // Some aliases appear under more than one code page, for example 'arabic' under 708 and
        // 28596. TreeMap.put keeps the last value written, and HashMap does not define the order
        // of its keys, so which number such an alias resolves to depends on that iteration order.
        for (Integer codePage : (Set<Integer>) aliasesByCodePage.keySet())
        {
            String[] aliases = ((String)aliasesByCodePage.get(codePage)).split(",");
            for (String alias : aliases)
            {
                // The lists put a space after most commas, so trimming is needed: ' cp037' becomes
                // 'cp037'. Lowercasing only normalizes the stored key, since the map ignores case
                // on lookup.
                String name = alias.toLowerCase().trim();
                // A trailing or doubled comma produces a blank piece, which is skipped so that no
                // blank key enters the map.
                if (name.equals("")) continue;
                codePageByName.put(name, codePage);
            }
        }
        // Read linearly by getEncoding(String). An Integer sets the current code page, and each
        // String after it is a candidate name written in lowercase with underscores where a
        // charset name would have hyphens.
        nameAliases = new Object[]
        {
            20127, "ascii", "us_ascii", "us", "ansi_x3.4_1968", "ansi_x3.4_1986", "cp367", "csascii", "ibm367", "iso_ir_6", "iso646_us", "iso_646.irv:1991",
            65000, "utf_7", "csunicode11utf7", "unicode_1_1_utf_7", "unicode_2_0_utf_7", "x_unicode_1_1_utf_7", "x_unicode_2_0_utf_7",
            65001, "utf_8", "unicode_1_1_utf_8", "unicode_2_0_utf_8", "x_unicode_1_1_utf_8", "x_unicode_2_0_utf_8",
            1200, "utf_16", "UTF_16LE", "ucs_2", "unicode", "iso_10646_ucs2",
            1201, "unicodefffe", "utf_16be",
            12000, "utf_32", "UTF_32LE", "ucs_4",
            12001, "UTF_32BE",
            28591, "iso_8859_1", "latin1"
        };
    }

    /**
     * Leaves data and every metadata field unset. getCharset and hashCode read data, so a subclass
     * using this constructor must assign data before those methods run.
     */
    protected EncodingBase()
    {
    }

    /**
     * Copies the metadata out of data once, at construction; later changes to these fields do not
     * reach data.
     */
    protected EncodingBase(CodePage data)
    {
        if (data == null)
            throw new ArgumentNullException("data");
        this.data = data;
        encodingName = data.getMailName();
        codePage = data.getCodePage();
        windowsCodePage = data.getWindowsCodePage();
        webName = data.getBodyName();
        headerName = data.getHeaderName();
        browserDisplay = this.data.isBrowserDisplay();
        browserSave = this.data.isBrowserSave();
        mailNewsDisplay = this.data.isMailNewsDisplay();
        mailNewsSave = this.data.isMailNewsSave();
        // readOnly follows the data's single-byte flag. setEncoderFallback is therefore refused on
        // instances whose data reports single-byte, until deepClone produces a writable copy.
        readOnly = this.data.isSingleByte();
    }

    /**
     * Looks the metadata up by number, then picks fallbacks. The six Unicode numbers listed first
     * get exception fallbacks, and every other number gets the standard safe pair. If the lookup
     * yields null, the delegated constructor throws ArgumentNullException before the switch is
     * reached.
     */
    protected EncodingBase(int codePage)
    {
        this(CodePage.findByCodePage(codePage));
        switch (codePage)
        {
            case 1200:
            case 1201:
            case 12000:
            case 12001:
            case 65000:
            case 65001:
                this.encoderFallback = EncoderFallback.getExceptionFallback();
                this.decoderFallback = DecoderFallback.getExceptionFallback();
                break;
            case 20127:
            case 54936:
                this.encoderFallback = EncoderFallback.getStandardSafeFallback();
                this.decoderFallback = DecoderFallback.getStandardSafeFallback();
                break;
            default:
                this.encoderFallback = EncoderFallback.getStandardSafeFallback();
                this.decoderFallback = DecoderFallback.getStandardSafeFallback();
                break;
        }
    }

    protected static String asIs(String s)
    {
        return s;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
    <value>The encoder fallback.</value>
    */
    public EncoderFallback getEncoderFallback()
    {
        return encoderFallback;
    }

    /**
     * The read-only check comes before the null check, so a read-only instance reports
     * InvalidOperationException even when value is null.
     */
    public void setEncoderFallback(EncoderFallback value)
    {
        if (isReadOnly())
        {
            throw new InvalidOperationException("This Encoding is readonly.");
        }
        if (value == null)
        {
            throw new ArgumentNullException();
        }
        this.encoderFallback = value;
    }

    public DecoderFallback getDecoderFallback()
    {
        return decoderFallback;
    }

    /**
     * Lets a subclass replace either fallback without the read-only check. A null argument keeps
     * the current value, so passing (null, x) changes only the encoder fallback.
     */
    protected void setFallbacks(DecoderFallback decoderFallback, EncoderFallback encoderFallback)
    {
        if (decoderFallback != null) this.decoderFallback = decoderFallback;
        if (encoderFallback != null) this.encoderFallback = encoderFallback;
    }


    /**
     * The runtime class is not compared. Two encodings are equal when their code page numbers
     * match and both fallbacks match under ObjectUtils.equals.
     */
    @Override
    public boolean equals(Object value)
    {
        EncodingBase that = value instanceof EncodingBase ? (EncodingBase) value : null;
        return that != null &&
            codePage == that.codePage &&
            ObjectUtils.equals(this.getEncoderFallback(), that.getEncoderFallback()) &&
            ObjectUtils.equals(this.getDecoderFallback(), that.getDecoderFallback());
    }

    /**
     * Must return exactly the number of bytes getBytes writes for the same range, because the
     * array-returning getBytes overloads size their output with it.
     */
    public abstract int getByteCount(char chars[], int index, int count);

    /**
     * Null throws. An empty string returns 0 without calling the abstract counter, so subclasses
     * never receive a zero-length call from here.
     */
    public int getByteCount(String s)
    {
        if (s == null)
        {
            throw new ArgumentNullException("s");
        }
        if (s.length() == 0)
        {
            return 0;
        }
        char[] ca = StringHelper.toCharArray(s);
        return getByteCount(ca, 0, ca.length);
    }

    /**
     * Writes into bytes starting at byteIndex and returns the count written; the caller must
     * supply enough room, normally sized with getByteCount.
     */
    public abstract int getBytes(char chars[], int charIndex, int charCount, byte bytes[], int byteIndex);

    /**
     * Converts the whole string to a char array and applies charIndex and charCount to that array,
     * so range checking is left to the subclass.
     */
    public int getBytes(String s, int charIndex, int charCount, byte bytes[], int byteIndex)
    {
        if (s == null)
        {
            throw new ArgumentNullException("s");
        }
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    /**
     * Checks null before converting, so a null string gives ArgumentNullException naming 's'
     * rather than failing inside the conversion.
     */
    public byte[] getBytes(String s)
    {
        if (s == null)
        {
            throw new ArgumentNullException("s");
        }
        char[] ca = StringHelper.toCharArray(s);
        return getBytes(ca, 0, ca.length);
    }

    /**
     * Makes two passes over the same range. getByteCount sizes the array, then getBytes fills it
     * from position 0; for example, 3 chars in a single-byte code page give a 3-byte array. If the
     * two abstract methods disagreed, the array would be too short or would end in unused zero
     * bytes.
     */
    public byte[] getBytes(char chars[], int index, int count)
    {
        byte[] bytes = new byte[getByteCount(chars, index, count)];
        getBytes(chars, index, count, bytes, 0);
        return bytes;
    }

    /**
     * Uses the same two-pass sizing over the whole array. A null array fails on chars.length with
     * NullPointerException, because this overload has no explicit check.
     */
    public byte[] getBytes(char chars[])
    {
        byte[] bytes = new byte[getByteCount(chars, 0, chars.length)];
        getBytes(chars, 0, chars.length, bytes, 0);
        return bytes;
    }

    /**
     * Must return exactly the number of chars getChars produces for the same range, because
     * decodeChars sizes its output with it.
     */
    public abstract int getCharCount(byte bytes[], int index, int count);

    public abstract int getChars(byte bytes[], int byteIndex, int byteCount, char chars[], int charIndex);

    /**
     * Unlike the single-argument overload, this one has no null check. It sizes the array with
     * getCharCount, then decodes into position 0.
     */
    public char[] decodeChars(byte[] bytes, int index, int count)
    {
        char chars[] = new char[getCharCount(bytes, index, count)];
        getChars(bytes, index, count, chars, 0);
        return chars;
    }

    /**
     * Checked before bytes.length is read, so null gives ArgumentNullException naming 'bytes'
     * rather than a NullPointerException.
     */
    public char[] decodeChars(byte bytes[])
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        char[] chars = new char[getCharCount(bytes, 0, bytes.length)];
        getChars(bytes, 0, bytes.length, chars, 0);
        return chars;
    }

    /**
     * Each call wraps this encoding in a new BytesDecoder that forwards to getCharCount and
     * getChars; the wrapper keeps no buffered bytes between calls.
     */
    public com.belvovio.metadata.internal.codepages.encoding.ms.System.Text.Decoder getDecoder()
    {
        return new BytesDecoder(this);
    }

    /**
     * Each call wraps this encoding in a new CharsEncoder that forwards to getByteCount and
     * getBytes.
     */
    public Encoder getEncoder()
    {
        return new CharsEncoder(this);
    }

    /**
     * Resolves in this order: range check, cache lookup, then the switch. Cached entries come only
     * from the shared-instance getters and the default branch. Concrete classes built in the
     * switch are returned without being stored, so every getEncoding(437) call yields a new
     * Cp437Encoding object.
     */
    public static EncodingBase getEncoding(int codepage)
    {
        // For example, -1 or 65536 throws ArgumentOutOfRangeException before any lookup takes
        // place.
        if (codepage < 0 || codepage > 65535)
        {
            throw new ArgumentOutOfRangeException("codepage", "Valid values are between 0 and 65535, inclusive.");
        }
        EncodingBase encoding = null;
        // First lookup under the lock. After getUtf8Encoding has run, for example, 65001 is found
        // here and the shared instance is returned without entering the switch.
        synchronized (cacheLock)
        {
            encoding = (EncodingBase)encodingCache.get(codepage);
        }
        if (encoding == null)
        {
            // Repeats the lookup inside a second locked block in case another thread filled the
            // entry between the two blocks.
            synchronized (cacheLock)
            {
                encoding = (EncodingBase)encodingCache.get(codepage);
                if (encoding == null)
                {
                    switch (codepage)
                    {
                        // 0 maps to the JVM default charset through getDefaultEncoding; making
                        // that call while holding the lock works because the lock is reentrant.
                        case 0:
                            return getDefaultEncoding();
                        // These numbers are rejected with ArgumentException and never reach the
                        // data lookup in the default branch.
                        case 1:
                        case 2:
                        case 3:
                        case 42:
                            throw new ArgumentException(codepage + " is not a supported code page.");
                        case 37:
                            return new EbcdicEncoding();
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
                            return new CodePage855Encoding();
                        case 857:
                            return new Cp857Encoding();
                        case 858:
                            return new Cp858Encoding();
                        case 860:
                            return new CodePage860Encoding();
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
                            return new Cp866Encoding2();
                        case 869:
                            return new Cp869Encoding();
                        case 870:
                            return new Cp870Encoding();
                        case 874:
                            return new CodePage874Encoding();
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
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1026Encoding();
                        case 1047:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1047Encoding();

                        case 1140:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1140Encoding();
                        case 1141:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1141Encoding();
                        case 1142:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1142Encoding();
                        case 1143:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1143Encoding();
                        case 1144:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1144Encoding();
                        case 1145:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp1145Encoding();
                        case 1146:
                            return new Cp1146Encoding();
                        case 1147:
                            return new Cp1147Encoding();
                        case 1148:
                            return new Cp1148Encoding();
                        case 1149:
                            return new Cp1149Encoding();
                        // The UTF-16, UTF-32, ASCII, Latin-1, UTF-7 and UTF-8 numbers go through
                        // the shared getters. Each getter creates one instance and adds it to
                        // encodingCache.
                        case 1200:
                            return getUnicodeEncoding();
                        case 1201:
                            return getBigEndianUnicodeEncoding();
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
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10000Encoding();
                        case 10001:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10001Encoding();
                        case 10002:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10002Encoding();
                        case 10003:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10003Encoding();
                        case 10004:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10004Encoding();
                        case 10005:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10005Encoding();
                        case 10006:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10006Encoding();
                        case 10007:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10007Encoding();
                        case 10008:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10008Encoding();
                        case 10010:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10010Encoding();
                        case 10017:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10017Encoding();
                        case 10021:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10021Encoding();
                        case 10029:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10029Encoding();
                        case 10079:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10079Encoding();
                        case 10081:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10081Encoding();
                        case 10082:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp10082Encoding();
                        case 12000:
                            return getUtf32Encoding();
                        case 12001:
                            return getUtf32BigEndianEncoding();

                        case 20000:
                            return new Cp20000Encoding();
                        case 20001:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20001Encoding();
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
                        case 20127:
                            return getAsciiEncoding();
                        case 20261:
                            return new Cp20261Encoding();
                        case 20269:
                            return new Cp20269Encoding();
                        case 20273:
                            return new Cp20273Encoding();
                        case 20277:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20277Encoding();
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
                            return new Cp20420Encoding(); //this is Arabic EBCDIC!
                        case 20423:
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp20423Encoding();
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
                            return new com.belvovio.metadata.internal.codepages.encoding.ms.core.System.Text.Cp21025Encoding();

                        case 21866:
                            return new Cp21866Encoding();
                        case 28591:
                            return getLatin1Encoding();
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

                        case 51932:
                            return new Cp51932Encoding();
                        case 51936:
                            return new Cp51936Encoding();
                        case 51949:
                            return new Cp51949Encoding();
                        case 52936:
                            return new Cp52936Encoding();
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

                        case 65000:
                            return getUtf7Encoding();
                        case 65001:
                            return getUtf8Encoding();
                        // Any number not listed above is looked up in the CodePage table. A hit is
                        // wrapped in a CodePageDataEncoding and cached, so later calls return the
                        // same object. A miss throws EncodingDataMissingException naming the
                        // number.
                        default:
                            CodePage info = (CodePage)codePageInfosByCodePage.get(codepage);
                            if (info != null)
                            {
                                encoding = new CodePageDataEncoding(info);
                                encodingCache.put(codepage, encoding);
                            }
                            else
                            {
                                throw new EncodingDataMissingException(StringHelper.format("No data is available for encoding {0}.", codepage));
                            }
                            break;
                    }
                }
            }
        }
        // Reached only on a cache hit or through the default branch; every other case returns from
        // inside the switch.
        return encoding;
    }

    /**
     * memberwiseClone gives a shallow copy, so the fallbacks and data are shared with the
     * original. Clearing readOnly on the copy is what allows setEncoderFallback to succeed on it.
     */
    @Override
    public Object deepClone()
    {
        EncodingBase clone = (EncodingBase)this.memberwiseClone();
        clone.readOnly = false;
        return clone;
    }

    /**
     * Looks a name up in three stages: the nameAliases table, then infoByName by web name, then
     * codePageByName by alias, where both maps ignore case. For example, 'UTF-8' normalizes to
     * 'utf_8', which appears after marker 65001, so getEncoding(65001) runs. 'IBM437' is not in
     * nameAliases; if no web name matches either, it is found as alias 'ibm437' and resolves to
     * 437.
     */
    public static EncodingBase getEncoding(String charsetName)
    {
        // Null or empty names are rejected before any lookup with ArgumentException.
        if (charsetName == null || charsetName.length() <= 0) throw new ArgumentException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
        int codepage = 0;
        // codepage holds the most recent Integer seen, so a matching name resolves to the number
        // that precedes it in the table.
        for (Object value : nameAliases)
        {
            // The argument is lowercased and its hyphens turned into underscores for each
            // comparison. No trimming happens here, unlike the keys stored in codePageByName.
            if (value instanceof Integer)
                codepage = (Integer)value;
            else if (((String)value).equals(charsetName.toLowerCase().replace('-', '_')))
                return getEncoding(codepage);
        }
        // This lookup ignores case and uses the name exactly as given, hyphens included.
        CodePage info = (CodePage)infoByName.get(charsetName);
        if (info != null) return getEncoding(info.getCodePage());
        // This stage is reached only when the first two miss; codePageByName holds every alias
        // from the comma-separated lists.
        if (codePageByName.containsKey(charsetName)) return getEncoding((Integer)codePageByName.get(charsetName));
        throw new ArgumentException(StringHelper.format("'{0}' is not a supported encoding", charsetName));
    }

    /**
     * Delegates to the CodePage metadata, so data must be set; an instance whose data was never
     * assigned throws NullPointerException here.
     */
    @Override
    public int hashCode()
    {
        return data.hashCode();
    }

    /**
     * Multiplies by the Java encoder's maxBytesPerChar and truncates to int. For an encoder
     * reporting 3.0, 10 chars give 30. A product beyond the int range is clamped to
     * Integer.MAX_VALUE by the cast. A fresh CharsetEncoder is built on each call.
     */
    public int getMaxByteCount(int charCount)
    {
        return (int)(charCount * getCharsetEncoder().maxBytesPerChar());
    }

    /**
     * Uses the same pattern with maxCharsPerByte; at 1.0 per byte, 16 bytes give 16 chars. The
     * cast truncates any fraction toward zero.
     */
    public int getMaxCharCount(int byteCount)
    {
        return (int)(byteCount * getCharsetDecoder().maxCharsPerByte());
    }

    /**
     * Returns a new zero-length array on every call, so an encoding that keeps this version writes
     * no leading bytes.
     */
    public byte[] getPreamble()
    {
        return new byte[0];
    }

    /**
     * Decodes through decodeChars, so the range is passed on to getCharCount and getChars without
     * being checked here.
     */
    public String getString(byte[] bytes, int index, int count)
    {
        return StringHelper.newString(decodeChars(bytes, index, count));
    }

    public String getString(byte[] bytes)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        return getString(bytes, 0, bytes.length);
    }

    public int getCodePage()
    {
        return codePage;
    }

    public String getEncodingName()
    {
        return encodingName;
    }

    /**
     * Double-checked creation: the unlocked volatile read keeps the common path lock-free, and the
     * second check under cacheLock stops two threads from both building an instance. The instance
     * is also put in encodingCache under 20127, so getEncoding(20127) finds it on its first
     * lookup.
     */
    public static EncodingBase getAsciiEncoding()
    {
        if (asciiEncoding == null)
        {
            synchronized (cacheLock)
            {
                if (asciiEncoding == null)
                {
                    asciiEncoding = new AsciiEncoding();
                    encodingCache.put(20127, asciiEncoding);
                }
            }
        }
        return asciiEncoding;
    }

    /**
     * Cached under the number the new instance reports, rather than under a literal.
     */
    public static EncodingBase getBigEndianUnicodeEncoding()
    {
        if (bigEndianUnicodeEncoding == null)
        {
            synchronized (cacheLock)
            {
                if (bigEndianUnicodeEncoding == null)
                {
                    bigEndianUnicodeEncoding = new UnicodeEncoding(true, true);
                    encodingCache.put(bigEndianUnicodeEncoding.getCodePage(), bigEndianUnicodeEncoding);
                }
            }
        }
        return bigEndianUnicodeEncoding;
    }

    /**
     * Asks the JVM for its default charset name and resolves it through getEncoding(String); a
     * default of 'UTF-8', for example, resolves to the shared 65001 instance. A default name that
     * no stage recognizes makes this throw ArgumentException, and defaultEncoding then stays null.
     */
    public static EncodingBase getDefaultEncoding()
    {
        if (defaultEncoding == null)
        {
            synchronized (cacheLock)
            {
                if (defaultEncoding == null)
                {
                    defaultEncoding = getEncoding(Charset.defaultCharset().name());
                    // Stores the result again under its own number; when the resolved encoding is
                    // a shared instance, the entry is overwritten with the same object.
                    encodingCache.put(defaultEncoding.getCodePage(), defaultEncoding);
                }
            }
        }
        return defaultEncoding;
    }

    /**
     * Reached through getEncoding(28591) and cached under that number.
     */
    private static EncodingBase getLatin1Encoding()
    {
        if (latin1Encoding == null)
        {
            synchronized (cacheLock)
            {
                if (latin1Encoding == null)
                {
                    latin1Encoding = new Latin1Encoding();
                    encodingCache.put(28591, latin1Encoding);
                }
            }
        }
        return latin1Encoding;
    }

    public static EncodingBase getUtf7Encoding()
    {
        if (utf7Encoding == null)
        {
            synchronized (cacheLock)
            {
                if (utf7Encoding == null)
                {
                    utf7Encoding = new UTF7Encoding();
                    encodingCache.put(65000, utf7Encoding);
                }
            }
        }
        return utf7Encoding;
    }

    public static EncodingBase getUtf8Encoding()
    {
        if (utf8Encoding == null)
        {
            synchronized (cacheLock)
            {
                if (utf8Encoding == null)
                {
                    utf8Encoding = new Utf8Encoding(true);
                    // Forced to true after construction whatever the constructor set, so
                    // setEncoderFallback rejects the shared UTF-8 instance and changes require a
                    // deepClone copy.
                    utf8Encoding.readOnly = true;
                    encodingCache.put(65001, utf8Encoding);
                }
            }
        }
        return utf8Encoding;
    }

    /**
     * Kept out of encodingCache, so getEncoding(65001) never returns this instance; only this
     * getter reaches it.
     */
    public static EncodingBase getUtf8EncodingWithoutBom()
    {
        if (utf8NoBomEncoding == null)
        {
            synchronized (cacheLock)
            {
                if (utf8NoBomEncoding == null)
                {
                    utf8NoBomEncoding = new Utf8Encoding(false, false);
                }
            }
        }
        return utf8NoBomEncoding;
    }

    public static EncodingBase getUnicodeEncoding()
    {
        if (unicodeEncoding == null)
        {
            synchronized (cacheLock)
            {
                if (unicodeEncoding == null)
                {
                    unicodeEncoding = new UnicodeEncoding(false, true);
                    // Registered under 1200, so getEncoding(1200) returns this same object once it
                    // exists.
                    encodingCache.put(1200, unicodeEncoding);
                }
            }
        }
        return unicodeEncoding;
    }

    public static EncodingBase getUtf32Encoding()
    {
        if (utf32Encoding == null)
        {
            synchronized (cacheLock)
            {
                if (utf32Encoding == null)
                {
                    utf32Encoding = new Utf32Encoding(false, true);
                    // Registered under 12000; the big-endian variant below follows the same
                    // pattern under 12001.
                    encodingCache.put(12000, utf32Encoding);
                }
            }
        }
        return utf32Encoding;
    }

    public static EncodingBase getUtf32BigEndianEncoding()
    {
        if (utf32BigEndianEncoding == null)
        {
            synchronized (cacheLock)
            {
                if (utf32BigEndianEncoding == null)
                {
                    utf32BigEndianEncoding = new Utf32Encoding(true, true);
                    encodingCache.put(12001, utf32BigEndianEncoding);
                }
            }
        }
        return utf32BigEndianEncoding;
    }

    /**
     * Wraps the checked CloneNotSupportedException from clone in an unchecked
     * IllegalStateException, so callers such as deepClone need no throws clause.
     */
    protected Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // The copy starts from Object.clone, so a cached shared instance is never changed. Only
        // the fields below are then copied onto it from this instance.
        EncodingBase clone = (EncodingBase)super.clone();
        clone.windowsCodePage = this.windowsCodePage;
        clone.readOnly = this.readOnly;
        clone.cachedCharset = this.cachedCharset;
        clone.data = this.data;
        return clone;
    }

    /**
     * Builds a new decoder on each call. Malformed and unmappable input is replaced with '?'
     * instead of throwing. These Java settings are separate from decoderFallback, which this
     * method does not read.
     */
    protected CharsetDecoder getCharsetDecoder()
    {
        Charset charset = getCharset(this);
        CharsetDecoder decoder = charset.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * Bad input is replaced rather than rejected. No replaceWith is called here, so the encoder
     * keeps its default replacement bytes.
     */
    protected CharsetEncoder getCharsetEncoder()
    {
        Charset charset = getCharset(this);
        CharsetEncoder encoder = charset.newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return encoder;
    }

    /**
     * Resolves data's name with Charset.forName on first use and stores the result on the
     * instance; a null argument returns null.
     */
    public static Charset getCharset(EncodingBase encoding)
    {
        if (encoding == null) return null;
        if (encoding.cachedCharset != null) return encoding.cachedCharset;
        try
        {
            // Charset.forName throws IllegalArgumentException or one of its subclasses for unknown
            // or illegal names; the catch turns that into an IllegalStateException carrying the
            // code page number.
            encoding.cachedCharset = Charset.forName(encoding.data.getName());
        }
        catch (IllegalArgumentException ex)
        {
            throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), ex);
        }
        return encoding.cachedCharset;
    }

    /**
     * Adapts the Encoder API to this encoding. The flush flag is ignored and no chars are held
     * between calls, so each call converts only the range it is given.
     */
    private final static class CharsEncoder extends Encoder
    {
        private EncodingBase encoding;

        public CharsEncoder(EncodingBase encoding)
        {
            this.encoding = encoding;
            DecoderFallback fb = this.encoding.getDecoderFallback();
            if (fb!=null)
            {
                this.setFallback(fb);
            }
        }

        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush)
        {
            return encoding.getByteCount(chars, index, count);
        }

        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
        {
            return encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * Adapts the Decoder API to this encoding. Each call forwards directly and no bytes are kept
     * between calls, so every call decodes only the range passed to it.
     */
    private final static class BytesDecoder extends com.belvovio.metadata.internal.codepages.encoding.ms.System.Text.Decoder
    {
        private EncodingBase encoding;

        public BytesDecoder(EncodingBase encoding)
        {
            this.encoding = encoding;
            EncoderFallback fb = this.encoding.getEncoderFallback();
            if (fb!=null)
            {
                this.setFallback(fb);
            }
        }

        @Override
        public int getCharCount(byte[] bytes, int index, int count)
        {
            return encoding.getCharCount(bytes, index, count);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
        {
            return encoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
        }
    }
}
