/*
 * Writes GIF data to a DataStream, either as one complete image through write or as an animation
 * through prepareWriteSequence, repeated writeToSequence calls and endWriteSequence. Each path
 * builds a normalized palette, and emits the screen descriptor, that palette, frame blocks and a
 * trailer byte through an OffsetStream wrapped around the output. In sequence mode, one
 * OffsetStream is created at prepare time and kept in dataWriter, and the pendingHeader flag makes
 * only the first frame emit the descriptor, palette and extra metadata blocks. When an image
 * carries GifMetadata, its stored descriptor, palette and blocks are written in place of data
 * derived from the pixels. The static fields are defaults shared by every instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.LogicalScreenDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.ColorProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.GifGraphicControlExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.imaging.pixels3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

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
 * An {@link javax.imageio.ImageWriter} implementation for GIF images that
 * allows to write out sequences of images to animated GIFs.
 *
 */
public class TypeCast extends ImageWriter {

    /**
     * Static defaults shared by all writers; none of the four is assigned anywhere in the shown
     * code, so every descriptor and frame built without metadata uses these values.
     */
    private static byte					disposalMethod	= 0;
    private static byte					backgroundIndex	= 0;
    /**
     * Passed as-is into each LogicalScreenDescriptor built without metadata; writeImageDescriptor
     * declares a local of the same name that shadows it.
     */
    private static byte					transparentIndex	= -1;
    /**
     * Forwarded to every ColorProfileSegment built from pixels, so all frames share one interlace
     * setting.
     */
    private static boolean				interlaced		= false;

    /**
     * Only a DataStream is accepted; the sequence path wraps it once in prepareWriteSequence,
     * while write wraps it anew on every call.
     */
    private DataStream			output			= null;
    /**
     * Guards writeToSequence; set by prepareWriteSequence and cleared by endWriteSequence and
     * reset.
     */
    private boolean					sequenceStarted	= false;
    /**
     * True from prepareWriteSequence until the first frame has written the header parts, so later
     * frames write only their own blocks.
     */
    private boolean					pendingHeader	= false;
    /**
     * Created in prepareWriteSequence around the output current at that moment and disposed in
     * endWriteSequence; a setOutput call in between does not change where frames go.
     */
    private OffsetStream dataWriter;

    /**
     * Constructs a new writer given an {@link javax.imageio.spi.ImageWriterSpi}.
     *
     * @param ImageWriterSpi
     */
    public TypeCast(ImageWriterSpi ImageWriterSpi) {
        // Holds no setup of its own; output and sequence state stay at their defaults until
        // setOutput and prepareWriteSequence are called.
        super(ImageWriterSpi);
    }

    @Override
    public void setOutput(Object output) {
        // Any other type, and null, is ignored without error and the previous output is kept, so
        // null cannot clear it; reset does that.
        if ((output != null) && (output instanceof DataStream)) {
            this.output = (DataStream) output;
        }
    }

    @Override
    public boolean canWriteSequence() {
        // Enables the sequence API below, which ImageWriter callers check before using
        // prepareWriteSequence.
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {

        // The stream metadata argument is ignored; setOutput must come first because the
        // OffsetStream captures the output held right now.
        this.sequenceStarted = true;
        this.pendingHeader = true;
        dataWriter = new OffsetStream(this.output);
    }

    @Override
    public void writeToSequence(IIOImage iiOimage, ImageWriteParam param) throws IOException {
        // Checks run in this order, so a missing output is reported before a missing image or a
        // missing prepareWriteSequence call.
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (iiOimage == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // Only RenderedImage content is written; images given as a Raster are refused.
        if (iiOimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }
        if (!this.sequenceStarted) {
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");
        }

        RenderedImage RenderedImage = iiOimage.getRenderedImage();
        // The metadata may be null here; palette building, the header and the frame block each
        // have a separate branch for that case.
        GifMetadata metadata = ValueConverter.tryCast(iiOimage.getMetadata(), GifMetadata.class);
        // The cast means an image needing conversion must be a BufferedImage, otherwise a
        // ClassCastException is thrown.
        if (requiresConversion(RenderedImage)) {
            RenderedImage = toIndexedImage((BufferedImage) RenderedImage);
        }

        // Built before the header check because both the header and every frame block need the
        // normalized palette.
        Palette palette = buildPalette(RenderedImage, metadata);

        // Header parts are written only for the first frame, in the order screen descriptor,
        // palette, then extra blocks; all later frames reuse them.
        if (this.pendingHeader) {

            writeImageData(RenderedImage, metadata, palette, dataWriter);
            writePalette(palette, dataWriter);
            // Takes no writer argument and writes through dataWriter, which is set only in
            // sequence mode.
            writeMetadataExtensions(metadata);

            pendingHeader = false;
        }

        // Runs for every frame, the first included, after the header parts when they were written.
        writeImageDescriptor(RenderedImage, metadata, palette, dataWriter);
    }

    /**
     * Gathers the distinct ARGB values of the image; up to 256 of them become an exact palette
     * with alpha kept, and more than that are handed to ColorQuantizer. For a 2x1 image of red
     * then blue the palette is index 0 red, index 1 blue.
     */
    private RenderedImage toIndexedImage(BufferedImage image) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Insertion order keeps palette indices in row-major first-seen order, so the same image
        // always yields the same palette.
        Set<Integer> colors = new LinkedHashSet<Integer>();
        for (int y=0; y<imageHeight; y++) {
            for (int x=0; x<imageWidth; x++) {
                colors.add(image.getRGB(x, y));
            }
        }

        // 256 is the most entries an 8-bit palette index can address.
        if (colors.size() > 256) {
            return ColorQuantizer.quantize(image);
        }

        byte alpha[] = new byte[colors.size()];
        byte red[] = new byte[colors.size()];
        byte green[] = new byte[colors.size()];
        byte blue[] = new byte[colors.size()];
        int i = 0;
        for (int color : colors) {
            // Unpacks ARGB by shifting, e.g. 0x80FF0000 gives alpha 0x80, red 0xFF, green 0 and
            // blue 0.
            alpha[i] = (byte) ((color >> 24) & 0xFF);
            red[i] = (byte) ((color >> 16) & 0xFF);
            green[i] = (byte) ((color >> 8) & 0xFF);
            blue[i] = (byte) ((color >> 0) & 0xFF);
            i++;
        }

        // Always 8 bits per index, even when only a few colors are used; the GIF bit depth is
        // derived later from the palette size.
        IndexColorModel cm = new IndexColorModel(8, colors.size(), red, green, blue, alpha);
        BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, cm);

        for (int y=0; y<image.getHeight(); y++) {
            for (int x=0; x<image.getWidth(); x++) {
                // Each source color is an entry in the palette, so every pixel has an exact entry
                // to map to.
                indexedImage.setRGB(x, y, image.getRGB(x, y));
            }
        }
        return indexedImage;
    }

