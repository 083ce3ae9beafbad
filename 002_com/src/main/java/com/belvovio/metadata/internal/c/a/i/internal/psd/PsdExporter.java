/*
 * Writes images in the Photoshop layout through two routes that share this object's fields.
 * writeImage streams one PSD source straight to the output: an unmodified source is copied byte
 * for byte, and any other source is written as header, color mode data, image resources, layer and
 * mask info, image data section and then pixel rows. For page-by-page export, beginExport builds
 * an in-memory PsdImage, exportFrame draws each frame into it or into a new layer, and
 * finishExport saves it to the stored stream. The call order is beginExport, then exportFrame per
 * page, then finishExport, and the written flag keeps finishExport from saving over a direct
 * write.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ColorPalette;
import com.belvovio.metadata.internal.streams2.DisposableObject;
import com.belvovio.metadata.internal.streams2.MultiPage;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.SaveOptions;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.VectorImage;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.i.imageoptions.PageSelectionOptions;
import com.belvovio.metadata.internal.c.a.i.imageoptions.PsdSaveOptions;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.canvas.SkiaCanvas;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.PsdExportHelper;
import com.belvovio.metadata.internal.c.a.i.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.layers.Layer;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pages.Page;
import com.belvovio.metadata.internal.c.a.i.internal.pages.VectorPage;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.LoadedImage;
import com.belvovio.metadata.internal.c.a.i.internal.pixelformat.LoadedImageWriter;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.PixelFormatKey;
import com.belvovio.metadata.internal.c.a.i.internal.pixelformat.PsdImage;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ResourceBlock;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ConvertedPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelDataWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StreamCopier;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.TransparencyFilter;
import com.belvovio.metadata.internal.c.a.i.internal.progress.ProgressMonitor;
import com.belvovio.metadata.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.i.internal.properties.ImagePropertiesCopier;
import com.belvovio.metadata.internal.c.a.i.internal.rasterization.VectorRasterizer;
import com.belvovio.metadata.internal.c.a.i.internal.sections.ColorModeData;
import com.belvovio.metadata.internal.c.a.i.internal.sections.ImageDataSection;
import com.belvovio.metadata.internal.c.a.i.internal.sections.ImageResources;
import com.belvovio.metadata.internal.c.a.i.internal.sections.LayerAndMaskInfo;
import com.belvovio.metadata.internal.c.a.i.internal.sections.PsdHeader;
import com.belvovio.metadata.internal.c.a.i.internal.sections.PsdHeaderV2;
import com.belvovio.metadata.internal.c.a.i.internal.tracking.ProgressMonitorFactory;
import com.belvovio.metadata.internal.c.a.i.progressmanagement.ProgressEventType;
import com.belvovio.metadata.internal.c.a.i.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

/**
 * This is Photoshop File Format exporter class.
 */
public class PsdExporter extends ImageExporterBase {
    //region Members

    private PsdImage psdImage;
    /**
     * Output kept by beginExport so that finishExport can save the buffered psdImage after all
     * frames are drawn.
     */
    private Stream2 outputStream;
    /**
     * Set in beginExport when the channel count exceeds the color mode number for modes 3 and 4;
     * it steers exportFrame away from reusing psdImage for single frames with alpha.
     */
    private boolean hasExtraChannels;
    /**
     * True from beginExport until the first exportFrame, so only the first non-reused frame takes
     * the 300 dpi single-layer path.
     */
    private boolean needsResolution;
    /**
     * Set once writeImage finishes, even if it throws, so finishExport does not save psdImage over
     * what writeImage produced.
     */
    private boolean written = false;

    //endregion

    //region Methods

    @Override
    protected boolean supportsBatchExport() {
        return false;
    }

    @Override
    protected String getFormatName() {
        return "Psd";
    }

    @Override
    protected boolean canExport(Bitmap image, SaveOptions options) {
        // Only PsdImage sources are accepted, and only with no page selection or a multi-page mode
        // equal to 4.
        return ObjectConverter.isInstanceOf(image, PsdImage.class) && (options.getMultiPageOptions() == null || options.getMultiPageOptions()
                .getMode() == 4);
    }

