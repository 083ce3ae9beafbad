/*
 * Prepares an image and its metadata for the JDK PNG writer it extends, then hands both to it.
 * write reads bits per pixel from the image, unwraps library PngMetadata to its native
 * PNGMetadata, converts the pixels through convertColorSpace, and adjusts native metadata for
 * four-component images. It then merges the image's dpi into the standard metadata tree with
 * addDpiMetadata and calls the inherited write with a new IIOImage that holds the converted image
 * and the original thumbnails.
 */
package com.belvovio.metadata.internal.shaded.lib.graphics.internal.pngwriter;

import com.belvovio.metadata.internal.shaded.lib.graphics.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.metadata.PngMetadata;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.colorspace.SharedCmykColorSpace;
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

/**
 * PNG writer that converts the image and its metadata to a supported color
 * model before delegating to the JDK PNG writer.
 */
public class PngColorImageWriter extends PNGImageWriter {

    /**
     * Values of the PNG color type field as defined by the PNG standard.
     */
    static final int COLOR_GRAYSCALE = 0;
    static final int COLOR_RGB = 2;
    static final int COLOR_PALETTE = 3;
    static final int COLOR_GRAY_ALPHA = 4;
    static final int COLOR_RGBA = 6;

    /**
     * Set by setOutput alongside the inherited output.
     */
    ImageOutputStream imageOutput = null;

    public PngColorImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object o) {
        super.setOutput(o);
        this.imageOutput = (ImageOutputStream) o;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException {

        BufferedImage bi = (BufferedImage) image.getRenderedImage();
        Object o = bi.getProperty("bitspPixel");
        // As in ImageWriterAdapter, a "bitspPixel" property overrides the color model's pixel
        // size.
        int bitsPerPixel = o.equals(BufferedImage.UndefinedProperty) ? bi.getColorModel().getPixelSize() : (int) o;
        o = bi.getProperty("pixelFormat");
        int pixelFormat = o.equals(BufferedImage.UndefinedProperty) ? (int) 0 : (int) o;
        IIOMetadata metadata = image.getMetadata();
        if (metadata instanceof PngMetadata) {
            metadata = ((PngMetadata) metadata).getNativeMetadata();
        }

        BufferedImage newBi = convertColorSpace(bi, bitsPerPixel);
        if (metadata != null && metadata instanceof PNGMetadata) {

            PNGMetadata pngMetadata = ((PNGMetadata) metadata);

            // Applies only when the converted image has four components and no palette, such as an
            // ARGB image. Chunks for a palette, transparent color, sRGB and physical size are
            // switched off, and physical size is added back from the dpi properties by
            // addDpiMetadata.
            if (!(newBi.getColorModel() instanceof IndexColorModel) && newBi.getColorModel().getNumComponents() == 4) {

                // Four-component images are written as RGBA
                if (pngMetadata.IHDR_present) {
                    pngMetadata.IHDR_colorType = COLOR_RGBA;
                }
                if (pngMetadata.bKGD_present) {
                    // A background color for RGBA uses the same RGB layout as for color type 2.
                    pngMetadata.bKGD_colorType = COLOR_RGB;
                }
                if (pngMetadata.sBIT_present) {
                    pngMetadata.sBIT_colorType = COLOR_RGBA;
                }

                pngMetadata.sRGB_present = false;
                pngMetadata.PLTE_present = false;
                pngMetadata.tRNS_present = false;
                pngMetadata.pHYs_present = false;
            }
        }
        metadata = addDpiMetadata(newBi, metadata);
        image = new IIOImage(newBi, image.getThumbnails(), metadata);
        super.write(streamMetadata, image, param);
    }

    /**
     * Returns bits 8 to 15 of val, or 0 when they are all zero; for example, 0x1234 gives 0x12 and
     * 0x00FF gives 0.
     */
    public static int highByte(int val) {
        return (val & 0xFF00) > 0 ? (val >> 8) & 0xFF : 0;
    }

    private IIOMetadata addDpiMetadata(BufferedImage img, IIOMetadata metadata) {
        try {
            // Both properties must be present as Float; a missing one comes back as
            // UndefinedProperty, whose cast throws and lands in the catch.
            float dpiX = (float) img.getProperty("dpiX");
            float dpiY = (float) img.getProperty("dpiY");
            double centimeterInInch = 2.54;
            // The standard metadata format expects the pixel size in millimeters
            double pixelSizeX = 10.0 * centimeterInInch / dpiX;
            double pixelSizeY = 10.0 * centimeterInInch / dpiY;

            String horizontalPixelSize = Double.toString(pixelSizeX);
            String verticalPixelSize = Double.toString(pixelSizeY);

            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", horizontalPixelSize);

            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", verticalPixelSize);

            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);

            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);

            // With no metadata at all, a fresh PNGMetadata receives the tree.
            if (metadata != null) {
                metadata.mergeTree("javax_imageio_1.0", root);
            } else {
                metadata = new PNGMetadata();
                metadata.mergeTree("javax_imageio_1.0", root);
            }
        } catch (Exception e) {
            // Any failure, including a missing dpi property, is reported through Assert.fail.
            Assert.fail("PNG dpi metadata was not saved");
        }
        return metadata;
    }

    private BufferedImage convertColorSpace(BufferedImage bi, int bitsPerPixel) {


        BufferedImage newBi = bi;
        Object o = bi.getProperty("pixelFormat");
        // Unlike write, which defaults the format to 0, this check defaults to the value the
        // conversion test looks for, matching ImageWriterAdapter.needsConversion.
        int pixelFormat = o.equals(BufferedImage.UndefinedProperty) ? (int) 139273 : (int) o;
        ColorModel cmodel = bi.getColorModel();
        
        // These are the cases ImageWriterAdapter.needsConversion sends to a byte image; here they
        // become an int image instead.
        if (bitsPerPixel == 16
                || (bitsPerPixel == 32 && (cmodel.getNumColorComponents() == 3) && pixelFormat == 139273)
                || pixelFormat == 8207) {
            newBi = ByteMath.toIntImage(newBi);
        } else {
            final ColorSpace colorSpace = cmodel.getColorSpace();
            // CMYK pixels in SharedCmykColorSpace are converted to linear RGB, and filter with a
            // null destination creates a new image; all other color spaces pass through unchanged.
            if (colorSpace instanceof SharedCmykColorSpace) {
                final ColorConvertOp op = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
                newBi = op.filter(newBi, null);
            }
        }
        return newBi;
    }

}
