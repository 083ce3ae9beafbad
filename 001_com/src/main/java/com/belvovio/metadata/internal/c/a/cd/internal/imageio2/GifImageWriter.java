/*
 * Encodes images as GIF data into a Stream through the javax.imageio ImageWriter contract, either
 * as one image via write or as a sequence via prepareWriteSequence, writeToSequence and
 * endWriteSequence. Images that are not single-band indexed with at most 8 bits are first turned
 * into indexed images. A palette is then taken from the metadata adapter or from the image's
 * IndexColorModel, and the inner PaletteSizer pads it to a power of two. The header record, colour
 * table, extension blocks, graphic control block, frame and trailer byte are then written through
 * a BlockConverter. The sequence calls share the output, sequenceWriter and two flags, so
 * prepareWriteSequence must run before any writeToSequence, and endWriteSequence closes the data
 * with the trailer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageio2;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.IntArrayFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.blocks.CanvasInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.blocks.GifBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.blocks.GifColorTableWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.frames.GifFrame;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.frames.GifGraphicControl;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ColorUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.IntColorPalette;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.imaging.pixels2.RasterPixels;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.io.Stream;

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
 * Only rendered images are accepted; raster-only IIOImage input is refused with
 * NotSupportedException by both write paths. Stream metadata is not supported, and per-image
 * metadata is recognised only as an ImageMetadataAdapter.
 */
public class GifImageWriter extends ImageWriter {
    /**
     * These four settings are static, so every writer instance shares them. They feed the packed
     * flags, background index and aspect ratio of a generated header, and the interlace flag of a
     * generated frame.
     */
    private static byte disposalMethod = 0;
    private static byte pixelAspectRatio = 0;
    /**
     * 255 does not fit a signed byte, so the stored value is -1. Code that reads it as an unsigned
     * value sees 255 again.
     */
    private static byte backgroundIndex = (byte) 255;
    private static boolean interlaced = false;

    /**
     * Set only by setOutput and cleared by reset. Both write paths throw InvalidOperationException
     * while it is null.
     */
    private Stream output = null;
    /**
     * Guards writeToSequence. It is set by prepareWriteSequence and cleared by endWriteSequence or
     * reset.
     */
    private boolean sequenceStarted = false;
    /**
     * Makes the first writeToSequence after prepareWriteSequence emit the header, global palette
     * and extensions exactly once. Later frames then add only their own graphic control and image
     * data.
     */
    private boolean firstFrame = false;

    /**
     * Created by prepareWriteSequence around the current output and disposed in endWriteSequence.
     * writeExtensions also reads it directly, so it must exist before a first frame is written.
     */
    private BlockConverter sequenceWriter;

    public GifImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public void setOutput(Object output) {
        // A null or non-Stream argument is silently ignored, so the previously set output, if any,
        // stays in effect.
        if (output != null && output instanceof Stream) {
            this.output = (Stream) output;
        }
    }

