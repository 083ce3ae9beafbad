/*
 * Models one frame of a GIF image: its screen position, size, packed descriptor flags and bit
 * depth, with palette, transparency and timing looked up in the owning frame container when the
 * frame has none of its own. Writing goes from writeContent through writeImageDescriptor, the
 * optional local color table and save into encodeFrame, where the nested FrameWriter maps ARGB
 * rows to palette indices and feeds them to a compressor. Cloning composes the frame over earlier
 * frames: updateFrameIndices must set blendStart and frameIndex on every frame before flattenFrame
 * reads them. findGraphicControl, setTransparentIndex and updateFrameIndices all read the
 * container's shared block list.
 */
package com.belvovio.metadata.internal.psd.internal.gif;

import com.belvovio.metadata.internal.vendor.imaging.psd.Brush;
import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.IndexedColorPalette;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.vendor.imaging.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.vendor.imaging.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.vendor.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.arrays.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.strategies.ArrayStrategy;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.binary.WordWriter;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.blocks.ImageBlock;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.blocks.PaletteWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.quantization.PaletteDepth;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.compression.Compressor;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.compression.IndexedCompressor;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.frames.FrameContainer;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.frames.FrameNode;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.memory.ArrayPool;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.palettes.PaletteOwner;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.rastercache.PaletteAdjuster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.rendering.ParagraphFormat;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PixelProcessor;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.rendering.RegionCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.sources.PixelSource;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.vendor.imaging.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;

import java.util.Arrays;

/**
 * A GIF frame that acts as a brush, pixel source, palette owner and frame node. Its effective
 * palette is its local palette if it has one, otherwise the owner's palette. The graphic control
 * that follows normally comes from the block just before it in the owner's list.
 */
public final class GifFrame extends Brush implements PixelSource, PaletteOwner, FrameNode {
    /**
     * The packed fields: bit 7 - local color table present, bit 6 - interlaced, bit 5 - sorted,
     * low bits - size of the local color table.
     */
    private byte flags;
    /**
     * The Color table size (bits per pixel) 2..8.
     */
    private byte bitDepth;
    /**
     * Frame width.
     */
    private int width;
    /**
     * Frame height.
     */
    private int height;
    /**
     * The X offset (position) of this frame on the logical screen.
     */
    private int left;
    /**
     * The Y offset (position) of this frame on the logical screen.
     */
    private int top;
    /**
     * Graphic control for this frame.
     */
    private GraphicControl graphicControl;
    /**
     * Index of the earliest frame that composition for this frame starts from. Set by
     * updateFrameIndices; flattenFrame compares it with frameIndex to decide whether to recurse.
     */
    private int blendStart;
    /**
     * Zero-based position of this frame in the owner's frame list, as last computed by
     * updateFrameIndices.
     */
    private int frameIndex;

