/*
 * Reads character records from a binary image document into text blocks and lines, with one stream
 * layout per range of the context's format version. readCharacterRecords checks that the node is a
 * suppressNext, then dispatches: below 500 nothing is read, 500–599 go to readLegacyTextBlock,
 * 600–699 to readShortTextBlock, 1600 and up to readStyledTextBlock, and 700–1599 are parsed
 * inline. Each path copies a base TextStyle from the document's styles through lookupStyle and
 * applies per-character overrides from the document's font, fill and pattern dictionaries. It then
 * builds the text from a per-character flag array and a byte zone, mostly through decodeTextRuns,
 * and stores TextLine objects in TextBlock entries that end up in the document's record list. All
 * paths read one shared stream in order, and each seek(n, 1) is a relative skip, so every byte
 * count must match the layout exactly or later fields are misread.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.mathQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ReadMismatchException;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Point2D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixel.RasterDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.TextLayoutUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.PropertyMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ItemDictionary;

/**
 * Reads character records in one of four version-specific layouts; the record size passed in
 * bounds how much text data the inline layout may consume.
 */
public class CharacterRecordReader extends RecordReader {
    /**
     * Entry point: the node must be a suppressNext, and the version picks the layout. Versions
     * 700–1599 are handled inline and can spread one line's text across several blocks through
     * advanceTextRuns.
     */
    @Override
    protected void readCharacterRecords(ImageBinaryReader reader, ImageContext context, Node2 node, int size) {
        // tryCast yields null for any other node type, and the method then returns before touching
        // the stream.
        suppressNext recordList = ValueConverter.tryCast(node, suppressNext.class);
        if (recordList == null) {
            return;
        }
        DataStream ms = reader.getStream();
        // Captured before any read so that remainingFrom(startOffset, size) can later cap counts
        // to the bytes left inside this record.
        long startOffset = reader.getStream().getPosition();
        // Versions below 500 have no supported layout, so nothing is read or added.
        if (context.getVersion() < 500) {
            return;
        }

        // The ranges are checked in this order, so 1600 and up never reach the inline branch; for
        // example, version 650 goes to readShortTextBlock and 1550 falls through to the inline
        // branch.
        if (context.getVersion() < 600) {
            // Version 5 layout
            readLegacyTextBlock(reader, context, recordList);
        } else if (context.getVersion() < 700) {
            // Version 6 layout
            readShortTextBlock(reader, context, recordList);
        } else if (context.getVersion() >= 1600) {
            // Version 16 and later layout
            readStyledTextBlock(reader, context, recordList, startOffset);
        } else {
            // Versions 7 to 15 layout
            context.getDocument().getRecordList().add(recordList);
            // The header skip is one byte longer from version 1500 on.
            if (context.getVersion() >= 1500) {
                ms.seek(37, 1);
            } else {
                ms.seek(36, 1);
            }

            // Block count for the block table that is read later; below version 800 a nonzero
            // count also means 32 more bytes to skip.
            int blockCount = reader.readInt32();
            if (blockCount != 0) {
                if (context.getVersion() < 800)
                    ms.seek(32, 1);
            }

            if (context.getVersion() < 800)
                ms.seek(4, 1);

            // Used only when the record list has no block yet, as the index of the default block
            // created for the first line.
            int blockIndex = reader.readInt32();

            ms.seek(48, 1); // Position

            // From version 800 a nonzero int32 marks an extra section of 32 bytes, or 40 from
            // version 1300.
            if (context.getVersion() >= 800) {
                if (reader.readInt32() != 0) {
                    ms.seek(32, 1);
                    if (context.getVersion() >= 1300) {
                        ms.seek(8, 1);
                    }
                }
            }

            if (context.getVersion() >= 1500) {
                ms.seek(12, 1);
            }

            // When nonzero, no block table or line count follows: simpleLineCount stays 1, and
            // from version 1300 each line record carries one extra byte.
            boolean boolFlag = reader.readInt32() != 0;

            // Defaults used when boolFlag is set: a width of 0 and exactly one line record.
            int lineWidth = 0;
            int simpleLineCount = 1;

            if (!boolFlag) {
                if (context.getVersion() >= 1300) {
                    // The rewind covers the int32 read as blockIndex, the 48 position bytes, the
                    // int32 of the optional section and the boolFlag int32 (4+48+4+4 = 60),
                    // assuming the optional section was absent; version 1500 adds the 12 bytes
                    // skipped before boolFlag. The first table entry therefore starts where
                    // blockIndex was read.
                    if (context.getVersion() == 1500)
                        reader.getStream().seek(-72, 1);
                    else
                        reader.getStream().seek(-60, 1);

                    // Read the text blocks
                    for (int k = 0; k < blockCount; k++) {
                        // Actual line index
                        int pos = reader.readInt32();

                        // Per-entry padding is 74 bytes at exactly version 1500 and 62 for the
                        // other versions in this branch.
                        if (context.getVersion() == 1500) {
                            // Ignore bits
                            reader.getStream().seek(74, 1);
                        } else {
                            // Ignore bits
                            reader.getStream().seek(62, 1);
                        }

                        // Position
                        Point2D2 position = new Point2D2();
                        // X and Y each take a readResolution value followed by 4 skipped bytes; Y
                        // is stored as its absolute value.
                        position.setX(reader.readResolution(context.getFlags()));
                        reader.getStream().seek(4, 1); // Ignore Y
                        position.setY(Math.abs(reader.readResolution(context.getFlags())));
                        reader.getStream().seek(4, 1); // Ignore the remaining part of Point2D

                        // Masked to 0–255; the last entry's width also becomes the width of any
                        // default block made later.
                        lineWidth = reader.readByte() & 0xff;

                        // Ignore bits
                        if (context.getVersion() == 1300) {
                            // The trailing skip depends on exact version values: 7 bytes for 1300,
                            // 9 bytes for 1400 and 1500.
                            reader.getStream().seek(7, 1);
                        } else if (context.getVersion() == 1400) {
                            reader.getStream().seek(9, 1);
                        } else if (context.getVersion() == 1500) {
                            reader.getStream().seek(9, 1);
                        }
                        // One TextBlock per table entry, in stream order; advanceTextRuns later
                        // walks these blocks by list index.
                        recordList.add(new TextBlock(pos, position, lineWidth));
                    }
                } else {
                    // Versions 700–1299 have no block table, only a single width byte among
                    // skipped fields whose size varies with the version.
                    if (context.getVersion() >= 800) {
                        reader.getStream().seek(4, 1); // Unknown
                    }

                    if (context.getVersion() > 800) {
                        reader.getStream().seek(2, 1); // Blank
                    }

                    if (context.getVersion() >= 1400) {
                        reader.getStream().seek(2, 1);
                    }

                    reader.getStream().seek(14, 1);
                    lineWidth = reader.getStream().readByte();

                    reader.getStream().seek(9, 1);

                    if (context.getVersion() < 800) {
                        reader.getStream().seek(8, 1);
                    }
                }

                // Read only when boolFlag is zero; it bounds the line loop below.
                simpleLineCount = reader.readInt32();
            }

            // Both persist across lines, so each line's runs continue in the block and at the
            // position where the previous line stopped.
            int lineNumber = 0;
            Point2D2 position = new Point2D2();
            // Stops early when fewer than 14 bytes remain, which covers the fixed fields of a line
            // header.
            for (int i = 0; i < simpleLineCount && reader.getRemaining() >= 14; i++) {
                // Actual line index
                int index = reader.readInt32();

                // The extra byte exists only when boolFlag is set and the version is 1300 or
                // higher.
                if (context.getVersion() >= 1300 && boolFlag) {
                    // Ignore bit
                    ms.seek(1, 1);
                }
                // Ignore bit
                ms.seek(1, 1);

                // Styled characters count
                int characterCount = boundedCount(reader.readInt32(), reader.getRemaining());
                // boundedCount turns a negative count into 0 and caps it at the remaining byte
                // count, so a corrupt count of 1,000,000 with 300 bytes left allocates 300 slots.
                TextStyle[] styles = new TextStyle[characterCount];

                // Get base style
                TextStyle baseStyle = lookupStyle(index, context);

                // Needs at least 3 bytes per entry; if the loop stops early, the remaining slots
                // of styles stay null.
                for (int j = 0; j < characterCount && reader.getRemaining() >= 3; j++) {
                    // Skip two bytes
                    reader.readByte();
                    reader.readByte();

                    // Style flags
                    byte flags = reader.readByte();
                    // The extended flag byte exists only from version 800 and otherwise counts as
                    // zero, so none of its options apply.
                    byte flagsEx = 0;
                    if (context.getVersion() >= 800) {
                        flagsEx = reader.readByte();
                    }

                    // Each character starts from a copy so that its overrides never change
                    // baseStyle or the other characters.
                    TextStyle style = baseStyle.copy();
                    // Bit 1: an int16 font id looked up in getMathQuotes and an int16 size, which
                    // is applied only when nonzero; an unknown id still consumes both fields.
                    if ((flags & 0xff & 1) != 0) // Font name + style
                    {
                        short decFontId = reader.readInt16();
                        Dictionary2 mathQuotes = context.getDocument().getMathQuotes();
                        if (mathQuotes.containsKey(decFontId)) {
                            mathQuoteTrie quote = (mathQuoteTrie) mathQuotes.getValue(decFontId);
                            style.set(quote.getFontName());
                            style.set(quote.getFontStyle());
                        }

                        short fontSizeAdd = reader.readInt16();
                        if (fontSizeAdd != 0) {
                            style.set(fontSizeAdd);
                        }
                    }

                    // Bits 2, 8, 0x10 and 0x20 each mark a 4-byte field that is skipped.
                    if ((flags & 0xff & 2) != 0) {
                        ms.seek(4, 1);
                    }

                    // Bit 4 carries a readResolution value stored into the style.
                    if ((flags & 0xff & 4) != 0) {
                        style.set(reader.readResolution(context.getFlags()));
                    }

                    if ((flags & 0xff & 8) != 0) {
                        ms.seek(4, 1);
                    }

                    if ((flags & 0xff & 0x10) != 0) {
                        ms.seek(4, 1);
                    }

                    if ((flags & 0xff & 0x20) != 0) {
                        ms.seek(4, 1);
                    }
                    // Bit 0x40: a shading-fill id resolved through the document's fill dictionary,
                    // followed from version 1300 by 48 more bytes; an unknown id is ignored.
                    if ((flags & 0xff & 0x40) != 0) {
                        int docFillId = reader.readInt32();
                        if (context.getDocument().getShadingFills().containsKey(docFillId)) {
                            style.set((ShadingFill) context.getDocument().getShadingFills().getValue(docFillId));
                        }

                        if (context.getVersion() >= 1300) {
                            ms.seek(48, 1);
                        }
                    }
                    // Bit 0x80: a pattern id resolved through the document's pattern dictionary,
                    // and ignored when absent.
                    if ((flags & 0xff & 0x80) != 0) {
                        int docFillId = reader.readInt32();
                        if (context.getDocument().getPatterns().containsKey(docFillId)) {
                            style.set((Pattern2) context.getDocument().getPatterns().getValue(docFillId));
                        }
                    }
                    // From version 1300 a variable-length field: an int32 count of two-byte units,
                    // so a count of 5 skips 10 bytes; earlier versions have a fixed 4 bytes.
                    if ((flagsEx & 0xff & 8) != 0) {
                        if (context.getVersion() >= 1300) {
                            ms.seek(reader.readInt32() * 2L, 1);
                        } else {
                            ms.seek(4, 1);
                        }
                    }
                    // A font-type byte; any nonzero value is followed by 52 bytes that are
                    // skipped.
                    if ((flagsEx & 0xff & 32) != 0) {
                        int fontType = reader.readByte() & 0xff;
                        if (fontType != 0) {
                            ms.seek(52, 1);
                        }
                    }

                    styles[j] = style;
                }

                // The number of per-character flag entries; below version 1200 the unclamped value
                // also serves as the code-page byte count.
                int size2 = reader.readInt32();
                int decodingZoneSize = size2;

                // Entries are 8 bytes from version 1200 and 4 before.
                int entrySize = context.getVersion() >= 1200 ? 8 : 4;
                long available = reader.remainingFrom(startOffset, size);
                // Caps the count to whole entries still inside the record: with 100 bytes left and
                // 8-byte entries, a value of 50 becomes 12; negative values are also replaced by
                // the cap.
                if (size2 > available / entrySize || size2 < 0) {
                    size2 = (int) (available / entrySize);
                }

                byte[] unicodeTextData = new byte[size2];

                for (int i1 = 0; i1 < size2; i1++) {
                    long decNumCharacter;
                    if (context.getVersion() >= 1200) {
                        // Only the low 32 bits of each 64-bit entry are used.
                        decNumCharacter = reader.readUInt64() & 0xffffffffL;
                    } else {
                        decNumCharacter = reader.readInt32();
                    }

                    // The flag byte is bit 0 of the entry ORed with the entry shifted right by 16
                    // and cut to 8 bits: 0x00010000 gives 1, 0x00000001 gives 1, and 0 gives 0.
                    unicodeTextData[i1] = (byte) ((decNumCharacter & 1) | (decNumCharacter >> 16));
                }

                // From version 1200 the code-page zone has its own int32 byte count.
                if (context.getVersion() >= 1200) {
                    decodingZoneSize = reader.readInt32();
                }

                // Out-of-range sizes throw only when recovery options exist with mode 0; with no
                // options or any other mode, the size is clamped to what is left of the record.
                long bytesRemaining = reader.remainingFrom(startOffset, size);
                if (decodingZoneSize > bytesRemaining || decodingZoneSize < 0) {
                    ItemDictionary dictionary = context.getRecoveryOptions();
                    if (dictionary != null && dictionary.getDataRecoveryMode() == 0)
                        throw new ReadMismatchException("Read bytes not equal actual bytes");

                    decodingZoneSize = (int) bytesRemaining;
                }

                // Keeps the allocation non-negative after the clamp above.
                if (decodingZoneSize < 0) {
                    decodingZoneSize = 0;
                }
                byte[] codePageData = new byte[decodingZoneSize];
                reader.read(codePageData, 0, decodingZoneSize);

                // Flag entries and code-page bytes are combined into one string; see
                // decodeTextRuns for how runs are split.
                String str = decodeTextRuns(codePageData, unicodeTextData);

                // Ignore bit
                ms.seek(1, 1);

                // Now populate the result
                ObjectList lines = recordList.getItems();
                // With zero or one block, all of the text goes to the first block; an empty list
                // first gets a default block built from blockIndex and lineWidth.
                if (lines.size() <= 1) {
                    // At most one block: append the whole line to it
                    TextLine line = new TextLine();
                    line.setIndex(index);
                    line.setStyles(styles);
                    line.setText(str);

                    if (lines.size() == 0) {
                        recordList.add(new TextBlock(blockIndex, new Point2D2(), lineWidth));
                    }

                    // Assign the line to the first block
                    ((TextBlock) lines.get_Item(0)).addLine(line);
                    // Skips the run layout, so position and lineNumber keep their values for the
                    // next line.
                    continue;
                }

                // One-element arrays carry position and block index in and out of advanceTextRuns;
                // they are copied back afterwards.
                Point2D2[] pOut = new Point2D2[]{position};
                int[] iout = new int[]{lineNumber};
                // advanceTextRuns returns false when it runs out of blocks; remainingFit is then
                // true, and the method returns without reading the remaining lines.
                boolean remainingFit = !advanceTextRuns(str, recordList, styles, index, pOut, iout);
                pOut[0].copyTo(position);
                lineNumber = iout[0];
                if (remainingFit) {
                    return;
                }
            }
        }
    }

