package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ByteReader;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.styles.internal.ImageInfo;
import com.belvovio.metadata.internal.styles.internal.ImageUtils;
import com.belvovio.metadata.internal.styles.internal.MapCursor;
import com.belvovio.metadata.internal.styles.internal.StringSource;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import com.belvovio.metadata.internal.styles.ref.WidthCounter;

/**
 * Writes one story range to the data writer, keeping property trackers in step with the CP. Nested
 * stories (types 2, 3, text boxes, notes) each get their own instance.
 */
final class DocumentRangeWriter
{
    private DocumentWriter document;					// owner
    private TextRangeList pendingRanges = new TextRangeList();
    private int storyType;
    private TableStateTracker tableState;
    private FontTracker fontTracker = new FontTracker();
    private FontSizeTracker fontSizeTracker = new FontSizeTracker();
    private LanguageTracker languageTracker = new LanguageTracker();
    private GroupEntryList shadingTracker = new GroupEntryList();
    private FieldTracker fieldTracker = new FieldTracker();
    private FieldEndTracker fieldEndTracker = new FieldEndTracker();
    private ChartWriter borderTracker = new ChartWriter();
    private BorderEndTracker borderEndTracker = new BorderEndTracker();
    private BookmarkTracker bookmarkStartTracker = new BookmarkTracker();
    private BookmarkTracker bookmarkEndTracker = new BookmarkTracker();
    private ShapeTracker shapeTracker = new ShapeTracker();
    private ClipRegion pictureTracker = new ClipRegion();
    /**
     * nextBreakIndex is the index of the next section mark within lastRange. fieldDepth counts
     * open fields.
     */
    private int nextBreakIndex, fieldDepth;
    private TextRange lastRange;
    private int headerFooterIndex;
    /**
     * -1 means no anchor has been looked up yet.
     */
    private int lastSpecialPos = -1;
    private static boolean isInitialized;
    
    /**
     * A main story entry point.
     * 
     * @param writer    The document writer.
     */
    DocumentRangeWriter(DocumentWriter writer)
    {
        this(writer, 0);
    }
    
    /**
     * Creates instance of DocumentRangeWriter.
     * 
     * @param writer    The document writer.
     * @param story     The story type.
     */
    private DocumentRangeWriter(DocumentWriter writer, int story)
    {
        document = writer;
        storyType = story;
        // Each instance tracks its own tables, so a table never spans nested stories.
        tableState = new TableStateTracker(document.getDataWriter());
    }
    
    final void writeDocument() throws Exception
    {
        // Write document start notification.
        document.getDataWriter().startDocument();
        
        FileInfoBlock sm = document.getFileInfo();
        
        // Write headers.
        if (FileInfoBlock.isExtendedVersion(sm.version))
        {
            int flags = document.getDocument().getSettings().separatorFlags;

            if ((flags & 0x1) != 0)
                writeHeaderFooterFixed(0);

            if ((flags & 0x2) != 0)
                writeHeaderFooterFixed(1);

            if ((flags & 0x4) != 0)
                writeHeaderFooterFixed(2);

            // Stories whose flag is set in these bits are not written, but the index still moves
            // past them. Otherwise the per-section lookups would read the wrong entries.
            if ((flags & 0x8) != 0)
                headerFooterIndex++;

            if ((flags & 0x10) != 0)
                headerFooterIndex++;

            if ((flags & 0x20) != 0)
                headerFooterIndex++;
        }
        else
        {
            writeHeaderFooterFixed(0);
            writeHeaderFooterFixed(1);
            writeHeaderFooterFixed(2);
            writeHeaderFooterFixed(3);
            writeHeaderFooterFixed(4);
            writeHeaderFooterFixed(5);
        }

        // Write section properties. Document houses at least one section.
        ParaProps props = document.getParagraphProperties(0);
        if (props == null)
        {
            warn("Section properties is missed, used defaults.");
            props = new ParaProps();
        }
        document.getDataWriter().startSection(props);
        
        sm = document.getFileInfo();
        // Older versions write all six header and footer stories.
        int mask = FileInfoBlock.isExtendedVersion(sm.version) ? ((java.lang.Integer)props.getAttribute(2650)).intValue() : 0x3f;
        // Each set bit writes one section story, and each call advances headerFooterIndex.
        writeHeaderFooterMask(mask);

        // Reports progress while the text is written.
        ProgressReporter section = new ProgressReporter(document.getDocument(),
            document.getLayoutOptions(), 1024, document.getFileInfo().textLength);

        document.getDataWriter().startSectionBody();
        // Double-byte text counts twice.
        writeRange(0, (document.getFileInfo().textLength) * (document.getFileInfo().isOemUnicode() ? 2 : 1), section);
        document.getDataWriter().endSectionBody();
        
        section.report(true);

        document.getDataWriter().endSection();
        document.getDataWriter().endDocument(document.isLastStyleEnd());
    }
    
    /**
     * Bits are tested from low to high. The bit position is the header/footer kind passed to the
     * data writer, while the story itself comes from the running headerFooterIndex. For example,
     * mask 0x05 writes stories n and n+1 as kinds 0 and 2.
     */
    private void writeHeaderFooterMask(int ftrmask) throws Exception
    {
        if ((ftrmask & 0x01) != 0)
            writeHeaderFooterByIndex(0);

        if ((ftrmask & 0x02) != 0)
            writeHeaderFooterByIndex(1);

        if ((ftrmask & 0x04) != 0)
            writeHeaderFooterByIndex(2);

        if ((ftrmask & 0x08) != 0)
            writeHeaderFooterByIndex(3);

        if ((ftrmask & 0x10) != 0)
            writeHeaderFooterByIndex(4);

        if ((ftrmask & 0x20) != 0)
            writeHeaderFooterByIndex(5);
    }
    
    private void writeHeaderFooterByIndex(int index) throws Exception
    {
        StoryRange range;
        if ((range = document.getHeaderFooterTable().getHeaderFooter(headerFooterIndex)) != null && range.getLength() > 0)
        {
            DocumentRangeWriter writer = new DocumentRangeWriter(document, 2);
            document.getDataWriter().startHeaderFooter(index);
            writer.writeRange(range.getStart(), range.getLength(), null);
            document.getDataWriter().endHeaderFooter();
        }
        // The index advances even for absent or empty stories. This keeps every later lookup
        // aligned with the table.
        headerFooterIndex++;
    }
    
