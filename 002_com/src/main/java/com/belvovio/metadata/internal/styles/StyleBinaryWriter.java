/*
 * Serializes a style collection into a binary style-sheet block on a BinaryReader stream. The
 * block starts with a length-prefixed header: slot counts, catalog indices for the four default
 * run fonts, one flag word for each of 267 keys, and the encoded default run and paragraph
 * properties. One slot per style index follows. Each slot is either a zero length or a style
 * header, its name and its encoded property groups, padded to even length. Lengths are written
 * first as zero placeholders and patched by seeking back once their data is done. writeStyles sets
 * the output stream and drives every other method. The paragraph and run caches are shared by all
 * encodings in one writer.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.Stream;

final class StyleBinaryWriter {
    private DocumentFormat stringPool;
    private TagRegistry numberingTable;
    private FontCatalog fontMapper;
    private StyleCollection styleSheet;
    private TablePropertiesEncoder tableStyleCoder;
    private ParagraphStyleEncoder paragraphStyleCoder;
    private RunStyleEncoder runStyleCoder;
    private LayoutHost styleTypeFilter;
    private BinaryReader output;
    /**
     * Shared by every paragraph encoding in this writer, the defaults block and each style alike.
     */
    private ParagraphPropertyCache paragraphCache = new ParagraphPropertyCache();
    private RunPropertyCache runCache = new RunPropertyCache();
    /**
     * Set by writeStyles when the collection has direct formatting; writeStyleBody reads it to
     * decide whether type 1 styles get latentStyles merged in.
     */
    private boolean latentStylesWritten;
    /**
     * Receives only the two inherited attributes copied from the collection's default run
     * properties.
     */
    private AttributeSink latentStyles;

    StyleBinaryWriter(EncoderArgs args, StyleCollection styleSheet) throws Exception {
        this.fontMapper = args.fontCatalog;
        this.stringPool = args.documentFormat;
        this.numberingTable = args.tagRegistry;
        this.styleSheet = styleSheet;
        this.paragraphStyleCoder = new ParagraphStyleEncoder(args);
        this.runStyleCoder = new RunStyleEncoder(args);
        this.tableStyleCoder = new TablePropertiesEncoder(args);
        this.latentStyles = new AttributeSink();
        this.styleTypeFilter = args.layoutHost;
    }

    /**
     * Returns the bytes written from the header length prefix to the end of the last slot, prefix
     * included. For the slot count, a last identifier of 3 gives max(3, 14) + 1 = 15, and one of
     * 5000 gives min(5001, 4093) = 4093.
     */
    final int writeStyles(BinaryReader output) throws Exception {
        this.output = output;

        // Number of style slots: at least 15, at most 4093
        int styleCount = Math.min(Math.max(styleSheet.getLastIdentifier(), 14) + 1, 4093);

        int stshiPosition = (int) this.output.getStream().getPosition();
        // Placeholder for the header length, which counts only the bytes after this short.
        this.output.writeShort((short) 0);

        int stshiStartPosition = (int) this.output.getStream().getPosition();
        writeFontIndices(styleCount, 267);
        writeLatentStyleFlags(267);
        writeDefaultStyles();

        int stshiEndPosition;
        int stshiLength = (stshiEndPosition = (int) this.output.getStream().getPosition()) - stshiStartPosition;
        // Seek back, overwrite the placeholder with the real length and return to the end so the
        // style slots follow the header.
        this.output.getStream().setPosition(stshiPosition);
        this.output.writeShort((short) stshiLength);
        this.output.getStream().setPosition(stshiEndPosition);

        // This has to run before writeStyleEntries, because writeStyleBody checks
        // latentStylesWritten for each type 1 style.
        if (styleSheet.hasDirectFormatting()) {
            styleSheet.getIntProps().copyAttributeTo(latentStyles, AttributeSink.PRIMARY_INHERITED_KEY);
            styleSheet.getIntProps().copyAttributeTo(latentStyles, AttributeSink.SECONDARY_INHERITED_KEY);
            latentStylesWritten = true;
        }

        writeStyleEntries(styleCount);
        return (int) this.output.getStream().getPosition() - stshiPosition;
    }

    /**
     * Writes the slot count, fixed shorts and the limit. It then writes the catalog index of the
     * ASCII, far east, other and bidi default fonts, each name resolved against the string pool.
     */
    private void writeFontIndices(int count, int limit) throws Exception {
        output.writeShort((short) count);
        output.writeShort((short) 0x12);
        output.writeShort((short) 0x1);
        output.writeShort ((short) limit);
        output.writeShort ((short) 0xf);
        output.writeShort((short) 0);

        AttributeSink props = styleSheet.getIntProps();
        BinaryReader target1 = output;
        FontCatalog catalog1 = fontMapper;
        FontReference font1 = props.getAsciiFont();
        DocumentFormat format1 = stringPool;
        FontReference fontCopy1 = font1;
        target1.writeShort((short) catalog1.getFontIndex(FontReference.resolveName(font1, format1)));
        BinaryReader target2 = output;
        FontCatalog catalog2 = fontMapper;
        FontReference font2 = props.getFarEastFont();
        DocumentFormat format2 = stringPool;
        FontReference fontCopy2 = font2;
        target2.writeShort((short) catalog2.getFontIndex(FontReference.resolveName(font2, format2)));
        BinaryReader target3 = output;
        FontCatalog catalog3 = fontMapper;
        FontReference font3 = props.getOtherFont();
        DocumentFormat format3 = stringPool;
        FontReference fontCopy3 = font3;
        target3.writeShort((short) catalog3.getFontIndex(FontReference.resolveName(font3, format3)));
        BinaryReader target4 = output;
        FontCatalog catalog4 = fontMapper;
        FontReference font4 = props.getBidiFont();
        DocumentFormat format4 = stringPool;
        FontReference fontCopy4 = font4;
        target4.writeShort((short) catalog4.getFontIndex(FontReference.resolveName(font4, format4)));
    }

    /**
     * Writes a short of 4, then one int per key from 0 to 266. Flags A, C, D and B fill bits 0 to
     * 3 and the weight sits from bit 4 up. Keys with no entry reuse the word built from the rule
     * set itself. For example, flags A and D set with weight 2 give 1 | 4 | 2 << 4 = 37.
     */
    private void writeLatentStyleFlags(int count) throws Exception {
        output.writeShort((short) 4);
        RuleSet rules = styleSheet.getNumbering();
        int bitsA;
        int bitsAC;
        int bitsACD;
        int bitsAll;
        int defaults = (bitsAll = (bitsACD = (bitsAC = (bitsA = 0 | (rules.getFlagA() ? 1 : 0)) | (rules.getFlagC() ? 2 : 0)) | (rules.getFlagD() ? 4 : 0)) | (rules.getFlagB() ? 8 : 0)) | rules.getWeight() << 4;

        for (int i = 0; i < 267; i++) {
            PropertyEntry2 entry;
            int entryFlags;
            if ((entry = rules.getEntryByKey(i)) != null) {
                int bits0;
                int bits1;
                int bits2;
                int bits3;
                entryFlags = (bits3 = (bits2 = (bits1 = (bits0 = 0 | (entry.getFlagA() ? 1 : 0)) | (entry.getFlagC() ? 2 : 0)) | (entry.getFlagD() ? 4 : 0)) | (entry.getFlagB() ? 8 : 0)) | entry.getWeight() << 4;
            } else {
                entryFlags = defaults;
            }
            output.writeInt(entryFlags);
        }
    }

    /**
     * Each block is an int byte count followed by the encoded bytes; the paragraph defaults use
     * the default paragraph properties' own bidirectional setting.
     */
    private void writeDefaultStyles() throws Exception {
        RunPropertyData runDefaults = runStyleCoder.encode(styleSheet.getIntProps(), runCache, false);
        output.writeInt(runDefaults.getBytes().length);
        output.writeBytes(runDefaults.getBytes());
        ParagraphPropertyData paraDefaults = paragraphStyleCoder.encode(styleSheet.getParaProps(), paragraphCache, styleSheet.getParaProps().isBidirectional());
        output.writeInt(paraDefaults.getBytes().length);
        output.writeBytes(paraDefaults.getBytes());
    }

    /**
     * Each included style lands in the slot equal to its style index, and every skipped index gets
     * a zero short. For example, included styles with indices 0 and 3 give style 0, two zero
     * shorts, style 3, then zeros up to count. Slots line up with indices only when included
     * styles come in ascending index order.
     */
    private void writeStyleEntries(int count) throws Exception {
        int written = 0;
        for (int i = 0; i < styleSheet.getCount(); i++) {
            ParagraphProps style;
            if (BreakCodes.isIncluded(style = styleSheet.getAt(i), styleTypeFilter, 10)) {
                for (; written < style.getStyleIndex(); written++) {
                    output.writeShort((short) 0);
                }
                writeStyle(style);
                written++;
            }
        }

        // Fills the remaining slots up to count; when written already exceeds count nothing is
        // added.
        for (; written < count; written++) {
            output.writeShort((short) 0);
        }
    }

    /**
     * A slot is a length short, then the header, name and property groups, plus a revision block
     * when the style has a revision; each part is padded to even length relative to bodyStart.
     */
    private void writeStyle(ParagraphProps style) throws Exception {
        int sizePos = (int) output.getStream().getPosition();
        // Placeholder for the slot length, patched at the end together with the copy inside the
        // header.
        output.writeShort((short) 0);

        int bodyStart = (int) output.getStream().getPosition();
        // dataPos is the header's placeholder short, which later receives the same length as the
        // slot prefix.
        int dataPos = writeStyleHeader(style);
        padToEven(output.getStream(), bodyStart);

        String name;
        BinaryFormatUtil.writeString(name = styleSheet.getNameWithSuffix(style, true), Integer.MAX_VALUE, output, true, true);
        writeStyleBody(style, bodyStart);
        padToEven(output.getStream(), bodyStart);

        if (style.hasRevision()) {
            writeStyleProperties(style, bodyStart);
        }

        int endPos;
        int length;
        // The length counts the bytes after the prefix and must be even, which is why every group
        // written above is followed by padding.
        if (MathUtil.isOddLong(length = (endPos = (int) output.getStream().getPosition()) - bodyStart)) {
            throw new IllegalStateException("Length of a style definition is expected to be even number of bytes.");
        }

        // Patch both length fields, then seek to the end so the next slot follows directly.
        output.getStream().seek(sizePos, 0);
        output.writeShort((short) length);
        output.getStream().seek(dataPos, 0);
        output.writeShort((short) length);
        output.getStream().seek(endPos, 0);
    }

    /**
     * Writes a length short, a short of 6, the revision date and the author's index, then the
     * style's properties without their revision attribute.
     */
    private void writeStyleProperties(ParagraphProps style, int bodyStart) throws Exception {
        // The paragraph format's revision takes precedence; the run format's is used only when the
        // paragraph has none.
        Section section = style.getParagraphFormat().getRevision() != null ? style.getParagraphFormat().getRevision() : style.getRunFormat().getRevision();
        long startPos = output.getStream().getPosition();
        output.writeShort((short) 0);
        output.writeShort((short) 0x6);
        BinaryFormatUtil.writeRevisionDate(section.getDate(), output);
        output.writeShort((short) numberingTable.getIndex(section.getAuthor()));

        Section savedParaSection = style.getParagraphFormat().getRevision();
        Section savedRunSection = style.getRunFormat().getRevision();
        // Attribute 10010 is removed from both formats while encoding and then set back to the
        // saved values, so the encoded groups exclude it while the style keeps it afterward.
        style.getParagraphFormat().remove (10010);
        style.getRunFormat().remove (10010);

        // Only type 1 styles get paragraph properties in this block; every type gets run
        // properties.
        if (style.getType() == 1) {
            writeParagraphProperties(style.getParagraphFormat(), style.getParagraphFormat().isBidirectional());
            padToEven(output.getStream(), bodyStart);
        }

        writeRunProperties(style.getRunFormat());
        padToEven(output.getStream(), bodyStart);
        style.getParagraphFormat().set (10010, savedParaSection);
        style.getRunFormat().set (10010, savedRunSection);

        // The length excludes its own two-byte prefix: 40 bytes since startPos give 38, and
        // startPos + 2 + 38 lands back at the end.
        int length = (int) (output.getStream().getPosition() - startPos) - 2;
        output.getStream().setPosition(startPos);
        output.writeShort((short)length);
        output.getStream().setPosition(output.getStream().getPosition() + length);
    }

    /**
     * Packs the style header into shorts and an int, and returns the position of its placeholder
     * length short so writeStyle can patch it.
     */
    private int writeStyleHeader(ParagraphProps style) throws Exception {
        int baseId;
        int flags;
        // The first short is the style identifier, with bit 8192 set for invalidHeight and bit
        // 16384 for hasExpandedProperties.
        int flagsWithHidden = flags = (baseId = style.getStyleIdentifier()) | (style.invalidHeight ? 8192 : 0);
        int hiddenBit = style.hasExpandedProperties ? 16384 : 0;
        output.writeShort((short)(flagsWithHidden | hiddenBit));
        int type;
        int typeValue = type = style.getType();
        // The base index goes above the four type bits; without a valid base index, all twelve
        // upper bits are set (65520).
        int levelBits = BreakCodes.isValidIndex(style.getBaseStyleIndex()) ? style.getBaseStyleIndex() << 4 : 65520;
        output.writeShort((short)(typeValue | levelBits));
        int styleCode;
        int codeValue = styleCode = styleTypeCode(style);
        // The next-style index falls back to the style's own index when it is not valid.
        int indentBits = BreakCodes.isValidIndex(style.getNextStyleIndex()) ? style.getNextStyleIndex() << 4 : style.getStyleIndex() << 4;
        output.writeShort((short)(codeValue | indentBits));
        // Placeholder that writeStyle later sets to the slot length.
        int countPos = (int) output.getStream().getPosition();
        output.writeShort((short)0);
        int flags0;
        int flags1;
        int flags2;
        int flags3;
        int flags4;
        int flags5;
        int flags6;
        int flags7;
        int flags8;
        int flags9;
        // hasLanguageSet sets two bits at once, 4 and 8.
        int flagBits = flags9 = (flags8 = (flags7 = (flags6 = (flags5 = (flags4 = (flags3 = (flags2 = (flags1 = (flags0 = 0 | (style.isAutoRedefine() ? 1 : 0)) |
                (style.isHidden() ? 2 : 0)) |
                (style.hasLanguageSet() ? 12 : 0)) |
                (style.isPersonalCompose() ? 16 : 0)) |
                (style.isPersonalReply() ? 32 : 0)) |
                (style.isPersonal() ? 64 : 0)) |
                (style.isSemiHidden() ? 256 : 0)) |
                (style.isLocked() ? 512 : 0)) |
                (style.internalUse ? 1024 : 0)) |
                (style.isUnhideWhenUsed() ? 2048 : 0);
        int extraBit = style.isQuickFormat() ? 4096 : 0;
        output.writeShort((short)(flagBits | extraBit));
        // The linked index is written only when it is valid and not 12287. Bit 4096 is set exactly
        // when writeStyle will append a revision block.
        int outlineBits = (style.getLinkedStyleIndex() == 12287 || !BreakCodes.isValidIndex(style.getLinkedStyleIndex())) ? 0 : BreakCodes.toIndexValue(style.getLinkedStyleIndex());
        if (style.hasRevision()) {
            outlineBits |= 4096;
        }
        output.writeShort((short)outlineBits);
        output.writeInt(style.getRsid());
        // Priority sits from bit 4 upward, with the low four bits zero.
        int priorityBits = 0 | style.getPriority() << 4;
        output.writeShort((short)priorityBits);
        return countPos;
    }

    /**
     * With a revision, the paragraph and run formats are deep clones with the revision stripped,
     * so the style's own formats stay untouched; each case pads to even before each group.
     */
    private void writeStyleBody(ParagraphProps style, int bodyStart) throws Exception {
        PropertySet paraProps = style.getParagraphFormat();
        if (style.hasRevision()) {
            PropertySet source;
            (paraProps = (PropertySet) (source = style.getParagraphFormat()).deepClone()).stripRevision();
        }

        AttributeSink runProps = style.getRunFormat();
        if (style.hasRevision()) {
            AttributeSink runSource;
            (runProps = (AttributeSink) (runSource = style.getRunFormat()).deepClone()).stripRevision();
        }

        switch (style.getType())
        {
            case 1:
                padToEven(output.getStream(), bodyStart);
                // The Boolean held in attribute 1560 becomes the paragraph encoder's flag.
                boolean flag = (Boolean) style.getAttribute(1560);
                // When the collection has direct formatting and the style uses document defaults,
                // resolved formats replace the stripped ones, and the two inherited attributes are
                // merged into the run format.
                if (latentStylesWritten && style.usesDocumentDefaults()) {
                    paraProps = style.resolveParagraphFormat(1);
                    (runProps = style.resolveRunFormat(1)).mergeFrom(latentStyles);
                }
                writeParagraphProperties(paraProps, flag);
                padToEven(output.getStream(), bodyStart);
                writeRunProperties(runProps);
                return;

            case 2:
                padToEven(output.getStream(), bodyStart);
                writeRunProperties(runProps);
                return;

            case 3:
                {
                    // List styles write three groups: table data, paragraph data keyed by the
                    // style index, and run data.
                    ListStyle list = (ListStyle)style;
                    padToEven(output.getStream(), bodyStart);
                    TablePropertyData numbering = tableStyleCoder.encode(list);
                    TablePropertyData numberingRef = numbering;
                    BinaryReader target = output;
                    TablePropertyData numberingCopy = numbering;
                    numbering.write(target, false);
                    padToEven(output.getStream(), bodyStart);
                    ParagraphPropertyData listBody;
                    (listBody = new ParagraphPropertyData(style.getStyleIndex(), paragraphStyleCoder.encodeStyle(list))).write(output, false);
                    padToEven(output.getStream(), bodyStart);
                    RunPropertyData listRun;
                    (listRun = new RunPropertyData(runStyleCoder.encodeStyle(list))).write(output, false);
                    return;
                }

            // Encodes the style's paragraph format itself, not the revision-stripped clone.
            case 4:
                padToEven(output.getStream(), bodyStart);
                writeParagraphProperties(style.getParagraphFormat(), style.getParagraphFormat().isBidirectional());
                return;

            default:
                throw new IllegalStateException("Unknown style type.");
        }
    }

    private void writeParagraphProperties(PropertySet props, boolean flag) throws Exception {
        ParagraphPropertyData paraDef;
        (paraDef = paragraphStyleCoder.encode(props, paragraphCache, flag)).write(output, false);
    }

    private void writeRunProperties(AttributeSink props) throws Exception {
        RunPropertyData runDef;
        (runDef = runStyleCoder.encode(copyWithoutNumbering(props), runCache, false)).write(output, false);
    }

    /**
     * Works on a deep clone, so removing attribute 50 leaves the style's own run format unchanged.
     */
    private static AttributeSink copyWithoutNumbering(AttributeSink props) {
        AttributeSink source = props;
        AttributeSink copy;
        (copy = (AttributeSink)props.deepClone()).remove (50);
        return copy;
    }

    // Advances the stream by one byte when the data written since start has odd length.
    private static void padToEven(Stream stream, int start) throws Exception {
        int length;
        if (MathUtil.isOddLong(length = (int) stream.getPosition() - start)) {
            int end = (int) stream.getPosition() + 1;
            // Grows the stream when the pad byte would lie past its end, so the skipped byte
            // exists.
            if (stream.getLength() < end) {
                stream.setLength(end);
            }
            stream.setPosition(end);
        }
    }

    /**
     * Gives the code for the low bits of the third header short: type 1 yields 3 with a revision
     * and 2 without, type 2 yields 2 or 1, type 3 always 3 and type 4 always 1.
     */
    private static int styleTypeCode(ParagraphProps style) {
        switch (style.getType()) {
            case 1:
                if (style.hasRevision()) {
                    return 3;
                }
                return 2;
            case 2:
                if (style.hasRevision()) {
                    return 2;
                }
                return 1;
            case 3:
                return 3;
            case 4:
                return 1;
            default:
                throw new IllegalStateException("Unknown style type.");
        }
    }
}
