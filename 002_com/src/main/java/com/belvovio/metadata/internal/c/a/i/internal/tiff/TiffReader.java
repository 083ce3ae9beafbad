/*
 * Parses TIFF-structured data from a stream. It first checks the byte-order mark and the value 42
 * in the 4-byte header, then builds a TiffStreamReader whose byte order matches that mark.
 * readStrips walks the chain of image file directories from the pointer at offset 4 and turns each
 * one into a TiffFrame with its own loader and codec. It also attaches any EXIF or GPS
 * sub-directories found through readSubIfds and findEntries, while readDirectories does a similar
 * walk limited to the first directory and returns ExifData. All methods share one stream position,
 * so they seek explicitly before reading and restore the position after side trips into
 * sub-directories.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiff;

import com.belvovio.metadata.internal.components.shared.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.components.shared.imaging.internal.codecs.TiffJpegCodec;
import com.belvovio.metadata.internal.components.shared.imaging.internal.codecs.TiffTagAwareCodec;
import com.belvovio.metadata.internal.components.shared.imaging.internal.constants.TiffCompression;
import com.belvovio.metadata.internal.components.shared.imaging.internal.directories.TiffDirectory;
import com.belvovio.metadata.internal.components.shared.imaging.internal.exif.ExifData;
import com.belvovio.metadata.internal.components.shared.imaging.internal.exif.TiffExifData;
import com.belvovio.metadata.internal.components.shared.imaging.internal.formats.ImageFormatException;
import com.belvovio.metadata.internal.components.shared.imaging.internal.loading.ImageLoadException;
import com.belvovio.metadata.internal.components.shared.imaging.internal.loading.TagReadException;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.components.shared.imaging.internal.pixels.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.components.shared.imaging.internal.pixels.Image;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ImageSource;
import com.belvovio.metadata.internal.components.shared.imaging.internal.pixels.LoadOptions;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tagtypes.TiffLongType;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tagtypes.TiffShortType;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffformat.TiffDataType;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffformat.TiffFrame;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffformat.TiffFrameLoader;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffformat.TiffImage;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffformat.TiffStripHelper;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffstreams.TiffBigEndianStreamReader;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffstreams.TiffStreamReader;
import com.belvovio.metadata.internal.components.shared.imaging.internal.tiffstreams.TiffStreamReaderFactory;
import com.belvovio.metadata.internal.components.shared.imaging.system.EnumHelper;
import com.belvovio.metadata.internal.components.shared.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.components.shared.imaging.system.io.Stream2;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no state apart from the shared compression list. Every helper takes the reader and moves
 * its position, so callers must not assume the position is kept unless a method restores it.
 */
public class TiffReader {
	// Compression codes the reader accepts; sorted for the binary search in readStrips
	private static final ObjectList<Integer> supportedCompressions = new ObjectList<Integer>();

	static {
		// Insertion order does not matter because the list is sorted below. Any code added later
		// must also come before the sort call, or binarySearch gives wrong answers.
		supportedCompressions.addItem(5);
		supportedCompressions.addItem(3);
		supportedCompressions.addItem(2);
		supportedCompressions.addItem(4);
		supportedCompressions.addItem(7);
		supportedCompressions.addItem(1);
		supportedCompressions.addItem(32946);
		supportedCompressions.addItem(8);
		supportedCompressions.addItem(6);
		supportedCompressions.addItem(32773);
		supportedCompressions.sort();
	}

