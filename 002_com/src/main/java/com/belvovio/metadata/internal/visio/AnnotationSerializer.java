/*
 * Maps a binary record onto an Annotation's cells. The constructor hands the record's data to the
 * base loader and copies the record header's id onto the annotation. onBeforeLoad then fills each
 * cell from a fixed position in a set order: X, Y, label style, note style, caption, border style,
 * color, and finally the footer. onAfterLoad passes the seven cells' formulas with positions 0
 * through 6. The positions used along the onBeforeLoad chain only grow (0, 1, 9, 10, 18, 22, 24,
 * 25, 33, 37, 39), so a new field belongs at its place in that chain.
 */
package com.belvovio.metadata.internal.visio;

class AnnotationSerializer extends BaseShapeLoader {

    private Annotation annotation;
    private byte[] payload;

    public AnnotationSerializer(SerialContext serialContext, Annotation annotation, FormatRecord record, Evaluator evaluator) {
        super(serialContext, record.getData(), annotation.getNode(), 61);
        this.annotation = annotation;
        // The annotation carries the id of the record it was built from, taken from the header
        // rather than the data bytes.
        this.annotation.setRecordId(record.getHeader().getId());
        payload = record.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception {
        bindField(annotation.getX().getFormula(), 0);
        bindField(annotation.getY().getFormula(), 1);
        bindField(annotation.getLabelStyle().getFormula(), 2);
        bindField(annotation.getNoteStyle().getFormula(), 3);
        bindField(annotation.getCaption().getFormula(), 4);
        // Border style is the one cell handled with readField on its value formula instead of
        // bindField on its formula, in line with the readFields call that fills it in
        // onBeforeLoad.
        readField(annotation.getBorderStyle().getValueFormula(), 5);
        bindField(annotation.getColor().getFormula(), 6);
    }

    @Override
    protected void onBeforeLoad() throws Exception {
        initEvaluator();
        initSheetContext();
        writeLabelStyle();
        writeNoteStyle();
        writeCaptionFields();
        writeBorderStyle();
        writeColorFields();
        writeFooter();
    }

    private void initEvaluator() throws Exception {
        readField(annotation.getX().getFormula(), 0);
        readField(annotation.getX(), 1);
    }

    private void initSheetContext() throws Exception {
        readField(annotation.getY().getFormula(), 9);
        readField(annotation.getY(), 10);
    }

    private void writeLabelStyle() throws Exception {
        bindField(annotation.getLabelStyle(), 18);
    }

    private void writeNoteStyle() throws Exception {
        bindField(annotation.getNoteStyle(), 22);
    }

    private void writeCaptionFields() throws Exception {
        readField(annotation.getCaption().getFormula(), 24);
        readField(annotation.getCaption(), 25);
    }

    private void writeBorderStyle()
    {
        readFields(annotation.getBorderStyle(), 33, 5);
    }

    private void writeColorFields() throws Exception {
        bindField(annotation.getColor(), 37);
    }

    private void writeFooter() throws Exception {
        // The footer does not go through a cell: it is taken from the raw record data with
        // TabMath.readInt at position 39, the last position in the onBeforeLoad chain.
        annotation.setFooter(TabMath.readInt(getData(), 39));
    }
}
