/*
 * Decodes and encodes a fixed-layout binary block of document settings. readDop seeks to the
 * offset held in FileInfo and reads a fixed sequence of 16- and 32-bit fields, splitting each into
 * flags and small integers on DocumentProperties, ViewSettings and the layout objects of the
 * DocumentContext. writeDop packs the same objects back in the same field order and returns the
 * number of bytes it wrote. On the read side, nFib and the header's formatVersion decide which
 * trailing blocks are present; the writer has no such checks and emits every block. Some settings
 * are rebuilt from several fields, where a later field overrides an earlier one, so the field
 * order in the two methods must stay matched. One static code-page table, shared by both
 * directions, converts between a stored name and its numeric code page.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.CodePageMap;
import com.belvovio.metadata.internal.styles.internal.StringUtils;

/**
 * Reads and writes the document properties (DOP) from/to streams.
 */
final class DocPropertiesCodec
{
    /**
     * Shared by readDop and writeDop: the reader turns a stored number into a name, and the writer
     * turns the name back into a number, so an entry missing here means that setting is lost on a
     * round trip.
     */
    private static CodePageMap codePageMap = new CodePageMap();
    private static boolean codePagesInitialized = false;

    /**
     * Filled once when the class loads, before either codec method can run, so no call-order
     * handling is needed around the map.
     */
    static
    {
        codePageMap.put("gb2312", 936);
        codePageMap.put("windows-1252", 1252);
        codePageMap.put("windows-1251", 1251);
        codePageMap.put("big5", 950);
        codePageMap.put("utf-8", 65001);
        codePageMap.put("us-ascii", 20127);
        codePageMap.put("shift_jis", 932);
        codePageMap.put("ks_c_5601-1987", 949);
        codePageMap.put("windows-1255", 1255);
    }

