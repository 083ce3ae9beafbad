package com.belvovio.metadata.internal.c.a.e.internal.gif;

import com.belvovio.metadata.internal.codec.imaging.core.system.BitConverter;
import com.belvovio.metadata.internal.codec.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codec.imaging.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codec.imaging.core.system.io.ByteStream;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.ImageDataOptions;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.ImageElement;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.ImageWriterBase;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.PaletteMapper;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.PixelScanner;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.QrCodeLocator;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.RasterImage;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.Rectangle2;
import com.belvovio.metadata.internal.codec.imaging.core.internal.raster.StreamSource;
import com.belvovio.metadata.internal.c.a.e.internal.compression.LzwEncoder;
import com.belvovio.metadata.internal.codec.imaging.core.internal.formatexceptions.GifPaletteException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.codec.imaging.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.codec.imaging.core.internal.imagedata.ByteBlockSink;
import com.belvovio.metadata.internal.codec.imaging.core.internal.imagedata.FrameWriter;
import com.belvovio.metadata.internal.codec.imaging.core.internal.imagedata.IntPixelSink;
import com.belvovio.metadata.internal.codec.imaging.core.internal.imagedata.Palette;
import com.belvovio.metadata.internal.codec.imaging.core.internal.imagedata.PixelSink;
import com.belvovio.metadata.internal.codec.imaging.core.internal.util.NumberUtil;
import com.belvovio.metadata.internal.codec.imaging.core.internal.gifformat.GifBlockItem;
import com.belvovio.metadata.internal.gif.blocks.GifImage;
import com.belvovio.metadata.internal.codec.imaging.core.internal.gifformat.GifImageContainer;
import com.belvovio.metadata.internal.gif.blocks.GifStreams;

/**
 * Represents GIF image block.
 *
 * A frame may define its own color palette. If it does not, the palette of the
 * parent GIF image is used instead.
 */
public final class GifFrame extends ImageElement implements GifBlockItem {
	private int width;
	private int height;
	private int left;
	private int top;
	/**
	 * Descriptor flags: bit 0x80 local palette present, 0x40 interlaced, 0x20 sorted, low bits
	 * palette size exponent.
	 */
	private byte packedFlags;
	private byte lzwMinCodeSize;

	/**
	 * Initializes a new instance of the GifFrame class using parameters that are
	 * given as arguments.
	 *
	 * @param width
	 *            Width of the image
	 * @param height
	 *            Height of the image
	 */
	public GifFrame(int width, int height) {
		this(0, 0, width, height);
	}

	/**
	 * Initializes a new instance of the GifFrame class using parameters that are
	 * given as arguments.
	 *
	 * @param left
	 *            X coordinate of top left offset of the image frame
	 * @param top
	 *            Y coordinate of top left offset of the image frame
	 * @param width
	 *            Width of the image
	 * @param height
	 *            Height of the image
	 */
	public GifFrame(int left, int top, int width, int height) {
		this(null, left, top, width, height, null, false, false, (byte) 8);
	}

	/**
	 * Initializes a new instance of the GifFrame class using parameters that are
	 * given as arguments.
	 *
	 * @param left
	 *            X coordinate of top left offset of the image frame
	 * @param top
	 *            Y coordinate of top left offset of the image frame
	 * @param width
	 *            Width of the image
	 * @param height
	 *            Height of the image
	 * @param colorPalette
	 *            Local color palette (can be null). Must contain power of two
	 *            entries.
	 * @param sorted
	 *            True if colorPalette is sorted.
	 * @param interlace
	 *            True if frame is interlaced.
	 * @param lzwMinCodeSize
	 *            LZW compression minimal code size, values more than 8 and less
	 *            than 2 will be truncated to 8 and 2 appropriately.
	 */
	public GifFrame(int left, int top, int width, int height, Palette colorPalette, boolean sorted, boolean interlace,
			byte lzwMinCodeSize) {
		this(null, left, top, width, height, colorPalette, sorted, interlace, lzwMinCodeSize);
	}

