/*
 * Supplies the shared base for code-page text encodings, plus the static lookup that turns a code
 * page number or a charset name into an instance. A static block builds several tables when the
 * class loads: metadata by page number, metadata by name, and names to page numbers.
 * getEncodingByName resolves a name through these tables and then calls getEncoding(int).
 * getEncoding(int) either builds a dedicated subclass, returns a lazily created singleton, or
 * wraps metadata in a generic encoding, storing shared instances in codePageCache under cacheLock.
 * Subclasses implement four abstract count and convert methods; the base overloads size arrays
 * with the count method before calling the convert method. Instances start read-only, so changing
 * fallbacks needs a deep clone or the fallback-taking getEncoding overloads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text6;

import com.belvovio.metadata.internal.c.a.pd.internal.charset.Ebcdic037Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.GreekEbcdicEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.GenericCodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp437Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp500Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp708Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp720Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp737Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp775Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp850Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp852Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp855Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp857Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp858Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp860Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp861Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp862Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp863Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp864Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp865Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp866Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp869Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp870Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp874Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp932Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp949Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp950Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1026Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1047Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1140Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1141Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1142Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1143Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1144Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1145Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1146Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1147Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1148Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1149Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1250Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1251Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1252Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1253Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1254Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1255Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1256Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1257Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1258Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp1361Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10000Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10001Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10002Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10003Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10004Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10005Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10006Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10007Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10008Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10010Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10017Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10021Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10029Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10079Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10081Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp10082Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20000Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20001Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20002Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20003Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20004Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20005Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20105Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20106Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20107Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20108Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20261Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20269Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20273Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20277Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20278Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20280Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20284Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20285Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20290Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20297Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20420Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20423Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20424Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20833Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20838Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20866Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20871Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20880Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20905Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20924Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20932Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp20949Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp21025Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp21866Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28592Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28593Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28594Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28595Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28596Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28597Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28598Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28599Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28603Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp28605Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp29001Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp38598Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp50220Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp50221Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp50222Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp50225Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp50227Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp51932Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp51936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp51949Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp52936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp54936Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57002Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57003Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57004Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57005Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57006Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57007Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57008Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57009Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57010Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.charset.Cp57011Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Abstract base that every concrete encoding extends. It keeps page metadata copied from a
 * CodePageData, a pair of fallbacks and a lazily resolved Java Charset. Subclasses supply only the
 * four abstract methods; every other conversion overload here reduces to them. Instances are
 * read-only unless they were produced by deepClone or by one of the fallback-taking getEncoding
 * overloads.
 */
@Experimental
public abstract class CodePageEncoding implements DeepCloneable, Cloneable {
    /**
     * Shared instances keyed by boxed code page number. The singleton getters fill it, and so does
     * the default branch of getEncoding(int). Every read and write shown here happens inside
     * synchronized(cacheLock), which is what keeps the plain HashMap consistent across threads.
     */
    private static HashMap codePageCache = new HashMap();
    /**
     * Single monitor that guards codePageCache and the double-checked creation of every singleton
     * below. Nested acquisition by the same thread, for example getEncoding calling getAscii,
     * works because Java monitors are reentrant.
     */
    private static Object cacheLock = new Object();
    /**
     * Maps each page number to its CodePageData and is filled once by the static block.
     * getEncoding(int) reads it only in its default branch, for pages that have no explicit case.
     */
    private static final HashMap codePageCache_1 = new HashMap();
    /**
     * Maps each alias to its page number, built from the comma lists in codePageCache_3.
     * CASE_INSENSITIVE_ORDER lets getEncodingByName look up a raw, unnormalized name, so "CP437"
     * finds the key "cp437". An alias that appears under two pages, such as "arabic" under 708 and
     * 28596, keeps the page whose list is processed last, and that order comes from iterating
     * codePageCache_3.
     */
    private static final TreeMap codePageCache_2 = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Maps a page number to one comma-separated alias string. It is read only by the static block,
     * which expands it into codePageCache_2.
     */
    private static final HashMap codePageCache_3 = new HashMap();
    /**
     * Maps CodePageData.getName() to its data, comparing keys case-insensitively. It is the second
     * table getEncodingByName tries, after the hard-coded alias array and before codePageCache_2.
     */
    private static final TreeMap webNames = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private static final TreeMap headerNames = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private static final char[] buffer = new char[0];
    /**
     * Flat array of groups, each an Integer page number followed by its names; see the static
     * assignment for how the lookup walks it.
     */
    private static final Object[] codePageAliases;
    /**
     * Page number this instance encodes. equals compares it, and getCodePage returns it.
     */
    protected int codePage;
    protected int familyCodePage;
    /**
     * Starts true. The CodePageData constructor overwrites it with the data's own flag. While it
     * is true, setDecoderFallback and setEncoderFallback throw; deepClone and the fallback-taking
     * getEncoding overloads clear it on their copies.
     */
    protected boolean readOnly = true;
    /**
     * Java Charset resolved on first use by getCharset and kept on the instance. clone shares it,
     * so a copy needs no second lookup.
     */
    protected Charset charset = null;
    /**
     * Source of the metadata. hashCode, getCharset, isCodePageBrowserDisplay, and getWebName and
     * getHeaderName when their own fields are null all read through it, so those members depend on
     * it being assigned.
     */
    protected CodePageData codePageData;
    protected boolean mailNewsDisplay;
    protected boolean mailNewsSave;
    protected boolean browserDisplay = false;
    protected boolean browserSave = false;
    /**
     * Name fields copied from the data at construction, except headerName, which no code shown
     * assigns; the getters for web and header names fall back to codePageData when their field is
     * null.
     */
    protected String webName;
    protected String headerName;
    protected String bodyName;
    protected String encodingName;
    /**
     * Fallbacks are chosen by the int constructor for each page. They can be replaced by the
     * public setters (only when the instance is writable), by setFallbacks, or directly by the
     * fallback-taking getEncoding overloads. equals compares both of them, and the adapters copy
     * them when they are created.
     */
    private DecoderFallback decoderFallback;
    private EncoderFallback encoderFallback;
    /**
     * Array cached by getCodePages. It is built on the first call, and every later caller receives
     * that same array object.
     */
    static CodePageInfo[] codePageInfos;