    private void writeHeaderFooterFixed(int drawing) throws Exception
    {
        StoryRange range;
        if ((range = document.getHeaderFooterTable().getFixedHeaderFooter(drawing)) != null && range.getLength() > 0)
        {
            DocumentRangeWriter writer = new DocumentRangeWriter(document, 2);
            document.getDataWriter().startFixedHeaderFooter(drawing);
            writer.writeRange(range.getStart(), range.getLength(), null);
            document.getDataWriter().endFixedHeaderFooter();
        }
        headerFooterIndex++;
    }

    /**
     * cp is local to this story and converted to a global CP. Only the first piece starts at an
     * offset; later pieces start at 0.
     */
    private void writeRange(int cp, int count, ProgressReporter section) throws Exception
    {
        cp = document.getFileInfo().toGlobalCp(storyType, cp);
        
        // Advance all property trackers to this position.
        advanceTrackers(cp);

        // Get piece table index for the range beginning.
        int pieceIndex;
        pieceIndex = document.getPieceTable().findPiece(cp);
        // Nothing is written and pending ranges are left untouched.
        if (pieceIndex == -1)
        {
            // No piece covers the position.
            reportWarning(1,
                "Cannot find a piece for the position, continue.");
            return;
        }

        // CP within piece.
        int offsetInPiece = cp - document.getPieceTable().getPiece(pieceIndex).getCpRange().getStart();
        
        // Write pieces in range.
        int pieceOffset, fc, ccp;
        while (count > 0 && pieceIndex < document.getPieceTable().getCount())
        {
            Piece pair = document.getPieceTable().getPiece(pieceIndex);
            fc = pair.fileOffset;
            ccp = pair.getCpRange().getLength();

            // Adjust piece boundaries.
            pieceOffset = offsetInPiece;
            if (offsetInPiece > 0)
            {
                // Unicode pieces take two bytes per character. For example, offset 3 moves fc by
                // 6.
                fc += offsetInPiece * (pair.isUnicode ? 2 : 1);
                ccp -= offsetInPiece;
            }
            
            document.getWordStream().getBaseStream().setPosition(fc);

            // Do not read past the requested count.
            if (ccp > count)
                ccp = count;

            // Read in whole piece text.
            char[] src;
            // In OEM Unicode files every piece is read as two bytes per position, whatever
            // pair.isUnicode says.
            if (!document.getFileInfo().isOemUnicode())
            {
                int byteCount = ccp * (pair.isUnicode ? 2 : 1);
                StringSource source = pair.isUnicode ? TextEncodings.getUnicode(true) : document.getCodePageEncoding();
                src = source.getChars(document.getWordStream().readBytes(byteCount));
            }
            else
            {
                // Read UNICODE text in OEM format.
                src = readCp932Text(ccp);
            }
            
            TextRange range = new TextRange(src,
                new PieceReference(pair, pieceOffset), fc);

            // Write the range after initializing all its properties.
            writeRuns(range, section);

            // count drops by ccp even when the OEM path returns fewer characters after removing
            // zeros.
            count -= ccp;
            pieceIndex++;
            offsetInPiece = 0;
        }
        
        // Text left in pending ranges is written as a final paragraph.
        if (pendingRanges.getCount() > 0)
        {
            // Text with no closing mark is written as one paragraph with empty properties.
            ParagraphFormatting handler = new ParagraphFormatting(new PropertySet(),
                new StringMatcher(), new FontInfo());
            writeSectionRange(pendingRanges.get(0), 0, handler);
        }
    }

    private char[] readCp932Text(int ccp) throws Exception
    {
        // Two bytes per position; for example, ccp 5 reads 10 bytes.
        int byteCount = ccp << 1;

        byte[] src = document.getWordStream().readBytes(byteCount);

        // Byte swap required for UNICODE text.
        for (int i = 0; i < src.length; i += 2)
        {
            byte tmp = src[i];
            src[i] = src[i + 1];
            src[i + 1] = tmp;
        }

        // Some CP932 text may contain embedded zeros,
        // which we have to remove.
        char[] text = StringSource.getEncoding(932).getChars(src);

        StringBuilder sb = new StringBuilder(text.length);
        for (char c: text)
        {
            if (c != 0)
                sb.append(c);
        }
        
        // The result can be shorter than ccp.
        return sb.toString().toCharArray();
    }

    /**
     * Each tracker is placed at cp using its own list of positions.
     */
    private void advanceTrackers(int cp)
    {
        FontRunList fontRunList = document.getFontRuns();
        fontTracker.reset(document, fontRunList.getStarts(), cp);
        fontSizeTracker.reset(document, fontRunList.getEnds(), cp);

        LanguageRunList langRunList = document.getLanguageRuns();
        languageTracker.reset(document, langRunList.getStarts(), cp);
        shadingTracker.reset(document, langRunList.getEnds(), cp);

        TextRun5 fieldRunList = document.getFieldRuns();
        fieldTracker.reset(document, fieldRunList.getStarts(), cp);
        fieldEndTracker.reset(document, fieldRunList.getEnds(), cp);

        AnnotationList borderRunList = document.getAnnotations();
        borderTracker.reset(document, borderRunList.getRangeStarts(), cp);
        borderEndTracker.reset(document, borderRunList.getRangeEnds(), cp);

        ReferenceList bookmarkRunList = document.getPrimaryReferences();
        ReferenceList bookmarkEndRunList = document.getSecondaryReferences();
        bookmarkStartTracker.reset(document, bookmarkRunList.getPositions(), cp);
        bookmarkEndTracker.reset(document, bookmarkEndRunList.getPositions(), cp);

        // The shape tracker always starts from the beginning.
        shapeTracker.reset(document, document.getShapePositions().getPositions(), 0);

        pictureTracker.reset(document, document.getPictureTable().positions, cp);
    }
    
