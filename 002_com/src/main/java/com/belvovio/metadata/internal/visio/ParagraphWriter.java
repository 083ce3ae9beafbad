/*
 * Writes one paragraph's formatting as a Row element tagged with the paragraph's own IX, filled
 * with a fixed sequence of cells read from the Para model through the shared PropWriter.
 * writeParagraph is the entry point that opens and closes the Row. Each helper adds a single cell
 * to whatever element the writer has open, so calling one on its own places its cell outside any
 * Row.
 */
package com.belvovio.metadata.internal.visio;

class ParagraphWriter {
    private Para paragraph;

    private PropWriter writer;

    ParagraphWriter(Para paragraph, PropWriter writer) {
        this.paragraph = paragraph;
        this.writer = writer;

    }

    /**
     * The cell order is fixed here: indents, line spacing, space before, alignment, space after,
     * the bullet cells, text position and flags. Reordering these calls reorders the output. If
     * any call throws, endElement is skipped and the Row stays open.
     */
    void writeParagraph() throws Exception {
        writer.startElement("Row");
        writer.writeAttribute("IX", paragraph.getIx());
        writeIndentFirst();
        writeIndentLeft();
        writeIndentRight();
        writeSpaceLine();
        writeSpaceBefore();
        writeHorzAlign();
        writeSpaceAfter();
        writeBullet();
        writeBulletStr();
        writeBulletFont();
        noOp();
        writeBulletFontSize();
        writeTextPosAfterBullet();
        writeFlags();
        writer.endElement();
    }

    void writeIndentFirst() throws Exception {
        writer.writeCell("IndFirst", paragraph.getIndFirst());
    }

    void writeIndentLeft() throws Exception {
        writer.writeCell("IndLeft", paragraph.getIndLeft());
    }

    void writeIndentRight() throws Exception {
        writer.writeCell("IndRight", paragraph.getIndRight());
    }

    void writeSpaceLine() throws Exception {
        writer.writeCell("SpLine", paragraph.getSpLine());
    }

    void writeSpaceBefore() throws Exception {
        writer.writeCell("SpBefore", paragraph.getSpBefore());
    }

    void writeSpaceAfter() throws Exception {
        writer.writeCell("SpAfter", paragraph.getSpAfter());
    }

    /**
     * Alignment and Bullet expose a formula and a value separately, so both are passed to
     * writeFormulaCell. The other cells hand the whole property to writeCell.
     */
    void writeHorzAlign() throws Exception {
        writer.writeFormulaCell("HorzAlign", paragraph.getHorzAlign().getFormula(), paragraph.getHorzAlign().getValue());
    }

    void writeBullet() throws Exception {
        writer.writeFormulaCell("Bullet", paragraph.getBullet().getFormula(), paragraph.getBullet().getValue());
    }

    void writeBulletStr() throws Exception {
        writer.writeCell("BulletStr", paragraph.getBulletStr());
    }

    void writeBulletFont() throws Exception {
        writer.writeCell("BulletFont", paragraph.getBulletFont());
    }

    /**
     * Has no effect, so the output goes straight from BulletFont to BulletFontSize.
     */
    public void noOp() {

    }

    void writeBulletFontSize() throws Exception {
        writer.writeCell("BulletFontSize", paragraph.getBulletFontSize());
    }

    void writeTextPosAfterBullet() throws Exception {
        writer.writeCell("TextPosAfterBullet", paragraph.getTextPosAfterBullet());
    }

    void writeFlags() throws Exception {
        writer.writeCell("Flags", paragraph.getFlags());
    }
}
