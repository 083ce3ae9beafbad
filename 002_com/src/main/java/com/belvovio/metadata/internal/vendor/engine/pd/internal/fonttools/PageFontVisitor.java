/*
 * Walks every page of a document and passes font-related dictionaries to a FontTreeVisitor. For
 * each page, the page's resource dictionary goes to the callback directly. Then PageResourceWalker
 * descends into form XObjects, and the callback receives the Font subdictionary of each form's
 * resources under the same page number. A failure on one page is swallowed and the walk moves on.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.shaded.vendor.pd.PdfDocument;
import com.belvovio.metadata.internal.shaded.vendor.pd.ObjectBridge;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.pages.PageNode;

public class PageFontVisitor implements PageTask {

    private PdfDocument document;
    private FontTreeVisitor fontCallback;

    public PageFontVisitor(PdfDocument document, FontTreeVisitor fontCallback) {
        this.document = document;
        this.fontCallback = fontCallback;
    }

    @Override
    public void visitPages() {

        int totalPages = document.getPages().getPageTree().getRoot().getCount();
        // Created once for all pages, so a form used on several pages is reported only under the
        // first of them.
        GenericList<Integer> processedXobjects = new GenericList<Integer>();

        // Page numbers run from 1 to totalPages inclusive.
        for (int pageNumber = 1; pageNumber < totalPages + 1; pageNumber++) {
            PageNode page = document.getPages().getPageTree().getPage(pageNumber);

            try {
                if (page.getPage().getResources() != null && page.getPage().getResources().getResourceDictionary() != null) {
                    this.fontCallback.visitFont(page.getPage().getResources().getResourceDictionary(), pageNumber);
                }

                PageResourceWalker.collectResources(page.getPage().getResources(), processedXobjects, 0, new FontTreeVisitor() {
                    @Override
                    public void visitFont(PdfDictionary3 fontDictionary, int pageNumber) {
                        PageFontVisitor.this.visitFontResources(fontDictionary, pageNumber);
                    }
                }, pageNumber);

            } catch (RuntimeException ignored) {
            }

            // This sits outside the try, so it runs even after a failing page; it runs once per
            // page, with page number 0.
            PdfDictionary3 trailer = ObjectBridge.toDocumentDictionary(document);
            if (trailer != null) {
                this.fontCallback.visitFont(trailer, 0);
            }

        }
    }

    /**
     * A missing Font key, or a Font value that is not a dictionary, leaves the callback uncalled.
     */
    private void visitFontResources(PdfDictionary3 resources, int pageNumber) {
        if (!resources.containsKey("Font")) {
            return;
        }

        PdfDictionary fonts = resources.getEntry("Font");
        if (!fonts.isDictionary()) {
            return;
        }

        this.fontCallback.visitFont(fonts.getDictionary(), pageNumber);
    }
}
