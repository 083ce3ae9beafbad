/*
 * Renders SVG documents, or their root svg elements, onto a device. Every public entry point wraps
 * its inputs as l42n.lf objects and ends in one private render. That render checks the device's
 * page setup once and then walks the wrapped objects with an iterator. For each root element it
 * derives options, can widen the page to the element's computed width, and installs a fresh
 * renderer service and an l37y.lI service in the document context. It then builds a tree from the
 * element and draws it into a target bound to the device. Cleanup puts the document context back
 * even on failure, and the device is flushed at the end when asked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;

/**
 Class that renders SVG documents.
 */
public class SvgRenderer extends Renderer<SVGDocument> {
    /**
     Renders the specified SVG documents.

     @param device    The device.
     @param timeout   The timeout for rendering.
     @param documents Array of documents to render.
     */
    @Override
    public void render(IDevice device, l10j timeout, SVGDocument[] documents) {
        // The caller's timeout is turned into timeout.l0if() and passed on with flushing enabled,
        // and the private overload applies l0if() once more before the core render.
        render(device, true, timeout.l0if(), documents);
    }

    /**
     Renders the specified SVG document.

     @param device   The device.
     @param timeout  The timeout for rendering.
     @param document The document to render.
     */
    @Override
    public void render(IDevice device, l10j timeout, SVGDocument document) {
        // The single document goes into a one-element array, so it follows exactly the same path
        // as the array overload, flushing included.
        SVGDocument[] documents = new SVGDocument[1];
        documents[0] = document;
        render(device, true, timeout.l0if(), documents);
    }

    /**
     * Each document is wrapped in an l42n.ld in the same order. An empty array reaches the core
     * render unchanged and returns there without drawing or flushing.
     */
    private void render(IDevice device, boolean flush, l10j time, SVGDocument... docs) {
        com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[] wrapped =
                new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[docs.length];
        for (int i = 0; i < docs.length; i++) {
            wrapped[i] = new com.belvovio.metadata.internal.c.a.pd.internal.l42n.ld(docs[i]);
        }
        render(device, flush, time.l0if(), wrapped);
    }

    /**
     Renders the specified SVG elements.

     @param device The device.
     @param elems  Array of elements to render.
     */
    public void render(IDevice device, SVGSVGElement... elems) {
        // This overload always asks for a flush after the elements are drawn.
        render(device, true, elems);
    }

    /**
     Renders the specified SVG elements.

     @param device The device.
     @param flush  If set to <c>true</c> the device is flushed after rendering.
     @param elems  Array of elements to render.
     */
    public void render(IDevice device, boolean flush, SVGSVGElement... elems) {
        com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[] wrapped =
                new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[elems.length];
        for (int i = 0; i < elems.length; i++) {
            wrapped[i] = new com.belvovio.metadata.internal.c.a.pd.internal.l42n.ld(elems[i]);
        }
        // Elements come with no caller timeout, so l10j.lj.l0if() is used in its place.
        render(device, flush, l10j.lj.l0if(), wrapped);
    }

