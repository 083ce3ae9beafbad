package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.errors.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageSaveException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.StreamBufferFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.AliasMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CreateHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ExportSession;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.OutRefCall;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SynchronizedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exportdata.ExportData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interfaces.IStreamable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interfaces.ObjectWithBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.output.DataStreamOutput;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.RuntimeInitializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stream2.RandomAccessFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamactions.StreamActionRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamactions.StreamSaveAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamtools.StreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.interrupts.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.types.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.types.ValueHolder;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents image loaded to memory.
 * 
 */
public abstract class Image2 extends ImageBase
	implements ObjectWithBounds, IStreamable, ProgressSource
{
	protected Image2()
	{}
	
	protected Image2(Palette palette)
	{
		this.palette = palette;
	}
	
	public static boolean canLoad(String filePath)
	{
		return canLoad(filePath, null);
	}

	public static boolean canLoad(String filePath, LoadOptions2 options)
	{
		synchronized (SyncOperation)
		{
			// Reads the file under the global SyncOperation lock and always disposes the stream,
			// whether or not a descriptor is found.
			FileStream2 fileStream = FileUtils.openStream(filePath, 3, 3, 3); 
			try
			{
				return canLoadSourceWithOptions(fileStream, options);
			}
			finally { fileStream.dispose(); }
		}
	}

	public static boolean canLoad(InputStream stream)
	{
		return canLoadSource(DataStream.fromJava(stream));
	}

	public static boolean canLoadSource(DataStream source)
	{
		return canLoadSourceWithOptions(source, null);
	}
	
	public static boolean canLoad(InputStream stream, LoadOptions2 options)
	{
		return canLoadSourceWithOptions(DataStream.fromJava(stream), options);
	}

	public static boolean canLoadSourceWithOptions(DataStream source, LoadOptions2 options)
	{
		// The wrapper is always released, also when the lookup throws. canLoad only probes and
		// does not keep the stream.
		SynchronizedStream sync = StreamDisposer.getInstance().wrapStream(source);
		try
		{
			return DescriptorRegistry.findDescriptor(sync, options) != null;
		}
		finally { StreamDisposer.getInstance().releaseStream(sync); }
	}
	
	/**
	 * Create new image based on the specified exporting options.
	 * 
	 * @param imageOptions Export options providing the source data.
	 * @param width New image width.
	 * @param height New image height.
	 * @return New instance of {@link Image2}.
	 */
	public static Image2 create(ExportOptions imageOptions, int width, int height)
	{
		if (imageOptions == null)
			throw new ArgumentNullException("imageOptions");
		if (imageOptions.getSource() == null)
			throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
		if (width <= 0)
			throw new ArgumentOutOfRangeException("width", "Expected positive width value.");
		if (height <= 0)
			throw new ArgumentOutOfRangeException("height", "Expected positive height value.");
		return createImage(imageOptions, width, height);
	}

    /**
     * Creates an image from array of source images.
     *
     * @param source Source images array.
     * @return Array sequence source images. 
     *
     */
	public static Image2 create(Image2[] source)
	{
	    return new MultiPageImage(source, false);
	}
	
	/**
     * Creates an image from array of source images with sequnce ordering option.
     *
     * @param source Source images array.
     * @param isSequential If set <c>true</c> sets sequnce mode for multipage image.
     * @return Returns raster page sequence source images. 
     *
     */
    public static Image2 create(Image2[] source, boolean isSequential)
    {
        return new MultiPageImage(source, isSequential);
    }

	/**
	 * Gets file format of specified file.
	 * 
	 * @param filePath
	 * @return File format if it's known; otherwise, 0.
	 */
	public static long getFileFormat(String filePath)
	{
		FileStream2 fileStream = FileUtils.openStream(filePath, 3, 1, 1);
		// The file stream is wrapped, and it is disposed after the format check only when no other
		// user still holds a reference to the wrapper.
		SynchronizedStream sync = StreamDisposer.getInstance().wrapStream(fileStream, false, true);
		synchronized (sync.getSyncRoot())
		{
			try { return getFileFormatOf(sync); }
			finally
			{
				if (sync.getRefCount() <= 0)
					sync.dispose();
			}
		}
	}

	/**
	 * Loads image from the specified file.
	 * 
	 * @param filePath The file path to load image from.
	 * @param options Optional <c>Image</c> loading parameters.
	 * @return Instance of {@link Image2}
	 */
	public static Image2 load(String filePath, LoadOptions2 options) 
	{
		FileStreamContainer source = FileStreamContainer.open(filePath, true);
		// The source is disposed only when loading fails. On success the returned image owns it.
		boolean failure = true;
		try
		{
			Image2 img = loadStream(source, options);
			failure = false;
			return img;
		}
		finally
		{
			if (failure) source.dispose();
		}
	}

	/**
	 * Loads image from the specified file and path.
	 * 
	 * @param filePath The file path to load image from.
	 * @return Instance of {@link Image2}
	 */
	public static Image2 load(String filePath)
	{
		FileStreamContainer source = FileStreamContainer.open(filePath, true);
		boolean failure = true;
		try
		{
			Image2 img = loadStream(source, null);
			failure = false;
			return img;
		}
		finally
		{
			if (failure)
				source.dispose();
		}
	}

	public static Image2 load(RandomAccessFile randomAccessFile, LoadOptions2 options)
	{
		RandomAccessFileStream source = new RandomAccessFileStream(randomAccessFile); 
		boolean failure = true;
		try
		{
			Image2 img = loadSource(source, options);
			failure = false;
			return img;
		}
		finally
		{
			// Only the wrapper is closed on failure. The caller's RandomAccessFile is handed in as
			// is.
			if (failure) source.close();
		}
	}

	public static Image2 load(RandomAccessFile randomAccessFile)
	{
		RandomAccessFileStream source = new RandomAccessFileStream(randomAccessFile); 
		boolean failure = true;
		try
		{
			Image2 img = loadSource(source, null);
			failure = false;
			return img;
		}
		finally
		{
			if (failure)
				source.close();
		}
	}

	/**
	 * Loads image from the specified Stream.
	 * 
	 * @param stream The Stream to load image from.
	 * @param options Optional <c>Image</c> loading parameters.
	 * @return Instance of {@link Image2}
	 */
	public static Image2 load(InputStream stream, LoadOptions2 options)
	{
		return loadSource(DataStream.fromJava(stream), options);
	}

	public static Image2 loadSource(DataStream source, LoadOptions2 options)
	{
		StreamContainer wrap = new StreamContainer(source, 0L, false);
		boolean failure = true;
		try
		{
			Image2 img = loadStream(wrap, options);
			failure = false;
			return img;
		}
		finally
		{
			if (failure)
				wrap.dispose();
		}
	}

	/**
	 * Loads image from the specified Stream and path.
	 * 
	 * @param stream The Stream to load image from.
	 * @return Instance of {@link Image2}
	 */
	public static Image2 load(InputStream stream)
	{
		return loadFromSource(DataStream.fromJava(stream));
	}

	public static Image2 loadFromSource(DataStream source)
	{
		return loadSource(source, null);
	}

	public static Image2 loadFromSourceAt(DataStream source, long sourceOffset, LoadOptions2 options)
	{
		// Unlike loadSource, nothing here disposes the new container when loading fails.
		return loadStream(new StreamContainer(source, sourceOffset, false), options);
	}

	public static Image2 loadFromSourceAtOffset(DataStream source, long sourceOffset)
	{
		return loadFromSourceAt(source, sourceOffset, null);
	}

	public static Image2 loadFromSourceStart(DataStream source)
	{
		return loadFromSourceAt(source, 0, null);
	}

	/**
	 * Gets file format of specified stream.
	 * 
	 * @param stream The  to check.
	 * @return File format if it's known; otherwise, 0.
	 */
	public static long getFileFormat(InputStream stream)
	{
		return getFileFormatOf(DataStream.fromJava(stream));
	}
	
	public static long getFileFormatOf(DataStream source)
	{
		ImageDescriptor descriptor = DescriptorRegistry.findDescriptor(source, null);
		// Returns 0 when no descriptor recognizes the stream.
		return descriptor != null ? descriptor.getSupportedFormat() : 0L;
	}
	
	/**
	 * Return the common rectangular area for the image to be processed such that does not cross image bounds.
	 *
	 * @param source The desired gedometry of the area.
	 * @param width The desired ROI width.
	 * @param height The desired ROI height.
	 * @return A <c>Rectangle</c> of common area for further processing.
	 * @note If the intersection could not be successfully calculated, {@link ArgumentException} is raised.
	 */
	public static Rectangle2 getFittingRectangle(Rectangle2 source, int width, int height) 
	{
		Point2 location = new Point2();
		Size2 size = new Size2(MathUtils.toDouble(width), MathUtils.toDouble(height));
		// Clips the requested area to an image placed at the origin. An empty or negative
		// intersection throws instead of returning an empty rectangle.
		Rectangle2 intersection = Rectangle2.intersect(source, new Rectangle2(location, size));
		if (intersection.getWidth() > 0 && intersection.getHeight() > 0)
			return intersection;
		
		throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
	}
	
	public static Rectangle2 getFittingRectangle(Rectangle2 source, int[] pixels, int width, int height)
    {
        if(pixels == null)
            throw new ArgumentNullException("pixels");

        Rectangle2 rect = getFittingRectangle(source, width, height);
        int length = pixels.length;

        // The array must hold at least the clipped area, e.g. a 10x5 rectangle needs 50 or more
        // pixels. A longer array is accepted.
        if (length < rect.getWidth() * rect.getHeight())
        {
            String msg = StringHelper.format(
                    "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", 
		    new Object[] { rect.getWidth() * rect.getHeight(), length });
            throw new InvalidArgumentException(msg);
        }
        
        return rect;
    }

	public static int getProportionalWidth(int width, int height, int newHeight)
	{
		// Rounds half up by adding 0.5, e.g. width 300, height 200, newHeight 100 gives factor 0.5
		// and 150.5, which becomes 150. A zero height makes the factor infinite or NaN.
		double factor = (double)newHeight / (double)height;
		return ValueConverter.doubleToInt(factor * width + 0.5d);
	}

	public static int getProportionalHeight(int width, int height, int newWidth)
	{
		// Same rounding as getProportionalWidth, e.g. 300x200 with newWidth 150 gives 100.5, which
		// becomes 100. A zero width is not checked.
		double factor = (double)newWidth / (double)width;
		return ValueConverter.doubleToInt(factor * height + 0.5d);
	}

	public abstract ExportData createExportData(ExportOptions options, int index, Rectangle2 bounds);
	
	protected static void doAfterLoad(long[] nativeHandle, InputStream source)
	{
		notifyLoadHook(nativeHandle, DataStream.fromJava(source));
	}

	protected static void notifyLoadHook(long[] nativeHandle, DataStream source)
	{
		if (loadHook != null)
			loadHook.execute(nativeHandle, source);
	}
	
	protected static void doAfterCreate(long[] nativeHandle, long area)
	{
		if (createHook != null)
			createHook.invoke(nativeHandle, area);
	}

	private static void reportProgress(ProgressTracker progress, ProgressStage stage)
	{
		if (progress != null)
			progress.report(stage);
	}

	private static Image2 createImage(ExportOptions options, int width, int height)
	{
		ColorProfile colorProfile = ValueConverter.tryCast(options.getSource(), ColorProfile.class);
		DataStream lockObj = colorProfile != null ? colorProfile.getStream() : null;
		// Locks on the color profile's stream sync root when there is one. Otherwise a new Object
		// is the lock, so calls without such a stream share nothing here.
		synchronized (SynchronizedStream.syncRootOf(lockObj, lockObj == null ? new Object() : lockObj))
		{
			ProgressTracker progress = null;
			if (options.getProgressEventHandler() != null)
			{
				progress = ProgressTracker.create(4);
				progress.setHandler(options.getProgressEventHandler());
			}

			reportProgress(progress, ProgressStage.Initialization);
			StreamContainer source = options.getSource().getStreamContainer();
			boolean failure = true;
			try
			{
				ImageCreator creator = CreatorRegistry.createFirstSupportedCreator(options);
                if (creator == null)
                {
                    throw new HeaderReadException("Cannot create a new image. The image file format may be not supported at the moment.");
                }

                reportProgress(progress, ProgressStage.PreProcessing);
                Image2 image = creator.create(source, options, width, height);
                // If any step after creation fails, the half-built image is closed here, and the
                // outer finally also closes the source container.
                try
                {
                    image.progressInfo = progress;
                    reportProgress(progress, ProgressStage.Processing);
                    image.attachStream(source);
                    image.applyBufferSettings(StreamBufferFactory.createFromSourceHint(options), true);
                    reportProgress(progress, ProgressStage.Finalization);
                    if (!options.isSkipHooks())
                    {
                        // Same out-parameter pattern as in loading. The area is computed in long,
                        // so width times height cannot overflow int, e.g. 50000 x 50000 =
                        // 2500000000.
                        long[] nativeHandle = new long[] { image.nativeHandle };
                        Image2.doAfterCreate(nativeHandle, (long)image.getWidth() * image.getHeight());
                        image.nativeHandle = nativeHandle[0];
                    }
                    failure = false;
                    return image;
                }
                finally
                {
                    if (failure)
                        image.close();
                }
			}
			catch (RuntimeException cause)
			{
				throw new ImageOperationException("Image creation failed.", cause);
			}
			catch (Error cause)
			{
				throw new ImageOperationException("Image creation failed.", cause);
			}
			finally
			{
				if (failure)
					source.close();
			}
		}
	}

    private static Image2 loadStream(StreamContainer stream, LoadOptions2 options)
    {
        MemoryScope buffer = null;
        boolean dispose = true;
        try
        {
            if (stream.getLength() == 0)
                throw new HeaderReadException("Cannot open an image. The image size can not be 0!");
            // Lock object for this stream.
            synchronized (stream.getSyncRoot())
            {
                ProgressTracker progress = null;
                if (options != null && options.getProgressEventHandler() != null)
                {
                    progress = ProgressTracker.create(4);
                    progress.setHandler(options.getProgressEventHandler());
                }

                reportProgress(progress, ProgressStage.Initialization);
                ImageLoader loader = DescriptorRegistry.createLoader(stream.getUnderlyingStream(), options, false);
                if (loader != null)
                {
                    reportProgress(progress, ProgressStage.PreProcessing);
                    buffer = StreamBufferFactory.createFromTargetHint(options);
                    if (ValueConverter.isInstanceOf(loader, OptionsHolder.class))
                        ((OptionsHolder)loader).setScope(buffer);
                    reportProgress(progress, ProgressStage.Processing);
                    Image2 image = loader.load(stream, options);
                    // A loader may attach a stream container of its own. That container is
                    // disposed unless it is already disposed, and the caller's container is
                    // attached in its place, so the image always owns the stream it was loaded
                    // from.
                    if (image.getDataStreamContainer() != stream)
                    {
                        /* Dispose the stream provided by loader */
                        StreamContainer dataStream = image.getDataStreamContainer();
                        if((dataStream != null) && (!dataStream.getDisposed()))
                           dataStream.dispose();

                        image.attachStream(stream);
                    }

                    image.applyBufferSettings(buffer, true);
                    image.progressInfo = progress;
                    reportProgress(progress, ProgressStage.Finalization);
                    // A null options object counts as "hooks not skipped", so the load hook runs
                    // by default.
                    if (options == null || !options.isSkipHooks())
                    {
                        // The hook takes the native handle in a one-element array and may replace
                        // it. The value it leaves there is written back to the image.
                        long[] nativeHandle = new long[] { image.nativeHandle };
                        Image2.notifyLoadHook(nativeHandle, stream.getUnderlyingStream());
                        image.nativeHandle = nativeHandle[0];
                    }
                    // The image is marked idle only after the hooks have run, just before it is
                    // handed back.
                    image.busy = false;
                    dispose = false;
                    return image;
                }
                else
                {
                    // try a stream extracted from the underlying one
                    DataStream wrappedStream = StreamCopier.extractStream(stream.getUnderlyingStream());
                    if (wrappedStream != null)
                    {
                        // An empty extracted stream is closed before the throw, because the
                        // finally blocks here do not know about it.
                        if (wrappedStream.getLength() == 0)
                        {
                            wrappedStream.close();
                            throw new HeaderReadException("Cannot open an image. The image size can not be 0!");
                        }

                        StreamContainer image2Stream = new StreamContainer(wrappedStream);
                        try
                        {
                            Image2 result = loadStream(image2Stream, options);
                            // From here on the outer stream belongs to the result, so dispose is
                            // cleared and neither the inner nor the outer finally closes it.
                            result.streamContainer = stream;
                            dispose = false;
                            return result;
                        }
                        finally
                        {
                            if (dispose)
                                image2Stream.close();
                        }
                    }
                    else
                        throw new HeaderReadException(cannotOpenMessage);
                }
            }
        }
        catch (OperationInterruptedException2 e)
        {
            throw e;
        }
        catch (InvalidArgumentException e)
        {
            throw e;
        }
        catch (Error e)
        {
            throw new HeaderReadException("Image loading failed.", e);
        }
        catch (RuntimeException cause)
        {
            Trace.logError(cause);
            throw new HeaderReadException("Image loading failed.", cause);
        }
        finally
        {
            // On failure, this disposes both the caller's stream container and the memory scope
            // made for the loader. On success the image owns them through attachStream and
            // applyBufferSettings.
            if (dispose)
            {
                StreamDisposer.disposeStream(stream);
                if (buffer != null)
                    buffer.close();
            }
        }
    }
		
	/**
	 * Gets the binary bits per pixel for this image.
	 * 
	 */
	public abstract int getBitsPerPixel();

	/**
	 * Gets the bounds of the image.
	 * 
	 */
	@Override
	public Rectangle2 getBounds()
	{
		verifyNotDisposed();
		return new Rectangle2(Point2.getEmpty(), getSize());
	}

	/**
	 * Gets container Image instance 
	 * 
	 */
	public Image2 getContainer()
	{
		return container.get();
	}

	/**
	 * Gets the height, in pixels, of this <c>Image</c>.
	 * 
	 */
	@Override
	public abstract int getHeight();

	/**
	 * Gets palette context. Null if image does not use palette. 
	 * 
	 */
	public Palette getPalette()
	{
		return palette;
	}

	/**
	 * Sets palette context.
	 * 
	 * @param value The palette tied to this image
	 */
	public void setPalette(Palette value)
	{
		// The changing and changed callbacks fire only when the reference changes. Setting the
		// same palette again does nothing.
		if (this.palette != value)
		{
			Palette oldValue = this.palette;
			onPaletteChanging(oldValue, value);
			this.palette = value;
			onPaletteChanged(oldValue, value);
		}
	}

	public boolean isUsePalette()
	{
		return false;
	}

	@Override
	public Size2 getSize()
	{
		verifyNotDisposed();
		return new Size2(getWidth(), getHeight());
	}

	/**
	 * Gets the width, in pixels, of this <c>Image</c>.
	 * 
	 */
	@Override
	public abstract int getWidth();

	private Object tag = null;

	/**
	 * Gets or sets an object containing data to associate with this <c>Image</c>.
	 * 
	 */
	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object value)
	{
		this.tag = value;
	}

	private Cancellation interruptMonitor = null;

	/**
	 * Interrupt monitor that can be used for interruption of the operation.
	 * 
	 */
	public Cancellation getInterruptMonitor() 
	{
		return interruptMonitor;
	}

	/**
	 * Sets interrupt monitor that can be used for interruption of the operation.
	 * 
	 */
	public void setInterruptMonitor(Cancellation value)
	{
		interruptMonitor = value;
	}

	/**
	 * Gets the buffer size allowed for this particular image, in bytes.
	 */
	public final int getBufferSizeHint()
	{
		return getBufferSettings().getMemoryLimit();
	}

	/**
	 * Sets the buffer size allowed for this particular image, in bytes.
	 * Ignored while the image uses the root memory scope.
	 */
	public final void setBufferSizeHint(int value) 
	{
		MemoryScope loader = getBufferSettings();
		// The shared root scope is never given a limit through one image, so the value is dropped
		// while no own scope is set.
		if (!ObjectUtils.isSame(loader, MemoryScope.Root))
			loader.setMemoryLimit(value);
	}

	private boolean autoAdjustPalette;

	public boolean isAutoAdjustPalette()
    {
        return this.autoAdjustPalette;
    }

    public void setAutoAdjustPalette(boolean value)
    {
        autoAdjustPalette = value;
    }

	public boolean hasBackgroundColor()
	{
		return false;
	}

	public long getFileFormat()
	{
		return 0;
	}

	public Color2 getBackgroundColor()
	{
		return Color2.getWhite();
	}

	public void setBackgroundColor(boolean value)
	{
		
	}

	public void setBackgroundColor(Color2 value)
	{
        // The colour is copied into the existing background field, which is never reassigned. A
        // null value is not checked.
        value.CloneTo(background);
	}

    private boolean busy = false;

    public boolean isBusy()
    {
        return this.busy;
    }

    public void setBusy(boolean value)
    {
        this.busy = value;
    }
	
	/**
	 * Read-only.
	 * Gets memory limits with which the image impacts the run-time.
	 * 
     */
	public MemoryScope getBufferSettings()
	{
		MemoryScope settings = bufferSettings.get();
		return settings != null ? settings : MemoryScope.Root;
	}

	@Override
	public boolean isBufferLimited()
	{
		return getBufferSettings().isLimited();
	}

	@Override
	@AliasMarker
	public final ProgressEventHandler getProgressEventHandler()
	{
		return progressInfo == null ? null : progressInfo.getHandler();
	}

	/**
	 * Just a guarding getter, do not use or call directly. 
	 */
	@Override
	@AliasMarker
	public final ProgressTracker getProgressEventHandlerInfo()
	{
		return progressInfo;
	}
	
	public boolean canSave(ExportOptions options)
	{
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

		verifyNotDisposed();
		return ExporterRegistry.getFirstSupportedDescriptor(this, options) != null;
	}

	/**
	 * Scale an image to the specified width and height parameters.
	 * Method replaces current image data by resized image.
	 * 
	 * @param newWidth New width of the image.
	 * @param newHeight New height of the image.
	 */
	public void resize(int newWidth, int newHeight)
	{
		synchronized (operationLock)
		{
			try
			{
				enterResize(true);
				// Fit mode 7 is the default for the plain overloads. enterResize and exitResize
				// always come in pairs, even when resize throws.
				resize(newWidth, newHeight, 7);
			}
			finally
			{
				exitResize(true);
			}
		}
	}

	/**
	 * Scale an image to the specified width and height parameters, using picked fitting algorithm.
	 * Method replaces current image data by resized image.
	 * 
	 * @param newWidth New width of the image.
	 * @param newHeight New height of the image.
	 * @param fitMode The parameter tells an algorithm how to fit image content into the new bounds.
	 */
	public abstract void resize(int newWidth, int newHeight, int fitMode);

	/**
	 * Scale an image to the specified width and height parameters, using picked fitting algorithm and resampling filter applied.
	 * Method replaces current image data by resized image.
	 * 
	 * @param newWidth New width of the image.
	 * @param newHeight New height of the image.
	 * @param settings Settings to control the method behaviour.
	 */
	public abstract void resize(int newWidth, int newHeight, ResizeSettings settings);

	/**
	 * Returns default options for saving, or <c>null</c> if not applicable for the image format.
	 * 
	 * @param args Derivative-specific additional arguments.
	 */
	public ExportOptions getDefaultOptions(Object[] args)
	{
		return null;
	}

	/**
	 * Returns options which have been used to open this image, or <c>null</c> if they are not available.
	 * 
	 */
	public ExportOptions getOriginalOptions()
	{
		return null;
	}

	/**
	 * Scale image in 'pixels' to the specified width parameter.
	 * The height will be calculated proportionally.
	 * 
	 * @param newWidth New width of the image.
	 */
	public void resizeWidthProportionally(int newWidth)
	{
		synchronized (operationLock)
		{
			// The recursion choice is made before entering and reused on exit, so both calls
			// always see the same flag.
			boolean useRecursion = doUseRecursion(Operation.ResizeWidthProportionally);
			try
			{
				enterResize(useRecursion);
				resizeWidthProportionally(newWidth, 7);
			}
			finally { exitResize(useRecursion); }
		}
	}

	/**
	 * Scale image in 'pixels' to the specified height parameter.
	 * The width will be calculated proportionally.
	 * 
	 * @param newHeight New height of the image.
	 */
	public void resizeHeightProportionally(int newHeight)
	{
		synchronized (operationLock)
		{
			boolean useRecursion = doUseRecursion(Operation.ResizeHeightProportionally);
			try
			{
				enterResize(useRecursion);
				resizeHeightProportionally(newHeight, 7);
			}
			finally { exitResize(useRecursion); }
		}
	}

	/**
	 * Scale image in 'pixels' to the specified width parameter.
	 * The height will be calculated proportionally.
	 * 
	 * @param newWidth New width of the image.
	 * @param fitMode The parameter tells an algorithm how to fit image content into the new bounds.
	 */
	public void resizeWidthProportionally(int newWidth, int fitMode)
	{
		resize(newWidth, getProportionalHeight(getWidth(), getHeight(), newWidth), fitMode);
	}

	/**
	 * Scale image in 'pixels' to the specified height parameter.
	 * The width will be calculated proportionally.
	 * 
	 * @param newHeight New height of the image.
	 * @param fitMode The parameter tells an algorithm how to fit image content into the new bounds.
	 */
	public void resizeHeightProportionally(int newHeight, int fitMode)
	{
		resize(getProportionalWidth(getWidth(), getHeight(), newHeight), newHeight, fitMode);
	}

	/**
	 * Scale image in 'pixels' to the specified width parameter, using picked fitting algorithm and resampling filter.
	 * The height will be calculated proportionally.
	 * 
	 * @param newWidth New width of the image, pixels.
	 * @param settings Settings to control the method behaviour.
	 */
	public void resizeWidthProportionally(int newWidth, ResizeSettings settings)
	{
		synchronized (operationLock)
		{
			try
			{
				enterResize(true);
				resize(newWidth, getProportionalHeight(getWidth(), getHeight(), newWidth), settings);
			}
			finally
			{
				exitResize(true);
			}
		}
	}

	/**
	 * Scale image in 'pixels' to the specified height parameter, using picked fitting algorithm and resampling filter.
	 * The width will be calculated proportionally.
	 * 
	 * @param newHeight New height of the image, pixels.
	 * @param settings Settings to control the method behaviour.
	 */
	public void resizeHeightProportionally(int newHeight, ResizeSettings settings)
	{
		synchronized (operationLock)
		{
			try
			{
				enterResize(true);
				resize(getProportionalWidth(getWidth(), getHeight(), newHeight), newHeight, settings);
			}
			finally
			{
				exitResize(true);
			}
		}
	}

	/**
	 * Rotates, flips, or rotates and flips the image.
	 * 
	 * @param rotateFlipType Type to transform the image. 
	 */
	public abstract void rotateFlip(int rotateFlipType);

	/**
	 * Saves the image and copies the result back into the stream container the image was loaded from.
	 * Not allowed while the image has a container.
	 */
	@Override
	public final void save()
	{
        // An image inside a container must be saved through the container, so this throws before
        // anything is written.
        if (container.get() != null)
        {
            throw new InvalidDataException2(
                    "The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        }

        super.save();
		// Set only when the image was loaded through an extracted stream. The saved bytes are
		// copied from offset 0 of the image's own stream into that outer container.
		if (streamContainer != null)
		{
			streamContainer.setPosition(0);
			DataStream self = getDataStreamContainer().getUnderlyingStream();
			self.setPosition(0);
			StreamCopier.copy(self, streamContainer.getUnderlyingStream());
		}
	}

	public void save(String filePath, ExportOptions options)
	{
		save(filePath, options, Rectangle2.getEmpty());
	}

	public void save(String filePath, ExportOptions options, Rectangle2 bounds)
	{
		verifyNotDisposed();
		if (options == null)
			throw new ArgumentNullException("options");
		try
		{
			FileStream2 fileStream = FileUtils.createFile(filePath);
			try
			{
				saveTo(fileStream, options, bounds);
				fileStream.flush();
			}
			finally { fileStream.dispose(); }
		}
		catch (OperationInterruptedException2 e) { throw e; }
		catch (Error cause) { throw new HeaderReadException("Image saving failed.", cause); }
		catch (ImageSaveException e) { throw e; }
		catch (RuntimeException cause) { throw new ImageSaveException("Image saving failed.", cause); }
	}

	public void save(RandomAccessFile randomAccessFile, ExportOptions options)
	{
		DataStream stream = new RandomAccessFileStream(randomAccessFile);
		try
		{
			saveTo(stream, options, Rectangle2.getEmpty());
		}
		finally
		{
			stream.dispose();
		}
	}
	
	public void save(RandomAccessFile randomAccessFile, ExportOptions options, Rectangle2 bounds)
	{
		DataStream stream = new RandomAccessFileStream(randomAccessFile); 
		try
		{
			saveTo(stream, options, bounds);
		}
		finally
		{
			stream.dispose();
		}
	}
	
	public void save(OutputStream stream, ExportOptions options)
	{
		if (stream instanceof DataStreamOutput)
		{
			saveTo(((DataStreamOutput)stream).getDataStream(), options, Rectangle2.getEmpty());
			return;
		}
		
		StreamActionRunner.execute(new StreamSaveAction(stream) {
			@Override
			public void process(DataStream stream)
			{
				saveTo(stream, options, Rectangle2.getEmpty());
			}
		});
	}
	
	public void save(OutputStream stream, ExportOptions options, Rectangle2 bounds)
	{
		if (stream instanceof DataStreamOutput)
		{
			saveTo(((DataStreamOutput)stream).getDataStream(), options, bounds);
			return;
		}	
		
		StreamActionRunner.execute(new StreamSaveAction(stream) {
			@Override
			public void process(DataStream stream)
			{
				saveTo(stream, options, bounds);
			}
		});
	}
	
	public void saveTo(DataStream stream, ExportOptions options, Rectangle2 bounds)
	{
		verifyNotDisposed();
		if (options == null)
			throw new ArgumentNullException("optionsBase");

		// An empty rectangle means the whole image. A non-empty one must have positive size.
		if (!bounds.isEmpty() && (bounds.getWidth() <= 0 || bounds.getHeight() <= 0))
		{
			throw new ArgumentOutOfRangeException("boundsRectangle", "Rectangle should have positive width and height");
		}

		boolean recursive = false;
		try
		{
            synchronized (operationLock)
            {
                // A save that writes into the image's own source stream is flagged as recursive
                // here, and only such a call clears the flag again in the final block.
                recursive = isSameSourceStream_internalized(stream);
                isRecursiveCall = recursive;
                // Waits until no mutually exclusive operation is running before the export starts,
                // while operationLock is held.
                MutuallyExclusiveOperationIsNotRunningEvent_internalized.waitOne();

				if (options.getProgressEventHandler() != null)
				{
					progressInfo = ProgressTracker.create(4);
					progressInfo.setHandler(options.getProgressEventHandler());
				}
                else if (progressInfo != null )
                {
                    // With no new handler, the existing tracker goes on from where it was, four
                    // steps further, and its handler is passed into the options so the exporter
                    // reports to the same tracker.
                    progressInfo.setProgressValue(progressInfo.getProgressValue() + 4);
                    options.setProgressEventHandler(progressInfo.getHandler());
                }

				synchronized (SyncNonExclusiveOperation_internalized)
				{
					// Every export raises the counter, and while it is positive the non-exclusive
					// "not running" event stays reset. The final block lowers it and sets the
					// event again at zero or below, so the increment and the decrement must stay
					// paired on every path.
					if (NonExclusiveRunningOperationsCount_internalized.incrementAndGet() > 0)
						NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.reset();
				}
            }

            reportProgress(progressInfo, ProgressStage.Initialization);
			ImageExporter exporter = ExporterRegistry.createFirstSupportedExporter(this, options);
			if (exporter == null)
			{
				String message = getCanNotSaveMessage(options);
				throw new ArgumentException(message, "optionsBase");
			}

			ExportSession session = createExporter(options, bounds, exporter);
			Image2 imageToSave = session.getImage();
			SynchronizedStream sync = null;
			try
			{
				reportProgress(progressInfo, ProgressStage.PreProcessing);
				sync = StreamDisposer.getInstance().wrapStream(stream);
				synchronized (sync.getSyncRoot())
				{
					// The target stream is rewound before caching and export, so output always
					// starts at offset 0 whatever position the caller left it at.
					sync.setPosition(0);
					imageToSave.tryCacheImage(sync);
					reportProgress(progressInfo, ProgressStage.Processing);
					exporter.export(imageToSave, sync.toOutputStream(), options, bounds);
					reportProgress(progressInfo, ProgressStage.Finalization);
					reportStageUnused(sync);
				}
			}
			finally
			{
				// Runs even when the export throws, so the wrapped stream is released and the
				// session ended on every path. sync may still be null here if wrapping failed.
				StreamDisposer.getInstance().releaseStream(sync);
				session.release();
			}
		}
		catch (OperationInterruptedException2 e)
		{
			throw e;
		}
		catch (RuntimeException cause)
		{
			throw new ImageSaveException("Image export failed.", cause);
		}
        finally
        {
            synchronized (SyncNonExclusiveOperation_internalized)
            {
                if (recursive)
                    isRecursiveCall = false;
                if (NonExclusiveRunningOperationsCount_internalized.decrementAndGet() <= 0)
                    NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.set();
            }
        }
	}

	public abstract void setPalette(Palette palette, boolean requantize);

	/**
	 * Sets the Image parent. Should be set by Container when Image is placed under this Container.
	 * 
	 * @param container The new Image parent.
	 */
	public void setContainer(Image2 container)
	{
		// Held weakly, so a child does not keep its container alive. getContainer returns null
		// once the container is collected.
		this.container = new WeakReference<Image2>(container);
		onContainerChanged();
	}

	public final void reportStage(ProgressStage stage)
	{
		if (progressInfo != null)
		{
			// The stage index goes up before reporting, so the first reported stage is index 1
			// when the tracker started at 0.
			progressInfo.setStageIndex(progressInfo.getStageIndex() + 1);
			progressInfo.report(stage, progressInfo.getStageIndex());
		}
	}

	public final void advanceProgress(int value)
	{
		if (progressInfo != null)
			progressInfo.setProgressValue(progressInfo.getProgressValue() + value);
	}

	/**
	 * Event indicates that container property has been changed.
	 */
	public void onContainerChanged()
	{
	}

	public void applyBufferSettings(MemoryScope memoryScope, boolean isOwner)
	{
		if (this.hasOwnBufferSettings)
		{
			// If this image owns its current scope, that scope is disposed when replaced, unless
			// the same scope is applied again. The root scope is kept as null, and
			// getBufferSettings turns null back into Root.
			MemoryScope loader = bufferSettings.getAndSet(ObjectUtils.isSame(memoryScope, MemoryScope.Root) ? null : memoryScope);
			if (loader != null && !ObjectUtils.isSame(loader, memoryScope))
				loader.dispose();
		}
		else
			bufferSettings.set(ObjectUtils.isSame(memoryScope, MemoryScope.Root)? null : memoryScope);
		
		// Ownership is decided by the latest call alone. A scope applied with isOwner false is
		// never disposed by this image.
		this.hasOwnBufferSettings = isOwner;
	}

	/**
	 * Tells whether the given operation should be run with recursion enabled.
	 */
	protected boolean doUseRecursion(int operation)
	{
		return false;
	}

	protected String getCanNotSaveMessage(ExportOptions options)
	{
		return "Cannot save to the specified format as it is not supported at the moment";
	}

	public Image2 asImage()
	{
		return this;
	}

	/**
	 * Tells whether the palette is auto-adjusted by this image or by any of its containers.
	 */
	public boolean shouldAutoAdjustPalette()
	{
		Image2 parent = container.get();
		// True when this image or any ancestor in the container chain has auto-adjust set. The
		// chain is followed recursively.
		return autoAdjustPalette || parent != null && parent.shouldAutoAdjustPalette();
	}

	protected Rectangle2 getFitRectangle(Rectangle2 rectangle)
	{
		return getFittingRectangle(rectangle, getWidth(), getHeight());
	}

	protected Image2 getImage2Export(ExportOptions options, Rectangle2 bounds, ImageExporter exporter)
	{
		return this;
	}

	public ExportSession createExporter(ExportOptions options, Rectangle2 bounds, ImageExporter exporter)
	{
		return new ExportSession(getImage2Export(options, bounds, exporter), false);
	}

	protected Rectangle2 getFitRectangle(Rectangle2 rectangle, int[] pixels)
	{
		return getFittingRectangle(rectangle, pixels, getWidth(), getHeight());
	}

	protected void onPaletteChanged(Palette oldPalette, Palette newPalette)
	{
	}

	protected void onPaletteChanging(Palette oldPalette, Palette newPalette)
	{
	}

	@Override
	protected void releaseManagedResources()
	{
		container = null;
		palette = null;
		// The scope is detached before disposal, so a second release finds null. It is disposed
		// only when this image owns it.
		MemoryScope s = bufferSettings.getAndSet(null);
		if (s != null && hasOwnBufferSettings)
			s.dispose();

		if (streamContainer != null)
		{
			try
			{
				// Close DataStream
				streamContainer.getUnderlyingStream().dispose();
				streamContainer.dispose();
				
				// If the image's own data stream is a synchronized file stream, it is disposed and
				// its file deleted. Errors in this cleanup are swallowed so the base release still
				// runs.
				DataStream stream = getDataStreamContainer().getUnderlyingStream();
				if (stream instanceof SynchronizedStream)
				{
					String fileName = ((FileStream2)((SynchronizedStream)stream).getStream()).getPath();
		            stream.dispose();
		            getDataStreamContainer().dispose();
		            FileUtils.deleteFile(fileName);
				}
			}
			catch (Throwable exc)
			{
				
			}
		}

		super.releaseManagedResources();
	}
	
	public static final class Operation extends EnumBase
	{
		static { EnumBase.register(new ConstantsRegistrar()); }
		public static final int Resize = 0;
		public static final int ResizeWidthProportionally = 1;
		public static final int ResizeHeightProportionally = 2;
		public static final int Filter = 3;
		public static final int LoadPixels = 4;
		public static final int SavePixels = 5;
		public static final int Crop = 6;
		public static final int BinarizeFixed = 7;
		public static final int BinarizeOtsu = 8;
		public static final int BinarizeBradley = 9;
		public static final int Grayscale = 10;
		public static final int AdjustBrightness = 11;
		public static final int AdjustContrast = 12;
		public static final int AdjustGamma = 13;
		public static final int Rotate = 14;
		public static final int RotateFlip = 15;

		private Operation()
		{}

		private static final class ConstantsRegistrar extends EnumBase.EnumTypeBuilder
		{
			ConstantsRegistrar()
			{
				super(Operation.class, Integer.class);
				addConstant("Resize", ((long)Resize));
				addConstant("ResizeWidthProportionally", ((long)ResizeWidthProportionally));
				addConstant("ResizeHeightProportionally", ((long)ResizeHeightProportionally));
				addConstant("Filter", ((long)Filter));
				addConstant("LoadPixels", ((long)LoadPixels));
				addConstant("SavePixels", ((long)SavePixels));
				addConstant("Crop", ((long)Crop));
				addConstant("BinarizeFixed", ((long)BinarizeFixed));
				addConstant("BinarizeOtsu", ((long)BinarizeOtsu));
				addConstant("BinarizeBradley", ((long)BinarizeBradley));
				addConstant("Grayscale", ((long)Grayscale));
				addConstant("AdjustBrightness", ((long)AdjustBrightness));
				addConstant("AdjustContrast", ((long)AdjustContrast));
				addConstant("AdjustGamma", ((long)AdjustGamma));
				addConstant("Rotate", ((long)Rotate));
				addConstant("RotateFlip", ((long)RotateFlip));
			}
		}
	}

	/**
	 * Message for the case when no loader supports the stream.
	 */
	private final static String	cannotOpenMessage			= "Cannot open an image. The image file format may be not supported at the moment.";

	static OutRefCall loadHook;
	/**
	 * Static hook shared by all images. It is read without synchronization at each load.
	 */
	public static final ValueHolder<OutRefCall> loadHookProperty = new ValueHolder<OutRefCall>(){
		@Override
		public OutRefCall getValue()
		{
			return loadHook;
		}

		@Override
		public void setValue(OutRefCall value)
		{
			loadHook = value;
		}
	};

	static CreateHandler createHook;
	public static final ValueHolder<CreateHandler> createHookProperty = new ValueHolder<CreateHandler>(){
		@Override
		public CreateHandler getValue()
		{
			return createHook;
		}

		@Override
		public void setValue(CreateHandler value)
		{
			createHook = value;
		}
	};

	static
	{
		new RuntimeInitializer().run();
	}

	private WeakReference<Image2> container = new WeakReference<Image2>(null);
	private Palette palette;
	private final AtomicReference<MemoryScope> bufferSettings = new AtomicReference<MemoryScope>(null);
	protected StreamContainer streamContainer;
	private ProgressTracker progressInfo;
	private final Color2 background = Color2.getWhite();
	private boolean hasOwnBufferSettings;
}
