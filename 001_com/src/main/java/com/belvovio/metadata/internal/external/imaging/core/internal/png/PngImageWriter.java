/*
 * Implements a javax.imageio writer that encodes a BufferedImage as PNG through PngWriter. write
 * reads the bitspPixel and pixelFormat properties set by PngImageReader, normalises the image in
 * toWritableImage, and derives the PNG header from the colour model. It reuses chunks from a
 * supplied PngMetadata, or else adds a palette chunk for indexed images. When bitspPixel exceeds
 * 32, the image is first encoded into a memory buffer; write16BitImage then reads that PNG back
 * and re-encodes it at 16 bits per sample to the real output. setOutput must be given an
 * ImageOutputStream before write is called, and the default and convert metadata methods all
 * return null.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.png;

import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngCore.PngHeader;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngCore.PngInputReader;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngCore.PngRow;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngCore.PngSampleScaler;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngCore.PngWriter;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngChunks.PngChunkSet;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngChunks.PngMetadata;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngChunks.PngPalette;
import com.belvovio.metadata.internal.colorspace.SharedCmykColorSpace;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Defines an ImageWriter to encodes PNG images from their in-memory
 * representations.
 */
public class PngImageWriter extends ImageWriter {

    /**
     * The same object as the superclass output, cast once. A non-ImageOutputStream fails in
     * setOutput with a ClassCastException.
     */
    private ImageOutputStream imageOutput;

    public PngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        super.setOutput(output);
        imageOutput = (ImageOutputStream) output;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // parameter is not used
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // parameter is not used
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // parameter is not used
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (imageOutput == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // param and streamMetadata are not used
        BufferedImage source = (BufferedImage) image.getRenderedImage();
        // An absent property comes back as BufferedImage.UndefinedProperty, so the colour model's
        // pixel size is used instead, e.g. 32 for a TYPE_INT_ARGB image.
        Object bitsPerPixel = source.getProperty("bitspPixel");
        int bitspPixel = ((bitsPerPixel.equals(BufferedImage.UndefinedProperty)) ? source.getColorModel().getPixelSize() : (Integer) bitsPerPixel);
        Object pixelw = source.getProperty("pixelFormat");
        // Without a pixelFormat property the value is 0, which getAlphaIndex maps to the
        // three-channel path of write16BitImage.
        int pWpixelFormat = ((pixelw.equals(BufferedImage.UndefinedProperty)) ? 0 : (Integer) pixelw);
        BufferedImage writeImage = toWritableImage(source, bitspPixel);

        ColorModel imageModel = writeImage.getColorModel();
        // Bit depth per channel is the pixel size divided by the component count. For example, 32
        // bpp ARGB gives 32 / 4 = 8. An indexed image keeps its pixel size as the bit depth.
        PngHeader header = new PngHeader(writeImage.getWidth(), writeImage.getHeight(),
            imageModel instanceof IndexColorModel ? imageModel.getPixelSize() : imageModel.getPixelSize() / imageModel.getNumComponents(), imageModel.hasAlpha(), false,
            imageModel instanceof IndexColorModel);
        PngChunkSet chunks = new PngChunkSet(header);
        IIOMetadata chunkSource = image.getMetadata();
        // A PngMetadata source replaces the new chunk set with its own chunks, so the palette is
        // not rebuilt from the colour model in that case.
        if (chunkSource instanceof PngMetadata) {
            chunks = ((PngMetadata) chunkSource).getChunks();
        } else if (imageModel instanceof IndexColorModel) {
            writePalette(header, chunks, (IndexColorModel) imageModel);
        }

        ImageOutputStream toWrite = imageOutput;
        ByteArrayOutputStream out = null;
        // Above 32 bpp the first pass writes into memory only; its output is the input for the
        // 16-bit pass below.
        if (bitspPixel > 32) {
            out = new ByteArrayOutputStream();
            toWrite = new MemoryCacheImageOutputStream(out);
        }
        writePixels(toWrite, header, chunks, writeImage);
        if (bitspPixel > 32) {
            try {
                toWrite.flush();
                toWrite.close();
                // The second pass reads the buffered PNG and writes the widened result to the
                // caller's stream.
                PngImageWriter.write16BitImage((BufferedImage) writeImage, new ByteArrayInputStream(out.toByteArray()), imageOutput, pWpixelFormat);
            } catch (java.io.IOException exc) {
                throw new javax.imageio.IIOException(exc.getMessage(), exc);
            }
        }
    }

