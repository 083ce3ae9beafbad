/*
 * Base for objects whose data sits in a stream container and can be saved to that container, a
 * file path, an OutputStream, a RandomAccessFile or a Stream. Subclasses provide isCached,
 * cacheData and saveData. Before writing into the stream the data was read from, the base class
 * caches the data first and restores the stream position, so the source is not overwritten while
 * it is still needed. After a save to a stream, raiseStreamWritten notifies the static position
 * and flush handlers unless events are suppressed. beginOperation and endOperation coordinate work
 * through two manual-reset events and flags, so each begin must be matched by an end with the same
 * exclusive flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.actions.StreamAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.actions.StreamActionRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adapters.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.files.RandomAccessFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FilePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.FlushHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ManagedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PositionChangedHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.DiagnosticsLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading.ManualResetEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stream supporter base class.
 */
public abstract class DataStreamSupporter extends DisposableObject
{
	static final Object staticLock = new Object();
	/**
	 * Timeout passed to waitOne in beginOperation; when it elapses, a warning is logged and the
	 * operation goes ahead anyway instead of failing.
	 */
	private static final int waitTimeout = 5000;
	/**
	 * Starts signalled. beginOperation resets it when it starts an operation while none is in
	 * progress, and endOperation sets it again, so a later begin blocks on it until then.
	 */
	final ManualResetEvent mutuallyExclusiveDone = new ManualResetEvent(true);
	/**
	 * Starts signalled. beginOperation waits on it unless an exclusive operation is active; this
	 * class never resets it.
	 */
	final ManualResetEvent nonMutuallyExclusiveDone = new ManualResetEvent(true);
	final AtomicInteger activeOperations = new AtomicInteger(0);
	final Object streamLock = new Object();
	/**
	 * Static and assigned by the positionEvent initializer when the class loads, so every instance
	 * reports to the same handler.
	 */
	static PositionChangedHandler positionHandler;
	public static final Event<PositionChangedHandler> positionEvent = new Event<PositionChangedHandler>()
	{
		{
			// Runs in the instance initializer of the anonymous Event, so the handler is bound to
			// positionEvent when that object is created.
			positionHandler = new PositionEventHandler(this);
		}
	};
	static FlushHandler flushHandler;
	public static final Event<FlushHandler> flushEvent = new Event<FlushHandler>()
	{
		{
			// Binds the shared flush handler to flushEvent the same way the position handler is
			// bound to positionEvent.
			flushHandler = new FlushEventHandler(this);
		}
	};
	protected final Object operationLock = new Object();
	/**
	 * Passed to the position handler through a one-element array, so the handler can update it as
	 * if by reference.
	 */
	protected long lastPosition;
	/**
	 * While true, beginOperation skips both waits, so calls made inside an exclusive operation
	 * cannot block on themselves.
	 */
	boolean exclusiveOperation = false;
	private StreamContainer streamContainer;
	private boolean suppressEvents = false;
	private boolean operationInProgress = false;

	protected DataStreamSupporter()
	{
	}

	/**
	 * Gets the data stream container.
	 */
	public StreamContainer getDataStreamContainer()
	{
		return this.streamContainer;
	}

	/**
	 * Sets the data stream container.
	 */
	public void setDataStreamContainer(StreamContainer value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		// Returning early keeps the current container from being disposed while it is still
		// assigned.
		if (value == this.streamContainer)
		{
			return;
		}

		// onStreamContainerChanged runs before the old container is disposed, so an override can
		// still read from it. The finally block stores the new value even if the hook or the
		// disposal throws.
		try
		{
			this.onStreamContainerChanged(value);
			StreamDisposer.disposeContainer(this.streamContainer);
		}
		finally
		{
			this.streamContainer = value;
		}
	}

	/**
	 * Gets a value indicating whether this instance is cached.
	 *
	 * @return {@code true} if this instance is cached; otherwise, {@code false}.
	 */
	public abstract boolean isCached();

	/**
	 * Gets file path used to create data stream container.
	 */
	public String getSourceFilePath()
	{
		// Stays empty unless the container is a FileStreamContainer.
		String filePath = StringUtils.Empty;
		if (TypeHelper.isOfType(this.streamContainer, FileStreamContainer.class))
		{
			filePath = TypeHelper.<FileStreamContainer>cast(this.streamContainer, FileStreamContainer.class).getFilePath();
		}

		return filePath;
	}