    @Override
    public void endWriteSequence() throws IOException {

        // The trailer goes out before the stream is disposed; pendingHeader is not reset here
        // because prepareWriteSequence sets it again.
        writeTrailer(dataWriter);
        if (this.dataWriter != null) {
            this.dataWriter.dispose();
        }
        this.sequenceStarted = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // No stream metadata is offered.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Metadata from here is a GifMetadata, so passing it back in an IIOImage sends write and
        // writeToSequence down their metadata paths.
        return new GifMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // Conversion is not supported; callers get null.
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Conversion is not supported; callers get null.
        return null;
    }

    /**
     * Writes one complete GIF; it does not check or touch the sequence state and uses its own
     * OffsetStream.
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iiOimage, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (iiOimage == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }
        if (iiOimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }

        RenderedImage RenderedImage = iiOimage.getRenderedImage();
        GifMetadata metadata = ValueConverter.tryCast(iiOimage.getMetadata(), GifMetadata.class);

        // With metadata, the stored image data is copied to the output and the rendered image is
        // not read at all.
        if (metadata != null) {
            metadata.getImageData().write(this.output);
            output.flush();
        }
        else {
            // Unlike toIndexedImage, this path always quantizes a non-indexed image, even when it
            // has 256 or fewer colors.
            if (requiresConversion(RenderedImage)) {
                RenderedImage = ColorQuantizer.quantize(RenderedImage);
            }

            // A fresh writer per call; the finally block disposes it even when a step throws.
            OffsetStream writer = new OffsetStream(this.output);
            try {

                // Writes a whole file in order: screen descriptor, palette, frame block with its
                // pixels, trailer.
                Palette palette = buildPalette(RenderedImage, null);
                this.writeImageData(RenderedImage, null, palette, writer);
                this.writePalette(palette, writer);
                this.writeImageDescriptor(RenderedImage, null, palette, writer);
                this.writeTrailer(writer);
            }
            finally {
                writer.dispose();
            }
        }
    }

    /**
     * Takes the palette from metadata when given, otherwise reads every entry of the image's
     * IndexColorModel; that cast relies on the caller having converted the image first.
     */
    private Palette buildPalette(RenderedImage image, GifMetadata metadata) {
        Palette palette = null;
        if (metadata != null) {
            palette = metadata.getImageData().getPalette();
        }
        else {
            IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
            int[] intColors = new int[colorModel.getMapSize()];
            for (int i = 0; i < intColors.length; i++) {
                int alpha = colorModel.getAlpha(i);
                int red = colorModel.getRed(i);
                int green = colorModel.getGreen(i);
                int blue = colorModel.getBlue(i);
                // Each entry is packed to ARGB through a Color, keeping per-entry alpha.
                intColors[i] = ColorUtils.colorToArgb(new Color(red, green, blue, alpha));
            }

            palette = new ArrayPalette(intColors);
        }


        // simplify and normalize palette
        PaletteInfo paletteInfo = new PaletteInfo((byte) 0, palette);
        // Padding to a power of two, e.g. 5 colors become 8 entries; a null palette from metadata
        // passes through as null.
        return paletteInfo.normalize().getPalette();
    }