    /**
     * Copies every IndexColorModel entry as packed ARGB into a new palette chunk sized to the map,
     * and inserts it at chunk position 2 of the set.
     */
    private void writePalette(PngHeader header, PngChunkSet chunkSet, IndexColorModel paletteColors) {
        PngPalette pngPalette = new PngPalette(header);
        pngPalette.setSize(paletteColors.getMapSize());
        int[] rgbs = new int[paletteColors.getMapSize()];
        paletteColors.getRGBs(rgbs);
        pngPalette.setColors(rgbs);
        int pos = 2;
        chunkSet.addChunk(pngPalette, pos);
    }

    private void writePixels(ImageOutputStream output, PngHeader header, PngChunkSet chunks, BufferedImage image)
        throws IOException {
        // Auto-close is off so the caller's stream, or the memory stream used by the 16-bit pass,
        // stays open after finish.
        PngWriter pngWriter = new PngWriter(output, header);
        pngWriter.setAutoClose(false);
        pngWriter.copyChunks(chunks, 8);
        // One int per component per pixel for a single row, reused across rows; e.g. a
        // 100-pixel-wide ARGB image uses 400 ints.
        int[] pixels = new int[image.getWidth() * image.getColorModel().getNumComponents()];
        Raster raster = image.getRaster();
        for (int i = 0; i < image.getHeight(); i++) {
            pixels = raster.getPixels(0, i, image.getWidth(), 1, pixels);
            pngWriter.writeRowPixels(pixels, i);
        }
        pngWriter.finish();
    }