	/**
	 * Initializes a new instance of the GifFrame class using parameters that are
	 * given as arguments.
	 *
	 * @param gifContainer
	 *            Parent container with which this frame is associated
	 * @param left
	 *            X coordinate of top left offset of the image frame
	 * @param top
	 *            Y coordinate of top left offset of the image frame
	 * @param width
	 *            Width of the image
	 * @param height
	 *            Height of the image
	 * @param colorPalette
	 *            Local color palette (can be null). Must contain power of two
	 *            entries.
	 * @param sorted
	 *            True if colorPalette is sorted.
	 * @param interlace
	 *            True if frame is interlaced.
	 * @param lzwMinCodeSize
	 *            LZW compression minimal code size, values more than 8 and less
	 *            than 2 will be truncated to 8 and 2 appropriately.
	 */
	public GifFrame(GifImageContainer gifContainer, int left, int top, int width, int height, Palette colorPalette,
			boolean sorted, boolean interlace, byte lzwMinCodeSize) {
		super(colorPalette);
		// Width and height are passed through toUnsigned(...,8) before storing, while left and top
		// are stored as given.
		init(colorPalette, left, top, NumberUtil.toUnsigned(width, 8), NumberUtil.toUnsigned(height, 8),
				sorted, interlace, lzwMinCodeSize);

		if (gifContainer != null) {
			setImageContainer(gifContainer);
			// Registers the frame in the container; omitting the container leaves it detached
			// until added elsewhere.
			gifContainer.addBlock(this);
		}
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * Gets a value indicating whether this instance is interlaced.
	 *
	 * @return true if this instance is interlaced; otherwise, false.
	 */
	public boolean isInterlaced() {
		ensureLoaded();
		// Only the interlace bit of the packed flags is tested.
		return (NumberUtil.toUnsigned(packedFlags, 6) & 0x40) != 0;
	}

	/**
	 * Gets the x coordinate of top-left corner of this image frame.
	 */
	public int getLeft() {
		ensureLoaded();
		return left;
	}

	/**
	 * Gets the y coordinate of top-left corner of this image frame.
	 */
	public int getTop() {
		ensureLoaded();
		return top;
	}

	/**
	 * Gets the graphic control extension for this image.
	 *
	 * @return the graphic control extension directly preceding this frame in the
	 *         parent GIF image, or null if there is none.
	 */
	public GraphicControlExtension getGraphicControl() {
		// Only a GifImage parent is searched; any other parent yields null.
		if (NumberUtil.isInstance(getParent(), GifImage.class)) {
			GifBlockItem[] blocks = NumberUtil.cast(getParent(), GifImage.class).getBlocks();
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i] == this) {
					if (i > 0) {
						// Only the block immediately before this frame counts; a control extension
						// further back is ignored.
						GifBlockItem block = blocks[i - 1];
						if (NumberUtil.isInstance(block, GraphicControlExtension.class)) {
							return (GraphicControlExtension) block;
						}
					}
					break;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the transparent flag of this image.
	 *
	 * @return transparent flag set in graphic control extension or false if no
	 *         graphic control extension is found.
	 */
	@Override
	public boolean isTransparent() {
		GraphicControlExtension control = getGraphicControl();
		if (control == null) {
			return false;
		} else {
			return control.isTransparent();
		}
	}

	/**
	 * Sets the transparent flag of this image.
	 *
	 * @param value
	 *            transparent flag, which is set to the graphic control extension of
	 *            this image. If there is none, a new graphic control extension is
	 *            inserted into the parent GIF image.
	 */
	@Override
	public void setTransparent(boolean value) {
		// getGraphicControl is called twice and rescans the block list each time.
		if (getGraphicControl() != null) {

			getGraphicControl().setTransparent(value);
		} else {
			if (NumberUtil.isInstance(getParent(), GifImage.class)) {
				GifBlockItem[] blocks = NumberUtil.cast(getParent(), GifImage.class).getBlocks();
				for (int i = 0; i < blocks.length; i++) {
					if (blocks[i] == this) {
						GifImage gif = NumberUtil.cast(getParent(), GifImage.class);
						GraphicControlExtension graphicalControlExtension = new GraphicControlExtension();
						graphicalControlExtension.setTransparent(value);
						// The new extension is inserted at this frame's index, pushing the frame
						// one place later so the extension directly precedes it.
						gif.insertBlock(i, graphicalControlExtension);
					}
				}
			} else {
				throw new ImageException(
						"The block does not belong to any image and transparent color could not be set.");
			}
		}
	}

	/**
	 * Gets the transparent color used for the given frame.
	 *
	 * @return color from the active palette at the transparent index of the
	 *         graphic control extension, or 0 if the extension is absent or the
	 *         index is outside the palette.
	 */
	@Override
	public int getTransparentIndex() {
		GraphicControlExtension control = getGraphicControl();
		if (control == null) {
			return 0;
		} else {
			Palette palette = getActivePalette();
			// The index byte is read unsigned, so 0xFF is 255 and not -1; an index at or past the
			// palette size returns 0.
			if (palette != null && NumberUtil.toUnsigned(control.getColorIndex(), 6) < palette.getSize()) {
				return palette.getColor(NumberUtil.toUnsigned(control.getColorIndex(), 6));
			} else {
				return 0;
			}
		}
	}

	/**
	 * Gets the effective palette defined by GIF frame. Uses the local frame
	 * palette if present, otherwise the global image palette.
	 *
	 * @param localData
	 *            Local frame color palette.
	 * @param globalData
	 *            Global image color palette.
	 * @return the effective palette; an exception is thrown if neither palette
	 *         is defined.
	 */
	public static Palette selectPalette(Palette localData, Palette globalData) {
		Palette effectivePalette = null;
		// Local palette wins over global; throws rather than returning null when both are absent.
		if (localData != null) {
			effectivePalette = localData;
		} else if (globalData != null) {
			effectivePalette = globalData;
		}
		if (effectivePalette == null) {
			throw new GifPaletteException(
					"Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
		}
		return effectivePalette;
	}

	/**
	 * Packs the flags.
	 *
	 * @param palette
	 *            The color palette.
	 * @param isSorted
	 *            if set to <c>true</c> [is sorted].
	 * @param isInterlaced
	 *            if set to <c>true</c> [is interlaced].
	 * @return the packed flags byte.
	 */
	public static byte packFlags(Palette palette, boolean isSorted, boolean isInterlaced) {
		byte result = 0;

		if (palette != null) {
			// A one-entry palette would loop zero times and look valid, so it is rejected here.
			if (palette.getSize() == 1) {
				throw new ArgumentOutOfRangeException(
						"colorPalette",
						"The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256."
				);
			}

			byte sizeBits = 0;
			int entries = palette.getSize();

			// Counts halvings down to 2 and rejects any odd count above 2, so sizes must be powers
			// of two: 256 gives sizeBits 7, 2 gives 0.
			while (entries > 2) {
				if ((entries & 1) == 1) {
					throw new ArgumentOutOfRangeException(
							"colorPalette",
							"The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256."
					);
				}

				entries >>= 1;
				sizeBits++;
			}

			// Sets the local palette bit 0x80 together with the size exponent in the low three
			// bits.
			result = (byte) (NumberUtil.toUnsigned(
					(byte) (NumberUtil.toUnsigned(result, 6) | NumberUtil.toUnsigned(sizeBits, 6)), 6) | 0x80);
		}

		if (isSorted) {
			result = (byte) (NumberUtil.toUnsigned(result, 6) | 0x20);
		}

		if (isInterlaced) {
			result = (byte) (NumberUtil.toUnsigned(result, 6) | 0x40);
		}

		return result;
	}
	
	static void writeImageDescriptor(StreamSource stream, Rectangle2 bounds, byte packedFlags)
	{
		stream.writeByte((byte)0x2C);
		// Each value is masked and written as its first two bytes in the byte order of
		// BitConverter.
		stream.writeBytes(BitConverter.toBytes(NumberUtil.mask(bounds.getX(), 9)));
		stream.writeBytes(BitConverter.toBytes(NumberUtil.mask(bounds.getY(), 9)));
		stream.writeBytes(BitConverter.toBytes(NumberUtil.mask(bounds.getWidth(), 9)));
		stream.writeBytes(BitConverter.toBytes(NumberUtil.mask(bounds.getHeight(), 9)));
		stream.writeByte(packedFlags);
	}

	static void writeImageData(RasterImage image, StreamSource stream, Palette activePalette, byte lzwMinCodeSize, boolean interlaced)
	{
		if (activePalette == null)
			throw new ArgumentNullException("palette");

        // The minimum code size byte must come before the LZW sub-blocks.
        stream.writeByte(lzwMinCodeSize);
        writeLzwData(image, stream, activePalette, lzwMinCodeSize, interlaced);
	}

	@Override
    protected void writeTo(ByteStream stream)
	{
		ensureLoaded();

        StreamSource wrappedStream = new StreamSource(stream);
		try
		{
			// Order follows the GIF layout: descriptor, optional local palette, then image data.
			writeImageDescriptor(wrappedStream, new Rectangle2(NumberUtil.toUnsigned(left, 8), NumberUtil.toUnsigned(top, 8), width, height), packedFlags);
			Palette palette = getPalette();
			if (palette != null)
				GifStreams.writePalette(wrappedStream, palette);
			writeImageData(this, wrappedStream, getActivePalette(), lzwMinCodeSize, isInterlaced());	
		}
		finally
		{
			// Disposes the wrapper even when writing throws.
			if (wrappedStream != null)
				wrappedStream.dispose();
		}
	}
	
	@Override
	protected void setDimensions(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	protected void applyPalette(Palette localPalette, Palette globalPalette)
	{
		// Recomputes flags from the global palette while keeping the existing sorted and interlace
		// bits.
		packedFlags = packFlags(globalPalette, (NumberUtil.toUnsigned(packedFlags, 6) & 0x20) > 0, 
                (NumberUtil.toUnsigned(packedFlags, 6) & 0x40) > 0);
        super.applyPalette(localPalette, globalPalette);
	}

	private static void writeLzwData(RasterImage image, StreamSource stream, Palette activePalette, byte lzwMinCodeSize, boolean interlaced)
	{
        // The code size is read unsigned before reaching the encoder.
        PixelEncoder encoder = new PixelEncoder(image, stream, activePalette, NumberUtil.toUnsigned(lzwMinCodeSize, 6), image.getWidth(), image.getHeight());
		try
		{
            // Interlaced frames are scanned with explicit width and height, the others in plain
            // source order.
            if (interlaced)
                PixelScanner.scan(image.getImageData().getSource(), image.getWidth(), image.getHeight(), encoder);
            else
                PixelScanner.scan(image.getImageData().getSource(), encoder);
		}
		finally
		{
			if (encoder != null)
				encoder.dispose();
		}
	}
	
	/**
	 * Throws GifPaletteException when neither the frame nor its parent has a palette.
	 */
	private Palette getActivePalette()
	{
		Palette globalPalette = null;
		if (getParent() != null)
			globalPalette = getParent().getPalette();
		return selectPalette(getPalette(), globalPalette);
	}
	
	private void init(Palette colorPalette, int left, int top, int width, int height, boolean isSorted, boolean isInterlaced, byte lzwMinCodeSize)
	{
		packedFlags = packFlags(colorPalette, isSorted, isInterlaced);
		this.left = left;
		this.top = top;
		// Clamps the code size to the range 2..8, e.g. 1 becomes 2 and 12 becomes 8.
		if (NumberUtil.toUnsigned(lzwMinCodeSize, 6) > 8)
			this.lzwMinCodeSize = 8;
		else if (NumberUtil.toUnsigned(lzwMinCodeSize, 6) < 2)
			this.lzwMinCodeSize = 2;
		else
			this.lzwMinCodeSize = lzwMinCodeSize;
		this.width = width;
		this.height = height;
	}

	/**
	 * Collects pixels as palette indices and feeds them to the LZW encoder, which writes output
	 * through writeBlock.
	 */
	private static class PixelEncoder extends ImageWriterBase implements ByteBlockSink, IntPixelSink, FrameWriter, PixelSink
    {
        private final StreamSource output;
        private final Palette palette;
        private final PaletteMapper colorMapper;
        private final LzwEncoder compressor;
        private byte[] buffer = null;
        private final RasterImage owner;
        private int bufferPos;
        private int remaining;
        // Last constructor argument; also passed to the compressor when encoding finishes.
        private final int height;

        public PixelEncoder(RasterImage owner, StreamSource stream, Palette palette, int imageCodeSize, int maxX, int maxY)
        {
            this.owner = owner;
            this.palette = palette;
            this.colorMapper = new PaletteMapper(palette);
            // A separate wrapper over the same underlying stream; release disposes only this
            // wrapper.
            this.output = new StreamSource(stream.getStream());
            this.output.reset();
            this.compressor = new LzwEncoder(this, imageCodeSize);
            this.compressor.startEncoding();
            this.height = maxY;
            // Total pixel count; encoding finishes when it reaches exactly zero.
            this.remaining = maxX * maxY;
            
            // The index buffer is allocated only without a container palette; writePixels relies
            // on it being present.
            if (!hasLocalPalette())
            	this.buffer = QrCodeLocator.createBuffer(remaining);
        }
        
        @Override
        public void writePixels(Rectangle2 bounds, int[] pixels, ImageDataOptions sourceOptions, ImageDataOptions targetOptions)
        {
            // Fills the buffer in chunks and flushes each full buffer, so a pixel array larger
            // than the buffer is split across flushes.
            int remaining = MathHelper.min(buffer.length - bufferPos, pixels.length);
            int offset = 0;
            do
            {
                for (int i = 0; i < remaining; i++)
                {
                    int color = pixels[offset++]; 
                    buffer[bufferPos++] = (byte)colorMapper.map(color);
                }
                    
                if (buffer.length - bufferPos == 0)
                {
                    compressor.encode(buffer, bufferPos);
                    bufferPos = 0;
                }

                remaining = MathHelper.min(buffer.length - bufferPos, pixels.length - offset);    
            } while (remaining > 0);
            
            this.remaining -= pixels.length;
            // Flushes the partial buffer and ends the stream only after the last pixel;
            // overshooting past zero never finishes.
            if (this.remaining == 0)
            {
                compressor.encode(buffer, bufferPos);
                compressor.finishEncoding(height);
            }
        }

        @Override
        public void writeBytes(Rectangle2 bounds, byte[] pixels, ImageDataOptions sourceOptions, ImageDataOptions targetOptions)
        {
            // Bytes are assumed to be palette indices already and skip color mapping.
            compressor.encode(pixels, pixels.length);
            this.remaining -= pixels.length;
            if (this.remaining == 0)
                compressor.finishEncoding(height);
        }
        
        @Override
        public void writeBlock(byte[] block, int length)
        {
            output.writeBytes(block, 0, length);
        }
        
        @Override
        public void onBegin()
        {
        }

        @Override
        public void onEnd(int linesDone)
        {
        }
        
        @Override
        public void encodeTo(Rectangle2 bounds) 
        {
        	// With a container palette, pixels are encoded through the container as a PixelSink.
        	if (hasLocalPalette())
        		((GifImageContainer)((GifFrame)owner).getImageContainer()).encode(bounds.getSource(), (PixelSink) this);
        	else
        		owner.encode(bounds.getSource(), this);
        }

        @Override
        protected void release()
        {
            output.dispose();
            super.release();
        }
        
        private boolean hasLocalPalette()
        {
        	return NumberUtil.isInstance(owner, GifFrame.class) && NumberUtil.isInstance(NumberUtil.cast(owner, GifFrame.class).getImageContainer(), GifImageContainer.class);
        }
    }
}