    @Override
    public boolean canWriteSequence() {
        // Always true, which lets ImageIO callers use the prepare/write/end sequence calls for
        // animated output.
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Both flags are raised together so the next frame written is treated as the first one and
        // gets the file header.
        sequenceStarted = true;
        firstFrame = true;
        // The converter wraps whatever output is set at this moment; a later setOutput does not
        // affect a sequence that has already been prepared.
        sequenceWriter = new BlockConverter(output);
    }

    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param) throws IOException {
        // The checks run in a fixed order: output, then image, then raster, then sequence state. A
        // caller with several problems therefore sees the first one in that list.
        if (output == null)
            throw new InvalidOperationException("output == null!");
        if (iioimage == null)
            throw new IllegalArgumentException("image == null!");
        // Only the rendered-image form of IIOImage is handled, because every later step reads the
        // colour model and pixels of a RenderedImage.
        if (iioimage.hasRaster())
            throw new NotSupportedException("canWriteRasters() == false!");
        // Prevents writing through a sequenceWriter that is still null or already disposed.
        if (!sequenceStarted)
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");

        RenderedImage renderedImage = iioimage.getRenderedImage();

        // When the cast yields an adapter, its canvas, global table, frame and extra blocks drive
        // the output. When it yields null, everything is derived from the image.
        ImageMetadataAdapter adapter = TypeConverter.cast(iioimage.getMetadata(), ImageMetadataAdapter.class);
        // The cast assumes the rendered image is a BufferedImage whenever conversion is needed. A
        // non-indexed RenderedImage of another class fails here with ClassCastException.
        if (needsConversion(renderedImage)) {
            renderedImage = toIndexedImage((BufferedImage) renderedImage);
        }

        // With an adapter, the palette comes from the metadata document. Otherwise it comes from
        // the now-indexed image, so conversion must happen before this call.
        ColorPalette2 palette = buildPalette(renderedImage, adapter);

        //使用GIF元数据编写扩展和图像数据
        if (firstFrame) {
            // Header, then global colour table, then extensions: GIF readers expect the colour
            // table to follow the header directly. Reordering these calls would corrupt the file.
            writeImageDescriptor(renderedImage, adapter, palette, sequenceWriter);
            writePalette(palette, sequenceWriter);
            // Extensions are written only once for the sequence, after the first header. Per-frame
            // graphic control and image blocks are left to writeImageData.
            writeExtensions(adapter);
            firstFrame = false;
        }
        // Runs for every frame, including the first, so each call contributes one graphic control
        // block and one frame to the stream.
        writeImageData(renderedImage, adapter, palette, sequenceWriter);
    }

    /**
     * Builds an exact palette when the image has at most 256 distinct ARGB values. Larger colour
     * counts are handed to DirectColorReducer instead. For example, an image with pixels red,
     * blue, red gets a two-entry palette [red, blue], and each pixel maps to its matching index.
     */
    private RenderedImage toIndexedImage(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // LinkedHashSet drops duplicate colours but keeps first-seen order in a top-to-bottom,
        // left-to-right scan. Index 0 is therefore always the colour of the top-left pixel.
        Set<Integer> palette = new LinkedHashSet<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                palette.add(image.getRGB(x, y));
            }
        }

        // 256 is the most entries an 8-bit index can address. At 257 distinct colours the
        // exact-palette route is abandoned.
        if (palette.size() > 256) {
            return DirectColorReducer.reduce(image);
        }

        // Four parallel component arrays sized to the colour count. Alpha is kept as well, so
        // translucent colours survive as palette entries.
        byte[] a = new byte[palette.size()];
        byte[] r = new byte[a.length];
        byte[] g = new byte[a.length];
        byte[] b = new byte[a.length];

        int i = 0;
        // Unpacks each ARGB int by shifting and masking. For example, 0x80FF0000 gives a=0x80,
        // r=0xFF, g=0x00, b=0x00.
        for (Integer rgb : palette) {
            a[i] = (byte) ((rgb >> 24) & 0xff);
            r[i] = (byte) ((rgb >> 16) & 0xff);
            g[i] = (byte) ((rgb >> 8) & 0xff);
            b[i] = (byte) ((rgb >> 0) & 0xff);
            i++;
        }
        // Uses 8 bits per index even when fewer colours exist. The map size is the exact colour
        // count, so a three-colour image has a three-entry model.
        IndexColorModel cm = new IndexColorModel(8, palette.size(), r, g, b, a);
        BufferedImage indexed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, cm);
        // setRGB on an indexed image maps each ARGB value to a palette index. Every source colour
        // is in the palette, so each pixel lands on its own entry.
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                indexed.setRGB(x, y, image.getRGB(x, y));
            }
        }
        return indexed;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // The trailer is written before the converter is disposed, because writing after dispose
        // would target a released writer.
        writeTrailer(sequenceWriter);
        if (sequenceWriter != null)
            sequenceWriter.dispose();
        // firstFrame is not cleared here. prepareWriteSequence sets it again, so a following
        // sequence starts with a fresh header.
        sequenceStarted = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // Stream metadata is not supported; callers get null and no stream-level settings are
        // used.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Returns a fresh adapter whatever the image type. write and writeToSequence recognise
        // this type through the cast to ImageMetadataAdapter.
        return new ImageMetadataAdapter();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // No stream metadata conversion is offered; any input yields null.
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Foreign image metadata is not translated. Callers must supply an ImageMetadataAdapter
        // themselves to have metadata used.
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException {
        // Same guards as writeToSequence, except that no sequence state is required, since this
        // path creates and disposes its own converter.
        if (output == null)
            throw new InvalidOperationException("output == null!");
        if (iioimage == null)
            throw new IllegalArgumentException("iioimage == null!");
        if (iioimage.hasRaster())
            throw new NotSupportedException("canWriteRasters() == false!");

        RenderedImage renderedImage = iioimage.getRenderedImage();
        // The adapter decides between two different outputs: saving the metadata document as a
        // whole, or encoding the pixels directly.
        ImageMetadataAdapter adapter = TypeConverter.cast(iioimage.getMetadata(), ImageMetadataAdapter.class);

        // Reuse the provided metadata, if available
        if (adapter != null) {
            // The adapter's document is saved to the output as it stands and the image pixels are
            // not encoded separately. The flush pushes those bytes out before returning.
            adapter.getDocument().save(output);
            output.flush();
        } else {
            // Convert the image to an indexed one
            if (needsConversion(renderedImage)) {
                // This path reduces colours through DirectColorReducer directly, unlike the
                // sequence path, which first tries an exact palette in toIndexedImage.
                renderedImage = DirectColorReducer.reduce(renderedImage);
            }

            // A private converter just for this call, independent of sequenceWriter, so write does
            // not disturb a sequence in progress.
            BlockConverter blockWriter = new BlockConverter(output);
            try {
                // The null adapter forces every step to derive its data from the image. The image
                // must be indexed at this point, or the IndexColorModel cast inside fails.
                ColorPalette2 palette = buildPalette(renderedImage, null);
                //使用提供的设置写入GIF报头
                writeImageDescriptor(renderedImage, null, palette, blockWriter);
                writePalette(palette, blockWriter);
                // Emits the graphic control block and the frame, then the trailer closes the file.
                // Unlike the sequence path, no extension blocks are written.
                writeImageData(renderedImage, null, palette, blockWriter);
                //写一个追踪块
                writeTrailer(blockWriter);
            } finally {
                // The finally block releases the converter even when encoding throws midway, so a
                // failed write does not leave it open.
                blockWriter.dispose();
            }
        }

    }

    /**
     * Returns a palette whose entry count is a power of two, from 2 up to 256, so it can serve
     * directly as a GIF colour table. A metadata palette may be null; it then stays null and no
     * table is written later.
     */
    private ColorPalette2 buildPalette(RenderedImage image, ImageMetadataAdapter adapter) {
        ColorPalette2 palette = null;
        // If metadata is defined, use its global color table
        if (adapter != null) {
            // The adapter's global table is taken as is. The image's own colour model is not
            // consulted on this branch.
            palette = adapter.getDocument().getGlobalColorTable();
        } else {
            // Reuse the image palette
            IndexColorModel icm = (IndexColorModel) image.getColorModel();

            // One ARGB int per colour map entry, read component by component from the
            // IndexColorModel. Alpha is included, so transparency in the map is kept.
            int[] palettePixels = new int[icm.getMapSize()];
            for (int i = 0; i < palettePixels.length; i++) {
                int a = icm.getAlpha(i);
                int r = icm.getRed(i);
                int g = icm.getGreen(i);
                int b = icm.getBlue(i);

                // The values go through java.awt.Color, whose constructor rejects components
                // outside 0..255. IndexColorModel getters always stay in that range.
                palettePixels[i] = ColorUtils.toArgb(new Color(r, g, b, a));
            }
            palette = new IntColorPalette(palettePixels);
        }
        // The bit depth passed in is only a placeholder; fitPalette overwrites it whenever the
        // palette is not null.
        return new PaletteSizer((byte) 0, palette).fitPalette().getPalette();
    }

    /**
     * Requires an indexed image; any other colour model makes the cast throw ClassCastException.
     */
    private int transparentIndex(RenderedImage renderedImage) {
        IndexColorModel colorModel = (IndexColorModel) renderedImage.getColorModel();
        // getTransparentPixel returns -1 when there is no transparent entry.
        return colorModel.getTransparentPixel();
    }

    /**
     * Repeats the sizing done in buildPalette. For a palette that is already fitted, the same
     * entry count yields the same depth without padding again.
     */
    private byte bitDepthOf(ColorPalette2 palette) {
        return new PaletteSizer((byte) 0, palette).fitPalette().getBitDepth();
    }

    /**
     * 编写GifHeader个部分
     */
    private void writeImageDescriptor(RenderedImage image, ImageMetadataAdapter adapter, ColorPalette2 palette, BlockConverter blockWriter) {
        // A canvas from metadata is written unchanged. Only when it is missing is one assembled
        // from the image size, the palette entry count and the shared static settings.
        CanvasInfo canvas = adapter != null ? adapter.getCanvas() : null;
        if (canvas == null) {
            // The packed flags record whether a colour table follows and how many entries it has.
            // A null palette yields flags with no table.
            byte packed = palette == null
                ? CanvasInfo.createFlags(0, false, false, disposalMethod)
                : CanvasInfo.createFlags(palette.getEntriesCount(), true, false, disposalMethod);

            // Canvas width and height come from the image, so the logical screen matches the first
            // frame's size.
            canvas = new CanvasInfo(image.getWidth(), image.getHeight(), packed, backgroundIndex, pixelAspectRatio);
        }

        // Must precede writePalette, because a global colour table sits right after this record in
        // a GIF file.
        canvas.writeTo(blockWriter);
    }

    /**
     * 写一个颜色表。
     */
    private void writePalette(ColorPalette2 palette, BlockConverter blockWriter) {
        // A null palette writes nothing, which matches header flags built with no colour table.
        if (palette != null) {
            GifColorTableWriter.write(blockWriter, palette);
        }
    }

    /**
     * 写一个“图形控制扩展”和一个“图像描述符”。
     */
    private void writeImageData(RenderedImage image, ImageMetadataAdapter adapter, ColorPalette2 palette, BlockConverter blockWriter) throws IOException {
        // With metadata, the adapter's frame and its graphic control are written as stored. The
        // image argument and the palette are not read on this branch.
        if (adapter != null) {
            GifFrame frame = adapter.getFrame();

            // The graphic control block is optional in metadata; when present it goes before the
            // frame, as GIF requires.
            GifGraphicControl control = frame.getGraphicControl();
            if (control != null) {
                control.write(blockWriter.getStream());
            }

            // Writes the frame held by the metadata, with whatever pixels it already carries.
            frame.write(blockWriter.getStream());
        } else {
            // A value of -1 means there is no transparent entry. The byte cast turns -1 into 0xFF,
            // but the transparency flag is false in that case, so readers ignore it.
            int transparentColorIndex = transparentIndex(image);

            // Graphic Control
            GifGraphicControl graphicControl = new GifGraphicControl(
                0,
                transparentColorIndex != -1,
                (byte) transparentColorIndex, false,
                transparentColorIndex >= 0 ? 2 : 0);
            // Written before the frame so it governs the frame that follows it.
            graphicControl.write(blockWriter.getStream());

            // Image descriptor
            GifFrame frame = new GifFrame(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), palette, false, interlaced, bitDepthOf(palette));
            // The frame takes its offset from the image's min X and Y, and its bit depth from the
            // fitted palette. RasterPixels needs a BufferedImage, so other RenderedImage types
            // fail at this cast.
            int[] pixels = RasterPixels.getPixels((BufferedImage) image);
            // Fills the whole frame area, since the bounds come from the frame itself, which was
            // built from the image's full size.
            frame.setPixels(frame.getBounds(), pixels);
            frame.write(blockWriter.getStream());
        }
    }

    /**
     * 写入不与写入元数据一起移动的图形控件和图像块的扩展和块。
     */
    private void writeExtensions(ImageMetadataAdapter adapter) {
        // A null adapter writes nothing. Otherwise every document block is written in document
        // order, except the kinds that writeImageData emits per frame.
        if (adapter != null) {
            for (GifBlock block : adapter.getDocument().getBlocks()) {
                // Skipping these block types prevents duplicates, because each frame's graphic
                // control and image blocks are written again by writeImageData.
                if (!(block instanceof GifGraphicControl) && !(block instanceof GifFrame)) {
                    block.write(sequenceWriter.getStream());
                }
            }
        }
    }

    /**
     * 写一个 GIF trailer byte.
     */
    private void writeTrailer(BlockConverter blockWriter) {
        // 0x3B is the GIF trailer byte that ends the data stream, so it must be the last byte
        // written.
        blockWriter.writeByte((byte) 0x3b);
        // Sets the length to the current position, so the recorded output ends exactly at the
        // trailer.
        blockWriter.setLength(blockWriter.getPosition());
    }

    /**
     * Returns false only for a single-band image with an IndexColorModel whose sample and
     * component sizes are both 8 bits or less. A 4-bit indexed image passes through unchanged,
     * while any RGB image is converted.
     */
    private boolean needsConversion(RenderedImage image) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();

        // Needs conversion unless the image is indexed with a single band of at most 8 bits, the
        // largest index one byte can hold.
        return !(colorModel instanceof IndexColorModel)
            || sampleModel.getNumBands() != 1
            || sampleModel.getSampleSize()[0] > 8
            || colorModel.getComponentSize()[0] > 8;
    }

    /**
     * Builds an IntColorPalette from a fixed table of fully opaque colours. Each entry passes
     * through makeColor and ColorUtils.toArgb in list order.
     */
    private static ColorPalette2 defaultPalette() {
        return new IntColorPalette(new int[]{ColorUtils.toArgb(makeColor(0xff, 0x00, 0x00, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x00, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xc0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xa0, 0xa0)),
            ColorUtils.toArgb(makeColor(0xff, 0xf0, 0xf0, 0xf0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x20, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x20, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x20, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x20, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x20, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x20, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x40, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x60, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x80, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xa0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xc0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xe0, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x00, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x20, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x40, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x60, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x80, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xa0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xc0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xe0, 0x40)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x00, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x20, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x40, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x60, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xa0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xc0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xe0, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x00, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x20, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x40, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x60, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0x80, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xc0, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xe0, 0xa0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xc0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x20, 0xc0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x40, 0xc0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x60, 0xc0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0xc0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xc0, 0xc0)),
            ColorUtils.toArgb(makeColor(0xff, 0xff, 0xfb, 0xf0)),
            ColorUtils.toArgb(makeColor(0xff, 0xa0, 0xa0, 0xa4)),
            ColorUtils.toArgb(makeColor(0xff, 0x80, 0x80, 0x80)),
            ColorUtils.toArgb(makeColor(0xff, 0xff, 0x00, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xff, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0xff, 0xff, 0x00)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0x00, 0xff)),
            ColorUtils.toArgb(makeColor(0xff, 0xff, 0x00, 0xff)),
            ColorUtils.toArgb(makeColor(0xff, 0x00, 0xff, 0xff)),
            ColorUtils.toArgb(makeColor(0xff, 0xff, 0xff, 0xff))});
    }

    /**
     * Takes alpha first and reorders the arguments to match java.awt.Color's (r, g, b, a)
     * constructor.
     */
    private static Color makeColor(int a, int r, int g, int b) {
        return new Color(r, g, b, a);
    }

    /**
     * Handles only images that have a DirectColorModel and at most 256 pixels; any other image is
     * returned as is. For example, 16x16 = 256 is converted, while 17x16 = 272 is returned
     * unchanged.
     */
    private BufferedImage quantizeToIndexed(BufferedImage image) {
        ColorModel colorModel = image.getColorModel();
        // The limit counts pixels, not distinct colours, because the palette built below gets one
        // entry per pixel.
        if (!(colorModel instanceof DirectColorModel) || image.getWidth() * image.getHeight() > 256) {
            return image;
        }
        DirectColorModel dcm = (DirectColorModel) colorModel;
        // Each array holds one entry per pixel, so repeated colours appear more than once in the
        // resulting palette.
        byte[] r = new byte[image.getWidth() * image.getHeight()];
        byte[] g = new byte[image.getWidth() * image.getHeight()];
        byte[] b = new byte[image.getWidth() * image.getHeight()];
        // The index is row-major (y * width + x) even though the loops go column by column. For
        // example, on a 4-wide image pixel (1, 2) lands at index 9.
        for (int x = 0; x < image.getWidth(); ++x) {
            for (int y = 0; y < image.getHeight(); ++y) {
                int rgb = image.getRGB(x, y);
                int index = y * image.getWidth() + x;
                r[index] = (byte)(rgb >> 16 & 255);
                g[index] = (byte)(rgb >> 8 & 255);
                b[index] = (byte)(rgb >> 0 & 255);
            }
        }

        // No alpha array is given, so every palette entry is opaque.
        IndexColorModel indexedCm = new IndexColorModel(8, image.getWidth() * image.getHeight(), r, g, b);
        BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, indexedCm);
        Graphics2D g2d = newImage.createGraphics();
        // Drawing the source onto the indexed image maps each pixel to a palette colour, and every
        // pixel's own colour is present in that palette.
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        return newImage;
    }


    /**
     * 重置序列状态并清除输出。
     */
    @Override
    public void reset() {
        // After a reset, any write throws InvalidOperationException until setOutput supplies a new
        // Stream, and a sequence must be prepared again.
        sequenceStarted = false;
        firstFrame = false;
        output = null;
    }

    /**
     * 保存调色板及其 GIF 位深度。
     */
    private class PaletteSizer {
        /**
         * Holds a GIF colour-table bit depth, which lies between 2 and 8 once fitPalette has run
         * on a non-null palette. Comparisons mask it with 0xff.
         */
        private byte bitDepth;
        private ColorPalette2 palette;

        public PaletteSizer(byte bitDepth, ColorPalette2 palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return bitDepth;
        }

        public ColorPalette2 getPalette() {
            return palette;
        }

        /**
         * 把调色板大小扩展到不小于颜色数量的 2 的幂（最多 256），并计算位深度（至少 2）。
         */
        public PaletteSizer fitPalette() {
            // A null palette is left as is, and the bit depth keeps the value given to the
            // constructor.
            if (palette != null) {
                bitDepth = 1;
                int size = 2;
                // Doubles the size until it covers the entry count. For 5 entries: size 2 gives
                // depth 1, then size 4 gives depth 2, then size 8 gives depth 3, and the loop
                // stops.
                while (size < palette.getEntriesCount()) {
                    size <<= 1;
                    bitDepth += 1;
                }

                // More than 256 entries, such as 300, would reach size 512 and depth 9. These are
                // capped to 256 and 8, and the copy below then drops the extra entries.
                if ((bitDepth & 0xff) > 8) {
                    bitDepth = 8;
                    size = 256;
                }

                // A palette that is already a power of two of at least 2 is kept as the same
                // object. Otherwise a new array of the target size is created and the existing
                // entries are copied to its front.
                if (size != palette.getEntriesCount()) {
                    int[] pixels = palette.getEntries();
                    int[] newPalette = IntArrayFactory.create(size);
                    // Math.min makes the copy both pad a short palette and truncate a long one.
                    // Entries beyond the original count keep whatever IntArrayFactory filled in.
                    System.arraycopy(pixels, 0, newPalette, 0, Math.min(newPalette.length, pixels.length));
                    palette = new IntColorPalette(newPalette);
                }

                // A palette of one or zero entries ends at depth 1 with size 2. The depth is
                // raised to 2, the smallest value applied here, while the table itself stays at
                // two entries.
                if ((bitDepth & 0xff) < 2) {
                    bitDepth = 2;
                }
            }

            // Returns itself so callers can chain getPalette or getBitDepth directly after sizing.
            return this;
        }
    }
}
