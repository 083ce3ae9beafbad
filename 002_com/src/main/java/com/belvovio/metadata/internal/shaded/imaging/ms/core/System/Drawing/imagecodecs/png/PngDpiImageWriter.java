/*
 * Builds on the JDK PNG writer: write unwraps the metadata and converts the image when its bit
 * depth, pixel format or colour space calls for it. It then patches PNG chunk fields for a
 * four-component result and merges the dpiX and dpiY properties in as resolution. Only then does
 * it hand a new IIOImage to the superclass.
 */
package com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.metadata.internal.shaded.imaging.ms.System.Diagnostics.Debug;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.awt.colorspace.ColorSpaces;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.H;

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

public class PngDpiImageWriter extends PNGImageWriter {
	ImageOutputStream imageOutput = null;

	public PngDpiImageWriter(ImageWriterSpi spi) {
		super(spi);
	}

	@Override
	public void setOutput(Object output) {
		super.setOutput(output);
		// Output that reaches this cast must be an ImageOutputStream, or a ClassCastException is
		// thrown.
		this.imageOutput = (ImageOutputStream) output;
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException {
        BufferedImage input = (BufferedImage) image.getRenderedImage();
	    Object pb = input.getProperty("bitspPixel");
        // Without a bitspPixel property the colour model's pixel size is used, for example 32 for
        // an 8-bit-per-channel ARGB image.
        int bitsPerPixel = (pb.equals(BufferedImage.UndefinedProperty)) ? input.getColorModel().getPixelSize() : (int) pb;
		// ignore
        Object pf = input.getProperty("pixelFormat");
        int pixelFormat = (pf.equals(BufferedImage.UndefinedProperty)) ? 0 : (int) pf;
        IIOMetadata meta = image.getMetadata();
       	if (meta instanceof H) {
       		// When meta is an H, the result of its ieE call is used as the metadata from here on.
       		meta = ((H)meta).ieE();
       	}
        BufferedImage input2 = convertColorSpace(input, bitsPerPixel);
		// fix chunk color types for 4-component images
		if (meta != null && meta instanceof PNGMetadata) {
			PNGMetadata pmeta = (PNGMetadata)meta;
			// Applies only to non-indexed images with four components after conversion; 6 and 2
			// are the PNG colour types for truecolour with alpha and for truecolour.
			if (!(input2.getColorModel() instanceof IndexColorModel) && (input2.getColorModel().getNumComponents() == 4)) {

                if (pmeta.IHDR_present) {
                    pmeta.IHDR_colorType = 6;
                }

                if (pmeta.bKGD_present) {
                    pmeta.bKGD_colorType = 2;
                }

                if (pmeta.sBIT_present) {
                    pmeta.sBIT_colorType = 6;
                }

                // Palette, transparency, sRGB and pHYs chunks are dropped; addDpiMetadata runs
                // after this and merges its own resolution into the same metadata.
                pmeta.sRGB_present = false;
                pmeta.PLTE_present = false;
                pmeta.tRNS_present = false;
                pmeta.pHYs_present = false;
            }
		}
		
		meta = addDpiMetadata(input2, meta);
		image = new IIOImage(input2, image.getThumbnails(), meta);
        super.write(streamMetadata, image, param);
	}	

	private IIOMetadata addDpiMetadata(BufferedImage input, IIOMetadata meta) {
		try {
            // Missing dpi properties come back as UndefinedProperty, so the cast throws, the catch
            // logs a message, and meta is returned as passed in, possibly null.
            float dpiX = (float)input.getProperty("dpiX");
            float dpiY = (float)input.getProperty("dpiY");

            final double INCH_2_CM = 2.54;

            // Divides by 10 and by 2.54 to get dots per millimetre; 96 dpi gives 9.6 / 2.54, about
            // 3.78.
            double dotsPerMilliX = (1.0 * dpiX / 10) / INCH_2_CM;
            double dotsPerMilliY = (1.0 * dpiY / 10) / INCH_2_CM;

            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", Double.toString(dotsPerMilliX));

            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", Double.toString(dotsPerMilliY));

            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);

            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);

			if (meta != null) {
				meta.mergeTree("javax_imageio_1.0", root);
			}
			else {
				meta = new PNGMetadata();
				meta.mergeTree("javax_imageio_1.0", root);
			}
		}
		catch (Exception ex) {
			Debug.print("PNG dpi metadata was not saved");
		}
		
		return meta;
	}

	private BufferedImage convertColorSpace(BufferedImage input, int bitsPerPixel) {
        Object pixelFormatObj = input.getProperty("pixelFormat");
        int pixelFormat = (pixelFormatObj.equals(BufferedImage.UndefinedProperty)) ? 0x00022009 :
                (int) input.getProperty("pixelFormat");

        ColorModel colorModel = input.getColorModel();
	    // Same rule as PngImageWriter.needsConversion, with the same default pixel format when the
	    // property is missing; matching images are replaced by an ARGB copy from
	    // ColorDepthConverter.
	    if (bitsPerPixel == 16 ||
                (bitsPerPixel == 32 && colorModel.getNumColorComponents() == 3 && pixelFormat == 0x00022009)  ||
                pixelFormat == 0x0000200F) {
            return ColorDepthConverter.copyToArgb(input);
        }

        // check input colorspace
        ColorSpace cs = colorModel.getColorSpace();
        // Only images whose colour space is a ColorSpaces instance are converted to linear RGB;
        // filter with a null destination returns a new image.
        if (cs instanceof ColorSpaces) {
            ColorConvertOp cc = new ColorConvertOp(cs, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
            input = cc.filter(input, null);
        }
        
        return input;
	}
}
