/*
 * Renders SVG documents or single root svg elements onto an IDevice. Both kinds are wrapped in
 * SvgDocumentTask objects for renderElementsInternal. It validates the page setup and walks the
 * SvgElementItems that an ElementIterator yields. For each element it resolves page rules, opens a
 * browsing scope and a rendering session, and installs font fallback and a resource loader. It
 * then lays the element out into a RenderGroup and paints it through a NestedLayoutContext.
 * Changes to the owner document's context are undone after each element, and the device is flushed
 * at the end when requested.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.pdf.internal.html.collections.ElementIterator;
import com.belvovio.metadata.internal.pdf.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.NestedLayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.RenderingSession;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.SvgLayoutVisitor2;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.RenderGroup;
import com.belvovio.metadata.internal.pdf.internal.resources.ExternalResourceLoader;
import com.belvovio.metadata.internal.pdf.internal.resourceloading.DefaultExternalResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.pdf.internal.interop.Func3;
import com.belvovio.metadata.internal.c.a.pd.internal.pagestyle.PageRuleApplier;
import com.belvovio.metadata.internal.pdf.internal.tasks.RenderTask;
import com.belvovio.metadata.internal.pdf.internal.tasks.SvgDocumentTask;
import com.belvovio.metadata.internal.pdf.internal.items.SvgElementItem;
import com.belvovio.metadata.internal.pdf.internal.fonts.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.fontresolution.FontFallbackResolver;
import com.belvovio.metadata.internal.pdf.internal.browsing.BrowsingScope;
import com.belvovio.metadata.internal.pdf.internal.html.services.DocumentBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.xml.DelegateRegistry;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Limit;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ManagedArray;

public class SvgDocumentRenderer extends DocumentRendererBase<SVGDocument> {
    @Override
    public void renderDocuments(IDevice device, Limit limit, SVGDocument[] documents) {
        // Document entry points always flush the device when done.
        renderWrappedDocuments(device, true, limit.copy(), documents);
    }

    @Override
    public void renderDocument(IDevice device, Limit limit, SVGDocument document) {
        SVGDocument[] documents = {document};
        renderWrappedDocuments(device, true, limit.copy(), documents);
    }

    private void renderWrappedDocuments(IDevice device, boolean automaticFlushing, Limit limit, SVGDocument... documents) {
        RenderTask[] tasks = new RenderTask[documents.length];
        // One task per document; the array keeps the input order.
        for (int i = 0; i < documents.length; i++)
            tasks[i] = new SvgDocumentTask(documents[i]);

        renderElementsInternal(device, automaticFlushing, limit.copy(), tasks);
    }

    public void renderElements(IDevice device, SVGSVGElement... elements) {
        renderElements(device, true, elements);
    }

    public void renderElements(IDevice device, boolean flushDevice, SVGSVGElement... elements) {
        RenderTask[] tasks = new RenderTask[elements.length];

        for (int i = 0; i < elements.length; i++)
            tasks[i] = new SvgDocumentTask(elements[i]);

        // Element rendering takes no caller limit and uses Limit.DEFAULT.
        renderElementsInternal(device, flushDevice, Limit.DEFAULT.copy(), tasks);
    }

    private void renderElementsInternal(IDevice device, boolean flushOnFinish, Limit limit, RenderTask... tasks) {
        // An empty task list returns before validation, so nothing is flushed either.
        if (tasks.length == 0)
            return;

        // A scope object is looked up by its delegate signature and invoked with the device and
        // this renderer. It wraps only the page setup validation and is disposed right after,
        // whether validation passes or throws. The lookup may yield null.
        IDisposable validationScope = (IDisposable) ((Func3) DelegateRegistry.find("Func3<IDevice, RendererBase, IDisposable>")).invoke(device, this);
        try {
            validatePageSetup(device.getOptions().getPageSetup());
        } finally {
            if (validationScope != null)
                validationScope.dispose();
        }

        try {
            // The iterator is given the context of the first task for all tasks; the length check
            // above guarantees that task exists.
            ElementIterator elements = new ElementIterator(this, tasks[0].getContext(), ManagedArray.wrap(tasks), device);
            try {
                while (elements.hasNext()) {
                    // Empty items and items without an svg element are skipped, not treated as
                    // errors.
                    if (elements.getCurrent() == null) {
                        continue;
                    }

                    SVGSVGElement element = ((SvgElementItem) elements.getCurrent()).getElement();
                    if (element == null) {
                        continue;
                    }

                    Document ownerDocument = element.getOwnerDocument();
                    // The current GlyphLookup is saved so that the outer finally can put it back
                    // after the fallback resolver replaces it.
                    GlyphLookup glyphLookup = ownerDocument.getContext().getService(GlyphLookup.class);
                    try {
                        // Page rules of the owner document are applied on top of the device
                        // options; from here on, the result is used rather than
                        // device.getOptions().
                        RenderingOptions options = PageRuleApplier.resolvePageRules(device.getOptions(), ownerDocument);
                        IDisposable browsingScope = new BrowsingScope(ownerDocument.getBrowsingContext(), options);
                        try {
                            // The render limit lives on the browsing context settings only for
                            // this element; the finally block resets it and binds the document
                            // again.
                            ownerDocument.getBrowsingContext().getSettings().setLimit(limit.copy());
                            ownerDocument.getContext().getService(DocumentBinder.class).bind(ownerDocument);

                            if (options.getPageSetup().getAdjustToWidestPage()) {
                                CSSPrimitiveValue widthValue = (CSSPrimitiveValue) ((IViewCSS) ownerDocument.getContext().getWindow()).getComputedStyle(element).getPropertyCSSValue("width");
                                // 2 is the percentage primitive type
                                if ((widthValue.getPrimitiveType() & 0xffff) != 2) {
                                    // The computed width is converted to points with no extra
                                    // conversion context; the check above keeps percentages out.
                                    double widestPageWidth = UnitConverter.cssValueToNumeric(widthValue, null, null).getValue(UnitType.PT);
                                    // Pages are widened on a deepClone of the resolved options, so
                                    // the widening is applied only to that clone, which then
                                    // serves as the options for this element.
                                    options = expandPagesToWidest(widestPageWidth, options.deepClone());
                                }
                            }

                            // Session, layout context and browsing scope are each disposed in
                            // their own finally, innermost first.
                            RenderingSession session = RenderingSession.create(options, ownerDocument);
                            try {
                                // The fallback resolver replaces the document's GlyphLookup and is
                                // attached before layout. The resource loader is added for the
                                // same span; both are undone in the outer finally.
                                GlyphLookup fallbackLookup = new FontFallbackResolver((DomContext) ownerDocument.getContext());
                                ownerDocument.getContext().addService(fallbackLookup, GlyphLookup.class);
                                fallbackLookup.attach(ownerDocument);
                                ownerDocument.getContext().addService(new DefaultExternalResourceLoader(), ExternalResourceLoader.class);

                                SvgLayoutVisitor2 layoutVisitor = new SvgLayoutVisitor2(session);
                                // Layout produces the full render tree first; painting into the
                                // device happens only afterwards.
                                RenderGroup rootGroup = layoutVisitor.layoutSvg(element);
                                NestedLayoutContext context = NestedLayoutContext.create(device, ownerDocument);
                                try {
                                    rootGroup.paint(context);
                                } finally {
                                    if (context != null)
                                        context.dispose();
                                }
                            } finally {
                                if (session != null)
                                    session.dispose();
                            }
                        } finally {
                            browsingScope.dispose();
                        }
                    } finally {
                        // Cleanup runs even if layout or painting throws. It resets the settings,
                        // rebinds the document, restores the saved GlyphLookup and sets the
                        // ExternalResourceLoader service to null.
                        ownerDocument.getBrowsingContext().getSettings().reset();
                        ownerDocument.getContext().getService(DocumentBinder.class).bind(ownerDocument);
                        ownerDocument.getContext().addService(glyphLookup, GlyphLookup.class);
                        ownerDocument.getContext().addService(null, ExternalResourceLoader.class);
                    }
                }
            } finally {
                // The iterator is disposed before the optional flush.
                elements.dispose();
            }
        } finally {
            if (flushOnFinish)
                device.flush();
        }
    }

    /**
     * Widens page templates so the SVG fits between the margins. With anyPage set, anyPage and
     * firstPage are tested; otherwise leftPage, rightPage and firstPage are. If any tested page is
     * too narrow, all of them get the new width. Example: a 600pt SVG with 36pt margins on a 595pt
     * page needs 672pt, so every tested page becomes 672pt wide.
     */
    private RenderingOptions expandPagesToWidest(double svgWidth, RenderingOptions option) {
        boolean resizeAll = false;

        if (option.getPageSetup().getFirstPage() != null)
            resizeAll |= isPageTooNarrow(option.getPageSetup().getFirstPage(), svgWidth);

        if (option.getPageSetup().getAnyPage() == null) {
            resizeAll |= isPageTooNarrow(option.getPageSetup().getLeftPage(), svgWidth);
            resizeAll |= isPageTooNarrow(option.getPageSetup().getRightPage(), svgWidth);

            if (resizeAll) {
                setPageWidth(option.getPageSetup().getLeftPage(), svgWidth);
                setPageWidth(option.getPageSetup().getRightPage(), svgWidth);
            }
        } else {
            resizeAll |= isPageTooNarrow(option.getPageSetup().getAnyPage(), svgWidth);

            if (resizeAll)
                setPageWidth(option.getPageSetup().getAnyPage(), svgWidth);
        }

        if (resizeAll && option.getPageSetup().getFirstPage() != null)
            setPageWidth(option.getPageSetup().getFirstPage(), svgWidth);

        return option;
    }

    private void setPageWidth(Page page, double svgWidth) {
        // New width equals the SVG width plus the left and right margins in points, so the content
        // area fits the SVG exactly.
        page.getSize().setWidth(Unit.fromPoints(svgWidth + getMarginLength(page.getMargin().getLeft()) + getMarginLength(page.getMargin().getRight())));
    }

    private boolean isPageTooNarrow(Page page, double svgWidth) {
        // True when the SVG plus both margins exceeds the page width in points. For example, 600 +
        // 36 + 36 = 672 > 595 is true.
        return svgWidth + (getMarginLength(page.getMargin().getLeft()) + getMarginLength(page.getMargin().getRight())) > page.getSize().getWidth().getValue(UnitType.PT);
    }

    private double getMarginLength(LengthOrAuto margin) {
        // An auto margin counts as zero width.
        return margin.isAuto() ? 0 : margin.getLength().getValue(UnitType.PT);
    }
}
