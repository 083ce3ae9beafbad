/*
 * Wraps a layout-based raster source as a RasterDataLoader. The constructor measures the source
 * and creates an on-demand in-memory image of that size. Pixel and raw-data requests are converted
 * with toBounds and forwarded to that image. createBuffer opens the source data as a LayoutBase,
 * used both for measuring when the source reports no size and for saving. setRegion narrows the
 * source and reloads, so width, height and the loader follow the last region set.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rasterwrap;

import com.belvovio.metadata.internal.shaded.graphics.imaging.ByteRange;
import com.belvovio.metadata.internal.shaded.graphics.imaging.Image2;
import com.belvovio.metadata.internal.shaded.graphics.imaging.Image3;
import com.belvovio.metadata.internal.shaded.graphics.imaging.ImageCreateOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.LoadOptions2;
import com.belvovio.metadata.internal.shaded.graphics.imaging.PixelDataInfo;
import com.belvovio.metadata.internal.shaded.graphics.imaging.PixelSink;
import com.belvovio.metadata.internal.shaded.graphics.imaging.RasterDataLoader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.RawDataSink;
import com.belvovio.metadata.internal.shaded.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.shaded.graphics.imaging.coreexceptions.imageformats.CategoryFunction;
import com.belvovio.metadata.internal.shaded.graphics.imaging.imageloadoptions.BlobFunction;
import com.belvovio.metadata.internal.shaded.graphics.imaging.imageoptions.ClipShape;
import com.belvovio.metadata.internal.shaded.graphics.imaging.imageoptions.RasterSaveOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.arrayutil.OptionsFactory;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.layoutoptions.LayoutOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.rasterio.RasterIO;
import com.belvovio.metadata.internal.shaded.graphics.imaging.sources.MemorySource;

/// <summary>
/// Класс в роли обертки над интерфейсом для работы с растровыми изображениями
/// </summary>
public class ImageAdapter implements RasterDataLoader {
    /**
     * These options are read only in createBuffer, for optional X and Y offsets.
     */
    private final LoadOptions2 sourceOptions;
    private final LayoutOptions imageSource;
    private int width;
    private int height;
    /**
     * This field is changed only through setBuffer; load, save and createBuffer never touch it.
     */
    private LayoutBase buffer;
    /**
     * This loader is replaced on each load, and every RasterDataLoader method delegates to it; the
     * constructor runs load so it is set before any call.
     */
    private RasterDataLoader dataLoader;

    public ImageAdapter(LayoutOptions rasterSource, LoadOptions2 loadOptions) {
        sourceOptions = loadOptions;
        imageSource = rasterSource;
        load();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /// <summary>
    /// Растр в памяти
    /// </summary>
    public final LayoutBase getBuffer() {
        return buffer;
    }

    public final void setBuffer(LayoutBase value) {
        buffer = value;
    }

    /// <summary>
    /// Растровое изображение
    /// </summary>
    public Image3 getRasterImage() {
        // If the loader is not an Image3, this throws CategoryFunction instead of returning null.
        Image3 result = (Image3) ColorMath.safeCast(dataLoader, Image3.class);
        if (result != null)
            return result;
        else
            throw new CategoryFunction("Failed to cast data loader to rasterImage");
    }

    @Override
    public boolean isRawDataAvailable() {
        return dataLoader.isRawDataAvailable();
    }

    @Override
    public PixelDataInfo getPixelDataInfo() {
        return dataLoader.getPixelDataInfo();
    }

    /// <summary>
    /// Загрузка пикселей в приемник
    /// </summary>
    @Override
    public void loadPixels(Rectangle2 sourceBounds, PixelSink destPixels) {
        // toBounds converts the rectangle to the type the inner loader takes, and the sink is
        // passed through unchanged.
        dataLoader.loadPixels(sourceBounds.toBounds(), destPixels);
    }

    /// <summary>
    /// Загружает пиксели по каналам
    /// </summary>
    @Override
    public void loadRawData(Rectangle2 sourceBounds, PixelDataInfo channels, RawDataSink destPixels) {
        dataLoader.loadRawData(sourceBounds.toBounds(), channels, destPixels);
    }

    /// <summary>
    /// Производит сохранение данных
    /// </summary>
    public void save(ClipShape newShape) {
        // The options are whatever safeCast yields for newShape; a fresh buffer is opened from the
        // source, written from the raster image, then disposed.
        RasterSaveOptions options = (RasterSaveOptions) ColorMath.safeCast(newShape, RasterSaveOptions.class);
        LayoutBase newBuffer = createBuffer();
        RasterIO.write(newBuffer, getRasterImage(), options);
        newBuffer.dispose();
    }

    /// <summary>
    /// Определяет размер растра и создает загрузчик данных
    /// </summary>
    private void load() {
        // If getSize reports a non-positive width or height, the source buffer is opened to read
        // its real size and then disposed; for example, getSize of 0 x 0 with a 640 x 480 buffer
        // leaves width 640 and height 480.
        ByteRange bounds = RasterIO.getSize(imageSource);
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            LayoutBase tempBuffer = createBuffer();
            bounds = new ByteRange(tempBuffer.getWidth(), tempBuffer.getHeight());
            tempBuffer.dispose();
        }
        width = bounds.getWidth();
        height = bounds.getHeight();
        // The loader is an on-demand Image2 over a new MemorySource, sized to the measured bounds.
        ImageCreateOptions onDemandOpt = OptionsFactory.create(16L);
        onDemandOpt.setOnDemand(true);
        onDemandOpt.setSource(new MemorySource());
        dataLoader = (RasterDataLoader) Image2.create(onDemandOpt, bounds.getWidth(), bounds.getHeight());
    }

    /// <summary>
    /// Открывает растр в памяти
    /// </summary>
    /// <returns>Созданный растр в памяти</returns>
    public final LayoutBase createBuffer() {
        // Both offsets default to 0 when the load options are not a BlobFunction; each call opens
        // a new buffer that the caller must dispose, as load and save do.
        BlobFunction blobOptions = (BlobFunction) ColorMath.safeCast(sourceOptions, BlobFunction.class);
        int offsetX = blobOptions == null ? 0 : blobOptions.getOffsetX();
        int offsetY = blobOptions == null ? 0 : blobOptions.getOffsetY();
        return RasterIO.openBuffer(imageSource.getData(), offsetX, offsetY);
    }

    /// <summary>
    /// Задает область исходного растра и заново загружает изображение
    /// </summary>
    public final void setRegion(int top, int left, int width, int height) {
        // Reloading after the region change recomputes width and height and builds a fresh loader
        // for the new area.
        RasterIO.setRegion(imageSource, top, left, width, height);
        load();
    }
}
