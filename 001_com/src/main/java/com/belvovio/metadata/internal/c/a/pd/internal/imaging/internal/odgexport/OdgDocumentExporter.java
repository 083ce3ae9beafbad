/*
 * Exports an ODG image as a paged document through a content handler that writes to the output
 * stream. The public export and exportImage overloads wrap the OutputStream as a DataStream,
 * substitute an empty rectangle when no bounds are given, and check that the image is an OdgImage
 * and the options are skipComments. exportDocument then renders either every page of a multi-page
 * image or the single image, one at a time. Each page is passed to the handler, the document
 * information is filled in, and finish is called last. Type mismatches raise ArgumentException or
 * NotSupportedException before anything is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odgexport;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odgimage.OdgImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers2.OptionsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagemodel.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.ContentOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.EncryptingContentHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utilities.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utilities.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.product.ProductInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Exporter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.keys.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.RenderOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.mathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.skipComments;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

import java.io.OutputStream;

/**
 * Exporter which writes an ODG image to the output stream as a PDF document.
 */
public class OdgDocumentExporter implements Exporter {
    /**
     * Requires the options' vector rasterization options to be a mathBuilder, because every page
     * is rendered with them. It builds one EncryptingContentHandler for the whole stream, so all
     * pages go into the same output.
     */
    private static void exportDocument(final DataStream stream, final OdgImage odgImage, final skipComments options,
                                       final Rectangle2 rectangle) {
        final mathBuilder rasterizationOptions =
                TypeCast.<mathBuilder>tryCast(options.getVectorRasterizationOptions(), mathBuilder.class);
        if (rasterizationOptions == null) {
            // Fails before the handler is created, so nothing is written to the stream when the
            // rasterization options have the wrong type.
            throw new ArgumentException(
                    StringHelper.concatAll(new String[]{"Expected ",
                            TypeCast.getTypeDescriptor(mathBuilder.class).getName(), " type."}));
        }
        final ContentOptions contentOptions = OptionsFactory.createFromLoadOptions(options);
        final EncryptingContentHandler handler = new EncryptingContentHandler(stream, contentOptions);
        // An image that is also an ItemDictionary is treated as a container of pages; any other
        // OdgImage is rendered as a single page.
        final ItemDictionary frameGraph = TypeCast.<ItemDictionary>tryCast(odgImage, ItemDictionary.class);
        if (frameGraph != null) {
            for (int i = 0; i < frameGraph.getPages().length; i++) {
                // Copies the container's tag onto each page before that page is rendered, so every
                // page carries the same tag as its container.
                frameGraph.getPages()[i].setTag(frameGraph.getTag());
                renderPage((OdgImage) frameGraph.getPages()[i], rasterizationOptions, handler, rectangle.Clone());
            }
        } else {
            renderPage(odgImage, rasterizationOptions, handler, rectangle.Clone());
        }

        // Document information is set only after every page has been accepted, and before finish
        // is called.
        final FontInfo documentInfo = handler.getContext().getDocumentInfo();
        final DxfHeaderKey documentKey = options.getDocumentKey();
        documentInfo.setEncoding("Example Vendor Corp.");
        documentInfo.setStyleName(DateTimeValue.currentDate());
        documentInfo.setFamilyName(
                StringHelper.concatAll(new String[]{"Aspose.Imaging for Java", " ", ProductInfo.VERSION}));
        // Title, subject and keywords from the options' document key are stored in the font path,
        // charset and font file fields of the document info.
        documentInfo.setFontPath(documentKey.getTitle());
        documentInfo.setCharset(documentKey.getSubject());
        documentInfo.setFontFile(documentKey.getKeywords());
        documentInfo.setStyleName(documentKey.getCreator());
        // Called exactly once, after all pages and the document info are in place.
        handler.finish();
    }

    /**
     * Uses renderer mode 0, the document-export mode, so the source image is also drawn onto the
     * extracted page. A null page is skipped rather than passed to the handler, and the renderer
     * is closed in the finally block even if extraction throws.
     */
    private static void renderPage(final OdgImage odgImage, final RenderOptions2 rasterizationOptions,
                                   final EncryptingContentHandler contentHandler, final Rectangle2 rectangle) {
        final OdgPageRenderer pageRenderer = new OdgPageRenderer(odgImage, 0);
        try {
            final ApsPage page = pageRenderer.extract(rasterizationOptions, rectangle);
            if (page != null) {
                contentHandler.accept(page);
            }
        } finally {
            pageRenderer.close();
        }
    }

    /**
     * Exports current image frame.
     *
     * @param image   The image.
     * @param stream  The output stream.
     * @param options The export options.
     */
    @Override
    public final void export(Image2 image, OutputStream stream, ExportOptions options) {
        exportImage(image, DataStream.fromJava(stream), options);
    }

    /**
     * Exports image
     *
     * @param image   The image.
     * @param stream  The output stream.
     * @param options The export options.
     */
    public static void exportImage(Image2 image, DataStream stream, ExportOptions options) {
        // An empty rectangle is used as the bounds when the caller gives none.
        exportImage(image, stream, options, Rectangle2.getEmpty());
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
    public final void export(final Image2 image, final OutputStream stream, final ExportOptions options,
                             final Rectangle2 boundsRectangle) {
        exportImage(image, DataStream.fromJava(stream), options, boundsRectangle);
    }

    /**
     * Exports image
     *
     * @param image           The image.
     * @param stream          The output stream.
     * @param options         The export options.
     * @param boundsRectangle The bounds rectangle.
     */
    public static void exportImage(Image2 image, DataStream stream, ExportOptions options, Rectangle2 boundsRectangle) {
        // The image type is checked first, so a wrong image raises ArgumentException even when the
        // options are also wrong. Options that are not skipComments raise NotSupportedException.
        final OdgImage odgImage = TypeCast.<OdgImage>tryCast(image, OdgImage.class);
        if (odgImage == null) throw new ArgumentException("Image not equal OdgImage.");
        final skipComments pdfOptions = TypeCast.<skipComments>tryCast(options, skipComments.class);
        if (pdfOptions == null)
            throw new NotSupportedException(
                    StringHelper.concatAll(new String[]{"Supported only PdfOptions type at the moment."}));
        exportDocument(stream, odgImage, pdfOptions, boundsRectangle);
    }
}
