/*
 * Builds the frame table for pixel data held as separate fragments and loads each frame through
 * the codec registered for format 512. create must run first. It reads the offset table that
 * follows the pixel data header and fills frames with start offsets. readFrame uses those offsets
 * to copy a frame's bytes into a new stream and keep the loaded image as that frame's payload.
 * decodeFrame then walks the payload tile by tile into a pixel sink, while raw decoding is
 * refused.
 */
package com.belvovio.metadata.internal.c.a.i.internal.frames;

import com.belvovio.metadata.internal.c.a.i.coreexceptions.MissingDecoderException;
import com.belvovio.metadata.internal.c.a.i.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.context.ContextAware;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelStreams;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.DateValue;
import com.belvovio.metadata.internal.imaging.pixels.RectangleUtil;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstreams.PixelStream;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.CodecFactory;
import com.belvovio.metadata.internal.streams2.ImageLoader;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Iterator;

class DicomEncapsulatedLoader extends DicomFrameLoader
{
	public DicomEncapsulatedLoader(DicomImage image)
	{
		super(image);
	}

	@Override
	public void create(Stream2 stream)
	{
		stream.setPosition(0);
		// Rewinds, then skips four bytes past the pixel data offset, so the next four bytes read
		// are the length of the offset table item.
		seekRelative(this.dicomImage.getPixelDataOffset() + 4L, stream);
		// A declared frame count of zero is treated as a single frame.
		int frameCount = dicomImage.getNumberOfFrames() == 0 ? 1 : dicomImage.getNumberOfFrames();
		// Each table entry takes four bytes, so the bytes left bound the count; for example, 40
		// remaining bytes allow at most 40 / 4 + 1 = 11 frames.
		if (frameCount < 0 || frameCount > (stream.getLength() - stream.getPosition()) / 4L + 1L)
		{
			throw new IndexOutOfRangeException("Page index is out of range.");
		}

		frames = new FrameData[frameCount];
		// The position is taken before readInt32 moves it, so commonOffset lands just past the
		// table; for example, position 100 and a table length of 8 give 100 + 4 + 8 = 112.
		long commonOffset = stream.getPosition() + 4 + readInt32(stream);
		// With one frame the table entries are not read, and the frame starts right after the
		// table.
		if (frames.length == 1)
		{
			FrameData firstFrame = new FrameData();
			firstFrame.setOffset(commonOffset);
			frames[0] = firstFrame;
		}
		else
		{
			int offsetId = 0;
			// Each four-byte entry is relative to commonOffset; with commonOffset 112, entries at
			// 104 and 108 fill two frames, and more entries than frames throw.
			while (stream.getPosition() < commonOffset && stream.getPosition() < stream.getLength())
			{
				long frameOffset = readInt32(stream) + commonOffset;
				FrameData f = new FrameData();
				f.setOffset(frameOffset);
				if (offsetId < frames.length)
				{
					frames[offsetId] = f;
				}
				else
				{
					throw new IndexOutOfRangeException("Page index is out of range.");
				}	

				offsetId++;
			}

			// Frames without a table entry are taken as one fragment each, following the last
			// known frame.
			if (offsetId < frames.length)
			{
				// With an empty table the first frame starts at commonOffset; otherwise the next
				// frame follows the fragment at the last offset read from the table.
				long fragmentOffset = offsetId == 0 ? commonOffset : nextFragmentOffset(stream, frames[offsetId - 1].getOffset());
				while (offsetId < frames.length)
				{
					FrameData f = new FrameData();
					f.setOffset(fragmentOffset);
					frames[offsetId] = f;
					offsetId++;
					if (offsetId < frames.length)
					{
						fragmentOffset = nextFragmentOffset(stream, fragmentOffset);
					}
				}
			}

		}
	}

	/**
	 * Gives the offset of the fragment after the one at fragmentOffset by skipping its 4-byte tag,
	 * its 4-byte length and its data; the length is read unsigned, so offset 200 with length 1000
	 * gives 1208. When the 8-byte header would pass the end, it returns fragmentOffset + 8 without
	 * reading.
	 */
	private long nextFragmentOffset(Stream2 stream, long fragmentOffset)
	{
		if (fragmentOffset + 8L > stream.getLength())
		{
			return fragmentOffset + 8L;
		}
		stream.setPosition(0);
		seekRelative(fragmentOffset + 4L, stream);
		return fragmentOffset + 8L + (readInt32(stream) & 0xFFFFFFFFL);
	}
	
	@Override
	protected void decodeFrame(Rectangle2 decodingRegion, int frameNumber, IntPixelSink pixelLoader)
	{
		// The payload is set by readFrame; a missing frame, or one loaded by another codec than
		// 0x0200 (the same 512 used in readFrame), fails here.
		AlphaImage alphaImage = ObjectConverter.castTo(frames[frameNumber].getPayload(), AlphaImage.class);

		if (alphaImage == null || alphaImage.getFileFormat() != 0x0200)
		{
			throw new MissingDecoderException("The data decoder is missing.");
		}

		DateValue pixelStreamDecoder = DateValue.getInstance();
		pixelStreamDecoder.attach(alphaImage, pixelStreamDecoder.hashCode() ^ alphaImage.hashCode());

		// Needs the sink to be a PixelStream; its value 1 is used as the bytes per pixel when
		// sizing tiles.
		int bytesPerPixel = (int) ((PixelStream)pixelLoader).getValue(1);
		// The context picks a tile size for the region; the finally block below pairs this with
		// releaseRegion even if decoding throws.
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
				// Iterators that hold resources are disposed whether or not a tile failed.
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
		// The inherited usesRawData returns false, so decode does not route requests here.
		throw new NotSupportedException2();
	}
	
	@Override
	protected void readFrame(Stream2 stream, int currentFrame, LoadOptions2 loadOptions) 
	{
		stream.setPosition(0);
		// Places the stream just after the 4-byte tag of the frame's item.
		seekRelative(frames[currentFrame].getOffset() + 4L, stream);

		// skip the fragment length
		readInt32(stream);
		// Takes everything from after the length field up to eight bytes short of the stream end;
		// for example, a 5000-byte stream at position 1008 gives 3984.
		long dataLength = stream.getLength() - stream.getPosition() - 8L;
		
		OffsetStream subStream = PixelStreams.create(dataLength);
		copyStream(stream,subStream,dataLength);

		ImageLoader decoder = CodecFactory.forFormat(512L).newInstance();
		if (ObjectConverter.isInstanceOf(decoder, ContextAware.class))
		{
			((ContextAware)decoder).setContext(getContext());
		}
		
		AlphaImage alphaImage = (AlphaImage)decoder.load(subStream,new LoadOptions2());
		alphaImage.load(subStream);
		alphaImage.initialize(getContext(), false);
		
		// Releases any image from an earlier read of this frame before it is replaced.
		Disposable disposable = ObjectConverter.castTo(frames[currentFrame].getPayload(), Disposable.class);
		if (disposable != null)
		{
			disposable.dispose();
		}

		frames[currentFrame].setPayload(alphaImage);
	}
}
