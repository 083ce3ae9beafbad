package com.belvovio.metadata.internal.rational;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.streams.TiffStreamFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.directory.TiffDirectoryBase;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pixels.ColorPalette2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.Image2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.RasterImage2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Disposable;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Holder;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.io.Stream;

import java.util.Iterator;

/**
 * Represents multi page tiff image.
 */
public final class TiffImage extends RasterImage2
{
	private final List<TiffFrame> frames = new List<TiffFrame>();
	/**
	 * This is the same default as TiffFrame.save. Constructors that receive frames overwrite it
	 * from the first frame's options.
	 */
	private int byteOrder = 18761;
	private TiffFrame activeFrame;
	/**
	 * Initializes a new instance of the {@link TiffImage} class with a specified frame.
	 * @param frame TIFF frame.
	 */
	public TiffImage(TiffFrame frame)
	{
		if (frame == null)
		{
			throw new ArgumentNullException("frame");
		}
		// The frame must be added before it becomes active, because setActiveFrame requires the
		// frame's owner to be this image.
		this.addFrame(frame);
		this.byteOrder = frame.getOptions().getByteOrder();
		this.setActiveFrame(frame);
		this.setDataSource(new ActiveFrameAccessor(this));
	}

	/**
	 * Initializes a new instance of the {@link TiffImage} class with a specified frames.
	 * @param frames TIFF frames.
	 */
	public TiffImage(TiffFrame[] frames)
	{
		if (frames == null)
		{
			throw new ArgumentNullException("frames");
		}
		// An empty array leaves no active frame. getActiveFrame, and everything built on it,
		// throws until one is set.
		if (frames.length > 0)
		{
			this.addFrames(frames);
			this.setActiveFrame(frames[0]);
			this.byteOrder = this.getActiveFrame().getOptions().getByteOrder();
		}

		this.setDataSource(new ActiveFrameAccessor(this));
	}

	/**
	 * Gets the byte order of the file.
	 * @return the byte order of the file.
	 */
	public int getByteOrder()
	{
		this.checkNotDisposed();
		return this.byteOrder;
	}

	/**
	 * Sets the byte order of the file.
	 * @param value The byte order of the file.
	 */
	public void setByteOrder(int value)
	{
		this.checkNotDisposed();
		this.byteOrder = value;
	}

	@Override
	public double getHorizontalResolution()
	{
		if (this.getActiveFrame().getOptions().getXResolution() == null)
		{
			return super.getHorizontalResolution();
		}

		return this.getActiveFrame().getOptions().getXResolution().floatValue();
	}

	@Override
	public void setHorizontalResolution(double value)
	{
		// Only the horizontal value changes. The vertical value is kept from the active frame's
		// options, or from the base class when unset.
		if (this.getActiveFrame().getOptions().getYResolution() == null)
		{
			this.setResolution(value, super.getVerticalResolution());
		}
		else
		{
			this.setResolution(value, this.getActiveFrame().getOptions().getYResolution().floatValue());
		}
	
	}

	@Override
	public double getVerticalResolution()
	{
		if (this.getActiveFrame().getOptions().getYResolution() == null)
		{
			return super.getVerticalResolution();
		}

		return this.getActiveFrame().getOptions().getYResolution().floatValue();
	}

	@Override
	public void setVerticalResolution(double value)
	{
		// Only the vertical value changes. The horizontal value is kept from the active frame's
		// options, or from the base class when unset.
		if (this.getActiveFrame().getOptions().getXResolution() == null)
		{
			this.setResolution(super.getHorizontalResolution(), value);
		}
		else
		{
			this.setResolution(this.getActiveFrame().getOptions().getXResolution().floatValue(), value);
		}
	}

	/**
	 * Gets the color depth of the active frame.
	 * @return The color depth of the active frame.
	 */
	@Override
	public int getDepth()
	{
		this.checkNotDisposed();
		return this.getActiveFrame().getDepth();
	}

	/**
	 * Gets the active frame.
	 * @return The active frame.
	 */
	public TiffFrame getActiveFrame()
	{
		this.checkNotDisposed();
		if (this.activeFrame == null)
		{
			throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
		}
		return this.activeFrame;
	}

	/**
	 * Sets the active frame.
	 * @param value The active frame.
	 */
	public void setActiveFrame(TiffFrame value)
	{
		this.checkNotDisposed();

		// Cannot set other image's frame as active. 
		if (value != null && value.getOwner() != this)
		{
			throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
		}
		this.activeFrame = value;
	}

