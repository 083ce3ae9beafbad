/*
 * Draws the HTML content of an SVG foreignObject by running a nested HtmlRenderer over the
 * element's owning document, onto the current drawing device. The clip rectangle comes from the
 * render context's viewport edges in pixels. render saves the device, clips to that rectangle and
 * shifts the origin to its corner before handing off. The nested render draws through
 * UnboundedPageContext, a pass-through device whose options come from a deep clone with the chosen
 * page made infinitely tall and margin-free, so the content lays out as one continuous page. Clip
 * requests through the wrapper are capped at the original page height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgrender;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.pdf.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;
import com.belvovio.metadata.internal.pdf.html.rendering.HtmlRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.DrawContext;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TimeSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.renderscope.RendererScope;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;

public class SVGForeignObjectRenderer extends LayoutNode<SVGForeignObjectElement> {

    public SVGForeignObjectRenderer(SVGForeignObjectElement element, RenderContext2 viewport) {
        super(element, viewport);
    }

    @Override
    public RectangleF2 getClipBounds() {
        // Builds the rectangle from the viewport's left, top, right and bottom lengths, each read
        // in pixels and narrowed to float; SVGImageRenderer reads the same four values for its
        // target viewport.
        return new RectangleF2((float)getContext().getViewport().getLeft().getValue(UnitType.PX),
                (float)getContext().getViewport().getTop().getValue(UnitType.PX),
                (float)getContext().getViewport().getRight().getValue(UnitType.PX),
                (float)getContext().getViewport().getBottom().getValue(UnitType.PX));
    }

    public LayoutNode cloneRenderer() {
        // The renderer holds no state beyond the element and context passed to the base class, so
        // passing the same two objects is all a clone needs.
        return new SVGForeignObjectRenderer(getElement(), getContext());
    }

    @Override
    public void render(final DrawContext context) {
        final RectangleF2 rect = getClipBounds();
        // An empty clip rectangle means nothing can show, so the nested renderer is never created.
        if (rect.isEmpty()) {
            return;
        }
        final HtmlRenderer svgRender = new HtmlRenderer();
        try {
            UnboundedPageContext unboundedPageContext = new UnboundedPageContext(context.getDevice());
            // Saving first lets the restore after the nested render undo the clip and translation
            // below, leaving the caller's device state as it was.
            unboundedPageContext.save();
            RectangleF2 offset = UnitConverter.normalizeRect(rect);
            // This goes through the wrapper's clip, so a rectangle taller than the original page
            // height is cut down to it.
            unboundedPageContext.clip(offset);
            unboundedPageContext.setMode(0);
            // A matrix of (1, 0, 0, 1, x, y) is a pure translation: with the rectangle at x = 20,
            // y = 30, content the nested renderer draws at (0, 0) lands at (20, 30), the clip's
            // top-left corner.
            unboundedPageContext.getGraphicContext().transform(new Matrix2(1, 0, 0, 1, offset.getX(), offset.getY()));
            Disposable viewportController = new RendererScope(svgRender);
            try {
                // The whole owning document (nodeDocument) is handed to the renderer, with a copy
                // of TimeSpan.DEFAULT as the time argument.
                svgRender.render(unboundedPageContext, TimeSpan.DEFAULT.copy(), new HtmlDocument[] {
                    getElement().nodeDocument
                });
            } finally {
                // The scope is disposed even when rendering throws, and always before the renderer
                // itself is disposed in the outer finally.
                if (viewportController != null) {
                    viewportController.dispose();
                }
            }
            unboundedPageContext.restore();
        } finally {
            if (svgRender != null) {
                svgRender.dispose();
            }
        }
    }

    /**
     * Device wrapper that renders onto a single page of unlimited height with no margins,
     * clipping to the original page height.
     */
    private static class UnboundedPageContext implements IDevice {
        /**
         * Receives every drawing call; the wrapper produces no output of its own.
         */
        private final IDevice inner;
        /**
         * The page height in pixels as it was before the page is made infinite; clip uses it as
         * the maximum clip height.
         */
        private float pageHeight = 0;

        public UnboundedPageContext(IDevice inner) {
            this.inner = inner;
            // The page edits below are made on the result of deepClone, not on the inner device's
            // own options object.
            this.options = inner.getOptions().deepClone();
            // Uses the first-page setup, with the any-page setup as the fallback that
            // ValueConverter.orDefault chooses between.
            Page page = ValueConverter.orDefault(options.getPageSetup().getFirstPage(), options.getPageSetup().getAnyPage());
            // Read before the next line overwrites it, because afterwards the height is infinite.
            this.pageHeight = (float)page.getSize().getHeight().getValue(UnitType.PX);
            // An infinite height means layout never reaches a page break, so the foreignObject
            // content stays on one page.
            page.getSize().setHeight(Unit.fromPixels(Double.POSITIVE_INFINITY));
            // Zero margins on all four sides put the content at the page origin, which render has
            // already moved to the clip rectangle's corner.
            page.getMargin().setTop(new LengthOrAuto(Unit.fromPixels(0)));
            page.getMargin().setLeft(new LengthOrAuto(Unit.fromPixels(0)));
            page.getMargin().setBottom(new LengthOrAuto(Unit.fromPixels(0)));
            page.getMargin().setRight(new LengthOrAuto(Unit.fromPixels(0)));
        }

        private final RenderingOptions options;

        @Override
        public final RenderingOptions getOptions() {
            return this.options;
        }

        @Override
        public final GraphicContext getGraphicContext() {
            return this.inner.getGraphicContext();
        }

        @Override
        public final void clip(RectangleF2 rect) {
            // Example: with an original page height of 800 px, a 1200 px tall rectangle is cut to
            // 800 px. The caller's rectangle is changed in place, and a copy is passed on.
            if (rect.getHeight() > pageHeight) {
                rect.setHeight(pageHeight);
            }
            inner.clip(rect.copy());
        }

        /**
         * Ignored, so the inner device keeps whatever document it already has.
         */
        @Override
        public final void setDocument(HtmlDocument value) {

        }

        @Override
        public final boolean isElementVisible(Element element, RectangleF2 rect) {
            return this.inner.isElementVisible(element, rect.copy());
        }

        @Override
        public final void setPageSize(SizeF2 value) {
            // The requested size is discarded so the page stays unbounded; the only effect is a
            // save on the inner device.
            save();
        }

        @Override
        public final void setMode(int value) {
            this.inner.setMode(value);
        }

        @Override
        public final void flush() {
            this.inner.flush();
        }

        @Override
        public final void setTransforms(TransformMatrix currentTransform, TransformMatrix pageTransform,
                TransformMatrix originalPageTransform) {
            // Each TransformMatrix is converted with toMatrix before being forwarded; drawText,
            // drawString, translate and transform below do the same.
            this.inner.setTransforms(currentTransform.toMatrix(), pageTransform.toMatrix(),
                    originalPageTransform.toMatrix());
        }

        /**
         * Left empty so disposing the wrapper never disposes the inner device, which belongs to
         * the DrawContext the renderer was given.
         */
        @Override
        public final void dispose() {

        }

        @Override
        public final void drawImage(byte[] imageData, int format, RectangleF2 destRect) {
            inner.drawImage(imageData, format, destRect.copy());
        }

        @Override
        public final void beginGroup() {

        }

        @Override
        public final void renderElement(Element element) {
            this.inner.renderElement(element);
        }

        @Override
        public final void endGroup() {
            restore();
        }

        @Override
        public final void setAlpha(int value) {
            this.inner.setAlpha(value);
        }

        @Override
        public final void drawText(String text, TransformMatrix transform) {
            this.inner.drawText(text, transform.toMatrix());
        }

        @Override
        public final void endPage() {

        }

        @Override
        public final void translate(TransformMatrix transform) {
            inner.translate(transform.toMatrix());
        }

        @Override
        public final void transform(TransformMatrix transform) {
            inner.transform(transform.toMatrix());
        }

        @Override
        public final void restore() {
            inner.restore();
        }

        @Override
        public final void save() {
            inner.save();
        }

        @Override
        public final void reset() {
            this.inner.reset();
        }

        @Override
        public final void setFillMode(int value) {
            this.inner.setFillMode(value);
        }

        @Override
        public final void drawString(String text, TransformMatrix transform) {
            this.inner.drawString(text, transform.toMatrix());
        }

    }
}
