/*
 * Defines the sprm operation codes of the Word binary document format as int constants, and
 * registers them with the EnumUtils registry in a static initializer, each under its constant name
 * prefixed with sprm. The constants allow direct numeric comparison against a 16-bit sprm read
 * from a property list, and the registered pairs let a number be shown by name. Reading a constant
 * does not start registration, because Java inlines compile-time constants at their use sites. The
 * static block runs only when the class itself is initialized. Nothing is instantiated and no
 * other state is kept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Word Binary format sprm codes
 */
public final class WordSprmCodes extends EnumUtils {

    /**
     * Character-property group. Each code is a 16-bit word: bits 0-8 are the ispmd, bit 9 is
     * fSpec, bits 10-12 are the sgc (property group) and bits 13-15 are the spra (operand size
     * class). For 2048 = 0x0800, 0x0800 >> 13 = 0 gives spra 0, a one-byte toggle operand. (0x0800
     * >> 10) & 7 = 2 gives sgc 2, the character group, and 0x0800 & 0x1FF = 0 is the ispmd.
     * CFRMarkIns below differs only in having ispmd 1.
     */
    public static final int CFRMarkDel = 2048;
    public static final int CFRMarkIns = 2049;

    public static final int CFFldVanish = 2050;
    /**
     * 27139 = 0x6A03 decodes to spra 0x6A03 >> 13 = 3, a fixed four-byte operand, and to sgc
     * (0x6A03 >> 10) & 7 = 26 & 7 = 2, like the other C codes. 0x6A03 & 0x200 is nonzero, so the
     * fSpec bit is set; the format uses that bit to flag sprms that need special handling. The
     * ispmd is 0x6A03 & 0x1FF = 3.
     */
    public static final int CPicLocation = 27139;
    public static final int CIbstRMark = 18436;
    public static final int CDttmRMark = 26629;
    public static final int CFData = 2054;
    public static final int CIdslRMark = 18439;
    public static final int CSymbol = 27145;
    public static final int CFOle2 = 2058;
    public static final int CHighlight = 10764;
    public static final int CFWebHidden = 2065;
    public static final int CRsidProp = 26645;
    public static final int CRsidText = 26646;
    public static final int CRsidRMDel = 26647;
    public static final int CFSpecVanish = 2072;
    public static final int CFMathPr = 51226;
    public static final int CIstd = 18992;
    public static final int CIstdPermute = 51761;
    public static final int CPlain = 10803;
    public static final int CKcd = 10804;
    /**
     * The flags 2101 to 2108, CFBold through CFVanish, are consecutive. 2101 = 0x0835 has spra 0,
     * sgc 2 and ispmd 0x35, and each following flag adds one to the ispmd, up to 0x3C for
     * CFVanish. Spra 0 means a single toggle byte. Besides plain off and on, the format lets that
     * byte ask for the style's own value or its opposite, so the operand is not a simple boolean.
     */
    public static final int CFBold = 2101;
    public static final int CFItalic = 2102;
    public static final int CFStrike = 2103;
    public static final int CFOutline = 2104;
    public static final int CFShadow = 2105;
    public static final int CFSmallCaps = 2106;
    public static final int CFCaps = 2107;
    public static final int CFVanish = 2108;
    public static final int CKul = 10814;
    /**
     * 34880 = 0x8840 has spra 4, a two-byte operand, and sgc (0x8840 >> 10) & 7 = 34 & 7 = 2. It
     * exceeds 32767, so a code read into a Java short comes out as 34880 - 65536 = -30656. It
     * equals this constant only after masking with 0xFFFF, and the same holds for any code here
     * above 32767.
     */
    public static final int CDxaSpace = 34880;
    public static final int CIco = 10818;
    public static final int CHps = 19011;
    public static final int CHpsPos = 18501;
    /**
     * 51783 = 0xCA47 has spra 6 and sgc 2. Spra 6 marks a variable-length operand whose first byte
     * gives the length of the rest. Stepping past such a sprm needs that byte. The other classes
     * have fixed operand sizes: one byte for spra 0 and 1, two for spra 2, 4 and 5, four for spra
     * 3 and three for spra 7.
     */
    public static final int CMajority = 51783;
    public static final int CIss = 10824;
    public static final int CHpsKern = 18507;
    public static final int CHresi = 18510;
    public static final int CRgFtc0 = 19023;
    public static final int CRgFtc1 = 19024;
    public static final int CRgFtc2 = 19025;
    public static final int CCharScale = 18514;
    public static final int CFDStrike = 10835;
    public static final int CFImprint = 2132;
    public static final int CFSpec = 2133;
    public static final int CFObj = 2134;
    public static final int CPropRMark90 = 51799;
    public static final int CFEmboss = 2136;
    public static final int CSfxText = 10329;
    public static final int CFBiDi = 2138;
    public static final int CFBoldBi = 2140;
    public static final int CFItalicBi = 2141;
    public static final int CFtcBi = 19038;
    public static final int CLidBi = 18527;
    public static final int CIcoBi = 19040;
    public static final int CHpsBi = 19041;
    public static final int CDispFldRMark = 51810;
    public static final int CIbstRMarkDel = 18531;
    public static final int CDttmRMarkDel = 26724;
    /**
     * CBrc80 and CBrc further down are distinct values, so matching one never catches the other.
     * 26725 = 0x6865 has spra 3, a fixed four-byte operand. 51826 = 0xCA72 has spra 6, a
     * variable-length one. Both are registered, so both can be named, and the same holds for the
     * other 80- and 90-suffixed codes beside their unsuffixed counterparts.
     */
    public static final int CBrc80 = 26725;
    public static final int CShd80 = 18534;
    public static final int CIdslRMarkDel = 18535;
    public static final int CFUsePgsuSettings = 2152;
    public static final int CRgLid0_80 = 18541;
    public static final int CRgLid1_80 = 18542;
    public static final int CIdctHint = 10351;
    public static final int CCv = 26736;
    public static final int CShd = 51825;
    public static final int CBrc = 51826;
    public static final int CRgLid0 = 18547;
    public static final int CRgLid1 = 18548;
    public static final int CFNoProof = 2165;
    public static final int CFitText = 51830;
    public static final int CCvUl = 26743;
    public static final int CFELayout = 51832;
    public static final int CLbcCRJ = 10361;
    public static final int CFComplexScripts = 2178;
    public static final int CWall = 10883;
    public static final int CCnf = 51845;
    public static final int CNeedFontFixup = 10886;
    public static final int CPbiIBullet = 26759;
    public static final int CPbiGrf = 18568;
    public static final int CPropRMark = 51849;
    public static final int CFSdtVanish = 10896;
    public static final int CHsp = 27154;
    /**
     * Paragraph-property group starts here. 17920 = 0x4600 gives spra 2, a two-byte operand, and
     * sgc (0x4600 >> 10) & 7 = 17 & 7 = 1, the paragraph group. Its ispmd is 0, and 0x4600 & 0x200
     * is nonzero, so fSpec is set.
     */
    public static final int PIstd = 17920;
    public static final int PIstdPermute = 50689;
    public static final int PIncLvl = 9730;
    public static final int PJc80 = 9219;
    public static final int PFKeep = 9221;
    public static final int PFKeepFollow = 9222;
    public static final int PFPageBreakBefore = 9223;
    public static final int PIlvl = 9738;
    public static final int PIlfo = 17931;
    public static final int PFNoLineNumb = 9228;
    public static final int PChgTabsPapx = 50701;
    public static final int PDxaRight80 = 33806;
    public static final int PDxaLeft80 = 33807;
    public static final int PNest80 = 17936;
    public static final int PDxaLeft180 = 33809;
    public static final int PDyaLine = 25618;
    /**
     * 42003 = 0xA413 has spra 5, which is also a two-byte operand, like spra 2 and 4. Its sgc is
     * (0xA413 >> 10) & 7 = 41 & 7 = 1. Operand size depends on the spra bits alone, so the group
     * letter in a constant name says nothing about it.
     */
    public static final int PDyaBefore = 42003;
    public static final int PDyaAfter = 42004;
    /**
     * 50709 = 0xC615 has spra 6 and sgc 1. This code and TDefTable are the two sprms for which the
     * format does not follow the single-leading-length-byte rule of spra 6. A generic
     * variable-length skip therefore does not size them correctly.
     */
    public static final int PChgTabs = 50709;
    public static final int PFInTable = 9238;
    public static final int PFTtp = 9239;
    public static final int PDxaAbs = 33816;
    public static final int PDyaAbs = 33817;
    public static final int PDxaWidth = 33818;
    public static final int PPc = 9755;
    public static final int PWr = 9251;
    public static final int PBrcTop80 = 25636;
    public static final int PBrcLeft80 = 25637;
    public static final int PBrcBottom80 = 25638;
    public static final int PBrcRight80 = 25639;
    public static final int PBrcBetween80 = 25640;
    public static final int PBrcBar80 = 26153;
    public static final int PFNoAutoHyph = 9258;
    public static final int PWHeightAbs = 17451;
    public static final int PDcs = 17452;
    public static final int PShd80 = 17453;
    public static final int PDyaFromText = 33838;
    public static final int PDxaFromText = 33839;
    public static final int PFLocked = 9264;
    public static final int PFWidowControl = 9265;
    public static final int PFKinsoku = 9267;
    public static final int PFWordWrap = 9268;
    public static final int PFOverflowPunct = 9269;
    public static final int PFTopLinePunct = 9270;
    public static final int PFAutoSpaceDE = 9271;
    public static final int PFAutoSpaceDN = 9272;
    public static final int PWAlignFont = 17465;
    public static final int PFrameTextFlow = 17466;
    public static final int POutLvl = 9792;
    public static final int PFBiDi = 9281;
    public static final int PFNumRMIns = 9283;
    public static final int PNumRM = 50757;
    /**
     * 26182 = 0x6646 has spra 3, a four-byte operand, and sgc (0x6646 >> 10) & 7 = 25 & 7 = 1. Its
     * fSpec bit is set, since 0x6646 & 0x200 is nonzero.
     */
    public static final int PHugePapx = 26182;
    public static final int PFUsePgsuSettings = 9287;
    public static final int PFAdjustRight = 9288;
    public static final int PItap = 26185;
    public static final int PDtap = 26186;
    public static final int PFInnerTableCell = 9291;
    public static final int PFInnerTtp = 9292;
    public static final int PShd = 50765;
    public static final int PBrcTop = 50766;
    public static final int PBrcLeft = 50767;
    public static final int PBrcBottom = 50768;
    public static final int PBrcRight = 50769;
    public static final int PBrcBetween = 50770;
    public static final int PBrcBar = 50771;
    public static final int PDxcRight = 17493;
    public static final int PDxcLeft = 17494;
    public static final int PDxcLeft1 = 17495;
    public static final int PDylBefore = 17496;
    public static final int PDylAfter = 17497;
    public static final int PFOpenTch = 9306;
    public static final int PFDyaBeforeAuto = 9307;
    public static final int PFDyaAfterAuto = 9308;
    public static final int PDxaRight = 33885;
    public static final int PDxaLeft = 33886;
    public static final int PNest = 18015;
    public static final int PDxaLeft1 = 33888;
    public static final int PJc = 9313;
    public static final int PFNoAllowOverlap = 9314;
    public static final int PWall = 9828;
    public static final int PIpgp = 25701;
    public static final int PCnf = 50790;
    public static final int PRsid = 25703;
    public static final int PIstdListPermute = 50793;
    public static final int PTableProps = 25707;
    public static final int PTIstdInfo = 50796;
    public static final int PFContextualSpacing = 9325;
    public static final int PPropRMark = 50799;
    public static final int PFMirrorIndents = 9328;
    public static final int PTtwo = 9329;
    /**
     * Table-property group starts here. 21504 = 0x5400 gives spra 2 and sgc (0x5400 >> 10) & 7 =
     * 21 & 7 = 5. TJc near the end of the group is a separate value, 21642 = 0x548A. It has the
     * same spra and sgc but ispmd 0x8A instead of 0.
     */
    public static final int TJc90 = 21504;
    public static final int TDxaLeft = 38401;
    public static final int TDxaGapHalf = 38402;
    public static final int TFCantSplit90 = 13315;
    public static final int TTableHeader = 13316;
    public static final int TTableBorders80 = 54789;
    public static final int TDyaRowHeight = 37895;
    /**
     * 54792 = 0xD608 has spra 6 and sgc (0xD608 >> 10) & 7 = 53 & 7 = 5. It is the other spra 6
     * exception besides PChgTabs: the format gives its operand a two-byte length rather than a
     * single leading length byte.
     */
    public static final int TDefTable = 54792;
    public static final int TDefTableShd80 = 54793;
    public static final int TTlp = 29706;
    public static final int TFBiDi = 22027;
    public static final int TDefTableShd3rd = 54796;
    public static final int TPc = 13837;
    public static final int TDxaAbs = 37902;
    public static final int TDyaAbs = 37903;
    public static final int TDxaFromText = 37904;
    public static final int TDyaFromText = 37905;
    public static final int TDefTableShd = 54802;
    public static final int TTableBorders = 54803;
    /**
     * 62996 = 0xF614 has spra 7, the only class with a three-byte operand, and sgc (0xF614 >> 10)
     * & 7 = 61 & 7 = 5. TWidthBefore (0xF617), TWidthAfter (0xF618), TFitText (0xF636) and
     * TWidthIndent (0xF661) also start with 0xF and share that operand size.
     */
    public static final int TTableWidth = 62996;
    public static final int TFAutofit = 13845;
    public static final int TDefTableShd2nd = 54806;
    public static final int TWidthBefore = 62999;
    public static final int TWidthAfter = 63000;
    public static final int TFKeepFollow = 13849;
    public static final int TBrcTopCv = 54810;
    public static final int TBrcLeftCv = 54811;
    public static final int TBrcBottomCv = 54812;
    public static final int TBrcRightCv = 54813;
    public static final int TDxaFromTextRight = 37918;
    public static final int TDyaFromTextBottom = 37919;
    public static final int TSetBrc80 = 54816;
    public static final int TInsert = 30241;
    public static final int TDelete = 22050;
    public static final int TDxaCol = 30243;
    public static final int TMerge = 22052;
    public static final int TSplit = 22053;
    public static final int TTextFlow = 30249;
    public static final int TVertMerge = 54827;
    public static final int TVertAlign = 54828;
    public static final int TSetShd = 54829;
    public static final int TSetShdOdd = 54830;
    public static final int TSetBrc = 54831;
    public static final int TCellPadding = 54834;
    public static final int TCellSpacingDefault = 54835;
    public static final int TCellPaddingDefault = 54836;
    public static final int TCellWidth = 54837;
    public static final int TFitText = 63030;
    public static final int TFCellNoWrap = 54841;
    public static final int TIstd = 22074;
    public static final int TCellPaddingStyle = 54846;
    public static final int TCellFHideMark = 54850;
    public static final int TSetShdTable = 54880;
    public static final int TWidthIndent = 63073;
    public static final int TCellBrcType = 54882;
    public static final int TFBiDi90 = 22116;
    public static final int TFNoAllowOverlap = 13413;
    public static final int TFCantSplit = 13414;
    public static final int TPropRMark = 54887;
    public static final int TWall = 13928;
    public static final int TIpgp = 29801;
    public static final int TCnf = 54890;
    public static final int TDefTableShdRaw = 54896;
    public static final int TDefTableShdRaw2nd = 54897;
    public static final int TDefTableShdRaw3rd = 54898;
    /**
     * 29817 = 0x7479 has spra 3 and sgc 29 & 7 = 5. The rsid codes of the other groups decode the
     * same way apart from their group bits. CRsidProp 26645 = 0x6815 gives sgc 2, PRsid 25703 =
     * 0x6467 gives 1, and SRsid 28730 = 0x703A gives 4. Each of them has a four-byte operand.
     */
    public static final int TRsid = 29817;
    public static final int TCellVertAlignStyle = 13436;
    public static final int TCellNoWrapStyle = 13437;
    public static final int TCellBrcTopStyle = 54399;
    public static final int TCellBrcBottomStyle = 54912;
    public static final int TCellBrcLeftStyle = 54913;
    public static final int TCellBrcRightStyle = 54914;
    public static final int TCellBrcInsideHStyle = 54915;
    public static final int TCellBrcInsideVStyle = 54916;
    public static final int TCellBrcTL2BRStyle = 54917;
    public static final int TCellBrcTR2BLStyle = 54918;
    public static final int TCellShdStyle = 54919;
    public static final int TCHorzBands = 13448;
    public static final int TCVertBands = 13449;
    public static final int TJc = 21642;
    /**
     * Section-property group starts here. 12288 = 0x3000 gives spra 1, a one-byte operand, and sgc
     * (0x3000 >> 10) & 7 = 12 & 7 = 4, with ispmd 0. These constant names already start with S, so
     * the registered names read sprmS followed by the rest.
     */
    public static final int ScnsPgn = 12288;
    public static final int SiHeadingPgn = 12289;
    /**
     * 61955 = 0xF203 has spra 7, a three-byte operand, and sgc (0xF203 >> 10) & 7 = 60 & 7 = 4,
     * with fSpec set. SDxaColSpacing next to it, 61956, differs only by one in the ispmd.
     */
    public static final int SDxaColWidth = 61955;
    public static final int SDxaColSpacing = 61956;
    public static final int SFEvenlySpaced = 12293;
    public static final int SFProtected = 12294;
    public static final int SDmBinFirst = 20487;
    public static final int SDmBinOther = 20488;
    public static final int SBkc = 12297;
    public static final int SFTitlePage = 12298;
    public static final int SCcolumns = 20491;
    public static final int SDxaColumns = 36876;
    public static final int SNfcPgn = 12302;
    public static final int SFPgnRestart = 12305;
    public static final int SFEndnote = 12306;
    public static final int SLnc = 12307;
    public static final int SNLnnMod = 20501;
    public static final int SDxaLnn = 36886;
    public static final int SDyaHdrTop = 45079;
    public static final int SDyaHdrBottom = 45080;
    public static final int SLBetween = 12313;
    public static final int SVjc = 12314;
    public static final int SLnnMin = 20507;
    public static final int SPgnStart97 = 20508;
    public static final int SBOrientation = 12317;
    public static final int SXaPage = 45087;
    public static final int SYaPage = 45088;
    public static final int SDxaLeft = 45089;
    public static final int SDxaRight = 45090;
    public static final int SDyaTop = 36899;
    public static final int SDyaBottom = 36900;
    public static final int SDzaGutter = 45093;
    public static final int SDmPaperReq = 20518;
    public static final int SFBiDi = 12840;
    public static final int SFRTLGutter = 12842;
    public static final int SBrcTop80 = 28715;
    public static final int SBrcLeft80 = 28716;
    public static final int SBrcBottom80 = 28717;
    public static final int SBrcRight80 = 28718;
    public static final int SPgbProp = 21039;
    public static final int SDxtCharSpace = 28720;
    public static final int SDyaLinePitch = 36913;
    public static final int SClm = 20530;
    public static final int STextFlow = 20531;
    public static final int SBrcTop = 53812;
    public static final int SBrcLeft = 53813;
    public static final int SBrcBottom = 53814;
    public static final int SBrcRight = 53815;
    public static final int SWall = 12857;
    public static final int SRsid = 28730;
    public static final int SFpc = 12347;
    public static final int SRncFtn = 12348;
    public static final int SRncEdn = 12350;
    public static final int SNFtn = 20543;
    public static final int SNfcFtnRef = 20544;
    public static final int SNEdn = 20545;
    public static final int SNfcEdnRef = 20546;
    public static final int SPropRMark = 53827;
    public static final int SPgnStart = 28740;
    /**
     * Picture-property group. 27650 = 0x6C02 gives spra 3, a four-byte operand, and sgc (0x6C02 >>
     * 10) & 7 = 27 & 7 = 3. The Pic prefix separates these from the paragraph codes only by name;
     * in the value, sgc 3 rather than 1 tells them apart.
     */
    public static final int PicBrcTop80 = 27650;
    public static final int PicBrcLeft80 = 27651;
    public static final int PicBrcBottom80 = 27652;
    public static final int PicBrcRight80 = 27653;
    /**
     * 52744 = 0xCE08 has spra 6, a variable-length operand, and sgc 51 & 7 = 3. The four
     * 80-suffixed picture border codes above have fixed four-byte operands instead. Both sets have
     * their own values and entries.
     */
    public static final int PicBrcTop = 52744;
    public static final int PicBrcLeft = 52745;
    public static final int PicBrcBottom = 52746;
    public static final int PicBrcRight = 52747;

