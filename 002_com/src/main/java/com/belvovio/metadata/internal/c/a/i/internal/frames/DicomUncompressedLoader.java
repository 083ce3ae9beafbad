/*
 * Builds a frame table for pixel data and loads each frame with the codec registered for format 8,
 * giving either decoded pixels or raw bytes as setUsesRawData selects. create reads the table that
 * follows the pixel data header. When the table has entries, each one is relative to the end of
 * the table. When it is empty, frames are found by chaining item lengths from the first item. When
 * fewer frames are found than declared, the frame array and the image's frame count shrink to
 * match. readFrame tries a strict load first, then retries with a colour mode chosen from the
 * photometric interpretation.
 */
package com.belvovio.metadata.internal.c.a.i.internal.frames;

import com.belvovio.metadata.internal.c.a.i.coreexceptions.MissingDecoderException;
import com.belvovio.metadata.internal.c.a.i.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.codecerrors.DecodeException;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.DecodeOptions;
import com.belvovio.metadata.internal.c.a.i.internal.context.ContextAware;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.DateValue;
import com.belvovio.metadata.internal.imaging.pixels.RectangleUtil;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstreams.PixelStream;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.CodecFactory;
import com.belvovio.metadata.internal.streams2.ImageLoader;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Arrays;
import java.util.Iterator;

public class DicomUncompressedLoader extends DicomFrameLoader
{
	/**
	 * Starts false, so frames decode to pixels until setUsesRawData(true) is called.
	 */
	private boolean rawData;
	
	public DicomUncompressedLoader(DicomImage image) {
		super(image);
	}

	@Override
	public boolean usesRawData()
	{
		return rawData;
	}
	public final void setUsesRawData(boolean value)
	{
		rawData = value;
	}

	@Override
	public void create(Stream2 stream)
	{
		stream.setPosition(0);
		seekRelative(this.dicomImage.getPixelDataOffset() + 4L, stream);
		// A declared count of zero is treated as one frame, and the count is bounded by the bytes
		// left as four bytes per table entry.
		int declaredFrameCount = this.dicomImage.getNumberOfFrames() == 0 ? 1 : this.dicomImage.getNumberOfFrames();
		if (declaredFrameCount < 0 || declaredFrameCount > (stream.getLength() - stream.getPosition()) / 4L + 1L)
		{
			throw new IndexOutOfRangeException("Page index is out of range.");
		}

		frames = new FrameData[declaredFrameCount];
		// tableOffset is the position just after the table's length field; a length of 0 makes
		// commonOffset equal to it, which marks an empty table.
		long tableOffset = stream.getPosition() + 4L;
		long commonOffset = tableOffset + readInt32(stream);
		if (frames.length == 1)
		{
			FrameData newDicomFrame = new FrameData();
			newDicomFrame.setOffset(commonOffset);
			frames[0] = newDicomFrame;
		}
		else
		{
			int offsetId = 0;
			// With an empty table, the first frame starts at tableOffset and each later frame
			// follows its predecessor's item.
			if (commonOffset == tableOffset)
			{
				FrameData newDicomFrame = new FrameData();
				newDicomFrame.setOffset(commonOffset);
				frames[0] = newDicomFrame;
				offsetId++;

				while (offsetId < frames.length && stream.getPosition() < stream.getLength())
				{
					{
						// Moves to the length field of the previous frame's item; for example, a
						// frame at 104 seeks to 108, reads length 500 and leaves the position at
						// 112, so the next frame starts at 612.
						seekAbsolute(frames[offsetId - 1].getOffset() + 4L, stream);
					}

					long offset = readInt32(stream);
					commonOffset = (int) (stream.getPosition() + offset);
					// A negative length, as read signed, stops the build with an exception.
					if (offset < 0)
					{
						throw new IndexOutOfRangeException("Frame offset is out of range.");
					}

					long frameOffset = commonOffset;
					newDicomFrame = new FrameData();
					newDicomFrame.setOffset(frameOffset);
					frames[offsetId] = newDicomFrame;
					offsetId++;
				}
			}
			else
			{
				// With a non-empty table, each entry is added to commonOffset, and more entries
				// than frames throw.
				while (stream.getPosition() < commonOffset && stream.getPosition() < stream.getLength())
				{
					long offset = readInt32(stream);
					long frameOffset = offset + commonOffset;
					FrameData dicomFrame = new FrameData();
					dicomFrame.setOffset(frameOffset);
					if (offsetId < frames.length)
					{
						frames[offsetId] = dicomFrame;
						offsetId++;
					}
					else
					{
						throw new IndexOutOfRangeException("Page index is out of range.");
					}
				}

			}

			// When fewer frames were found than declared, the array and the image's frame count
			// are cut to the number found, at least 1; for example, 5 declared and 3 found leaves
			// 3.
			if (offsetId < this.dicomImage.getNumberOfFrames())
			{
				int frameCount = Math.max(1, offsetId);
				frames = Arrays.copyOf(frames, frameCount);
				this.dicomImage.setNumberOfFrames(frameCount);
				// When no frame was found, the single remaining slot is filled with commonOffset.
				if (frames[0] == null)
				{
					FrameData dicomFrame = new FrameData();
					dicomFrame.setOffset(commonOffset);
					frames[0] = dicomFrame;
				}
			}

		}
	}
	