	/**
	 * Checks the header of EXIF data embedded in another stream. It reads 4 bytes at the current
	 * position, validates the byte order (throwing on an unknown mark) and the value 42, then
	 * rewinds those 4 bytes. The returned reader therefore starts at the header instead of at
	 * absolute position 0 as in readTiff.
	 */
	public static TiffStreamReader readExif(final Stream2 stream) {
		TiffStreamReader tiffImageInfo = null;
		byte[] testHeader = new byte[4];
		stream.read(testHeader, 0, 4);
		// The int read from the first bytes is cut to its low 16 bits before being compared with
		// the two known marks.
		final short testValue = (short) ByteConverter.toInt32(testHeader, 0);
		final int[] order = { 0 };
		final boolean isValid = readByteOrder(testValue, true, order);
		final int byteOrder = order[0];
		if (isValid) {
			short sfieldValue;
			// Mark 19789 selects big-endian decoding of the second header field; the other
			// accepted mark uses ByteConverter.
			if (byteOrder == 19789) {
				sfieldValue = BigEndianConverter.toInt16(testHeader, 2);
			}
			else {
				sfieldValue = (short) ByteConverter.toInt32(testHeader, 2);
			}
			if (sfieldValue != 42) {
				throw new ImageLoadException("The EXIF header is unknown. Probably it is not a EXIF data format.");
			}
			stream.setPosition(stream.getPosition() - 4L);
			tiffImageInfo = TiffStreamReaderFactory.create(stream, byteOrder);
		}
		return tiffImageInfo;
	}

	/**
	 * Decodes the mark into the one-element byteOrder array, which acts as an output parameter. An
	 * unknown mark stores 0 and then either throws or returns false, depending on ThrowOnError.
	 */
	public static boolean readByteOrder(short testValue,boolean ThrowOnError, int[] byteOrder) {
		boolean isValid = true;
		if (testValue == 18761) {
			byteOrder[0] = 18761;
		} else if (testValue == 19789) {
			byteOrder[0] = 19789;
		} else {
			(byteOrder)[0] = 0;
			isValid = false;
			if (ThrowOnError) {
				throw new ImageLoadException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
			}
		}
		return isValid;
	}

	/**
	 * Runs the same header check as readExif, starting at the stream's current position and
	 * seeking back to absolute 0 on success. With ThrowOnError false, an unknown mark or a second
	 * field other than 42 returns null instead of throwing.
	 */
	public static TiffStreamReader readTiff(final Stream2 stream, final boolean ThrowOnError) {
		TiffStreamReader tiffImageInfo = null;
		byte[] testHeader = new byte[4];
		stream.read(testHeader, 0, 4);
		final short testValue = (short) ByteConverter.toInt32(testHeader, 0);
		final int[] order = { 0 };
		final boolean validByteOrder = readByteOrder(testValue,ThrowOnError, order);
		final int byteOrder = order[0];
		if (validByteOrder) {
			short sfieldValue;
			if (byteOrder == 19789) {
				sfieldValue = BigEndianConverter.toInt16(testHeader, 2);
			} else {
				sfieldValue = (short) ByteConverter.toInt32(testHeader, 2);
			}
			boolean ValidStartBytes = sfieldValue == 42;
			if (!ValidStartBytes && ThrowOnError) {
				throw new ImageLoadException("The tiff header is unknown. Probably it is not a tiff file format.");
			}
			if (ValidStartBytes) {
				stream.seek(0, 0);
				tiffImageInfo = TiffStreamReaderFactory.create(stream, byteOrder);
			}
		}
		return tiffImageInfo;
	}

	/**
	 * Header errors throw here because readTiff is called with ThrowOnError true, so a bad header
	 * never reaches readStrips.
	 */
	public Image readImage(final BoundedStream SourceStream, final LoadOptions options) {
		TiffStreamReader tiffImageInfo = readTiff(SourceStream.getBaseStream(), true);
		TiffFrame[] strips = readStrips(tiffImageInfo, options);
		return new TiffImage(strips);
	}

