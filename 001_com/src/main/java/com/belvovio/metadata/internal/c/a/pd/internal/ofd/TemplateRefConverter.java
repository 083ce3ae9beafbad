/*
 * Wraps either a page location or a template layer of an OFD document and turns its content into
 * PDF page content. resolveResult opens the referenced entry once and caches it. renderPage walks
 * that entry's content layers and appends the rendered operators to the page. getChildren finds
 * the layers whose ids the entry lists as templates, sorts them by z-order and wraps each in a new
 * converter that shares the same reader and document reference. A caller can therefore render the
 * children first and the entry itself afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ofd;

import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.ofdcontext.DocumentRef;
import com.belvovio.metadata.internal.pd.internal.pagecontent.graphics.ArtifactObject;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.ObjectId;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.PartEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ResourceItem;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ObjectLocation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ComparerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * The Class TemplateRefConverter.
 */
class TemplateRefConverter {

    /**
     * The converter.
     */
    private OfdReader converter;
    /**
     * Ref object.
     */
    private ObjectLocation templateRef;
    /**
     * Set only by the layer constructor, while the other constructor sets only templateRef.
     */
    private Layer pageRef;
    /**
     * The context.
     */
    private DocumentRef context;

    /**
     * Entry opened on first use. renderPage and getChildren both go through resolveResult, so the
     * entry is read once per instance.
     */
    private PartEntry cachedResult;

    /**
     * Resolve page.
     *
     * @return the ofd template page
     */
    final PartEntry resolveResult() {
        if (cachedResult != null) {
            return cachedResult;
        }
        if (templateRef != null) {
            // If openEntry yields null, the cache stays empty and the next call tries again.
            cachedResult = converter.openEntry(context, templateRef);
        }
        if (pageRef != null) {
            cachedResult = converter.openEntry(context, pageRef);
        }
        return cachedResult;
    }


    TemplateRefConverter(OfdReader converter, ObjectLocation templateRef, DocumentRef context) {
        this.converter = converter;
        this.templateRef = templateRef;
        this.context = context;
    }

    TemplateRefConverter(OfdReader converter, Layer pageRef, DocumentRef context) {
        this.converter = converter;
        this.pageRef = pageRef;
        this.context = context;
    }

    final void renderPage(BoundingBox mediaBox, PdfPage page) {
        PartEntry pageEntry = resolveResult();
        // Each content layer names a resource. A fresh ContentRenderer per layer writes into the
        // page's resources, and its operators are appended after those of earlier layers.
        for (ArtifactObject targetObject : pageEntry.getContentLayers()) {
            ResourceItem contentObject = converter.getResource(context, targetObject.getResourceId());
            ContentRenderer renderer = new ContentRenderer(converter, context, page.getResources(), mediaBox, contentObject);
            for (Object obj : targetObject.getObjects()) {
                renderer.render(page, obj);
            }
            page.getContents().addAll(renderer.getContent());
        }
    }

    final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<TemplateRefConverter> getChildren() {
        GenericList orderedRefs = new GenericList<Layer>();
        DocumentInfo document = converter.getDocument(context);
        PartEntry page = resolveResult();
        for (ObjectId ref : page.getTemplateIds()) {
            for (Layer pageRef : document.getDefinitions().getLayers()) {
                // Ids are compared on their low 32 bits as unsigned values, so an id held as int
                // -1 matches a value of 4294967295. A template id that matches several layers adds
                // each of them, and a repeated id adds the same layer again.
                if ((pageRef.getId() & 0xFFFFFFFFL) == (ref.getValue() & 0xFFFFFFFFL)) {
                    orderedRefs.addItem(pageRef);
                }
            }
        }
        // Sorting happens after collection, so the order of the template id list is not kept.
        orderedRefs.sort(new ComparerBase<Layer>() {
            public String getSignature() {
                return COMPARE_BY_ZORDER;
            }

            @Override
            public int compare(Layer x, Layer y) {
                return compareZOrder(x, y);
            }
        });

        GenericList<TemplateRefConverter> children = new GenericList<TemplateRefConverter>();
        Iterator iterator = orderedRefs.iterator();
        try {
            while (iterator.hasNext()) {
                Layer orderedRef = (Layer) iterator.next();
                TemplateRefConverter renderer = new TemplateRefConverter(converter, orderedRef, context);
                children.addItem(renderer);
            }
        } finally {
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return children;
    }

    /**
     * Signature string returned by the comparer's getSignature.
     */
    private static final String COMPARE_BY_ZORDER = "Aspose.Pdf.OFD.Converters.PageConverter.CompareByZOrder(Aspose.Pdf.Ofd.Models.Documents.OfdTemplatePageRef,Aspose.Pdf.Ofd.Models.Documents.OfdTemplatePageRef)";

    /**
     * Compare zorder.
     *
     * @param lhs the lhs
     * @param rhs the rhs
     * @return the int
     */
    private static int compareZOrder(Layer lhs, Layer rhs) {
        // Returns 1 whenever lhs has the lower or equal z-order, so layers with a larger z-order
        // sort first: z-orders 1 and 3 end up ordered 3, 1.
        return lhs.getZOrder() <= rhs.getZOrder() ? 1 : -1;
    }

}