    @Override
    protected boolean isSinglePassExport() {
        return false;
    }

    @Override
    protected void writeImage(Bitmap image, Stream2 outputStream, SaveOptions saveOptions, Rectangle2 bounds) {
        // The null check below rejects save options that cannot be cast to PsdSaveOptions.
        PsdSaveOptions options = ObjectConverter.castTo(saveOptions, PsdSaveOptions.class);
        if (options == null) {
            throw new ArgumentException("Expected PsdSaveOptions", "optionsBase");
        }

        ColorPalette colorPalette = options.getPalette();
        // The two color modes named in the error message need a palette, because both the color
        // mode data and the pixel writer take it from here.
        if (colorPalette == null &&
                (options.getColorMode() == 2 || options.getColorMode() == 8)) {
            throw new ArgumentException("When exporting to duotone or indexed color mode the color palette must be specified.");
        }

        // Empty bounds mean the whole image, so header width and height then match the source.
        if (bounds.isEmpty()) {
            bounds = image.getBounds();
        }

        OffsetStream imgStream = image.getDataStream();
        // Locks on the source stream's sync root so reads from it are serialized; without a source
        // stream a fresh object gives the block something to lock on.
        Object lock = (imgStream != null) ? imgStream.getSyncRoot()
                : new Object();

        AlphaImage alphaImage = (AlphaImage) image;
        synchronized (lock) {
            OffsetStream stream = new OffsetStream(
                    outputStream);
            try {
                synchronized (stream.getSyncRoot()) {
                    PsdImage psdImage = ObjectConverter.castTo(
                            image, PsdImage.class);

                    // An unmodified PSD source is copied to the output as is.
                    if (psdImage != null && psdImage.getImageState().isUnmodified() && imgStream != null) {
                        // Rewinds the source so the copy starts at the first byte, whatever
                        // earlier reads left the position at.
                        imgStream.setPosition(0L);
                        StreamCopier.copy(imgStream, stream);
                        return;
                    }

                    // Six steps match the six RelativeProgress reports below, one after each
                    // section of the file.
                    ProgressMonitor monitor = ProgressMonitorFactory.create(
                            6, saveOptions.getProgressHandler());
                    ProgressReporter.report(monitor,
                            ProgressEventType.RelativeProgress);

                    // The header takes its version, bit depth, channel count and color mode from
                    // the options; its width and height come from the export bounds.
                    PsdHeader header = createHeader(options);
                    header.setHeight(bounds.getHeight());
                    header.setWidth(bounds.getWidth());
                    // Save Header.
                    header.save(stream);

                    ProgressReporter.report(monitor,
                            ProgressEventType.RelativeProgress);

                    // Create color mode data
                    ColorModeData colorData = new ColorModeData();
                    // For the palette modes the palette is replaced by its converted form, which
                    // then also goes to the resource blocks, the layer writer and the pixel
                    // writer.
                    if (options.getColorMode() == 2 || options.getColorMode() == 8) {
                        colorPalette = (ConvertedPalette) PsdExportHelper.convertPalette(
                                options.getPalette());
                        colorData.setData(((ConvertedPalette) colorPalette).getData());
                    }

                    // Save Color Mode
                    colorData.save(stream);

                    ProgressReporter.report(monitor,
                            ProgressEventType.RelativeProgress);

                    // Create image resources data
                    ImageResources resourcesData = new ImageResources();
                    // The resource blocks combine the caller's image resources with the palette,
                    // and the options version is passed again when saving them.
                    java.util.List<ResourceBlock> resourceBlocks = PsdExportHelper.createResourceBlocks(
                            options.getImageResources(), colorPalette, options.getVersion());
                    resourcesData.setResourceBlocks(resourceBlocks.toArray(new ResourceBlock[] {}));

                    // Save image resources.
                    resourcesData.save(stream, options.getVersion());

                    // Create layers data
                    // Save layer and image data.
                    LayerAndMaskInfo layerData = new LayerAndMaskInfo();
                    // Layer data stays an empty section unless the source is a PsdImage outside
                    // the palette modes, in which case its own layer info is written.
                    if (ObjectConverter.isInstanceOf(image,
                            PsdImage.class) && options.getColorMode() != 2 && options.getColorMode() != 8) {
                        layerData = ((PsdImage) image).getLayerAndMaskInfo();
                    }

                    // The image is updated after its layer info has been taken and before any
                    // layers are written.
                    if (options.shouldUpdateImage()) {
                        ((PsdImage) image).updateImage();
                    }

                    ProgressReporter.report(monitor,
                            ProgressEventType.RelativeProgress);

                    // Writes the layer section using the header's geometry, the options bit depth,
                    // the (possibly converted) palette and the compression method.
                    layerData.writeLayers(stream, options.getChannelBitsCount(), colorPalette, header, options.getCompressionMethod());

                    ProgressReporter.report(monitor,
                            ProgressEventType.RelativeProgress);

                    ImageDataSection imageData = new ImageDataSection();

                    // Compression method 1 is written as 1, and every other value as 0.
                    imageData.setCompressionMethod(options.getCompressionMethod() == 1 ? (short) 1 : (short) 0);

                    imageData.save(stream);

                    // The pixel writer starts at the stream's current position, just after the
                    // image data section header, and its format is keyed by bits per channel,
                    // compression and channel count.
                    LoadedImageWriter outStream = LoadedImage.createWriter(new PixelFormatKey(header.getBitsPerChannel(),
                            imageData.getCompressionMethod(), header.getChannelsCount()), stream, stream.getPosition(), header, colorPalette);
                    // Tracks whether a layer writer replaced outStream, because only that writer
                    // must be closed in the finally block.
                    boolean layerWriterCreated = false;
                    Object dataWriter = outStream;
                    try {
                        if (image instanceof PsdImage) {
                            PsdImage layeredPsd = (PsdImage) image;
                            // Layer pixels are written only when the options ask for it and the
                            // source has at least one layer info entry.
                            if (options.shouldExportLayers() && layeredPsd.getLayerInfos().length > 0) {
                                Layer[] layers = layeredPsd.getLayers();
                                ProgressMonitor layerMonitor = ProgressMonitorFactory.create(
                                        layers.length, saveOptions.getProgressHandler());

                                // The layer writer is given its own monitor, sized to the layer
                                // count, so progress is reported per layer.
                                dataWriter = new PsdWriters.PsdDataWriter(layers, image.getBounds(), layeredPsd.getImageState(), outStream,
                                        layerMonitor);
                                layerWriterCreated = true;
                                ((PsdWriters.PsdDataWriter) dataWriter).write(layeredPsd.getDataSource(),
                                        layeredPsd.layerSettings);
                            }
                        }

                        ProgressReporter.report(monitor,
                                ProgressEventType.RelativeProgress);

                        // Only the overlap of the image and the bounds is read; for example, a
                        // 100x100 image with bounds at (50,50) sized 100x100 gives a 50x50 read,
                        // while the writer still spans the full bounds.
                        Rectangle2 boundsToRead = Rectangle2.intersect(image.getBounds(), bounds);
                        PixelDataWriter writer = new PixelDataWriter(alphaImage, bounds, outStream, colorPalette, true);
                        try {
                            // With no overlap nothing is read, but complete is still called so the
                            // writer can finish its output.
                            if (boundsToRead.getWidth() > 0 && boundsToRead.getHeight() > 0) {
                                // Pixels matching the transparent color are passed through a
                                // filter that also takes the background color, both as ARGB
                                // values.
                                if (alphaImage.hasTransparentColor()) {
                                    alphaImage.readPixels(boundsToRead,
                                            new TransparencyFilter(alphaImage.getTransparentColor().toArgb(),
                                                    alphaImage.getBackgroundColor().toArgb(), writer));
                                } else {
                                    alphaImage.readPixels(boundsToRead, writer);
                                }
                            }
                            writer.complete();
                        } finally {
                            writer.close();
                        }
                    } finally {
                        // The layer writer is closed before outStream is disposed.
                        if (layerWriterCreated) {
                            ((DisposableObject) dataWriter).close();
                        }
                        if (outStream != null) {
                            outStream.dispose();
                        }
                    }
                }
            } finally {
                // The stream is closed and written is set whether or not writing succeeded.
                stream.close();
                written = true;
            }
        }
    }

