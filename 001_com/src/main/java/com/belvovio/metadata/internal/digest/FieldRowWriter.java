/*
 * Writes one Field as a Row element through a ShapeSheetWriter. writeRow opens the row, adds the
 * field's IX index as an attribute, writes one cell per property in a fixed order and then closes
 * the element. The single-cell methods do not open a row themselves, so they rely on writeRow
 * having started one.
 */
package com.belvovio.metadata.internal.digest;

class FieldRowWriter {
    FieldRowWriter(Field field, ShapeSheetWriter writer) {
        this.field = field;
        this.writer = writer;
    }

    void writeRow() throws Exception {
        writer.startElement("Row");
        writer.writeAttribute("IX", field.getIndex());

        writeValue();
        writeFormat();
        writeType();
        writeUiCategory();
        writeUiCode();
        writeUiFormat();
        writeCalendar();
        writeObjectKind();
        writer.endElement();
    }

    void writeValue() throws Exception {
        writer.writeCell("Value", field.getValue());
    }

    void writeFormat() throws Exception {
        writer.writeCell("Format", field.getFormat());
    }

    /**
     * Type, Calendar and ObjectKind pass both their cell and a separate value, while the other
     * cells pass one property object.
     */
    void writeType() throws Exception {
        writer.writeCell("Type", field.getType().getCell(), field.getType().getValue());
    }

    void writeUiCategory() throws Exception {
        writer.writeCell("UICat", field.getUICat());
    }

    void writeUiCode() throws Exception {
        writer.writeCell("UICod", field.getUICod());
    }

    void writeUiFormat() throws Exception {
        writer.writeCell("UIFmt", field.getUIFmt());
    }

    void writeCalendar() throws Exception {
        writer.writeCell("Calendar", field.getCalendar().getCell(), field.getCalendar().getValue());
    }

    void writeObjectKind() throws Exception {
        writer.writeCell("ObjectKind", field.getObjectKind().getCell(), field.getObjectKind().getValue());
    }

    private Field field;
    private ShapeSheetWriter writer;
}