    static {
        // Registers each metadata record under three keys: page number, name and Java name. The
        // two name maps compare keys case-insensitively, so names differing only in case share one
        // slot, and the record put last keeps it.
        for (CodePageData cpd : CodePageData.getAll()) {
            codePageCache_1.put(cpd.getCodePage(), cpd);
            webNames.put(cpd.getName(), cpd);
            headerNames.put(cpd.getJavaName(), cpd);
        }
        {
            //37
            codePageCache_3.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
            //437
            codePageCache_3.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
            //500
            codePageCache_3.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
            //708
            codePageCache_3.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");
            //720
            codePageCache_3.put(720, "dos-720");
            //737
            codePageCache_3.put(737, "ibm737, CP737, ibm-737, 737");
            //775
            codePageCache_3.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");
            //850
            codePageCache_3.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");
            //852
            codePageCache_3.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");
            //855
            codePageCache_3.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");
            //857
            codePageCache_3.put(857, "ibm857, cp857, 857, csibm857, ibm-857");
            //858
            codePageCache_3.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");
            //860
            codePageCache_3.put(860, "ibm860, cp860, 860, csibm860, ibm-860");
            //861
            codePageCache_3.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");
            //862
            codePageCache_3.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");
            //863
            codePageCache_3.put(863, "ibm863, cp863, 863, csibm863, ibm-863");
            //864
            codePageCache_3.put(864, "ibm864, cp864, csibm864, 864, ibm-864");
            //865
            codePageCache_3.put(865, "ibm865, cp865, 865, csibm865, ibm-865");
            //866
            codePageCache_3.put(866, "cp866, ibm866, 866, csibm866, ibm-866");
            //869
            codePageCache_3.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");
            //870
            codePageCache_3.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");
            //874
            codePageCache_3.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");
            //875
            codePageCache_3.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");
            //932
            codePageCache_3.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
            //936
            codePageCache_3.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
            //949
            codePageCache_3.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, csEUCKR");
            //950
            codePageCache_3.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");
            //1026
            codePageCache_3.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");
            //1047
            codePageCache_3.put(1047, "ibm01047, cp1047, 1047, ibm-1047");
            //1140
            codePageCache_3.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");
            //1141
            codePageCache_3.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");
            //1142
            codePageCache_3.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");
            //1143
            codePageCache_3.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");
            //1144
            codePageCache_3.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");
            //1145
            codePageCache_3.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");
            //1146
            codePageCache_3.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");
            //1147
            codePageCache_3.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");
            //1148
            codePageCache_3.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, ebcdic-international-500+euro, cp1148, 1148");
            //1149
            codePageCache_3.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");
            //1200
            codePageCache_3.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");
            //1201
            codePageCache_3.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");
            //1250
            codePageCache_3.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");
            //1251
            codePageCache_3.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");
            //1252
            codePageCache_3.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");
            //1253
            codePageCache_3.put(1253, "windows-1253, cp1253, ms-greek, cp5349");
            //1254
            codePageCache_3.put(1254, "windows-1254, cp1254, ms-turk, cp5350");
            //1255
            codePageCache_3.put(1255, "windows-1255, cp1255, ms-hebr");
            //1256
            codePageCache_3.put(1256, "windows-1256, cp1256, cp1256, ms-arab");
            //1257
            codePageCache_3.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");
            //1258
            codePageCache_3.put(1258, "windows-1258, cp1258");
            //1361
            codePageCache_3.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");
            //10000
            codePageCache_3.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");
            //10001
            codePageCache_3.put(10001, "x-mac-japanese");
            //10002
            codePageCache_3.put(10002, "x-mac-chinesetrad");
            //10003
            codePageCache_3.put(10003, "x-mac-korean");
            //10004
            codePageCache_3.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
            //10005
            codePageCache_3.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
            //10006
            codePageCache_3.put(10006, "x-mac-greek, x-macgreek, MacGreek");
            //10007
            codePageCache_3.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
            //10008
            codePageCache_3.put(10008, "x-mac-chinesesimp");
            //10010
            codePageCache_3.put(10010, "x-mac-romanian, x-macromania, MacRomania");
            //10017
            codePageCache_3.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
            //10021
            codePageCache_3.put(10021, "x-mac-thai, x-macthai, MacThai");
            //10029
            codePageCache_3.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
            //10079
            codePageCache_3.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
            //10081
            codePageCache_3.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
            //10082
            codePageCache_3.put(10082, "x-mac-croatian");
            //12000
            codePageCache_3.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");
            //12001
            codePageCache_3.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");
            //20000
            codePageCache_3.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
            //20001
            codePageCache_3.put(20001, "x-cp20001");
            //20002
            codePageCache_3.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
            //20003
            codePageCache_3.put(20003, "x-cp20003");
            //20004
            codePageCache_3.put(20004, "x-cp20004");
            //20005
            codePageCache_3.put(20005, "x-cp20005");
            //20105
            codePageCache_3.put(20105, "x-IA5, irv");
            //20106
            codePageCache_3.put(20106, "x-IA5-German, din_66003, german");
            //20107
            codePageCache_3.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
            //20108
            codePageCache_3.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
            //20127
            codePageCache_3.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
            //20261
            codePageCache_3.put(20261, "x-cp20261");
            //20269
            codePageCache_3.put(20269, "x-cp20269");
            //20273
            codePageCache_3.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
            //20277
            codePageCache_3.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
            //20278
            codePageCache_3.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");
            //20280
            codePageCache_3.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");
            //20284
            codePageCache_3.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");
            //20285
            codePageCache_3.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");
            //20290
            codePageCache_3.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");
            //20297
            codePageCache_3.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
            //20420
            codePageCache_3.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
            //20423
            codePageCache_3.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
            //20424
            codePageCache_3.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");
            //20833
            codePageCache_3.put(20833, "x-EBCDIC-KoreanExtended");
            //20838
            codePageCache_3.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
            //20866
            codePageCache_3.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");
            //20871
            codePageCache_3.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");
            //20880
            codePageCache_3.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
            //20905
            codePageCache_3.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
            //20924
            codePageCache_3.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
            //20932
            codePageCache_3.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");
            //20936
            codePageCache_3.put(20936, "x-cp20936");
            //20949
            codePageCache_3.put(20949, "x-cp20949");
            //21025
            codePageCache_3.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");
            //21866
            codePageCache_3.put(21866, "koi8-u, koi8-ru, koi8_u");
            //28591
            codePageCache_3.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");
            //28592
            codePageCache_3.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");
            //28593
            codePageCache_3.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");
            //28594
            codePageCache_3.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");
            //28595
            codePageCache_3.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
            //28596
            codePageCache_3.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
            //28597
            codePageCache_3.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");
            //28598
            codePageCache_3.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
            //28599
            codePageCache_3.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
            //28603
            codePageCache_3.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
            //28605
            codePageCache_3.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
            //29001
            codePageCache_3.put(29001, "x-Europa");
            //38598
            codePageCache_3.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
            //50220
            codePageCache_3.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
            //50221
            codePageCache_3.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
            //50222
            codePageCache_3.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");
            //50225
            codePageCache_3.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
            //50227
            codePageCache_3.put(50227, "x-cp50227, cp50227");
            //51932
            codePageCache_3.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");
            //51936
            codePageCache_3.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
            //51949
            codePageCache_3.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
            //52936
            codePageCache_3.put(52936, "hz-gb-2312");
            //54936
            codePageCache_3.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
            //57002
            codePageCache_3.put(57002, "x-iscii-de");
            //57003
            codePageCache_3.put(57003, "x-iscii-be");
            //57004
            codePageCache_3.put(57004, "x-iscii-ta");
            //57005
            codePageCache_3.put(57005, "x-iscii-te");
            //57006
            codePageCache_3.put(57006, "x-iscii-as");
            //57007
            codePageCache_3.put(57007, "x-iscii-or");
            //57008
            codePageCache_3.put(57008, "x-iscii-ka");
            //57009
            codePageCache_3.put(57009, "x-iscii-ma");
            //57010
            codePageCache_3.put(57010, "x-iscii-gu");
            //57011
            codePageCache_3.put(57011, "x-iscii-pa");
            //65000
            codePageCache_3.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
            //65001
            codePageCache_3.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");
        }

        // Expands every alias list into single-alias entries of codePageCache_2. For page 437, the
        // list "ibm437, 437, cp437, ..." becomes keys "ibm437", "437" and "cp437", each mapped to
        // 437. A list such as "us,ascii7" under 20127 splits into two aliases, "us" and "ascii7",
        // while "iso-8859-8 visual" keeps its inner space because only the commas split it.
        for (Integer key1 : (Set<Integer>) codePageCache_3.keySet()) {
            String value2 = (String) codePageCache_3.get(key1);
            String[] aliases = value2.split(",");
            for (String alias : aliases) {
                // trim removes the blank that follows each comma. Without it, the key would be "
                // 437", and a lookup of "437" would miss, because only letter case is ignored, not
                // spaces.
                String alias2 = alias.toLowerCase().trim();
                // Drops empty pieces, such as the one a trailing comma or a doubled comma would
                // produce, so that no blank key maps to a page.
                if (!alias2.equals(""))
                    codePageCache_2.put(alias2, key1);
            }
        }

        // Each Integer opens a group, and the strings after it are names for that page until the
        // next Integer. getEncodingByName lowercases the query and turns '-' into '_' before
        // comparing with equals, so the names are written in that normalized form. For example,
        // "US-ASCII" becomes "us_ascii" and matches inside the group that starts with 20127.
        codePageAliases = new Object[]{20127, "ascii", "us_ascii", "us", "ansi_x3.4_1968",
                "ansi_x3.4_1986", "cp367", "csascii", "ibm367", "iso_ir_6", "iso646_us", "iso_646.irv:1991",
                65000, "utf_7", "csunicode11utf7", "unicode_1_1_utf_7", "unicode_2_0_utf_7", "x_unicode_1_1_utf_7", "x_unicode_2_0_utf_7",
                65001, "utf_8", "unicode_1_1_utf_8", "unicode_2_0_utf_8", "x_unicode_1_1_utf_8", "x_unicode_2_0_utf_8",
                1200, "utf_16", "UTF_16LE", "ucs_2", "unicode", "iso_10646_ucs2",
                1201, "unicodefffe", "utf_16be",
                12000, "utf_32", "UTF_32LE", "ucs_4",
                12001, "UTF_32BE",
                28591, "iso_8859_1", "latin1"};
    }

