/*
 * Decodes GIF data through the Java Image I/O reader API. The whole stream is parsed lazily on
 * first use, and frame sizes, image types, per-frame metadata and decoded frames are then served
 * from that cached parse. setInput stores the source and clears cached state. ensureInitialized
 * parses it once, builds the frame list and a map from frame number to transparent palette index,
 * and decides whether frames are delivered as palette images or as four-byte ABGR images. A GIF
 * made only of frame blocks is merged into one frame, and read copies the visible part of a
 * decoded frame into an image the size of the logical screen.
 */
package com.belvovio.metadata.internal.imageio.gif;

import com.belvovio.metadata.internal.c.a.i.internal.bitmaps.BitmapFactory;
import com.belvovio.metadata.internal.c.a.i.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifImage;
import com.belvovio.metadata.internal.c.a.i.internal.gif.ScreenDescriptor;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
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
 * Provides decoding and reading of single- or multi-framed GIF images.
 */
public class GifImageReader extends ImageReader {
    /**
     * Source stream; ensureInitialized refuses to parse while this is null.
     */
    private com.belvovio.metadata.internal.c.a.i.system.io.Stream2 input = null;
    /**
     * Set once ensureInitialized has scanned the input; resetState clears it so that a new input
     * is parsed again.
     */
    private boolean initialized = false;
    private GifImage gifFile = null;
    private ScreenDescriptor screenDescriptor;
    /**
     * Frame blocks in stream order; a position in this list is the image index used by every
     * public accessor.
     */
    private ObjectList<GifFrameBlock> imageBlocks = new ObjectList<GifFrameBlock>();
    /**
     * Kept equal to the size of imageBlocks, since both grow together during the scan and are
     * reset together.
     */
    private int imageCount = 0;
    /**
     * When true, frames are produced as screen-sized TYPE_4BYTE_ABGR images instead of palette
     * images; set for merged frame-only files and for multi-frame files that carry any
     * transparency.
     */
    private boolean flattened = false;
    /**
     * Maps a frame index to the transparent palette index (0..255) from the graphic control block
     * that precedes that frame; frames without an entry have no transparency.
     */
    private Map<Integer, Integer> transparentIndices = new HashMap<Integer, Integer>();


    /**
     * Creates GIF image reader.
     *
     * @param originatingProvider Image reader's provider.
     */
    public GifImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Sets input object.
     *
     * @param input Input object.
     */
    @Override
    public void setInput(Object input) {
        // A Stream2 is used as is and an ImageInputStream is converted with ColorMath.toStream; in
        // both cases frames and transparency cached from an earlier input are dropped first, so
        // the next accessor parses again.
        if (input instanceof com.belvovio.metadata.internal.c.a.i.system.io.Stream2) {
            this.resetState();
            this.input = (com.belvovio.metadata.internal.c.a.i.system.io.Stream2) input;
        } else if (input instanceof ImageInputStream) {
            this.resetState();
            try {
                this.input = ColorMath.toStream((ImageInputStream) input);
            } catch (IOException e) {
                // A failed conversion leaves input null, which the check below turns into
                // IllegalArgumentException.
                this.input = null;
            }
        }

        // Any other input type leaves the field as it was, so this throws only when no source is
        // held.
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    /**
     * Returns number of available images for this reader.
     *
     * @return A number of available images (frames).
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Forces the parse, so the count reflects frames after any merging; allowSearch is not
        // consulted.
        ensureInitialized();
        return this.imageCount;
    }

    /**
     * Returns the image width.
     *
     * @param imageIndex Image index (frame).
     * @return An image width.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        // Negative indexes are rejected before any parsing happens.
        checkImageIndex(imageIndex);

        ensureInitialized();
        // Width of the frame block itself, not of the logical screen, although read returns
        // screen-sized images.
        return this.imageBlocks.get_Item(imageIndex).getWidth();
    }

    /**
     * Returns the image height.
     *
     * @param imageIndex Image index (frame).
     * @return An image height.
     */
    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureInitialized();
        return this.imageBlocks.get_Item(imageIndex).getHeight();
    }

