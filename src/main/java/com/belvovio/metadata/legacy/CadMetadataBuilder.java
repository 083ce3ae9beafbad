package com.belvovio.metadata.legacy;

/**
 * Builds the {@link CadMetadata} of a loaded CAD drawing.
 */
final class CadMetadataBuilder {
    private CadMetadataBuilder() {
    }

    /**
     * Gets the version, size and header attribute names of the drawing.
     */
    static CadMetadata build(com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage cadImage) {
        CadMetadata metadata = new CadMetadata();
        metadata.setAcadVersion(cadImage.getAcadVersion());
        metadata.setWidth(cadImage.getWidth());
        metadata.setHeight(cadImage.getHeight());
        metadata.setHeaderAttributes(cadImage.getHeaderAttributes());
        return metadata;
    }
}
