package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

/**
 * Loads the root package of a PDF document.
 */
class PdfRootLoader extends FormatLoader {
    /**
     * Gets the PDF format
     */
    @Override
    FileFormat getFileFormat() {
        return FileFormat.Pdf;
    }

    /**
     * Tries to load package from stream
     * @param input The input to load
     * @param options Load options
     * @return Loaded package
     */
    @Override
    protected RootMetadataPackage loadPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p input, LoadOptions options) {
        try {
            // The facade only probes the stream and is disposed before returning; the package
            // itself is built from the same input.
            com.belvovio.metadata.internal.c.a.pd.facades.l facade = new com.belvovio.metadata.internal.c.a.pd.facades.l(input.toInputStream());
            try {
                // The input is accepted if the first facade check or the second one passes, and
                // the second result is passed to the package.
                if (facade.izy() || facade.izB()) {
                    return new PdfRootPackage(input, facade.izB(), options);
                }
            } finally {
                if (facade != null) {
                    facade.dispose();
                }
            }
        } catch (RuntimeException ex) {
            // ignore
        }

        // Any runtime failure while probing returns null, so this loader reports the input as not
        // a PDF rather than throwing.
        return null; // invalid file format or signature
    }
}