    /**
     * Advance text runs. Strings are processed by chunks, since long strings can occupy multiple lines.
     *
     * @param text       String containing text run
     * @param recordList Text blocks list
     * @param styles     Text styles
     * @param index      Line index
     * @param position   Position on a page
     * @param lineNumber Index of the current text block
     * @return Returns false, if there are no more text blocks, true otherwise.
     */
    private static boolean advanceTextRuns(String text, suppressNext recordList, TextStyle[] styles,
                                           int index, Point2D2[] position, int[] lineNumber) {
        // Loops until the text is used up, adding one TextLine per block visited and moving to the
        // next block whenever text is left or the position's Y has reached the block's offset Y.
        // For example, if fitTextLength returns 4 for "abcdef", block 0 gets the line and, when a
        // block 1 exists, "ef" goes there.
        String subString = text;
        TextStyle style = styles[0];
        // X restarts at 0 on each call, while Y carries over from the previous call.
        position[0].setX(0);
        TextBlock textBlock = (TextBlock) recordList.getItems().get_Item(lineNumber[0]);

        boolean skip = false;

        while (!skip) {
            // The returned offset marks where the text that did not fit begins; position is passed
            // so the layout call can work with the current pen position.
            int offset = TextLayoutUtils.fitTextLength(subString, style, textBlock.getOffset(), position);

            TextLine line = new TextLine();
            line.setIndex(index);
            line.setStyles(styles);
            // The line stores the whole current substring, not just the part that fit.
            line.setText(subString);

            textBlock.addLine(line);

            // An empty substring stays empty; otherwise the remainder is taken from text at the
            // fitted offset.
            subString = subString.isEmpty() ? subString : StringHelper.substringFrom(text, offset);

            skip = subString.length() == 0;

            // Switching also happens when the text is used up but Y has reached the block's
            // offset, so the next call starts in the following block.
            if (subString.length() > 0 || position[0].getY() >= textBlock.getOffset().getY()) {
                if (lineNumber[0] + 1 < recordList.getItems().size()) {
                    lineNumber[0]++;
                } else {
                    // No more text blocks
                    return false;
                }

                text = subString;
                // Each new block starts from a fresh origin, and text is rebased so later offsets
                // are relative to the remainder.
                position[0] = new Point2D2();
                textBlock = (TextBlock) recordList.getItems().get_Item(lineNumber[0]);
            }
        }

        // Reached only when the text is used up without the block list running out.
        return true;
    }

