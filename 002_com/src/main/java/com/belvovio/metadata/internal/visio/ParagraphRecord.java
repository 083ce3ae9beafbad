/*
 * Loads one paragraph's properties from a fixed-layout byte record into the cells of a Para.
 * onBeforeLoad reads each property from fixed offsets and skips the later groups when the record
 * is too short to hold them. onAfterLoad then reads a 16-bit flag word and calls readCellFormula
 * once per cell, passing the matching cell of an inherited template paragraph found by
 * initEvaluator. data18 is read from the same FormatRecord that the base loader is built from.
 */
package com.belvovio.metadata.internal.visio;

class ParagraphRecord extends BaseShapeLoader {
    private Para paragraph;
    private byte[] data18;
    private FormatRecord source;

    public ParagraphRecord(SerialContext context, Para paragraph, FormatRecord source, LoadOptions options) {
        super(context, source.getBytes(), paragraph.getNode(), 123, options);
        this.paragraph = paragraph;
        this.source = source;
        this.data18 = source.getBytes();
    }

    @Override
    protected void onAfterLoad() throws Exception {
        // Records shorter than 121 bytes have no flag word, so no cell here is read again.
        if (data18.length < 121) return;

        // The flag word occupies bytes 119 and 120.
        short flags = TabMath.readShort(data18, 119);
        Para template = this.initEvaluator();
        // Each call passes a cell number and the mask 1 << number, e.g. 9 with 512; the numbers
        // run 0–7 and 9–13, so no cell uses 8 or mask 256. A null template passes null as every
        // inherited value.
        readCellFormula(paragraph.getRealPara1().getValue(), template == null ? null : template.getRealPara1().getValue(), 0, flags, 1);
        readCellFormula(paragraph.getRealPara2().getValue(), template == null ? null : template.getRealPara2().getValue(), 1, flags, 2);
        readCellFormula(paragraph.getRealPara3().getValue(), template == null ? null : template.getRealPara3().getValue(), 2, flags, 4);
        readCellFormula(paragraph.getRealPara4().getValue(), template == null ? null : template.getRealPara4().getValue(), 3, flags, 8);
        readCellFormula(paragraph.getRealPara5().getValue(), template == null ? null : template.getRealPara5().getValue(), 4, flags, 16);
        readCellFormula(paragraph.getRealPara6().getValue(), template == null ? null : template.getRealPara6().getValue(), 5, flags, 32);
        readCellFormula(paragraph.getFlagPara1().getValue(), template == null ? null : template.getFlagPara1().getValue(), 6, flags, 64);
        readCellFormula(paragraph.getCountPara1().getValue(), template == null ? null : template.getCountPara1().getValue(), 7, flags, 128);
        readCellFormula(paragraph.getSizePara1().getValue(), template == null ? null : template.getSizePara1().getValue(), 9, flags, 512);
        readCellFormula(paragraph.getFlagPara2().getValue(), template == null ? null : template.getFlagPara2().getValue(), 10, flags, 1024);
        readCellFormula(paragraph.getRealPara7().getValue(), template == null ? null : template.getRealPara7().getValue(), 11, flags, 2048);
        readCellFormula(paragraph.getRealPara8().getValue(), template == null ? null : template.getRealPara8().getValue(), 12, flags, 4096);
        readCellFormula(paragraph.getLengthPara1().getValue(), template == null ? null : template.getLengthPara1().getValue(), 13, flags, 8192);
    }

    @Override
    protected void onBeforeLoad() throws Exception {
        this.initSheetContext();
        this.readLeftIndent();
        this.readRightIndent();
        this.readLineSpacing();
        this.readSpaceBefore();
        this.readSpaceAfter();
        this.readHorzAlign();
        this.readVertAlign();
        this.readBullet();
        this.readTextDirection();
        this.readBulletFlags();
        // Tabs, at offsets 67 and 68, are read only when the record is longer than 76 bytes.
        if (this.data18.length > 76) {
            this.readTabs();
        }

        // Only records longer than 85 bytes also supply the outline level, extra flags and
        // identifier.
        if (this.data18.length > 85) {
            this.readOutlineLevel();
            this.readExtraFlags();
            this.readIdentifier();
        }
    }

