/*
 * Base for loaders that locate and decode the frames of an image's pixel data; forImage picks the
 * subclass from the transfer syntax kind. Callers set the context, call create to fill frames with
 * offsets, then loadFrame to read a frame's payload. decode then sends a region of that payload to
 * a pixel sink or a raw byte sink, as usesRawData selects. disposeFrame and
 * releaseManagedResources free payloads through FrameData.dispose, and the static helpers give
 * subclasses bounded seeking, 32-bit reads and chunked copying.
 */
package com.belvovio.metadata.internal.c.a.i.internal.frames;

import com.belvovio.metadata.internal.c.a.i.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.c.a.i.fileformats.dicom.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.transfer.TransferSyntax;
import com.belvovio.metadata.internal.c.a.i.internal.context.ContextAware;
import com.belvovio.metadata.internal.c.a.i.internal.context.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;

public abstract class DicomFrameLoader extends TextFormatBase implements ContextAware
{
	/**
	 * Context used by subclasses to acquire and release decoding regions; it must be set before
	 * decode runs.
	 */
	private ImageOptions settings;

	protected final DicomImage dicomImage;
	/**
	 * Filled by create and sized to the frame count; entries that are still null are skipped on
	 * disposal.
	 */
	protected FrameData[] frames;
	
	protected DicomFrameLoader(DicomImage dicomImage)
	{
		this.dicomImage = dicomImage;
	}
	
	/**
	 * The default sends decode to the pixel path; subclasses can override it to select the raw
	 * byte path.
	 */
	public boolean usesRawData()
	{
		return false;
	}
			
	@Override
	public final ImageOptions getContext()
	{
		return this.settings;
	}

	@Override
	public final void setContext(ImageOptions value)
	{
		this.settings = value;
	}
	
	protected final int getFrameByteSize()
	{
		// Whole bytes per sample times samples per pixel; 16 bits with 3 samples gives 2 * 3 = 6,
		// while fewer than 8 bits shift down to 0.
		return (this.dicomImage.getBitsAllocated() >> 3) * this.dicomImage.getSamplesPerPixel();
	}
	
	public static DicomFrameLoader forImage(DicomImage image)
	{
		TransferSyntax syntax = image.getTransferSyntax();
		// pick the loader by the kind of the transfer syntax
		switch (syntax.getKind())
		{
			case 0:
				return new ModuleContext(image);

			case 1:
				return new DicomUncompressedLoader(image);

			case 2:
				return new DicomEncapsulatedLoader(image);

			case 3:
				return new DicomRleLoader(image);

			default:
				throw new NotSupportedException2(StringHelper.format("This format:'{0}', is not supported", syntax.getName()));
		}
	}
	
	/**
	 * Only the sink for the chosen path must be non-null; the other one may be null.
	 */
	public final void decode(Rectangle2 tile, int frameNumber, IntPixelSink pixelCollector, ByteSink rawDataCollector)
	{
		if (usesRawData())
		{
			if (rawDataCollector == null)
			{
				throw new ArgumentNullException("rawDataLoader");
			}

			decodeRawFrame(tile, frameNumber, rawDataCollector);
		}
		else
		{
			if (pixelCollector == null)
			{
				throw new ArgumentNullException("pixelLoader");
			}

			decodeFrame(tile, frameNumber, pixelCollector);
		}
	}
	
	public final void disposeFrame(int frameIndex)
	{
		// frameIndex must lie within frames; slots that create left empty are ignored.
		FrameData frameData = frames[frameIndex];
		if (frameData != null)
		{
			frameData.dispose();
		}
	}
	
	public final void loadFrame(TableReader dataTable, Stream2 stream, int frameIndex, LoadOptions2 loadOptions)
	{
		// readFrame stores the payload first; only a Bitmap payload then loads values from the
		// data table.
		readFrame(stream, frameIndex, loadOptions);
		Object payload = frames[frameIndex].getPayload();
		if (payload instanceof Bitmap)
		{
			((Bitmap)payload).load(dataTable);
		}
	}
	
	protected abstract void readFrame(Stream2 stream, int frameNumber, LoadOptions2 loadOptions);
	public abstract void create(Stream2 stream);
	
	@Override
	protected void releaseManagedResources()
	{
		// frames is still null when create never ran.
		if (this.frames != null)
		{
			for (FrameData frameData : this.frames)
			{
				if (frameData != null)
				{
					frameData.dispose();
				}
			}
		}

		super.releaseManagedResources();
	}
	
	protected static int readInt32(Stream2 stream)
	{
		// Reads four bytes at the current position and converts them to an int, moving the
		// position forward by four.
		byte[] buffer = new byte[4];
		stream.read(buffer, 0, buffer.length);
		return ByteConverter.toInt32Unchecked(buffer, 0);
	}
	
	protected static void seekRelative(long offset, Stream2 stream)
	{
		// A zero offset returns early, without the bounds check.
		if (offset == 0)
		{
			return;
		}

		seekAbsolute(stream.getPosition() + offset, stream);
	}
	
	protected static void seekAbsolute(long position, Stream2 stream)
	{
		// A position equal to the length is accepted, which places the stream at its end.
		if (position < 0 || position > stream.getLength())
		{
			throw new ArgumentOutOfRangeException("The stream position is out of range.");
		}

		if (stream.getPosition() != position)
		{
			stream.setPosition(position);
		}
	}
	
	protected static void copyStream(Stream2 source, OffsetStream destination, long length)
	{
		long BufferLength = 8192;
		// The copy stops at the end of the source even if length reaches past it; for example,
		// position 100, length 500 and source length 400 stop at 400.
		long maximumPosition = Math.min(source.getPosition() + length, source.getLength());
		byte[] buffer = new byte[(int) BufferLength];

		// Copies in chunks of at most 8192 bytes, shrinking the buffer for the final partial
		// chunk.
		while (source.getPosition() < maximumPosition)
		{
			if (source.getPosition() + BufferLength >= length)
			{
				BufferLength = maximumPosition - source.getPosition();
			}

			// A new buffer is allocated only when the chunk size changes.
			if (BufferLength != buffer.length)
			{
				buffer = new byte[(int) BufferLength];
			}

			source.read(buffer, 0, buffer.length);
			destination.write(buffer, 0, buffer.length);
		}
	}
	
	protected abstract void decodeFrame(Rectangle2 destinationRectangle, int frameNumber, IntPixelSink pixelCollector);
	
	protected abstract void decodeRawFrame(Rectangle2 destinationRectangle, int frameNumber, ByteSink rawDataCollector);
}
