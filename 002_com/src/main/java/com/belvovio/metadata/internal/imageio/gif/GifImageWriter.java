package com.belvovio.metadata.internal.imageio.gif;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.palette.IntArrays;
import com.belvovio.metadata.internal.c.a.i.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.ColorTableWriter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.i.internal.gif.ScreenDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.imageutils.ImageRowPalette;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.IntColorPalette;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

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
 * Provides encoding of single- and multi-frame GIF images.
 */
public class GifImageWriter extends ImageWriter {
    private static byte defaultFlags = 0;
    private static byte backgroundIndex = 0;
    private static byte noTransparentIndex = (byte) -1;
    private static boolean interlaced = false;
    private Stream2 output = null;
    private boolean sequenceStarted = false;
    private boolean firstFrame = false;
    private BoundedStream gifStream;

    /**
     * Creates writer with given provider.
     *
     * @param originatingProvider Writer's provider
     */
    public GifImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Sets output object to write to
     *
     * @param output
     */
    @Override
    public void setOutput(Object output) {
        // Only Stream2 outputs are accepted; any other object, or null, leaves the previous output
        // in place.
        if ((output != null) && (output instanceof Stream2)) {
            this.output = (Stream2) output;
        }
    }

    /**
     * Checks animated sequence writing availability
     *
     * @return Returns true.
     */
    @Override
    public boolean canWriteSequence() {
        return true;
    }

