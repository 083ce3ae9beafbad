/*
 * Models a GIF image as a logical screen descriptor, an optional global palette held as the raster
 * settings, an ordered list of GifBlocks and a flag for one closing byte. Blocks that are also
 * ImageBase take this image as parent when constructed, inserted or added, and a block owned by
 * another image is refused. writeTo serialises the descriptor, the palette, each block in order
 * and then the optional byte. Pixel loads and stores go through the current GifFrame, either
 * directly or through the nested FrameSource installed as the data source. After release or
 * clearBlocks the frame is null, and the null checks in storePixels and FrameSource.loadPixels
 * then throw InvalidOperationException.
 */
package com.belvovio.metadata.internal.c.a.b.internal.gif2;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.c.a.b.internal.gif.GifFrame;
import com.belvovio.metadata.internal.c.a.b.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.b.internal.imaging.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStreamWriter;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageStreamBase;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImage;
import com.belvovio.metadata.internal.c.a.b.internal.lists.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.raster.ColorPalette;
import com.belvovio.metadata.internal.c.a.b.internal.raster.PixelLoadOptions;
import com.belvovio.metadata.internal.c.a.b.internal.raster.PixelSource;
import com.belvovio.metadata.internal.c.a.b.internal.raster.PixelStoreOptions;

import java.util.Iterator;

public final class GifImage extends RasterImage
{
	private final LogicalScreenDescriptor descriptor;
	/**
	 * Block order here is the order writeTo saves them in.
	 */
	private final PointList<GifBlock> blocks;
	/**
	 * When true, writeTo appends byte 59 after the last block.
	 */
	private boolean trailer;
	/**
	 * Active frame that pixel access, isReadOnly and setAutoClear delegate to; it is set to null
	 * by release and clearBlocks.
	 */
	private GifFrame frame;

	public GifImage(LogicalScreenDescriptor descriptor, GifBlock[] blocks, ColorPalette settings, boolean trailer, GifFrame frame)
	{
		super(settings);

		this.blocks = new PointList<GifBlock>();
	
		this.descriptor = descriptor;

		for (int i = 0; i < blocks.length; i++)
		{
			// coerce yields null for blocks that are not ImageBase, so only those blocks get a
			// parent, but every block is still added below.
			ImageBase imageBase = ObjectConverter.<ImageBase>coerce(blocks[i], ImageBase.class);
			if (imageBase != null)
			{
				imageBase.setParent(this);
			}
		}
		this.blocks.addRange(ArrayBase.<GifBlock>asList(blocks));
		this.trailer = trailer;
		this.frame = frame;
		// FrameSource reads owner.frame on each call, so later changes to frame take effect
		// without installing a new source.
		this.setDataSource(new GifImage.FrameSource(this));
	}

	@Override
	public int getWidth()
	{
		return ObjectConverter.toInt(this.descriptor.getWidth(), 8);
	}

	@Override
	public int getHeight()
	{
		return ObjectConverter.toInt(this.descriptor.getHeight(), 8);
	}

	public GifBlock[] getBlocks()
	{
		return this.blocks.toArray(new GifBlock[0]);
	}

	@Override
	public int getBackgroundColor()
	{
		int backgroundIndex = 0;
		// The index is checked against the palette size, so with no palette or an out-of-range
		// index the result stays 0. For example, index 5 in a 4-entry palette gives 0. Otherwise
		// the result is the ARGB value of that entry, not the index.
		if (this.getSettings() != null && ObjectConverter.toInt(this.descriptor.getBackgroundColorIndex(), 6) < this.getSettings().getEntriesCount())
		{
			backgroundIndex = this.getSettings().getArgb(ObjectConverter.toInt(Byte.valueOf(this.descriptor.getBackgroundColorIndex()), 6));
		}

		return backgroundIndex;
	}

	@Override
	public final boolean isCached()
	{
		// Starts true so that an image with no ImageStreamBase blocks counts as cached; the loop
		// returns false at the first such block that is not cached.
		boolean result = true;

		GifBlock[] blocks = this.getBlocks();
		int blocksLength = blocks.length;
		for (int index = 0; index < blocksLength; index++)
		{
			if (ObjectConverter.<ImageStreamBase>isInstanceOf(blocks[index], ImageStreamBase.class))
			{
				result = ObjectConverter.<ImageStreamBase>coerce(blocks[index], ImageStreamBase.class).isCached();
				if (!result)
				{
					return result;
				}
			}
		}

		return result;
	}

	@Override
	public boolean isReadOnly()
	{
		return this.frame.isReadOnly();
	}

	@Override
	public void setAutoClear(boolean value)
	{
		this.frame.setAutoClear(value);
	}

	@Override
	public boolean hasAlpha()
	{
		// Derived only from the background colour, so no palette or an out-of-range background
		// index gives false.
		return this.getBackgroundColor() != 0;
	}

	@Override
	public final void clearCache()
	{
		// Only blocks that are ImageStreamBase are touched; other blocks are left as they are.
		GifBlock[] blocks = this.getBlocks();
		int blocksLength = blocks.length;
		for (int index = 0; index < blocksLength; index++)
		{
			if (ObjectConverter.<ImageStreamBase>isInstanceOf(blocks[index], ImageStreamBase.class))
			{
				ObjectConverter.<ImageStreamBase>coerce(blocks[index], ImageStreamBase.class).clearCache();
			}
		}
	}

	public void release()
	{
		this.verifyNotDisposed();
		// Unlike clearBlocks, this drops the blocks without closing any of them and without
		// calling the base class.
		this.blocks.clear();
		this.frame = null;
	}