    /**
     * Layout for version 1600 and later. A block table is skipped except for its last index, which
     * becomes blockIndex for every block created; after it come count line records, each turned
     * into its own suppressNext holding one TextBlock and added to the document's record list. The
     * first record reuses the caller's recordList; the later ones get new lists.
     */
    private static void readStyledTextBlock(ImageBinaryReader reader, ImageContext context, suppressNext recordList, long startOffset) {
        int boolFlag = reader.readInt32();
        DataStream stream = reader.getStream();
        stream.seek(37, 1); // Ignore some bytes

        int blockCount = reader.readInt32();
        int index = 0;
        int version = context.getVersion();

        for (int i = 0; i < blockCount; i++) {
            // Zero line
            index = reader.readInt32();
            reader.getStream().seek(48, 1); // Position

            // A value of 1 means 48 bytes of line data, skipped in twelve 4-byte steps; any other
            // value means 8 bytes.
            if (reader.readInt32() == 1) {
                // Lines
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
            } else {
                stream.seek(8, 1);
            }

            // Line texts appear only when boolFlag is zero; the length counts bytes above version
            // 1600 and two-byte units at exactly 1600.
            if (boolFlag == 0) {
                // Line texts
                stream.seek(16, 1); // Unknown
                int len = reader.readInt32();
                if (version > 1600) {
                    stream.seek(len, 1);
                } else {
                    stream.seek(len * 2L, 1);
                }
            }
        }

        // If the table was empty, index is still 0, so the blocks get index 0.
        int count = reader.readInt32();
        int blockIndex = index;
        TextBlock textBlock = new TextBlock(blockIndex, new Point2D2(0, 0), 0);

        for (int i = 0; i < count; i++) {
            // Every record after the first gets a new list and block, so no two records share one.
            if (i > 0) {
                recordList = new suppressNext();
                textBlock = new TextBlock(blockIndex, new Point2D2(0, 0), 0);
            }

            // Zero line
            index = reader.readInt32();
            // One byte always follows the index, and a second one does when boolFlag is set.
            stream.seek(1, 1);
            if (boolFlag != 0) {
                stream.seek(1, 1);
            }

            // Below version 1700 the size is in two-byte units and is doubled; from 1700 a value
            // of 4 marks a 60-byte header followed by the real size.
            int decCharacterPropExSize = reader.readInt32();
            if (version < 1700) {
                decCharacterPropExSize *= 2;
            } else {
                if (decCharacterPropExSize == 4) {
                    stream.seek(60, 1); // Ignore some bytes
                    decCharacterPropExSize = reader.readInt32();
                }
            }

            // The line's base style, with its property block applied before any per-run styles
            // copy it.
            TextStyle style = lookupStyle(index, context);
            applyCharacterProperties(reader, context, decCharacterPropExSize, style);

            // Each style entry needs at least 8 bytes; if that cannot fit, the method returns,
            // keeping records already added but dropping the current one.
            long decStyleCount = reader.readInt32() & 0xffffffffL;
            if (reader.getRemaining() < (decStyleCount & 0xffffffffL) * 8L) {
                return;
            }

            // Character styles
            ObjectList stylesList = new ObjectList();

            // Each run needs at least 17 bytes; the copy is added first so that get_Item(m)
            // returns this run's style.
            for (int m = 0; m < decStyleCount && reader.getRemaining() >= 17; m++) {
                stylesList.addItem(style.copy());

                stream.seek(2, 1);
                short shStyleStart = reader.readInt16();
                short shStyleEnd = reader.readInt16();
                // Bit 4 of the end value marks a skipped block of int32 × 2 bytes; the exact pair
                // 16383/17 from version 2200 marks a skipped block of int32 bytes.
                if ((shStyleEnd & 4) != 0) {
                    stream.seek(reader.readInt32() * 2, 1);
                } else if (shStyleStart == 16383 && shStyleEnd == 17 && version >= 2200) {
                    stream.seek(reader.readInt32(), 1);
                }

                // A property block follows when the start value is nonzero or bit 4 of the end
                // value is set.
                if (shStyleStart != 0 || (shStyleEnd & 4) != 0) {
                    int decStylePropExSize = reader.readInt32();
                    if (version < 1700) {
                        decStylePropExSize *= 2;
                    }

                    applyCharacterProperties(reader, context, decStylePropExSize, (TextStyle) stylesList.get_Item(m));
                }
            }

            // Flag entries are 8 bytes each, so the count is capped to the remaining bytes divided
            // by 8.
            int decodingZoneSize = reader.readInt32();

            if (decodingZoneSize > reader.getRemaining() / 8) {
                decodingZoneSize = (int) (reader.getRemaining() / 8);
            }

            if (decodingZoneSize < 0) {
                decodingZoneSize = 0;
            }

            byte[] unicodeTextData = new byte[decodingZoneSize];

            for (int n = 0; n < decodingZoneSize; n++) {
                // The same flag derivation as the inline layout: bit 0 ORed with bits above 16 of
                // the low 32 bits.
                long decNumCharacter = reader.readUInt64() & 0xffffffffL;
                unicodeTextData[n] = (byte) ((decNumCharacter & 1) | (decNumCharacter >> 16));
            }

            // Code page data size
            decodingZoneSize = reader.readInt32();
            // Here an out-of-range size always throws; recovery options are not consulted.
            if (decodingZoneSize < 0 || decodingZoneSize > reader.getRemaining()) {
                throw new ReadMismatchException("Read bytes not equal actual bytes");
            }

            byte[] codePageData = new byte[decodingZoneSize];
            // A short read also throws, so the decoded text never includes unread zero bytes.
            long cnt = reader.read(codePageData, 0, decodingZoneSize);
            if (cnt != decodingZoneSize) {
                throw new ReadMismatchException("Read bytes not equal actual bytes");
            }

            // One trailing byte ends each line record.
            stream.seek(1, 1);

            String str = decodeTextRuns(codePageData, unicodeTextData);

            TextLine line = new TextLine();
            line.setIndex(index);
            line.setText(str);
            // The zero-length array only supplies the element type for toArray.
            TextStyle[] arr = new TextStyle[0];
            line.setStyles((TextStyle[]) stylesList.toArray(arr));
            textBlock.addLine(line);
            // The block joins this record's list, and the list is registered with the document
            // once per record.
            recordList.add(textBlock);
            context.getDocument().getRecordList().add(recordList);
        }
    }

