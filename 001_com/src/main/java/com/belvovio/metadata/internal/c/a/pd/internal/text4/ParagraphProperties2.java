package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.values.FloatValue;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.TextFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.TextFrameStyle;

/**
 * Mutable bag of paragraph-level settings; several object-valued members are created lazily on
 * first read, so their getters never return null unless a null was set and not yet read again.
 */
public class ParagraphProperties2 {
    private int indentLevel = 0;
    private boolean pageBreakBefore;
    private boolean keepTogether;
    private ParagraphFormatBase formatBase;
    /**
     * Starts at 1 to match the lower bound that setScale enforces.
     */
    private int scale = 1;
    private int numberingLevel;
    private ParagraphNumbering numbering;
    private boolean allCaps;
    private boolean smallCaps;
    private Margins tabStops;
    private boolean rightToLeft;
    private ParagraphShading shading;
    /**
     * Created eagerly, unlike the lazily created members, so getFontSettings returns a fresh
     * instance from the start but returns null if null was set.
     */
    private FloatValue fontSettings = new FloatValue();
    private TextFrame textFrame;
    private TextFrameStyle textFrameStyle;
    private int startIndex;
    private int lineSpacing;
    private int firstLineIndent = 0;
    private int leftIndent;
    /**
     * Defaults to one column; the setter does not clamp, so zero or negative counts are stored as
     * given.
     */
    private int columnCount = 1;
    private boolean visible;

    /**
     * Gets the text numbering properties for this paragraph.
     *
     * @return the text numbering properties for this paragraph.
     */
    public ParagraphNumbering getNumbering() {
        // Not created lazily, so this returns null until a numbering is set.
        return numbering;
    }

    /**
     * Sets the text numbering properties for this paragraph.
     */
    public void setNumbering(ParagraphNumbering value) {
        numbering = value;
    }

    /**
     * Gets the text shading properties for this paragraph.
     *
     * @return The text shading properties for this paragraph.
     */
    public ParagraphShading getShading() {
        // Creates an empty shading on first read; setting null makes the next read create a new
        // one.
        if (shading == null) {
            shading = new ParagraphShading();
        }
        return shading;
    }

    /**
     * Sets the text shading properties for this paragraph.
     */
    public void setShading(ParagraphShading value) {
        shading = value;
    }

    /**
     * Gets the format of this paragraph.
     *
     * @return the format of this paragraph.
     */
    public ParagraphFormatBase getFormatBase() {
        // The default format is a ParagraphFormat2, so callers that need another subtype must set
        // it explicitly.
        if (formatBase == null) {
            formatBase = new ParagraphFormat2();
        }
        return formatBase;
    }

    /**
     * Sets the format of this paragraph.
     */
    public void setFormatBase(ParagraphFormatBase value) {
        formatBase = value;
    }

    /**
     * Gets the text frame associated with this paragraph.
     *
     * @return the text frame associated with this paragraph.
     */
    public TextFrame getTextFrame() {
        // May return null; no default frame is created.
        return textFrame;
    }

    /**
     * Sets the text frame associated with this paragraph.
     */
    public void setTextFrame(TextFrame value) {
        textFrame = value;
    }

    /**
     * Gets the text frame style information associated with this paragraph.
     *
     * @return the text frame style information associated with this paragraph.
     */
    public TextFrameStyle getTextFrameStyle() {
        return textFrameStyle;
    }

    /**
     * Sets the text frame style information associated with this paragraph.
     */
    public void setTextFrameStyle(TextFrameStyle value) {
        textFrameStyle = value;
    }

    /**
     * Gets the paragraph indent level.
     *
     * @return the paragraph indent level.
     */
    public int getIndentLevel() {
        return indentLevel;
    }

    /**
     * Sets the paragraph indent level.
     */
    public void setIndentLevel(int value) {
        indentLevel = value;
    }

    /**
     * Specifies that a page break is inserted before this paragraph.
     *
     * @return value specifies whether paragraph should have a page break before.
     */
    public boolean isPageBreakBefore() {
        return pageBreakBefore;
    }