	/**
	 * Gets a value indicating whether to suppress flush and write events.
	 */
	public boolean getSuppressEvents()
	{
		return this.suppressEvents;
	}

	/**
	 * Sets a value indicating whether to suppress flush and write events.
	 */
	public void setSuppressEvents(boolean value)
	{
		this.suppressEvents = value;
	}

	/**
	 * Gets a value indicating whether performs in-place saving of image. This means flattening of content of
	 * underlying stream to make it possible to save into same stream where data is currently located.
	 */
	public boolean isInPlaceSave()
	{
		return false;
	}

	/**
	 * Caches all data from image file.
	 */
	public abstract void cacheData();

	/**
	 * Saves all changes to the underlying stream container, truncating it first.
	 */
	public void save()
	{
		this.checkNotDisposed();
		if (this.streamContainer == null)
		{
			throw new FrameworkException("Cannot perform save operation when underlying stream is not defined.");
		}

		// true truncates the container before the new content is written.
		this.saveToContainer(true);
	}

	public void save(final OutputStream stream)
	{
		// An adapter already wraps a Stream, so it is unwrapped directly; any other OutputStream
		// is adapted by StreamActionRunner for the duration of the call.
		if (stream instanceof StreamAdapter)
		{
			this.saveToStream(((StreamAdapter)stream).getStream());
		}
		else
		{
			StreamActionRunner.run(new StreamAction(stream)
			{
				@Override
				public void execute(Stream adapted)
				{
					DataStreamSupporter.this.saveToStream(adapted);
				}
			});
		}
	}

	public void save(RandomAccessFile file)
	{
		this.saveToStream(new RandomAccessFileStream(file));
	}

	/**
	 * Saves all changes to specified stream.
	 */
	public void saveToStream(Stream stream)
	{
		this.checkNotDisposed();

		ManagedStream managedStream = ManagedStream.wrap(stream);
		try
		{
			synchronized (managedStream.getSyncRoot())
			{
				// Reference comparison on the wrapped stream. When the target is the source stream
				// and the data is not yet cached, everything is read first and the position is put
				// back, so saveData starts where the caller left the stream.
				if ((this.streamContainer != null) && (managedStream == this.streamContainer.getBaseStream()) && !this.isCached())
				{
					long position = managedStream.getPosition();
					this.cacheData();
					managedStream.setPosition(position);
				}

				this.saveData(managedStream);
				// Raised inside the lock, after saveData has finished writing.
				this.raiseStreamWritten(managedStream);
			}
		}
		finally
		{
			StreamDisposer.instance().release(managedStream);
		}
	}

	/**
	 * Updates cache if supplied stream is current.
	 *
	 * @param stream The stream.
	 */
	void cacheStreamIfCurrent(Stream stream)
	{
		this.checkNotDisposed();
		ManagedStream managedStream = ManagedStream.wrap(stream);
		try
		{
			synchronized (managedStream.getSyncRoot())
			{
				// One-element array used as an out parameter for tryGetStream.
				ManagedStream[] currentStream = new ManagedStream[] { null };
				boolean isContainerOperation = ManagedStream.tryGetStream(this.streamContainer, currentStream);
				// Same check as in saveToStream, but only caches, without writing anything.
				if (isContainerOperation && (this.streamContainer != null) && (managedStream == currentStream[0]) && !this.isCached())
				{
					long position = managedStream.getPosition();
					this.cacheData();
					managedStream.setPosition(position);
				}
			}
		}
		finally
		{
			StreamDisposer.instance().release(managedStream);
		}
	}

	protected void saveDataTo(final OutputStream stream)
	{
		if (stream instanceof StreamAdapter)
		{
			this.saveData(((StreamAdapter)stream).getStream());
		}
		else
		{
			StreamActionRunner.run(new StreamAction(stream)
			{
				@Override
				public void execute(Stream adapted)
				{
					DataStreamSupporter.this.saveData(adapted);
				}
			});
		}
	}

	/**
	 * Saves all changes to specified stream.
	 */
	protected abstract void saveData(Stream stream);

	/**
	 * Unwraps or adapts the OutputStream in the same way as save(OutputStream).
	 */
	protected void raiseStreamWrittenTo(final OutputStream stream)
	{
		if (stream instanceof StreamAdapter)
		{
			this.raiseStreamWritten(((StreamAdapter)stream).getStream());
		}
		else
		{
			StreamActionRunner.run(new StreamAction(stream)
			{
				@Override
				public void execute(Stream adapted)
				{
					DataStreamSupporter.this.raiseStreamWritten(adapted);
				}
			});
		}
	}