    /**
     * Fills the document's settings from the stream; callers must pass a FileInfo whose dopOffset
     * points at the block and a header whose formatVersion matches the file, because both pick
     * which fields are read. Exceptions from the reader propagate, and any settings already
     * assigned stay assigned.
     */
    static void readDop(ByteReader reader, FileInfo fileInfo, DocumentContext document, DocumentHeader fileHeader) throws Exception
    {
        // Debug message; it is built but not output anywhere.
        new StringBuilder("\nDOP reading, ").append(VersionNames.toString(fileHeader.formatVersion));

        DocumentProperties settings = document.getDocumentProperties();
        ViewSettings viewSettings = settings.viewSettings;
        int dopOffset = fileInfo.dopOffset;
        int nFib = fileInfo.nFib;
        // Absolute seek, so the reader's earlier position does not matter; every later field is
        // located only by counting the bytes read before it.
        reader.getStream().seek(dopOffset, 0);

        // The mask keeps each word in 0..65535. Example: bits1 = 320 gives borderKind (320 & 96)
        // >> 5 = 2 and viewType 320 >> 8 = 1.
        int bits1 = reader.readUInt16() & 65535;
        settings.bitOne = (bits1 & 1) != 0;
        settings.bitTwo = (bits1 & 2) != 0;
        document.getSectionLayout().setBorderKind((bits1 & 96) >> 5);
        settings.viewType = bits1 >> 8;
        // Low two bits are the width and the remaining fourteen are the space. Example: bits2 = 41
        // gives width 1 and space 40 >> 2 = 10.
        int bits2 = reader.readUInt16() & 65535;
        document.getSectionLayout().setBorderWidth(bits2 & 3);
        document.getSectionLayout().setBorderSpace((bits2 & 65532) >> 2);
        int bits3 = reader.readUInt16() & 65535;
        settings.bit8 = (bits3 & 256) != 0;
        settings.bit9 = (bits3 & 512) != 0;
        viewSettings.setFlagA((bits3 & 2048) != 0);
        viewSettings.setFlagB((bits3 & 4096) != 0);
        settings.bit14 = (bits3 & 16384) != 0;
        // The char literal acts as the top bit of the 16-bit word (value 32768); the same literal
        // serves as that mask throughout the class.
        settings.bit15 = (bits3 & '耀') != 0;
        int bits4 = reader.readUInt16() & 65535;
        // Debug output only; these calls change no state.
        logFlag("fLockAtn", bits4, 16);
        logFlag("fProtEnabled", bits4, 512);
        logFlag("fDispFormFldSel", bits4, 1024);
        logFlag("fLockRev", bits4, 16384);
        settings.lockAnnotations = (bits4 & 4) != 0;
        settings.protectForms = (bits4 & 8) != 0;
        // Protection mode is chosen by the order of these checks: bit 16 sets 1, bit 512 then sets
        // 2, and bit 16384 finally sets 0, so with all three set the mode ends as 0. A later block
        // can still change it to 3.
        if ((bits4 & 16) != 0)
            settings.protection.setMode(1);
        if ((bits4 & 32) != 0)
            settings.layoutMode = 1;
        if ((bits4 & 512) != 0)
            settings.protection.setMode(2);
        settings.protection.setFormLocked((bits4 & 1024) != 0);
        settings.setFlagX((bits4 & 2048) != 0);
        settings.flagY = (bits4 & 4096) != 0;
        if ((bits4 & 16384) != 0)
            settings.protection.setMode(0);
        settings.flagZ = (bits4 & '耀') != 0;
        // Read only to advance the stream; the writer puts its packed page flags in this slot, but
        // they are taken from the 32-bit copies further on.
        reader.readUInt16();
        settings.documentId = reader.readUInt16() & 65535;
        // An unknown number gives the empty name, which the writer maps back to 0 through
        // getCodePage.
        settings.langName = codePageMap.getName(reader.readUInt16() & 65535, "");
        viewSettings.setZoomA(reader.readUInt16() & 65535);
        viewSettings.setZoomB(reader.readUInt16() & 65535);
        // The values read here and below are discarded; the reads only keep the stream aligned
        // with the layout writeDop produces for the same positions.
        reader.readUInt16();
        reader.readInt64();
        reader.readInt64();
        reader.readInt64();
        reader.readInt16();
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        reader.readInt16();
        reader.readInt32();
        int bits5 = reader.readUInt16() & 65535;
        document.getLayoutSecondary().setBorderWidth(bits5 & 3);
        document.getLayoutSecondary().setBorderSpace((bits5 & 65532) >> 2);
        int bits6 = reader.readUInt16() & 65535;
        document.getLayoutSecondary().setBorderType(bits6 & 3);
        settings.flagB = (bits6 & 1024) != 0;
        settings.flagC = (bits6 & 2048) != 0;
        settings.flagD = (bits6 & 4096) == 0;
        settings.flagE = (bits6 & '耀') == 0;
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        reader.readInt16();
        reader.readInt32();
        reader.readInt32();
        // Kept as an opaque 32-bit value and written back unchanged in the same slot.
        settings.protection.setPasswordHash(reader.readInt32());
        int bits7 = reader.readUInt16() & 65535;
        document.getCharLayout().setLeft(bits7 & 7);
        // Bits 3 through 11 form a 9-bit index; an index that LineStyle rejects leaves the char
        // layout's current index in place instead of storing a bad value.
        int lineStyleIndex = (bits7 & 4088) >> 3;
        if (LineStyle.isValid(lineStyleIndex))
            document.getCharLayout().setIndex(lineStyleIndex);

        document.getCharLayout().setAlign((bits7 & 12288) >> 12);
        settings.flagF = (bits7 & '耀') != 0;
        // Must run before the flag blocks below, because it replaces settings.pageSettings with a
        // fresh version-specific object; flags applied to the old object would be lost.
        readPageSettings(settings, fileHeader.formatVersion);
        DocumentSettings pageSettings = settings.pageSettings;
        // Only files with nFib of at least 500 carry this extended part; for older files every
        // setting read below keeps its existing or default value.
        if (nFib >= 500)
        {
            int pageFlags0 = reader.readInt32();
            // The same packed page flags appear again in the nFib 544 block, and when both are
            // present the later call overwrites these values.
            applyPageFlags(pageFlags0, pageSettings);
            settings.pageNumberStart = reader.readUInt16() & 65535;
            int flags1_2000 = reader.readUInt16() & 65535;
            settings.dropCapEnabled = (flags1_2000 & 1) != 0;
            settings.dropCapType = (flags1_2000 & 6) >> 1;
            if ((flags1_2000 & 32) != 0)
                settings.layoutMode = 2;
            // The two counts come before the character arrays, but the arrays are always read at
            // their full fixed size, so the stream position does not depend on the counts.
            short lCh2000 = (short)reader.readInt16();
            short nLd2000 = (short)reader.readInt16();
            settings.textDirection = TextFlags2.fromCode((flags1_2000 & 896) >> 7);
            settings.kinsokuEnabled = (flags1_2000 & 1024) != 0;
            // The third argument equals the 101-character cap used for the following characters
            // below; the next read uses 51 for the leading characters.
            char[] followingChars = BorderSprmWriter.readChars(reader, true, '\u0065');
            char[] leadingChars = BorderSprmWriter.readChars(reader, true, '\u0033');
            // Counts beyond the array size only raise a warning; the strings are still built,
            // clipped to the cap.
            if (lCh2000 > 101)
                BorderSprmWriter.logWarning(fileHeader.layoutHost, 0, "Too long following chars count, used defaults.", new Object[0]);

            if (nLd2000 > 51)
                BorderSprmWriter.logWarning(fileHeader.layoutHost, 0, "Too long leading chars count, used defaults.", new Object[0]);

            // Length is the smallest of array length, stored count and cap. Example: lCh2000 = 120
            // with a full 101-element array gives a 101-character string.
            settings.followingChars = new String(followingChars, 0, Math.min(followingChars.length, Math.min(lCh2000, 101)));
            settings.leadingChars = new String(leadingChars, 0, Math.min(leadingChars.length, Math.min(nLd2000, 51)));
            settings.hyphenWidth = (short)reader.readInt16();
            settings.hyphenLines = (short)reader.readInt16();
            settings.gutter = (short)reader.readInt16();
            settings.footerDistance = (short)reader.readInt16();
            int bits8 = reader.readUInt16() & 65535;
            settings.lineStyle = bits8 & 127;
            settings.useAsciiSmart = (bits8 & 128) != 0;
            // Seven bits, 8 through 14, form the font hint; bit 15 is read separately as
            // smartSpacing.
            settings.fontHint = (bits8 & '\u7f00') >> 8;
            settings.smartSpacing = (bits8 & '耀') != 0;
            int otherOptions = reader.readUInt16() & 65535;
            settings.spacingMode = (otherOptions & 30) >> 1;
            // Three-way value from two bits: bit 32 clear gives 0, bit 32 with bit 64 gives 1, bit
            // 32 alone gives 2. The writer sets 32 for any non-zero value and 64 only for 1, so
            // all three values round-trip.
            if ((otherOptions & 32) != 0)
                settings.pageNumberFormat = (otherOptions & 64) != 0 ? 1 : 2;
            else
                settings.pageNumberFormat = 0;

            settings.allowOverlap = (otherOptions & 128) != 0;
            settings.nonAsciiGrid = (otherOptions & 256) != 0;
            settings.suppressTopSpacing = (otherOptions & 512) != 0;
            settings.mirrorIndents = (otherOptions & 2048) != 0;
            // Inverted flag: a set bit means widowControl is false, and the writer stores the
            // complement the same way.
            settings.widowControl = (otherOptions & 4096) == 0;
            settings.autoSpaceDE = (otherOptions & 8192) == 0;
            int bits9 = reader.readUInt16() & 65535;
            settings.autoVersion = (bits9 & 2) != 0;
            // Skipped bytes and discarded words keep alignment; only the code page and the two
            // space values in this stretch are kept.
            reader.skip(12);
            reader.readInt32();
            reader.readInt32();
            document.setCodePage(reader.readInt32());
            reader.readInt32();
            reader.skip(30);
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            document.getSectionLayout().setSpace((short)reader.readInt16());
            document.getLayoutSecondary().setSpace((short)reader.readInt16());
            reader.readUInt16();
            reader.readUInt16();
        }

        // Needs both a high enough nFib and formatVersion 217 or later; if either check fails, the
        // whole block is not read.
        if (nFib >= 544 && fileHeader.formatVersion >= 217)
        {
            reader.readUInt16();
            settings.sectionStart = reader.readUInt16() & 65535;
            int options1 = reader.readInt32();
            settings.trackFormatting = (options1 & 2) != 0;
            settings.hideMarkup = (options1 & 8) == 0;
            // Bit 28 gates the compatibility fields below; when it is clear, those settings keep
            // their previous values. The writer always sets this bit.
            boolean hasMCompatRules = (options1 & 268435456) != 0;
            if (hasMCompatRules)
            {
                settings.autoFitTables = (options1 & 512) == 0;
                settings.keepLines = (options1 & 1024) != 0;
                settings.keepNext = (options1 & 2048) != 0;
                // Four bits, 12 through 15, give tableSpacing; tabDistance takes the ten bits 18
                // through 27.
                settings.tableSpacing = (options1 & 61440) >> 12;
                settings.pageBreakBefore = (options1 & 65536) == 0;
                settings.tabsPreserved = (options1 & 131072) == 0;
                settings.tabDistance = (options1 & 268173312) >> 18;
            }

            int options2 = reader.readInt32();
            applyPageFlags(options2, pageSettings);
            int options3 = reader.readInt32();
            // Bits 0 to 9 are always applied, while higher bits depend on nFib and version; bits
            // that are not applied keep the defaults from readPageSettings.
            pageSettings.setBit0((options3 & 1) != 0);
            pageSettings.setBit1((options3 & 2) != 0);
            pageSettings.setBit2((options3 & 4) != 0);
            // Inverted flag, matched by the writer storing bit 8 when isBit3 is false.
            pageSettings.setBit3((options3 & 8) == 0);
            pageSettings.setBit4((options3 & 16) != 0);
            pageSettings.setBit5((options3 & 32) != 0);
            pageSettings.setBit6((options3 & 64) != 0);
            pageSettings.setBit7((options3 & 128) != 0);
            pageSettings.setBit8((options3 & 256) != 0);
            pageSettings.setBit9((options3 & 512) != 0);
            if (nFib >= 594)
            {
                pageSettings.setBit10((options3 & 1024) != 0);
                pageSettings.setBit11((options3 & 2048) != 0);
                pageSettings.setBit12((options3 & 4096) != 0);
                pageSettings.setBit13((options3 & 8192) != 0);
                pageSettings.setBit14((options3 & 16384) != 0);
                pageSettings.setBit15((options3 & '耀') != 0);
            }

            if (nFib >= 616)
            {
                pageSettings.setBit16((options3 & 65536) != 0);
                pageSettings.setBit17((options3 & 131072) != 0);
            }

            if (nFib >= 674 && fileHeader.formatVersion >= 274)
            {
                pageSettings.setBit18((options3 & 262144) != 0);
                pageSettings.setBit19((options3 & 524288) != 0);
                pageSettings.setBit20((options3 & 1048576) != 0);
                pageSettings.setBit21((options3 & 2097152) != 0);
                pageSettings.setBit22((options3 & 4194304) != 0);
                pageSettings.setBit23((options3 & 8388608) != 0);
                pageSettings.setBit24((options3 & 16777216) != 0);
                pageSettings.setBit25((options3 & 33554432) != 0);
                pageSettings.setBit26((options3 & 67108864) != 0);
                pageSettings.setBit27((options3 & 134217728) != 0);
                pageSettings.setBit28((options3 & 268435456) != 0);
                pageSettings.setBit29((options3 & 536870912) != 0);
                pageSettings.setBit30((options3 & 1073741824) != 0);
                // The int is widened to long with sign extension, so a set bit 31 still leaves
                // 0x80000000 set after the mask and the test works.
                pageSettings.setBit31((options3 & 0x80000000L) != 0L);
            }

            int options4 = reader.readInt32();
            if (nFib >= 674 && fileHeader.formatVersion >= 274)
                pageSettings.setBit32((options4 & 1) != 0);

            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            int options5 = reader.readInt32();
            document.getCharLayout().setSetting((options5 & 65536) != 0);
            settings.flagG = (options5 & 8388608) != 0;
            // Bit 27 gates the four flags below; when it is clear they keep their earlier values.
            // The writer always sets bit 27.
            boolean hasFactoidsOptions = (options5 & 134217728) != 0;
            if (hasFactoidsOptions)
            {
                settings.flagH = (options5 & 268435456) != 0;
                settings.flagI = (options5 & 536870912) != 0;
                settings.flagJ = (options5 & 1073741824) == 0;
                settings.flagK = (options5 & 0x80000000L) != 0L;
            }
        }

        // The block is read whenever nFib is at least 594, with no formatVersion check.
        if (nFib >= 594)
        {
            reader.readInt32();
            int options5 = reader.readUInt16() & 65535;
            settings.flagL = (options5 & 1) == 0;
            settings.flagM = (options5 & 8) == 0;
            settings.flagN = (options5 & 16) != 0;
            // Bit 128 is tested after bit 64, so with both set layoutMode ends as 4; either one
            // overrides the mode 1 or 2 chosen earlier.
            if ((options5 & 64) != 0)
                settings.layoutMode = 3;

            if ((options5 & 128) != 0)
                settings.layoutMode = 4;

            settings.flagO = (options5 & 4096) != 0;
            settings.flagP = (options5 & 8192) != 0;
            settings.flagQ = (options5 & 16384) != 0;
            settings.flagR = (options5 & '耀') != 0;
            settings.breakCode = BreakCodes.fromCode(reader.readUInt16() & 65535);
            reader.readUInt16();
            settings.docGrid.setValue(reader.readUInt16() & 65535);
            settings.charsPerLine = reader.readUInt16() & 65535;
            settings.lineHeight = reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            settings.gridHeight = reader.readInt32();
        }

        // Both checks must pass. Here the word can set protection mode 3, which overrides the mode
        // chosen from bits4 earlier.
        if (nFib >= 616 && fileHeader.formatVersion >= 217)
        {
            int options5 = reader.readInt32();
            logFlag("fTreatLockAtnAsReadOnly", options5, 1);
            logFlag("fStyleLock", options5, 2);
            logFlag("fAutoFmtOverride", options5, 4);
            logFlag("fStyleLockEnforced", options5, 32);
            logFlag("fFakeLockAtn", options5, 64);
            if ((options5 & 1) != 0)
                settings.protection.setMode(3);

            boolean formFieldsOnly = (options5 & 2) != 0;
            settings.protection.setAutoFormatOverride((options5 & 4) != 0);
            settings.flagS = (options5 & 8) != 0;
            settings.flagT = (options5 & 16) != 0;
            boolean noFlagD = (options5 & 32) != 0;
            settings.protection.setStyleLock(formFieldsOnly);
            // Uses a non-short-circuit OR, so an enforcement already set earlier stays set even
            // when bit 32 is clear here.
            settings.protection.setStyleLockEnforced(settings.protection.isStyleLockEnforced() | noFlagD);
            // Protection type -1 set here is replaced when the next word has bit 8 set, because
            // that path stores the 3-bit code in bits 4 through 6.
            if ((options5 & 64) != 0)
                settings.protection.setProtectionType(-1);

            settings.flagU = (options5 & 128) != 0;
            settings.flagV = (options5 & 256) != 0;
            settings.flagW = (options5 & 2048) != 0;
            settings.flagX2 = (options5 & 4096) != 0;
            options5 = reader.readUInt16() & 65535;
            logFlag("fEnforceDocProt", options5, 8);
            StringUtils.debugWrite("iDocProtCur: {0}", (options5 & 112) >> 4);
            settings.docProtEnabled = (options5 & 1) != 0;
            settings.enforceLock = (options5 & 2) != 0;
            settings.readOnlyRec = (options5 & 4) != 0;
            boolean formattingAllowed = (options5 & 8) != 0;
            // Example: options5 = 0x28 gives formattingAllowed true and protectionCode (40 & 112)
            // >> 4 = 2, so the type becomes 2.
            int protectionCode = (options5 & 112) >> 4;
            if (formattingAllowed)
                settings.protection.setProtectionType(protectionCode);

            document.getCharLayout().setFlagY((options5 & 128) != 0);
            reader.readUInt16();
            reader.readUInt16();
            reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readInt32();
        }

        // Overwrites docProtEnabled, which was first set from the previous block, with bit 512 of
        // this word.
        if (nFib >= 674 && fileHeader.formatVersion >= 274)
        {
            reader.readInt32();
            int writeAheadFlags = reader.readInt32();
            settings.flagU1 = (writeAheadFlags & 1) == 0;
            settings.flagY2 = (writeAheadFlags & 2) == 0;
            // Bits 5 through 8 form a 4-bit code that StyleTypes turns into the font-spacing
            // setting.
            settings.fontSpacing = StyleTypes.fromCode((writeAheadFlags & 480) >> 5);
            settings.docProtEnabled = (writeAheadFlags & 512) != 0;
            settings.autoParaSpacing = (writeAheadFlags & 1024) == 0;
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            // Only reached in this block, so the extra text settings stay untouched for older
            // files.
            readDopExtra(reader, document);
        }

        // Applied after all other blocks, so for versions that pass this check it overrides any
        // bit 13 value read from the page flags.
        if (VersionUtils.isAtLeast(fileHeader.formatVersion))
            settings.pageSettings.setBit13Ext(true);

        reader.getStream().getPosition();
    }

