/*
 * Fills an Annotation from one binary block. The constructor passes the block's bytes and the
 * annotation's parent to the BinaryRecordWriter base. writeHeaderFields tags the formulas of seven
 * properties with ordinals 0 to 6, and writeBodyFields reads those properties from fixed positions
 * in the block, ending with a 16-bit date.
 */
package com.belvovio.metadata.internal.digest;

class AnnotationRecordWriter extends BinaryRecordWriter {
    private Annotation annotation;
    private byte[] rawData;

    public AnnotationRecordWriter(RecordStream stream, Annotation annotation, com.belvovio.metadata.internal.digest.BlockData blockData, ElementWriter writer) {
        super(stream, blockData.getData(), annotation.getParent(), 61);
        this.annotation = annotation;
        // The record id comes from the block header, not from the data bytes.
        this.annotation.setRecordId(blockData.getHeader().getId());
        this.rawData = blockData.getData();
    }

    @Override
    protected void writeHeaderFields() throws Exception {
        markFormula(annotation.getHeader().getFormula(), 0);
        markFormula(annotation.getText().getFormula(), 1);
        markFormula(annotation.getIcon().getFormula(), 2);
        markFormula(annotation.getColor().getFormula(), 3);
        markFormula(annotation.getBorder().getFormula(), 4);
        // Flags are the one property tagged through markField with its value formula; the other
        // six use markFormula with the property's formula.
        markField(annotation.getFlags().getValueFormula(), 5);
        markFormula(annotation.getShadow().getFormula(), 6);
    }

    @Override
    protected void writeBodyFields() throws Exception {
        // Each helper passes its own fixed positions, so the positions, not the call order, say
        // where a property sits. For example, text has its formula at 9 and its cell at 10.
        writeHeaderRecords();
        writeTextRecords();
        writeIconRecord();
        writeColorRecord();
        writeBorderRecords();
        writeFlagRecord();
        writeShadowRecord();
        writeDate();
    }

    private void writeHeaderRecords() throws Exception {
        readFormula(annotation.getHeader().getFormula(), 0);
        readCell(annotation.getHeader(), 1);
    }

    private void writeTextRecords() throws Exception {
        readFormula(annotation.getText().getFormula(), 9);
        readCell(annotation.getText(), 10);
    }

    private void writeIconRecord() throws Exception {
        readIntCell(annotation.getIcon(), 18);
    }

    private void writeColorRecord() throws Exception {
        readIntCell(annotation.getColor(), 22);
    }

    private void writeBorderRecords() throws Exception {
        readFormula(annotation.getBorder().getFormula(), 24);
        readCell(annotation.getBorder(), 25);
    }

    private void writeFlagRecord() {
        readFixedCell(annotation.getFlags(), 33, 5);
    }

    private void writeShadowRecord() throws Exception {
        readIntCell(annotation.getShadow(), 37);
    }

    private void writeDate() throws Exception {
        // The date is a 16-bit value at byte 39, so the block must hold at least 41 bytes.
        annotation.setDate(com.belvovio.metadata.internal.digest.ByteReader.readInt16(getData(), 39));
    }
}
