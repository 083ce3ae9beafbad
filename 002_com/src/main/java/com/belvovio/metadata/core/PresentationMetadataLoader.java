/*
 * Detects whether a stream holds a supported presentation and, if it does, creates the stream's
 * root metadata package. The format id and the encryption flag come from nt.kHu().T applied to the
 * stream's InputStream view.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

class PresentationMetadataLoader extends FileFormatHandler {
    PresentationMetadataLoader() {
    }

    @Override
    FileFormat getFileFormat() {
        return FileFormat.Presentation;
    }

    @Override
    protected RootMetadataPackage createRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p source, LoadOptions loadOptions) {
        com.belvovio.metadata.internal.c.a.s.iI info = com.belvovio.metadata.internal.c.a.s.nt.kHu()
                .T(source.toInputStream());

        PresentationFormatInfo formatInfo = new PresentationFormatInfo(info.bjX(), info.isEncrypted());
        // An id that PresentationFormatInfo maps to Unknown yields null instead of a package.
        if (formatInfo.getFormat() != PresentationFormat.Unknown) {
            return new PresentationRootPackage(source, formatInfo, loadOptions);
        }

        return null;
    }
}
