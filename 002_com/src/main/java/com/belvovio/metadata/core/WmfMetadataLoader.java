package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

/**
 * WMF file metadata loader.
 */
class WmfMetadataLoader extends FileFormatHandler {
    /**
     * Current File Format
     *
     * @return the file format
     */
    @Override
    FileFormat getFileFormat() {
        return FileFormat.Wmf;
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
            long headerType = com.belvovio.metadata.internal.streams2.T
                    .getFileFormat(stream.toInputStream());
            // Any other format id means this loader does not handle the stream, so it returns null
            // instead of a package.
            if (headerType != 32768L) {
                return null;
            }

            return new WmfRootPackage(stream);
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