    private void render(IDevice device, boolean flush, l10j timeout,
            com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf... objects) {
        // Empty input returns before the page setup is checked and before the outer try, so the
        // device is not flushed in this case.
        if (objects.length == 0) return;
        // The object is obtained from l29v.l0n.lI with a string key and called with the device and
        // this renderer. It is disposed right after the page-setup check, so it covers only that
        // check.
        l5f d = (l5f) ((com.belvovio.metadata.internal.c.a.pd.internal.l39j.ld) com.belvovio.metadata.internal.c.a.pd.internal.l29v.l0n.lI(
                "Func3<IDevice, RendererBase, IDisposable>")).lI(device, this);
        try {
            RenderingOptions options = device.getOptions();
            // The check runs once for the whole batch and uses the device options as they stand
            // before any per-document change.
            validatePageSetup(options.getPageSetup());
        } finally {
            if (d != null) {
                d.dispose();
            }
        }
        try {
            // The iterator is built from the first object's lI() result, every wrapped object and
            // the device, and it is disposed whether the walk ends normally or throws.
            com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lj iterator =
                    new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lj(this, objects[0].lI(),
                    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(objects), device);
            try {
                while (iterator.hasNext()) {
                    // Null items are skipped without touching any document state.
                    if (iterator.lf() == null) continue;
                    com.belvovio.metadata.internal.c.a.pd.internal.l46n.lt obj =
                            (com.belvovio.metadata.internal.c.a.pd.internal.l46n.lt) iterator.lf();
                    SVGSVGElement elem = obj.lI();
                    // An item whose lI() gives no svg element is skipped as well.
                    if (elem == null) continue;
                    Document document = elem.getOwnerDocument();
                    // The renderer service already registered in the document context is kept
                    // here, so the finally block can put it back after this element.
                    com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI currentRenderer =
                            document.getContext().getService(
                                    com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
                    try {
                        // These options are derived from the device options for this document. The
                        // width adjustment below works on a deep clone, not on the object returned
                        // here.
                        RenderingOptions opt = com.belvovio.metadata.internal.c.a.pd.internal.l41j.ld.lI(device.getOptions(), document);
                        // This scope is tied to the document's browsing context and the derived
                        // options, and it is disposed once the element is drawn.
                        l5f browsingScope = new com.belvovio.metadata.internal.c.a.pd.internal.l202y.lI(
                                document.getBrowsingContext(), opt);
                        try {
                            // The timed lk().lI call made here is matched by the argument-less
                            // lk().lI() call in the outer finally block.
                            document.getBrowsingContext().lk().lI(timeout.l0if());
                            document.getContext()
                                    .getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lj.class)
                                    .lI(document);
                            // Widening happens only when the page setup asks for the widest page.
                            // Percentage widths are skipped because the conversion below is given
                            // null for both reference values.
                            if (opt.getPageSetup().getAdjustToWidestPage()) {
                                CSSPrimitiveValue width =
                                        (CSSPrimitiveValue) ((IViewCSS) document.getContext().getWindow()).getComputedStyle(
                                                elem).getPropertyCSSValue("width");
                                // Only the low 16 bits of the primitive type are compared, so
                                // higher bits in the type value do not change the check.
                                if ((width.getPrimitiveType() & 0xFFFF) != CSSPrimitiveValue.CSS_PERCENTAGE) {
                                    double len = com.belvovio.metadata.internal.c.a.pd.internal.l37k.lu.lI(width, null, null)
                                            .getValue(UnitType.PT);
                                    // opt is replaced by a resized clone, so the context created
                                    // next sees the wider page.
                                    opt = adjustPageSize(len, opt.deepClone());
                                }
                            }
                            // The rendering context is built from the final options and is
                            // disposed after drawing, even if drawing throws.
                            com.belvovio.metadata.internal.c.a.pd.internal.l36l.lt context =
                                    com.belvovio.metadata.internal.c.a.pd.internal.l36l.lt.lI(opt,
                                            document);

                            try {
                                // A new l48l.lI renderer takes the place of the saved one for this
                                // element only, and it receives the document before any tree is
                                // built.
                                com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI svgRenderer =
                                        new com.belvovio.metadata.internal.c.a.pd.internal.l48l.lI(
                                                (com.belvovio.metadata.internal.c.a.pd.internal.html.lj) document.getContext());
                                document.getContext()
                                        .addService(svgRenderer,
                                                com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
                                svgRenderer.lI(document);
                                // The l37y.lI slot is filled with a new l37n.lf here and cleared
                                // to null again in the outer finally block.
                                document.getContext()
                                        .addService(new com.belvovio.metadata.internal.c.a.pd.internal.l37n.lf(),
                                                com.belvovio.metadata.internal.c.a.pd.internal.l37y.lI.class);

                                // The tree is built from the svg element using the rendering
                                // context. It is then drawn into a target bound to the device and
                                // document, and the target is disposed even if drawing fails.
                                com.belvovio.metadata.internal.c.a.pd.internal.l36p.lf tree =
                                        new com.belvovio.metadata.internal.c.a.pd.internal.l36l.lu(
                                                context).lI(
                                                elem);
                                com.belvovio.metadata.internal.c.a.pd.internal.l36l.lh target =
                                        com.belvovio.metadata.internal.c.a.pd.internal.l36l.lh.lI(
                                                device, document);

                                try {
                                    tree.lI(target);
                                } finally {
                                    if (target != null) {
                                        target.dispose();
                                    }
                                }
                            } finally {
                                if (context != null) {
                                    context.dispose();
                                }
                            }
                        } finally {
                            if (browsingScope != null) {
                                browsingScope.dispose();
                            }
                        }
                    } finally {
                        // This cleanup runs even when rendering throws. It makes the argument-less
                        // lk().lI() call, calls the lj service with the document again, restores
                        // the saved renderer and clears the l37y.lI slot, so the next element
                        // starts from the document's prior state.
                        document.getBrowsingContext().lk().lI();
                        document.getContext()
                                .getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lj.class)
                                .lI(document);
                        document.getContext().addService(currentRenderer,
                                com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
                        document.getContext().addService(null, com.belvovio.metadata.internal.c.a.pd.internal.l37y.lI.class);
                    }
                }
            } finally {
                if (iterator != null) {
                    iterator.dispose();
                }
            }
        } finally {
            // The flush also runs when rendering throws, but never for empty input, which returns
            // before this try.
            if (flush) {
                device.flush();
            }
        }
    }

    /**
     * Pages are widened only when the content width plus a page's margins is larger than that
     * page's width. If the first, left, right or any page needs it, the pages in use get the
     * content width plus their own margins, and the first page does too when it is set. Example:
     * content 600pt on an any page 595pt wide with 36pt margins gives 600 + 72 = 672 > 595, so the
     * any page and a set first page become 672pt wide.
     */
    private RenderingOptions adjustPageSize(double width, RenderingOptions options) {
        boolean modifyPage = false;
        if (options.getPageSetup().getFirstPage() != null) {
            modifyPage |= needsResize(options.getPageSetup().getFirstPage(), width);
        }
        if (options.getPageSetup().getAnyPage() == null) {
            // With no any-page setting, the left and right pages are used and are read without a
            // null check. The non-short-circuit | evaluates both, and either one alone is enough
            // to resize both.
            modifyPage |= needsResize(options.getPageSetup().getLeftPage(),
                    width)
                    | needsResize(options.getPageSetup().getRightPage(),
                    width);
            if (modifyPage) {
                updatePageWidth(options.getPageSetup().getLeftPage(),
                        width);
                updatePageWidth(options.getPageSetup().getRightPage(),
                        width);
            }
        } else {
            modifyPage |= needsResize(
                    options.getPageSetup().getAnyPage(), width);
            if (modifyPage) {
                updatePageWidth(options.getPageSetup().getAnyPage(),
                        width);
            }
        }
        // modifyPage is shared across all checks, so an overflowing first page alone also widens
        // the left and right pages or the any page.
        if (modifyPage) {
            if (options.getPageSetup().getFirstPage() != null) {
                updatePageWidth(options.getPageSetup().getFirstPage(), width);
            }
        }
        return options;
    }

    /**
     * The new width is the content width plus both margins, with auto margins counting as zero.
     * For example, 500pt with a 20pt left margin and an auto right margin gives 520pt.
     */
    private void updatePageWidth(Page page, double width) {
        page.getSize().setWidth(
                Unit.fromPoints(width + getMarginWidth(page.getMargin().getLeft()) + getMarginWidth(
                        page.getMargin().getRight())));
    }

    /**
     * The comparison is in points and strictly greater-than. Content of 523pt with 36pt margins on
     * a 595pt page gives exactly 595, which does not resize.
     */
    private boolean needsResize(Page page, double width) {
        return (width + (getMarginWidth(page.getMargin().getLeft()) + getMarginWidth(
                page.getMargin().getRight()))) > page.getSize().getWidth().getValue(UnitType.PT);
    }

    /**
     * Auto margins have no fixed length, so they count as 0pt both in the resize test and in the
     * new width.
     */
    private double getMarginWidth(LengthOrAuto margin) {
        return margin.isAuto() ? 0 : margin.getLength().getValue(UnitType.PT);
    }
}