    /**
     * Reads size bytes as a property text and applies its dotted keys to style: decoded with
     * getUnicode below version 1700 and getUtf8 after, then parsed by PropertyMap. Only the latin,
     * outline, fill and paragraph groups under "character" are applied.
     */
    private static void applyCharacterProperties(ImageBinaryReader reader, ImageContext context, int size, TextStyle style) {
        // Clamped to the remaining bytes; below version 1700 the size is also made even, so 7
        // bytes left becomes 6.
        if (size > reader.getRemaining()) {
            size = (int) reader.getRemaining();
            if (context.getVersion() < 1700) {
                // Keep an even byte count for two-byte characters
                if ((size & 1) != 0) {
                    size--;
                }
            }
        }

        // Negative sizes read nothing.
        if (size < 0) {
            size = 0;
        }
        byte[] buffer = new byte[size];
        long cnt = reader.read(buffer, 0, size);

        // An empty read leaves the style untouched, without creating the default font and fill
        // objects.
        if (cnt == 0) {
            return;
        }

        String data;
        if (context.getVersion() < 1700) {
            data = CodePageEncoding.getUnicode().getString(buffer);
        } else {
            data = CodePageEncoding.getUtf8().getString(buffer);
        }

        PropertyMap characterProperties = new PropertyMap(data);

        // Apply style overrides.
        if (style.getFont() == null) {
            // A missing font gets a new Pattern2, so the outline branch can call its setters
            // without a null check.
            style.set(new Pattern2());
        }

        // The same applies to the fill, which the fill branch mutates in place.
        if (style.getFill() == null) {
            style.set(new ShadingFill());
        }

        // Without a top-level "character" key, only the defaults above are applied.
        if (!characterProperties.hasProperty("character")) {
            return;
        }

        // Latin font data.
        if (characterProperties.hasProperty("character.latin")) {
            style.set(characterProperties.getProperty("character.latin.font"));
            style.set((short) BrushConverter.parseIntOrDefault(characterProperties.getProperty("character.latin.charset"), 0));
            // The size value is divided by 254000.0 before inchesToPixels, so 508000 passes 2.0; a
            // missing or unparsable value counts as 0.
            style.set(BrushConverter.inchesToPixels(BrushConverter.parseIntOrDefault(characterProperties.getProperty("character.latin.size"), 0) / 254000.0));
            style.set(BrushConverter.parseIntOrDefault(characterProperties.getProperty("character.latin.weight"), 0));
        }

        // Outline character properties.
        if (characterProperties.hasProperty("character.outline")) {
            Pattern2 font = style.getFont();
            // The font style is reset to 0, the width uses the same 254000.0 divisor, and the
            // parsed outline color is resolved against the context's bit depth.
            font.setStyle((short) 0);

            font.setWidth(BrushConverter.parseIntOrDefault(characterProperties.getProperty("character.outline.width"), 0) / 254000.0);

            font.setOutlineColor(
                    RasterDecoder.parseColor(characterProperties.getProperty("character.outline.color")));
            font.getOutlineColor().setColor(RasterDecoder.resolveColor(
                    font.getOutlineColor(), context.getBitDepth()));
        }

        // Fill properties.
        if (characterProperties.hasProperty("character.fill")) {
            ShadingFill fill = style.getFill();

            // The colors are read only for a nonzero fill type; type 0 keeps the existing colors.
            fill.setFillType((short) BrushConverter.parseIntOrDefault(characterProperties.getProperty("character.fill.type"), 0));

            if (fill.getFillType() != 0) {
                fill.setPrimaryColor(
                        RasterDecoder.parseColor(characterProperties.getProperty("character.fill.primaryColor")));
                fill.getPrimaryColor().setColor(
                        RasterDecoder.resolveColor(fill.getPrimaryColor(), context.getBitDepth()));

                fill.setSecondaryColor(
                        RasterDecoder.parseColor(characterProperties.getProperty("character.fill.secondaryColor")));
                // The secondary color is resolved only when parseColor produced one.
                if (null != fill.getSecondaryColor())
                    fill.getSecondaryColor().setColor(RasterDecoder.resolveColor(
                            fill.getSecondaryColor(), context.getBitDepth()));
            }
        }

        if (characterProperties.hasProperty("character.paragraph")) {
            // Justification defaults to 0 when the value is missing or unparsable.
            style.setJustify(BrushConverter.parseIntOrDefault(characterProperties.getProperty("character.paragraph.justify"), 0));
        }
    }

