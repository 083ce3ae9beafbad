package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.AnimationFrame;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.ImageBase;
import com.belvovio.metadata.internal.streams2.MultiPageImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.SaveOptions;
import com.belvovio.metadata.internal.streams2.VectorImage;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.rasterization.VectorRasterizer;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

/**
 * This is image exporter base class.
 */
public abstract class ImageExporterBase extends ImageExporter {
    //region Methods

    /**
     * Exports the frame.
     *
     * @param state        The state.
     * @param image        The image.
     * @param outputStream The output stream.
     * @param options      The options.
     * @param bounds       The bounds.
     */
    protected abstract void exportFrame(ExportState state, AlphaImage image, Stream2 outputStream, SaveOptions options,
                                        Rectangle2 bounds);

    /**
     * Writes the page.
     *
     * @param state        The state.
     * @param img          The img.
     * @param outputStream The output stream.
     * @param options      The options.
     * @param selection    The selection.
     * @param pageBounds   The page bounds.
     */
    @Override
    protected void writePage(ExportState state, Bitmap img,
                             Stream2 outputStream, SaveOptions options,
                             Rectangle2 selection, Rectangle2 pageBounds) {
        AlphaImage image;
        if (img instanceof VectorImage) {
            // Default export options are filled in only when none are set or they are the plain
            // ExportOptions base type; options are cloned first so the caller's object is not
            // changed.
            if (options.getExportOptions() == null ||
                    (AnnotationTypeMatcher.getTypeOf(
                            options.getExportOptions()) == ObjectConverter.typeOf(ExportOptions.class))) {
                options = options.deepClone();
                ExportOptions eo = (ExportOptions) this.getSourceImage()
                        .getDefaultOptions(new Object[] {Color2.getDefaultColor(), img.getWidth(),
                                img.getHeight()});
                // The source image's defaults are tried first, then the vector image's own.
                if (eo == null) {
                    eo = (ExportOptions) img.getDefaultOptions(
                            new Object[] {Color2.getDefaultColor(), img.getWidth(), img.getHeight()});
                }

                // User-set values are copied over the defaults so they take precedence.
                if (options.getExportOptions() != null) {
                    options.getExportOptions().copyTo(eo);
                }
                options.setExportOptions(eo);
            }

            VectorImage vectorImage = (VectorImage) img;

            // The page is registered with its multi-page container before rasterizing and released
            // after.
            notifyBeforeSave(state, vectorImage);

            image = createSource(options, pageBounds, vectorImage);

            notifyAfterSave(state, vectorImage);
        } else if (options.isFrameExport() &&
                img instanceof AnimationFrame) {
            image = ((AnimationFrame) img).getFrame();
        } else {
            image = (AlphaImage) img;
        }

        try {
            notifyBeforeWrite(state, image);
            // A selection equal to the full image bounds is replaced by this page's bounds, so
            // pages of other sizes export whole.
            if (Rectangle2.areEqual(selection, getImageBounds())) {
                selection = image.getBounds();
            }
            exportFrame(state, image, outputStream, options, selection);
            notifyAfterWrite(state, image);
        } finally {
            // Images created here, by rasterizing or frame extraction, are closed; the caller's
            // image is left open.
            if (image != img) {
                image.close();
            }
        }
    }

    /**
     * Creates the source image for vector image export.
     *
     * @param options     The options.
     * @param bounds      The bounds.
     * @param vectorImage The vector image.
     * @return The source image.
     */
    protected AlphaImage createSource(SaveOptions options, Rectangle2 bounds, VectorImage vectorImage) {
        return VectorRasterizer.rasterize(vectorImage,
                options, bounds);
    }

    /**
     * Notifies the before save.
     *
     * @param state       The state.
     * @param vectorImage The vector image.
     */
    private static void notifyBeforeSave(ExportState state, VectorImage vectorImage) {
        MultiPageImage multiPageSource = ObjectConverter.castTo(vectorImage.getContainer(),
                MultiPageImage.class);
        if (multiPageSource != null) {
            multiPageSource.addPage(state.getPageNumber(), vectorImage);
        }
    }

    /**
     * Notifies the after save.
     *
     * @param state       The state.
     * @param vectorImage The vector image.
     */
    private static void notifyAfterSave(ExportState state, VectorImage vectorImage) {
        MultiPageImage multiPageSource = ObjectConverter.castTo(vectorImage.getContainer(),
                MultiPageImage.class);
        if (multiPageSource != null) {
            multiPageSource.disposePage(state.getPageNumber(),
                    vectorImage);
        }
    }

    /**
     * Notifies the before write.
     *
     * @param state The state.
     * @param image The image.
     */
    private static void notifyBeforeWrite(ExportState state, AlphaImage image) {
        ImageBase handler = ObjectConverter.castTo(image.getContainer(), ImageBase.class);
        if (handler != null) {
            handler.beforeWritePage(state.getPageNumber(), image);
        }
    }

    /**
     * Notifies the after write.
     *
     * @param state The state.
     * @param image The image.
     */
    private static void notifyAfterWrite(ExportState state, AlphaImage image) {
        ImageBase handler = ObjectConverter.castTo(image.getContainer(), ImageBase.class);
        if (handler != null) {
            handler.afterWritePage(state.getPageNumber(), image);
        }
    }

    //endregion
}
