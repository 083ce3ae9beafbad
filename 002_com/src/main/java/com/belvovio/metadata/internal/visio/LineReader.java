/*
 * Fills a Line's ten cells from a binary record in two passes. onBeforeLoad takes raw values from
 * fixed byte offsets, and reads the begin arrow differently for record versions up to 6.
 * onAfterLoad then reads a flags word at offset 31 and hands each cell's tag to readCellFormula,
 * together with the matching tag of a base line found through the style sheet chain. The base line
 * is null when no sheet, styled element or fallback element is available, and every base tag is
 * then passed as null.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.NumberFormatter;

/**
 * Reads the cells of a Line from its binary record.
 */
class LineReader extends BaseShapeLoader {
    private Line line;
    private byte[] bytes;
    private int version;

    public LineReader(SerialContext ctx, Line value, byte[] bytes){
        super(ctx, bytes, value.getNode(), 35);
        this.line = value;
        this.bytes = bytes;
        this.version = ctx.getVersion();
    }

    @Override
    protected void onAfterLoad() throws Exception{
        // Each readCellFormula call gets cell index i and mask 2 to the power i, so for flags 20
        // (16 + 4) only the weight (index 4, mask 16) and the end arrow (index 2, mask 4) have
        // their bits set.
        int flags = ByteReader.readInt(this.bytes, 31);
        Line baseLine = initEvaluator();
        readCellFormula(this.line.getSheetContext().getTag(), baseLine == null ? null : baseLine.getSheetContext().getTag(),0, flags, 1);
        readCellFormula(this.line.getBeginArrow().getTag(), baseLine == null ? null : baseLine.getBeginArrow().getTag(), 1, flags, 2);
        readCellFormula(this.line.getEndArrow().getTag(), baseLine == null ? null : baseLine.getEndArrow().getTag(), 2, flags, 4);
        readCellFormula(this.line.getLinePatternFlag().getTag(), baseLine == null ? null : baseLine.getLinePatternFlag().getTag(), 3, flags, 8);
        readCellFormula(this.line.getWeight().getTag(), baseLine == null ? null : baseLine.getWeight().getTag(), 4, flags, 16);
        readCellFormula(this.line.getRoundness().getTag(), baseLine == null ? null : baseLine.getRoundness().getTag(), 5, flags, 32);
        readCellFormula(this.line.getEndCap().getTag(), baseLine == null ? null : baseLine.getEndCap().getTag(), 6, flags, 64);
        readCellFormula(this.line.getBeginCap().getTag(), baseLine == null ? null : baseLine.getBeginCap().getTag(), 7, flags, 128);
        readCellFormula(this.line.getFlags().getTag(), baseLine == null ? null : baseLine.getFlags().getTag(), 8, flags, 256);
        readCellFormula(this.line.getPattern().getTag(), baseLine == null ? null : baseLine.getPattern().getTag(), 9, flags, 512);
    }

    @Override
    protected void onBeforeLoad() throws Exception{
        initSheetContext();
        readBeginArrow();
        readEndArrow();
        readLinePatternFlag();
        readWeight();
        readRoundness();
        readEndCap();
        readBeginCap();
        readFlags();
        readPattern();
    }

    /**
     * Prefers the resolved sheet: its own line when that line is not inherited, otherwise the
     * first non-inherited line up its line style chain; without a sheet, the chain starts from the
     * styled element, then from the fallback element.
     */
    private Line initEvaluator() {
        Line result = null;
        if (this.resolveSheet() != null) {
            if (this.resolveSheet().getLine().isInherited()) {
                result = this.findBaseLine(this.resolveSheet().getLineStyleSheet());
            } else {
                result = this.resolveSheet().getLine();
            }
        } else if ((this.getEvaluator().getStyledElement()) != null) {
            result = this.findBaseLine(this.getEvaluator().getStyledElement().getLineStyleSheet());
        } else if ((this.getEvaluator().getFallbackElement()) != null) {
            result = this.findBaseLine(this.getEvaluator().getFallbackElement().getLineStyleSheet());
        }

        return result;
    }

    private Line findBaseLine(StyleSheet sheet) {
        Line result = null;

        // Stops at the first non-inherited line; if every line in the chain is inherited, the last
        // one visited is returned, and a null sheet gives null.
        for(StyleSheet tstyle = sheet; tstyle != null; tstyle = tstyle.getLineStyleSheet()) {
            result = tstyle.getLine();
            if (!result.isInherited()) {
                break;
            }
        }

        return result;
    }

    private void initSheetContext() throws Exception {
        this.readCell(this.line.getSheetContext(), 1);
    }

    private void readBeginArrow() {
        // Records at version 6 or below hold the begin arrow as a single byte at offset 9.
        if (this.version <= 6) {
            this.line.getBeginArrow().setValue(NumberFormatter.fromByte(this.bytes[9]));
        } else {
            this.readCell(this.line.getBeginArrow(), 10);
        }
    }

    private void readEndArrow() {
        this.readCellFlag(this.line.getEndArrow(), 10);
    }

    private void readLinePatternFlag() throws Exception
    {
        this.readCell(this.line.getLinePatternFlag(), 12);
    }

    private void readWeight() {
        // Masking with 255 reads the byte unsigned, so a stored -1 becomes weight 255.
        this.line.getWeight().setValue(this.bytes[20] & 255);
    }

    private void readRoundness() {
        this.readCellFlag(this.line.getRoundness(), 21);
    }

    private void readEndCap() {
        this.readCellFlag(this.line.getEndCap(), 22);
    }

    private void readBeginCap() {
        this.readCell(this.line.getBeginCap(), 23);
    }

    private void readFlags() {
        this.line.getFlags().setValue(this.bytes[28] & 255);
    }

    private void readPattern() {
        this.line.getPattern().setValue(FormulaText.fromByte(this.bytes[9]));
    }
}
