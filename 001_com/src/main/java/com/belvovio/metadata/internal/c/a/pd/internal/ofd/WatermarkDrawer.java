/*
 * Draws the watermark annotations of one page location onto a PDF page. draw fetches that page's
 * annotations through the reader and passes each one of type 4 to drawWatermark, and other types
 * are skipped. drawWatermark renders the annotation's appearance into a new form XObject
 * registered on the page. It then places that form on the page inside a "Watermark" marked-content
 * section, shifted to the annotation's boundary. The output is appended to the page's content
 * stream, so it paints over whatever the stream already holds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ofd;

import com.belvovio.metadata.internal.c.a.pd.FormXObject;
import com.belvovio.metadata.internal.c.a.pd.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.Matrix;
import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.annotation.Annotation2;
import com.belvovio.metadata.internal.c.a.pd.internal.annotation.PageAnnotations;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ofdcontext.DocumentRef;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ObjectLocation;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.DrawXObject;
import com.belvovio.metadata.internal.c.a.pd.operators.EndMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreState;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveState;

/**
 * The Class WatermarkDrawer.
 */
class WatermarkDrawer {

    /**
     * Reader used both to look up annotations and to render appearance objects.
     */
    private final OfdReader template;
    private final DocumentRef context;
    private final ObjectLocation templateRef;


    /**
     * Instantiates a new watermark drawer.
     *
     * @param converter   the converter
     * @param context     the context
     * @param templateRef the template ref
     */
    WatermarkDrawer(OfdReader converter, DocumentRef context, ObjectLocation templateRef) {
        this.template = converter;
        this.context = context;
        this.templateRef = templateRef;
    }

    /**
     * Draws the watermark annotations of the page.
     *
     * @param page  the page
     * @param mediaBox the media box
     */
    final void draw(PdfPage page, BoundingBox mediaBox) {
        // A null result means the page has no annotations, and nothing is drawn.
        PageAnnotations annots = template.findFontEntry(context, templateRef);
        if (annots != null) {
            for (Annotation2 annotation : annots.getAnnotations()) {
                switch (annotation.getAnnotationType()) {
                    case 4://Watermark
                        drawWatermark(page, annotation, mediaBox);
                        break;
                }
            }
        }
    }

    /**
     * Draw watermark.
     *
     * @param page  the page
     * @param annot the annot
     * @param mediaBox the media box
     */
    private void drawWatermark(PdfPage page, Annotation2 annot, BoundingBox mediaBox) {
        final BoundingBox annotBox = BoundingBox.parse(annot.getAppearance().getBoundary());

        // 1. Create appearance
        FormXObject form = FormXObject.create(page.getDocument());
        // The form's box is the page's bounding box, not the annotation's.
        form.setBoundingBox(page.getBoundingBox());
        page.getResources().getForms().add(form);

        // 2. Render annot to form as separate content stream
        ContentRenderer renderer = new ContentRenderer(template, context, form.getResources(), annotBox, null);
        for (Object obj : annot.getAppearance().getObjects()) {
            // The renderer still receives the page, but its collected operators go into the form,
            // not the page.
            renderer.render(page, obj);
        }
        // Saving and restoring around the form content keeps its graphics state changes from
        // carrying past the form.
        form.getContents().add(new SaveState());
        form.getContents().addAll(renderer.getContent());
        form.getContents().add(new RestoreState());

        // 3. Draw as XObject in separate graphical environment
        ContentStream cs = page.getContents();
        cs.add(new BeginMarkedContent("Watermark"));
        cs.add(new SaveState());
        Matrix m = new Matrix(1.0, 0.0,
                0.0, 1.0,
                GeometryParser.millimetersToPoints(annotBox.getLeft()),
                GeometryParser.millimetersToPoints(mediaBox.getHeight() - annotBox.getTop() - annotBox.getHeight()));
        cs.add(new ConcatMatrix(m));
        // Drawing by name relies on the form having been added to the page resources in step 1.
        cs.add(new DrawXObject(form.getName()));
        cs.add(new RestoreState());
        cs.add(new EndMarkedContent());
    }


}
