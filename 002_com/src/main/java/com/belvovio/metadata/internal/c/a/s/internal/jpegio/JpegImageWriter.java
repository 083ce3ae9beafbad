/*
 * Encodes a single image as JPEG through the ImageIO ImageWriter interface, writing to a
 * SeekableStream set with setOutput. write builds a JpegFrame document from the IIOImage, taking
 * the color settings from JpegMetadata when present and from the BufferedImage type otherwise. It
 * then fills in the pixels, JFIF density and quality before JpegEncoder.saveImage streams the
 * document out. Resolution and quality arrive through the dpiX, dpiY and encoderParameters image
 * properties; the dpi keys match the ones ImageResolutionHelper sets, so dpi read by the reader
 * can be written back.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpegio;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert.ConverterFactory;
import com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert.ImageConverter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JfifHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg5.JpegEncoder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg5.JpegFrame;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.options.ColorType;
import com.belvovio.metadata.internal.c.a.s.internal.raster.RasterUtils;
import com.belvovio.metadata.internal.c.a.s.internal.utils.StreamUtils;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class JpegImageWriter extends ImageWriter {

    /**
     * Compared with the first element of each encoderParameters pair to pick out the quality
     * entry.
     */
    private final String metadataUuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private SeekableStream output;

    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null output clears it; output that is not a SeekableStream throws.
        if (output instanceof SeekableStream)
            this.output = (SeekableStream)output;
        else {
            if (output == null)
                this.output = null;
            else
                throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Default metadata wraps a freshly constructed ColorType, whatever type or param is
        // requested.
        return new JpegMetadata(new ColorType());
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null)
            throw new InvalidOperationException2("output == null!");

        if (image == null)
            throw new IllegalArgumentException("image == null!");

        DecodeResult bitmapData = null;
        JpegWriter imageDocument = null;
        try {
            // The document is built before the encoder parameters are read, because the quality
            // goes into its raw data. The finally block disposes both the document and the
            // DecodeResult, even when encoding throws.
            imageDocument = buildDocument(image);
            readEncoderParameters(image.getRenderedImage(), imageDocument.getRawData());
            bitmapData = new DecodeResult(output);
            bitmapData.initialize();
            JpegEncoder.saveImage(imageDocument, bitmapData.getStream(), imageDocument.getXmp(), imageDocument.getExif(),
                                        imageDocument.getXmpData(),
                                        imageDocument.getRawData(), imageDocument.getFrameData());
        } finally {
            if (bitmapData != null)
                StreamUtils.dispose(bitmapData);
            if (imageDocument != null)
                imageDocument.dispose();
        }
    }

    private JpegWriter buildDocument(IIOImage image) {
        RenderedImage bufImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        // The rendered image must be a BufferedImage; any other RenderedImage fails this cast with
        // ClassCastException.
        JpegFrame imageDocument = createDocument((BufferedImage)bufImage, metadata);
        writePixels((BufferedImage)bufImage, imageDocument);
        // The updated JFIF header is stored with setXmp, and write later passes getXmp to the
        // encoder.
        imageDocument.setXmp(updateResolution(imageDocument, bufImage));
        return imageDocument;
    }

    private JpegFrame createDocument(BufferedImage bufImage, IIOMetadata metadata) {
        int width = bufImage.getWidth();
        int height = bufImage.getHeight();
        // Metadata of any other class is ignored; JpegMetadata supplies its held ColorType as is,
        // so its color type wins over the image type.
        if (metadata != null && metadata instanceof JpegMetadata) {
            ColorType doc = ((JpegMetadata)metadata).getDocument();
            return new JpegFrame(doc, width, height);
        } else {
            ColorType doc = new ColorType();
            doc.setColorType(mapColorSpace(bufImage));
            return new JpegFrame(doc, width, height);
        }
    }

    // color type 0 is grayscale, 1 is color
    private int mapColorSpace(BufferedImage bufImage) {
        // Only the two gray types map to 0; every other type maps to 1, including unlisted ones
        // such as TYPE_BYTE_BINARY.
        switch (bufImage.getType()) {
        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
        case BufferedImage.TYPE_3BYTE_BGR:
        case BufferedImage.TYPE_4BYTE_ABGR:
        case BufferedImage.TYPE_4BYTE_ABGR_PRE:
        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
            return 1;
        case BufferedImage.TYPE_BYTE_GRAY:
        case BufferedImage.TYPE_USHORT_GRAY:
            return 0;
        default:
            return 1;
        }
    }

    private void writePixels(BufferedImage bufImage, JpegFrame imageDocument) {
        int width = bufImage.getWidth();
        int height = bufImage.getHeight();
        // The converter path stores bytes directly. When the factory has no converter for this
        // image and these color settings, the ARGB pixels of the whole width by height area are
        // saved instead.
        byte[] data = encodePixels(bufImage, imageDocument.getRawData());
        if (data != null)
            imageDocument.setPixelBytes(data);
        else {
            int[] argbColors = RasterUtils.getArgbPixels(bufImage);
            imageDocument.saveArgbPixels(new Rectangle2(0, 0, width, height), argbColors);
        }
    }    

    private byte[] encodePixels(BufferedImage bufImage, ColorType colorType) {
        ImageConverter writer = ConverterFactory.create(bufImage, colorType);
        if (writer != null)
            return writer.convert(bufImage);
        return null;
    }

    private void readEncoderParameters(RenderedImage image, ColorType colorType) {
        Object encoderParameters = image.getProperty("encoderParameters");

        // BufferedImage returns UndefinedProperty for an absent key, so with no parameters the
        // quality set earlier is kept. The value must be an array of two-element arrays whose
        // second element is an Integer; for example, {{metadataUuid, 85}} sets quality 85, and if
        // several pairs match, the last one wins.
        if (!encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            for (Object pairObj : (Object[])encoderParameters) {
                Object[] pair = (Object[])pairObj;
                if (pair[0].toString().equals(metadataUuid))
                    colorType.setQuality(((Integer)pair[1]).intValue());
            }
        }
    }

    private JfifHeader updateResolution(JpegWriter imageDocument, RenderedImage image) {
        JfifHeader header = imageDocument.getXmp();
        if (header == null)
            header = new JfifHeader();
        // Each dpi property must be a Float and is truncated to short, so 299.72 is stored as 299.
        // The units become pixels per inch when either axis is given, and an existing header keeps
        // its other fields.
        Object x = image.getProperty("dpiX"); 
        Object  y = image.getProperty("dpiY");
        if (x != BufferedImage.UndefinedProperty)
            header.setXDensity((short)(float)x);
        if (y != BufferedImage.UndefinedProperty)
            header.setYDensity((short)(float)y);
        if (x != BufferedImage.UndefinedProperty || y != BufferedImage.UndefinedProperty)
            header.setDensityUnits((byte)1); //Pixels per inch
        return header;
    }    
}