    /**
     * @param streamMetadata
     * @throws IOException
     */
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        this.sequenceStarted = true;
        this.firstFrame = true;
        // Every frame of the sequence is written through this one stream, which endWriteSequence
        // disposes.
        gifStream = new BoundedStream(this.output);
    }

    /**
     * Write single image or animation frame to output stream.
     *
     * @param iioimage
     * @param param
     * @throws IOException
     */
    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new ArgumentException3("output == null!");
        }

        if (iioimage == null) {
            throw new IllegalArgumentException("image == null!");
        }

        if (iioimage.hasRaster()) {
            throw new NotSupportedException2("canWriteRasters() == false!");
        }

        if (sequenceStarted == false) {
            throw new ArgumentException3("prepareWriteSequence() was not invoked!");
        }

        // get image
        RenderedImage image = iioimage.getRenderedImage();
        GifMetadata gifMetadata = ObjectConverter.castTo(iioimage.getMetadata(), GifMetadata.class);

        // check image needs being converted to indexed image
        if (needsIndexedConversion(image)) {
            // This cast assumes a non-indexed input is a BufferedImage.
            image = toIndexedImage((BufferedImage) image);
        }

        ColorPalette colorPalette = buildPalette(image, gifMetadata);

        // if first frame, write header and descriptor
        if (firstFrame) {
            // write header and image descriptor to sequence
            writeDescriptor(image, gifMetadata, colorPalette, gifStream);
            // write palette to sequence
            writePalette(colorPalette, gifStream);
            // write extensions
            writeExtensions(gifMetadata);
            // reset flag
            firstFrame = false;
        }

        // write image to sequence
        writeImageBlock(image, gifMetadata, colorPalette, gifStream);
    }

    private RenderedImage toIndexedImage(BufferedImage image) {
        // collect distinct colors
        int w = image.getWidth();
        int h = image.getHeight();
        // LinkedHashSet keeps the colors in first-seen order, so palette indices follow the scan
        // order of the pixels.
        Set<Integer> palette = new LinkedHashSet<Integer>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                palette.add(image.getRGB(x, y));
            }
        }

        // More than 256 distinct colors cannot fit in an index, so the generic converter is used
        // instead.
        if (palette.size() > 256) {
            return IndexedImageConverter.convert(image);
        }

        byte[] a = new byte[palette.size()];
        byte[] r = new byte[palette.size()];
        byte[] g = new byte[palette.size()];
        byte[] b = new byte[palette.size()];
        int i = 0;
        for (Integer c : palette) {
            a[i] = (byte) ((c >> 24) & 0xff);
            r[i] = (byte) ((c >> 16) & 0xff);
            g[i] = (byte) ((c >> 8) & 0xff);
            b[i] = (byte) ((c >> 0) & 0xff);
            i++;
        }

        // Alpha is stored for each entry, so a color that differs from another only by alpha gets
        // its own index.
        IndexColorModel cm = new IndexColorModel(8, palette.size(), r, g, b, a);
        // create raster from rgba
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, cm);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                bufferedImage.setRGB(x, y, image.getRGB(x, y));
            }
        }

        return bufferedImage;
    }

    /**
     * Finished writing the sequence
     */
    @Override
    public void endWriteSequence() throws IOException {
        // write trailer byte
        writeTrailer(gifStream);

        // dispose stream
        if (gifStream != null) {
            gifStream.dispose();
        }

        // reset flag
        this.sequenceStarted = false;
    }


    /**
     * Returns null
     *
     * @param param
     * @return null
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Returns default metadata for image type.
     *
     * @param imageType Image type
     * @param param     ImageWriterParam
     * @return GifMetadata
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new GifMetadata();
    }

    /**
     * Returns null
     *
     * @param inData
     * @param param
     * @return null
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    /**
     * Returns null
     *
     * @param inData
     * @param imageType
     * @param param
     * @return null
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * Write single-frame image to output stream.
     *
     * @param streamMetadata Not used
     * @param iioimage       Image to write
     * @param param          Not used
     * @throws IOException
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new ArgumentException3("output == null!");
        }

        if (iioimage == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }

        if (iioimage.hasRaster()) {
            throw new NotSupportedException2("canWriteRasters() == false!");
        }

        // get image
        RenderedImage image = iioimage.getRenderedImage();
        GifMetadata gifMetadata = ObjectConverter.castTo(iioimage.getMetadata(), GifMetadata.class);

        // serialize original GIF metadata
        if (gifMetadata != null) {
            // When GIF metadata is present, the whole parsed source file is written again and the
            // pixels of the image are ignored.
            gifMetadata.getGifFile().writeTo(this.output);
            this.output.flush();
        } else {
            // check image needs being converted to indexed image
            if (needsIndexedConversion(image)) {
                image = IndexedImageConverter.convert(image);
            }

            // create bounded stream
            BoundedStream bs = new BoundedStream(this.output);

            try {
                // try write image as is
                ColorPalette colorPalette = buildPalette(image, null);

                // write header and descriptor
                writeDescriptor(image, null, colorPalette, bs);

                // write palette
                writePalette(colorPalette, bs);

                // write image block
                writeImageBlock(image, null, colorPalette, bs);

                // write trailer
                writeTrailer(bs);
            } finally {
                // dispose stream
                bs.dispose();
            }
        }
    }

    /**
     * Builds color palette either from colors used in image or from the preset palette.
     *
     * @param image Image to write.
     * @param block GifMetadata
     */
    private ColorPalette buildPalette(RenderedImage image, GifMetadata block) {
        ColorPalette colorPalette = null;

        if (block != null) {
            colorPalette = block.getGifFile().getPalette();
        } else {
            // This cast requires an indexed color model, which needsIndexedConversion and the
            // conversion above are meant to ensure.
            IndexColorModel cm = (IndexColorModel) image.getColorModel();

            int[] colors = new int[cm.getMapSize()];
            for (int i = 0; i < colors.length; i++) {
                int alpha = cm.getAlpha(i);
                int red = cm.getRed(i);
                int green = cm.getGreen(i);
                int blue = cm.getBlue(i);

                colors[i] = ColorConverter.toArgb(new Color(red, green, blue, alpha));
            }

            colorPalette = new IntColorPalette(colors);
        }

        // The palette is padded to a power of two, as GIF color tables require.
        return new PaletteBuilder((byte) 0, colorPalette).normalize().getPalette();
    }

    /**
     * Gets image's transparent index.
     *
     * @param image Image to check.
     * @return Transparent color index.
     */
    private int getTransparentIndex(RenderedImage image) {
        IndexColorModel cm = (IndexColorModel) image.getColorModel();
        // -1, meaning no transparent pixel, equals noTransparentIndex.
        return cm.getTransparentPixel();
    }

    /**
     * Gets bits per pixel number required to write color palette.
     *
     * @param colorPalette ColorPalette object.
     * @return Bits per pixel number.
     */
    private byte getBitDepth(ColorPalette colorPalette) {
        return new PaletteBuilder((byte) 0, colorPalette).normalize().getBitDepth();
    }

    /**
     * Writes logical screen descriptor.
     *
     * @param image        Image to write.
     * @param block        GifMetadata
     * @param colorPalette ColorPalette
     * @param bs           BoundedStream
     */
    private void writeDescriptor(RenderedImage image, GifMetadata block, ColorPalette colorPalette, BoundedStream bs) {
        /**
         * Screen descriptor.
         */
        ScreenDescriptor screenDescriptor = null;
                if (block != null)
        {
            // get current screen descriptor
            screenDescriptor = block.getScreenDescriptor();
        }

        // create new screen descriptor if not yet created
        if (screenDescriptor == null)
        {
            byte flags;
            if (colorPalette == null)
            {
                flags = ScreenDescriptor.buildFlags(0, false, false, defaultFlags);
            }
            else
            {
                // The global color table flag is set only when a palette exists; its size comes
                // from the palette count.
                flags = ScreenDescriptor.buildFlags(colorPalette.getCount(), true, false, defaultFlags);
            }

            screenDescriptor = new ScreenDescriptor(
                    image.getWidth(), image.getHeight()
                    , flags, noTransparentIndex, backgroundIndex
            );
        }

        screenDescriptor.writeTo(bs);
    }

    /**
     * Writes GIF color palette.
     *
     * @param colorPalette ColorPalette object.
     * @param bs           BoundedStream
     */
    private void writePalette(ColorPalette colorPalette, BoundedStream bs) {
        if (colorPalette != null) {
            ColorTableWriter.write(bs, colorPalette);
        }
    }

    /**
     * Writes image block bytes.
     *
     * @param image        Image to write.
     * @param block        GifMetadata
     * @param colorPalette ColorPalette
     * @param bs           BoundedStream
     */
    private void writeImageBlock(RenderedImage image, GifMetadata block, ColorPalette colorPalette, BoundedStream bs)
            throws IOException {
                /**
         * Graphic control object.
         */
        com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GraphicControl graphicControl = null;
                /**
         * Image descriptor.
         */
        com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock frame = null;

        if (block != null)
        {
            frame = block.getImageBlock();
                        graphicControl = frame.getGraphicControl();
            if (graphicControl != null)
            {
                graphicControl.writeTo(bs.getBaseStream());
            }

            // write image descriptor
            frame.writeTo(bs.getBaseStream());
                    }
                else
        {
            // get transparent index
            int transparentIndex = getTransparentIndex(image);

            // write graphic control block with transparent index
            graphicControl = new com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GraphicControl(0, transparentIndex != noTransparentIndex, (byte) transparentIndex, false, (transparentIndex >= 0) ? 2 : 0);
            graphicControl.writeTo(bs.getBaseStream());

            // write image descriptor
            frame = new com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), colorPalette, false, interlaced, getBitDepth(colorPalette));
            // set pixels into frame block data buffer
            int[] pixels = ImageRowPalette.extractPixels((BufferedImage) image);
            frame.setPixels(frame.getBuffer(), pixels);

            frame.writeTo(bs.getBaseStream());
        }
    }

    /**
     * Writes extension blocks.
     *
     * @param block GifMetadata
     */
    private void writeExtensions(GifMetadata block) {
                // write GIF file
        if (block != null)
        {
            for (GifBlock b : block.getGifFile().getBlocks())
            {
                // Graphic control and frame blocks are skipped here because writeImageBlock writes
                // them with each frame.
                if (false == ((b instanceof com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GraphicControl) || (b instanceof com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock)))
                {
                    b.writeTo(this.gifStream.getBaseStream());
                }
            }
        }
    }

    /**
     * Writes file trailer byte.
     *
     * @param bs BoundedStream
     */
    private void writeTrailer(BoundedStream bs) {
        // 0x3B is the GIF trailer byte.
        bs.writeByte((byte) 0x3b);
        bs.setLength(bs.getPosition());
    }

    /**
     * Checks whether the image has to be converted to an indexed image.
     *
     * @param image RenderedImage.
     * @return True if the image is not an indexed image of at most 8 bits per pixel.
     */
    private boolean needsIndexedConversion(RenderedImage image) {
        SampleModel smodel = image.getSampleModel();
        ColorModel cm = image.getColorModel();

        // check number of bands and that the color model is indexed
        if (smodel.getNumBands() != 1 || !(cm instanceof IndexColorModel)) {
            return true;
        }

        // check bit per color
        if (smodel.getSampleSize()[0] > 8) {
            return true;
        }

        // check bit per color for color model
        if (cm.getComponentSize()[0] > 8) {
            return true;
        }

        return false;
    }

    /**
     * Resets all the objects in the writer
     */
    @Override
    public void reset() {
        this.sequenceStarted = false;
        this.firstFrame = false;
        this.output = null;
    }


    private class PaletteBuilder {
        private byte bitDepth;
        private ColorPalette palette;

        /**
         * Creates new instance of this helper class.
         *
         * @param bitDepth
         * @param palette
         */
        public PaletteBuilder(byte bitDepth, ColorPalette palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        /**
         * Gets normalized bit per pixel number.
         *
         * @return
         */
        public byte getBitDepth() {
            return this.bitDepth;
        }

        /**
         * Gets pallete.
         *
         * @return
         */
        public ColorPalette getPalette() {
            return this.palette;
        }

        /**
         * Normalizes bit depth and palette colors.
         *
         * @return PaletteBuilder
         */
        public PaletteBuilder normalize() {

            // The bit depth starts at 1 (2 colors) and doubles until it holds the palette; for
            // example, 5 colors give depth 3 and 8 entries, with the new entries set to 0.
            if (this.palette != null) {
                // Create color palette of exact bit depth
                this.bitDepth = 1;
                int colorCount = 2;
                while (colorCount < this.palette.getCount()) {
                    colorCount <<= 1;
                    this.bitDepth++;
                }

                // The depth is capped at 8, so palettes with more than 256 colors are cut to their
                // first 256 entries.
                if ((bitDepth & 0xff) > 8) {
                    this.bitDepth = 8;
                    colorCount = 256;
                }

                // Create color array
                if (colorCount != this.palette.getCount()) {
                    int[] colors = this.palette.getColors();
                    int[] nativeColors = IntArrays.newArray(colorCount);
                    System.arraycopy(colors, 0, nativeColors, 0, Math.min(nativeColors.length, colors.length));
                    this.palette = new IntColorPalette(nativeColors);
                }

                // The depth is at least 2, as the GIF LZW minimum code size needs it.
                if ((bitDepth & 0xff) < 2) {
                    this.bitDepth = 2;
                }
            }

            return this;
        }
    }
}
