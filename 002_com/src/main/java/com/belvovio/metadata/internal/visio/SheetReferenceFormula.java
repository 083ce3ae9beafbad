/*
 * Renders a sheet-qualified cell reference as formula text. It reads a shape id from the stored
 * bytes, looks up the matching shape on the page, and joins that shape's ID with a field name
 * looked up by key.
 */
package com.belvovio.metadata.internal.visio;

class SheetReferenceFormula extends SheetFormula {
    private byte[] data;
    private int offset;
    private FieldsFactory fields;
    private int fieldKey;

    public SheetReferenceFormula(byte[] data, int offset, FieldsFactory fields, int fieldKey) {
        super(9);
        this.data = data;
        this.offset = offset;
        this.fields = fields;
        this.fieldKey = fieldKey;
    }

    @Override
    public String toFormulaText(String... args) throws Exception {
        // The shape id is a 32-bit integer five bytes past the stored offset.
        int i = TabMath.readInt32(data, offset + 5);

        // Stays empty when there is no page or no shape with that id, giving text such as "!Name"
        // with no sheet part.
        String text = "";
        FormulaContext context = fields.getContext();
        if (context.getPage() != null) {
            Shape shape = context.getPage().getShapes().findById(i);
            if (shape != null) {
                text = "Sheet." + shape.getID();
            }
        }

        // For example, a found shape with ID 7 and a field name Width give "Sheet.7!Width"; args
        // is not used.
        return com.belvovio.metadata.internal.visio.runtime.text.StringHelper.format("{0}!{1}", new Object[] { text, fields.fieldNameFromKey(fieldKey) });
    }
}