    @Override
    protected void exportFrame(ExportState state, AlphaImage image, Stream2 outputStream, SaveOptions options, Rectangle2 bounds) {
        // A PSD source with a single page to export goes straight to the direct writer and skips
        // psdImage.
        if (ObjectConverter.isInstanceOf(image,
                PsdImage.class) && state.getPagesToExport() == 1) {
            writeImage(image, outputStream, options, bounds);
            return;
        }

        AlphaImage destImage;
        // For a single page the shared psdImage itself becomes the target when there are no extra
        // channels, the frame has no alpha, or the frame is a PsdImage; it is resized first if its
        // size differs from the bounds.
        if (state.getPagesToExport() == 1 && (!hasExtraChannels || !image.hasAlpha() || ObjectConverter.isInstanceOf(
                image, PsdImage.class))) {
            if (Size.notEqual(psdImage.getSize(), bounds.getSize())) {
                psdImage.resize(bounds.getWidth(), bounds.getHeight());
            }
            destImage = psdImage;
        } else if (needsResolution) {
            // On the first frame a layer is added and layer 0 becomes the target with 300 dpi in
            // both directions.
            psdImage.addLayer();

            destImage = psdImage.getLayers()[0];

            destImage.setHorizontalResolution(300);
            destImage.setVerticalResolution(300);

            Layer[] currentLayers = psdImage.getLayers();

            // When more than one layer exists, the layer at index 1 is disposed and the layer list
            // is reset to hold only the first layer.
            if (currentLayers.length > 1) {
                // Keep only the first layer.
                currentLayers[1].dispose();

                Layer[] layers = new Layer[] {currentLayers[0]};
                psdImage.setLayers(layers);
            }
        } else {
            // Later frames each get a new layer, so a multi-page export becomes a layered image.
            destImage = psdImage.addLayer();
        }

        // Image properties are copied before the pixels so the target carries the source's
        // settings.
        ImagePropertiesCopier.copy(image, destImage);

        Rectangle2 boundsToRead = Rectangle2.intersect(image.getBounds(), bounds);
        if (boundsToRead.getWidth() > 0 && boundsToRead.getHeight() > 0) {
            // Pixels from the frame are written into the target's image data with no palette, and
            // nothing is read when the frame and the bounds do not overlap.
            ImageData dataWriter = new ImageData(destImage);
            PixelDataWriter dataReader = new PixelDataWriter(image,
                    bounds, dataWriter, (ColorPalette) null, true);
            try {
                image.readPixels(boundsToRead, dataReader);
                dataReader.complete();
            } finally {
                dataReader.close();
            }
        }

        // Cleared after every frame, so only the first frame can take the resolution branch.
        needsResolution = false;
    }