	public void insertBlock(int index, GifBlock block)
	{
		this.verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException("block");
		}
		else
		{
			ImageBase imageBase = ObjectConverter.<ImageBase>coerce(block, ImageBase.class);
			// A block with no parent, or one already parented to this image, is accepted. The
			// parent is set only after insertItem returns, so if the insert throws the block keeps
			// its old state.
			if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this)
			{
				throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
			}
			else
			{
				this.blocks.insertItem(index, block);
				if (imageBase != null)
				{
					imageBase.setParent(this);
				}
			}
		}
	}

	public void addBlock(GifBlock block)
	{
		this.verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException("block");
		}
		else
		{
			ImageBase imageBase = ObjectConverter.<ImageBase>coerce(block, ImageBase.class);
			// Same ownership rule as insertBlock, with the block appended at the end.
			if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this)
			{
				throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
			}
			else
			{
				this.blocks.addItem(block);
				if (imageBase != null)
				{
					imageBase.setParent(this);
				}
			}
		}
	}

	@Override
	protected void writeTo(ByteArrayStream stream)
	{
		this.verifyNotDisposed();

		BitStreamWriter writer = new BitStreamWriter(stream);

		try
		{
			// The descriptor goes first. Its global-palette flag and size are kept in step with
			// the settings by onSettingsChanging, so the palette written next matches what the
			// descriptor announces.
			this.descriptor.write(writer);
			if (this.getSettings() != null)
			{
				GifPaletteWriter.write(writer, this.getSettings());
			}

			Iterator<GifBlock> blocksIterator = this.blocks.getIterator();
			try
			{
				while (blocksIterator.hasNext())
				{
					// Each block saves straight to the underlying stream rather than through the
					// bit writer.
					blocksIterator.next().save(writer.getStream());
				}
			}
			finally
			{
				// The iterator is closed only if it is closeable, and the finally block closes it
				// even when a block's save throws.
				if (ObjectConverter.<CloseableIterator>isIteratorOf(blocksIterator, CloseableIterator.class))
				{
					((CloseableIterator)(blocksIterator)).close();
				}
			}

			if (this.trailer)
			{
				writer.writeByte((byte)59);
			}

			// Sets the stream length to the write position, so any bytes beyond the newly written
			// data are cut off.
			writer.setLength(writer.getPosition());
		}
		finally
		{
			if (writer != null)
			{
				writer.close();
			}
		}
	}

	@Override
	protected void storePixels(ImageData data, int[] pixels)
	{
		if (this.frame == null)
		{
			throw new InvalidOperationException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
		}
		else
		{
			frame.savePixels(data.getBounds(), pixels);
		}
	}

	@Override
	protected void onSettingsChanged(ColorPalette previousSettings, ColorPalette newSettings)
	{
		// Only powers of two from 2 to 256 are accepted, so 3 or 512 entries throw. A null
		// palette, which removes the global palette, passes the check.
		if (newSettings != null && newSettings.getEntriesCount() != 2 && newSettings.getEntriesCount() != 4 && newSettings.getEntriesCount() != 8 && newSettings.getEntriesCount() != 16 && newSettings.getEntriesCount() != 32 && newSettings.getEntriesCount() != 64 && newSettings.getEntriesCount() != 128 && newSettings.getEntriesCount() != 256)
		{
			throw new InvalidOperationException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
		}
		else
		{
			super.onSettingsChanged(previousSettings, newSettings);
		}
	}

	@Override
	protected void onSettingsChanging(ColorPalette previousSettings, ColorPalette newSettings)
	{
		// With a new palette the flag is set and the size copied from its entry count; with null
		// only the flag is cleared and the previous size is left in the descriptor.
		descriptor.setHasGlobalPalette(newSettings != null);

		if (newSettings != null)
		{
			descriptor.setGlobalPaletteSize(newSettings.getEntriesCount());
		}

		super.onSettingsChanging(previousSettings, newSettings);
	}

	@Override
	protected void clearBlocks()
	{
		Iterator<GifBlock> blocksIterator = this.blocks.getIterator();

		try
		{
			while (blocksIterator.hasNext())
			{
				// Blocks that are CloseableIterator are closed before the list is emptied; other
				// blocks are simply dropped.
				CloseableIterator closeableIterable = ObjectConverter.<CloseableIterator>coerce(blocksIterator.next(), CloseableIterator.class);
				if (closeableIterable != null)
				{
					closeableIterable.close();
				}
			}
		}
		finally
		{
			if (ObjectConverter.<CloseableIterator>isIteratorOf(blocksIterator, CloseableIterator.class))
			{
				((CloseableIterator)(blocksIterator)).close();
			}
		}

		this.blocks.clear();
		this.frame = null;
		// The base class clear runs only after this image's blocks and frame have been reset.
		super.clearBlocks();
	}

	public LogicalScreenDescriptor getDescriptor()
	{
		return descriptor;
	}

	private static class FrameSource implements PixelSource
	{
		private final GifImage owner;

		public FrameSource(GifImage owner)
		{
			this.owner = owner;
		}

		public boolean isReady()
		{
			return this.owner.frame.isReady();
		}

		public PixelFormat getPixelFormat()
		{
			return this.owner.frame.getPixelFormat();
		}

		public void loadPixels(ImageData data, PixelLoadOptions options)
		{
			// Same guard as the outer storePixels, so a load with no active frame fails with a
			// clear message.
			if (this.owner.frame == null)
			{
				throw new InvalidOperationException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
			}
			else
			{
				owner.frame.loadPixels(data.getBounds(), options);
			}
		}

		public void storePixels(ImageData data, PixelFormat pixelFormat, PixelStoreOptions options)
		{
			owner.frame.storePixels(data.getBounds(), pixelFormat, options);
		}
	}
}
