/*
 * Parses TIFF-structured byte streams. It checks the byte-order mark and the magic number 42,
 * wraps the stream in a ByteSource of that byte order, and then walks image file directories
 * (IFDs) made of 12-byte entries. readExifData reads the first IFD and the sub-directories it
 * points to into an ExifData. readImages follows the chain of next-IFD offsets and builds one
 * TiffFrame per directory, repairing missing strip byte counts and rejecting unlisted compression
 * values. readIfd is the shared entry parser, and readSubDirectories and readSubIfd resolve
 * pointer tags while restoring the stream position; because reads move the shared ByteSource
 * position, most steps seek explicitly before reading.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.exif;

import com.belvovio.metadata.internal.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.psd.internal.tiff.ExifTagRecord;
import com.belvovio.metadata.internal.imaging.psd.internal.tiff.TiffDataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffImage;
import com.belvovio.metadata.internal.imaging.psd.internal.tiff.TiffUtils;
import com.belvovio.metadata.internal.imaging.psd.internal.tiffenums.TiffCompressions;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.LongRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.IntRecord;
import com.belvovio.metadata.internal.imaging.psd.internal.imaging.BigEndianBitConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BlockWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.imaging.psd.internal.imaging.ImageContainer;
import com.belvovio.metadata.internal.imaging.psd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.imaging.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.imaging.psd.internal.streams.ByteSourceFactory;
import com.belvovio.metadata.internal.imaging.psd.internal.streams.ByteSourceWrapper;
import com.belvovio.metadata.internal.imaging.psd.internal.imageexceptions.ExifInvalidException;
import com.belvovio.metadata.internal.imaging.psd.internal.imageexceptions.ImageLoadException;
import com.belvovio.metadata.internal.imaging.psd.internal.tiffexceptions.TiffImageException;
import com.belvovio.metadata.internal.imaging.psd.internal.exifdata.ExifData;
import com.belvovio.metadata.internal.imaging.psd.internal.exifdata.TiffMetadataTags;
import com.belvovio.metadata.internal.imaging.psd.internal.decoders.JpegDecoder;
import com.belvovio.metadata.internal.imaging.psd.internal.decoders.TagEntriesDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;
import com.belvovio.metadata.internal.imaging.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.imaging.psd.internal.runtime.Operators;
import com.belvovio.metadata.internal.imaging.psd.system.EnumUtils;
import com.belvovio.metadata.internal.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.psd.system.io.Stream2;

import java.util.HashSet;
import java.util.Set;

/**
 * EXIF image metadata (tags) reader
 */
public class ExifReader
{
	/**
	 * Compression values that readImageFrames accepts. The static block sorts the list because
	 * that check uses binarySearch, which needs ascending order.
	 */
	private static final GenericList<Integer> supportedCompressions = new GenericList<Integer>();

	static {
		supportedCompressions.addItem(5);
		supportedCompressions.addItem(3);
		supportedCompressions.addItem(2);
		supportedCompressions.addItem(4);
		supportedCompressions.addItem(7);
		supportedCompressions.addItem(1);
		supportedCompressions.addItem(0x80B2);
		supportedCompressions.addItem(8);
		supportedCompressions.addItem(6);
		supportedCompressions.addItem(0x8005);
		// Sorting must come after all additions; a value added later without re-sorting could be
		// missed by binarySearch.
		supportedCompressions.sort();
	}

	/**
	 * Reads the EXIF metadata
	 * 
	 * @param input
	 *            The input stream.
	 * @return Parsed EXIF data
	 * @exception ImageLoadException
	 *                Thrown when the byte order or the EXIF header is unknown
	 */
	public static ByteSource readExif( Stream2 input)
	{
		ByteSource result = null;
		byte[] header = new byte[4];
		// Reads the 2-byte byte-order mark followed by the 2-byte magic number.
		input.read(header, 0, 4);
		short byteOrder = (short) ByteArrayConverter.readInt32(header, 0);
		int intByteOrder = 0;
		int[] intByteOrderVar = new int[1];
		intByteOrderVar[0] = intByteOrder;
		// Passing true makes an unrecognised mark throw, so success is always true once this call
		// returns. The one-element array carries the detected order back out.
		boolean success = detectByteOrder(byteOrder,true, intByteOrderVar);
		intByteOrder = intByteOrderVar[0];
		if (success)
		{
			short value;
			// 19789 is 0x4D4D, the value detectByteOrder assigns for the big-endian mark, so only
			// that case reads the magic number big-endian.
			if (intByteOrder == 19789)
			{
				value = BigEndianBitConverter.toInt16(header, 2);
			} else
			{
				value = (short) ByteArrayConverter.readInt32(header, 2);
			}
			// 42 is the TIFF magic number; any other value throws.
			if (value != 42)
			{
				throw new ImageLoadException("The EXIF header is unknown. Probably it is not a EXIF data format.");
			}
			// Steps back over the 4 header bytes so the ByteSource created next begins at the
			// header rather than after it.
			input.setPosition(input.getPosition() - 4);
			result = ByteSourceFactory.create(input, intByteOrder);
		}

		return result;
	}

