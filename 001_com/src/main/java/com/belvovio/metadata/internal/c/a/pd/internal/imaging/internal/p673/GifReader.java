/*
 * Decodes GIF data through the ImageIO reader interface, parsing the whole input once and
 * answering frame counts, sizes, image types, metadata and pixels from that parsed state. setInput
 * must come first, and the other public queries, apart from getStreamMetadata, call loadImage
 * before doing anything else. loadImage decodes the blocks, lists the raster frames in block order
 * and records each transparency index against the frame that follows its control extension. When
 * every block is a raster frame and there are several, they are flattened into one screen-sized
 * frame; that case, or several frames with any transparency, switches output from palette-indexed
 * images to 4-byte ABGR images. read places a frame's pixels at its offset on a
 * logical-screen-sized image and drops whatever falls outside.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p673;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagefactory.BufferedImageFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.JpegImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifmodel.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifmodel.LogicalScreenDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.ColorProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifblocks.GifGraphicControlExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.iostreams.DataStream;
import com.belvovio.metadata.internal.collections.ObjectList;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Class to decompress Gif data.
 */
public class GifReader extends ImageReader {
    /**
     * Decoding source set by setInput; loadImage refuses to run while it is null.
     */
    private DataStream input = null;
    /**
     * Guards loadImage so parsing happens once per input; resetState clears it when a new input is
     * set.
     */
    private boolean loaded = false;
    private JpegImage container = null;
    /**
     * Logical screen descriptor; its width and height size every image that read returns.
     */
    private LogicalScreenDescriptor header;
    /**
     * Raster frame blocks in block order; a frame's position in this list is the image index used
     * by the public queries.
     */
    private ObjectList<ColorProfileSegment> frames = new ObjectList<ColorProfileSegment>();
    /**
     * Counts frames as loadImage adds them, so while blocks are walked it equals the index of the
     * next frame to be added.
     */
    private int frameCount = 0;
    /**
     * When true, read and getImageTypes produce 4-byte ABGR images instead of palette-indexed
     * ones.
     */
    private boolean multiFrame = false;
    /**
     * Maps an image index to the transparent palette index from the control extension that came
     * before that frame, masked to 0..255.
     */
    private Map<Integer, Integer> transparentIndexes = new HashMap<Integer, Integer>();

    /**
     * Constructor of the class.
     */
    public GifReader(ImageReaderSpi originator) {
        super(originator);
    }

    /**
     * Sets the input source to use to the given <code>input</code>,
     * which must be a {@link DataStream} or an {@link ImageInputStream}.
     */
    public void setInput(Object input) {
        // Each accepted type resets the parsed state first, so nothing decoded from an earlier
        // input survives.
        if (input instanceof DataStream) {
            this.resetState();
            this.input = (DataStream) input;
        } else if (input instanceof ImageInputStream) {
            this.resetState();
            try {
                // An ImageInputStream is wrapped into a DataStream; if wrapping fails the input
                // becomes null and the check below rejects it.
                this.input = CodecSupport.wrapStream((ImageInputStream) input);
            } catch (IOException e) {
                this.input = null;
            }
        }
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    /**
     * Returns the number of frames.
     */
    public int getNumImages(boolean allowSearch) throws IOException {
        this.loadImage();
        return this.frameCount;
    }

    /**
     * Returns the width in pixels of the given image within the
     * input source.
     */
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return this.frames.get_Item(imageIndex).getWidth();
    }

