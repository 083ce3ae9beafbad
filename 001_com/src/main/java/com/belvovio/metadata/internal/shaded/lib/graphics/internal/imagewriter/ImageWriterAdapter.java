/*
 * Writes BufferedImages as PNG to a library Stream through the ImageIO ImageWriter interface.
 * setOutput must be given a Stream before write is called. write reads bit depth and pixel format
 * from the image's properties into two fields, sends 48- and 64-bit images through writeDelegate
 * to PngColorImageWriter, and sends all others through prepareImage, buildHeader and encodeImage
 * to PngImage.save. The two fields are overwritten on every write and read by needsConversion, so
 * they only have meaning during a write. The four metadata methods return null.
 */
package com.belvovio.metadata.internal.shaded.lib.graphics.internal.imagewriter;

import com.belvovio.metadata.internal.shaded.lib.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.StreamImageOutput;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.png.PngImage;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PhysicalDimensions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.IntColorPalette;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.options.PngImageInfo;
import com.belvovio.metadata.internal.imaging.pixels2.RasterPixels;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.pngwriter.PngColorImageWriter;
import com.belvovio.metadata.internal.shaded.lib.graphics.system.io.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class ImageWriterAdapter extends ImageWriter {

    /**
     * Set only by setOutput; write refuses to run while it is null.
     */
    private Stream outputStream = null;
    /**
     * Filled from the current image at the start of write and read later in the same call by
     * needsConversion.
     */
    private int pixelFormat;
    private int bitsPerPixel;

    public ImageWriterAdapter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        if (output instanceof Stream) {
            this.outputStream = (Stream) output;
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
        if (outputStream == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        BufferedImage bi = (BufferedImage) image.getRenderedImage();
        // Image properties override the color model. Without a "bitspPixel" property, a
        // TYPE_INT_RGB image gives 24 and a TYPE_4BYTE_ABGR image gives 32; a property that isn't
        // an Integer fails on the cast.
        this.bitsPerPixel = bi.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? bi.getColorModel().getPixelSize() : (int) bi.getProperty("bitspPixel");
        // A missing "pixelFormat" property falls back to the same default value that
        // needsConversion tests against.
        this.pixelFormat = bi.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? (int) 139273 : (int) bi.getProperty("pixelFormat");
        // Images this wide, such as three or four 16-bit samples per pixel, skip the byte path and
        // are written by the JDK-based writer instead.
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            writeDelegate(streamMetadata, image, param);
        } else {
            encodeImage(prepareImage(bi), image.getMetadata());
        }
    }

    /**
     * The header is built from the image after prepareImage, so color type and bit depth describe
     * the pixels actually encoded.
     */
    private void encodeImage(BufferedImage bi, IIOMetadata metadata) {
        PngImage png = new PngImage(bi.getWidth(), bi.getHeight());
        PngImageInfo pngImageInfo = buildHeader(bi, metadata);
        png.setPixelFormat(pngImageInfo.getPixelFormat());
        png.setHasAlpha(bi.getColorModel().hasAlpha());
        // Only 4-byte ABGR rasters stream their bytes through PngPixelSource, which reorders them;
        // every other type is read as pixels by RasterPixels.
        if (bi.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            png.setPixelSource(new PngPixelSource(bi, pngImageInfo));
        } else {
            png.setPixels(png.getBounds(), RasterPixels.getPixels(bi));
        }
        PngImage.save(outputStream, png, pngImageInfo);
    }

    private PngImageInfo buildHeader(BufferedImage bi, IIOMetadata metadata) {
        PngImageInfo pngImageInfo = new PngImageInfo();
        // Compression level 1 favors speed over file size.
        pngImageInfo.setCompressionLevel(1);
        // Palette images keep their indices: color type 3, a bit depth equal to the index size (8
        // for an 8-bit palette), and a palette of every map entry as packed ARGB ints.
        if (bi.getColorModel() instanceof IndexColorModel) {
            pngImageInfo.setColorType(3);
            pngImageInfo.setBitDepth((byte) bi.getColorModel().getPixelSize());
            IndexColorModel cm = (IndexColorModel) bi.getColorModel();
            int[] rgb = new int[cm.getMapSize()];
            cm.getRGBs(rgb);
            pngImageInfo.setPalette(new IntColorPalette(rgb));
        } else if (!bi.getColorModel().hasAlpha()) {
            pngImageInfo.setColorType(2);
            pngImageInfo.setBitDepth((byte) bi.getColorModel().getComponentSize(0));
        } else {
            pngImageInfo.setColorType(6);
            pngImageInfo.setBitDepth((byte) bi.getColorModel().getComponentSize(0));
        }
        PhysicalDimensions dims = new PhysicalDimensions();
        Object dpiX = bi.getProperty("dpiX");

        Object dpiY = bi.getProperty("dpiY");

        // getProperty returns UndefinedProperty for an absent key, so each axis is set only when
        // present, and a present value must be a Number.
        if (dpiX != BufferedImage.UndefinedProperty) {
            dims.setHorizontalResolution(((Number) dpiX).doubleValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            dims.setVerticalResolution(((Number) dpiY).doubleValue());
        }
        // Resolution is attached only when at least one axis reads back nonzero.
        if (dims.getHorizontalResolution() != 0 || dims.getVerticalResolution() != 0) {
            pngImageInfo.setResolution(dims);
        }
        return pngImageInfo;
    }

    private BufferedImage prepareImage(BufferedImage bi) {

        if (needsConversion(bi)) {
            return ByteMath.toByteImage(bi);
        }

        return bi;
    }

    /**
     * Same test as PngColorImageWriter.convertColorSpace. Example: TYPE_INT_ARGB without a
     * pixelFormat property has 32 bits and 3 color components (alpha is not counted), so it is
     * converted; 24-bit TYPE_INT_RGB is not.
     */
    private boolean needsConversion(BufferedImage bi) {
        return bitsPerPixel == 16
                || (bitsPerPixel == 32 && (bi.getColorModel().getNumColorComponents() == 3) && pixelFormat == 139273)
                || pixelFormat == 8207;
    }

    private void writeDelegate(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // Creates an ImageOutputStream backed by the output Stream.
        StreamImageOutput adapter = new StreamImageOutput(outputStream);

        // Delegates to the JDK-based PNG writer
        PngColorImageWriter imageIOWriter = new PngColorImageWriter(this.originatingProvider);
        imageIOWriter.setOutput(adapter);
        imageIOWriter.write(streamMetadata, image, param);
        // Flushes so the delegate's buffered output reaches outputStream before write returns.
        adapter.flush();
    }

}