    /**
     * Leaves codePageData, both fallbacks and every name null, and readOnly true. Members that
     * read codePageData rely on a subclass assigning it afterwards.
     */
    protected CodePageEncoding() {
    }

    /**
     * Copies every metadata value out of the data once, so that the plain getters return fields
     * rather than asking the data again; null data is rejected before any field is written.
     * readOnly is taken from the data as well. Fallbacks are not set here; the int constructor
     * chooses them.
     */
    protected CodePageEncoding(CodePageData codePageData) {
        if (codePageData == null) {
            throw new ArgumentNullException3("data");
        }
        this.codePageData = codePageData;
        this.encodingName = codePageData.getEncodingName();
        this.codePage = codePageData.getCodePage();
        this.familyCodePage = codePageData.getFamilyCodePage();
        this.webName = codePageData.getWebName();
        this.bodyName = codePageData.getBodyName();
        this.browserSave = codePageData.isBrowserSave();
        this.browserDisplay = codePageData.isBrowserDisplay();
        this.mailNewsDisplay = codePageData.isMailNewsDisplay();
        this.mailNewsSave = codePageData.isMailNewsSave();
        this.readOnly = codePageData.isReadOnly();
    }

    /**
     * Looks up metadata with CodePageData.forCodePage, runs the data constructor through
     * this(...), and then chooses the fallbacks for the page.
     */
    protected CodePageEncoding(int codePage) {
        this(CodePageData.forCodePage(codePage));

        // Gives the six Unicode pages (1200, 1201, 12000, 12001, 65000, 65001) the Unicode
        // fallbacks. Every other page, including 20127 and 54936 in their separate case, gets the
        // default fallbacks, so that case currently chooses the same pair as the default branch.
        switch (codePage) {
            case 1200: //unicode
            case 1201: //unicodeFFFE
            case 12000: //utf-32
            case 12001: //utf-32BE
            case 65000: //utf-7
            case 65001: //utf-8
                this.decoderFallback = DecoderFallback.getUnicodeFallback();
                this.encoderFallback = EncoderFallback.getUnicodeFallback();
                break;
            case 20127: //ascii
            case 54936: //GB18030
                this.decoderFallback = DecoderFallback.getDefaultFallback();
                this.encoderFallback = EncoderFallback.getDefaultFallback();
                break;
            default:
                this.decoderFallback = DecoderFallback.getDefaultFallback();
                this.encoderFallback = EncoderFallback.getDefaultFallback();
                break;
        }
    }

