/*
 * Models a GIF image as a canvas header, an ordered list of blocks and one optional active frame
 * through which pixel access runs. Ownership of image blocks is tracked by setting their container
 * to this document when they are added or inserted, and clearing it when they are removed.
 * Whole-image edits loop over every frame in the list. Grayscale, threshold, brightness, contrast
 * and gamma rewrite the frame's own palette, or the global palette when the frame has none.
 * Resize, scale and crop also write the new canvas size into the header. Pixel reads and writes
 * from the base raster class reach the active frame through a FrameAccessor that each constructor
 * installs, and saving writes the header, the global color table, every block and an optional
 * trailer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cw;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.N.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.N.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.CachedPalette;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Image2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.IntColorPalette;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PaletteHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.c.a.cd.internal.cq.ProcessingException;
import com.belvovio.metadata.internal.c.a.cd.internal.cs.InvalidStateException;
import com.belvovio.metadata.internal.gif.internal.blocks.GifExtension;
import com.belvovio.metadata.internal.gif.internal.blocks.GifFrame;
import com.belvovio.metadata.internal.gif.internal.blocks.GifGraphicControl;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelAdjust;
import com.belvovio.metadata.internal.c.a.cd.internal.dc.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.dc.PixelDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.dc.PixelSource;
import com.belvovio.metadata.internal.c.a.cd.internal.dc.PixelWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * Represents GIF image that can be multiframe.
 */
public final class ImageDocument extends RasterImage2
{
	/**
	 * Canvas descriptor holding width, height, flags, background index, aspect byte, and global
	 * palette presence and size. The size-changing methods below keep it in step with the frames.
	 */
	private final CanvasInfo header;
	/**
	 * Blocks in file order. saveTo writes them in exactly this order, and the edit loops below act
	 * only on those that are frames.
	 */
	private final List<GifBlock> blocks = new List<GifBlock>();
	/**
	 * Frame that pixel access, locking, duration and frame index go through. It becomes null after
	 * clearBlocks, after the frame is removed, or after dispose. isLocked, setLocked,
	 * getFrameIndex and setFrameDuration dereference it directly, so they require a frame to be
	 * selected.
	 */
	private GifFrame activeFrame;
	

	/**
	 * Adapter handed to the base class as its data source. It reads owner.activeFrame on every
	 * call, so selecting another active frame redirects later loads and saves without replacing
	 * the adapter.
	 */
	private static class FrameAccessor implements PixelSource
	{
		private final ImageDocument owner;
		
		public FrameAccessor(ImageDocument owner)
		{
			this.owner = owner;
		}
		
		@Override
        public boolean hasActiveFrame()
        {
			return owner.activeFrame.hasActiveFrame();
        }

		@Override
        public ImageFormatSettings getPixelFormat()
        {
			return owner.activeFrame.getPixelFormat();
        }

		@Override
        public void loadPixels(Rectangle2 rectangle, PixelDataSink sink)
        {
			// Loading with no frame selected fails with a state error that names the step needed
			// first.
			if (owner.activeFrame == null)
			{
				throw new InvalidStateException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
			}
			owner.activeFrame.readPixels(rectangle.copy(), sink);
        }

		@Override
        public void savePixels(Rectangle2 rectangle, ImageFormatSettings settings, PixelWriter writer)
        {
			owner.activeFrame.writeRawData(rectangle.copy(), settings, writer);            
        }
	}

	/**
	 * Whether saveTo ends the stream with the trailer byte. The two shorter constructors set it to
	 * true.
	 */
	private boolean writeTrailer;
	
	/**
	 * Returns indicates does GIF file write trailer byte; 
	 * if true file writes the ending byte <code>0x3b</code>, 
	 * otherwise file doesn't write the trailer.
	 */
	public boolean getWriteTrailer()
	{
		return writeTrailer;
	}

	public void setWriteTrailer(boolean write)
	{
		writeTrailer = write;
	}

	/**
	 * Gets whether the GIF image stores frames in interlaced order.
	 */
	public boolean isInterlaced()
	{
		return header.isInterlaced();
	}

	public void setInterlaced(boolean value)
	{
		header.setInterlaced(value);
	}