	/**
	 * Gets the frames.
	 * @return The frames.
	 */
	public TiffFrame[] getFrames()
	{
		this.checkNotDisposed();

		// A new array is returned on each call, so changing it does not change the frame list.
		TiffFrame[] frames = new TiffFrame[this.frames.size()];
		this.frames.copyToTArray(frames, 0);
		return frames;
	}

	/**
	 * Gets the height of the current frame.
	 * @return The height of the current frame.
	 */
	@Override
	public int getHeight()
	{
		this.checkNotDisposed();
		return this.getActiveFrame().getHeight();
	}

	/**
	 * Gets the width of the current frame.
	 * @return The width of the current frame.
	 */
	@Override
	public int getWidth()
	{
		this.checkNotDisposed();
		return this.getActiveFrame().getWidth();
	}

	@Override
	public final boolean isValid()
	{
		TiffFrame[] frames = this.getFrames();
		boolean valid = true;
		// Stops at the first invalid frame. An image with no frames is valid.
		for (int i = 0; i < frames.length; i++)
		{
			valid = frames[i].isValid();
			if (!valid)
			{
				break;
			}

		}
		return valid;
	}

	/**
	 * Gets the cache of image information directory for the current frame.
	 * @return The cache of image information directory for the current frame.
	 */
	public TiffDirectoryBase getActiveImageInfo()
	{
		// This reads the field directly, skipping the disposed and no-active-frame checks in
		// getActiveFrame.
		return this.activeFrame.getImageInfo();
	}

	/**
	 * Safe sets the cache of image information directory for the active frame.
	 * @param value The cache of image information directory for the active frame.
	 */
	public void setActiveImageInfo(TiffDirectoryBase value)
	{
		this.activeFrame.commitCache(value);
	}