    static {
        // Runs once, at class initialization. The double-brace form creates an anonymous
        // EnumBuilder subclass whose instance initializer runs the add calls during construction.
        // Register therefore gets the builder only after every entry below has been added.
        // Integer.class names the value type while add takes long values, so each int constant is
        // widened by an explicit cast. The cast cannot change any value.
        register(new EnumBuilder(WordSprmCodes.class, Integer.class) {{
            // Each entry pairs a constant's value with its own name prefixed by sprm. Only
            // constants added here are registered, so a new field above needs its own add line to
            // become nameable.
            add("sprmCFRMarkDel", (long) CFRMarkDel);
            add("sprmCFRMarkIns", (long) CFRMarkIns);
            add("sprmCFFldVanish", (long) CFFldVanish);
            add("sprmCPicLocation", (long) CPicLocation);
            add("sprmCIbstRMark", (long) CIbstRMark);
            add("sprmCDttmRMark", (long) CDttmRMark);
            add("sprmCFData", (long) CFData);
            add("sprmCIdslRMark", (long) CIdslRMark);
            add("sprmCSymbol", (long) CSymbol);
            add("sprmCFOle2", (long) CFOle2);
            add("sprmCHighlight", (long) CHighlight);
            add("sprmCFWebHidden", (long) CFWebHidden);
            add("sprmCRsidProp", (long) CRsidProp);
            add("sprmCRsidText", (long) CRsidText);
            add("sprmCRsidRMDel", (long) CRsidRMDel);
            add("sprmCFSpecVanish", (long) CFSpecVanish);
            add("sprmCFMathPr", (long) CFMathPr);
            add("sprmCIstd", (long) CIstd);
            add("sprmCIstdPermute", (long) CIstdPermute);
            add("sprmCPlain", (long) CPlain);
            add("sprmCKcd", (long) CKcd);
            add("sprmCFBold", (long) CFBold);
            add("sprmCFItalic", (long) CFItalic);
            add("sprmCFStrike", (long) CFStrike);
            add("sprmCFOutline", (long) CFOutline);
            add("sprmCFShadow", (long) CFShadow);
            add("sprmCFSmallCaps", (long) CFSmallCaps);
            add("sprmCFCaps", (long) CFCaps);
            add("sprmCFVanish", (long) CFVanish);
            add("sprmCKul", (long) CKul);
            add("sprmCDxaSpace", (long) CDxaSpace);
            add("sprmCIco", (long) CIco);
            add("sprmCHps", (long) CHps);
            add("sprmCHpsPos", (long) CHpsPos);
            add("sprmCMajority", (long) CMajority);
            add("sprmCIss", (long) CIss);
            add("sprmCHpsKern", (long) CHpsKern);
            add("sprmCHresi", (long) CHresi);
            add("sprmCRgFtc0", (long) CRgFtc0);
            add("sprmCRgFtc1", (long) CRgFtc1);
            add("sprmCRgFtc2", (long) CRgFtc2);
            add("sprmCCharScale", (long) CCharScale);
            add("sprmCFDStrike", (long) CFDStrike);
            add("sprmCFImprint", (long) CFImprint);
            add("sprmCFSpec", (long) CFSpec);
            add("sprmCFObj", (long) CFObj);
            add("sprmCPropRMark90", (long) CPropRMark90);
            add("sprmCFEmboss", (long) CFEmboss);
            add("sprmCSfxText", (long) CSfxText);
            add("sprmCFBiDi", (long) CFBiDi);
            add("sprmCFBoldBi", (long) CFBoldBi);
            add("sprmCFItalicBi", (long) CFItalicBi);
            add("sprmCFtcBi", (long) CFtcBi);
            add("sprmCLidBi", (long) CLidBi);
            add("sprmCIcoBi", (long) CIcoBi);
            add("sprmCHpsBi", (long) CHpsBi);
            add("sprmCDispFldRMark", (long) CDispFldRMark);
            add("sprmCIbstRMarkDel", (long) CIbstRMarkDel);
            add("sprmCDttmRMarkDel", (long) CDttmRMarkDel);
            add("sprmCBrc80", (long) CBrc80);
            add("sprmCShd80", (long) CShd80);
            add("sprmCIdslRMarkDel", (long) CIdslRMarkDel);
            add("sprmCFUsePgsuSettings", (long) CFUsePgsuSettings);
            add("sprmCRgLid0_80", (long) CRgLid0_80);
            add("sprmCRgLid1_80", (long) CRgLid1_80);
            add("sprmCIdctHint", (long) CIdctHint);
            add("sprmCCv", (long) CCv);
            add("sprmCShd", (long) CShd);
            add("sprmCBrc", (long) CBrc);
            add("sprmCRgLid0", (long) CRgLid0);
            add("sprmCRgLid1", (long) CRgLid1);
            add("sprmCFNoProof", (long) CFNoProof);
            add("sprmCFitText", (long) CFitText);
            add("sprmCCvUl", (long) CCvUl);
            add("sprmCFELayout", (long) CFELayout);
            add("sprmCLbcCRJ", (long) CLbcCRJ);
            add("sprmCFComplexScripts", (long) CFComplexScripts);
            add("sprmCWall", (long) CWall);
            add("sprmCCnf", (long) CCnf);
            add("sprmCNeedFontFixup", (long) CNeedFontFixup);
            add("sprmCPbiIBullet", (long) CPbiIBullet);
            add("sprmCPbiGrf", (long) CPbiGrf);
            add("sprmCPropRMark", (long) CPropRMark);
            add("sprmCFSdtVanish", (long) CFSdtVanish);
            add("sprmCHsp", (long) CHsp);
            // Paragraph entries register as sprmP followed by the rest of the name. The picture
            // entries at the end register as sprmPic followed by the rest, so a prefix test on the
            // registered name alone can mix the two groups up.
            add("sprmPIstd", (long) PIstd);
            add("sprmPIstdPermute", (long) PIstdPermute);
            add("sprmPIncLvl", (long) PIncLvl);
            add("sprmPJc80", (long) PJc80);
            add("sprmPFKeep", (long) PFKeep);
            add("sprmPFKeepFollow", (long) PFKeepFollow);
            add("sprmPFPageBreakBefore", (long) PFPageBreakBefore);
            add("sprmPIlvl", (long) PIlvl);
            add("sprmPIlfo", (long) PIlfo);
            add("sprmPFNoLineNumb", (long) PFNoLineNumb);
            add("sprmPChgTabsPapx", (long) PChgTabsPapx);
            add("sprmPDxaRight80", (long) PDxaRight80);
            add("sprmPDxaLeft80", (long) PDxaLeft80);
            add("sprmPNest80", (long) PNest80);
            add("sprmPDxaLeft180", (long) PDxaLeft180);
            add("sprmPDyaLine", (long) PDyaLine);
            add("sprmPDyaBefore", (long) PDyaBefore);
            add("sprmPDyaAfter", (long) PDyaAfter);
            add("sprmPChgTabs", (long) PChgTabs);
            add("sprmPFInTable", (long) PFInTable);
            add("sprmPFTtp", (long) PFTtp);
            add("sprmPDxaAbs", (long) PDxaAbs);
            add("sprmPDyaAbs", (long) PDyaAbs);
            add("sprmPDxaWidth", (long) PDxaWidth);
            add("sprmPPc", (long) PPc);
            add("sprmPWr", (long) PWr);
            add("sprmPBrcTop80", (long) PBrcTop80);
            add("sprmPBrcLeft80", (long) PBrcLeft80);
            add("sprmPBrcBottom80", (long) PBrcBottom80);
            add("sprmPBrcRight80", (long) PBrcRight80);
            add("sprmPBrcBetween80", (long) PBrcBetween80);
            add("sprmPBrcBar80", (long) PBrcBar80);
            add("sprmPFNoAutoHyph", (long) PFNoAutoHyph);
            add("sprmPWHeightAbs", (long) PWHeightAbs);
            add("sprmPDcs", (long) PDcs);
            add("sprmPShd80", (long) PShd80);
            add("sprmPDyaFromText", (long) PDyaFromText);
            add("sprmPDxaFromText", (long) PDxaFromText);
            add("sprmPFLocked", (long) PFLocked);
            add("sprmPFWidowControl", (long) PFWidowControl);
            add("sprmPFKinsoku", (long) PFKinsoku);
            add("sprmPFWordWrap", (long) PFWordWrap);
            add("sprmPFOverflowPunct", (long) PFOverflowPunct);
            add("sprmPFTopLinePunct", (long) PFTopLinePunct);
            add("sprmPFAutoSpaceDE", (long) PFAutoSpaceDE);
            add("sprmPFAutoSpaceDN", (long) PFAutoSpaceDN);
            add("sprmPWAlignFont", (long) PWAlignFont);
            add("sprmPFrameTextFlow", (long) PFrameTextFlow);
            add("sprmPOutLvl", (long) POutLvl);
            add("sprmPFBiDi", (long) PFBiDi);
            add("sprmPFNumRMIns", (long) PFNumRMIns);
            add("sprmPNumRM", (long) PNumRM);
            add("sprmPHugePapx", (long) PHugePapx);
            add("sprmPFUsePgsuSettings", (long) PFUsePgsuSettings);
            add("sprmPFAdjustRight", (long) PFAdjustRight);
            add("sprmPItap", (long) PItap);
            add("sprmPDtap", (long) PDtap);
            add("sprmPFInnerTableCell", (long) PFInnerTableCell);
            add("sprmPFInnerTtp", (long) PFInnerTtp);
            add("sprmPShd", (long) PShd);
            add("sprmPBrcTop", (long) PBrcTop);
            add("sprmPBrcLeft", (long) PBrcLeft);
            add("sprmPBrcBottom", (long) PBrcBottom);
            add("sprmPBrcRight", (long) PBrcRight);
            add("sprmPBrcBetween", (long) PBrcBetween);
            add("sprmPBrcBar", (long) PBrcBar);
            add("sprmPDxcRight", (long) PDxcRight);
            add("sprmPDxcLeft", (long) PDxcLeft);
            add("sprmPDxcLeft1", (long) PDxcLeft1);
            add("sprmPDylBefore", (long) PDylBefore);
            add("sprmPDylAfter", (long) PDylAfter);
            add("sprmPFOpenTch", (long) PFOpenTch);
            add("sprmPFDyaBeforeAuto", (long) PFDyaBeforeAuto);
            add("sprmPFDyaAfterAuto", (long) PFDyaAfterAuto);
            add("sprmPDxaRight", (long) PDxaRight);
            add("sprmPDxaLeft", (long) PDxaLeft);
            add("sprmPNest", (long) PNest);
            add("sprmPDxaLeft1", (long) PDxaLeft1);
            add("sprmPJc", (long) PJc);
            add("sprmPFNoAllowOverlap", (long) PFNoAllowOverlap);
            add("sprmPWall", (long) PWall);
            add("sprmPIpgp", (long) PIpgp);
            add("sprmPCnf", (long) PCnf);
            add("sprmPRsid", (long) PRsid);
            add("sprmPIstdListPermute", (long) PIstdListPermute);
            add("sprmPTableProps", (long) PTableProps);
            add("sprmPTIstdInfo", (long) PTIstdInfo);
            add("sprmPFContextualSpacing", (long) PFContextualSpacing);
            add("sprmPPropRMark", (long) PPropRMark);
            add("sprmPFMirrorIndents", (long) PFMirrorIndents);
            add("sprmPTtwo", (long) PTtwo);
            add("sprmTJc90", (long) TJc90);
            add("sprmTDxaLeft", (long) TDxaLeft);
            add("sprmTDxaGapHalf", (long) TDxaGapHalf);
            add("sprmTFCantSplit90", (long) TFCantSplit90);
            add("sprmTTableHeader", (long) TTableHeader);
            add("sprmTTableBorders80", (long) TTableBorders80);
            add("sprmTDyaRowHeight", (long) TDyaRowHeight);
            add("sprmTDefTable", (long) TDefTable);
            add("sprmTDefTableShd80", (long) TDefTableShd80);
            add("sprmTTlp", (long) TTlp);
            add("sprmTFBiDi", (long) TFBiDi);
            add("sprmTDefTableShd3rd", (long) TDefTableShd3rd);
            add("sprmTPc", (long) TPc);
            add("sprmTDxaAbs", (long) TDxaAbs);
            add("sprmTDyaAbs", (long) TDyaAbs);
            add("sprmTDxaFromText", (long) TDxaFromText);
            add("sprmTDyaFromText", (long) TDyaFromText);
            add("sprmTDefTableShd", (long) TDefTableShd);
            add("sprmTTableBorders", (long) TTableBorders);
            add("sprmTTableWidth", (long) TTableWidth);
            add("sprmTFAutofit", (long) TFAutofit);
            add("sprmTDefTableShd2nd", (long) TDefTableShd2nd);
            add("sprmTWidthBefore", (long) TWidthBefore);
            add("sprmTWidthAfter", (long) TWidthAfter);
            add("sprmTFKeepFollow", (long) TFKeepFollow);
            add("sprmTBrcTopCv", (long) TBrcTopCv);
            add("sprmTBrcLeftCv", (long) TBrcLeftCv);
            add("sprmTBrcBottomCv", (long) TBrcBottomCv);
            add("sprmTBrcRightCv", (long) TBrcRightCv);
            add("sprmTDxaFromTextRight", (long) TDxaFromTextRight);
            add("sprmTDyaFromTextBottom", (long) TDyaFromTextBottom);
            add("sprmTSetBrc80", (long) TSetBrc80);
            add("sprmTInsert", (long) TInsert);
            add("sprmTDelete", (long) TDelete);
            add("sprmTDxaCol", (long) TDxaCol);
            add("sprmTMerge", (long) TMerge);
            add("sprmTSplit", (long) TSplit);
            add("sprmTTextFlow", (long) TTextFlow);
            add("sprmTVertMerge", (long) TVertMerge);
            add("sprmTVertAlign", (long) TVertAlign);
            add("sprmTSetShd", (long) TSetShd);
            add("sprmTSetShdOdd", (long) TSetShdOdd);
            add("sprmTSetBrc", (long) TSetBrc);
            add("sprmTCellPadding", (long) TCellPadding);
            add("sprmTCellSpacingDefault", (long) TCellSpacingDefault);
            add("sprmTCellPaddingDefault", (long) TCellPaddingDefault);
            add("sprmTCellWidth", (long) TCellWidth);
            add("sprmTFitText", (long) TFitText);
            add("sprmTFCellNoWrap", (long) TFCellNoWrap);
            add("sprmTIstd", (long) TIstd);
            add("sprmTCellPaddingStyle", (long) TCellPaddingStyle);
            add("sprmTCellFHideMark", (long) TCellFHideMark);
            add("sprmTSetShdTable", (long) TSetShdTable);
            add("sprmTWidthIndent", (long) TWidthIndent);
            add("sprmTCellBrcType", (long) TCellBrcType);
            add("sprmTFBiDi90", (long) TFBiDi90);
            add("sprmTFNoAllowOverlap", (long) TFNoAllowOverlap);
            add("sprmTFCantSplit", (long) TFCantSplit);
            add("sprmTPropRMark", (long) TPropRMark);
            add("sprmTWall", (long) TWall);
            add("sprmTIpgp", (long) TIpgp);
            add("sprmTCnf", (long) TCnf);
            add("sprmTDefTableShdRaw", (long) TDefTableShdRaw);
            add("sprmTDefTableShdRaw2nd", (long) TDefTableShdRaw2nd);
            add("sprmTDefTableShdRaw3rd", (long) TDefTableShdRaw3rd);
            add("sprmTRsid", (long) TRsid);
            add("sprmTCellVertAlignStyle", (long) TCellVertAlignStyle);
            add("sprmTCellNoWrapStyle", (long) TCellNoWrapStyle);
            add("sprmTCellBrcTopStyle", (long) TCellBrcTopStyle);
            add("sprmTCellBrcBottomStyle", (long) TCellBrcBottomStyle);
            add("sprmTCellBrcLeftStyle", (long) TCellBrcLeftStyle);
            add("sprmTCellBrcRightStyle", (long) TCellBrcRightStyle);
            add("sprmTCellBrcInsideHStyle", (long) TCellBrcInsideHStyle);
            add("sprmTCellBrcInsideVStyle", (long) TCellBrcInsideVStyle);
            add("sprmTCellBrcTL2BRStyle", (long) TCellBrcTL2BRStyle);
            add("sprmTCellBrcTR2BLStyle", (long) TCellBrcTR2BLStyle);
            add("sprmTCellShdStyle", (long) TCellShdStyle);
            add("sprmTCHorzBands", (long) TCHorzBands);
            add("sprmTCVertBands", (long) TCVertBands);
            add("sprmTJc", (long) TJc);
            add("sprmScnsPgn", (long) ScnsPgn);
            add("sprmSiHeadingPgn", (long) SiHeadingPgn);
            add("sprmSDxaColWidth", (long) SDxaColWidth);
            add("sprmSDxaColSpacing", (long) SDxaColSpacing);
            add("sprmSFEvenlySpaced", (long) SFEvenlySpaced);
            add("sprmSFProtected", (long) SFProtected);
            add("sprmSDmBinFirst", (long) SDmBinFirst);
            add("sprmSDmBinOther", (long) SDmBinOther);
            add("sprmSBkc", (long) SBkc);
            add("sprmSFTitlePage", (long) SFTitlePage);
            add("sprmSCcolumns", (long) SCcolumns);
            add("sprmSDxaColumns", (long) SDxaColumns);
            add("sprmSNfcPgn", (long) SNfcPgn);
            add("sprmSFPgnRestart", (long) SFPgnRestart);
            add("sprmSFEndnote", (long) SFEndnote);
            add("sprmSLnc", (long) SLnc);
            add("sprmSNLnnMod", (long) SNLnnMod);
            add("sprmSDxaLnn", (long) SDxaLnn);
            add("sprmSDyaHdrTop", (long) SDyaHdrTop);
            add("sprmSDyaHdrBottom", (long) SDyaHdrBottom);
            add("sprmSLBetween", (long) SLBetween);
            add("sprmSVjc", (long) SVjc);
            add("sprmSLnnMin", (long) SLnnMin);
            add("sprmSPgnStart97", (long) SPgnStart97);
            add("sprmSBOrientation", (long) SBOrientation);
            add("sprmSXaPage", (long) SXaPage);
            add("sprmSYaPage", (long) SYaPage);
            add("sprmSDxaLeft", (long) SDxaLeft);
            add("sprmSDxaRight", (long) SDxaRight);
            add("sprmSDyaTop", (long) SDyaTop);
            add("sprmSDyaBottom", (long) SDyaBottom);
            add("sprmSDzaGutter", (long) SDzaGutter);
            add("sprmSDmPaperReq", (long) SDmPaperReq);
            add("sprmSFBiDi", (long) SFBiDi);
            add("sprmSFRTLGutter", (long) SFRTLGutter);
            add("sprmSBrcTop80", (long) SBrcTop80);
            add("sprmSBrcLeft80", (long) SBrcLeft80);
            add("sprmSBrcBottom80", (long) SBrcBottom80);
            add("sprmSBrcRight80", (long) SBrcRight80);
            add("sprmSPgbProp", (long) SPgbProp);
            add("sprmSDxtCharSpace", (long) SDxtCharSpace);
            add("sprmSDyaLinePitch", (long) SDyaLinePitch);
            add("sprmSClm", (long) SClm);
            add("sprmSTextFlow", (long) STextFlow);
            add("sprmSBrcTop", (long) SBrcTop);
            add("sprmSBrcLeft", (long) SBrcLeft);
            add("sprmSBrcBottom", (long) SBrcBottom);
            add("sprmSBrcRight", (long) SBrcRight);
            add("sprmSWall", (long) SWall);
            add("sprmSRsid", (long) SRsid);
            add("sprmSFpc", (long) SFpc);
            add("sprmSRncFtn", (long) SRncFtn);
            add("sprmSRncEdn", (long) SRncEdn);
            add("sprmSNFtn", (long) SNFtn);
            add("sprmSNfcFtnRef", (long) SNfcFtnRef);
            add("sprmSNEdn", (long) SNEdn);
            add("sprmSNfcEdnRef", (long) SNfcEdnRef);
            add("sprmSPropRMark", (long) SPropRMark);
            add("sprmSPgnStart", (long) SPgnStart);
            // Picture entries close the registration. Their names begin with sprmPic, yet their
            // group is fixed by sgc 3 in the value.
            add("sprmPicBrcTop80", (long) PicBrcTop80);
            add("sprmPicBrcLeft80", (long) PicBrcLeft80);
            add("sprmPicBrcBottom80", (long) PicBrcBottom80);
            add("sprmPicBrcRight80", (long) PicBrcRight80);
            add("sprmPicBrcTop", (long) PicBrcTop);
            add("sprmPicBrcLeft", (long) PicBrcLeft);
            add("sprmPicBrcBottom", (long) PicBrcBottom);
            add("sprmPicBrcRight", (long) PicBrcRight);
        }});
    }

    /**
     * Private and empty. Together with the final modifier, it leaves the class as a holder for the
     * constants and the registration above, never an object.
     */
    private WordSprmCodes() {
    }
}