    /**
     * Finds the paragraph to inherit from by this paragraph's level: first among the shape's own
     * paragraphs, then up the style chain starting at the shape's parent. Without a shape it
     * starts from the parent of the context's style sheet or, failing that, the default sheet's
     * parent, so those sheets themselves are not searched. Returns null when nothing matches.
     */
    private Para initEvaluator() {
        Para template = null;
        if (this.getShape() != null) {
            template = this.getShape().getParagraphs().find(this.paragraph.getLevel());
            if (template == null) {
                template = this.findStyleParagraph(this.getShape().getParent());
            }
        } else if (this.getSheetContext().getStyleSheet() != null) {
            template = this.findStyleParagraph(this.getSheetContext().getStyleSheet().getParent());
        } else if (this.getSheetContext().getDefaultSheet() != null) {
            template = this.findStyleParagraph(this.getSheetContext().getDefaultSheet().getParent());
        }
        return template;
    }

    /**
     * Walks up the parent chain and returns the first paragraph matching this paragraph's level,
     * or null once the chain ends.
     */
    private Para findStyleParagraph(StyleSheet theme) {
        Para para = null;
        for (; theme != null; theme = theme.getParent()) {
            para = theme.getParagraphs().find(this.paragraph.getLevel());
            if (para != null) {
                break;
            }
        }
        return para;
    }

    private void initSheetContext() throws Exception {
        // Each formula-backed cell is read as a pair, the value at offset n and the cell itself at
        // n + 1; the pairs sit 9 bytes apart, 4/5, 13/14 and so on up to 76/77.
        this.readCellFormulaSingle(this.paragraph.getRealPara1().getValue(), 4);
        this.readCellFormulaSingle(this.paragraph.getRealPara1(), 5);
    }

    private void readLeftIndent() throws Exception {
        this.readCellFormulaSingle(this.paragraph.getRealPara2().getValue(), 13);
        this.readCellFormulaSingle(this.paragraph.getRealPara2(), 14);
    }

    private void readRightIndent() throws Exception {
        this.readCellFormulaSingle(this.paragraph.getRealPara3().getValue(), 22);
        this.readCellFormulaSingle(this.paragraph.getRealPara3(), 23);
    }

    private void readLineSpacing() throws Exception {
        this.readCellFormulaSingle(this.paragraph.getRealPara4().getValue(), 31);
        this.readCellFormulaSingle(this.paragraph.getRealPara4(), 32);
    }

    private void readSpaceBefore() throws Exception {
        this.readCellFormulaSingle(this.paragraph.getRealPara5().getValue(), 40);
        this.readCellFormulaSingle(this.paragraph.getRealPara5(), 41);
    }

    private void readSpaceAfter() throws Exception {
        this.readCellFormulaSingle(this.paragraph.getRealPara6().getValue(), 49);
        this.readCellFormulaSingle(this.paragraph.getRealPara6(), 50);
    }

    private void readHorzAlign() {
        // Masking with 0xFF reads the byte as unsigned, so a stored -1 becomes 255.
        this.paragraph.getFlagPara1().setValue(data18[58] & 0xFF);
    }

    private void readVertAlign() {
        this.paragraph.getCountPara1().setValue(data18[59] & 0xFF);
    }

    private void readBullet() {
        this.readPathCoordinates(this.paragraph.getTextPara1(), 60, 8);
    }

    private void readTextDirection() {
        this.readByteValue(this.paragraph.getSizePara1(), 64);
    }

    private void readBulletFlags() {
        this.paragraph.getFlagPara2().setValue(data18[66] & 0xFF);
    }

    private void readTabs() throws Exception {
        this.readCellFormulaSingle(this.paragraph.getRealPara7().getValue(), 67);
        this.readCellFormulaSingle(this.paragraph.getRealPara7(), 68);
    }

    private void readOutlineLevel() throws Exception {
        this.readCellFormulaSingle(this.paragraph.getRealPara8().getValue(), 76);
        this.readCellFormulaSingle(this.paragraph.getRealPara8(), 77);
    }

    private void readExtraFlags() {
        this.readFlagValue(this.paragraph.getLengthPara1(), 85);
    }

    private void readIdentifier() {
        // Depth is taken from the 32-bit value at offset 0 of the record.
        this.paragraph.setDepth(TabMath.readInt(this.data18, 0));
    }
}
