/*
 * Encodes one BufferedImage as PNG through the javax.imageio ImageWriter contract; all of its
 * metadata hooks return null. write reads the "bitspPixel" and "pixelFormat" properties that
 * PngImageReader attaches and normalises the image in convertForWriting. It then builds a
 * PngHeader from the colour model and takes chunks either from incoming PngMetadata or from a
 * fresh collection with a palette. writePixels streams raster rows through PngEncoder. When more
 * than 32 bits per pixel are reported, that PNG is first encoded into memory, and writeSixteenBit
 * re-reads it and writes a copy with 16-bit samples to the real output.
 */
package com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.png;

import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.colorspace.ColorSpaceHelper;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.codec.PngChunkReader;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.codec.PngEncoder;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.codec.PngHeader;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.codec.PngSampleScaler;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.codec.PngScanline;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.chunks.PngChunkCollection;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.chunks.PngMetadata;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.chunks.PngPaletteWriter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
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
 * <p>A very basic {@link ImageWriter} for PNG images.
 */
public class PngImageWriter extends ImageWriter {
    /**
     * The output as an ImageOutputStream, kept so write can encode into it directly.
     */
    private ImageOutputStream output;

    public PngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        super.setOutput(output);

        // Any non-null output of another type fails this cast with ClassCastException.
        this.output = (ImageOutputStream) output;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null; // Stub
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null; // Stub
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null; // Stub
    }

    /**
     * {@inheritDoc}
     * Images with more than 32 bits per pixel are first encoded into memory
     * and then rewritten with 16-bit samples.
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // setOutput must have been called with a stream before write.
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // Only BufferedImage instances are accepted; any other RenderedImage fails this cast.
        BufferedImage bufferedImage = (BufferedImage) image.getRenderedImage();

        // Without the property the colour model's pixel size is used, e.g. 32 for TYPE_INT_ARGB.
        Object bppRaw = bufferedImage.getProperty("bitspPixel");
        int bpp = bppRaw.equals(BufferedImage.UndefinedProperty)
                ? bufferedImage.getColorModel().getPixelSize()
                : (int) bppRaw;

        Object pixelFormatRaw = bufferedImage.getProperty("pixelFormat");
        // A missing pixelFormat becomes 0, which only matters for the 16-bit rewrite.
        int pixelFormat = pixelFormatRaw.equals(BufferedImage.UndefinedProperty)
                ? 0
                : (int) pixelFormatRaw;

        // Runs before the header is built, so the header describes the converted colour model.
        bufferedImage = convertForWriting(bufferedImage, bpp);

        ColorModel colorModel = bufferedImage.getColorModel();
        // Bit depth is the pixel size for palette images and pixel size divided by component count
        // otherwise, e.g. TYPE_INT_ARGB gives 32 / 4 = 8 and TYPE_3BYTE_BGR gives 24 / 3 = 8.
        PngHeader header = new PngHeader(
                bufferedImage.getWidth(),
                bufferedImage.getHeight(),
                colorModel instanceof IndexColorModel ? colorModel.getPixelSize() : colorModel.getPixelSize() / colorModel.getNumComponents(),
                colorModel.hasAlpha(),
                false,
                colorModel instanceof IndexColorModel);

        PngChunkCollection chunks = new PngChunkCollection(header);
        IIOMetadata metadata = image.getMetadata();
        // Incoming PngMetadata replaces the fresh collection wholesale, so in that case no palette
        // is built from the colour model.
        if (metadata instanceof PngMetadata) {
            chunks = ((PngMetadata) metadata).getChunks();
        } else if (colorModel instanceof IndexColorModel) {
            writePalette(header, chunks, (IndexColorModel) colorModel);
        }

        ImageOutputStream out = output;
        ByteArrayOutputStream memStream = null;
        // Above 32 bits per pixel the first pass is encoded into memStream instead of the real
        // output.
        if (bpp > 32) {
            memStream = new ByteArrayOutputStream();
            out = new MemoryCacheImageOutputStream(memStream);
        }

        writePixels(out, header, chunks, bufferedImage);

        if (bpp > 32) {
            try {
                // Flushing and closing pushes every cached byte into memStream before it is copied
                // for re-reading.
                out.flush();
                out.close();
                InputStream input = new ByteArrayInputStream(memStream.toByteArray());
                writeSixteenBit(bufferedImage, input, output, pixelFormat);
            } catch (IOException ex) {
                // Failures of the 16-bit pass surface as IIOException.
                throw new IIOException(ex.getMessage(), ex);
            }
        }
    }

    private void writePalette(PngHeader header, PngChunkCollection chunks, IndexColorModel colorModel) {
        PngPaletteWriter paletteWriter = new PngPaletteWriter(header);
        // One palette entry per colour model map entry; getRGBs fills the buffer with packed ARGB
        // values.
        paletteWriter.setEntryCount(colorModel.getMapSize());

        int[] buffer = new int[colorModel.getMapSize()];
        colorModel.getRGBs(buffer);

        paletteWriter.setColors(buffer);

        chunks.addChunk(paletteWriter, 2);
    }

    private void writePixels(ImageOutputStream output, PngHeader header, PngChunkCollection chunks, BufferedImage bufferedImage) throws IOException {
        PngEncoder encoder = new PngEncoder(output, header);
        // The encoder leaves the stream open, so write keeps control of it, including the
        // in-memory stream it closes itself.
        encoder.setShouldCloseStream(false);
        encoder.queueChunks(chunks, 8);

        // One row's samples, width times component count, e.g. 100 ARGB pixels give 400 ints; the
        // buffer is reused for every row.
        int[] buffer = new int[bufferedImage.getWidth() * bufferedImage.getColorModel().getNumComponents()];
        Raster raster = bufferedImage.getRaster();

        for (int y = 0; y < bufferedImage.getHeight(); y++) {
            // getPixels returns each pixel's samples in band order, row y only.
            buffer = raster.getPixels(0, y, bufferedImage.getWidth(), 1, buffer);
            encoder.writeRowSamples(buffer, y);
        }

        // Finishes the PNG after the last row.
        encoder.end();
    }

    /**
     * Converts any odd-one-out BufferedImages for writing.
     */
    private BufferedImage convertForWriting(BufferedImage bufferedImage, int bpp) {
        ColorModel colorModel = bufferedImage.getColorModel();
        // Only direct colour images with three colour components, 32 bits per pixel and the
        // pixelFormat compared below (an absent property counts as it) are rebuilt; TYPE_INT_RGB
        // is one such image.
        if (colorModel instanceof DirectColorModel) {
            DataBuffer dataBuffer = bufferedImage.getRaster().getDataBuffer();
            DirectColorModel directColorModel = (DirectColorModel) colorModel;

            int[] bitMasks = null;
            SinglePixelPackedSampleModel sm = null;
            BufferedImage newImage = null;
            WritableRaster writableRaster = null;

            Object pixelFormatRaw = bufferedImage.getProperty("pixelFormat");
            int pixelFormat = pixelFormatRaw.equals(BufferedImage.UndefinedProperty)
                    ? 139273
                    : (int) bufferedImage.getProperty("pixelFormat");

            if (directColorModel.getNumColorComponents() == 3 && bpp == 32 && pixelFormat == 139273) {
                // Keeps the RGB masks and adds the top byte as alpha; the raster wraps the same
                // DataBuffer, so no pixels are copied.
                directColorModel = new DirectColorModel(32, directColorModel.getRedMask(), directColorModel.getGreenMask(), directColorModel.getBlueMask(), 0xFF000000);
                bitMasks = new int[]{directColorModel.getRedMask(), directColorModel.getGreenMask(), directColorModel.getBlueMask(), directColorModel.getAlphaMask()};
                sm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, bufferedImage.getWidth(), bufferedImage.getHeight(), bitMasks);
                writableRaster = Raster.createWritableRaster(sm, dataBuffer, null);
                newImage = new BufferedImage(directColorModel, writableRaster, bufferedImage.isAlphaPremultiplied(), null);

                // The top byte now reads as alpha, so every pixel is forced opaque; this writes
                // into the shared data buffer, which the caller's image sees too.
                for (int x = 0; x < bufferedImage.getWidth(); x++) {
                    for (int y = 0; y < bufferedImage.getHeight(); y++) {
                        newImage.setRGB(x, y, newImage.getRGB(x, y) | 0xFF000000);
                    }
                }

                bufferedImage = newImage;
            }
        }

        // Uses the colour space of the model captured before any rebuild; images in a
        // ColorSpaceHelper space are converted into a new linear RGB image.
        ColorSpace colorSpace = colorModel.getColorSpace();
        if (colorSpace instanceof ColorSpaceHelper) {
            ColorConvertOp convertOp = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
            bufferedImage = convertOp.filter(bufferedImage, null);
        }
        return bufferedImage;
    }

    public static void writeSixteenBit(BufferedImage bufferedImage, InputStream source, ImageOutputStream target, int format) {
        // 48 means three samples per pixel; more adds an alpha sample
        int hiByte = highByte(format);

        // Re-reads the first-pass PNG from the in-memory bytes.
        PngChunkReader pngReader = new PngChunkReader(source, "png64input");
        // Same size as the image, 16-bit samples, with alpha only when the format's high byte is
        // above 48.
        PngHeader header = new PngHeader(
                bufferedImage.getWidth(null),
                bufferedImage.getHeight(null),
                16,
                hiByte > 48);

        PngEncoder encoder = new PngEncoder(target, header);
        encoder.setShouldCloseStream(false);

        pngReader.setShouldCloseStream(true);
        encoder.copyChunksBefore(pngReader, 4);

        // The row count comes from the re-read header.
        for (int i = 0; i < pngReader.header.height; i++) {
            PngScanline scanLine = pngReader.readRow(i);
            PngScanline newScanLine = new PngScanline(header);

            // Four samples per pixel when the format high byte is above 48, three otherwise; this is the
            // output step per pixel.
            int bytesPerPixel = hiByte > 48 ? 4 : 3;
            int targetStep = 0;


            // Source pixels are stepped by four samples, so each source row must hold four samples
            // per pixel; the output advances by three or four, e.g. with high byte 48 the second
            // pixel lands at output indices 3 to 5.
            for (int x = 0; x < scanLine.getSamples().length; x += 4) {
                // Each byte sample is scaled according to format; only the fourth sample is scaled
                // as alpha.
                newScanLine.getSamples()[targetStep + 0] = PngSampleScaler.scale((byte) scanLine.getSamples()[x + 0], format, false);
                newScanLine.getSamples()[targetStep + 1] = PngSampleScaler.scale((byte) scanLine.getSamples()[x + 1], format, false);
                newScanLine.getSamples()[targetStep + 2] = PngSampleScaler.scale((byte) scanLine.getSamples()[x + 2], format, false);

                if (hiByte > 48) {
                    newScanLine.getSamples()[targetStep + 3] = PngSampleScaler.scale((byte) scanLine.getSamples()[x + 3], format, true);
                }

                // Multiplying by 0x10000 / 0x100 = 256 widens to 16 bits, e.g. 255 becomes 65280.
                newScanLine.getSamples()[targetStep + 0] = (int) ((double) newScanLine.getSamples()[targetStep + 0] * 0x10000 / 0x100);
                newScanLine.getSamples()[targetStep + 1] = (int) ((double) newScanLine.getSamples()[targetStep + 1] * 0x10000 / 0x100);
                newScanLine.getSamples()[targetStep + 2] = (int) ((double) newScanLine.getSamples()[targetStep + 2] * 0x10000 / 0x100);

                if (hiByte > 48) {
                    newScanLine.getSamples()[targetStep + 3] = (int) ((double) newScanLine.getSamples()[targetStep + 3] * 0x10000 / 0x100);
                }

                targetStep += bytesPerPixel;
            }

            // Writes the widened row at the same index it was read from.
            encoder.writeRow(newScanLine, i);
        }

        // Copies the chunks that follow the pixel data, then ends the reader before the encoder.
        encoder.copyChunksAfter(pngReader, 4);
        pngReader.end();
        encoder.end();
    }

    /**
     * Gets the high byte of the low 16 bits of the specified value, or 0 if it is zero.
     */
    public static int highByte(int value) {
        // Masks bits 8 to 15, e.g. 0x3000 gives 0x30 (48), 0x0030 gives 0, and bits above 16 are
        // ignored, so 0x12345 gives 0x23.
        return ((value & 0xFF00) > 0) ? ((value >> 8) & 0xFF) : 0;
    }
}
