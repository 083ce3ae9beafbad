/*
 * Base for format importers: holds the root package that importStream and importFile write into,
 * and rejects a null package at construction through Throw.ifNull before storing it.
 */
package com.belvovio.metadata.imports;

import com.belvovio.metadata.core.RootMetadataPackage;
import com.belvovio.metadata.core.Throw;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

abstract class MetadataImporter {
    
    private RootMetadataPackage metadataPackage;


    MetadataImporter(RootMetadataPackage metadataPackage) {
        Throw.ifNull(metadataPackage, "properties");
        setMetadataPackage(metadataPackage);
    }


    protected final RootMetadataPackage getMetadataPackage() {
        return metadataPackage;
    }


    protected final void setMetadataPackage(RootMetadataPackage metadataPackage) {
        this.metadataPackage = metadataPackage;
    }


    abstract void importStream(p stream);


    abstract void importFile(String filename);
}
