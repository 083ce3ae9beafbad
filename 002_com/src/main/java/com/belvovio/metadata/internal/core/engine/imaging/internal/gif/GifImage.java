package com.belvovio.metadata.internal.core.engine.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.engine.imaging.internal.errors.ImageException;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.engine.imaging.internal.raster.ColorPalette;
import com.belvovio.metadata.internal.core.engine.imaging.internal.raster.ImageDataLoader;
import com.belvovio.metadata.internal.core.engine.imaging.internal.raster.ImageTarget;
import com.belvovio.metadata.internal.core.engine.imaging.internal.raster.PixelBuffer;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.core.engine.imaging.internal.pixels.FormulaException;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ImageSource;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.core.engine.imaging.internal.pixels.compositingMode;
import com.belvovio.metadata.internal.core.engine.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.engine.imaging.system.io.Stream2;

import java.util.Iterator;

/**
 * Represents a GIF image.
 */
public final class GifImage extends ImageSource {
	/**
	 * The descriptor is fixed for the image's lifetime; palette changes update its color table
	 * flag and size in place.
	 */
	private final LogicalScreenDescriptor descriptor;
	private final ObjectList<GifBlock> blocks = new ObjectList<GifBlock>();
	/**
	 * Null after clearBlocks or disposal; pixel loading and saving then throw, while frame-state
	 * accessors fail on the null dereference.
	 */
	private GifFrameBlock activeFrame;
	private boolean writeTrailer;

	/**
	 * Initializes a new instance of the
	 * {@link GifImage} class.
	 *
	 * @param descriptor     The descriptor.
	 * @param blocks         The blocks.
	 * @param colorPalette   The color table.
	 * @param writeTrailer   if set to <c>true</c> [write trailer].
	 * @param activeFrame    The active frame.
	 */
	public GifImage(LogicalScreenDescriptor descriptor, GifBlock[] blocks, ColorPalette colorPalette, boolean writeTrailer, GifFrameBlock activeFrame) {
		// The palette is passed before the descriptor is assigned, so palette hooks reached from
		// the base constructor would see a null descriptor.
		super(colorPalette);
		int index;
		this.descriptor = descriptor;
		compositingMode compositingMode;
		// Blocks that support ownership are claimed by this image before being stored, so later
		// addBlock or insertBlock calls from another image reject them.
		for (index = 0; index < blocks.length; index++) {
			compositingMode = ObjectConverter.castTo(blocks[index], compositingMode.class);
			if (!(compositingMode == null)) {
				compositingMode.setOwner(this);
			}
		}

		this.blocks.addRange(SystemArray.asList(blocks));
		this.writeTrailer = writeTrailer;
		this.activeFrame = activeFrame;
		// Pixel access always goes through whichever frame is active at call time, not the frame
		// given to the constructor.
		setDataLoader(new ImageDataLoader() {
			@Override
			public boolean hasFrame() {
				return GifImage.this.activeFrame.hasData();
			}
			
			@Override
			public PixelFormat getPixelFormat() {
				return GifImage.this.activeFrame.getPixelFormat();
			}
			
			@Override
			public void loadPixels(ArrayEntry area, PixelBuffer buffer) {
				// Only this path checks for a missing active frame; hasFrame, getPixelFormat and
				// writePixels dereference it directly.
				if (GifImage.this.activeFrame == null) {
					throw new ImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
				}
				GifImage.this.activeFrame.loadPixels(area.getRectangle(), buffer);
			}
			
			@Override
			public void writePixels(ArrayEntry area, PixelFormat format, ImageTarget target) {
				GifImage.this.activeFrame.loadRawData(area.getRectangle(), format, target);
			}
		});
	}

	/**
	 * Gets the descriptor.
	 *
	 * @return LogicalScreenDescriptor.
	 */
	public LogicalScreenDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Gets the logical width.
	 *
	 * @return int.
	 */
	@Override
	public int getWidth() {
		// Masking to 16 bits reads the screen width as unsigned, so a stored value of -1 yields
		// 65535 rather than a negative width.
		return (descriptor.getScreenWidth() & 65535);
	}

	/**
	 * Gets the logical height.
	 *
	 * @return int.
	 */
	@Override
	public int getHeight() {
		return (descriptor.getScreenHeight() & 65535);
	}

