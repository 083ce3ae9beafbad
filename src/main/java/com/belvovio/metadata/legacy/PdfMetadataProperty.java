/*
 * Adds no members to MetadataProperty; PdfMetadata.getInstance creates its instances.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class PdfMetadataProperty extends MetadataProperty {

    public PdfMetadataProperty() {
    }
}
