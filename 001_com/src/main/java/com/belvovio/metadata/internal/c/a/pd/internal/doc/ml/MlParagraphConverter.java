/*
 * Turns a span of a Word binary document's text into a paragraph element with runs. addParagraph
 * scans from a character position to the paragraph's end mark. layoutRange then splits that span
 * into formatting runs, applies paragraph properties from the Papx, and passes each run to addRuns
 * and appendRunContent. Control characters become breaks, field characters, symbols, pictures or
 * cell-end runs, and other characters are appended as text or instruction text according to
 * fieldState. fieldState, skipCount and paragraphCounter are instance state that carries over
 * between calls, so a field begun in one paragraph still routes text in the next. The document
 * must be set before any conversion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.FieldDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Grpprl;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Papx;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SectionLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.foundation.rendering.LayoutEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;

import java.util.ArrayList;
import java.util.List;

public class MlParagraphConverter {
    private OpenXmlDocumentWriter xmlWriter;
    private WordDocument document;
    /**
     * Set to Instr by a field-begin character and back to Text by a separator or field end;
     * appendChar uses it to decide where each character goes.
     */
    private int fieldState = TextType.Text;
    /**
     * Used by layoutRange only when the document has no paragraph property entries at all.
     */
    private Papx lastPapx;
    /**
     * Decremented by addRuns on every skipped or empty buffer; while it is positive, whole runs
     * are dropped.
     */
    private int skipCount = 0;
    /**
     * Counts paragraphs laid out with a page break after them; the value before the increment is
     * passed to the paragraph properties.
     */
    private int paragraphCounter = 0;

    public OpenXmlDocumentWriter getXmlDocumentWriter() {
        return xmlWriter;
    }

    public void setXmlDocumentWriter(OpenXmlDocumentWriter value) {
        xmlWriter = value;
    }

    public WordDocument getDocument() {
        return document;
    }

    public void setDocument(WordDocument value) {
        document = value;
    }

    public void setLastPapx(Papx value) {
        lastPapx = value;
    }

    public int addParagraph(Wp paragraph, int startCp, boolean inCell) {
        return addParagraph(paragraph, startCp, inCell, Integer.MAX_VALUE);
    }

    /**
     * Returns the position right after the consumed end mark, or the position where the scan
     * stopped if it hit limit or the end of the text. Doubled cell or row marks met on the way
     * stay inside this paragraph and are recorded in endMarks so layoutRange can emit an extra
     * carriage-return run for them.
     */
    public int addParagraph(Wp paragraph, int startCp, boolean inCell, int limit) {
        int pos = startCp;
        // MS Word doubles the cell mark in the end of a row
        // but it always adds the last one at the end of the table
        List<Integer> endMarks = new ArrayList<>();
        // Example: text "Hi\r" with startCp 0 stops at the CR at 2, which is not doubled because
        // no character follows it, and the paragraph ends at 3.
        while (pos < document.getText().length() && pos < limit) {
            char ch = document.getText().charAt(pos);
            // Since && binds tighter than ||, a form feed ends the scan only when a page break is
            // recorded at its own position; other form feeds stay in the paragraph text.
            if (ch == 13 || ch == 7 || ch == 12 && isPageBreakAfter(pos - 1)) {
                // Is it cell/row mark or just the doubled mark when the cell is empty
                if (pos > 0 && (!inCell && document.getText().length() > pos + 1 &&
                        ObjectUtils.areEqual(Integer.valueOf(document.getParagraphs().getIndexAt(pos - 1)),
                                Integer.valueOf(document.getParagraphs().getIndexAt(pos + 1))) ||
                        ObjectUtils.areEqual(document.getParagraphs().getPapxAt((long) (pos - 1)),
                                document.getParagraphs().getPapxAt((long) (pos + 1))) &&
                                document.getText().length() > pos + 1 && document.getText().charAt(pos + 1) == 12)) {
                    // this is the doubled mark: remember it and go on past it
                    endMarks.add(pos);
                    pos += 1;
                    continue;
                }
                // A real end mark: stop here so the code below can consume it.
                break;
            }
            pos += 1;
        }
        // If the scan stopped at limit or at the end of the text, no mark is consumed and the
        // range ends at pos.
        if (pos < document.getText().length() && pos < limit) {
            // A form feed is included in the range, and the paragraph counts as page-broken if a
            // break is recorded right after it.
            if (document.getText().charAt(pos) == 12) {
                return layoutRange(paragraph, startCp, pos + 1, isPageBreakAfter(pos), endMarks);
            }

            // Step past the CR or cell mark so it becomes the last character of the range.
            pos += 1;
        }
        return layoutRange(paragraph, startCp, pos, false, endMarks);
    }

    /**
     Add runs to the paragraph element
     @param paragraph The paragraph element
     @param startCp Start position inside the main document
     @param endCp Position right after the paragraph end mark inside the main document
     @param pageBreak If there is a page break right after the paragraph end mark
     @param hasCellMarkBefore End mark of the cell or row
     @return Position right after the paragraph end mark inside the main document
     */
    protected int layoutRange(Wp paragraph, int startCp, int endCp, boolean pageBreak, List<Integer> hasCellMarkBefore) {
        paragraph.setPPr(new WpPr());
        int pos = startCp;
        // The Papx is looked up at the paragraph's start position, so the whole paragraph takes
        // the properties in force there.
        Papx papx = document.getParagraphs().getPapxList().size() > 0
                ? document.getParagraphs().getPapxAt((long) pos) : lastPapx;
        // Get the concatenated sprms for the paragraph
        Grpprl[] grpprls = document.getCharacterFormatting().getGrpprls(pos, endCp);
        // Get range limits too
        long[] cpLims = document.getCharacterFormatting().getRunLimits(pos, endCp);

        // The last run's sprms are passed with the paragraph properties; with no runs at all, the
        // paragraph keeps the empty WpPr set above.
        if (grpprls.length != 0) {
            Grpprl lastGrpprl = grpprls[grpprls.length - 1];
            if (pageBreak) {
                if (papx != null)
                    paragraph.getPPr().accept(document, papx.getProperties(), papx.getStyleIndex(), lastGrpprl,
                            document.getPageBreaks().getAt(endCp), paragraphCounter);
                // Incremented even when papx is null, so the counter tracks page-broken
                // paragraphs, not applied properties.
                paragraphCounter += 1;
            } else
                if (papx != null)
                    paragraph.getPPr().accept(document, papx.getProperties(), papx.getStyleIndex(), lastGrpprl, null, -1);

        }
        TextRunState runState = new TextRunState();
        // Add runs
        for (int k = 0; k < grpprls.length; k++) {
            // Get the range limits
            long cp1 = cpLims[k];
            // cpLims holds one more entry than grpprls: run k spans cpLims[k] to cpLims[k + 1].
            long cp2 = cpLims[k + 1];
            // Check limits
            if (k == 0 && cp1 < pos)
                cp1 = pos;
            // The first and last runs can extend beyond the paragraph, so they are clipped to
            // startCp and endCp; for example, a run spanning 5 to 20 in a paragraph spanning 8 to
            // 15 keeps only 8 to 15.
            if (k == grpprls.length - 1 && cp2 > endCp)
                cp2 = endCp;
            // get chars for the run
            char[] newArray = document.getText().getChars((int) cp1, (int) (cp2 - cp1));
            // Check if the field begins or ends. We need this information for
            // field text conversion (field instructions should be stored as
            // instrText and not simple text elements)

            if (!runState.isHasContent()) {
                // Field tracking has two stages: first look for an accepted field begin, then,
                // once one is seen, for an accepted field end.
                runState.setHasContent(isFieldBegin(newArray, (int) cp1));
                if (runState.isHasContent()) {
                    runState.setCount( (int) cp1);
                }
            } else {
                // Checked only after a field begin has been seen, so an end character before any
                // begin is ignored here.
                runState.setFlushed(isFieldEnd(newArray, (int) cp1));
                if (runState.isFlushed()) runState.setDepth((int) cp1);
            }

            // Add the cell mark if there is one
            boolean hasCellMark = false;
            // Doubled marks are found in increasing order, so only the head of the list can match
            // the last character of this run.
            if (hasCellMarkBefore.size() > 0 && hasCellMarkBefore.get(0)
                    == cp2 - 1) {
                // Removed once consumed so the next mark is compared with later runs.
                hasCellMarkBefore.remove(0);
                hasCellMark = true;
            }

            // Bookmarks are looked up by position over the run's range, excluding its end, so a
            // mark at a run boundary is emitted by only one run.
            addBookmarks(paragraph, pos, pos + newArray.length);

            // Add runs to the paragraph element
            pos = addRuns(paragraph, newArray, grpprls[k], pos, papx.getStyleIndex(), hasCellMark, runState);

            // After both the begin and the end of a field have been seen, a fresh state starts
            // tracking the next field.
            if (runState.isFlushed() && runState.isHasContent()) {
                runState = new TextRunState();
            }
        }
        // endCp is returned as given, whatever positions the runs covered.
        return endCp;
    }

    /**
     * True only if the run starts with an end character and the field entry at the same position
     * has marker code 21 and the one accepted field type.
     */
    private boolean isFieldEnd(char[] buffer, int cp1) {
        if (buffer.length == 0 || buffer[0] != 0x0015) {
            return false;
        }
        if (document.getFields() == null || document.getFields().getPositions().size() == 0) {
            return false;
        }
        // The descriptor list is indexed in parallel with the positions list, so the position
        // index selects the descriptor.
        int index = document.getFields().getPositions().indexOf(new Long(cp1));
        FieldDescriptor foundData = (FieldDescriptor) document.getFields().getDescriptors().get(index);
        if (foundData.getMarker().getCode() == 21) {
            if (foundData.getFieldType() == 0x8C)
                return true;
        }
        return false;
    }

    /**
     * Mirrors isFieldEnd for begin characters, requiring marker code 19 and its own accepted field
     * type.
     */
    private boolean isFieldBegin(char[] buffer, int cp1) {
        if (buffer.length == 0 || buffer[0] != 0x0013) {
            return false;
        }
        if (document.getFields() == null || document.getFields().getPositions().size() == 0) {
            return false;
        }
        int index = document.getFields().getPositions().indexOf(new Long(cp1));
        FieldDescriptor foundData = (FieldDescriptor) document.getFields().getDescriptors().get(index);
        if (foundData.getMarker().getCode() == 19) {
            if (foundData.getFieldType() == 0x58)
                return true;
        }
        return false;
    }

    /**
     * Each bookmark is emitted as an empty run holding only a start or end element, placed before
     * the text run of the same range.
     */
    private void addBookmarks(Wp paragraph, int pos1, int pos2) {
        if (this.getDocument().getBookmarks().size() == 0)
            return;

        for (int pos = pos1; pos < pos2; pos++)
        {
            Long bookmarkNameKey = new Long(pos);
            List<BookmarkExt> bookmarkExts = (List<BookmarkExt>) (List) this.getDocument().getBookmarks().get(bookmarkNameKey);
            if (bookmarkExts != null)
            {
                // Several bookmarks may share a position; each gets its own run, in list order.
                for(BookmarkExt bookmarkId : (List<BookmarkExt>) (List) this.getDocument().getBookmarks().get(bookmarkNameKey)) {
                    Wr r = new Wr();
                    paragraph.getRs().add(r);

                    switch (bookmarkId.BookmarkType) {
                        case Start:
                            r.setBookmarkStart(new NamedIdProperties());
                            // The bookmark name is used both as the id and as the name, so start
                            // and end elements pair up by name.
                            r.getBookmarkStart().setId(bookmarkId.BookmarkName);
                            r.getBookmarkStart().setName(bookmarkId.BookmarkName);
                            break;
                        case End:
                            r.setBookmarkEnd(new IdProperties());
                            r.getBookmarkEnd().setId(bookmarkId.BookmarkName);
                            break;
                    }

                }
            }
        }
    }

    /**
     * Returns pos advanced by the buffer length whether or not a run was written, which keeps the
     * caller's position in step with the text.
     */
    protected int addRuns(Wp paragraph, char[] buffer,
                          Grpprl grpprl, int pos, int papxSprms, boolean hasCellMark, TextRunState runState) {
        // An empty buffer produces no run, but it still decrements skipCount.
        if (skipCount > 0 || buffer.length == 0) {
            skipCount -= 1;
            return pos + buffer.length;
        }
        // body/p/r
        Wr run = new Wr();
        paragraph.getRs().add(run);
        run.setRPr(new WrPr());
        // Run properties combine the run's sprms with the paragraph style index.
        run.getRPr().accept(this.document, grpprl.getSprms(),
                false, papxSprms);

        appendRunContent(run, buffer, pos, grpprl, runState);

        // The extra run carries the same formatting and only a carriage return, reproducing the
        // doubled cell mark that addParagraph kept inside the paragraph.
        if (hasCellMark && buffer[buffer.length - 1] == 13) {
            run = new Wr();
            paragraph.getRs().add(run);
            run.setRPr(new WrPr());
            run.getRPr().accept(this.document, grpprl.getSprms(),
                    false, papxSprms);
            run.setCr(true);
        }
        return pos + buffer.length;
    }

    private FontEntry lookupFont(short index) {
        // The index is used directly as a position in the font table's entry list.
        return ValueConverter.castTo(document.getCharacterFormatting().getFontTable().entries.getList().get(index), FontEntry.class);
    }

    /**
     * Results go through one-element arrays; with no symbol sprm, the font name stays empty and
     * the character stays 0.
     */
    private void readSymbolFont(Grpprl grpprl, String[] outName, short[] outCharacter) {
        outName[0] = "";
        outCharacter[0] = 0;
        // Only the first symbol sprm in the list is used.
        for (Sprm prl : grpprl.getSprms()) {
            // symbol sprm: font index and character code
            if (prl.getSprmCode().getValue() != 0x6A09)
                continue;
            // The operand holds the font index in bytes 0-1 and the character code in bytes 2-3.
            // Each toInt16 reads two bytes, so the operand must be at least 4 bytes long.
            short fontIndex = (short) BitConverter.toInt16(prl.getOperandBytes(), 0);
            short symbol = (short) BitConverter.toInt16(prl.getOperandBytes(), 2);
            outName[0] = lookupFont(fontIndex).getName();
            outCharacter[0] = symbol;
            return;
        }
    }

    /**
     * The sprms are scanned in order and the first one with a listed code decides the answer;
     * appendRunContent uses the result to choose between plain text and picture, object or symbol
     * conversion for characters 1, 8 and '('.
     */
    private static boolean isHiddenRun(Grpprl grpprl) {
        for (Sprm prl : grpprl.getSprms()) {
            switch (prl.getSprmCode().getValue()) {
                case 0x0855:
                    // For this code the answer comes from the first operand byte: only the value 1
                    // gives true.
                    return (prl.getOperandBytes()[0] == 1);
                case 0x6A03:
                case 0x6A12:
                    return true;
                case 0x6A09:
                    return true;
                default:
                    continue;
            }
        }
        return false;
    }

    /**
     * Checks whether a break is recorded at pos + 1, so isPageBreakAfter(pos - 1) tests pos
     * itself; it is a linear scan of the positions list.
     */
    protected boolean isPageBreakAfter(int pos) {
        int paraEnd = pos + 1;
        int idx = 0;
        for (idx = 0; idx < document.getPageBreaks().getPositions().size(); idx += 1) {
            if (((Long) document.getPageBreaks().getPositions().get(idx)).longValue() == paraEnd) {
                return true;
            }
        }
        return false;
    }

    /**
     * Int constants for the text targets that appendChar can write to, registered with EnumUtils
     * so they can be resolved by name.
     */
    public static final class TextType extends EnumUtils {
        public static final int Text = 0;
        public static final int Instr = 1;
        public static final int Del = 2;
        public static final int DelInstr = 3;

        static {
            EnumUtils.register(new EnumUtils.SimpleEnum(TextType.class, Integer.class) {{
                addConstant("Text", (long) TextType.Text);
                addConstant("Instr", (long) TextType.Instr);
                addConstant("Del", (long) TextType.Del);
                addConstant("DelInstr", (long) TextType.DelInstr);
            }});
        }

        private TextType() {}
    }


    /**
     * Walks the run's characters, keeping text_begin at the document position of the current
     * character, and turns each control character into the matching run element.
     */
    protected void appendRunContent(Wr run, char[] buffer, int pos, Grpprl grpprl, TextRunState runState) {
        int text_begin = pos;
        boolean hiddenTextInRun = isHiddenRun(grpprl);

        for (int i = 0; i < buffer.length; i++) {
            char ch = buffer[i];
            switch (ch) {
                // Annotation marks fall through to the CR case and produce nothing.
                case 0x0005:
                    // Annotation reference mark
                case 0x000D: //CR is ignored here
                    break;
                case 0x0002:
                    // footnote mark
                    // TODO: Add footnote
                    if (hiddenTextInRun)
                        break;
                    appendChar(run, ch);
                    break;
                // Inside a field begun with the accepted type, the object is converted as a field
                // object; otherwise it is converted as a picture.
                case 0x0001: // picture or OLE2 object
                    if (hiddenTextInRun == false) {
                        appendChar(run, ch);
                        break;
                    }
                    if (runState.isHasContent()) {
                        MlFieldObjectConverter.convert(document, run, grpprl, xmlWriter);
                    } else {
                        MlPictureConverter.convert(document, run, grpprl, xmlWriter);
                    }
                    break;
                // The shape anchor is looked up at this character's own position, and nothing is
                // written if no anchor or picture matches.
                case 0x0008: // floating image
                    if ( hiddenTextInRun == false) {
                        appendChar(run, ch);
                        break;
                    }
                    SectionLayout sectionLayout = document.getShapes()
                            .anchors.find(text_begin);
                    if (sectionLayout == null)
                        break;
                    Object pict = document.getShapes().pictures
                            .get(sectionLayout.getSequence());
                    if (pict != null)
                        MlPictureConverter.convert(this.document, sectionLayout, pict, run, xmlWriter);
                    break;
                case 0x000B:
                    // line break
                    run.setBr(new Wbr());
                    break;
                case 0x0007:
                    // table row/cell mark
                    break;

                // A page break element is written only if no break is recorded right after this
                // character; in both cases a layout event is recorded when the layout keeps
                // events.
                case 0x000C:
                    // page break
                    if (isPageBreakAfter(text_begin) == false) {
                        run.setBr(new Wbr());
                        run.getBr().setType(Wbr.WbrType.Page);
                    }
                    if (document.getLayout() != null && document.getLayout().getEvents() != null)
                        document.getLayout()
                                .getEvents().add(
                                new LayoutEvent(1, 0, 1));
                    break;
                case 0x000E:
                    // column break
                    run.setBr(new Wbr());
                    run.getBr().setType(
                            Wbr.WbrType.Column);
                    break;
                // The begin element is written only for a field of the accepted type; instruction
                // routing starts for every field.
                case 0x0013:
                    // field begin
                    fieldState = TextType.Instr;
                    if(runState.isHasContent()) {
                        run.setFldChar(new WfldChar());
                        run.getFldChar().setFldCharType(WfldChar.WfldCharTypeProperty.Begin);
                    }
                    break;
                case 0x0014:
                    // field separator
                    run.setFldChar(new WfldChar());
                    run.getFldChar().setFldCharType(WfldChar.WfldCharTypeProperty.Separate);
                    fieldState = TextType.Text;
                    break;
                case 0x0015:
                    //field end
                    run.setFldChar(new WfldChar());
                    run.getFldChar().setFldCharType(WfldChar.WfldCharTypeProperty.End);
                    fieldState = TextType.Text;
                    break;
                // With the flag set, '(' becomes a symbol element built from the run's symbol
                // sprm, using an empty font name and code 0 if there is none.
                case '(': {
                    if (hiddenTextInRun == false) {
                        appendChar(run, ch);
                        break;
                    }
                    String symbolFontName = null;
                    String[] tmp = new String[] { symbolFontName };
                    String[] outName = tmp;
                    short symCharacter = 0;
                    short[] tmp2 = new short[] { symCharacter };
                    short[] outCharacter = tmp2;
                    readSymbolFont(grpprl, outName, outCharacter);
                    symbolFontName = outName[0];
                    symCharacter = outCharacter[0];
                    run.setSym(new Wsym());
                    run.getSym().setFont(symbolFontName);
                    run.getSym().setC(new WshortHexNumberType(symCharacter));
                    break;
                }
                default:
                    // Tabs and printable characters other than 0xFFFF are kept; all other control
                    // characters are dropped.
                    if (ch > 31 && ch != 0xFFFF || ch == 0x0009) {
                        appendChar(run, ch);
                    }
                    break;
            }
            // Advanced for every character, including dropped ones, so positions stay aligned with
            // the document text.
            text_begin += 1;
        }
    }

    /**
     * Appends one character to the element chosen by fieldState.
     */
    private void appendChar(Wr run, char ch) {
        switch(fieldState) {
            case TextType.Text:
                // The text element is created lazily on first use, so runs holding only breaks or
                // field characters carry no text element.
                if (run.getT() == null) {
                    run.setT(new Wt());
                }
                run.getT().setVal(StringHelper.concat(new Object[]{run.getT().getVal(), Character.valueOf(ch)}));
                break;
            case TextType.Instr:
                run.setInstrText(StringHelper.concat(new Object[]{run.getInstrText(), Character.valueOf(ch)}));
                break;
            case TextType.Del:
                run.setDelText(StringHelper.concat(new Object[]{run.getDelText(), Character.valueOf(ch)}));
                break;
            case TextType.DelInstr:
                run.setDelInstrText(StringHelper.concat(new Object[]{run.getDelInstrText(), Character.valueOf(ch)}));
                break;
            default:
                break;
        }
    }
}