	@Override
	protected void decodeFrame(Rectangle2 decodingRegion, int currentFrame, IntPixelSink pixelLoader)
	{
		AlphaImage alphaImage = ObjectConverter.castTo(frames[currentFrame].getPayload(), AlphaImage.class);

		// Only a payload loaded by the format 8 codec in readFrame can be decoded here.
		if (alphaImage == null || alphaImage.getFileFormat() != 8)
		{
			throw new MissingDecoderException("The data decoder is missing.");
		}

		DateValue pixelStreamDecoder = DateValue.getInstance();
		pixelStreamDecoder.attach(alphaImage, pixelStreamDecoder.hashCode() ^ alphaImage.hashCode());

		// Needs the sink to be a PixelStream; its value 1 sizes the tiles acquired from the
		// context.
		int bytesPerPixel = (int) ((PixelStream)pixelLoader).getValue(1);
		Rectangle2 tiling = getContext().acquireRegion(bytesPerPixel, decodingRegion, this);

		try
		{
			Iterator<Rectangle2> tileEnumerator = RectangleUtil.tile(decodingRegion, tiling).iterator();
			try
			{
				while (tileEnumerator.hasNext())
				{
					Rectangle2 tile = tileEnumerator.next();
					pixelStreamDecoder.decode(alphaImage, tile, pixelLoader);
				}
			}
			finally
			{
				if (tileEnumerator instanceof Disposable)
				{
					((Disposable)tileEnumerator).dispose();
				}
			}
		}
		finally
		{
			getContext().releaseRegion(this);
		}

	}
	
	@Override
	protected void decodeRawFrame(Rectangle2 decodingRegion, int currentFrame, ByteSink rawDataLoader)
	{
		AlphaImage alphaImage = ObjectConverter.castTo(frames[currentFrame].getPayload(), AlphaImage.class);

		if (alphaImage == null || alphaImage.getFileFormat() != 8)
		{
			throw new MissingDecoderException("The data decoder is missing.");
		}

		// Bits per pixel are rounded up to whole bytes; 12 bits give ceil(1.5) = 2.
		int bytesPerPixel = ObjectConverter.doubleToInt(Math.ceil(((double)alphaImage.getInfo().getPixelFormat().getBitsPerPixel() / 8)));
		Rectangle2 tiling = getContext().acquireRegion(bytesPerPixel, decodingRegion, this);

		try
		{
			Iterator<Rectangle2> tileEnumerator = RectangleUtil.tile(decodingRegion, tiling).iterator();

			while (tileEnumerator.hasNext())
			{
				Rectangle2 tile = tileEnumerator.next();
				// Each tile is written raw to the byte sink using the image's own info.
				alphaImage.decodeRaw(tile, alphaImage.getInfo(), rawDataLoader);
			}

		}
		finally
		{
			getContext().releaseRegion(this);
		}

	}
	
	@Override
	protected void readFrame(Stream2 stream, int currentFrame, LoadOptions2 loadOptions)
	{
		FrameData frameData = frames[currentFrame];
		// Skips the item's 4-byte tag and 4-byte length, placing the stream at the start of the
		// frame data.
		seekAbsolute(frameData.getOffset() + 4L + 4L, stream);
		ImageLoader decoder = CodecFactory.forFormat(8L).newInstance();
		if (ObjectConverter.isInstanceOf(decoder, ContextAware.class))
		{
			((ContextAware)decoder).setContext(getContext());
		}

		// The decoder reads from the source stream directly; its length is not limited.
		AlphaImage alphaImage = null;
		// The codec reads from a wrapper over the source stream, so no copy is made.
		OffsetStream inputStream = new OffsetStream(stream);
		try
		{
			// Try to load as indicated in DICOM meta-data
			DecodeOptions dicomLoadOptions = new DecodeOptions();
			// The first attempt is strict; a DecodeException leads to the retry below.
			dicomLoadOptions.setStrict(true);
			alphaImage = ObjectConverter.castTo(decoder.load(inputStream, dicomLoadOptions), AlphaImage.class);
		}
		// On failure load again with the colour mode given by the photometric interpretation.
		catch (DecodeException ex)
		{
			DecodeOptions jpeg2kLoadOptions = new DecodeOptions();
			String photometricInterpretation = this.dicomImage.getPhotometricInterpretation();
			// RGB, MONOCHROME2 and YBR_PARTIAL_420 each select a colour mode; any other
			// interpretation retries with default options.
			if (photometricInterpretation.equals("RGB"))
			{
				jpeg2kLoadOptions.setColorMode(4);
			}
			else if (photometricInterpretation.equals("MONOCHROME2"))
			{
				jpeg2kLoadOptions.setColorMode(0);
			}
			else if (photometricInterpretation.equals("YBR_PARTIAL_420"))
			{
				jpeg2kLoadOptions.setColorMode(1);
			}

			alphaImage = ObjectConverter.castTo(decoder.load(inputStream, jpeg2kLoadOptions), AlphaImage.class);
			// The finally block still runs after this return and stores the retried image; if the
			// retry throws, no payload is set.
			return;
		}
		finally
		{
			// The payload is set only when a load produced an image, and the image is first
			// initialised with this loader's context.
			if (alphaImage != null)
			{
				alphaImage.initialize(getContext(), false);
				frameData.setPayload(alphaImage);
			}
		}
	}
}