    /**
     * getTransparentPixel returns -1 when the color model has no transparent index.
     */
    private int getTransparentIndex(RenderedImage image) {
        // Requires an IndexColorModel, like buildPalette.
        return ((IndexColorModel) image.getColorModel()).getTransparentPixel();
    }

    /**
     * Recomputes the bit depth on a new PaletteInfo. For an 8-entry palette the loop doubles 2 to
     * 4 to 8 and returns 3; for 2 entries the loop does not run and the floor raises 1 to 2.
     */
    private byte getBitDepth(Palette palette) {
        PaletteInfo info = new PaletteInfo((byte) 0, palette);
        PaletteInfo normalInfo = info.normalize();
        return normalInfo.getBitDepth();
    }

    private void writeImageData(RenderedImage image, GifMetadata metadata, Palette palette, OffsetStream writer) {

        // A descriptor stored in metadata wins; otherwise one is built from the image size, the
        // palette size and the static defaults.
        LogicalScreenDescriptor descriptor = metadata != null ? metadata.getScreenDescriptor() : null;
        if (descriptor == null) {
            byte packedFlags = 0x0;
            // Without a palette, size 0 and false are encoded in place of the palette size and
            // true.
            if (palette == null) {
                packedFlags = LogicalScreenDescriptor.encodePackedFlags(0, false, false, TypeCast.disposalMethod);
            }
            else {
                packedFlags = LogicalScreenDescriptor.encodePackedFlags(palette.getSize(), true, false, TypeCast.disposalMethod);
            }

            descriptor = new LogicalScreenDescriptor(
                image.getWidth(), image.getHeight(),
                packedFlags,
                TypeCast.transparentIndex, TypeCast.backgroundIndex);
        }

        descriptor.write(writer);
    }

    /**
     * A null palette writes nothing, so no color entries follow the descriptor.
     */
    private void writePalette(Palette palette, OffsetStream writer) {
        if (palette != null) {
            GifBlocks.writePalette(writer, palette);
        }
    }

    private void writeImageDescriptor(RenderedImage image, GifMetadata metadata, Palette palette, OffsetStream writer) throws IOException {

        // With metadata, its graphic control extension, if any, goes first and then its color
        // profile segment; the image's pixels are not read on this path.
        if (metadata != null) {
            ColorProfileSegment colorProfile = metadata.getColorProfile();
            GifGraphicControlExtension gce = colorProfile.getGraphicControlExtension();
            if (gce != null) {
                gce.writeTo(writer.getBaseStream());
            }

            colorProfile.write(writer.getBaseStream());
        }
        else {
            // getTransparentPixel gives -1 when there is no transparent entry; the flag is set
            // only otherwise.
            int transparentIndex = getTransparentIndex(image);
            // The byte cast keeps the low 8 bits, e.g. index 200 becomes -56 with bits 0xC8; the
            // last argument is 2 when a transparent entry exists and 0 otherwise.
            GifGraphicControlExtension gce = new GifGraphicControlExtension(
                0, transparentIndex != -1, (byte) transparentIndex,
                false,
                transparentIndex >= 0 ? 2 : 0
            );
            gce.writeTo(writer.getBaseStream());

            // The frame takes its position from the image's minimum x and y and its size from
            // width and height; the bit depth comes from the normalized palette.
            ColorProfileSegment colorProfile = new ColorProfileSegment(
                image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(),
                palette,
                false, interlaced, getBitDepth(palette)
            );

            // Requires a BufferedImage; pixels are loaded into the segment at its color depth
            // before the segment is written.
            int[] pixels = PixelConverter.getPixels((BufferedImage) image);
            colorProfile.writePixels(colorProfile.getColorDepth(), pixels);
            colorProfile.write(writer.getBaseStream());
        }
    }

    /**
     * Writes every stored block except graphic control extensions and color profile segments,
     * which writeImageDescriptor emits per frame, so they are not written twice.
     */
    private void writeMetadataExtensions(GifMetadata metadata) {
        if (metadata != null) {
            for (GifBlock block : metadata.getImageData().getBlocks()) {
                if (!(block instanceof GifGraphicControlExtension) && !(block instanceof ColorProfileSegment)) {
                    block.writeBlock(this.dataWriter.getBaseStream());
                }
            }
        }
    }

    private void writeTrailer(OffsetStream writer) {
        // 0x3B marks the end of the GIF stream
        writer.writeByte((byte) 59);

        // Fixes the stream length at the position just after the trailer byte.
        writer.setLength(writer.getPosition());
    }

    /**
     * E.g. a TYPE_INT_ARGB image has a DirectColorModel and needs conversion, while an 8-bit
     * TYPE_BYTE_INDEXED image passes unchanged.
     */
    private boolean requiresConversion(RenderedImage image) {
        SampleModel sm = image.getSampleModel();

        ColorModel cm = image.getColorModel();

        // Conversion is required when the image is not indexed, or has more than one band or more
        // than 8 bits in the first sample or color component, since GIF pixels are single palette
        // indices of at most 8 bits.
        return
            !(cm instanceof IndexColorModel)
            || sm.getNumBands() != 1
            || sm.getSampleSize()[0] > 8
            || cm.getComponentSize()[0] > 8;
    }

