/*
 * Fills a Group's six cells from a binary format record in two passes. onBeforeLoad takes plain
 * values straight from the record bytes: bytes 0 and 1 as unsigned numbers, and four bits of byte
 * 2 as 1-or-2 values. onAfterLoad then reads a flag word at offset 21 and passes each cell's
 * formula to readCellFormula. With it goes the matching formula from an inherited Group, taken
 * from the shape itself or from the first non-empty group up a parent-style chain.
 */
package com.belvovio.metadata.internal.visio;

/// <summary>
/// Loader for the binary group section.
/// </summary>
class GroupStyleReader extends BaseShapeLoader {
    /**
     * Initializes a new instance of the {@link GroupStyleReader} class.
     *
     * @param group   The group.
     * @param context The context.
     */
    public GroupStyleReader(SerialContext context, Group group, FormatRecord record) {
        super(context, record.getData(), group.getSheet(), 25);
        this.target = group;
        this.record = record;
        this.bytes = record.getData();
    }

    /**
     * Reads the cell formulas.
     */
    @Override
    protected void onAfterLoad() throws Exception {
        // The int read at offset 21 is a bitmask. Each call below passes its cell's index (0 to 5)
        // with its own single bit (1, 2, 4, 8, 16, 32), so OffsetA pairs index 4 with bit 16.
        int cell_flags = TabMath.readInt(this.bytes, 21);
        // May be null; each call then passes null in place of the inherited formula.
        Group theme_reference = this.initEvaluator();
        this.readCellFormula(this.target.getGroupId().getFormula(), theme_reference == null ? null : theme_reference.getGroupId().getFormula(), 0, cell_flags, 1);
        this.readCellFormula(this.target.getGroupRef().getFormula(), theme_reference == null ? null : theme_reference.getGroupRef().getFormula(), 1, cell_flags, 2);
        this.readCellFormula(this.target.getRangeY().getFormula(), theme_reference == null ? null : theme_reference.getRangeY().getFormula(), 2, cell_flags, 4);
        this.readCellFormula(this.target.getRangeZ().getFormula(), theme_reference == null ? null : theme_reference.getRangeZ().getFormula(), 3, cell_flags, 8);
        this.readCellFormula(this.target.getOffsetA().getFormula(), theme_reference == null ? null : theme_reference.getOffsetA().getFormula(), 4, cell_flags, 16);
        this.readCellFormula(this.target.getOffsetB().getFormula(), theme_reference == null ? null : theme_reference.getOffsetB().getFormula(), 5, cell_flags, 32);
    }

    /**
     * Reads the cell values from the record bytes.
     */
    @Override
    protected void onBeforeLoad() {
        this.initSheetContext();
        this.setItalicFlag();
        this.setUnderlineFlag();
        this.setStrikeFlag();
        this.setFontFlag();
        this.setColorFlag();
    }

    /**
     * Uses the shape's own group when it is not empty, else the nearest non-empty group up the
     * shape's parent styles. Without a shape, it searches the style sheet's parent chain, or
     * failing that the master sheet's. Returns null when none of the three is present.
     */
    private Group initEvaluator() {
        Group theme_reference = null;
        if (this.getShape() != null) {
            if (this.getShape().getGroup().isEmpty()) {
                theme_reference = this.findGroupIn(this.getShape().getParentStyle());
            } else {
                theme_reference = this.getShape().getGroup();
            }
        } else if (this.getSheetContext().getStyleSheet() != null) {
            theme_reference = this.findGroupIn(this.getSheetContext().getStyleSheet().getParentStyle());
        } else if (this.getSheetContext().getMasterSheet() != null) {
            theme_reference = this.findGroupIn(this.getSheetContext().getMasterSheet().getParentStyle());
        }

        return theme_reference;
    }

    /**
     * Stops at the first non-empty group. If every group in the chain is empty, the last one seen
     * is returned, still empty; a null start returns null.
     */
    private Group findGroupIn(StyleSheet sheet) {
        Group theme_reference = null;

        while (sheet != null) {
            theme_reference = sheet.getGroup();
            if (!theme_reference.isEmpty()) {
                break;
            }

            sheet = sheet.getParentStyle();
        }

        return theme_reference;
    }

    private void initSheetContext() {
        // Masking with 255 reads the byte unsigned, so a stored -1 becomes 255.
        this.target.getGroupId().setValue(this.bytes[0] & 255);
    }

    private void setItalicFlag() {
        this.target.getGroupRef().setValue(this.bytes[1] & 255);
    }

    private void setUnderlineFlag() {
        int flags = this.bytes[2] & 255;
        // A clear bit gives 1 and a set bit gives 2. For byte 2 = 0x05: RangeY 2, RangeZ 1,
        // OffsetA 2, OffsetB 1.
        this.target.getRangeY().setValue((flags & 1) == 0 ? 1 : 2);
    }

    private void setStrikeFlag() {
        int flags = this.bytes[2] & 255;
        this.target.getRangeZ().setValue((flags & 2) == 0 ? 1 : 2);
    }

    private void setFontFlag() {
        int flags = this.bytes[2] & 255;
        this.target.getOffsetA().setValue((flags & 4) == 0 ? 1 : 2);
    }

    private void setColorFlag() {
        int flags = this.bytes[2] & 255;
        this.target.getOffsetB().setValue((flags & 8) == 0 ? 1 : 2);
    }

    private Group target;
    private byte[] bytes;
    private FormatRecord record;
}