    /**
     * Returns an iterator for specified list of image types.
     *
     * @param imageIndex Image index (frame).
     * @return An iterator which contains a single indexed image type.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureInitialized();

        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);

        // Flattened frames are described as ABGR because read builds direct-color images for them.
        if (flattened) {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            PaletteInfo pi = buildPaletteInfo(imageIndex);
            byte[] a = null;
            // A transparent frame gets an alpha table that is opaque everywhere except at its
            // transparent index; for index 5 that is 255 in every entry and 0 at position 5.
            // Without transparency a null table makes every entry opaque.
            if (pi.transparentIndex >= 0) {
                a = new byte[pi.size];
                Arrays.fill(a, (byte) 0xFF);
                a[pi.transparentIndex] = 0;
            }

            list.add(ImageTypeSpecifier.createIndexed(pi.reds, pi.greens, pi.blues, a, pi.bitDepth, DataBuffer.TYPE_BYTE));
        }

        return list.iterator();
    }

    /**
     * Creates indexed color model from image metadata
     *
     * @param imageIndex Image index
     * @return IndexColorModel
     * @throws IOException
     */
    private IndexColorModel createColorModel(int imageIndex) throws IOException {
        // Only the lower bound is checked; read has already parsed the input before calling this.
        checkImageIndex(imageIndex);

        // create IndexColorModel
        PaletteInfo pi = buildPaletteInfo(imageIndex);
        // A transparentIndex of -1 from PaletteInfo means the model has no transparent entry.
        return new IndexColorModel(pi.bitDepth, pi.size, pi.reds, pi.greens, pi.blues, pi.transparentIndex);
    }

    /**
     * Creates palette info
     *
     * @param imageIndex Image index
     * @return PaletteInfo
     */
    private PaletteInfo buildPaletteInfo(int imageIndex) {
        ColorPalette colorPalette = null;
        // The frame's local color table takes precedence over the file's global table; with
        // neither, the frame cannot be described as a palette image.
        if (imageBlocks.get_Item(imageIndex).getPalette() != null) {
            colorPalette = imageBlocks.get_Item(imageIndex).getPalette();
        } else {
            colorPalette = gifFile.getPalette();
        }

        if (colorPalette == null) {
            throw new IllegalArgumentException("palette == null");
        }

        byte[] reds = new byte[256];
        byte[] greens = new byte[256];
        byte[] blues = new byte[256];

        int count = colorPalette.getCount();
        // Each palette entry holds red in bits 16-23, green in 8-15 and blue in 0-7; 0x00FF8040
        // gives red 255, green 128 and blue 64. Entries past the palette's count stay 0, which is
        // black.
        for (int i = 0; i < count; i++) {
            int color = colorPalette.getColor(i);
            reds[i] = (byte) ((color >> 16) & 0xff);
            greens[i] = (byte) ((color >> 8) & 0xff);
            blues[i] = (byte) (color & 0xff);
        }

        // calculate palette bits per pixel
        int size = 256;
        // With size fixed at 256 the chain resolves to 8 bits; the other branches map 2, 4 and
        // 8-or-16 entries to 1, 2 and 4 bits.
        int bitDepth = 8;
        if (size == 2) {
            bitDepth = 1;
        } else if (size == 4) {
            bitDepth = 2;
        } else if (size == 8 || size == 16) {
            bitDepth = 4;
        } else if (size == 256) {
            bitDepth = 8;
        }

        // Transparency is looked up by frame index, as recorded while ensureInitialized scanned
        // the blocks.
        boolean has_transparency = transparentIndices.containsKey(imageIndex);

        PaletteInfo result = new PaletteInfo();
        result.transparentIndex = has_transparency ? transparentIndices.get(imageIndex) : -1;
        result.reds = reds;
        result.greens = greens;
        result.blues = blues;
        result.size = size;
        result.bitDepth = bitDepth;
        return result;
    }

