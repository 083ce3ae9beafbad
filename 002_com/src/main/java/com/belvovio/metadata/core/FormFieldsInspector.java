package com.belvovio.metadata.core;

/**
 * Inspects PDF form fields
 */
class FormFieldsInspector extends PdfInspectorBase {
    private final FormFieldConverter converter = new FormFieldConverter();

    /**
     * Initializes a new instance of the <see cref="FormFieldsInspector"/> class
     * @param document Indicates PDF document
     */
    public FormFieldsInspector(PdfDocumentWrapper document) {
        super(document);
    }

    /**
     * Erase the metadata
     */
    @Override
    public void clear() {
        // Fields are deleted from the highest index down to 1, so deleting one does not shift the
        // indexes still to be visited.
        for (int i = ((com.belvovio.metadata.internal.c.a.pd.aF) getDocument().getInstance()).iio().imC(); i >= 1; i--) {
            com.belvovio.metadata.internal.c.a.pd.fx f = ((com.belvovio.metadata.internal.c.a.pd.aF) getDocument().getInstance()).iio().aPs(i);
            ((com.belvovio.metadata.internal.c.a.pd.aF) getDocument().getInstance()).iio().delete(f.getFullName());
        }
    }

    /**
     * Gets the fields
     * @return Array of fields
     */
    public final PdfFormField[] getFormFields() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PdfFormField> fields = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PdfFormField>();
        // A field that fails to convert is left out, and the other fields are still returned.
        for (com.belvovio.metadata.internal.c.a.pd.aW field : ((com.belvovio.metadata.internal.c.a.pd.aF) getDocument().getInstance()).iio().imI()) {
            try {
                fields.addItem(converter.convert(field));
            } catch (RuntimeException ex) {
                // ignore
            }
        }

        // Returns null rather than an empty array when no fields convert.
        return fields.size() > 0 ? fields.toArray(new PdfFormField[0]) : null;
    }
}