    /**
     * Creates a frame with no owner block and no local palette, unsorted and not interlaced, with
     * a bit depth of 8.
     */
    public GifFrame(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public GifFrame(int left, int top, int width, int height, ColorPalette palette, boolean isSorted, boolean interlaced, byte bitDepth) {
        this(null, left, top, width, height, palette, isSorted, interlaced, bitDepth);
    }

    /**
     * Width and height are cut to 16 bits here, but left and top are stored as given and masked
     * only when read through getX/getY or when written. When an owner block is given, the frame is
     * both linked to it and attached to it.
     */
    private GifFrame(ImageBlock ownerBlock, int left, int top, int width, int height, ColorPalette palette, boolean isSorted,
                     boolean interlaced, byte bitDepth) {
        super(palette);
        this.init(palette, left, top, width & 0xffff, height & 0xffff, isSorted, interlaced, bitDepth);
        if (ownerBlock != null) {
            this.setImageBlock(ownerBlock);
            ownerBlock.attachFrame(this);
        }
    }

    /**
     * The frame's own palette wins over the owner's. This throws when both are null, so every
     * caller that goes through getEffectivePalette can rely on getting a non-null palette.
     */
    public static ColorPalette choosePalette(ColorPalette own, ColorPalette fromOwner) {
        ColorPalette result = null;
        if (own != null) {
            result = own;
        } else if (fromOwner != null) {
            result = fromOwner;
        }
        if (result == null) {
            throw new ImageFormatException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return result;
    }

    /**
     * Builds the packed descriptor byte: bit 7 with the table size in the low bits when a palette
     * is given, 0x20 for sorted and 0x40 for interlaced. With a null palette only the sorted and
     * interlaced bits can be set.
     */
    public static byte encodeFlags(ColorPalette phase, boolean isSorted, boolean interlaced) {
        byte flag = 0;
        if (phase != null) {
            if (phase.getEntriesCount() == 1) {
                throw new ArgumentException("colorPalette", "The color palette " +
                        "must contain entries count equal to the power of 2. " +
                        "Minimal entries count are 2 and maximal 256.");
            }

            byte sizeOfColorTable = 0;
            // Counts how many halvings take the entry count down to 2, rejecting any odd value
            // above 2 on the way. That gives log2(count) - 1. For 256 entries: 256, 128, 64, 32,
            // 16, 8, 4 each add one, giving 7 and a flag of 0x87. For 2 entries the loop never
            // runs, giving 0x80. A count of 6 halves to 3, which is odd, so it throws.
            for (int value = phase.getEntriesCount(); value > 2; value >>= 1) {
                if ((value & 1) == 1) {
                    throw new ArgumentException("colorPalette",
                            "The color palette must contain entries count equal to the power of 2. " +
                                    "Minimal entries count are 2 and maximal 256.");
                }
                ++sizeOfColorTable;
            }

            flag = (byte) ((byte) (sizeOfColorTable & 0xff) & 0xff | 0x80);
        }

        if (isSorted) {
            flag = (byte) (flag & 0xff | 0x20);
        }

        if (interlaced) {
            flag = (byte) (flag & 0xff | 0x40);
        }

        return flag;
    }

    /**
     * Factory that reaches the private constructor, so the new frame is bound to and attached to
     * the given image block.
     */
    public static GifFrame create(ImageBlock imageBlock, int left, int top, int width, int height, ColorPalette phase,
                                  boolean isSorted, boolean interlaced, byte bitPerPixel) {
        return new GifFrame(imageBlock, left, top, width, height, phase, isSorted, interlaced, bitPerPixel);
    }

    /**
     * Writes the image separator byte followed by left, top, width and height as four words, then
     * the packed flags byte. Callers pass coordinates already masked to 16 bits.
     */
    public static void writeImageDescriptor(RandomAccessStream writer, Rectangle2 rect, byte flags) {
        writer.writeByte((byte) (0xff & 0x2c));
        WordWriter wordWriter = new WordWriter(writer);
        wordWriter.writeWord(rect.getLeft());
        wordWriter.writeWord(rect.getTop());
        wordWriter.writeWord(rect.getWidth());
        wordWriter.writeWord(rect.getHeight());
        writer.writeByte(flags);
    }

    /**
     * Validates the palette and the allowed difference, then writes the bit depth byte just before
     * the compressed pixel data. A maxDiff of 0 selects the plain compressor inside FrameWriter;
     * any value up to 1000 selects the indexed one.
     */
    public static void save(Element2 imageElement, RandomAccessStream writer, ColorPalette palette, byte bitDepth, boolean interlaced, Rectangle2 bounds, int maxDiff) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        if (maxDiff < 0 || maxDiff > 1000) {
            throw new InvalidValueException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        writer.writeByte(bitDepth);
        GifFrame.encodeFrame(imageElement, writer, palette, bitDepth, interlaced, bounds, maxDiff);
    }

    @Override
    public void setMemoryManager(MemoryScope value, boolean updateRegions) {
        if (this.getOwner() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setMemoryManager(value, updateRegions);
    }

    /**
     * Renders only the part of the element that lies inside the requested bounds. An empty
     * intersection skips rendering but still reaches release and close.
     */
    private static void encodeFrame(Element2 imageElement, RandomAccessStream writer, ColorPalette palette, byte bitDepth, boolean interlaced, Rectangle2 bounds, int maxDiff) {
        FrameWriter frameWriter = new FrameWriter(imageElement, writer, palette, bitDepth & 0xff, bounds, maxDiff);
        try {
            Rectangle2 rect = Rectangle2.intersect(imageElement.getBounds(), bounds);
            if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                GifFrame gifFrame = TypeUtils.asType(imageElement, GifFrame.class);
                // The image block's sequential-rows mode is toggled only when the element is a GIF
                // frame whose parent is an ImageBlock. Plain elements render without it.
                ImageBlock imageBlock = !(gifFrame != null)
                        ? null
                        : TypeUtils.asType(gifFrame.getParentObject(), ImageBlock.class);
                if (imageBlock != null) {
                    // Interlaced rendering is used only when the caller asks for it and the
                    // frame's own interlaced flag is clear. Sequential row mode is switched on for
                    // the block exactly when rendering is not interlaced.
                    interlaced = !gifFrame.isInterlaced() && interlaced;
                    imageBlock.setSequentialRows(!interlaced);
                }

                if (interlaced) {
                    RegionRenderer.renderInterlaced(rect, imageElement.getWidth(), imageElement.getHeight(), frameWriter, imageElement);
                } else {
                    RegionRenderer.render(rect, frameWriter, imageElement);
                }

                if (imageBlock != null) {
                    imageBlock.setSequentialRows(false);
                }
            }

            // release(true) pushes out any pixels still buffered. Once the row callbacks have
            // already consumed every pixel, remaining is zero and this call does nothing, so the
            // encoder is not finished twice.
            frameWriter.release(true);
        } finally {
            frameWriter.close();
        }
    }

    @Override
    public long getFileFormat() {
        return 4L;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        this.verifyNotDisposed();
        return bitDepth & 0xff;
    }

    /**
     * The graphic control's 16-bit delay is read as an unsigned value in hundredths of a second
     * and scaled to milliseconds; a stored delay of 25 gives 250. A frame without a graphic
     * control reports 0.
     */
    @Override
    public final int getDelay() {
        GraphicControl graphicControl = this.findGraphicControl();
        if (graphicControl == null) {
            return 0;
        }
        return (graphicControl.getDelayTime() & 0xffff) * 10;
    }

    public boolean isInterlaced() {
        this.verifyNotDisposed();
        return (flags & 0xff & 0x40) != 0;
    }

    @Override
    public final boolean isInterlacedFlag() {
        return this.isInterlaced();
    }

    public boolean isSorted() {
        this.verifyNotDisposed();
        return (flags & 0xff & 0x20) != 0;
    }

    public byte getBitDepth() {
        this.verifyNotDisposed();
        return bitDepth;
    }

    /**
     * Unlike the constructor, which clamps the depth, this setter rejects values outside 2..8 with
     * an exception. The byte is compared as unsigned, so (byte) 200 is refused as too big.
     */
    public void setBitDepth(byte value) {
        this.verifyNotDisposed();
        if ((value & 0xff) > 0x08) {
            throw new ArgumentException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((value & 0xff) < 0x02) {
            throw new ArgumentException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        bitDepth = value;
    }

    /**
     * The left position of this frame on the logical screen.
     */
    public int getLeft() {
        this.verifyNotDisposed();
        return left;
    }

    /**
     * The left position of this frame on the logical screen.
     */
    public void setLeft(int value) {
        this.verifyNotDisposed();
        left = value;
    }

    /**
     * The top position of this frame on the logical screen.
     */
    public int getTop() {
        this.verifyNotDisposed();
        return top;
    }

    /**
     * The top position of this frame on the logical screen.
     */
    public void setTop(int value) {
        this.verifyNotDisposed();
        top = value;
    }

    /**
     * Positions are reported as unsigned 16-bit values, so a stored top of -1 reads as 65535.
     */
    @Override
    public final int getY() {
        return (this.getTop() & 0xffff);
    }

    @Override
    public final int getX() {
        return (this.getLeft() & 0xffff);
    }

    /*Wrapper for GraphicControl disposal method */
    @Override
    public final int getDisposalMethod() {
        // Maps the control's disposal code to the value this interface returns: code 3 gives 2,
        // codes 0 and 2 give 1, and any other code gives 0. A missing control counts as code 0 and
        // therefore gives 1.
        GraphicControl graphicControl = this.findGraphicControl();
        int method = 0;
        if (graphicControl != null) {
            method = graphicControl.getDisposalCode();
        }

        switch (method) {
            case 3:
                return 2;
            case 0:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /*Finds graphic control associated with this block. */
    public GraphicControl findGraphicControl() {
        GraphicControl graphicControl = null;
        if (!(this.getOwner() instanceof FrameContainer))
            return graphicControl;
        if (this.graphicControl != null) {
            return this.graphicControl;
        }

        FrameNode[] frameNodes = ((FrameContainer) this.getOwner()).getBlocks();
        for (int frameNum = 0; frameNum < frameNodes.length; frameNum++) {
            if (frameNodes[frameNum] == this) {
                if (frameNum > 0 && frameNodes[frameNum - 1] instanceof GraphicControl) {
                    graphicControl = (GraphicControl) frameNodes[frameNum - 1];
                }

                break;
            }
        }

        return graphicControl;
    }

    @Override
    public boolean hasTransparentColor() {
        GraphicControl graphicControl = this.findGraphicControl();
        if (graphicControl == null) {
            return false;
        }
        return graphicControl.hasTransparency();
    }

    @Override
    public Color2 getTransparentColor() {
        GraphicControl graphicControl = this.findGraphicControl();
        if (graphicControl == null) {
            return Color2.empty();
        }

        // The transparent index is read as unsigned (0..255). An index past the end of the
        // effective palette, for example 200 in a 16-entry palette, yields an empty color rather
        // than an exception.
        ColorPalette colorPalette = this.getEffectivePalette();
        int colorIndex = graphicControl.getTransparentColorIndex() & 0xff;
        if (colorIndex < colorPalette.getEntriesCount()) {
            return Color2.fromArgb(colorPalette.getArgb32Color(colorIndex));
        } else {
            return Color2.empty();
        }
    }

    @Override
    public void setTransparentColor(Color2 value) {
        ColorPalette palette = this.getEffectivePalette();
        Color2 transparentColor = value;
        this.setTransparentIndex(transparentColor.toArgb(), palette);
    }

    @Override
    public MemoryScope getMemoryManager() {
        return this.getOwner() != null ? this.getOwner().getMemoryManager() : super.getMemoryManager();
    }

    @Override
    public void adjustBrightness(int brightness) {
        if (this.getColorPalette() != null) {
            int[] argb32Entries = this.getColorPalette().getArgb32Entries();

            PaletteAdjuster.adjustBrightness(argb32Entries, brightness);
            this.setColorPalette(new IndexedColorPalette(argb32Entries));
        }
    }

    @Override
    public final Element2 cloneFrame() {
        GifFrame frame = this.flattenFrame(true);
        frame.graphicControl = new GraphicControl();
        frame.graphicControl.setPackedFields(GraphicControl.packFields(false, false, 0));
        frame.graphicControl.setTransparentColorFlag(false);
        return frame;
    }

    @Override
    public ColorPalette getPalette() {
        return this.getOwner() != null ? this.getOwner().getColorPalette() : this.getColorPalette();
    }

    @Override
    public boolean trySetPalette(ColorPalette colorPalette) {
        boolean result = this.getOwner() != null;
        if (result) {
            this.getOwner().setColorPalette(colorPalette);
        }

        return result;
    }

    /*Recomputes the frame position on the canvas for the given orientation transform. */
    public final void setPositionByOrientation(int orientation, Canvas canvas) {
        int newLeft;
        int newTop;
        switch (orientation) {
            case 2:
            case 12:
                newTop = canvas.getHeight() - this.height - (this.getTop() & 0xffff);
                newLeft = canvas.getWidth() - this.width - (this.getLeft() & 0xffff);
                break;
            case 4:
            case 10:
                newTop = this.getTop() & 0xffff;
                newLeft = canvas.getWidth() - this.width - (this.getLeft() & 0xffff);
                break;
            case 5:
            case 11:
                newTop = this.getLeft() & 0xffff;
                newLeft = this.getTop() & 0xffff;
                break;
            case 7:
            case 9:
                newTop = canvas.getWidth() - this.width - (this.getLeft() & 0xffff);
                newLeft = canvas.getHeight() - this.height - (this.getTop() & 0xffff);
                break;
            case 3:
            case 13:
                newLeft = this.getTop() & 0xffff;
                newTop = canvas.getWidth() - this.width - (this.getLeft() & 0xffff);
                break;
            case 6:
            case 8:
                newLeft = this.getLeft() & 0xffff;
                newTop = canvas.getHeight() - this.height - (this.getTop() & 0xffff);
                break;
            case 1:
            case 15:
                newTop = this.getLeft() & 0xffff;
                newLeft = canvas.getHeight() - this.height - (this.getTop() & 0xffff);
                break;
            default:
                return;
        }

        // Results are cut to 16 bits before they are stored, so a negative result wraps; for
        // example, -1 becomes 65535.
        this.setLeft(newLeft & 0xffff);
        this.setTop(newTop & 0xffff);
    }

    @Override
    public void writeExtra(Stream2 targetStream) {
    }

    @Override
    protected void writeContent(final Stream2 targetStream) {
        this.verifyNotDisposed();
        RandomAccessStream writer = new RandomAccessStream(targetStream);
        try {
            GifFrame.writeImageDescriptor(writer, new Rectangle2(left & 0xffff, top & 0xffff, width, height), flags);
            ColorPalette colorTable = this.getColorPalette();
            if (colorTable != null) {
                PaletteWriter.writePalette(writer, colorTable);
            }

            GifFrame.save(this, writer, this.getEffectivePalette(), bitDepth, this.isInterlaced(), this.getBounds(), 0);
        } finally {
            writer.close();
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    @Override
    protected void onPaletteChanging(ColorPalette oldPalette, ColorPalette newPalette) {
        int transparentColorArgb = 0;
        if (this.hasTransparentColor()) {
            Color2 transparentColorRaw = this.getTransparentColor();
            transparentColorArgb = transparentColorRaw.toArgb();
            ColorPalette paletteRaw = newPalette;
            if (paletteRaw == null) {
                paletteRaw = this.getEffectivePalette();
            }

            this.setTransparentIndex(transparentColorArgb, paletteRaw);
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteUpdated(ColorPalette oldPalette, ColorPalette newPalette) {
        // The sorted and interlaced bits are carried over from the old flags. The color table bit
        // and size are recomputed from the new palette, so a null palette clears them. A new
        // palette whose size is not a power of two throws here.
        this.flags = GifFrame.encodeFlags(newPalette, (this.flags & 0x20) > 0, (this.flags & 0x40) > 0);
        if (this.isAutoBitDepth()) {
            ColorPalette paletteRaw = newPalette;
            if (paletteRaw == null) {
                paletteRaw = this.getEffectivePalette();
            }

            // When automatic depth is on, the bit depth follows the palette. Going through
            // setBitDepth means a depth outside 2..8 raises an exception.
            this.setBitDepth((byte) PaletteDepth.getBitDepth(paletteRaw));
        }
        super.onPaletteUpdated(oldPalette, newPalette);
    }

    /**
     * Gets effective palette of the item. Local palette has priority over inherited palette.
     *
     * @return The effective palette of the item.
     */
    private ColorPalette getEffectivePalette() {
        ColorPalette inheritedPalette = null;
        if (this.getOwner() != null) {
            inheritedPalette = this.getOwner().getColorPalette();
        }

        return GifFrame.choosePalette(this.getColorPalette(), inheritedPalette);
    }

    /**
     * With no graphic control, a new one is created only when the frame sits in a FrameContainer;
     * otherwise AllocationException is thrown. The new control is inserted at this frame's
     * position in the block list, which is where findGraphicControl looks for the block before a
     * frame. In both cases the color is reduced to the nearest palette index and the transparency
     * flag is turned on.
     */
    private void setTransparentIndex(int transparentColorArgb, ColorPalette palette) {
        GraphicControl graphicControl = this.findGraphicControl();
        if (graphicControl == null) {
            if (!(this.getOwner() instanceof FrameContainer)) {
                throw new AllocationException("The block does not belong to any image and transparent color could not be set.");
            }

            FrameNode[] frameNodes = ((FrameContainer) this.getOwner()).getBlocks();
            for (int frameNum = 0; frameNum < frameNodes.length; frameNum++) {
                if (frameNodes[frameNum] == this) {
                    /*Add new graphic control. */
                    FrameContainer frameContainer = (FrameContainer) this.getOwner();
                    GraphicControl newControl = new GraphicControl();
                    newControl.setTransparentColorIndex((byte) palette.getNearestColorIndex(transparentColorArgb));
                    newControl.setTransparentColorFlag(true);
                    frameContainer.insertBlock(frameNum, newControl);
                    break;
                }
            }
        } else {
            graphicControl.setTransparentColorIndex((byte) palette.getNearestColorIndex(transparentColorArgb));
            graphicControl.setTransparentColorFlag(true);
        }
    }

    /**
     * The bit depth is clamped to 2..8 rather than rejected, comparing the byte as unsigned: 0 or
     * 1 become 2, and 9 or (byte) 200 become 8.
     */
    private void init(ColorPalette colorPalette, int left, int top, int width, int height, boolean isSorted, boolean interlaced, byte bitPerPixel) {
        this.flags = GifFrame.encodeFlags(colorPalette, isSorted, interlaced);
        this.left = left;
        this.top = top;
        /*restrict bits per pixel */
        if ((bitPerPixel & 0xff) > 8) {
            bitDepth = 8;
        } else if ((bitPerPixel & 0xff) < 2) {
            bitDepth = 2;
        } else {
            bitDepth = bitPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Walks every frame of the owner, which must be a FrameContainer of GifFrames. Each frame is
     * stamped with its index and with the frame its composition starts from. Only frames after the
     * first look at their own control. Disposal code 3 moves the start back two frames, not below
     * 0. Codes 0 or 2 start afresh at the frame itself. Any other code, or no control, keeps the
     * previous start. Example: codes at indices 1..3 of 1, 3 and 0 give starts 0, 0, 0 and 3.
     */
    private void updateFrameIndices() {
        FrameContainer frameContainer = (FrameContainer) this.getOwner();
        int index = 0;
        int blendStart = 0;
        for (BrushSource source : frameContainer.getFrames()) {
            GifFrame gifFrame = (GifFrame) source;
            if (index > 0) {
                GraphicControl graphicControl = gifFrame.findGraphicControl();
                if (graphicControl != null) {
                    switch (graphicControl.getDisposalCode()) {
                        case 3:
                            blendStart = Math.max(0, index - 2);
                            break;
                        case 0:
                        case 2:
                            blendStart = index;
                            break;
                    }
                }
            }
            gifFrame.blendStart = blendStart;
            gifFrame.frameIndex = index++;
        }
    }

    /*Builds the composed image of this frame on top of its base canvas. */
    private GifFrame flattenFrame(boolean list) {
        // Only the outermost call recomputes the indices. Recursive calls on earlier frames pass
        // false and reuse the values stamped by that first pass.
        if (list) {
            this.updateFrameIndices();
        }

        FrameContainer frameContainer = (FrameContainer) this.getOwner();
        BrushSource actualSource = null;
        GifFrame result;
        // A single-frame container needs no composition, so the frame itself is returned rather
        // than a copy.
        if (frameContainer.getFrameCount() < 2) {
            return this;
        } else {
            GraphicControl graphicControl = this.findGraphicControl();
            // When this frame's own disposal code is 2, composition starts from a container-sized
            // canvas filled row by row with the background color. When the frame is its own blend
            // start, it starts from an empty container-sized frame. Otherwise the previous frame
            // is flattened recursively, so the depth grows with frameIndex - blendStart.
            if (graphicControl == null || graphicControl.getDisposalCode() != 2) {
                if (this.blendStart == this.frameIndex) {
                    result = new GifFrame(0, 0, frameContainer.getWidth() & 0xffff, frameContainer.getHeight() & 0xffff);
                } else {
                    actualSource = frameContainer.getFrames()[this.frameIndex - 1];
                    result = ((GifFrame) actualSource).flattenFrame(false);
                }

            } else {
                result = new GifFrame(0, 0, frameContainer.getWidth() & 0xffff, frameContainer.getHeight() & 0xffff);
                int[] scanLine = new int[result.width];
                Arrays.fill(scanLine, getBackgroundColor().toArgb());
                for (int y = 0; y < result.height; y++) {
                    result.writeArgbPixels(new Rectangle2(0, y, result.width, 1), scanLine);
                }
            }

            // Draws this frame's pixels onto the chosen base at this frame's screen position. The
            // result then takes on this frame's owner and graphic control.
            this.replaceFrame(result, this);
        }

        return result;
    }

    /**
     * The owner is set on the result before the copy, and the result's explicit graphic control is
     * taken from this frame. Later lookups through findGraphicControl on the result therefore
     * return this frame's control, not a neighbor's.
     */
    private void replaceFrame(Element2 result, Element2 sourceFrame) {
        GifFrame source = (GifFrame) sourceFrame;
        Rectangle2 sourceFrameArgs = new Rectangle2(source.getLeft() & 0xffff, source.getTop() & 0xffff, source.width, source.height);
        RegionCopier bufferLoader = new RegionCopier(sourceFrame, sourceFrameArgs, result);

        result.setOwner(this.getOwner());
        ((GifFrame) result).graphicControl = this.findGraphicControl();
        result.copyRegion(sourceFrameArgs, bufferLoader);
    }

    /**
     * Collects the rendered rows of one frame, turns ARGB pixels into palette indices, and passes
     * them to the chosen compressor. Compressed bytes come back through processBuffer and go to
     * its own stream over the writer's base stream. remaining counts the pixels of the bounds
     * still to arrive, and reaching zero finishes the encoding.
     */
    private static class FrameWriter extends DisposableBase implements ChangeListener, ClipMode, PixelProcessor, RowSink {
        private final Element2 frame;
        private final Compressor encoder;
        private final ParagraphFormat compressor;
        private final RandomAccessStream buffer;
        private final ColorPalette palette;
        private final PaletteColorMatcher colorMapper;
        private final Rectangle2 bounds = new Rectangle2();
        private final ArrayAllocator<Byte> pixelBuffer;
        private byte[] pixels;
        private int bufferPos;
        private int remaining;

        /**
         * The maxDiff argument picks the encoder: above 0 an indexed compressor also gets the
         * palette and transparent index; at 0 a plain compressor is used. Limited memory gets a
         * per-call array strategy and palette lookups without a matcher. Otherwise one pooled
         * array of width times height bytes holds the whole frame together with a color matcher.
         */
        public FrameWriter(Element2 frame, RandomAccessStream writer, ColorPalette palette, int bpp, Rectangle2 bounds, int maxDiff) {
            this.frame = frame;
            this.palette = palette;

            buffer = new RandomAccessStream(writer.getBaseStream());
            buffer.seekBegin();

            if (maxDiff > 0) {
                int transparentColorIndex = -1;
                GifFrame gifFrame = TypeUtils.asType(this.frame, GifFrame.class);
                if (gifFrame != null && gifFrame.findGraphicControl() != null) {
                    transparentColorIndex = gifFrame.findGraphicControl().getTransparentColorIndex() & 0xff;
                }

                encoder = new IndexedCompressor(this, bpp, maxDiff, palette, transparentColorIndex);
            } else {
                encoder = new Compressor(this, bpp);
            }

            encoder.initialize();
            bounds.copyTo(this.bounds);
            remaining = bounds.getWidth() * bounds.getHeight();
            if (this.frame.getMemoryManager().isLimited()) {
                pixelBuffer = ArrayStrategy.create(byte.class, 1);
                colorMapper = null;
            } else {
                pixels = (byte[]) ArrayPool.get(0).allocate(byte.class, (long) bounds.getWidth() * bounds.getHeight());
                colorMapper = new PaletteColorMatcher(palette);
                pixelBuffer = null;
            }

            compressor = new ParagraphFormat(this.frame, this.bounds, this, palette, true);
        }

        @Override
        public void writeArgbRows(Rectangle2 bounds, int[] stride, ChangeSource brush, ChangeSource renderEngine) {
            // In limited-memory mode each call is handled by bufferArgbRows with its own buffer.
            // The code below uses the whole-frame buffer and keeps bufferPos between calls.
            if (pixelBuffer != null) {
                this.bufferArgbRows(bounds, stride);
                return;
            }
            byte[] bufferView = pixels;
            int p = bufferPos;
            PaletteColorMatcher colorMapper = this.colorMapper;

            int take = MathUtil.min(bufferView.length - p, stride.length);
            int s = 0;

            int transparentColorIndex = -1;
            GifFrame gifFrame = TypeUtils.asType(this.frame, GifFrame.class);
            if (gifFrame != null && gifFrame.findGraphicControl() != null) {
                transparentColorIndex = gifFrame.findGraphicControl().getTransparentColorIndex() & 0xff;
            }
            CancellationToken token = Cancellation.getCurrent();
            do {
                // Pixels are mapped to the nearest palette index. When the frame has a transparent
                // index, an ARGB value of exactly 0 maps straight to that index instead of being
                // searched. The interruption check runs only on iterations whose index shares no
                // set bit with the mask, including the first one.
                if (transparentColorIndex == -1)/*For no transparency. */ {
                    for (int i = 0; i < take; i++) {
                        if ((i & 0x270F) == 0 && token.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int argb = stride[s++];
                        bufferView[p++] = (byte) colorMapper.getNearestColorIndex(argb);
                    }
                } else/*For transparency. */ {
                    for (int i = 0; i < take; i++) {
                        if ((i & 0x270F) == 0 && token.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int argb = stride[s++];
                        bufferView[p++] = (argb == 0) ? (byte) transparentColorIndex : (byte) colorMapper.getNearestColorIndex(argb);
                    }
                }

                // A full buffer is encoded as a whole and reused from the start. The loop then
                // takes the smaller of the free space and the input left, so a row longer than the
                // buffer is consumed in several passes.
                if (bufferView.length - p == 0) {
                    encoder.encode(bufferView, p);
                    p = 0;
                }

                take = MathUtil.min(bufferView.length - p, stride.length - s);
            } while (take > 0);

            bufferPos = p;
            // After the last pixel of the bounds arrives, release(false) encodes the buffered tail
            // and finishes the stream, using the bounds height as the row count.
            remaining -= stride.length;
            if (remaining == 0) {
                this.release(false);
            }
        }

        @Override
        public void writeIndexedRows(Rectangle2 bounds, byte[] stride, ChangeSource brush, ChangeSource renderEngine) {
            encoder.encode(stride, stride.length);
            remaining -= stride.length;
            if (remaining == 0) {
                encoder.finish(this.bounds.getHeight());
            }
        }

        @Override
        public void rejectRows(Rectangle2 bounds, byte[] stride, ChangeSource brush, ChangeSource renderEngine, LoadOptions2 interruptMonitor) {
            throw new UnsupportedFeatureException();
        }

        @Override
        public void processBuffer(byte[] buffer, int bufferLength) {
            this.buffer.write(buffer, 0, bufferLength);
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(int rowsCount) {
        }

        @Override
        public void onRegionReady(Rectangle2 rectToFix) {
            frame.renderRegion(rectToFix, compressor);
        }

        /**
         * Runs when the caller does not discard, or when pixels are still expected. It flushes the
         * paragraph formatter, encodes the first bufferPos buffered bytes, and finishes the
         * encoder.
         */
        public void release(boolean discard) {
            if (discard == false || remaining > 0) {
                compressor.flush();
                encoder.encode(pixels, bufferPos);
                encoder.finish(bounds.getHeight());
            }
        }

        @Override
        protected void releaseManagedResources() {
            compressor.dispose();
            buffer.dispose();
            super.releaseManagedResources();
        }

        private void bufferArgbRows(Rectangle2 bounds, int[] stride) {
            // Each call gets a buffer sized to this call's bounds and restarts at position 0, so
            // nothing is carried over between calls in limited-memory mode. Lookups go directly to
            // the palette instead of through a color matcher.
            pixels = (byte[]) pixelBuffer.getArray(bounds.getWidth() * bounds.getHeight());
            bufferPos = 0;
            byte[] bufferView = pixels;
            int p = bufferPos;
            ColorPalette palette = this.palette;

            int take = MathUtil.min(bufferView.length - p, stride.length);
            int s = 0;

            int transparentColorIndex = -1;
            GifFrame gifFrame = TypeUtils.asType(this.frame, GifFrame.class);
            if (gifFrame != null && gifFrame.findGraphicControl() != null) {
                transparentColorIndex = gifFrame.findGraphicControl().getTransparentColorIndex() & 0xff;
            }
            CancellationToken token = Cancellation.getCurrent();

            do {
                if (transparentColorIndex == -1)/*For no transparency. */ {
                    for (int i = 0; i < take; i++) {
                        if ((i & 0x270F) == 0 && token.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int argb = stride[s++];
                        bufferView[p++] = (byte) palette.getNearestColorIndex(argb);
                    }
                } else/*For transparency. */ {
                    for (int i = 0; i < take; i++) {
                        if ((i & 0x270F) == 0 && token.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int argb = stride[s++];
                        bufferView[p++] = (argb == 0) ? (byte) transparentColorIndex : (byte) palette.getNearestColorIndex(argb);
                    }
                }
                if (bufferView.length - p == 0) {
                    encoder.encode(bufferView, p);
                    p = 0;
                }
                take = MathUtil.min(bufferView.length - p, stride.length - s);
            } while (take > 0);

            bufferPos = p;
            remaining -= stride.length;
            // When the bounds are complete, the tail is encoded and the encoder finished.
            // Otherwise the bytes buffered in this call are encoded now, because the buffer is
            // replaced on the next call.
            if (remaining == 0) {
                this.release(false);
            } else {
                encoder.encode(pixels, bufferPos);
            }
        }
    }
}
