/*
 * Parses TIFF-structured EXIF data. It checks the byte-order mark and the magic value 42 from a
 * byte buffer or a stream, then builds a DataReader in the detected order. readExifData drives the
 * main path: it reads the first image file directory (IFD), the directory linked after it, and the
 * EXIF and GPS sub-IFDs reached through pointer tags, then packs them into an ExifData. readIfd
 * reads the entries of every directory, and readSubIfds and findSubIfd turn pointer tags into
 * further readIfd calls. Other helpers pull an XMP packet or JPEG tables out of a tag array that
 * has already been read.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff4;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.vendor.imaging.psd.coreexceptions.DataReadException;
import com.belvovio.metadata.internal.vendor.imaging.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.vendor.imaging.psd.exif.ExifData;
import com.belvovio.metadata.internal.vendor.imaging.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableIntArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.readers.DataReaderFactory;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.UIntTagValue;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.UnsignedShortArrayEntry;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.xmpio.XmpReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.xmpparsing.XmpPacket;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.imaging.psd.xmp.XmpMetadata;

public final class ExifParser
{
	/**
	 * Filled and sorted once when the class loads, so it holds these ten ids in ascending order.
	 */
	static final GrowableIntArray supportedTags = new GrowableIntArray();
	static
	{
		supportedTags.addLast(0x05);
		supportedTags.addLast(0x03);
		supportedTags.addLast(0x02);
		supportedTags.addLast(0x04);
		supportedTags.addLast(0x07);
		supportedTags.addLast(0x01);
		supportedTags.addLast(0x80B2);
		supportedTags.addLast(0x08);
		supportedTags.addLast(0x06);
		supportedTags.addLast(0x8005);

		supportedTags.sort();
	}

	/**
	 * Returns null when fewer than 4 bytes remain from startIndex. An unknown byte order or a
	 * magic value other than 42 throws DetailException, because detectByteOrder is called in
	 * strict mode.
	 */
	public static DataReader readExifHeader(byte[] buffer, int startIndex)
	{
		DataReader result = null;

		// byte order mark (2 bytes) followed by the magic number 42 (2 bytes)
		if (buffer.length - startIndex >= 4)
		{
			short signature = (short)ByteArrayConverter.readInt32(buffer, startIndex);
			// Moves past the byte-order mark so the magic value is read in the detected order.
			startIndex += 2;

			short ifdOffset;

			int byteOrder = 0;

			int[] ref0 = new int[]{byteOrder};
			detectByteOrder(signature, true, ref0);

			byteOrder = ref0[0];
			if (byteOrder == 0x4D4D)
				ifdOffset = ArrayWriter.readInt16BigEndian(buffer, startIndex);
			else
				ifdOffset = (short)ByteArrayConverter.readInt32(buffer, startIndex);

			if (ifdOffset != 42)
				throw new DetailException("The EXIF header is unknown. Probably it is not a EXIF data format.");

			// Steps back to the byte-order mark so that position 0 of the reader is the start of
			// the header, the base that readExifData reads its offsets from.
			startIndex -= 2;

			// The reader spans from the header to the end of the buffer.
			result = DataReaderFactory.createFromBytes(buffer, startIndex, buffer.length - startIndex, byteOrder);
		}

		return result;
	}

	/**
	 * Reports the byte order through byteOrder[0], which acts as an out parameter. It is set to
	 * 0x4949 or 0x4D4D when the signature matches; otherwise it is set to 0 and false is returned,
	 * or DetailException is thrown when strict is true.
	 */
	public static boolean detectByteOrder(short signature, boolean strict, int[] byteOrder)
	{
		boolean result = true;

		// "II" is little-endian (Intel), "MM" is big-endian (Motorola)
		if (signature == 0x4949)
			byteOrder[0] = 0x4949;
		else if (signature == 0x4D4D)
			byteOrder[0] = 0x4D4D;
		else
		{
			byteOrder[0] = 0;
			result = false;

			if (strict)
				throw new DetailException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
		}

		return result;
	}

	/**
	 * Reads the first four bytes at position 0 while holding the stream's sync root. With
	 * strictMode false, an unknown byte order or a wrong magic value returns null instead of
	 * throwing. The stream is rewound to 0 again before the reader is created, so the reader
	 * starts at the header.
	 */
	public static DataReader readExifFromStream(RandomAccessStream stream, boolean strictMode)
	{
		DataReader result = null;

		byte[] data = new byte[4];
		synchronized (stream.getSyncRoot())
		{
			stream.seek(0L, 0);
			stream.read(data, 0, 4);
		}

		short signature = (short)ByteArrayConverter.readInt32(data, 0);

		int byteOrder = 0;

		int[] ref0 = new int[]{byteOrder};
		boolean ok1 = detectByteOrder(signature, strictMode, ref0);

		byteOrder = ref0[0];

		if (ok1)
		{
			short header;

			if (byteOrder == 0x4D4D)
				header = ArrayWriter.readInt16BigEndian(data, 2);
			else
				header = (short)ByteArrayConverter.readInt32(data, 2);

			boolean good = true;

			if (header != 42)
			{
				good = false;

				if (strictMode)
					throw new DetailException("The tiff header is unknown. Probably it is not a tiff file format.");
			}

			if (good)
			{
				synchronized (stream.getSyncRoot())
				{
					stream.seek(0L, 0);

					result = DataReaderFactory.createFromStream(stream, byteOrder);
				}
			}
		}

		return result;
	}

	/**
	 * Passes null load options, so a damaged entry always rethrows DataReadException instead of
	 * being dropped.
	 */
	public static TiffTag[] readIfdEntries(DataReader reader, long offset)
	{
		return readIfd(reader, null, offset).tags;
	}

	/**
	 * Returns null when the first IFD offset is 0, or when the first IFD is empty and no EXIF or
	 * GPS pointer resolves.
	 */
	public static ExifData readExifData(DataReader reader)
	{
		// Bytes 4 to 7, after the byte-order mark and magic, hold the first IFD offset; the mask
		// keeps it unsigned.
		long firstIfdOffset = reader.readULong(4L) & 0xFFFFFFFFL;

		ExifData exifData = null;

		if (firstIfdOffset > 0)
		{
			TiffTag[] ifd = readIfdEntries(reader, firstIfdOffset);
			// Reads the 4 bytes after the entries as the next directory offset. The entries take a
			// 2-byte count plus 12 bytes each, so for an IFD at 8 with 5 entries the offset is
			// read at 8 + 5*12 + 2 = 70.
			int exifOffset = (int)(reader.readULong(firstIfdOffset + (ifd.length * 12 + 2)) & 0xFFFFFFFFL);

			Element2 thumbnail = null;

			if (exifOffset != 0)
			{
				TiffTag[] exifIfd = readIfdEntries(reader, exifOffset);

				boolean isJpeg = false;
				long offset = 0L;
				long length = 0L;

				// 0x0103 compression (6 = JPEG), 0x0201 JPEG data offset, 0x0202 JPEG data length
				for (TiffTag tag : exifIfd)
				{
					// Later matches overwrite earlier ones. The casts expect compression to be
					// stored as an unsigned short array, and the JPEG offset and length as
					// unsigned int values.
					if ((tag.getId() & 0xFFFF) == 0x0103 && (((UnsignedShortArrayEntry)tag).getUshortValues()[0] & 0xFFFF) == 6)
						isJpeg = true;
					if ((tag.getId() & 0xFFFF) == 0x0201)
						offset = ((UIntTagValue)tag).getValues()[0] & 0xFFFFFFFFL;
					if ((tag.getId() & 0xFFFF) == 0x0202)
						length = ((UIntTagValue)tag).getValues()[0] & 0xFFFFFFFFL;
				}

				// The check is written as length <= total - offset so that offset + length cannot
				// overflow. For example, with a total of 1000 and an offset of 900, length may be
				// at most 100.
				if (isJpeg && offset > 0L && length > 0L
						&& offset <= reader.getLength() && length <= reader.getLength() - offset)
				{
					byte[] jpegCode = reader.readBytes(offset, length);
					// The JPEG bytes are loaded through BrushSource and the result is cast to
					// Element2.
					thumbnail = (Element2)BrushSource.load(new ByteStream(jpegCode));
				}
			}

			// Sub-IFD pointers are looked up only in the first IFD, not in the linked directory
			// read above.
			ExifIfds ifds = readSubIfds(ifd, reader, firstIfdOffset, null);

			if (ifds.hasAnyIfds())
			{
				GenericList<TiffTag> tags = new GenericList<TiffTag>();

				tags.addRange(SystemArray.asList(ifd));

				// Main tags are set only when a pointer refers back to the first IFD, and then
				// they are the very same array, so this reference check keeps those entries from
				// being added twice.
				if (ifds.getMainTags() != null && ifds.getMainTags() != ifd)
					tags.addRange(SystemArray.asList(ifds.getMainTags()));

				exifData = new ExifData();
				exifData.setTags(tags.toArray(new TiffTag[0]));
				exifData.setExifTags(ifds.getExifTags());
				exifData.setGpsTags(ifds.getGpsTags());
				exifData.setThumbnail(thumbnail);
			}
			else if (ifd.length > 0)
			{
				exifData = new ExifData();
				exifData.setTags(ifd);
				exifData.setThumbnail(thumbnail);
			}
		}

		return exifData;
	}

	/**
	 * Searches backward, so the last tag with the given id decides. The pointer is rejected when
	 * its count is not 1 and it is not a UIntTagValue, or when its offset lies past the end of the
	 * data. An offset equal to currentOffset returns ifd itself instead of reading it again, which
	 * lets callers detect a self-pointer by reference. Returns null if no tag matches.
	 */
	public static TiffTag[] findSubIfd(TiffTag[] ifd, DataReader reader, long currentOffset, int tag, LoadOptions2 loadOptions)
	{
		for (int i = ifd.length - 1; i >= 0; i--)
		{
			if ((ifd[i].getId() & 0xFFFF) == (tag & 0xFFFF))
			{
				TiffTag tagValue = ifd[i];

				if ((tagValue.getCount() & 0xFFFFFFFFL) != 1L && ObjectUtils.getType(tagValue) != TypeUtils.typeOf(UIntTagValue.class))
					return null;

				long offset = TypeUtils.cast(ifd[i].getValue(), long[].class)[0] & 0xFFFFFFFFL;
				if (offset > reader.getLength())
					return null;

				if (offset == currentOffset)
					return ifd;

				return readIfd(reader, loadOptions, offset).tags;
			}
		}

		return null;
	}

	/**
	 * The last 0x02BC tag wins, since the loop does not stop early. Returns null when there is no
	 * such tag or its value is not a SystemArray. The packet is decoded as UTF-8 over getDataSize
	 * bytes, and the byte stream is closed even when parsing throws.
	 */
	public static XmpMetadata readXmp(TiffTag[] ifd)
	{
		TiffTag tagValue = null;
		// 0x02BC holds the XMP packet
		for (TiffTag tag : ifd)
			if ((tag.getId() & 0xFFFF) == 0x02BC)
				tagValue = tag;

		XmpMetadata xmpMetadata = null;
		if (tagValue != null && tagValue.getValue() != null && TypeUtils.isInstanceOf(tagValue.getValue(), SystemArray.class))
		{
			Stream2 stream = new ByteStream(TypeUtils.cast(tagValue.getValue(), byte[].class));
			try
			{
				XmpReader reader = new XmpReader(CodePageEncoding.getUtf8());
				String xmpStr = reader.readString(stream, (int)(tagValue.getDataSize() & 0xFFFFFFFFL));
				XmpPacket packet = new XmpPacket(xmpStr);
				xmpMetadata = packet.toMetadata();
			}
			finally
			{
				stream.close();
			}
		}

		return xmpMetadata;
	}

	/**
	 * An EXIF or GPS pointer that resolves to the current directory is stored as main tags rather
	 * than in its own group. A pointer that does not resolve leaves that group null.
	 */
	public static ExifIfds readSubIfds(TiffTag[] ifd, DataReader reader, long currentOffset, LoadOptions2 loadOptions)
	{
		ExifIfds result = new ExifIfds();

		// 0x8769 points to the EXIF IFD
		TiffTag[] exifTagsArray = ExifParser.findSubIfd(ifd, reader, currentOffset, 0x8769, loadOptions);
		if (exifTagsArray != null)
		{
			if (exifTagsArray == ifd)
				result.setMainTags(exifTagsArray);
			else
				result.setExifTags(exifTagsArray);
		}

		// 0x8825 points to the GPS IFD
		TiffTag[] gpsTagsArray = ExifParser.findSubIfd(ifd, reader, currentOffset, 0x8825, loadOptions);
		if (gpsTagsArray != null)
		{
			if (gpsTagsArray == ifd)
				result.setMainTags(gpsTagsArray);
			else
				result.setGpsTags(gpsTagsArray);
		}

		return result;
	}

	/**
	 * Holds the result of readIfd. entryCount is the count stored in the data, which can exceed
	 * tags.length after recovery truncation.
	 */
	static class IfdResult extends CloneableValue
	{
		TiffTag[] tags;

		long entryCount;

		public void copyTo(IfdResult target)
		{
			// The copy shares the tags array reference rather than duplicating the array.
			target.tags = this.tags;
			target.entryCount = this.entryCount;
		}

		public IfdResult copy()
		{
			IfdResult cloneValue = new IfdResult();
			copyTo(cloneValue);
			return cloneValue;
		}

		private boolean isSameAs(IfdResult other)
		{
			return ObjectUtils.areEqual(other.tags, this.tags) && other.entryCount == this.entryCount;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;

			if (!(obj instanceof IfdResult))
				return false;

			return isSameAs((IfdResult)obj);
		}

		@Override
		public int hashCode()
		{
			// Hashing on entryCount alone stays consistent with equals, which also requires an
			// equal entryCount.
			return (int)entryCount;
		}

		@Override
		public Object Clone()
		{
			return copy();
		}
	}

	/**
	 * Reads a 2-byte unsigned entry count at offset, then one 12-byte entry after another. For
	 * offset 8 and a count of 3, the entries start at 10, 22 and 34.
	 */
	public static IfdResult readIfd(DataReader reader, LoadOptions2 loadOptions, long offset)
	{
		long count = reader.readUShort(offset) & 0xFFFF;
		long newOffset = offset + 2;

		TiffTag[] tags = new TiffTag[(int)(count & 0xFFFFFFFFL)];
		for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
		{
			try
			{
				tags[i] = TiffTag.readTag(reader, newOffset);
				newOffset += 12;
			}
			catch (DataReadException ex)
			{
				// with data recovery enabled keep the entries read so far
				if (loadOptions != null && loadOptions.getDataRecoveryMode() != 0)
				{
					// The array is cut to the i entries read before the failure, so tags.length
					// can end up smaller than entryCount. Without a recovery mode, the exception
					// propagates to the caller.
					TiffTag[] oldTags = tags;
					tags = new TiffTag[i];
					System.arraycopy(oldTags, 0, tags, 0, i);
					break;
				}

				throw ex;
			}
		}

		IfdResult result = new IfdResult();
		// Keeps the declared count even when tags was truncated.
		result.entryCount = count & 0xFFFFFFFFL;
		result.tags = tags;
		return result;
	}

	/**
	 * tables acts as an out parameter. tables[0] receives the value of the first 0x015B tag and is
	 * left untouched when there is none.
	 */
	public static void findJpegTables(TiffTag[] tags, byte[][] tables)
	{
		// 0x015B is the JPEGTables tag
		for (TiffTag tag : tags)
		{
			if ((tag.getId() & 0xFFFF) == 0x015B)
			{
				tables[0] = TypeUtils.cast(tag.getValue(), byte[].class);
				return;
			}
		}
	}

	/**
	 * Groups the sub-directories resolved by readSubIfds. Each array stays null when its pointer
	 * is absent or rejected.
	 */
	static class ExifIfds
	{
		private TiffTag[] mainTags;

		private TiffTag[] exifTags;

		private TiffTag[] gpsTags;

		TiffTag[] getMainTags()
		{
			return mainTags;
		}

		void setMainTags(TiffTag[] mainTags)
		{
			this.mainTags = mainTags;
		}

		TiffTag[] getExifTags()
		{
			return exifTags;
		}

		void setExifTags(TiffTag[] exifTags)
		{
			this.exifTags = exifTags;
		}

		TiffTag[] getGpsTags()
		{
			return gpsTags;
		}

		void setGpsTags(TiffTag[] gpsTags)
		{
			this.gpsTags = gpsTags;
		}

		/**
		 * True when at least one pointer resolved, including one that points back at the current
		 * IFD.
		 */
		boolean hasAnyIfds()
		{
			return getMainTags() != null || getExifTags() != null || getGpsTags() != null;
		}
	}
}
