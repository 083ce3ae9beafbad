/*
 * Reports the ZIP format and builds a ZipRootPackage for the stream only when ZipPackageReader's
 * isZipArchive check passes; otherwise it returns null.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

class ZipFormatLoader extends FileFormatHandler {
    @Override
    FileFormat getFileFormat() {
        return FileFormat.Zip;
    }

    @Override
    protected RootMetadataPackage createRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions options) {
        ZipPackageReader reader = new ZipPackageReader(stream);

        if (reader.isZipArchive())
            return new ZipRootPackage(stream);

        return null;
    }
}