    /**
     * Reads the trailing text-settings record; the stream must already sit just after the four
     * skipped words of the caller's last block.
     */
    private static void readDopExtra(ByteReader reader, DocumentContext document) throws Exception
    {
        DocumentProperties settings = document.getDocumentProperties();
        int options = reader.readInt32();
        // The low bits split into fields of 2, 2 and 3 bits and then single bits. Example: options
        // = 0x115 gives A = 1, B = 1, C = 1 and D = true.
        settings.textFlags.setA(options & 3);
        settings.textFlags.setB((options & 12) >> 2);
        settings.textFlags.setC((options & 112) >> 4);
        settings.textFlags.setD((options & 256) >> 8 != 0);
        settings.textFlags.setE((options & 512) >> 9);
        settings.textFlags.setF((options & 1024) >> 10);
        settings.textFlags.setG((options & 2048) >> 11 != 0);
        settings.textFlags.setH((options & 4096) >> 12 != 0);
        short normalStyleIndex = reader.readInt16();
        // The name is copied only when the stored index is below the style count; otherwise the
        // current name is kept.
        if (normalStyleIndex < document.getStyleSheet().getCount())
            settings.textFlags.setName(document.getStyleSheet().getStyle(normalStyleIndex).getName());

        settings.textFlags.setI(reader.readInt32());
        settings.textFlags.setJ(reader.readInt32());
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        settings.textFlags.setK(reader.readInt32());
    }

