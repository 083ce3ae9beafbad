package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odgexport;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagemodel.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Exporter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.mathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

import java.io.OutputStream;

/**
 * Exporter which renders an ODG image to the output stream.
 */
public class OdgExporter implements Exporter {
    /**
     * Exports current image frame.
     *
     * @param image   The image.
     * @param stream  The output stream.
     * @param options The export options.
     */
    @Override
    public final void export(Image2 image, OutputStream stream, ExportOptions options) {
        // Wraps the Java stream and delegates; all checks happen in the four-argument overload.
        exportPage(image, DataStream.fromJava(stream), options);
    }

    public static void exportPage(Image2 image, DataStream stream, ExportOptions options) {
        // Passes an empty bounds rectangle, which stands for the whole image.
        exportPage(image, stream, options, Rectangle2.getEmpty());
    }

    /**
     * Exports current image frame.
     *
     * @param image           The image.
     * @param stream          The output stream.
     * @param options         The export options.
     * @param boundsRectangle The bounds rectangle.
     */
    @Override
    public final void export(Image2 image, OutputStream stream, ExportOptions options, Rectangle2 boundsRectangle) {
        exportPage(image, DataStream.fromJava(stream), options, boundsRectangle);
    }

    /**
     * Exports current page.
     *
     * @param image           The image.
     * @param stream          The output stream.
     * @param options         The export options.
     * @param boundsRectangle The bounds rectangle.
     */
    public static void exportPage(Image2 image, DataStream stream, ExportOptions options, Rectangle2 boundsRectangle) {
        // Only images that cast to ItemDictionary are exported; anything else reaches the
        // exception at the end.
        ItemDictionary odgImage = TypeCast.<ItemDictionary>tryCast(image, ItemDictionary.class);
        if (odgImage != null) {
            final mathBuilder odgRasterizationOptions =
                    TypeCast.<mathBuilder>tryCast(options.getVectorRasterizationOptions(), mathBuilder.class);
            if (odgRasterizationOptions == null) {
                throw new ArgumentException("options is not OdgRasterizationOptions");
            }
            // Both page dimensions must be strictly positive; zero is rejected as well.
            if (odgRasterizationOptions.getPageWidth() <= 0.0f || odgRasterizationOptions.getPageHeight() <= 0.0f) {
                throw new ArgumentException("Page size incorrect.");
            }
            // Only an empty bounds rectangle is accepted; any non-empty one throws.
            if (!boundsRectangle.isEmpty())
                throw new ArgumentOutOfRangeException("boundsRectangle", "Support only image bounds rectangle.");
            // Mode 1 is image export, so the renderer adds no extra image drawing after building
            // the page.
            OdgPageRenderer renderer = new OdgPageRenderer(odgImage, 1);
            final ApsPage page = renderer.extract(odgRasterizationOptions, boundsRectangle);
            // The last argument is true when the options set no background colour.
            ImageRenderer.render(image.getTag(), page, stream, options,
                    odgRasterizationOptions.getBackgroundColor().isEmpty());
            return;
        }
        throw new ArgumentException("Export of this type is not supported.");
    }
}
