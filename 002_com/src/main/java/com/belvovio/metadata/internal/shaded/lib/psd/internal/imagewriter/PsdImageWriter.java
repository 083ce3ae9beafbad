/*
 * Implements an ImageIO ImageWriter that writes a BufferedImage to a Stream2 output. setOutput
 * must receive a Stream2 before write is called. write reads bit depth and pixel format from image
 * properties into fields. 48- and 64-bit images go to PsdImageSerializer through a
 * PsdOutputStream. Other images may be converted first, then written as a RasterImage whose
 * PsdHeader is built from the color model and dpi properties. Every metadata method returns null.
 */
package com.belvovio.metadata.internal.shaded.lib.psd.internal.imagewriter;

import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PsdOutputStream;
import com.belvovio.metadata.internal.c.a.psd.internal.imageio.ImageConverter;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.imaging.Palette;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ResolutionInfo;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.raster.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.PsdHeader;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.rows.ImageRows;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.serializer.PsdImageSerializer;
import com.belvovio.metadata.internal.shaded.lib.psd.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PsdImageWriter extends ImageWriter {

    /**
     * Set only by setOutput; write refuses to run while it is null.
     */
    private Stream2 psdOutput = null;

    /**
     * Set on each write call and read afterwards by needsConversion, so it only holds meaning for
     * the image currently being written.
     */
    private int pixelFormat;

    private int bitsPerPixel;

    public PsdImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // Any non-null output that is not a Stream2 is rejected; null is ignored and leaves any
        // previous output in place.
        if (output instanceof Stream2) {
            this.psdOutput = (Stream2) output;
        } else if (output != null)
            throw new IllegalArgumentException("Illegal output type!");

    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam imageWriteParam) {
        // This writer produces no ImageIO metadata objects; all four metadata methods return null.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata iioMetadata, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata iioMetadata, ImageTypeSpecifier imageType, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (psdOutput == null) {
            throw new ArgumentException3("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        BufferedImage bufferedImage = (BufferedImage) image.getRenderedImage();
        // Takes the depth from the image's "bitspPixel" property when set, otherwise from the
        // color model's pixel size. The property must hold an Integer, or the unboxing cast fails.
        bitsPerPixel = (int) (bufferedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? bufferedImage.getColorModel().getPixelSize() : bufferedImage.getProperty("bitspPixel"));
        // Falls back to 0x22009 when the image has no "pixelFormat" property; needsConversion
        // compares against this same value.
        pixelFormat = (int) (bufferedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 0x22009 : bufferedImage.getProperty("pixelFormat"));
        // 48- and 64-bit images skip conversion and the RasterImage path entirely.
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            this.writeDelegated(streamMetadata, image, param);
            return;
        }
        writePsd(convertForWrite(bufferedImage), image.getMetadata());
    }

    private void writePsd(BufferedImage bufferedImage, IIOMetadata metadata) {
        RasterImage psd = new RasterImage(bufferedImage.getWidth(), bufferedImage.getHeight());
        PsdHeader header = createHeader(bufferedImage, metadata);

        psd.setColorMode(header.getColorMode());
        psd.setHasAlpha(bufferedImage.getColorModel().hasAlpha());
        // Only TYPE_4BYTE_ABGR images get the direct byte-reordering source; all other types are
        // handed over as ImageRows.
        if (bufferedImage.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            psd.setPixelSource(new BufferedImagePixelSource(bufferedImage, header));
        } else {
            psd.setImageRows(psd.getChannelCount(), ImageRows.of(bufferedImage));
        }

        RasterImage.write(psdOutput, psd, header);
    }

    private PsdHeader createHeader(BufferedImage bufferedImage, IIOMetadata metadata) {
        PsdHeader header = new PsdHeader();
        header.setVersion(1);

        // Color mode is chosen in this order: 3 for any indexed model, 2 for a model without
        // alpha, 6 otherwise. Indexed depth is the whole pixel size (an 8-bit palette gives 8);
        // the others use the size of component 0.
        if (bufferedImage.getColorModel() instanceof IndexColorModel) {
            header.setColorMode(3);
            header.setDepth((byte) bufferedImage.getColorModel().getPixelSize());
            IndexColorModel indexed = (IndexColorModel) bufferedImage.getColorModel();
            // Copies the full color map, one packed int per entry, into the header palette.
            int[] palette = new int[indexed.getMapSize()];
            indexed.getRGBs(palette);
            header.setPalette(new Palette(palette));
        } else if (!bufferedImage.getColorModel().hasAlpha()) {
            header.setColorMode(2);
            header.setDepth((byte) bufferedImage.getColorModel().getComponentSize(0));
        } else {
            header.setColorMode(6);
            header.setDepth((byte) bufferedImage.getColorModel().getComponentSize(0));
        }

        ResolutionInfo resolutionInfo = new ResolutionInfo();
        Object dpiX = bufferedImage.getProperty("dpiX");
        Object dpiY = bufferedImage.getProperty("dpiY");
        if (dpiX != BufferedImage.UndefinedProperty) resolutionInfo.setDpiX(((Number) dpiX).doubleValue());
        if (dpiY != BufferedImage.UndefinedProperty) resolutionInfo.setDpiY(((Number) dpiY).doubleValue());
        // Resolution is attached only when at least one dpi value is non-zero.
        if (resolutionInfo.getDpiX() != 0d || resolutionInfo.getDpiY() != 0d)
            header.setResolutionInfo(resolutionInfo);
        return header;
    }

    private BufferedImage convertForWrite(BufferedImage im) {
        if (needsConversion(im)) {
            return ImageConverter.convert(im);
        }
        return im;
    }

    private boolean needsConversion(BufferedImage im) {
        // Conversion applies to all 16-bit images. It applies to 32-bit images with 3 color
        // components when the format is the default 0x22009. It also applies to any image whose
        // format is 8207. For example, a 32-bit RGB image with no "pixelFormat" property is
        // converted.
        return bitsPerPixel == 16 || (bitsPerPixel == 32 && im.getColorModel().getNumColorComponents() == 3 && pixelFormat == 0x22009) || pixelFormat == 8207;
    }

    private void writeDelegated(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // Wraps the Stream2 for the serializer and flushes it after writing, so buffered bytes
        // reach psdOutput before write returns.
        PsdOutputStream stream = new PsdOutputStream(psdOutput);
        PsdImageSerializer writer = new PsdImageSerializer(originatingProvider);
        writer.setOutput(stream);
        writer.write(streamMetadata, image, param);
        stream.flush();
    }
}