    /**
     * Spreads a 32-bit word over the page-settings flags. Bits 12 to 15 and 20 are inverted, so a
     * clear bit stores true; packPageFlags applies the same inversion so that values round-trip.
     */
    private static void applyPageFlags(int flags, DocumentSettings settings)
    {
        settings.setBit0Ext((flags & 1) != 0);
        settings.setBit1Ext((flags & 2) != 0);
        settings.setBit2Ext((flags & 4) != 0);
        settings.setBit3Ext((flags & 8) != 0);
        settings.setBit4Ext((flags & 16) != 0);
        settings.setBit5Ext((flags & 32) != 0);
        settings.setBit6Ext((flags & 64) != 0);
        settings.setBit7Ext((flags & 128) != 0);
        settings.setBit8Ext((flags & 256) != 0);
        settings.setBit9Ext((flags & 512) != 0);
        settings.setBit10Ext((flags & 1024) != 0);
        settings.setBit11Ext((flags & 2048) != 0);
        settings.setBit12Ext((flags & 4096) == 0);
        settings.setBit13Ext((flags & 8192) == 0);
        settings.setBit14Ext((flags & 16384) == 0);
        settings.setBit15Ext((flags & '耀') == 0);
        settings.setBit16Ext((flags & 65536) != 0);
        settings.setBit17Ext((flags & 131072) != 0);
        settings.setBit18Ext((flags & 262144) != 0);
        settings.setBit19Ext((flags & 524288) != 0);
        settings.setBit20Ext((flags & 1048576) == 0);
        settings.setBit21Ext((flags & 2097152) != 0);
        settings.setBit22Ext((flags & 4194304) != 0);
        settings.setBit23Ext((flags & 8388608) != 0);
        settings.setBit24Ext((flags & 16777216) != 0);
        settings.setBit25Ext((flags & 33554432) != 0);
        settings.setBit26Ext((flags & 67108864) != 0);
        settings.setBit27Ext((flags & 134217728) != 0);
        settings.setBit28Ext((flags & 268435456) != 0);
        settings.setBit29Ext((flags & 536870912) != 0);
        settings.setBit30Ext((flags & 1073741824) != 0);
        settings.setBit31Ext((flags & 0x80000000L) != 0L);
    }