	/**
	 * Gets byte for calculating pixel aspect ratio.
	 */
	public byte getPixelAspectRatio()
	{
		return header.getPixelAspectRatio();
	}

	public void setPixelAspectRatio(byte value)
	{
		header.setPixelAspectRatio(value);
	}

	@Override
	public int getWidth()
	{
		// Keeps only the low 16 bits, so the header width reads as a value in 0..65535 even when
		// it is held in a signed type; a stored -1, for example, reads as 65535.
		return header.getWidth() & 0xFFFF;
	}

	@Override
	public int getHeight()
	{
		// Same unsigned 16-bit masking as getWidth.
		return header.getHeight() & 0xFFFF;
	}

	@Override
	public int getFrameIndex2()
	{
		// Falls back to 0 when no frame is active instead of failing.
		int result = 0;
		if (activeFrame != null)
		{
			result = activeFrame.getFrameIndex2();
		}
		return result;
	}

	public GifBlock[] getBlocks()
	{
		return blocks.toArray(new GifBlock[0]);
	}
	
	/**
	 * Gets the GIF frame currently in edit.
	 * The value can be <code>null</code> when no active frame is set.
	 */
	public GifFrame getActiveFrame()
	{
		return activeFrame;
	}

	public void setActiveFrame(GifFrame value)
	{
		// Only a frame whose container is this document may become active. null is accepted and
		// clears the selection.
		if (value != null && (value.getContainer() == null || value.getContainer() != this))
		{
			throw new InvalidStateException("The frame does not belong to the current GIF image.");
		}
		activeFrame = value;
	}

	@Override
	public int getBackgroundColor()
	{
        int result = 0;
		// The header index is a signed byte, so it is masked to 0..255 before the bounds check.
		// For example, byte -56 becomes 200; with a 128-entry palette that index is out of range
		// and the result stays 0.
		if (getPalette() != null && (header.getBackgroundIndex() & 0xff) < getPalette().size())
		{
			result = getPalette().getEntry(header.getBackgroundIndex() & 0xff);
		}
		return result;
	}

	@Override
	public void setBackgroundColor(int value)
	{
		if (getPalette() != null)
		{
			// Stores the index of the palette entry nearest to the color, narrowed to a byte so
			// that 200 is stored as -56 and read back as 200. Without a global palette the call
			// does nothing.
			header.setBackgroundIndex((byte)(getPalette().findNearest(value)));
		}
	}

	public byte getBackgroundIndex()
	{
		return header.getBackgroundIndex();
	}

	public void setBackgroundIndex(byte value)
	{
		header.setBackgroundIndex(value);
	}

	public byte getFlags5()
	{
		return header.getFlags();
	}

	public void setFlags(byte value)
	{
		header.setFlags(value);
	}