    /**
     * Returns the key unchanged, so exception messages built with it carry text such as
     * "ArgRange_Array" as it stands.
     */
    protected static String getResourceString(String resourceKey) {
        return resourceKey;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Reads the flag from codePageData on every call, while isBrowserDisplay returns the field
     * copied at construction. The two can differ if the field is changed afterwards.
     */
    public boolean isCodePageBrowserDisplay() {
        return this.codePageData.isBrowserDisplay();
    }

    public DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * The read-only check comes before the null check, so a null argument on a read-only instance
     * raises InvalidOperationException2, not ArgumentNullException3. On writable copies, null is
     * refused, and the stored fallback then stays as it was.
     */
    public void setDecoderFallback(DecoderFallback value) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This Encoding is readonly.");
        }

        if (value == null) {
            throw new ArgumentNullException3();
        }
        this.decoderFallback = value;
    }

    public EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Same order of checks as setDecoderFallback: a read-only instance is refused first, then a
     * null value.
     */
    public void setEncoderFallback(EncoderFallback value) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This Encoding is readonly.");
        }

        if (value == null) {
            throw new ArgumentNullException3();
        }
        this.encoderFallback = value;
    }

    /**
     * Protected path that skips the read-only check and treats null as "keep the current one". For
     * example, setFallbacks(null, d) replaces only the decoder fallback.
     */
    protected void setFallbacks(EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback != null) {
            this.encoderFallback = encoderFallback;
        }
        if (decoderFallback != null) {
            this.decoderFallback = decoderFallback;
        }
    }

    /**
     * Transcodes by decoding the whole array into a char array with srcEncoding, then encoding
     * that array with dstEncoding. An empty array passes through both steps with a length of zero.
     */
    public static byte[] convert(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes) {
        if (srcEncoding == null) {
            throw new ArgumentNullException3("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException3("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }

        return dstEncoding.getBytes(srcEncoding.getChars(bytes, 0, bytes.length));
    }

    /**
     * Same transcoding as the three-argument form, limited to a slice. index may equal
     * bytes.length, which gives an empty slice. count is checked by subtraction, which cannot
     * overflow the way index + count could: with a length of 10 and index 7, counts 0 to 3 pass,
     * and 4 throws.
     */
    public static byte[] convert(CodePageEncoding srcEncoding, CodePageEncoding dstEncoding, byte[] bytes, int index, int count) {
        if (srcEncoding == null) {
            throw new ArgumentNullException3("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException3("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", getResourceString("ArgRange_Array"));
        }

        if (count < 0 || bytes.length - index < count) {
            throw new ArgumentOutOfRangeException2("count", getResourceString("ArgRange_Array"));
        }

        return dstEncoding.getBytes(srcEncoding.getChars(bytes, index, count));
    }

    /**
     * Two encodings are equal when they share a page number and both fallbacks compare equal
     * through ObjectUtils.areEqual. The runtime class is not compared, so two instances of one
     * page that carry different fallbacks are unequal.
     */
    @Override
    public boolean equals(Object value) {
        CodePageEncoding that = value instanceof CodePageEncoding ? (CodePageEncoding) value : null;
        return that != null && this.codePage == that.codePage && ObjectUtils.areEqual(this.getDecoderFallback(), that.getDecoderFallback()) && ObjectUtils.areEqual(this.getEncoderFallback(), that.getEncoderFallback());
    }

    /**
     * Returns the number of bytes the slice encodes to. getBytes(char[], int, int) allocates
     * exactly this many bytes and then fills them with the five-argument getBytes, so the two
     * subclass methods must agree on the length.
     */
    public abstract int getByteCount(char[] chars, int index, int count);

    /**
     * An empty string returns 0 at once, without reaching the subclass. Otherwise the whole string
     * is counted as one char array.
     */
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }

        if (s.length() == 0) {
            return 0;
        }

        final char[] chars = StringHelper.toCharArray(s);
        return this.getByteCount(chars, 0, chars.length);
    }

    /**
     * Rejects a null array with ArgumentNullException3; a non-null array is counted from 0 to its
     * length.
     */
    public int getByteCount(char[] chars) {
        if (chars != null) {
            return this.getByteCount(chars, 0, chars.length);
        } else {
            throw new ArgumentNullException3("chars");
        }
    }

    /**
     * Encodes the slice into bytes starting at byteIndex. The EncoderAdapter and the base
     * overloads that allocate their own output all end up here.
     */
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    /**
     * Only s is checked here. charIndex, charCount, bytes and byteIndex go to the subclass
     * unchecked, and the indexes refer to the char array made from the whole string.
     */
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }


        return this.getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    /**
     * Encodes the whole string. The result length comes from getByteCount, so an empty string
     * yields an array of whatever length the subclass reports for zero chars.
     */
    public byte[] getBytes(String s) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }
        final char[] chars = StringHelper.toCharArray(s);
        return this.getBytes(chars, 0, chars.length);
    }

    /**
     * Two passes over the same slice: count the bytes first, then allocate and fill. The returned
     * array is sized exactly to that count, and nulls and ranges go to the subclass unchecked.
     */
    public byte[] getBytes(char[] chars, int index, int count) {
        byte[] bytes = new byte[this.getByteCount(chars, index, count)];
        this.getBytes(chars, index, count, bytes, 0);
        return bytes;
    }

    /**
     * chars.length is read before any check, so a null array raises NullPointerException here
     * rather than ArgumentNullException3.
     */
    public byte[] getBytes(char[] chars) {
        byte[] bytes = new byte[this.getByteCount(chars, 0, chars.length)];
        this.getBytes(chars, 0, chars.length, bytes, 0);
        return bytes;
    }

    /**
     * Returns the number of chars the byte slice decodes to. The allocating getChars overloads
     * size their result with it, so it must match what the five-argument getChars writes.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);

    public int getCharCount(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }

        return this.getCharCount(bytes, 0, bytes.length);
    }

    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Counts the chars first, then allocates an array of that size and decodes into it from
     * position 0. The range is not checked here.
     */
    public char[] getChars(byte[] bytes, int index, int count) {
        char[] chars = new char[this.getCharCount(bytes, index, count)];
        this.getChars(bytes, index, count, chars, 0);
        return chars;
    }

    /**
     * Same two passes over the whole array, with an explicit null check first.
     */
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }
        char[] chars = new char[this.getCharCount(bytes, 0, bytes.length)];
        this.getChars(bytes, 0, bytes.length, chars, 0);
        return chars;
    }

    /**
     * Returns a new adapter bound to this instance on every call. The adapter takes its own
     * fallback setting once, at construction, so later changes to this encoding's fallback do not
     * reach it.
     */
    public Decoder getDecoder() {
        return new DecoderAdapter(this);
    }

    /**
     * Returns a new encoder adapter on every call, with the same once-only fallback copy as
     * getDecoder.
     */
    public Encoder getEncoder() {
        return new EncoderAdapter(this);
    }

    /**
     * Resolves a page number from 0 to 65535; anything outside that range raises
     * ArgumentOutOfRangeException2. A cached instance is returned first. Otherwise the switch
     * decides: 0 gives the system default, some numbers are refused, listed pages get a dedicated
     * class or a singleton, and any other page is wrapped from metadata. For example,
     * getEncoding(65001) misses the cache on its first call, calls getUtf8, and that getter stores
     * the singleton, so the next call returns it from the first lookup.
     */
    public static CodePageEncoding getEncoding(int codepage) {
        if (codepage >= 0 && codepage <= 65535) {
            CodePageEncoding codePageEncoding = null;
            // The first lookup also takes the lock, because codePageCache is a plain HashMap and
            // can only be read safely while no other thread writes to it.
            synchronized (cacheLock) {
                codePageEncoding = (CodePageEncoding) codePageCache.get(codepage);
            }
            if (codePageEncoding == null) {
                // The lookup is repeated after the lock is taken again, because another thread may
                // have stored an instance between the two synchronized blocks. Without the second
                // check, the default branch could create and store a second generic instance for
                // the same page.
                synchronized (cacheLock) {
                    codePageEncoding = (CodePageEncoding) codePageCache.get(codepage);
                    if (codePageEncoding == null) {
                        switch (codepage) {
                            // Page 0 means the JVM's default charset; getDefault resolves it by
                            // name and caches it.
                            case 0:
                                return getDefault();
                            // These numbers are refused explicitly, so they never reach the
                            // metadata lookup in the default branch.
                            case 1:
                            case 2:
                            case 3:
                            case 42:
                                throw new ArgumentException2(codepage + " is not a supported code page.");
                            // Dedicated pages are built fresh on each call and are not stored in
                            // codePageCache. Two calls for page 437 therefore return distinct
                            // objects, which equals still treats as equal when their fallbacks
                            // match.
                            case 37:
                                return new Ebcdic037Codec();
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
                                return new Cp870Encoding();
                            case 874:
                                return new Cp874Encoding();
                            case 875:
                                return new GreekEbcdicEncoding();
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
                            // The Unicode, UTF-32, ASCII, Latin-1, UTF-7 and UTF-8 pages go
                            // through getters that keep one instance each and register it in
                            // codePageCache. Later calls for those pages are answered by the first
                            // lookup.
                            case 1200:
                                return getUnicodeLittleEndian();
                            case 1201:
                                return getUnicodeBigEndian();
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
                            case 12000:
                                return getUtf32LittleEndian();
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
                                return getUtf7();
                            case 65001:
                                return getUtf8();
                            // Pages with no explicit case fall back to their metadata record. If
                            // one exists, a GenericCodePageEncoding is built and cached, so later
                            // calls get the same object. If none exists, NotSupportedException2 is
                            // thrown with the page number in its message.
                            default: {
                                CodePageData cpd = (CodePageData) codePageCache_1.get(codepage);
                                if (cpd != null) {
                                    codePageEncoding = new GenericCodePageEncoding(cpd);
                                    codePageCache.put(codepage, codePageEncoding);
                                    return codePageEncoding;
                                }

                                throw new NotSupportedException2(StringHelper.format("No data is available for encoding {0}.", new Object[]{codepage}));
                            }
                        }
                    } else {
                        return codePageEncoding;
                    }
                }
            } else {
                return codePageEncoding;
            }
        } else {
            // Reached only when codepage is negative or above 65535.
            throw new ArgumentOutOfRangeException2("codepage", "Valid values are between 0 and 65535, inclusive.");
        }
    }

    /**
     * Copies through cloneEncoding and then clears readOnly on the copy, so its fallbacks can be
     * replaced. The original, which may be a cached shared instance, keeps its flag.
     */
    @Override
    public Object deepClone() {
        Object clone = cloneEncoding();
        CodePageEncoding cp = (CodePageEncoding) clone;
        cp.readOnly = false;
        return clone;
    }

    /**
     * Both fallbacks must be non-null, and the encoder fallback is checked first. Resolves the
     * page through getEncoding(int), deep-clones the result so the shared instance is left alone,
     * and writes the fallbacks straight into the fields of the copy. The copy stays writable, so
     * the caller can swap the fallbacks again later.
     */
    public static CodePageEncoding getEncoding(int codepage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback == null) {
            throw new ArgumentNullException3("encoderFallback");
        } else if (decoderFallback == null) {
            throw new ArgumentNullException3("decoderFallback");
        } else {
            Object clonedEncoding = getEncoding(codepage).deepClone();
            CodePageEncoding clonedCodePageEncoding = clonedEncoding instanceof CodePageEncoding ? (CodePageEncoding) clonedEncoding : null;
            clonedCodePageEncoding.readOnly = false;
            clonedCodePageEncoding.encoderFallback = encoderFallback;
            clonedCodePageEncoding.decoderFallback = decoderFallback;
            return clonedCodePageEncoding;
        }
    }

    /**
     * Same as the page-number overload, except that the name is resolved by getEncodingByName,
     * which throws ArgumentException2 for a name that is null, empty or unknown. That check
     * happens only after both fallbacks have passed their null checks.
     */
    public static CodePageEncoding getEncoding(String name, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback == null) {
            throw new ArgumentNullException3("encoderFallback");
        } else if (decoderFallback == null) {
            throw new ArgumentNullException3("decoderFallback");
        } else {
            Object clonedEncoding = getEncodingByName(name).deepClone();
            CodePageEncoding clonedCodePageEncoding = clonedEncoding instanceof CodePageEncoding ? (CodePageEncoding) clonedEncoding : null;
            clonedCodePageEncoding.readOnly = false;
            clonedCodePageEncoding.encoderFallback = encoderFallback;
            clonedCodePageEncoding.decoderFallback = decoderFallback;
            return clonedCodePageEncoding;
        }
    }

    /**
     * Builds the descriptor array on the first call from a fixed list of page numbers, the same
     * numbers that getEncoding(int) handles with explicit cases. Page 0 and the rejected numbers
     * are not in it. Later calls return the cached array without rebuilding it.
     */
    public static CodePageInfo[] getCodePages() {
        if (codePageInfos == null) {
            int[] codePages = new int[]{37, 437, 500, 708, 720, 737, 775, 850, 852, 855, 857, 858, 860, 861, 862, 863, 864, 865, 866, 869, 870, 874, 875, 932, 936, 949, 950, 1026, 1047, 1140, 1141, 1142, 1143, 1144, 1145, 1146, 1147, 1148, 1149, 1200, 1201, 1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257, 1258, 1361, 10000, 10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10010, 10017, 10021, 10029, 10079, 10081, 10082, 12000, 12001, 20000, 20001, 20002, 20003, 20004, 20005, 20105, 20106, 20107, 20108, 20127, 20261, 20269, 20273, 20277, 20278, 20280, 20284, 20285, 20290, 20297, 20420, 20423, 20424, 20833, 20838, 20866, 20871, 20880, 20905, 20924, 20932, 20936, 20949, 21025, 21866, 28591, 28592, 28593, 28594, 28595, 28596, 28597, 28598, 28599, 28603, 28605, 29001, 38598, 50220, 50221, 50222, 50225, 50227, 51932, 51936, 51949, 52936, 54936, 57002, 57003, 57004, 57005, 57006, 57007, 57008, 57009, 57010, 57011, 65000, 65001};

            codePageInfos = new CodePageInfo[codePages.length];

            for (int i = 0; i < codePages.length; ++i) {
                codePageInfos[i] = new CodePageInfo(codePages[i]);
            }
        }

        return codePageInfos;
    }

    /**
     * Single-byte status is reported through feature id 1.
     */
    public boolean isSingleByte() {
        return this.supportsFeature(1);
    }

    /**
     * As written here, only id 1 is recognized, and only an AsciiEncoding instance reports it.
     * Every other id, and every other class, yields false.
     */
    public boolean supportsFeature(int descriptionId) {
        return descriptionId == 1 && this instanceof AsciiEncoding;
    }

    /**
     * Looks a name up in three stages. First, the name is lowercased, '-' is turned into '_', and
     * the result is compared with codePageAliases. Next, the raw name is looked up in webNames,
     * and then in codePageCache_2; both compare case-insensitively. For example, "UTF-8" becomes
     * "utf_8", which matches in the 65001 group, and "CP437" falls through to codePageCache_2,
     * whose key "cp437" gives 437. A null or empty name, or one found in none of the stages,
     * raises ArgumentException2.
     */
    public static CodePageEncoding getEncodingByName(String charsetName) {
        if (charsetName != null && charsetName.length() > 0) {

            int code_page = 0;
            // code_page holds the most recent Integer seen in the walk, so each string is compared
            // while its group's page is current. The group order matters: a name listed in two
            // groups resolves to the earlier one.
            for (Object alias : codePageAliases) {
                if (alias instanceof Integer) {
                    code_page = ((Integer) alias).intValue();
                } else if (((String) alias).equals(charsetName.toLowerCase().replace('-', '_'))) {
                    return getEncoding(code_page);
                }
            }
            CodePageData cpd = (CodePageData) webNames.get(charsetName);
            if (cpd != null) {
                return getEncoding(cpd.getCodePage());
            } else if (codePageCache_2.containsKey(charsetName)) {
                return getEncoding(((Integer) codePageCache_2.get(charsetName)).intValue());
            } else {
                throw new ArgumentException2(StringHelper.format("'{0}' is not a supported encoding", new Object[]{charsetName}));
            }
        } else {
            throw new ArgumentException2("The argument cannot be null or empty string.\r\nParameter name: charsetName");
        }
    }

    /**
     * Delegates to the metadata object, so fallbacks do not change the hash. Copies made by clone
     * share codePageData and therefore hash alike.
     */
    @Override
    public int hashCode() {
        return this.codePageData.hashCode();
    }

    /**
     * Builds a new Java encoder on every call and multiplies by its maxBytesPerChar, truncating
     * toward zero. For example, 10 chars at 3.0 bytes each give 30. A product beyond the int range
     * saturates at Integer.MAX_VALUE under Java's float-to-int conversion.
     */
    public int getMaxByteCount(int charCount) {
        return (int) (charCount * this.createEncoder().maxBytesPerChar());
    }

    /**
     * Same calculation with a new Java decoder and its maxCharsPerByte. Both of these methods
     * throw IllegalStateException if getCharset cannot resolve the Java name.
     */
    public int getMaxCharCount(int byteCount) {
        return (int) (byteCount * this.createDecoder().maxCharsPerByte());
    }

    /**
     * Returns a new empty array on each call, so callers may change the result without affecting
     * other callers.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    /**
     * Decodes through the allocating getChars and turns the result into a String. The range goes
     * to the subclass unchecked.
     */
    public String getString(byte[] bytes, int index, int count) {
        return StringHelper.fromChars(this.getChars(bytes, index, count));
    }

    public String getString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        } else {
            return this.getString(bytes, 0, bytes.length);
        }
    }

    /**
     * Prefers the field copied at construction and reads the metadata only when the field is null.
     */
    public String getWebName() {
        String name = webName;
        if (name == null) {
            name = codePageData.getWebName();
        }
        return name;
    }

    public int getCodePage() {
        return codePage;
    }

    /**
     * headerName has no assignment in the code shown, so in practice the name comes from
     * codePageData.
     */
    public String getHeaderName() {
        String name = headerName;
        if (name == null) {
            name = codePageData.getHeaderName();
        }
        return name;
    }

    public String getBodyName() {
        return bodyName;
    }

    public boolean isBrowserSave() {
        return browserSave;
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

    public int getFamilyCodePage() {
        return familyCodePage;
    }

    /**
     * Exposes a CodePageEncoding through the Decoder API by forwarding calls to the encoding's own
     * count and convert methods. The adapter keeps no state of its own between calls.
     */
    private final static class DecoderAdapter extends Decoder {
        private CodePageEncoding encoding;

        public DecoderAdapter(CodePageEncoding c) {
            this.encoding = c;
            // Copies the encoding's fallback only when it is non-null; otherwise the Decoder's own
            // setting is left as it is.
            final DecoderFallback fallback = this.encoding.getDecoderFallback();
            if (fallback != null) {
                this.setDecoderFallback(fallback);
            }
        }

        /**
         * Forwards unchanged, so argument checks and errors are the encoding's.
         */
        @Override
        public int getCharCount(byte[] bytes, int index, int count) {
            return this.encoding.getCharCount(bytes, index, count);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            return this.encoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
        }
    }

    /**
     * volatile makes the unlocked null check in getAscii see a fully built object once another
     * thread has published it. Without it, the double-checked pattern could hand out a partly
     * built instance.
     */
    static volatile CodePageEncoding asciiEncoding;

    /**
     * Double-checked creation under cacheLock. Registering under 20127 lets getEncoding(20127)
     * find the instance at its first lookup, without reaching the switch again.
     */
    public static CodePageEncoding getAscii() {
        if (asciiEncoding == null) {
            synchronized (cacheLock) {
                if (asciiEncoding == null) {
                    asciiEncoding = new AsciiEncoding();
                    codePageCache.put(20127, asciiEncoding);
                }
            }
        }

        return asciiEncoding;
    }

    static volatile CodePageEncoding unicodeBigEndianEncoding;

    /**
     * Registered under whatever page the instance reports, rather than under a literal number, so
     * the cache key always matches getCodePage.
     */
    public static CodePageEncoding getUnicodeBigEndian() {
        if (unicodeBigEndianEncoding == null) {
            synchronized (cacheLock) {
                if (unicodeBigEndianEncoding == null) {
                    unicodeBigEndianEncoding = new UnicodeEncoding(true, true);
                    codePageCache.put(unicodeBigEndianEncoding.getCodePage(), unicodeBigEndianEncoding);
                }
            }
        }

        return unicodeBigEndianEncoding;
    }

    static volatile CodePageEncoding defaultEncoding;

    /**
     * Resolves the JVM default charset's name through getEncodingByName while holding cacheLock,
     * which works because the nested getEncoding locks again on the same monitor. If the name is
     * unknown, ArgumentException2 propagates and defaultEncoding stays null, so the next call
     * tries again. The result is stored under its own page, so with a UTF-8 default the utf8
     * singleton is simply stored again under 65001.
     */
    public static CodePageEncoding getDefault() {
        if (defaultEncoding == null) {
            synchronized (cacheLock) {
                if (defaultEncoding == null) {
                    defaultEncoding = CodePageEncoding.getEncodingByName(Charset.defaultCharset().name());
                    codePageCache.put(defaultEncoding.getCodePage(), defaultEncoding);
                }
            }
        }

        return defaultEncoding;
    }

    static volatile CodePageEncoding latin1Encoding;

    /**
     * Private: it is reached only through getEncoding(28591), and it caches the singleton under
     * that page.
     */
    private static CodePageEncoding getLatin1() {
        if (latin1Encoding == null) {
            synchronized (cacheLock) {
                if (latin1Encoding == null) {
                    latin1Encoding = new Latin1Encoding();
                    codePageCache.put(28591, latin1Encoding);
                }
            }
        }

        return latin1Encoding;
    }

    static volatile CodePageEncoding utf7Encoding;

    public static CodePageEncoding getUtf7() {
        if (utf7Encoding == null) {
            synchronized (cacheLock) {
                if (utf7Encoding == null) {
                    utf7Encoding = new Utf7Encoding();
                    codePageCache.put(65000, utf7Encoding);
                }
            }
        }

        return utf7Encoding;
    }

    static volatile CodePageEncoding utf8Encoding;

    /**
     * readOnly is set to true after construction, so this shared instance rejects fallback changes
     * whatever the constructor set. Only then is the instance cached under 65001.
     */
    public static CodePageEncoding getUtf8() {
        if (utf8Encoding == null) {
            synchronized (cacheLock) {
                if (utf8Encoding == null) {
                    utf8Encoding = new Utf8Encoding(true);
                    utf8Encoding.readOnly = true;
                    codePageCache.put(65001, utf8Encoding);
                }
            }
        }
        return utf8Encoding;
    }

    static volatile CodePageEncoding utf8UnmarkedEncoding;

    /**
     * Built lazily like the others, but not registered in codePageCache, so getEncoding(65001)
     * never returns this instance.
     */
    public static CodePageEncoding getUtf8Unmarked() {
        if (utf8UnmarkedEncoding == null) {
            synchronized (cacheLock) {
                if (utf8UnmarkedEncoding == null) {
                    utf8UnmarkedEncoding = new Utf8Encoding(false, false);
                }
            }
        }
        return utf8UnmarkedEncoding;
    }

    static volatile CodePageEncoding utf8DefaultEncoding;

    /**
     * Package-private UTF-8 instance with its own encoder fallback. readOnly is cleared first
     * because setEncoderFallback rejects read-only instances. It is set back to true afterwards,
     * and the instance is not registered in codePageCache. The fallback is an
     * EncoderReplacementFallback built from StringHelper.Empty.
     */
    static CodePageEncoding getUtf8Default() {
        if (utf8DefaultEncoding == null) {
            synchronized (cacheLock) {
                if (utf8DefaultEncoding == null) {
                    utf8DefaultEncoding = new Utf8Encoding(false, false);
                    utf8DefaultEncoding.readOnly = false;
                    utf8DefaultEncoding.setEncoderFallback(new EncoderReplacementFallback(StringHelper.Empty));
                    utf8DefaultEncoding.readOnly = true;
                }
            }
        }

        return utf8DefaultEncoding;
    }

    static volatile CodePageEncoding unicodeLittleEndianEncoding;

    /**
     * Registered under 1200, the page that getEncoding maps to this getter.
     */
    public static CodePageEncoding getUnicodeLittleEndian() {
        if (unicodeLittleEndianEncoding == null) {
            synchronized (cacheLock) {
                if (unicodeLittleEndianEncoding == null) {
                    unicodeLittleEndianEncoding = new UnicodeEncoding(false, true);
                    codePageCache.put(1200, unicodeLittleEndianEncoding);
                }
            }
        }
        return unicodeLittleEndianEncoding;
    }

    static volatile CodePageEncoding utf32LittleEndianEncoding;

    /**
     * Registered under 12000; the big-endian variant below follows the same pattern under 12001.
     */
    public static CodePageEncoding getUtf32LittleEndian() {
        if (utf32LittleEndianEncoding == null) {
            synchronized (cacheLock) {
                if (utf32LittleEndianEncoding == null) {
                    utf32LittleEndianEncoding = new Utf32Encoding(false, true);
                    codePageCache.put(12000, utf32LittleEndianEncoding);
                }
            }
        }
        return utf32LittleEndianEncoding;
    }

    static volatile CodePageEncoding utf32BigEndianEncoding;

    public static CodePageEncoding getUtf32BigEndian() {
        if (utf32BigEndianEncoding == null) {
            synchronized (cacheLock) {
                if (utf32BigEndianEncoding == null) {
                    utf32BigEndianEncoding = new Utf32Encoding(true, true);
                    codePageCache.put(12001, utf32BigEndianEncoding);
                }
            }
        }

        return utf32BigEndianEncoding;
    }

    /**
     * Decodes into a bounded destination through a temporary copy. The bytes are copied out,
     * decoded with the allocating getChars, and the produced count is checked against charCount
     * before anything is written. For example, 4 bytes that decode to 2 chars with charCount 1
     * throw, and leave chars untouched; with charCount 3, 2 chars are written and 2 is returned.
     * byteIndex and charIndex are not range-checked, so an overrun surfaces as
     * ArrayIndexOutOfBoundsException from the copy loops.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        } else if (chars == null) {
            throw new ArgumentNullException3("chars");
        } else if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        } else if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        } else {
            byte[] bs = new byte[byteCount];
            for (int i = 0; i < byteCount; ++i) {
                bs[i] = bytes[byteIndex + i];
            }

            char[] cs = this.getChars(bs, 0, byteCount);

            int result = cs.length;
            if (result > charCount) {
                throw new ArgumentException2("charCount is less than the number of characters produced", "charCount");
            } else {
                for (int i = 0; i < result; ++i) {
                    chars[charIndex + i] = cs[i];
                }
                return result;
            }
        }
    }

    /**
     * Encodes into a bounded destination the same way: copy the slice, encode it with the
     * allocating getBytes, compare the produced length with byteCount, and only then write. A
     * failing call leaves bytes untouched. The indexes are not range-checked, so overruns surface
     * from the copy loops.
     */
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        } else if (chars == null) {
            throw new ArgumentNullException3("chars");
        } else if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        } else if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        } else {
            char[] chs = new char[charCount];
            for (int i = 0; i < charCount; ++i) {
                chs[i] = chars[charIndex + i];
            }

            byte[] bs = this.getBytes(chs, 0, charCount);

            if (bs.length > byteCount) {
                throw new ArgumentException2("byteCount is less that the number of bytes produced", "byteCount");
            } else {
                for (int i = 0; i < bs.length; ++i) {
                    bytes[byteIndex + i] = bs[i];
                }

                return bs.length;
            }
        }
    }

    /**
     * Turns the checked exception into IllegalStateException. Because the class implements
     * Cloneable, Object.clone does not throw it for instances of this class.
     */
    protected Object cloneEncoding() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Starts from a shallow copy of this object, so a cached shared instance is never
        // changed, then copies this object's family page, read-only flag, resolved charset and
        // data onto it. Fallbacks are carried over by the copy; the fallback-taking getEncoding
        // overloads replace them after cloning.
        CodePageEncoding encoding = (CodePageEncoding) super.clone();
        encoding.familyCodePage = this.familyCodePage;
        encoding.readOnly = this.readOnly;
        encoding.charset = this.charset;
        encoding.codePageData = this.codePageData;
        return encoding;
    }

    /**
     * Builds a new Java decoder on every call. Malformed and unmappable input is replaced with "?"
     * rather than reported. getMaxCharCount uses it to read maxCharsPerByte.
     */
    protected CharsetDecoder createDecoder() {
        CharsetDecoder decoder = CodePageEncoding.getCharset(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * Builds a new Java encoder that replaces bad input with the encoder's default replacement,
     * since none is set here. getMaxByteCount uses it to read maxBytesPerChar.
     */
    protected CharsetEncoder createEncoder() {
        CharsetEncoder encoder = CodePageEncoding.getCharset(this).newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        return encoder;
    }

    /**
     * Exposes a CodePageEncoding through the Encoder API by forwarding each call to the encoding.
     * The flush flag is dropped, because the encoding's methods keep no state across calls.
     */
    private final static class EncoderAdapter extends Encoder {
        private CodePageEncoding encoding;

        public EncoderAdapter(CodePageEncoding c) {
            this.encoding = c;
            // The encoder fallback is copied only when it is non-null, mirroring DecoderAdapter.
            final EncoderFallback fallback = this.encoding.getEncoderFallback();
            if (fallback != null) {
                this.setEncoderFallback(fallback);
            }
        }

        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            return this.encoding.getByteCount(chars, index, count);
        }

        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            return this.encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * Unlike the other lookups, a null charset returns null instead of throwing. A non-null
     * charset is resolved through its display name, so a name that getEncodingByName does not know
     * raises ArgumentException2.
     */
    public static CodePageEncoding getEncoding(Charset charset) {
        if (charset == null) {
            return null;
        } else {
            return getEncodingByName(charset.displayName());
        }
    }

    /**
     * Resolves the Java Charset from the metadata's Java name and stores it on the instance, so
     * later calls and clones reuse it. A null encoding yields null. Charset.forName signals
     * illegal and unsupported names with IllegalArgumentException subclasses, which are rewrapped
     * here as IllegalStateException carrying the page number.
     */
    public static Charset getCharset(CodePageEncoding encoding) {
        if (encoding == null) {
            return null;
        } else if (encoding.charset != null) {
            return encoding.charset;
        } else {
            try {
                encoding.charset = Charset.forName(encoding.codePageData.getJavaName());
            } catch (IllegalArgumentException iae) {
                throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), iae);
            }

            return encoding.charset;
        }
    }
}
