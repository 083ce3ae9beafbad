package com.belvovio.metadata.legacy;

/**
 * Plain stand-in for the PDF engine's page renderer (page preview as thumbnail): no renderer is
 * rebuilt, so a PDF gives no thumbnail.
 */
final class hA implements ep {
    hA(ht document) {
    }

    public ThumbnailMetadata kax() {
        return null;
    }
}