    /**
     * Builds a fixed palette from the listed entries, each given as alpha, red, green, blue with
     * alpha 255, and packs each to ARGB.
     */
    private static Palette createDefaultPalette() {
        int[] colors = {
            ColorUtils.colorToArgb(makeColor(255, 0, 0, 0)), ColorUtils.colorToArgb(makeColor(255, 128, 0, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 128, 0)),
            ColorUtils.colorToArgb(makeColor(255, 128, 128, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 0, 128)), ColorUtils.colorToArgb(makeColor(255, 128, 0, 128)),
            ColorUtils.colorToArgb(makeColor(255, 0, 128, 128)), ColorUtils.colorToArgb(makeColor(255, 192, 192, 192)), ColorUtils.colorToArgb(makeColor(255, 160, 160, 160)),
            ColorUtils.colorToArgb(makeColor(255, 240, 240, 240)), ColorUtils.colorToArgb(makeColor(255, 64, 32, 0)), ColorUtils.colorToArgb(makeColor(255, 96, 32, 0)),
            ColorUtils.colorToArgb(makeColor(255, 128, 32, 0)), ColorUtils.colorToArgb(makeColor(255, 160, 32, 0)), ColorUtils.colorToArgb(makeColor(255, 192, 32, 0)),
            ColorUtils.colorToArgb(makeColor(255, 224, 32, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 64, 0)), ColorUtils.colorToArgb(makeColor(255, 32, 64, 0)),
            ColorUtils.colorToArgb(makeColor(255, 64, 64, 0)), ColorUtils.colorToArgb(makeColor(255, 96, 64, 0)), ColorUtils.colorToArgb(makeColor(255, 128, 64, 0)),
            ColorUtils.colorToArgb(makeColor(255, 160, 64, 0)), ColorUtils.colorToArgb(makeColor(255, 192, 64, 0)), ColorUtils.colorToArgb(makeColor(255, 224, 64, 0)),
            ColorUtils.colorToArgb(makeColor(255, 0, 96, 0)), ColorUtils.colorToArgb(makeColor(255, 32, 96, 0)), ColorUtils.colorToArgb(makeColor(255, 64, 96, 0)),
            ColorUtils.colorToArgb(makeColor(255, 96, 96, 0)), ColorUtils.colorToArgb(makeColor(255, 128, 96, 0)), ColorUtils.colorToArgb(makeColor(255, 160, 96, 0)),
            ColorUtils.colorToArgb(makeColor(255, 192, 96, 0)), ColorUtils.colorToArgb(makeColor(255, 224, 96, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 128, 0)),
            ColorUtils.colorToArgb(makeColor(255, 32, 128, 0)), ColorUtils.colorToArgb(makeColor(255, 64, 128, 0)), ColorUtils.colorToArgb(makeColor(255, 96, 128, 0)),
            ColorUtils.colorToArgb(makeColor(255, 128, 128, 0)), ColorUtils.colorToArgb(makeColor(255, 160, 128, 0)), ColorUtils.colorToArgb(makeColor(255, 192, 128, 0)),
            ColorUtils.colorToArgb(makeColor(255, 224, 128, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 160, 0)), ColorUtils.colorToArgb(makeColor(255, 32, 160, 0)),
            ColorUtils.colorToArgb(makeColor(255, 64, 160, 0)), ColorUtils.colorToArgb(makeColor(255, 96, 160, 0)), ColorUtils.colorToArgb(makeColor(255, 128, 160, 0)),
            ColorUtils.colorToArgb(makeColor(255, 160, 160, 0)), ColorUtils.colorToArgb(makeColor(255, 192, 160, 0)), ColorUtils.colorToArgb(makeColor(255, 224, 160, 0)),
            ColorUtils.colorToArgb(makeColor(255, 0, 192, 0)), ColorUtils.colorToArgb(makeColor(255, 32, 192, 0)), ColorUtils.colorToArgb(makeColor(255, 64, 192, 0)),
            ColorUtils.colorToArgb(makeColor(255, 96, 192, 0)), ColorUtils.colorToArgb(makeColor(255, 128, 192, 0)), ColorUtils.colorToArgb(makeColor(255, 160, 192, 0)),
            ColorUtils.colorToArgb(makeColor(255, 192, 192, 0)), ColorUtils.colorToArgb(makeColor(255, 224, 192, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 224, 0)),
            ColorUtils.colorToArgb(makeColor(255, 32, 224, 0)), ColorUtils.colorToArgb(makeColor(255, 64, 224, 0)), ColorUtils.colorToArgb(makeColor(255, 96, 224, 0)),
            ColorUtils.colorToArgb(makeColor(255, 128, 224, 0)), ColorUtils.colorToArgb(makeColor(255, 160, 224, 0)), ColorUtils.colorToArgb(makeColor(255, 192, 224, 0)),
            ColorUtils.colorToArgb(makeColor(255, 224, 224, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 0, 64)), ColorUtils.colorToArgb(makeColor(255, 32, 0, 64)),
            ColorUtils.colorToArgb(makeColor(255, 64, 0, 64)), ColorUtils.colorToArgb(makeColor(255, 96, 0, 64)), ColorUtils.colorToArgb(makeColor(255, 128, 0, 64)),
            ColorUtils.colorToArgb(makeColor(255, 160, 0, 64)), ColorUtils.colorToArgb(makeColor(255, 192, 0, 64)), ColorUtils.colorToArgb(makeColor(255, 224, 0, 64)),
            ColorUtils.colorToArgb(makeColor(255, 0, 32, 64)), ColorUtils.colorToArgb(makeColor(255, 32, 32, 64)), ColorUtils.colorToArgb(makeColor(255, 64, 32, 64)),
            ColorUtils.colorToArgb(makeColor(255, 96, 32, 64)), ColorUtils.colorToArgb(makeColor(255, 128, 32, 64)), ColorUtils.colorToArgb(makeColor(255, 160, 32, 64)),
            ColorUtils.colorToArgb(makeColor(255, 192, 32, 64)), ColorUtils.colorToArgb(makeColor(255, 224, 32, 64)), ColorUtils.colorToArgb(makeColor(255, 0, 64, 64)),
            ColorUtils.colorToArgb(makeColor(255, 32, 64, 64)), ColorUtils.colorToArgb(makeColor(255, 64, 64, 64)), ColorUtils.colorToArgb(makeColor(255, 96, 64, 64)),
            ColorUtils.colorToArgb(makeColor(255, 128, 64, 64)), ColorUtils.colorToArgb(makeColor(255, 160, 64, 64)), ColorUtils.colorToArgb(makeColor(255, 192, 64, 64)),
            ColorUtils.colorToArgb(makeColor(255, 224, 64, 64)), ColorUtils.colorToArgb(makeColor(255, 0, 96, 64)), ColorUtils.colorToArgb(makeColor(255, 32, 96, 64)),
            ColorUtils.colorToArgb(makeColor(255, 64, 96, 64)), ColorUtils.colorToArgb(makeColor(255, 96, 96, 64)), ColorUtils.colorToArgb(makeColor(255, 128, 96, 64)),
            ColorUtils.colorToArgb(makeColor(255, 160, 96, 64)), ColorUtils.colorToArgb(makeColor(255, 192, 96, 64)), ColorUtils.colorToArgb(makeColor(255, 224, 96, 64)),
            ColorUtils.colorToArgb(makeColor(255, 0, 128, 64)), ColorUtils.colorToArgb(makeColor(255, 32, 128, 64)), ColorUtils.colorToArgb(makeColor(255, 64, 128, 64)),
            ColorUtils.colorToArgb(makeColor(255, 96, 128, 64)), ColorUtils.colorToArgb(makeColor(255, 128, 128, 64)), ColorUtils.colorToArgb(makeColor(255, 160, 128, 64)),
            ColorUtils.colorToArgb(makeColor(255, 192, 128, 64)), ColorUtils.colorToArgb(makeColor(255, 224, 128, 64)), ColorUtils.colorToArgb(makeColor(255, 0, 160, 64)),
            ColorUtils.colorToArgb(makeColor(255, 32, 160, 64)), ColorUtils.colorToArgb(makeColor(255, 64, 160, 64)), ColorUtils.colorToArgb(makeColor(255, 96, 160, 64)),
            ColorUtils.colorToArgb(makeColor(255, 128, 160, 64)), ColorUtils.colorToArgb(makeColor(255, 160, 160, 64)), ColorUtils.colorToArgb(makeColor(255, 192, 160, 64)),
            ColorUtils.colorToArgb(makeColor(255, 224, 160, 64)), ColorUtils.colorToArgb(makeColor(255, 0, 192, 64)), ColorUtils.colorToArgb(makeColor(255, 32, 192, 64)),
            ColorUtils.colorToArgb(makeColor(255, 64, 192, 64)), ColorUtils.colorToArgb(makeColor(255, 96, 192, 64)), ColorUtils.colorToArgb(makeColor(255, 128, 192, 64)),
            ColorUtils.colorToArgb(makeColor(255, 160, 192, 64)), ColorUtils.colorToArgb(makeColor(255, 192, 192, 64)), ColorUtils.colorToArgb(makeColor(255, 224, 192, 64)),
            ColorUtils.colorToArgb(makeColor(255, 0, 224, 64)), ColorUtils.colorToArgb(makeColor(255, 32, 224, 64)), ColorUtils.colorToArgb(makeColor(255, 64, 224, 64)),
            ColorUtils.colorToArgb(makeColor(255, 96, 224, 64)), ColorUtils.colorToArgb(makeColor(255, 128, 224, 64)), ColorUtils.colorToArgb(makeColor(255, 160, 224, 64)),
            ColorUtils.colorToArgb(makeColor(255, 192, 224, 64)), ColorUtils.colorToArgb(makeColor(255, 224, 224, 64)), ColorUtils.colorToArgb(makeColor(255, 0, 0, 128)),
            ColorUtils.colorToArgb(makeColor(255, 32, 0, 128)), ColorUtils.colorToArgb(makeColor(255, 64, 0, 128)), ColorUtils.colorToArgb(makeColor(255, 96, 0, 128)),
            ColorUtils.colorToArgb(makeColor(255, 128, 0, 128)), ColorUtils.colorToArgb(makeColor(255, 160, 0, 128)), ColorUtils.colorToArgb(makeColor(255, 192, 0, 128)),
            ColorUtils.colorToArgb(makeColor(255, 224, 0, 128)), ColorUtils.colorToArgb(makeColor(255, 0, 32, 128)), ColorUtils.colorToArgb(makeColor(255, 32, 32, 128)),
            ColorUtils.colorToArgb(makeColor(255, 64, 32, 128)), ColorUtils.colorToArgb(makeColor(255, 96, 32, 128)), ColorUtils.colorToArgb(makeColor(255, 128, 32, 128)),
            ColorUtils.colorToArgb(makeColor(255, 160, 32, 128)), ColorUtils.colorToArgb(makeColor(255, 192, 32, 128)), ColorUtils.colorToArgb(makeColor(255, 224, 32, 128)),
            ColorUtils.colorToArgb(makeColor(255, 0, 64, 128)), ColorUtils.colorToArgb(makeColor(255, 32, 64, 128)), ColorUtils.colorToArgb(makeColor(255, 64, 64, 128)),
            ColorUtils.colorToArgb(makeColor(255, 96, 64, 128)), ColorUtils.colorToArgb(makeColor(255, 128, 64, 128)), ColorUtils.colorToArgb(makeColor(255, 160, 64, 128)),
            ColorUtils.colorToArgb(makeColor(255, 192, 64, 128)), ColorUtils.colorToArgb(makeColor(255, 224, 64, 128)), ColorUtils.colorToArgb(makeColor(255, 0, 96, 128)),
            ColorUtils.colorToArgb(makeColor(255, 32, 96, 128)), ColorUtils.colorToArgb(makeColor(255, 64, 96, 128)), ColorUtils.colorToArgb(makeColor(255, 96, 96, 128)),
            ColorUtils.colorToArgb(makeColor(255, 128, 96, 128)), ColorUtils.colorToArgb(makeColor(255, 160, 96, 128)), ColorUtils.colorToArgb(makeColor(255, 192, 96, 128)),
            ColorUtils.colorToArgb(makeColor(255, 224, 96, 128)), ColorUtils.colorToArgb(makeColor(255, 0, 128, 128)), ColorUtils.colorToArgb(makeColor(255, 32, 128, 128)),
            ColorUtils.colorToArgb(makeColor(255, 64, 128, 128)), ColorUtils.colorToArgb(makeColor(255, 96, 128, 128)), ColorUtils.colorToArgb(makeColor(255, 128, 128, 128)),
            ColorUtils.colorToArgb(makeColor(255, 160, 128, 128)), ColorUtils.colorToArgb(makeColor(255, 192, 128, 128)), ColorUtils.colorToArgb(makeColor(255, 224, 128, 128)),
            ColorUtils.colorToArgb(makeColor(255, 0, 160, 128)), ColorUtils.colorToArgb(makeColor(255, 32, 160, 128)), ColorUtils.colorToArgb(makeColor(255, 64, 160, 128)),
            ColorUtils.colorToArgb(makeColor(255, 96, 160, 128)), ColorUtils.colorToArgb(makeColor(255, 128, 160, 128)), ColorUtils.colorToArgb(makeColor(255, 160, 160, 128)),
            ColorUtils.colorToArgb(makeColor(255, 192, 160, 128)), ColorUtils.colorToArgb(makeColor(255, 224, 160, 128)), ColorUtils.colorToArgb(makeColor(255, 0, 192, 128)),
            ColorUtils.colorToArgb(makeColor(255, 32, 192, 128)), ColorUtils.colorToArgb(makeColor(255, 64, 192, 128)), ColorUtils.colorToArgb(makeColor(255, 96, 192, 128)),
            ColorUtils.colorToArgb(makeColor(255, 128, 192, 128)), ColorUtils.colorToArgb(makeColor(255, 160, 192, 128)), ColorUtils.colorToArgb(makeColor(255, 192, 192, 128)),
            ColorUtils.colorToArgb(makeColor(255, 224, 192, 128)), ColorUtils.colorToArgb(makeColor(255, 0, 224, 128)), ColorUtils.colorToArgb(makeColor(255, 32, 224, 128)),
            ColorUtils.colorToArgb(makeColor(255, 64, 224, 128)), ColorUtils.colorToArgb(makeColor(255, 96, 224, 128)), ColorUtils.colorToArgb(makeColor(255, 128, 224, 128)),
            ColorUtils.colorToArgb(makeColor(255, 160, 224, 128)), ColorUtils.colorToArgb(makeColor(255, 192, 224, 128)), ColorUtils.colorToArgb(makeColor(255, 224, 224, 128)),
            ColorUtils.colorToArgb(makeColor(255, 0, 0, 192)), ColorUtils.colorToArgb(makeColor(255, 32, 0, 192)), ColorUtils.colorToArgb(makeColor(255, 64, 0, 192)),
            ColorUtils.colorToArgb(makeColor(255, 96, 0, 192)), ColorUtils.colorToArgb(makeColor(255, 128, 0, 192)), ColorUtils.colorToArgb(makeColor(255, 160, 0, 192)),
            ColorUtils.colorToArgb(makeColor(255, 192, 0, 192)), ColorUtils.colorToArgb(makeColor(255, 224, 0, 192)), ColorUtils.colorToArgb(makeColor(255, 0, 32, 192)),
            ColorUtils.colorToArgb(makeColor(255, 32, 32, 192)), ColorUtils.colorToArgb(makeColor(255, 64, 32, 192)), ColorUtils.colorToArgb(makeColor(255, 96, 32, 192)),
            ColorUtils.colorToArgb(makeColor(255, 128, 32, 192)), ColorUtils.colorToArgb(makeColor(255, 160, 32, 192)), ColorUtils.colorToArgb(makeColor(255, 192, 32, 192)),
            ColorUtils.colorToArgb(makeColor(255, 224, 32, 192)), ColorUtils.colorToArgb(makeColor(255, 0, 64, 192)), ColorUtils.colorToArgb(makeColor(255, 32, 64, 192)),
            ColorUtils.colorToArgb(makeColor(255, 64, 64, 192)), ColorUtils.colorToArgb(makeColor(255, 96, 64, 192)), ColorUtils.colorToArgb(makeColor(255, 128, 64, 192)),
            ColorUtils.colorToArgb(makeColor(255, 160, 64, 192)), ColorUtils.colorToArgb(makeColor(255, 192, 64, 192)), ColorUtils.colorToArgb(makeColor(255, 224, 64, 192)),
            ColorUtils.colorToArgb(makeColor(255, 0, 96, 192)), ColorUtils.colorToArgb(makeColor(255, 32, 96, 192)), ColorUtils.colorToArgb(makeColor(255, 64, 96, 192)),
            ColorUtils.colorToArgb(makeColor(255, 96, 96, 192)), ColorUtils.colorToArgb(makeColor(255, 128, 96, 192)), ColorUtils.colorToArgb(makeColor(255, 160, 96, 192)),
            ColorUtils.colorToArgb(makeColor(255, 192, 96, 192)), ColorUtils.colorToArgb(makeColor(255, 224, 96, 192)), ColorUtils.colorToArgb(makeColor(255, 0, 128, 192)),
            ColorUtils.colorToArgb(makeColor(255, 32, 128, 192)), ColorUtils.colorToArgb(makeColor(255, 64, 128, 192)), ColorUtils.colorToArgb(makeColor(255, 96, 128, 192)),
            ColorUtils.colorToArgb(makeColor(255, 128, 128, 192)), ColorUtils.colorToArgb(makeColor(255, 160, 128, 192)), ColorUtils.colorToArgb(makeColor(255, 192, 128, 192)),
            ColorUtils.colorToArgb(makeColor(255, 224, 128, 192)), ColorUtils.colorToArgb(makeColor(255, 0, 160, 192)), ColorUtils.colorToArgb(makeColor(255, 32, 160, 192)),
            ColorUtils.colorToArgb(makeColor(255, 64, 160, 192)), ColorUtils.colorToArgb(makeColor(255, 96, 160, 192)), ColorUtils.colorToArgb(makeColor(255, 128, 160, 192)),
            ColorUtils.colorToArgb(makeColor(255, 160, 160, 192)), ColorUtils.colorToArgb(makeColor(255, 192, 160, 192)), ColorUtils.colorToArgb(makeColor(255, 224, 160, 192)),
            ColorUtils.colorToArgb(makeColor(255, 0, 192, 192)), ColorUtils.colorToArgb(makeColor(255, 32, 192, 192)), ColorUtils.colorToArgb(makeColor(255, 64, 192, 192)),
            ColorUtils.colorToArgb(makeColor(255, 96, 192, 192)), ColorUtils.colorToArgb(makeColor(255, 128, 192, 192)), ColorUtils.colorToArgb(makeColor(255, 160, 192, 192)),
            ColorUtils.colorToArgb(makeColor(255, 255, 251, 240)), ColorUtils.colorToArgb(makeColor(255, 160, 160, 164)), ColorUtils.colorToArgb(makeColor(255, 128, 128, 128)),
            ColorUtils.colorToArgb(makeColor(255, 255, 0, 0)), ColorUtils.colorToArgb(makeColor(255, 0, 255, 0)), ColorUtils.colorToArgb(makeColor(255, 255, 255, 0)),
            ColorUtils.colorToArgb(makeColor(255, 0, 0, 255)), ColorUtils.colorToArgb(makeColor(255, 255, 0, 255)), ColorUtils.colorToArgb(makeColor(255, 0, 255, 255)),
            ColorUtils.colorToArgb(makeColor(255, 255, 255, 255))
        };

        // The entries keep the order in which they are listed, so index 0 is the first listed
        // color.
        return new ArrayPalette(colors);
    }

