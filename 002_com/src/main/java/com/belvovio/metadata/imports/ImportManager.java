/*
 * Sends a metadata import to an importer for the requested format, bound to the root package given
 * at construction. Both import_ overloads go through createImporter. A file path goes to
 * importFile, while a stream is first wrapped by p.C and then passed to importStream.
 */
package com.belvovio.metadata.imports;

import com.belvovio.metadata.core.RootMetadataPackage;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.h;

import java.io.InputStream;

public class ImportManager {
    private final RootMetadataPackage metadataPackage;


    public ImportManager(RootMetadataPackage metadataPackage) {
        this.metadataPackage = metadataPackage;
    }


    public final void import_(String filePath, int format, ImportOptions importOptions) {
        createImporter(format, importOptions).importFile(filePath);
    }


    public final void import_(InputStream stream, int format, ImportOptions importOptions) {
        importFromStream(p.C(stream), format, importOptions);
    }

    void importFromStream(p stream, int format, ImportOptions options) {
        MetadataImporter importer = createImporter(format, options);
        importer.importStream(stream);
    }


    /**
     * Only format 0 has a case, and non-null options for it must be JsonImportOptions or the cast
     * throws ClassCastException; any other format throws h with the name "format" and the rejected
     * value.
     */
    private MetadataImporter createImporter(int format, ImportOptions options) {
        switch (format) {
            case 0: // JSON
                return new JsonMetadataImporter(metadataPackage, (JsonImportOptions) options);
            default:
                throw new h("format", format, null);
        }
    }
}