	/**
	 * Raises the stream written.
	 */
	public void raiseStreamWritten(Stream stream)
	{
		// raise events
		if (!this.suppressEvents)
		{
			if (positionHandler != null)
			{
				long[] refLastPosition = new long[] { this.lastPosition };
				positionHandler.onPositionChanged(refLastPosition, stream);
				this.lastPosition = refLastPosition[0];
			}

			if (flushHandler != null)
			{
				flushHandler.onFlush();
			}
		}
	}

	/**
	 * Saves all changes to specified file.
	 */
	public void save(String filePath)
	{
		this.checkNotDisposed();
		// When the path names the container's own file, the save goes through the container, which
		// truncates, instead of opening a second stream on the same file.
		if (this.isSameFile(filePath))
		{
			this.saveToContainer(true);
		}
		else
		{
			FileStream fileStream = FileStreamFactory.create(filePath);
			try
			{
				this.saveToStream(fileStream);
			}
			finally
			{
				fileStream.dispose();
			}
		}
	}

	/**
	 * Saves all changes to specified file or stream.
	 */
	public void save(String filePath, boolean truncateContainer)
	{
		this.checkNotDisposed();
		if (this.isSameFile(filePath))
		{
			this.saveToContainer(truncateContainer);
		}
		else
		{
			// Keeping existing content only makes sense for an existing file; otherwise the file
			// is created as in save(String).
			if (!truncateContainer && FileStreamFactory.exists(filePath))
			{
				// open the existing file for writing without truncating it
				FileStream fileStream = FileStreamFactory.open(filePath, 3, 2, 2);
				try
				{
					this.saveToStream(fileStream);
				}
				finally
				{
					fileStream.dispose();
				}
			}
			else
			{
				// default behavior
				FileStream fileStream = FileStreamFactory.create(filePath);
				try
				{
					this.saveToStream(fileStream);
				}
				finally
				{
					fileStream.dispose();
				}
			}
		}
	}

	/**
	 * Performs actions depending on type of underlying source stream.
	 */
	@Override
	protected void disposeManaged()
	{
		// The container is disposed before the base disposal runs.
		StreamDisposer.disposeContainer(this.streamContainer);
		super.disposeManaged();
	}

	/**
	 * Method invoked when stream container is set.
	 *
	 * @param value The value.
	 */
	protected void onStreamContainerChanged(StreamContainer value)
	{
	}

	protected void beginNonExclusiveOperation()
	{
		DataStreamSupporter.this.beginOperation(false);
	}

	protected void endNonExclusiveOperation()
	{
		DataStreamSupporter.this.endOperation(false);
	}