	/**
	 * Maps a raw 16-bit mark to 0x4949 or 0x4D4D and returns it through intByteOrder[0]. Any other
	 * value stores 0 and returns false, or throws ImageLoadException when throwIfUnknown is set.
	 */
	public static boolean detectByteOrder(short byteOrder,boolean throwIfUnknown, int[] intByteOrder)
	{
		boolean result = true;
		if (byteOrder == (short) 0x4949)
		{
			intByteOrder[0] = 0x4949;
		} else if (byteOrder == (short) 0x4D4D)
		{
			intByteOrder[0] = 0x4d4d;
		} else
		{
			intByteOrder[0] = 0;
			result = false;
			if (throwIfUnknown)
			{
				throw new ImageLoadException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
			}
		}

		return result;
	}

	/**
	 * Same header check as readExif, but with throwIfUnknown false a bad mark or magic number
	 * yields null instead of an exception. On success it seeks to position 0 rather than back 4
	 * bytes, so the header is taken to start the stream.
	 */
	public static ByteSource readTiff( Stream2 input,
			boolean throwIfUnknown)
	{
		ByteSource result = null;
		byte[] header = new byte[4];
		input.read(header, 0,4);
		short byteOrder = (short) ByteArrayConverter.readInt32(header, 0);
		int intByteOrder = 0;
		int[] intByteOrderVar = new int[1];
		intByteOrderVar[0] = intByteOrder;
		boolean success = detectByteOrder(byteOrder,throwIfUnknown, intByteOrderVar);
		intByteOrder = intByteOrderVar[0];
		if (success)
		{
			short value;
			if (intByteOrder == 19789)
			{
				value = BigEndianBitConverter.toInt16(header, 2);
			} else
			{
				value = (short) ByteArrayConverter.readInt32(header, 2);
			}
			boolean result2 = true;
			if (value != 42)
			{
				result2 = false;
				if (throwIfUnknown)
				{
					throw new ImageLoadException("The tiff header is unknown. Probably it is not a tiff file format.");
				}
			}
			if (result2)
			{
				input.seek(0, 0);
				result = ByteSourceFactory.create(input, intByteOrder);
			}
		}

		return result;
	}

	/**
	 * Reads .tiff file
	 * 
	 * @param input
	 *            Input stream
	 * @param basicLoadOptions
	 *            Load options; may be null.
	 * @return TIFF data (pages)
	 * @throws ImageLoadException
	 */
	public ImageContainer readImages(BoundedStream input,
			LoadOptions basicLoadOptions)
	{
		// readTiff is called with true, so it throws instead of returning null, and
		// readImageFrames always receives a ByteSource.
		TiffFrame[] frames = readImageFrames(readTiff(input.getStream(),true), basicLoadOptions);
		return new TiffImage(frames);
	}