    @Override
    protected AlphaImage createSource(SaveOptions options,
                                      Rectangle2 bounds, VectorImage vectorImage) {
        PsdSaveOptions psdOptions = ObjectConverter.castTo(
                options, PsdSaveOptions.class);
        AlphaImage source;
        // With vector rendering settings the page is drawn on a canvas backed by a blank PSD the
        // size of psdImage, so psdImage must already exist from beginExport; otherwise the vector
        // image is rasterized as in the base class.
        if (psdOptions != null && psdOptions.getVectorRenderingSettings() != null) {
            PsdImage backPsdImage = loadPsdImage(this.psdImage.getDataSource(),
                    psdOptions, this.psdImage.getWidth(), this.psdImage.getHeight());
            // Builds page 1 within the bounds; the page is disposed in the finally block once the
            // canvas has drawn it.
            Page page = vectorImage.createPage(
                    options, 1, bounds);
            try {
                SkiaCanvas skiaCanvas = new SkiaCanvas(
                        backPsdImage, psdOptions);
                skiaCanvas.drawPage((VectorPage) page);
                source = skiaCanvas.getImage();
            } finally {
                page.dispose();
            }
        } else {
            source = VectorRasterizer.rasterize(vectorImage, options, bounds);
        }
        return source;
    }

    @Override
    protected void beginExport(Bitmap image,
                               Stream2 outputStream, SaveOptions options,
                               ExportState state, Rectangle2 pagesBounds, boolean isSingleImage) {
        // The output size defaults to the page bounds.
        int width = pagesBounds.getWidth();
        int height = pagesBounds.getHeight();
        // For a multi-page image whose size equals the page bounds, the size comes from one page:
        // index 0, or the single selected page index when exactly one page is selected.
        if (ObjectConverter.isInstanceOf(image,
                MultiPage.class) && Size.areEqual(
                pagesBounds.getSize(), image.getSize())) {
            int pageNumber = 0;
            PageSelectionOptions templateOptions = options.getMultiPageOptions();
            if (templateOptions != null && templateOptions.getPages() != null &&
                    templateOptions.getPages().length == 1) {
                pageNumber = templateOptions.getPages()[0];
            }

            Bitmap[] pages = ((MultiPage) image).getPages();
            if (pages != null && pages.length > 0) {
                width = pages[pageNumber].getWidth();
                height = pages[pageNumber].getHeight();
            }
        }

        // The buffered psdImage and the stored output stream are set up only when the export is
        // not a single image.
        if (!isSingleImage) {
            this.outputStream = outputStream;
            // The options are cast directly here, unlike the checked cast in writeImage.
            PsdSaveOptions psdOptions = (PsdSaveOptions) options;
            this.psdImage = new PsdImage(
                    width, height,
                    psdOptions.getPalette(),
                    psdOptions.getColorMode(),
                    psdOptions.getChannelBitsCount(),
                    psdOptions.getChannelsCount(),
                    psdOptions.getVersion(),
                    psdOptions.getCompressionMethod());

            // Image settings are applied before initialize is called.
            this.psdImage.applyImageSettings(psdOptions.getImageSettings());

            this.psdImage.initialize();

            needsResolution = true;
            // For example, color mode 3 with 4 channels sets the flag, while mode 3 with 3
            // channels or mode 4 with 4 channels leaves it false.
            hasExtraChannels = (psdOptions.getColorMode() == 3 && psdOptions.getChannelsCount() > 3) ||
                    (psdOptions.getColorMode() == 4 && psdOptions.getChannelsCount() > 4);
        }
    }

