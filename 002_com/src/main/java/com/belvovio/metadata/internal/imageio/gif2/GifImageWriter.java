/*
 * Encodes rendered images as GIF data into a ByteStream given to setOutput, either as one image
 * through write or as a sequence through prepareWriteSequence, writeToSequence and
 * endWriteSequence. An image that is not a single-band indexed image of at most 8 bits is first
 * turned into an indexed image. A palette is then taken from the metadata's global palette or the
 * image's IndexColorModel and padded to a power of two. The screen descriptor, palette, graphic
 * control block, frame and 0x3B trailer are written through a StreamSource wrapping the output.
 * Within a sequence, firstFrame makes the descriptor, palette and extension blocks go out once,
 * before the first frame.
 */
package com.belvovio.metadata.internal.imageio.gif2;

import com.belvovio.metadata.internal.imaging.common.core.internal.gifframes.GifFrame;
import com.belvovio.metadata.internal.imaging.common.core.internal.gifframes.GraphicControlBlock;
import com.belvovio.metadata.internal.imaging.common.core.internal.palettes.Palette;
import com.belvovio.metadata.internal.imaging.common.core.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.imaging.common.core.internal.bufferedimages.BufferedImageHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.imaging.common.core.internal.memcache.ColorUtils;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.PaletteData;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.StreamSource;
import com.belvovio.metadata.internal.imaging.common.core.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.core.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.common.core.internal.gifblocks.GifBlock;
import com.belvovio.metadata.internal.gif.blocks.GifScreenDescriptor;
import com.belvovio.metadata.internal.imaging.common.core.internal.gifblocks.GifStreams;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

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

/**
 * Used to write images and metadata out to a GIF format image. 
 */
public class GifImageWriter extends ImageWriter {
    /**
     * Packed flags handed to the generated screen descriptor; this and the next three fields are
     * static, so every writer instance shares them.
     */
    private static byte localFlags = 0;
    private static byte aspectRatio = 0x00;
    private static byte backgroundIndex = (byte) 0xFF;
    private static boolean interlaced = false;
    /**
     * Stays null until setOutput receives a ByteStream, and while null both write and
     * writeToSequence throw InvalidOperationException.
     */
    private ByteStream imageOutput = null;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence and reset; writeToSequence
     * refuses to run while it is false.
     */
    private boolean sequenceStarted = false;
    private boolean firstFrame = false;
    /**
     * Built in prepareWriteSequence and shared by writeToSequence, writeExtensions and
     * endWriteSequence, so all frames of one sequence go through this one wrapper.
     */
    private StreamSource gifOutput;

