/*
 * Renders a raster AlphaImage as a PageNode tree. render sizes the page from the export options,
 * adding a border on each side, and stores it in the canvas field. drawContent then builds a
 * Drawing whose matrix maps the image's pixel rectangle onto the render options' page size and
 * adds an optional background fill. drawRawImage re-encodes the image into a byte stream and
 * places it as a BitmapNode at the image's own origin, so the parent Drawing's matrix does all the
 * positioning. The canvas and background fields are overwritten on every render call and shared
 * between render and drawContent.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.streams2.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;
import com.belvovio.metadata.internal.streams2.internal.math.Precision;
import com.belvovio.metadata.internal.streams2.internal.graphics.Color2;
import com.belvovio.metadata.internal.streams2.internal.graphics.ColorBrush;
import com.belvovio.metadata.internal.streams2.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.ParentNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.streams2.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.streams2.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

public class ImagePageRenderer extends PageRenderer {
    private final AlphaImage sourceImage;
    private final int renderMode;
    private PageNode canvas;
    private Color2 background = Color2.EMPTY;
    
    /**
     * The image is required and a null one fails at once, while renderMode is stored without range
     * checks; only 0 and 1 change the background handling.
     */
    public ImagePageRenderer(AlphaImage sourceImage, int renderMode) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.sourceImage = sourceImage;
        this.renderMode = renderMode;
    }
    
    @Override
    public PageNode render(ExportOptions options, Rectangle2 rect) {
        RenderOptions renderOptions = getOptions(RenderOptions.class, options);
        // The page is the content width plus the X border on both sides, so a page width of 800
        // with border 10 gives 820 before Precision.roundTo; the canvas size comes from the
        // original options, but drawContent reads the converted renderOptions.
        float pageWidth = (float)Precision.roundTo((options.getPageWidth() + (options.getBorderX() * 2)), 96);
        float pageHeight = (float)Precision.roundTo((options.getPageHeight() + (options.getBorderY() * 2)), 96);
        // The canvas has to exist before drawContent, which reads its float and integer sizes and
        // attaches nodes to it.
        this.canvas = new PageNode(pageWidth, pageHeight);
        drawContent(renderOptions);
        return this.canvas;
    }
    
    private void drawContent(RenderOptions renderOptions) {
        float width = sourceImage.getWidth();
        float height = sourceImage.getHeight();
        this.background = new Color2(renderOptions.getBackgroundColor().toArgb());
        Drawing drawing = new Drawing();
        RectangleF sourceRect = new RectangleF(0, 0, width, height);
        // The zoom maps image pixels to page units: an image 400 wide on a page 800 wide gives
        // zoomX 2.0. A zero image size gives Infinity here rather than an exception, because this
        // is float division.
        float zoomX = (renderOptions.getPageWidth()) / sourceRect.getWidth();
        float zoomY = (renderOptions.getPageHeight()) / sourceRect.getHeight();
        drawing.setTransform(new Matrix(zoomX, 0, 0, zoomY, 0, 0));
        drawing.getMatrix().translate(-sourceRect.getX(), -sourceRect.getY(), 0);
        // The border is divided by the zoom so the offset is expressed before scaling: border 10
        // at zoomX 2 translates by 5.
        drawing.getMatrix().translate(renderOptions.getBorderX() / zoomX, renderOptions.getBorderY() / zoomY, 0);
        // This is the ratio of the float page size to its integer size. It is 1 for whole sizes;
        // for 820.5 with an integer width of 820 it is about 1.0006.
        float pageZoomX = canvas.getWidth() / canvas.getIntWidth();
        float pageZoomY = canvas.getHeight() / canvas.getIntHeight();
        drawing.getMatrix().scale(pageZoomX, pageZoomY);

        // the render mode (0 or 1) decides whether the page background gets filled
        if ((renderMode == 0 &&
                Color2.isSameColor(background, Color2.EMPTY)) ||
                (renderMode == 1 && !background.isTransparent())) {
            // The fill is made only when mode 0 has an EMPTY background or mode 1 has a
            // non-transparent one; any other mode never fills. It uses its own identity matrix, so
            // its rectangle stays in integer page units and is not zoomed.
            Drawing bg = new Drawing();
            GraphicsPath bgPath = new GraphicsPath();
            bgPath.setBrush(new ColorBrush(background));
            PathBuilder pb = new PathBuilder();
            bg.setTransform(new Matrix());
            // The four corners run (0,0), (0,h), (w,h), (w,0) and cover the whole integer page.
            pb.setPoints(new com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2[]
                    {
                            new com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2(0, 0),
                            new com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2(0, canvas.getIntHeight()),
                            new com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2(canvas.getIntWidth(), canvas.getIntHeight()),
                            new com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2(canvas.getIntWidth(), 0)
                    });
            bgPath.setPath(pb);
            bg.addChild(bgPath);
            // The background node is added to the canvas before the image Drawing.
            canvas.addChild(bg);
        }
        canvas.addChild(drawing);
        drawRawImage(drawing, new com.belvovio.metadata.internal.streams2.internal.drawing.Rectangle2(0, 0, sourceImage.getWidth(), sourceImage.getHeight()), sourceImage);
    }

    /**
     * This changes the caller's image, whose raw-data flag stays false after the call. The image
     * is saved in its own export format into memory, and the bitmap is sized in image pixels at
     * the bounds' origin.
     */
    private static void drawRawImage(ParentNode parent, com.belvovio.metadata.internal.streams2.internal.drawing.Rectangle2 bounds, AlphaImage image) {
        ByteStream imageData = new ByteStream();
        LoadSettings loadSettings = ImageFormats.createLoadSettings(16);
        image.setUseRawData(false);
        image.save(imageData, loadSettings, image.getExportFormat());
        BitmapNode bitmap = new BitmapNode(
            new PointF2(bounds.getX(), bounds.getY()),
            new PointF(bounds.getWidth(), bounds.getHeight()),
            imageData
        );
        parent.addChild(bitmap);
    }
}
