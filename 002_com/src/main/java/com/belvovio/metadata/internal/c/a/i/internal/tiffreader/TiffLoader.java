/*
 * Decodes a TIFF stream into a multi-page image. The stream walks the chain of image file
 * directories: each directory yields tag options, Exif and XMP, and gets estimated strip byte
 * counts where the file leaves them out. A page whose compression the codec supports is decoded
 * through a TiffPageWriter. Any other page is rendered by a generic RasterImage through the
 * RasterSource adapter. The pages become a BigTiffImage when offsets are 8 bytes wide, otherwise a
 * MultiPageTiffImage.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffreader;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.api.imaging.FormatLoader;
import com.belvovio.metadata.internal.core.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.api.imaging.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.exif.ExifData;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.bigtiff.BigTiffImage;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.MultiPageTiffImage;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.filemanagement.TiffReaderFactory;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.tifftagtypes.UnsignedShortArrayTag;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.frames.FrameDimension;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformats.PixelDataFormat;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelreading.RasterPixelReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.RasterImage;
import com.belvovio.metadata.internal.core.api.imaging.internal.rendering.ImageLoader;
import com.belvovio.metadata.internal.core.api.imaging.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.tiff.raster.TiffPageWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffcodec.TiffRasterConverter;
import com.belvovio.metadata.internal.c.a.i.internal.tiffapply.TiffDataApplier;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffio.TiffDataReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffio.ValueSizeReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffoptions.TiffOptionsFactory;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.api.imaging.xmp.XmpMetadata;

import java.util.Arrays;

public class TiffLoader implements FormatLoader
{
	/**
	 * Fills in strip byte counts only when strip offsets (tag 273) exist with a non-zero first
	 * entry and the counts (tag 279) are absent or start with zero. Compressed data gets a size
	 * estimate from the file layout, and uncompressed data gets a size computed from the scan line
	 * size and rows per strip.
	 */
	private static void setStripCounts(ImageOptions options, TiffReader reader, long ifdOffset, long nextOffsetPosition)
	{
		ValueSizeReader sizeInfo = new ValueSizeReader(reader);
		TiffDataType[] tags = options.getTags();
		long tagCount = (long)tags.length & 4294967295L;
		long[] byteCounts = options.getTagLongValues(279);
		long[] offsets = options.getTagLongValues(273);
		if (offsets == null || offsets.length <= 0 || offsets[0] == 0 || (byteCounts != null && (byteCounts.length <= 0 || byteCounts[0] != 0)))
		{
			return;
		}
		if (byteCounts == null)
		{
			byteCounts = new long[offsets.length];
		}
		// The next-directory pointer marks where this directory's strip data ends; a zero pointer
		// (last directory) or one past the file end falls back to the file length.
		long dataEnd = reader.readUInt32Offset(nextOffsetPosition);
		if (dataEnd == 0 || dataEnd > reader.getLength())
		{
			dataEnd = reader.getLength();
		}
		if (options.getCompression() != 1)
		{
			// Estimate each strip from the bytes between this directory's data and the next directory
			long dataStart = ifdOffset + (sizeInfo.getEntryCountSize() & 0xFF) + ((tagCount & 4294967295L) * (sizeInfo.getEntrySize() & 0xFF) & 4294967295L) + (sizeInfo.getOffsetSize() & 0xFF);
			// Example: a directory at 8 with 10 entries, an entry-count size of 2, an entry size
			// of 12 and an offset size of 4 gives 8 + 2 + 120 + 4 = 134, before each tag's padded
			// value size is added.
			TiffDataType[] array = tags;
			for (TiffDataType tiffDataType : array)
			{
				dataStart += tiffDataType.getPaddedSize(sizeInfo.getOffsetSize());
			}
			long stripSize = dataEnd - dataStart;
			// With separate planes (planar configuration 2), the span is split evenly across the
			// samples per pixel.
			if (options.getPlanarConfiguration() == 2)
			{
				stripSize /= (long)(options.getSamplesPerPixel() & 65535);
			}
			int index;
			for (index = 0; index < byteCounts.length; index++)
			{
				byteCounts[index] = stripSize;
			}
			// Every strip gets the same estimate, so the last one is trimmed so that its offset
			// plus its count does not pass dataEnd.
			long lastIndex = (long)index - 1;
			if (offsets[(int)lastIndex] + byteCounts[(int)lastIndex] > dataEnd)
			{
				byteCounts[(int)lastIndex] = dataEnd - offsets[(int)lastIndex];
			}
		}
		else
		{
			// Uncompressed strips are exactly scan line size times rows per strip, truncated to 32
			// bits. Example: a 300-byte scan line with 16 rows per strip gives 4800 for every
			// strip.
			Arrays.fill(byteCounts, (computeScanLineSize(options) & 4294967295L) * ((long)TiffRasterConverter.calculateRowsPerStrip(options) & 4294967295L) & 4294967295L);
		}
		options.setStripByteCounts(byteCounts);
	}

	/**
	 * Returns the bytes in one row, rounded up to whole bytes, using only the first
	 * bits-per-sample value; all arithmetic is truncated to 32 bits. It throws
	 * ImageFormatException when bits per sample is missing or empty, or when the YCbCr subsampling
	 * data is unusable.
	 */
	private static long computeScanLineSize(ImageOptions options)
	{
		long size = 0L;
		int[] bitsPerSample = options.getBitsPerSample();
		if (bitsPerSample == null || bitsPerSample.length == 0)
		{
			throw new ImageFormatException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}
		if (options.getPlanarConfiguration() == 1)
		{
			if (options.getPhotometric() == 6)
			{
				// YCbCr: the chroma subsampling (tag 530) changes the scan line size
				TiffDataType tag = options.getTag(530);
				// A missing subsampling tag is treated as a horizontal factor of 2.
				if (tag == null)
				{
					tag = new UnsignedShortArrayTag(530);
					tag.setValue(new int[] { 2 });
				}
				Object value = tag.getValue();
				if (!ObjectConverter.isInstanceOf(value, int[].class))
				{
					throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
				}
				int[] subsamplingValues = ObjectConverter.coerceTo(value, int[].class);
				if (subsamplingValues == null || subsamplingValues.length == 0)
				{
					throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
				}
				int subsampling = subsamplingValues[0];
				if ((subsampling & 65535) == 0)
				{
					throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
				}
				// Counts subsampling blocks across the row, rounding up; a count above the int
				// range is replaced by 0. Example: width 101 and factor 2 give (101 + 1) / 2 = 51
				// blocks.
				long blockCount = (((long)options.getImageWidth() & 4294967295L) + (((long)subsampling & 65535L) - 1)) / ((long)subsampling & 65535L);
				if (blockCount > 2147483647L)
				{
					blockCount = 0L;
				}
				// Luma bytes are blocks times factor times bits, rounded up to bytes: 51 * 2 * 8 =
				// 816 bits, giving (816 + 7) / 8 = 102.
				long scanLine = (((((blockCount & 4294967295L) * ((long)subsampling & 65535L) & 4294967295L) & 4294967295L) * ((long)bitsPerSample[0] & 65535L) & 4294967295L) + 7 & 4294967295L) / 8 & 4294967295L;
				// Adds two chroma sample sets of scanLine / factor each, so 102 + 2 * 51 = 204
				// bytes in the example above.
				return (scanLine & 4294967295L) + (2 * ((scanLine & 4294967295L) / ((long)subsampling & 65535L) & 4294967295L) & 4294967295L) & 4294967295L;
			}
			else
			{
				// Interleaved (chunky) pixels carry every sample in the row, whereas the planar
				// branch below counts one sample per pixel because each plane is stored on its
				// own.
				size = ((long)options.getImageWidth() & 4294967295L) * ((long)options.getSamplesPerPixel() & 65535L) & 4294967295L;
			}
		}
		else
		{
			size = (long)options.getImageWidth() & 4294967295L;
		}
		size = (size & 4294967295L) * ((long)bitsPerSample[0] & 65535L) & 4294967295L;
		// Rounds bits up to whole bytes, for example 100 pixels * 3 samples * 8 bits = 2400 bits,
		// which gives 300 bytes.
		return (size + 7 & 4294967295L) / 8 & 4294967295L;
	}

	@Override
	public final Bitmap load(OffsetStream stream, LoadOptions2 loadOptions)
	{
		// The reader is chosen from the unsigned short read by readUShortFromStream, and the same
		// stream is then decoded by loadImage.
		TiffReader reader = TiffReaderFactory.create(stream, TiffReader.readUShortFromStream(stream));
		return loadImage(stream, loadOptions, reader);
	}

	public static Bitmap loadImage(OffsetStream stream, LoadOptions2 loadOptions, TiffReader reader)
	{
		TiffImage[] pages = readPages(stream, reader, loadOptions);
		// An 8-byte offset size is the only test for the BigTiff wrapper; any other size yields
		// MultiPageTiffImage.
		boolean isBigTiff = new ValueSizeReader(reader).getOffsetSize() == 8;
		if (isBigTiff)
		{
			return new BigTiffImage(pages);
		}
		return new MultiPageTiffImage(pages);
	}

	/**
	 * Each pass reads the pointer stored at offset to reach the next directory. The loop ends when
	 * that pointer is 0, when it is at or past the reader length, or when a directory has no tags.
	 * A RuntimeException on any page aborts the whole read.
	 */
	private static TiffImage[] readPages(OffsetStream streamContainer, TiffReader tiffReader, LoadOptions2 loadOptions)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}
		ValueSizeReader sizeInfo = new ValueSizeReader(tiffReader);
		ObjectList<TiffImage> objectList = new ObjectList<TiffImage>();
		byte[] rastArr = null;
		try
		{
			// The first pass reads the pointer to the first directory from this header position.
			long offset = (long)sizeInfo.getFirstOffsetPosition() & 0xFFL;
			do
			{
				offset = tiffReader.readUInt32Offset(offset);
				if (offset >= tiffReader.getLength())
				{
					break;
				}
				if (offset > 0)
				{
					// Lenient mode is used while the directory entries are parsed, and the finally
					// block restores strict mode even when parsing throws.
					tiffReader.setThrowExceptions(false);
					DecodeResult.DirectoryInfo directory;
					try
					{
						directory = DecodeResult.readDirectory(tiffReader, loadOptions, offset);
					}
					finally
					{
						tiffReader.setThrowExceptions(true);
					}

					ImageOptions options = TiffOptionsFactory.createOptions(tiffReader, directory.tags);
					options.setByteOrder(sizeInfo.getByteOrder());
					DecodeResult.ExifInfo result = DecodeResult.readExifInfo(directory.tags, tiffReader, offset, loadOptions);
					XmpMetadata pathResources = DecodeResult.readXmp(directory.tags);
					long ifdOffset = offset;
					// Moves offset past the entry count and the entries to the next-directory
					// pointer. Example: a directory at 8 with 10 entries of 12 bytes and a 2-byte
					// count gives 130. That position feeds setStripCounts and the next iteration's
					// read.
					offset += (sizeInfo.getEntrySize() & 0xFF) * directory.entryCount + (sizeInfo.getEntryCountSize() & 0xFF);
					setStripCounts(options, tiffReader, ifdOffset, offset);
					if (directory.tags.length == 0)
					{
						break;
					}
					int height = (int)options.getImageLength();
					int width = (int)options.getImageWidth();
					// The one-element holder passes the previous page's raster array in and lets
					// extractRasterData replace it, so rastArr carries over from page to page.
					byte[][] rasterHolder = { rastArr };
					DecodeResult.extractRasterData(directory.tags, rasterHolder);
					rastArr = rasterHolder[0];
					// Compressions the codec cannot decode are read through the generic raster loader
					boolean useRasterFallback = options.isTagPresent(259) && !DecodeResult.supportedCompressions.contains(options.getCompression());
					if (useRasterFallback)
					{
						// The current list size is the index of this page, which selects the
						// matching frame in the generic decoder.
						objectList.addItem(readRawPage(streamContainer, loadOptions, directory.tags, tiffReader, objectList.size(), width, height));
					}
					else
					{
						// The writer gets its own ImageOptions instance built from options, and
						// TiffImage.create receives options.
						ImageOptions imageOptions = new ImageOptions(options);
						TiffPageWriter output = new TiffPageWriter(imageOptions, width, height, streamContainer.getBaseStream(), loadOptions);
						TiffDataApplier.applyTiffData(output.getCodec(), null, rastArr, directory.tags);
						TiffImage image = TiffImage.create(options, width, height, output);
						// Links the writer back to the image it fills.
						output.setImageInfo(image);

						if (result.hasExif())
						{
							ExifData exif = new ExifData();
							exif.setExifTags(result.getExifTags());
							exif.setGpsTags(result.getGpsTags());
							exif.setInteropTags(result.getInteropTags());
							// Exif is marked big-endian only for the "MM" (19789) byte order.
							exif.setBigEndian(sizeInfo.getByteOrder() == 19789);
							image.setExif(exif);
						}
						image.setPathResources(pathResources);
						objectList.addItem(image);
					}
				}
			}
			while (offset > 0);
		}
		catch (RuntimeException ex)
		{
			// Any runtime failure, including a failure in a later page, discards the pages already
			// read and surfaces only the message in a DecodeException.
			throw new DecodeException(StringHelper.concatAll(new String[] { "Unable to read file. Exception: ", ex.getMessage() }));
		}

		return (TiffImage[])objectList.toArray(new TiffImage[0]);
	}

	/**
	 * Decodes page pageIndex with a generic RasterImage and stores it as uncompressed 8-bit RGB.
	 * The page keeps the raster's resolution and size. If the frame does not exist or decoding
	 * throws a RuntimeException, it returns an empty page built from the directory tags with the
	 * tag width and height.
	 */
	private static TiffImage readRawPage(OffsetStream streamContainer, LoadOptions2 loadOptions, TiffDataType[] tags, TiffDataReader dataReader, int pageIndex, int width, int height)
	{
		try
		{
			// The lock on the stream's sync root serialises use of the shared base stream while
			// the RasterImage reads from it.
			synchronized (streamContainer.getSyncRoot())
			{
				RasterImage rasterImage = new RasterImage(streamContainer.getBaseStream());
				try
				{
					if (rasterImage.getFrameCount(FrameDimension.getPage()) > pageIndex)
					{
						rasterImage.setActiveFrame(FrameDimension.getPage(), pageIndex);
						ImageOptions options = TiffOptionsFactory.createOptions(dataReader, tags);
						// The rendered pixels are written uncompressed as three 8-bit RGB samples,
						// so these settings override whatever the directory declared.
						options.setPhotometric(2);
						options.setCompression(1);
						options.setXResolution(new TiffRational(ObjectConverter.toUInt32(rasterImage.getHorizontalResolution()), 1L));
						options.setYResolution(new TiffRational(ObjectConverter.toUInt32(rasterImage.getVerticalResolution()), 1L));
						options.setBitsPerSample(new int[] { 8, 8, 8 });
						final TiffImage tiffImage = new TiffImage(options, rasterImage.getWidth(), rasterImage.getHeight());
						ImageRenderer.processRectangle(new Rectangle2(0, 0, rasterImage.getWidth(), rasterImage.getHeight()), new RasterSource(rasterImage, tiffImage), loadOptions);
						return tiffImage;
					}
				}
				finally
				{
					// The raster image is disposed on every path, including the early fall-through
					// and exceptions.
					rasterImage.dispose();
				}
			}
		}
		catch (RuntimeException ex)
		{
			// Fall back to a page built from the directory tags only
		}
		// This point is reached when the frame count is too small or decoding failed; the page
		// then holds only tag-derived options.
		ImageOptions fallbackOptions = TiffOptionsFactory.createOptions(dataReader, tags);
		return new TiffImage(fallbackOptions, width, height);
	}


	/**
	 * Adapts a RasterImage to ImageLoader so that ImageRenderer can pull rectangles of ARGB pixels
	 * and store them into the target TiffImage, with four bytes per pixel throughout.
	 */
	private static class RasterSource implements ImageLoader
	{
		private final RasterImage reader;
		private final TiffImage image;

		RasterSource(RasterImage rasterImage, TiffImage image)
		{
			this.reader = rasterImage;
			this.image = image;
		}

		@Override
		public final PixelDataFormat getPixelFormat()
		{
			return image.getPixelFormat();
		}

		@Override
		public final void setPixelFormat(PixelDataFormat pixelFormat)
		{
			// The pixel format is fixed to the target image's format, so changing it is rejected.
			throw new NotSupportedException2();
		}

		@Override
		public void readPixels(Rectangle2 rectangle)
		{
			// Reads one packed ARGB int per pixel of the requested rectangle and saves it into the
			// image at the same rectangle.
			int[] dst = new int[rectangle.getWidth() * rectangle.getHeight()];
			RasterPixelReader.readArgb(reader, dst, rectangle);
			image.savePixels(rectangle, dst);
		}


		@Override
		public long getRectSize(Rectangle2 rectangle)
		{
			// The first factor is a long, so the product does not overflow int: a 1000 x 1000
			// rectangle gives 4,000,000 bytes.
			return (long)4L * rectangle.getWidth() * rectangle.getHeight();
		}

		@Override
		public long getRowSize(Rectangle2 rectangle)
		{
			return 4L * rectangle.getWidth();
		}

		@Override
		public long getBytesPerPixel()
		{
			return 4L;
		}
	}
}
