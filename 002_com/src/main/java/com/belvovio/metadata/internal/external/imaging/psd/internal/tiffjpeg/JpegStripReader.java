/*
 * Loads a JPEG image from TIFF strip data and falls back to a rebuilt stream when the first load
 * fails. open reads the stream at the given offset with a JpegLoader. If that throws an
 * AllocationException whose cause is an ImageFormatException with error code 1, and the loader
 * cache holds no state for the start-of-scan marker, rebuildJpeg copies the strips into one scan
 * segment and the load is retried on the result. The reader owns the streams and the image it
 * creates and frees them in dispose.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.tiffjpeg;

import com.belvovio.metadata.internal.external.imaging.psd.JpegWriter;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.rasterimage.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableIntArray;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.ByteKeyDictionary;
import com.belvovio.metadata.internal.external.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiffinfo.ImageInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff4.JpegLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffio.TiffDataWriter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.bits.BitShift;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.external.imaging.psd.system.io.ByteStream;

// 
//  Loads the JPEG image stored in TIFF strip data.
// 
public class JpegStripReader implements Disposable
{
	private RandomAccessStream sourceStream;
	private RandomAccessStream rebuiltStream;
	/**
	 * Set only by open after a successful load; it is null before that and again after dispose.
	 */
	private RasterImage jpegImage;

	public RasterImage getJpegImage()
	{
		return jpegImage;
	}

	// 
	//  Initializes a new instance of the <see cref="JpegStripReader"/> class.
	// 
	private JpegStripReader()
	{

	}

	// 
	//  Opens the JPEG data at the given stream offset.
	// 
	public static JpegStripReader open(ImageInfo imageInfo, DataReader tiffFile, long streamOffset)
	{
		// Stays true on every path except a successful return, so the finally block frees a
		// half-built reader both when the rebuild fails and when the original exception is
		// rethrown.
		boolean dispose = true;

		JpegStripReader decoder = new JpegStripReader();
		JpegLoader loader = new JpegLoader();

		try
		{
			decoder.sourceStream = tiffFile.getStreamAt(streamOffset);
			try
			{
				decoder.jpegImage = (RasterImage)loader.load(decoder.sourceStream, null);
				dispose = false;
				return decoder;
			}
			catch (AllocationException ex)
			{
				// Only a format error with code 1 leads to a rebuild; any other cause goes
				// straight to the rethrow below.
				if (TypeUtils.isInstanceOf(ex.getCause(), ImageFormatException.class))
				{
					ImageFormatException ife = (ImageFormatException)ex.getCause();
					if (ife.getErrorCode() == 1)
					{
						ByteKeyDictionary cache = JpegLoader.getCache();
						GrowableIntArray arr = JpegLoader.lookupState(Byte.valueOf(((byte)(0xDA))), cache);

						// 
						//  Rebuild the stream only when nothing is known for the marker
						// 
						if (arr == null || arr.size() == 0)
						{
							// The rebuilt stream wraps the source stream, so both are kept in
							// fields and released together by dispose.
							decoder.rebuiltStream = rebuildJpeg(decoder.sourceStream, (byte)0xDA, ife.getComponents(), imageInfo, tiffFile);
							if (decoder.rebuiltStream != null)
							{
								decoder.jpegImage = (RasterImage)new JpegLoader().load(decoder.rebuiltStream, null);
								dispose = false;
								return decoder;
							}
						}
					}
				}

				// Reached when the cause does not match, the cache already has state for the
				// marker, or rebuildJpeg returned null.
				throw ex;
			}
		}
		finally
		{
			if (dispose)
			{
				decoder.dispose();
			}
		}
	}

	@Override
	public final void dispose()
	{
		// The rebuilt stream is released before the source stream it was built on, and each field
		// is nulled so a second call does nothing.
		if (rebuiltStream != null)
		{
			rebuiltStream.dispose();
			rebuiltStream = null;
		}

		if (sourceStream != null)
		{
			sourceStream.dispose();
			sourceStream = null;
		}

		if (jpegImage != null)
		{
			jpegImage.dispose();
			jpegImage = null;
		}
	}

	// 
	//  Rebuilds the JPEG.
	// <param name="stream">The stream.</param>
	// <param name="marker">The marker.</param>
	// <param name="components">The components.</param>
	// <param name="imageInfo">The image information.</param>
	// <param name="tiffFile">The TIFF file data reader.</param>
	// <returns>The rebuilt stream, or null.</returns>
	// 
	private static RandomAccessStream rebuildJpeg(RandomAccessStream stream, byte marker, ColorComponent[] components, ImageInfo imageInfo, DataReader tiffFile)
	{
		// Stays null, and null is returned, when the marker is not start-of-scan, the image has
		// zero width or height, or strip offsets or byte counts are missing.
		JpegWriter jpegStream = null;

		// 
		//  Only the start-of-scan marker can be rebuilt
		// 
		if (marker == (byte)0xDA)
		{
			if (imageInfo.getWidth() != 0 && imageInfo.getHeight() != 0 && imageInfo.getStripOffsets() != null && imageInfo.getStripByteCounts() != null)
			{
				RandomAccessStream stripStream = new RandomAccessStream(new ByteStream(), true);
				TiffDataWriter writer = new TiffDataWriter(stripStream);

				// These are the largest horizontal and vertical sampling factors over all
				// components, starting from 1, and the mask reads each factor as an unsigned byte.
				// With horizontal factors 2, 1, 1, hsf is 2 and the width is aligned to 16.
				int hsf = 1, vsf = 1;
				if (components != null)
				{
					for (ColorComponent component : components)
					{
						hsf = MathUtil.max((int)component.getHorizontalSampling() & 0xFF, hsf);
						vsf = MathUtil.max((int)component.getVerticalSampling() & 0xFF, vsf);
					}
				}

				int paddedWidth = BitShift.alignUp(imageInfo.getSampleWidth(), 8 * hsf);
				int paddedHeight = BitShift.alignUp(imageInfo.getSampleHeight(), 8 * vsf);

				// A byte limit of zero falls back to the padded area. The value becomes the
				// restart interval below, where only its low 16 bits are written, so 70000 is
				// stored as 4464.
				int rowsInStrip = imageInfo.getByteLimit() == 0 ? (paddedWidth * paddedHeight) : imageInfo.getByteLimit();

				// 
				//  write DRI marker
				// 
				writer.write(new byte[] { (byte)0xFF, (byte)0xDD });

				// 
				//  write Define Restart Interval segment: FF DD LLLL RRRR
				//  LLLL: last two bytes of length
				//  RRRR: restart interval count
				// 
				writer.writeUShort(4);
				writer.writeUShort(rowsInStrip & 0xFFFF);

				GenericList<byte[]> restartMarkers = new GenericList<byte[]>();
				// 
				//  write Restart marker
				// 
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD0 });
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD1 });
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD2 });
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD3 });
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD4 });
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD5 });
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD6 });
				restartMarkers.addItem(new byte[] { (byte)0xFF, (byte)0xD7 });

				// 
				//  write data section and restart marker(optional)
				// 
				long[] stripOffsets = imageInfo.getStripOffsets();
				long[] stripByteCounts = imageInfo.getStripByteCounts();
				int currentRestartMarker = 0;
				int restartMarkerCount = 7;
				int stripsCount = stripOffsets.length;
				RandomAccessStream stream2 = tiffFile.getStreamAt(0);
				for (int i = 0; i < stripsCount; i++)
				{
					// Offsets and counts are checked against the int range before the casts below,
					// so a negative or oversized value raises an AllocationException instead of
					// wrapping.
					if (stripOffsets[i] < 0 || stripOffsets[i] > Integer.MAX_VALUE || stripByteCounts[i] < 0 || stripByteCounts[i] > Integer.MAX_VALUE)
					{
						throw new AllocationException(StringFormatter.format("Invalid strip data. Offset = {0}, byte count = {1}", new Object[] { stripOffsets[i], stripByteCounts[i] }), new DetailException("Failed to reconstruct JPEG scan data segment"));
					}

					int offset = (int)stripOffsets[i];
					int cnt = (int)stripByteCounts[i];

					// Positioning and reading happen under the stream's sync root, so other users
					// of the shared file stream cannot move its position between the seek and the
					// reads.
					synchronized (stream2.getSyncRoot())
					{
						stream2.setPosition(offset);
						int bytesRead = 0;
						while (bytesRead < cnt)
						{
							// Reads at most 65536 bytes at a time. A short read is trimmed to its
							// n bytes before writing, and a read of zero or less ends the loop
							// early.
							byte[] chunk = new byte[Math.min(cnt - bytesRead, 65536)];
							int n = stream2.read(chunk, 0, chunk.length);
							if (n <= 0)
							{
								break;
							}

							if (n != chunk.length)
							{
								byte[] part = new byte[n];
								System.arraycopy(chunk, 0, part, 0, n);
								chunk = part;
							}

							writer.write(chunk);
							bytesRead += n;
						}

						// A strip cut short by the end of the stream is an error rather than a
						// partial scan.
						if (cnt != bytesRead)
						{
							throw new AllocationException(StringFormatter.format("Failed to read strip data. Bytes read = {0} from {1}", new Object[] { bytesRead, cnt }), new DetailException("Failed to reconstruct JPEG scan data segment"));
						}
					}

					// A restart marker goes between strips but not after the last one, so three
					// strips give data0 RST0 data1 RST1 data2.
					if (i != stripsCount - 1)
					{
						writer.write(restartMarkers.get_Item(currentRestartMarker));
					}

					// The index cycles through the eight markers and wraps to 0 after index 7.
					currentRestartMarker = (currentRestartMarker == 7) ? 0 : currentRestartMarker + 1;
				}

				// The collected scan data is passed to a JpegWriter over the original stream,
				// together with the image height.
				jpegStream = new JpegWriter(stream, true);
				jpegStream.writeImage(imageInfo.getHeight(), stripStream, true);
			}
		}

		return jpegStream;
	}
}
