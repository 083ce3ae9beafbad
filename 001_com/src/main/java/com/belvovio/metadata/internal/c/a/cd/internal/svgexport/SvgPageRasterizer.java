/*
 * Rasterizes an SVG image as a single page whose bounds run from the origin to the image's width
 * and height. renderPage asks the image's own renderer for a page built with fixed options: unit
 * scale, a page size derived from the image size, and background and draw colors taken from the
 * raster options. It returns the first item of that page. createLayers wraps the whole image into
 * one raster layer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svgexport;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.svg.SvgImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PageLayerBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RasterLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.renderoptions.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.renderdefaults.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.renderdefaults.DefaultImageOptions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterization.PixelPageRasterizer;

public class SvgPageRasterizer extends PixelPageRasterizer {
    private SvgImage getSvgImage() {
        return (SvgImage) image;
    }

    public SvgPageRasterizer(Image image, int totalPagesCount) {
        super(image, totalPagesCount);
    }

    @Override
    public List<RasterLayer> createLayers(CadRasterizationOptions rasterOptions) {
        PageLayerBuilder builder = new PageLayerBuilder();
        List<RasterLayer> result = new List<RasterLayer>();
        // Single layer with index 0 and an empty name, built from the whole image with the given
        // options.
        result.addItem(new RasterLayer(0, builder.build(getSvgImage(), rasterOptions, 1).Clone(), ""));
        return result;
    }

    @Override
    protected boolean tryGetBounds(int index, Vector3D[] topLeft, Vector3D[] bottomRight) {
        Vector3D topLeftPoint = new Vector3D(0.0, 0.0);
        topLeft[0] = topLeftPoint;
        Vector3D bottomRightPoint = new Vector3D(getSvgImage().getWidth(), getSvgImage().getHeight());
        bottomRight[0] = bottomRightPoint;
        return true;
    }

    @Override
    protected int getPageCount() {
        return 1;
    }

    /**
     * Returns null when the renderer gives no page or an empty one. Otherwise only the first item
     * is used, cast to CanvasShape, whatever index is requested.
     */
    @Override
    protected CanvasShape renderPage(int index) {
        Page2 sourcePage = getSvgImage().getRenderer().render(buildRenderOptions(),
                pageSelector,
                getSvgImage().getBounds().Clone());

        if (sourcePage == null) {
            return null;
        }

        if (sourcePage.getCount() <= 0) {
            return null;
        }

        return (CanvasShape) sourcePage.getItem(0);
    }

    private ImageOptionsBase2 buildRenderOptions() {
        ImageOptionsBase2 options = new DefaultImageOptions();
        BitOrFunction savedOptions = new BitOrFunction();
        savedOptions.setScaleX(1.0f);
        savedOptions.setScaleY(1.0f);
        savedOptions.setBackgroundColor(getRasterOptions().getBackgroundColor().Clone());
        // Page size scales the image size by 1.33 / 0.75: a width of 300 gives 300 / 0.75 = 400,
        // then 400 × 1.33 = 532.
        savedOptions.setPageWidth((getSvgImage().getWidth() / 0.75f) * 1.33f);
        savedOptions.setPageHeight((getSvgImage().getHeight() / 0.75f) * 1.33f);
        savedOptions.setDrawColor(getRasterOptions().getDrawColor().Clone());
        options.setFormatSettings(savedOptions);
        return options;
    }
}
