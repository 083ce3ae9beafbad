/*
 * Renders a DSC document to an image in two steps. ContentFactory builds the page's drawing tree,
 * then ImageRenderer rasterises it with the same export options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.builder.ContentFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dsc.DscDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.ImageRenderer;

public final class DocumentRenderer {
    public static final int BITS_PER_PIXEL = 24;

    public static Image2 renderDocument(DscDocument dscDocument, ExportOptions exportOptions, Object obj) {
        if (dscDocument == null) {
            throw new ArgumentNullException("document");
        }
        // obj is passed to ImageRenderer unchanged, and only the document is null-checked here.
        return ImageRenderer.render(obj, ContentFactory.createContent(dscDocument, exportOptions), exportOptions, true);
    }

    private DocumentRenderer() {
    }
}
