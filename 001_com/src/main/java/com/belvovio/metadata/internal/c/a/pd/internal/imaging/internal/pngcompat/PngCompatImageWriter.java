/*
 * Writes PNG images through the platform's PNG writer after adapting the image and its metadata.
 * write takes the bit count from the "bitspPixel" property, unwraps PngMetadata to its native form
 * and converts the image with prepareImage. When the result has four non-indexed components, it
 * rewrites the chunk colour types to RGBA. withDpiMetadata then merges the "dpiX"/"dpiY"
 * properties into the metadata, and the superclass encodes a rebuilt IIOImage that keeps the
 * original thumbnails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngcompat;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspaces.ColorSpaceHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagemetadata.PngMetadata;
import com.sun.imageio.plugins.png.PNGImageWriter;
import com.sun.imageio.plugins.png.PNGMetadata;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class PngCompatImageWriter extends PNGImageWriter {
    /**
     * Colour type codes as stored in the IHDR, bKGD and sBIT chunks of a PNG.
     */
    static final int colorTypeGrayscale = 0;
    static final int colorTypeRgb = 2;
    static final int colorTypePalette = 3;
    static final int colorTypeGrayAlpha = 4;
    static final int colorTypeRgba = 6;

    javax.imageio.stream.ImageOutputStream outputStream = null;

    public PngCompatImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        super.setOutput(output);
        this.outputStream = (ImageOutputStream)output;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException {
        BufferedImage bufferedImage = (BufferedImage)image.getRenderedImage();

        // An absent property comes back as UndefinedProperty, and the colour model's pixel size is
        // used instead, e.g. 32 for a TYPE_INT_ARGB image; a present value must be an Integer.
        Object bitsPropertyVal = bufferedImage.getProperty("bitspPixel");
        bitsPropertyVal = bitsPropertyVal.equals(BufferedImage.UndefinedProperty) ? bufferedImage.getColorModel().getPixelSize() : bitsPropertyVal;
        int bitsPerPixel = (Integer)bitsPropertyVal;

        Object formatPropertyVal = bufferedImage.getProperty("pixelFormat");
        formatPropertyVal = formatPropertyVal.equals(BufferedImage.UndefinedProperty) ? 0 : formatPropertyVal;
        int pixelFormat = (Integer)formatPropertyVal;

        IIOMetadata metadata = image.getMetadata();
        // Unwrapping lets the PNGMetadata test below see the native metadata held inside
        // PngMetadata.
        if (metadata instanceof PngMetadata) {
            metadata = ((PngMetadata)metadata).getNativeMetadata();
        }

        BufferedImage pngImage = prepareImage(bufferedImage, bitsPerPixel);

        if (metadata != null && metadata instanceof PNGMetadata) {
            PNGMetadata pngMetadata = (PNGMetadata)metadata;
            // An image with four components is written as RGBA: adjust the chunks to it.
            if (!(pngImage.getColorModel() instanceof IndexColorModel) && pngImage.getColorModel().getNumComponents() == 4) {
                if (pngMetadata.IHDR_present) {
                    pngMetadata.IHDR_colorType = colorTypeRgba;
                }

                if (pngMetadata.bKGD_present) {
                    // For RGBA images the background colour is stored as an RGB triple, so bKGD
                    // takes the RGB code rather than the RGBA one.
                    pngMetadata.bKGD_colorType = colorTypeRgb;
                }

                if (pngMetadata.sBIT_present) {
                    pngMetadata.sBIT_colorType = colorTypeRgba;
                }

                // Clearing these presence flags drops the source's sRGB, palette, transparency and
                // physical-size data from the metadata used for the RGBA image.
                pngMetadata.sRGB_present = false;
                pngMetadata.PLTE_present = false;
                pngMetadata.tRNS_present = false;
                pngMetadata.pHYs_present = false;
            }
        }

        IIOMetadata outMetadata = withDpiMetadata(pngImage, metadata);

        image = new IIOImage(pngImage, image.getThumbnails(), outMetadata);
        super.write(streamMetadata, image, param);
    }

    /**
     * Returns bits 8 to 15 of value, or 0 when those bits are all clear (65280 is the mask
     * 0xFF00): 4660 (0x1234) gives 18 (0x12), while 255 gives 0.
     */
    public static int highByte(int value) {
        return (value & 65280) > 0 ? value >> 8 & 255 : 0;
    }

    /**
     * Expresses the image's dpi as pixel sizes in the standard javax_imageio_1.0 tree and merges
     * that into metadata. If metadata is null, a new PNGMetadata is created. Both properties must
     * be Float values; a missing or differently typed property, or a failed merge, is caught and
     * traced. The metadata then comes back without the dpi, or as the new PNGMetadata if one was
     * already created.
     */
    private IIOMetadata withDpiMetadata(BufferedImage image, IIOMetadata metadata) {
        try {
            float dpiX = (float) image.getProperty("dpiX");
            float dpiY = (float) image.getProperty("dpiY");

            double INCH_2_CM = 2.54;

            // pixel size in millimetres
            double horzPixelSizeMm = 10 * INCH_2_CM / dpiX;
            double vertPixelSizeMm = 10 * INCH_2_CM / dpiY;

            IIOMetadataNode horzDimension = new IIOMetadataNode("HorizontalPixelSize");
            horzDimension.setAttribute("value", Double.toString(horzPixelSizeMm));

            IIOMetadataNode vertDimension = new IIOMetadataNode("VerticalPixelSize");
            vertDimension.setAttribute("value", Double.toString(vertPixelSizeMm));

            IIOMetadataNode dimensionsNode = new IIOMetadataNode("Dimension");
            dimensionsNode.appendChild(horzDimension);
            dimensionsNode.appendChild(vertDimension);

            IIOMetadataNode formatNode = new IIOMetadataNode("javax_imageio_1.0");
            formatNode.appendChild(dimensionsNode);

            if (metadata != null) {
                metadata.mergeTree("javax_imageio_1.0", formatNode);
            } else {
                metadata = new PNGMetadata();
                metadata.mergeTree("javax_imageio_1.0", formatNode);
            }
        } catch (Exception ex) {
            Trace.writeLine("PNG dpi metadata was not saved");
        }

        return metadata;
    }

    /**
     * Uses the same test as needsConversion in PngImageWriter. 16-bit images, 32-bit images with
     * three colour components and format 139273 (also the default when the property is absent),
     * and format 8207 go to CodecSupport.convertForImageIo. Other images whose colour space is a
     * ColorSpaceHelper are converted into a new linear RGB image. All remaining images are
     * returned unchanged.
     */
    private BufferedImage prepareImage(BufferedImage image, int bitsPerPixel) {
        Object formatPropertyVal = image.getProperty("pixelFormat");
        formatPropertyVal = formatPropertyVal.equals(BufferedImage.UndefinedProperty) ? 139273 : image.getProperty("pixelFormat");
        int pixelFormat = (Integer)formatPropertyVal;

        ColorModel colorModel = image.getColorModel();
        if (bitsPerPixel == 16 ||
                (bitsPerPixel == 32 && colorModel.getNumColorComponents() == 3 && pixelFormat == 139273) ||
                (pixelFormat == 8207)) {
            return CodecSupport.convertForImageIo(image);
        }

        ColorSpace colorSpace = colorModel.getColorSpace();
        if (colorSpace instanceof ColorSpaceHelper) {
            ColorConvertOp op = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
            image = op.filter(image, null);
        }

        return image;
    }
}
