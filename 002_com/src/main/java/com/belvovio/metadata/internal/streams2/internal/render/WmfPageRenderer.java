/*
 * Renders WMF metafile pages into node trees. The static renderWmf plays one page with default
 * ExportOptions into an ObjectRef and returns it, and drawWmf attaches that result's root node.
 * render sizes the canvas and calls drawPage. drawPage adds a background fill, plays the requested
 * page into a nested Drawing and lays it out over the metafile frame with PageLayout. It then
 * drops the layout translation for non-placeable files whose context has a non-zero offset. After
 * drawPage, render calls drawWithBackground unless renderMode is 1.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.streams2.imageoptions.PageOptions;
import com.belvovio.metadata.internal.streams2.imageoptions.RenderOptions2;
import com.belvovio.metadata.internal.streams2.internal.math.Precision;
import com.belvovio.metadata.internal.streams2.internal.graphics.Color2;
import com.belvovio.metadata.internal.streams2.internal.graphics.ColorBrush;
import com.belvovio.metadata.internal.streams2.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.ParentNode;
import com.belvovio.metadata.internal.streams2.internal.sources.DrawingSource;
import com.belvovio.metadata.internal.devicestate.ObjectRef;
import com.belvovio.metadata.internal.streams2.internal.wmf.WmfPlayer;
import com.belvovio.metadata.internal.streams2.internal.metafile.WmfMetafile;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.streams2.fileformats.wmf.WmfImage;

public class WmfPageRenderer extends PageRenderer {
    private final WmfImage wmfImage;
    private final int renderMode;
    private PageNode canvas;
    private Color2 background = Color2.EMPTY;

    public WmfPageRenderer(WmfImage wmfImage, int renderMode) {
        this.wmfImage = wmfImage;
        this.renderMode = renderMode;
    }

    /**
     * Each call plays the page again and attaches a new root node.
     */
    public static void drawWmf(ParentNode parent, WmfImage image, int page) {
        parent.addChild(renderWmf(image, page).getRootNode());
    }

    /**
     * The ObjectRef is the target that WmfPlayer draws into; after play it is returned as the
     * DrawingSource holding the result.
     */
    public static DrawingSource renderWmf(WmfImage image, int page) {
        ExportOptions options = new ExportOptions();
        ObjectRef player = new ObjectRef(image.getMetafile(), options);
        WmfPlayer canvas = new WmfPlayer(image, player, page);
        canvas.play();
        return player;
    }

    @Override
    public PageNode render(ExportOptions options, Rectangle2 rect) {
        RenderOptions2 renderOptions = getOptions(RenderOptions2.class, options);
        this.canvas = new PageNode((float)Precision.roundTo(options.getPageWidth() + options.getBorderX() * 2, 96),
                (float)Precision.roundTo(options.getPageHeight() + options.getBorderY() * 2, 96));
        drawPage(renderOptions, rect);
        // Mode 1 skips drawWithBackground; in that mode drawPage fills only a non-transparent
        // background.
        if (renderMode != 1) {
            PageRenderer.drawWithBackground(this.canvas, this.wmfImage, Color2.EMPTY);
        }
        return this.canvas;
    }

    private void drawPage(RenderOptions2 options, Rectangle2 rect) {
        WmfMetafile metafile = wmfImage.getMetafile();
        Drawing drawing = new Drawing();
        this.canvas.addChild(drawing);
        this.background = new Color2(options.getBackgroundColor().toArgb());
        // the render mode (0 or 1) decides whether the page background gets filled
        if ((renderMode == 0 && Color2.isSameColor(background, Color2.EMPTY)) ||
                (renderMode == 1 && !background.isTransparent())) {
            GraphicsPath path = GraphicsPath
                    .fromVector(new com.belvovio.metadata.internal.streams2.internal.drawing.RectangleF(0, 0, canvas.getWidth(), canvas.getHeight()));
            path.setBrush(new ColorBrush(background));
            drawing.addChild(path);
        }

        Drawing data = new Drawing();
        drawing.addChild(data);
        // For placeable metafiles the frame keeps its size but moves to the origin, so a frame at
        // (100,50) sized 400x300 becomes (0,0) sized 400x300.
        RectangleF frame = RectangleF.fromRectangle(metafile.getMapper().getFrame());
        if (metafile.isPlaceable()) {
            frame = new RectangleF(com.belvovio.metadata.internal.streams2.PointF.zero(), frame.getSize());
        }
        // The requested rect is mapped through the metafile's mapper into the same space as the
        // frame.
        RectangleF mappedContentBounds = RectangleF.fromRectangle(metafile.getMapper().mapRect(RectangleF.fromRectangle(rect)));
        ObjectRef player = new ObjectRef(metafile, options);
        PageOptions options2 = ObjectConverter.castTo(options, PageOptions.class);
        // The page index comes from PageOptions when castTo returns one; otherwise page 0 is
        // played.
        int page = options2 != null ? options2.getPageIndex() : 0;
        WmfPlayer canvas = new WmfPlayer(wmfImage, player, page);
        // Play runs before the root node and the context offset are read below.
        canvas.play();
        data.addChild(player.getRootNode());

        // Copies are passed so the local frame and bounds are not shared with layoutPage.
        PageLayout.layoutPage(data,
                options.getPageWidth(),
                options.getPageHeight(),
                options.getBorderX(),
                options.getBorderY(),
                96,
                frame.copy(),
                mappedContentBounds.copy());

        // Keeps the layout's scale and shear but zeroes its translation: a matrix (2,0,0,2,30,40)
        // becomes (2,0,0,2,0,0).
        if (!metafile.isPlaceable() &&
                (player.getContext().getOffset().getX() != 0 || player.getContext().getOffset().getY() != 0)) {
            Matrix matrix = data.getMatrix();
            data.setTransform(new Matrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0, 0));
        }
    }
}