	/**
	 * Reads the first IFD's tags and the sub-IFDs they point to. Returns null when the first IFD
	 * offset is 0, or when that IFD has no entries and no sub-directory was found.
	 */
	static ExifData readExifData( ByteSource data)
	{
		// Position 4 holds the offset of the first IFD, right after the byte-order mark and the
		// magic number.
		data.seek(4,0);
		BlockWriter blockWriter = null;
		long baseOffset = data.readUInt32() & 0xffffffffL;
		ExifData exif = null;
		if (baseOffset > 0)
		{
			long ifdPosition = data.seek(baseOffset,0);
			// Parse primary tags first
			ExifTagRecord[] captions = readEntries(data);
			// Skips the 2-byte entry count and 12 bytes per entry to reach the next-IFD offset; an
			// IFD at 8 with 10 entries puts it at 8 + 2 + 120 = 130. readEntries throws on a bad
			// entry, so captions.length equals the declared count here.
			data.seek(ifdPosition + captions.length * 12 + 2,0);
			int intImageStartOffset = Operators.castToInt(Long.valueOf(data.readUInt32()), 10);
			// read thumbnail
			if (intImageStartOffset != 0)
			{
				data.seek(intImageStartOffset,0);
				ExifTagRecord[] thumbEntries = readEntries( data);
				boolean isJpegThumb = false;
				long jpegThumbOffset = 0L;
				long jpegThumbLength = 0L;
				// Scans the second IFD for the JPEG compression marker (tag 0x103 with value 6)
				// and for the JPEG offset and length tags. A later duplicate tag overwrites an
				// earlier one.
				for (int i = 0; i < thumbEntries.length; i++)
				{
					// Compression == JPEG
					if (Operators.castToUInt16(Integer.valueOf(thumbEntries[i].getTagId()), 8) == 0x103 && Operators.castToUInt16(Integer.valueOf(((IntRecord) thumbEntries[i]).getValues()[0]), 8) == 6)
					{
						isJpegThumb = true;
					}
					if (Operators.castToUInt16(Integer.valueOf(thumbEntries[i].getTagId()), 8) == 0x201) // JPEG Offset
					{
						jpegThumbOffset = ((LongRecord) thumbEntries[i]).getValues()[0];
					}
					if (Operators.castToUInt16(Integer.valueOf(thumbEntries[i].getTagId()), 8) == 0x202) // JPEG Length
					{
						jpegThumbLength = ((LongRecord) thumbEntries[i]).getValues()[0];
					}
				}
				// The thumbnail bytes are read only when all three were found, the length fits an
				// int-sized array, and offset plus length stays within the data.
				if (isJpegThumb && Operators.castToLong(Long.valueOf(jpegThumbOffset), 10) > 0 && Operators.castToLong(Long.valueOf(jpegThumbLength), 10) > 0
						&& (jpegThumbLength & 0xffffffffL) <= Integer.MAX_VALUE
						&& (jpegThumbOffset & 0xffffffffL) + (jpegThumbLength & 0xffffffffL) <= data.getLength())
				{
					data.seek(jpegThumbOffset & 0xffffffffL,0);
					byte[] jpgData = new byte[(int) (jpegThumbLength & 0xffffffffL)];
					data.read(jpgData, 0, Operators.castToInt(Long.valueOf(jpegThumbLength), 10));
				}
			}
			// Passing baseOffset lets readSubIfd recognise a pointer back to this same IFD. With
			// null options, any invalid entry in a sub-IFD throws.
			ImageDirectories subDirs = readSubDirectories(captions, data, baseOffset, null);
			if (subDirs.hasEntries())
			{
				GenericList<ExifTagRecord> recs = new GenericList<ExifTagRecord>();
				recs.addRange(SystemArray.asList(captions));
				// The identity check keeps the primary entries from being appended twice when a
				// pointer led back to them.
				if (subDirs.getMainEntries() != null && subDirs.getMainEntries() != captions)
				{
					recs.addRange(SystemArray.asList(subDirs.getMainEntries()));
				}
				exif = new ExifData();
				exif.setPrimaryRecords(recs.toArray(new ExifTagRecord[0]));
				exif.setSecondaryRecords(subDirs.getExifEntries());
				exif.setTrailerRecords(subDirs.getGpsEntries());
				exif.setBlockWriter(blockWriter);
			} else if (captions.length > 0)
			{
				exif = new ExifData();
				exif.setPrimaryRecords(captions);
				exif.setBlockWriter(blockWriter);
			}
		}

		return exif;
	}

