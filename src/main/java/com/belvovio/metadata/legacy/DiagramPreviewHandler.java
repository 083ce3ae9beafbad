/*
 * Builds page previews for a diagram that the constructor loads once from the supplied stream.
 * extractPreviewPages derives each page's size in points from the diagram's page properties, and
 * createPreviews renders a single page to image bytes at the requested resolution.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.d.Diagram;
import com.belvovio.metadata.internal.c.a.d.PageProps;

@Deprecated
public class DiagramPreviewHandler extends PreviewHandler {
    private final Diagram diagram;

    DiagramPreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean ownStream) {
        super(stream, ownStream);
        try {
            // Any exception from loading the diagram is rethrown wrapped in a RuntimeException, so
            // construction fails instead of leaving diagram unset.
            diagram = new Diagram(StreamAdapter.toInputStream(stream));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the type of the preview unit of measurement.
     *
     * @return Unit of measurement
     */
    @Override
    public int getUnitOfMeasurement() {
        return 1;
    }

    @Override
    protected PreviewPage[] extractPreviewPages() {
        PreviewPage[] previewPages = new PreviewPage[diagram.getPages().getCount()];
        for (int i = 0; i < diagram.getPages().getCount(); i++) {
            PageProps page = diagram.getPages().get(i).getPageSheet().getPageProps();
            // Page size is scaled by page scale over drawing scale: a page scale of 1, a drawing
            // scale of 2 and a width of 11 inches give 5.5 inches before conversion to points.
            double k = page.getPageScale().getValue() / page.getDrawingScale().getValue();
            previewPages[i] = new PreviewPage(LengthUnits.inchesToPoints(k * page.getPageWidth().getValue()), LengthUnits.inchesToPoints(k * page.getPageHeight().getValue()));
        }
        return previewPages;
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageNumber, int previewDpi) {
        try {
            com.belvovio.metadata.internal.c.a.d.ImageSaveOptions rendOptions = new com.belvovio.metadata.internal.c.a.d.ImageSaveOptions(4);
            rendOptions.setPageIndex(pageNumber);
            rendOptions.setResolution(previewDpi);
            com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream oStream = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();
            try {
                // The image bytes are read out before the finally block disposes the memory
                // stream.
                diagram.saveImage(oStream.toOutputStream(), rendOptions);
                return new PreviewImageData[]{new PreviewImageData(oStream.toArray())};
            } finally {
                if (oStream != null) {
                    oStream.dispose();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