    /**
     * Reorders arguments: alpha comes first here but last in the Color constructor, so
     * makeColor(255, 128, 0, 0) gives Color(128, 0, 0, 255).
     */
    private static Color makeColor(int a, int r, int g, int b) {
        return new Color(r, g, b, a);
    }

    /**
     * Converts only images with a DirectColorModel and at most 256 pixels, giving one palette
     * entry per pixel position; e.g. 16x16 is converted, while 17x16 (272 pixels) and any other
     * color model are returned unchanged.
     */
    private BufferedImage toIndexedColorModel(BufferedImage original) {
        IndexColorModel indexed = null;

        ColorModel cm = original.getColorModel();
        if (cm instanceof DirectColorModel && original.getWidth() * original.getHeight() <= 256) {
            DirectColorModel dcm = (DirectColorModel) cm;
            byte redComponent[] = new byte[original.getWidth() * original.getHeight()];
            byte greenComponent[] = new byte[original.getWidth() * original.getHeight()];
            byte blueComponent[] = new byte[original.getWidth() * original.getHeight()];

            for (int x = 0; x < original.getWidth(); x++) {
                for (int y = 0; y < original.getHeight(); y++) {
                    int rgb = original.getRGB(x, y);
                    // Row-major index, e.g. width 4 with x=1 and y=2 gives 9.
                    int index = y * original.getWidth() + x;
                    redComponent[index] = (byte) ((rgb >> 16) & 0xFF);
                    greenComponent[index] = (byte) ((rgb >> 8) & 0xFF);
                    blueComponent[index] = (byte) ((rgb >> 0) & 0xFF);
                }
            }

            // No alpha array is passed, so every entry of this palette is opaque and source alpha
            // is lost.
            indexed = new IndexColorModel(8, original.getWidth() * original.getHeight(), redComponent, greenComponent, blueComponent);
            BufferedImage compatibleImage = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, indexed);
            Graphics2D g2 = compatibleImage.createGraphics();
            // Drawing maps each source pixel to an entry of the new model; the graphics context is
            // disposed right after.
            g2.drawImage(original, 0, 0, null);
            g2.dispose();
            return compatibleImage;
        }