	/**
	 * Returns whether every block reports itself as complete.
	 */
	@Override
	public final boolean isComplete()
	{
		// Starts true, so a list with no BitOrFunction blocks counts as complete. The first block
		// that reports itself incomplete ends the scan with false.
		boolean result = true;
		GifBlock[] blocks = getBlocks();
		for (int i = 0; i < blocks.length; i++)
		{
			if (TypeConverter.isInstanceOf(blocks[i], BitOrFunction.class))
			{
				result = TypeConverter.cast(blocks[i], BitOrFunction.class).isComplete();
				if (!result)
				{
					return result;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isLocked()
	{
		// Locking is per frame, so it needs an active frame and affects only that one.
		return activeFrame.isLocked();
	}

	@Override
	public void setLocked(boolean value)
	{
		activeFrame.setLocked(value);
	}

	/**
	 * Gets the index of current active frame.
	 */
	@Override
	public int getFrameIndex()
	{
		return activeFrame.getFrameIndex();
	}

	/**
	 * Returns true if the background color is not zero.
	 */
	@Override
	public boolean hasBackgroundColor()
	{		
		// Because 0 is also returned for a missing palette or an out-of-range index, a real
		// palette entry equal to 0 is reported as no background.
		return (getBackgroundColor() != 0);
	}

	@Override
	public void applyPalette(int left, int top, ColorPalette2 pal)
	{
		// Applies the same palette at the same offset to each frame. Blocks that the cast does not
		// yield as a frame are skipped.
		GifBlock[] blocks = getBlocks();
		for (int i = 0; i < blocks.length; i++)
		{
			GifFrame frame = TypeConverter.cast(blocks[i], GifFrame.class);
			if (frame != null)
			{
				frame.applyPalette(left, top, pal);
			}
		}
	}

	@Override
	public final void finishFrames()
	{
		// Only BitOrFunction blocks are finished; all other blocks are passed over.
		GifBlock[] blocks = getBlocks();
		for (int i = 0; i < blocks.length; i++)
		{
			if (TypeConverter.isInstanceOf(blocks[i], BitOrFunction.class))
			{
				TypeConverter.cast(blocks[i], BitOrFunction.class).finishFrames();
			}
		}
	}

	/**
	 * Changes duration of every GIF frame.
	 */
	public void setFrameIndex2(int value)
	{
		ensureWritable();
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = (GifBlock) iterator.next();
				if (TypeConverter.isInstanceOf(block, GifFrame.class))
				{
					TypeConverter.cast(block, GifFrame.class).setFrameDuration(value);
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable. The same pattern closes
			// every block loop below.
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		// After every frame's duration is set, the canvas takes the active frame's size, so this
		// needs a selected frame.
		header.setWidth(activeFrame.getWidth() & 0xFFFF);
		header.setHeight(activeFrame.getHeight() & 0xFFFF);
	}

	/**
	 * Removes graphic control blocks that are followed by another graphic control block
	 * before the next frame or extension block.
	 */
	public void removeDuplicateFrames()
	{
		ensureWritable();
		
		// Indices of graphic control blocks to drop. They are gathered first and removed
		// afterwards, so positions stay valid during the scan.
		IntList indices = new IntList();
		for (int i = 0, count = blocks.size(); i < count; i++)
		{
			// Each graphic control opens a run. Later graphic controls up to the next frame or
			// extension are marked, while the first one of the run is kept. Example: [GC, GC, GC,
			// Frame] marks indices 1 and 2 and leaves [GC, Frame].
			if (TypeConverter.isInstanceOf(blocks.get_Item(i), GifGraphicControl.class))
			{
				// the next block should be GifFrame or GifExtension block
				IntList skipped = new IntList();
				int j;
				for (j = i + 1; j < count; j++)
				{
					// Blocks that are neither a graphic control, a frame nor an extension are
					// stepped over and stay in the list.
					GifBlock block = blocks.get_Item(j);
					if (TypeConverter.isInstanceOf(block, GifGraphicControl.class))
					{
						// add all skipped Graphic blocks
						skipped.append(j);
					}
					else if (TypeConverter.isInstanceOf(block, GifFrame.class) || TypeConverter.isInstanceOf(block, GifExtension.class))
					{
						indices.addRange(skipped.getElements(), 0, skipped.size());
						// Scanning resumes after the closing frame or extension, because the outer
						// loop increments i past j.
						i = j;
						break;
					}
				}
				// A run that reaches the end without a frame or extension marks nothing. No later
				// block is left to start a run, so the whole scan stops.
				if (j == count)
				{
					break;
				}
			}
		}
		
		// Indices were collected in ascending order, so removing from the last one backward keeps
		// the earlier indices pointing at the same blocks.
		for (int i = indices.size() - 1; i >= 0; i--)
		{
			int idx = indices.read(i);
			Image2 image = TypeConverter.cast(blocks.get_Item(idx), Image2.class);
			if (image != null)
			{
				// A removed image block is released from this document so it can be added to
				// another image.
				image.setContainer((Image2) null);
			}
			blocks.removeAt(idx);
		}
	}

	/**
	 * Removes all GIF blocks and frames.
	 */
	public void clearBlocks()
	{
		ensureWritable();
		
		blocks.clear();
		// The selection is cleared together with the list, so pixel access needs a frame to be
		// added and selected again.
		activeFrame = null;
	}

	/**
	 * Inserts new GIF block at specified position.
	 */
	public void insertBlock(int index, GifBlock block)
	{
		ensureWritable();
		
		if (block == null)
		{
			throw new ArgumentNullException("block");
		}
		// Only image blocks carry an owner. One owned by another image is rejected, while an
		// unowned block or one already owned by this document is accepted.
		Image2 container = TypeConverter.cast(block, Image2.class);
		if (container != null && container.getContainer() != null && container.getContainer() != this)
		{
			throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
		}
		blocks.insertItem(index, block);
		// Ownership is set only after insertItem returns, so if the insert throws, the block's
		// container is left unchanged.
		if (container != null)
		{
			container.setContainer(this);
		}
	}

	/**
	 * Adds new GIF block at the end.
	 */
	public void addBlock(GifBlock block)
	{
		ensureWritable();
		
		if (block == null)
		{
			throw new ArgumentNullException("block");
		}
		Image2 container = TypeConverter.cast(block, Image2.class);
		if (container != null && container.getContainer() != null && container.getContainer() != this)
		{
			throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
		}
		// The block goes after all existing blocks, so saveTo writes it last.
		blocks.addItem(block);
		if (container != null)
		{
			container.setContainer(this);
		}
	}

	/**
	 * Removes GIF block found by comparison.
	 */
	public void removeBlock(GifBlock block)
	{
		ensureWritable();
		
		if (block == null)
		{
			throw new ArgumentNullException("block");
		}
		Image2 image = TypeConverter.cast(block, Image2.class);
		// An image block must be owned by this document, while blocks that are not images are
		// removed without any ownership check.
		if (image != null && image.getContainer() != this)
		{
			throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
		}
		blocks.removeItem(block);
		if (image != null)
		{
			image.setContainer((Image2) null);
		}
		// The selection is dropped when the removed block is the active frame, so pixel access
		// can't reach a detached frame.
		if (activeFrame == block)
		{
			activeFrame = null;
		}
	}

	@Override
	public void setFrameDuration(int value)
	{
		ensureWritable();
		
		// Needs an active frame. After its duration is set, the canvas takes that frame's width
		// and height.
		activeFrame.setFrameDuration(value);
		header.setWidth(TypeConverter.toUInt16(Integer.valueOf(activeFrame.getWidth()), 9));
		header.setHeight(TypeConverter.toUInt16(Integer.valueOf(activeFrame.getHeight()), 9));
	}

	/**
	 * Allows you to resize image.
	 */
	@Override
	public void resize(int newWidth, int newHeight, int resizeMode)
	{
		ensureWritable();
		
		if (newWidth <= 0)
		{
			throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
		}
		if (newHeight <= 0)
		{
			throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
		}
		
		// Every frame gets the same target size, whatever its own size or offset.
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{			
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					frame.resize(newWidth, newHeight, resizeMode);
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		// The header is updated only after the loop has finished; if a frame throws, the canvas
		// size stays as it was.
		header.setWidth(newWidth & 0xFFFF);
		header.setHeight(newHeight & 0xFFFF);
	}

	public void scale(int newWidth, int newHeight, int resizeMode)
	{
		ensureWritable();
		
		// Factors come from the current canvas size, so they are computed before the header
		// changes. They are applied to each frame's own size, rounded by adding 0.5. For example,
		// scaling a 200x100 canvas to 100x50 turns a 31x21 frame into 16x11 (15.5 + 0.5 and 10.5 +
		// 0.5).
		double scaleX = (double)newWidth / getWidth();
		double scaleY = (double)newHeight / getHeight();
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{			
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					frame.resize(TypeConverter.toInt32((double)(scaleX * frame.getWidth() + 0.5)), TypeConverter.toInt32((double)(scaleY * frame.getHeight() + 0.5)), resizeMode);
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		header.setWidth(newWidth & 0xFFFF);
		header.setHeight(newHeight & 0xFFFF);
	}

	/**
	 * Change the bounds of the image for each frame.
	 */
	@Override
	public void setRegionData(Rectangle2 rectangle)
	{
		ensureWritable();
		
		// An empty rectangle, or one with a negative origin or size, is rejected before any frame
		// is touched.
		if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
		{
			throw new ArgumentException("Rectangle incorrect.", "rectangle");
		}
		// The rectangle must also lie inside the current canvas bounds.
		if (!getBounds().containsRectangle(rectangle.copy()))
		{
			throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
		}
		// Counts frames only, so the index in an error message is the frame's position among
		// frames, not among all blocks.
		int frameIndex = 0;
		
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{			
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					try
					{
						// Every frame is cropped with the same canvas rectangle. A failure is
						// rethrown as a ProcessingException naming the frame index, and frames
						// cropped before it stay cropped.
						frame.crop(rectangle.copy());
					}
					catch (RuntimeException ex)
					{
						throw new ProcessingException(StringHelper.concat13(new String[]{"Can't crop image. Frame index: ", IntFormatter.toString(frameIndex)}), ex);
					}
					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		header.setWidth(rectangle.getWidth() & 0xFFFF);
		header.setHeight(rectangle.getHeight() & 0xFFFF);
	}

	/**
	 * Transforms the colors of image frames into shades of gray.
	 */
	@Override
	public void resetPixels()
	{
		ensureWritable();
		
		int frameIndex = 0;
		
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					try
					{
						// Grayscale works on palettes, not pixels: the frame's own palette if it
						// has one, otherwise the global one. Pixel indices are untouched.
						int[] pal;
						if (frame.getPalette() != null)
						{
							pal = frame.getPalette().toArray();
						}
						else
						{
							pal = getPalette().toArray();
						}
						for (int i = 0; i < pal.length; i++)
						{
							int c = pal[i];
							// Luma uses the weights 0.2126, 0.7152 and 0.0722 for red, green and
							// blue; pure red 255, for example, gives about 54. The masked result
							// goes into all three channels, and the entry's alpha byte is kept.
							int value = TypeConverter.toInt32((double)(0.2126 * ((c >> 16) & 0xff) + 0.7152 * ((c >> 8) & 0xff) + 0.0722 * (c & 0xff))) & 0xff;
							pal[i] = c & 0xff000000 | (value << 16) | (value << 8) | (value);
						}
	                    if (frame.getPalette() != null)
						{
	                        frame.setPalette(new IntColorPalette(pal));
						}
						else
						{
							// A frame without its own palette replaces the global palette, and
							// this happens once for each such frame.
							setPalette(new IntColorPalette(pal));
						}
					}
					catch (RuntimeException ex)
					{
						throw new ProcessingException(StringHelper.concat13(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.toString(frameIndex)}), ex);
					}
					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public void setByte(byte b)
	{
		ensureWritable();
		
		int frameIndex = 0;
		// to make int value in the range [0..255] inclusive
		int threshold = (int)(b & 0xFF);
		
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					try
					{
						int[] pal;
						if (frame.getPalette() != null)
						{
							pal = frame.getPalette().toArray();
						}
						else
						{
							pal = getPalette().toArray();
						}
						for (int i = 0; i < pal.length; i++)
						{
							int c = pal[i];
							int value = TypeConverter.toInt32((double)(0.2126 * ((c >> 16) & 0xff) + 0.7152 * ((c >> 8) & 0xff) + 0.0722 * (c & 0xff))) & 0xff;
							// Entries brighter than the threshold become opaque white; the rest
							// become black with only their alpha kept. With byte -128 the
							// threshold is 128, so luma 128 maps to black and luma 129 maps to
							// white.
							pal[i] = (value > threshold) ? 0xffffffff : (c & 0xff000000);
						}
						if (frame.getPalette() != null)
						{
							frame.setPalette(new IntColorPalette(pal));
						}
						else
						{
							setPalette(new IntColorPalette(pal));
						}
					}
					catch (RuntimeException ex)
					{
						throw new ProcessingException(StringHelper.concat13(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.toString(frameIndex)}), ex);
					}
					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public void clearPixels()
	{
		ensureWritable();
		
		int frameIndex = 0;
		
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					// binarize each frame
					try
					{
						int[] pal;
						if (frame.getPalette() != null)
						{
							pal = frame.getPalette().toArray();
						}
						else
						{
							pal = getPalette().toArray();
						}
						// The cut-off is computed from the palette's own entries, so each palette
						// gets its own threshold in 0..255.
						int threshold = (int)(PixelAdjust.otsuThreshold(pal) & 0xFF);
						for (int i = 0; i < pal.length; i++)
						{
							int c = pal[i];
							int alpha = (c >> 24) & 0xff;
							int value = TypeConverter.toInt32((double)(0.2126 * ((c >> 16) & 0xff) + 0.7152 * ((c >> 8) & 0xff) + 0.0722 * (c & 0xff))) & 0xff;
							// Each RGB channel is set to 255 when the luma is above the threshold
							// and to 0 otherwise; the -1 shifted into a channel's position fills
							// it with 255.
							pal[i] = alpha << 24 | (((value > threshold) ? -1 : 0) << 16) | (((value > threshold) ? -1 : 0) << 8) | (((value > threshold) ? -1 : 0));
						}
						if (frame.getPalette() != null)
						{
							frame.setPalette(new IntColorPalette(pal));
						}
						else
						{
							setPalette(new IntColorPalette(pal));
						}
					}
					catch (RuntimeException ex)
					{
						throw new ProcessingException(StringHelper.concat13(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.toString(frameIndex)}), ex);
					}
					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public void setFlags(int brightness)
	{
		ensureWritable();
		
		int frameIndex = 0;
		// Records whether the global palette was already adjusted, so frames falling back to it
		// don't brighten it again on each pass. Frames with their own palette are adjusted one by
		// one.
		boolean rawPal = false;
		
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					try
					{
						int[] pal;
						if (frame.getPalette() != null)
						{
							pal = frame.getPalette().toArray();
						}
						else
						{
							pal = getPalette().toArray();
						}
						// Brightness changes only the palette copy; the frame's pixel indices are
						// left as they were.
						PixelAdjust.adjustBrightness(pal, brightness);
						if (frame.getPalette() != null)
						{
							frame.setPalette(new IntColorPalette(pal));
						}
						else if (!rawPal)
						{
							setPalette(new IntColorPalette(pal));
							rawPal = true;
						}
					}
					catch (RuntimeException ex)
					{
						throw new ProcessingException(StringHelper.concat13(new String[]{"Can't change brightness. Frame index: ", IntFormatter.toString(frameIndex)}), ex);
					}
					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public void setFloat(float slope)
	{
		ensureWritable();
		
		int frameIndex = 0;
		boolean rawPal = false;
		
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					try
					{
						// Pixels are read over the whole canvas before the palette changes, so
						// each one can still be matched against the old palette.
						Rectangle2 rect = new Rectangle2(0, 0, getWidth(), getHeight());
						int[] pixels = frame.getPixelBlock(rect.copy());
						ColorPalette2 pal;
						if (frame.getPalette() != null)
						{
							pal = frame.getPalette();
						}
						else
						{
							pal = getPalette();
						}
						int[] newpal = pal.toArray();
						PixelAdjust.adjustContrast(newpal, slope);
						IntColorPalette newIntpal = new IntColorPalette(newpal);
						if (frame.getPalette() != null)
						{
							frame.setPalette(newIntpal);
							// Each pixel takes the old palette's nearest index and gets the new
							// color at that same index.
							int[] px = remapPixels(pal, newIntpal, pixels);
							frame.setPixelBlock(rect.copy(), px);
						}
						else if (!rawPal)
						{
							setPalette(newIntpal);
							int[] px = remapPixels(pal, newIntpal, pixels);
							frame.setPixelBlock(rect.copy(), px);
							rawPal = true;
						}
					}
					catch (RuntimeException ex)
					{
						throw new ProcessingException(StringHelper.concat13(new String[]{"Can't change contrast. Frame index: ", IntFormatter.toString(frameIndex)}), ex);
					}
					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public void setFloatRgb(float redScale, float greenScale, float blueScale)
	{
		ensureWritable();
		
		int frameIndex = 0;
		boolean rawPal = false;
		
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GifFrame frame = TypeConverter.cast((GifBlock) iterator.next(), GifFrame.class);
				if (frame != null)
				{
					try
					{
						Rectangle2 rect = new Rectangle2(0, 0, getWidth(), getHeight());
						int[] pixels = frame.getPixelBlock(rect.copy());
						ColorPalette2 pal;
						if (frame.getPalette() != null)
						{
							pal = frame.getPalette();
						}
						else
						{
							pal = getPalette();
						}
						int[] newpal = pal.toArray();
						// Same flow as setFloat, with per-channel gamma applied to the palette
						// copy before the pixels are remapped.
						PixelAdjust.applyGamma(newpal, redScale, greenScale, blueScale);
						IntColorPalette newIntpal = new IntColorPalette(newpal);
						if (frame.getPalette() != null)
						{
							frame.setPalette(newIntpal);
							int[] px = remapPixels(pal, newIntpal, pixels);
							frame.setPixelBlock(rect.copy(), px);
						}
						else if (!rawPal)
						{
							setPalette(newIntpal);
							int[] px = remapPixels(pal, newIntpal, pixels);
							frame.setPixelBlock(rect.copy(), px);
							rawPal = true;
						}
					}
					catch (RuntimeException ex)
					{
						throw new ProcessingException(StringHelper.concat13(new String[]{"Can't change gamma. Frame index: ", IntFormatter.toString(frameIndex)}), ex);
					}
					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public void setFloatValue(float value)
	{
		// Uses one value for all three channels.
		setFloatRgb(value, value, value);
	}
	
	/**
	 * Saves the image to the specified stream.
	 */
	@Override
	protected void saveTo(Stream stream)
	{
		ensureWritable();
		
		// Writes through a BlockConverter wrapped around the stream. The converter is disposed in
		// finally, even when a block fails to write.
		BlockConverter stm = new BlockConverter(stream);
		try
		{
			// Output order is the header, then the global color table when a palette exists, then
			// every block in list order.
			header.writeTo(stm);
			if (getPalette() != null)
			{
				GifColorTableWriter.write(stm, getPalette());
			}
			Iterator iterator = blocks.iterator();
			try
			{
				while (iterator.hasNext())
				{
					((GifBlock) iterator.next()).writeTo(stm.getStream());
				}
			}
			finally
			{
				if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
			if (writeTrailer)
			{
				// GIF trailer byte
				stm.writeByte((byte) 59);
			}
			// Truncates the stream at the current position, so bytes left over from longer earlier
			// content are cut off.
			stm.setLength(stm.getPosition());
		}
		finally
		{
			stm.dispose();
		}
	}

	@Override
	protected void setFramePixels(Rectangle2 bounds, int[] argb)
	{
		// Writes from the base class need an active frame; without one they fail with a state
		// error.
		if (activeFrame == null)
		{
			throw new InvalidStateException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
		}
		activeFrame.setPixelBlock(bounds.copy(), argb);
	}

	@Override
	protected void validatePalette(ColorPalette2 oldPal, ColorPalette2 value)
	{
		if (value != null)
		{
			// check value
			int entriesCount = value.size();
			// Only 2, 4, 8, 16, 32, 64, 128 or 256 entries pass, the sizes a GIF color table can
			// hold. A 100-entry palette, for example, is rejected. A null palette skips the check.
			if (entriesCount != 2 && entriesCount != 4 && entriesCount != 8 && entriesCount != 16 && entriesCount != 32 && entriesCount != 64 && entriesCount != 128 && entriesCount != 256)
			{
				throw new InvalidStateException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
			}
		}
		super.validatePalette(oldPal, value);
	}

	@Override
	protected void updatePalette(ColorPalette2 oldPal, ColorPalette2 value)
	{
		// The header's palette flag and size follow the new palette, so the header agrees with the
		// table that saveTo writes. With null only the flag changes, and the stored size is left
		// as it was.
		header.setHasPalette(value != null);
		if (value != null)
		{
			header.setPaletteSize(value.size());
		}
		super.updatePalette(oldPal, value);
	}

	public ImageDocument(GifFrame firstFrame)
	{
 		this(firstFrame, null);
	}

	public ImageDocument(GifFrame firstFrame, ColorPalette2 palette)
	{
		// Defaults are: not sorted, zero delay, zero background index, zero aspect byte, and the
		// trailer written.
		this(firstFrame, palette, false, (byte)0, (byte)0, (byte)0, true);
	}

	public ImageDocument(GifFrame firstFrame, ColorPalette2 fullColorPalette, boolean isSorted, byte framesDelay, byte background, byte pixelAspectRatio, boolean writeTrailer)
	{
		if (firstFrame == null)
		{
			throw new ArgumentNullException("firstFrame");
		}
		
		if (firstFrame.getContainer() != null)
		{
			throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
		}
		// validate palette specified
		ColorPalette2 framePal = firstFrame.getPalette();
		ColorPalette2 fullPalette;
		
		int paletteSize = 0;
		byte flags;
		// Three cases are handled. An explicit palette becomes the global table with the given
		// sort and delay flags. With no palette anywhere, the default palette is used. A frame
		// with its own palette leaves the image without a global table.
		if (fullColorPalette != null)
		{
			paletteSize = fullColorPalette.size();
			flags = CanvasInfo.packFlags(paletteSize, true, isSorted, framesDelay);
			fullPalette = fullColorPalette;
		}
		else if (framePal == null)
		{
			fullPalette = PaletteHelper.getDefaultPalette();
			paletteSize = fullPalette.size();
			flags = CanvasInfo.packFlags(paletteSize, true, false, (byte)0);
		}
		else
		{
			flags = CanvasInfo.packFlags(0, false, false, (byte)0);
			fullPalette = null;
		}
		
		// create canvas
		CanvasInfo canvas = new CanvasInfo(
			TypeConverter.toUInt16(Integer.valueOf(firstFrame.getWidth()), 9),
			TypeConverter.toUInt16(Integer.valueOf(firstFrame.getHeight()), 9),
			flags,
			background,
			pixelAspectRatio);
		// The packed flags must reproduce the requested palette size, so a size they store
		// differently is rejected.
		if (canvas.getPaletteSize() != paletteSize && paletteSize > 0)
		{
			throw new InvalidStateException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
		}
		// header is assigned before setPalette is called, because updatePalette in this class
		// writes to it.
		header = canvas;
		blocks.addItem(firstFrame);
		// The first frame becomes owned and active, so pixel access works right after
		// construction.
		firstFrame.setContainer((Image2) this);
		activeFrame = firstFrame;
		
		this.writeTrailer = writeTrailer;
		setPalette(fullPalette);
		setDataSource(new FrameAccessor(this));
	}

	public ImageDocument(CanvasInfo header, GifBlock[] blocks, ColorPalette2 globalPal, boolean writeTerminator, GifFrame activeFrame)
	{
		// The global palette goes to the base constructor, while the header and blocks are kept as
		// provided.
		super(globalPal);
		
		this.header = header;
		
		for (int i = 0; i < blocks.length; i++)
		{
			Image2 image = TypeConverter.cast(blocks[i], Image2.class);
			if (image != null)
			{
				// Each image block is claimed by this document before the list is filled.
				image.setContainer(this);
			}
		}
		this.blocks.addRange(SystemArray.asGenericList(blocks));
		writeTrailer = writeTerminator;
		// May be null, and it is stored without the ownership check that setActiveFrame performs.
		this.activeFrame = activeFrame;
		
		setDataSource(new FrameAccessor(this));
	}

	@Override
	protected void disposeResources()
	{
		Iterator iterator = blocks.iterator();
		try
		{
			while (iterator.hasNext())
			{			
				// Every block that is Disposable is disposed before the list is cleared and the
				// base resources are released.
				Disposable diposable = TypeConverter.cast((GifBlock) iterator.next(), Disposable.class);
				if (diposable != null)
				{
					diposable.dispose();
				}
			}
		}
		finally
		{
			if (TypeConverter.iteratorIsInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		blocks.clear();
		activeFrame = null;
		super.disposeResources();
	}
	
	private int[] remapPixels(ColorPalette2 fromPalette, ColorPalette2 toPalette, int[] px)
	{
		// The first pass maps each pixel to a byte index in fromPalette; the second reads the
		// color at that index in toPalette. For example, a pixel nearest to old entry 5 gets new
		// entry 5.
		byte[] intermediate = new byte[px.length];
		int[] result = new int[px.length];
		// Starts at -1 and is pre-incremented, so the first pixel lands at index 0.
		int k = -1;
		CachedPalette cache = new CachedPalette(fromPalette);
		for (int col : px)
		{
			intermediate[++k] = (byte)(cache.findNearest(col));
		}
		final int[] entries = toPalette.toArray();
		for (int i = 0; i < px.length; i++)
		{
			// Masking turns the stored byte back into 0..255, so indices 128 to 255 are not read
			// as negative.
			result[i] = entries[intermediate[i] & 0xff];
		}
		return result;
	}

	/**
	 * Gets the header.
	 */
	public CanvasInfo getHeader()
	{
		return header;
	}
}
