/*
 * An ImageIO writer that sends a BufferedImage to a Stream2 as PNG. write reads the bitspPixel and
 * pixelFormat properties into fields and then sends 48- and 64-bit images to PngDpiImageWriter.
 * Other images are first copied to ARGB when needed and then encoded through PngImage, using
 * options derived from the colour model and the dpi properties. It provides no default or
 * converted metadata.
 */
package com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.metadata.internal.shaded.imaging.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.shaded.imaging.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.PixelUtils;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.core.ColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.core.ResolutionSetting;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.core.fileformats.png.PngImage;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.core.imageoptions.ImageOptionsBase;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter {

    private Stream2 outputStream = null;
    /**
     * Set by each write call and read by needsConversion, so conversion depends on the image
     * currently being written.
     */
    private int pixelFormat;
    private int bitsPerPixel;

    public PngImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public void setOutput(Object output) {
        // Only Stream2 output is accepted; null is ignored and leaves any earlier stream in place.
        if (output instanceof Stream2) {
            this.outputStream = (Stream2) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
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

        // Output must be set first: missing output raises InvalidOperationException, and a null
        // image raises IllegalArgumentException.
        if (this.outputStream == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();
        bitsPerPixel = (renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty)) ? renderedImage.getColorModel().getPixelSize() :
                (int) renderedImage.getProperty("bitspPixel");
        // A missing pixelFormat property is treated as 0x00022009, the same default
        // PngDpiImageWriter uses.
        pixelFormat = (renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)) ? 0x00022009 :
                (int) renderedImage.getProperty("pixelFormat");

        // 48 and 64 bpp images are written by the JDK PNG writer
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
        	writeWithPngWriter(streamMetadata, image, param);
            return;
        }

        BufferedImage convertedImage = convertIfNeeded(renderedImage);

        encodeImage(convertedImage, image.getMetadata());
    }

    private void encodeImage(BufferedImage image, IIOMetadata metadata) {
        PngImage pngImage = new PngImage(image.getWidth(), image.getHeight());
        ImageOptionsBase imageOptions = createImageOptions(image, metadata);

        pngImage.setPalette(imageOptions.getPalette());
        pngImage.setTransparentColor(image.getColorModel().hasAlpha());
        // Pixels are taken as ARGB ints from the whole image and stored over the full bounds;
        // whether an alpha channel exists comes from the colour model.
        pngImage.saveArgb32Pixels(pngImage.getBounds(), PixelUtils.getArgbPixels(image));

        PngImage.save(outputStream, pngImage, imageOptions);
    }

    private ImageOptionsBase createImageOptions(BufferedImage image, IIOMetadata metadata) {
        ImageOptionsBase options = new ImageOptionsBase();

        // Colour type follows the colour model: 3 is indexed, 2 is truecolour and 6 is truecolour
        // with alpha; an IndexColorModel with 8-bit pixels gives type 3 at depth 8.
        if (image.getColorModel() instanceof IndexColorModel) {
            // indexed color
            options.setColorType(3);
            options.setBitDepth((byte) image.getColorModel().getPixelSize());

            IndexColorModel ct = (IndexColorModel) image.getColorModel();
            // The palette holds one ARGB int per colour-map entry, copied out by getRGBs.
            int[] palette = new int[ct.getMapSize()];
            ct.getRGBs(palette);

            options.setPalette(new ColorPalette(palette));
        } else if (!image.getColorModel().hasAlpha()) {
            // truecolor
            options.setColorType(2);
            // Bit depth is the size of the first component, for example 8 for an RGB image with 8
            // bits per channel.
            options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
        } else {
            // truecolor with alpha
            options.setColorType(6);
            options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
        }

        // dpi
        ResolutionSetting resolution = new ResolutionSetting();

        Object oh = image.getProperty("dpiX");
        Object ov = image.getProperty("dpiY");

        // Properties are compared by identity with UndefinedProperty; any other value must be a
        // Number, or the cast throws ClassCastException.
        if (oh != BufferedImage.UndefinedProperty) {
            resolution.setHorizontalResolution(((Number)oh).doubleValue());
        }

        if (ov != BufferedImage.UndefinedProperty) {
            resolution.setVerticalResolution(((Number)ov).doubleValue());
        }

        // Resolution is attached only when at least one axis ended up nonzero.
        if (resolution.getHorizontalResolution() != 0 || resolution.getVerticalResolution() != 0) {
            options.setResolutionSettings(resolution);
        }

        return options;
    }

    // Conversion

    private BufferedImage convertIfNeeded(BufferedImage image){
        return (needsConversion(image)) ? ColorDepthConverter.copyToArgb(image) : image;
    }

    private boolean needsConversion(BufferedImage image) {

        // Images at 16 bits per pixel, 32-bit three-colour images in pixel format 0x00022009, and
        // images in pixel format 0x0000200F are copied to ARGB first.
        return bitsPerPixel == 16 ||
                (bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 0x00022009)  ||
                pixelFormat == 0x0000200F;

    }

    // Uses standard PNGImageWriter, but fills missing dpi metadata
    private void writeWithPngWriter(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {

    	// The Stream2 is wrapped, through its OutputStream view, in a memory-cached
    	// ImageOutputStream, which is the type PngDpiImageWriter.setOutput casts to.
    	MemoryCacheImageOutputStream cacheOutput = new MemoryCacheImageOutputStream(this.outputStream.toOutputStream());
        PngDpiImageWriter pngImageWriter = new PngDpiImageWriter(this.originatingProvider);
        pngImageWriter.setOutput(cacheOutput);
        pngImageWriter.write(streamMetadata, image, param);

        // Flushing writes the cached bytes through to the Stream2's OutputStream; without it they
        // would stay in memory.
        cacheOutput.flush();
    }
}
