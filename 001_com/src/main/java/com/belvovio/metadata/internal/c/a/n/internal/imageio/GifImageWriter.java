/*
 * Encodes images into GIF byte streams through the ImageIO writer API, either one image per
 * write() call or a frame sequence built by prepareWriteSequence, repeated writeToSequence calls
 * and endWriteSequence, in that order. Images without GifMetadata are first turned into a
 * single-band indexed image of at most 8 bits, and their palette is padded to a power of two by
 * PaletteBits before the descriptor, color table, graphic-control block and frame are written. In
 * a sequence, the descriptor, color table and extension blocks go out only with the first frame,
 * tracked by firstFrame. All frames share one SubStream, opened by prepareWriteSequence and closed
 * by endWriteSequence after the trailer byte. The output must be an ImageOutput given to setOutput
 * beforehand.
 */
package com.belvovio.metadata.internal.c.a.n.internal.imageio;

import com.belvovio.metadata.internal.vendor.imaging.port.internal.raster.ImageTypeDetector;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.vendor.imaging.port.internal.palette.ColorConverter;
import com.belvovio.metadata.internal.gif2.ImageDescriptor;
import com.belvovio.metadata.internal.gif2.ColorTableWriter;
import com.belvovio.metadata.internal.gif2.GifBlock2;
import com.belvovio.metadata.internal.c.a.n.internal.gif.FrameBlock;
import com.belvovio.metadata.internal.c.a.n.internal.gif.GraphicControlExtension;
import com.belvovio.metadata.internal.vendor.imaging.port.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.vendor.imaging.port.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.imaging.port.system.exceptions.NotSupportedException;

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

public class GifImageWriter extends ImageWriter {
    /**
     * Static defaults shared by every writer instance. writeImageDescriptor uses disposal,
     * backgroundIndex and transparentIndex only when the metadata supplies no ImageDescriptor, and
     * writeImageData passes sortFlag into each FrameBlock it builds.
     */
    private static byte disposal = 0;
    private static byte backgroundIndex = 0;
    /**
     * The cast stores -1 as the byte 0xFF. It goes into the descriptor as is, without regard to
     * the image's real transparent entry.
     */
    private static byte transparentIndex = (byte) -1;
    private static boolean sortFlag = false;
    /**
     * The stream that write() saves to directly and that SubStream wraps. It stays null until
     * setOutput receives an ImageOutput, and reset clears it.
     */
    private ImageOutput output = null;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence or reset. writeToSequence
     * refuses to run while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * True from prepareWriteSequence until the first writeToSequence call has written the
     * descriptor, color table and extension blocks, so later frames add only their image data.
     */
    private boolean firstFrame = false;
    /**
     * The single SubStream that every frame of a sequence is written through. It is created over
     * the current output in prepareWriteSequence and disposed in endWriteSequence.
     */
    private SubStream sequenceWriter;

    public GifImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    /**
     * Only an ImageOutput is accepted. Any other object, null included, leaves the current output
     * as it was instead of raising an error.
     */
    @Override
    public void setOutput(Object output) {
        if (output != null && (output instanceof ImageOutput))
            this.output = (ImageOutput) output;
    }


    /**
     * Always true, which tells ImageIO callers that the prepare, write and end sequence calls are
     * supported.
     */
    @Override
    public boolean canWriteSequence() {
        return true;
    }