    /**
     * Since not all model are supported to output always convert to supported types
     *
     *
     * @param image Image to convert
     * @param bitspPixel Bits per pixels used in image
     * @return Image with supported pixel format
     */
    private BufferedImage toWritableImage(BufferedImage image, int bitspPixel) {
        // Both conversions below work from the original colour model, even after the first has
        // replaced image.
        ColorModel colorModel = image.getColorModel();
        // 32 bpp RGB images get a model with an opaque alpha channel (alpha = FF)
        if (colorModel instanceof DirectColorModel) {
            DataBuffer db = image.getRaster().getDataBuffer();
            DirectColorModel dcm = (DirectColorModel) colorModel;
            int srcPixelFormat = ((Integer) (image.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? Integer.valueOf(139273)
                : image.getProperty("pixelFormat")));
            // Applies only to a three-colour DirectColorModel whose bitspPixel is 32 and whose
            // pixelFormat is absent or equal to the default value substituted just above.
            if (dcm.getNumColorComponents() == 3 && bitspPixel == 32 && srcPixelFormat == 139273) {
                DirectColorModel pngCm = new DirectColorModel(32, dcm.getRedMask(), dcm.getGreenMask(), dcm.getBlueMask(), 0xff000000);
                SinglePixelPackedSampleModel newModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, image.getWidth(),
                    image.getHeight(), new int[]{pngCm.getRedMask(), pngCm.getGreenMask(), pngCm.getBlueMask(), pngCm.getAlphaMask()});

                // The new image wraps the source's own data buffer, so the alpha writes below also
                // change the source image's pixels.
                BufferedImage tmp = new BufferedImage(pngCm, Raster.createWritableRaster(newModel, db, null),
                    image.isAlphaPremultiplied(), null);
                // Every pixel gets alpha FF, since the top byte of an RGB source pixel is not an
                // alpha value and could otherwise read as transparent.
                for (int i = 0; i < image.getWidth(); i++) {
                    for (int j = 0; j < image.getHeight(); j++) {
                        int rgb = tmp.getRGB(i, j);
                        tmp.setRGB(i, j, rgb | 0xff000000);
                    }
                }
                image = tmp;
            }
        }
        // CMYK images are converted to linear RGB
        ColorSpace colorSpace = colorModel.getColorSpace();
        // ColorConvertOp.filter with a null destination creates and returns a new image, leaving
        // the source unchanged.
        if (colorSpace instanceof SharedCmykColorSpace) {
            ColorConvertOp op = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
            return op.filter(image, null);
        } else {
            return image;
        }
    }

    /**
     * Rewrites an 8-bit PNG read from input as a 16-bit-per-sample PNG on stream. Each pixel of
     * the input is read as four samples. The sample count written per pixel, three or four, comes
     * from the pixel format via getAlphaIndex: values above 48 keep alpha. The reader's leading
     * chunks are copied before the rows and its trailing chunks after them.
     */
    public static void write16BitImage(BufferedImage origImage, InputStream input, ImageOutputStream stream, int pixel) {
        int bitsPerPixel = getAlphaIndex(pixel);
        int colorBit2Write = bitsPerPixel > 48 ? 4 : 3;
        PngInputReader reader = new PngInputReader(input, "png64input");
        PngHeader header = new PngHeader(origImage.getWidth(null), origImage.getHeight(null), 16, bitsPerPixel > 48);
        PngWriter writer = new PngWriter(stream, header);
        writer.setAutoClose(false);
        // All rows are loaded before chunks are copied or rows are read by index.
        reader.setReadAllRows(true);// load PNG data
        // set chunks to original
        writer.copyChunksFrom(reader, 4);
        for (int rowIndex = 0; rowIndex < reader.imageInfo.height; rowIndex++) // write row by row
        {
            PngRow row8 = reader.readRow(rowIndex);
            PngRow row16 = new PngRow(header);
            int colorIndex = 0;
            // The source advances four samples per pixel, while the destination advances by
            // colorBit2Write, so alpha is dropped when only three channels are written.
            for (int i = 0; i < row8.getSamples().length; i += 4) {
                row16.getSamples()[colorIndex] = PngSampleScaler.scale((byte) row8.getSamples()[i], pixel, false);
                row16.getSamples()[colorIndex + 1] = PngSampleScaler.scale((byte) row8.getSamples()[i + 1], pixel, false);
                row16.getSamples()[colorIndex + 2] = PngSampleScaler.scale((byte) row8.getSamples()[i + 2], pixel, false);
                if (bitsPerPixel > 48) {
                    row16.getSamples()[colorIndex + 3] = PngSampleScaler.scale((byte) row8.getSamples()[i + 3], pixel, true);
                }
                // Multiplying by 65536 / 256, i.e. 256, widens an 8-bit value to 16 bits; e.g. a
                // scaled value of 255 becomes 65280.
                row16.getSamples()[colorIndex] = (int) ((row16.getSamples()[colorIndex] * 65536.0d / 256));
                row16.getSamples()[colorIndex + 1] = (int) ((row16.getSamples()[colorIndex + 1] * 65536.0d / 256));
                row16.getSamples()[colorIndex + 2] = (int) ((row16.getSamples()[colorIndex + 2] * 65536.0d / 256));
                if (bitsPerPixel > 48) {
                    row16.getSamples()[colorIndex + 3] = (int) ((row16.getSamples()[colorIndex + 3] * 65536.0d / 256));
                }
                colorIndex += colorBit2Write;
            }
            writer.writeRow(row16, rowIndex);
        }
        writer.copyTrailingChunksFrom(reader, 4);
        // close reader and writer
        reader.close();
        writer.finish();
    }

    /**
     * Takes bits 8 to 15 of the pixel format as the bits-per-pixel figure; e.g. a format of 0x4000
     * gives 64, which write16BitImage treats as four channels.
     */
    public static int getAlphaIndex(int pWpixelFormat) {
        // With no bits set in 0xff00, the result is 0, which takes the 3-channel path because 0 is
        // not above 48.
        return ((pWpixelFormat & 0xff00) > 0) ? (pWpixelFormat >> 8 & 255) : 0;
    }
}
