/*
 * Reads, checks, edits and writes the header at the front of a bitmap stream: a 14-byte file
 * header followed by one info header, whose declared size (12, 16, 40, 64, 108 or 124 bytes)
 * selects which info header type parses it. parseHeader does the reading and hands both parts to
 * validate, and a quiet flag turns each failure into a null result instead of an ImageException,
 * which is how isBitmap probes a stream. The width, height, bit count and data offset setters mark
 * the instance dirty. getFileSize, getImageSize and write then run updateSizes before they use the
 * derived sizes. write validates the current state before it emits the header while holding the
 * stream's sync root.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt.DxtCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BitmapInfoHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BitmapV3Header;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BitmapV4Header;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.OS2BitmapInfoHeader;

public class BitmapHeader
{
	/**
	 * Owned by this instance and never replaced, so read and copyFrom-style code copies field
	 * values into it rather than swapping the reference.
	 */
	private final BmpFileHeader fileHeader = new BmpFileHeader();
	private BitmapInfoHeader infoHeader;
	/**
	 * Set when geometry or data offset changes, and cleared only by updateSizes, so fileSize and
	 * imageSize are stale while it is true.
	 */
	private boolean dirty;

	/**
	 * Only the header size of info is used, to pick a fresh header type: 108 gives a default V3
	 * header, 124 an empty V4 header, and null or 40 a default info header. Any other size leaves
	 * infoHeader null. setDefaults is the method here that replaces a null one.
	 */
	public BitmapHeader(BitmapInfoHeader info)
	{
		if (info != null && (info.getHeaderSize() & 0xffffffffL) != 40L)
		{
			if ((info.getHeaderSize() & 0xffffffffL) == 108L)
			{
				this.infoHeader = BitmapV3Header.createDefault();
			}

			if ((info.getHeaderSize() & 0xffffffffL) == 124L)
			{
				this.infoHeader = new BitmapV4Header();
			}
			return;
		}

		this.infoHeader = BitmapInfoHeader.createDefault();
	}

	public BitmapHeader()
	{
		this.infoHeader = BitmapInfoHeader.createDefault();
	}
	
	/**
	 * File header fields are copied one by one. The info header reference is taken from other as
	 * is, so both instances share one info header object and edits through either are seen by
	 * both. The setters below then write other's values into that same object.
	 */
	public BitmapHeader(BitmapHeader other)
	{
		this.fileHeader.dataOffset = other.fileHeader.dataOffset;
		this.fileHeader.fileSize = other.fileHeader.fileSize;
		this.fileHeader.reserved1 = other.fileHeader.reserved1;
		this.fileHeader.reserved2 = other.fileHeader.reserved2;
		this.fileHeader.fileType = other.fileHeader.fileType;

		this.infoHeader = other.infoHeader;
		if(this.infoHeader == null)
		{
			this.infoHeader = BitmapInfoHeader.createDefault();
		}
		this.infoHeader.setImportantColors(other.infoHeader.getImportantColors());
		this.infoHeader.setColorsUsed(other.infoHeader.getColorsUsed());
		this.infoHeader.setCompression(other.infoHeader.getCompression());
		this.infoHeader.setHeight(other.infoHeader.getHeight());
		this.infoHeader.setImageSize(other.infoHeader.getImageSize());
		this.infoHeader.setPlanes(other.infoHeader.getPlanes());
		this.infoHeader.setWidth(other.infoHeader.getWidth());
		this.infoHeader.setXPixelsPerMeter(other.infoHeader.getXPixelsPerMeter());
		this.infoHeader.setYPixelsPerMeter(other.infoHeader.getYPixelsPerMeter());
		this.infoHeader.setBitCount(other.infoHeader.getBitCount());
		this.infoHeader.setHeaderSize(other.infoHeader.getHeaderSize());

		this.dirty = other.dirty;
	}

	/**
	 * Rewinds to the start and parses quietly, so a malformed or short stream yields false instead
	 * of an exception. The stream position is left wherever parsing stopped.
	 */
	public static boolean isBitmap(DataStream stream)
	{
		stream.seekBegin();
		return parseHeader(stream, true) != null;
	}

	/**
	 * Returns null only in quiet mode. With quiet false every failure path throws, either here or
	 * in validate.
	 */
	private static HeaderPair parseHeader(DataStream stream, boolean quiet)
	{
		HeaderPair result = null;
		boolean valid = true;
		BmpFileHeader header = new BmpFileHeader();
		byte[] headerBytes = new byte[2];
		int read = stream.read(headerBytes);
		// Fewer than two bytes means the marker cannot even be inspected.
		if (read != 2)
		{
			if (quiet)
			{
				return null;
			}
			String s = StringHelper.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { 14, read });
			throw new ImageException(s);
		}
		// A bitmap array ("BA") starts with an extra header before the regular file header
		if ((ByteConverter.readUInt16(headerBytes, 0) & 0xffff) == 16706)
		{
			// skipArrayHeader moves 12 bytes past the marker already read, so 14 bytes of array
			// header are skipped in total. The 14 stored in the file header's bit count is later
			// added by validate when it computes the expected data offset.
			skipArrayHeader(stream);
			header.setBitCount(14);
		}
		else
		{
			// Without the array marker, the two bytes belong to the file header, so the position
			// is rewound to re-read them as part of its 14 bytes.
			stream.setPosition(stream.getPosition() - 2L);
		}
		byte[] fileBytes = new byte[14];
		int fileRead = stream.read(fileBytes);
		if (fileRead != 14)
		{
			if (!quiet)
			{
				String s = StringHelper.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { 14, fileRead });
				throw new ImageException(s);
			}
			valid = false;
		}

		if (valid)
		{
			header.fileType = ByteConverter.readUInt16(fileBytes, 0);
			header.fileSize = ByteConverter.readUInt32(fileBytes, 2);
			header.reserved1 = ByteConverter.readUInt16(fileBytes, 6);
			header.reserved2 = ByteConverter.readUInt16(fileBytes, 8);
			header.dataOffset = ByteConverter.readUInt32(fileBytes, 10);

			// Peek the info header size without consuming it
			long position = stream.getPosition();

			byte[] sizeBytes = new byte[4];
			stream.read(sizeBytes);
			long headerSize = ByteConverter.readUInt32(sizeBytes, 0);

			// Rewinds so the info header buffer below starts with its own size field.
			stream.setPosition(position);

			byte[] infoBytes;
			switch ((int) headerSize)
			{
				case 12:
					infoBytes = new byte[12];
					break;
				case 16:
					infoBytes = new byte[16];
					break;
				case 64:
					infoBytes = new byte[64];
					break;
				case 108:
					infoBytes = new byte[108];
					break;
				case 124:
					infoBytes = new byte[124];
					break;
				// Unknown sizes fall back to a 40-byte buffer. The read then returns 40, which no
				// longer equals the declared size, so that case is rejected or throws right here.
				default:
					infoBytes = new byte[40];
					break;
			}

			int infoRead = stream.read(infoBytes);
			// The declared size, not the buffer length, is the expected count, so a short read of
			// a known size fails here.
			if (infoRead != (headerSize & 0xffffffffL))
			{
				if (!quiet)
				{
					String s = StringHelper.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { 40, infoRead });
					throw new ImageException(s);
				}
				valid = false;
			}

			if(valid)
			{
				BitmapInfoHeader info;
				switch ((int)headerSize)
				{
					case 12:
						info = BitmapInfoHeader.fromBytes(infoBytes);
						break;
					case 16:
					case 64:
						info = OS2BitmapInfoHeader.fromBytes(infoBytes);
						break;
					case 108:
						info = BitmapV3Header.fromBytes(infoBytes);
						break;
					case 124:
						info = new BitmapV4Header(infoBytes);
						break;
					// Only the 40-byte form reads extra bit masks from the stream. readBitMasks
					// receives the file header through a one-element array and may put a different
					// instance back, which is why header is reassigned from it.
					default:
					{
						info = BitmapInfoHeader.fromBytes(infoBytes);
						BmpFileHeader[] headerRef = { header };
						BitmapInfoHeader.readBitMasks(info, headerRef, stream);
						header = headerRef[0];
						break;
					}
				}

				if (validate(header, info, quiet))
				{
					result = new HeaderPair();
					// The pair takes a copy of the parsed file header, so it does not alias the
					// local object.
					result.copyHeaderFrom(header);
					result.setInfo(info);
				}
			}
		}
		return result;
	}

	/**
	 * Every check follows the same pattern: in non-quiet mode the failing check throws, otherwise
	 * it clears valid and the later checks are skipped. The mask normalization below mutates the
	 * info header passed in, including this.infoHeader when called from write.
	 */
	private static boolean validate(BmpFileHeader header, BitmapInfoHeader info, boolean quiet)
	{
		// Bit field masks of plain 32-bit ARGB are treated as uncompressed RGB
		if(info.getCompression() == 3L 
				&& info.getHeaderSize() == 40L)
		{
			int[] masks = info.getBitMasks();
			if(masks[0] == 0xFFFF0000 && masks[1] == 0xFF00FF00 && masks[2] == 0xFF0000FF)
			{
				info.setCompression(0L);
			}
		}

		boolean valid = true;
		// Header sizes 12, 64 and 16 count as core headers, which are exempt from the
		// file-size-versus-offset check below.
		boolean isCore = (info.getHeaderSize() & 0xffffffffL) == 12L
				|| (info.getHeaderSize() & 0xffffffffL) == 64L
				|| (info.getHeaderSize() & 0xffffffffL) == 16L;

		if (info.getWidth() < 0)
		{
			if (!quiet)
			{
				throw new ImageException("The width should be positive.");
			}
			valid = false;
		}
		if (valid)
		{
			long headerSize = info.getHeaderSize();
			// The gap between the pixel data and the end of the headers must be a non-negative
			// multiple of 4. For example, offset 54 with a 40-byte header and no array header
			// gives 54 - (14 + 0 + 40) = 0 and passes, and a 1024-byte palette makes offset 1078
			// with a gap of 1024, which also passes.
			int offsetDiff = (int)(header.dataOffset & 0xffffffffL) - (int)(14
					+ header.getBitCount() + (headerSize & 0xffffffffL));
			if (offsetDiff % 4 != 0 || offsetDiff < 0)
			{
				if (!quiet)
				{
					String s = StringHelper.format("The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4", new Object[] { ((header.dataOffset & 0xffffffffL) - 14L & 0xffffffffL) + 40L });
					throw new ImageException(s);
				}
				valid = false;
			}

			if (valid)
			{
				if (!isCore && (header.fileSize & 0xffffffffL) < (header.dataOffset & 0xffffffffL))
				{
					if (!quiet)
					{
						String s = StringHelper.format("The bitmap file size value is less than bitmap bits offset value. The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.", new Object[] { header.fileSize, header.dataOffset });
						throw new ImageException(s);
					}
					valid = false;
				}

				if (valid)
				{
					// The six accepted type codes are the ones listed in the error text below.
					if ((header.fileType & 0xffff) != 19778 
							&& (header.fileType & 0xffff) != 16706 
							&& (header.fileType & 0xffff) != 18755 
							&& (header.fileType & 0xffff) != 20547 
							&& (header.fileType & 0xffff) != 17225 
							&& (header.fileType & 0xffff) != 21584)
					{
						if (!quiet)
						{
							TextBuilder sb = new TextBuilder();
							sb.append(StringHelper.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[] { header.fileType }));
							sb.append(StringHelper.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[]{19778}));
							sb.append(StringHelper.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[]{16706}));
							sb.append(StringHelper.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{18755}));
							sb.append(StringHelper.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[]{20547}));
							sb.append(StringHelper.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{17225}));
							sb.append(StringHelper.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[]{21584}));
							throw new ImageException(sb.toString());
						}
						valid = false;
					}
					if (valid && valid)
					{
						// The size estimate is skipped for the two run-length combinations that
						// isRunLengthEncoded also tests, whose stored size does not follow stride
						// times height.
						if (((info.getCompression() & 0xffffffffL) == 2L 
								&& (info.getBitCount() & 0xffff) == 4 
								|| (info.getCompression() & 0xffffffffL) == 1L 
								&& (info.getBitCount() & 0xffff) == 8 ? 1 : 0) == 0)
						{
							int estimatedSize = getStride(info) * MathUtils.alignToWord(info.getHeight());
							// A mismatch fails only when the stored size is non-zero, differs from
							// the estimate, is not a multiple of 4, and still differs after being
							// rounded down to one. For example, a stored 162 against an estimated
							// 160 passes, because 162 - 162 % 4 = 160. A stored 164 against 160
							// also passes, because it is a multiple of 4.
							if ((info.getImageSize() & 0xffffffffL) > 0L 
									&& estimatedSize != (info.getImageSize() & 0xffffffffL) 
									&& ((info.getImageSize() & 0xffffffffL) % 4L & 0xffffffffL) != 0L 
									&& estimatedSize != ((info.getImageSize() & 0xffffffffL) 
											- ((info.getImageSize() & 0xffffffffL) % 4L & 0xffffffffL) & 0xffffffffL))
							{
								if (!quiet)
								{
									String s = StringHelper.format("The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.", new Object[] { estimatedSize, info.getImageSize() });
									throw new ImageException(s);
								}
								valid = false;
							}
						}
						if (valid && (info.getHeaderSize() & 0xffffffffL) != 40L
								&& (info.getHeaderSize() & 0xffffffffL) != 108L
								&& (info.getHeaderSize() & 0xffffffffL) != 124L
								&& (info.getHeaderSize() & 0xffffffffL) != 12L
								&& (info.getHeaderSize() & 0xffffffffL) != 64L
								&& (info.getHeaderSize() & 0xffffffffL) != 16L)
						{
							if (!quiet)
							{
								String s = StringHelper.format("The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.", new Object[] { 40, info.getHeaderSize() });
								throw new ImageException(s);
							}
							valid = false;
						}
					}
				}
			}
		}
		return valid;
	}

	/**
	 * Rows are padded to whole 32-bit words. For example, width 10 at 24 bits gives 240 bits, (240
	 * + 31) / 32 = 8 words, so 32 bytes. A negative width would give a negative stride, which
	 * validate rejects before this matters when reading.
	 */
	private static int getStride(BitmapInfoHeader info)
	{
		return 4 * ((info.getWidth() * (info.getBitCount() & 0xffff) + 31) / 32);
	}

	private static void skipArrayHeader(DataStream stream)
	{
		stream.setPosition(stream.getPosition() + 12L);
	}
	
	public BmpFileHeader getFileHeader()
	{
		return this.fileHeader;
	}
	
	public BitmapInfoHeader getInfoHeader()
	{
		return this.infoHeader;
	}
	
	/**
	 * Masked to 16 bits so the type code reads as unsigned.
	 */
	public int getFileType()
	{
		return this.fileHeader.fileType & 0xffff;
	}
	
	public void setFileType(int fileType)
	{
		this.fileHeader.fileType = fileType;
	}
	
	/**
	 * Recomputes lazily, so the value reflects the latest width, height, bit count and offset.
	 */
	public long getFileSize()
	{
		if(this.dirty)
		{
			this.updateSizes();
		}
		return this.fileHeader.fileSize;
	}
	
	public long getDataOffset()
	{
		return this.fileHeader.dataOffset;
	}

	/**
	 * Changing the offset changes the file size, so sizes must be recomputed.
	 */
	public void setDataOffset(long dataOffset)
	{
		this.fileHeader.dataOffset = dataOffset;
		this.dirty = true;
	}
	
	public int getWidth()
	{
		return this.infoHeader.getWidth();
	}

	/**
	 * Marks dirty only on an actual change, so setting the same width keeps the cached sizes.
	 */
	public void setWidth(int width)
	{
		if(this.infoHeader.getWidth() != width) 
		{
			this.infoHeader.setWidth(width);
			this.dirty = true;
		}
	}

	public int getHeight()
	{
		return this.infoHeader.getHeight();
	}

	public void setHeight(int height)
	{
		if (this.infoHeader.getHeight() != height)
		{
			this.infoHeader.setHeight(height);
			this.dirty = true;
		}
	}

	public int getBitCount()
	{
		return this.infoHeader.getBitCount();
	}

	/**
	 * Compared as unsigned 16-bit values, matching how the bit count is stored.
	 */
	public void setBitCount(int bitCount)
	{
		if ((this.infoHeader.getBitCount() & 0xffff) != (bitCount & 0xffff))
		{
			this.infoHeader.setBitCount(bitCount);
			this.dirty = true;
		}
	}

	public long getCompression()
	{
		return this.infoHeader.getCompression() & 0xffffffffL;
	}

	/**
	 * Unlike the geometry setters, this does not mark the sizes dirty.
	 */
	public void setCompression(long compression)
	{
		this.infoHeader.setCompression(compression);
	}

	public long getImageSize()
	{
		if(this.dirty)
		{
			this.updateSizes();
		}
		return this.infoHeader.getImageSize();
	}
	
	public int getXPixelsPerMeter()
	{
		return this.infoHeader.getXPixelsPerMeter();
	}

	public void setXPixelsPerMeter(int value)
	{
		this.infoHeader.setXPixelsPerMeter(value);
	}

	public int getYPixelsPerMeter()
	{
		return this.infoHeader.getYPixelsPerMeter();
	}

	public void setYPixelsPerMeter(int value)
	{
		this.infoHeader.setYPixelsPerMeter(value);
	}

	public long getColorsUsed()
	{
		return this.infoHeader.getColorsUsed();
	}

	public void setColorsUsed(long colorsUsed)
	{
		this.infoHeader.setColorsUsed(colorsUsed);
	}

	public long getImportantColors()
	{
		return this.infoHeader.getImportantColors();
	}

	public void setImportantColors(long importantColors)
	{
		this.infoHeader.setImportantColors(importantColors);
	}
	
	public int getRowStride()
	{
		return getStride(this.infoHeader);
	}

	/**
	 * A bit count of 16 is split by isRgb565 into 565 or 555 layouts. Any bit count outside 1, 2,
	 * 4, 8, 16, 24 and 32 throws NotSupportedException.
	 */
	public PixelFormat2 getPixelFormat()
	{
		PixelFormat2 rgbIndexed1Bpp;
		switch (this.getBitCount())
		{
			case 1:
				rgbIndexed1Bpp = PixelFormat2.getRgbIndexed1Bpp();
				break;
			case 4:
				rgbIndexed1Bpp = PixelFormat2.getRgbIndexed4Bpp();
				break;
			case 8:
				rgbIndexed1Bpp = PixelFormat2.getRgbIndexed8Bpp();
				break;
			case 16:
				rgbIndexed1Bpp = isRgb565() ? PixelFormat2.getRgb16Bpp565() : PixelFormat2.getRgb16Bpp555();
				break;
			case 24:
				rgbIndexed1Bpp = PixelFormat2.getRgb24Bpp();
				break;
			case 32:
				rgbIndexed1Bpp = PixelFormat2.getRgb32Bpp();
				break;
			case 2:
				rgbIndexed1Bpp = PixelFormat2.getRgbIndexed2Bpp();
				break;
			default:
				throw new NotSupportedException(StringHelper.concat(new String[] { "The ", CharParser.toDecimalString(this.getBitCount()), " is not supported." }));
		}

		return rgbIndexed1Bpp;
	}

	/**
	 * Run-length encoding is recognized only as compression 2 with 4 bits or compression 1 with 8
	 * bits. Other pairings of those codes report false.
	 */
	public boolean isRunLengthEncoded()
	{
		return (this.getCompression() == 2L && (this.getBitCount() & 0xffff) == 4) 
				|| (this.getCompression() == 1L && (this.getBitCount() & 0xffff) == 8);
	}
	
	public final boolean isCompressionSupported()
	{
		return DxtCodec.isSupportedFormat(this.getCompression());
	}

	/**
	 * Produces a blank 32-bit header with no compression. The data offset of 54 is the 14-byte
	 * file header plus a 40-byte info header. The final updateSizes derives the sizes from the
	 * zero width, whose stride is 0, and clears the dirty flag.
	 */
	public void setDefaults()
	{
		if (this.infoHeader == null)
		{
			this.infoHeader = BitmapInfoHeader.createDefault();
		}

		this.setFileType(19778);
		this.fileHeader.dataOffset = 54L;
		this.infoHeader.setWidth(0);
		this.infoHeader.setHeight(0);
		this.infoHeader.setBitCount(32);
		this.setCompression(0L);
		this.infoHeader.setXPixelsPerMeter(0);
		this.infoHeader.setYPixelsPerMeter(0);
		this.infoHeader.setImportantColors(0L);
		this.infoHeader.setColorsUsed(0L);
		this.infoHeader.setPlanes(1);
		this.infoHeader.setXPixelsPerMeter(ValueConverter.doubleToInt(MathUtils.dpiToPixelsPerMeter(3779.527559055118)));
		this.infoHeader.setYPixelsPerMeter(ValueConverter.doubleToInt(MathUtils.dpiToPixelsPerMeter(3779.527559055118)));
		this.updateSizes();
	}

	/**
	 * Always parses from position 0 in non-quiet mode, so a malformed stream surfaces as an
	 * ImageException. The parsed file header is copied into the owned field, while the info header
	 * object from the parse replaces the current one.
	 */
	public void read(DataStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		stream.setPosition(0L);
		HeaderPair pair = parseHeader(stream, false);
		if (pair != null)
		{
			pair.getHeader().copyTo(this.fileHeader);
			this.infoHeader = pair.getInfo();
		}
	}

	/**
	 * Validation uses a copy of the file header, but it still receives the live info header, so
	 * its compression may be rewritten before writing. A failed check throws before anything is
	 * written.
	 */
	public void write(DataStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		if(this.dirty)
		{
			this.updateSizes();
		}

		BmpFileHeader fileHeaderCopy = fileHeader.copy();
		validate(fileHeaderCopy, this.infoHeader, false);

		// Locking the stream's sync root keeps the seek and the sequential writes together. The
		// file header fields go out in their on-disk order: type, size, two reserved words and
		// data offset.
		synchronized (stream.getSyncRoot())
		{
			stream.setPosition(0L);
			BinaryStream writer = new BinaryStream(stream);
			writer.writeUInt16(fileHeader.fileType);
			writer.writeUInt32(fileHeader.fileSize);
			writer.writeUInt16(fileHeader.reserved1);
			writer.writeUInt16(fileHeader.reserved2);
			writer.writeUInt32(fileHeader.dataOffset);
			BitmapInfoHeader.writeHeader(stream, this.infoHeader);
		}
	}
	
	/**
	 * Only compression codes 3 and 6 carry masks here. Masks come from a V3 header when the info
	 * header is one, otherwise from its bit mask array. The result is true only for the exact red,
	 * green and blue mask values below.
	 */
	public boolean isRgb565()
	{
		if ((this.infoHeader.getCompression() & 0xffffffffL) != 3L
				&& (this.infoHeader.getCompression() & 0xffffffffL) != 6L)
		{
			return false;
		}

		int bv3Red;
		int bv3Green;
		int bv3Blue;
		BitmapV3Header bv3 = ValueConverter.tryCast(this.infoHeader, BitmapV3Header.class);
		if (bv3 != null)
		{
			bv3Red = bv3.getRedMask();
			bv3Green = bv3.getGreenMask();
			bv3Blue = bv3.getBlueMask();
		}
		else
		{
			int[] masks = this.infoHeader.getBitMasks();
			bv3Red = masks[0];
			bv3Green = masks[1];
			bv3Blue = masks[2];
		}

		return bv3Red == 63488 && bv3Green == 2016 && bv3Blue == 31;
	}
	
	/**
	 * For example, a stride of 32 and height -5 give 32 * 5 = 160 before word alignment. With data
	 * offset 54, the file size becomes that aligned size plus 54. Both sums are kept within
	 * unsigned 32 bits.
	 */
	private void updateSizes()
	{
		// The image size is the stride times the height, aligned to a word. A negative height
		// (top-down) uses its absolute value here.
		int size = MathUtils.alignToWord(this.getRowStride() * Math.abs(this.getHeight()));
		this.fileHeader.fileSize = (size & 0xffffffffL) + (this.getDataOffset() & 0xffffffffL) & 0xffffffffL;
		infoHeader.setImageSize(size & 0xffffffffL);
		dirty = false;
	}
	
	/**
	 * Carries one parse result out of parseHeader: its own copy of the file header together with
	 * the parsed info header.
	 */
	private static class HeaderPair
	{
		private final BmpFileHeader header = new BmpFileHeader();
		private BitmapInfoHeader info;
		
		public BmpFileHeader getHeader()
		{
			return this.header;
		}
		
		/**
		 * Copies the values into the pair's own header instance instead of keeping the caller's
		 * object.
		 */
		public void copyHeaderFrom(BmpFileHeader header)
		{
			header.copyTo(this.header);
		}
		
		public BitmapInfoHeader getInfo()
		{
			return this.info;
		}
		
		public void setInfo(BitmapInfoHeader info)
		{
			this.info = info;
		}
	}
}