    /**
     * Must come before any writeToSequence call. The stream metadata argument is ignored, and the
     * SubStream is bound to whatever output is set at this moment, so setOutput has to be called
     * first.
     */
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        this.sequenceStarted = true;
        this.firstFrame = true;
        this.sequenceWriter = new SubStream(this.output);
    }

    /**
     * The checks run in a fixed order: output first, then the image, then the raster case, then
     * the sequence state. A caller that has not called prepareWriteSequence therefore gets that
     * error only after the other inputs pass.
     */
    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param) throws IOException {
        if (this.output == null)
            throw new InvalidOperationException("output == null!");

        if (iioimage == null)
            throw new IllegalArgumentException("image == null!");

        if (iioimage.hasRaster())
            throw new NotSupportedException("canWriteRasters() == false!");

        if (!this.sequenceStarted)
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");

        RenderedImage renderedImage = iioimage.getRenderedImage();
        // The metadata is cast to GifMetadata and may come back null. In that case every later
        // step builds its blocks from the rendered image instead of taking them from metadata.
        GifMetadata metadata = Arithmetic.castAs(iioimage.getMetadata(), GifMetadata.class);

        // The conversion runs even when metadata is present, but toIndexedImage casts to
        // BufferedImage, so a non-buffered RenderedImage that needs conversion cannot get through
        // this step.
        if (needsConversion(renderedImage))
            renderedImage = toIndexedImage((BufferedImage) renderedImage);


        // The palette is computed for every frame, but it is written only with the first one.
        // Later frames use it only to build their FrameBlock when there is no metadata.
        ColorConverter palette = readPalette(renderedImage, metadata);

        // The header-like parts go out once per sequence, in the order descriptor, color table,
        // extensions. Moving writeExtensions before the color table would put the extension blocks
        // ahead of it in the stream.
        if (firstFrame) {
            writeImageDescriptor(renderedImage, metadata, palette, this.sequenceWriter);
            writeColorTable(palette, this.sequenceWriter);
            writeExtensions(metadata);

            this.firstFrame = false;
        }

        writeImageData(renderedImage, metadata, palette, this.sequenceWriter);
    }

    /**
     * Builds an 8-bit indexed copy whose palette holds each distinct ARGB value exactly once, in
     * the order first met while scanning rows top to bottom. For a 2x1 image with a red pixel then
     * a blue one, red becomes index 0 and blue index 1.
     */
    private RenderedImage toIndexedImage(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        // A LinkedHashSet drops repeated colors and keeps insertion order, so palette indexes
        // follow the scan order rather than hash order.
        Set<Integer> colors = new LinkedHashSet<>();

        for (int y = 0; y < height; ++y)
            for (int x = 0; x < width; ++x)
                colors.add(image.getRGB(x, y));

        // Too many distinct colors for a palette
        if (colors.size() > 256)
            return ColorQuantizer.quantize(image);

        byte[] a = new byte[colors.size()];
        byte[] r = new byte[colors.size()];
        byte[] g = new byte[colors.size()];
        byte[] b = new byte[colors.size()];

        int i = 0;
        for (int color : colors) {
            // Each ARGB int is split into its four channels by shifting and masking. For
            // 0x80FF0000 that gives alpha 0x80, red 0xFF, green 0 and blue 0.
            a[i] = (byte) ((color >> 24) & 0xff);
            r[i] = (byte) ((color >> 16) & 0xff);
            g[i] = (byte) ((color >> 8) & 0xff);
            b[i] = (byte) ((color >> 0) & 0xff);
            i++;
        }

        // The alpha array is passed in, so translucent source pixels keep their alpha in the
        // palette entries.
        IndexColorModel icm = new IndexColorModel(8, colors.size(), r, g, b, a);
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, icm);

        // setRGB goes through the IndexColorModel, which maps each ARGB value to its palette
        // index. Because the palette was built from these same values, every pixel finds its own
        // entry.
        for (int y = 0; y < image.getHeight(); ++y)
            for (int x = 0; x < image.getWidth(); ++x)
                result.setRGB(x, y, image.getRGB(x, y));

        return result;
    }

    /**
     * Writes the trailer and truncates the stream at the current position before releasing the
     * SubStream. Afterwards a new sequence needs another prepareWriteSequence call.
     */
    @Override
    public void endWriteSequence() throws IOException {
        this.writeTrailer(this.sequenceWriter);
        if (this.sequenceWriter != null)
            this.sequenceWriter.dispose();
        this.sequenceStarted = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * The only metadata factory that returns an object. Stream metadata and both conversion
     * methods return null, so this writer has no stream-level metadata.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new GifMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * The streamMetadata and param arguments are not read. Raster-only IIOImage objects are
     * rejected before anything is written.
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException {
        if (this.output == null)
            throw new InvalidOperationException("output == null!");

        if (iioimage == null)
            throw new IllegalArgumentException("iioimage == null!");

        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }
        else {
            RenderedImage renderedImage = iioimage.getRenderedImage();
            GifMetadata metadata = Arithmetic.castAs(iioimage.getMetadata(), GifMetadata.class);

            // With GifMetadata, the image held by the metadata is saved straight to the output and
            // flushed, and the IIOImage's rendered image is not written at all.
            if (metadata != null) {
                metadata.getImage().save(this.output);
                this.output.flush();
            }
            else {
                // This single-image path always uses ColorQuantizer when conversion is needed,
                // even when the image has 256 or fewer colors. The sequence path tries an exact
                // palette first.
                if (needsConversion(renderedImage))
                    renderedImage = ColorQuantizer.quantize(renderedImage);

                // A fresh SubStream per call, disposed in the finally block so it is released even
                // when one of the write steps throws.
                SubStream writer = new SubStream(this.output);
                try {
                    ColorConverter palette = readPalette(renderedImage, null);

                    // The order of descriptor, color table, graphic-control block with frame, then
                    // trailer matches the order of the GIF layout. No extension blocks are written
                    // here because there is no metadata to supply them.
                    writeImageDescriptor(renderedImage, null, palette, writer);
                    writeColorTable(palette, writer);
                    writeImageData(renderedImage, null, palette, writer);
                    writeTrailer(writer);

                }
                finally {
                    writer.dispose();
                }
            }
        }
    }

    /**
     * Precondition when metadata is null: the image's color model must be an IndexColorModel,
     * which needsConversion and the conversion before it guarantee. Either way the palette
     * returned is normalized by PaletteBits, so its entry count is a power of two between 2 and
     * 256.
     */
    private ColorConverter readPalette(RenderedImage renderedImage, GifMetadata metadata) {
        ColorConverter palette;

        if (metadata != null)
            palette = metadata.getImage().getPalette();
        else {
            IndexColorModel icm = (IndexColorModel) renderedImage.getColorModel();
            int[] colors = new int[icm.getMapSize()];

            // Each palette entry is copied with its alpha through a Color object into one ARGB
            // int, so the index order of the color model is kept.
            for (int i = 0; i < colors.length; i++) {
                int a = icm.getAlpha(i);
                int r = icm.getRed(i);
                int g = icm.getGreen(i);
                int b = icm.getBlue(i);

                colors[i] = ColorUtils.toArgb(new Color(r, g, b, a));
            }

            palette = new ColorPalette2(colors);
        }

        return new PaletteBits((byte) 0, palette).normalize().getPalette();
    }

    /**
     * getTransparentPixel gives -1 when the model has no transparent entry, and the byte cast
     * keeps that as -1. Callers must check the flag separately, as writeImageData does.
     */
    private byte getTransparentIndex(RenderedImage renderedImage) {
        IndexColorModel icm = (IndexColorModel) renderedImage.getColorModel();
        return (byte) icm.getTransparentPixel();
    }

    /**
     * Runs normalize again on a palette that readPalette has already normalized, so only the bit
     * count changes. An 8-entry palette gives 3, and a 2-entry palette gives the minimum of 2.
     */
    private byte getBitDepth(ColorConverter palette) {
        return new PaletteBits((byte) 0, palette).normalize().getBits();
    }

    /**
     * A descriptor taken from metadata is written as is. Only when there is none is one built from
     * the image size, the palette and the static defaults.
     */
    private void writeImageDescriptor(RenderedImage renderedImage, GifMetadata metadata, ColorConverter palette, SubStream writer) {
        ImageDescriptor descriptor = metadata != null ? metadata.getDescriptor() : null;

        if (descriptor == null) {
            // With a palette, its entry count and a true flag go into the packed fields. Without
            // one, a count of 0 and false are used. Disposal is the static default in both cases.
            byte packedFields = palette == null
                    ? ImageDescriptor.createPackedFields(0, false, false, disposal)
                    : ImageDescriptor.createPackedFields(palette.getEntryCount(), true, false, disposal);

            descriptor = new ImageDescriptor(
                    renderedImage.getWidth(),
                    renderedImage.getHeight(),
                    packedFields,
                    transparentIndex,
                    backgroundIndex
            );
        }

        descriptor.write(writer);
    }

    /**
     * Nothing is written when the palette is null. readPalette returns null only if the metadata
     * image's own palette is null.
     */
    private void writeColorTable(ColorConverter palette, SubStream writer) {
        if (palette != null)
            ColorTableWriter.write(writer, palette);
    }

    private void writeImageData(RenderedImage renderedImage, GifMetadata metadata, ColorConverter palette, SubStream writer) throws IOException {
        // With metadata, the frame's graphic-control block, if it has one, goes out first and then
        // the frame itself. Both are written to the base stream of the SubStream.
        if (metadata != null) {
            FrameBlock frame = metadata.getFrame();

            GraphicControlExtension graphicControl = frame.getGraphicControlExtension();
            if (graphicControl != null)
                graphicControl.writeTo(writer.getBaseStream());

            frame.writeTo(writer.getBaseStream());

        }
        else {
            // Without metadata, transparency comes from the image's IndexColorModel. A transparent
            // pixel at index 3 gives transIndex 3 with the flag true. No transparent pixel gives
            // -1 with the flag false.
            byte transIndex = getTransparentIndex(renderedImage);
            // getTransparentPixel() is -1 when the palette has no transparent entry
            boolean hasTransparency = ((IndexColorModel) renderedImage.getColorModel()).getTransparentPixel() >= 0;

            // A graphic-control block is written for every frame on this path, even when there is
            // no transparency. In that case the flag is false and the last argument is 0 instead
            // of 2.
            new GraphicControlExtension(
                    0,
                    hasTransparency,
                    transIndex,
                    false,
                    hasTransparency ? 2 : 0
            ).writeTo(writer.getBaseStream());

            // The frame takes its position from the image's minX and minY and its size from width
            // and height, along with the normalized palette and its bit depth from getBitDepth.
            FrameBlock frame = new FrameBlock(
                    renderedImage.getMinX(),
                    renderedImage.getMinY(),
                    renderedImage.getWidth(),
                    renderedImage.getHeight(),
                    palette,
                    false,
                    sortFlag,
                    getBitDepth(palette)
            );

            // This cast requires a BufferedImage. The pixels fill the whole frame bounds, so the
            // array length must match width times height as produced by getPixels.
            int[] pixels = ImageTypeDetector.getPixels((BufferedImage) renderedImage);
            frame.setPixels(frame.getBounds(), pixels);

            frame.writeTo(writer.getBaseStream());
        }
    }

    /**
     * Copies every block of the metadata image except graphic-control and frame blocks, because
     * writeImageData writes those for each frame. Blocks keep their order in the metadata. It
     * writes through sequenceWriter, so it is meaningful only inside a sequence.
     */
    private void writeExtensions(GifMetadata metadata) {
        if (metadata != null) {
            for (GifBlock2 block : metadata.getImage().getBlocks()) {
                if (!(block instanceof GraphicControlExtension) && !(block instanceof FrameBlock))
                    block.writeTo(this.sequenceWriter.getBaseStream());
            }
        }
    }


    // 0x3B marks the end of a GIF stream
    private void writeTrailer(SubStream writer) {
        // Writes the single trailer byte, 59 decimal.
        writer.writeByte((byte) 59);
        // Sets the stream length to the current position, so any bytes that were already past the
        // trailer fall outside the written length.
        writer.setLength(writer.getPosition());
    }

    /**
     * For example, a TYPE_INT_ARGB image has a DirectColorModel and returns true, while an 8-bit
     * TYPE_BYTE_INDEXED image returns false and is written unchanged.
     */
    private boolean needsConversion(RenderedImage renderedImage) {
        SampleModel sampleModel = renderedImage.getSampleModel();
        ColorModel colorModel = renderedImage.getColorModel();

        // Only band 0 is checked for sample size and component size. Only a single-band image of 8
        // bits or fewer with an IndexColorModel, which readPalette needs, is passed on as is.
        return !(colorModel instanceof IndexColorModel) ||
                sampleModel.getNumBands() != 1 ||
                sampleModel.getSampleSize()[0] > 8 ||
                colorModel.getComponentSize()[0] > 8;
    }

    private static ColorConverter createDefaultPalette() {
        int[] values = new int[]
                {
                        ColorUtils.toArgb(makeColor(255, 0, 0, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 0, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 192, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 160, 160)),
                        ColorUtils.toArgb(makeColor(255, 240, 240, 240)),
                        ColorUtils.toArgb(makeColor(255, 64, 32, 0)),
                        ColorUtils.toArgb(makeColor(255, 96, 32, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 32, 0)),
                        ColorUtils.toArgb(makeColor(255, 160, 32, 0)),
                        ColorUtils.toArgb(makeColor(255, 192, 32, 0)),
                        ColorUtils.toArgb(makeColor(255, 224, 32, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 32, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 64, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 96, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 160, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 192, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 224, 64, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 32, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 64, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 96, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 160, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 192, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 224, 96, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 32, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 64, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 96, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 160, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 192, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 224, 128, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 32, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 64, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 96, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 160, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 192, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 224, 160, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 32, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 64, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 96, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 160, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 192, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 224, 192, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 32, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 64, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 96, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 128, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 160, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 192, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 224, 224, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 0, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 32, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 64, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 96, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 128, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 160, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 192, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 32, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 64, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 96, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 128, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 160, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 192, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 224, 224, 64)),
                        ColorUtils.toArgb(makeColor(255, 0, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 0, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 32, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 64, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 96, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 160, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 192, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 32, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 64, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 96, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 128, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 160, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 192, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 224, 224, 128)),
                        ColorUtils.toArgb(makeColor(255, 0, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 32, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 64, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 96, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 128, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 192, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 224, 0, 192)),
                        ColorUtils.toArgb(makeColor(255, 0, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 32, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 64, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 96, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 128, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 192, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 224, 32, 192)),
                        ColorUtils.toArgb(makeColor(255, 0, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 32, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 64, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 96, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 128, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 192, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 224, 64, 192)),
                        ColorUtils.toArgb(makeColor(255, 0, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 32, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 64, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 96, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 128, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 192, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 224, 96, 192)),
                        ColorUtils.toArgb(makeColor(255, 0, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 32, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 64, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 96, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 128, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 192, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 224, 128, 192)),
                        ColorUtils.toArgb(makeColor(255, 0, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 32, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 64, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 96, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 128, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 192, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 224, 160, 192)),
                        ColorUtils.toArgb(makeColor(255, 0, 192, 192)),
                        ColorUtils.toArgb(makeColor(255, 32, 192, 192)),
                        ColorUtils.toArgb(makeColor(255, 64, 192, 192)),
                        ColorUtils.toArgb(makeColor(255, 96, 192, 192)),
                        ColorUtils.toArgb(makeColor(255, 128, 192, 192)),
                        ColorUtils.toArgb(makeColor(255, 160, 192, 192)),
                        ColorUtils.toArgb(makeColor(255, 255, 251, 240)),
                        ColorUtils.toArgb(makeColor(255, 160, 160, 164)),
                        ColorUtils.toArgb(makeColor(255, 128, 128, 128)),
                        ColorUtils.toArgb(makeColor(255, 255, 0, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 255, 0)),
                        ColorUtils.toArgb(makeColor(255, 255, 255, 0)),
                        ColorUtils.toArgb(makeColor(255, 0, 0, 255)),
                        ColorUtils.toArgb(makeColor(255, 255, 0, 255)),
                        ColorUtils.toArgb(makeColor(255, 0, 255, 255)),
                        ColorUtils.toArgb(makeColor(255, 255, 255, 255))
                };

        return new ColorPalette2(values);
    }

    private static Color makeColor(int alpha, int red, int green, int blue) {
        return new Color(red, green, blue, alpha);
    }

    private BufferedImage convertToIndexed(BufferedImage image) {
        ColorModel colorModel = image.getColorModel();

        if (!(colorModel instanceof DirectColorModel) || image.getWidth() * image.getHeight() > 256)
            return image;

        DirectColorModel directColorModel = (DirectColorModel) colorModel;

        byte[] r = new byte[image.getWidth() * image.getHeight()];
        byte[] g = new byte[image.getWidth() * image.getHeight()];
        byte[] b = new byte[image.getWidth() * image.getHeight()];

        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                int pos = y * image.getWidth() + x;

                r[pos] = (byte) ((rgb >> 16) & 0xFF);
                g[pos] = (byte) ((rgb >> 8) & 0xFF);
                b[pos] = (byte) ((rgb >> 0) & 0xFF);
            }
        }

        IndexColorModel indexColorModel = new IndexColorModel(8, image.getWidth() * image.getHeight(), r, g, b);
        BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, indexColorModel);

        Graphics2D graphics2D = newImage.createGraphics();
        graphics2D.drawImage(image, 0, 0, null);
        graphics2D.dispose();

        return newImage;
    }

    /**
     * Clears the sequence flags and drops the output. A later write or writeToSequence then fails
     * on the null output until setOutput is called again.
     */
    @Override
    public void reset() {
        this.sequenceStarted = false;
        this.firstFrame = false;
        this.output = null;
    }

    /**
     * Pairs a palette with the bit depth needed to index it. Callers always start from 0 bits and
     * call normalize, which may replace the palette with a padded or truncated copy.
     */
    private class PaletteBits {
        private byte bits;
        private ColorConverter palette;

        public PaletteBits(byte bits, ColorConverter palette) {
            this.bits = bits;
            this.palette = palette;
        }

        public byte getBits() {
            return bits;
        }

        public ColorConverter getPalette() {
            return palette;
        }

        // Pads the palette to a power of two (at most 256 entries) and sets the bit depth, minimum 2
        public PaletteBits normalize() {
            // A null palette is passed through unchanged, with bits left at the value given to the
            // constructor.
            if (this.palette != null) {
                this.bits = 1;

                int n = 2;

                // Doubles n until it reaches the entry count, adding one bit per doubling. For 5
                // entries, n goes 2, 4, 8 while bits goes 1, 2, 3, giving 8 slots and 3 bits.
                while (n < this.palette.getEntryCount()) {
                    n <<= 1;
                    this.bits++;
                }

                // The mask reads bits as unsigned. More than 256 entries would need 9 bits or
                // more, so bits is capped at 8 and n at 256. For 300 entries this keeps only the
                // first 256.
                if ((this.bits & 255) > 8) {
                    this.bits = 8;
                    n = 256;
                }

                // Padding or truncation happens only when the count is not already the power of
                // two. The extra slots are left as createIntArray made them.
                if (n != this.palette.getEntryCount()) {
                    int[] values = this.palette.getEntries();
                    int[] newColors = ArrayUtils.createIntArray(n);

                    // Copying min(lengths) lets the same line handle both cases: it pads a short
                    // palette and cuts off a long one.
                    System.arraycopy(values, 0, newColors, 0, Math.min(newColors.length, values.length));

                    this.palette = new ColorPalette2(newColors);
                }

                // Raises 1 bit to 2. A 1- or 2-entry palette, padded to 2 slots, is reported with
                // 2 bits, while the palette itself stays at 2 entries.
                if ((this.bits & 255) < 2)
                    this.bits = 2;
            }

            return this;
        }
    }
}