    private void writeRuns(TextRange range, ProgressReporter section) throws Exception
    {
        int start = 0;
        for (int i = 0; i < range.getChars().length; i++)
        {
            // The section check comes first, so a mark at a section break is never treated as a
            // plain paragraph end.
            if (isSectionEndAt(range, i))
            {
                writeSectionBreakAt(range, start, i);
                start = i + 1;		// skip section marker
            }
            else if (isSpecialChar(range.getChars()[i]) && hasShapeAt(range, i))
            {
                // Save consumed handler together with all the intervals.
                ParagraphFormatting handler = createSectionRange(range, start, i, (range.getChars()[i]) == '\f');
                start = i + 1;

                // Write handler.
                writeSectionRange(range, i, handler);
            }

            // Report progress for each character.
            if (section != null)
                section.report(false);
        }

        // Keep the rest of the range for later.
        if (start < range.getChars().length)
        {
            // Text after the last mark waits here to be joined with the next piece or written at
            // the end of writeRange.
            pendingRanges.add(new TextRange(range, start, range.getChars().length, false));
        }
    }
    
    /**
     * The paragraph ending at the mark is always written first. A new section opens only when the
     * paragraph and tracker are outside tables, the story is main, and the mark is valid.
     */
    private void writeSectionBreakAt(TextRange range, int start, int i) throws Exception
    {
        // New sections start with new CP.
        char sectionMark = range.getChars()[i];
        // The properties of the new section are read at the CP after the mark.
        int cp = range.getCp(i + 1);
        boolean breakIsDriving = true;

        ParaProps paraProps = document.getParagraphProperties(cp);

        // A form feed is the regular section mark.
        char check;
        if (sectionMark != (char)12)
        {
            boolean goodMark = false;
            warn(StringUtils2.format("Invalid section break character at CP: {0}.", cp));
            if (i > 0)
                check = range.getChars()[i - 1];
            else
                check = (char)0;
            // A mark other than a form feed still counts when it is at index 0, follows char 13,
            // or the properties report section start 0.
            if (check == (char)13 || i == 0 || (paraProps != null &&
                paraProps.getSectionStart() == 0))
            {
                goodMark = true;
            }

            if (!goodMark)
            {
                breakIsDriving = false;
            }
        }

        // Write the paragraph that ends with the break.
        ParagraphFormatting handler = createSectionRange(range, start, i, false);
        writeSectionRange(range, i, handler);

        if ((handler.tableInfo.tableDepth != 0))
        {
            warn("Section breaks are not allowed inside tables by Aspose.Words.");
            return;
        }

        if (tableState.getDepth() != 0)
        {
            warn("Section breaks are not allowed inside tables by Aspose.Words.");
            return;
        }

        if (storyType != 0)
        {
            warn("Section breaks allowed only inside main document.");
            return;
        }

        // Only a valid break starts a new section.
        if (!breakIsDriving)
            return;

        // Close the current section.
        document.getDataWriter().endSectionBody();
        document.getDataWriter().endSection();

        // Write section properties of the next section.
        if (paraProps == null)
        {
            warn("Section properties is missed, used defaults.");
            paraProps = new ParaProps();
        }
        document.getDataWriter().startSection(paraProps);

        FileInfoBlock sm = document.getFileInfo();
        int mask = FileInfoBlock.isExtendedVersion(sm.version) ? ((java.lang.Integer)paraProps.getAttribute(2650)).intValue() : 0x3f;
        // The new section's headers and footers are written before its body, taking further
        // headerFooterIndex entries.
        writeHeaderFooterMask(mask);

        document.getDataWriter().startSectionBody();
    }
    
    private static boolean isSpecialChar(char c)
    {
        if (c == (char)12 || c == (char)7 || c == (char)13)
            return true;

        return false;
    }

    private boolean hasShapeAt(TextRange range, int i)
    {
        // Map range index to a file position.
        int cp = range.getFc(i + 1);

        if (document.getParagraphEnds().indexOf(cp) >= 0)
            return true;

        return false;
    }
    
    private boolean isSectionEndAt(TextRange range, int i)
    {
        // The next break position is cached per range.
        if (range != lastRange)
        {
            // Find the next section break at or after this position.
            MapCursor iter = document.getSectionTable().findFrom(range.getCp(i + 1));
            
            // The section table is keyed by the CP just after the break mark, so subtracting
            // getCp(1) gives the index of the mark itself. For example, getCp(1) = 101 and key 105
            // give index 4. A value of -1 means no break lies ahead, and no index matches it.
            nextBreakIndex = (!iter.isAtEnd() ? iter.getKey() - range.getCp(1) : -1);
            lastRange = range;
        }

        // Is current index at the next break?
        if (i == nextBreakIndex)
        {
            // Force a new lookup on the next call.
            lastRange = null;
            return true;
        }
        return false;
    }
    
    /**
     * The new range includes the mark (start to i inclusive). Formatting is looked up at the
     * mark's FC using every pending range, since a paragraph can span pieces.
     */
    private ParagraphFormatting createSectionRange(TextRange range, int start, int i, boolean inTable) throws Exception
    {
        TextRange section = new TextRange(range, start, i + 1, inTable);
        
        pendingRanges.add(section);

        return document.getParagraphFormatting(range.getFc(i),
            pendingRanges.toArray());
    }

