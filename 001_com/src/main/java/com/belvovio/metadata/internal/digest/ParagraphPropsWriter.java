/*
 * Fills a Para from one binary paragraph-style block. The constructor passes the block bytes and
 * the paragraph's parent to the BinaryRecordWriter base. writeHeaderFields applies a formula flag
 * to each property, using a 16-bit flag word and the formulas of the paragraph this one inherits
 * from. writeBodyFields reads each property from a fixed position. The inherited paragraph is
 * found by paragraph index, searching style sheets up their parent chain. Fields from byte 67 on
 * are read only from blocks long enough to hold them.
 */
package com.belvovio.metadata.internal.digest;

class ParagraphPropsWriter extends BinaryRecordWriter {
    private Para para;
    private byte[] rawData;
    private com.belvovio.metadata.internal.digest.BlockData paragraphStyle;

    public ParagraphPropsWriter(RecordStream stream, Para para, com.belvovio.metadata.internal.digest.BlockData paragraphStyle, ElementWriter writer) {
        super(stream, paragraphStyle.getData(), para.getParent(), 123, writer);
        this.para = para;
        this.paragraphStyle = paragraphStyle;
        this.rawData = paragraphStyle.getData();
    }

    @Override
    protected void writeHeaderFields() throws Exception {
        // Blocks shorter than 121 bytes lack the 16-bit flag word at offset 119, so formula flags
        // are not applied.
        if (rawData.length < 121) {
            return;
        }

        // One bit per property, compared against the inherited paragraph's formulas.
        short flagBits = com.belvovio.metadata.internal.digest.ByteReader.readInt16(rawData, 119);
        // When no inherited paragraph is found, null is passed as every inherited formula below.
        Para inherited = findInheritedPara();

        // Each mask is 1 shifted left by the ordinal, for example ordinal 9 with mask 512. Ordinal
        // 8 with mask 256 is never checked, and tab stops get no formula flag.
        applyFormulaFlag(para.getLeftIndent().getFormula(), inherited == null ? null : inherited.getLeftIndent().getFormula(), 0, flagBits, 1);
        applyFormulaFlag(para.getRightIndent().getFormula(), inherited == null ? null : inherited.getRightIndent().getFormula(), 1, flagBits, 2);
        applyFormulaFlag(para.getFirstLineIndent().getFormula(), inherited == null ? null : inherited.getFirstLineIndent().getFormula(), 2, flagBits, 4);
        applyFormulaFlag(para.getSpaceBefore().getFormula(), inherited == null ? null : inherited.getSpaceBefore().getFormula(), 3, flagBits, 8);
        applyFormulaFlag(para.getSpaceAfter().getFormula(), inherited == null ? null : inherited.getSpaceAfter().getFormula(), 4, flagBits, 16);
        applyFormulaFlag(para.getLineSpacing().getFormula(), inherited == null ? null : inherited.getLineSpacing().getFormula(), 5, flagBits, 32);
        applyFormulaFlag(para.getKeepFlags().getFormula(), inherited == null ? null : inherited.getKeepFlags().getFormula(), 6, flagBits, 64);
        applyFormulaFlag(para.getWidowControl().getFormula(), inherited == null ? null : inherited.getWidowControl().getFormula(), 7, flagBits, 128);
        applyFormulaFlag(para.getBorderStyle().getFormula(), inherited == null ? null : inherited.getBorderStyle().getFormula(), 9, flagBits, 512);
        applyFormulaFlag(para.getShading().getFormula(), inherited == null ? null : inherited.getShading().getFormula(), 10, flagBits, 1024);
        applyFormulaFlag(para.getOutlineLevel().getFormula(), inherited == null ? null : inherited.getOutlineLevel().getFormula(), 11, flagBits, 2048);
        applyFormulaFlag(para.getFrameProps().getFormula(), inherited == null ? null : inherited.getFrameProps().getFormula(), 12, flagBits, 4096);
        applyFormulaFlag(para.getFrameSize().getFormula(), inherited == null ? null : inherited.getFrameSize().getFormula(), 13, flagBits, 8192);
    }