	/**
	 * Returns null when the pointer at offset 4 is 0, or when the first directory has no entries
	 * and no sub-directories. Otherwise the ExifData holds the first directory's tags plus any
	 * EXIF and GPS entries found through it.
	 */
	static ExifData readDirectories(final TiffStreamReader tiffImageInfo) {
		tiffImageInfo.seek(4L, 0);
		// The pointer is masked to 32 bits so a value with the top bit set stays positive; e.g. a
		// raw value of -1 becomes 4294967295.
		long diroffset = tiffImageInfo.readUInt32() & 4294967295L;
		ExifData Directories = null;
		if (diroffset > 0L) {
			long Old_Position = tiffImageInfo.seek(diroffset, 0);
			TiffDataType[] treeEntries = readEntries(tiffImageInfo);
			// Skips the 2-byte count and 12 bytes per entry to land on the next-directory pointer;
			// e.g. 10 entries move 122 bytes past the position returned by the first seek.
			tiffImageInfo.seek((long) (Old_Position + (12 * treeEntries.length + 2)), 0);
			ImageSource thumb = null;
			// Reads (and discards) the JPEG strip data of the following directory
			int tmpoffset = ObjectConverter.objectToInt(Long.valueOf(tiffImageInfo.readUInt32()), 10);
			if (tmpoffset != 0L) {
				tiffImageInfo.seek((long) tmpoffset, 0);
				TiffDataType[] streams = readEntries(tiffImageInfo);
				boolean yCbCrDetected = false;
				long tmpStripOffSets = 0L;
				long tmpStripByteCounts = 0L;
				for (final TiffDataType fld : streams) {
					// Only the second directory is scanned here. An entry with tag 259 whose first
					// short value is 6 sets the flag, and tags 513 and 514 supply the first offset
					// and byte count, read through the long-valued tag type.
					if (ObjectConverter.objectToUnsignedShort(Integer.valueOf(fld.getTagId()), 8) == 259 && ObjectConverter.objectToUnsignedShort(Integer.valueOf(((TiffShortType) fld).getValues()[0]), 8) == 6) {
						yCbCrDetected = true;
					}

					if (ObjectConverter.objectToUnsignedShort(Integer.valueOf(fld.getTagId()), 8) == 513) {
						tmpStripOffSets = ((TiffLongType) fld).getValues()[0];
					}

					if (ObjectConverter.objectToUnsignedShort(Integer.valueOf(fld.getTagId()), 8) == 514) {
						tmpStripByteCounts = ((TiffLongType) fld).getValues()[0];
					}
				}
				// Both values must be nonzero, the offset must lie within the stream, and the byte
				// count must fit in what remains after it, so the array allocated below cannot
				// exceed the stream length. E.g. with length 5000 and offset 4000, a count of 1001
				// is rejected.
				if (yCbCrDetected && ObjectConverter.objectToUnsignedInt((Object) tmpStripOffSets, 10) > 0L && ObjectConverter.objectToUnsignedInt((Object) tmpStripByteCounts, 10) > 0L
						&& (tmpStripOffSets & 4294967295L) <= tiffImageInfo.getLength()
						&& (tmpStripByteCounts & 4294967295L) <= tiffImageInfo.getLength() - (tmpStripOffSets & 4294967295L)) {
					tiffImageInfo.seek((long) (tmpStripOffSets & 4294967295L), 0);
					byte[] tmpArray = new byte[(int) (tmpStripByteCounts & 4294967295L)];
					tiffImageInfo.read(tmpArray, 0, ObjectConverter.objectToInt((Object) tmpStripByteCounts, 10));
				}
			}
			// Passing null options means a bad tag in a sub-directory is rethrown instead of being
			// trimmed by recovery mode.
			final IfdSet additionalIfds = readSubIfds(treeEntries, tiffImageInfo, diroffset, null);
			ObjectList itree;
			if (additionalIfds.hasEntries()) {
				itree = new ObjectList<>();
				itree.addRange(SystemArray.asList(treeEntries));
				// The reference check keeps the first directory's tags from being added twice when
				// a sub-directory pointer refers back to that same directory.
				if (additionalIfds.getEntries() != null && additionalIfds.getEntries() != treeEntries) {
					itree.addRange(SystemArray.asList(additionalIfds.getEntries()));
				}
				Directories = new ExifData();
				TiffDataType[] array = new TiffDataType[0];
				Directories.setTags((TiffDataType[]) itree.toArray(array));
				Directories.setExifTags(additionalIfds.getExifEntries());
				Directories.setGpsTags(additionalIfds.getGpsEntries());
				Directories.setThumbnail(thumb);
			} else if (treeEntries.length > 0) {
				Directories = new ExifData();
				Directories.setTags(treeEntries);
				Directories.setThumbnail(thumb);
			}

		}
		return Directories;
	}