    /**
     * Row-end paragraphs write no text; only their attributes go into the row's font info.
     * pendingRanges is always cleared at the end, so endParagraph must read the last range's end
     * CP before the clear.
     */
    private void writeSectionRange(TextRange range, int i, ParagraphFormatting handler) throws Exception
    {
        // Handle table properties.
        tableState.beginParagraph(handler.tableInfo);

        if (handler.tableInfo.isRowEnd())
        {
            AttributeSink pictAttrs = null;
            DrawingParams unused = null;
            ObjectRef<AttributeSink> oref2 = new ObjectRef<>(pictAttrs);
            ObjectRef<DrawingParams> oref3 = new ObjectRef<>(unused);
            document.getRunAttributes(range.getFc(i),
                range.getPieceReference().getPiece().getModifier(), oref2, oref3);
            pictAttrs = oref2.get();
            unused = oref3.get();
            
            // Flag rows shaded with either of these colors.
            ColorValue color;
            if ((color = (ColorValue)pictAttrs.get(130)) != null)
            {
                if (color.getArgb() == ColorValue.Red.getArgb() ||
                    color.getArgb() == ColorValue.Dark.getArgb())
                {
                    handler.fontInfo.setValue(4520,
                        java.lang.Boolean.TRUE);
                }
            }

            pictAttrs.copyTo(handler.fontInfo, 14);
            pictAttrs.copyTo(handler.fontInfo, 12);
            
            // The row-end text is not passed through writeRunSegment, so the trackers are moved to
            // the mark here.
            int cp = range.getCp(i);
            fontTracker.advance(cp);
            fontSizeTracker.advance(cp);
            languageTracker.advance(cp);
            shadingTracker.advance(cp);
        }
        else
        {
            // Write saved up text of the paragraph.
            writeAllRanges(handler.paragraphProperties);
        }

        // Paragraph end is last.
        tableState.endParagraph(handler.tableInfo,
            handler.fontInfo, pendingRanges.getLast().getEndCp());

        // Move to the position after the mark.
        int cp = range.getCp(i) + 1;
        // After a paragraph at table depth 1, the trackers move to the CP after the mark, unless
        // the font or language tracker is already there.
        if (tableState.getDepth() == 1 && fontTracker.getNextCp() != cp &&
            languageTracker.getNextCp() != cp)
        {
            fontTracker.advance(cp);
            fontSizeTracker.advance(cp);
            languageTracker.advance(cp);
            shadingTracker.advance(cp);
        }

        // Clear handled range.
        pendingRanges.clear();
    }
    
    /**
     * attrs carries over from run to run, so endParagraph receives the attributes of the
     * paragraph's last run.
     */
    private void writeAllRanges(PropertySet savedProperty) throws Exception
    {
        document.getDataWriter().startParagraph();

        boolean write16Bit = false, multipleRanges = false;
        int charsLeft = pendingRanges.getCharCount();

        AttributeSink attrs = null;
        DrawingParams drawings;

        for (int ri = 0; ri < pendingRanges.getCount(); ri++)
        {
            // Get current range from container.
            TextRange range = pendingRanges.get(ri);
            int limit1 = range.getChars().length;
            for (int charIndex = 0; charIndex < limit1;)
            {
                // Get attributes from style and direct formatting.
                drawings = null;
                int charEnd = range.getFc(charIndex);
                
                ObjectRef<AttributeSink> oref2 = new ObjectRef<>(attrs);
                ObjectRef<DrawingParams> oref3 = new ObjectRef<>(drawings);
                int nextEnd = document.getRunAttributes(charEnd,
                    range.getPieceReference().getPiece().getModifier(),
                    /*out*/ oref2, /*out*/ oref3);
                attrs = oref2.get();
                drawings = oref3.get();
                
                // No further run in this range.
                if (nextEnd == charEnd)
                    break;

                // Run length in bytes. For example, a Unicode run from FC 200 to 210 is 10 bytes,
                // which is 5 characters after the shift.
                int length = nextEnd - charEnd;

                // UNICODE files may suffer from minor CLX errors.
                if (length < (range.isUnicode() ? 2 : 1))
                {
                    // A run always covers at least one character so the loop advances. The
                    // shortfall is reported once after the loop.
                    length = (range.isUnicode() ? 2 : 1);
                    write16Bit = true;
                }

                // Number of character symbols.
                length >>= (range.isUnicode() ? 1 : 0);

                // Write no more than the range length.
                int charsToEnd = range.getChars().length - charIndex;

                if (length > charsToEnd)
                    length = charsToEnd;

                // True only for the run that uses up every remaining pending character, which is
                // the paragraph's last run. writeRunSegment then drops that run's final character,
                // the paragraph mark, so the mark is not written as text.
                multipleRanges = (charsLeft == length);

                writeRunSegment(attrs, drawings, range, charIndex, length, multipleRanges);
                charIndex += length;
                charsLeft -= length;
            }
        }

        // This error is noticed, but not treated.
        if (write16Bit)
        {
            warn(StringUtils2.format("File is corrupted, data loss at FC: 0x{0:x4}.",
                pendingRanges.get(0).getFc(0)));
        }

        document.getDataWriter().endParagraph(savedProperty, attrs);
    }
    
