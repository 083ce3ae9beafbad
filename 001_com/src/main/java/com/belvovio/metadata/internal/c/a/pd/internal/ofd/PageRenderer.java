/*
 * Converts each page of the referenced document into a new PDF page on the supplied render
 * context. For every page location it builds a TemplateRefConverter, takes its template layers,
 * and derives the media box from the document, the page entry and the first template. The page
 * size is set from that box in points. Then the templates are drawn, then the page's own content,
 * then its watermark annotations, so later output lies above earlier output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ofd;

import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.ofdcontext.DocumentRef;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.PartEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ObjectLocation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Renders the pages of an OFD document.
 */
public class PageRenderer {

    private final OfdReader converter;
    /**
     * Document being read. The render method's parameter with the same name is the PDF target, so
     * this field is always reached through this.context there.
     */
    private final DocumentRef context;


    PageRenderer(OfdReader converter, DocumentRef context) {
        this.converter = converter;
        this.context = context;
    }

    final void render(RenderContext2 context) {
        DocumentInfo documentInfo = converter.getDocument(this.context);

        for (ObjectLocation ref : documentInfo.getPages()) {
            // One PDF page is appended per page location, in document order, even when the page
            // has no content.
            PdfPage page = context.getPages().add();

            TemplateRefConverter pageRenderer = new TemplateRefConverter(converter, ref, this.context);
            GenericList templates = pageRenderer.getChildren();

            PartEntry firstTemplate = null;
            if (templates.size() > 0) {
                // Only the first template, in the z-order set by getChildren, takes part in
                // choosing the media box. With no templates, null is passed.
                firstTemplate = ((TemplateRefConverter) templates.get_Item(0)).resolveResult();
            }
            BoundingBox mediaBox = GeometryParser.resolveBox(documentInfo, pageRenderer.resolveResult(), firstTemplate);

            page.setPageSize(GeometryParser.millimetersToPoints(mediaBox.getWidth()),
                    GeometryParser.millimetersToPoints(mediaBox.getHeight()));
            Iterator iterator = templates.iterator();
            try {
                while (iterator.hasNext()) {
                    ((TemplateRefConverter) iterator.next()).renderPage(mediaBox, page);
                }
            } finally {
                if (TypeCheck.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Page content is drawn after every template so that it overlays them.
            pageRenderer.renderPage(mediaBox, page);


            WatermarkDrawer watermarkDrawer = new WatermarkDrawer(converter, this.context, ref);
            watermarkDrawer.draw(page, mediaBox);
        }
    }
}
