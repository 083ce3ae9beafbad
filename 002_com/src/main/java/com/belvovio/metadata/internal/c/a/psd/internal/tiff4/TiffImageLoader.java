/*
 * Loads a TIFF as a MultiFrameTiffImage with one TiffFrame per image file directory (IFD).
 * readImage parses the header through ExifParser, then readTiffFrames follows the chain of IFD
 * offsets. For each IFD it builds TiffOptions and fills missing strip byte counts through
 * fixStripByteCounts and estimateScanLineSize. It then attaches a TiffRasterizer, the JPEG tables
 * and the Exif and XMP data. A page whose compression is not in ExifParser.supportedTags is
 * instead decoded through RasterImage and copied into an 8-bit RGB frame by TiffRasterAdapter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff4;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.ImageLoader;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.imaging.engine.psd.exif.ExifData;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.engine.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.compression.TiffDecompressor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.frames.ImageFormatDefaults;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RasterSource;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pixels.RegionReader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffRasterizer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tiffraster.TiffStripInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ValueHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.multiframe.MultiFrameTiffImage;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tiffframes.TiffFrame;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.UnsignedShortArrayEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffio.TiffDataReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.engine.psd.xmp.XmpMetadata;
import java.util.HashSet;
import java.util.Set;

class TiffImageLoader implements ImageLoader
{
	// <summary>
	// Load image
	// </summary>
	@Override
	public final BrushSource readImage(final RandomAccessStream stream, final LoadOptions2 loadOptions)
	{
		DataReader reader = ExifParser.readExifFromStream(stream, true);
		TiffFrame[] frames = readTiffFrames(stream, reader, loadOptions);
		return new MultiFrameTiffImage(frames);
	}

	/**
	 * Runs only when StripOffsets (273) has a nonzero first entry and StripByteCounts (279) is
	 * absent or starts with zero. Compressed pages get the gap between the end of this IFD's tag
	 * data and nextOffset. Uncompressed pages get scan line size times rows per strip. All sums
	 * are kept as unsigned 32-bit values by masking.
	 */
	private static void fixStripByteCounts(TiffOptions options, DataReader reader, long ifdOffset, long tagsDataLength)
	{
		TiffTag[] tags = options.getTags();
		long tagsCount = tags.length;

		long[] stripByteCounts = options.getLongArray(279);
		long[] stripOffsets = options.getLongArray(273);

		if (stripOffsets != null && stripOffsets.length > 0 && (stripOffsets[0] & 0xffffffffL) != 0
			&& (stripByteCounts == null || (stripByteCounts.length > 0 && (stripByteCounts[0] & 0xffffffffL) == 0)))
		{
			if (stripByteCounts == null)
			{
				stripByteCounts = new long[stripOffsets.length];
			}

			// tagsDataLength is the position of the 4-byte link to the next IFD, so its value
			// marks where this page's data must end. A zero link (last IFD) or one past the data
			// length falls back to the data length.
			long nextOffset = reader.readULong(tagsDataLength);
			if ((nextOffset & 0xffffffffL) == 0 || (nextOffset & 0xffffffffL) > reader.getLength())
			{
				nextOffset = reader.getLength();
			}

			if (options.getCompression() != 1)
			{
				// The end of the IFD plus its out-of-line tag values. For an IFD at 8 with 10 tags
				// this is 8 + 2 + 120 + 4 = 134, plus each tag's aligned data size.
				long totalDataSize = ((ifdOffset & 0xffffffffL) + 2L & 0xffffffffL) + (tagsCount & 0xffffffffL) * 12L + 4L;
				for (TiffTag tag : tags)
				{
					totalDataSize = (totalDataSize & 0xffffffffL) + tag.getAlignedDataSize() & 0xffffffffL;
				}

				// For example, nextOffset 10134 and totalDataSize 134 give 10000. With
				// PlanarConfiguration 2 and 3 samples per pixel, that becomes 3333, the integer
				// division dropping the remainder.
				long stripSize = (nextOffset & 0xffffffffL) - (totalDataSize & 0xffffffffL) & 0xffffffffL;
				if (options.getPlanarConfiguration() == 2)
				{
					stripSize = (stripSize & 0xffffffffL) / options.getSamplesPerPixel() & 0xffffffffL;
				}

				for (int i = 0; i < stripByteCounts.length; i++)
				{
					stripByteCounts[i] = stripSize;
				}

				int last = stripByteCounts.length - 1;
				// Clips the last strip so it ends at nextOffset. For example, offset 9000 with
				// size 10000 passes 10134, so it shrinks to 1134.
				if (((stripOffsets[last] & 0xffffffffL) + (stripByteCounts[last] & 0xffffffffL) & 0xffffffffL) > (nextOffset & 0xffffffffL))
				{
					stripByteCounts[last] = ((int)((nextOffset & 0xffffffffL) - (stripOffsets[last] & 0xffffffffL)))&0xffffffffL;
				}
			}
			else
			{
				long scanLineSize = estimateScanLineSize(options);
				long rowsInStrip = TiffStripInfo.getRowsPerStrip(options);

				for (int i = 0; i < stripByteCounts.length; i++)
				{
					// For example, a 300-byte scan line with 16 rows per strip gives 4800 bytes
					// per strip.
					stripByteCounts[i] = (scanLineSize & 0xffffffffL) * (rowsInStrip & 0xffffffffL) & 0xffffffffL;
				}
			}
			options.setStripByteCounts(stripByteCounts);
		}
	}

	/**
	 * Returns the byte length of one row, using only the first BitsPerSample entry. There are
	 * three cases: chunky YCbCr (photometric 6), other chunky data, and planar data. It throws
	 * ImageFormatException2 when bits per sample are missing, or when the subsampling tag is not a
	 * short array, is empty or starts with zero.
	 */
	private static long estimateScanLineSize(TiffOptions options)
	{
		long scanLineSize;
		int[] bitsPerSamples = options.getBitsPerSample();
		if (bitsPerSamples == null || bitsPerSamples.length == 0)
		{
			throw new ImageFormatException2(
				"Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}

		if (options.getPlanarConfiguration() == 1)
		{
			if (options.getPhotometric() == 6)
			{
				// Tag 530 is YCbCrSubSampling. When it is absent, a horizontal factor of 2 is
				// assumed.
				TiffTag subSamplingTag = options.getTag(530);
				if (subSamplingTag == null)
				{
					subSamplingTag = new UnsignedShortArrayEntry(530);
					subSamplingTag.setValue(new int[] { 2 });
				}

				if (!TypeUtils.isInstanceOf(subSamplingTag.getValue(), int[].class))
				{
					throw new ImageFormatException2(
						"Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
				}

				int[] ycbcrSubsampling = (int[])subSamplingTag.getValue();
				if (ycbcrSubsampling.length == 0)
				{
					throw new ImageFormatException2(
						"Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
				}

				if ((ycbcrSubsampling[0] & 0xffff) == 0)
				{
					throw new ImageFormatException2(
						"Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
				}

				// Rounds the width up to whole subsampling units. For example, width 101 with
				// factor 2 gives 51 units, which is 102 pixels.
				long dcuCount = (((options.getImageWidth() + (ycbcrSubsampling[0] & 0xffff) - 1) / (ycbcrSubsampling[0] & 0xffff)));
				if (dcuCount > Integer.MAX_VALUE)
				{
					dcuCount = 0;
				}

				long imageWidth = ((((dcuCount & 0xffffffffL) * (ycbcrSubsampling[0] & 0xffff)))) & 0xffffffffL;
				long lineBitCount = (imageWidth & 0xffffffffL) * (bitsPerSamples[0] & 0xffff) & 0xffffffffL;
				long lineByteCount = (lineBitCount + 7 & 0xffffffffL) / 8 & 0xffffffffL;

				// Adds two bytes per subsampling unit for the chroma samples. For example, 102
				// pixels at 8 bits gives 102 bytes, and 102 + 2 * (102 / 2) = 204.
				scanLineSize = (lineByteCount & 0xffffffffL) + (2 * ((lineByteCount & 0xffffffffL) / (ycbcrSubsampling[0] & 0xffff) & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
			}
			else
			{
				// Width times samples times bits, rounded up to whole bytes. For example, 100 * 3
				// * 8 = 2400 bits gives 300 bytes.
				long lineBitCount = options.getImageWidth() * options.getSamplesPerPixel();
				long lineByteCount = (((lineBitCount & 0xffffffffL) * (bitsPerSamples[0] & 0xffff) & 0xffffffffL) + 7 & 0xffffffffL) / 8 & 0xffffffffL;

				scanLineSize = lineByteCount;
			}
		}
		else
		{
			// Each plane row holds one sample per pixel. For example, width 100 at 8 bits gives
			// 100 bytes.
			long lineBitCount = options.getImageWidth();
			long lineByteCount = (((lineBitCount & 0xffffffffL) * (bitsPerSamples[0] & 0xffff) & 0xffffffffL) + 7 & 0xffffffffL) / 8 & 0xffffffffL;

			scanLineSize = lineByteCount;
		}

		return scanLineSize;
	}

	/**
	 * The walk stops at a zero link, at an offset at or past the data length, at an offset already
	 * visited, or at an IFD with no tags. Any RuntimeException is rethrown as DetailException
	 * carrying its message.
	 */
	private static TiffFrame[] readTiffFrames(RandomAccessStream stream, DataReader reader, LoadOptions2 options)
	{
		GenericList<TiffFrame> tiffFrames = new GenericList<TiffFrame>();
		byte[] jpegTables = null;

		try
		{
			long currentOffset = 4;
			Set<Long> visitedOffsets = new HashSet<Long>();

			byte[] header = new byte[2];
			reader.readBytes(header, 0, 0, header.length);

			int defaultByteOrder;
			// "II" marks little-endian data and "MM" big-endian data. The stored value is the two
			// header characters as a 16-bit number. Any other header is rejected.
			if ((header[0] & 0xFF) == (byte)'I' && (header[1] & 0xFF) == (byte)'I')
			{
				defaultByteOrder = 0x4949;
			}
			else if ((header[0] & 0xFF) == (byte)'M' && (header[1] & 0xFF) == (byte)'M')
			{
				defaultByteOrder = 0x4D4D;
			}
			else
			{
				throw new ImageFormatException2("Tiff file header is corrupted.");
			}

			do
			{
				// The first pass reads the first-IFD pointer at byte 4. Later passes read the link
				// that follows the previous IFD's entries, because currentOffset is set to
				// tagsDataLength further down.
				currentOffset = reader.readULong(currentOffset);
				if (currentOffset >= reader.getLength())
				{
					break;
				}

				// add returns false for an offset already seen, so a chain that loops back ends
				// instead of repeating forever.
				if (currentOffset > 0 && !visitedOffsets.add(currentOffset))
				{
					break;
				}

				if (currentOffset > 0)
				{
					ExifParser.IfdResult ifdResult = null;

					// Exceptions are switched off only while the IFD itself is read. The finally
					// block turns them back on, so sub-IFD, XMP and strip reads use the default.
					reader.setThrowExceptions(false);
					try
					{
						ifdResult = ExifParser.readIfd(reader, options, currentOffset);
					}
					finally
					{
						reader.setThrowExceptions(true);
					}

					TiffOptions imageOptions = new TiffOptions(ifdResult.tags);
					imageOptions.setByteOrder(defaultByteOrder);

					ExifParser.ExifIfds exifIfds = ExifParser.readSubIfds(ifdResult.tags, reader, currentOffset, options);
					XmpMetadata xmpData = ExifParser.readXmp(ifdResult.tags);

					// The 2-byte entry count plus 12 bytes per entry. For example, an IFD at 8
					// with 10 entries gives 130, the position of the next-IFD link.
					long tagsDataLength = currentOffset + (12 * ifdResult.tags.length + 2);
					fixStripByteCounts(imageOptions, reader, currentOffset, tagsDataLength);
					currentOffset = tagsDataLength;

					if (ifdResult.tags.length <= 0)
					{
						break;
					}

					int imageHeight = (int)imageOptions.getImageLength();
					int imageWidth = (int)imageOptions.getImageWidth();

					// A one-element array lets findJpegTables return tables. It also receives the
					// tables kept from the previous IFD.
					byte[][] output = new byte[][] { jpegTables };
					ExifParser.findJpegTables(ifdResult.tags, output);
					jpegTables = output[0];

					// Applies only when Compression (259) is present and its value is not listed
					// in ExifParser.supportedTags.
					if (imageOptions.isTagPresent(259) &&
						ExifParser.supportedTags.indexOf(imageOptions.getCompression()) < 0)
					{
						// Unlisted compression: read the page through the raster image, or keep the bare tags if that fails
						boolean useFallback = true;
						try
						{
							synchronized (stream.getSyncRoot())
							{
								RasterImage reader2 = new RasterImage(stream.getStream());
								try
								{
									// The page index equals the number of frames already
									// collected. If RasterImage has no page at that index, control
									// goes on to the normal rasterizer path below.
									if (reader2.getFrameCount(ImageFormatDefaults.getPage()) > tiffFrames.size())
									{
										reader2.selectActiveFrame(ImageFormatDefaults.getPage(), tiffFrames.size());
										// The frame is described as uncompressed 8-bit RGB, with
										// resolutions taken from RasterImage. The continue runs
										// after finally disposes reader2.
										TiffOptions options2 = new TiffOptions(ifdResult.tags);
										options2.setPhotometric(2);
										options2.setCompression(1);
										options2.setXresolution(new TiffRational(TypeUtils.toUInt32(reader2.getHorizontalResolution()), 1));
										options2.setYresolution(new TiffRational(TypeUtils.toUInt32(reader2.getVerticalResolution()), 1));
										options2.setBitsPerSample(new int[] { 8, 8, 8 });

										TiffFrame frame2 = new TiffFrame(options2, reader2.getWidth(), reader2.getHeight());
										RegionRenderer.process(new Rectangle2(0, 0, reader2.getWidth(), reader2.getHeight()),
											new TiffRasterAdapter(reader2, frame2), options);

										tiffFrames.addItem(frame2);
										continue;
									}
								}
								finally
								{
									if (reader2 != null)
									{
										reader2.dispose();
									}
								}
							}
						}
						catch (RuntimeException ex)
						{
							useFallback = false;
						}

						// This is reached with false only after a RuntimeException. In that case
						// the page keeps its original tags and IFD dimensions and gets no decoded
						// pixels.
						if (useFallback == false)
						{
							tiffFrames.addItem(new TiffFrame(new TiffOptions(ifdResult.tags), imageWidth, imageHeight));
							continue;
						}
					}

					// The rasterizer works on a copy of the options, while the frame keeps
					// imageOptions.
					TiffOptions tiffOptions = new TiffOptions(imageOptions);
					TiffRasterizer rasterizer = new TiffRasterizer(tiffOptions, imageWidth, imageHeight,
						stream.getStream(), options);
					TiffDecompressor.a(rasterizer.getDecoder(), null, jpegTables, ifdResult.tags);

					TiffFrame frame = TiffFrame.create(imageOptions, imageWidth, imageHeight, rasterizer);
					// The frame and rasterizer are linked both ways. The frame has to exist before
					// attachFrame can be called.
					rasterizer.attachFrame(frame);

					if (exifIfds.hasExifData())
					{
						ExifData exif = new ExifData();
						exif.setMainTags(exifIfds.getMainTags());
						exif.setExifTags(exifIfds.getExifTags());
						exif.setGpsTags(exifIfds.getGpsTags());
						exif.setBigEndian(TypeUtils.isInstanceOf(reader, TiffDataReader.class));

						frame.setExif(exif);
					}

					frame.setXmpData(xmpData);
					tiffFrames.addItem(frame);
				}
			}
			while (currentOffset > 0);

			// Frames are copied out in IFD chain order, so page indexes match RasterImage frame
			// indexes.
			TiffFrame[] frames = new TiffFrame[tiffFrames.size()];
			tiffFrames.copyTo(SystemArray.fromArray(frames), 0);

			return frames;
		}
		catch (RuntimeException ex)
		{
			throw new DetailException(StringFormatter.concat(new String[] { "Unable to read file. Exception: ", ex.getMessage() }));
		}
	}

	/**
	 * Lets RegionRenderer copy a RasterImage page into a TiffFrame. Each requested rectangle is
	 * read as int pixels and written into the frame. Every size is counted in int elements, and
	 * replacing the pixel data is not supported.
	 */
	private static class TiffRasterAdapter implements RasterSource
	{
		private final RasterImage reader;
		private final TiffFrame target;

		public TiffRasterAdapter(RasterImage reader, TiffFrame target)
		{
			this.reader = reader;
			this.target = target;
		}

		@Override
		public final MemoryScope getPixelData()
		{
			return this.target.getMemoryManager();
		}

		@Override
		public final void setPixelData(MemoryScope value)
		{
			throw new NotSupportedException();
		}

		@Override
		public final void readRegion(Rectangle2 rect)
		{
			// One int per pixel. For example, a 100 by 20 rectangle needs 2000 entries.
			int[] pixels = new int[rect.getWidth() * rect.getHeight()];
			RegionReader.readPixels(this.reader, pixels, rect);
			this.target.writePixels(rect, pixels);
		}

		@Override
		public final long getRegionSize(Rectangle2 rect)
		{
			return ValueHelper.sizeOf(Integer.class, (rect.getWidth() * rect.getHeight()));
		}

		@Override
		public final long getRowSize(Rectangle2 rect)
		{
			return ValueHelper.sizeOf(Integer.class, rect.getWidth());
		}

		@Override
		public final long getElementSize()
		{
			return ValueHelper.sizeOf(Integer.class, 1);
		}
	}
}