	/**
	 * Gets the blocks.
	 *
	 * @return GifBlock[].
	 */
	public GifBlock[] getBlocks() {
		return blocks.toArray(new GifBlock[0]);
	}

	/**
	 * Gets the background color of the image.
	 *
	 * @return int.
	 */
	@Override
	public int getBackgroundColor() {
		int transparentColor = 0;
		// The index is read as an unsigned byte and must fall inside the palette; otherwise the
		// background color stays 0.
		if ((getPalette() != null) && (descriptor.getBackgroundColorIndex() & 255) < getPalette().getEntriesCount()) {
			transparentColor = getPalette().getArgbColor(descriptor.getBackgroundColorIndex() & 255);
		}

		return transparentColor;
	}

	/**
	 * Checks whether the image is valid and can be drawn.
	 *
	 * @return boolean.
	 */
	@Override
	public final boolean isValid() {
		// Iterates a snapshot array, so blocks added during a validity check are not visited.
		GifBlock[] arBlock = getBlocks();
		GifBlock block;
		FormulaException error;
		boolean nResult = true;
		for (int b = 0; b < arBlock.length; b++) {
			block = arBlock[b];
			if (ObjectConverter.isInstanceOf(block, FormulaException.class)) {
				error = ObjectConverter.castTo(block, FormulaException.class);
				// Stops at the first invalid block; with no such blocks the image counts as valid.
				nResult = error.isValid();
				if (!nResult) {
					return nResult;
				}
			}
		}

		return nResult;
	}

	/**
	 * Gets a value indicating whether this frame is ready.
	 *
	 * @return boolean.
	 */
	@Override
	public boolean isFrameReady() {
		return activeFrame.isFrameReady();
	}

	/**
	 * Sets a value indicating whether this frame is ready.
	 *
	 * @param value     the new value of the flag.
	 */
	@Override
	public void setFrameReady(boolean value) {
		activeFrame.setFrameReady(value);
	}

	/**
	 * Gets the index of the active frame.
	 *
	 * @return int.
	 */
	@Override
	public int getFrameIndex() {
		return activeFrame.getFrameIndex();
	}

	/**
	 * Returns a value indicating whether there is background color specified or not.
	 *
	 * @return boolean.
	 */
	@Override
	public boolean hasBackgroundColor() {
		// A background color whose ARGB value is exactly 0 cannot be told apart from having none.
		return getBackgroundColor() != 0;
	}

	/**
	 * Resets internal image data and resources to initial state.
	 */
	@Override
	public final void reset() {
		GifBlock[] arBlock = getBlocks();
		GifBlock block;
		FormulaException error;
		for (int b = 0; b < arBlock.length; b++) {
			block = arBlock[b];
			if (ObjectConverter.isInstanceOf(block, FormulaException.class)) {
				error = ObjectConverter.castTo(block, FormulaException.class);
				error.reset();
			}
		}
	}

	/**
	 * Clears all blocks and extensions from the image.
	 */
	public void clearBlocks() {
		verifyNotDisposed();
		// Cleared blocks keep their owner reference to this image, so they still cannot be added
		// to another image.
		blocks.clear();
		activeFrame = null;
	}

	/**
	 * Inserts GIF block at the given index.
	 *
	 * @param index Index of the block to insert.
	 * @param block Block to insert.
	 */
	public void insertBlock(int index, GifBlock block) {
		verifyNotDisposed();
		compositingMode compositingMode;
		if (block == null) {
			throw new ArgumentNullException("block");
		}
		compositingMode = ObjectConverter.castTo(block, compositingMode.class);
		// A block already owned by another image is refused; one with no owner, or owned by this
		// image, is accepted.
		if ((compositingMode != null) && (compositingMode.getOwner() != null) && (compositingMode.getOwner() != this)) {
			throw new ArgumentException2("block", "The block belongs to other image and cannot be inserted into this GIF image.");
		}
		// Ownership is set only after the insert succeeds, so an out-of-range index leaves the
		// block unowned.
		blocks.insertItem(index, block);
		if (compositingMode != null) {
			compositingMode.setOwner(this);
		}
	}

