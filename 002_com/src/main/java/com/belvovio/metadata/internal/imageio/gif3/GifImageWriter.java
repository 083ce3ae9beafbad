/*
 * Encodes rendered images as GIF through the ImageIO writer interface, either in one call through
 * write or as a multi-frame sequence of prepareWriteSequence, writeToSequence calls and
 * endWriteSequence. An image whose color model is not a single-band indexed model of at most 8
 * bits is first turned into an indexed image, directly when it holds at most 256 distinct ARGB
 * values and otherwise through OctreeQuantizer. For each frame, writeImage derives a palette
 * padded to a power of two. It may then write the descriptor, color table and extension blocks,
 * always writes the graphic control and image blocks, and may finish with the trailer. Watch
 * metadata, when present, supplies the descriptor, palette, blocks and frame in place of defaults.
 */
package com.belvovio.metadata.internal.imageio.gif3;

import com.belvovio.metadata.internal.vendor.imaging.system.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.vendor.imaging.system.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.arrays.IntArrays;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.common.Dimensions;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.common.MemoryStream;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.common.StreamSource2;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.gif.ColorTable;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.gif.GifBlock;
import com.belvovio.metadata.internal.gif.GifHeader;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.gifblocks.GraphicControlExtension;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.gifblocks.ImageFrame;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.palettes.Palette;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.raster.RasterUtils;
import com.belvovio.metadata.internal.vendor.imaging.system.internal.streams.SeekableStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class GifImageWriter extends ImageWriter {

    /**
     * Set only by setOutput, and only from a SeekableStream. A writer without one rejects both
     * write paths.
     */
    private SeekableStream output = null;
    private boolean sequenceActive = false;
    /**
     * True from prepareWriteSequence until the first writeToSequence returns, so the descriptor,
     * color table and extensions are written once per sequence.
     */
    private boolean firstFrame = false;
    /**
     * Shared by the sequence calls; prepareWriteSequence builds it around the output current at
     * that moment.
     */
    private StreamSource2 encoder;

    public GifImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output1) {
        // Any other kind of object is ignored, so output keeps whatever value it had before.
        if (output1 instanceof SeekableStream) {
            output = (SeekableStream) output1;
        }
    }

    @Override
    public void reset() {
        // The encoder is left in place; dispose is what releases it.
        sequenceActive = false;
        firstFrame = false;
        output = null;
    }

    @Override
    public void dispose() {
        if (encoder != null) {
            encoder.dispose();
            encoder = null;
        }
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        this.sequenceActive = true;
        this.firstFrame = true;
        this.encoder = new StreamSource2(output);
    }

    @Override
    public void writeToSequence(IIOImage iioImage, ImageWriteParam param) throws IOException {
        if (output == null) throw new InvalidOperationException2("output == null!");
        if (iioImage == null) throw new IllegalArgumentException("image == null!");
        // A raster alone carries no color model, which the palette code below depends on.
        if (iioImage.hasRaster()) throw new ColorProfileException("canWriteRasters() == false!");
        if (!sequenceActive) throw new InvalidOperationException2("prepareWriteSequence() was not invoked!");

        RenderedImage image = iioImage.getRenderedImage();
        Watch watch = TypeConverter.castTo(iioImage.getMetadata(), Watch.class);
        // A trailer is never written per frame; endWriteSequence writes the single trailer after
        // the last frame.
        writeImage(encoder, image, watch, firstFrame, false);
        firstFrame = false;
    }

    @Override
    public void endWriteSequence() throws IOException {
        writeTrailer(encoder);
        if (encoder != null) {
            encoder.dispose();
        }
        // writeToSequence throws again until prepareWriteSequence starts a new sequence.
        sequenceActive = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Callers get an empty Watch to fill in; write and writeToSequence read the same type back
        // from the image metadata.
        return new Watch();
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
    public void write(IIOMetadata streamMetadata, IIOImage iioImage, ImageWriteParam param) throws IOException {
        if (output == null) throw new InvalidOperationException2("output == null!");
        if (iioImage == null) throw new IllegalArgumentException("iioimage == null!");
        if (iioImage.hasRaster()) throw new ColorProfileException("canWriteRasters() == false!");

        RenderedImage image = iioImage.getRenderedImage();
        Watch watch = TypeConverter.castTo(iioImage.getMetadata(), Watch.class);
        // Non-empty raw bytes are copied to the output as they are, and the rendered image is not
        // encoded at all.
        if (hasRawData(watch)) {
            byte[] rawBytes = watch.getRawBytes();
            output.write(rawBytes, 0, rawBytes.length);
            output.flush();
        } else {
            StreamSource2 stream = new StreamSource2(output);
            try {
                // The metadata is deliberately passed as null, so the palette comes from the
                // image's own color model and the default descriptor, graphic control block and
                // frame are built. Both the header and the trailer are written.
                writeImage(stream, image, null, true, true);
            } finally {
                stream.dispose();
            }
        }
    }

    private boolean hasRawData(Watch watch) {
        return watch != null && !watch.isEmptyRaw();
    }

    private void writeImage(StreamSource2 stream, RenderedImage image, Watch watch, boolean writeHeader, boolean writeTrailer) throws IOException {
        // The conversion reads pixels with getRGB through a cast, so an image that needs indexing
        // must be a BufferedImage.
        if (this.requiresIndexing(image)) {
            image = this.toIndexedImage((BufferedImage) image);
        }

        // Built for every frame, even when no header is written, because writeImageData needs it
        // for the frame's bit depth.
        Palette palette = this.buildColorTable(image, watch);
        if (writeHeader) {
            writeImageDescriptor(image, watch, palette, stream);
            writeColorTable(palette, stream);
            writeExtensions(watch);
        }

        writeImageData(image, watch, palette, stream);
        if (writeTrailer) {
            writeTrailer(stream);
        }
    }

    /**
     * This method builds pallette based on image data
     *
     * @param image image data
     * @return RenderedImage color indexed image
     */
    private RenderedImage toIndexedImage(BufferedImage image) {

        int w = image.getWidth();
        int h = image.getHeight();

        //check image colors
        Set<Integer> colors = new LinkedHashSet<>();
        // The LinkedHashSet keeps distinct ARGB values in first-seen order, scanning row by row,
        // so palette entry 0 is the top-left pixel's color.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                colors.add(image.getRGB(x, y));
            }
        }

        //if image has more colors than 256 than use octree to build palette
        if (colors.size() > 256) {
            return OctreeQuantizer.quantize(image);
        }

        //if image uses at most 256 colors than simply build pallette
        //in order of the image colors
        byte[] a = new byte[colors.size()];
        byte[] r = new byte[colors.size()];
        byte[] g = new byte[colors.size()];
        byte[] b = new byte[colors.size()];

        int count = 0;
        for (Integer rgb : colors) {
            // Alpha is kept for each entry, so partly transparent colors survive in the
            // IndexColorModel.
            a[count] = (byte) ((rgb >> 24) & 0xff);
            r[count] = (byte) ((rgb >> 16) & 0xff);
            g[count] = (byte) ((rgb >> 8) & 0xff);
            b[count] = (byte) ((rgb >> 0) & 0xff);
            count++;
        }

        //build indexed image
        IndexColorModel colorModel = new IndexColorModel(8, colors.size(), r, g, b, a);
        BufferedImage indexed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Every pixel's color is in the map, so setRGB can find a matching palette entry
                // for each pixel.
                indexed.setRGB(x, y, image.getRGB(x, y));
            }
        }
        return indexed;
    }

    private Palette buildColorTable(RenderedImage image, Watch watch) {
        Palette palette = null;
        if (watch != null) {
            palette = watch.getLogicalScreen().getGlobalPalette();
        } else {
            // Without metadata the image must carry an IndexColorModel, which holds after
            // toIndexedImage or the quantizer has run.
            IndexColorModel icm = (IndexColorModel) image.getColorModel();
            int[] sourcePixels = new int[icm.getMapSize()];
            for (int i = 0; i < sourcePixels.length; i++) {
                int a = icm.getAlpha(i);
                int r = icm.getRed(i);
                int gg = icm.getGreen(i);
                int bb = icm.getBlue(i);
                sourcePixels[i] = Dimensions.toArgb(new Color(r, gg, bb, a));
            }
            palette = new MemoryStream(sourcePixels);
        }
        // Only the padded palette is kept here; the bit depth is computed again later by
        // computeBitDepth.
        return new ColorTableInfo((byte) 0, palette).normalizePalette().getPalette();
    }

    private int getTransparentIndex(RenderedImage image) {
        // getTransparentPixel gives -1 when the model has no transparent entry.
        return ((IndexColorModel) image.getColorModel()).getTransparentPixel();
    }

    private byte computeBitDepth(Palette palette) {
        return new ColorTableInfo((byte) 0, palette).normalizePalette().getBitDepth();
    }

    private void writeImageDescriptor(RenderedImage image, Watch watch, Palette palette, StreamSource2 stream) {
        // A descriptor from the metadata takes precedence over the one built from the image size
        // and palette.
        GifHeader imageDescriptor = watch != null ? watch.getHeader() : null;
        if (imageDescriptor == null) {
            byte packedFlag;
            if (palette == null) {
                // Without a palette, the packed flags declare no global color table, matching
                // writeColorTable, which then writes nothing.
                packedFlag = GifHeader.packFlags(0, false, false, (byte) 0);
            } else {
                packedFlag = GifHeader.packFlags(palette.getSize(), true, false, (byte) 0);
            }
            imageDescriptor = new GifHeader(image.getWidth(), image.getHeight(), packedFlag, (byte) -1, (byte) 0);
        }
        imageDescriptor.writeTo(stream);
    }

    private void writeColorTable(Palette palette, StreamSource2 stream) {
        if (palette != null) {
            ColorTable.writePalette(stream, palette);
        }
    }

    private void writeImageData(RenderedImage image, Watch watch, Palette palette, StreamSource2 stream) throws IOException {
        if (watch != null) {
            ImageFrame imageBlock = watch.getImageFrame();
            // The graphic control block is optional and, when present, is written just before the
            // frame it applies to.
            GraphicControlExtension graphicControlExtension = imageBlock.getGraphicControl();
            if (graphicControlExtension != null) {
                graphicControlExtension.writeTo(stream.getReport());
            }
            imageBlock.writeTo(stream.getReport());
        } else {
            //add default graphic control extension block
            int transparentIndex = getTransparentIndex(image);
            // With no transparent entry the index is -1, and the cast yields 0xFF, but the
            // transparency flag passed alongside it is false.
            GraphicControlExtension extensionBlock = new GraphicControlExtension(0, transparentIndex != -1, (byte) transparentIndex, false, transparentIndex >= 0 ? 2 : 0);
            extensionBlock.writeTo(stream.getReport());

            //add default image block
            int[] pixels = RasterUtils.getPixels((BufferedImage) image);
            ImageFrame imageBlock = null;
            try {
                // The frame is placed at the image's min X and Y, and its depth comes from the
                // padded palette size.
                imageBlock = new ImageFrame(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), palette, false, false, computeBitDepth(palette));
                imageBlock.setPixels(imageBlock.getPixelDepth(), pixels);
                imageBlock.writeTo(stream.getReport());
            } finally {
                // Runs even when writing fails, so the frame's resources are released.
                if (imageBlock != null) {
                    imageBlock.dispose();
                }
            }
        }
    }

    private void writeExtensions(Watch watch) {
        if (watch != null) {
            // Writes every logical-screen block except graphic control and image frames, through
            // the encoder field. In the write path the metadata is null, so nothing is written.
            for (GifBlock block : watch.getLogicalScreen().getBlocks()) {
                // skip Image Frame and Graphic Control Extension blocks, they are written with the image data
                if (!(block instanceof GraphicControlExtension) && !(block instanceof ImageFrame)) {
                    block.writeTo(encoder.getReport());
                }
            }
        }
    }

    private void writeTrailer(StreamSource2 stream) {
        // 0x3B is the GIF trailer byte. Setting the length to the current position cuts off any
        // bytes left after it in the stream.
        stream.writeByte((byte) 0x3B);
        stream.setLength(stream.getPosition());
    }

    /**
     * For example, TYPE_INT_ARGB has a DirectColorModel and needs indexing, while
     * TYPE_BYTE_INDEXED with an 8-bit map does not.
     */
    private boolean requiresIndexing(RenderedImage image) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();
        // Indexing is required when the image is not indexed, has more than one band,
        // or its samples or color components are wider than 8 bits.
        return (!(colorModel instanceof IndexColorModel)
                || (sampleModel.getNumBands() != 1)
                || (sampleModel.getSampleSize()[0] > 8)
                || (colorModel.getComponentSize()[0] > 8));
    }

    /**
     * Pairs a palette with the bit depth that normalizePalette derives from its size.
     */
    private static class ColorTableInfo {
        private byte bitDepth;
        private Palette palette;

        public ColorTableInfo(byte bitDepth, Palette palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return this.bitDepth;
        }

        public Palette getPalette() {
            return this.palette;
        }

        /**
         * Doubles i2 from 2 until it reaches the palette size, counting bits along the way. A
         * 5-entry palette goes 2, 4, 8 with depth 3, and is padded to 8 entries. A 2-entry palette
         * needs no padding, and its depth of 1 is raised to 2.
         */
        public ColorTableInfo normalizePalette() {
            if (this.palette != null) {
                this.bitDepth = 1;
                int i2 = 2;
                while (i2 < this.palette.getSize()) {
                    i2 <<= 1;
                    ++bitDepth;
                }
                // Above 256 entries the depth is capped at 8, and the palette is cut to its first
                // 256 colors. For example, 300 entries reach i2 512 and depth 9 before this cap
                // applies.
                if ((bitDepth & 0xFF) > 8) {
                    this.bitDepth = 8;
                    i2 = 256;
                }
                if (i2 != this.palette.getSize()) {
                    int[] source = this.palette.toArgbArray();
                    int[] dest = IntArrays.create(i2);
                    // The copy takes the shorter of the two lengths, which pads a short palette
                    // and truncates a long one.
                    System.arraycopy(source, 0, dest, 0, Math.min(dest.length, source.length));
                    this.palette = new MemoryStream(dest);
                }
                if ((bitDepth & 0xFF) < 2) {
                    bitDepth = 2;
                }
            }
            return this;
        }
    }
}
