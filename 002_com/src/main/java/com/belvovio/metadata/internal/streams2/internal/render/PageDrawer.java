/*
 * Writes one raster page as a PDF page. The page takes the source's raw size unless a non-empty
 * size is given. Then a single bitmap node covering the whole page is drawn with the source
 * through a raster adapter, and the page is ended.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.codec.imaging.engine.ChartTypeChecker;
import com.belvovio.metadata.internal.codec.imaging.engine.FormatSettings;
import com.belvovio.metadata.internal.codec.imaging.engine.SizeF;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.pdf.PdfPageBounds;
import com.belvovio.metadata.internal.codec.imaging.engine.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.PointF;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.PointF2;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.pdfwriter.PdfDocumentWriter;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.raster.RasterImageAdapter;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.BitmapNode;

public final class PageDrawer {

    public void drawPage(FormatSettings source, PdfDocumentWriter w, SizeF size,
                         PdfOptions pdfOptions, boolean fitToArea) {
        SizeF pageSize = ChartTypeChecker.getSize(source.getRawSize());
        // A non-empty requested size replaces the raw size; an empty one keeps it.
        if (!size.isEmpty()) {
            size.copyTo(pageSize);
        }
        // Defaults to 0 when there are no options or no bounds; otherwise it is read from the
        // bounds height and later set as the bitmap node's mode.
        int imageQuality = 0;
        if (pdfOptions != null) {
            PdfPageBounds pageBounds = pdfOptions.getBounds();
            if (pageBounds != null) {
                imageQuality = pageBounds.getHeight();
            }
        }

        // drawNode targets the writer's current page, so it must sit between beginPage and
        // endPage.
        w.beginPage(pageSize.getWidth(), pageSize.getHeight());
        RasterImageAdapter image = new RasterImageAdapter(source, fitToArea);
        // The node starts at the origin and spans the full page size, so the image fills the page.
        BitmapNode imageNode = new BitmapNode(new PointF2(0.0F, 0.0F),
                new PointF(pageSize.getWidth(), pageSize.getHeight()), null);
        imageNode.setMode(imageQuality);
        w.getCurrentPage().drawNode(imageNode, image);
        w.endPage();
    }
}