	/**
	 * Finds the last entry whose tag equals subType by searching backward. If that entry holds a
	 * single value or is a LongRecord, its first value is an absolute offset to another IFD.
	 * Returns the same entries array when the offset equals entryOffset and the parsed sub-IFD
	 * otherwise. Returns null when the tag is absent, has several non-long values, or points past
	 * the data; only the last match is examined.
	 */
	private static ExifTagRecord[] readSubIfd(ExifTagRecord[] entries,ByteSource data, long entryOffset, int subType, LoadOptions options)
	{
		ExifTagRecord[] subifdEntries = null;
		for (int i = entries.length - 1; i >= 0; i--)
		{
			if (Operators.castToUInt16(Integer.valueOf(entries[i].getTagId()), 8) == Operators.castToUInt16(Integer.valueOf(subType), 8))
			{
				ExifTagRecord entry = entries[i];
				if (Operators.castToLong(Long.valueOf(entry.getCount()), 10) == 1 || ObjectUtils.getType(entry) == Operators.typeOf(LongRecord.class))
				{
					long subifdOffset = Operators.cast(entries[i].getValue(), long[].class)[0] & 0xffffffffL;
					if (subifdOffset <= data.getLength())
					{
						if (subifdOffset == entryOffset)
						{
							subifdEntries = entries;
						}
						else
						{
							// Saves and restores the position so the nested read leaves the
							// caller's stream position unchanged.
							long nestedStreamPos = data.getPosition();
							data.seek(subifdOffset,0);
							subifdEntries = readIfd(data, options).entries;
							data.seek(nestedStreamPos,0);
						}
					}
				}
				break;
			}
		}
		return subifdEntries;
	}

	/**
	 * Resolves the two pointer tags that the code files as the EXIF (0x8769) and GPS (0x8825)
	 * sub-directories. If either points back at entryOffset, the IFD's own entries become the main
	 * entries instead.
	 */
	private static ImageDirectories readSubDirectories(ExifTagRecord[] entries, ByteSource data, long entryOffset, LoadOptions options)
	{
		ImageDirectories subDirs = new ImageDirectories();
		ExifTagRecord[] subRecords = readSubIfd(entries, data, entryOffset, 0x8769, options);
		if (subRecords != null)
		{
			if (subRecords == entries)
			{
				subDirs.setMainEntries(subRecords);
			}
			else
			{
				subDirs.setExifEntries(subRecords);
			}
		}
		subRecords = readSubIfd(entries, data, entryOffset, 0x8825, options);
		if (subRecords != null)
		{
			if (subRecords == entries)
			{
				subDirs.setMainEntries(subRecords);
			}
			else
			{
				subDirs.setGpsEntries(subRecords);
			}
		}
		return subDirs;
	}

	/**
	 * Uses null options, so the first invalid entry throws instead of truncating. copy() copies
	 * only the reference, so the returned array is the one readIfd built.
	 */
	public static ExifTagRecord[] readEntries(ByteSource data)
	{
		return readIfd(data, null).copy().entries;
	}

	/**
	 * Reads a 16-bit entry count followed by that many 12-byte entries. entryCount keeps the
	 * declared count even when recovery truncates entries, which matters because readImageFrames
	 * uses it to locate the next-IFD offset.
	 */
	private static IfdBlock readIfd(ByteSource data, LoadOptions options)
	{
		long entryCount = Operators.castToLong(Integer.valueOf(data.readUInt16()), 8);
		long entryPos = data.getPosition();
		ExifTagRecord[] entries = new ExifTagRecord[(int) Operators.castToLong(Long.valueOf(entryCount), 10)];
		for (int i = 0; i < Operators.castToLong(Long.valueOf(entryCount), 10); i++)
		{
			// Seeks to each entry's slot before reading, so every entry starts 12 bytes after the
			// previous one wherever the last read left the stream.
			data.seek(entryPos,0);
			try
			{
				entries[i] = ExifTagRecord.read(data);
				entryPos += 12;
			} catch (ExifInvalidException ex)
			{
				// Recovery applies only when options are given with a non-zero recovery mode. The
				// entries already read are then kept and the rest of the IFD is dropped.
				if (options == null || options.getRecoveryMode() == 0)
				{
					throw ex;
				}
				// keep the entries read so far
				ExifTagRecord[] partRecords = new ExifTagRecord[i];
				System.arraycopy(entries, 0, partRecords, 0, i);
				entries = partRecords;
				break;
			}
		}
		IfdBlock result = new IfdBlock();
		result.entryCount = entryCount & 0xffffffffL;
		result.entries = entries;

		return result;
	}

	/**
	 * Stores the value of the first 0x015B tag into jpegTables[0]. When none is found the slot is
	 * left unchanged, so readImageFrames carries tables from an earlier IFD forward to later
	 * frames.
	 */
	private static void readJpegTables(ExifTagRecord[] entries, byte[][] jpegTables)
	{
		for (ExifTagRecord entry : entries)
		{
			if (Operators.castToUInt16(Integer.valueOf(entry.getTagId()), 8) == 0x015B)
			{
				jpegTables[0] = Operators.cast(entry.getValue(), byte[].class);
				return;
			}
		}
	}

