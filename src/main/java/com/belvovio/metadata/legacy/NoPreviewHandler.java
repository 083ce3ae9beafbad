package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * The preview handler of a file of any type that has no preview: it gives no pages.
 */
final class NoPreviewHandler extends PreviewHandler {
    NoPreviewHandler(p stream, boolean disposeStream) {
        super(stream, disposeStream);
    }

    @Override
    public int getUnitOfMeasurement() {
        return PreviewUnitOfMeasurement.Pixel;
    }

    @Override
    public boolean getPreviewSupported() {
        return false;
    }

    @Override
    protected PreviewPage[] extractPreviewPages() {
        return new PreviewPage[0];
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageIndex, int resolution) {
        throw new PreviewNotSupportedException();
    }
}
