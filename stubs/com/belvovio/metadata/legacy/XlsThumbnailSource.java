package com.belvovio.metadata.legacy;

/**
 * Plain stand-in for the spreadsheet engine's sheet renderer (preview as thumbnail): no renderer
 * is rebuilt, so a workbook gives no thumbnail.
 */
final class XlsThumbnailSource implements ThumbnailSource {
    XlsThumbnailSource(XlsWorkbookLoader loader) {
    }

    public ThumbnailMetadata extractThumbnail() {
        return null;
    }
}
