/*
 * Extends the platform JPEG writer so callers can steer encoding through properties attached to
 * the image. write reads a bit depth, a pixel format and an encoder-parameter list from the image
 * and builds an explicit-compression parameter set from them. It then hands a converted image to
 * the base writer. convertForJpeg repacks images with up to three color components and at least 24
 * bits per pixel into a 24-bit packed RGB image. Other images pass through unchanged apart from an
 * optional color-space conversion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegwriter;

import com.sun.imageio.plugins.jpeg.JPEGImageWriter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;

import sun.awt.image.ByteInterleavedRaster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpaceHelper;

public class CompressingJpegWriter extends JPEGImageWriter {

    /**
     * Key that marks the quality entry in the encoderParameters list; compared with the first
     * element of each entry.
     */
    private final String qualityParamGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    public CompressingJpegWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        RenderedImage renderedImage = image.getRenderedImage();

        //Int32 bitsPerPixel
        Object bitspPixel = renderedImage.getProperty("bitspPixel");
        // An undefined bitspPixel property falls back to the color model's pixel size, and so does
        // an explicit 0. A defined value must be an Integer for the cast to succeed.
        int bitsPerPixel = (int) (bitspPixel.equals(BufferedImage.UndefinedProperty) ?
                renderedImage.getColorModel().getPixelSize() : bitspPixel);
        if (bitsPerPixel == 0) {
            bitsPerPixel = renderedImage.getColorModel().getPixelSize();
        }

        Object propPixelFormat = renderedImage.getProperty("pixelFormat");
        // Defaults to 0 when the property is absent.
        int pixelFormat = (int) (propPixelFormat.equals(BufferedImage.UndefinedProperty) ? 0 : propPixelFormat);
        JPEGImageWriteParam imageParam = new JPEGImageWriteParam(Locale.getDefault());
        imageParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Expected to be an Object[] whose entries are Object[] pairs: an identifier whose
        // toString is compared with qualityParamGuid, and an Integer percentage.
        Object encoderParameters = renderedImage.getProperty("encoderParameters");
        if (!encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            Object[] encoderParameter = (Object[]) encoderParameters;
            for (Object obj : encoderParameter) {
                Object[] values = (Object[]) obj;
                if (values[0].toString().equals(qualityParamGuid)) {
                    // A percentage becomes the 0 to 1 scale, e.g. 85 gives 0.85f. If several
                    // entries match, the last one wins. With none, the param's default quality
                    // stays in place.
                    imageParam.setCompressionQuality((float) (Integer) values[1] / 100.0f);
                }
            }
        }
        // Huffman optimization is off, and progressive mode is left to the writer's default.
        imageParam.setOptimizeHuffmanTables(false);
        imageParam.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        imageParam.setCompressionType("JPEG");

        RenderedImage convertedImage = convertForJpeg(renderedImage, pixelFormat, bitsPerPixel);
        // The converted image is written with the original thumbnails and no per-image metadata.
        // Only the parameters built here are used; the caller's param is not consulted.
        super.write(streamMetadata, new IIOImage(convertedImage, image.getThumbnails(), null), imageParam);
    }

    /**
     * The source must be a BufferedImage, since it is cast without a check.
     */
    private RenderedImage convertForJpeg(RenderedImage source, int pixelFormat, int bitsPerPixel) {

        RenderedImage image = source;

        ColorModel colorModel = ((BufferedImage) image).getColorModel();
        ColorSpace colorSpace = colorModel.getColorSpace();
        // Images in a ColorSpaceHelper space are first converted to linear RGB. The branches below
        // still test the source's color model while reading pixels from the converted image.
        if (colorSpace instanceof ColorSpaceHelper) {
            image = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null).filter((BufferedImage) image, null);
        }


        // try to handle simple values
        if (colorModel instanceof DirectColorModel) {
            DataBuffer buffer = ((BufferedImage) image).getRaster().getDataBuffer();
            DirectColorModel dcm = (DirectColorModel) colorModel;
            DirectColorModel directColorModel = null;
            SinglePixelPackedSampleModel sampleModel = null;
            WritableRaster raster = null;

            // Only models with at most three color components and 24 or more bits per pixel are
            // repacked; any other DirectColorModel image falls through to the final return.
            if (dcm.getNumColorComponents() <= 3 && bitsPerPixel >= 24) {
                // we produce an RGB image
                directColorModel = new DirectColorModel(24,
                        dcm.getRedMask(),
                        dcm.getGreenMask(),
                        dcm.getBlueMask());

                // The new model and sample model keep the red, green and blue masks but drop any
                // alpha mask. For example, with ARGB masks the value 0x80FF0000 reads as opaque
                // red.
                sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT,
                        image.getWidth(), image.getHeight(),
                        new int[]{
                                directColorModel.getRedMask(),
                                directColorModel.getGreenMask(),
                                directColorModel.getBlueMask()
                        });

                // Wraps the existing data buffer, so no pixels are copied and alpha bits stay in
                // memory but are masked out.
                raster = Raster.createWritableRaster(sampleModel,
                        buffer,
                        null);


                return new BufferedImage(directColorModel, raster,
                        ((BufferedImage) image).isAlphaPremultiplied(), null);
            }
        } else if (colorModel instanceof ComponentColorModel) {
            Raster rs = ((BufferedImage) image).getRaster();
            DataBuffer buffer = rs.getDataBuffer();
            ComponentColorModel dcm = (ComponentColorModel) colorModel;
            DirectColorModel directColorModel = null;
            SinglePixelPackedSampleModel sampleModel = null;
            WritableRaster raster = null;

            // Same eligibility test as the direct case. Here the pixels are unpacked into a fixed
            // 0xFF0000, 0xFF00, 0xFF layout.
            if (dcm.getNumColorComponents() <= 3 && bitsPerPixel >= 24) {
                // we produce an RGB image
                directColorModel = new DirectColorModel(24, 0xFF << 16, 0xFF << 8, 0xFF << 0);
                sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, image.getWidth(), image.getHeight(), new int[]{directColorModel.getRedMask(), directColorModel.getGreenMask(), directColorModel.getBlueMask()});

                // An int-backed buffer is reused as is. Otherwise a new buffer with one int per
                // pixel is allocated and filled from the byte data below.
                DataBufferInt intBuffer = (buffer instanceof DataBufferInt) ? (DataBufferInt) buffer : new DataBufferInt(image.getWidth() * image.getHeight());

                if (buffer instanceof DataBufferByte) {
                    DataBufferByte byteBuffer = (DataBufferByte) buffer;

                    for (int b = 0; b < byteBuffer.getNumBanks(); b++) {
                        byte[] bankData = byteBuffer.getData(b);
                        int pixelStride = dcm.getNumComponents();
                        int otherComponents = dcm.getNumColorComponents();

                        // i walks the byte positions one pixel at a time. For example, width 4 and
                        // pixel stride 3 turn i = 15 into pixel 5, so px = 1 and py = 1.
                        for (int i = 0; i < image.getWidth() * image.getHeight() * pixelStride; i += pixelStride) {
                            int px = (i / pixelStride) % image.getWidth();
                            int py = (i / pixelStride) / image.getWidth();

                            byte[] tmp = new byte[pixelStride];
                            // Interleaved byte rasters are read straight from the bank using
                            // scanline stride, pixel stride and per-band offsets. For example,
                            // scanline stride 12, pixel stride 3 and offsets {2,1,0} take pixel
                            // (1,1) from bytes 17, 16 and 15. Other rasters use getDataElements.
                            if (rs instanceof ByteInterleavedRaster) {
                                int[] dataOffsets = ((ByteInterleavedRaster) rs).getDataOffsets();
                                int src = py * ((ByteInterleavedRaster) rs).getScanlineStride()
                                        + px * ((ByteInterleavedRaster) rs).getPixelStride();

                                for (int x = 0; x < pixelStride; x++) {
                                    tmp[x] = bankData[src + dataOffsets[x]];
                                }
                            } else {
                                rs.getDataElements(px, py, tmp);
                            }

                            // The model decodes each component from the element array, and a model
                            // without alpha reports 255. The alpha byte packed here is then
                            // ignored by the 24-bit masks.
                            int alpha = dcm.getAlpha(tmp);
                            int red = dcm.getRed(tmp);
                            int green = dcm.getGreen(tmp);
                            int blue = dcm.getBlue(tmp);
                            int rgb = (int) (alpha << 24 | red << 16 | green << 8 | blue);

                            intBuffer.setElem(0, i / pixelStride, rgb);
                        }
                    }
                }

                // Built over intBuffer, which for a byte-backed source now holds the packed
                // pixels.
                return new BufferedImage(directColorModel, Raster.createWritableRaster(sampleModel, intBuffer, null),
                        ((BufferedImage) image).isAlphaPremultiplied(), null);
            }
        }

        // Anything not repacked above is returned as is, possibly after the color-space
        // conversion.
        return image;
    }
}