    /**
     * Constructor that stores the supplied provider.
     * 
     * @param originator ImageWriterSpi that created this object.
     */
    public GifImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    @Override
    public void setOutput(Object output) {
        // Outputs of any other type are ignored without error, and the previously set output stays
        // in place.
        if (output != null && output instanceof ByteStream) {
            this.imageOutput = (ByteStream) output;
        }
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata)
                    throws IOException {
        this.sequenceStarted = true;
        this.firstFrame = true;
        // The wrapper captures the output current at this call, and later frames are written
        // through it rather than through imageOutput.
        this.gifOutput = new StreamSource(this.imageOutput);
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param)
                    throws IOException {
        // The checks run in a fixed order: output, then image, then raster-only input, then
        // whether a sequence was started, so the first failing condition decides the exception.
        if (this.imageOutput == null) {
            throw new InvalidOperationException("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        } else if (image.hasRaster()) {
            throw new NotSupportedException2("canWriteRasters() == false!");
        } else if (!this.sequenceStarted) {
            throw new InvalidOperationException(
                            "prepareWriteSequence() was not invoked!");
        }
        RenderedImage renderedImage = image.getRenderedImage();
        GifMetadata metadata = NumberUtil.cast(image.getMetadata(),
                        GifMetadata.class);
        if (this.needsConversion(renderedImage)) {
            // The cast means any image needing conversion here must be a BufferedImage.
            renderedImage = this.convertToIndexed((BufferedImage) renderedImage);
        }

        Palette palette = this.buildPalette(renderedImage, metadata);
        // Only the first frame emits the screen descriptor, palette and extension blocks; later
        // frames contribute only their control block and frame data.
        if (this.firstFrame) {
            this.writeImageDescriptor(renderedImage, metadata, palette,
                            this.gifOutput);
            this.writePalette(palette, this.gifOutput);
            this.writeExtensions(metadata);
            this.firstFrame = false;
        }
        this.writeImageData(renderedImage, metadata, palette, this.gifOutput);
    }

    /**
     * Collects distinct ARGB values in first-seen order, scanning row by row; here x is the row
     * and y the column. With at most 256 colours the palette is exact, and each entry keeps its
     * own alpha. Example: a 2x2 image red, red, blue, white gives entries 0 red, 1 blue, 2 white.
     * setRGB then stores each pixel as the index of its identical entry.
     */
    private RenderedImage convertToIndexed(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        
        
        Set<Integer> colors = new LinkedHashSet<Integer>();
        for (int x = 0; x < height; x++) {
            for (int y = 0; y < width; y++) {
                colors.add(image.getRGB(y, x));
            }
        }
        // Past 256 distinct colours an exact palette cannot fit in 8 bits, so the octree quantizer
        // reduces them instead.
        if (colors.size() > 256){
            return OctreeQuantizer.quantize(image);
        }
        byte[] alphaChannel = new byte[colors.size()];
        byte[] redChannel = new byte[colors.size()];
        byte[] greenChannel = new byte[colors.size()];
        byte[] blueChannel = new byte[colors.size()];
        int index = 0;
        for (Integer color : colors) {
            alphaChannel[index] = (byte) ((color >> 24) & 0xff);
            redChannel[index] = (byte) ((color >> 16) & 0xff);
            greenChannel[index] = (byte) ((color >> 8) & 0xff);
            blueChannel[index] = (byte) ((color >> 0) & 0xff);
            index++;
        }
        
        IndexColorModel colorModel = new IndexColorModel(8, colors.size(), redChannel, greenChannel, blueChannel, alphaChannel);
        
        BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        
        for (int x = 0; x < image.getHeight(); ++x) {
            for (int y = 0; y < image.getWidth(); ++y) {
                indexedImage.setRGB(y, x, image.getRGB(y, x));
            }
        }
        
        return indexedImage;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // The trailer is written and the wrapper disposed before sequenceStarted is cleared, so
        // another sequence needs a fresh prepareWriteSequence.
        this.writeTrailer(this.gifOutput);
        if (this.gifOutput != null) {
            this.gifOutput.dispose();
        }
        this.sequenceStarted = false;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * @return a new GifMetadata object.
     * @param param always ignored
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                    ImageWriteParam param) {
        return new GifMetadata();
    }

    /**
     * @return always <code>null</code>
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                    ImageWriteParam param) {
        return null;
    }

    /**
     * @return always <code>null</code>
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                    ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image,
                    ImageWriteParam param) throws IOException {
        if (this.imageOutput == null) {
            throw new InvalidOperationException("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("iioimage == null!");
        } else if (image.hasRaster()) {
            throw new NotSupportedException2("canWriteRasters() == false!");
        }
        RenderedImage renderedImage = image.getRenderedImage();
        GifMetadata metadata = NumberUtil.cast(image.getMetadata(),
                        GifMetadata.class);
        // With metadata, the stored GIF document is written unchanged, and the image's own pixels
        // are not used.
        if (metadata != null) {
            metadata.getDocument().writeTo(this.imageOutput);
            this.imageOutput.flush();
        } else {

            if (this.needsConversion(renderedImage)) {
                // Unlike convertToIndexed, this path always hands a non-indexed image to
                // OctreeQuantizer, even when it has few colours.
                renderedImage = OctreeQuantizer.quantize(renderedImage);
            }
            // This single-image path uses its own local wrapper, which is disposed in finally even
            // if a write step throws.
            StreamSource gifOutput = new StreamSource(this.imageOutput);
            try {
                Palette palette = this.buildPalette(renderedImage, null);
                this.writeImageDescriptor(renderedImage, null, palette,
                                gifOutput);
                this.writePalette(palette, gifOutput);
                this.writeImageData(renderedImage, null, palette, gifOutput);
                this.writeTrailer(gifOutput);
            } finally {
                gifOutput.dispose();
            }
        }
    }

    /**
     * Without metadata the image must carry an IndexColorModel, and each map entry is read back
     * into ARGB form.
     */
    private Palette buildPalette(RenderedImage image, GifMetadata metadata) {
        Palette palette = null;
        if (metadata != null) {
            palette = metadata.getDocument().getGlobalPalette();
        } else {
            IndexColorModel icm = (IndexColorModel) image.getColorModel();
            int[] colors = new int[icm.getMapSize()];
            for (int colorIndex = 0; colorIndex < colors.length; colorIndex++) {
                int alpha = icm.getAlpha(colorIndex);
                int red = icm.getRed(colorIndex);
                int green = icm.getGreen(colorIndex);
                int blue = icm.getBlue(colorIndex);
                colors[colorIndex] = ColorUtils.toArgb(new Color(red, green,
                                blue, alpha));
            }
            palette = new PaletteData(colors);
        }
        // The bit depth of 0 passed here is replaced by normalize whenever the palette is
        // non-null; only the padded palette is returned.
        return new PaletteInfo((byte) 0, palette).normalize().getPalette();
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // Here follow the various save methods

    private int getTransparentIndex(RenderedImage image) {
        // getTransparentPixel gives -1 when there is none.
        return ((IndexColorModel) image.getColorModel())
                        .getTransparentPixel();
    }

    /**
     * For a null palette normalize changes nothing, so the result is 0.
     */
    private byte computeBitDepth(Palette palette) {
        // Bit depth of the palette once padded to a power of two
        PaletteInfo info = new PaletteInfo((byte) 0, palette).normalize();
        return info.getBitDepth();
    }

    private void writeImageDescriptor(RenderedImage image,
                    GifMetadata metadata, Palette palette, StreamSource output) {
        // A screen descriptor from the metadata wins; otherwise one is built from the image size,
        // the palette size and the static defaults.
        GifScreenDescriptor descriptor = (metadata != null) ? metadata
                        .getScreenDescriptor() : null;
        if (descriptor == null) {
            byte packedFields;
            if (palette == null) {
                packedFields = GifScreenDescriptor.packFlags(0, false,
                                false, localFlags);
            } else {
                packedFields = GifScreenDescriptor.packFlags(
                                palette.getSize(), true, false, localFlags);
            }

            descriptor = new GifScreenDescriptor(image.getWidth(),
                            image.getHeight(), packedFields, backgroundIndex,
                            aspectRatio);
        }
        descriptor.write(output);
    };

    /**
     * A null palette writes nothing, matching the descriptor built with packFlags(0, false, ...)
     * in that case.
     */
    private void writePalette(Palette palette, StreamSource output) {
        if (palette != null) {
            GifStreams.writePalette(output, palette);
        }
    };

    /**
     * With metadata, the stored control block (if any) and frame are written and the image itself
     * is not read. Without it, the control block comes from the colour model's transparent pixel.
     * Example: index 3 gives the flag true, index byte 3 and disposal 2. With -1 the flag is
     * false, the byte is 0xFF from the cast, and disposal is 0.
     */
    private void writeImageData(RenderedImage image, GifMetadata metdata,
                    Palette palette, StreamSource output) throws IOException {
        if (metdata != null) {

            GifFrame frame = metdata.getFrame();
            GraphicControlBlock control = frame.getGraphicControl();
            if (control != null) {
                control.writeTo(output.getBaseStream());
            }
            frame.writeTo(output.getBaseStream());
        } else {
            int transparentIndex = this.getTransparentIndex(image);
            // The transparency flag is set for any index except -1. Disposal method 2 is used only
            // when the index is non-negative, otherwise 0.
            GraphicControlBlock control = new GraphicControlBlock(0,
                            transparentIndex != -1, (byte) transparentIndex, false,
                            (transparentIndex >= 0) ? 2 : 0);
            control.writeTo(output.getBaseStream());

            // The frame sits at the image's minX/minY and uses the padded palette, the static
            // interlaced setting and the bit depth computed from that palette.
            GifFrame frame = new GifFrame(
                            image.getMinX(), 
                            image.getMinY(),
                            image.getWidth(), 
                            image.getHeight(), 
                            palette, 
                            false, 
                            interlaced,
                            this.computeBitDepth(palette));
            // Pixels are read as ARGB from a BufferedImage and passed with the frame's palette to
            // selectPalette before the frame is written.
            int[] argbPixels = BufferedImageHelper.getRgbPixels((BufferedImage) image);
            frame.selectPalette(frame.getFramePalette(), argbPixels);
            frame.writeTo(output.getBaseStream());
        }
    }

    /**
     * Control blocks and frames are skipped here because writeImageData writes those for the frame
     * itself; every other document block is copied in order.
     */
    private void writeExtensions(GifMetadata metadata) {
        if (metadata != null) {
            for (GifBlock block : metadata.getDocument().getBlocks()) {
                if (!((block instanceof GraphicControlBlock) || (block instanceof GifFrame))) {
                    block.writeTo(this.gifOutput.getBaseStream());
                }
            }
        }
    }

    private void writeTrailer(StreamSource output) {
        // 0x3B is the GIF trailer byte that ends the data stream.
        output.writeByte((byte) 0x3B);
        // Cutting the length at the current position drops any bytes that were already in the
        // stream beyond the end of the new data.
        output.setLength(output.getPosition());
    }

    /**
     * Pairs a palette with the bit depth of its padded size; only normalize changes the pair after
     * construction.
     */
    private class PaletteInfo {

        public PaletteInfo(byte bitDepth, Palette palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return bitDepth;
        }

        public Palette getPalette() {

            return this.palette;
        }

        /**
         * Doubles a size from 2, counting bits, until it reaches the palette size. Example: 5
         * entries go 2, 4, 8, giving depth 3 and size 8. Above 256 entries the values are capped
         * at 8 and 256, and only the first 256 colours are copied. A size that differs from the
         * palette is copied into a new array whose extra slots keep their initial values. Depth 1
         * is raised to 2, while a 2-entry palette stays at size 2.
         */
        public PaletteInfo normalize() {
            if (palette != null) {
                bitDepth = 1;
                int size = 2;
                while (size < palette.getSize()) {
                    size = size << 1;
                    bitDepth++;
                }
                if ((bitDepth & 0xFF) > 8) {
                    bitDepth = 8;
                    size = 256;
                }

                if (size != palette.getSize()) {
                    int[] colors = palette.getColors();
                    int[] newColors = ArrayHelper.newIntArray(size);
                    System.arraycopy(colors, 0, newColors, 0,
                                    Math.min(newColors.length, colors.length));
                    palette = new PaletteData(newColors);
                }
                if ((bitDepth & 0xFF) < 2) {
                    bitDepth = 2;
                }
            }
            return this;
        }

        private byte bitDepth;
        private Palette palette;
    }

    /**
     * Example: a TYPE_INT_ARGB image has no IndexColorModel and is converted, while
     * TYPE_BYTE_INDEXED has one band of at most 8 bits and passes unchanged.
     */
    private boolean needsConversion(RenderedImage image) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();
        // True when the image is not indexed, has more than one band, or when the first band or
        // first colour component uses more than 8 bits.
        return 
            !(colorModel instanceof IndexColorModel) ||
            sampleModel.getNumBands() != 1 ||
            sampleModel.getSampleSize()[0] > 8 ||
            colorModel.getComponentSize()[0] > 8;
    }

    /**
     * Clears the output and the sequence state.
     */
    @Override
    public void reset() {
        // gifOutput is left as it is; the next prepareWriteSequence replaces it with a wrapper
        // around whatever output is set then.
        this.sequenceStarted = false;
        this.firstFrame = false;
        this.imageOutput = null;
    }

}
