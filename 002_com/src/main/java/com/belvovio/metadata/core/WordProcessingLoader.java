/*
 * Decides whether a stream holds a word-processing document this code supports and, if so, wraps
 * it in a WordProcessingRootPackage. Detection goes through cT.ac, then the format code and
 * encryption flag are stored in a DocumentInfo, and TypeInfoReader rejects unknown codes. Both the
 * stream and the DocumentInfo are passed on to the package.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

/**
 * WordProcessing file metadata loader.
 */
class WordProcessingLoader extends FileFormatHandler {
    @Override
    FileFormat getFileFormat() {
        return FileFormat.WordProcessing;
    }

    /**
     * Loads the metadata package.
     *
     * @param stream  The source stream.
     * @param options The load options.
     * @return Returns populated metadata package.
     */
    @Override
    protected RootMetadataPackage loadPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions options) {
        try {
            com.belvovio.metadata.internal.c.a.w.cS file = com.belvovio.metadata.internal.c.a.w.cT.ac(stream.toInputStream());
            // A null result from cT.ac means the stream was not recognised, which is reported as
            // null rather than an exception.
            if (file == null) {
                return null;
            }

            DocumentInfo formatInfo = new DocumentInfo(file.bjX(), file.isEncrypted());
            TypeInfoReader typeReader = new TypeInfoReader(formatInfo);
            // Encrypted documents are not rejected here; only an Unknown format code stops
            // loading.
            if (typeReader.getFormat() == WordProcessingFormat.Unknown) {
                return null;
            }

            return new WordProcessingRootPackage(stream, formatInfo, options);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