    private void writeRunSegment(AttributeSink attrs, DrawingParams drawings, TextRange range,
        int charIndex, int length, boolean multipleRuns) throws Exception
    {
        // A lone char 21 in an ordinary run is still treated as special so it closes a field.
        if (!drawings.isSpecial && length == 1)
        {
            if (range.getChars()[charIndex] == (char)21)
            {
                warn(StringUtils2.format("Field char is invalid at FC: 0x{0:x4}.",
                    range.getFc(charIndex)));

                drawings.isSpecial = true;
            }
        }

        char ch;
        int cp, ccp, limit2 = charIndex + length;
        boolean useAuth = false;

        // Set when the position is the next shape anchor.
        boolean writeUnicode;
        // Offset between range index and CP, assuming CPs run without gaps inside the range. For
        // example, getCp(5) = 105 with charIndex 5 gives 100, so index 7 maps to CP 107.
        int threshold = range.getCp(charIndex) - charIndex;

        // Character class of the pending text.
        int nextLang = BreakCodes.getCharClass(range.getChars()[charIndex]), lang = nextLang;

        for (ccp = charIndex; ccp < limit2; ccp++)
        {
            // Map the range index to a CP.
            cp = ccp + threshold;
            
            // Must run before writeUnicode is computed, because it refreshes lastSpecialPos.
            updateLastSpecialPos(cp);

            if (bookmarkStartTracker.getNextCp() == cp ||
                bookmarkEndTracker.getNextCp() == cp)
            {
                // A reference mark is at this position.
                useAuth = true;
            }

            ch = range.getChars()[ccp];
            // Set at the next anchor CP from updateLastSpecialPos. Chars 8 and 1 are excluded
            // because they write their own shape.
            writeUnicode = cp == lastSpecialPos &&
                (ch != (char)8 && ch != (char)1);

            nextLang = BreakCodes.getCharClass(ch);
            // A class change splits the span only when attrs contains 400 and one side is class 0.
            boolean langChanging = (lang != nextLang && attrs.contains(400) && (lang == 0 || nextLang == 0));

            // Fast path: the character joins the pending span unless a tracker boundary, a
            // reference mark, a shape anchor, char 8, a special run or a character class change
            // falls on this CP.
            if ((ch != (char)8) && !drawings.isSpecial &&
                (fontTracker.getNextCp() != cp &&
                fontSizeTracker.getNextCp() != cp) && languageTracker.getNextCp() != cp &&
                (shadingTracker.getNextCp() != cp) && fieldTracker.getNextCp() != cp &&
                fieldEndTracker.getNextCp() != cp && borderTracker.getNextCp() != cp &&
                borderEndTracker.getNextCp() != cp && shapeTracker.getNextCp() != cp &&
                pictureTracker.getNextCp() != cp && !useAuth && !writeUnicode && !langChanging)
            {
                // Semi-relevant attributes and character types did not change.
                continue;
            }
            
            // Write all text till the insertion position.
            AttributeSink attribs = attrs;
            // Snapshot of the attributes at this position. Text before the boundary, special
            // characters and notes use the snapshot, while the trailing span uses attrs.
            AttributeSink prev = (AttributeSink)attrs.deepClone();

            if (!drawings.isSpecial && ccp > charIndex)
            {
                writeTextSpan(drawings, prev, range, charIndex, ccp - charIndex);
                charIndex = ccp;
                lang = nextLang;
            }

            // Update all attributes that can have inverted order at the specified position.
            fontTracker.advance(cp);
            languageTracker.advance(cp);
            // When a field boundary coincides with a font size or shading boundary, those trackers
            // advance before the field trackers. Otherwise the field trackers go first.
            if (fieldTracker.getNextCp() == fontSizeTracker.getNextCp() || fieldTracker.getNextCp() == shadingTracker.getNextCp())
            {
                fontSizeTracker.advance(cp);
                shadingTracker.advance(cp);
                fieldTracker.advance(cp);
                fieldEndTracker.advance(cp);
            }
            else
            {
                fieldTracker.advance(cp);
                fieldEndTracker.advance(cp);
                fontSizeTracker.advance(cp);
                shadingTracker.advance(cp);
            }

            // Older versions also advance these trackers here.
            FileInfoBlock sm = document.getFileInfo();
            if (!FileInfoBlock.isExtendedVersion(sm.version))
            {
                borderTracker.advance(cp);
                borderEndTracker.advance(cp);
            }

            shapeTracker.advance(cp);

            pictureTracker.advance(cp);

            if (useAuth)
            {
                useAuth = false;
                // When both bookmark trackers sit at this CP, only the start tracker advances on
                // this pass.
                if (bookmarkStartTracker.getNextCp() == cp)
                {
                    bookmarkStartTracker.advance(cp);
                }
                else
                    bookmarkEndTracker.advance(cp);

                WidthCounter offset = new WidthCounter(0);
                FieldResult result = lookupFieldResult(cp, offset);

                int fieldType = offset.getValue();

                if (result != null)
                {
                    writeFieldResult(result, fieldType, range, ccp, limit2, drawings, prev);
                    charIndex = limit2; // The rest of the segment was written with the result.
                }
            }
            else
            {
                // Special runs and anchored char 8 are written alone; the next span starts after
                // them.
                if (drawings.isSpecial || isInlineShapeChar(ch, cp))
                {
                    // Write special character after flushing all previous text.
                    writeSpecialChar(ch, cp, prev, drawings);
                    charIndex = ccp + 1;
                }

                // Write the shape anchored at this position.
                if (writeUnicode)
                {
                    int shapeId = document.getFileInfo().toLocalCp(cp);
                    writeFloatingShape(shapeId, prev);
                }
            }
        }

        // Write all remaining text.
        if (multipleRuns)
            ccp--;

        if (ccp > charIndex)
        {
            writeTextSpan(drawings, attrs, range, charIndex, ccp - charIndex);
        }
    }
    
    /**
     * True only for char 8 in the main or header/footer story, with an anchor at its local CP.
     */
    private boolean isInlineShapeChar(char ch, int cp)
    {
        if(ch != (char)8)
            return false;

        // Only the main and header/footer stories are checked.
        if(storyType != 0 && storyType != 2)
            return false;

        // The character is a shape only if an anchor exists for it.
        AnchorRecord structure = document.getAnchorTable
            (storyType).findAnchor(document.getFileInfo().toLocalCp(cp));

        if(structure != null)
            return true;

        return false;
    }

    private void writeTextSpan(DrawingParams drawings, AttributeSink ac, TextRange range,
        int startIndex, int length) throws Exception
    {
        // Nothing to write for an empty span.
        if (length == 0)
            return;

        // Outside fields the run's extra attributes are applied.
        if (fieldDepth == 0 && drawings.extraAttributes != null)
        {
            if (!ac.contains(130))
                ac.addAll(drawings.extraAttributes);
        }

        writeText(new String(range.getChars(), startIndex, length), ac);
    }
    
    /**
     * Writes text string for the range.
     * 
     * @param text      The text to write.
     * @param attrs     The run attributes.
     * @throws Exception 
     */
    private void writeText(String text, AttributeSink attrs) throws Exception
    {
        document.getDataWriter().writeText(text, attrs);
    }