    /**
     * Writes the block at the writer's current position and returns its length in bytes. Fields
     * the reader skips are filled with fixed values, so the result always follows the layout
     * readDop expects.
     */
    static int writeDop(DocumentContext document, BinaryReader writer, LayoutHost layout) throws Exception
    {
        DocumentProperties settings = document.getDocumentProperties();
        ViewSettings viewSettings = settings.viewSettings;
        // Saved so the return value can be computed as end position minus start.
        int start = (int)writer.getStream().getPosition();
        writer.writeFlags16((short)((settings.bitOne ? 1 : 0) | (settings.bitTwo ? 2 : 0) | (settings.documentView.getKind() != 0 ? 4 : 0) | document.getSectionLayout().getBorderKind() << 5));
        writer.writeFlags16((short)(document.getSectionLayout().getBorderWidth() | document.getSectionLayout().getBorderSpace() << 2));
        // The constant bits 241 are always set, whatever the settings hold.
        writer.writeFlags16((short)(241 | (settings.bit8 ? 256 : 0) | (settings.bit9 ? 512 : 0) | (viewSettings.isFlagA() ? 2048 : 0) | (viewSettings.isFlagB() ? 4096 : 0) | (settings.bit14 ? 16384 : 0) | (settings.bit15 ? '耀' : 0)));
        // Modes 1 and 3 both set bit 16. Mode 3 is also written to the options7 word below, so a
        // reader of a new enough file restores 3 from that later field.
        writer.writeFlags16((short)(128 | (settings.lockAnnotations ? 4 : 0) | (settings.protectForms ? 8 : 0) | ((settings.protection.getMode() == 1 || settings.protection.getMode() == 3) ? 16 : 0) | (settings.layoutMode == 1 ? 32 : 0) | (settings.protection.getMode() == 2 ? 512 : 0) | (settings.protection.isFormLocked() ? 1024 : 0) | (settings.isFlagX() ? 2048 : 0) | (settings.flagY ? 4096 : 0) | (settings.protection.getMode() == 0 ? 16384 : 0) | (settings.flagZ ? '耀' : 0)));
        DocumentSettings pageSettings = settings.pageSettings;
        // The reader skips this word; only its low 16 bits are written, and the full value is
        // written twice more as 32-bit fields.
        writer.writeFlags16((short)packPageFlags(pageSettings));
        writer.writeFlags16((short)settings.documentId);
        // A name missing from the table is written as 0.
        writer.writeFlags16((short)codePageMap.getCodePage(settings.langName, 0));
        writer.writeFlags16((short)viewSettings.getZoomA());
        writer.writeFlags16((short)viewSettings.getZoomB());
        writer.writeFlags16((short)0);
        // Three border records come from the revision info here; the reader discards the three
        // 64-bit values at this position.
        BorderSprmWriter.writeBorder(document.getRevisionInfo().getLeftBorder(), writer);
        BorderSprmWriter.writeBorder(document.getRevisionInfo().getTopBorder(), writer);
        BorderSprmWriter.writeBorder(document.getRevisionInfo().getRightBorder(), writer);
        writer.writeInt16((short)document.getRevisionInfo().getRevisionNumber());
        writer.writeInt32(document.getRevisionInfo().getRevisionSaveId());
        writer.writeInt32(document.getRevisionInfo().getRevisionBarsWidth());
        writer.writeInt32(document.getRevisionInfo().getRevisionBarsStyle());
        writer.writeInt16((short)1);
        writer.writeInt32(document.getRevisionInfo().getRevisionBarsColor());
        writer.writeFlags16((short)(document.getLayoutSecondary().getBorderWidth() | document.getLayoutSecondary().getBorderSpace() << 2));
        writer.writeFlags16((short)(document.getLayoutSecondary().getBorderType() | (settings.flagB ? 1024 : 0) | (settings.flagC ? 2048 : 0) | (!settings.flagD ? 4096 : 0) | (!settings.flagE ? '耀' : 0)));
        writer.writeInt32(1);
        writer.writeInt32(0);
        writer.writeInt32(0);
        writer.writeInt16((short)1);
        writer.writeInt32(1);
        writer.writeInt32(1);
        writer.writeInt32(settings.protection.getPasswordHash());
        writer.writeFlags16((short)(document.getCharLayout().getLeft() | document.getCharLayout().getIndex() << 3 | document.getCharLayout().getAlign() << 12 | (settings.flagF ? '耀' : 0)));
        writer.writeFlags32(packPageFlags(pageSettings));
        writer.writeFlags16((short)settings.pageNumberStart);
        // Bit 16 is set when kinsoku is on or both character strings exist. It is computed before
        // the lines below replace the strings.
        short flags2 = (short)((settings.dropCapEnabled ? 1 : 0) | settings.dropCapType << 1 | ((settings.kinsokuEnabled || settings.leadingChars != null && settings.followingChars != null) ? 16 : 0) | (settings.layoutMode == 2 ? 32 : 0) | TextFlags2.toCode(settings.textDirection) << 7 | (settings.kinsokuEnabled ? 1024 : 0));
        // With kinsoku on, both strings are overwritten with built-in defaults on the document's
        // own settings, so this write changes the in-memory document and any custom characters are
        // lost.
        if (settings.kinsokuEnabled)
        {
            settings.leadingChars = "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5";
            settings.followingChars = "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u309b\u309c\u309d\u309e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\u30fc\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70\uff9e\uff9f\uffe0";
        }

        writer.writeFlags16(flags2);
        int followingCharsCount = 0;
        // Always written at full length, zero-filled past the count, so the field keeps a fixed
        // size. Example: a 150-character string is cut to 101 and stored with count 101.
        char[] followingChars = new char[101];
        if (settings.followingChars != null)
        {
            followingCharsCount = Math.min(101, settings.followingChars.length());

            StringUtils.copyTo(settings.followingChars, 0, followingChars, 0, followingCharsCount);
        }

        int leadingCharsCount = 0;
        char[] leadingChars = new char[51];
        if (settings.leadingChars != null)
        {
            leadingCharsCount = Math.min(51, settings.leadingChars.length());

            StringUtils.copyTo(settings.leadingChars, 0, leadingChars, 0, leadingCharsCount);
        }

        writer.writeInt16((short)followingCharsCount);
        writer.writeInt16((short)leadingCharsCount);
        writer.writeChars(followingChars);
        writer.writeChars(leadingChars);
        writer.writeInt16((short)settings.hyphenWidth);
        writer.writeInt16((short)settings.hyphenLines);
        writer.writeInt16((short)settings.gutter);
        writer.writeInt16((short)settings.footerDistance);
        short otherOptions = (short)(settings.lineStyle | (settings.useAsciiSmart ? 128 : 0) | settings.fontHint << 8 | (settings.smartSpacing ? '耀' : 0));
        writer.writeFlags16(otherOptions);
        // Bit 1024 is always set. widowControl and autoSpaceDE are stored inverted to match the
        // reader.
        short pageNumberingFormat = (short)(settings.spacingMode << 1 | (settings.pageNumberFormat != 0 ? 32 : 0) | (settings.pageNumberFormat == 1 ? 64 : 0) | (settings.allowOverlap ? 128 : 0) | (settings.nonAsciiGrid ? 256 : 0) | (settings.suppressTopSpacing ? 512 : 0) | 1024 | (settings.mirrorIndents ? 2048 : 0) | (settings.widowControl ? 0 : 4096) | (settings.autoSpaceDE ? 0 : 8192));
        writer.writeFlags16(pageNumberingFormat);
        // Always zero, so autoVersion and the other bits of this word read back as false; the
        // warning below reports that the setting is dropped.
        short compatibilityOptions = 0;
        if (settings.autoVersion)
            BorderSprmWriter.warn(layout, 10, "Word2003 versioning feature is not supported, AutoVersion option turned off");

        int tabDistance = 16;
        int averageCharWidth = 25;
        writer.writeFlags16((short)compatibilityOptions);
        writer.writeFlags16((short)tabDistance);
        writer.writeFlags16((short)averageCharWidth);
        writer.writeInt32(100);
        writer.writeInt32(25);
        writer.writeInt32(0);
        writer.writeInt32(0);
        writer.writeInt32(document.getDocVersion());
        writer.writeInt32(0);
        writer.writeBytes(new byte[30]);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeInt32(0);
        writer.writeInt32(0);
        writer.writeInt32(0);
        writer.writeInt16((short)document.getSectionLayout().getSpace());
        writer.writeInt16((short)document.getLayoutSecondary().getSpace());
        writer.writeFlags16((short)0);
        writer.writeFlags16((short)0);
        writer.writeFlags16((short)0);
        writer.writeFlags16((short)settings.sectionStart);
        // Bit 28 is always set, so a reader always applies the compatibility fields written here.
        int options1 = (settings.trackFormatting ? 2 : 0) | (!settings.hideMarkup ? 8 : 0) | (!settings.autoFitTables ? 512 : 0) | (settings.keepLines ? 1024 : 0) | (settings.keepNext ? 2048 : 0) | settings.tableSpacing << 12 | (!settings.pageBreakBefore ? 65536 : 0) | (!settings.tabsPreserved ? 131072 : 0) | settings.tabDistance << 18 | 268435456;
        writer.writeInt32(options1);
        writer.writeFlags32(packPageFlags(pageSettings));
        // Every bit 0 through 31 is written, even though a reader applies the upper groups only
        // for newer nFib and versions. Bit 3 is inverted to match the reader.
        int options3 = (pageSettings.isBit0() ? 1 : 0) | (pageSettings.isBit1() ? 2 : 0) | (pageSettings.isBit2() ? 4 : 0) | (!pageSettings.isBit3() ? 8 : 0) | (pageSettings.isBit4() ? 16 : 0) | (pageSettings.isBit5() ? 32 : 0) | (pageSettings.isBit6() ? 64 : 0) | (pageSettings.isBit7() ? 128 : 0) | (pageSettings.isBit8() ? 256 : 0) | (pageSettings.isBit9() ? 512 : 0) | (pageSettings.isBit10() ? 1024 : 0) | (pageSettings.isBit11() ? 2048 : 0) | (pageSettings.isBit12() ? 4096 : 0) | (pageSettings.isBit13() ? 8192 : 0) | (pageSettings.isBit14() ? 16384 : 0) | (pageSettings.isBit15() ? '耀' : 0) | (pageSettings.isBit16() ? 65536 : 0) | (pageSettings.isBit17() ? 131072 : 0) | (pageSettings.isBit18() ? 262144 : 0) | (pageSettings.isBit19() ? 524288 : 0) | (pageSettings.isBit20() ? 1048576 : 0) | (pageSettings.isBit21() ? 2097152 : 0) | (pageSettings.isBit22() ? 4194304 : 0) | (pageSettings.isBit23() ? 8388608 : 0) | (pageSettings.isBit24() ? 16777216 : 0) | (pageSettings.isBit25() ? 33554432 : 0) | (pageSettings.isBit26() ? 67108864 : 0) | (pageSettings.isBit27() ? 134217728 : 0) | (pageSettings.isBit28() ? 268435456 : 0) | (pageSettings.isBit29() ? 536870912 : 0) | (pageSettings.isBit30() ? 1073741824 : 0) | (pageSettings.isBit31() ? -2147483648 : 0);
        writer.writeFlags32(options3);
        int options4 = 0 | (pageSettings.isBit32() ? 1 : 0);
        writer.writeFlags32(options4);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        // Bit 27 is always set, so the four gated flags after it are read back.
        int options5 = 0 | (document.getCharLayout().isSetting() ? 65536 : 0) | (settings.flagG ? 8388608 : 0) | 134217728 | (settings.flagH ? 268435456 : 0) | (settings.flagI ? 536870912 : 0) | (!settings.flagJ ? 1073741824 : 0) | (settings.flagK ? -2147483648 : 0);
        writer.writeFlags32(options5);
        writer.writeFlags32(0);
        // Layout modes 3 and 4 become the two grid bits. Modes 1 and 2 were already written in
        // their own earlier fields.
        boolean hasExactGrid = settings.layoutMode == 3;
        boolean hasCharGrid = settings.layoutMode == 4;
        int options6 = 0 | (!settings.flagL ? 1 : 0) | (!settings.flagM ? 8 : 0) | (settings.flagN ? 16 : 0) | (hasExactGrid ? 64 : 0) | (hasCharGrid ? 128 : 0) | (settings.flagO ? 4096 : 0) | (settings.flagP ? 8192 : 0) | (settings.flagQ ? 16384 : 0) | (settings.flagR ? '耀' : 0);
        writer.writeFlags16((short)options6);
        writer.writeFlags16((short)BreakCodes.toCode(settings.breakCode));
        writer.writeFlags16((short)0);
        writer.writeFlags16((short)settings.docGrid.getValue());
        // The characters-per-line value is kept only in a grid mode; otherwise 0 is written in its
        // place.
        if (!hasExactGrid && !hasCharGrid)
        {
            writer.writeFlags16((short)0);
        }
        else
        {
            writer.writeFlags16((short)settings.charsPerLine);
        }

        writer.writeFlags32(settings.lineHeight);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(settings.gridHeight);
        // Bit 32 is written only when style lock and its enforcement are both on; enforcement
        // alone is not stored.
        int options7 = 0 | (settings.protection.getMode() == 3 ? 1 : 0) | (settings.protection.isStyleLock() ? 2 : 0) | (settings.protection.isAutoFormatOverride() ? 4 : 0) | (settings.flagS ? 8 : 0) | (settings.flagT ? 16 : 0) | (settings.protection.isStyleLock() && settings.protection.isStyleLockEnforced() ? 32 : 0) | (settings.flagU ? 128 : 0) | (settings.flagV ? 256 : 0) | (settings.flagW ? 2048 : 0) | (settings.flagX2 ? 4096 : 0);
        writer.writeFlags32(options7);
        // Bit 8 marks that a concrete type code follows in bits 4 through 6.
        int protectionOptions = (settings.docProtEnabled ? 1 : 0) | (settings.enforceLock ? 2 : 0) | (settings.readOnlyRec ? 4 : 0) | (settings.protection.getProtectionType() != -1 ? 8 : 0);
        // Types 0 to 3 map to codes 0 to 3 shifted left by 4, which the reader's (value & 112) >>
        // 4 recovers. Type -1 writes code 7 or 3 without bit 8, and any other value throws, so the
        // writer stops partway through with bytes already written.
        switch(settings.protection.getProtectionType()) {
            case -1:
                protectionOptions |= settings.protection.isStyleLockEnforced() ? 112 : 48;
                break;
            case 0:
                protectionOptions |= 0;
                break;
            case 1:
                protectionOptions |= 16;
                break;
            case 2:
                protectionOptions |= 32;
                break;
            case 3:
                protectionOptions |= 48;
                break;
            default:
                throw new IllegalStateException("Unknown document protection type.");
        }

        protectionOptions |= document.getCharLayout().isFlagY() ? 128 : 0;
        writer.writeFlags16((short)protectionOptions);
        writer.writeFlags16((short)0);
        writer.writeFlags16((short)0);
        writer.writeFlags32(0);
        writer.writeFlags16((short)0);
        writer.writeFlags16((short)0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        int writeAheadFlags = 0 | (!settings.flagU1 ? 1 : 0) | (!settings.flagY2 ? 2 : 0) | StyleTypes.toCode(settings.fontSpacing) << 5 | (settings.docProtEnabled ? 512 : 0) | (!settings.autoParaSpacing ? 1024 : 0);
        writer.writeFlags32(writeAheadFlags);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writeDopExtra(writer, document);
        // Length of the whole block, including the extra text-settings record.
        int res = (int)writer.getStream().getPosition() - start;
        return res;
    }

    /**
     * Mirrors readDopExtra field for field. The style name is written as its index in the style
     * sheet, and the two values the reader skips are written as 120.
     */
    private static void writeDopExtra(BinaryReader writer, DocumentContext document) throws Exception
    {
        TextFlags textFlags = document.getDocumentProperties().textFlags;
        int options = 0 | textFlags.getA() | textFlags.getB() << 2 | textFlags.getC() << 4 | (textFlags.isD() ? 256 : 0) | textFlags.getE() << 9 | textFlags.getF() << 10 | (textFlags.isG() ? 2048 : 0) | (textFlags.isH() ? 4096 : 0);
        writer.writeFlags32(options);
        writer.writeFlags16((short)document.getStyleSheet().indexOf(textFlags.getName()));
        writer.writeFlags32(textFlags.getI());
        writer.writeFlags32(textFlags.getJ());
        writer.writeFlags32(120);
        writer.writeFlags32(120);
        writer.writeFlags32(0);
        writer.writeFlags32(0);
        writer.writeFlags32(textFlags.getK());
    }

    /**
     * Inverse of applyPageFlags, with the same inverted bits 12 to 15 and 20, so a value read and
     * written unchanged produces the same word.
     */
    private static int packPageFlags(DocumentSettings settings)
    {
        int flags = 0 | (settings.isBit0Ext() ? 1 : 0) | (settings.isBit1Ext() ? 2 : 0) | (settings.isBit2Ext() ? 4 : 0) | (settings.isBit3Ext() ? 8 : 0) | (settings.isBit4Ext() ? 16 : 0) | (settings.isBit5Ext() ? 32 : 0) | (settings.isBit6Ext() ? 64 : 0) | (settings.isBit7Ext() ? 128 : 0) | (settings.isBit8Ext() ? 256 : 0) | (settings.isBit9Ext() ? 512 : 0) | (settings.isBit10Ext() ? 1024 : 0) | (settings.isBit11Ext() ? 2048 : 0) | (!settings.isBit12Ext() ? 4096 : 0) | (!settings.isBit13Ext() ? 8192 : 0) | (!settings.isBit14Ext() ? 16384 : 0) | (!settings.isBit15Ext() ? '耀' : 0) | (settings.isBit16Ext() ? 65536 : 0) | (settings.isBit17Ext() ? 131072 : 0) | (settings.isBit18Ext() ? 262144 : 0) | (settings.isBit19Ext() ? 524288 : 0) | (!settings.isBit20Ext() ? 1048576 : 0) | (settings.isBit21Ext() ? 2097152 : 0) | (settings.isBit22Ext() ? 4194304 : 0) | (settings.isBit23Ext() ? 8388608 : 0) | (settings.isBit24Ext() ? 16777216 : 0) | (settings.isBit25Ext() ? 33554432 : 0) | (settings.isBit26Ext() ? 67108864 : 0) | (settings.isBit27Ext() ? 134217728 : 0) | (settings.isBit28Ext() ? 268435456 : 0) | (settings.isBit29Ext() ? 536870912 : 0) | (settings.isBit30Ext() ? 1073741824 : 0) | (settings.isBit31Ext() ? -2147483648 : 0);
        return flags;
    }

    /**
     * The checks run from the highest threshold down, so the newest matching factory wins.
     * Example: formatVersion 260 fails 274 and 268 but passes 257, giving ofVersion257.
     */
    private static void readPageSettings(DocumentProperties settings, int formatVersion) {
        if (formatVersion >= 274) {
            settings.pageSettings = DocumentSettings.ofVersion274();
        } else if (formatVersion >= 268) {
            settings.pageSettings = DocumentSettings.ofVersion268();
        } else if (formatVersion >= 257) {
            settings.pageSettings = DocumentSettings.ofVersion257();
        } else if (formatVersion >= 217) {
            settings.pageSettings = DocumentSettings.ofVersion217();
        } else {
            settings.pageSettings = DocumentSettings.ofVersion0();
        }

        // Marked after creation, so readDop's later flag calls act on an initialized object.
        settings.pageSettings.markInitialized(true);
    }

    /**
     * Debug helper that writes the flag's name and whether its bits are set. Example: flags 0x0010
     * with flag 16 writes true.
     */
    private static void logFlag(String name, int flags, int flag)
    {
        StringUtils.debugWrite("{0}: {1}", name, (flags & flag) != 0);
    }
}