    @Override
    protected void writeBodyFields() throws Exception {
        // Every helper reads at its own positions. For example, left indent has its formula at 4
        // and cell at 5, and right indent at 13 and 14, nine bytes apart.
        writeLeftIndent();
        writeRightIndent();
        writeFirstLineIndent();
        writeSpaceBefore();
        writeSpaceAfter();
        writeLineSpacing();
        writeKeepFlags();
        writeWidowControl();
        writeTabStops();
        writeBorderStyle();
        writeShading();

        // Outline level, with its formula at 67 and its cell at 68, is read only from blocks
        // longer than 76 bytes, the position where frame props start.
        if (rawData.length > 76) {
            writeOutlineLevel();
        }

        // Frame props, frame size and anchor need a block longer than 85 bytes, the position of
        // the frame-size cell.
        if (rawData.length > 85) {
            writeFrameProps();
            writeFrameSize();
            writeAnchor();
        }
    }

    /**
     * Search order is the paragraph's own style sheet by paragraph index, then that sheet's
     * ancestors. Without a style sheet, the search starts at the parent of the default text style,
     * or, if there is none, at the parent of the default style. A default text style that exists
     * but holds no match ends the search with null, and the default style is not tried.
     */
    private Para findInheritedPara() {
        Para result = null;

        if (getStyleSheet() != null) {
            result = getStyleSheet().getParas().getByIndex(para.getIndex());
            if (result == null) {
                result = findParaInSheets(getStyleSheet().getParentStyle());
            }
        } else if (getDocument().getDefaultTextStyle() != null) {
            result = findParaInSheets(getDocument().getDefaultTextStyle().getParentStyle());
        } else if (getDocument().getDefaultStyle() != null) {
            result = findParaInSheets(getDocument().getDefaultStyle().getParentStyle());
        }

        return result;
    }

    /**
     * Walks from sheet up through getParentStyle and returns the first paragraph at the same
     * index. Returns null when sheet is null or no ancestor has one.
     */
    private Para findParaInSheets(StyleSheet sheet) {
        Para found = null;
        while (sheet != null) {
            found = sheet.getParas().getByIndex(para.getIndex());
            if (found != null) {
                break;
            }
            sheet = sheet.getParentStyle();
        }
        return found;
    }

    private void writeLeftIndent() throws Exception {
        readFormula(para.getLeftIndent().getFormula(), 4);
        readCell(para.getLeftIndent(), 5);
    }

    private void writeRightIndent() throws Exception {
        readFormula(para.getRightIndent().getFormula(), 13);
        readCell(para.getRightIndent(), 14);
    }

    private void writeFirstLineIndent() throws Exception {
        readFormula(para.getFirstLineIndent().getFormula(), 22);
        readCell(para.getFirstLineIndent(), 23);
    }

    private void writeSpaceBefore() throws Exception {
        readFormula(para.getSpaceBefore().getFormula(), 31);
        readCell(para.getSpaceBefore(), 32);
    }

    private void writeSpaceAfter() throws Exception {
        readFormula(para.getSpaceAfter().getFormula(), 40);
        readCell(para.getSpaceAfter(), 41);
    }

    private void writeLineSpacing() throws Exception {
        readFormula(para.getLineSpacing().getFormula(), 49);
        readCell(para.getLineSpacing(), 50);
    }

    private void writeKeepFlags() {
        // One unsigned byte at 58; the mask turns a stored -1 into 255.
        para.getKeepFlags().setValue(rawData[58] & 0xFF);
    }

    private void writeWidowControl() {
        para.getWidowControl().setValue(rawData[59] & 0xFF);
    }

    private void writeTabStops() {
        readFixedCell(para.getTabStops(), 60, 8);
    }

    private void writeBorderStyle() {
        // A 16-bit cell at 64, so shading follows at 66.
        readShortCell(para.getBorderStyle(), 64);
    }

    private void writeShading() {
        para.getShading().setValue(rawData[66] & 0xFF);
    }

    private void writeOutlineLevel() throws Exception {
        readFormula(para.getOutlineLevel().getFormula(), 67);
        readCell(para.getOutlineLevel(), 68);
    }

    private void writeFrameProps() throws Exception {
        readFormula(para.getFrameProps().getFormula(), 76);
        readCell(para.getFrameProps(), 77);
    }

    private void writeFrameSize() {
        readCell(para.getFrameSize(), 85);
    }

    private void writeAnchor() {
        // The anchor is the 32-bit value at the very start of the block, position 0, yet it is
        // read only in the long-block branch.
        para.setAnchor(ByteReader.readInt32(rawData, 0));
    }
}
