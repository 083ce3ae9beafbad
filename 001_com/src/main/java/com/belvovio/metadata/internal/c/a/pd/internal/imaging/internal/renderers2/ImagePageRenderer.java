/*
 * Builds a page for a single raster image. The page is sized from the option's pixel dimensions
 * plus borders on both sides. A root canvas scales image pixel space to the page's width and
 * height, shifts it by the borders, and corrects for the page's rounded size. An optional
 * background polygon is added, then the image, encoded with default save options, is embedded as
 * raster bytes covering its own pixel rectangle. page and background are replaced on each render
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayer.TextLayerExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageRenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RenderOptions2;

public class ImagePageRenderer extends TextLayerExtractor {
    private final ImageSource sourceImage;
    private final int mode;
    private ApsPage page;
    private Color2 background = Color2.DEFAULT_BACKGROUND;

    public ImagePageRenderer(ImageSource image, int mode) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        sourceImage = image;
        this.mode = mode;
    }

    @Override
    public ApsPage render(RenderOptions2 options, Rectangle2 boundingBox) {
        // The page must exist before drawPage, which reads its size and rounded size.
        ImageRenderOptions renderOptions = getRenderOptions(ImageRenderOptions.class, options);

        float w = (float) UnitConverter.pixelsToPoints(options.getPageWidth() + options.getBorderX() * 2.0F, 96.0);
        float h = (float) UnitConverter.pixelsToPoints(options.getPageHeight() + options.getBorderY() * 2.0F, 96.0);
        page = new ApsPage(w, h);

        drawPage(renderOptions);

        return page;
    }

    private void drawPage(ImageRenderOptions renderOptions) {
        float width = (float) sourceImage.getWidth();
        float height = (float) sourceImage.getHeight();

        background = new Color2(renderOptions.getBackgroundColor().toArgb());
        CanvasElement rootCanvas = new CanvasElement();
        RectangleF box = new RectangleF(0f, 0f, width, height);

        // For a 400x200 image on an 800x400 page, both scales are 2. A zero-sized image gives an
        // infinite scale.
        float xScale = renderOptions.getPageWidth() / box.getWidth();
        float yScale = renderOptions.getPageHeight() / box.getHeight();
        rootCanvas.setMatrix(new Matrix2(xScale, 0.0F, 0.0F, yScale, 0.0F, 0.0F));
        // The box starts at the origin, so this translation is zero.
        rootCanvas.getRenderTransform().translate(-box.getX(), -box.getY(), 0);
        // Dividing the borders by the scale expresses them in image units.
        rootCanvas.getRenderTransform().translate(renderOptions.getBorderX() / xScale, renderOptions.getBorderY() / yScale, 0);

        // The ratio of each page size to its rounded size is 1 when they match; scaling by it
        // keeps the content aligned to the rounded page.
        float xTrunc = page.getX() / page.getRoundedX();
        float yTrunc = page.getY() / page.getRoundedY();
        rootCanvas.getRenderTransform().scale(xTrunc, yTrunc);

        page.setContent(rootCanvas);

        // Same background rule as the document renderer: mode 0 only for a non-default color, mode
        // 1 for any non-empty color.
        if ((mode == 0 && Color2.isNotEqualTo(background, Color2.DEFAULT_BACKGROUND)) ||
                (mode == 1 && !background.isEmpty())) {
            CanvasElement bgCanvas = new CanvasElement();
            GraphicsPath bgPath = new GraphicsPath();
            bgPath.setBrush(new SolidBrush(background));

            PathFigure figure = new PathFigure();
            // The background canvas uses an identity matrix, and its polygon spans the rounded
            // page size.
            bgCanvas.setMatrix(new Matrix2());
            figure.addPolyLine(new FloatPoint[]{new FloatPoint(0.0F, 0.0F), new FloatPoint(0.0F, page.getRoundedY()),
                    new FloatPoint(page.getRoundedX(), page.getRoundedY()), new FloatPoint(page.getRoundedX(), 0.0F)});
            bgPath.addFigure(figure);

            bgCanvas.addChild((DrawingElement) bgPath);
            rootCanvas.addChild(bgCanvas);
        }

        // The rectangle is in image pixels at the origin, so the root canvas transform places it
        // on the page.
        RectangleI innerRect = new RectangleI(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
        writeImageBytes(rootCanvas, rootCanvas.getRenderTransform(), innerRect, sourceImage);
    }

    /**
     * Encodes the whole image into memory and adds it as one raster element at the given region.
     * The bytes are copied out before the stream is disposed.
     */
    private static void writeImageBytes(GroupShape container, Matrix2 transform, RectangleI region, ImageSource image) {
        byte[] bytes;
        MemoryStream2 stream = new MemoryStream2();
        try {
            ImageInfo options = new ImageInfo();
            image.setUseRawData(false);
            image.save(stream, options, image.getBounds());
            bytes = stream.toArray();
        } finally {
            // The stream is disposed even when saving throws, and in that case no raster element
            // is added.
            stream.dispose();
        }

        RasterImage2 rasterImage = new RasterImage2(new FloatPoint(region.getX(), region.getY()), new SizeF2(region.getWidth(), region.getHeight()), bytes);
        container.addChild(rasterImage);
    }
}