    /**
     * Writes a special character.
     * 
     * @param ch        The character.
     * @param cp        The character position.
     * @param ac        The run attributes.
     * @param drawings  The run properties.
     * @throws Exception 
     */
    private void writeSpecialChar(char ch, int cp, AttributeSink ac, DrawingParams drawings) throws Exception
    {
        // Local CP of the character within this story.
        int shapeId = document.getFileInfo().toLocalCp(cp);
        
        // 19 and 21 open and close fields and keep fieldDepth in step. 5 is an annotation only in
        // the main story. 60 reports a warning and 62 writes nothing.
        switch (ch)
        {
            case 1:
                if (drawings.hasData)
                    writePicture(ac, drawings.pictureOffset);
                else if (drawings.isOle2)
                    writeOleObject(ac, drawings.pictureOffset);
                else
                    writeShapeFrame(ac, drawings.pictureOffset);
                break;
            
            // Annotation references are handled only in the main story.
            case 5:
                if (storyType == 0)
                    writeAnnotation(shapeId, ac);
                else
                    document.getDataWriter().writeChar(ch, ac);
                break;
                
            case 8:
                writeFloatingShape(shapeId, ac);
                break;
                
            case 19:
                FieldDescriptor state;
                if ((state = document.getFieldTable().findField(storyType, shapeId)) == null)
                    state = new FieldDescriptor(19, 0);

                // Look up the field code text.
                String result = null;
                int resultCP = document.getFieldTable().findFieldIndex(storyType, shapeId);
                FieldCodeProvider fieldTable = document.getWorkingDocument().getFieldOptions().fieldCodes;
                if (fieldTable != null)
                    result = fieldTable.getFieldCode(storyType, resultCP);

                // Write character and attributes.
                document.getDataWriter().startField(ac, state.getType(), result);
                fieldDepth++;
                break;
                
            case 20:
                ShapeBinding binding = null;

                if (drawings.isObject && drawings.isOle2)
                    binding = document.getOleObject(drawings.pictureOffset);

                document.getDataWriter().writeFieldSeparator(ac, binding);
                break;

            case 21:
                boolean isNested, isMixed, isEnd;
                isNested = isMixed = isEnd = false;
                if ((state = document.getFieldTable().findField(storyType, shapeId)) != null)
                {
                    isNested = state.isNested();
                    isMixed = state.isMixed();
                    isEnd = state.isEnd();
                }

                document.getDataWriter().endField(ac, isMixed, isNested, isEnd);
                fieldDepth--;
                break;
                
            case (char)0x28:
                // Symbol character is written as simple text.
                ac.applyFont(drawings.symbolFont);
                ac.remove(400);
                ac.set(890,
                    java.lang.Boolean.TRUE);

                writeText("" + drawings.symbolChar, ac);
                break;
                
            case 60:
                reportWarning(1, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
                return;
            case 62:
                return;
            default:
                document.getDataWriter().writeChar(ch, ac);
                break;
        }
    }
    
    private void writePicture(AttributeSink ac, int offset) throws Exception
    {
        // Write form field properties or field data depending on the current field.
        int fieldType = document.getDataWriter().getCurrentFieldType();
        // Form field properties and field data are checked independently, so both can be written
        // for one field.
        if (FieldCodeUtil.isFormField(fieldType))
        {
            document.getDataStream().getBaseStream().setPosition(offset);

            FormFieldOptions properties = FieldDataReader.readFormField(
                document.getDataStream(), document.getFileInfo().version);
            if (properties != null)
                document.getDataWriter().writeFormField(properties, ac);
        }

        if (FieldCodeUtil.hasFieldData(fieldType))
        {
            ByteReader xls = document.getDataStream();
            xls.getBaseStream().setPosition(offset);
            int lcb = xls.readInt32();
            short dataOffset = xls.readInt16();

            xls.readBytes(0x3E);
            // Computed in long so a large lcb cannot overflow. The header is 4 + 2 + 0x3E = 0x44
            // bytes. For example, lcb 0x144 with dataOffset 0x44 yields 0x100 bytes.
            long dataLength = (long)lcb - dataOffset;
            if (dataLength < 0 || dataLength > xls.getBaseStream().getLength() - ((long)offset + 0x44))
            {
                warn(StringUtils2.format("Invalid field data at 0x{0:x4}, data is ignored.",
                    offset));
                return;
            }
            document.getDataWriter().writeFieldData(xls.readBytes((int)dataLength));
        }
    }
    
    private void writeOleObject(AttributeSink ac, int offset) throws Exception
    {
        int cp = offset;

        // Without object data nothing is written.
        ShapeBinding objectData;
        if ((objectData = document.getOleObject(cp)) == null)
            return;

        ClippableShape shape = new ClippableShape(document.getDocument());
        shape.setZOrder(-2);

        shape.applyAttributes(ac);
        shape.setWrapType(0);

        // Install the metafile as the shape image.
        ByteStream image = objectData.getMetafileStream();
        byte[] data;
        // The stream must hold the 8 header bytes, and the remaining length must fit an int array.
        if (image != null && (image.getLength() < 8 || image.getLength() - 8 > Integer.MAX_VALUE))
        {
            warn("OLE 1.0 object stream 'META' is invalid, possible image size problem.");
        }
        else if (image != null)
        {
            data = new byte[(int)(image.getLength() - 8)];
            image.setPosition(0);

            ByteReader xls = new ByteReader(image);

            // Skip one word, then read width and height in hundredths of a millimetre.
            xls.readUInt16();
            // The masks keep the values unsigned.
            int w = xls.readUInt16() & 0xFFFF;
            int h = xls.readUInt16() & 0xFFFF;
            xls.readUInt16();
            
            image.read(data, 0, data.length);

            // Hundredths of a millimetre divided by 2540 gives inches, then times 1963. For
            // example, w = 2540 gives 1963.
            ImageInfo info = ImageInfo.create(
                (int)((w / 2540.0 * 1963.0)),
                (int)((h / 2540.0 * 1963.0)), 1963.0);

            shape.getImageData().setImage(ImageUtils.createImage(data, info));
        }
        else
        {
            warn("OLE 1.0 object stream 'META' is missing, possible image size problem.");
        }

        ByteStream oleObject = objectData.getNativeStream();
        if (oleObject != null)
        {
            // Read the size and resolution values used for the frame scaling.
            ByteReader xls = new ByteReader(oleObject);
            // Fixed offsets: two int32 values follow four skipped words at 12, and two more int32
            // values sit at 44.
            oleObject.setPosition(12);

            xls.readUInt16(); 
            xls.readUInt16(); 
            xls.readUInt16(); 
            xls.readUInt16();
            int xPix = xls.readInt32();
            int yPix = xls.readInt32();

            oleObject.setPosition(44);

            int xInch = xls.readInt32(),
                yInch = xls.readInt32();

            xls.readInt32(); 
            xls.readInt32();
            xls.readInt32();        
            xls.readInt32();

            // For example, xPix 2000 and xInch 1000 give 2000 / 20 * 1000 / 1000 = 100.
            shape.setScaleX(xPix / 20.0 * xInch / 1000.0);
            shape.setScaleY(yPix / 20.0 * yInch / 1000.0);
        }

        document.getDataWriter().writeShape(shape);
    }
    
    private void writeShapeFrame(AttributeSink ac, int offset) throws Exception
    {
        ShapeRange tag = null;
        document.getDataStream().getBaseStream().setPosition(offset);

        // Read the PICF header.
        tag = new ShapeRange(document.getDataStream());

        // Only header sizes 0x3A and 0x44 are accepted.
        if (tag.headerSize != 0x3A && tag.headerSize != 0x44)
        {
            warn(StringUtils2.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.",
                offset));
            return;
        }

        // Skip the header.
        document.getDataStream().getBaseStream().setPosition(offset + tag.headerSize);
        switch (tag.mappingMode)
        {
            case 0x08:
            {
                int drawingIndex = tag.totalSize - tag.headerSize;

                // The data must fit between the header end and the stream end.
                if (drawingIndex < 0 || drawingIndex >
                    document.getDataStream().getBaseStream().getLength() - ((long)offset + tag.headerSize))
                {
                    warn(StringUtils2.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.",
                        offset));
                    return;
                }

                byte[] drawingData = document.getDataStream().readBytes(drawingIndex);
                ClippableShape shape = new ClippableShape(document.getDocument(), 75);
                shape.setWrapType(0);

                // Add image into shape.
                if (drawingData.length > 0)
                    shape.getImageData().setImage(drawingData);

                shape.applyAttributes(ac);
                tag.applyTo(shape);

                document.getDataWriter().writeShape(shape);
                return;
            }

            case 0x5E:
            case 0x66:
            {
                // A file name precedes the drawing data.
                String fileName = FieldDataReader.readString(document.getDataStream(), false, false);
                // The name and one extra byte come off the data length. For example, total 0x244,
                // header 0x44 and a 5-character name leave 506 bytes.
                writeShape(tag, ac, tag.totalSize - tag.headerSize - fileName.length() - 1);
                return;
            }

            case 0x64:
                writeShape(tag, ac, tag.totalSize - tag.headerSize);
                return;

            default:
                warn(StringUtils2.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.",
                    offset));
                return;
        }
    }
    
    /**
     * Writes a shape described by the PICF structure.
     * 
     * @param tag                   The PICF structure.
     * @param ac                    The run attributes.
     * @param drawingDataLength     The length of the drawing data.
     * @throws Exception 
     */
    private void writeShape(ShapeRange tag, AttributeSink ac, int drawingDataLength)
        throws Exception
    {
        ClippableShape shape;
        // Zero data length gives an empty shape of kind 75 instead of reading shape data.
        if (drawingDataLength == 0)
        {
            shape = new ClippableShape(document.getDocument(),
                75);
        }
        else
        {
            shape = document.getShapeData(drawingDataLength);
        }

        // No shape frame available.
        if (shape == null)
            return;

        if (!tag.isValid())
        {
            warn("Invalid PICF structure, shape is ignored.");
            return;
        }

        shape.applyAttributes(ac);
        tag.applyTo(shape);
        setShapeVisibility(shape);

        document.getDataWriter().writeShape(shape);
    }
    
    /**
     * Initializes shape visibility.
     * 
     * @param shape     The shape.
     */
    private void setShapeVisibility(ShapeNode shape)
    {
        // In a changed document every shape is shown; otherwise geometric shapes are hidden and
        // other shapes keep their setting.
        if (document.isChanged())
            shape.setVisible(true);

        else if (shape.isGeometric())
            shape.setVisible(false);
    }

    /**
     * Writes the floating shape anchored at the given position, including its text boxes.
     * 
     * @param shapeId       The local character position of the anchor.
     * @param attrs         Current run attributes.
     * @throws Exception 
     */
    private void writeFloatingShape(int shapeId, AttributeSink attrs) throws Exception
    {
        ShapeAnchorTable structTable;
        AnchorRecord shapeTag = (structTable = document.getAnchorTable(storyType)).findAnchor(shapeId);
        
        if (shapeTag == null)
        {
            warn("Couldn't get FSPA structure for shape, shape is ignored.");
            return;
        }
        
        int columnIndex = ColumnIndexHelper.getColumnIndex(storyType);

        ShapeNode shape = document.getOfficeArtShape(shapeTag.shapeId, columnIndex);

        // A shape with geometry is kept, as a shallow clone, only when it is top-level (column 0),
        // not a group and not geometric. Shapes without geometry pass through unchanged.
        if (hasShapeGeometry(shape))
        {
            // Such a shape is kept only as a clone of a plain top-level shape.
            if (columnIndex != 0 || shape.isGroup() || shape.isGeometric())
            {
                shape = null;
            }
            else
            {
                shape = (ShapeNode)shape.cloneNode(false);

                // A duplicated anchor is replaced by the earliest earlier anchor with the same
                // shape id.
                if (shapeTag.isDuplicated())
                {
                    shapeTag = findShapeMatch(structTable, shapeTag);
                }
            }
        }

        if (shape == null)
        {
            warn("Couldn't get OfficeArt record for shape, shape is ignored.");
            return;
        }

        shapeTag.applyTo(shape,
            document.getFileInfo().version > 0xC1);
        shape.applyAttributes(attrs);

        // Groups skip the visibility rule; only their leaf shapes are walked below.
        if (!shape.isGroup())
            setShapeVisibility(shape);

        // Spawn root shape of the complex.
        document.getDataWriter().writeShape(shape);

        // Process all shapes that may be present inside the group.
        writeGroupShapes(shape);
    }
    
    /**
     * Finds the first anchor before the given one that has the same shape id.
     * 
     * @param structTable   The anchor table.
     * @param shapeTag      The anchor to match.
     * @return The matching anchor, or the given one if there is none.
     */
    private static AnchorRecord findShapeMatch(ShapeAnchorTable structTable,
        AnchorRecord shapeTag)
    {
        // The scan stops at shapeTag itself, so only anchors before it can match.
        AnchorRecord replacement = shapeTag;
        AnchorRecord current;

        for (int i = 0; i < structTable.getAnchors().getCount(); i++)
        {
            current = structTable.getAnchors().get(i);
            if (TypeCaster.areEqual(shapeTag, current))
                break;

            if (current.shapeId == shapeTag.shapeId)
            {
                replacement = current;
                break;
            }
        }
        return replacement;
    }
    
    /**
     * Verifies if shape contains any valid geometry.
     * 
     * @param shape     The shape.
     * @return Whether the shape has geometry.
     */
    private boolean hasShapeGeometry(ShapeNode shape)
    {
        // Empty shape record is invalid.
        if (shape == null)
            return false;
        
        // A non-geometric shape needs a geometry; a geometric one must appear in the document's
        // geometric shape list.
        if (!shape.isGeometric())
        {
            if (shape.getGeometry() != null)
                return true;
        }
        else
        {
            // If this reference is geometrical its shape will be in list of geometric shapes.
            ShapeList shapeList = document.getDocument().getGeometricShapes();
            for (int i = 0; i < shapeList.getCount(); i++)
            {
                if (TypeCaster.areEqual(shape, shapeList.get(i)))
                    return true;
            }
        }
        return false;
    }
    
    /// Recursively walks the group shapes and writes the text boxes on the way.
    private void writeGroupShapes(ShapeNode parentShape) throws Exception
    {
        Node2 currentNode;
        
        if (parentShape.isGroup())
        {
            ImageElement curGroup = (ImageElement)parentShape;
            for (currentNode = curGroup.getFirstChild();
                currentNode != null; currentNode = currentNode.getNextSibling())
            {
                ShapeNode childShape = (ShapeNode)currentNode;
                writeGroupShapes(childShape);
            }
            return;
        }

        ShapeAnchorTable stylesTable = document.getAnchorTable(storyType);
        
        TextBoxRange entry = stylesTable.findTextBox(
            parentShape.getShapeId());
        if (entry != null && entry.getLength() > 0)
        {
            ClippableShape shape = (ClippableShape)parentShape;
            document.getDataWriter().startTextBox(shape);

            // The text box story is written by its own writer.
            DocumentRangeWriter section = new DocumentRangeWriter(document,
                ColumnIndexHelper.getTextBoxStory(storyType));
            section.writeRange(entry.getStart(), entry.getLength(), null);

            document.getDataWriter().endTextBox(shape);
        }
    }

    /**
     * Looks up the reference at the given position.
     * 
     * @param cp        The character position.
     * @param offset    Receives the index of the list that holds the reference.
     * @return The reference, or null.
     */
    private FieldResult lookupFieldResult(int cp, WidthCounter offset)
    {
        // References exist only in the main story. The primary list is tried first; offset is set
        // to 0 or 1 to say which list matched, and that value selects the note story.
        FieldResult result = null;

        offset.setValue(0);

        if (storyType == 0)
        {
            int shapeId = document.getFileInfo().toLocalCp(cp);
            if ((result = document.getPrimaryReferences().findAt(shapeId)) == null)
            {
                offset.setValue(1);
                result = document.getSecondaryReferences().findAt(shapeId);
            }
        }

        return result;
    }

    private void writeFieldResult(FieldResult tag, int type, TextRange range, int cp, int limit,
        DrawingParams drawings, AttributeSink ac) throws Exception
    {
        String user = null;

        // Non-auto notes carry the rest of the segment as text. In a symbol run whose text starts
        // with '(', the symbol character and its font are used instead.
        if (!tag.isAuto)
        {
            user = new String(range.getChars(), cp, limit - cp);

            if (drawings.isSpecial && drawings.symbolChar != 0)
            {
                if (user.charAt(0) == '(')
                {
                    user = StringUtils2.repeat(drawings.symbolChar, 1);
                    ac.applyFont(drawings.symbolFont);
                }
            }
        }

        // Write full tag attributes with inlined value if present.
        document.getDataWriter().startNote(type, tag.isAuto, user, ac);

        DocumentRangeWriter docWriter = new DocumentRangeWriter(document, ReferenceList.getStoryType(type));
        docWriter.writeRange(tag.getStart(), tag.getLength(), null);

        document.getDataWriter().endNote();
    }
    
    private void writeAnnotation(int cp, AttributeSink ac) throws Exception
    {
        AnnotationList list = document.getAnnotations();
        int index = list.getReferences().findIndex(cp);

        if (index < 0)
        {
            warn(StringUtils2.format("Invalid annotation reference at local CP: 0x{0:x4}.", cp));
            return;
        }

        AnnotationDescriptor descriptor = list.getReferences().get(index);
        String author = list.getAuthor(descriptor.authorIndex);

        // Look up the related annotation, if any.
        int end = -1, nextCp;
        // A negative target index is ignored and end stays -1.
        if (descriptor.relatedOffset != 0 && (nextCp = index + descriptor.relatedOffset) >= 0)
        {
            AnnotationDescriptor next = list.getReferences().get(nextCp);
            end = next.id;
        }

        // Write full tag attributes with inlined value if present.
        document.getDataWriter().startComment(descriptor.id,
            end, descriptor.initials, author, descriptor.date, ac);

        DocumentRangeWriter annoWriter = new DocumentRangeWriter(document, 3);

        // Write the annotation text.
        cp = list.getTextRanges().getPosition(index);
        // The annotation text runs from this entry's position to the next one's.
        annoWriter.writeRange(cp, list.getTextRanges().getPosition(index + 1) - cp, null);

        document.getDataWriter().endComment();
    }
    
    /**
     * Caches the global CP of the next shape anchor and recomputes it only once cp moves past it.
     */
    private void updateLastSpecialPos(int cp)
    {
        // Only the main and header/footer stories are tracked.
        if (storyType != 0 && storyType != 2)
            return;

        // Already ahead of this position.
        if (lastSpecialPos >= 0 && lastSpecialPos >= cp)
            return;

        ShapeAnchorTable chunks = document.getAnchorTable(storyType);

        // A position outside the story maps to the end.
        int CP;
        try
        {
            CP = document.getFileInfo().toLocalCp(cp);
        }
        catch (Exception ex)
        {
            // A CP outside the story maps to Integer.MAX_VALUE for the anchor search.
            CP = Integer.MAX_VALUE;
        }

        // Find the next anchor at or after the position.
        MapCursor entry = chunks.getAnchors().findFrom(CP);
        CP = entry.getKey();

        lastSpecialPos = document.getFileInfo().toGlobalCp(storyType, CP);
    }
    
    private void warn(String message) throws Exception
    {
        // All warnings from this class use this level, except the two raised directly at level 1.
        reportWarning(16777216, message);
    }
    
    private void reportWarning(int level, String message) throws Exception
    {
        document.getDataWriter().reportWarning(level, message);
    }
}
