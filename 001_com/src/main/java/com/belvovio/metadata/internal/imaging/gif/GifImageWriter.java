/*
 * Encodes images as GIF data into a Stream through the javax.imageio ImageWriter API, either one
 * image per write call or as a multi-frame sequence. For a single write, a GifMetadata attached to
 * the image is saved as is. Without one, the image is converted to indexed form when needed, given
 * a power-of-two palette, and written as descriptor, palette, graphic control extension, image
 * block and trailer through a short-lived DataStreamReader. A sequence needs setOutput, then
 * prepareWriteSequence, then writeToSequence for each frame, then endWriteSequence. The gifWriter
 * field carries the sequence's writer between these calls, and the headerPending flag makes the
 * header, global palette and extra metadata blocks go out only with the first frame. Static
 * defaults supply the disposal value, delay, transparency and interlacing when no metadata
 * provides them.
 */
package com.belvovio.metadata.internal.imaging.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArrayCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArgbColors;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.TiffRasterCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.gif4.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.gif4.GifPaletteWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.gif4.GifScreenDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.gif5.GifGraphicControlExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.gif5.GifImageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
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
 An extension to the <see cref = "javax.imageio.ImageWriter"/> that provides support
 for GIF format image saving.
*/
public class GifImageWriter extends ImageWriter {
    /**
     * Destination for all writing; write and writeToSequence reject a null value, and reset clears
     * it.
     */
    private Stream output = null;
    /**
     * Raised by prepareWriteSequence and lowered by endWriteSequence and reset; writeToSequence
     * refuses to run while it is false.
     */
    private boolean sequenceOpen = false;
    /**
     * True from prepareWriteSequence until the first writeToSequence call has emitted the screen
     * descriptor, palette and extension blocks, so that later frames add only image data.
     */
    private boolean headerPending = false;

    /**
     Construct a new GifImageWriter
     @param originator the originating <see cref = "javax.imageio.spi.ImageWriterSpi"/>
    */
    public GifImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    /**
     Sets the destination to the given <see cref = "Stream"/>; other kinds of output are ignored.
     @param output the <see cref = "Stream"/> to use for future writing.
    */
    @Override
    public void setOutput(Object output) {
        // Anything that is not a Stream, null included, leaves the previous destination in place,
        // so a later write still targets the old stream, or fails with output == null if none was
        // ever set.
        if (output != null && output instanceof Stream) {
            this.output = (Stream) output;
        }
    }

    /**
     Returns true, since this writer supports writing of image sequences.
     @return true in any case
    */
    @Override
    public boolean canWriteSequence() {
        return true;
    }

    /**
     Prepares a stream to accept calls to writeToSequence.
     @param streamMetadata an IIOMetadata object representing stream metadata, 
     or null to use default values
    */
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws java.io.IOException {
        // gifWriter wraps whatever output holds right now, so setOutput has to come before this
        // call for the frames to reach the intended stream; raising headerPending makes the next
        // frame carry the header.
        sequenceOpen = true;
        headerPending = true;
        gifWriter = new DataStreamReader(output);
    }