	/**
	 * Scans from the last entry backward and stops at the first entry with the requested tag,
	 * whether or not it yields a result, so a later duplicate tag hides earlier ones. The entry
	 * needs a count of at least 1 and a long[] value, whose first element is the sub-directory
	 * offset. An offset past the stream end gives null, and an offset equal to the current
	 * directory returns the given array itself. Any other offset is read with readIfd, and the
	 * stream position is then restored.
	 */
	private static TiffDataType[] findEntries(final TiffDataType[] entries, final TiffStreamReader tiffImageInfo, final long offset, final int tagId, final LoadOptions options) {
		TiffDataType[] result = null;
		for (int i = entries.length - 1; i >= 0; --i) {
			if (ObjectConverter.objectToUnsignedShort(Integer.valueOf(entries[i].getTagId()), 8) != ObjectConverter.objectToUnsignedShort((Object) tagId, 8)) {
				continue;
			}
			final TiffDataType entry = entries[i];
			final long noffsets = ObjectConverter.objectToUnsignedInt(Long.valueOf(entry.getCount()), 10);
			if (noffsets >= 1L && entry.getValue() instanceof long[]) {
				final long fOffset = ObjectConverter.coerceTo((Object) entries[i].getValue(), long[].class)[0] & 4294967295L;
				if (fOffset <= tiffImageInfo.getLength()) {
					if (fOffset == offset) {
						result = entries;
					} else {
						final long position = tiffImageInfo.getPosition();
						tiffImageInfo.seek(fOffset, 0);
						result = readIfd(tiffImageInfo, options).entries;
						tiffImageInfo.seek(position, 0);
					}
				}
			}
			break;
		}
		return result;
	}

	/**
	 * Looks up tags 34665 and 34853. A result that is the same array as entries goes into the main
	 * entries slot rather than the EXIF or GPS slot, so callers can tell a self-reference from a
	 * separate sub-directory.
	 */
	private static IfdSet readSubIfds(final TiffDataType[] entries, final TiffStreamReader tiffImageInfo, final long offset, final LoadOptions options) {
		final IfdSet ifdSet = new IfdSet();
		final TiffDataType[] exifEntries = findEntries(entries, tiffImageInfo, offset, 34665, options);
		if (exifEntries != null) {
			if (exifEntries == entries) {
				ifdSet.setEntries(exifEntries);
			} else {
				ifdSet.setExifEntries(exifEntries);
			}
		}
		final TiffDataType[] gpsEntries = findEntries(entries, tiffImageInfo, offset, 34853, options);
		if (gpsEntries != null) {
			if (gpsEntries == entries) {
				ifdSet.setEntries(gpsEntries);
			} else {
				ifdSet.setGpsEntries(gpsEntries);
			}
		}
		return ifdSet;
	}

	public static TiffDataType[] readEntries(final TiffStreamReader tiffImageInfo) {
		// copy() makes a new IfdData but shares the same entries array, so the caller receives the
		// array that readIfd built.
		return readIfd(tiffImageInfo, null).copy().entries;
	}

	/**
	 * Expects the stream to sit at a directory's 16-bit entry count. It reads that many 12-byte
	 * entries and returns them with the declared count, which can exceed entries.length after a
	 * recovery trim.
	 */
	private static IfdData readIfd(final TiffStreamReader tiffImageInfo, final LoadOptions options) {
		final long count = ObjectConverter.objectToUnsignedInt(Integer.valueOf(tiffImageInfo.readUInt16()), 8);
		long dpos = tiffImageInfo.getPosition();
		TiffDataType[] res = new TiffDataType[(int) ObjectConverter.objectToUnsignedInt((Object) count, 10)];

		for (int i = 0; i < ObjectConverter.objectToUnsignedInt((Object) count, 10); ++i) {
			// Seeking back to dpos before every tag keeps entry positions at fixed 12-byte steps,
			// no matter where readTag leaves the stream.
			tiffImageInfo.seek(dpos, 0);
			try {
				res[i] = TiffDataType.readTag(tiffImageInfo);
				dpos += 12L;
			} catch (TagReadException ex) {
				// Without options, or with recovery mode 0, a damaged entry fails the whole read.
				if (options == null || options.getRecoveryMode() == 0) {
					throw ex;
				} else {
					// Recovery mode: keep the entries read so far
					TiffDataType[] trimmedRes = new TiffDataType[i];
					System.arraycopy(res, 0, trimmedRes, 0, i);
					res = trimmedRes;
					break;
				}
			}
		}

		final IfdData ifd = new IfdData();
		// Masking keeps the count unsigned. readStrips uses this declared count, not the trimmed
		// length, to find the next-directory pointer.
		ifd.entryCount = (count & 4294967295L);
		ifd.entries = res;
		return ifd;
	}