	/**
	 * Recalculates the StripByteCounts when the strip offsets are set but the
	 * byte counts are missing or zero
	 * 
	 * @param options
	 *            TIFF frame options
	 * @param data
	 *            ByteSource
	 * @param imgFileStart
	 *            Image file start
	 * @param imageDataStart
	 *            Image data start
	 */
	private static void fixStripOffsets(TiffOptions options,
			ByteSource data, long imgFileStart, long imageDataStart)
	{
		ExifTagRecord[] exifData = options.getEntries();
		long exifDataLength = Operators.castToLong(Integer.valueOf(exifData.length), 9);
		long[] stripByteCounts = options.getStripByteCounts();
		long[] stripOffsets = options.getStripOffsets();

		boolean recalcByteCounts = false;
		// Recalculation runs only when the first strip offset is non-zero and the byte counts are
		// absent or start with 0. An empty non-null counts array is left alone.
		if (stripOffsets != null && stripOffsets.length > 0 && Operators.castToLong(Long.valueOf(stripOffsets[0]), 10) != 0 && (stripByteCounts == null || stripByteCounts.length > 0 && Operators.castToLong(Long.valueOf(stripByteCounts[0]), 10) == 0))
		{
			recalcByteCounts = true;
		}

		if (recalcByteCounts)
		{
			if (stripByteCounts == null)
			{
				stripByteCounts = new long[stripOffsets.length];
			}
			// The caller leaves the stream at imageDataStart, the next-IFD offset, so this reads
			// that offset as an end bound for the image data. The seek that follows restores the
			// position.
			long realEof = data.readUInt32();
			data.seek(imageDataStart,0);
			// A zero offset (last IFD) or one past the data falls back to the data length.
			if (Operators.castToLong(Long.valueOf(realEof), 10) == 0 || Operators.castToLong(Long.valueOf(realEof), 10) > data.getLength())
			{
				realEof = Operators.castToLong(Long.valueOf(data.getLength()), 11);
			}

			if (options.getCompression() != 1)
			{
				// Estimates where image data starts: IFD start + 2-byte count + 12 bytes per entry
				// + 4-byte next offset + each entry's getDataSize(). For an IFD at 8 with 10
				// entries and 40 data bytes, that is 8 + 2 + 120 + 4 + 40 = 174, and with realEof
				// 1174 each strip gets 1000.
				long dataLength = Operators.castToLong(Long.valueOf(
						Operators.castToLong(Long.valueOf(
								Operators.castToLong(Long.valueOf(
										Operators.castToLong(Long.valueOf(
												Operators.castToLong(Long.valueOf(imgFileStart), 11)),
												10) + Operators.castToLong(Long.valueOf(2L), 10)),
										10) + Operators.castToLong(Long.valueOf(
												Operators.castToLong(Long.valueOf(exifDataLength), 10) * Operators.castToLong(Integer.valueOf(12), 9)),
												10)),
								10) + 4L),
						10);

				for (ExifTagRecord entry : exifData)
				{
					dataLength = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(dataLength), 10) + Operators.castToLong(Long.valueOf(entry.getDataSize()), 10)), 10);
				}
				long estimatedImageDataLength = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(realEof), 10) - Operators.castToLong(Long.valueOf(dataLength), 10)), 10);
				// Planar configuration 2 splits the estimate across samples per pixel; 1000 with 3
				// samples gives 333 by integer division.
				if (options.getPlanarConfiguration() == 2) // planar
				{
					estimatedImageDataLength = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(estimatedImageDataLength), 10) / Operators.castToLong(Integer.valueOf(options.getSamplesPerPixel()), 8)), 10);
				}

				// Every strip receives the same estimate, and then only the last strip is clipped
				// so it ends at realEof.
				for (int i = 0; i < stripByteCounts.length; i++)
				{
					stripByteCounts[i] = estimatedImageDataLength;

				}
				int lastIndex = stripByteCounts.length - 1;
				if (Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(stripOffsets[lastIndex]), 10) + Operators.castToLong(Long.valueOf(stripByteCounts[lastIndex]), 10)), 10) > Operators.castToLong(Long.valueOf(realEof), 10))
				{
					stripByteCounts[lastIndex] = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(realEof), 10) - Operators.castToLong(Long.valueOf(stripOffsets[lastIndex]), 10)), 10);
				}
			} else
			{
				// For compression value 1, each strip count is the estimated scan line size times
				// bytes per pixel.
				long scanLineSize = estimateScanLineSize(options);
				long bytesPerPixel = Operators.castToLong(Integer.valueOf(TiffUtils.getBytesPerPixel(options)), 9);
				for (int i = 0; i < stripByteCounts.length; i++)
				{
					stripByteCounts[i] = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(scanLineSize), 10) * Operators.castToLong(Long.valueOf(bytesPerPixel), 10)), 10);
				}
			}
			options.setStripByteCounts(stripByteCounts);
		}
	}

	/**
	 * Returns a scan line size in bytes using only bitsPerSample[0]. Throws TiffImageException
	 * when bits per sample is missing or empty, or when the YCbCr subsampling tag is not an int
	 * array, is empty, or is zero.
	 */
	private static long estimateScanLineSize(TiffOptions options)
	{
		int[] bitsPerSample = options.getBitsPerSample();
		if (bitsPerSample == null || bitsPerSample.length == 0)
		{
			throw new TiffImageException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}
		long scanLineSize;
		if (options.getPlanarConfiguration() == 1) // chunky
		{
			if (options.getPhotometric() == 6) // YCbCr
			{
				ExifTagRecord ycbcrSubsamplingTag = options.getEntry(0x212); // YcbcrSubSampling
				// When the tag is absent, a horizontal subsampling of 2 is assumed.
				if (ycbcrSubsamplingTag == null)
				{ // default
					ycbcrSubsamplingTag = new IntRecord(0x212);
					ycbcrSubsamplingTag.setValue(new int[] { 2 });
				}
				if (!Operators.is(ycbcrSubsamplingTag.getValue(), int[].class))
				{
					throw new TiffImageException(
							"Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
				}
				int[] ycbcrSubsamplingValues = Operators.cast(ycbcrSubsamplingTag.getValue(), int[].class);
				if (ycbcrSubsamplingValues.length == 0)
				{
					throw new TiffImageException(
							"Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
				}
				int horSubsampling = ycbcrSubsamplingValues[0];
				if (Operators.castToUInt16(Integer.valueOf(horSubsampling), 8) == 0)
				{
					throw new TiffImageException(
							"Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
				}
				long yRequiredBits = options.getWidth() & 0xffffffffL;
				// Ceiling division of the width by the horizontal subsampling; a result above
				// Integer.MAX_VALUE is replaced with 0.
				yRequiredBits = (yRequiredBits + ((horSubsampling & 0xffffL) - 1L)) / (horSubsampling & 0xffffL);
				if (yRequiredBits > Integer.MAX_VALUE)
				{
					yRequiredBits = 0;
				}
				// Converts the luma samples to bytes, rounding up. For width 100, subsampling 2
				// and 8 bits: 50 * 2 * 8 = 800 bits, and (800 + 7) / 8 = 100 bytes.
				yRequiredBits = Operators.castToLong(Long.valueOf(
						Operators.castToLong(Long.valueOf(
								Operators.castToLong(Long.valueOf(
										Operators.castToLong(Long.valueOf(
												Operators.castToLong(Long.valueOf(
														Operators.castToLong(Long.valueOf(
																Operators.castToLong(Long.valueOf(yRequiredBits), 11)),
																10) * Operators.castToLong(Integer.valueOf(horSubsampling), 8)),
														10)),
												10) * Operators.castToLong(Integer.valueOf(bitsPerSample[0]), 8)),
										10) + 7L),
								10) / 8L),
						10); // Floor((x + 7) / 8)

				// Adds two chroma parts of yRequiredBits / subsampling bytes each, giving 100 + 2
				// * 50 = 200 for the example above. This branch returns bytes directly and skips
				// the bit-to-byte conversion at the end.
				return Operators.castToLong(Long.valueOf(
									Operators.castToLong(Long.valueOf(yRequiredBits), 10)
											+ Operators.castToLong(Long.valueOf(
													2L * Operators.castToLong(Long.valueOf(
															Operators.castToLong(Long.valueOf(yRequiredBits), 10)
															/ Operators.castToLong(Integer.valueOf(horSubsampling), 8)),10)),10)),10);
			} else
			{
				// Chunky non-YCbCr lines hold every sample of every pixel, while the planar branch
				// below counts one sample per pixel.
				scanLineSize = Operators.castToLong(Long.valueOf(
								Operators.castToLong(Long.valueOf(options.getWidth()), 10)
										* Operators.castToLong(Integer.valueOf(options.getSamplesPerPixel()), 8)), 10);
			}
		} else
		{
			scanLineSize = options.getWidth();
		}
		// Rounds bits up to whole bytes: width 100 with 3 samples of 8 bits gives 2400 bits, and
		// (2400 + 7) / 8 = 300.
		return Operators.castToLong(Long.valueOf(
				Operators.castToLong(Long.valueOf(
						Operators.castToLong(Long.valueOf(
								Operators.castToLong(Long.valueOf(scanLineSize), 10)
										* Operators.castToLong(Integer.valueOf(bitsPerSample[0]), 8)), 10)
								+ 7L), 10)
				/ 8L), 10); // Floor((x + 7) / 8)
	}

	/**
	 * Follows the next-IFD chain from the offset stored at position 4 and builds one frame per
	 * IFD. It stops when an offset is 0, lies at or past the data end, repeats an offset already
	 * visited, or leads to an IFD with no entries.
	 */
	private TiffFrame[] readImageFrames(ByteSource data, LoadOptions options)
	{
		GenericList<TiffFrame> frames = new GenericList<TiffFrame>();
		byte[] jpegTables = null;
		try
		{
			long imgFileStartAddr;
			long firstIfdOffset = 4;
			// Tracking visited offsets stops a pointer cycle from looping forever.
			Set<Long> visitedIfdOffsets = new HashSet<Long>();
			do
			{
				data.seek(firstIfdOffset,0);
				imgFileStartAddr = data.readUInt32() & 0xffffffffL;
				if (imgFileStartAddr >= data.getLength())
				{
					break;
				}
				// An IFD that was already read must not be read again.
				if (!visitedIfdOffsets.add(imgFileStartAddr))
				{
					break;
				}
				firstIfdOffset = imgFileStartAddr;
				if (imgFileStartAddr > 0)
				{
					data.seek(imgFileStartAddr,0);
					// Buffering is off only while the IFD entries are read, and the finally block
					// turns it back on even if parsing throws.
					data.setBufferingEnabled(false);
					IfdBlock block = new IfdBlock();
					try
					{
						readIfd(data, options).copyTo(block);
					} finally
					{
						data.setBufferingEnabled(true);
					}
					TiffOptions tiffOptions = new TiffOptions(block.entries);
					ImageDirectories subDirs = readSubDirectories(block.entries, data, imgFileStartAddr, options);
					// Uses the declared entry count rather than the possibly truncated entries
					// array, so the next-IFD offset stays correct after recovery.
					firstIfdOffset = firstIfdOffset + block.entryCount * 12 + 2;
					data.seek(firstIfdOffset,0);
					// fixStripOffsets reads the next-IFD offset at the current position and seeks
					// back, so it must run while the stream sits at firstIfdOffset.
					fixStripOffsets(tiffOptions, data, imgFileStartAddr, firstIfdOffset);
					if (block.entries.length <= 0)
					{
						break;
					}
					int height = Operators.castToInt(Long.valueOf(tiffOptions.getHeight()), 10);
					int width = Operators.castToInt(Long.valueOf(tiffOptions.getWidth()), 10);
					// Wraps jpegTables in an array so readJpegTables can replace it; without a
					// tables tag, the previous frame's tables remain.
					byte[][] jpegTablesByRef = new byte[][] { jpegTables };
					readJpegTables(block.entries, jpegTablesByRef);
					jpegTables = jpegTablesByRef[0];
					// Tag 259 is checked only when present, and the binarySearch depends on the
					// list being sorted in the static block.
					if (tiffOptions.hasEntry(259))
					{
						if (supportedCompressions.binarySearch(tiffOptions.getCompression()) < 0)
						{
							throw new NotSupportedException("Unsupported compression type " + EnumUtils.getName(TiffCompressions.class, tiffOptions.getCompression()));
						}
					}
					// The data reader gets its own TiffOptions built from tiffOptions, while the
					// frame keeps the original.
					TiffOptions tiffOptionsClone = new TiffOptions(tiffOptions);
					TiffDataReader dataReader = new TiffDataReader(tiffOptionsClone, width, height, data.getStream(),options);
					// Decoder-specific setup: a JpegDecoder gets the current tables and a
					// TagEntriesDecoder gets the raw entries.
					JpegDecoder jpegInfo = Operators.as(dataReader.getDecoder(),JpegDecoder.class);
					if (jpegInfo != null)
					{
						jpegInfo.setJpegTables(jpegTables);
					}
					if (Operators.is(dataReader.getDecoder(),TagEntriesDecoder.class))
					{
						Operators.as(dataReader.getDecoder(),TagEntriesDecoder.class).setEntries(block.entries);
					}
					TiffFrame frame = new TiffFrame(tiffOptions, width, height, dataReader);
					// process metadata tags if there are any
					if (subDirs.hasEntries())
					{
						TiffMetadataTags metadataTags = new TiffMetadataTags();
						metadataTags.setPrimaryRecords(subDirs.getMainEntries());
						metadataTags.setSecondaryRecords(subDirs.getExifEntries());
						metadataTags.setTrailerRecords(subDirs.getGpsEntries());
						// Metadata is marked dirty when the source is a ByteSourceWrapper.
						metadataTags.setDirty(Operators.is(data,ByteSourceWrapper.class));
						frame.setMetadataTags(metadataTags);
					}
					frames.addItem(frame);
				}
			} while (imgFileStartAddr > 0);
			TiffFrame[] result = new TiffFrame[frames.size()];
			frames.copyToTArray(result, 0);
			return result;
		} catch (RuntimeException ex)
		{
			// Runtime exceptions from parsing are rethrown as ImageLoadException carrying only the
			// original message text.
			throw new ImageLoadException(StringFormatter.concat(new String[] { "Unable to read file. Exception: ", ex.getMessage() }));
		}
	}

	/**
	 * Result of readSubDirectories: the IFD's own entries when a pointer looped back to it, plus
	 * the EXIF and GPS sub-IFDs. Each is null when not found.
	 */
	private static class ImageDirectories
	{
		private ExifTagRecord[] mainEntries;
		private ExifTagRecord[] exifEntries;
		private ExifTagRecord[] gpsEntries;

		public ExifTagRecord[] getMainEntries()
		{
			return mainEntries;
		}

		public void setMainEntries(ExifTagRecord[] value)
		{
			mainEntries = value;
		}

		public ExifTagRecord[] getExifEntries()
		{
			return exifEntries;
		}

		public void setExifEntries(ExifTagRecord[] value)
		{
			exifEntries = value;
		}

		public ExifTagRecord[] getGpsEntries()
		{
			return gpsEntries;
		}

		public void setGpsEntries(ExifTagRecord[] value)
		{
			gpsEntries = value;
		}

		/**
		 * True when any of the three arrays was found, even if that array is empty.
		 */
		public boolean hasEntries()
		{
			return getMainEntries() != null || getExifEntries() != null || getGpsEntries() != null;
		}

		public ImageDirectories()
		{
		
		}	
	}

	/**
	 * Result of readIfd: the parsed entries plus the declared count, which can exceed
	 * entries.length after recovery.
	 */
	private static class IfdBlock extends CloneableValue
	{
		public ExifTagRecord[] entries;

		public long entryCount;

		public IfdBlock()
		{
		}

		/**
		 * Copies references only, so both blocks share the same entries array.
		 */
		public void copyTo(IfdBlock copy)
		{
			copy.entries = entries;
			copy.entryCount = entryCount;
		}

		public IfdBlock copy()
		{
			IfdBlock copy = new IfdBlock();
			copyTo(copy);
			return copy;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean isEqualTo(IfdBlock other)
		{
			// Compares the entries through ObjectUtils.areEqual and compares the declared counts
			// directly.
			return ((ObjectUtils.areEqual(other.entries, entries)) && (other.entryCount == entryCount));
		}

		@Override
		public boolean equals( Object obj)
		{
			if (ObjectUtils.referenceEquals(null, obj))
			{
				return false;
			}
			if (ObjectUtils.referenceEquals(this, obj))
			{
				return true;
			}
			if (!(obj instanceof IfdBlock))
			{
				return false;
			}
			return isEqualTo((IfdBlock) obj);
		}

		/**
		 * Returns the same kind of copy as clone.
		 */
		@Override
		public Object Clone()
		{
			return copy();
		}
	}
}