    /**
     * Layout for versions 500–599, producing one block with one line. zeroLine becomes the block
     * index and index serves both as the style id and as the line index. Each style entry has a
     * fixed length, because an unflagged field is skipped instead of read.
     */
    private static void readLegacyTextBlock(ImageBinaryReader reader, ImageContext context, suppressNext recordList) {
        DataStream ms = reader.getStream();

        ms.seek(4, 1);
        short zeroLine = reader.readInt16();
        ms.seek(4, 1);

        short index = reader.readInt16();
        short styledCharactersCount = reader.readInt16();

        // The array is sized from the bounded count, while the loop also stops once fewer than 34
        // bytes remain.
        TextStyle[] styles = new TextStyle[boundedCount(styledCharactersCount, reader.getRemaining())];
        for (int i = 0; i < styledCharactersCount && reader.getRemaining() >= 34; i++) {
            // Get base style
            TextStyle style = lookupStyle(index, context);

            // Style flags
            byte decCharMask = reader.readByte();
            // Unknown
            ms.seek(1, 1);

            if ((decCharMask & 0xff & 1) != 0) {
                // Font id and size are single unsigned bytes in this layout.
                short decFontId = (short) (reader.readByte() & 0xff);

                Dictionary2 mathQuotes = context.getDocument().getMathQuotes();
                if (mathQuotes.containsKey(decFontId)) {
                    mathQuoteTrie quote = (mathQuoteTrie) mathQuotes.getValue(decFontId);

                    style.set(quote.getFontName());
                    style.set(quote.getFontStyle());
                }

                short fontSizeAdd = (short) (reader.readByte() & 0xff);
                if (fontSizeAdd != 0) {
                    style.set(fontSizeAdd);
                }
            } else {
                ms.seek(2, 1);
            }

            // Ignore unknown (6 bytes)
            ms.seek(6, 1);

            if ((decCharMask & 0xff & 4) != 0) {
                style.set(reader.readResolution(context.getFlags()));
            } else {
                ms.seek(2, 1);
            }

            // Unknown (2 bytes)
            ms.seek(2, 1);

            // In this layout, bit 16 is the fill id and bit 32 the pattern id.
            if ((decCharMask & 0xff & 16) != 0) {
                int docFillId = reader.readInt32();
                if (context.getDocument().getShadingFills().containsKey(docFillId)) {
                    style.set((ShadingFill) context.getDocument().getShadingFills().getValue(docFillId));
                }
            } else {
                ms.seek(4, 1);
            }

            if ((decCharMask & 0xff & 32) != 0) {
                int docFillId = reader.readInt32();
                if (context.getDocument().getPatterns().containsKey(docFillId)) {
                    style.set((Pattern2) context.getDocument().getPatterns().getValue(docFillId));
                }
            } else {
                ms.seek(4, 1);
            }

            ms.seek(14, 1); // Ignore unknown 14 bytes

            styles[i] = style;
        }

        // An int16 count of 8-byte text entries, capped to whole entries in the remaining stream
        // and kept non-negative.
        int decodingZoneSize = reader.readInt16();

        if (decodingZoneSize > reader.getRemaining() / 8) {
            decodingZoneSize = (int) (reader.getRemaining() / 8);
        }
        if (decodingZoneSize < 0) {
            decodingZoneSize = 0;
        }
        byte[] unicodeTextData = new byte[decodingZoneSize];

        // Each entry holds one text byte between 4 skipped bytes in front and 3 skipped bytes
        // behind.
        for (int j = 0; j < decodingZoneSize; j++) {
            ms.seek(4, 1);
            unicodeTextData[j] = reader.readByte();
            ms.seek(1, 1);
            reader.readInt16();
        }

        // Decoded straight as UTF-8; this layout has no flag array and does not use
        // decodeTextRuns.
        String decodedString = CodePageEncoding.getUtf8().getString(unicodeTextData);

        TextBlock block = new TextBlock(zeroLine, new Point2D2(0.0, 0.0), 0);
        TextLine line = new TextLine();
        line.setIndex(index);
        line.setText(decodedString);
        line.setStyles(styles);
        block.addLine(line);
        // The block is added to the caller's list, and the list is registered with the document.
        recordList.add(block);
        context.getDocument().getRecordList().add(recordList);
    }

