/*
 * Carries the per-element state used while laying out SVG: the element, its viewport, the parent
 * context, the rendering options and an output text node. Style, font and window lookups are
 * computed lazily and cached. The constructor that takes a parent derives the viewport from it: a
 * parent svg element with a viewBox yields the viewBox size, one without a viewBox yields its CSS
 * width and height, and any other parent passes its own viewport through. Resolution comes from
 * the options when they are set, otherwise from the document's device information service. dispose
 * unlinks references and disposes the cached CSS values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svglayout;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssShapeValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.kinds.ElementKinds;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.ISVGFitToViewBox;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.PageContentArea;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IDeviceInformationService;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmatching.GlyphRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.fontservice.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.SvgCssValues;

public class SvgElementContext implements RenderContext2 {
    private Element element;
    private PageContentArea viewport;
    private CssShapeValues cssContext;
    private RenderContext2 parentContext;
    private IViewCSS viewCss;
    private boolean inline;
    private FontDescriptor fontRenderer;
    private TextNode output;
    private RenderingOptions options;

    /**
     * Root constructor: there is no parent context, so getParentContext and getCssParent return
     * null and inline stays false.
     */
    public SvgElementContext(PageContentArea viewport, Element element) {
        setViewport(viewport);
        setElement(element);
    }

    public SvgElementContext(final RenderContext2 parentContext, Element element) {
        setElement(element);
        setParentContext(parentContext);
        // Inline state is inherited from the parent, so descendants of an inline context start out
        // inline unless something changes the flag later.
        setInline(parentContext.isInline());
        if (ElementKinds.SVG.matches(parentContext.getElement())) {
            if (parentContext.getElement().hasAttribute("viewBox")) {
                // The cast assumes that an svg element carrying a viewBox attribute implements
                // ISVGFitToViewBox.
                ISVGFitToViewBox box = (ISVGFitToViewBox) parentContext.getElement();
                // The animated viewBox width and height are treated as pixels. For example, a
                // viewBox of 0 0 200 100 gives a 200 by 100 pixel viewport regardless of the svg
                // element's own width and height.
                setViewport(new PageContentArea(Unit.fromPixels(box.getViewBox().getAnimVal().getWidth()), Unit.fromPixels(box.getViewBox().getAnimVal().getHeight())));
            } else {
                // Without a viewBox, the parent's CSS width and height, cast to Length, become the
                // viewport size.
                setViewport(new PageContentArea(ValueConverter.castTo(parentContext.getCssContext().getWidth(), Length.class), ValueConverter.castTo(parentContext.getCssContext().getHeight(), Length.class)));
            }
        } else {
            setViewport(parentContext.getViewport());
        }
    }

    @Override
    public RenderingOptions getOptions() {
        return options;
    }

    @Override
    public void setOptions(RenderingOptions options) {
        this.options = options;
    }

    @Override
    public Resolution getHorizontalResolution2() {
        // Options take precedence; the device service is consulted only when no options were set
        // on this context through setOptions.
        if (getOptions() == null) {
            return getElement().getOwnerDocument().getContext().getService(IDeviceInformationService.class).getHorizontalResolution();
        }

        return getOptions().getHorizontalResolution();
    }

    @Override
    public Resolution getVerticalResolution2() {
        if (getOptions() == null) {
            return getElement().getOwnerDocument().getContext().getService(IDeviceInformationService.class).getVerticalResolution();
        }

        return getOptions().getVerticalResolution();
    }

    @Override
    public FontDescriptor getFontRenderer() {
        // The font is resolved once per context from the CSS values and this context, then reused;
        // later style changes do not refresh it.
        if (this.fontRenderer == null) {
            GlyphRequest request = new GlyphRequest(this.getCssContext(), this);
            this.fontRenderer = getElement().getOwnerDocument().getContext().getService(GlyphLookup.class).lookup(request).find();
        }
        return this.fontRenderer;
    }

    @Override
    public CssShapeValues getCssContext() {
        // Created on first use and kept until dispose, which also disposes it.
        if (this.cssContext == null) {
            this.cssContext = new SvgCssValues(this);
        }

        return this.cssContext;
    }

    @Override
    public RenderContext2 getParentContext() {
        return this.parentContext;
    }

    @Override
    public CssContext getCssParent() {
        // The CSS parent is the same object as the render parent context, and is null for a root
        // context.
        return this.getParentContext();
    }

    @Override
    public PageContentArea getViewport() {
        return this.viewport;
    }

    @Override
    public IViewCSS getWindow2() {
        if (this.viewCss == null) {
            // The window is cast to IViewCSS and cached; the cast throws if the document's window
            // does not implement that interface.
            this.viewCss = (IViewCSS) this.getDocument().getContext().getWindow();
        }

        return this.viewCss;
    }

    @Override
    public HtmlDocument getDocument() {
        // Reads the element's nodeDocument field directly, whereas the resolution and font lookups
        // go through getOwnerDocument.
        return this.getElement().nodeDocument;
    }

    @Override
    public ICSSStyleDeclaration getComputedStyle2() {
        // only element nodes (node type 1) have a computed style
        if ((this.getElement().getNodeType() & 0xffff) != 1) {
            return null;
        }

        return getWindow2().getComputedStyle(getElement());
    }

    @Override
    public TextNode getOutput() {
        return output;
    }

    @Override
    public void setOutput(TextNode output) {
        this.output = output;
    }

    @Override
    public boolean isInline() {
        return inline;
    }

    @Override
    public void setInline(boolean inline) {
        this.inline = inline;
    }

    @Override
    public Element getElement() {
        return element;
    }

    private void setElement(Element element) {
        this.element = element;
    }

    private void setParentContext(RenderContext2 parentContext) {
        this.parentContext = parentContext;
    }

    private void setViewport(PageContentArea viewport) {
        this.viewport = viewport;
    }

    /**
     * The resolution getters and getFontRenderer dereference the element, so they must not be
     * called after dispose. Options, output and the cached font are left as they are.
     */
    @Override
    public void dispose() {
        if (getParentContext() != null) {
            setParentContext(null);
        }
        if (getElement() != null) {
            setElement(null);
        }
        if (viewCss != null) {
            viewCss = null;
        }
        if (getViewport() != null) {
            setViewport(null);
        }
        if (cssContext != null) {
            cssContext.dispose();
            cssContext = null;
        }
    }
}
