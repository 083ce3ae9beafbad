package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.ImageSettingsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.DicomImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FrameProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.CodecOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

/**
 Implements exporting images into the Dicom image.
 */
public class DicomRenderer extends ExporterBase {
    private DicomImageWriter rasterizer;
    private Rectangle2 clipBounds = new Rectangle2();

    /**
     Gets the name of the image format.
     */
    @Override
    protected String getFormatName() {
        return "Dicom";
    }

    /**
     Determines whether a specified image frame can be exported.
     @param page The image frame.
     @param exportOptions Export options.
     @return {@code true} when a specified image frame can be exported; otherwise {@code false}.
     */
    @Override
    protected boolean acceptsPage(Image2 page, ExportOptions exportOptions) {
        // Always false for every page and every set of options.
        return false;
    }

    /**
     Returns a value indicating whether an exporter supports exporting all frames at once.
     */
    @Override
    protected boolean supportsMultiPage() {
        return false;
    }

    /**
     Called when the base class encounters an unsupported image.
     @param image The unsupported image.
     @param stream The data stream.
     @param options The export options.
     @param bounds The drawing rectangle.
     */
    @Override
    protected void drawUnsupported(Image2 image, DataStream stream, ExportOptions options, Rectangle2 bounds) {
        // Any unsupported image ends the export with an exception.
        throw new NotSupportedException();
    }

    /**
     This method is called by the base class when image bounds should be calculated.
     In the case of Dicom, we have to specify rectangle explicitly.
     @param image The image.
     @param stream The output stream.
     @param options The export options.
     @param context The context.
     @param bounds The drawing rectangle.
     @param isNew A new instance is created.
     */
    @Override
    protected void updateBounds(Image2 image, DataStream stream, ExportOptions options, ExportPipeline.ExportContext context,
                                Rectangle2 bounds, boolean isNew) {
        // Each call overwrites clipBounds with the latest bounds.
        bounds.CloneTo(clipBounds);
    }

    /**
     This method is called by the base class during finalizing image.
     @param fault Whether an error occurred during image rendering.
     @param context The context.
     */
    @Override
    protected void finish(boolean fault, ExportPipeline.ExportContext context) {
        // The writer exists only after frame 0 has been rendered; if no frame was rendered, it is
        // null here and this call throws.
        rasterizer.finish();
    }

    /**
     Called whenever a frame is ready to be exported.
     @param context The context.
     @param imageSource The instance of image which is about to be exported.
     @param stream The output stream.
     @param options The export options.
     @param bounds The drawing rectangle.
     */
    @Override
    protected void renderElement(ExportPipeline.ExportContext context, ImageSource imageSource, DataStream stream,
                                 ExportOptions options, Rectangle2 bounds) {
        // the writer is set up on the first frame
        if (context.getFrameIndex() == 0) {
            // Frame offsets move the first frame's bounds within the image.
            if (ValueConverter.isInstanceOf(imageSource, FrameProvider.class)) {
                FrameProvider frameProvider = ((FrameProvider) imageSource);
                bounds = new Rectangle2(
                        bounds.getLeft() + frameProvider.getFrameLeft(),
                        bounds.getTop() + frameProvider.getFrameTop(),
                        bounds.getWidth(),
                        bounds.getHeight());
            }

            // Clip bounds grow to cover the first frame but never shrink, and their origin stays
            // fixed: a 100x100 clip at 0,0 with a frame reaching right 120 and bottom 80 becomes
            // 120x100.
            if (bounds.getRight() > clipBounds.getRight() || bounds.getBottom() > clipBounds.getBottom()) {
                clipBounds = new Rectangle2(clipBounds.getLocation(),
                        new Size2(
                                MathUtils.max(bounds.getRight(), clipBounds.getRight()) - clipBounds.getLeft(),
                                MathUtils.max(bounds.getBottom(), clipBounds.getBottom()) - clipBounds.getTop()));
            }

            CodecOptions codecOptions = ImageSettingsFactory.fillMissingSettings(ValueConverter.tryCast(options, CodecOptions.class));
            // The writer is sized from the clip bounds and given the total frame count up front,
            // and its write call runs once before any frame.
            rasterizer = new DicomImageWriter(stream, clipBounds, getImage().getImageContext(), codecOptions, context.getFrameCount());
            rasterizer.write();
        }

        // Every frame, including the first, goes through the same writer; later frames do not
        // change the clip bounds.
        rasterizer.writeFrame(imageSource);
    }
}