	/**
	 * Writes into the one-element array only when tag 347 is present, so a value already in
	 * jpegTables[0] survives directories that lack the tag.
	 */
	private static void readJpegTables(final TiffDataType[] entries, final byte[][] jpegTables) {
		for (final TiffDataType entry : entries) {
			if (ObjectConverter.objectToUnsignedShort(Integer.valueOf(entry.getTagId()), 8) == 347) {
				jpegTables[0] = ObjectConverter.coerceTo((Object) entry.getValue(), byte[].class);
				break;
			}
		}
	}

	/**
	 * Fills in strip offsets only when byte counts exist with a nonzero first value, and offsets
	 * are missing or start with 0. The stream must be positioned at valuesStartPos, the
	 * next-directory pointer. That pointer is read as an end bound, and then the position is
	 * restored.
	 */
	private static void adjustStripOffsets(final TiffDirectory directory, final TiffStreamReader reader, final long currentDirPos, final long valuesStartPos) {
		final TiffDataType[] entries = directory.getTags();
		final long entryCount = ObjectConverter.objectToUnsignedInt((Object) entries.length, 9);
		long[] offsets = directory.getStripOffsets();
		final long[] byteCounts = directory.getStripByteCounts();
		if (byteCounts != null && byteCounts.length > 0 && ObjectConverter.objectToUnsignedInt((Object) byteCounts[0], 10) != 0L && (offsets == null || (offsets.length > 0 && ObjectConverter.objectToUnsignedInt((Object) offsets[0], 10) == 0L))) {
			if (offsets == null) {
				offsets = new long[byteCounts.length];
			}
			long imageDataLen = reader.readUInt32();
			reader.seek(valuesStartPos, 0);
			// A bound of 0, or one beyond the stream, falls back to the stream length.
			if (ObjectConverter.objectToUnsignedInt((Object) imageDataLen, 10) == 0L || ObjectConverter.objectToUnsignedInt((Object) imageDataLen, 10) > reader.getLength()) {
				imageDataLen = ObjectConverter.objectToUnsignedInt(Long.valueOf(reader.getLength()), 11);
			}
			if (directory.getCompression() != 1) {
				// Starts just after the directory: its position, the 2-byte count, 12 bytes per
				// entry and the 4-byte pointer, then adds each entry's additional data size. E.g.
				// a directory at 8 with 10 entries gives 8+2+120+4 = 134, and 200 bytes of extra
				// data bring it to 334.
				long offset = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) currentDirPos, 11)), 10) + ObjectConverter.objectToUnsignedInt((Object) 2L, 10)), 10)
						+ ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) entryCount, 10) * ObjectConverter.objectToUnsignedInt((Object) 12, 9)), 10)), 10) + 4L), 10);
				for (final TiffDataType entry : entries) {
					offset = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) offset, 10) + ObjectConverter.objectToUnsignedInt(Long.valueOf(entry.getAdditionalDataSize()), 10)), 10);
				}

				// Every strip receives the space left between that offset and the bound. E.g.
				// bound 10000 and offset 334 give 9666; when planar configuration is 2 this is
				// divided by samples per pixel, so 3 samples give 3222.
				long imageDataSpace = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) imageDataLen, 10) - ObjectConverter.objectToUnsignedInt((Object) offset, 10)), 10);
				if (directory.getPlanarConfiguration() == 2) {
					imageDataSpace = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) imageDataSpace, 10) / ObjectConverter.objectToUnsignedInt(Integer.valueOf(directory.getSamplesPerPixel()), 8)), 10);
				}
				int i;
				for (i = 0; i < offsets.length; ++i) {
					offsets[i] = imageDataSpace;
				}
				final int lidx = i - 1;
				// If the last strip would run past the bound, it is moved back so that it ends
				// exactly there; e.g. bound 10000, count 800 and offset 9666 give offset 9200.
				if (ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) byteCounts[lidx], 10) + ObjectConverter.objectToUnsignedInt((Object) offsets[lidx], 10)), 10) > ObjectConverter.objectToUnsignedInt((Object) imageDataLen, 10)) {
					offsets[lidx] = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) imageDataLen, 10) - ObjectConverter.objectToUnsignedInt((Object) byteCounts[lidx], 10)), 10);
				}
			} else {
				// For compression 1, each strip offset is one scan line times rows per strip; e.g.
				// a 300-byte line and 16 rows give 4800 for every strip.
				final long scanLineSize = estimateScanLineSize(directory);
				final long rows = ObjectConverter.objectToUnsignedInt(Integer.valueOf(TiffStripHelper.getRowsPerStrip(directory)), 9);
				for (int i = 0; i < offsets.length; ++i) {
					offsets[i] = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) scanLineSize, 10) * ObjectConverter.objectToUnsignedInt((Object) rows, 10)), 10);
				}
			}
			directory.setStripOffsets(offsets);
		}
	}

	/**
	 * Returns the bytes in one row, rounded up to whole bytes from bits per sample. Planar
	 * configuration 1 counts all samples per pixel, and photometric 6 adds chroma for the
	 * subsampling (default 2 when the tag is absent). Any other planar configuration counts one
	 * sample. E.g. width 100 with 3 samples of 8 bits gives (300*8+7)/8 = 300, and width 100 at 1
	 * bit in the last branch gives 13.
	 */
	private static long estimateScanLineSize(final TiffDirectory directory) {
		final int[] bitsPerSample = directory.getBitsPerSample();
		if (bitsPerSample != null && bitsPerSample.length != 0) {
			long imageScanWidth;
			if (directory.getPlanarConfiguration() == 1) {
				if (directory.getPhotometric() == 6) {
					TiffDataType subsamplingTag = directory.getTagByType(530);
					if (subsamplingTag == null) {
						subsamplingTag = new TiffShortType(530);
						subsamplingTag.setValue(new int[] { 2 });
					}
					if (!ObjectConverter.isInstanceOf((Object) subsamplingTag.getValue(), int[].class)) {
						throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
					}
					final int[] yCbCrSubsampling = ObjectConverter.coerceTo((Object) subsamplingTag.getValue(), int[].class);
					if (yCbCrSubsampling.length == 0) {
						throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
					}
					final int subsampleX = yCbCrSubsampling[0];
					if (ObjectConverter.objectToUnsignedShort((Object) subsampleX, 8) == 0) {
						throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
					}
					// Ceiling division of width by horizontal subsampling; e.g. width 101 with
					// subsampling 2 gives (101+2-1)/2 = 51 blocks. A result past the int range is
					// set to 0.
					long stripsPerRow = (directory.getImageWidth() & 4294967295L) + (subsampleX & 65535L) - 1L;
					stripsPerRow /= subsampleX & 65535L;
					if (stripsPerRow > 2147483647L) {
						stripsPerRow = 0L;
					}
					// Luma bytes of one line plus two chroma bytes per horizontal subsampling block
					final long lineSize = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) stripsPerRow, 11)), 10) * ObjectConverter.objectToUnsignedInt((Object) subsampleX, 8)), 10)), 10) * ObjectConverter.objectToUnsignedInt((Object) bitsPerSample[0], 8)), 10) + 7L), 10) / 8L), 10);
					// E.g. width 100, subsampling 2 and 8 bits: 50 blocks give lineSize
					// (50*2*8+7)/8 = 100, so the scan width is 100 + 2*(100/2) = 200.
					imageScanWidth = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) lineSize, 10) + ObjectConverter.objectToUnsignedInt(Long.valueOf(2L * ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) lineSize, 10) / ObjectConverter.objectToUnsignedInt((Object) subsampleX, 8)), 10)), 10)), 10);
					return imageScanWidth;
				} else {
					final long w = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(directory.getImageWidth()), 10)
							* ObjectConverter.objectToUnsignedInt(Integer.valueOf(directory.getSamplesPerPixel()), 8)), 10);
					imageScanWidth = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) w, 10) * ObjectConverter.objectToUnsignedInt((Object) bitsPerSample[0], 8)), 10) + 7L), 10) / 8L), 10);
					return imageScanWidth;
				}
			} else {
				imageScanWidth = directory.getImageWidth();
				imageScanWidth = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt((Object) imageScanWidth, 10) * ObjectConverter.objectToUnsignedInt((Object) bitsPerSample[0], 8)), 10) + 7L), 10) / 8L), 10);
				return imageScanWidth;
			}
		} else {
			throw new ImageFormatException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}
	}

	/**
	 * Walks the directory chain and returns one TiffFrame per non-empty directory, in file order.
	 * currentDirPos always holds the position of the next pointer to read, starting at 4 from the
	 * header. Any RuntimeException raised during the walk is rethrown as ImageLoadException with
	 * the original message appended.
	 */
	private TiffFrame[] readStrips(final TiffStreamReader tiffImageInfo,final LoadOptions options) {
		final ObjectList strips = new ObjectList();
		byte[] jpegTables = null;
		try {
			long currentDirPos = 4L;
			final Set<Long> visitedOffsets = new HashSet<Long>();
			while (true) {
				// Read TIFF directory entries
				tiffImageInfo.seek(currentDirPos, 0);
				// The walk ends when the pointer is 0, points at or past the stream end, or
				// repeats an offset already seen, which stops a directory chain that loops back on
				// itself.
				currentDirPos = (tiffImageInfo.readUInt32() & 4294967295L);
				if (currentDirPos >= tiffImageInfo.getLength()) {
					break;
				}
				if (currentDirPos <= 0L) {
					break;
				}
				if (!visitedOffsets.add(currentDirPos)) {
					break;
				}
				tiffImageInfo.seek(currentDirPos, 0);
				// Strict mode is off only while entries are read, and is turned back on in finally
				// even if readIfd throws.
				tiffImageInfo.setStrictMode(false);
				final IfdData ifd = new IfdData();
				try {
					readIfd(tiffImageInfo, options).copyTo(ifd);
				} finally {
					tiffImageInfo.setStrictMode(true);
				}
				final TiffDirectory directory = new TiffDirectory(ifd.entries);
				final IfdSet ifdSet = readSubIfds(ifd.entries, tiffImageInfo, currentDirPos, options);
				final long dirPos = currentDirPos;
				// Moves to the next-directory pointer using the declared entry count; e.g. a
				// directory at 8 with 10 entries puts the pointer at 130. adjustStripOffsets reads
				// that pointer and then restores the position.
				currentDirPos += 12L * ifd.entryCount + 2L;
				tiffImageInfo.seek(currentDirPos, 0);
				adjustStripOffsets(directory, tiffImageInfo, dirPos, currentDirPos);
				// An empty directory ends the walk without adding a frame.
				if (ifd.entries.length <= 0) {
					break;
				}
				final int height = ObjectConverter.objectToInt(Long.valueOf(directory.getImageLength()), 10);
				final int width = ObjectConverter.objectToInt(Long.valueOf(directory.getImageWidth()), 10);
				final byte[][] tables = { jpegTables };
				// Tables carry over from earlier directories until a later one provides its own.
				readJpegTables(ifd.entries, tables);
				jpegTables = tables[0];
				// Checked only when the compression tag is present; the sorted list gives a
				// negative binarySearch result for an unknown code.
				if (directory.hasTag(259) && supportedCompressions.binarySearch(directory.getCompression()) < 0) {
					throw new NotSupportedException2("Unsupported compression type " + EnumHelper.getName(TiffCompression.class, directory.getCompression()));
				}
				// The loader gets a copy of the directory, while the frame keeps the original.
				final TiffDirectory tileDirectory = new TiffDirectory(directory);
				final TiffFrameLoader reader = new TiffFrameLoader(tileDirectory, width, height, tiffImageInfo.getStream(), options);
				// A JPEG codec receives the most recent tables, and a tag-aware codec receives the
				// raw entries, before the frame is built.
				final TiffJpegCodec codec = ObjectConverter.castTo((Object) reader.getCodec(), TiffJpegCodec.class);
				if (codec != null) {
					codec.setJpegTables(jpegTables);
				}
				if (ObjectConverter.isInstanceOf((Object) reader.getCodec(), TiffTagAwareCodec.class)) {
					ObjectConverter.castTo((Object) reader.getCodec(), TiffTagAwareCodec.class).setTags(ifd.entries);
				}
				final TiffFrame imgdata = new TiffFrame(directory, width, height, reader);
				if (ifdSet.hasEntries()) {
					final TiffExifData tiffMetadata = new TiffExifData();
					tiffMetadata.setTags(ifdSet.getEntries());
					tiffMetadata.setExifTags(ifdSet.getExifEntries());
					tiffMetadata.setGpsTags(ifdSet.getGpsEntries());
					// The big-endian flag comes from the concrete reader type chosen by the
					// factory.
					tiffMetadata.setBigEndian(ObjectConverter.isInstanceOf((Object) tiffImageInfo, TiffBigEndianStreamReader.class));
					imgdata.setExifData(tiffMetadata);
				}
				strips.addItem(imgdata);
				if (currentDirPos <= 0L) {
					break;
				}
			}
			final TiffFrame[] strpdata = new TiffFrame[strips.size()];
			strips.copyToTArray(strpdata, 0);
			return strpdata;
		} catch (RuntimeException ex) {
			throw new ImageLoadException(StringHelper.concat(new String[] { "Unable to read file. Exception: ", ex.getMessage() }));
		}
	}

	/**
	 * Collects the results of readSubIfds. entries holds only an array found to be the directory
	 * itself, while exifEntries and gpsEntries hold separately read sub-directories.
	 */
	private static class IfdSet {
		private TiffDataType[] entries;

		private TiffDataType[] exifEntries;

		private TiffDataType[] gpsEntries;

		public TiffDataType[] getEntries() {
			return entries;
		}

		public void setEntries(TiffDataType[] entries) {
			this.entries = entries;
		}

		public TiffDataType[] getExifEntries() {
			return exifEntries;
		}

		public void setExifEntries(TiffDataType[] exifEntries) {
			this.exifEntries = exifEntries;
		}

		public TiffDataType[] getGpsEntries() {
			return gpsEntries;
		}

		public void setGpsEntries(TiffDataType[] gpsEntries) {
			this.gpsEntries = gpsEntries;
		}

		/**
		 * True when any of the three slots was filled, which decides whether ExifData or
		 * TiffExifData is created.
		 */
		public boolean hasEntries() {
			return getEntries() != null || getExifEntries() != null || getGpsEntries() != null;
		}
	}



	/**
	 * Result of readIfd: the parsed entries and the declared unsigned entry count, which can
	 * differ after a recovery trim.
	 */
	private static class IfdData extends BaseObject {
		public TiffDataType[] entries;

		public long entryCount;

		public IfdData() {
		}

		/**
		 * Copies references only, so the target shares the entries array.
		 */
		public void copyTo(final IfdData target) {
			target.entries = this.entries;
			target.entryCount = this.entryCount;
		}

		public IfdData copy() {
			final IfdData clone = new IfdData();
			this.copyTo(clone);
			return clone;
		}

		public Object clone() {
			return this.Clone();
		}

		/**
		 * Compares the entry arrays through AnnotationTypeMatcher.objectEquals, together with the
		 * declared count.
		 */
		private boolean sameContent(final IfdData other) {
			return AnnotationTypeMatcher.objectEquals(other.entries, this.entries) && other.entryCount == this.entryCount;
		}

		public boolean equals(final Object that) {
			if (AnnotationTypeMatcher.referenceEquals((Object) null, that)) {
				return false;
			}
			if (AnnotationTypeMatcher.referenceEquals((Object) this, that)) {
				return true;
			}
			if (!(that instanceof IfdData)) {
				return false;
			}
			return this.sameContent((IfdData) (IfdData) that);
		}

		public Object Clone() {
			return this.copy();
		}

		public void CloneTo(final Object targetObject) {
			this.copyTo((IfdData) targetObject);
		}
	}
}
