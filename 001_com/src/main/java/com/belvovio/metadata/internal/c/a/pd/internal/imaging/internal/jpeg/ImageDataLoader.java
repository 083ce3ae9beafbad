/*
 * Adapts one of three decoded-image kinds to the DataLoader contract. The constructor overloads
 * store the image and load options and record a type code: 2 for lossless, 3 for JPEG-LS, 0
 * otherwise. loadRawData builds the region processor that matches that code. The lossless and
 * JPEG-LS processors are driven through DrawingUtils.processRegion with the load options, while
 * the baseline processor gets the memory scope and processes the region itself. ColorMap and the
 * memory scope are read at load time, so they must be set before loading starts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.BaselineImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.JpegLsImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.LosslessImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class ImageDataLoader implements OptionsHolder, DataLoader {

    private ImageData image;
    private Point2 SourceRect = new Point2();
    private ImageAccessor ColorMap;
    private LoadOptions2 loader;
    /**
     * Set once by initialize; it selects both the region processor and the cast applied to the
     * image in loadRawData.
     */
    private int imageType;
    /**
     * Passed only to the baseline processor; the lossless and JPEG-LS paths never read it.
     */
    private MemoryScope rawDataHandler;

    public ImageDataLoader(BaselineImageData image, LoadOptions2 loader) {
        initialize(image, loader);
    }

    public ImageDataLoader(LosslessImageData image, LoadOptions2 loader) {
        initialize(image, loader);
    }

    public ImageDataLoader(JpegLsImageData image, LoadOptions2 loader) {
        initialize(image, loader);
    }

    public Point2 getSourceRect() {
        return SourceRect.Clone();
    }

    public void setSourceRect(Point2 sourceRect) {
        this.SourceRect = sourceRect.Clone();
    }

    public ImageAccessor getColorMap() {
        return ColorMap;
    }

    public void setColorMap(ImageAccessor colorMap) {
        this.ColorMap = colorMap;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Raw data is reported as unavailable only when the image's colour type is 5.
        return image.getColorType() != 5;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return image.getRawDataSettings();
    }

    public int getImageType() {
        return this.imageType;
    }

    public DecoderContext getContext() {
        return image.getDecoderContext();
    }

    @Override
    public final MemoryScope getMemoryScope() {
        return rawDataHandler;
    }

    @Override
    public final void setMemoryScope(MemoryScope value) {
        rawDataHandler = value;
    }

    /**
     * Reuses loadRawData with RGB24 settings and wraps the caller's processor in an
     * Rgb24PixelProcessor, so the pixels pass through that wrapper before reaching the caller.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor t) {
        Rgb24PixelProcessor pixels = new Rgb24PixelProcessor(t);
        RawDataSettings2 settings = new RawDataSettings2();
        settings.setPixelDataFormat(PixelFormat2.getRgb24Bpp());
        // Three bytes per RGB24 pixel with no padding; a region 10 pixels wide gives a 30-byte
        // line.
        settings.setLineSize(rect.getWidth() * 3);
        loadRawData(rect, settings, pixels);
    }

    @Override
    public void loadRawData(Rectangle2 rect, RawDataSettings2 settings, BytePixelProcessor pixels) {
        ImageAccessor map = this.ColorMap;
        // Each cast below relies on imageType matching the runtime class that initialize saw.
        if (imageType == 2) {
            LosslessRegionProcessor processor = new LosslessRegionProcessor((LosslessImageData) this.image, pixels, settings, map, this.loader);
            DrawingUtils.processRegion(rect, processor, this.loader);
        } else if (imageType == 3) {
            RasterRegionProcessor processor = new RasterRegionProcessor((JpegLsImageData) this.image, pixels, settings, map, this.loader);
            DrawingUtils.processRegion(rect, processor, this.loader);
        } else {
            BaselineRegionProcessor processor = new BaselineRegionProcessor((BaselineImageData) this.image, pixels, settings, map, this.loader);
            // The memory scope is attached before processRegion so the baseline processor has it
            // while decoding.
            processor.setMemoryScope(this.rawDataHandler);
            processor.processRegion(rect);
        }

    }

    private void initialize(ImageData image, LoadOptions2 loader) {
        this.image = image;
        this.loader = loader;
        // Lossless is tested first, then JPEG-LS. Any other image, which with these constructors
        // means BaselineImageData, gets 0 and takes the baseline branch.
        if (TypeCast.isInstanceOf(image, LosslessImageData.class)) {
            imageType = 2;
        } else if (TypeCast.isInstanceOf(image, JpegLsImageData.class)) {
            imageType = 3;
        } else {
            imageType = 0;
        }
    }
}
