/*
 * SVG element that can also render its DOM document to a page through SvgRenderer and keep that
 * page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.svg.SvgRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;

public class SvgResourceElement extends SvgElement {
    /**
     * Null until loadResource runs; after that it holds the most recently rendered page.
     */
    public Page2 renderedPage;

    public SvgResourceElement(LineElement LineElement) {
        super(LineElement);
        this.renderedPage = null;
    }

    @Override
    public PointF2 loadResource(Point2 Point2, Uri Uri) {
        // The loader is read from the formatter options of FoContext.getCurrent().
        ResourceLoader ResourceLoader = FoContext.getCurrent().getFormatter().getOptions().getResourceLoader();
        SvgRenderer SvgRenderer = new SvgRenderer(ResourceLoader);
        // The X and Y of the given point serve as the renderer's default width and height.
        SvgRenderer.setDefaultSize(new SizeF2(Point2.getX(), Point2.getY()));
        this.renderedPage = SvgRenderer.renderSvg(this.getDocument().getContent(), Uri);
        // The returned point carries the rendered page's width and height, while the page itself
        // stays in renderedPage.
        return new PointF2(this.renderedPage.getSize().getWidth(), this.renderedPage.getSize().getHeight());
    }
}