    /**
     Writes a full image to the stream, possible with some associated metadata and thumbnails.
     @param iioimage an IIOImage to be written to the stream, possible with some associated metadata and thumbnails.
     @param param an ImageWriteParam, or null (ignored).
    */
    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param) throws java.io.IOException {
        // Checks run in this order, so a missing output is reported before a null image, and an
        // IIOImage holding only a Raster is refused because only RenderedImage content is encoded.
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (iioimage == null) {
            throw new IllegalArgumentException("image == null!");
        }
        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }
        // Guards the call order: frames are accepted only between prepareWriteSequence and
        // endWriteSequence.
        if (!sequenceOpen) {
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");
        }

        RenderedImage renderedImage = iioimage.getRenderedImage();
        // When this yields a GifMetadata, writeImageDescriptor takes the stored screen descriptor
        // and writeImageData writes the stored image block. The rendered image then only matters
        // if no screen descriptor is stored.
        GifMetadata metadata = ValueConverter.castTo(iioimage.getMetadata(), GifMetadata.class);

        // quantizePalette casts to BufferedImage, so an image that needs conversion must be a
        // BufferedImage here; an image that is already suitable skips this step.
        if (requiresConversion(renderedImage)) {
            renderedImage = quantizePalette((BufferedImage) renderedImage);
        }

        // Computed for every frame, but only the first frame writes it as the global table; every
        // frame passes it on to its own image block when there is no metadata.
        ColorPalette palette = buildPalette(renderedImage, metadata);

        // Descriptor, palette and extension blocks have to precede the first image block, so they
        // are emitted once, in this order, before any frame data; clearing the flag keeps later
        // frames from repeating them.
        if (headerPending) {
            writeImageDescriptor(renderedImage, metadata, palette, gifWriter);
            writePalette(palette, gifWriter);
            writeExtensions(metadata);
            headerPending = false;
        }

        // Runs for every frame, the first included, and places its image data after the header.
        writeImageData(renderedImage, metadata, palette, gifWriter);
    }

    /**
     * Builds an exact palette from the image's distinct ARGB values when there are at most 256 of
     * them, indexed by first appearance in a row-by-row scan. For example, a 2x2 image with pixels
     * red, blue, red, green gets red=0, blue=1, green=2 and a 3-entry IndexColorModel.
     */
    private RenderedImage quantizePalette(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // LinkedHashSet drops duplicate colors and keeps insertion order, which fixes each color's
        // palette index.
        Set<Integer> colors = new LinkedHashSet<Integer>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                colors.add(rgb);
            }
        }

        int colorCount = colors.size();
        // At 257 or more distinct colors no exact 8-bit palette exists; exactly 256 still takes
        // the exact path below.
        if (colorCount > 256) // "true color" image
        {
            // too many distinct colors for an exact palette, hand the image to the converter
            return ImageConverter.convert(image);
        } else {
            // One slot per distinct color in each channel array, so the palette is no larger than
            // needed.
            byte[] a = new byte[colorCount];
            byte[] r = new byte[colorCount];
            byte[] g = new byte[colorCount];
            byte[] b = new byte[colorCount];
            int j = 0;

            // Each ARGB int is split into channel bytes, and the & 0xff keeps one channel; for
            // example, 0x80FF0000 gives a=0x80, r=0xFF, g=0, b=0.
            for (Integer argb : colors) {
                a[j] = (byte) ((argb >> 24) & 0xff);
                r[j] = (byte) ((argb >> 16) & 0xff);
                g[j] = (byte) ((argb >> 8) & 0xff);
                b[j] = (byte) ((argb >> 0) & 0xff);
                j++;
            }

            // 8-bit indices with colorCount entries and a separate alpha array, so translucent
            // colors keep their alpha in the palette.
            IndexColorModel colorModel = new IndexColorModel(8, colorCount, r, g, b, a);
            BufferedImage quantizedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
            // Each pixel's color has its own entry in colorModel, so setRGB can store the index of
            // that entry for every pixel.
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    quantizedImage.setRGB(x, y, image.getRGB(x, y));
                }
            }
            return quantizedImage;
        }
    }

    /**
     Writes the GIF trailer and finishes the image sequence.
     The output MUST be manually closed after completion of this method.
    */
    @Override
    public void endWriteSequence() throws java.io.IOException {
        // The trailer goes through the same gifWriter as the frames, so it lands after the last
        // image block. A further sequence needs another prepareWriteSequence call, which resets
        // headerPending and builds a new gifWriter.
        writeTrailer(gifWriter);
        if (gifWriter != null) {
            gifWriter.dispose();
        }

        sequenceOpen = false;
    }

    /**
     Always returns null.
     @param param an ImageWriteParam that will be used to encode the image, or null.
     @return null
    */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     Returns an GifMetadata object containing default setting for encoding a GIF image.
     @param imageType an ImageTypeSpecifier indicating the format of the image to be written (ignored).
     @param param an ImageWriteParam that will be used to encode the image, or null (ignored).
     @return a new GifMetadata object
    */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new GifMetadata();
    }

    /**
     Always returns null.
     @param inData an IIOMetadata object representing metadata to be used to initialize the writer (ignored).
     @param param ImageWriteParam that will be used to encode the image, or null (ignored).
     @return null
    */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    /**
     Always returns null.
     @param inData an IIOMetadata object representing metadata to be used to initialize the writer (ignored).
     @param imageType an ImageTypeSpecifier indicating the destination image.
     @param param ImageWriteParam that will be used to encode the image, or null (ignored).
     @return null
    */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     Append a single static GIF images to the output
     @param streamMetadata an IIOMetadata object representing stream metadata, 
     or null to use default values (ignored)
     @param iioimage an IIOImage to be written; its GifMetadata, if present, is saved as is
     @param param an ImageWriteParam, or null (ignored)
    */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws java.io.IOException {
        // Unlike writeToSequence, this method ignores sequenceOpen and builds its own
        // DataStreamReader, so gifWriter is neither read nor changed here.
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (iioimage == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }
        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }

        RenderedImage renderedImage = iioimage.getRenderedImage();
        GifMetadata metadata = ValueConverter.castTo(iioimage.getMetadata(), GifMetadata.class);

        // With GifMetadata, the stored content is saved to output unchanged, so the rendered
        // image's pixels are not written at all; the flush pushes that content out at once.
        if (metadata != null) {
            metadata.getContent().save(output);
            output.flush();
        } else {
            // Conversion here goes straight to ImageConverter rather than quantizePalette, so even
            // an image with few colors takes the converter's path.
            if (requiresConversion(renderedImage)) {
                renderedImage = ImageConverter.convert(renderedImage);
            }

            // A fresh writer per call keeps single writes apart from any open sequence; the
            // finally block disposes it even when encoding throws.
            DataStreamReader writer = new DataStreamReader(output);
            try {
                // buildPalette casts the color model to IndexColorModel, so the image has to be
                // indexed by this point.
                ColorPalette palette = buildPalette(renderedImage, null);
                writeImageDescriptor(renderedImage, null, palette, writer);
                writePalette(palette, writer);
                writeImageData(renderedImage, null, palette, writer);
                // Same layout as sequence mode minus the extension blocks, with the trailer
                // closing this single image.
                writeTrailer(writer);
            } finally {
                writer.dispose();
            }
        }
    }

    /**
     * Writer for the open sequence; prepareWriteSequence creates it, and writeToSequence,
     * writeExtensions and endWriteSequence use it.
     */
    private DataStreamReader gifWriter;
    /**
     * These four defaults are static, so all writer instances share them; no code in this class
     * assigns them, so they keep these values.
     */
    private static byte disposalMethod = 0;
    private static byte frameDelay = 0;
    /**
     * Goes only into a screen descriptor built here; per-frame transparency in writeImageData
     * comes from the color model instead.
     */
    private static byte transparentIndex = -1;
    private static boolean interlaced = false;

    /**
     * Returns the metadata's palette when metadata is given, otherwise one read from the image's
     * IndexColorModel, padded or trimmed to a power of two of at most 256 entries. For example, a
     * model with 5 entries gives an 8-entry table with the first five copied. A null palette from
     * metadata stays null, and the descriptor and writePalette then write no color table.
     */
    private ColorPalette buildPalette(RenderedImage image, GifMetadata metadata) {
        ColorPalette colorPalette = null; // let's use palette from the metadata by default
        if (metadata != null) {
            colorPalette = metadata.getContent().getPalette();
        } else {
            // Unchecked cast; callers run requiresConversion and conversion first so that the
            // model is indexed.
            IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
            int[] colorTable = new int[colorModel.getMapSize()];
            for (int i = 0; i < colorTable.length; i++) {
                int a = colorModel.getAlpha(i);
                int r = colorModel.getRed(i);
                int g = colorModel.getGreen(i);
                int b = colorModel.getBlue(i);
                // Each entry is rebuilt as an ARGB int so that the palette keeps the model's alpha
                // alongside its RGB.
                Color color = new Color(r, g, b, a);
                colorTable[i] = ArgbColors.toArgb(color);
            }

            colorPalette = new ColorMapData(colorTable);
        }
        // The 0 depth is overwritten by normalizePalette whenever the palette is non-null; only
        // the resized table is kept here.
        return new PaletteInfo((byte) 0, colorPalette)
                .normalizePalette()
                .getColorTable();
    }

    /**
     * The color model is cast without a check, so only indexed images may be passed.
     */
    private int getTransparentIndex(RenderedImage image) {
        IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
        // getTransparentPixel returns -1 when there is no transparent entry.
        return colorModel.getTransparentPixel();
    }

    /**
     * Repeats the normalization only to read its bit depth: a 16-entry palette gives 4, and a
     * 2-entry palette gives 2 because depths below 2 are raised. A null palette leaves the depth
     * at 0.
     */
    private byte getPaletteBitDepth(ColorPalette colorPalette) {
        return new PaletteInfo((byte) 0, colorPalette)
                .normalizePalette()
                .getBitDepth();
    }

    /**
     * A screen descriptor stored in metadata takes precedence; otherwise one is built from the
     * image size, the palette size and the static defaults. Either way it is written to the given
     * writer.
     */
    private void writeImageDescriptor(
            RenderedImage image,
            GifMetadata metadata,
            ColorPalette colorPalette,
            DataStreamReader writer) {
        GifScreenDescriptor screenDescriptor = null;
        if (metadata != null) {
            screenDescriptor = metadata.getScreenDescriptor();
        }

        if (screenDescriptor == null) {
            byte flags;
            // With no palette the flags are packed for size 0 and no table, in step with
            // writePalette, which writes nothing for a null palette.
            if (colorPalette == null) {
                flags = GifScreenDescriptor.packFlags(0, false, false, disposalMethod);
            } else {
                flags = GifScreenDescriptor.packFlags(colorPalette.getSize(), true, false, disposalMethod);
            }

            // Width and height come from the image, while transparency and delay use the shared
            // static defaults, so every built descriptor carries the same values for those.
            screenDescriptor = new GifScreenDescriptor(
                    image.getWidth(),
                    image.getHeight(),
                    flags,
                    transparentIndex,
                    frameDelay);
        }
        screenDescriptor.write(writer);
    }

    /**
     * Writes one frame: either the metadata's image block, preceded by its graphic control block
     * when it has one, or a new graphic control extension and image block built from the image's
     * pixels and the given palette.
     */
    private void writeImageData(
            RenderedImage image,
            GifMetadata metadata,
            ColorPalette colorPalette,
            DataStreamReader writer
    ) throws IOException {
        if (metadata != null) {
            GifImageBlock imageBlock = metadata.getImageBlock();
            // The control block is saved before the image block so that it applies to that image.
            GifGraphicControlExtension extension = imageBlock.getGraphicControlBlock();
            if (extension != null) {
                extension.save(writer.getStream());
            }

            imageBlock.save(writer.getStream());
        } else {
            // The index is kept as an int so entries above 127 keep the transparency flag and the
            // disposal value below.
            int transparentIndex = getTransparentIndex(image);
            // Example: transparent pixel 5 gives flag true, index byte 5 and disposal 2; no
            // transparent pixel gives -1, flag false, index byte 0xFF and disposal 0.
            GifGraphicControlExtension extension = new GifGraphicControlExtension(
                    0,
                    transparentIndex != -1,
                    (byte) transparentIndex,
                    false,
                    transparentIndex >= 0 ? 2 : 0);

            // This path always writes a graphic control extension, even when the image has no
            // transparent pixel.
            extension.save(writer.getStream());

            // The origin comes from getMinX and getMinY, which are 0 for a BufferedImage; the bit
            // depth is the one normalizePalette derives for this palette.
            GifImageBlock imageBlock = new GifImageBlock(
                    image.getMinX(),
                    image.getMinY(),
                    image.getWidth(),
                    image.getHeight(),
                    colorPalette,
                    false,
                    interlaced,
                    getPaletteBitDepth(colorPalette));

            // The cast means this path needs a BufferedImage; the pixel ints go to the block's
            // data writer before the block itself is saved.
            int[] pixels = TiffRasterCopier.getPixels((BufferedImage) image);
            imageBlock.writePixels(imageBlock.getDataWriter(), pixels);
            imageBlock.save(writer.getStream());
        }
    }

    /**
     * Copies every stored block except graphic control extensions and image blocks, which
     * writeImageData writes per frame, so the remaining blocks appear once, after the global
     * palette. It uses gifWriter and is called only from the sequence header step.
     */
    private void writeExtensions(GifMetadata metadata) {
        if (metadata != null) {
            for (GifBlock block : metadata.getContent().getBlocks()) {
                if (!(block instanceof GifGraphicControlExtension ||
                        block instanceof GifImageBlock)) {
                    block.save(gifWriter.getStream());
                }
            }
        }
    }

    /**
     * Called once per output: at the end of write, or from endWriteSequence after the last frame.
     */
    private void writeTrailer(DataStreamReader writer) {
        writer.writeByte((byte) 0x3B); // trailer
        writer.writeBlock(writer.getBuffer());
    }

    /**
     * A null palette writes nothing, matching the descriptor flags built for size 0.
     */
    private void writePalette(ColorPalette colorPalette, DataStreamReader writer) {
        if (colorPalette != null) {
            GifPaletteWriter.write(writer, colorPalette);
        }
    }

    /**
     * Gives a DirectColorModel image of at most 256 pixels a palette with one entry per pixel, at
     * index y * width + x, then draws the image onto an indexed copy. For example, 16x16 yields
     * 256 entries, while 17x16 (272 pixels) or any other kind of color model returns the image
     * unchanged.
     */
    private BufferedImage convertToIndexed(BufferedImage image) {
        ColorModel colorModel = image.getColorModel();
        if (colorModel instanceof DirectColorModel &&
                (image.getWidth() * image.getHeight() <= 256)) {
            DirectColorModel directModel = (DirectColorModel) colorModel;
            // Duplicate colors get duplicate entries, and with no alpha array the resulting model
            // is fully opaque.
            byte r[] = new byte[image.getWidth() * image.getHeight()];
            byte b[] = new byte[image.getWidth() * image.getHeight()];
            byte g[] = new byte[image.getWidth() * image.getHeight()];
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    int rgb = image.getRGB(x, y);
                    int idx = y * image.getWidth() + x;
                    r[idx] = (byte) ((rgb >> 16) & 0xFF);
                    g[idx] = (byte) ((rgb >> 8) & 0xFF);
                    b[idx] = (byte) ((rgb) & 0xFF);
                }
            }

            IndexColorModel indexModel =
                    new IndexColorModel(8, image.getWidth() * image.getHeight(),
                            r, g, b);
            BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(),
                    BufferedImage.TYPE_BYTE_INDEXED, indexModel);

            // drawImage maps each source pixel to a color in indexModel; every pixel's color is
            // one of its entries, so each pixel finds an exact match.
            Graphics2D indexG = indexedImage.createGraphics();
            indexG.drawImage(image, 0, 0, null);
            indexG.dispose();

            return indexedImage;
        } else {
            return image;
        }
    }

    /**
     * Example: a TYPE_INT_RGB image has a DirectColorModel and needs conversion, while
     * TYPE_BYTE_INDEXED has one 8-bit band and an IndexColorModel and is written as is.
     */
    private boolean requiresConversion(RenderedImage im) {
        SampleModel source = im.getSampleModel();
        ColorModel targetColorModel = im.getColorModel();

        // Any image that is not indexed, or has more than one band or more than 8 bits per sample
        // or color component, needs conversion before it can be indexed.
        return !(targetColorModel instanceof IndexColorModel) ||
                source.getNumBands() != 1 ||
                source.getSampleSize()[0] > 8 ||
                targetColorModel.getComponentSize()[0] > 8;
    }

    /**
     * Returns a fixed 256-entry palette in which every entry is fully opaque (alpha 0xFF); each
     * color is turned into an ARGB int before it is stored.
     */
    private static ColorPalette createDefaultPalette() {
        int[] colorTable = new int[256];

        // Arguments are in alpha, red, green, blue order, as makeArgbColor expects.
        colorTable[0] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x00, 0x00));
        colorTable[1] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x00, 0x00));
        colorTable[2] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x80, 0x00));
        colorTable[3] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x80, 0x00));
        colorTable[4] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x00, 0x80));
        colorTable[5] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x00, 0x80));
        colorTable[6] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x80, 0x80));
        colorTable[7] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xC0, 0xC0));
        colorTable[8] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xA0, 0xA0));
        colorTable[9] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xF0, 0xF0, 0xF0));
        colorTable[10] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x20, 0x00));
        colorTable[11] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x20, 0x00));
        colorTable[12] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x20, 0x00));
        colorTable[13] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x20, 0x00));
        colorTable[14] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x20, 0x00));
        colorTable[15] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x20, 0x00));
        colorTable[16] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x40, 0x00));
        colorTable[17] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x40, 0x00));
        colorTable[18] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x40, 0x00));
        colorTable[19] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x40, 0x00));
        colorTable[20] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x40, 0x00));
        colorTable[21] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x40, 0x00));
        colorTable[22] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x40, 0x00));
        colorTable[23] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x40, 0x00));
        colorTable[24] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x60, 0x00));
        colorTable[25] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x60, 0x00));
        colorTable[26] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x60, 0x00));
        colorTable[27] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x60, 0x00));
        colorTable[28] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x60, 0x00));
        colorTable[29] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x60, 0x00));
        colorTable[30] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x60, 0x00));
        colorTable[31] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x60, 0x00));
        colorTable[32] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x80, 0x00));
        colorTable[33] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x80, 0x00));
        colorTable[34] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x80, 0x00));
        colorTable[35] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x80, 0x00));
        colorTable[36] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x80, 0x00));
        colorTable[37] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x80, 0x00));
        colorTable[38] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x80, 0x00));
        colorTable[39] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x80, 0x00));
        colorTable[40] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xA0, 0x00));
        colorTable[41] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xA0, 0x00));
        colorTable[42] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xA0, 0x00));
        colorTable[43] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xA0, 0x00));
        colorTable[44] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xA0, 0x00));
        colorTable[45] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xA0, 0x00));
        colorTable[46] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xA0, 0x00));
        colorTable[47] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xA0, 0x00));
        colorTable[48] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xC0, 0x00));
        colorTable[49] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xC0, 0x00));
        colorTable[50] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xC0, 0x00));
        colorTable[51] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xC0, 0x00));
        colorTable[52] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xC0, 0x00));
        colorTable[53] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xC0, 0x00));
        colorTable[54] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xC0, 0x00));
        colorTable[55] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xC0, 0x00));
        colorTable[56] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xE0, 0x00));
        colorTable[57] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xE0, 0x00));
        colorTable[58] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xE0, 0x00));
        colorTable[59] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xE0, 0x00));
        colorTable[60] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xE0, 0x00));
        colorTable[61] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xE0, 0x00));
        colorTable[62] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xE0, 0x00));
        colorTable[63] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xE0, 0x00));
        colorTable[64] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x00, 0x40));
        colorTable[65] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x00, 0x40));
        colorTable[66] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x00, 0x40));
        colorTable[67] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x00, 0x40));
        colorTable[68] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x00, 0x40));
        colorTable[69] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x00, 0x40));
        colorTable[70] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x00, 0x40));
        colorTable[71] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x00, 0x40));
        colorTable[72] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x20, 0x40));
        colorTable[73] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x20, 0x40));
        colorTable[74] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x20, 0x40));
        colorTable[75] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x20, 0x40));
        colorTable[76] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x20, 0x40));
        colorTable[77] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x20, 0x40));
        colorTable[78] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x20, 0x40));
        colorTable[79] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x20, 0x40));
        colorTable[80] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x40, 0x40));
        colorTable[81] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x40, 0x40));
        colorTable[82] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x40, 0x40));
        colorTable[83] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x40, 0x40));
        colorTable[84] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x40, 0x40));
        colorTable[85] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x40, 0x40));
        colorTable[86] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x40, 0x40));
        colorTable[87] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x40, 0x40));
        colorTable[88] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x60, 0x40));
        colorTable[89] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x60, 0x40));
        colorTable[90] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x60, 0x40));
        colorTable[91] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x60, 0x40));
        colorTable[92] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x60, 0x40));
        colorTable[93] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x60, 0x40));
        colorTable[94] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x60, 0x40));
        colorTable[95] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x60, 0x40));
        colorTable[96] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x80, 0x40));
        colorTable[97] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x80, 0x40));
        colorTable[98] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x80, 0x40));
        colorTable[99] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x80, 0x40));
        colorTable[100] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x80, 0x40));
        colorTable[101] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x80, 0x40));
        colorTable[102] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x80, 0x40));
        colorTable[103] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x80, 0x40));
        colorTable[104] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xA0, 0x40));
        colorTable[105] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xA0, 0x40));
        colorTable[106] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xA0, 0x40));
        colorTable[107] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xA0, 0x40));
        colorTable[108] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xA0, 0x40));
        colorTable[109] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xA0, 0x40));
        colorTable[110] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xA0, 0x40));
        colorTable[111] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xA0, 0x40));
        colorTable[112] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xC0, 0x40));
        colorTable[113] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xC0, 0x40));
        colorTable[114] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xC0, 0x40));
        colorTable[115] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xC0, 0x40));
        colorTable[116] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xC0, 0x40));
        colorTable[117] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xC0, 0x40));
        colorTable[118] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xC0, 0x40));
        colorTable[119] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xC0, 0x40));
        colorTable[120] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xE0, 0x40));
        colorTable[121] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xE0, 0x40));
        colorTable[122] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xE0, 0x40));
        colorTable[123] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xE0, 0x40));
        colorTable[124] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xE0, 0x40));
        colorTable[125] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xE0, 0x40));
        colorTable[126] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xE0, 0x40));
        colorTable[127] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xE0, 0x40));
        colorTable[128] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x00, 0x80));
        colorTable[129] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x00, 0x80));
        colorTable[130] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x00, 0x80));
        colorTable[131] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x00, 0x80));
        colorTable[132] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x00, 0x80));
        colorTable[133] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x00, 0x80));
        colorTable[134] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x00, 0x80));
        colorTable[135] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x00, 0x80));
        colorTable[136] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x20, 0x80));
        colorTable[137] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x20, 0x80));
        colorTable[138] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x20, 0x80));
        colorTable[139] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x20, 0x80));
        colorTable[140] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x20, 0x80));
        colorTable[141] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x20, 0x80));
        colorTable[142] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x20, 0x80));
        colorTable[143] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x20, 0x80));
        colorTable[144] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x40, 0x80));
        colorTable[145] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x40, 0x80));
        colorTable[146] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x40, 0x80));
        colorTable[147] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x40, 0x80));
        colorTable[148] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x40, 0x80));
        colorTable[149] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x40, 0x80));
        colorTable[150] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x40, 0x80));
        colorTable[151] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x40, 0x80));
        colorTable[152] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x60, 0x80));
        colorTable[153] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x60, 0x80));
        colorTable[154] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x60, 0x80));
        colorTable[155] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x60, 0x80));
        colorTable[156] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x60, 0x80));
        colorTable[157] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x60, 0x80));
        colorTable[158] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x60, 0x80));
        colorTable[159] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x60, 0x80));
        colorTable[160] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x80, 0x80));
        colorTable[161] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x80, 0x80));
        colorTable[162] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x80, 0x80));
        colorTable[163] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x80, 0x80));
        colorTable[164] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x80, 0x80));
        colorTable[165] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x80, 0x80));
        colorTable[166] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x80, 0x80));
        colorTable[167] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x80, 0x80));
        colorTable[168] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xA0, 0x80));
        colorTable[169] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xA0, 0x80));
        colorTable[170] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xA0, 0x80));
        colorTable[171] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xA0, 0x80));
        colorTable[172] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xA0, 0x80));
        colorTable[173] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xA0, 0x80));
        colorTable[174] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xA0, 0x80));
        colorTable[175] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xA0, 0x80));
        colorTable[176] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xC0, 0x80));
        colorTable[177] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xC0, 0x80));
        colorTable[178] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xC0, 0x80));
        colorTable[179] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xC0, 0x80));
        colorTable[180] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xC0, 0x80));
        colorTable[181] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xC0, 0x80));
        colorTable[182] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xC0, 0x80));
        colorTable[183] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xC0, 0x80));
        colorTable[184] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xE0, 0x80));
        colorTable[185] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xE0, 0x80));
        colorTable[186] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xE0, 0x80));
        colorTable[187] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xE0, 0x80));
        colorTable[188] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xE0, 0x80));
        colorTable[189] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xE0, 0x80));
        colorTable[190] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xE0, 0x80));
        colorTable[191] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xE0, 0x80));
        colorTable[192] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x00, 0xC0));
        colorTable[193] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x00, 0xC0));
        colorTable[194] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x00, 0xC0));
        colorTable[195] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x00, 0xC0));
        colorTable[196] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x00, 0xC0));
        colorTable[197] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x00, 0xC0));
        colorTable[198] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x00, 0xC0));
        colorTable[199] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x00, 0xC0));
        colorTable[200] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x20, 0xC0));
        colorTable[201] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x20, 0xC0));
        colorTable[202] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x20, 0xC0));
        colorTable[203] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x20, 0xC0));
        colorTable[204] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x20, 0xC0));
        colorTable[205] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x20, 0xC0));
        colorTable[206] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x20, 0xC0));
        colorTable[207] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x20, 0xC0));
        colorTable[208] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x40, 0xC0));
        colorTable[209] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x40, 0xC0));
        colorTable[210] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x40, 0xC0));
        colorTable[211] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x40, 0xC0));
        colorTable[212] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x40, 0xC0));
        colorTable[213] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x40, 0xC0));
        colorTable[214] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x40, 0xC0));
        colorTable[215] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x40, 0xC0));
        colorTable[216] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x60, 0xC0));
        colorTable[217] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x60, 0xC0));
        colorTable[218] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x60, 0xC0));
        colorTable[219] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x60, 0xC0));
        colorTable[220] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x60, 0xC0));
        colorTable[221] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x60, 0xC0));
        colorTable[222] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x60, 0xC0));
        colorTable[223] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x60, 0xC0));
        colorTable[224] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x80, 0xC0));
        colorTable[225] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0x80, 0xC0));
        colorTable[226] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0x80, 0xC0));
        colorTable[227] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0x80, 0xC0));
        colorTable[228] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x80, 0xC0));
        colorTable[229] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0x80, 0xC0));
        colorTable[230] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0x80, 0xC0));
        colorTable[231] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0x80, 0xC0));
        colorTable[232] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xA0, 0xC0));
        colorTable[233] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xA0, 0xC0));
        colorTable[234] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xA0, 0xC0));
        colorTable[235] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xA0, 0xC0));
        colorTable[236] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xA0, 0xC0));
        colorTable[237] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xA0, 0xC0));
        colorTable[238] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xC0, 0xA0, 0xC0));
        colorTable[239] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xE0, 0xA0, 0xC0));
        colorTable[240] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xC0, 0xC0));
        colorTable[241] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x20, 0xC0, 0xC0));
        colorTable[242] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x40, 0xC0, 0xC0));
        colorTable[243] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x60, 0xC0, 0xC0));
        colorTable[244] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0xC0, 0xC0));
        colorTable[245] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xC0, 0xC0));
        colorTable[246] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xFF, 0xFB, 0xF0));
        colorTable[247] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xA0, 0xA0, 0xA4));
        colorTable[248] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x80, 0x80, 0x80));
        colorTable[249] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xFF, 0x00, 0x00));
        colorTable[250] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xFF, 0x00));
        colorTable[251] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xFF, 0xFF, 0x00));
        colorTable[252] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0x00, 0xFF));
        colorTable[253] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xFF, 0x00, 0xFF));
        colorTable[254] = ArgbColors.toArgb(makeArgbColor(0xFF, 0x00, 0xFF, 0xFF));
        colorTable[255] = ArgbColors.toArgb(makeArgbColor(0xFF, 0xFF, 0xFF, 0xFF));

        // 256 is already a power of two, so normalizePalette would keep this table at its size
        // with bit depth 8.
        return new ColorMapData(colorTable);
    }

    /**
     * Reorders the arguments from ARGB order into Color's (r, g, b, a) constructor; each must lie
     * in 0..255, or Color throws IllegalArgumentException.
     */
    private static java.awt.Color makeArgbColor(int a, int r, int g, int b) {
        return new java.awt.Color(r, g, b, a);
    }

    /**
     Restores the GifImageWriter to its initial state.
    */
    @Override
    public void reset() {
        // Clears the flags and output but leaves gifWriter as it was; prepareWriteSequence
        // replaces it for the next sequence, and write does not use it.
        sequenceOpen = false;
        headerPending = false;
        output = null;
    }

    /**
     * Pairs a palette with its bit depth. normalizePalette changes both in place and returns this,
     * so buildPalette and getPaletteBitDepth can chain the calls. It is an inner class but reads
     * no state of the writer.
     */
    private class PaletteInfo {
        private byte bitDepth;
        private ColorPalette colorTable;

        public PaletteInfo(byte bitDepth, ColorPalette colorTable) {
            this.bitDepth = bitDepth;
            this.colorTable = colorTable;
        }

        public byte getBitDepth() {
            return bitDepth;
        }

        public ColorPalette getColorTable() {
            return colorTable;
        }

        // pads the palette to a power of two (at most 256 entries) and derives its bit depth (2..8)
        public PaletteInfo normalizePalette() {
            // For a null palette the depth keeps its constructor value (0 in every caller here),
            // and the table stays null.
            if (colorTable != null) {
                // c grows to the smallest power of two at least as large as the palette, starting
                // at 2, with bitDepth as its log2; for example, 5 colors step c 2, 4, 8 and
                // bitDepth 1, 2, 3.
                bitDepth = 1;
                int c = 2;
                while (c < colorTable.getSize()) {
                    c <<= 1;
                    bitDepth++;
                }

                // Above 256 colors the loop passes 8 bits (300 colors reach c=512 and bitDepth 9),
                // so both are clamped to 256 and 8; the & 0xFF reads the byte as unsigned.
                if ((bitDepth & 0xFF) > 8) {
                    bitDepth = 8;
                    c = 1 << 8;
                }

                // Resizing copies min(c, size) entries: padding leaves the extra slots as
                // newIntArray created them, and clamping drops entries past 256, so 300 colors
                // keep the first 256. An empty palette becomes 2 entries.
                if (c != colorTable.getSize()) {
                    int[] original = colorTable.getColors();
                    int[] newColors = ArrayCloner.newIntArray(c);
                    System.arraycopy(original, 0, newColors, 0, Math.min(newColors.length, original.length));
                    colorTable = new ColorMapData(newColors);
                }
                // Palettes of 1 or 2 colors end with c = 2 but bitDepth 1, which is raised to 2
                // here while the table keeps 2 entries.
                if ((bitDepth & 0xFF) < 2) bitDepth = 2;
            }

            return this;
        }
    }
}
