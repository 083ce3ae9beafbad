package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

/**
 * Adapts a PDF document to <see cref="DocumentWrapperBase"/>
 */
class PdfDocumentWrapper extends DocumentWrapperBase {
    /**
     * Initializes a new instance of the <see cref="PdfDocumentWrapper"/> class.
     * @param input Input stream
     * @param options Load options
     */
    public PdfDocumentWrapper(com.belvovio.metadata.internal.c.a.ms.e.g.p input, LoadOptions options) {
        super(input, options);
    }

    /**
     * Save document to the stream.
     * @param output The output for saving.
     */
    public final void saveTo(com.belvovio.metadata.internal.c.a.ms.e.g.p output) {
        ((com.belvovio.metadata.internal.c.a.pd.aF) getInstance()).save(output.toOutputStream());
    }

    /**
     * Loads XMP metadata of the document from the stream.
     * @param input The input for loading.
     */
    public final void loadFrom(com.belvovio.metadata.internal.c.a.ms.e.g.p input) {
        ((com.belvovio.metadata.internal.c.a.pd.aF) getInstance()).F(input.toInputStream());
    }

    /**
     * Creates a PDF document from the start of the stream.
     * @param input The input for loading.
     * @return The PDF document
     */
    public static com.belvovio.metadata.internal.c.a.pd.aF createDocument(com.belvovio.metadata.internal.c.a.ms.e.g.p input) {
        // Rewind first so the document is parsed from byte zero, wherever an earlier reader left
        // the stream.
        input.seek(0L, 0);
        com.belvovio.metadata.internal.c.a.pd.aN loadOptions = new com.belvovio.metadata.internal.c.a.pd.aN();
        // The load options are given a value built from four zero coordinates before the document
        // is created.
        loadOptions.b(new com.belvovio.metadata.internal.c.a.pd.cE(0.0, 0.0, 0.0, 0.0));
        return new com.belvovio.metadata.internal.c.a.pd.aF(input.toInputStream(), loadOptions);
    }

    /**
     * Loads the internal PDF document.
     */
    protected com.belvovio.metadata.internal.c.a.pd.aF loadDocument() {
        // The password constructor is used only when the load options carry a password.
        try {
            com.belvovio.metadata.internal.c.a.pd.aF doc = null;
            if (hasPassword()) {
                // with password
                doc = new com.belvovio.metadata.internal.c.a.pd.aF(getStream().toInputStream(), getLoadOptions().getPassword());
            } else {
                // without password
                doc = new com.belvovio.metadata.internal.c.a.pd.aF(getStream().toInputStream());
            }
            // A protection error from the PDF library becomes DocumentProtectedException, so
            // callers see one type for a locked document.
            return doc;
        } catch (com.belvovio.metadata.internal.c.a.pd.exceptions.n ex) {
            // document is protected and required password
            throw new DocumentProtectedException();
        }
    }

    /**
     * Disposes the internal PDF document.
     * @param value The PDF document.
     */
    protected void disposeDocument(com.belvovio.metadata.internal.c.a.pd.aF value) {
        value.dispose();
    }

    @Override
    protected void disposeInstance(Object value) {
        disposeDocument((com.belvovio.metadata.internal.c.a.pd.aF) value);
    }

    @Override
    protected Object createInstance() {
        return loadDocument();
    }
}
