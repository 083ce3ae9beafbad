package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.pd.Document;
import com.belvovio.metadata.internal.c.a.pd.devices.PngDevice;
import com.belvovio.metadata.internal.c.a.pd.devices.Resolution;

/**
 * The thumbnail of a PDF: its first page, drawn as a PNG by the PDF engine's PNG device at 72 dpi
 * (one pixel per point).
 */
final class PdfThumbnailReader implements ThumbnailSource {
    private final PdfDocument document;

    PdfThumbnailReader(PdfDocument document) {
        this.document = document;
    }

    public ThumbnailMetadata extractThumbnail() {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        new PngDevice(new Resolution(72)).draw(((Document) document.getInstance()).getPages().get(1), output);
        return new ThumbnailMetadata(MetadataType.PDF, "image/png", output.toByteArray());
    }
}