    /**
     * Returns metadata for entire stream.
     *
     * @return A metadata
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is offered; callers always get null.
        return null;
    }

    /**
     * Returns metadata related for individual frame.
     *
     * @param imageIndex Image index.
     * @return A metadata
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureInitialized();
        GifFrameBlock frame = imageBlocks.get_Item(imageIndex);
        // A frame without a transparency entry passes null, which GifMetadata turns into -1.
        return new GifMetadata(transparentIndices.get(imageIndex), frame, screenDescriptor, gifFile);
    }

    /**
     * Reads and decodes frame at specified index.
     *
     * @param imageIndex Image index (frame).
     * @param param      ImageReadParam.
     * @return Decoded image.
     * @throws IOException
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        if (param == null) {
            param = getDefaultReadParam();
        }

        // checkImageIndex only rejects negative values, so a too-large index is rejected here.
        if (imageIndex >= this.imageBlocks.size()) {
            throw new IndexOutOfBoundsException("imageIndex >= number of images!");
        }
        GifFrameBlock frame = this.imageBlocks.get_Item(imageIndex);
        // Decoded pixels are in frame-local row-major order with a row length of frame.getWidth().
        int[] pixels = frame.decodePixels(frame.getBuffer());

        BufferedImage image = null;

        // Both branches size the output to the logical screen, not the frame. The flattened branch
        // builds a direct-color image; the other builds an image backed by the frame's palette.
        if (flattened) {
            image = BitmapFactory.createImage(screenDescriptor.getWidth(), screenDescriptor.getHeight(), 2498570);
        } else {
            IndexColorModel cm = createColorModel(imageIndex);
            // For this indexed image, setRGB below maps each decoded color onto an entry of the
            // frame's palette.
            image = new BufferedImage(cm, cm.createCompatibleWritableRaster(screenDescriptor.getWidth(), screenDescriptor.getHeight()), false, null);
        }
        // copy frame pixels into the image

        final int frameTop = frame.getTop();
        final int frameLeft = frame.getLeft();
        final int frameWidth = frame.getWidth();
        // Clips the frame rectangle to the image. A frame at left 30 with width 50 on a 60-wide
        // screen gives left 30 and right 60, so its last 20 columns are dropped; negative offsets
        // are cut to 0 the same way.
        final int top = Math.max(frameTop, 0);
        final int bottom = Math.min(frame.getHeight() + frameTop, image.getHeight());
        final int left = Math.max(frameLeft, 0);
        final int right = Math.min(frameWidth + frameLeft, image.getWidth());

        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                // Maps screen coordinates back into the frame's array. With frameLeft 10, frameTop
                // 1 and width 50, the point (12, 3) reads index 2 + 2*50 = 102.
                int index = (x - frameLeft) + ((y - frameTop) * frameWidth);
                // Skips pixels whenever the decoded array is shorter than the frame's declared
                // size.
                if (index >= 0 && index < pixels.length) {
                    image.setRGB(x, y, pixels[index]);
                }
            }
        }

        return image;

    }

    /**
     * Ensure GIF file is initialized
     */
    private void ensureInitialized() throws IOException {
        // Parses only on the first call; later calls reuse the cached blocks until resetState
        // runs.
        if (!this.initialized) {
            if (this.input == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            BoundedStream bs = new BoundedStream(this.input);

            // The returned GifImage supplies the screen descriptor, global palette and block list
            // that every accessor relies on.
            this.gifFile = (GifImage) new com.belvovio.metadata.internal.c.a.i.internal.tiff.GifReaderFactory().readImage(bs, null);
            this.screenDescriptor = gifFile.getDescriptor();

            // if GIF consists of frame blocks only,
            // merge them into a single frame
            GifBlock[] blocks = gifFile.getBlocks();
            // Several frame blocks with no other block types in between are merged into one
            // screen-sized frame, preceded by a new graphic control block, so the file reports a
            // single image.
            if (allImageBlocks(blocks) && blocks.length > 1) {
                // pseudo-animation
                // replace blocks with flattened one
                gifFile.clearBlocks();
                gifFile.addBlock(new com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GraphicControl());
                gifFile.addBlock(flattenFrames(gifFile, blocks));
                this.flattened = true;
            }

            // Scan order matters. A graphic control block is keyed by imageCount before the next
            // frame increments it, so its transparency applies to the following frame, and a later
            // control block before the same frame replaces the earlier entry.
            for (GifBlock block : gifFile.getBlocks()) {
                if (block instanceof com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock) {
                    imageBlocks.addItem((com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock) block);
                    imageCount++;
                } else if (block instanceof com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GraphicControl) {
                    if (((com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GraphicControl) block).isTransparent()) {
                        // The 0xff mask keeps the index in 0..255 even when the stored byte is
                        // negative.
                        transparentIndices.put(imageCount, (int) (((com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GraphicControl) block).getTransparentIndex() & 0xff));
                    }
                }
            }

            // flatten multi-frame images that use transparency
            if (!transparentIndices.isEmpty() && this.imageBlocks.size() > 1) {
                this.flattened = true;
            }

            this.initialized = true;

        }
    }

    /**
     * Also true for an empty array; the caller additionally requires more than one block.
     */
    private boolean allImageBlocks(GifBlock[] blocks) {
        for (GifBlock block : blocks) {
            if (!(block instanceof com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock)) {
                return false;
            }
        }

        return true;
    }

    private GifFrameBlock flattenFrames(GifImage gifFile, GifBlock[] blocks) {
        // The merged frame covers the whole canvas. Frames are painted in order, so where frames
        // overlap the later one wins, and areas no frame covers stay 0.
        GifFrameBlock outputFrame = new GifFrameBlock(gifFile.getWidth(), gifFile.getHeight());
        final int outputWidth = gifFile.getWidth();
        final int outputHeight = gifFile.getHeight();
        int[] outputPixels = new int[outputWidth * outputHeight];

        for (GifBlock block : blocks) {
            if (block instanceof com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock) {
                com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock currentFrame = (com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock) block;
                int[] framePixels = currentFrame.getPixels(currentFrame.getBuffer());
                int top = currentFrame.getTop();
                int bottom = currentFrame.getHeight() + top;
                final int left = currentFrame.getLeft();
                final int frameWidth = currentFrame.getWidth();
                final int right = frameWidth + left;
                final int startX = Math.max(left, 0);
                final int endX = Math.min(right, outputWidth);
                // Frames lying entirely left or right of the canvas contribute nothing.
                final int length = endX - startX;
                if (length <= 0) {
                    continue;
                }
                final int startY = Math.max(top, 0);
                final int endY = Math.min(bottom, outputHeight);
                for (int y = startY; y < endY; y++) {
                    // With a 100-wide canvas and a frame at left -5 with width 20, startX is 0,
                    // endX 15 and length 15. Row y then reads from (y - top) * 20 + 5, so the five
                    // off-canvas columns are skipped.
                    int oldRawIndex = (y - top) * frameWidth + (startX - left);
                    // Stops copying this frame once its pixel array holds no full row segment,
                    // instead of reading past its end.
                    if (oldRawIndex < 0 || oldRawIndex + length > framePixels.length) {
                        break;
                    }
                    int rawIndex = startX + (y * outputWidth);
                    System.arraycopy(framePixels, oldRawIndex, outputPixels, rawIndex, length);
                }
            }
        }
        // The merged pixels go into the new frame's buffer, from which read decodes them later.
        outputFrame.storePixels(outputFrame.getBuffer(), outputPixels);
        return outputFrame;
    }

    /**
     * Called by setInput before the new source is stored; gifFile and screenDescriptor are kept
     * and replaced on the next parse.
     */
    private void resetState() {
        this.initialized = false;
        this.imageBlocks = new ObjectList<GifFrameBlock>();
        this.imageCount = 0;
        this.flattened = false;
        this.transparentIndices.clear();
    }

    /**
     * @param imageIndex Image index (frame)
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Palette data for one frame: three 256-entry channel arrays, the entry count, bits per pixel
     * and the transparent index, where -1 means none.
     */
    private static class PaletteInfo {
        private int transparentIndex = -1;
        private byte[] reds;
        private byte[] greens;
        private byte[] blues;
        private int size;
        private int bitDepth;
    }
}