	@Override
	public void setPaletteRange(int startIndex, int endIndex, ColorPalette2 palette)
	{
		Iterator<TiffFrame> iterator = this.frames.iterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().setPaletteRange(startIndex, endIndex, palette);
			}
		}
		finally
		{
			// The iterator is disposed even if a frame throws.
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public void setResolution(double horizontalResolution, double verticalResolution)
	{
		// Both values go through NumericConverter.toUInt32 and are stored on the active frame
		// only. Other frames keep their resolution.
		this.getActiveFrame().getOptions().setXResolution(new LongFraction(NumericConverter.toUInt32(horizontalResolution)));
		this.getActiveFrame().getOptions().setYResolution(new LongFraction(NumericConverter.toUInt32(verticalResolution)));
	}

	/**
	 * Flushes frame changes to internal image buffer.
	 */
	@Override
	public final void flush()
	{
		TiffFrame[] framesCopy = this.getFrames();
		for (int i = 0; i < framesCopy.length; i++)
		{
			framesCopy[i].flush();
		}
	}

	@Override
	public void setBitDepth(int value)
	{
		// This affects only the active frame. applyToFrames changes every frame.
		this.getActiveFrame().setBitDepth(value);
	}

	/**
	 * Changes Bit depth. 
	 * Please note, this method changes the bit depth for ALL frames in TIFF image.
	 * @param newBitDepth Bit depth
	 */
	public void applyToFrames(int newBitDepth)
	{
		TiffFrame[] framesCopy = this.getFrames();
		for (TiffFrame frame : framesCopy)
		{
			frame.setBitDepth(newBitDepth);
		}
	}

	/**
	 * Sets Float Flags
	 */
	@Override
	public void setFloatFlags(float newImageVersion, boolean needSetFilter, int newImageFilter)
	{
		TiffFrame[] framesCopy = this.getFrames();
		for (TiffFrame frame : framesCopy)
		{
			frame.setFloatFlags(newImageVersion, needSetFilter, newImageFilter);
		}
	}

	/**
	 * Adds the frame into image.
	 * @param frame Added frame.
	 */
	public void addFrame(TiffFrame frame)
	{
		this.checkNotDisposed();
		// A frame already owned by this image passes the check and is appended again.
		if (frame.getOwner() != null && frame.getOwner() != this)
		{
			throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
		}

		frame.setOwner((Image2)this);

		this.frames.addItem(frame);
	}

	public void copyFramesFrom(TiffImage image)
	{
		for (int i = 0, count = image.frames.size(); i < count; i++)
		{
			TiffFrame frame = image.frames.get_Item(i);
			if (frame != null)
			{
				// Null entries are skipped. Each copy may share its pixel source with the original
				// (see TiffFrame.copyFrame).
				this.addFrame(TiffFrame.copyFrame(frame));
			}
		}
	}

	/**
	 * Adds the frames into image.
	 * @param frames Array of frames.
	 */
	public void addFrames(TiffFrame[] frames)
	{
		this.checkNotDisposed();
		if (frames == null)
		{
			throw new ArgumentNullException("TiffImageException: Frames parameter is null");
		}

		// Every frame is checked before any owner changes, so one bad entry leaves the image
		// unchanged.
		for (int i = 0; i < frames.length; i++)
		{
			if (frames[i] == null)
			{
				throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
			}

			if (frames[i].getOwner() != this && frames[i].getOwner() != null)
			{
				throw new ArgumentException("TiffImageException: Frame belongs to other image");
			}
		}

		for (TiffFrame frame : frames)
		{
			frame.setOwner((Image2)this);
		}

		this.frames.addRange(Holder.asGenericList(frames));
	}

	/**
	 * Inserts a frame into image at the specified index.
	 * @param index The index of inserting frame.
	 * @param frame The frame.
	 */
	public void insertFrame(int index, TiffFrame frame)
	{
		this.checkNotDisposed();
		if (frame == null)
		{
			throw new ArgumentNullException("TiffImageException: Frame Is NULL");
		}

		if (frame.getOwner() != this && frame.getOwner() != null)
		{
			throw new ArgumentException("TiffImageException: Frame belongs to other image");
		}

		// Only an existing position is accepted. Inserting at index size() is rejected, so
		// appending needs addFrame.
		if (this.frames.size() <= index || index < 0)
		{
			throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
		}

		frame.setOwner((Image2)this);
		this.frames.insertItem(index, frame);
	}

	/**
	 * Removes a frame by the specified index.
	 * @param index The index of removed page.
	 * @return Removed frame.
	 */
	public TiffFrame removeFrameAt(int index)
	{
		this.checkNotDisposed();
		if (index < 0 || index >= this.frames.size())
		{
			throw new ArgumentException("TiffImageException: Invalid index");
		}

		TiffFrame frame = this.frames.get_Item(index);
		// The active frame and the only remaining frame can never be removed.
		if (this.getActiveFrame() == frame)
		{
			throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
		}

		if (this.frames.size() > 1)
		{
			this.frames.removeAt(index);
		}
		else
		{
			throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
		}

		return frame;
	}

	/**
	 * Removes a frame.
	 * @param frame The frame to remove.
	 */
	public void removeFrame(TiffFrame frame)
	{
		this.checkNotDisposed();
		if (frame == null)
		{
			throw new ArgumentNullException("frame");
		}

		if (frame.getOwner() != this)
		{
			throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
		}

		if (this.getActiveFrame() == frame)
		{
			throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
		}

		if (this.frames.size() > 1)
		{
			this.frames.removeItem(frame);
		}
		else
		{
			throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
		}
	}

	/** 
	 * Sets the color of the specified pixel.
	 * @param x The x-coordinate of the pixel to set.
	 * @param y The y-coordinate of the pixel to set.
	 * @param color The color of the pixel.
	 */
	@Override
	public void setPixelColor(int x, int y, int color)
	{
		this.checkNotDisposed();
		// The pixel is set in every frame, not only the active one.
		for (TiffFrame frame : this.frames)
		{
			frame.setPixelColor(x, y, color);
		}
	}

	/** 
	 * Updates frames.
	 * @param width Frame width
	 * @param height Frame height
	 */
	public void updateFrames(int width, int height)
	{
		this.checkNotDisposed();
		for (TiffFrame frame : this.frames)
		{
		}
	}

	/** 
	 * Refreshes frames.
	 * @param width Frame width
	 * @param height Frame height
	 */
	public void refreshFrames(int width, int height)
	{
		this.checkNotDisposed();
		for (TiffFrame frame : this.frames)
		{
		}
	}

	/** 
	 * Resizes frames.
	 * @param width Frame width
	 * @param height Frame height
	 * @param bkColor Frame background color
	 */
	public void resizeFrames(int width, int height, int bkColor)
	{
		double scaleX = width / (double)this.getWidth();
		double scaleY = height / (double)this.getHeight();
		for (TiffFrame frame : this.frames)
		{
			frame.setPixelColor(TypeConverter.toInt32(0.5 + scaleX * frame.getWidth(), 14), TypeConverter.toInt32(0.5 + scaleY * frame.getHeight(), 14), bkColor);
		}
	}

	/** 
	 * Crops images. 
	 * @param cropArea Area to crop frames
	 */
	@Override
	public void crop(Rectangle2 cropArea)
	{
		this.checkNotDisposed();
		// Each frame gets its own copy of the rectangle. A failure names the frame index, and
		// frames before it stay cropped.
		if (cropArea.isEmpty() || cropArea.getX() < 0 || cropArea.getY() < 0 || cropArea.getWidth() < 0 || cropArea.getHeight() < 0)
		{
			throw new ArgumentException("Rectangle incorrect.", "rectangle");
		}
		for (int i = 0, frameCount = this.frames.size(); i < frameCount; i++)
		{
			try
			{
				this.frames.get_Item(i).crop(cropArea.copy());
			}
			catch (RuntimeException e)
			{
				throw new InvalidOperationException(StringHelper.concat13(new String[] { "ImageException: Can\'t crop image. Frame index: ", IntFormatter.format(i) }), e);
			}
		}
	}

	/** 
	 * Sets the crop region for all frames
	 * @param left x-coordinate of a left corner
	 * @param top y-coordinate of a left corner
	 * @param width Crop area width
	 * @param height Crop area height
	 */
	@Override
	public void setCropRegion(int left, int top, int width, int height)
	{
		this.checkNotDisposed();
		for (int i = 0; i < this.frames.size(); i++)
		{
			try
			{
				this.frames.get_Item(i).setCropRegion(left, top, width, height);
			}
			catch (RuntimeException e)
			{
				throw new InvalidOperationException(StringHelper.concat13(new String[] { "ImageException: Can\'t crop image. Frame index: ", IntFormatter.format(i) }), e);
			}
		}
	}

	/**
	 * Saves TIFF image to the specified stream.
	 * @param stream The stream where the image will be saved.
	 */
	@Override
	protected void save(Stream stream)
	{
		this.checkNotDisposed();
		// The image's byte order is used for all frames. Each frame's own options byte order is
		// not used here.
		this.writeFrames(TiffStreamFactory.create(stream, this.byteOrder));
	}

	/**
	 * Disposes the resources.
	 */
	@Override
	protected void disposeResources()
	{
		this.checkNotDisposed();

		for (TiffFrame frame : this.frames)
		{
			// Each frame is disposed before the list is cleared. Frames returned earlier by
			// getFrames are disposed too.
			frame.dispose();
		}

		this.frames.clear();
		this.activeFrame = null;

		super.disposeResources();
	}

	/**
	 * Sets color data for a rectangular region.
	 * @param rectangle Region rectangle to set.
	 * @param data The region color data.
	 */
	@Override
	protected void setRegionPixels(Rectangle2 rectangle, int[] data)
	{
		this.checkNotDisposed();
		this.getActiveFrame().setPixelBlock(rectangle.copy(), data);
	}

	private void writeFrames(TiffStreamWriter2 writer)
	{
		this.checkNotDisposed();
		// The header is always written at the start of the stream, followed by each frame in list
		// order. Only the final frame is marked lastInList.
		writer.getStream().seek(0L, 0);
		IfdDirectory.writeHeader(writer);

		for (int i = 0; i < this.frames.size(); i++)
		{
			TiffFrame frame = this.frames.get_Item(i);
			TiffFrame.writeFrame(frame, writer, i == this.frames.size() - 1, frame.getOptions(), frame.getImageInfo());
		}

	}

	/**
	 * This follows whichever frame is active at call time, so changing the active frame changes
	 * what the image reads and writes.
	 */
	private static class ActiveFrameAccessor implements PixelSource
	{
		private final TiffImage image;

		public ActiveFrameAccessor(TiffImage image)
		{
			this.image = image;
		}

		@Override
		public boolean hasPixels()
		{
			// This uses the field directly. It has no disposed check, unlike readPixels.
			return this.image.activeFrame.hasPixels();
		}

		@Override
		public ImageFormatSettings getFormatSettings()
		{
			return this.image.activeFrame.getFormatSettings();
		}

		@Override
		public void readPixels(Rectangle2 area, PixelDataSink writer)
		{
			this.image.checkNotDisposed();
			this.image.getActiveFrame().readPixels(area.copy(), writer);
		}

		@Override
		public void writePixels(Rectangle2 area, ImageFormatSettings format, PixelWriter pixels)
		{
			this.image.checkNotDisposed();
			this.image.activeFrame.writePixels(area.copy(), format, pixels);
		}
	}
}
