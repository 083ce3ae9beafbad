/*
 * Holds paragraph formatting collected from a source and copies it onto several kinds of target:
 * records, font providers, runs, paragraph elements and list series formats. applyTo is the shared
 * core: it copies the font index, tab presence, style color, frame geometry and anchors,
 * alignment, mark and run formats, extensions and attributes. The other apply and copy methods
 * call it first and then add language, scaling, spacing, change tracking and list data.
 * applyRunProps finds the list through the numbering's list index, picks a series format and may
 * call applyNumberingTo, which copies that format into the list's level overrides. The border and
 * numbering objects are created on first access through their getters.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.document.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.core.document.shapes.runtime.system.collections.ListUtil;

import java.util.ArrayList;

class ParagraphFormat extends FormatBase {

    /**
     * While true, the indent field is ignored by applyRunProps and applyToRange; only setIndent
     * clears it.
     */
    boolean autoIndent = true;
    boolean keepLines = false;
    /**
     * When false, list targets receive the custom text if it is non-empty, otherwise the number.
     */
    boolean plainText = true;
    /**
     * When true, line spacing is not copied by copyToRun, applyToParagraph, applyRunProps or
     * applyToRange.
     */
    boolean noSpacing = false;
    // 0x40: deleted, 0x10: moved; 0x4, 0x1000, 0x2000, 0x4000: bold, italic, underline, strike
    int flags;
    /**
     * Most targets are told only whether tabs exist; applyTo also passes the object itself.
     */
    TabStops tabs;
    /**
     * Makes applyTo clear both anchor flags even when the frame origin is zero, unless the caller
     * sets ignoreSpacing.
     */
    boolean forceSpacing = false;
    /**
     * Defaults to false, so copyToRun ends by hiding the run and setting mark visibility mode 1
     * unless this is set.
     */
    boolean visible = false;
    /**
     * Copied into the target's font settings only when isStyleMatched reports no match.
     */
    private DrawingColor style;
    private String text;
    private int number;
    private int indent;
    private boolean hidden;
    /**
     * Supplies the font table that isStyleMatched searches.
     */
    private DocumentContext2 document;
    /**
     * Created by getBorder; applyTo and copyToRun pass this field directly, so they pass null
     * until getBorder has run.
     */
    private Shading border;

    ParagraphFormat(DocumentContext2 document, DrawingShape shape)
    {
        super(shape);
        this.document = document;
    }


    boolean isHidden()
    {
        return hidden;
    }

    void setHidden(boolean value)
    {
        hidden = value;
    }

    Shading getBorder()
    {
        if (border == null) border = new Shading();
        return border;
    }

    void setStyle(DrawingColor value)
    {
        style = value;
    }

    private NumberingInfo numbering;

    /**
     * Creates the numbering on first call, so applyRunStyle, applyRunProps and applyToRange always
     * leave a numbering object behind.
     */
    NumberingInfo getNumbering()
    {
        if (numbering == null) numbering = new NumberingInfo();
        return numbering;
    }

    /**
     * Returns null until getNumbering has been called, letting callers tell whether numbering was
     * ever set.
     */
    NumberingInfo getNumberingRaw()
    {
        return numbering;
    }

    void setNumber(int value)
    {
        number = value;
    }

    void setText(String value)
    {
        text = value;
    }

    /**
     * Also turns off autoIndent, which is the only way the stored indent reaches list targets.
     */
    void setIndent(int value)
    {
        autoIndent = false;
        indent = value;
    }

    /**
     * Looks up the font at getFontIndex in the document's font table; an unknown index gives
     * false, so callers then copy the style color.
     */
    boolean isStyleMatched()
    {
        FontInfo2 font = document.getFontTable().findFont(getFontIndex());
        if (font == null) return false;
        return FontMatcher.matches(font, style);
    }

    /**
     * Font index, tabs and color are written only when a font index is set (not -1); alignment is
     * always written.
     */
    void saveTo(ParagraphRecord to)
    {
        if (getFontIndex() != -1)
        {
            to.setFontIndex(getFontIndex());
            to.setHasTabs(tabs != null);
            if (!isStyleMatched())
                to.getFontSettings().setColor(style);
        }
        to.setAlignment(getAlignment());
    }

    /**
     * ignoreFrame skips all frame and bounds copying; ignoreSpacing keeps the anchor flags as
     * copied instead of clearing them for an offset frame.
     */
    void applyTo(FontProvider to, boolean ignoreFrame, boolean ignoreSpacing)
    {
        to.setShading(border);
        if (getFontIndex() != -1)
        {
            to.fontCache = null;
            to.setFontIndex(getFontIndex());
            to.setTabs(tabs != null, tabs);
            if (!isStyleMatched()) to.getFontSettings().setColor(style);
        }
        if (!ignoreFrame)
        {
            // && binds tighter than ||, so this reads as (kind 3 with both X and Y above -2000) or
            // kind 4, 5 or 7; e.g. kind 3 with X at -3000 fails here and is also excluded by the
            // else-if, so no frame data is copied.
            if (to.getFrameKind() == 3 && (getFrameX() > -2000 && getFrameY() > -2000) || to.getFrameKind() == 4 || to.getFrameKind() == 5 || to.getFrameKind() == 7)
            {
                to.setFrameX(getFrameX());
                to.setFrameY(getFrameY());
                to.setFrameWidth(getFrameWidth());
                to.setFrameHeight(getFrameHeight());

                to.setHorizontalAnchored(isHorizontalAnchored());
                to.setVerticalAnchored(isVerticalAnchored());
                to.setAnchorLocked(isAnchorLocked());
                // With the origin at zero, only the bounds size is set; position mode and bounds X
                // and Y keep whatever the target had.
                if (getFrameX() == 0 && getFrameY() == 0)
                {
                    to.setBoundsWidth(getFrameWidth());
                    to.setBoundsHeight(getFrameHeight());
                }
                else
                {
                    to.setPositionMode(2003);
                    to.setBoundsX(getFrameX());
                    to.setBoundsY(getFrameY());
                    to.setBoundsWidth(getFrameWidth());
                    to.setBoundsHeight(getFrameHeight());

                    to.setHorizontalAnchored(isHorizontalAnchored());
                    to.setVerticalAnchored(isVerticalAnchored());
                    to.setAnchorLocked(isAnchorLocked());

                    // In this branch X or Y is non-zero, so the anchors are cleared whenever
                    // ignoreSpacing is false.
                    if (!ignoreSpacing)
                    {
                        if (forceSpacing || getFrameX() != 0 || getFrameY() != 0)
                        {
                            to.setHorizontalAnchored(false);
                            to.setVerticalAnchored(false);
                        }
                    }
                }
            }
            else if (to.getFrameKind() != 3)
            {
                to.setFrameX(getFrameX());
                to.setFrameY(getFrameY());
                to.setFrameWidth(getFrameWidth());
                to.setFrameHeight(getFrameHeight());
                to.setHorizontalAnchored(isHorizontalAnchored());
                to.setVerticalAnchored(isVerticalAnchored());
                to.setAnchorLocked(isAnchorLocked());
                if (!ignoreSpacing)
                {
                    if (forceSpacing || getFrameX() != 0 || getFrameY() != 0)
                    {
                        to.setHorizontalAnchored(false);
                        to.setVerticalAnchored(false);

                        // For these frame kinds an offset frame also gets position mode 2003 and
                        // full bounds, as in the first branch.
                        if (to.getFrameKind() == 6 || to.getFrameKind() == 5)
                        {
                            to.setPositionMode(2003);
                            to.setBoundsX(getFrameX());
                            to.setBoundsY(getFrameY());
                            to.setBoundsWidth(getFrameWidth());
                            to.setBoundsHeight(getFrameHeight());
                        }
                    }
                }
            }
        }
        to.setAlignment(getAlignment());
        // A mark-only format leaves the target's mark and run formats and mark flags untouched.
        if (!isMarkOnly())
        {
            to.getMarkFormat().copyFrom(getMarkFormat(), (CacheSlot) null);
            to.getRunFormat().copyFrom(getRunFormat(), null);
            to.setMarkHidden(isMarkHidden());
            to.setMarkOnly(isMarkOnly());
        }
        // Extensions and attributes are copied only when present, so a null here never clears a
        // value the target already holds.
        if (getPrimaryExtension() != null)
            to.setPrimaryExtension(getPrimaryExtension());
        if (getSecondaryExtension() != null)
            to.setSecondaryExtension(getSecondaryExtension());
        if (this.primaryAttribute != null)
            to.primaryAttribute = this.primaryAttribute;
        if (this.secondaryAttribute != null)
            to.secondaryAttribute = this.secondaryAttribute;
        if (this.tertiaryAttribute != null)
            to.tertiaryAttribute = this.tertiaryAttribute;
    }

    /**
     * Always ignores spacing; the flag is passed on as ignoreFrame.
     */
    void applyWithFlag(TextFormat to, boolean a)
    {
        applyTo(to, a, true);
    }

    /**
     * Like saveTo, but a mark-only format returns before the run format and alignment are copied.
     */
    void applyBasic(Bitstream to)
    {
        if (getFontIndex() != -1)
        {
            to.setFontIndex(getFontIndex());
            to.setHasTabs(tabs != null);
            if (!isStyleMatched())
                to.getFontSettings().setColor(style);
        }
        if (isMarkOnly()) return;
        to.getRunFormat().copyFrom(getRunFormat(), null);
        to.setAlignment(getAlignment());
    }

    /**
     * Visibility is forced on first and decided at the end by the visible field, after applyTo and
     * the other settings have been applied.
     */
    void copyToRun(TextRun to)
    {
        if (baseStyle != null)
        {
            to.baseStyle = baseStyle;
            to.setLinked(false);
        }
        to.getRunFormat().setVisible(true);
        to.getRunFormat().setApplied(true);
        to.getMarkFormat().setVisibilityMode(0);
        applyTo(to, false, false);
        to.setShading(border);
        to.setAnchorLocked(true);
        // Bit 0x40 (deleted) drops the change info; otherwise the change info is kept, the deleted
        // flag is cleared and bit 0x10 sets the moved flag.
        if ((flags & 0xFFFF & 0x40) != 0)
            to.setChangeInfo(null);
        else
        {
            to.setChangeInfo(changeInfo);
            to.setDeleted(false);
            to.setMoved((flags & 0xFFFF & 0x10) != 0);
        }
        to.setLanguage(getLanguage());
        to.setEmphasis(getEmphasis());
        to.setScaling(getScaling());
        to.setCharacterSpacing(getCharacterSpacing());
        if (!noSpacing)
            to.setLineSpacing(getLineSpacing());
        if (getRanges() != null)
        {
            String _text = to.getText();
            if (!StringHelper.isNullOrEmpty(_text))
            {
                int len = _text.length();
                // trim ranges that run past the end of the text
                for (int j = getRanges().size() - 1; j >= 0; j--)
                {
                    // The shared range list is trimmed in place and then handed to the run, so
                    // this format sees the trimmed list too.
                    StyledElement el = (StyledElement)getRanges().get(j);
                    if (el.getStart() >= len)
                    {
                        getRanges().remove(j);
                    }
                    else
                    {
                        // Scanning stops at the last range that fits, assuming earlier ranges end
                        // no later; e.g. text length 10 with ranges (3,5), (8,6), (12,2): (12,2)
                        // is removed, (8,6) becomes (8,2), and (3,5) ends at 8, so the loop stops.
                        if (el.getStart() + el.length <= len)
                            break;
                        el.length = len - el.getStart();
                    }

                }
            }
            // With empty or null run text the ranges are passed on without trimming.
            to.setRanges(getRanges());
        }
        if (!visible)
        {
            to.getRunFormat().setVisible(false);
            to.getMarkFormat().setVisibilityMode(1);
        }
    }

    /**
     * Unlike copyToRun, the paragraph keeps its change info even when deleted; the deleted bit
     * 0x40 only disables the given logger.
     */
    void applyToParagraph(Logger2 il, ParagraphElement para, ArrayList listLevels)
    {
        applyTo(para, false, false);
        if (baseStyle != null)
        {
            para.baseStyle = baseStyle;
            para.setLinked(false);
        }
        para.setChangeInfo(getChangeInfo());
        if ((flags & 0xFFFF & 0x40) != 0)
            il.setEnabled(false);
        para.setLanguage(getLanguage());
        para.setEffects(getEffects());
        para.setScaling(getScaling());
        para.setCharacterSpacing(getCharacterSpacing());
        if (!noSpacing)
            para.setLineSpacing(getLineSpacing());
    }

    /**
     * The numbering kind picks which text holder's run receives the format: kinds 2 and 3 exist in
     * both variants, kind 7 only without fooIL2, and any other kind does nothing.
     */
    void applyRunStyle(DrawingShape shape, boolean fooIL2)
    {
        if (fooIL2)
            switch (getNumbering().kind)
            {
                case 2:
                    copyToRun(shape.getPrimaryListText().getRun()); break;
                case 3:
                    copyToRun(shape.getSecondaryListText().getRun()); break;
            }
        else
            switch (getNumbering().kind)
            {
                case 2:
                    copyToRun(shape.getPrimaryText().getRun()); break;
                case 3:
                    copyToRun(shape.getSecondaryText().getRun()); break;
                case 7:
                    copyToRun(shape.getOtherText().getRun()); break;
            }
    }

    /**
     * Resolves the list from listData, chooses the series format that receives the paragraph
     * settings and, when the whole-list format was chosen, passes it on to applyNumberingTo.
     */
    void applyRunProps(DrawingShape shape, ArrayList listData, ArrayList list)
    {
        int ofs = -1;
        int numType = shape.getType();
        boolean isList = false;
        SeriesFormat listInfo = null;
        // The list index is masked to 16 bits, so -1 becomes 65535 and returns here unless
        // listData is that large.
        if ((getNumbering().listIndex & 0xFFFF) >= listData.size()) return;
        ListSource listSource = (ListSource)listData.get(getNumbering().listIndex & 0xFFFF);
        // A null source leaves listInfo null, so the method returns at the null check below.
        if (listSource != null)
        {
            // Kind 0 holds a table directory, kind 1 a list style; any other kind returns without
            // changes.
            if (listSource.kind == 0)
            {
                TableDirectory abst = (TableDirectory)listSource.value;
                numType = abst.getType();
                isList = true;
                // Level 0xFFFF means no level: the whole-list format is used, and ofs is set,
                // unless the list is a single-level bullet or symbol type whose level 0 has no
                // override format.
                if (getNumbering().levelIndex == 0xFFFF)
                {
                    if (!NumberFormats.isBulletType(numType) && !NumberFormats.isSymbolType(numType) || abst.getLevelCount() != 1)
                    {
                        ofs = getNumbering().listIndex & 0xFFFF;
                        listInfo = abst.getFormat();
                    }
                    else
                    {
                        // For a single-level bullet or symbol list, an override on level 0 still
                        // selects the whole-list format; otherwise level 0's own format is used.
                        ListLevel idxSrc = abst.getLevels().findByLevel(0);
                        if (idxSrc.getOverrideFormat() != null)
                        {
                            ofs = getNumbering().listIndex & 0xFFFF;
                            listInfo = abst.getFormat();
                        }
                        else
                            listInfo = idxSrc.getFormat();
                    }
                }
                else
                {
                    listInfo = abst.getLevels().findByLevel(getNumbering().levelIndex & 0xFFFF).getFormat();
                }
            }
            else if (listSource.kind == 1)
            {
                ListStyle ls = (ListStyle)listSource.value;
                listInfo = ls.getFormat();
            }
            else
                return;
        }
        if (listInfo == null) return;
        applyTo(listInfo, false, false);
        if (baseStyle != null)
            listInfo.baseStyle = baseStyle;
        listInfo.setChangeInfo(changeInfo);
        listInfo.setLinked((flags & 0xFFFF & 0x10) != 0);
        listInfo.setDeleted((flags & 0xFFFF & 0x40) != 0);
        listInfo.setRanges(getRanges());
        listInfo.setLanguage(getLanguage());
        listInfo.setEffects(getEffects());
        listInfo.setScaling(getScaling());
        listInfo.setCharacterSpacing(getCharacterSpacing());
        if (!noSpacing)
            listInfo.setLineSpacing(getLineSpacing());
        // Indent 9 always goes through unchanged; indent 3 on a list of type 7, 8, 15 or 16
        // becomes 0, e.g. indent 3 with type 8 sets 0 but with type 1 sets 3.
        if (!autoIndent)
        {
            boolean indentSet = false;
            if (indent != 9)
            {
                if (isList)
                    switch (indent)
                    {
                        case 3:
                            switch (numType)
                            {
                                case 7: case 8: case 15: case 16:
                                    listInfo.setIndent(0); indentSet = true;
                                    break;

                            }
                            break;
                    }
            }
            if (!indentSet)
                listInfo.setIndent(indent);
        }
        listInfo.setPlainText(plainText);
        if (!plainText)
        {
            if (!StringHelper.isNullOrEmpty(text))
                listInfo.setText(text);
            else
                listInfo.setNumber(number);
        }
        listInfo.setKeepLines(keepLines);
        // A bullet format with zero bullet flags falls back to the paragraph flag bits; otherwise
        // bullet bits 0x1, 0x2, 0x4, 0x8 and 0x10 set font flags 5, 3, 1, 2 and 4.
        if (getNumbering().hasBulletFormat)
        {
            byte nums = getNumbering().bulletFlags;
            if (nums == 0)
            {
                listInfo.setFontFlag(1, (flags & 0xFFFF & 0x4) != 0);
                listInfo.setFontFlag(2, (flags & 0xFFFF & 0x1000) != 0);
                listInfo.setFontFlag(4, (flags & 0xFFFF & 0x2000) != 0);
                listInfo.setFontFlag(3, (flags & 0xFFFF & 0x4000) != 0);
            }
            else
            {
                listInfo.setFontFlag(5, (nums & 0xFF & 0x1) != 0);
                listInfo.setFontFlag(3, (nums & 0xFF & 0x2) != 0);
                listInfo.setFontFlag(1, (nums & 0xFF & 0x4) != 0);
                listInfo.setFontFlag(2, (nums & 0xFF & 0x8) != 0);
                listInfo.setFontFlag(4, (nums & 0xFF & 0x10) != 0);
            }
            listInfo.setBulletText(getNumbering().bulletText);
        }
        else
            if (listInfo.bulletEnabled)
            {
                listInfo.setFontFlag(1, (flags & 0xFFFF & 0x4) != 0);
                listInfo.setFontFlag(2, (flags & 0xFFFF & 0x1000) != 0);
                listInfo.setFontFlag(4, (flags & 0xFFFF & 0x2000) != 0);
                // For symbol-type lists the 0x4000 bit goes to font flag 5 and font flag 3 is
                // cleared.
                if (NumberFormats.isSymbolType(numType))
                {
                   listInfo.setFontFlag(5, (flags & 0xFFFF & 0x4000) != 0);
                   listInfo.setFontFlag(3, false);
                }
                else
                    listInfo.setFontFlag(3, (flags & 0xFFFF & 0x4000) != 0);
            }
            else
            {
                listInfo.setFontFlag(1, (flags & 0xFFFF & 0x4) != 0);
                listInfo.setFontFlag(2, (flags & 0xFFFF & 0x1000) != 0);
                listInfo.setFontFlag(4, (flags & 0xFFFF & 0x2000) != 0);
                listInfo.setFontFlag(3, (flags & 0xFFFF & 0x4000) != 0);
            }
        // ofs is set only on the whole-list path.
        if (ofs != -1)
            applyNumberingTo(listInfo, ofs, list);
    }

    /**
     * Follows the same steps as applyRunProps on a given series format, with no indent special
     * case; bullet flags and the paragraph flag bits map to named styles instead of numbered font
     * flags.
     */
    void applyToRange(SeriesFormat rf, int ofs, ArrayList list)
    {
        applyTo(rf, false, false);
        rf.setChangeInfo(getChangeInfo());
        rf.setLinked((flags & 0xFFFF & 0x10) != 0);
        rf.setLanguage(getLanguage());
        rf.setEffects(getEffects());
        rf.setScaling(getScaling());
        rf.setCharacterSpacing(getCharacterSpacing());
        if (!noSpacing)
            rf.setLineSpacing(getLineSpacing());
        if (!autoIndent)
            rf.setIndent(indent);
        rf.setPlainText(plainText);
        if (!plainText)
        {
            if (!StringHelper.isNullOrEmpty(text))
                rf.setCustomText(text);
            else
                rf.setNumber(number);
        }
        rf.setKeepTogether(keepLines);
        if (getNumbering().hasBulletFormat)
        {
            byte nums = getNumbering().bulletFlags;
            // Bullet bits: 0x1 outline, 0x2 strikethrough, 0x4 bold, 0x8 italic, 0x10 underline.
            rf.setOutline((nums & 0xFF & 0x1) != 0);
            rf.setStrikethrough((nums & 0xFF & 0x2) != 0);
            rf.setBold((nums & 0xFF & 0x4) != 0);
            rf.setItalic((nums & 0xFF & 0x8) != 0);
            rf.setUnderline((nums & 0xFF & 0x10) != 0);
            // Only the first character of the bullet text picks the separator: space 1, comma 2,
            // semicolon 3, period 4, newline 5; any other character leaves it unchanged.
            if (!StringHelper.isNullOrEmpty(getNumbering().bulletText))
                switch (getNumbering().bulletText.charAt(0))
                {
                    case ' ': rf.setSeparatorKind(1); break;
                    case ',': rf.setSeparatorKind(2); break;
                    case ';': rf.setSeparatorKind(3); break;
                    case '.': rf.setSeparatorKind(4); break;
                    case '\n': rf.setSeparatorKind(5); break;
                }
        }
        else
            if (rf.bulletEnabled)
            {
                rf.setBold((flags & 0xFFFF & 0x4) != 0);
                rf.setItalic((flags & 0xFFFF & 0x1000) != 0);
                rf.setUnderline((flags & 0xFFFF & 0x2000) != 0);
                rf.setStrikethrough((flags & 0xFFFF & 0x4000) != 0);
            }
        if (ofs != -1)
            applyNumberingTo(rf, ofs, list);
    }

    /**
     * Copies listInfo into the override formats of the owning list's levels, skipping levels named
     * by numbering entries for the same list index; returns early when the list has no
     * definitions.
     */
    void applyNumberingTo(SeriesFormat listInfo, int tmpInt, ArrayList list)
    {
        TableDirectory abst = (TableDirectory)listInfo.getOwner();
        if (abst.getDefinitions() == null) return;
        ArrayList levelNums = new ArrayList();
        if (list != null)
        {
            NumberingInfo nf;
            // Entries with level 0xFFFF name no level and are skipped; the order of the collected
            // levels does not matter, because they are used only for membership tests.
            for (int j = list.size() - 1; j >= 0; j--)
            {
                nf = (NumberingInfo)list.get(j);
                if ((nf.listIndex & 0xFFFF) != tmpInt) continue;
                if ((nf.levelIndex & 0xFFFF) == 0xFFFF) continue;
                ListUtil.add(levelNums, Integer.valueOf(nf.levelIndex));
            }
        }
        // levels listed in the numbering entries are left unchanged
        if (levelNums.size() == 0)
            for (int j = 0; j < abst.getLevels().getCount(); j++)
            {
                ListLevel levelInfo = abst.getLevels().getAt(j);
                SeriesFormat au = levelInfo.getOverrideFormat();
                if (au != null)
                    copyRangeFormat(listInfo, au);
            }
        else
        {
            boolean apply;
            for (int j = 0; j < abst.getLevels().getCount(); j++)
            {
                ListLevel levelInfo = abst.getLevels().getAt(j);
                SeriesFormat au = levelInfo.getOverrideFormat();
                if (au == null) continue;
                apply = true;
                for (Object levelNum : levelNums)
                {
                    // e.g. entries for this list name levels 0 and 1, and levels 0 to 2 all have
                    // overrides: only level 2's override receives listInfo.
                    if ((((Integer)levelNum).intValue() & 0xFFFF) == levelInfo.level)
                    {
                        apply = false;
                        break;
                    }
                }
                if (apply)
                    copyRangeFormat(listInfo, au);
            }
        }
    }

    /**
     * Copies src into to; bold, italic and strikethrough are only ever turned on, never off, and
     * only when src has bullets enabled.
     */
    void copyRangeFormat(SeriesFormat src, SeriesFormat to)
    {
        CacheSlot slot = null;
        to.copyIndentation(src.getIndentation(), null);
        to.applyAlignment(src.getAlignment());
        to.setMarkOnly(src.isMarkOnly());
        to.getRunFormat().copyFrom(src.getRunFormat(), slot);
        to.getMarkFormat().copyFrom(src.getMarkFormat(), slot);
        to.setFontIndex(src.getFontIndex());
        FontInfo2 font = src.getFont();
        if (font != null)
            to.getFontSettings().copyFrom(font, null);
        to.setUsesPlainText(src.isPlainText());
        // As elsewhere, non-plain text prefers the custom text and falls back to the number when
        // the text is empty.
        if (!src.isPlainText())
            if (!StringHelper.isNullOrEmpty(src.getText()))
                to.setText(src.getText());
            else
                to.setNumber(src.getNumber());
        to.setLineSpacing(src.getLineSpacing());
        to.setScaling(src.getScaling());
        to.setCharacterSpacing(src.getCharacterSpacing());
        to.setEffects(src.getEffects());
        if (src.bulletEnabled)
        {
            if (src.isBold()) to.setBold(true);
            if (src.isItalic()) to.setItalic(true);
            if (src.isStrikethrough()) to.setStrikethrough(true);
        }
    }
}
