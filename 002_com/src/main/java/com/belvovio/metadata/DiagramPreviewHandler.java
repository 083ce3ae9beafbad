/*
 * Builds page previews for a diagram read from a stream. The constructor loads the diagram once.
 * extractPreviewPages derives a scaled size for each page from its page properties. createPreviews
 * renders one requested page at a given resolution into an in-memory image.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.d.Diagram;
import com.belvovio.metadata.internal.c.a.d.PageProps;
import com.belvovio.metadata.internal.c.a.d.bK;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

public class DiagramPreviewHandler extends PreviewHandler {
    private final Diagram diagram;

    /**
     * Checked exceptions from loading the diagram are wrapped in a RuntimeException, so
     * construction fails as soon as the stream cannot be read.
     */
    DiagramPreviewHandler(p stream, boolean disposeStream) {
        super(stream, disposeStream);

        try {
            diagram = new Diagram(iA.w(stream));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getUnitOfMeasurement() {
        // The unit code reported for the page sizes below is 1.
        return 1;
    }

    @Override
    protected PreviewPage[] extractPreviewPages() {
        // Each page size is the product of two property values and a ratio of two others, rounded
        // by hY.t. For example, if bfn is 2 and bfo is 1, the scale is 2, and a bfj of 8.5 gives a
        // width of 17.
        PreviewPage[] pages = new PreviewPage[diagram.baS().getCount()];

        for (int index = 0; index < diagram.baS().getCount(); index++) {
            PageProps pageProps = diagram.baS().sX(index).beh().bfy();
            double scale = pageProps.bfn().getValue() / pageProps.bfo().getValue();

            pages[index] = new PreviewPage(hY.t(pageProps.bfj().getValue() * scale), hY.t(pageProps.bfk().getValue() * scale));
        }

        return pages;
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageIndex, int resolution) {
        try {
            // The option object is built with code 4 and targets only the requested page at the
            // given resolution, so each call returns exactly one image.
            bK rasterizationOptions = new bK(4);
            rasterizationOptions.setPageIndex(pageIndex);
            rasterizationOptions.setResolution(resolution);

            m memoryStream = new m();
            try {
                diagram.a(iA.x(memoryStream), rasterizationOptions);

                // The bytes are copied out with toArray before the finally block disposes the
                // memory stream.
                return new PreviewImageData[]{new PreviewImageData(memoryStream.toArray())};
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