    /**
     * Layout for versions 600–699, producing one block with one line. index becomes the block
     * index and decStyleId serves both as the style id and as the line index. Unlike the 500
     * layout, fill and pattern ids are present only when flagged, so entry length varies.
     */
    private static void readShortTextBlock(ImageBinaryReader reader, ImageContext context, suppressNext recordList) {
        int boolFlag = reader.readInt32();
        DataStream ms = reader.getStream();
        ms.seek(32, 1);

        int index = reader.readInt32();
        ms.seek(48, 1); // Position
        ms.seek(4, 1);

        if (boolFlag == 0) {
            ms.seek(8, 1);
        }

        // The base style id comes after the position and optional skips and is looked up anew for
        // each character.
        int decStyleId = reader.readInt32();
        int styledCharactersCount = reader.readInt32();

        TextStyle[] styles = new TextStyle[boundedCount(styledCharactersCount, reader.getRemaining())];
        for (int i = 0; i < styledCharactersCount && reader.getRemaining() >= 58; i++) {
            // Get base style
            TextStyle style = lookupStyle(decStyleId, context);

            // Style flags
            byte decCharMask = reader.readByte();

            // Ignore unknown bits (3 bytes)
            ms.seek(3, 1);

            // Apply character properties
            if ((decCharMask & 0xff & 1) != 0) {
                short decFontId = reader.readInt16();
                Dictionary2 mathQuotes = context.getDocument().getMathQuotes();
                if (mathQuotes.containsKey(decFontId)) {
                    mathQuoteTrie quote = (mathQuoteTrie) mathQuotes.getValue(decFontId);
                    style.set(quote.getFontName());
                    style.set(quote.getFontStyle());
                }

                // The size is an unsigned byte followed by one padding byte.
                short fontSizeAdd = (short) (reader.readByte() & 0xff);
                ms.seek(1, 1);
                if (fontSizeAdd != 0) {
                    style.set(fontSizeAdd);
                }
            } else {
                ms.seek(4, 1);
            }

            ms.seek(4, 1); // Unknown (4 bytes)

            if ((decCharMask & 0xff & 4) != 0) {
                style.set(reader.readResolution(context.getFlags()));
            } else {
                ms.seek(4, 1);
            }

            // Ignore unknown bits
            ms.seek(44, 1);

            if ((decCharMask & 0xff & 16) != 0) {
                int docFillId = reader.readInt32();
                if (context.getDocument().getShadingFills().containsKey(docFillId)) {
                    style.set((ShadingFill) context.getDocument().getShadingFills().getValue(docFillId));
                }
            }

            if ((decCharMask & 0xff & 32) != 0) {
                int docFillId = reader.readInt32();
                if (context.getDocument().getPatterns().containsKey(docFillId)) {
                    style.set((Pattern2) context.getDocument().getPatterns().getValue(docFillId));
                }
            }

            styles[i] = style;
        }

        // Capped using 12 bytes per text entry against the remaining stream.
        int decodingZoneSize = reader.readInt32();
        if (decodingZoneSize > reader.getRemaining() / 12) {
            decodingZoneSize = (int) (reader.getRemaining() / 12);
        }
        if (decodingZoneSize < 0) {
            decodingZoneSize = 0;
        }
        byte[] unicodeTextData = new byte[decodingZoneSize];
        byte[] bitData = new byte[decodingZoneSize];

        for (int j = 0; j < decodingZoneSize; j++) {
            ms.seek(4, 1);
            unicodeTextData[j] = reader.readByte();
            ms.seek(5, 1);
            // Shifting left by 1 always clears bit 0, so decodeTextRuns decodes every run here
            // with getAscii, one byte per character, while changes in the other bits still start
            // new runs.
            bitData[j] = (byte) ((reader.readByte() << 1) & 0xff);
        }

        String decodedString = decodeTextRuns(unicodeTextData, bitData);
        TextBlock block = new TextBlock(index, new Point2D2(0.0, 0.0), 0);
        TextLine line = new TextLine();
        line.setIndex(decStyleId);
        line.setText(decodedString);
        line.setStyles(styles);
        block.addLine(line);
        recordList.add(block);
        context.getDocument().getRecordList().add(recordList);
    }

