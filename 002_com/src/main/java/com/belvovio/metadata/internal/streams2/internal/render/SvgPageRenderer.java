/*
 * Renders an SvgImage onto a PageNode. render sizes the canvas with Precision.ceilValue from the
 * page size plus both borders. drawPage adds a Drawing holding an optional background rectangle
 * and a nested Drawing that PageLayout places. The first child of the SVG's rasterized page is
 * moved into that nested Drawing. Once the page is built, render passes it to
 * PageRenderer.drawWithBackground with an EMPTY colour.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.streams2.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.streams2.internal.math.Precision;
import com.belvovio.metadata.internal.streams2.internal.graphics.Color2;
import com.belvovio.metadata.internal.streams2.internal.graphics.ColorBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.rasterimage.RasterImageLoader;
import com.belvovio.metadata.internal.streams2.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.streams2.fileformats.svg.SvgImage;

public class SvgPageRenderer extends PageRenderer {
    private final SvgImage svgDocument;
    private final int renderMode;
    private PageNode canvas;
    private Color2 background = Color2.EMPTY;
    
    /**
     * The document is not checked here; a null one throws NullPointerException only when drawPage
     * calls getRasterImage.
     */
    public SvgPageRenderer(SvgImage document, int renderMode) {
        this.svgDocument = document;
        this.renderMode = renderMode;
    }
    
    @Override
    public PageNode render(ExportOptions options, Rectangle2 rect) {
        // The typed result is kept and passed to drawPage, so options of another type are converted
        // rather than cast.
        RenderOptions renderOptions = getOptions(RenderOptions.class, options);
        // A page width of 800 with border 10 gives 820 before ceilValue.
        this.canvas = new PageNode((float)Precision.ceilValue((options.getPageWidth() + (options.getBorderX() * 2))),
                (float)Precision.ceilValue((options.getPageHeight() + (options.getBorderY() * 2))));
        drawPage(renderOptions, rect);
        // drawWithBackground runs only after drawPage has filled the canvas, and it gets EMPTY
        // because any background fill is already made in drawPage.
        PageRenderer.drawWithBackground(this.canvas, this.svgDocument, Color2.EMPTY);
        return this.canvas;
    }
    
    private void drawPage(RenderOptions renderOptions, Rectangle2 rect) {
        Drawing drawing = new Drawing();
        this.canvas.addChild(drawing);
        this.background = new Color2(renderOptions.getBackgroundColor().toArgb());
        // the render mode (0 or 1) decides whether the page background gets filled
        if ((renderMode == 0 && Color2.isSameColor(background, Color2.EMPTY)) ||
                (renderMode == 1 && !background.isTransparent())) {
            // This rectangle uses the canvas's float size and sits in the same Drawing as the
            // content, added before the data node.
            GraphicsPath path = GraphicsPath
                    .fromVector(new com.belvovio.metadata.internal.streams2.internal.drawing.RectangleF(0, 0, canvas.getWidth(), canvas.getHeight()));
            path.setBrush(new ColorBrush(background));
            drawing.addChild(path);
        }
        RasterImageLoader loader = svgDocument.getRasterImage();
        PageNode page;
        // An existing bitmap on the loader is reused; only when it is null is a new canvas
        // created.
        if (loader.getBitmap() == null) {
            page = loader.createCanvas();
        } else {
            page = loader.getBitmap();
        }
        Drawing data = new Drawing();
        drawing.addChild(data);
        RectangleF contentBounds = new RectangleF(0,
                0,
                (float)Precision.roundTo(page.getIntWidth(), 96),
                (float)Precision.roundTo(page.getIntHeight(), 96));
        // layoutPage sets the placement of data from the page size, the borders and the content
        // bounds, with rect as the requested area.
        PageLayout.layoutPage(data,
                renderOptions.getPageWidth(),
                renderOptions.getPageHeight(),
                renderOptions.getBorderX(),
                renderOptions.getBorderY(),
                96,
                contentBounds,
                RectangleF.fromRectangle(rect)
                );
        // Only child 0 of the loaded page is moved into the layout, so the page must have at least
        // one child.
        data.addChild(page.getChild(0));
    }
}