        return original;
    }

    @Override
    public void reset() {
        // Returns to the initial state, so setOutput and prepareWriteSequence are needed again
        // before another sequence.
        this.sequenceStarted = false;
        this.pendingHeader = false;
        this.output = null;
    }

    /**
     * Pairs a palette with its bit depth; normalize changes both in place and returns the same
     * object, so callers read the result from it.
     */
    private class PaletteInfo {

        private byte	bitDepth;
        private Palette	palette;

        public PaletteInfo(byte bitDepth, Palette palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return this.bitDepth;
        }

        public Palette getPalette() {
            return this.palette;
        }

        // pads the palette to a power of two (at most 256 entries) and derives the bit depth (2..8)
        public PaletteInfo normalize() {
            // Worked example: 5 colors double 2 to 4 to 8 with depth 3, then pad to 8. 300 colors
            // reach 512 and depth 9, are capped to 256 and depth 8, and only the first 256 colors
            // are copied.
            if (this.palette != null) {
                int paletteLength = 2;
                this.bitDepth = 0x1;
                while (paletteLength < this.palette.getSize()) {
                    paletteLength = paletteLength << 1;
                    this.bitDepth += 0x1;
                }

                // Masked with 0xff so the byte is compared as unsigned.
                if ((this.bitDepth & 0xff) > 8) {
                    this.bitDepth = 8;
                    paletteLength = 256;
                }

                // A palette already at its power of two, such as 16 entries, is kept as the same
                // object; 0 or 1 entries are padded to 2.
                if (paletteLength != this.palette.getSize()) {
                    int[] color = this.palette.getColors();
                    int[] normal = ArrayHelper.createIntArray(paletteLength);
                    // Copies at most the new length, so entries beyond 256 are dropped and padding
                    // slots hold whatever createIntArray puts there.
                    System.arraycopy(color, 0, normal, 0, Math.min(normal.length, color.length));
                    this.palette = new ArrayPalette(normal);
                }

                // One or two entries leave depth 1 after the loop; this raises it to 2 while the
                // palette stays at 2 entries.
                if ((this.bitDepth & 0xff) < 2) {
                    this.bitDepth = 2;
                }
            }
            return this;
        }
    }
}