    /**
     * Negative counts become 0, and large ones are capped at remaining: boundedCount(50, 20)
     * returns 20.
     */
    private static int boundedCount(int count, long remaining) {
        if (count < 0) {
            return 0;
        }
        return (int) Math.min(count, remaining);
    }

    /**
     * Walks flag and character bytes together and groups consecutive characters with the same flag
     * byte into runs. A run whose flag has bit 0 set takes two bytes per flag entry and is decoded
     * with getUnicode; any other run takes one byte per entry and is decoded with getAscii. For
     * example, flags [0,0,1] with bytes [a,b,c,d] give a 2-byte ASCII run and a 2-byte run for
     * getUnicode.
     */
    private static String decodeTextRuns(byte[] charData, byte[] flagData) {
        // Starts at 0, so a leading flag of 0 joins the first run without a flush.
        byte flag = 0;
        ByteList unmanagedZone = new ByteList();
        String decodedString = StringHelper.empty;
        String tempString = StringHelper.empty;
        int charIndex = 0;

        // Stops when either array runs out, so surplus flags or bytes are ignored.
        for (int flagIndex = 0; flagIndex < flagData.length && charIndex < charData.length; flagIndex++) {
            // A flag change flushes the collected run with the encoding of the old flag before
            // starting a new run.
            if ((flagData[flagIndex] & 0xff) != (flag & 0xff)) {
                tempString = StringHelper.empty;
                if (unmanagedZone.getSize() > 0) {
                    if ((flag & 0xff & 1) != 0)
                        tempString = StringHelper.concat2(tempString, CodePageEncoding.getUnicode().getString(unmanagedZone.toArray()));
                    else
                        tempString = StringHelper.concat2(tempString, CodePageEncoding.getAscii().getString(unmanagedZone.toArray()));
                }
                decodedString = StringHelper.concat2(decodedString, tempString);

                // Start a new run
                unmanagedZone.clear();
                flag = flagData[flagIndex];
            }

            unmanagedZone.append(charData[charIndex++]);

            if ((flag & 0xff & 1) != 0) {
                // A two-byte run whose data ends on an odd byte keeps just the one byte.
                if (charIndex < charData.length) {
                    unmanagedZone.append(charData[charIndex++]);
                }
            }
        }
        // Flushes the last run, which the loop never closes.
        tempString = StringHelper.empty;
        if (unmanagedZone.getSize() > 0) {
            if ((flag & 0xff & 1) != 0)
                tempString = StringHelper.concat2(tempString, CodePageEncoding.getUnicode().getString(unmanagedZone.toArray()));
            else
                tempString = StringHelper.concat2(tempString, CodePageEncoding.getAscii().getString(unmanagedZone.toArray()));
        }
        decodedString = StringHelper.concat2(decodedString, tempString);
        // Each carriage return in the result is expanded to a CR-LF pair.
        return StringHelper.replaceText(decodedString, "\r", "\r\n");
    }

    /**
     * Finds a style by index
     *
     * @param styleId Style ID
     * @param context Image context
     * @return Returns a TextStyle
     */
    private static TextStyle lookupStyle(int styleId, ImageContext context) {
        // Returns a copy so callers can change it freely; an unknown id yields a default TextStyle
        // instead of null.
        Dictionary2 styles = context.getDocument().getStyles();
        if (styles.containsKey(styleId)) {
            return ((TextStyle) styles.getValue(styleId)).copy();
        }

        return new TextStyle();
    }
}