    /**
     * Returns the height in pixels of the given image within the
     * input source.
     */
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return this.frames.get_Item(imageIndex).getHeight();
    }

    /**
     * Returns an <code>Iterator</code> containing possible image
     * types to which the given image can be decoded.  At least one
     * legal image type will be returned.
     */
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        List<ImageTypeSpecifier> l = new ArrayList<ImageTypeSpecifier>(1);
        // Flattened or transparent multi-frame input is offered only as ABGR, matching the image
        // that read builds in that case.
        if (this.multiFrame) {
            l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            PaletteData paletteData = this.getPaletteData(imageIndex);
            byte transparentIndex[] = null;
            // The alpha table makes every entry fully opaque except the transparent one; for
            // example, transparent index 3 gives alphas 0xFF, 0xFF, 0xFF, 0x00, 0xFF and so on.
            if (paletteData.transparentIndex >= 0) {
                transparentIndex = new byte[paletteData.paletteSize];
                Arrays.fill(transparentIndex, (byte) 0xFF);
                transparentIndex[paletteData.transparentIndex] = (byte) 0;
            }
            l.add(ImageTypeSpecifier.createIndexed(paletteData.reds, paletteData.greens, paletteData.blues, transparentIndex, paletteData.bitsPerIndex, DataBuffer.TYPE_BYTE));

        }

        return l.iterator();
    }

    /**
     * Builds the palette color model for read's non-multi-frame path; a transparentIndex of -1
     * leaves the model without a transparent pixel.
     */
    private IndexColorModel createColorModel(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        PaletteData paletteData = this.getPaletteData(imageIndex);
        return new IndexColorModel(paletteData.bitsPerIndex, paletteData.paletteSize, paletteData.reds, paletteData.greens, paletteData.blues, paletteData.transparentIndex);
    }

    private GifReader.PaletteData getPaletteData(int imageIndex) {
        Palette palette = null;
        // A frame's local palette takes precedence over the container's global palette.
        if (this.frames.get_Item(imageIndex).getPalette() != null) {
            palette = this.frames.get_Item(imageIndex).getPalette();
        } else {
            palette = this.container.getGlobalPalette();
        }

        if (palette == null) {
            throw new IllegalArgumentException("palette == null");
        }
        // The channel arrays always have 256 entries, and entries past the palette's size stay
        // zero; with colorCount fixed at 256, the chain below resolves bitsPerIndex to 8.
        int colorCount = 256;
        byte[] reds = new byte[colorCount];
        byte[] greens = new byte[colorCount];
        byte[] blues = new byte[colorCount];
        for (int i = 0, size = palette.getSize(); i < size; i++) {
            // Colors are packed with red in bits 16-23, green in 8-15 and blue in 0-7; for
            // example, 0x336699 splits into 0x33, 0x66 and 0x99.
            int color = palette.getColor(i);
            reds[i] = (byte) ((color >> 16) & 0xFF);
            greens[i] = (byte) ((color >> 8) & 0xFF);
            blues[i] = (byte) (color & 0xFF);
        }

        int transparentIndex = -1;
        int bitsPerIndex;

        if (colorCount == 2) {
            bitsPerIndex = 1;
        } else if (colorCount == 4) {
            bitsPerIndex = 2;
        } else if (colorCount == 8 || colorCount == 16) {
            bitsPerIndex = 4;
        } else {
            bitsPerIndex = 8;
        }

        boolean containsTransparentIndex = this.transparentIndexes.containsKey(imageIndex);

        PaletteData paletteData = new PaletteData();
        // Frames with no recorded transparency get -1.
        paletteData.transparentIndex = containsTransparentIndex ? this.transparentIndexes.get(imageIndex) : transparentIndex;
        paletteData.reds = reds;
        paletteData.greens = greens;
        paletteData.blues = blues;
        paletteData.paletteSize = colorCount;
        paletteData.bitsPerIndex = bitsPerIndex;
        return paletteData;
    }

    /**
     * Stream metadata is not supported.
     *
     * @return always <code>null</code>.
     * @throws java.io.IOException if there is an error reading the metadata.
     */
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns an <code>IIOMetadata</code> object containing
     * metadata associated with the given image.
     *
     * @param imageIndex the index of the image whose metadata is to be retrieved.
     * @return an <code>IIOMetadata</code> object.
     * @throws IOException if the file cannot be accessed.
     */
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        ColorProfileSegment frameInfo = this.frames.get_Item(imageIndex);
        // A frame with no recorded transparency passes null, which GifMetadata turns into -1; the
        // frame block goes along with the logical screen and the decoded container.
        return new GifMetadata(this.transparentIndexes.get(imageIndex), frameInfo, this.header, this.container);
    }

    /**
     * Reads the image.
     */
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        if (param == null) {
            param = getDefaultReadParam();
        }
        // checkImageIndex rejects only negative values, so the upper bound is checked here.
        if (imageIndex >= frames.size()) {
            throw new IndexOutOfBoundsException("imageIndex >= number of images!");
        }

        ColorProfileSegment gifFrameBlock = this.frames.get_Item(imageIndex);
        int codeSize = gifFrameBlock.getCodeSize();
        // The decoded values are stored below through setRGB, so each one is a packed color rather
        // than a palette index.
        int[] pixelValues = gifFrameBlock.readPixels(codeSize);
        BufferedImage pixels = null;
        if (this.multiFrame) {
            // Both branches size the image to the logical screen, not the frame, so a frame
            // smaller than the screen leaves the rest of the image at its initial pixels.
            pixels = BufferedImageFactory.createImage(this.header.getWidth(), this.header.getHeight(), 0x26200A);
        } else {
            IndexColorModel colorModel = this.createColorModel(imageIndex);
            WritableRaster wr = colorModel.createCompatibleWritableRaster(this.header.getWidth(), this.header.getHeight());
            pixels = new BufferedImage(colorModel, wr, false, null);
        }

        int frameWidth = gifFrameBlock.getWidth();
        int top = gifFrameBlock.getTop();
        int bottom = gifFrameBlock.getHeight() + top;
        int left = gifFrameBlock.getLeft();
        int right = frameWidth + left;
        // Clips the frame rectangle to the image; for example, a frame at left -5 with width 20 on
        // a 100-pixel-wide screen covers columns 0 to 14.
        int rowStart = Math.max(top, 0);
        int rowEnd = Math.min(bottom, pixels.getHeight());
        int colStart = Math.max(left, 0);
        int colEnd = Math.min(right, pixels.getWidth());

        // Copy the frame's pixels into its area of the logical screen.
        for (int row = rowStart; row < rowEnd; row++)
            for (int col = colStart; col < colEnd; col++) {
                // Maps a screen position back into the frame's row-major data; with left 10, top 5
                // and width 20, column 12 of row 7 gives 2 + 2*20 = 42. Missing data or an
                // out-of-range index leaves that pixel untouched.
                int index = (col - left) + (row - top) * frameWidth;
                if (pixelValues != null && index >= 0 && index < pixelValues.length) {
                    pixels.setRGB(col, row, pixelValues[index]);
                }
            }

        return pixels;
    }

    /**
     * Loads and parses the GIF data once.
     */
    private void loadImage() throws IOException {
        if (!loaded) {
            if (this.input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            OffsetStream stream = new OffsetStream(this.input);
            JpegImageLoader loader = new JpegImageLoader();
            // The loader's result is cast to JpegImage, and its logical screen becomes the header.
            this.container = (JpegImage) loader.decode(stream, null);
            this.header = this.container.getLogicalScreen();

            GifBlock[] blocks = container.getBlocks();

            // Flattening needs at least two blocks that are all raster frames; the block list is
            // then replaced by a fresh control extension followed by the merged frame, so one
            // frame remains.
            if (this.isAllRasterFrames(blocks) && blocks.length > 1) {
                this.container.clearBlocks();
                this.container.addBlock(new GifGraphicControlExtension());
                GifBlock pixels = this.mergeFrames(this.container, blocks);
                this.container.addBlock(pixels);
                this.multiFrame = true;
            }

            // A control extension with the transparency flag set is keyed by frameCount before the
            // next frame increments it, so it applies to the following frame; for example, blocks
            // [extension(3), frame, frame] give {0: 3}.
            for (GifBlock block : this.container.getBlocks()) {
                if (block instanceof ColorProfileSegment) {
                    this.frames.addItem((ColorProfileSegment) block);
                    ++this.frameCount;
                } else if (block instanceof GifGraphicControlExtension && ((GifGraphicControlExtension) block).getTransparencyFlag()) {
                    this.transparentIndexes.put(this.frameCount, ((GifGraphicControlExtension) block).getTransparentColorIndex() & 0xFF);
                }
            }

            // Several frames together with any transparency also switch output to ABGR.
            if (!this.transparentIndexes.isEmpty() && this.frames.size() > 1) {
                this.multiFrame = true;
            }
            loaded = true;
        }
    }

    /**
     * Returns true for an empty array too, which is why loadImage adds its own length check.
     */
    private boolean isAllRasterFrames(GifBlock[] blocks) {
        for (GifBlock block : blocks) {
            if (!(block instanceof ColorProfileSegment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Composites every frame, in block order, into one screen-sized pixel array; later frames
     * overwrite earlier ones wherever they overlap, and pixels that no frame covers stay zero.
     */
    private ColorProfileSegment mergeFrames(JpegImage blocks, GifBlock[] frames) {
        ColorProfileSegment pixels = new ColorProfileSegment(blocks.getWidth(), blocks.getHeight());
        int[] sourcePixels = new int[blocks.getWidth() * blocks.getHeight()];
        for (GifBlock frame : frames) {
            if (!(frame instanceof ColorProfileSegment)) {
                continue;
            }
            ColorProfileSegment frameBlock = (ColorProfileSegment) frame;
            int[] values = frameBlock.getPixelData(frameBlock.getCodeSize());
            if (values == null) {
                continue;
            }
            int frameWidth = frameBlock.getWidth();
            int screenWidth = pixels.getWidth();
            // The height is capped by the array length divided by the width, and the width check
            // avoids dividing by zero for a zero-width screen.
            int screenHeight = Math.min(pixels.getHeight(), screenWidth > 0 ? sourcePixels.length / screenWidth : 0);
            int top = frameBlock.getTop();
            int bottom = frameBlock.getHeight() + top;
            int left = frameBlock.getLeft();
            int right = frameWidth + left;
            int rowStart = Math.max(top, 0);
            int rowEnd = Math.min(bottom, screenHeight);
            int colStart = Math.max(left, 0);
            // For example, with screen width 100 and a frame at left -5 with width 20: colStart 0,
            // colEnd 15, length 15.
            int colEnd = Math.min(right, screenWidth);
            int length = colEnd - colStart;
            if (length <= 0) {
                continue;
            }

            for (int row = rowStart; row < rowEnd; row++) {
                // Continuing that example with top 2, row 2 reads from frame offset 0*20 + 5 = 5
                // and writes to 2*100 + 0 = 200. A row whose slice runs past the frame data ends
                // copying for the rest of that frame.
                int index = (row - top) * frameWidth + (colStart - left);
                if (index < 0 || index + length > values.length) {
                    break;
                }
                System.arraycopy(values, index, sourcePixels, row * screenWidth + colStart, length);
            }
        }
        // Stores the composite under the merged block's own code size.
        pixels.setPixels(pixels.getCodeSize(), sourcePixels);
        return pixels;
    }

    /**
     * The container and header are left in place, and the next loadImage overwrites them.
     */
    private void resetState() {
        this.loaded = false;
        this.frames = new ObjectList<ColorProfileSegment>();
        this.frameCount = 0;
        this.multiFrame = false;
        this.transparentIndexes.clear();
    }

    /**
     * Rejects only negative indexes; read checks the upper bound itself.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Carries palette arrays and sizing from getPaletteData to getImageTypes and createColorModel;
     * a transparentIndex of -1 means none.
     */
    private static class PaletteData {
        private int transparentIndex = -1;
        private byte[] reds;
        private byte[] greens;
        private byte[] blues;
        private int paletteSize;
        private int bitsPerIndex;
    }
}