    /**
     * Specifies that a page break is inserted before this paragraph.
     */
    public void setPageBreakBefore(boolean value) {
        pageBreakBefore = value;
    }

    /**
     * Gets tab stop positions.
     */
    public Margins getTabStops() {
        // An empty Margins is created on first read, so callers can add tab stops without a null
        // check.
        if (tabStops == null) {
            tabStops = new Margins();
        }
        return tabStops;
    }

    /**
     * Sets tab stop positions.
     */
    public void setTabStops(Margins value) {
        tabStops = value;
    }

    /**
     * Gets true if text is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets true if text is visible.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets specifies that all characters in this paragraph are to be formatted as capital letters.
     * All characters are formatted to uppercase like lowercase characters.
     *
     * @return value specifies whether all characters in this paragraph are to be formatted as capital letters or not.
     */
    public boolean isAllCaps() {
        return allCaps;
    }

    /**
     * Sets specifies that all characters in this paragraph are to be formatted as capital letters.
     * All characters are formatted to uppercase like lowercase characters.
     */
    public void setAllCaps(boolean value) {
        allCaps = value;
    }

    /**
     * Gets specifies whether or not the text is small capitals.
     * The text is capitalized like small capital characters.
     */
    public boolean isSmallCaps() {
        return smallCaps;
    }

    /**
     * Sets specifies whether or not the text is small capitals.
     * The text is capitalized like small capital characters.
     */
    public void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    /**
     * Gets the line spacing of the text.
     *
     * @return the line spacing of the text.
     */
    public int getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Sets the line spacing of the text.
     */
    public void setLineSpacing(int value) {
        lineSpacing = value;
    }

    /**
     * Gets the scale of numbering.
     */
    public int getScale() {
        return scale;
    }

    /**
     * Sets the scale of numbering.
     */
    public void setScale(int value) {
        // Values below 1 are clamped to 1, e.g. 0 or -5 become 1 while 3 stays 3.
        if (value < 1)
            scale = 1;
        else
            scale = value;
    }

    /**
     * Gets the font scale and kerning settings.
     */
    public FloatValue getFontSettings() {
        return fontSettings;
    }

    /**
     * Sets the font scale and kerning settings.
     */
    public void setFontSettings(FloatValue value) {
        fontSettings = value;
    }

    /**
     * Gets level of a numbering paragraph.
     */
    public int getNumberingLevel() {
        return numberingLevel;
    }

    /**
     * Sets level of a numbering paragraph.
     */
    public void setNumberingLevel(int value) {
        numberingLevel = value;
    }

    /**
     * Gets start index.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Sets start index.
     */
    public void setStartIndex(int value) {
        startIndex = value;
    }

    /**
     * True to keep all lines of paragraph together on one page.
     */
    public boolean isKeepTogether() {
        return keepTogether;
    }

    /**
     * Sets true to keep all lines of paragraph together on one page.
     */
    public void setKeepTogether(boolean value) {
        keepTogether = value;
    }

    /**
     * Gets paragraph is right-to-left.
     */
    public boolean isRightToLeft() {
        return rightToLeft;
    }

    /**
     * Sets paragraph is right-to-left.
     */
    public void setRightToLeft(boolean value) {
        rightToLeft = value;
    }

    /**
     * Gets left indent of the current paragraph.
     */
    public int getLeftIndent() {
        return leftIndent;
    }

    /**
     * Sets left indent of the current paragraph.
     */
    public void setLeftIndent(int value) {
        leftIndent = value;
    }

    /**
     * Gets indent of the first line for current paragraph.
     */
    public int getFirstLineIndent() {
        return firstLineIndent;
    }

    /**
     * Sets indent of the first line for current paragraph.
     */
    public void setFirstLineIndent(int value) {
        firstLineIndent = value;
    }

    /**
     * Gets paragraph text column count.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Sets paragraph text column count.
     */
    public void setColumnCount(int value) {
        columnCount = value;
    }
}