	/**
	 * Adds the specified GIF block to the end of the image.
	 *
	 * @param block Block to add.
	 */
	public void addBlock(GifBlock block) {
		verifyNotDisposed();
		compositingMode compositingMode;
		if (block == null) {
			throw new ArgumentNullException("block");
		}
		compositingMode = ObjectConverter.castTo(block, compositingMode.class);
		if ((compositingMode != null) && (compositingMode.getOwner() != null) && (compositingMode.getOwner() != this)) {
			throw new ArgumentException2("block", "The block belongs to other image and cannot be added to this GIF image.");
		}
		blocks.addItem(block);
		if (compositingMode != null) {
			compositingMode.setOwner(this);
		}
	}

	/**
	 * Writes image contents into the specified stream.
	 *
	 * @param stream Stream to write image to.
	 */
	@Override
	protected void writeContent(Stream2 stream) {
		verifyNotDisposed();
		// Descriptor, palette and trailer go through the wrapper, while blocks write to its base
		// stream directly; both share one position.
		BoundedStream wrapper = new BoundedStream(stream);
		try {
			descriptor.writeTo(wrapper);
			if (getPalette() != null) {
				ColorTableWriter.writeColorTable(wrapper, getPalette());
			}

			Iterator<GifBlock> iterator = blocks.createIterator();
			try {
				while (iterator.hasNext()) {
					iterator.next().writeBlock(wrapper.getBaseStream());
				}
			} finally {
				// The iterator is disposed even if a block write throws.
				if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}

			if (writeTrailer) {
				// 0x3B is the GIF trailer byte marking end of stream.
				wrapper.writeByte((byte)0x3B);
			}

			// Truncates at the current position so leftover bytes from a longer earlier write are
			// dropped.
			wrapper.setLength(wrapper.getPosition());
		} finally {
			wrapper.dispose();
		}
	}

	/**
	 * Saves the pixels given into the specified data area of the image.
	 *
	 * @param area Data area to save pixels into.
	 * @param data Pixels to save.
	 */
	@Override
	protected void savePixels(ArrayEntry area, int[] data) {
		if (activeFrame == null) {
			throw new ImageException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
		}

		activeFrame.savePixels(area.getRectangle(), data);
	}

	/**
	 * Called on color palette change to validate the new palette.
	 *
	 * @param oldPalette The old palette or null if no palette exists.
	 * @param newPalette The new palette or null if no palette should be created.
	 */
	@Override
	protected void validatePalette(ColorPalette oldPalette, ColorPalette newPalette) {
		if (newPalette != null) {
			int paletteSize = newPalette.getEntriesCount();
			// GIF color tables hold 2 to 256 entries in powers of two, e.g. 16 entries is
			// accepted, 10 is rejected.
			if ((paletteSize != 2) && (paletteSize != 4) && (paletteSize != 8) && (paletteSize != 16) && (paletteSize != 32) && (paletteSize != 64) && (paletteSize != 128) && (paletteSize != 256)) {
				throw new ImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
			}
		}

		super.validatePalette(oldPalette, newPalette);
	}

	/**
	 * Called on color palette change to apply the new palette.
	 *
	 * @param oldPalette The old palette or null if no palette exists.
	 * @param newPalette The new palette or null if no palette should be created.
	 */
	@Override
	protected void applyPalette(ColorPalette oldPalette, ColorPalette newPalette) {
		// Keeps the descriptor's global color table fields in step with the palette before the
		// base class applies it.
		descriptor.setColorTableFlag(newPalette != null);
		if (newPalette != null) {
			descriptor.setColorTableSize(newPalette.getEntriesCount());
		}

		super.applyPalette(oldPalette, newPalette);
	}

	/**
	 * Called on Dispose.
	 */
	@Override
	protected void releaseResources() {
		Disposable disposable;
		// Every block that is disposable is disposed before the list is cleared, then base
		// resources are released last.
		Iterator<GifBlock> iterator = blocks.createIterator();
		try {
			while (iterator.hasNext()) {
				disposable = ObjectConverter.castTo(iterator.next(), Disposable.class);
				if (disposable != null) {
					disposable.dispose();
				}
			}
		} finally {
			if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		blocks.clear();
		activeFrame = null;
		super.releaseResources();
	}
}