    @Override
    protected void finishExport(boolean hasExceptions, ExportState state) {
        if (psdImage != null) {
            // The buffered image is saved only when the export raised no exceptions and writeImage
            // has not already written the output; it is disposed in either case.
            if (!hasExceptions && !written) {
                this.psdImage.save(outputStream);
            }
            this.psdImage.dispose();
        }
    }

    private static PsdHeader createHeader(PsdSaveOptions options) {
        PsdHeader header;

        // Header version 1 selects PsdHeader and version 2 selects PsdHeaderV2; any other value
        // throws ImageFormatException.
        switch (options.getHeaderVersion()) {
            case 1:
                header = new PsdHeader();
                break;
            case 2:
                header = new PsdHeaderV2();
                break;
            default:
                throw new ImageFormatException("Unknown PSD Header version");
        }

        header.setBitsPerChannel(options.getChannelBitsCount());
        header.setChannelsCount(options.getChannelsCount());
        header.setColorMode(options.getColorMode());

        return header;
    }

    private static PsdImage loadPsdImage(Object psdStream, PsdSaveOptions options, int width, int height) {
        // Works on a deep clone so the caller's options keep their source and in-memory setting;
        // the clone is closed once the bitmap is created.
        SaveOptions psdOptions = options.deepClone();
        PsdImage image;
        try {
            // A new StreamSource with in-memory mode means the blank image is created in memory,
            // not written to a caller's stream.
            psdOptions.setSource(new StreamSource());
            psdOptions.setInMemory(true);

            image = (PsdImage) Bitmap
                    .create(psdOptions, width, height);
        } finally {
            psdOptions.close();
        }

        // The given data source is attached afterwards, and the image is marked as owning it.
        image.setDataSource(psdStream);
        image.setOwnsDataSource(true);

        return image;
    }

    //endregion
}