	/**
	 * Starts an operation: waits for running operations to complete and, if requested, enters exclusive mode.
	 *
	 * @param exclusiveMode if set to {@code true} the operation runs in exclusive mode.
	 */
	protected void beginOperation(boolean exclusiveMode)
	{
		// wait untill nonMutuallyExclusiveOperationIsNotRunningEvent
		if (!this.exclusiveOperation && !this.nonMutuallyExclusiveDone.waitOne(waitTimeout, false))
		{
			// Only logged; the operation continues even though the event was not signalled.
			DiagnosticsLogger.logWarning("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
		}

		// The first operation marks itself in progress and resets the event; a nested begin
		// instead waits up to the timeout for the running operation to end.
		if (!this.operationInProgress)
		{
			this.operationInProgress = true;
			this.mutuallyExclusiveDone.reset();
		}
		else
		{
			// wait untill mutuallyExclusiveOperationCompletedEvent
			if (!this.exclusiveOperation && !this.mutuallyExclusiveDone.waitOne(waitTimeout, true))
			{
				DiagnosticsLogger.logWarning("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
			}

			this.operationInProgress = true;
		}

		// Once set, later begins skip their waits until endOperation(true) clears it.
		if (exclusiveMode && !this.exclusiveOperation)
		{
			this.exclusiveOperation = true;
		}
	}

	protected void endOperation(boolean exclusive)
	{
		// The exclusive flag is cleared only when the caller says so. The in-progress flag and the
		// event are always released.
		if (exclusive)
		{
			this.exclusiveOperation = false;
		}

		this.operationInProgress = false;
		this.mutuallyExclusiveDone.set();
	}

	private void saveToContainer(boolean truncateContainer)
	{
		// Since the base isInPlaceSave returns false, saves use the buffered path unless a
		// subclass overrides it.
		if (this.isInPlaceSave())
		{
			this.saveInPlace(truncateContainer);
		}
		else
		{
			this.saveBuffered(truncateContainer);
		}
	}

	private void saveBuffered(boolean truncateContainer)
	{
		// The whole image is serialized to memory before the container is truncated, because
		// truncating first would destroy source data that is still needed. The buffer is then
		// copied into the container.
		synchronized (this.streamContainer.getSyncRoot())
		{
			MemoryStream memoryStream = new MemoryStream();
			try
			{
				if (!this.isCached())
				{
					long position = this.streamContainer.getBaseStream().getPosition();
					this.cacheData();
					this.streamContainer.getBaseStream().setPosition(position);
				}

				this.saveToStream(memoryStream);
				if (truncateContainer)
				{
					this.streamContainer.setLength(0);
					this.streamContainer.seekBegin();
				}
				else
				{
					// seek to the end of the container
					this.streamContainer.seek(0L, 2);
				}

				int chunk;
				long size = memoryStream.getLength();
				// 1 MiB copy buffer. For example, 2,621,440 bytes are written as chunks of
				// 1,048,576, 1,048,576 and 524,288.
				byte[] buffer = new byte[1024 * 1024];
				long left = size;
				memoryStream.setPosition(0);
				while (left > 0)
				{
					chunk = (int)BitUtils.min(left, buffer.length);
					int readed = memoryStream.read(buffer, 0, chunk);
					// A short read throws instead of leaving a partly written container.
					if (readed != chunk)
					{
						throw new ImageSaveException(StringUtils.format("Failed to read {0} bytes from stream. Only {1} were read", chunk, readed));
					}

					this.streamContainer.write(buffer, 0, readed);
					left -= readed;
				}
			}
			finally
			{
				memoryStream.dispose();
			}
		}
	}

	private void saveInPlace(boolean truncateContainer)
	{
		synchronized (this.streamContainer.getSyncRoot())
		{
			// Caching before truncation is required here because the new content is written
			// straight over the source stream.
			if (!this.isCached())
			{
				long position = this.streamContainer.getBaseStream().getPosition();
				this.cacheData();
				this.streamContainer.getBaseStream().setPosition(position);
			}

			if (truncateContainer)
			{
				this.streamContainer.setLength(0);
				this.streamContainer.seekBegin();
			}
			else
			{
				// seek to the end of the container
				this.streamContainer.seek(0L, 2);
			}

			// The data is already cached, so saveToStream sees its own base stream but does not
			// cache again.
			this.saveToStream(this.streamContainer.getBaseStream());
		}
	}

	private boolean isSameFile(String filePath)
	{
		boolean result = false;
		if (this.streamContainer != null)
		{
			synchronized (this.streamContainer.getSyncRoot())
			{
				if (TypeHelper.isOfType(this.streamContainer, FileStreamContainer.class))
				{
					FileStreamContainer fileContainer = TypeHelper.<FileStreamContainer>cast(this.streamContainer, FileStreamContainer.class);
					FilePath pathSource = new FilePath(fileContainer.getFilePath());
					FilePath pathTarget = new FilePath(filePath);
					// Normalized paths are compared, so different spellings of the same file count
					// as equal.
					result = StringUtils.pathsEqual(pathSource.getNormalizedPath(), pathTarget.getNormalizedPath());
				}
			}
		}

		return result;
	}

	/**
	 * Determines whether specified stream is current stream o not.
	 */
	boolean isCurrentStream(Stream stream)
	{
		this.checkNotDisposed();

		ManagedStream managedStream = ManagedStream.wrap(stream);
		try
		{
			synchronized (managedStream.getSyncRoot())
			{
				ManagedStream[] currentStream = new ManagedStream[] { null };
				boolean isContainerOperation = ManagedStream.tryGetStream(this.streamContainer, currentStream);
				boolean result = false;
				if (isContainerOperation)
				{
					// Reference comparison of the wrapped streams; it is false when the container
					// has no stream to offer.
					result = managedStream == currentStream[0];
				}

				return result;
			}
		}
		finally
		{
			StreamDisposer.instance().release(managedStream);
		}
	}
}
